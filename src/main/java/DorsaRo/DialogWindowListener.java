/*
 * Hides CounterDialog when its window is closing and, once it has closed, calls the static
 * CounterDialog.handleClosed; events from other sources are ignored.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**for dialog*/

final class DialogWindowListener extends WindowAdapter
{
	DialogWindowListener(CounterDialog dialog){this.dialog=dialog;}
	
	@Override
	public final void windowClosing(WindowEvent e)
	{
		Object source=e.getSource();
		if(source==dialog)
			dialog.close();
	}//end
	
	@Override
	public final void windowClosed(WindowEvent e)
	{
		Object source=e.getSource();
		if(source==dialog)
			CounterDialog.handleClosed();
	}//end
	
	private CounterDialog dialog;
}
