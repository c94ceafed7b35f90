package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**for dialog*/

final class DialogButtonListener implements ActionListener
{
	DialogButtonListener(CounterDialog dialog){this.dialog=dialog;}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Object source=e.getSource();
		// The user's choice is left in showsCounts: primary sets it true, secondary false.
		if(source==dialog.primaryButton)
		{
			//return user choice: YES
			dialog.confirm();
		}
		else if(source==dialog.secondaryButton)
		{
			//return user choice: NO
			dialog.cancel();
		}
	}//end
	
	private CounterDialog dialog;
}
