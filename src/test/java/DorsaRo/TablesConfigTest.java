/*
 * Before start, Program.prepare writes a UTF-16 config.tl6 into the install folder, and the test
 * checks that each setting reached the frame, the scale, the login field and the file controller.
 * It then opens the recorded recent file, resizes the window, exits and reads the file back.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** config.tl6: read at start (recent file, folder, sizes, scale), written again on exit. */
class TablesConfigTest {
  @Test
  void configIsReadAtStartAndWrittenOnExit() throws Exception {
    // LastDir ends with the separator, which is the form that both the directory check and the
    // rewritten file expect.
    Program.prepare = dir -> Files.write(dir.resolve("config.tl6"), ("TabSize=4\nLastFile1="
        + dir.resolve("usr/example.PC6") + "\nLastDir=" + dir.resolve("usr") + File.separator
        + "\nMemorize=1\nUsername=joe\nlastSizeX=700\nlastSizeY=500\nsystemScaleFactor=110\nhideHelpTip=true\n")
        .getBytes("UTF-16"));
    TL50 frame = Program.start();
    Path usr = Program.installDir.resolve("usr");
    assertEquals(4, frame.tabWidth);
    assertEquals(700, frame.getWidth());
    assertEquals(110, Messages.scale);
    assertEquals("joe", frame.connection.loginPanel.userField.getText());
    assertEquals(usr + File.separator, TL50.fileController.directory);
    assertTrue(frame.recentFileSpacer.getText().endsWith("example.PC6"), frame.recentFileSpacer.getText());

    // The recent file of the last session opens from the File menu.
    Program.later(frame.recentFileSpacer::doClick);
    Program.until(() -> frame.getTitle().contains("example.PC6"), 5000);
    // Motor and the preset 50 come from example.PC6 itself, so they show that the recent file was
    // read and not only named.
    assertEquals("Motor", TL50.dfPanel.outputsTable.labels[0]);
    assertEquals(50, TL50.dfPanel.timersTable.values[0]);
    // its three circuits, then the empty one the editor keeps at the end
    assertEquals("Lamp=Delay", TL50.editorPanel.lines[TL50.editorPanel.rowCount - 2]);

    // 720x520 differs from the 700x500 read at start, so the saved size can only come from the
    // window as it is on exit.
    Program.onEdt(() -> frame.setSize(720, 520));
    Program.later(frame.exitItem::doClick);
    ConfirmDialog2 confirm = Program.await(ConfirmDialog2.class, 5000);
    Program.onEdt(confirm.exitButton::doClick);
    Program.until(() -> Program.exitStatus != null, 5000);
    String config = new String(Files.readAllBytes(Program.installDir.resolve("config.tl6")), "UTF-16");
    // Each setting must stand as a whole line that ends in the platform line separator.
    for (String line : new String[] {"LastFile1=" + usr.resolve("example.PC6"), "LastDir=" + usr + File.separator,
        "TabSize=4", "Memorize=1", "Username=joe", "lastSizeX=720", "lastSizeY=520", "systemScaleFactor=110"})
      assertTrue(config.contains(line + System.lineSeparator()), line + " in " + config);
  }
}
