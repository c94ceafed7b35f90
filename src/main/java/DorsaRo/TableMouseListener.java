package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handling for the table of a LabelTableDialog: a right-click (or the platform's popup
 * trigger) selects the Label Name cell of the row under the pointer and opens the dialog's popup
 * menu there.
 */
final class TableMouseListener extends MouseAdapter
{
  private LabelTableDialog dialog;

  TableMouseListener( LabelTableDialog dialog )
  {
    super();
    this.dialog = dialog;
  }

  public final void
  mousePressed( MouseEvent e )
  {
    showPopup( e );
  }

  public final void
  mouseReleased( MouseEvent e )
  {
    showPopup( e );
  }

  private void
  showPopup( MouseEvent e )
  {
    // Some platforms report the trigger on press, others on release; BUTTON3 covers the rest.
    if ( !e.isPopupTrigger() && !( e.getButton() == MouseEvent.BUTTON3 && e.getID() == MouseEvent.MOUSE_PRESSED ) )
    {
      return;
    }

    if ( dialog.popupMenu.isVisible() )
    {
      return;
    }

    int row = dialog.table.rowAtPoint( e.getPoint() );

    if ( row < 0 )
    {
      return;
    }

    if ( dialog.table.isEditing() )
    {
      dialog.table.getCellEditor().stopCellEditing();
    }

    dialog.table.setColumnSelectionInterval( 1, 1 );
    dialog.table.setRowSelectionInterval( row, row );
    dialog.popupMenu.show( dialog.table, e.getX(), e.getY() );
  }
}
