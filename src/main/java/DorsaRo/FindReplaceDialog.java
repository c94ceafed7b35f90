/*
 * Builds a find/replace dialog whose controls sit at absolute positions scaled by Constants.scale,
 * and reports the user's choice through the cancelled and result fields rather than a return
 * value. The listeners attached in the constructor set those fields and hide the dialog, which
 * ends the wait of whoever showed it modally. Replace may close the dialog only after isValidLabel
 * accepts the replacement text. The pick buttons and F2 reach the main window's editor panel
 * through mainWindow.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog window for user find/replace label specification
 */
@SuppressWarnings ("serial")
public final class FindReplaceDialog extends JDialog {

  // insets already applied to components
  private boolean layoutDone = false;
  // reference to parent window
  TL50 mainWindow;
  // dialog operation was cancelled
  public boolean cancelled = true;
  // dialog operation result: 1 = find, 2 = replace
  public int result = 0;
  // Stays null until layoutControls creates it at the current scale.
  private Font font;

  // text fields for find/replace texts
  TextField findField = new TextField();
  TextField replaceField = new TextField();
  // captions for the text fields
  private JLabel findLabel = new JLabel();
  private JLabel replaceLabel = new JLabel();
  // label to display status/warning messages
  JLabel messageLabel = new JLabel();
  // buttons for find/replace operations
  JButton findButton = new JButton();
  JButton replaceButton = new JButton();

  // table summoning buttons
  JButton pickFindButton = new JButton();
  JButton pickReplaceButton = new JButton();
  // panel to hold dialog components
  private JPanel contentPanel = new JPanel();

  /**************************************
   * constructor                        *
   **************************************/
  private FindReplaceDialog (TL50 owner) {
    super (owner);

    // font is still null here, so the dialog keeps its default font; each control gets the scaled
    // font later in layoutControls.
    setFont (font);
    setBackground (Color.lightGray);
    setVisible (false);
    // With a null layout nothing is placed unless setBounds is called, which layoutControls does
    // for every control.
    contentPanel.setLayout (null);
    getContentPane().add (contentPanel);

    contentPanel.add (findField);
    contentPanel.add (replaceField);
    findLabel.setHorizontalAlignment (SwingConstants.RIGHT);
    findLabel.setText ("Find I/O Label");
    contentPanel.add (findLabel);
    replaceLabel.setHorizontalAlignment (SwingConstants.RIGHT);
    replaceLabel.setText ("Replace with");
    contentPanel.add (replaceLabel);
    messageLabel.setHorizontalAlignment (SwingConstants.CENTER);
    contentPanel.add (messageLabel);
    findButton.setText ("Find");
    findButton.setVisible (true);
    contentPanel.add (findButton);
    replaceButton.setText ("Replace");
    replaceButton.setVisible (true);
    contentPanel.add (replaceButton);

    pickFindButton.setIcon (new ImageIcon (getClass().getResource ("/DorsaRo/resources/IOTable.jpg")));
    pickFindButton.setToolTipText ("Pick from I/O Table");
    contentPanel.add (pickFindButton);

    pickReplaceButton.setText ("");
    pickReplaceButton.setIcon (new ImageIcon (getClass().getResource ("/DorsaRo/resources/IOTable.jpg")));
    pickReplaceButton.setToolTipText ("Pick from I/O Table");
    contentPanel.add (pickReplaceButton);

    // Closing the window goes through cancel, so it resets result as well as setting cancelled.
    addWindowListener (new FindDialogWindowListener (this));
    FindReplaceActionListener commandListener = new FindReplaceActionListener (this);
    findField.addActionListener (commandListener);
    findButton.addActionListener (commandListener);
    replaceButton.addActionListener (commandListener);
    pickFindButton.addActionListener (commandListener);
    pickReplaceButton.addActionListener (commandListener);

    // Escape and F2 on the find field and on both action buttons act on the find field; the
    // replace field gets its own listener so F2 there fills the replace text.
    FindKeyListener findKeyHandler = new FindKeyListener (this);
    findField.addKeyListener (findKeyHandler);
    findButton.addKeyListener (findKeyHandler);
    replaceButton.addKeyListener (findKeyHandler);

    ReplaceKeyListener replaceKeyHandler = new ReplaceKeyListener (this);
    replaceField.addKeyListener (replaceKeyHandler);

    centerOnParent();
    layoutControls();
    // Centred again: before layoutControls the dialog had no size, so its corner sat at the centre.
    centerOnParent();
  }

  /**************************************
   * center dialog over parent window   *
   **************************************/
  private void centerOnParent() {
    // Example: a parent at x 100 with width 800 and a 300-wide dialog gives x = 100 + (800 - 300)
    // / 2 = 350; the vertical position is worked out the same way.
    Rectangle parentBounds = getParent().getBounds();
    Rectangle bounds = getBounds();
    setLocation (parentBounds.x + (parentBounds.width - bounds.width) / 2,
            parentBounds.y + (parentBounds.height - bounds.height) / 2);
  }

  /***************************************
   * alternative constructor              *
   ***************************************/
  private FindReplaceDialog (TL50 owner, boolean modal) {
    this (owner);
    setModal (modal);
  }

  /**************************************
   *   Find        Pick ...             *
   *   Replace     [Pick ...]           *
   *   [Message text]                   *
   *   [Find]    [Replace]              *
   **************************************/
  public final void layoutControls() {
    Insets insets;
    insets = getInsets();

    // Every size is a base pixel value times Constants.scale / 100 with integer division. At scale
    // 150 the font is 18 and the 300 by 150 panel becomes 450 by 225; at 125 a 26-wide button
    // becomes 32.
    font = new Font (Constants.dialogFontName, Font.PLAIN, 12 * Constants.scale / 100);
    // The window is grown by the current insets so the scaled 300 by 150 content area fits inside
    // the border.
    setSize (insets.left + insets.right + 300 * Constants.scale / 100,
            insets.top + insets.bottom + 150 * Constants.scale / 100);
    contentPanel.setSize (300 * Constants.scale / 100, 150 * Constants.scale / 100);
    findField.setFont (font);
    findField.setBounds (130 * Constants.scale / 100, 24 * Constants.scale / 100, 120 * Constants.scale / 100, 24 * Constants.scale / 100);
    replaceField.setFont (font);
    replaceField.setBounds (130 * Constants.scale / 100, 50 * Constants.scale / 100, 120 * Constants.scale / 100, 24 * Constants.scale / 100);
    findLabel.setFont (font);
    findLabel.setBounds (0, 24 * Constants.scale / 100, 120 * Constants.scale / 100, 24 * Constants.scale / 100);
    replaceLabel.setFont (font);
    replaceLabel.setBounds (0, 50 * Constants.scale / 100, 120 * Constants.scale / 100, 24 * Constants.scale / 100);
    messageLabel.setFont (font);
    messageLabel.setBounds (12 * Constants.scale / 100, 120 * Constants.scale / 100, 250 * Constants.scale / 100, 24 * Constants.scale / 100);
    findButton.setFont (font);
    findButton.setBounds (40 * Constants.scale / 100, 90 * Constants.scale / 100, 100 * Constants.scale / 100, 24 * Constants.scale / 100);
    replaceButton.setFont (font);
    replaceButton.setBounds (160 * Constants.scale / 100, 90 * Constants.scale / 100, 100 * Constants.scale / 100, 24 * Constants.scale / 100);
    pickFindButton.setFont (font);
    pickFindButton.setBounds (255 * Constants.scale / 100, 24 * Constants.scale / 100, 26 * Constants.scale / 100, 24 * Constants.scale / 100);
    pickReplaceButton.setFont (font);
    pickReplaceButton.setBounds (255 * Constants.scale / 100, 50 * Constants.scale / 100, 26 * Constants.scale / 100, 24 * Constants.scale / 100);
  }

  /********************************
   * override base class method  *
   ******************************/
  @Override
  public final void setVisible (boolean show) {
    // Delegates unchanged; on a modal dialog, showing it blocks the caller until a listener hides
    // it.
    super.setVisible (show);
  }

  /**************************************
   * override base class method         *
   *************************************/
  @Override
  public final void addNotify() {
    // remember size before the peer is created
    Dimension size = getSize();
    // Insets are read only after the peer exists, which is why the size was captured first.
    super.addNotify();
    // The inset adjustment runs once; later addNotify calls, such as on a re-show after dispose,
    // only create the peer.
    if (layoutDone) {
      return;
    }
    // grow dialog by its insets
    Insets insets = getInsets();
    setSize (insets.left + insets.right + size.width,
            insets.top + insets.bottom + size.height);

    // adjust origin for component insets
    Component[] components = getComponents();
    // Each top-level child is shifted right and down by the left and top insets.
    for (int i = 0; i < components.length; i++) {
      Point p = components[i].getLocation();
      p.translate (insets.left, insets.top);
      components[i].setLocation (p);
    }
    layoutDone = true;
  }

  /*****************************************
   * additional constructor                *
   *****************************************/
  public FindReplaceDialog (TL50 focusWindow, String title,
          boolean modal) {
    this (focusWindow, true);
    // Set only after the chained constructors finish, so nothing during construction may use it;
    // the listeners read it when events arrive.
    mainWindow = focusWindow;
    setTitle (title);
  }

  /*******************************************
   * validate replacement label name         *
   * accepts sequencer pseudo labels and     *
   * the configured label patterns           *
   ******************************************/
  final boolean isValidLabel() {
    // The checks run in order and the first match wins. Empty text fails, the two seq forms pass,
    // and any configured compiler pattern passes. Otherwise the text passes only if every
    // character is a letter, a digit or an underscore.
    String name = replaceField.getText();
    String nameToken = name.toLowerCase();
    int i;

    // empty name is invalid
    if (name.equals ("")) {
      return false;
    }
    // Lowercasing makes "SEQ1:5" match. The two patterns allow one digit, a colon and one or two
    // digits, so "seq1:12" passes and "seq12:1" falls through.
    if (nameToken.matches ("seq\\d:\\d")) {
      return true;
    }
    if (nameToken.matches ("seq\\d:\\d\\d")) {
      return true;
    }
    // Each configured name is lowercased, used as a regular expression and must match the whole
    // text, as String.matches requires.
    for (i = 0; i < mainWindow.compiler.names.length; i++) {
      if (nameToken.matches (mainWindow.compiler.names[i].toLowerCase())) {
        return true;
      }
    }
    // scan text field for invalid characters
    char[] in = replaceField.getText().toCharArray();
    // Character.isLetterOrDigit accepts any Unicode letter or digit, so "Motor_2" passes and "a-b"
    // fails on the hyphen.
    for (i = 0; i < in.length; i++) {
      char c = in[i];
      if (Character.isLetterOrDigit (c) || (in[i] == '_')) {
      } else {
        return false;
      }
    }
    return true;
  }

  /******************************************
   * cancel dialog and dismiss modal popup  *
   ******************************************/
  final void cancel() {
    // Unlike Escape in the key listeners, cancel also resets result to 0.
    cancelled = true;
    result = 0;
    setVisible (false);
  }

}
