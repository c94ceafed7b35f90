/*
 * Reopens a Label Name cell refused for a symbol clash or a reserved name. It restores the row's
 * stored name, with pendingValue set so tableChanged skips validating that write-back.
 */
package DorsaRo;

final
class RetryEditCellTask implements Runnable {
   private int row;
   private int column;
   private LabelTableDialog dialog;

   RetryEditCellTask(LabelTableDialog dialog, int row, int column) {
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
