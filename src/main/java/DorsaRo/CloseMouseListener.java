/*
 * Forwards each mouse click to the owning dialog's closeButton_mouseClicked method. Other mouse
 * events fall through to MouseAdapter's empty methods.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseMouseListener extends MouseAdapter
{
    private AdvancedConfigDialog owner;

    CloseMouseListener(AdvancedConfigDialog dialog)
    {
        super();

        this.owner = dialog;
    }

    public final void mouseClicked(MouseEvent event)
    {
        owner.closeButton_mouseClicked(event);
    }

}
