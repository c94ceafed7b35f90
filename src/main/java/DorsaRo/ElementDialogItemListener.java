/*
 * Reloads the ElementDialog's fields from the stored entry on each selection change in its circuit
 * Choice, discarding edits not yet saved with OK.
 */
package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ElementDialogItemListener implements ItemListener {
  private ElementDialog dialog;

  ElementDialogItemListener(ElementDialog elementDialog) {
    dialog = elementDialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    Object o = e.getSource();
    if (o == this.dialog.circuitChoice) {
      this.dialog.showEntry();
    }
  }
}
