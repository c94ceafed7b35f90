/*
 * Forwards every action event it receives to the owning dialog's dacZeroOffset3_actionPerformed
 * method. The dialog keeps all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DacZeroOffset3Listener implements ActionListener
{
    private AdvancedConfigDialog owner;

    DacZeroOffset3Listener(AdvancedConfigDialog dialog)
    {
        super();

        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.dacZeroOffset3_actionPerformed(event);
    }

} // End of DacZeroOffset3Listener
