/*
 * Shows a non-modal, read-only log: a text area in a scroll pane plus Clear and Close buttons on a
 * null-layout panel. Text is added only through append and removed through clear. The constructor
 * places the window near the middle of its parent, offset by count, and every setVisible(true)
 * resizes and rescales all parts from Constants.scale before showing.
 */
package DorsaRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public final class LogDialog extends JDialog
{
    private JButton                 closeButton;
    private JButton                 clearButton;
    private JTextArea               textArea;
    private JPanel           contentPanel;
    private JScrollPane       scrollPane;

    /**
     * count shifts the window 10 px right and 20 px down per step; with parent x 100 and width 800
     * and a packed width of 400, count 1 gives x 100 + 200 + 10 = 310.
     */
    public LogDialog (Frame frame, int count)
    {
        super (frame, false);

        contentPanel = new JPanel();
        scrollPane = new JScrollPane();
        textArea = new JTextArea();
        clearButton = new JButton();
        closeButton = new JButton();

        // The window's close box disposes the dialog, while the Close button only hides it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable (false);
        getContentPane().setLayout(null);

        contentPanel.setLayout(null);

        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setRows(5);
        textArea.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        textArea.setMargin(new Insets(5, 5, 5, 5));
        scrollPane.setViewportView(textArea);

        contentPanel.add(scrollPane);
        // These unscaled bounds are replaced in setVisible at each show.
        scrollPane.setBounds(0, 0, 410, 360);

        clearButton.setText("Clear");
        clearButton.addActionListener (new LogClearListener (this));
        contentPanel.add(clearButton);
        clearButton.setBounds(70, 370, 86, 24);

        closeButton.setText("Close");
        closeButton.addActionListener (new LogCloseListener (this));
        contentPanel.add(closeButton);
        closeButton.setBounds(250, 370, 86, 23);

        getContentPane().add(contentPanel);
        contentPanel.setBounds(0, 0, 410, 409);
   
        // pack runs before the bounds are read so the centering below uses the packed size.
        pack ();
        setFont (new Font (Constants.fontName, Font.PLAIN, 12 * Constants.scale / 100));
        Rectangle parent = getParent ().getBounds ();
        Rectangle dialog = getBounds ();
        dialog.x = parent.x + (parent.width - dialog.width) / 2 + count * 10;
        dialog.y = parent.y + (parent.height - dialog.height) / 2 + count * 20;
        setLocation (dialog.x, dialog.y);
    }

    /**
     * Rescales on each show rather than once, so a change to Constants.scale between shows takes
     * effect; at scale 125 the window becomes 515 by 537 and the Close button sits at 312, 462,
     * since integer division drops the halves.
     */
    public final void setVisible (boolean visible)
    {
        if (visible)
        {
            // Make sure that all elements are scaled OK
            textArea.setFont (new Font (Constants.fontName, Font.PLAIN, 11 * Constants.scale / 100));

            Font font = new Font (Constants.fontName, Font.PLAIN, 12 * Constants.scale / 100);
            closeButton.setFont (font);
            closeButton.setBounds (250 * Constants.scale / 100, 370 * Constants.scale / 100,
                86 * Constants.scale / 100, 24 * Constants.scale / 100);

            clearButton.setFont (font);
            clearButton.setBounds (70 * Constants.scale / 100, 370 * Constants.scale / 100,
                86 * Constants.scale / 100, 24 * Constants.scale / 100);
    
            // Only the x offset of 5 stays unscaled; width and height follow the scale.
            scrollPane.setBounds (5, 0,
                400 * Constants.scale / 100, 360 * Constants.scale / 100);

            contentPanel.setSize (410 * Constants.scale / 100, 400 * Constants.scale / 100);

            setSize (new Dimension (412 * Constants.scale / 100,
                430 * Constants.scale / 100));
        }
        super.setVisible (visible);
    }

    public final void append (String text)
    {
        // Rebuilds the whole text on each call, so the work grows with the log's length; no
        // separator is added, so callers supply their own line breaks.
        textArea.setText (textArea.getText() + text);
    }

    public final void clear ()
    {
        textArea.setText ("");
    }
}
