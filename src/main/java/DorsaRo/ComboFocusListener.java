/*
 * Relays focus-gained and focus-lost events from the component it listens to into the owning
 * dialog's adcField6FocusGained and adcField6FocusLost handlers.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ComboFocusListener extends FocusAdapter
{
    private AdcDacCalibrationDialog owner;

    ComboFocusListener( AdcDacCalibrationDialog owner )
    {
        this.owner = owner;
    }

    public final void focusGained( FocusEvent e )
    {
        owner.adcField6FocusGained(e);
    }

    public final void focusLost( FocusEvent e )
    {
        owner.adcField6FocusLost(e);
    }
}
