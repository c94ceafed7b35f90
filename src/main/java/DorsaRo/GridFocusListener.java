package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class GridFocusListener extends FocusAdapter
{
    private CircuitEditor owner;

    GridFocusListener(CircuitEditor editor)
    {
        super();

        owner = editor;
    }

    /**
     * One-shot: the flag is cleared so later focus gains stay with the grid instead of framePane.
     */
    public final void focusGained(FocusEvent event)
    {
        // Pass the focus on to the frame editor opened by a click.
        if(owner.pendingFocus)
        {
            owner.mainFrame.framePane.setState(0);
            owner.mainFrame.framePane.requestFocus();
            owner.pendingFocus = false;
        }
    }
} // End of GridFocusListener
