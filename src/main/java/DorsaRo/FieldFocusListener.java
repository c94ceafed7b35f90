/*
 * Relays focus-gained and focus-lost events from the component it listens to into the owning
 * dialog's adcField5FocusGained and adcField5FocusLost handlers.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FieldFocusListener extends FocusAdapter
{
    private AdcDacCalibrationDialog owner;

    FieldFocusListener( AdcDacCalibrationDialog owner )
    {
        this.owner = owner;
    }

    public final void focusGained( FocusEvent e )
    {
        owner.adcField5FocusGained(e);
    }

    public final void focusLost( FocusEvent e )
    {
        owner.adcField5FocusLost(e);
    }
}
