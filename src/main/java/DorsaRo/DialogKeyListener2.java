/*
 * Handles keys for the FontSizeDialog's text area and both font-size buttons, which share one
 * instance: Escape hides the dialog, and F11 and F12 step the comment font size down or up.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DialogKeyListener2 extends KeyAdapter
{
    private FontSizeDialog      listenedDialog;

    DialogKeyListener2 (FontSizeDialog dialog)
    {
        super ();
        this.listenedDialog = dialog;
    }

	// Escape closes the dialog, F11 and F12 change the font size
    public final void keyPressed (KeyEvent event)
    {

        // Escape sets aborted to false, as cancel and the OK button do, then hides the dialog; the
        // switch below still runs but matches nothing.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            this.listenedDialog.aborted = false;
            this.listenedDialog.setVisible (false);
        }

        switch(event.getKeyCode())
        {
            case KeyEvent.VK_F11:
            {
                this.listenedDialog.decreaseFontSize ();
                return;
            }
            case KeyEvent.VK_F12:
            {
                this.listenedDialog.increaseFontSize ();
                return;
            }
        }
    }
}
