/*
 * Handles keys on the login dialog's fields and buttons. Enter on OK submits. Enter on Cancel
 * cancels, or in guest mode fills "guest" credentials and leaves guest mode. Escape cancels. Other
 * keys in a locked field show the failure status, and typing in an editable server field selects
 * custom.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LoginKeyHandler extends KeyAdapter {
	private LoginDialog dialog;
	LoginKeyHandler(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	public final void keyPressed(KeyEvent e) {
		Object source;
		// Key code 10 is Enter; Enter on other controls is left to their action listeners.
		if (e.getKeyCode() == 10) {
			if ((source = e.getSource()) == dialog.okButton) {
				dialog.submit();
				return;
			}
			if (source == dialog.cancelButton && e.getKeyCode() == 10) {
				if (dialog.guestMode) {
					dialog.userField.setText("guest");
					dialog.passwordField.setText("guest");
					dialog.resetGuestMode(false);
				} else {
					dialog.cancel();
				}
				return;
			}
			return;
		}
		if (e.getKeyChar() == '\033') {
			dialog.cancel();
			return;
		}
		if ((source = e.getSource()) == dialog.serverField) {
			if (!dialog.serverField.isEditable())
				dialog.showLogOnFailure();
			else
				dialog.customCheckBox.setSelected(true);
			return;
		}
		if (source == dialog.userField) {
			if (!dialog.userField.isEditable()) {
				dialog.showLogOnFailure();
				return;
			}
		} else if (source == dialog.passwordField && !dialog.passwordField.isEditable()) {
			dialog.showLogOnFailure();
			return;
		}
	}

	public final void keyTyped(KeyEvent e) {
		if (e.getKeyChar() == '\033') {
			// This path sets cancelled and hides the form without the logoff check that cancel
			// makes.
			dialog.cancelled = true;
			dialog.setVisible(false);
			return;
		}
	}
}
