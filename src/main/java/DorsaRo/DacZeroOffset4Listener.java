/*
 * Forwards every action event it receives to the owning dialog's dacZeroOffset4_actionPerformed
 * method. The dialog keeps all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DacZeroOffset4Listener implements ActionListener
{
    private AdvancedConfigDialog owner;

    DacZeroOffset4Listener(AdvancedConfigDialog dialog)
    {
        super();

        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.dacZeroOffset4_actionPerformed(event);
    }

} // End of DacZeroOffset4Listener
