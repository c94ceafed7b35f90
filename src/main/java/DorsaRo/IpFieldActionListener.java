package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IpFieldActionListener implements ActionListener
{
	// forwards action events to the Ethernet configuration dialog

	private EthernetConfigDialog owner;
	
	IpFieldActionListener(EthernetConfigDialog o)
	{
		// IpFieldActionListener constructor
		
		owner=o;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		// passes the event on to the Ethernet configuration dialog
		
		EthernetConfigDialog.ipFieldActionPerformed(owner, e);
	}
}
