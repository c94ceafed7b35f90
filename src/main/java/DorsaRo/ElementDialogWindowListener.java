/*
 * Hides the ElementDialog through close when a window close is requested; the dialog is not
 * disposed, so its entries survive.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ElementDialogWindowListener extends WindowAdapter {
  private ElementDialog dialog;

  ElementDialogWindowListener(ElementDialog elementDialog) {
    super();
    dialog = elementDialog;
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    Object o = e.getSource();
    if (o == this.dialog) {
      this.dialog.close();
    }
  }
}
