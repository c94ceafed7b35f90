/*
 * Ordered UI tests drive the TBASIC function editor of one running program, started once in
 * start() and shared through the static frame, panel and editor fields. The tests run in @Order
 * sequence and build on each other: test 1 opens the editor window, and later tests reuse it while
 * mostly working in their own function slot, so one test's text does not disturb another's.
 * Helpers hand work to the event thread with Program.onEdt, or with Program.later when the action
 * opens a window that the test then waits for with Program.await. Program.until polls for states
 * that appear asynchronously, and key presses are synthesized KEY_PRESSED events sent straight to
 * the editor.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import syntax.text.editor.SyntaxTextArea;

/** The custom-function (TBASIC) editor, driven through the program's own menu items, keys and buttons. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FunctionEditorTest {
  /**
   * Shared by every test: the main window from Program.start(), its function editor panel and that
   * panel's code editor.
   */
  static TL50 frame;
  static FunctionEditorPanel fep;
  static SyntaxTextArea ed;

  @BeforeAll
  static void start() throws Exception {
    frame = Program.start();
    fep = frame.plcPanel;
    ed = fep.codeEditor;
    // Functions that hold text must have a name before the editor leaves them.
    Program.onEdt(() -> { for (int i = 0; i < 20; i++) fep.programData.tables[5].labels[i] = "fn" + (i + 1); });
  }

  /**
   * Runs dispatchEvent through Program.onEdt, so the editor has handled the key when key()
   * returns; modifiers takes InputEvent masks such as CTRL_DOWN_MASK, and ch is the character the
   * key would type.
   */
  static void key(int code, char ch, int modifiers) throws Exception {
    Program.onEdt(() -> ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, ch)));
  }

  /**
   * Matches the exact text and only buttons that are showing, so a hidden window's button with the
   * same label is never picked; it waits up to 5000 ms for one to appear.
   */
  static AbstractButton button(String text) throws Exception {
    return Program.await(AbstractButton.class, 5000, x -> text.equals(x.getText()) && x.isShowing());
  }

  static void press(String text) throws Exception {
    Program.onEdt(button(text)::doClick);
  }

  /** The editor on function fn (0-based) holding text, caret at 0. */
  static void show(int fn, String text) throws Exception {
    // selectFunction must run before setText, so that the text lands in function fn and not in the
    // function selected before.
    Program.onEdt(() -> {
      fep.selectFunction(fn);
      ed.setText(text);
      ed.setCaretPosition(0);
    });
  }

  /**
   * Takes the i-th JTextField in the side panel's component order; the tests use index 0 as the
   * find field and 1 as the replace field.
   */
  static JTextField field(int i) throws Exception {
    return Program.get(() -> (JTextField) java.util.Arrays.stream(fep.sidePanel.getComponents())
        .filter(c -> c instanceof JTextField).toArray()[i]);
  }

  @Test @Order(1)
  void f2OpensTheEditorOnTheCurrentFunction() throws Exception {
    // Sent with later, because the click first puts up a MessageDialog that the test has to answer
    // with OK before the editor window shows.
    Program.later(frame.defineItem::doClick);
    MessageDialog news = Program.await(MessageDialog.class, 5000);
    Program.onEdt(() -> news.actionPerformed(new ActionEvent(news, ActionEvent.ACTION_PERFORMED, "OK")));
    Program.until(() -> frame.framePane.isShowing() && !news.isShowing(), 5000);
    // The title is 1-based while currentIndex is 0-based: index 0 shows as #1, and fn1 is the name
    // given in start().
    assertTrue(frame.framePane.getTitle().contains("#1 - fn1"), frame.framePane.getTitle());
    assertEquals(0, fep.currentIndex);
  }

  @Test @Order(2)
  void pickerFromTheToolbarOpensTheChosenFunction() throws Exception {
    // The editor is hidden first, so the wait below can only succeed after the picker click has
    // shown it again.
    Program.onEdt(() -> frame.framePane.setVisible(false));
    CircuitPanel bar = TL50.toolBar;
    // A press 10 px to the right of rightButtonPos on the toolbar opens the function picker
    // dialog.
    Program.later(() -> bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
        bar.rightButtonPos.x + 10, 5, 1, false)));
    DeviceConfig picker = Program.await(DeviceConfig.class, 5000);
    TablePane t = picker.tables[5];
    // A click at y = 2 * rowHeight + 2 falls in the third row of table 5, row index 2, so function
    // #3 (fn3) opens.
    Program.later(() -> t.body.dispatchEvent(new MouseEvent(t.body, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
        5, 2 * picker.rowHeight + 2, 1, false)));
    Program.until(() -> frame.framePane.isShowing() && fep.currentIndex == 2, 5000);
    assertTrue(frame.framePane.getTitle().contains("#3 - fn3"), frame.framePane.getTitle());
  }

  @Test @Order(3)
  void editsStayWithTheirFunctionEscStoresAndAbortRestores() throws Exception {
    // Text typed into function 3 must still be there after > moves to function 4 and < comes back,
    // which shows that each function keeps its own edits.
    show(3, "");
    Program.onEdt(() -> ed.replaceSelection("A = 1\n"));
    press(">");
    assertEquals(4, fep.currentIndex);
    press("<");
    assertEquals("A = 1\n", ed.getText());
    Program.onEdt(() -> { ed.setCaretPosition(0); ed.replaceSelection("B = 2\n"); });
    // Escape closes the editor, stores the text in functionTexts[3] and leaves row 3 selected in
    // table 5.
    key(KeyEvent.VK_ESCAPE, (char) 27, 0);
    assertFalse(frame.framePane.isShowing());
    assertEquals("B = 2\nA = 1\n", fep.functionTexts[3]);
    assertEquals(3, fep.programData.tables[5].selectedRow);

    // After reopening, the text is spoiled, and Abort confirmed with Yes must bring back the last
    // stored text.
    Program.onEdt(() -> frame.framePane.setVisible(true));
    Program.onEdt(() -> ed.setText("garbage"));
    Program.later(button(Constants.abortText)::doClick);
    ConfirmDialog confirm = Program.await(ConfirmDialog.class, 5000);
    Program.onEdt(confirm.yesButton::doClick);
    Program.until(() -> ed.getText().equals("B = 2\nA = 1\n"), 5000);
  }

  /** A File menu save into a new file of the install folder; waits until the file holds the text. */
  static void saveInto(AbstractButton item, String name, String text) throws Exception {
    // The file goes into the install folder under a new name, and it is read as UTF-16; polling
    // until it holds the text covers a save that ends after the dialog closes.
    java.io.File file = Program.installDir.resolve(name).toFile();
    Program.later(item::doClick);
    javax.swing.JFileChooser chooser = Program.await(javax.swing.JFileChooser.class, 5000);
    Program.onEdt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
    Program.until(() -> file.exists() && new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-16")
        .contains(text), 5000);
  }

  @Test @Order(4)
  void fileSaveWritesTheTextInTheEditor() throws Exception {
    // In the expected header Fn#6,13, 6 equals the function index passed to show, and 13 is the
    // character count of either saved text.
    show(6, "PRINT \"kept\"\n");
    saveInto(frame.saveItem, "cf.PC6", "Fn#6,13\nPRINT \"kept\"\n");
    // File > Save As too.
    Program.onEdt(() -> ed.setText("PRINT \"also\"\n"));
    saveInto(frame.closeItem, "cf2.PC6", "Fn#6,13\nPRINT \"also\"\n");
  }

  @Test @Order(5)
  void ctrlZUndoesTheLastEdit() throws Exception {
    show(5, "X = 1\n");
    // Caret 6 sits just after "X = 1\n", so the new line is appended; Ctrl+Z (char 26) must remove
    // exactly that insertion.
    Program.onEdt(() -> { ed.setCaretPosition(6); ed.replaceSelection("Y = 2\n"); });
    key(KeyEvent.VK_Z, (char) 26, InputEvent.CTRL_DOWN_MASK);
    assertEquals("X = 1\n", ed.getText());
  }

  @Test @Order(6)
  void findReplaceAndFindAll() throws Exception {
    show(7, "LET X = 1\nPRINT X\n");
    // Function 12 is filled directly, so Find All has a match outside the current function 7.
    Program.onEdt(() -> fep.functionTexts[12] = "REM wanted here\n");
    JTextField find = field(0), replace = field(1);
    Program.onEdt(() -> find.setText("print"));
    // F3 searches from caret 0 without regard to case: the lowercase "print" selects PRINT.
    key(KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED, 0);
    assertEquals("PRINT", ed.getSelectedText());
    Program.onEdt(() -> replace.setText("REM"));
    // Replace swaps only the current selection, so the second line becomes REM X and LET is
    // untouched.
    press(Constants.replaceText);
    assertEquals("LET X = 1\nREM X\n", ed.getText());

    Program.onEdt(() -> find.setText("wanted"));
    // Find All searches across functions, moves to function 12 and selects the match there.
    press(Constants.findAllText);
    assertEquals(12, fep.currentIndex);
    assertEquals("wanted", ed.getSelectedText());

    // A search without a match puts a notFoundText label in the side panel and leaves the current
    // function at 12.
    Program.onEdt(() -> find.setText("nowhere"));
    press(Constants.findText);
    assertTrue(Program.get(() -> java.util.Arrays.stream(fep.sidePanel.getComponents())
        .anyMatch(c -> c instanceof javax.swing.JLabel && ((javax.swing.JLabel) c).getText().contains(Constants.notFoundText))));
    assertEquals(12, fep.currentIndex);
  }

  @Test @Order(7)
  void ctrlSpaceOffersCompletionsAndThePickReplacesThePrefix() throws Exception {
    // #define names are offered too; a refused one, its field left with Esc, is skipped.
    TablesTest.cell(fep.labelDialog, 0, 1, "SetBand");
    TablesTest.refuseAndEscape(fep.labelDialog, 1, "setband");
    show(8, "IF A THEN SETB");
    // With the caret at the end, SETB is the prefix that completion works on.
    Program.onEdt(() -> ed.setCaretPosition(ed.getText().length()));
    // Ctrl+Space is sent with later, because it opens a popup menu whose items the test then waits
    // for.
    Program.later(() -> ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
        InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' ')));
    // The keyword is matched regardless of case, while the #define name SetBand must appear with
    // its exact case.
    JMenuItem item = Program.await(JMenuItem.class, 5000, i -> i.getText().equalsIgnoreCase("SETBIT"));
    Program.await(JMenuItem.class, 5000, i -> i.getText().equals("SetBand"));
    Program.onEdt(item::doClick);
    // Picking the item replaces the typed prefix SETB with the item's whole text.
    assertEquals("IF A THEN " + item.getText(), ed.getText());
  }

  @Test @Order(8)
  void breakpointsToggleFollowTheirLineAndNextBpOpensThem() throws Exception {
    show(9, "A = 1\nB = 2\nC = 3\n");
    // Caret 6 is the start of the second line, line index 1, where the breakpoint is set.
    Program.onEdt(() -> ed.setCaretPosition(6));
    press(Constants.toggleBpText);
    assertTrue(fep.hasBreakpoint(1));
    // Enter at the top pushes the breakpoint down with its line; Backspace brings it back.
    Program.onEdt(() -> ed.setCaretPosition(0));
    key(KeyEvent.VK_ENTER, '\n', 0);
    assertTrue(fep.hasBreakpoint(2));
    key(KeyEvent.VK_BACK_SPACE, '\b', 0);
    assertTrue(fep.hasBreakpoint(1));

    show(10, "");
    press(Constants.nextBpText);
    assertEquals(9, fep.currentIndex);
    assertEquals(1, ed.getCaretLine());
    // Toggling on the same line removes the breakpoint, and none is left in any function.
    press(Constants.toggleBpText);
    assertFalse(fep.hasBreakpoint(1));
    assertFalse(fep.breakpoints.hasEntries());
  }

  /** Runs the action and waits until the help pane has loaded a page with the given title. */
  static void loads(JEditorPane help, String title, Runnable action) throws Exception {
    // The listener is added before the action runs, so a page that loads quickly is not missed;
    // the title is then read from the document's title property.
    java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
    java.beans.PropertyChangeListener done = e -> loaded.countDown();
    help.addPropertyChangeListener("page", done);
    Program.onEdt(action);
    assertTrue(loaded.await(5, java.util.concurrent.TimeUnit.SECONDS));
    help.removePropertyChangeListener("page", done);
    assertEquals(title, help.getDocument().getProperty("title"));
  }

  @Test @Order(9)
  void keywordListAndF1ShowHelp() throws Exception {
    JEditorPane help = Program.await(JEditorPane.class, 5000);
    @SuppressWarnings("unchecked")
    JComboBox<String> keywords = Program.await(JComboBox.class, 5000, c -> c.getItemCount() > 0 && " - Keyword Helps -".equals(c.getItemAt(0)));
    loads(help, "TBASIC: ABS()", () -> keywords.setSelectedItem("ABS()"));

    show(11, "PRINT A\nNoValue\n");
    // Selection 0..5 covers PRINT, so F1 loads its help page.
    Program.onEdt(() -> ed.select(0, 5));
    loads(help, "TBASIC: PRINT", () -> ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));

    // A word with no help page shows its value and where it is used instead.
    Program.onEdt(() -> ed.select(6, 7));
    key(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0);
    // The variable A has no value set yet and is shown as 0, followed by a list of where it is
    // used.
    assertTrue(help.getText().startsWith("A = 0\n\nUsage: CusFn # "), help.getText());
    // So does a #define whose Variable is still empty.
    TablesTest.cell(fep.labelDialog, 2, 1, "NoValue");
    // Selection 8..15 covers NoValue on the second line, now a #define name with no Variable.
    Program.onEdt(() -> ed.select(8, 15));
    key(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0);
    assertTrue(help.getText().startsWith("NoValue = "), help.getText());
  }

  @Test @Order(11)
  void fontSizeButtonsAndKeys() throws Exception {
    // -F12 raises Constants.fontSize by 5, and each F11 lowers it by 5; the code font is
    // codeFontSize * fontSize / 100, so for example 14 at 105 gives 14 * 105 / 100 = 14 after
    // integer division.
    int size = Constants.fontSize;
    press("-F12");
    assertEquals(Constants.codeFontSize * (size + 5) / 100, ed.getFont().getSize());
    // The two presses take the size from size + 5 down to size - 5, and the test leaves it there.
    key(KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED, 0);
    key(KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED, 0);
    assertEquals(size - 5, Constants.fontSize);
    assertEquals(Constants.codeFontSize * (size - 5) / 100, ed.getFont().getSize());
  }

  /**
   * A one-shot inside an interlock that is off is skipped but keeps its edge bit, so the next
   * one-shot reads its own bit: a held input pulses once, not again on the next scan.
   */
  @Test @Order(12)
  void oneShotSkippedByAnOpenInterlockKeepsTheNextOneShotsBit() throws Exception {
    // Runs a hand-written code array through an Interpreter bound to the frame, without the
    // editor, reading and writing the shared settings points.
    Interpreter scan = new Interpreter(frame);
    // push input 1; ILock; one-shot input 2; end ILock; one-shot input 3; output 1; end
    scan.code = new short[] {4 << 3, 0, 22 << 3, 0, 28 << 3 | 1, 0, 23 << 3, 0, 28 << 3 | 2, 0, 8 << 3, 32, 31 << 3, 0};
    byte[] in = TL50.settings.points[0], out = TL50.settings.points[1];
    TL50.settings.stopRequested = false;
    // First scan: bits 0 and 2 of in[0] are set, and output bit 0 must be 1. Second scan: only bit
    // 2 stays set, and output bit 0 must fall to 0, showing that the one-shot on the held input
    // did not fire again.
    in[0] = 1 | 4;
    scan.execute();
    assertEquals(1, out[0] & 1);
    in[0] = 4;
    scan.execute();
    assertEquals(0, out[0] & 1);
  }

  /** Help pages go to the browser named in config.tl6: the Help menu, F1 in the ladder and F1 with nothing selected. */
  @Test @Order(13)
  void helpMenuAndF1OpenTheirPagesInTheBrowser() throws Exception {
    // A shell script set as browserPath appends each URL it receives as a line to opened.txt;
    // pages returns "" until that file exists.
    java.nio.file.Path opened = Program.installDir.resolve("opened.txt"), browser = Program.installDir.resolve("browser.sh");
    java.nio.file.Files.write(browser, ("#!/bin/sh\necho \"$1\" >> " + opened + "\n").getBytes());
    assertTrue(browser.toFile().setExecutable(true));
    frame.browserPath = browser.toString();
    java.util.concurrent.Callable<String> pages = () -> opened.toFile().exists() ? new String(java.nio.file.Files.readAllBytes(opened)) : "";

    Program.onEdt(frame.helpTbasicItem::doClick);
    Program.until(() -> pages.call().contains("public/Help/tbasic/tbasic.htm\n"), 5000);

    CircuitEditor ladder = TL50.editorPanel;
    // F1 on the ladder canvas opens the help viewer, and its help button opens the contents page.
    Program.onEdt(() -> ladder.canvas.dispatchEvent(new KeyEvent(ladder.canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
    assertTrue(frame.helpViewer.isShowing());
    Program.onEdt(frame.helpViewer.helpButton::doClick);
    Program.until(() -> pages.call().contains("public/Help/content.htm\n"), 5000);

    show(0, "");
    key(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0);
    Program.until(() -> pages.call().contains("public/Help/tbasic/tbasicIntro.htm\n"), 5000);
    // Each recorded URL, with its file: prefix and leading slashes turned into a single slash,
    // must name a file that exists.
    for (String page : pages.call().split("\n"))
      assertTrue(new java.io.File(page.replaceFirst("^file:/*", "/")).exists(), page);
  }
}
