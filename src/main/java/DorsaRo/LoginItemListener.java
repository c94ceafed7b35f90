/*
 * Reacts to the login dialog's check boxes. Ticking the proxy box prompts for a proxy. While the
 * server address is locked, a switch between custom and localhost is refused: the failure status
 * shows and the other option is reselected, with localMode deciding which option stays.
 */
package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class LoginItemListener implements ItemListener {
	private LoginDialog dialog;
	LoginItemListener(LoginDialog loginDialog) {
		dialog = loginDialog;
	}
	
	public final void itemStateChanged(ItemEvent e) {
		Object source;
		if ((source = e.getSource()) == dialog.proxyCheckBox){
			dialog.configureProxy();
			return;
		}
		if (source == dialog.directCheckBox){
			LoginDialog.onDirectSelected();
			return;
		}
		if (source == dialog.customCheckBox){
			if (!dialog.serverField.isEditable() && dialog.localMode) {
				dialog.showLogOnFailure();
				dialog.localhostCheckBox.setSelected(true);
			}
			return;
		}
		if (source == dialog.localhostCheckBox)
			if (!dialog.localMode && !dialog.serverField.isEditable()){
				dialog.showLogOnFailure();
				dialog.customCheckBox.setSelected(true);
			}
	}
}
