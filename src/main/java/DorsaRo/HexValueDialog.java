/*
 * AWT dialog that shows the current hex ID taken from the login panel and accepts a new one from
 * 01 to FF, which it sends to the PLC. Every bound is a base size in pixels scaled by
 * Messages.scale as a percentage. On the first addNotify, after native insets are known, the
 * dialog grows and its content shifts by the insets. ButtonListener, WindowCloseListener and
 * PanelKeyListener connect Cancel, OK, window close and panel keys to this dialog.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class HexValueDialog extends Dialog
{
  private TL50       mainFrame;
  /**
   * Guards the inset adjustment so that a later addNotify does not enlarge and shift the dialog a
   * second time.
   */
  private boolean    laidOut = false;

  JPanel             panel = new JPanel();

  private JLabel     currentLabel = new JLabel(), promptLabel = new JLabel(),
                       messageLabel = new JLabel();

  private JTextField currentField = new JTextField(), inputField = new JTextField();
  JButton            cancelButton = new JButton(), okButton = new JButton();

  public HexValueDialog(JFrame newFrame)
  {
    super(newFrame);

    // The cast requires the parent frame to be a TL50; any other JFrame throws ClassCastException
    // here.
    mainFrame = (TL50)newFrame;
    // Integer arithmetic: a scale of 125 gives 12 * 125 / 100 = 15 points, and a scale of 150
    // gives 18.
    Font myFont = new java.awt.Font(Messages.fontName, java.awt.Font.PLAIN, 12 * Messages.scale / 100);

    setFont(myFont);
    setSize(270 * Messages.scale / 100, 150 * Messages.scale / 100);
    setVisible(false);
    // With a null layout, each child's setBounds alone decides where it appears.
    panel.setLayout(null);
    panel.setBackground(new java.awt.Color(193, 255, 193));
    panel.setBounds(0, 0, 270 * Messages.scale / 100, 150 * Messages.scale / 100);
    add(panel);

    promptLabel.setFont(myFont);
    // promptLabel holds the current-value text and sits at y 10 beside the read-only currentField.
    promptLabel.setText(Messages.hexCurrentPrompt + " (00-FF)");
    promptLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    promptLabel.setBounds(15 * Messages.scale / 100,
                          10 * Messages.scale / 100,
                          135 * Messages.scale / 100,
                          25 * Messages.scale / 100);
    panel.add(promptLabel);

    currentLabel.setFont(myFont);
    // currentLabel holds the new-value text and sits at y 40 beside inputField.
    currentLabel.setText(Messages.hexNewPrompt + " (00-FF)");
    currentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    currentLabel.setBounds(15 * Messages.scale / 100,
                           40 * Messages.scale / 100,
                           135 * Messages.scale / 100,
                           20 * Messages.scale / 100);
    panel.add(currentLabel);

    currentField.setFont(myFont);
    currentField.setEditable(false);
    currentField.setBounds(170 * Messages.scale / 100,
                           10 * Messages.scale / 100,
                           60 * Messages.scale / 100,
                           25 * Messages.scale / 100);
    panel.add(currentField);

    inputField.setFont(myFont);
    inputField.setBounds(170 * Messages.scale / 100,
                         40 * Messages.scale / 100,
                         60 * Messages.scale / 100,
                         25 * Messages.scale / 100);
    panel.add(inputField);

    cancelButton.setFont(myFont);
    cancelButton.setText(Messages.cancelText);
    cancelButton.setBounds(20 * Messages.scale / 100,
                           80 * Messages.scale / 100,
                           100 * Messages.scale / 100,
                           25 * Messages.scale / 100);
    panel.add(cancelButton);

    okButton.setFont(myFont);
    okButton.setText(Messages.okText);
    okButton.setBounds(150 * Messages.scale / 100,
                       80 * Messages.scale / 100,
                       100 * Messages.scale / 100,
                       25 * Messages.scale / 100);
    panel.add(okButton);

    messageLabel.setFont(myFont);
    messageLabel.setText(Messages.hexHint);
    messageLabel.setForeground(java.awt.Color.blue);
    messageLabel.setBounds(20 * Messages.scale / 100,
                           120 * Messages.scale / 100,
                           200 * Messages.scale / 100,
                           25 * Messages.scale / 100);
    panel.add(messageLabel);

    setTitle(Messages.hexDialogTitle);
    addWindowListener(new WindowCloseListener(this));

    ButtonListener buttonListener = new ButtonListener(this);

    cancelButton.addActionListener(buttonListener);
    okButton.addActionListener(buttonListener);

    PanelKeyListener keyListener = new PanelKeyListener(this);

    panel.addKeyListener(keyListener);
  }

  public final void addNotify()
  {
    // The size is read before super.addNotify, because the insets are only valid once the native
    // peer exists.
    Dimension size = getSize();
    super.addNotify();

    if (laidOut)
    {
    	return;
    }

    Insets insets = getInsets();
    // Adds the insets so the content area keeps its designed size. For example, a 270x150 dialog
    // with insets of 30 top and 8 on the other sides becomes 286x188.
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);

    Component components[] = getComponents();
    // Only panel was added to the dialog itself, so this loop moves the panel down and right by
    // the insets.
    for (int i = 0; i < components.length; i++)
    {
      Point location;
      (location = components[i].getLocation()).translate(insets.left, insets.top);
      components[i].setLocation(location);
    }

    laidOut = true;
  }

  public final void setVisible(boolean visible)
  {
    if (visible)
    {
      // Centres the dialog on its parent. For example, an 800x600 parent at 0,0 and a 286x188
      // dialog give the location 257,206.
      Rectangle parentBounds = getParent().getBounds();
      Rectangle thisBounds = getBounds();

      // The current value is reloaded and the input cleared on each show, so stale text from an
      // earlier use never appears.
      currentField.setText(mainFrame.connection.loginPanel.getHexId());
      inputField.setText("");
      setLocation(parentBounds.x + (parentBounds.width - thisBounds.width) / 2,
                  parentBounds.y + (parentBounds.height - thisBounds.height) / 2);
    }
    super.setVisible(visible);

    inputField.requestFocus();
  }

  final void hideDialog()
  {
    setVisible(false);
  }

  final void submitValue()
  {
    int value;

    try
    {
      // Accepts hex 1 to 255, for example "0A" or "ff". "00" and "100" fail the range test, and
      // empty or non-hex text throws and is caught below.
      if ((value = Integer.parseInt(inputField.getText(), 16)) <= 0 || value > 255)
      {
        inputField.setText("(Error)");
        return;
      }
    }
    catch (Exception ex)
    {
      inputField.setText("(Error)");
      return;
    }

    String result;

    // Sends "IW" plus two hex digits. An empty reply means no answer, so the dialog stays open and
    // shows the error.
    if ((result = mainFrame.connection.sendAndReceive("IW" + formatHexByte(value))).equals(""))
    {
      inputField.setText("(Comm Error)");
      return;
    }

    // The follow-up "CL" command with the same byte is sent without waiting for a reply, and then
    // the dialog closes.
    mainFrame.connection.sendCommand("CL" + formatHexByte(value));
    setVisible(false);
  }

  /**
   * Called by PanelKeyListener for key presses on the panel.
   */
  static void doNothing()
  {
  }

  private static String formatHexByte(int value)
  {
    String hex;

    // Masking keeps the low byte, so there are at most two digits. Padding turns 10 into "A" and
    // then "0A".
    for (hex = Integer.toHexString(value & 0xFF).toUpperCase(); hex.length() < 2; hex = "0" + hex);
    
    return hex;
  }
}
