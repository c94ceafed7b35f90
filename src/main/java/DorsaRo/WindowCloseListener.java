/*
 * Hides the hex value dialog when its own window is being closed, so the same dialog can be shown
 * again later.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
  private HexValueDialog dialog;

  WindowCloseListener(HexValueDialog newDialog)
  {
    dialog = newDialog;
  }

  public final void windowClosing(WindowEvent we)
  {
    Object source;

    if ((source = we.getSource()) == dialog)
    {
      dialog.setVisible(false);
      return;
    }
  }
}
