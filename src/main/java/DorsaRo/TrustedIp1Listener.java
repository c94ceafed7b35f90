/*
 * Forwards every action event it receives to the owning dialog's trustedIp1Field_actionPerformed
 * method, so this class only adapts the ActionListener interface.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrustedIp1Listener implements ActionListener
{
    private AdvancedConfigDialog owner;

    TrustedIp1Listener(AdvancedConfigDialog dialog)
    {
        super();

        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.trustedIp1Field_actionPerformed(event);
    }

} // End of TrustedIp1Listener
