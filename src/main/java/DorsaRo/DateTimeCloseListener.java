/*
 * Maps the close request on a DateTimeDialog to close(), which only hides it without sending
 * anything.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DateTimeCloseListener extends WindowAdapter
{
	private DateTimeDialog dj;

	DateTimeCloseListener(DateTimeDialog dj)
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
