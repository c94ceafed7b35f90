/*
 * Forwards each action event it receives, unchanged, to setdacReadActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelaySeven
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelaySeven(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.setdacReadActionPerformed(e);
  }
}
