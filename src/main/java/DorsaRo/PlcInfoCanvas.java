/*
 * Paints the PLC information panel of InfoDialog: the model from the parent frame's plcMonitor,
 * I/O limits and memory sizes from TL50.settings.configValues, an optional message box and a
 * footer line. paint keeps its Graphics in a field so that drawMessage can draw with it during the
 * same paint call. reset clears the message and schedules a repaint, while repaintNow paints at
 * once on a Graphics from getGraphics.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/** 
  * Canvas class responsible for showing PLC I/O limits and memory sizes.
  * @see InfoDialog */
 
final class PlcInfoCanvas extends Canvas {
  
  /**
   * Drawn in a box only when non-empty; InfoDialog clears it whenever it hides.
   */
  String message = "";
  public String footerText = ""; 
  private InfoDialog dialog;
  /**
   * Holds the Graphics of the current paint call only; drawMessage relies on paint having set it
   * first.
   */
  private Graphics graphics;
  
  PlcInfoCanvas(InfoDialog parent) {
     super();
     dialog = parent;
  }
  
  /**
   * All coordinates are base values times scale/100, matching the 350 by 225 canvas bounds in
   * InfoDialog.
   */
  public final void paint(Graphics g) {
     graphics = g;
     g.setFont(new Font(Messages.labelFont, Font.PLAIN, 12*Messages.scale/100));
     // The whole canvas is filled with the background, then a white band 230 scaled units tall,
     // then the outlined info box, which at scale 100 spans x 40 to 310 and y 25 to 211.
     g.setColor(getBackground());
     
     // background
     g.fillRect(0,0, getSize().width, getSize().height);  
     g.setColor(Color.white);
     g.fillRect(0, 0, getSize().width, 230*Messages.scale/100);
     g.setColor(Palette.infoBoxColor);
     g.fillRect(40*Messages.scale/100,25*Messages.scale/100, 270*Messages.scale/100, 
                         186*Messages.scale/100);
     g.setColor(Color.black);
     g.drawRect(40*Messages.scale/100,25*Messages.scale/100, 270*Messages.scale/100, 
                         186*Messages.scale/100);

     // Content          
     g.drawString( "Target PLC Model: "+dialog.frame.plcMonitor.version, 80*Messages.scale/100,
                   20*Messages.scale/100); 
                   
     g.drawString( "I/O Limits:", 60*Messages.scale/100,42*Messages.scale/100);     
                   
    // The five labelled limits take indexes 0 to 4 of both arrays, each row 18 scaled units lower;
    // at scale 100 the rows fall at y 42, 60, 78, 96 and 114.
    for (int i = 0; i < 5; i++) {          
      g.drawString(Messages.ioLimitLabels[i], 120*Messages.scale/100,
                   42*Messages.scale/100+18*i*Messages.scale/100);
      g.drawString(
        " =  "+TL50.settings.configValues[i], 220*Messages.scale/100,
         42*Messages.scale/100+18*i*Messages.scale/100);
    }
     // CusFn sits on a sixth row at 42 + 90 scaled plus 2 unscaled pixels, 134 at scale 100, and
     // shows configValues index 6.
     g.drawString("CusFn",120*Messages.scale/100,
                   42*Messages.scale/100+90*Messages.scale/100+2);
     g.drawString(
        " =  "+TL50.settings.configValues[6], 220*Messages.scale/100,
        42*Messages.scale/100+90*Messages.scale/100+2);

     g.drawString( "Max Program Size", 60*Messages.scale/100,165*Messages.scale/100);
     // Program size, data EEPROM and file space show indexes 5, 7 and 9 in that order, with the
     // value column at x 200 rather than 220.
     g.drawString( " =  "+TL50.settings.configValues[5], 200*Messages.scale/100,
                   165*Messages.scale/100);
                   
     g.drawString( "Max Data EEPROM", 60*Messages.scale/100,182*Messages.scale/100);
     g.drawString( " =  "+TL50.settings.configValues[7], 200*Messages.scale/100,
                   182*Messages.scale/100);
     
     g.drawString( "Total File Space", 60*Messages.scale/100,199*Messages.scale/100);
     // Only the file space value gets a K suffix.
     g.drawString( " =  "+TL50.settings.configValues[9]+"K", 200*Messages.scale/100,
           199*Messages.scale/100);
     
     // Draw line separating content with message
     g.drawLine(40*Messages.scale/100, 143*Messages.scale/100, 
                310*Messages.scale/100, 143*Messages.scale/100);

     // Display of the message, if there is one
     if (!message.equals(""))  {
        // The message box is white with black text, 270 by 20 scaled units starting at y 208, with
        // the text baseline at y 220.
        drawMessage(Color.white, Color.black, 40*Messages.scale/100, 208*Messages.scale/100,
              270*Messages.scale/100,20*Messages.scale/100, message,
       50*Messages.scale/100,220*Messages.scale/100);
     } 
     // Paint the footer
      g.drawString(footerText, 20*Messages.scale/100, 225*Messages.scale/100);
  }
  
   /** Draws the message text on a filled box */
  private final void drawMessage(Color backColor, Color foreColor, int x, int y, int width, 
          int height, String content, int coordx, int coordy) {
    graphics.setColor(backColor);
    graphics.fillRect(x, y, width, height);
    graphics.setColor(foreColor);
    graphics.drawString(content, coordx, coordy);

  }
    
  /** Clears the message box before a new transfer and repaints */
  public final void reset() {
    message = "";
    repaint();
  }

  /**
   * Paints at once instead of waiting for the repaint queue, for use while the event thread is
   * busy.
   */
  public final void repaintNow() {
    Graphics g = getGraphics();
    try {
      paint(g);
    } finally {
      // Disposed in finally so the Graphics from getGraphics is released even if paint throws.
      g.dispose();
    }
  }
}
