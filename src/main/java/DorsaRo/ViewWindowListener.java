/*
 * Hides the view through hideWindow, which also stops PLC polling, when its close box is used.
 * Each time the window is activated, it asks the grid to redraw.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ViewWindowListener extends WindowAdapter
{
    private ViewFrame view;

    ViewWindowListener( ViewFrame view )
    {
        this.view = view;
    }

    public final void windowClosing( WindowEvent e )
    {
        Object source;

        if ( (source = e.getSource()) == view )
            view.hideWindow();
    }
    public final void windowActivated( WindowEvent e )
    {
        view.grid.lockUpdate();
    }
}
