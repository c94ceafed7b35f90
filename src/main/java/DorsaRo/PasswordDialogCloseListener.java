package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PasswordDialogCloseListener extends WindowAdapter
{
	// listener for closing the PasswordRangeDialog window

	private PasswordRangeDialog owner;
	
	PasswordDialogCloseListener(PasswordRangeDialog dialog)
	{
		// PasswordDialogCloseListener constructor
		
		owner=dialog;
	}
	
	public final void windowClosing(WindowEvent e)
	{
		// hides the dialog when its window is closed
		
		if(e.getSource()==owner) owner.setVisible(false);
	}
}
