/*
 * Forwards each action event it receives, unchanged, to adcField2ActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayTwo
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelayTwo(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.adcField2ActionPerformed(e);
  }
}
