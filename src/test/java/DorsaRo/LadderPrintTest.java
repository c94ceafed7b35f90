/*
 * Tests of the print preview and the text export reuse the program started by LadderTest.start(),
 * clearing all 256 function texts once at the start. Each test chooses a listing in the print
 * dialog with printDialog, and then either previews it, reading the page counter after each button
 * and checking that the sheet carries ink, or exports it through a file dialog to a UTF-16 .txt
 * file read back as lines. The static print field carries the dialog from one helper to the next,
 * and closeDialogs hides it and turns the password off after each test, since some tests enable
 * protection.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FileDialog;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Printing (through the preview, there being no printer here) and text export of the program. */
class LadderPrintTest {
  static TL50 frame;
  static LadderEditor print;

  @BeforeAll
  static void start() throws Exception {
    LadderTest.start();
    frame = LadderTest.frame;
    Program.onEdt(() -> {
      for (int i = 0; i < 256; i++)
        frame.plcPanel.functionTexts[i] = "";
    });
  }

  @AfterEach
  void closeDialogs() throws Exception {
    Program.onEdt(() -> {
      frame.passwordHolder.setActive(false);
      if (print != null)
        print.dialog.setVisible(false);
    });
  }

  /** File > Print... with the listing of the given choice (0 ladder, 1 I/O, 2 custom functions). */
  static void printDialog(int choice) throws Exception {
    // The ItemEvent is dispatched by hand because select() on an AWT Choice does not notify its
    // item listeners.
    Program.later(frame.pageSetupItem::doClick);
    Program.await(PrintDialog.class, 5000);
    print = frame.lineRangeDialog;
    Program.onEdt(() -> {
      String item = print.functionChoice.getItem(choice);
      print.functionChoice.select(choice);
      print.functionChoice.dispatchEvent(new ItemEvent(print.functionChoice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
    });
  }

  /** Preview: returns the page counter after each press of the buttons named, then closes. */
  static List<String> preview(String... buttons) throws Exception {
    Program.later(print.okButton::doClick);
    BookPreviewDialog preview = Program.await(BookPreviewDialog.class, 5000);
    Label counter = Program.await(Label.class, 5000, l -> l.getText().startsWith("Page"));
    List<String> pages = new ArrayList<>(List.of(counter.getText()));
    for (String b : buttons) {
      LadderTest.press(b);
      pages.add(counter.getText());
    }
    // the page shown is drawn (something dark on its white sheet)
    PrintPreviewPanel sheet = Program.await(PrintPreviewPanel.class, 5000);
    BufferedImage img = new BufferedImage(sheet.getWidth(), sheet.getHeight(), BufferedImage.TYPE_INT_RGB);
    Program.onEdt(() -> sheet.paint(img.getGraphics()));
    boolean ink = false;
    for (int x = img.getWidth() / 4; x < img.getWidth() * 3 / 4; x++)
      for (int y = img.getHeight() / 20; y < img.getHeight() / 2; y++)
        ink |= (img.getRGB(x, y) & 0xff) < 80;
    assertTrue(ink);
    LadderTest.press(Messages.closeLabel);
    assertTrue(!preview.isShowing());
    return pages;
  }

  static List<String> export(String name) throws Exception {
    Path dir = Files.createTempDirectory("ladderexport");
    Program.later(print.applyButton::doClick);
    FileDialog save = Program.await(FileDialog.class, 5000);
    Program.onEdt(() -> {
      // Setting the directory and file and then hiding the dialog acts as the user's save choice;
      // the export adds .txt to the name.
      save.setDirectory(dir.toString() + File.separator);
      save.setFile(name);
      save.setVisible(false);
    });
    Path file = dir.resolve(name + ".txt");
    // Waits for a non-empty file, then 300 ms more so the writing can finish before the lines are
    // read.
    Program.until(() -> Files.exists(file) && Files.size(file) > 0, 5000);
    Thread.sleep(300);
    return Files.readAllLines(file, StandardCharsets.UTF_16);
  }

  @Test
  void ladderCircuitsArePreviewedPageByPage() throws Exception {
    // 40 one-line circuits plus a two-line comment make 41 rows, which fill more than two pages.
    String[] rows = new String[41];
    for (int i = 0; i < 40; i++)
      rows[i] = "Out" + i + "=(A*B+C)*/D";
    rows[40] = "$Notes\u00feon two lines\u00fe";
    LadderTest.circuits(rows);
    printDialog(0);
    // The To field defaults to the circuit count, 41.
    assertEquals("41", print.endField.getText().trim());
    List<String> pages = preview("Next >", "Next >", "< Previous");
    int count = print.count;
    assertTrue(count > 2);
    // Next, Next, Previous gives pages 1, 2, 3 and then 2 again.
    assertEquals(List.of("Page 1/" + count, "Page 2/" + count, "Page 3/" + count, "Page 2/" + count), pages);
    // the pages hold the circuits in order, each one once
    assertEquals(0, print.cellValues[0]);
    // cellValues holds each page's first circuit index, with cellValues[count] as the end;
    // starting at 0, rising strictly and ending at 41 means every circuit is on exactly one page.
    for (int p = 0; p < count; p++)
      assertTrue(print.cellValues[p] < print.cellValues[p + 1]);
    assertEquals(41, print.cellValues[count]);
  }

  @Test
  void ioTableAndCustomFunctionsArePreviewed() throws Exception {
    LadderTest.circuits("A=B");
    printDialog(1);
    // "To" follows the last named I/O; relays #257 on follow on pages of their own
    assertEquals("10", print.endField.getText());
    assertEquals(List.of("Page 1/2", "Page 2/2"), preview("Next >"));

    // A function longer than a page is continued on the next one.
    StringBuilder longText = new StringBuilder();
    for (int i = 0; i < 100; i++)
      longText.append("A = A + ").append(i).append('\n');
    Program.onEdt(() -> {
      frame.plcPanel.functionTexts[0] = longText.toString();
      frame.plcPanel.functionTexts[2] = "IF A > 0\n\tB = 2\nENDIF";
    });
    printDialog(2);
    // The 100 lines of function 0 overflow page 1: cells[1] has rowIndex 0 and columnIndex 1,
    // continuing function 0, and cells[2] starts function index 2.
    assertEquals(List.of("Page 1/3", "Page 2/3", "Page 3/3"), preview("Next >", "Next >"));
    assertEquals(0, print.cells[1].rowIndex);
    assertEquals(1, print.cells[1].columnIndex);
    assertEquals(2, print.cells[2].rowIndex);
    Program.onEdt(() -> frame.plcPanel.functionTexts[0] = "");
  }

  @Test
  void ioTableAndCustomFunctionsAreExportedAsText() throws Exception {
    LadderTest.circuits("A=B");
    Program.onEdt(() -> {
      TL50.dfPanel.countersTable.labels[1] = "Parts";
      TL50.dfPanel.countersTable.values[1] = 25;
      TL50.dfPanel.tables[5].labels[2] = "Alarm";
      frame.plcPanel.functionTexts[0] = "A = 1\nB = 2";
      frame.plcPanel.functionTexts[2] = "C = 3";
    });
    printDialog(1);
    List<String> io = export("io");
    assertEquals("I/O#\tInput\tOutput\tRelay\tRelay+256\tTimer\tS.V.\tCounter\tS.V.\t", io.get(0));
    assertEquals("2\tY\t\t\t\t\t\tParts\t25\t", io.get(2));
    assertEquals(11, io.size());

    printDialog(2);
    // Only non-empty functions appear, each headed by its 1-based number and its label from
    // tables[5], followed by its lines and a blank line.
    assertEquals(List.of("Custom Function #1 : ", "-------------------------------", "A = 1", "B = 2", "",
        "Custom Function #3 : Alarm", "-------------------------------", "C = 3", ""), export("cf"));

    // Functions under password protection are exported as a notice, the last one of the range too.
    Program.onEdt(() -> {
      frame.passwordHolder.setActive(true);
      frame.passwordHolder.rangeEnd = -1;
      frame.passwordHolder.subRangeStart = 1;
      frame.passwordHolder.subRangeEnd = 2;
    });
    printDialog(2);
    List<String> cf = export("cfprotected");
    // Function #3 is written as "Encrypted Function" in place of its text C = 3.
    assertEquals(List.of("Custom Function #3 : Alarm", "-------------------------------", "Encrypted Function"), cf.subList(5, 8));
    Program.onEdt(() -> {
      frame.plcPanel.functionTexts[0] = "";
      frame.plcPanel.functionTexts[2] = "";
    });
  }

  @Test
  void passwordProtectedCircuitsAreLeftOutOfThePrintout() throws Exception {
    LadderTest.circuits("P1=A", "P2=B", "C=3", "D=4");
    Program.onEdt(() -> {
      // With rangeEnd 1, the printout is a single page running from circuit index 2 to 4, so P1
      // and P2 are left out.
      frame.passwordHolder.setActive(true);
      frame.passwordHolder.rangeEnd = 1;
      frame.passwordHolder.subRangeStart = -1;
      frame.passwordHolder.subRangeEnd = -1;
    });
    printDialog(0);
    preview();
    assertEquals(1, print.count);
    assertEquals(2, print.cellValues[0]);
    assertEquals(4, print.cellValues[1]);
  }
}
