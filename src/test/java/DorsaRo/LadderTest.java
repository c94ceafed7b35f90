/*
 * Drives the ladder editor of one started program through synthetic key, mouse, item and action
 * events, then checks the stored circuit rows and the edit buffer. Each test first calls circuits,
 * which puts the shared editor back to a known document, so the tests do not depend on one
 * another's rows. Events are posted with Program.later, and the test then waits through
 * Program.onEdt, await or until so the handling has run before the next step. Helpers such as
 * pick, enter, function and range find the dialog the editor opened and answer it. The frame and
 * editor are static and shared, so the editing flags and open popups of one test carry into the
 * next unless the test clears them.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The ladder editor's jobs, driven through its keys, keypad, mouse, popups and the Edit menu. */
class LadderTest {
  /**
   * The main window, started once for the whole class.
   */
  static TL50 frame;
  /**
   * The editor panel kept in TL50's static field; tests read and write its lines, rowCount,
   * lineBuf, curRow and flags directly.
   */
  static CircuitEditor ed;

  @BeforeAll
  static void start() throws Exception {
    frame = Program.start();
    ed = TL50.editorPanel;
    Program.onEdt(() -> frame.setSize(1000, 700));
  }

  /** A document holding these circuits (as if loaded), the first one selected. */
  static void circuits(String... rows) throws Exception {
    Program.onEdt(() -> {
      // Both the document and the editor state are reset before any row is written.
      ed.resetDocument();
      ed.reset();
      for (int i = 0; i < rows.length; i++)
        ed.lines[i] = rows[i];
      // A blank row always follows the given rows and is counted in rowCount. So circuits("A=B")
      // gives two rows, circuits() gives a single blank row, and every expected line list in the
      // tests ends with "".
      ed.lines[rows.length] = "";
      ed.rowCount = rows.length + 1;
      // The first three input labels are named X, Y and Z, so picks on rows 0, 1 and 2 of tab 0
      // give those names without a prompt; keypadAndLastButtonBuildACircuit builds (X*Y+Z) from
      // them.
      String[] inputs = {"X", "Y", "Z"};
      for (int i = 0; i < 3; i++)
        TL50.dfPanel.inputsTable.labels[i] = inputs[i];
      // Row 0 is selected but not opened; the tests start editing with Space, a canvas press or a
      // toolbar press.
      ed.selectRow(0);
    });
  }

  static List<String> lines() throws Exception {
    // Only the first rowCount slots are returned; slots of the array past that count are left out.
    return Program.get(() -> Arrays.asList(ed.lines).subList(0, ed.rowCount));
  }

  static String buf() throws Exception {
    // The buffer is a char array ended by a zero char, and the text before the first zero is
    // returned, so an empty buffer gives "".
    return Program.get(() -> {
      int n = 0;
      while (ed.lineBuf[n] != 0)
        n++;
      return String.valueOf(ed.lineBuf, 0, n);
    });
  }

  static void key(int code, char ch) throws Exception {
    // The press is posted, and the empty onEdt task after it holds the test until the event thread
    // has reached it.
    Program.later(() -> ed.canvas.dispatchEvent(new KeyEvent(ed.canvas, KeyEvent.KEY_PRESSED, 0, 0, code, ch)));
    Program.onEdt(() -> {});
  }

  static void mouse(Component c, int x, int y, int clicks, boolean right) throws Exception {
    // A right press carries the third-button mask, button 3 and the popup-trigger flag, which is
    // how the tests open the canvas popups; a left press carries none of these.
    int mods = right ? InputEvent.BUTTON3_MASK : 0;
    Program.later(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mods, x, y, clicks, right, right ? 3 : 1)));
    Program.onEdt(() -> {});
  }

  /** A press on the keypad key (0..8) of the toolbar, or past it (9 = the commit box). */
  static void keypad(int k) throws Exception {
    // Keys are keyWidth pixels wide starting at keypadX, and x is 5 pixels into key k. For
    // example, keypad(2) presses at keypadX + 2 * keyWidth + 5, and keypad(9) presses in the box
    // just past key 8.
    mouse(TL50.toolBar, TL50.toolBar.keypadX + k * TL50.toolBar.keyWidth + 5, 8, 1, false);
  }

  static void press(String text) throws Exception {
    // Waits up to 5000 ms for any button whose trimmed text equals text exactly, then posts its
    // click.
    AbstractButton b = Program.await(AbstractButton.class, 5000, x -> text.equals(x.getText().trim()));
    Program.later(b::doClick);
    Program.onEdt(() -> {});
  }

  static void enter(String title, String text) throws Exception {
    InputDialog in = Program.await(InputDialog.class, 5000, x -> x.getTitle().equals(title));
    Program.onEdt(() -> {
      in.inputField.setText(text);
      // The text is set and an action event is fired on the field, as Enter in it would.
      in.inputField.dispatchEvent(new ActionEvent(in.inputField, ActionEvent.ACTION_PERFORMED, text));
    });
    // The wait also ends when the same dialog shows under another title, so a follow-up prompt
    // does not stall the call.
    Program.until(() -> !in.isShowing() || !in.getTitle().equals(title), 5000);
  }

  /** Clicks a row of a tab in the label picker the editor opened; an empty row is named first. */
  static void pick(int tab, int row, String name, String value) throws Exception {
    DeviceConfig d = Program.await(DeviceConfig.class, 5000);
    Program.onEdt(() -> {
      String item = d.tabChoice.getItem(tab);
      // The AWT Choice select does not notify item listeners, so the ITEM_STATE_CHANGED event is
      // fired by hand to switch the tab.
      d.tabChoice.select(item);
      d.tabChoice.dispatchEvent(new ItemEvent(d.tabChoice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
    });
    TablePane t = d.tables[tab];
    // the table's first paint (which scrolls it to the top) is done before the click
    Program.onEdt(() -> t.body.paint(t.body.getGraphics()));
    // The click is 2 pixels below the top of the row, at y = row * rowHeight + 2. It is posted
    // rather than waited on, so the prompts it may raise can be answered below.
    Program.later(() -> t.body.dispatchEvent(new MouseEvent(t.body, MouseEvent.MOUSE_CLICKED, 0, 0, 5, row * d.rowHeight + 2, 1, false)));
    // Passing null skips answering that prompt. The tests pass a value only for the counter tab
    // (tab 4), where 10 ends up in countersTable.values[0].
    if (name != null)
      enter(Messages.labelDialogTitle, name);
    if (value != null)
      enter(Messages.setValueTitle, value);
    // The call returns only once the picker has closed.
    Program.until(() -> !d.isShowing(), 5000);
  }

  static void pick(int tab, int row, String name) throws Exception {
    pick(tab, row, name, null);
  }

  /** Chooses an entry of the special function list ('9' and '0'). */
  static void function(int index) throws Exception {
    ItemsDialog items = Program.await(ItemsDialog.class, 5000);
    Program.onEdt(() -> {
      // The entry is selected, then a click on the list is fired to choose it.
      items.list.setSelectedIndex(index);
      items.list.dispatchEvent(new MouseEvent(items.list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
    });
  }

  static void range(AbstractButton item, int from, int to) throws Exception {
    Program.later(item::doClick);
    ValueEntryDialog d = Program.await(ValueEntryDialog.class, 5000);
    Program.onEdt(() -> {
      // Only when from is above 0 are the fields filled; otherwise the dialog's own values are
      // kept. With those values, range(item, 0, 0) acts on the selected row, as the cut of row 0
      // in the copy test shows.
      if (from > 0) {
        d.firstField.setText("" + from);
        d.secondField.setText("" + to);
      }
      d.okButton.doClick();
    });
    Program.onEdt(() -> {});
  }

  @Test
  void keysEnterContactsBranchesCoilsAndFunctions() throws Exception {
    circuits();
    // Space opens the selected blank row and puts the toolbar in mode 1.
    key(KeyEvent.VK_SPACE, ' ');
    assertTrue(ed.editing);
    assertEquals(1, TL50.toolBar.mode);
    // Rows 5 and 6 of the input tab are empty, so each pick names a new label; key 1 then key 4
    // give the branch (Start+/Stop).
    key(KeyEvent.VK_1, '1');
    pick(0, 5, "Start");
    key(KeyEvent.VK_4, '4');
    pick(0, 6, "Stop");
    assertEquals("(Start+/Stop)", buf());
    // A coil goes only at the end of the circuit: on the branch the key is refused.
    key(KeyEvent.VK_7, '7');
    assertFalse(TL50.dfPanel.isShowing());
    // Up leaves the branch and Right moves to the end of the circuit, where the coil key is
    // accepted.
    key(KeyEvent.VK_UP, (char) 0);
    key(KeyEvent.VK_RIGHT, (char) 0);
    key(KeyEvent.VK_7, '7');
    pick(1, 0, "Motor");
    assertEquals("Motor=(Start+/Stop)", buf());
    // Enter stores the buffer in row 0 and opens the next row, the blank one, for editing.
    key(KeyEvent.VK_ENTER, '\n');
    assertEquals("Motor=(Start+/Stop)", ed.lines[0]);
    assertTrue(ed.editing);
    assertEquals(1, ed.curRow);

    // Row 5 now holds Start, so no name is asked. The '^' key asks for an OK, after which the
    // contact shows '^'.
    key(KeyEvent.VK_2, '2');
    pick(0, 5, null);
    key('^', '^');
    press("OK");
    assertEquals("^Start", buf());
    // Key 9 and entry 0 lead to the counter tab, where Cnt1 gets the value 10. Key 0 and entry 14
    // complete the circuit, and Escape stores it.
    key(KeyEvent.VK_9, '9');
    function(0);
    pick(4, 0, "Cnt1", "10");
    key(KeyEvent.VK_0, '0');
    function(14);
    key(KeyEvent.VK_ESCAPE, (char) 27);
    assertFalse(ed.editing);
    // Both outputs sit in one row, each with its '%' code and joined by '|', and the blank row
    // follows.
    assertEquals(List.of("Motor=(Start+/Stop)", "%0Cnt1|%IMaRST=^Start", ""), lines());
    assertEquals(10, TL50.dfPanel.countersTable.values[0]);
  }

  @Test
  void customFunctionCoilIsConfirmedAndTurnedDifferentiated() throws Exception {
    circuits();
    key(KeyEvent.VK_SPACE, ' ');
    key(KeyEvent.VK_1, '1');
    pick(0, 0, null);
    key(KeyEvent.VK_9, '9');
    // Entry 12 asks a confirmation, titled stepNTitle, before the custom-function tab opens.
    function(12);
    ConfirmDialog confirm = Program.await(ConfirmDialog.class, 5000);
    assertEquals(Messages.stepNTitle, confirm.getTitle());
    Program.onEdt(confirm.yesButton::doClick);
    pick(5, 0, "Fn1");
    assertEquals("%KFn1=X", buf());
    // Each 'e' followed by OK switches the coil between its %K and %L forms, so two rounds give
    // back the first.
    key(KeyEvent.VK_E, 'e');
    press("OK");
    assertEquals("%LFn1=X", buf());
    key(KeyEvent.VK_E, 'e');
    press("OK");
    assertEquals("%KFn1=X", buf());
    key(KeyEvent.VK_ESCAPE, (char) 27);
  }

  @Test
  void keypadAndLastButtonBuildACircuit() throws Exception {
    circuits("A=B");
    // A press at x 340 on the toolbar opens a new circuit after the last one, which is row 1 here.
    mouse(TL50.toolBar, 340, 8, 1, false);
    assertTrue(ed.editing);
    assertEquals(1, ed.curRow);
    keypad(0);
    pick(0, 0, null);
    keypad(0);
    pick(0, 1, null);
    assertEquals("X*Y", buf());
    // The third key marks the start of a range and, pressed again, wraps it in a parallel branch.
    key(KeyEvent.VK_LEFT, (char) 0);
    keypad(2);
    assertTrue(ed.rangeActive);
    assertEquals(2, TL50.toolBar.mode);
    key(KeyEvent.VK_RIGHT, (char) 0);
    keypad(2);
    pick(0, 2, null);
    assertFalse(ed.rangeActive);
    // The commit box stores the buffer and ends editing.
    keypad(9);
    assertFalse(ed.editing);
    assertEquals(List.of("A=B", "(X*Y+Z)", ""), lines());
  }

  @Test
  void mouseOpensACircuitAndItsContactPopupChangesIt() throws Exception {
    circuits("Lamp=(B+/C)", "A=B");
    mouse(ed.canvas, 30, 15, 1, false);
    assertTrue(ed.editing);
    // the cell of C: column 0, one grid row down
    mouse(ed.canvas, 48, 45, 1, false);
    assertEquals("C", Program.get(ed::currentToken));
    mouse(ed.canvas, 48, 45, 1, true);
    assertTrue(ed.contactPopup.isVisible());
    // One-Shot followed by OK turns /C into ^C.
    press("One-Shot");
    press("OK");
    assertEquals("Lamp=(B+^C)", buf());
    press("Rename");
    LabelInputDialog rename = Program.await(LabelInputDialog.class, 5000);
    Program.onEdt(() -> {
      rename.nameField.setText("D1");
      rename.changeButton.doClick();
    });
    Program.onEdt(() -> {});
    assertEquals("Lamp=(B+^D1)", buf());
    // Deleting the only contact on the branch also removes the parentheses and the '+'.
    press("Delete");
    assertEquals("Lamp=B", buf());
    Program.onEdt(() -> ed.contactPopup.setVisible(false));
    // Edit > Discard Circuit Edit leaves the stored circuit as it was.
    Program.onEdt(frame.recentFileItem::doClick);
    assertFalse(ed.editing);
    assertEquals("Lamp=(B+/C)", ed.lines[0]);
    // A press on another circuit selects it without editing.
    mouse(ed.canvas, 30, 3 * ed.rowHeight + 5, 1, false);
    assertEquals(1, ed.curRow);
    assertFalse(ed.editing);
  }

  @Test
  void commentsAreInsertedFromThePopupAndReopened() throws Exception {
    circuits("A=B");
    // A right press on the canvas opens the circuit popup rather than the contact popup.
    mouse(ed.canvas, 30, 10, 1, true);
    press(Messages.insertCommentItem);
    FontSizeDialog editor = Program.await(FontSizeDialog.class, 5000);
    Program.onEdt(() -> editor.textArea.setText("Pump control\nruns at start"));
    press(Messages.okLabel);
    Program.onEdt(() -> ed.circuitPopup.setVisible(false));
    assertEquals(List.of("$Pump control\u00feruns at start\u00fe", "A=B", ""), lines());
    // Space on a comment row reopens the text editor instead of starting circuit editing.
    key(KeyEvent.VK_SPACE, ' ');
    Program.until(editor::isShowing, 5000);
    assertEquals("Pump control\nruns at start\n", editor.textArea.getText());
    assertFalse(ed.editing);
    // Abort keeps the stored comment as it was.
    press(Messages.abortLabel);
    assertEquals("$Pump control\u00feruns at start\u00fe", ed.lines[0]);
  }

  @Test
  void circuitsAreCopiedPastedDeletedMovedCutAndUndone() throws Exception {
    circuits("A=1", "B=2", "C=3");
    // Range numbers start at 1: copying 1 to 2 takes A=1 and B=2, and pasting at row 3, the blank
    // one, puts them before it.
    range(frame.copyItem, 1, 2);
    Program.onEdt(() -> ed.selectRow(3));
    Program.onEdt(frame.pasteItem::doClick);
    assertEquals(List.of("A=1", "B=2", "C=3", "A=1", "B=2", ""), lines());
    // Deleting 4 to 9 removes the pasted rows 4 and 5; the end past the last circuit removes
    // nothing more, and the blank row stays.
    range(frame.deleteItem, 4, 9);
    assertEquals(List.of("A=1", "B=2", "C=3", ""), lines());
    Program.onEdt(() -> ed.selectRow(0));
    // The item marks row 0 to be moved, and Enter on row 2 drops A=1 just before C=3.
    Program.onEdt(frame.dm32Item::doClick);
    Program.onEdt(() -> ed.selectRow(2));
    key(KeyEvent.VK_ENTER, '\n');
    assertEquals(List.of("B=2", "A=1", "C=3", ""), lines());
    Program.onEdt(() -> ed.selectRow(0));
    range(frame.cutItem, 0, 0);
    Program.onEdt(() -> ed.selectRow(2));
    Program.onEdt(frame.pasteItem::doClick);
    assertEquals(List.of("A=1", "C=3", "B=2", ""), lines());
    // A cut on the blank last row is refused: the slot for a new circuit stays.
    Program.onEdt(() -> ed.selectRow(3));
    range(frame.cutItem, 0, 0);
    assertEquals(List.of("A=1", "C=3", "B=2", ""), lines());
    // Cutting 3 to 7 takes only B=2; the blank row is left.
    range(frame.cutItem, 3, 7);
    assertEquals(List.of("A=1", "C=3", ""), lines());

    circuits("A=1", "B=2");
    key(KeyEvent.VK_SPACE, ' ');
    // Delete in the reopened circuit removes its last element, and Escape stores the resulting
    // "A=".
    key(KeyEvent.VK_DELETE, (char) 127);
    key(KeyEvent.VK_ESCAPE, (char) 27);
    assertEquals("A=", ed.lines[0]);
    Program.onEdt(() -> ed.selectRow(1));
    mouse(ed.canvas, 30, 10, 1, true);
    // The inserted blank circuit goes before the selected row, and Escape leaves it blank.
    press(Messages.insertCircuitItem);
    key(KeyEvent.VK_ESCAPE, (char) 27);
    assertEquals(List.of("A=", "", "B=2", ""), lines());
    // Each undo reverses one change, latest first: first the insertion, then the deletion.
    Program.onEdt(frame.undoItem::doClick);
    assertEquals(List.of("A=", "B=2", ""), lines());
    Program.onEdt(frame.undoItem::doClick);
    assertEquals(List.of("A=1", "B=2", ""), lines());
    Program.onEdt(() -> ed.circuitPopup.setVisible(false));
  }

  @Test
  void findSelectsWholeLabelsAndReplaces() throws Exception {
    circuits("Out1=Start", "XStart=Start", "Out=Stop", "Lamp=Out");
    Program.later(frame.findItem::doClick);
    FindReplaceDialog find = Program.await(FindReplaceDialog.class, 5000);
    Program.onEdt(() -> {
      // The lower-case "out" still finds "Out", so the search ignores case.
      find.findField.setText("out");
      find.findButton.doClick();
    });
    // "Out1" is another label; the first whole "Out" is in circuit 3.
    Program.until(() -> find.isShowing() && ed.curRow == 2, 5000);
    Program.onEdt(() -> find.dispatchEvent(new WindowEvent(find, WindowEvent.WINDOW_CLOSING)));
    // Find Next goes on from circuit 3 to the next whole Out, in circuit 4.
    Program.onEdt(frame.findNextItem::doClick);
    assertEquals(3, ed.curRow);

    Program.later(frame.renameItem::doClick);
    Program.until(find::isShowing, 5000);
    Program.onEdt(() -> {
      find.findField.setText("Start");
      find.replaceField.setText("Go");
      find.findButton.doClick();
    });
    // The first whole "Start" is in row 0. Replace changes it there and moves on to row 1.
    Program.until(() -> find.isShowing() && ed.curRow == 0, 5000);
    Program.onEdt(find.replaceButton::doClick);
    Program.until(() -> find.isShowing() && ed.curRow == 1, 5000);
    // The row's first "Start" is part of the label "XStart": the row is left as it is.
    Program.onEdt(find.replaceButton::doClick);
    Program.until(find::isShowing, 5000);
    Program.onEdt(() -> find.dispatchEvent(new WindowEvent(find, WindowEvent.WINDOW_CLOSING)));
    assertEquals(List.of("Out1=Go", "XStart=Start", "Out=Stop", "Lamp=Out", ""), lines());

    // A label after the '%' code of a second output is found and replaced. A Replace after the find
    // text was changed to one the row lacks leaves the row as it is.
    circuits("A=1", "%0A|%1Lamp=Stop");
    // The console length is noted so that only output written after this point is searched for
    // exceptions.
    int mark = Program.console().length();
    // Each step holds the find text, the text put in the find field just before Replace, and the
    // row expected afterwards. In the first step "lamp" finds Lamp and Replace turns it into Bulb;
    // in the second, "bulb" is found but is changed to "Horn" before Replace, so the row stays the
    // same.
    for (String[] step : new String[][] {{"lamp", "lamp", "%0A|%1Bulb=Stop"}, {"bulb", "Horn", "%0A|%1Bulb=Stop"}}) {
      Program.later(frame.renameItem::doClick);
      Program.until(find::isShowing, 5000);
      Program.onEdt(() -> {
        find.findField.setText(step[0]);
        find.replaceField.setText("Bulb");
        find.findButton.doClick();
      });
      Program.until(() -> find.isShowing() && ed.curRow == 1, 5000);
      Program.onEdt(() -> {
        find.findField.setText(step[1]);
        find.replaceButton.doClick();
      });
      // The find loop runs on to its end before this turn of the event thread.
      Program.onEdt(() -> {});
      assertEquals(step[2], ed.lines[1]);
    }
    // On failure, the assert message is the whole console.
    assertFalse(Program.console().substring(mark).contains("Exception"), Program.console());
  }

  @Test
  void bookmarksAreSetAndSelectTheirCircuits() throws Exception {
    circuits("A=1", "B=2", "C=3");
    CircuitPanel bar = TL50.toolBar;
    // Toolbar buttons are buttonSize + 3 pixels apart from keypadX; the one at index 6 opens the
    // bookmark list.
    mouse(bar, bar.keypadX + 6 * (bar.buttonSize + 3), 8, 1, false);
    ElementDialog marks = Program.await(ElementDialog.class, 5000);
    Program.until(() -> marks.count > 0, 5000);
    // The text fields at indexes 1 and 2 of the dialog's first container take the circuit number
    // and the label; index 4 takes the list press.
    Component[] fields = Program.get(() -> ((Container) marks.getComponent(0)).getComponents());
    // a press on the second row of the list picks bookmark 2
    Program.onEdt(() -> fields[4].dispatchEvent(new MouseEvent(fields[4], MouseEvent.MOUSE_PRESSED, 0, 0, 20, 90, 1, false)));
    Program.onEdt(() -> {
      ((TextField) fields[1]).setText("3");
      ((TextField) fields[2]).setText("Third");
      // OK is fired as an action event, and the window is then closed.
      marks.okButton.dispatchEvent(new ActionEvent(marks.okButton, ActionEvent.ACTION_PERFORMED, ""));
      marks.dispatchEvent(new WindowEvent(marks, WindowEvent.WINDOW_CLOSING));
    });
    assertFalse(marks.isShowing());
    assertEquals("Third", marks.entries[1].label);
    // The button at index 1 is bookmark 2, set to circuit 3 above. Circuit numbers start at 1, so
    // it selects curRow 2.
    mouse(bar, bar.keypadX + (bar.buttonSize + 3) + 5, 8, 1, false);
    assertEquals(2, ed.curRow);
    // An unset bookmark goes to the new circuit at the end.
    mouse(bar, bar.keypadX + 4 * (bar.buttonSize + 3) + 5, 8, 1, false);
    assertEquals(3, ed.curRow);
    assertTrue(ed.editing);
    key(KeyEvent.VK_ESCAPE, (char) 27);
  }

  @Test
  void aNewProgramIsEditedFromItsFirstCircuit() throws Exception {
    circuits("A=1", "B=2", "C=3", "D=4", "E=5", "F=6");
    Program.onEdt(() -> ed.selectRow(5));
    // With modified cleared, New goes straight to an empty program that has only its blank row.
    Program.onEdt(() -> frame.modified = false);
    Program.later(frame.newItem::doClick);
    Program.onEdt(() -> {});
    assertEquals(List.of(""), lines());
    // Space edits row 0, although row 5 was selected before New.
    key(KeyEvent.VK_SPACE, ' ');
    assertTrue(ed.editing);
    assertEquals(0, ed.curRow);
    key(KeyEvent.VK_ESCAPE, (char) 27);
  }
}
