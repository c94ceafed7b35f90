package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyListener extends KeyAdapter
{
	// listener for escape key used in PasswordRangeDialog

	private PasswordRangeDialog owner;
	
	EscapeKeyListener(PasswordRangeDialog dialog)
	{
		// EscapeKeyListener constructor
		
		owner=dialog;
	}
	
	public final void keyPressed(KeyEvent e)
	{
		// hides the dialog when escape is pressed
		
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE) owner.setVisible(false);
	}
}
