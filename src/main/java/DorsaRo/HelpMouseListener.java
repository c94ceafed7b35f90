/*
 * Sends mouse clicks to the owning AdvancedConfigDialog's helpButton_mouseClicked; the other mouse
 * events fall through to MouseAdapter's empty methods.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HelpMouseListener extends MouseAdapter
{
	// forwards mouse clicks to AdvancedConfigDialog

	private AdvancedConfigDialog owner;

	HelpMouseListener(AdvancedConfigDialog dialog)
	{
		// HelpMouseListener constructor
		
		owner=dialog;
	}

	public final void mouseClicked(MouseEvent e){owner.helpButton_mouseClicked(e);}
}
