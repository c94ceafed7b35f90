/*
 * Passes each action event from its source straight to the owning dialog's
 * adcField7ActionPerformed handler, with no filtering.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckListener implements ActionListener 
{
    private AdcDacCalibrationDialog owner;
    
    CheckListener( AdcDacCalibrationDialog owner )
    {
        this.owner = owner;
    }

    public final void actionPerformed( ActionEvent e )
    {
        owner.adcField7ActionPerformed( e );
    }
}
