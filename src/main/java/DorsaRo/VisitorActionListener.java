/*
 * Listener attached to the Visitor check box of AdditionalUsersFrame, holding that frame in a
 * private field.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VisitorActionListener implements ActionListener  {
	VisitorActionListener(AdditionalUsersFrame dialog_) {
		frame = dialog_;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
	}

	private AdditionalUsersFrame frame;
}
