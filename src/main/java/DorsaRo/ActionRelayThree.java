/*
 * Forwards each action event it receives, unchanged, to adcField3ActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayThree
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelayThree(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.adcField3ActionPerformed(e);
  }
}
