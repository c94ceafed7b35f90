/*
 * Hands each action event straight to the owning AdvancedConfigDialog's
 * helpButton_actionPerformed; this class keeps only the dialog reference.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	HelpListener(AdvancedConfigDialog dialog)
	{
		// HelpListener constructor
		
		owner=dialog;
	}

	public final void actionPerformed(ActionEvent e){owner.helpButton_actionPerformed(e);}
}
