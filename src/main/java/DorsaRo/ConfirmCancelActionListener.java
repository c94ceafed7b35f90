package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmCancelActionListener implements ActionListener
{
	// listener for confirm and cancel button in PasswordRangeDialog class

	private PasswordRangeDialog owner;
	
	ConfirmCancelActionListener(PasswordRangeDialog dialog)
	{
		// ConfirmCancelActionListener constructor
		
		owner=dialog;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		// designates which action should be done by pushing confirm or cancel button 

		Object source;
		if((source=e.getSource())==owner.confirmButton) owner.confirm();
		else if(source==owner.cancelButton) owner.dismiss();
	}
}
