/*
 * Hides its StepProgressDialog through dismiss when that dialog's close box is used; close events
 * from other windows are ignored, and any running step thread is left alone.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener for StepProgressDialog.
 */
final class StepProgressWindowListener extends WindowAdapter {

    private StepProgressDialog owner;

    StepProgressWindowListener(StepProgressDialog owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e) {
        Object source = e.getSource();
        if (source == owner) {
            owner.dismiss();
        }
    }

}
