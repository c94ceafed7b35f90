/*
 * Calls an instance method on the AdcDacCalibrationDialog given at construction for each action
 * event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's setdacField2ActionPerformed handler.
 */
final class SetdacField2ActionListener
    implements ActionListener {
  private AdcDacCalibrationDialog owner;

  SetdacField2ActionListener(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // No checks are done here; the event is passed on unchanged.
    owner.setdacField2ActionPerformed(e);
  }
}
