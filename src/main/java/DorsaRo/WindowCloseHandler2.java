/*
 * Treats closing the editor window like ESCAPE in the table: it clears edited and then calls
 * hideAndReturn. Close events from other windows are ignored.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler2 extends WindowAdapter {

    private DeviceConfig editor;

    WindowCloseHandler2(DeviceConfig tableDialog) {
        super();
        editor = tableDialog;
    }

    public final void windowClosing(WindowEvent event) {
        Object o = event.getSource();
        if (o == editor) {
            editor.edited = false;
            editor.hideAndReturn();
        }  // if
    }  // windowClosing()


}  // WindowCloseHandler2
