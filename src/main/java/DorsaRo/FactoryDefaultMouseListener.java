/*
 * Forwards each mouse click to the owning dialog's factoryDefaultButton_mouseClicked method. Other
 * mouse events fall through to MouseAdapter's empty methods.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FactoryDefaultMouseListener extends MouseAdapter
{
    private AdvancedConfigDialog owner;

    FactoryDefaultMouseListener(AdvancedConfigDialog dialog)
    {
        super();

        this.owner = dialog;
    }

    public final void mouseClicked(MouseEvent event)
    {
        owner.factoryDefaultButton_mouseClicked(event);
    }

}
