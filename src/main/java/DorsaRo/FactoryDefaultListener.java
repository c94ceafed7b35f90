/*
 * Forwards every action event it receives to the owning dialog's
 * factoryDefaultButton_actionPerformed method. The dialog keeps all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FactoryDefaultListener implements ActionListener
{
    private AdvancedConfigDialog owner;

    FactoryDefaultListener(AdvancedConfigDialog dialog)
    {
        super();

        this.owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.factoryDefaultButton_actionPerformed(event);
    }

} // End of FactoryDefaultListener
