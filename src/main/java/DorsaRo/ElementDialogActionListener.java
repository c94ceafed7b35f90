package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK saves the selected entry, then sets modified even when the number fails to parse.
 */
final class ElementDialogActionListener implements ActionListener {
  private ElementDialog dialog;

  ElementDialogActionListener(ElementDialog elementDialog) {
    dialog = elementDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    if (o == this.dialog.okButton) {
      this.dialog.saveEntry();
      this.dialog.owner.modified = true;
    }
  }
}
