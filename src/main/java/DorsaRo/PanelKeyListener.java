/*
 * Key listener for the hex dialog's panel. Presses on that panel call the empty
 * HexValueDialog.doNothing, so they change nothing.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PanelKeyListener extends KeyAdapter
{
  private HexValueDialog dialog;

  PanelKeyListener(HexValueDialog newDialog)
  {
    dialog = newDialog;
  }

  public final void keyPressed(KeyEvent ke)
  {
    Object source;

    if ((source = ke.getSource()) == dialog.panel)
    {
      HexValueDialog.doNothing();
      return;
    }
  }
}
