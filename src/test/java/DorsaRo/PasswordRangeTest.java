/*
 * Opens a UTF-16 program file of three comment circuits and two custom functions, then protects
 * ranges through the dialog behind the print item. It checks what the dialog refuses, the
 * encrypted save, what the protection blocks and what it leaves open, and that reopening the saved
 * file restores the password and ranges. A single test runs all of it in order, on a frame it
 * starts itself.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Password protection of circuit and custom-function ranges, set from the File menu. */
@Timeout(60)
class PasswordRangeTest {
  /**
   * Set by the test itself, since the class has no setup method.
   */
  static TL50 frame;

  /** A program of three comment circuits and custom functions #3 and #5. */
  static final String PROGRAM = "\u00f8\u00f5DorsaRo Ver 5.0\n~\n~\n~\n~\n~\n"
      + "$First\u00fe\n$Second\u00fe\n$Third\u00fe\n~END_CIRCUIT~\n"
      + "\u00c8\nFn#2,6\nA = 1\n\u00c8\nFn#4,6\nB = 2\n~END_CUSTFN~\n"
      + "~END_CUSTFNLABEL~\n~END_QUICKTAGS~\n~END_DEFINES~\n~END_BREAKPOINTS~\n~END_LASTIPADDR~\n";

  /** File, Open... answered with the file (declining to save the current program first). */
  static void open(File file) throws Exception {
    // The loop answers No to any showing ConfirmDialog and polls every 50 ms for a JFileChooser in
    // any showing window, so it works whether or not a save question comes first. It has no
    // timeout of its own; the class-wide 60-second timeout bounds it.
    Program.later(frame.openItem::doClick);
    JFileChooser chooser = null;
    while (chooser == null) {
      for (Window w : Window.getWindows())
        if (w instanceof ConfirmDialog && w.isShowing())
          Program.onEdt(((ConfirmDialog) w).noButton::doClick);
      chooser = Program.get(() -> {
        for (Window w : Window.getWindows())
          if (w.isShowing())
            for (JFileChooser c : Program.all(w, JFileChooser.class))
              return c;
        return null;
      });
      Thread.sleep(50);
    }
    JFileChooser c = chooser;
    Program.onEdt(() -> {
      c.setSelectedFile(file);
      c.approveSelection();
    });
    // The load counts as done once the frame title names the file.
    Program.until(() -> frame.getTitle().contains(file.getName()), 5000);
  }

  static String read(File file) throws Exception {
    // Saved files are read as UTF-16, the charset PROGRAM is written in.
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_16);
  }

  static boolean shows(Window w, String text) throws Exception {
    // Matches only a visible label whose text is exactly the given text.
    return Program.get(() -> Program.all(w, JLabel.class).stream()
        .anyMatch(l -> l.isVisible() && text.equals(l.getText())));
  }

  /** Fills password, confirmation, last circuit and the custom-function range, and confirms. */
  static void enter(PasswordRangeDialog d, String... values) throws Exception {
    Program.onEdt(() -> {
      java.util.List<TextField> f = Program.all(d, TextField.class);
      // The five values go to the text fields at indexes 0, 1, 3, 4 and 5; index 2 is skipped.
      int[] at = {0, 1, 3, 4, 5};
      for (int i = 0; i < at.length; i++)
        f.get(at[i]).setText(values[i]);
      d.confirmButton.doClick();
    });
  }

  @Test
  void rangesAreProtectedSavedInTheFileAndRestored() throws Exception {
    frame = Program.start();
    File file = new File(Files.createTempDirectory("pc6").toFile(), "guarded.PC6");
    Files.write(file.toPath(), PROGRAM.getBytes(StandardCharsets.UTF_16));
    open(file);
    assertEquals(3, TL50.editorPanel.rowCount);

    // The print item shows a notice first, then the range dialog.
    Program.later(frame.printItem::doClick);
    DeviceToolsTest.dismiss(Config.passwordNoticeTitle);
    PasswordRangeDialog d = Program.await(PasswordRangeDialog.class, 5000);
    // Each of these is refused with its message and leaves no protection: a three-character
    // password, a differing confirmation, a last circuit of 4 in a three-circuit program, and a
    // function range from 3 down to 2.
    enter(d, "abc", "abc", "2", "3", "4");
    assertTrue(shows(d, UiConfig.passwordTooShortText));
    enter(d, "abcd", "abce", "2", "3", "4");
    assertTrue(shows(d, UiConfig.passwordMismatchText));
    enter(d, "abcd", "abcd", "4", "3", "4");
    assertTrue(shows(d, UiConfig.invalidRangeText));
    enter(d, "abcd", "abcd", "2", "3", "2");
    assertTrue(shows(d, UiConfig.invalidRangeText));
    assertFalse(frame.passwordHolder.isPasswordActive());

    // Circuits 1-2 and custom functions 3-4; the program offers to save the change.
    enter(d, "abcd", "abcd", "2", "3", "4");
    // The save offer is answered Yes, and the file is rewritten behind the *EncryptedPC7* marker,
    // with the function text no longer in plain form.
    DeviceToolsTest.answerYes();
    DeviceToolsTest.dismiss(Messages.protectedTitle);
    Program.until(() -> read(file).startsWith("*EncryptedPC7*"), 5000);
    assertFalse(read(file).contains("B = 2"));
    assertEquals(Config.printAltText, frame.printItem.getText());

    // Selecting row 0 lands on row 2, the first circuit past the protected circuits 1 to 2.
    Program.onEdt(() -> TL50.editorPanel.selectRow(0));
    assertEquals(2, TL50.editorPanel.curRow);
    Program.later(frame.defineItem::doClick);
    Program.until(() -> frame.framePane.isShowing(), 5000);
    // Function 3 is protected, so choosing it shows a refusal titled with its number and closes
    // the define pane. Function 5 lies outside the range, and its text is shown.
    Program.onEdt(() -> frame.plcPanel.functionCombo.setSelectedIndex(3));
    Dialog refused = Program.awaitDialog(Constants.breakpointTitle + 3, 5000);
    Program.onEdt(() -> refused.setVisible(false));
    assertFalse(frame.framePane.isShowing());
    Program.onEdt(() -> frame.plcPanel.functionCombo.setSelectedIndex(5));
    assertEquals("B = 2\n", frame.plcPanel.codeEditor.getText());

    // Entering the password lifts the protection; opening the file brings it back.
    Program.later(frame.printItem::doClick);
    InputDialog ask = Program.await(InputDialog.class, 5000);
    Program.onEdt(() -> {
      ask.inputField.setText("abcd");
      // The field's listeners are called directly with the entered password.
      for (ActionListener l : ask.inputField.getActionListeners())
        l.actionPerformed(new ActionEvent(ask.inputField, ActionEvent.ACTION_PERFORMED, ""));
    });
    Program.until(() -> !frame.passwordHolder.isPasswordActive(), 5000);
    // A copy is opened so the protection has to be read back from the encrypted file.
    File copy = new File(file.getParent(), "restored.PC6");
    Files.copy(file.toPath(), copy.toPath());
    open(copy);
    assertTrue(frame.passwordHolder.isPasswordActive());
    // The held values start at 0: circuits 1 to 2 give rangeEnd 1, and functions 3 to 4 give 2 and
    // 3.
    assertEquals(1, frame.passwordHolder.rangeEnd);
    assertEquals(2, frame.passwordHolder.subRangeStart);
    assertEquals(3, frame.passwordHolder.subRangeEnd);
    assertEquals("abcd", frame.passwordHolder.password);
    assertEquals("1", Program.all(frame.passwordHolder, TextField.class).get(2).getText());
    assertEquals("$Third\u00fe", TL50.editorPanel.lines[2]);
    assertEquals("B = 2\n", frame.plcPanel.functionTexts[4]);
  }
}
