/*
 * The window's close button hides the dialog without disposing it, so the same dialog can be shown
 * again later.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ListWindowHandler extends WindowAdapter {
	private ListDialog dialog;
	ListWindowHandler(ListDialog listDialog) {
		dialog = listDialog;
	}

	public final void windowClosing(WindowEvent e) {
		Object source;
		if ((source = e.getSource()) == dialog)
			dialog.hide();
	}
}
