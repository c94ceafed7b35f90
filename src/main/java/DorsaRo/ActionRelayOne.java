/*
 * Forwards each action event it receives, unchanged, to calibrateInputsActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayOne
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelayOne(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.calibrateInputsActionPerformed(e);
  }
}
