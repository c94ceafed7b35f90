/*
 * Drives the running TL50 frame through its own menu items: open writes a .PC6 project into one
 * temporary directory and loads it through the file chooser, after which a case compiles it and
 * reads the resulting dialog, status label, editor caret or .CO5 file. The frame and directory are
 * shared, so each case first opens its own project. The run helper checks and executes
 * custom-function text on the simulator's memory directly.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Compile (F7), its error reports, and Compile to .CO5 File. */
class CompilerTest {
  static Path dir;
  static TL50 frame;

  /** Writes a .PC6 with the circuits and custom function 1 ("Calc") given, and opens it with File - Open. */
  static Path open(TL50 frame, String circuits, String function) throws Exception {
    // The project text: label sections each closed by ~, then the circuits given, the function's
    // text after its length, its name Calc, and a run of ~END_ section markers.
    String pc6 = "\u00f8\u00f5DorsaRo Ver 5.0\n0,Start\n1,Stop\n2,In3\n~\n0,Lamp\n1,Done\n2,Full\n3,Out4\n4,Out5\n~\n0,Busy\n~\n"
        + "0,T1 5\n~\n0,C1 3\n~\n"
        + circuits + "~END_CIRCUIT~\n\u00c8\nFn#0," + function.length() + "\n" + function + "\n~END_CUSTFN~\n"
        + "0,Calc\n~END_CUSTFNLABEL~\n~END_QUICKTAGS~\n~END_DEFINES~\n~END_BREAKPOINTS~\n~END_LASTIPADDR~\n";
    if (dir == null)
      dir = Files.createTempDirectory("compiler");
    Path file = dir.resolve("TEST.PC6");
    // Written as UTF-16, so the bytes start with a byte-order mark before the text.
    Files.write(file, pc6.getBytes(StandardCharsets.UTF_16));
    // Clicked through Program.later so the modal chooser does not hold up this thread; await then
    // finds the chooser.
    Program.later(frame.openItem::doClick);
    JFileChooser chooser = Program.await(JFileChooser.class, 5000);
    Program.onEdt(() -> { chooser.setSelectedFile(file.toFile()); chooser.approveSelection(); });
    Program.until(() -> !chooser.isShowing() && frame.getTitle().contains("TEST.PC6"), 5000);
    return file;
  }

  @BeforeAll
  static void start() throws Exception {
    // The save dialog of Compile to .CO5 File is then drawn by AWT itself and takes a file set on it.
    System.setProperty("sun.awt.disableGtkFileDialogs", "true");
    frame = Program.start();
  }

  /** The lines of the showing dialog titled title, which is then closed with OK. */
  static String answer(String title) throws Exception {
    Dialog d = Program.awaitDialog(title, 5000);
    StringBuilder text = new StringBuilder();
    Program.onEdt(() -> { for (JLabel l : Program.all(d, JLabel.class)) text.append(l.getText().trim()).append('\n'); });
    JButton ok = Program.await(JButton.class, 1000, b -> b.getText().trim().equals("OK") && d.isAncestorOf(b));
    Program.onEdt(ok::doClick);
    return text.toString();
  }

  @Test
  void compileReportsTheFirstErrorThenCompilesACleanProgram() throws Exception {
    int logged = Program.console().length();
    open(frame, "Lamp=Start\nDone=Nope*Start\nFull=Other\n", "A = 1\n");
    // Clicking findAllItem starts the compile here, as the Compile Error dialog it brings up
    // shows.
    Program.later(frame.findAllItem::doClick);
    // Circuits 2 and 3 both name undefined labels, yet only the first one is reported.
    assertEquals("Circuit #2:\nUndefined label \"Nope\".\n", answer("Compile Error"));
    // Circuit #2 counted from zero, so the editor row is left at 1.
    assertEquals(1, TL50.editorPanel.curRow);

    // The function's error is on its last line: the editor opens there, under the error's name.
    String text = "A = 1\n  IF A > 3 THEN\n    B = A\n  ENDIF\nC = B +\n";
    open(frame, "Lamp=Start\n%LCalc=Start\n", text);
    Program.later(frame.findAllItem::doClick);
    Program.until(() -> frame.framePane.isShowing() && frame.plcPanel.codeEditor.getCaretPosition() > 0, 5000);
    assertTrue(frame.framePane.getTitle().endsWith("#1 - Calc"));
    assertEquals("Error: Syntax error", Program.await(javax.swing.JEditorPane.class, 1000, p -> p.getText().contains("Error")).getText().trim());
    // The caret sits at the start of the fifth and last line, "C = B +", the one with the dangling
    // operator.
    assertEquals(text.indexOf("C = B +"), frame.plcPanel.codeEditor.getCaretPosition());
    Program.onEdt(() -> frame.framePane.setVisible(false));

    open(frame, "Lamp=Start\n%LCalc=Start\n", "A = A + 1\n");
    Program.later(frame.findAllItem::doClick);
    JLabel status = Program.await(JLabel.class, 5000, l -> l.getText() != null && l.getText().startsWith("Compiled"));
    assertEquals("Compiled: ladder 5 instructions, custom functions 11 bytes, one-shots 0 of 256", status.getText());
    assertFalse(Program.console().substring(logged).contains("Exception"), Program.console());
  }

  @Test
  void compileToCo5WritesTheCodeAndTheChecksumOfWhatItHolds() throws Exception {
    open(frame, "Lamp=Start\nT1=Start\n%LCalc=Start\n", "A = A + 1\n");
    // stopItem opens the save dialog of Compile to .CO5 File, which suggests the project's name
    // with .CO5.
    Program.later(frame.stopItem::doClick);
    FileDialog save = Program.await(FileDialog.class, 5000);
    assertEquals("TEST.CO5", save.getFile());
    Program.onEdt(() -> { save.setFile("OUT.CO5"); save.setVisible(false); });
    Path co5 = dir.resolve("OUT.CO5");
    // Waits until the file holds "06:9", so its lines are not read while still incomplete.
    Program.until(() -> Files.exists(co5) && Files.readString(co5, StandardCharsets.ISO_8859_1).contains("06:9"), 5000);
    List<String> lines = Files.readAllLines(co5, StandardCharsets.ISO_8859_1);
    assertEquals("TL5 Compiled Code", lines.get(0));
    ProgramChecker c = frame.compiler;
    assertEquals("01:" + PlcConnection.toHex4(c.codeSize), lines.get(3));
    assertTrue(lines.contains("02:00" + PlcConnection.toHex4(c.codeSize) + "0000".repeat(7)));
    assertTrue(lines.contains("03:000005"));
    StringBuilder data = new StringBuilder();
    // Each 05: line's data starts at index 7: the three-character tag and four more characters are
    // skipped.
    for (String l : lines)
      if (l.startsWith("05:"))
        data.append(l.substring(7));
    // Sums the data two hex digits at a time, so "2000" adds 0x20 + 0x00 = 32.
    long sum = 0;
    for (int i = 0; i < data.length(); i += 2)
      sum += Integer.parseInt(data.substring(i, i + 2), 16);
    assertEquals("CHECKSUM=" + PlcConnection.toHex8((int) sum), lines.get(1));
    assertEquals(c.getChecksum(), (int) sum);
    // The ladder (Start's contact, the timer's coil...), then the function's text.
    assertTrue(data.toString().startsWith("2000" + "4020" + "2000" + "8000"), data.toString());
    assertTrue(data.toString().contains("41203D2041202B20310A00"), data.toString());
  }

  /** Checks text as custom function 1 and runs it on the simulator's memory: A B C A$, or the error. */
  static String run(String text) {
    AppSettings s = TL50.settings;
    // Each run starts from clear(0); the expected values below rely on it, as B = B + A needs B at
    // 0 though earlier runs left values behind.
    s.clear(0);
    s.stopRequested = false; // as Simulator.start leaves it
    TBasicReader reader = new TBasicReader(frame, 0, text);
    // check runs first, so a syntax error is reported before any statement executes; both throw
    // Fault, whose message is returned.
    try {
      reader.check();
      reader.execute(frame.uPanel.memory);
    } catch (TBasicReader.Fault fault) {
      return fault.getMessage();
    }
    return s.variables[0] + " " + s.variables[1] + " " + s.variables[2] + " " + s.strings[0];
  }

  @Test
  void customFunctionStatementsBlocksAndErrors() throws Exception {
    open(frame, "Lamp=Start\n", "");
    // Traced: 1 + 2 * 3 = 7, (1 + 2) * 3 = 9, and C = 3 - 3 + 1 - 1 = 0, since 10 / 3 truncates to
    // 3, 7 MOD 4 is 3 and the true comparison gives 1.
    assertEquals("7 9 0 ", run("A = 1 + 2 * 3\nB = (1 + 2) * 3\nC = 10 / 3 - 7 MOD 4 + &H1 - (2 > 1)"));
    // A takes 1, 4, 7, 10, so B = 22, and A ends at 13, one step past the limit.
    assertEquals("13 22 0 ", run("FOR A = 1 TO 10 STEP 3\n  B = B + A\nNEXT"));
    assertEquals("0 5 0 ", run("FOR A = 10 TO 1 STEP -2\n  B = B + 1\nNEXT A"));
    assertEquals("5 0 1 ", run("FOR A = 5 TO 1\n  B = 99\nNEXT\nC = 1"));
    // A = 3 is skipped by CONTINUE, so B = 1 + 2 + 4 + 5 = 12.
    assertEquals("5 12 0 ", run("WHILE A < 5\n  A = A + 1\n  IF A = 3 THEN CONTINUE\n  B = B + A\nENDWHILE"));
    assertEquals("5 7 0 ", run("WHILE 1\n  A = A + 1\n  IF A > 4 THEN EXIT\nENDWHILE\nB = 7"));
    assertEquals("2 1 0 ", run("IF 1 THEN\n IF 0 THEN\n  A = 1\n ELSE\n  A = 2\n ENDIF\nELSE\n A = 3\nENDIF\nIF A = 2 AND NOT 0 THEN B = 1"));
    assertEquals("1 3 0 ", run("A = 1\nGOTO @skip\nA = 2\n@skip B = 3\nRETURN\nC = 4"));
    // "Hello 42" has 8 characters, MID$ from 2 for 3 gives "ell", and C = 123 + 255 = 378; the
    // apostrophe starts a comment.
    assertEquals("8 0 378 ell", run("A$ = \"Hello\" + \" \" + STR$(42)\nA = LEN(A$)\nA$ = MID$(A$, 2, 3) ' rest\nC = VAL(\"123\") + HEXVAL(\"FF\")"));
    // 100000 is 0x186A0; DM[2] reads its low word 0x86A0 as signed 16 bits, -31072.
    assertEquals("100000 -31072 1 ", run("DM32[1] = 100000\nA = DM32[1]\nB = DM[2]\nSETBIT C, 0\nSETIO Lamp\nC = C AND TESTIO(Lamp)"));

    assertEquals("IF without ENDIF", run("IF A THEN\n  B = 1"));
    assertEquals("NEXT without FOR: NEXT", run("FOR A = 1 TO 3\nWHILE 0\nNEXT\nENDWHILE"));
    assertEquals("Undefined line label: nowhere", run("GOTO @nowhere"));
    assertEquals("Type mismatch", run("A = \"x\""));
    assertEquals("Unknown name: Nope", run("A = Nope"));
    assertEquals("Division by zero", run("A = 1 / B"));
    assertEquals("Index out of range: INPUT[17]", run("INPUT[16] = 1\nINPUT[17] = 1"));
  }
}
