package DorsaRo;

import static DorsaRo.Messages.fontName;
import static DorsaRo.Messages.scale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small input dialog with one text field. cancelled stays true unless the field is accepted or the
 * extra button is pressed.
 */
public final class InputDialog extends Dialog {

  @Override
  public final void setVisible(boolean b) {
    super.setVisible(b);
  }

  @Override
  public final void addNotify() {
    Dimension d = getSize();
    super.addNotify();

    if (notified) {
      return;
    }

    setSize(getInsets().left + getInsets().right + d.width, getInsets().top +
        getInsets().bottom + d.height);
    Component components[] = this.getComponents();
    for (int i = 0; i < components.length; i++) {
      Point p = components[i].getLocation();
      p.translate(getInsets().left, getInsets().top);
      components[i].setLocation(p);
    }

    notified = true;
  }

  /**
   * Constructs a new InputDialog with the
   * specified parent frame, title, and modality.
   *
   * @param  parent   The parent frame.
   * @param  title    The dialog title.
   * @param  modal    <CODE>TRUE</CODE> if the dialog should block
   * access to other frames while it is visible.
   */
  public InputDialog(Frame parent, String title, boolean modal) {
    this(parent, modal);
    setTitle(title);
  }

  final void cancel() {
    cancelled = true;
    super.setVisible(false);
  }

  /**
   * Empty or unparsable text gives 0, the same result as typing "0".
   */
  public final int getInputValue() {
  	int val;
  	
  	try {
  		val = Integer.parseInt(inputField.getText());	
  	} catch (Exception ex) {
  		val = 0;
  	}
  	return val;
  }
  
  /**
   * The text is copied only on accept, so inputText keeps its old value after a cancel.
   */
  final void accept() {
    cancelled = false;
    inputText = inputField.getText();
    super.setVisible(false);
  }

  public boolean cancelled = true;

  public boolean buttonPressed = false;

  public String inputText = "";

  private Font font = new Font(fontName, Font.PLAIN, 12 * scale / 100);
  private boolean notified = false;

  public int width = 0;
  public int height = 0;

  TextField inputField = new TextField();
  JLabel promptLabel = new JLabel();
  JLabel messageLabel = new JLabel();
  JButton extraButton = new JButton();
  private JPanel panel = new JPanel();

  /**
   * All sizes are percentages scaled by scale. At scale 150 the default 270x100 becomes 405x150. A
   * custom width and height apply only when both are nonzero.
   */
  public final void updateLayout() {
    Insets ins = getInsets();
    
  	font = new Font(fontName,Font.PLAIN, 12 *scale /100);
    this.inputField.setFont(font);
    promptLabel.setFont(font);
    messageLabel.setFont(font);
    this.extraButton.setFont(font);
    
    if (width != 0 && height != 0) {
    	setSize(ins.left + ins.right + width*scale/100 , ins.top +
          ins.bottom + height*scale/100);
    	this.panel.setSize(width*scale/100, height*scale/100);
    } else {
    setSize(ins.left + ins.right + 270*scale/100, ins.top + ins.bottom + 100*scale/100);
    this.panel.setSize(270*scale/100, 100*scale/100);
    }
    inputField.setBounds(130*scale/100, 24*scale/100 , 120*scale/100, 24*scale/100);

    promptLabel.setFont(font);
    promptLabel.setBounds(0, 24*scale/100, 120*scale/100, 24*scale/100);

    messageLabel.setFont(font);
    messageLabel.setBounds(12*scale/100, 53*scale/100, 220*scale/100, 24*scale/100);

  }

  /**
   * Constructs a new InputDialog with the
   * specified parent frame, and modality.
   *
   * @param  parent   The parent frame.
   * @param  modal    <CODE>TRUE</CODE> if the dialog should block
   * access to other frames while it is visible.
   */
  private InputDialog(Frame parent, boolean modal) {
    this(parent);
    setModal(modal);
  }

  public InputDialog(Frame parent) {
    super(parent);
    // font is already set here because field initializers run before the constructor body.
    setFont(font);
    setBackground(Color.lightGray);
    panel.setSize(270*scale/100, 100*scale/100);
    
    setVisible(false);
    panel.setLayout(null);
    add(panel);
    panel.add(inputField);

    promptLabel.setHorizontalAlignment(JLabel.RIGHT);
    panel.add(promptLabel);

    messageLabel.setHorizontalAlignment(JLabel.CENTER);
    panel.add(messageLabel);
    extraButton.setVisible(false);
    panel.add(extraButton);    
    InputDialogWindowListener inputDialogWindowListener = new
        InputDialogWindowListener(this);
    addWindowListener(inputDialogWindowListener);

    InputDialogActionListener inputDialogActionListener = new
        InputDialogActionListener(this);
    inputField.addActionListener(inputDialogActionListener);
    extraButton.addActionListener(inputDialogActionListener);

    InputDialogKeyListener inputDialogKeyListener = new InputDialogKeyListener(
        this);
    inputField.addKeyListener(inputDialogKeyListener);
    
    // Layout must come before centering so that getBounds reports the final size.
    updateLayout();
    // center over the parent frame
    Rectangle frameBounds = getParent().getBounds();
    Rectangle bounds = getBounds();
    setLocation(frameBounds.x + (frameBounds.width - bounds.width) / 2,
                frameBounds.y + (frameBounds.height - bounds.height) / 2);
          
  }
}
