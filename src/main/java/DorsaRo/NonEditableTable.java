/*
 * Makes a table whose column 0 is always read-only while every other column stays editable.
 * Editability is decided by column index alone, whatever the row.
 */
package DorsaRo;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

final class NonEditableTable extends JTable
{
    public NonEditableTable(DefaultTableModel model)
    {
        super(model);
    }

    public final boolean isCellEditable(int row, int column)
    {
        if (column == 0)
        {
            return false;
        }

        return true;
    }
}
