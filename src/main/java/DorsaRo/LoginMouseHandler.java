/*
 * Releasing the mouse over the proxy check box calls LoginDialog.onProxyClicked, whose body is
 * empty.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LoginMouseHandler extends MouseAdapter {
	private LoginDialog dialog;
	LoginMouseHandler(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	public final void mouseReleased(MouseEvent e) {
		Object source;
		if ((source = e.getSource()) == dialog.proxyCheckBox)
			LoginDialog.onProxyClicked();
	}
}
