package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PanelFocusListener extends FocusAdapter
{
	
	private CircuitPanel panel;
	
	PanelFocusListener(CircuitPanel p)
	{
		panel=p;
	}
	
	@Override
	public final void focusGained(FocusEvent e)
	{
		// This clears the editing flag even when there is no framePane to hand focus to.
		if (panel.circuitState.editing) //while editing, hand focus back to the frame pane
		{
			if (panel.circuitState.mainWindow.framePane != null)
				panel.circuitState.mainWindow.framePane.requestFocus();
			TL50.editorPanel.editing=false;
		}
	}
	
}
