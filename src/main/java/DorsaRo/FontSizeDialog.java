/*
 * Builds a dialog whose text area and four buttons sit at absolute positions on one null-layout
 * panel, so every placement is computed in code. The constructor sets starting bounds, addNotify
 * widens the window by its insets once, and layoutButtons recomputes positions from the current
 * size before the first show and whenever DialogLayoutListener reports a resize, show or move. OK,
 * abort, the close box and Escape all hide the dialog and record the outcome in aborted. The
 * font-size buttons and F11/F12 step the static Constants.commentScaleFactor by 5 and reapply the
 * text font.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

	/**
	 * A dialog with a scrollable text area, OK and abort buttons
	 * and buttons to change the font size, laid out dynamically.
	 */
public final class FontSizeDialog extends Dialog implements ActionListener
{
    /**
     * Each button is told apart in actionPerformed by the action command string set on it in the
     * constructor, not by object identity.
     */
    private JButton         okButton,
                            abortButton,
                            biggerButton,
                            smallerButton;
    JTextArea               textArea;
    private Font	        font;
    private JScrollPane     scrollPane;
    private JPanel          buttonPanel;
    /**
     * Set by addNotify once the one-time inset adjustment is done; while it is false,
     * setVisible(true) runs layoutButtons before showing.
     */
    private boolean         laidOut;

    /**
     * True only after the abort button was pressed; OK, cancel and Escape all set it false.
     */
    public boolean aborted;

    /**
     * Private; the public three-argument constructor chains through the two-argument one to here,
     * then applies the modal flag and title.
     */
    private FontSizeDialog (Frame frame)
    {
        super (frame);
        this.okButton = new JButton (Constants.okLabel);
        this.abortButton = new JButton (Constants.abortLabel);
        this.biggerButton = new JButton (" <F12>");
        this.smallerButton = new JButton (" <F11>");
        this.buttonPanel = new JPanel ();
        this.laidOut = false;

        // The 100 by 100 size is a starting value only: addNotify adds the insets to it, and
        // layoutButtons works from whatever size the window then has.
        setLocation (50, 80);
        setSize (100, 100);
        setVisible (false);
        // Each bound is a base pixel value scaled by Constants.scale as a percentage with integer
        // division; at scale 150 the OK button gets x 30, y 180, width 150 and height 36, and at
        // scale 133 a height of 24 becomes 31.
        this.okButton.setBounds (20 * Constants.scale / 100, 
            120 * Constants.scale / 100, 100 * Constants.scale / 100, 
            24 * Constants.scale / 100);
        this.okButton.setActionCommand ("okButton");
        this.okButton.addActionListener (this);

        this.abortButton.setBounds (120 * Constants.scale / 100, 
            120 * Constants.scale / 100, 100 * Constants.scale / 100, 
            24 * Constants.scale / 100);
        this.abortButton.setActionCommand ("abortButton");
        this.abortButton.addActionListener (this);

        this.smallerButton.setBounds (350 * Constants.scale / 100, 
            100 * Constants.scale / 100, 140 * Constants.scale / 100, 
            24 * Constants.scale / 100);
        this.smallerButton.setActionCommand ("smallerButton");
        this.smallerButton.addActionListener (this);

        this.biggerButton.setBounds (450 * Constants.scale / 100, 
            100 * Constants.scale / 100, 140 * Constants.scale / 100, 
            24 * Constants.scale / 100);
        this.biggerButton.setActionCommand ("biggerButton");
        this.biggerButton.addActionListener (this);

        // With no layout manager, components stay where setBounds and setLocation put them, which
        // is why resizing needs the explicit layoutButtons call.
        this.buttonPanel.setLayout (null);

        this.textArea = new JTextArea ();
        this.scrollPane = new JScrollPane (textArea);
        this.scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.scrollPane.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.buttonPanel.add (this.scrollPane);
        this.buttonPanel.add (this.okButton);
        this.buttonPanel.add (this.biggerButton);
        this.buttonPanel.add (this.smallerButton);
        this.buttonPanel.add (this.abortButton);
        add (this.buttonPanel);

        // Add the Listener Classes
        addWindowListener (new DialogCloseListener (this));

        // The OK and abort buttons don't get this listener, so Escape, F11 and F12 act only while
        // the text area or a font-size button has focus.
        DialogKeyListener2  listener = new DialogKeyListener2 (this);
        this.textArea.addKeyListener (listener);
        this.biggerButton.addKeyListener (listener);
        this.smallerButton.addKeyListener (listener);
        addComponentListener (new DialogLayoutListener (this));
        // The height comes from the setBounds call above, 24 scaled by Constants.scale, so both
        // icons are scaled to squares as tall as the button.
        int         height = this.biggerButton.getSize ().height;
        // Any exception while loading or scaling the icons is printed and construction goes on, so
        // a button may end up showing text only.
        try
        {
            ImageIcon   icon = new ImageIcon (getClass ().getResource (
                    "/DorsaRo/resources/incFontSize.jpg"));
            Image       img = icon.getImage ();
            img = img.getScaledInstance (height, height, 0);
            this.biggerButton.setIcon (new ImageIcon (img));
            icon = new ImageIcon (getClass ().getResource (
                    "/DorsaRo/resources/decFontSize.jpg"));
            img = icon.getImage ();
            img = img.getScaledInstance (height, height, 0);
            this.smallerButton.setIcon (new ImageIcon (img));
        }
        catch (Exception e)
        {
            System.out.println (e);
        }

        // Set font
        applyFont ();
    }

    /**
     * Size comes from Constants.commentScaleFactor, the comment editor's own size, not scale, so 100 gives 12 pt and 125 gives
     * 15 pt. A change affects every dialog and persists.
     */
    private void applyFont ()
    {
        // Sets the font on the dialog and its text area only; the buttons get a separate bold
        // font, sized from Constants.scale, in layoutButtons.
        font = new Font (Constants.fontNameAlt, Font.PLAIN,
            12 * Constants.commentScaleFactor / 100);
        setFont (font);
        this.textArea.setFont (font);
    }

	// Set the positions of the text area and the buttons
	// they are dynamically laid out
    public final void layoutButtons ()
    {
        // Sizes every component from the current window size minus insets, and places the buttons
        // from the bottom edge. With height 400, insets top 30 and bottom 8 and scale 100, the
        // panel is 362 high, the scroll pane starts at y 4 and is 320 high, ending at 324, and
        // each button's y is 362 - 8 - 30 - 24 + 25 = 325, just under the scroll pane.
        Dimension   dim = getSize ();
        Font        font;

        // Make sure everything is scaled OK
        font = new Font (Constants.boldFontName, Font.BOLD, 
            11 * Constants.scale / 100);
        this.okButton.setFont (font);
        this.okButton.setSize (100 * Constants.scale / 100, 
            24 * Constants.scale / 100);
        this.abortButton.setFont (font);
        this.abortButton.setSize (100 * Constants.scale / 100, 
            24 * Constants.scale / 100);
        this.biggerButton.setFont (font);
        // Both font-size buttons get the same 100 by 24 scaled size as OK and abort, replacing the
        // 140 width given in the constructor.
        this.biggerButton.setSize (100 * Constants.scale / 100, 
            24 * Constants.scale / 100);
        this.smallerButton.setFont (font);
        this.smallerButton.setSize (100 * Constants.scale / 100, 
            24 * Constants.scale / 100);

        Insets insets = getInsets ();
        // The panel fills the window inside its insets; the scroll pane and text area subtract the
        // insets again, plus 4 for the gap at the top.
        this.buttonPanel.setSize (dim.width - insets.left - insets.right, 
            dim.height - insets.top - insets.bottom);
        dim = this.buttonPanel.getSize ();
        this.scrollPane.setLocation (insets.left, 4);
        this.scrollPane.setSize (dim.width - insets.left - insets.right, 
            dim.height - insets.top - insets.bottom - 4);
        this.textArea.setSize (dim.width - insets.left - insets.right, 
            dim.height - insets.top - insets.bottom - 4);
        this.okButton.setLocation (20 * Constants.scale / 100, 
            dim.height - insets.bottom - insets.top - this.okButton.getSize ().height + 25 * Constants.scale / 100);
        this.abortButton.setLocation (120 * Constants.scale / 100, 
            dim.height - insets.bottom - insets.top - this.abortButton.getSize ().height + 25 * Constants.scale / 100);
        // These two buttons reuse abortButton's height for their y, which matches their own
        // because all four buttons were given the same size above.
        this.biggerButton.setLocation (400 * Constants.scale / 100, 
            dim.height - insets.bottom - insets.top - this.abortButton.getSize ().height + 25 * Constants.scale / 100);
        this.smallerButton.setLocation (300 * Constants.scale / 100, 
            dim.height - insets.bottom - insets.top - this.abortButton.getSize ().height + 25 * Constants.scale / 100);
    }

    private FontSizeDialog (Frame frame, boolean isModal)
    {
        this (frame);
        setModal (isModal);
    }

    public FontSizeDialog (Frame frame, String title, boolean isModal)
    {
        this (frame, isModal);
        setTitle (title );
    }

	// Handle the button presses
    public final void actionPerformed (ActionEvent e)
    {
        // The command strings are the ones set with setActionCommand in the constructor; any other
        // command is ignored.
        String      cmd = e.getActionCommand ();

        if (cmd.equals ("okButton"))
        {
            aborted = false;
            setVisible (false);
            return;
        }
        if (cmd.equals ("abortButton"))
        {
            aborted = true;
            setVisible (false);
            return;
        }
        if (cmd.equals ("biggerButton"))
        {
            increaseFontSize ();
            return;
        }
        if (cmd.equals ("smallerButton"))
        {
            decreaseFontSize ();
            return;
        }
    }

    public final void setVisible (boolean isVisible)
    {
        // laidOut stays false until addNotify runs, which for a dialog that is not yet displayable
        // happens inside super.setVisible(true) below, so this layout covers the first show.
        if (isVisible && !laidOut)
        {
            getParent ().getBounds ();
            getBounds ();
            layoutButtons ();
        }
        if (isVisible)
        {
            // Focus goes to the text area so the shared key listener receives Escape, F11 and F12
            // right away.
            textArea.requestFocus ();

            // Make sure that everything is scaled OK
            applyFont ();
        }

        super.setVisible (isVisible);
    }

    /**
     * Called by DialogCloseListener when the window's close box is used.
     */
    final void cancel ()
    {
        this.aborted = false;
        setVisible (false);
    }

    final void increaseFontSize ()
    {
        // There is no upper bound, and integer division truncates: 100 gives 12 pt, 105 still
        // gives 12 pt (1260 / 100), and 110 gives 13 pt.
        Constants.commentScaleFactor += 5;
        applyFont ();
    }

    final void decreaseFontSize ()
    {
        // The guard stops stepping down once the factor is 20 or less; from a multiple of 5 the
        // floor is 20, which gives 12 * 20 / 100 = 2 pt.
        if (Constants.commentScaleFactor > 20)
        {
            Constants.commentScaleFactor -= 5;
            applyFont ();
        }
    }

	// Grow the dialog by its insets once, when its peer is created
    public final void addNotify ()
    {
        // The size is read before super.addNotify because the insets are only known once the peer
        // exists; with insets 30, 8, 8, 8 the 100 by 100 window becomes 116 by 138.
        Dimension   size = getSize ();

        super.addNotify ();
        // laidOut is never reset, so a later peer creation returns here without growing the window
        // again.
        if (this.laidOut)
        {
            return;
        }
        Insets insets = getInsets();

        setSize (insets.left + insets.right + size.width, 
            insets.top + insets.bottom + size.height);

		// Move the Components to accomodate the Dialog Insets
        Component[] components = getComponents ();
        // Only the dialog's direct children are shifted, here the one panel; the scroll pane and
        // buttons move with it.
        for (int i = 0; i < components.length; ++i)
        {
            Point point = components [i].getLocation ();
            point.translate (insets.left, insets.top);
            components [i].setLocation (point);
        }
        this.laidOut = true;
    }

}
