/*
 * Handles the Close button of one LogDialog: a press hides it through setVisible(false), keeping
 * the dialog and its text.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogCloseListener
    implements ActionListener
{
    private LogDialog               dialog;

    LogCloseListener (LogDialog logDialog)
    {
        dialog = logDialog;
    }

    public final void actionPerformed (ActionEvent e)
    {
        dialog.setVisible (false);
    }
}
