package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class CommandFocusListener extends FocusAdapter
{
	// focus listener for CommandTextField

	private CommandTextField owner;

	CommandFocusListener(CommandTextField field)
	{
		// CommandFocusListener constructor

		owner=field;
	}

	public final void focusLost(FocusEvent e)
	{
		// an edit not confirmed with Enter is dropped: the stored default text comes back

		owner.setText(owner.defaultText);
	}
}
