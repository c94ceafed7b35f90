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
        // Every action of adcField6 is passed to the dialog, unfiltered.
        owner.adcField6ActionPerformed(e);
    }
}
