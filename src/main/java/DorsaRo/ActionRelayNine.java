/*
 * Forwards each action event it receives, unchanged, to helpActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayNine
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelayNine(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.helpActionPerformed(e);
  }
}
