package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener
{
	// forwards action events to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	HelpListener(AdvancedConfigDialog o)
	{
		// HelpListener constructor
		
		owner=o;
	}

	public final void actionPerformed(ActionEvent e){owner.helpButton_actionPerformed(e);}
}
