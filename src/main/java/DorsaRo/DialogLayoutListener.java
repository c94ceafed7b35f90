/*
 * Forwards the resize, show and move events of one FontSizeDialog to its layoutButtons method, so
 * the null-layout text area and buttons follow the window's current size and insets.
 */
package DorsaRo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

	/**
	 * Lays out the dialog again when it is resized, shown or moved
	 */
final class DialogLayoutListener extends ComponentAdapter
{
    private FontSizeDialog          listenedDialog;

    DialogLayoutListener (FontSizeDialog dialog)
    {
        super ();
        this.listenedDialog = dialog;
    }

    public final void componentResized (ComponentEvent event)
    {
        this.listenedDialog.layoutButtons (); 
    }

    public final void componentShown (ComponentEvent event)
    {
        this.listenedDialog.layoutButtons ();
    }

    public final void componentMoved (ComponentEvent event)
    {
        this.listenedDialog.layoutButtons (); 
    }
}
