/*
 * Handles the Clear button of one LogDialog: each press empties its text area through clear.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogClearListener
    implements ActionListener
{
    private LogDialog               dialog;

    LogClearListener (LogDialog logDialog)
    {
        dialog = logDialog;
    }

    public final void actionPerformed (ActionEvent e)
    {
        dialog.clear ();
    }
}
