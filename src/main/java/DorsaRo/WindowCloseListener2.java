/*
 * Disposes the help dialog when its own window is closing, through handleWindowClose.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener2
extends WindowAdapter
{
    private HelpDialog dialog;

    WindowCloseListener2(final HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(final WindowEvent e)
    {
        final Object source;
        // Acts only when the event comes from the dialog it was built for.
        if((source = e.getSource()) == this.dialog) {
            this.dialog.handleWindowClose(e);
        }
    }
}
