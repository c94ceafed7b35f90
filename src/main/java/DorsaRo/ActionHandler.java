package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The popup menu of a LabelTableDialog, switched on the items' action commands. Row inserts and
 * deletes keep the model at 1000 rows; every row event reaches tableChanged with column -1, which
 * renumbers the rows and rebuilds definedRows.
 */
final class ActionHandler implements ActionListener
{
  private LabelTableDialog dialog;
  /**
   * Label Name and Variable of the row last copied; null until Copy Row is used.
   */
  private Object copiedName;
  private Object copiedValue;
  private boolean copied = false;

  ActionHandler( LabelTableDialog dialog )
  {
    this.dialog = dialog;
  }

  public final void
  actionPerformed( ActionEvent e )
  {
    String command = e.getActionCommand();
    int row = dialog.table.getSelectedRow();

    if ( dialog.table.isEditing() )
    {
      dialog.table.getCellEditor().stopCellEditing();
    }

    if ( command.equals( "FindLabelName" ) )
    {
      dialog.showFindDialog();
    }
    else if ( command.equals( "InsertRow" ) )
    {
      if ( row < 0 )
      {
        return;
      }

      // The last row drops off the end.
      int last = dialog.tableModel.getRowCount() - 1;
      Object lastName = dialog.tableModel.getValueAt( last, 1 );

      if ( lastName != null && !lastName.equals( "" )
           && !dialog.confirm( "Insert Row", "Row #" + ( last + 1 ) + " \"" + lastName + "\" will be lost" ) )
      {
        return;
      }

      dialog.tableModel.insertRow( row, new Object[3] );
      dialog.tableModel.removeRow( last + 1 );
    }
    else if ( command.equals( "DeleteRow" ) )
    {
      if ( row < 0 )
      {
        return;
      }

      if ( !dialog.confirm( "Delete Row", "Row #" + ( row + 1 ) ) )
      {
        return;
      }

      // The blank row is added first: each row event rebuilds all 1000 rows, so the model may
      // never be shorter than that.
      dialog.tableModel.addRow( new Object[3] );
      dialog.tableModel.removeRow( row );
    }
    else if ( command.equals( "CopyRow" ) )
    {
      if ( row < 0 )
      {
        return;
      }

      copiedName = dialog.tableModel.getValueAt( row, 1 );
      copiedValue = dialog.tableModel.getValueAt( row, 2 );
      copied = true;
    }
    else if ( command.equals( "PasteRow" ) )
    {
      if ( row < 0 || !copied )
      {
        return;
      }

      // The name goes through the same checks as a typed one; the Variable follows only when the
      // name was taken.
      dialog.table.setValueAt( copiedName == null ? "" : copiedName, row, 1 );

      if ( copiedName == null || ( dialog.definedRows[row] != null
           && copiedName.equals( dialog.definedRows[row].second ) ) )
      {
        dialog.table.setValueAt( copiedValue, row, 2 );
      }
    }
    else if ( command.equals( "ImportTable" ) )
    {
      if ( dialog.confirm( "Import Table", "Rows read from the file replace the same rows here" ) )
      {
        TL50.fileController.importDefineTable();
      }
    }
    else if ( command.equals( "ExportTable" ) )
    {
      dialog.host.lineRangeDialog.exportDefineTable();
    }
    else if ( command.equals( "AscendingSort" ) )
    {
      dialog.sortTable( dialog.tableModel, 1, true );
    }
    else if ( command.equals( "DescendingSort" ) )
    {
      dialog.sortTable( dialog.tableModel, 1, false );
    }
  }
}
