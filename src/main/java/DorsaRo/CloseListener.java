/*
 * Forwards every action event it receives to the owning dialog's closeButton_actionPerformed
 * method, so this class only adapts the ActionListener interface.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener
{
    private AdvancedConfigDialog owner;

    CloseListener(AdvancedConfigDialog dialog)
    {
        super();

        this.owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.closeButton_actionPerformed(event);
    }

} // End of CloseListener
