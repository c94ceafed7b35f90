/*
 * Routes button clicks from a ConfirmDialog2 to its handlers by comparing the event source by
 * identity with the dialog's exitButton and cancelButton; any other source is ignored.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener for ConfirmDialog2.
 */
final class ActionDispatcher implements ActionListener {

    private ConfirmDialog2 owner;

    ActionDispatcher(ConfirmDialog2 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == owner.exitButton) {
            owner.onExit(e);
        } else if (source == owner.cancelButton) {
            owner.onCancel(e);
        }
    }

}
