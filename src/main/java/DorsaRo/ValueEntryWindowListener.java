/*
 * Hides its ValueEntryDialog through dismiss when that dialog's close box is used, leaving
 * confirmed as it was; close events from other windows are ignored.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener for ValueEntryDialog.
 */
final class ValueEntryWindowListener extends WindowAdapter {

    private ValueEntryDialog owner;

    ValueEntryWindowListener(ValueEntryDialog owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e) {
        Object source = e.getSource();
        if (source == owner) {
            owner.dismiss();
        }
    }

}
