/*
 * Hands each action event straight to the owning AdvancedConfigDialog's
 * trustedIp3Field_actionPerformed; this class keeps only the dialog reference.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrustedIp3Listener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	TrustedIp3Listener(AdvancedConfigDialog dialog)
	{
		// listener constructor
		
		owner=dialog;
	}

	public final void actionPerformed(ActionEvent e){owner.trustedIp3Field_actionPerformed(e);}
}
