/*
 * Forwards every action event it receives to the owning dialog's saveParamsButton_actionPerformed
 * method. The dialog keeps all of the handling logic.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveParamsListener implements ActionListener
{
    private AdvancedConfigDialog owner;

    SaveParamsListener(AdvancedConfigDialog dialog)
    {
        super();

        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.saveParamsButton_actionPerformed(event);
    }

} // End of SaveParamsListener
