/*
 * Turns the window-close request on a ChoiceDialog into close(), which clears both choice flags
 * and hides it.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ChoiceCloseListener extends WindowAdapter
{
	private ChoiceDialog dj;

	ChoiceCloseListener(ChoiceDialog dj)
	{
		this.dj = dj;
	}

	public final void windowClosing(WindowEvent e)
	{
		Object target = e.getSource();

		if (target == dj)
		{
			dj.close();
		}
	}
}
