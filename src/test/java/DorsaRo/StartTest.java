/*
 * Starts the program, checks that its window, six menus, tool bar and editor are showing with no
 * exception on the console, then exits through the exit item and its confirm dialog and expects
 * status 0.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
  @Test
  void programStartsWithItsWindowsAndExitCloses() throws Exception {
    TL50 frame = Program.start();
    assertTrue(frame.isShowing());
    assertEquals(6, frame.getJMenuBar().getMenuCount());
    assertEquals(Config.fileMenuText, frame.getJMenuBar().getMenu(0).getText());
    assertTrue(TL50.toolBar.isShowing());
    assertTrue(TL50.editorPanel.isShowing());
    assertFalse(Program.console().contains("Exception"), Program.console());

    // Queued with later, so the modal ConfirmDialog2 that the click opens does not block the test.
    Program.later(frame.exitItem::doClick);
    ConfirmDialog2 confirm = Program.await(ConfirmDialog2.class, 5000);
    Program.onEdt(confirm.exitButton::doClick);
    Program.until(() -> Program.exitStatus != null, 5000);
    assertEquals(0, Program.exitStatus);
    assertFalse(frame.isShowing());
    assertFalse(Program.console().contains("Exception"), Program.console());
  }
}
