package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes actions from the login controls. Enter in the server field moves to the user name, the
 * user name moves to the password, and the password moves to OK.
 */
final class LoginActionListener implements ActionListener {
	private LoginDialog dialog;
	LoginActionListener(LoginDialog loginDialog){
		dialog = loginDialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		Object obj;
		if ((obj = event.getSource()) == dialog.cancelButton){
			// In guest mode Cancel fills sample credentials instead of closing.
			if (dialog.guestMode){
				dialog.userField.setText("samples");
				dialog.passwordField.setText("samples");
			} else {
				dialog.cancel();
			}
			return;
		}
		if (obj == dialog.userField) {
			dialog.focusPassword();
			return;
		}
		if (obj == dialog.passwordField) {
			dialog.focusOkButton();
			return;
		}
		if (obj == dialog.hexIdField) {
			dialog.validateHexId();
			return;
		}
		if (obj == dialog.okButton) {
			dialog.submit();
			return;
		}
		if (obj == dialog.connectButton) {
			dialog.connect();
			return;
		}
		if (obj == dialog.logoutButton) {
			dialog.logout();
			return;
		}
		if (obj == dialog.serverField){
			dialog.focusUserName();
		} else {
			return;
		}
	}
}
