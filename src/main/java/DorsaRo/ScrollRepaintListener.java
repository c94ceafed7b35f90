/*
 * Repaints the pane's canvas on every change of scrollbar value, so the newly visible rows are
 * drawn after each scroll.
 */
package DorsaRo;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/*
 * scrollbar repaint
 */

final class ScrollRepaintListener implements AdjustmentListener {

  private LabelScrollPane pane;

  ScrollRepaintListener (LabelScrollPane parent) {
    pane = parent;
  }

  @Override
  public final void adjustmentValueChanged (AdjustmentEvent e) {
    pane.canvas.repaint();
  }

}
