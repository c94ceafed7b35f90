package DorsaRo;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys on the table of a LabelTableDialog (while no cell editor has the focus): Delete clears the
 * selected Label Name or Variable cell, Ctrl+F opens the find dialog, and the context-menu key (or
 * Shift+F10) opens the popup menu at the selected cell.
 */
final class TableKeyListener extends KeyAdapter
{
  private LabelTableDialog dialog;

  TableKeyListener( LabelTableDialog dialog )
  {
    super();
    this.dialog = dialog;
  }

  public final void
  keyPressed( KeyEvent e )
  {
    int row = dialog.table.getSelectedRow();
    int col = dialog.table.getSelectedColumn();

    if ( e.getKeyCode() == KeyEvent.VK_F && e.isControlDown() )
    {
      e.consume();
      dialog.showFindDialog();

      return;
    }

    if ( row < 0 || dialog.table.isEditing() )
    {
      return;
    }

    if ( e.getKeyCode() == KeyEvent.VK_DELETE )
    {
      e.consume();

      // An empty name goes through tableChanged, which clears the row and its entry; a null name
      // would be ignored there.
      if ( col == 1 )
      {
        dialog.table.setValueAt( "", row, 1 );
      }
      else if ( col == 2 )
      {
        dialog.table.setValueAt( null, row, 2 );
      }

      return;
    }

    if ( e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU
         || ( e.getKeyCode() == KeyEvent.VK_F10 && e.isShiftDown() ) )
    {
      e.consume();

      Rectangle cell = dialog.table.getCellRect( row, 1, false );

      dialog.popupMenu.show( dialog.table, cell.x, cell.y + cell.height );
    }
  }
}
