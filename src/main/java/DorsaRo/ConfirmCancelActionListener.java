package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmCancelActionListener implements ActionListener
{
	// listener for confirm and cancel button in PasswordRangeDialog class

	private PasswordRangeDialog owner;
	
	ConfirmCancelActionListener(PasswordRangeDialog o)
	{
		// ConfirmCancelActionListener constructor
		
		owner=o;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		// designates which action should be done by pushing confirm or cancel button 

		Object s;
		if((s=e.getSource())==owner.confirmButton) owner.confirm();
		else if(s==owner.cancelButton) owner.dismiss();
	}
}
