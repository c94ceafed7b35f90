/*
 * Moves editing to the Variable column (2) of the given row and focuses its editor once a Label
 * Name is accepted.
 */
package DorsaRo;

final
class FocusCellTask implements Runnable {
   private int row;
   private LabelTableDialog dialog;

   FocusCellTask(LabelTableDialog dialog, int row) {
      this.dialog = dialog;
      this.row = row;
   }

   @Override
   public final void run() {
      this.dialog.table.editCellAt(this.row, 2);
      this.dialog.table.getEditorComponent().requestFocus();
   }
}
