/*
 * Shows a modal quit confirmation over a TL50 owner, with a yellow panel holding a centred message
 * and two buttons in absolute pixel positions scaled by scale as a percentage. The constructor
 * builds the panel. Both buttons share one ActionDispatcher, and the window gets an
 * OwnerWindowCloseListener. onExit hides the owner, clears its running flag, disposes the dialog,
 * logs off the owner's connection if it is logged on, and ends the JVM. onCancel and onClose only
 * dispose the dialog. setVisible(true) centres the dialog on its parent and beeps before showing
 * it.
 */
package DorsaRo;

import static DorsaRo.Messages.fontName;
import static DorsaRo.Messages.scale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ConfirmDialog2 extends Dialog {

    
	private TL50 frame; 
    private boolean notified = false;
    
    /**
     * Holds the same TL50 as frame. onExit uses this reference to hide and stop the owner, and
     * frame to reach the connection.
     */
    private TL50 circuitOwner  = null;
    
    /**
     * Constructs a new modal quit confirmation dialog.
     *
     * @param     owner   The parent frame.
     * @param     modal   Ignored; the dialog is always modal.
     */
    public ConfirmDialog2(TL50 owner, boolean modal) {
        super(owner, true);
        this.frame = owner;
        
        Font f = new Font(fontName, Font.PLAIN, 12*scale/100);
        setFont(f);
        
        circuitOwner = owner;
        
        // At scale 100 this is 337x135. addNotify then adds the insets once.
        setSize(337*scale/100, 135*scale/100);
        this.panel.setLayout(null);
        this.panel.setSize(337*scale/100, 135*scale/100);
        this.panel.setBackground(Color.yellow);
        add(panel);
        
        // This runs the override below. With false it only calls Dialog.setVisible, so nothing is
        // centred and no beep sounds during construction.
        setVisible(false);

        
        exitButton.setFont(f);
        exitButton.setText(Messages.exitText);
        // At scale 150 the exit button sits at 108,120 and measures 118x39, because each integer
        // product is divided by 100 with truncation.
        exitButton.setBounds(72*scale/100, 80*scale/100, 79*scale/100, 26*scale/100);
        panel.add(exitButton);
        
        cancelButton.setFont(f);
        cancelButton.setText(Messages.continueText);
        cancelButton.setBounds(185*scale/100, 80*scale/100, 79*scale/100, 26*scale/100);
        // Narrow margins, so "Continue" fits the 79-pixel button instead of showing "Conti...".
        cancelButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        panel.add(cancelButton);
        
        messageLabel.setFont(f);
        this.messageLabel.setText(Messages.quitMessage);
        this.messageLabel.setHorizontalAlignment(JLabel.CENTER);
        this.messageLabel.setBounds( 78*scale/100, 33*scale/100, 180*scale/100, 23*scale/100);
        this.panel.add(this.messageLabel);
        
        setTitle(Messages.quitTitle);
        addWindowListener( new OwnerWindowCloseListener(this));
        ActionDispatcher actionDispatcher = new ActionDispatcher(this);
        this.cancelButton.addActionListener(actionDispatcher);
        this.exitButton.addActionListener(actionDispatcher);
    }
    
    
 
    /** This method overrides java.awt.Container.addNotify method. */
    @Override
    public final void addNotify() {
        
        // The size is read before super.addNotify because creating the peer is what makes real
        // insets available to grow it by.
        Dimension d = getSize();
        super.addNotify();
        
        // Without this flag, a second peer creation, such as a show after dispose, would add the
        // insets again and shift the panel each time.
        if (notified)
            return;
        
        setSize(getInsets().left + getInsets().right + d.width,
        getInsets().top + getInsets().bottom + d.height);
        // Only direct children move, and the panel is the only one; the buttons and label keep
        // coordinates relative to the panel.
        Component components[] = this.getComponents();
        for(int i=0;i<components.length;i++) {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }
        
        notified = true;
    }
    
    /** This method overrides java.awt.Dialog.setVisible method. */
    @Override
    public final void setVisible(boolean b) {
        
        if (b == true) {
            Rectangle frameBounds = this.getParent().getBounds();
            Rectangle bounds = this.getBounds();
            // For a 600x400 frame at 100,100 and a 345x165 dialog, this gives 100+(255/2)=227 and
            // 100+(235/2)=217.
            setLocation(frameBounds.x +
            (frameBounds.width - bounds.width) / 2,
            frameBounds.y +
            (frameBounds.height - bounds.height) / 2);
            Toolkit.getDefaultToolkit().beep();
        }
        super.setVisible(b);
    }
    
    

    final void onExit(ActionEvent e) {
      try{
         // The steps run in order: hide and stop the owner, dispose, log off, then exit with
         // status 0. An exception in any step skips the rest, including the exit, and is
         // discarded.
         this.circuitOwner.setVisible(false);
         this.circuitOwner.running=false;
         this.dispose();
         if (this.frame.connection.isLoggedOn()) this.frame.connection.logOff();
         System.exit(0);
      } catch (Exception ex) {}
    }
    
    final  void onCancel(ActionEvent e) {
      try{
         this.dispose();
      } catch (Exception ex) {}
    }
    
    final void onClose(WindowEvent e) {
       try {
          this.dispose();
       } catch (Exception ex) {}
    }
    
    
    /**
     * Field initialisers run right after the super call, so these components already exist when
     * the constructor body configures them.
     */
    private JLabel messageLabel = new JLabel();
    JButton exitButton = new JButton();
    JButton cancelButton = new JButton();
    private JPanel panel = new JPanel();
    
    
}
