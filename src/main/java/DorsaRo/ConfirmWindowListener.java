/*
 * Treats closing ConfirmDialog from its title bar as a cancel: cancelled is set and the dialog
 * hidden, while confirmed is left untouched.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ConfirmWindowListener extends WindowAdapter
{
	ConfirmWindowListener(ConfirmDialog dialog){this.dialog=dialog;}
	
	@Override
	public final void windowClosing(WindowEvent e)
	{
		Object source=e.getSource();
		if(source==dialog)
		{
			dialog.cancelled=true;
			dialog.close();
		}
	}//end
	
	private ConfirmDialog dialog;
}
