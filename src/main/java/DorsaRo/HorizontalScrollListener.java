/*
 * Keeps the editor panel's horizontal pixel scroll in step with the frame's horizontal scrollbar,
 * which counts columns.
 */
package DorsaRo;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class HorizontalScrollListener implements AdjustmentListener {
  
   private CircuitEditor canvas;
   private TL50 frame;
            
   HorizontalScrollListener(TL50 parent) {
      frame = parent;
      // Read from the static field once, so editorPanel must exist before this listener is built.
      canvas = TL50.editorPanel;
   }
          
   public final void adjustmentValueChanged(AdjustmentEvent e) {
      // For example, scrollbar value 3 with colWidth 40 sets the pixel offset to 120.
      canvas.getHAdjustable().setValue(frame.horizontalScrollbar.getValue() * canvas.colWidth);
   }
}
