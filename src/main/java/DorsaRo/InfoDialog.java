/*
 * Shows PLC configuration in a PlcInfoCanvas above a message line, a hidden error line and hidden
 * action buttons, all placed at fixed positions scaled by Messages.scale percent. The private
 * constructor lays these out on a null-layout panel and wires one DialogButtonListener2 to every
 * button and a DialogWindowListener2 for closing. addNotify grows the window by the native insets
 * once; setVisible centers it on show and resets buttons and messages on hide. The action methods
 * talk to the PLC through the parent TL50's connection or plcMonitor and then hide the dialog.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** A dialog displaying PLC information and session actions.
 */

public class InfoDialog extends Dialog {
  
  /**
   * At scale 100 the size is 12; at scale 125 it is 12*125/100 = 15.
   */
  private Font  font = new Font(Messages.dialogFont, Font.PLAIN,
                                12*Messages.scale/100);
  /**
   * Set by the public constructor; the action methods and PlcInfoCanvas.paint read it through this
   * field.
   */
  TL50 frame;
  /**
   * Guards addNotify so the insets are added only once, even if the peer is created again.
   */
  private boolean insetsApplied = false;
  private JLabel messageLabel = new JLabel();
  
  /** Displays error messages. 
   */
  JLabel    errorLabel = new JLabel();
  
  /** Action buttons
   */
  JButton   rebootButton   = new JButton (Messages.rebootText),
            continueButton = new JButton (Messages.continueText),
            applyButton    = new JButton (Messages.applyText),
            skipButton     = new JButton (Messages.skipText),
            changeIdButton = new JButton ("");
  
  /**
   * Built with this dialog so the canvas can read frame and the message field.
   */
  PlcInfoCanvas infoCanvas = new PlcInfoCanvas(this);
  
  private JPanel contentPanel = new JPanel();

  private InfoDialog (Frame parent)  {
     super(parent);
     
     // At scale 100 the dialog starts at 350 by 300; addNotify later adds the insets to this size.
     setSize (350 * Messages.scale / 100, 300 * Messages.scale / 100);
     contentPanel.setSize (350 * Messages.scale / 100, 300 * Messages.scale / 100);
     contentPanel.setBackground(Palette.dialogBackground);
     // With no layout manager, the setBounds calls below alone decide where each child sits.
     contentPanel.setLayout(null);
     add(contentPanel);
     
     setResizable(false);
     
     // Main canvas on which PLC content is shown
     infoCanvas.setBounds (2*Messages.scale/100, 2 * Messages.scale / 100, 350*Messages.scale/100, 225 * Messages.scale / 100);    	    
     contentPanel.add(infoCanvas);
     
     
     /* General purpose message label 
     */ 
    messageLabel.setFont(font);
    messageLabel.setBounds (25*Messages.scale/100,225*Messages.scale/100,300*Messages.scale/100,20*Messages.scale/100);
    // Replaces the font set two lines above, so the label draws in the bold label font.
    messageLabel.setFont(new Font(Messages.labelFont, Font.BOLD, 12*Messages.scale/100));   
    messageLabel.setForeground(Color.black);
    messageLabel.setText("");
    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    messageLabel.setVisible(true);
    messageLabel.setText("");
    contentPanel.add(messageLabel);
    
     
     
    /* Error text
     */
    errorLabel.setFont(font);
    errorLabel.setBounds (25*Messages.scale/100,277*Messages.scale/100,300*Messages.scale/100,20*Messages.scale/100);
    // As with messageLabel, the bold label font overrides the dialog font just set.
    errorLabel.setFont(new Font(Messages.labelFont, Font.BOLD, 12*Messages.scale/100));   
    errorLabel.setForeground(Color.red);
    errorLabel.setText("");
    errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // Hidden until reboot shows a message in it; hiding the dialog hides it again.
    errorLabel.setVisible(false);
    contentPanel.add(errorLabel);
    
    
    rebootButton.setFont(font);
    rebootButton.setBounds(20*Messages.scale/100,250*Messages.scale/100,100*Messages.scale/100,24*Messages.scale/100);
    // Every button starts hidden.
    rebootButton.setVisible(false);
    contentPanel.add(rebootButton); 
    
    continueButton.setFont(font);
    continueButton.setBounds(130*Messages.scale/100,250*Messages.scale/100,100*Messages.scale/100,24*Messages.scale/100);
    continueButton.setVisible(false);
    contentPanel.add(continueButton); 
    
    applyButton.setFont(font);
    applyButton.setBounds(210*Messages.scale/100,250*Messages.scale/100,100*Messages.scale/100,24*Messages.scale/100);
    applyButton.setVisible(false);
    contentPanel.add(applyButton); 
    
    skipButton.setFont(font);
    skipButton.setBounds(135*Messages.scale/100,265*Messages.scale/100,100*Messages.scale/100,24*Messages.scale/100);
    skipButton.setVisible(false);
    contentPanel.add(skipButton); 
    
    changeIdButton.setFont(font);
    changeIdButton.setVisible(false);
    contentPanel.add(changeIdButton); 
    
    setTitle ( Messages.plcInfoTitle );
    addWindowListener (new DialogWindowListener2(this));
    
    // One listener instance serves all five buttons and tells them apart by event source.
    DialogButtonListener2 dialogButtonListener2 = new DialogButtonListener2(this);
    rebootButton.addActionListener(dialogButtonListener2);
    continueButton.addActionListener(dialogButtonListener2);
    applyButton.addActionListener(dialogButtonListener2);
    skipButton.addActionListener(dialogButtonListener2);
    changeIdButton.addActionListener(dialogButtonListener2);
    
    
  }
  
  /**
   * The parent is cast to TL50, so any other Frame throws ClassCastException after the layout is
   * already built.
   */
  public InfoDialog (Frame parent, boolean modal) {
    
    this(parent);
    setModal(modal);
    frame = (TL50) parent;
  }
  
  // Applies insets before showing
  public void addNotify () {
      
      // The size is read before the peer exists, because only then does it still hold the content
      // size without insets.
      Dimension size = getSize();
      super.addNotify();
      if (insetsApplied) return;
      Insets insets = getInsets();
      // For example, insets of 30 top and 4 on the other sides turn 350 by 300 into 358 by 334.
      setSize(insets.left + insets.right + size.width, 
              insets.top + insets.bottom + size.height);
      // The dialog's only direct child is contentPanel, so shifting it moves all content clear of
      // the title bar and borders.
      Component[] components = getComponents();
      for (int i = 0; i < components.length; i++) {
         Point point = components[i].getLocation();
         point.translate(insets.left, insets.top);
         components[i].setLocation(point);
      }
      insetsApplied = true;
  }             
  
  
  public void setVisible (boolean state) {
    if (state) {
      // Centering example: a parent at (100, 50) sized 800 by 600 and a dialog of 358 by 334 give
      // x = 100 + 442/2 = 321 and y = 50 + 266/2 = 183.
      Rectangle parentBounds = getParent().getBounds();
      Rectangle size = getBounds();
      setLocation (parentBounds.x + (parentBounds.width - size.width) / 2,
                   parentBounds.y + (parentBounds.height - size.height) / 2);
    }  else {
       // Hiding clears the error text, the canvas message and three of the buttons so the next
       // showing starts clean.
       rebootButton.setVisible(false);
       continueButton.setVisible(false);    
       applyButton.setVisible(false);
       errorLabel.setText("");
       errorLabel.setVisible(false);
       infoCanvas.message = "";
     }
    // The superclass call runs for both states, after the location or the reset above.
    super.setVisible (state);
  }
  
  
  final void close() {
     setVisible(false);
  }

  /**
   * Empty hook that DialogWindowListener2 calls on windowClosed.
   */
  static void onClosed() {  
  }
  
  // Reboot PLC
  final void reboot() {
     
     // Firmware below 62 only shows Messages.rebootNotSupported in the error label and leaves the
     // dialog open.
     if (TL50.settings.firmwareVersion < 62) {
        errorLabel.setText(Messages.rebootNotSupported);
        errorLabel.setVisible(true);
        return;
     }      
      
     String msg = "Rebooting PLC";
     setMessage(msg);    
     // The first command waits for a reply through sendAndReceive before the second is sent with
     // sendCommand.
     frame.connection.sendAndReceive("MENABLE");
     frame.connection.sendCommand("Mw4011000080");
     msg += "..Done!";
     setMessage(msg);    
     
     setVisible(false);
  } 
  
  /** Restarts the PLC session and uploads breakpoints */
  final void continueSession() {
  
     // The link is closed both before and after the WriteCommandTask with "C1" is built, and the
     // task object is not kept.
     frame.plcMonitor.closeLink();
      
     new WriteCommandTask(frame.plcMonitor, "C1");     
     frame.plcMonitor.closeLink();
        
    setVisible(false); 
    
    // Breakpoints are uploaded only after the dialog is hidden.
    frame.uploadBreakpoints();

  }
  
  
  /** Sends the session command, then uploads breakpoints.
    */
  final void skipSession() {
 
     // Unlike continueSession, the link is not closed around the command.
     new WriteCommandTask(frame.plcMonitor, "C1");     

    setVisible(false); 
    
    frame.uploadBreakpoints();

  } 
    
  /** Asks for confirmation before requesting a new ID */
  final void promptNewId() {
    
      // The confirm dialog is modal, so setVisible(true) blocks until it closes, and confirmed is
      // read afterwards.
      ConfirmDialog cdialog = new ConfirmDialog(frame);  
      cdialog.setModal(true);
      cdialog.questionLabel.setText(Messages.changeIdPrompt);
      cdialog.setVisible(true);
        
      if (cdialog.confirmed) {
         // On confirmation plcMonitor is marked busy and this dialog hides; declining leaves it
         // open.
         frame.plcMonitor.busy = true;
         setVisible(false);
     }
    
 }
 /** Handles the ChangeID button.
   */
 void changeIdPressed() {
    // The handler only writes a line to standard output.
    System.out.println("ChangeID Button Pressed");
    
 }  
  
  
  
  
  /** Updates message Label*/
  public final void setMessage(String message) {
    messageLabel.setText (message);
    // repaint schedules a redraw of the label with the new text.
    messageLabel.repaint();

  }
  
}
