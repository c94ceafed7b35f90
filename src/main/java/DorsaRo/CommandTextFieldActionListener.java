package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommandTextFieldActionListener implements ActionListener
{
	// action listener for CommandTextField

	private CommandTextField owner;
	
	CommandTextFieldActionListener(CommandTextField field)
	{
		// CommandTextFieldActionListener constructor
		
		owner=field;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		// stores the current text as the default text
		
		owner.defaultText=owner.getText();
	}
}
