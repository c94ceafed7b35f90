/*
 * Forwards every action event it receives to the owning dialog's dacZeroOffset7_actionPerformed
 * method. The dialog keeps all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DacZeroOffset7Listener implements ActionListener
{
    private AdvancedConfigDialog owner;

    DacZeroOffset7Listener(AdvancedConfigDialog dialog)
    {
        super();

        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.dacZeroOffset7_actionPerformed(event);
    }

} // End of DacZeroOffset7Listener
