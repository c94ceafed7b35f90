/*
 * Keeps a NetFileDialog's name field and stored selection index in step with its file list
 * whenever an item's state changes.
 */
package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ListItemHandler implements ItemListener
{
    private NetFileDialog dialog;

    ListItemHandler( NetFileDialog adaptedClass )
    {
        dialog = adaptedClass;
    }

    public final void itemStateChanged( ItemEvent e )
    {
        if( e.getSource() == dialog.fileList )
        {
            dialog.nameField.setText( dialog.fileList.getSelectedItem() );
            // AWT List reports -1 here when no single item is selected.
            dialog.selectedIndex = dialog.fileList.getSelectedIndex();
        }
    }
}
