/*
 * Passes every action event it receives, unchanged, to the owning AdvancedConfigDialog's
 * tcpTrustedNo_actionPerformed, which holds the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TcpTrustedNoListener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	TcpTrustedNoListener(AdvancedConfigDialog dialog)
	{
		// TcpTrustedNoListener constructor
		
		owner=dialog;
	}
	
	public final void actionPerformed(ActionEvent e){owner.tcpTrustedNo_actionPerformed(e);}
}
