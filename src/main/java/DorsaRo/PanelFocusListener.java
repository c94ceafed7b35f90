package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PanelFocusListener extends FocusAdapter
{
	
	private CircuitPanel panel;
	
	PanelFocusListener(CircuitPanel circuitPanel)
	{
		panel=circuitPanel;
	}
	
	@Override
	public final void focusGained(FocusEvent e)
	{
		// A pending hand-over is served once, and cleared even when there is no framePane.
		if (panel.circuitState.pendingFocus) //focus was promised to the frame pane: hand it back
		{
			if (panel.circuitState.mainFrame.framePane != null)
				panel.circuitState.mainFrame.framePane.requestFocus();
			TL50.editorPanel.pendingFocus=false;
		}
	}
	
}
