/*
 * Routes action events from the login dialog's buttons and text fields, choosing the dialog method
 * by comparing the event source with each field. Enter in the server, user and password fields
 * moves focus forward one step. In guest mode, Cancel fills "samples" into both credential fields
 * instead of closing the form.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginActionListener implements ActionListener {
	private LoginDialog dialog;
	LoginActionListener(LoginDialog loginDialog){
		dialog = loginDialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		Object source;
		if ((source = event.getSource()) == dialog.cancelButton){
			if (dialog.guestMode){
				dialog.userField.setText("samples");
				dialog.passwordField.setText("samples");
			} else {
				dialog.cancel();
			}
			return;
		}
		if (source == dialog.userField) {
			dialog.focusPassword();
			return;
		}
		if (source == dialog.passwordField) {
			dialog.focusOkButton();
			return;
		}
		if (source == dialog.hexIdField) {
			dialog.validateHexId();
			return;
		}
		if (source == dialog.okButton) {
			dialog.submit();
			return;
		}
		if (source == dialog.connectButton) {
			dialog.connect();
			return;
		}
		if (source == dialog.logoutButton) {
			dialog.logout();
			return;
		}
		if (source == dialog.serverField){
			dialog.focusUserName();
		} else {
			return;
		}
	}
}
