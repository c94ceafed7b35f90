/*
 * Forwards each action event it receives, unchanged, to adcField4ActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayFour
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelayFour(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.adcField4ActionPerformed(e);
  }
}
