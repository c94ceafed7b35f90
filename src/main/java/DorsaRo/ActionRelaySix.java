/*
 * Forwards each action event it receives, unchanged, to calibrateOutputsActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelaySix implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelaySix(AdcDacCalibrationDialog owner) {
      this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
      owner.calibrateOutputsActionPerformed(e);
  }
}
