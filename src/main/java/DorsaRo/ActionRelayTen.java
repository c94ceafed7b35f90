/*
 * Forwards each action event it receives, unchanged, to closeActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayTen implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelayTen(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

 @Override
 public final void actionPerformed(ActionEvent e) {
    owner.closeActionPerformed(e);
  }
}
