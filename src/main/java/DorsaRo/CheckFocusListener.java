/*
 * Relays focus-gained and focus-lost events from the component it listens to into the owning
 * dialog's adcField7FocusGained and adcField7FocusLost handlers.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class CheckFocusListener extends FocusAdapter
{
    private AdcDacCalibrationDialog owner;

    CheckFocusListener( AdcDacCalibrationDialog owner )
    {
        this.owner = owner;
    }
    public final void focusGained( FocusEvent e )
    {
        owner.adcField7FocusGained( e );
    }

    public final void focusLost( FocusEvent e )
    {
        owner.adcField7FocusLost( e );
    }
}
