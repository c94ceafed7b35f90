package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DacZeroOffset1Listener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	DacZeroOffset1Listener(AdvancedConfigDialog o)
	{
		// DacZeroOffset1Listener constructor
		
		owner=o;
	}
	
	public final void actionPerformed(ActionEvent e){owner.dacZeroOffset1_actionPerformed(e);}
}
