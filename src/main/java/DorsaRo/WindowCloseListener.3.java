package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*============================
 * 		WindowCloseListener
 * ===========================
 Shuts the window down when the user clicks on the
 close button on the title bar.
 */
final class WindowCloseListener extends WindowAdapter {

    private MainWindow window;

    WindowCloseListener(MainWindow argWindow) {
        window = argWindow;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        window.shutDown();
    }
} // <== (20) End WindowCloseListener class
