/*
 * Forwards a ConfirmDialog2's window-closing event to its onClose handler, but only when the event
 * source is that same dialog instance.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener for ConfirmDialog2.
 */
final class OwnerWindowCloseListener extends WindowAdapter {

    private ConfirmDialog2 owner;

    OwnerWindowCloseListener(ConfirmDialog2 owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e) {
        Object source = e.getSource();
        if (source == owner) {
            owner.onClose(e);
        }
    }

}
