/*
 * Lets the mouse drive entries of one table's grid. A left press sets the row to 1 and the release
 * sets it back to 0, while a right press sets it to 2 and leaves it there. When the monitor
 * window's enable box is unchecked, a click only shows a message; in mode 2, an access level above
 * 2 unticks that box instead. After each change the row box is redrawn at once and the editor or
 * monitor view is refreshed.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*
 * mouse listener for ladder program data tables
 */

final class RowMouseListener extends MouseAdapter {

  private LabelScrollPane pane;

  RowMouseListener (LabelScrollPane parent) {
    pane = parent;
  }

  /***************************** 
   * override MouseAdapter method *
   *****************************/
  @Override
  public final void mousePressed (MouseEvent e) {
    // mode toggle off: show message instead
    if (!pane.window.monitorWindow.enableCheck.getState()) {
      pane.openDialog();
      return;
    }

    // switch the mode toggle off when the access level does not permit
    if (TL50.settings.mode == 2) {
      if (pane.window.accessLevel > 2) {
        pane.window.monitorWindow.enableCheck.setState (false);
        pane.window.monitorWindow.showMessage();
        return;
      }
    }

    // right-click row
    if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
      // Example: y 45 with row height 14 selects row 3; a click below the last row is ignored.
      int row = e.getY() / pane.rowHeight;
      // no row found
      if (row >= pane.rowCount) {
        return;
      }
      pane.grid.setValue (pane.page, row, 2);
      pane.canvas.repaintRow (row);
    }
    // left-click row
    else {
      pane.selectedRow = e.getY() / pane.rowHeight;
      // no row found
      if (pane.selectedRow >= pane.rowCount) {
        return;
      }
      pane.grid.setValue (pane.page, pane.selectedRow, 1);
      pane.canvas.repaintRow (pane.selectedRow);
    }
    // update view
    if (pane.grid.changed) {
      pane.window.editorPanel.canvas.repaint();
    } else {
      if (TL50.settings.mode == 1) {
        pane.window.monitorWindow.markDirty();
      }
      pane.window.monitorWindow.viewButton.requestFocus();
    }
  }

  @Override
  public final void mouseReleased (MouseEvent e) {
    if (e.getModifiers() != MouseEvent.BUTTON3_MASK) {
      if (pane.window.monitorWindow.enableCheck.getState()) {
        if (pane.selectedRow >= pane.rowCount) {
          return;
        }
        pane.grid.setValue (pane.page, pane.selectedRow, 0);
        pane.canvas.repaintRow (pane.selectedRow);
        pane.window.editorPanel.canvas.repaint();
        if (pane.window.monitorPanel.isVisible()) {
          pane.window.monitorPanel.grid.refreshValues();
        }
      }
      if (TL50.settings.mode == 1) {
        pane.window.monitorWindow.markDirty();
      }
    }
  }
}
