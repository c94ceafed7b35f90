/*
 * One shared action listener for both help dialog buttons; it dispatches by event source, sending
 * the close button to handleCloseAction and the help button to openHelp.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpButtonListener
implements ActionListener
{
    private HelpDialog dialog;

    HelpButtonListener(final HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        final Object source;
        if((source = e.getSource()) == this.dialog.closeButton) {
            this.dialog.handleCloseAction(e);
        } else if(source == this.dialog.helpButton) {
            this.dialog.openHelp();
        }
    }
}
