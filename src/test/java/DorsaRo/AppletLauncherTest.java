/*
 * Starts the applet host with the install and en arguments on its own thread, hides the
 * edition-restriction notice it brings up, then checks that the host finishes and that a TL50
 * frame was built yet is not showing.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;

import org.junit.jupiter.api.Test;

import example.AppletHost;

class AppletLauncherTest {
  @Test
  void appletShowsTheEditionNoticeAndDoesNotOpen() throws Exception {
    Thread host = new Thread(() -> {
      try {
        AppletHost.main(new String[] {"install", "en"});
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    host.start();
    Dialog notice = Program.awaitDialog("Education Version Restriction", 30000);
    Program.onEdt(() -> notice.setVisible(false));
    // Waits at most ten seconds; the next assertion fails if main is still running by then.
    host.join(10000);
    assertFalse(host.isAlive());
    boolean built = false;
    for (Frame f : Frame.getFrames())
      if (f instanceof TL50) {
        built = true;
        assertFalse(f.isShowing());
      }
    assertTrue(built);
  }
}
