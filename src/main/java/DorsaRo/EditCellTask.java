/*
 * Reopens a refused Label Name cell. It puts the row's stored name back into the cell first, and
 * setting pendingValue makes tableChanged skip validation for that write-back.
 */
package DorsaRo;

final
class EditCellTask implements Runnable {
   private int row;
   private int column;
   private LabelTableDialog dialog;

   EditCellTask(LabelTableDialog dialog, int row, int column) {
      this.dialog = dialog;
      this.row = row;
      this.column = column;
   }

   @Override
   public final void run() {
      this.dialog.pendingValue = this.dialog.definedRows[this.row].second;
      this.dialog.table.setValueAt(this.dialog.definedRows[this.row].second, this.row, this.column);
      this.dialog.table.editCellAt(this.row, this.column);
      this.dialog.table.getEditorComponent().requestFocus();
   }
}
