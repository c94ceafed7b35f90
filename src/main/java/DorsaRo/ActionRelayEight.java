/*
 * Forwards each action event it receives, unchanged, to adcField8ActionPerformed on the
 * AdcDacCalibrationDialog given to its constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayEight
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  ActionRelayEight(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.adcField8ActionPerformed(e);
  }
}
