/*
 * Handles keys pressed on ValueEntryDialog's buttons: Escape cancels from either button, Enter
 * triggers the focused button, with OK confirming and Cancel cancelling, and other keys are
 * ignored.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener for the buttons of ValueEntryDialog.
 */
final class ValueEntryKeyListener extends KeyAdapter {

    private ValueEntryDialog dialog;

    ValueEntryKeyListener(ValueEntryDialog dialog) {
        this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialog.cancel();
        }
        // Escape also falls to the default case and returns after its cancel, so it never reaches
        // the button test.
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ENTER:
            break;

        default:
            return;
        }
        Object source = e.getSource();
        if (source == dialog.okButton) {
            dialog.onOkKey();
        } else if (source == dialog.cancelButton) {
            dialog.onCancelKey();
        }
    }

}
