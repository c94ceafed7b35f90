/*
 * Listener attached to the username text field of AdditionalUsersFrame, holding that frame in a
 * private field.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserNameActionListener implements ActionListener  {

	UserNameActionListener(AdditionalUsersFrame dialog_) {
		frame = dialog_;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
	}

	private AdditionalUsersFrame frame;
}
