/*
 * Closing the print dialog's window only hides it; the dialog is not disposed.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener3 extends WindowAdapter {
   private PrintDialog dialog;

   WindowCloseListener3(PrintDialog dialog, LadderEditor editor) {
      super();
      this.dialog = dialog;
   }

   @Override
   public final void windowClosing(WindowEvent event) {
      this.dialog.setVisible(false);
   }
}
