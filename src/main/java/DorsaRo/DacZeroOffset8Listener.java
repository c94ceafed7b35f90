/*
 * Forwards every action event it receives to the owning dialog's dacZeroOffset8_actionPerformed
 * method. The dialog keeps all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DacZeroOffset8Listener implements ActionListener
{
    private AdvancedConfigDialog owner;

    DacZeroOffset8Listener(AdvancedConfigDialog dialog)
    {
        super();

        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.dacZeroOffset8_actionPerformed(event);
    }

} // End of DacZeroOffset8Listener
