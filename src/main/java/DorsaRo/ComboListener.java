/*
 * Passes each action event from its source straight to the owning dialog's
 * adcField6ActionPerformed handler, with no filtering.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboListener implements ActionListener 
{
    private AdcDacCalibrationDialog owner;

    ComboListener( AdcDacCalibrationDialog owner )
    {
        this.owner = owner;
    }
    
    public final void actionPerformed( ActionEvent e )
    {
        owner.adcField6ActionPerformed(e);
    }
}
