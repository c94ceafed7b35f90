/*
 * Dispatches DateTimeDialog events: Cancel hides it, OK validates and sends, and Enter in the
 * weekday field refreshes the weekday name.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateTimeActionListener implements ActionListener
{
	private DateTimeDialog dj;

	DateTimeActionListener(DateTimeDialog dj)
	{
		this.dj = dj;
	}

	public final void actionPerformed(ActionEvent e)
	{
		Object target = e.getSource();

		if (target == dj.cancelButton)
			dj.cancel();
		else if (target == dj.okButton)
			dj.confirm();
		else if (target == dj.weekField)
			dj.updateWeekName();
	}
}
