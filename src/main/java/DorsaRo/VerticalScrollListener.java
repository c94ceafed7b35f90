package DorsaRo;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class VerticalScrollListener implements AdjustmentListener {
           
   private CircuitEditor canvas;

   VerticalScrollListener(TL50 parent) {
      canvas = TL50.editorPanel;
   }
   
   /** Captures events on the vertical scrollbar
     *
     */
   public final void adjustmentValueChanged(AdjustmentEvent e) {
      // While editing, the rung being edited is committed before scrolling
      if (canvas.editing) canvas.commitEdit(true);        
      // The scrollbar value is used directly as a rung index, and any open edit is committed
      // first.
      canvas.selectRow(e.getValue());
   }
}
