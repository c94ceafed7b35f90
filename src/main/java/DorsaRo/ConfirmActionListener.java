/*
 * Routes ConfirmDialog button clicks by source identity: the yes button confirms, the no button
 * declines, and other sources are ignored.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmActionListener implements ActionListener
{
	ConfirmActionListener(ConfirmDialog dialog){this.dialog=dialog;}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Object source=e.getSource();
		if(source==dialog.yesButton)
			dialog.confirm();
		else if(source==dialog.noButton)
			dialog.decline();
	}//end
	
	private ConfirmDialog dialog;
}
