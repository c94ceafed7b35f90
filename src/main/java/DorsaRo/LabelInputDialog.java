/*
 * Modal dialog that asks for a replacement label and reports the outcome through its public
 * fields. The public constructor chains through two private ones. The innermost builds each
 * control at fixed bounds scaled by Messages.scale, wires the three listener classes and centres
 * the dialog on its parent; then modality, main and the title are set. The caller shows the dialog
 * and, once it is hidden, reads cancelled and result; Change closes it only when isValidLabel
 * accepts nameField.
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

public final class LabelInputDialog extends JDialog {

    /**
     * Starts true, so closing without a button reads as cancelled; only a Change click sets it
     * false.
     */
    public boolean cancelled = true;
    /**
     * 0 after Cancel, 2 after any Change click, valid or not.
     */
    public int result;
    TextField nameField = new TextField();
    private JLabel hintTop = new JLabel();
    JLabel hintBottom = new JLabel();
    JLabel messageLabel = new JLabel();
    JButton cancelButton = new JButton();
    JButton changeButton = new JButton();
    JButton pickButton = new JButton();
    private JPanel contentPanel = new JPanel();
    /**
     * Makes the inset adjustment in addNotify run once.
     */
    private boolean sized = false;
    TL50 main;
    private Font font;

    public LabelInputDialog(TL50 panel, String label, boolean isModal) {
        this(panel, true);
        // Set only after the controls are built and wired; listeners read it later, when events
        // arrive.
        main = panel;
        setTitle(label);
    }

    private LabelInputDialog(TL50 panel, boolean isModal) {
        this(panel);
        setModal(isModal);
    }

    private LabelInputDialog(TL50 panel) {
        super(panel);
        // Scale is a percentage with integer division: at 125 the font becomes 15 points and the
        // dialog 375 by 187.
        font = new Font(Messages.fontName, Font.PLAIN, 12*Messages.scale/100);
        this.setFont(font);
        this.setBackground(Color.lightGray);
        this.setSize(300*Messages.scale/100, 150*Messages.scale/100);
        contentPanel.setSize(300*Messages.scale/100, 150*Messages.scale/100);
        this.setVisible(false);

        contentPanel.setLayout(null);
        this.getContentPane().add(contentPanel);

        nameField.setFont(font);
        nameField.setBounds(130*Messages.scale/100, 40*Messages.scale/100, 120*Messages.scale/100, 24*Messages.scale/100);
        contentPanel.add(nameField);

        hintTop.setFont(font);
        hintTop.setBounds(0, 30*Messages.scale/100, 120*Messages.scale/100, 24*Messages.scale/100);
        hintTop.setHorizontalAlignment(SwingConstants.RIGHT);
        hintTop.setText("Rename or click to");
        contentPanel.add(hintTop);

        hintBottom.setFont(font);
        hintBottom.setBounds(0, 45*Messages.scale/100, 120*Messages.scale/100, 24*Messages.scale/100);
        hintBottom.setHorizontalAlignment(SwingConstants.RIGHT);
        hintBottom.setText("pick from I/O Table");
        contentPanel.add(hintBottom);

        messageLabel.setFont(font);
        messageLabel.setBounds(12*Messages.scale/100, 120*Messages.scale/100, 
                250*Messages.scale/100, 24*Messages.scale/100);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        contentPanel.add(messageLabel);

        cancelButton.setText("Cancel");
        cancelButton.setBounds(40*Messages.scale/100, 90*Messages.scale/100, 
                100*Messages.scale/100, 24*Messages.scale/100);
        cancelButton.setFont(font);
        cancelButton.setVisible(true);
        contentPanel.add(cancelButton);

        changeButton.setText("Change");
        changeButton.setBounds(160*Messages.scale/100, 90*Messages.scale/100, 
                100*Messages.scale/100, 24*Messages.scale/100);
        changeButton.setFont(font);
        changeButton.setVisible(true);
        contentPanel.add(changeButton);

        pickButton.setText("");
      pickButton.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/IOTable.jpg")));
        pickButton.setBounds(255*Messages.scale/100, 40*Messages.scale/100, 
                24*Messages.scale/100, 24*Messages.scale/100);
        pickButton.setFont(font);
        pickButton.setToolTipText("Pick from I/O Table");
        contentPanel.add(pickButton);

        this.addWindowListener(new LabelDialogWindowListener(this));
        LabelDialogActionListener actionListener = new LabelDialogActionListener(this);
        cancelButton.addActionListener(actionListener);
        changeButton.addActionListener(actionListener);
        pickButton.addActionListener(actionListener);
        LabelDialogKeyListener keyListener = new LabelDialogKeyListener(this);
        cancelButton.addKeyListener(keyListener);
        changeButton.addKeyListener(keyListener);
        pickButton.addKeyListener(keyListener);
        // Sharing one key listener lets Escape and F2 work whichever control has focus.
        nameField.addKeyListener(keyListener);

        //Center the window
        Rectangle frameBounds = this.getParent().getBounds();
        Rectangle dialogBounds = this.getBounds();
        // Uses the size set above: a 600-wide parent and a 300-wide dialog give an x offset of
        // 150.
        int x = (frameBounds.width - dialogBounds.width) / 2;
        int y = (frameBounds.height - dialogBounds.height) / 2;
        this.setLocation(frameBounds.x + x, frameBounds.y + y);
    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public final void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension size = this.getSize();
        super.addNotify();

        if(sized) return;
        // Adjust size of the dialog according to the insets
        Insets insets = this.getInsets();
        // Grows the window around the designed size: 300 wide with 4-pixel left and right insets
        // becomes 308.
        this.setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
        // Shift all of the components by the insets.
        Component components[] = this.getComponents();
        for(int i=0;i<components.length;i++) {
          Point location = components[i].getLocation();
          location.translate(insets.left, insets.top);
          // Each direct child of the dialog moves right and down by the insets.
          components[i].setLocation(location);
        }
        sized = true;
    }
    
    final boolean isValidLabel() {
        String label = nameField.getText();
        String lc_label = label.toLowerCase();

        // An empty label fails before any pattern is tried.
        if(label.equals("")) return false;
        // Sequence labels match in lower case as seq, one digit, a colon and one or two digits:
        // "SEQ1:12" passes, while "seq12:1" matches neither pattern.
        if(lc_label.matches("seq\\d:\\d")) return true;
        if(lc_label.matches("seq\\d:\\d\\d")) return true;
        // Each reserved name, lower-cased, is a regular expression that must match the whole
        // label.
        for(int i = 0; i < main.compiler.reservedNames.length; i++) {
            if(lc_label.matches(main.compiler.reservedNames[i].toLowerCase())) return true;
        }

        char[] labels = nameField.getText().toCharArray();
        // Other labels may hold only underscores and letters and digits by Character rules,
        // non-ASCII included: "Pump_2" passes, "pump-2" fails.
        for(int i = 0; i < labels.length; i++) {
            char ch;
            if((Character.isLetterOrDigit(ch = labels[i]) == false) && (labels[i] != '_'))
                return false;
        }
        return true;
    }
    
    final void cancel() {
        cancelled = true;
        // Hides through the base setVisible; cancelled is set first, so the caller sees it once
        // its modal call returns.
        super.setVisible(false);
    }
}
