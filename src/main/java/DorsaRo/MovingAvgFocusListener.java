package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MovingAvgFocusListener extends FocusAdapter
{
	// forwards focus lost events to AdvancedConfigDialog
	
	private AdvancedConfigDialog owner;

	MovingAvgFocusListener(AdvancedConfigDialog dialog)
	{
		// focus listener constructor
		
		owner=dialog;
	}
	
	public final void focusLost(FocusEvent e){owner.movingAvgField_focusLost(e);}
}
