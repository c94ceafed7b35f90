package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IpFieldActionListener implements ActionListener
{
	// forwards action events to the settings panel

	private EthernetConfigDialog owner;
	
	IpFieldActionListener(EthernetConfigDialog dialog)
	{
		// IpFieldActionListener constructor
		
		owner=dialog;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		// passes the event on to the settings panel
		
		EthernetConfigDialog.ipFieldActionPerformed(owner, e);
	}
}
