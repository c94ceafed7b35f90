/*
 * Tests of the hub's menu items and the simulator window drive one TL50 started once and kept in
 * frame. Before each test, circuits() resets the ladder editor to three comment circuits with row
 * 0 selected, no pending edit and frame.modified false, so the find, replace and go-to tests all
 * see the same rows. The tests are not ordered, and several put back the global state they change,
 * such as Config.scale, the display mode and the simulator mode. Work runs on the event thread
 * through Program.onEdt, or through Program.later when it opens a dialog that is then awaited.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The hub's menu jobs and the simulator window's keys, through the running program. */
class HubTest {
  static TL50 frame;

  @BeforeAll
  static void start() throws Exception {
    frame = Program.start();
  }

  /** Three comment circuits, as the file loader puts them in the editor, and no pending edit. */
  @BeforeEach
  void circuits() throws Exception {
    Program.onEdt(() -> {
      CircuitEditor editor = TL50.editorPanel;
      // The pending edit is settled first, so it cannot carry over into the lines set below.
      editor.commitEdit(false);
      editor.lines[0] = "$Start pump 1\u00fe";
      editor.lines[1] = "$Stop motor\u00fe";
      editor.lines[2] = "$pump again\u00fe";
      editor.lines[3] = Messages.blank;
      editor.rowCount = 3;
      editor.setMaximumBar(4);
      editor.selectRow(0);
      frame.modified = false;
    });
  }

  /** Types the text into a dialog's field and presses Enter there. */
  static void enter(TextField field, String text) throws Exception {
    // Setting the text and then dispatching ACTION_PERFORMED works like pressing Enter in an AWT
    // TextField, which fires the dialog's action listener.
    Program.onEdt(() -> {
      field.setText(text);
      field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
    });
  }

  /**
   * Posted with later and never waited on, since a key may open a modal dialog; callers poll for
   * the key's effect.
   */
  static void key(Component c, int code, int modifiers) {
    Program.later(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
        System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
  }

  @Test
  void zoomRescalesTheWindowsAndKeepsThePassword() throws Exception {
    // A password is made active so the test can check that the holder rebuilt by zoom still
    // carries it.
    Program.onEdt(() -> {
      frame.passwordHolder.password = "pw";
      frame.passwordHolder.setActive(true);
    });
    PasswordRangeDialog before = frame.passwordHolder;
    int scale = Config.scale;
    // Four zoom-in clicks raise Config.scale by 20, 5 points each; sizes then follow base * scale
    // / 100, so at 120 the toolbar would be 23 * 120 / 100 = 27 px high.
    for (int i = 0; i < 4; i++)
      Program.onEdt(frame.zoomInItem::doClick);
    assertEquals(scale + 20, Config.scale);
    assertEquals(23 * Config.scale / 100, TL50.toolBar.getHeight());
    assertEquals(45 * Config.scale / 100, TL50.monitorPanel.cellWidth);
    assertEquals(80 * Config.scale / 100, TL50.editorPanel.colWidth);
    assertEquals(13 * Config.scale / 100, frame.exitItem.getFont().getSize());
    // Zoom replaces passwordHolder with a new object, which must keep the password text and its
    // active state.
    assertNotSame(before, frame.passwordHolder);
    assertTrue(frame.passwordHolder.isPasswordActive(), "zoom dropped the password");
    assertEquals("pw", frame.passwordHolder.password);

    for (int i = 0; i < 4; i++)
      Program.onEdt(frame.zoomOutItem::doClick);
    assertEquals(scale, Config.scale);
    Program.onEdt(() -> frame.passwordHolder.setActive(false));

    // Zoom out stops at 20%.
    Config.scale = 25;
    Program.onEdt(frame.zoomOutItem::doClick);
    Program.onEdt(frame.zoomOutItem::doClick);
    assertEquals(20, Config.scale);
    // The scale is put back and the fonts refreshed, so other tests see the original sizes.
    Config.scale = scale;
    Program.onEdt(frame::refreshFonts);
  }

  @Test
  void displayModeShowsAndHidesTheAddresses() throws Exception {
    // showCounts starts true, and each click of the menu item flips it.
    assertTrue(TL50.editorPanel.showCounts);
    Program.onEdt(frame.displayModeItem::doClick);
    assertFalse(TL50.editorPanel.showCounts);
    Program.onEdt(frame.displayModeItem::doClick);
    assertTrue(TL50.editorPanel.showCounts);
  }

  @Test
  void tabWidthReachesTheFunctionEditor() throws Exception {
    // The Preferences dialog asks for the tab width, and 8 must reach both the frame and the
    // function editor's tab size.
    Program.later(frame.preferencesItem::doClick);
    InputDialog dialog = Program.await(InputDialog.class, 5000);
    assertEquals(Config.preferencesText, dialog.getTitle());
    enter(dialog.inputField, "8");
    Program.until(() -> !dialog.isShowing(), 5000);
    assertEquals(8, frame.tabWidth);
    assertEquals(8, frame.plcPanel.codeEditor.getTabSize());

    // Zero and text keep the width.
    for (String bad : new String[] {"0", "x"}) {
      Program.later(frame.preferencesItem::doClick);
      InputDialog again = Program.await(InputDialog.class, 5000);
      enter(again.inputField, bad);
      Program.until(() -> !again.isShowing(), 5000);
      assertEquals(8, frame.tabWidth);
    }
  }

  @Test
  void goToLineFromTheCircuitNumber() throws Exception {
    CircuitPanel bar = TL50.toolBar;
    // A left-button press at (30, 8) on the toolbar opens the Go to line dialog.
    Program.later(() -> bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 30, 8, 1, false, MouseEvent.BUTTON1)));
    InputDialog dialog = (InputDialog) Program.awaitDialog(Config.gotoLineTitle, 5000);
    enter(dialog.inputField, "3");
    Program.until(() -> !dialog.isShowing(), 5000);
    // Circuit numbers are 1-based: entering 3 selects row 2 and moves the scrollbar to 2.
    assertEquals(2, TL50.editorPanel.curRow);
    assertEquals(2, frame.verticalScrollbar.getValue());
  }

  @Test
  void rightScrollbarSelectsTheCircuit() throws Exception {
    Scrollbar bar = frame.verticalScrollbar;
    // A TRACK adjustment to value 1 selects row 1, the second circuit.
    Program.onEdt(() -> bar.dispatchEvent(
        new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 1)));
    assertEquals(1, TL50.editorPanel.curRow);
  }

  @Test
  void resizingLaysTheFrameOutAgain() throws Exception {
    Program.onEdt(() -> frame.setSize(900, 600));
    // The editor fills the frame's inner width less a strip of 15 * scale / 100 px; at scale 100
    // with zero insets that is 900 - 15 = 885.
    Program.until(() -> TL50.editorPanel.getWidth() == 900 - frame.getInsets().left
        - frame.getInsets().right - 15 * Config.scale / 100, 5000);
    Program.onEdt(() -> frame.setSize(760, 480));
  }

  @Test
  void findAndFindNextSelectTheCircuitsWithTheLabel() throws Exception {
    Program.later(frame.findItem::doClick);
    FindReplaceDialog find = Program.await(FindReplaceDialog.class, 5000);
    // Matching ignores case: PUMP finds "pump" in circuits 1 and 3, rows 0 and 2, so the first
    // Find selects row 0 and the second selects row 2.
    Program.onEdt(() -> find.findField.setText("PUMP"));
    Program.onEdt(find.findButton::doClick);
    Program.until(() -> TL50.editorPanel.curRow == 0 && find.isShowing(), 5000);
    Program.onEdt(find.findButton::doClick);
    Program.until(() -> TL50.editorPanel.curRow == 2 && find.isShowing(), 5000);
    Program.onEdt(find::cancel);

    Program.onEdt(() -> TL50.editorPanel.selectRow(0));
    // Find Next from row 0 moves to row 2, and with no later match it stays on row 2.
    Program.onEdt(frame.findNextItem::doClick);
    assertEquals(2, TL50.editorPanel.curRow);
    Program.onEdt(frame.findNextItem::doClick);
    assertEquals(2, TL50.editorPanel.curRow);
  }

  @Test
  void replaceChangesTheLabelAndRefusesABadName() throws Exception {
    Program.later(frame.renameItem::doClick);
    FindReplaceDialog dialog = Program.await(FindReplaceDialog.class, 5000);
    // A replacement label containing a space is refused: the dialog stays open and shows the
    // message.
    Program.onEdt(() -> {
      dialog.findField.setText("pump");
      dialog.replaceField.setText("bad name");
      dialog.replaceButton.doClick();
    });
    assertTrue(dialog.isShowing());
    assertEquals("Invalid replacement label", dialog.messageLabel.getText());

    Program.onEdt(() -> dialog.replaceField.setText("valve"));
    Program.onEdt(dialog.replaceButton::doClick); // finds circuit 1
    Program.until(() -> dialog.isShowing(), 5000);
    Program.onEdt(dialog.replaceButton::doClick); // replaces there, finds circuit 3
    Program.until(() -> dialog.isShowing() && TL50.editorPanel.curRow == 2, 5000);
    Program.onEdt(dialog::cancel);
    // Only circuit 1 was changed; circuit 3 was found, but the dialog was cancelled before it was
    // replaced.
    assertEquals("$Start valve 1\u00fe", TL50.editorPanel.lines[0]);
    assertEquals("$pump again\u00fe", TL50.editorPanel.lines[2]);
    assertTrue(frame.modified);
  }

  /** Opens Clear Custom Functions, answers From/To, and returns the function texts after it. */
  static String[] clearRange(String from, String to) throws Exception {
    // Functions 0 to 3 are filled with "A = i" and currentIndex is reset, so every call starts
    // from the same texts.
    FunctionEditorPanel panel = frame.plcPanel;
    Program.onEdt(() -> {
      panel.currentIndex = 0;
      for (int i = 0; i < 4; i++)
        panel.functionTexts[i] = "A = " + i;
    });
    // The console length is marked so that only output produced by this call is checked for
    // exceptions.
    int mark = Program.console().length();
    Program.later(frame.breakpointItem::doClick);
    ValueEntryDialog dialog = Program.await(ValueEntryDialog.class, 5000);
    assertEquals(Config.rangeTitle, dialog.getTitle());
    Program.onEdt(() -> {
      dialog.firstField.setText(from);
      dialog.secondField.setText(to);
      dialog.okButton.doClick();
    });
    Program.until(() -> !dialog.isShowing(), 5000);
    // The pause gives work queued after the dialog closes time to run before the console is read.
    Thread.sleep(200);
    assertFalse(Program.console().substring(mark).contains("Exception"), Program.console());
    return Program.get(() -> Arrays.copyOf(panel.functionTexts, 4));
  }

  @Test
  void clearRangeEmptiesTheCustomFunctions() throws Exception {
    // From and To are 1-based and inclusive: 2 to 3 clears indexes 1 and 2.
    assertEquals(Arrays.asList("A = 0", "", "", "A = 3"), Arrays.asList(clearRange("2", "3")));
  }

  @Test
  void clearRangeRefusesABadRange() throws Exception {
    // A reversed range, a From of 0 and a non-numeric To each leave all four texts as they were.
    String[] untouched = {"A = 0", "A = 1", "A = 2", "A = 3"};
    assertEquals(Arrays.asList(untouched), Arrays.asList(clearRange("3", "2")));
    assertEquals(Arrays.asList(untouched), Arrays.asList(clearRange("0", "2")));
    assertEquals(Arrays.asList(untouched), Arrays.asList(clearRange("1", "x")));
  }

  @Test
  void closeBoxThenContinueKeepsTheProgramAndSavesTheSettings() throws Exception {
    // The file is deleted first, so its presence afterwards shows that closing saved the settings.
    Path config = Program.installDir.resolve("config.tl6");
    Files.deleteIfExists(config);
    Program.later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    ConfirmDialog2 confirm = Program.await(ConfirmDialog2.class, 5000);
    // Cancel in the close confirmation means continue: the window stays, exitStatus stays null,
    // and the settings are still written.
    Program.onEdt(confirm.cancelButton::doClick);
    Program.until(() -> !confirm.isShowing(), 5000);
    Thread.sleep(300);
    assertTrue(frame.isShowing());
    assertNull(Program.exitStatus);
    assertTrue(new String(Files.readAllBytes(config), "UTF-16").contains("TabSize=" + frame.tabWidth));
  }

  @Test
  void simulatorWindowKeys() throws Exception {
    MainWindow window = TL50.monitorWindow;
    Program.later(frame.runItem::doClick);
    Program.until(() -> window.isShowing() && TL50.settings.mode == 1, 10000);

    // P pauses and resumes the simulation.
    boolean inverted = TL50.settings.inverted;
    key(window, KeyEvent.VK_P, 0);
    // P flips settings.inverted, and a second press brings it back.
    Program.until(() -> TL50.settings.inverted != inverted, 5000);
    key(window, KeyEvent.VK_P, 0);
    Program.until(() -> TL50.settings.inverted == inverted, 5000);

    // Ctrl+F8 steps one scan and halts; Ctrl+R runs again, Ctrl+Shift+R does not.
    key(window, KeyEvent.VK_F8, InputEvent.CTRL_DOWN_MASK);
    Program.until(() -> TL50.settings.runState == 0, 5000);
    key(window, KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    // The 300 ms pause gives Ctrl+Shift+R time to act before runState is checked to still be 0.
    Thread.sleep(300);
    assertEquals(0, TL50.settings.runState);
    key(window, KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK);
    Program.until(() -> TL50.settings.runState == 1, 5000);

    // Ctrl+S saves the program.
    Path dir = Files.createTempDirectory("hubsave");
    // The file controller is pointed at a temporary directory and a file name, so Ctrl+S writes
    // KEYS.PC6 there.
    Program.onEdt(() -> {
      TL50.fileController.directory = dir.toString() + "/";
      TL50.fileController.fileName = "KEYS.PC6";
      TL50.fileController.source = 2;
    });
    key(window, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
    // The saved file is UTF-16 and must contain the text of circuit 2.
    Program.until(() -> Files.exists(dir.resolve("KEYS.PC6"))
        && new String(Files.readAllBytes(dir.resolve("KEYS.PC6")), "UTF-16").contains("$Stop motor"), 5000);

    // On-line with a read-only access level, P is refused with a notice.
    Program.onEdt(() -> TL50.settings.mode = 2);
    key(window, KeyEvent.VK_P, 0);
    java.awt.Dialog notice = Program.awaitDialog(Config.MSG_LINE1, 5000);
    // inverted is unchanged, so the refused P had no effect on the simulation.
    assertEquals(inverted, TL50.settings.inverted);
    Program.onEdt(() -> notice.setVisible(false));
    Program.onEdt(() -> TL50.settings.mode = 1);

    // F1 shows the simulator's help text.
    key(window, KeyEvent.VK_F1, 0);
    HelpDialog help = Program.await(HelpDialog.class, 5000);
    Program.await(java.awt.TextArea.class, 5000, t -> t.getText().startsWith(Config.helpBase));
    Program.onEdt(help::dispose);

    // Escape ends the simulation and closes the window.
    key(window, KeyEvent.VK_ESCAPE, 0);
    // Escape sets mode back to 0 as it closes the window, and no exception may have reached the
    // console during the test.
    Program.until(() -> !window.isShowing() && TL50.settings.mode == 0, 5000);
    assertFalse(Program.console().contains("Exception"), Program.console());
  }
}
