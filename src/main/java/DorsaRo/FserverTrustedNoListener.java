/*
 * Passes every action event it receives, unchanged, to the owning AdvancedConfigDialog's
 * fserverTrustedNo_actionPerformed, which holds all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FserverTrustedNoListener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	FserverTrustedNoListener(AdvancedConfigDialog dialog)
	{
		// FserverTrustedNoListener constructor
		
		owner=dialog;
	}
	
	public final void actionPerformed(ActionEvent e){owner.fserverTrustedNo_actionPerformed(e);}
}
