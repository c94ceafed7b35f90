/*
 * Turns the window-closing event of one FontSizeDialog into a call to its cancel method, which
 * hides the dialog and leaves aborted false.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter
{
    private FontSizeDialog      listenedDialog;

    DialogCloseListener (FontSizeDialog dialog)
    {
        super ();
        this.listenedDialog = dialog;
    }

    public final void windowClosing (WindowEvent event)
    {
        Object      source = event.getSource ();

        if (source == this.listenedDialog)
        {
            this.listenedDialog.cancel ();
        }
    }
}
