/*
 * Moves keyboard focus to the dialog's file list on any key press, whatever the key.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FocusKeyHandler extends KeyAdapter
{
    private NetFileDialog dialog;

    FocusKeyHandler( NetFileDialog adaptedClass )
    {
        dialog = adaptedClass;
    }

    public final void keyPressed( KeyEvent e )
    {
        dialog.fileList.requestFocus();
    }
}
