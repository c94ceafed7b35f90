/*
 * Start-up checks that run in no fixed order: one writes a UTF-16 config.tl6 through
 * Program.prepare before Program.start(), and the other launches the data capture form through its
 * own main and looks for its controls.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

/** Start-up with saved settings, and the data capture form from its own main. */
class HubStartTest {
  @Test
  void savedScaleAndTabWidthReachEveryWindowAtStart() throws Exception {
    // prepare must be set before start() so the file exists when the settings are read; at scale
    // 130, sizes follow base * 130 / 100, so 13 becomes 16 and 45 becomes 58.
    Program.prepare = dir -> Files.write(dir.resolve("config.tl6"),
        "systemScaleFactor=130\r\nTabSize=6\r\n".getBytes("UTF-16"));
    TL50 frame = Program.start();
    assertEquals(130, Config.scale);
    assertEquals(13 * 130 / 100, frame.exitItem.getFont().getSize());
    assertEquals(45 * 130 / 100, TL50.monitorPanel.cellWidth);
    assertEquals(6, frame.tabWidth);
    assertEquals(6, frame.plcPanel.codeEditor.getTabSize());
  }

  @Test
  void dataCaptureOpensItsForm() throws Exception {
    DataCapture.main(new String[0]);
    DataCapture form = Program.await(DataCapture.class, 5000);
    assertTrue(form.isModal());
    Program.await(JLabel.class, 5000, l -> "Data capture condition:".equals(l.getText()));
    Program.await(JRadioButton.class, 5000, b -> "Continuous".equals(b.getText()));
    Program.await(JButton.class, 5000, b -> "Start".equals(b.getText()));
    Program.await(JButton.class, 5000, b -> "Stop".equals(b.getText()));
    Program.onEdt(form::dispose);
  }
}
