/*
 * Passes every action event it receives, unchanged, to the owning AdvancedConfigDialog's
 * dacZeroOffset1_actionPerformed, which holds all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DacZeroOffset1Listener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	DacZeroOffset1Listener(AdvancedConfigDialog dialog)
	{
		// DacZeroOffset1Listener constructor
		
		owner=dialog;
	}
	
	public final void actionPerformed(ActionEvent e){owner.dacZeroOffset1_actionPerformed(e);}
}
