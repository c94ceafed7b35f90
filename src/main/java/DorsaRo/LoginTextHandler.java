/*
 * Passes text changes in the login dialog's server field to LoginDialog.onServerChanged, whose
 * body is empty; events from any other source are ignored.
 */
package DorsaRo;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

final class LoginTextHandler implements TextListener {
	private LoginDialog dialog;
	LoginTextHandler(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	public final void textValueChanged(TextEvent e) {
		Object source;
		if ((source = e.getSource()) == dialog.serverField) {
			LoginDialog.onServerChanged();
			return;
		} else {
			return;
		}
	}
}
