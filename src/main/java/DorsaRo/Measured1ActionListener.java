/*
 * Delegates action events to an instance method of AdcDacCalibrationDialog, which it holds as its
 * only field.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's measuredDacField1ActionPerformed handler.
 */
final class Measured1ActionListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  Measured1ActionListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The call is made on the owner object itself, unlike the EthernetConfigDialog relays, which
    // call static methods.
    owner.measuredDacField1ActionPerformed(e);
  }
}
