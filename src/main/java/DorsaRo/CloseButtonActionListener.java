/*
 * Hides the additional users frame when its Close button fires, through setVisible(false), so no
 * rescaling runs.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonActionListener implements ActionListener  {
	CloseButtonActionListener(AdditionalUsersFrame dialog_) {
		frame = dialog_;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.setVisible(false);
	}

	private AdditionalUsersFrame frame;
}
