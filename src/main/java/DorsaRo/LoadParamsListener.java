/*
 * Forwards every action event it receives to the owning dialog's loadParamsButton_actionPerformed
 * method. The dialog keeps all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadParamsListener implements ActionListener
{
    private AdvancedConfigDialog owner;

    LoadParamsListener(AdvancedConfigDialog dialog)
    {
        super();

        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.loadParamsButton_actionPerformed(event);
    }

} // End of LoadParamsListener
