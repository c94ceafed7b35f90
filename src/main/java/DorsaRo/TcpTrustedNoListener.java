package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TcpTrustedNoListener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	TcpTrustedNoListener(AdvancedConfigDialog o)
	{
		// TcpTrustedNoListener constructor
		
		owner=o;
	}
	
	public final void actionPerformed(ActionEvent e){owner.tcpTrustedNo_actionPerformed(e);}
}
