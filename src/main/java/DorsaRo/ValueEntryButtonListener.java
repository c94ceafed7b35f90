/*
 * Maps clicks on ValueEntryDialog's okButton to confirm and on cancelButton to cancel, comparing
 * the source by identity; both then hide the dialog.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener for ValueEntryDialog.
 */
final class ValueEntryButtonListener implements ActionListener {

    private ValueEntryDialog dialog;

    ValueEntryButtonListener(ValueEntryDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == dialog.okButton) {
            dialog.confirm();
        } else if (source == dialog.cancelButton) {
            dialog.cancel();
        }
    }

}
