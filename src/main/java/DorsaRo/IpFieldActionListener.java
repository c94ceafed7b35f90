package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IpFieldActionListener implements ActionListener
{
	// forwards action events to the settings panel

	private SettingsPanel owner;
	
	IpFieldActionListener(SettingsPanel o)
	{
		// IpFieldActionListener constructor
		
		owner=o;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		// passes the event on to the settings panel
		
		owner.ipChanged(e);
	}
}
