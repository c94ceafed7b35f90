package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*============================
 * 		MonitorWindowCloseListener
 * ===========================
 Shuts the window down when the user clicks on the
 close button on the title bar.
 */
final class MonitorWindowCloseListener extends WindowAdapter {

    private MainWindow window;

    MonitorWindowCloseListener(MainWindow argWindow) {
        window = argWindow;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        window.shutDown();
    }
} // <== (20) End MonitorWindowCloseListener class
