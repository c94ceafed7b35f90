/*
 * Runs the program's online jobs in a fixed order against one StandInPlc server on a local port:
 * log on, download a program and check its checksum, read the download's stamp, monitor values,
 * compile and send a .CO5 file, refuse altered .CO5 files, reboot, and fail to log on to an ID
 * that does not answer. Each test relies on the connection, settings and files left by the earlier
 * ones, so the @Order numbers must be kept. File choices go through AWT's FileDialog in the shared
 * temporary directory.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import plcstub.StandInPlc;

/**
 * Behind the edition check, against the stand-in PLC: the log-on is the login dialog that the Log
 * On item opens once its check passes; the other jobs are TL50's own menu items, which run on the
 * open connection. The tests follow one another on the same PLC.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlcConnectionTest {
  static TL50 frame;
  /**
   * Started with port 0, so the system picks a free port; the log-on reads it back with
   * getLocalPort.
   */
  static ServerSocket server;
  @TempDir
  static Path dir;

  @BeforeAll
  static void start() throws Exception {
    // Set before the program starts, so its file dialogs are made under it.
    System.setProperty("sun.awt.disableGtkFileDialogs", "true"); // AWT's own chooser, whose parts a test can reach
    frame = Program.start();
    // The PLC answers as ID 1, which gives the "01" checked after log-on and the failure for "02"
    // in the last test.
    server = new StandInPlc(1, 85).listen(0);
  }

  @Test
  @Order(1)
  void logOnThroughTheLoginDialogTakesTheIdThePlcReports() throws Exception {
    LoginDialog login = frame.connection.loginPanel;
    Program.later(login::showOnline);
    Program.until(login::isShowing, 5000);
    Program.onEdt(() -> {
      // Custom is ticked so the server field's address is used, and Connect and OK run in one
      // event-thread task.
      login.customCheckBox.setSelected(true);
      login.serverField.setText("localhost:" + server.getLocalPort());
      login.connectButton.doClick();
      login.okButton.doClick();
    });
    Program.until(() -> !login.isShowing(), 5000);
    assertTrue(frame.connection.isLoggedOn());
    assertTrue(frame.connection.connected);
    assertEquals("01", login.getHexId());
    assertEquals(1, frame.accessLevel);
    assertEquals(Constants.onlineLabel, frame.statusBarItem.getText());
  }

  @Test
  @Order(2)
  void transferProgramDownloadsAndVerifiesTheChecksum() throws Exception {
    // Twelve lines are built, from "A = 0" through "L = 11".
    StringBuilder function = new StringBuilder();
    for (char v = 'A'; v <= 'L'; v++)
      function.append(v).append(" = ").append(v - 'A').append('\n');
    frame.plcPanel.functionTexts[0] = function.toString(); // several data blocks, so several exchanges

    // The clicked item starts the download after a Yes. The end text shows in errorLabel, which is
    // awaited for up to 15 s before the checksum is compared.
    Program.later(frame.tabWidthItem::doClick);
    Program.onEdt(Program.await(ConfirmDialog.class, 5000).yesButton::doClick);
    InfoDialog progress = Program.await(InfoDialog.class, 5000);
    Program.until(progress.errorLabel::isVisible, 15000);
    assertEquals(Constants.errorMessage, progress.errorLabel.getText());
    assertEquals(frame.compiler.getChecksum(), TL50.settings.programChecksum);
    Program.onEdt(progress.continueButton::doClick);
  }

  @Test
  @Order(3)
  void openProgramFileInPlcShowsTheStampOfTheDownload() throws Exception {
    // The stamp dialog shows the current file name and today's date as M-d-yyyy, both written by
    // the download in the previous test.
    Program.later(frame.fontItem2::doClick);
    ChoiceDialog stamp = Program.await(ChoiceDialog.class, 5000);
    assertTrue(stamp.firstField.getText().endsWith(frame.fileController.fileName), stamp.firstField.getText());
    assertEquals(new SimpleDateFormat("M-d-yyyy").format(new Date()), stamp.thirdField.getText());
    Program.onEdt(stamp.cancelButton::doClick);
  }

  @Test
  @Order(4)
  void onlineMonitoringFillsTheMonitorAndViewWindowsFromThePlc() throws Exception {
    Program.later(frame.monitorItem::doClick);
    // Monitoring first offers a choice, which is cancelled here.
    Program.onEdt(Program.await(ChoiceDialog.class, 5000).cancelButton::doClick);
    MainWindow monitor = TL50.monitorWindow;
    Program.until(monitor::isShowing, 5000);
    Program.onEdt(monitor.viewButton::doClick);
    ViewFrame view = TL50.monitorPanel;
    Program.until(view::isShowing, 5000);
    // DM[10] is written through the View window and read back. DAC 1 set to 4321 is expected in
    // the monitor's first value field through ADC 1.
    enter(view, "DM[10]=1234");
    enter(view, "DAC[1]=4321"); // the stand-in wires DAC 1 to ADC 1
    Program.until(() -> monitor.valueFields[0].getText().equals("4321"), 5000);
    assertEquals("1234", Program.get(() -> view.evaluateText("DM[10]")));
    Program.onEdt(view::nextBank);
    // The value written to DM[10] appears in dm[9], so the array starts at DM[1].
    Program.until(() -> TL50.settings.dm[9] == 1234, 5000);

    Program.onEdt(() -> {
      // AWT's Checkbox.setState does not notify item listeners, so the SELECTED event is fired by
      // hand.
      monitor.enableCheck.setState(true);
      monitor.enableCheck.dispatchEvent(new ItemEvent(monitor.enableCheck, ItemEvent.ITEM_STATE_CHANGED,
          monitor.enableCheck, ItemEvent.SELECTED));
      monitor.toggleButton.doClick(); // Pause: the PLC's own status comes back through the monitor
    });
    // Pause shows a status dialog; its first button closes it, and a second toggle resumes
    // monitoring.
    Dialog paused = Program.awaitDialog(Constants.stopDialogTitle, 5000);
    Program.onEdt(Program.await(JButton.class, 5000, b -> SwingUtilities.getWindowAncestor(b) == paused)::doClick);
    Program.onEdt(monitor.toggleButton::doClick);
    assertFalse(Program.get(() -> frame.plcMonitor.isPaused()));

    // Closing the monitor is expected to stop its timer thread, hide the View window and set
    // settings.mode back to 0.
    Program.onEdt(() -> monitor.dispatchEvent(new WindowEvent(monitor, WindowEvent.WINDOW_CLOSING)));
    Program.until(() -> !frame.plcMonitor.timer.thread.isAlive(), 5000);
    assertFalse(view.isShowing());
    assertEquals(0, TL50.settings.mode);
  }

  /** Enter Expr in the View window. */
  private static void enter(ViewFrame view, String expression) throws Exception {
    // The prompt is opened by a posted call, accept submits the text, and the call returns once
    // the prompt is hidden.
    Program.later(view::enterExpression);
    InputDialog input = Program.await(InputDialog.class, 5000);
    Program.onEdt(() -> {
      input.inputField.setText(expression);
      input.accept();
    });
    Program.until(() -> !input.isShowing(), 5000);
  }

  @Test
  @Order(5)
  void transferCo5SendsTheExportedFileAndVerifiesItsChecksum() throws Exception {
    int downloaded = TL50.settings.programChecksum;
    // Function 0 is changed so the compiled file's checksum differs from that of the earlier
    // download.
    frame.plcPanel.functionTexts[0] = "A = 5";
    Program.later(frame.stopItem::doClick); // Compile to .CO5 File
    choose("T.CO5");
    Program.until(() -> Files.exists(dir.resolve("T.CO5")), 5000);
    transferCo5("T.CO5");
    InfoDialog progress = Program.await(InfoDialog.class, 5000);
    Program.until(progress.errorLabel::isVisible, 15000);
    // This transfer ends with transferStatusText, and Apply closes the dialog.
    assertEquals(Constants.transferStatusText, progress.errorLabel.getText());
    assertEquals(frame.compiler.getChecksum(), TL50.settings.programChecksum);
    assertNotEquals(downloaded, TL50.settings.programChecksum);
    Program.onEdt(progress.applyButton::doClick);
  }

  @Test
  @Order(6)
  void transferCo5RefusesAFileForNewerFirmwareOrWithAnotherChecksum() throws Exception {
    // Both files are copies of T.CO5, read and written as ISO-8859-1 so each byte stays one char.
    // F.CO5 changes only the FIRMWARE>= line and C.CO5 only the CHECKSUM= line, and each is
    // refused with its own dialog.
    List<String> lines = Files.readAllLines(dir.resolve("T.CO5"), StandardCharsets.ISO_8859_1);
    Files.write(dir.resolve("F.CO5"), replace(lines, "FIRMWARE>=", "FIRMWARE>=0099"), StandardCharsets.ISO_8859_1);
    Files.write(dir.resolve("C.CO5"), replace(lines, "CHECKSUM=", "CHECKSUM=00000001"), StandardCharsets.ISO_8859_1);
    transferCo5("F.CO5");
    Program.onEdt(Program.awaitDialog("Invalid Firmware", 5000)::dispose);
    transferCo5("C.CO5");
    Program.onEdt(Program.awaitDialog("Invalid checksum", 5000)::dispose);
  }

  private static List<String> replace(List<String> lines, String prefix, String line) {
    // Works on a copy: every line that starts with prefix is replaced whole, and the given list is
    // left unchanged.
    List<String> changed = new ArrayList<>(lines);
    changed.replaceAll(l -> l.startsWith(prefix) ? line : l);
    return changed;
  }

  private static void transferCo5(String file) throws Exception {
    // The clicked item asks a Yes question before it opens its file dialog.
    Program.later(frame.fontItem1::doClick);
    Program.onEdt(Program.await(ConfirmDialog.class, 5000).yesButton::doClick);
    choose(file);
  }

  /** Picks the file in the program's java.awt.FileDialog: its first button is Open or Save. */
  private static void choose(String file) throws Exception {
    // The directory is set with a trailing separator. The first Button found under the dialog is
    // fired as an action event, and the call waits until the dialog closes.
    FileDialog chooser = Program.await(FileDialog.class, 5000);
    Program.onEdt(() -> {
      chooser.setDirectory(dir.toString() + File.separator);
      chooser.setFile(file);
    });
    Button accept = Program.await(Button.class, 5000, b -> SwingUtilities.getWindowAncestor(b) == chooser);
    Program.onEdt(() -> accept.dispatchEvent(
        new ActionEvent(accept, ActionEvent.ACTION_PERFORMED, accept.getActionCommand())));
    Program.until(() -> !chooser.isShowing(), 5000);
  }

  @Test
  @Order(7)
  void rebootPlcSendsTheRebootAndLogsOff() throws Exception {
    // After Yes, the reboot logs the program off and the status bar shows offline.
    Program.later(frame.fontItem5::doClick);
    Program.onEdt(Program.await(ConfirmDialog.class, 5000).yesButton::doClick);
    Program.until(() -> !frame.connection.isLoggedOn(), 5000);
    assertEquals(Constants.offlineLabel, frame.statusBarItem.getText());
  }

  @Test
  @Order(8)
  void anIdNoPlcAnswersToShowsThePlcError() throws Exception {
    LoginDialog login = frame.connection.loginPanel;
    Program.later(login::showOnline);
    Program.until(login::isShowing, 5000);
    Program.onEdt(() -> {
      // Connect is pressed before ID 02 is typed, and OK is posted, not waited on. The error
      // dialog, titled with the ID, is awaited for up to 10 s.
      login.connectButton.doClick();
      login.hexIdField.setText("02");
    });
    Program.later(login.okButton::doClick);
    Dialog error = Program.awaitDialog(Constants.plcErrorTitle + 2, 10000);
    assertFalse(login.isShowing());
    assertFalse(frame.connection.connected);
    Program.onEdt(error::dispose);
  }
}
