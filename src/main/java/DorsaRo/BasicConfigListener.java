/*
 * Forwards every action event it receives to the owning dialog's basicConfigButton_actionPerformed
 * method. The dialog keeps all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BasicConfigListener implements ActionListener
{
    private AdvancedConfigDialog owner;

    BasicConfigListener(AdvancedConfigDialog dialog)
    {
        super();

        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.basicConfigButton_actionPerformed(event);
    }

} // End of BasicConfigListener
