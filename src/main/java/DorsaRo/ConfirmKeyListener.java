/*
 * Keyboard handling for ConfirmDialog's buttons: ESC cancels and hides, Y or N chooses yes or no
 * whichever button has focus, and ENTER presses the focused button.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ConfirmKeyListener extends KeyAdapter
{
	ConfirmKeyListener(ConfirmDialog dialog){this.dialog=dialog;}
	
	@Override
	public final void keyPressed(KeyEvent e)
	{
		Object source=e.getSource();
		
		// Checked first and returns, so ESC never reaches the shortcuts.
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
		{
			dialog.cancelled=true;
			dialog.setVisible(false);
			return;
		}	
				
		//checks for shortcut keys
		if(Character.toUpperCase(e.getKeyChar())=='N') dialog.pressNo();
		else if(Character.toUpperCase(e.getKeyChar())=='Y') dialog.pressYes();
		
		if(e.getKeyCode()==KeyEvent.VK_ENTER) //ENTER
		{
			if(source==dialog.yesButton)
			{
				dialog.pressYes();
				return;
			}
			else if(source==dialog.noButton)
			{
				dialog.pressNo();
				return;
			}
		}
	}//end
	
	private ConfirmDialog dialog;
}
