/*
 * Hands each action event straight to the owning AdvancedConfigDialog's
 * trustedIp4Field_actionPerformed; this class keeps only the dialog reference.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrustedIp4Listener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	TrustedIp4Listener(AdvancedConfigDialog dialog)
	{
		// listener constructor
		
		owner=dialog;
	}

	public final void actionPerformed(ActionEvent e){owner.trustedIp4Field_actionPerformed(e);}
}
