/*
 * Adds keyboard commands to a NetFileDialog's file list: Enter submits, Escape cancels, Delete
 * removes the selection, and any other key jumps to an entry by its first letter.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ListKeyHandler extends KeyAdapter
{
    private NetFileDialog dialog;

    ListKeyHandler( NetFileDialog adaptedClass )
    {
        dialog = adaptedClass;
    }

    public final void keyPressed( KeyEvent e )
    {
        char letter;
        char itemLetter;

        switch( e.getKeyCode() )
        {
        case KeyEvent.VK_ENTER:
            dialog.submitInput();
            return;

        case KeyEvent.VK_ESCAPE:
            dialog.cancel();
            return;

        case KeyEvent.VK_DELETE:
            dialog.deleteSelected();
            return;

        default:
            // The match ignores case, so typing 'd' selects the first item starting with 'd' or
            // 'D'. Empty items are skipped so charAt(0) cannot fail, and with no match the
            // selection stays as it was.
            letter = Character.toUpperCase( e.getKeyChar() );
            for( int i = 0; i < dialog.fileList.getItemCount(); i++ )
            {
                String item = dialog.fileList.getItem( i );
                if( item.length() == 0 )
                    continue;
                itemLetter = Character.toUpperCase( item.charAt( 0 ) );
                if( itemLetter == letter )
                {
                    dialog.fileList.select( i );
                    return;
                }
            }
            return;
        }
    }
}
