/*
 * Routes the label dialog's window close to its cancel method; close events from any other window
 * are ignored.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LabelDialogWindowListener extends WindowAdapter {
    private LabelInputDialog dialog;

    LabelDialogWindowListener(LabelInputDialog owner) {
        dialog = owner;
    }

	public final void windowClosing(WindowEvent evt) {
		Object source;

		if((source = evt.getSource()) == dialog) {
			dialog.cancel();
		}
	}
}
