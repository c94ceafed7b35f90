/*
 * Pressing Escape in the InputDialog's field closes it as cancelled. inputText keeps whatever
 * value it held before.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class InputDialogKeyListener extends KeyAdapter {
  private InputDialog dialog;

  InputDialogKeyListener(InputDialog inputDialog) {
    super();
    dialog = inputDialog;
  }

  @Override
  public final void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      this.dialog.cancelled = true;
      this.dialog.setVisible(false);
    }
  }
}
