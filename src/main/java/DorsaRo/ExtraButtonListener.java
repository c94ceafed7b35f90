/*
 * Hands each action event straight to the owning AdvancedConfigDialog's
 * extraButton_actionPerformed; this class keeps only the dialog reference and adds no behaviour.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExtraButtonListener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	ExtraButtonListener(AdvancedConfigDialog dialog)
	{
		// listener constructor
		
		owner=dialog;
	}

	public final void actionPerformed(ActionEvent e){owner.extraButton_actionPerformed(e);}
}
