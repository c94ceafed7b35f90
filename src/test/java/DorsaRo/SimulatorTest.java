/*
 * Runs the simulator from TL50's Debug menu and checks the shared AppSettings state scan by scan.
 * Each test opens a program through CompilerTest.open, starts it from a menu item, and waits for
 * both the monitor window and the worker thread. It then drives the program with right-button
 * presses on input-table rows and key presses: Ctrl+F8 runs a single scan and Esc stops and
 * closes. Results are read through isSet(1, i), variables, dm and counts. Every test ends with Esc
 * so the next can start the simulator afresh, and two of them also check that no "Exception"
 * reached the console since they began.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The simulator, its window and the View Variables window, driven from the Debug menu. */
class SimulatorTest {
  /**
   * Every row depends on Start, directly or through T1 and C1, so presses on input row 0 reach all
   * of them.
   */
  static final String LADDER = "Lamp=Start\nT1=Start\nDone=T1\nC1=Start\nFull=C1\n%LCalc=Start\n";
  static TL50 frame;
  /**
   * The simulator state that the worker thread changes; tests poll it through Program.until.
   */
  static AppSettings s;

  @BeforeAll
  static void start() throws Exception {
    frame = Program.start();
    s = TL50.settings;
  }

  /** Opens the program and starts it with the Debug menu item given. */
  static MainWindow simulate(String function, javax.swing.JMenuItem item) throws Exception {
    CompilerTest.open(frame, LADDER, function);
    Program.later(item::doClick);
    // Waits for both the window and the worker thread, so clicks and keys never arrive before the
    // run exists.
    Program.until(() -> TL50.monitorWindow.isShowing() && s.worker.thread.isAlive(), 5000);
    return TL50.monitorWindow;
  }

  /** A press on a row of the simulator window's input table: the right button toggles it. */
  static void click(int row) throws Exception {
    LabelScrollPane pane = Program.await(LabelScrollPane.class, 5000, p -> p.page == 0);
    Component c = pane.canvas;
    // Aims two pixels below the row's top edge; with rowHeight 16, row 2 is pressed at y 34.
    int y = row * pane.rowHeight + 2;
    Program.onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 10, y, 1, false)));
  }

  static void key(Component c, int code, int modifiers) throws Exception {
    // Sent with later because some keys open a modal dialog; the empty onEdt task returns once
    // this event has been handled or a modal dialog it opened is pumping events.
    Program.later(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    Program.onEdt(() -> {});
  }

  @Test
  void runToggleInputStepStopAndResume() throws Exception {
    int logged = Program.console().length();
    MainWindow w = simulate("A = A + 1\n  DM[10] = A * 2 + ADC(1)\n", frame.runItem);
    Program.onEdt(() -> {
      w.valueFields[0].setText("7");
      // Firing the action commits the typed 7 as the value that ADC(1) returns.
      w.valueFields[0].dispatchEvent(new ActionEvent(w.valueFields[0], ActionEvent.ACTION_PERFORMED, "7"));
    });
    click(0);
    Program.until(() -> s.isSet(1, 0) && s.variables[0] == 1, 3000);
    assertTrue(TL50.editorPanel.isContactOn("Lamp", new CharRange()));
    // After the first scan A is 1, so DM[10] = 1 * 2 + 7 = 9, held in dm[9].
    assertEquals(9, s.dm[9]);
    assertEquals(2, s.counts[0]);
    assertFalse(s.isSet(1, 1));
    Program.until(() -> s.isSet(1, 1), 3000);
    click(0);
    Program.until(() -> !s.isSet(1, 0) && !s.isSet(1, 1), 3000);
    // Three more presses alternate on, off, on, and each one waits until the input has followed.
    for (int i = 0; i < 3; i++) {
      boolean on = i % 2 == 0;
      click(0);
      Program.until(() -> s.isSet(1, 0) == on, 3000);
    }
    Program.until(() -> s.isSet(1, 2) && s.variables[0] == 3 && s.counts[0] == 0, 3000);

    // Pause holds the scans, Ctrl+F8 runs one, Run goes on.
    Program.onEdt(w.toggleButton::doClick);
    // While paused, a press changes nothing until a scan runs, which the sleep and the check below
    // confirm.
    Program.until(() -> s.inverted, 1000);
    click(0);
    Thread.sleep(300);
    assertTrue(s.isSet(1, 0));
    key(w, KeyEvent.VK_F8, InputEvent.CTRL_MASK);
    // The single scan takes the input off and returns runState to 0.
    Program.until(() -> !s.isSet(1, 0) && s.runState == 0, 2000);
    click(0);
    Thread.sleep(300);
    assertFalse(s.isSet(1, 0));
    Program.later(w.runButton::doClick);
    Program.until(() -> s.isSet(1, 0), 2000);

    // Esc stops and closes; Simulate - Stopped starts afresh and halted, Resume Run runs it.
    key(w, KeyEvent.VK_ESCAPE, 0);
    Program.until(() -> !w.isShowing() && !s.worker.thread.isAlive() && s.mode == 0, 3000);
    // Simulate - Stopped starts from reset state: A at 0 and counts[0] at -1, and presses have no
    // effect until Resume Run.
    Program.later(frame.breakItem::doClick);
    Program.until(() -> w.isShowing() && s.worker.thread.isAlive(), 5000);
    assertEquals(0, s.variables[0]);
    assertEquals(-1, s.counts[0]);
    click(0);
    Thread.sleep(300);
    assertFalse(s.isSet(1, 0));
    Program.later(frame.resetItem::doClick);
    Program.until(() -> s.isSet(1, 0) && s.variables[0] == 1, 3000);
    key(w, KeyEvent.VK_ESCAPE, 0);
    assertFalse(Program.console().substring(logged).contains("Exception"), Program.console());
  }

  static void enter(ViewFrame v, String text) throws Exception {
    // E opens the expression dialog; the action event submits the text as Enter would.
    key(v.grid, KeyEvent.VK_E, 0);
    InputDialog in = Program.await(InputDialog.class, 5000, d -> d.getTitle().equals(Messages.expressionTitle));
    Program.onEdt(() -> {
      in.inputField.setText(text);
      in.inputField.dispatchEvent(new ActionEvent(in.inputField, ActionEvent.ACTION_PERFORMED, text));
    });
    Program.until(() -> !in.isShowing(), 5000);
  }

  @Test
  void viewVariablesWhileRunning() throws Exception {
    int logged = Program.console().length();
    MainWindow w = simulate("A = A + 1\n  DM[10] = A * 2\n", frame.runItem);
    Program.later(w.viewButton::doClick);
    ViewFrame v = TL50.monitorPanel;
    Program.until(() -> v.isShowing() && v.getTitle().equals(Messages.systemViewTitle), 3000);
    enter(v, "A=5");
    enter(v, "DM[10]=1234");
    enter(v, "A$=\"x\"");
    enter(v, "TIME[1]=7");
    // Each assignment lands in its own store: A in variables[0], DM[10] in dm[9], A$ in
    // strings[0], TIME[1] in clockTime[0].
    assertEquals(5, s.variables[0]);
    assertEquals(1234, s.dm[9]);
    assertEquals("x", s.strings[0]);
    assertEquals(7, s.clockTime[0]);
    java.lang.reflect.Field time = MemoryCanvas.class.getDeclaredField("time"); // the clock the window shows
    time.setAccessible(true);
    Program.until(() -> ((String) time.get(v.grid)).startsWith("7:"), 3000);
    click(0);
    // One scan after the press takes A from 5 to 6 and sets DM[10] to 6 * 2 = 12.
    Program.until(() -> s.variables[0] == 6 && s.dm[9] == 12, 3000);
    assertEquals("6", v.evaluateText("A"));
    key(v.grid, KeyEvent.VK_H, 0);
    assertTrue(v.showHex);
    key(v.grid, KeyEvent.VK_RIGHT, 0);
    key(v.grid, KeyEvent.VK_PAGE_DOWN, 0);
    // One PageDown moves pageA to 1, and Ctrl+PageDown then moves it to 24.
    assertEquals(1, v.pageA);
    key(v.grid, KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK);
    assertEquals(24, v.pageA);
    key(v.grid, KeyEvent.VK_RIGHT, 0);
    key(v.grid, KeyEvent.VK_RIGHT, 0);
    key(v.grid, KeyEvent.VK_PAGE_DOWN, 0);
    key(v.grid, KeyEvent.VK_D, 0);
    // D switches to view mode 3 and turns hex display off.
    assertEquals(3, v.viewMode);
    assertFalse(v.showHex);
    Thread.sleep(300);
    key(v.grid, KeyEvent.VK_C, 0);
    Program.until(() -> !v.isShowing(), 3000);
    key(w, KeyEvent.VK_ESCAPE, 0);
    assertFalse(Program.console().substring(logged).contains("Exception"), Program.console());
  }

  @Test
  void breakpointPausesTheRunAndARunTimeErrorStopsIt() throws Exception {
    // On the first scan A is 1 and B = 10 / (1 - 2) = -10; on the second scan A reaches 2 and the
    // division is by zero.
    CompilerTest.open(frame, LADDER, "A = A + 1\nB = 10 / (A - 2)\n");
    Program.later(frame.defineItem::doClick);
    Program.until(() -> frame.framePane.isShowing(), 5000);
    // "A = A + 1\n" is ten characters long, so caret 10 is at the start of the second line,
    // breakpoint line index 1.
    Program.onEdt(() -> frame.plcPanel.codeEditor.setCaretPosition(10));
    JButton toggle = Program.await(JButton.class, 2000, b -> Messages.toggleBpText.equals(b.getText()));
    Program.onEdt(toggle::doClick);
    Program.later(frame.runItem::doClick);
    Program.until(() -> TL50.monitorWindow.isShowing() && s.worker.thread.isAlive(), 5000);
    MainWindow w = TL50.monitorWindow;
    click(0);
    Program.until(() -> s.inverted && frame.plcPanel.breakpointLine == 1, 3000);
    assertEquals(1, s.variables[0]);
    assertEquals(0, s.variables[1]);
    JButton go = Program.await(JButton.class, 2000, b -> Messages.continueText.equals(b.getText()));
    Program.onEdt(go::doClick);
    Program.until(() -> !s.inverted && s.variables[1] == -10, 3000);
    Program.onEdt(toggle::doClick);
    click(0);
    // Start is switched off and back on, so the function runs with A at 2 and raises the
    // division-by-zero error.
    Program.until(() -> !s.isSet(1, 0), 3000);
    click(0);
    assertEquals("Division by zero\nCustom Function #1, line 2\nThe simulation has stopped.\n",
        CompilerTest.answer("Simulator Run-Time Error"));
    Program.until(() -> !s.worker.thread.isAlive(), 3000);
    key(w, KeyEvent.VK_ESCAPE, 0);
  }

  @Test
  void circuitsFollowTheirContactsScanByScan() throws Exception {
    CompilerTest.open(frame, "Lamp=(Start+Lamp)*/Stop\nDone=^Start\nFull=Norm.On*/In3\n%CBusy=Start*In3\n"
        + "%DBusy=Stop\nOut4=Busy\n%ASeq1=In3\nOut5=Seq1:2\n", "");
    Program.later(frame.breakItem::doClick);
    Program.until(() -> TL50.monitorWindow.isShowing() && s.worker.thread.isAlive(), 5000);
    // Each step toggles the inputs named (0 Start, 1 Stop, 2 In3), runs one scan (Ctrl+F8) and
    // reads Lamp, Done, Full, Out4, Out5.
    String[][] steps = {{"", "00100"}, {"0", "11100"}, {"0", "10100"}, {"2", "10000"}, {"2", "10100"},
        {"2", "10001"}, {"0", "11011"}, {"1", "00001"}};
    for (String[] step : steps) {
      // A digit character selects its row: '2' - '0' presses row 2, In3.
      for (char input : step[0].toCharArray())
        click(input - '0');
      key(TL50.monitorWindow, KeyEvent.VK_F8, InputEvent.CTRL_MASK);
      // Outputs are read only after runState has returned to 0.
      Program.until(() -> s.runState == 0, 2000);
      StringBuilder outputs = new StringBuilder();
      for (int i = 0; i < 5; i++)
        outputs.append(s.isSet(1, i) ? '1' : '0');
      assertEquals(step[1], outputs.toString(), "after toggling " + step[0]);
    }
    key(TL50.monitorWindow, KeyEvent.VK_ESCAPE, 0);

    // Start's result, nine levels down the stack, outlasts the false tests nested above it.
    CompilerTest.open(frame, "Lamp=Start+(In3+(In3+(In3+(In3+(In3+(In3+(In3+(In3*Stop))))))))\n"
        + "Out4=Start+(In3+(In3+(In3+(In3+(In3+(In3+(In3+(/In3*(Stop+In3)))))))))\n", "");
    Program.later(frame.breakItem::doClick);
    Program.until(() -> TL50.monitorWindow.isShowing() && s.worker.thread.isAlive(), 5000);
    click(0);
    key(TL50.monitorWindow, KeyEvent.VK_F8, InputEvent.CTRL_MASK);
    Program.until(() -> s.runState == 0, 2000);
    assertTrue(s.isSet(1, 0) && s.isSet(1, 3));
    key(TL50.monitorWindow, KeyEvent.VK_ESCAPE, 0);
  }
}
