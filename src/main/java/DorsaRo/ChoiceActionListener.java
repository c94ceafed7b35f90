/*
 * Routes clicks from a ChoiceDialog's three buttons to its yes, no or cancel handler by matching
 * the event source.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChoiceActionListener implements ActionListener
{
	private ChoiceDialog dj;

	ChoiceActionListener(ChoiceDialog dj)
	{
		this.dj = dj;
	}

	public final void actionPerformed(ActionEvent e)
	{
		Object target = e.getSource();

		// Comparison is by identity against the package-visible buttons; any other source is
		// ignored.
		if (target == dj.yesButton)
			dj.onYes();
		else if (target == dj.noButton)
			dj.onNo();
		else if (target == dj.cancelButton)
			dj.cancel();
	}
}
