/*
 * Forwards every action event from the control it is registered on, unchanged, to the owning
 * dialog's adcField1ActionPerformed handler.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListener2 implements ActionListener 
{
    private AdcDacCalibrationDialog owner;
    
    ButtonListener2( AdcDacCalibrationDialog owner )
    {
        this.owner = owner;
    }

    public final void actionPerformed( ActionEvent e )
    {
        owner.adcField1ActionPerformed( e );
    }
}
