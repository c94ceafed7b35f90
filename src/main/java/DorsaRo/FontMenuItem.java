/*
 * Menu item whose font is Messages.menuFont, plain, sized 12 scaled by Messages.scale percent; at
 * scale 150 that is 12*150/100 = 18.
 */
package DorsaRo;

import java.awt.Font;

import javax.swing.JMenuItem;

class FontMenuItem extends JMenuItem {
 
   public FontMenuItem() {    
      super();
      // Only the no-argument constructor skips the font when the name is empty.
      if (!Messages.menuFont.equals("")) {
         Font font = new Font(Messages.menuFont, Font.PLAIN, 
                               Messages.scale*12/100); 
         setFont(font); 
      }  
   }
   
   public FontMenuItem(String s) {
      super(s);
      Font font = new Font(Messages.menuFont, Font.PLAIN, 
                               Messages.scale*12/100); 
      setFont(font); 
   }  
}
