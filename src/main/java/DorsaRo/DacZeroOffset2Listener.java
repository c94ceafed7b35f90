/*
 * Forwards every action event it receives to the owning dialog's dacZeroOffset2_actionPerformed
 * method. The dialog keeps all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DacZeroOffset2Listener implements ActionListener
{
    private AdvancedConfigDialog owner;

    DacZeroOffset2Listener(AdvancedConfigDialog dialog)
    {
        super();

        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.dacZeroOffset2_actionPerformed(event);
    }

} // End of DacZeroOffset2Listener
