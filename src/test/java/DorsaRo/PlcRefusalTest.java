package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** The educational build: every PLC job started from the menu is refused with one notice. */
class PlcRefusalTest {
  private static final String NOTICE = "Education Version Restriction";

  @Test
  void everyPlcJobFromTheMenuShowsTheNoticeOnceAndSendsNothing() throws Exception {
    TL50 frame = Program.start();
    // Log on, on-line monitoring, transfer program, transfer .CO5, open program file in PLC, reconnect
    // and open PLC program, reboot.
    JMenuItem[] jobs = {frame.statusBarItem, frame.monitorItem, frame.tabWidthItem, frame.fontItem1,
        frame.fontItem2, frame.verifyItem, frame.fontItem5};
    for (JMenuItem job : jobs) {
      Program.later(job::doClick);
      if (job == frame.fontItem5)
        Program.onEdt(Program.await(ConfirmDialog.class, 5000).yesButton::doClick);
      Dialog notice = Program.awaitDialog(NOTICE, 5000);
      Thread.sleep(500);
      assertEquals(1, Program.get(() -> count(NOTICE)), job.getText());
      if (job == frame.fontItem5) // identifyDevice got no reply, so the firmware reads as too old
        Program.onEdt(Program.awaitDialog(Config.rebootUnsupportedTitle, 5000)::dispose);
      Program.onEdt(notice::dispose);
    }
    assertFalse(frame.connection.isLoggedOn());
    assertNull(frame.connection.writer);
  }

  private static int count(String title) {
    int n = 0;
    for (Window w : Window.getWindows())
      if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
        n++;
    return n;
  }
}
