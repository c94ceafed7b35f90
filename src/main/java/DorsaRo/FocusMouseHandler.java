/*
 * Mouse listener for the dialog's header parts that returns keyboard focus to the current table
 * body after a click or release there.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FocusMouseHandler extends MouseAdapter {
  private DeviceConfig dialog;

  FocusMouseHandler(DeviceConfig owner){
    dialog=owner;
  }

  public final void mouseClicked(MouseEvent e){
    dialog.tables[dialog.currentTab].body.requestFocus();
  }

  public final void mouseReleased(MouseEvent e){
    dialog.tables[dialog.currentTab].body.requestFocus();
  }
}
