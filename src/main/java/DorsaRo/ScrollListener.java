/*
 * On each scroll of a table, hides the inline edit field, whose position was worked out for the
 * old offset. It then repaints and refocuses the current table body and shows the frame's dfPanel.
 */
package DorsaRo;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollListener implements AdjustmentListener {
  private TablePane table;

  ScrollListener(TablePane tab) {
    table=tab;
  }

  public final void adjustmentValueChanged(AdjustmentEvent e) {
    table.owner.valueField.setVisible(false);
    table.owner.tables[table.owner.currentTab].body.repaint();
    table.owner.tables[table.owner.currentTab].body.requestFocus();
    TL50 frame=table.owner.frame;
    frame.dfPanel.setVisible(true);
  }
}
