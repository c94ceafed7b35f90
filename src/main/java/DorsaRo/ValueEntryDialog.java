/*
 * Asks for two values in a dialog with labelled text fields, a message line and OK and Cancel
 * buttons; the components are package-visible so other classes can set their texts and read the
 * input. confirm sets confirmed true, cancel sets it false, and closing by the window box leaves
 * it unchanged. Listeners route button clicks, Enter on a focused button and Escape to confirm or
 * cancel. Every layout number is multiplied by Messages.scale and divided by 100, and addNotify
 * then grows the dialog by its insets.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TextField;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Two labelled text fields with OK and Cancel; every size and position is scaled by
 * Messages.scale.
 */
public class ValueEntryDialog extends Dialog {

    /**
     * Keeps its value between showings, so a window-box close after an earlier OK still reads
     * true.
     */
    boolean confirmed = false;
    private Font font;
    private boolean layoutDone;
    JPanel panel;
    JButton okButton;
    JButton cancelButton;
    TextField firstField;
    TextField secondField;
    JLabel firstLabel;
    JLabel secondLabel;
    JLabel messageLabel;

    public ValueEntryDialog(Frame frame) {
        super(frame);
        // Integer scaling: at scale 150 the point size is 12*150/100 = 18; at 125 it is 15.
        font = new Font(Messages.fontName, 0, (12 * Messages.scale) / 100);
        layoutDone = false;
        panel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        firstField = new TextField();
        secondField = new TextField();
        firstLabel = new JLabel();
        secondLabel = new JLabel();
        messageLabel = new JLabel();
        // With a null layout every child is placed by absolute bounds, so any new component needs
        // its own setBounds.
        setLayout(null);
        this.setBackground(Color.lightGray);
        this.setSize((340 * Messages.scale) / 100, (163 * Messages.scale) / 100);
        this.setFont(font);
        this.setVisible(false);
        panel.setLayout(null);
        this.add(panel);
        panel.setBackground(Color.yellow);
        panel.setBounds(0, 0, (340 * Messages.scale) / 100, (168 * Messages.scale) / 100);
        okButton.setFont(font);
        okButton.setText(Messages.okText);
        // Integer division truncates: at scale 125 the width 82 becomes 10250/100 = 102, and at
        // scale 150 the button sits at 105,180, sized 123x36.
        okButton
                .setBounds(
                        (70 * Messages.scale) / 100,
                        (120 * Messages.scale) / 100,
                        (82 * Messages.scale) / 100,
                        (24 * Messages.scale) / 100);
        panel.add(okButton);
        cancelButton.setFont(font);
        cancelButton.setText(Messages.cancelText);
        cancelButton
                .setBounds(
                        (220 * Messages.scale) / 100,
                        (120 * Messages.scale) / 100,
                        (82 * Messages.scale) / 100,
                        (24 * Messages.scale) / 100);
        panel.add(cancelButton);
        firstField.setFont(font);
        firstField.setBackground(Color.white);
        // Fields start at x 180, just right of the labels, which end at 12+160 = 172, on rows y 24
        // and 60 in unscaled units.
        firstField
                .setBounds(
                        (180 * Messages.scale) / 100,
                        (24 * Messages.scale) / 100,
                        (60 * Messages.scale) / 100,
                        (20 * Messages.scale) / 100);
        panel.add(firstField);
        secondField.setFont(font);
        secondField.setBackground(Color.white);
        secondField
                .setBounds(
                        (180 * Messages.scale) / 100,
                        (60 * Messages.scale) / 100,
                        (60 * Messages.scale) / 100,
                        (20 * Messages.scale) / 100);
        panel.add(secondField);
        firstLabel.setFont(font);
        firstLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Right alignment puts the label text next to its field.
        firstLabel
                .setBounds(
                        (12 * Messages.scale) / 100,
                        (24 * Messages.scale) / 100,
                        (160 * Messages.scale) / 100,
                        (20 * Messages.scale) / 100);
        panel.add(firstLabel);
        secondLabel.setFont(font);
        secondLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        secondLabel
                .setBounds(
                        (12 * Messages.scale) / 100,
                        (60 * Messages.scale) / 100,
                        (160 * Messages.scale) / 100,
                        (17 * Messages.scale) / 100);
        panel.add(secondLabel);
        messageLabel.setFont(font);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setFont(font);
        // The message line spans 330 wide from x 12, between the fields and the buttons at y 120.
        messageLabel.setBounds(
                (12 * Messages.scale) / 100,
                (90 * Messages.scale) / 100,
                (330 * Messages.scale) / 100,
                (24 * Messages.scale) / 100);
        panel.add(messageLabel);
        // Before the dialog has a native peer AWT reports zero insets, so this puts the panel at
        // 0,0; addNotify later shifts it by the real insets.
        java.awt.Insets insets = this.getInsets();
        this.panel.setBounds(insets.left, insets.top, (340 * Messages.scale) / 100,
                (168 * Messages.scale) / 100);
        // This second pass repeats the same font and bounds formulas as above, so the layout is
        // unchanged; a layout change must go into both passes or these later values win.
        this.font = new Font(Messages.fontName, 0, (12 * Messages.scale) / 100);
        this.okButton.setFont(this.font);
        this.okButton
                .setBounds(
                        (70 * Messages.scale) / 100,
                        (120 * Messages.scale) / 100,
                        (82 * Messages.scale) / 100,
                        (24 * Messages.scale) / 100);
        this.cancelButton.setFont(this.font);
        this.cancelButton
                .setBounds(
                        (220 * Messages.scale) / 100,
                        (120 * Messages.scale) / 100,
                        (82 * Messages.scale) / 100,
                        (24 * Messages.scale) / 100);
        this.firstField.setFont(this.font);
        this.firstField
                .setBounds(
                        (180 * Messages.scale) / 100,
                        (24 * Messages.scale) / 100,
                        (60 * Messages.scale) / 100,
                        (20 * Messages.scale) / 100);
        this.secondField.setFont(this.font);
        this.secondField
                .setBounds(
                        (180 * Messages.scale) / 100,
                        (60 * Messages.scale) / 100,
                        (60 * Messages.scale) / 100,
                        (20 * Messages.scale) / 100);
        this.firstLabel.setFont(this.font);
        this.firstLabel
                .setBounds(
                        (12 * Messages.scale) / 100,
                        (24 * Messages.scale) / 100,
                        (160 * Messages.scale) / 100,
                        (20 * Messages.scale) / 100);
        this.secondLabel.setFont(this.font);
        this.secondLabel
                .setBounds(
                        (12 * Messages.scale) / 100,
                        (60 * Messages.scale) / 100,
                        (160 * Messages.scale) / 100,
                        (17 * Messages.scale) / 100);
        this.messageLabel.setFont(this.font);
        this.messageLabel.setBounds(
                (12 * Messages.scale) / 100,
                (90 * Messages.scale) / 100,
                (330 * Messages.scale) / 100,
                (24 * Messages.scale) / 100);
        // Listeners are attached only after every component exists.
        this.addWindowListener(new ValueEntryWindowListener(this));
        ValueEntryButtonListener buttonListener = new ValueEntryButtonListener(
                this);
        okButton.addActionListener(buttonListener);
        cancelButton.addActionListener(buttonListener);
        ValueEntryKeyListener keyListener = new ValueEntryKeyListener(
                this);
        // The key listener is on the buttons only, so Enter and Escape act only while a button has
        // focus.
        okButton.addKeyListener(keyListener);
        cancelButton.addKeyListener(keyListener);
    }

    /**
     * Re-centers over the owner each time the dialog is shown, e.g. owner 800x600 at 100,50 and
     * dialog 340x163 give 330,268; hiding skips this. confirm, cancel and dismiss all hide through
     * this override.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            Rectangle ownerBounds = this.getParent().getBounds();
            Rectangle bounds = this.getBounds();
            this.setLocation(ownerBounds.x + (ownerBounds.width - bounds.width) / 2,
                    ownerBounds.y + (ownerBounds.height - bounds.height) / 2);
        }
        super.setVisible(visible);
    }

    /**
     * Runs the full build and listener setup, then sets modality.
     */
    private ValueEntryDialog(Frame frame, boolean modal) {
        this(frame);
        this.setModal(modal);
    }

    /**
     * Example: at scale 100 with insets of 30 on top and 4 elsewhere, 340x163 becomes 348x197 and
     * the panel moves to 4,30; layoutDone keeps a second addNotify from growing it again.
     */
    public void addNotify() {
        java.awt.Dimension size = getSize();
        super.addNotify();
        if (layoutDone) {
            return;
        }
        java.awt.Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height);
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            java.awt.Point point;
            (point = components[i].getLocation()).translate(insets.left, insets.top);
            components[i].setLocation(point);
        }
        layoutDone = true;
    }

    /**
     * Builds through the private constructor with modal true, then sets the title.
     */
    public ValueEntryDialog(Frame frame, String title, boolean modal) {
        this(frame, true);
        this.setTitle(title);
    }

    /**
     * Hides without touching confirmed.
     */
    final void dismiss() {
        this.setVisible(false);
    }

    final void confirm() {
        confirmed = true;
        this.setVisible(false);
    }

    final void cancel() {
        confirmed = false;
        this.setVisible(false);
    }

    /**
     * The key handlers reuse confirm and cancel, so Enter gives the same result as a click.
     */
    final void onOkKey() {
        this.confirm();
    }

    final void onCancelKey() {
        this.cancel();
    }

}
