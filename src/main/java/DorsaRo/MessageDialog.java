package DorsaRo;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Also the listener of its own OK button: a click hides the dialog, updates the linked frame's
 * flags, then disposes.
 */
public class MessageDialog extends Dialog implements ActionListener
{
    private Font font;

    // The main frame of the program. This member is assigned only when link()
    // is called.
    TL50 owner;

    // Lets the user hide this message. This member is created only when
    // link() is called.
    JCheckBox hideBox;

    // The panel for displaying buttons at the bottom.
    private JPanel buttonPanel;

    private JLabel line1Label, line2Label, line3Label;

    // The current number of rows to display.
    private int rowCount;

    // true if this dialog is linked to owner; false otherwise.
    boolean linked;

    // Constructor 1 is for displaying 3 lines of message.
    public MessageDialog(Frame owner, boolean modal, String title, String line1, String line2,
                        String line3, int align)
    {
        super(owner, title, modal);

        rowCount = 3;
        // Sizes scale as n * scale / 100 in integer math: at scale 125, 12 becomes 15 and 150
        // becomes 187.
        font = new Font(Messages.fontName, Font.PLAIN, 12 * Messages.scale / 100);
        this.setFont(font);

        linked = false;

        line1Label = new JLabel("  " + line1, align);
        line1Label.setFont(font);

        line2Label = new JLabel("  " + line2, align);
        line2Label.setFont(font);

        line3Label = new JLabel("  " + line3, align);
        line3Label.setFont(font);

        JPanel row;
        row = new JPanel();

        // Rows are dropped only from the end, so an empty line 2 with a non-empty line 3 still
        // shows three rows.
        if(line3.equals(Messages.emptyText))
        {
            if(line2.equals(Messages.emptyText))
            {
                // Line 2 and 3 are empty: display the first line only.
                rowCount = 1;
            }
            else
            {
                // Line 3 is empty. Display the first two lines only.
                rowCount = 2;
            }
        }

        row.setLayout(new GridLayout(rowCount, 1));

        row.add(line1Label);

        if(rowCount > 1)
        {
            row.add(line2Label);
        }

        if(rowCount > 2)
        {
            row.add(line3Label);
        }

        // Add the first row to the dialog.
        this.add(row, BorderLayout.CENTER);

        // Add the second row to the dialog.
        buttonPanel = new JPanel();

        JButton okButton;
        okButton = new JButton("    OK    ");

        okButton.setFont(font);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        add(buttonPanel, BorderLayout.SOUTH);

        int w1, w2, w3, wr;
        FontMetrics fm;

        // Widths are measured on the raw lines, without the two leading spaces the labels carry.
        fm = this.getFontMetrics(this.getFont());
        w1 = fm.stringWidth(line1);
        w2 = fm.stringWidth(line2);
        w3 = fm.stringWidth(line3);

        wr = ((w2 > w3) ? w2 : w3);
        // The dialog is the widest line plus 100 scaled: widest 200 at scale 150 gives 350 by 225.
        wr = ((w1 > wr) ? w1 : wr);

        // Add the key handler of the OK button.
        okButton.addKeyListener(new DialogEnterKeyListener(this));

        // Set the size and location of this dialog.
        setSize(wr + 100 * Messages.scale / 100, 150 * Messages.scale / 100);

        // getLocationOnScreen needs the owner showing on screen, so a hidden owner falls back to a
        // fixed 50, 50.
        if (owner.isVisible())
        {
            this.setLocation(owner.getLocationOnScreen().x + 50,
                owner.getLocationOnScreen().y + 50);
        }
        else
        {
            this.setLocation(50, 50);
        }

        // Hide this dialog.
        this.setVisible(false);
        // End of constructor 1.
    }

    // Constructor 2 shows three lines of horizontally centered text.
    public MessageDialog(Frame owner, boolean modal, String title, String line1, String line2,
                        String line3)
    {
        // Call constructor 1.
        this(owner, modal, title, line1, line2, line3, SwingConstants.CENTER);
    }

    // Constructor 3 is for a non-modal dialog with three lines of message.
    public MessageDialog(Frame owner, String title, String line1, String line2, String line3)
    {
        this(owner, false, title, line1, line2, line3);
    }

    public MessageDialog(Frame owner, String title, String line1, String line2)
    {
        this(owner, false, title, line1, line2, Messages.emptyText);
        // The chain sizes the dialog for three rows first; this shrinks the height to fit two.
        setSize(getSize().width, 130 * Messages.scale / 100);
    }

    // Two lines of text with the given horizontal alignment.
    public MessageDialog(Frame owner, String title, String line1, String line2, int align)
    {
        this(owner, false, title, line1, line2, Messages.emptyText, align);
        setSize(getSize().width, 130 * Messages.scale / 100);
    }

    // Constructor for only 1 line of message.
    public MessageDialog(Frame owner, String title, String line1)
    {
        this(owner, false, title, line1, Messages.emptyText, Messages.emptyText);
        // The height drops to 110 scaled for a single row.
        setSize(getSize().width, 110 * Messages.scale / 100);
    }

    // Hook up this message dialog to the main frame of the program.
    public final void link(TL50 mainFrame)
    {
        // Without this call owner stays null, no Hide box exists and neither flag is touched.
        owner = mainFrame;
        linked = true;

        // Stays true while this dialog is open; the OK handler clears it.
        owner.skipStatusCheck = true;

        // Create a "Hide" checkbox next to the OK button.
        hideBox = new JCheckBox("Hide");
        buttonPanel.add(hideBox);
    }

    public void actionPerformed(ActionEvent e)
    {
        // hideBox exists only after link(), so its null check also ensures owner is set before
        // fileFlagB is written.
        setVisible(false);

        // Hooked up to the main frame of the program?
        if(linked)
        {
            // YES: Clear mainFrame.skipStatusCheck.
            owner.skipStatusCheck = false;
        }

        // Did the user ask to hide this message?
        if(hideBox != null && hideBox.isSelected())
        {
            // YES: Signal it to the main frame.
            owner.fileFlagB = true;
        }
        this.dispose();
    }
} // End of class MessageDialog
