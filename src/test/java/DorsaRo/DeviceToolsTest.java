/*
 * The cases run in a fixed order and share state: the static frame, the StandInPlc's saved
 * settings and the current log-on, plus windows one case leaves open for the next, as the Ethernet
 * dialog from case 2, the Advanced dialog from case 3 and the CSV frame from case 5. The helpers
 * push buttons through Program.later, answer the ConfirmDialog that precedes each PLC job, and
 * wait for a status label to reach its final text. Running a case alone, or out of order, breaks
 * these hand-offs.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import plcstub.StandInPlc;

/**
 * The device tools (Ethernet, Advanced, ADC/DAC, additional users, data-flash/CSV) opened from the
 * program's own menus and buttons. The edition check stays on: the tests log on behind it through
 * PlcConnection.logOn/validateSession, against the stand-in PLC on a free loopback port.
 */
@Timeout(60)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceToolsTest {
  static TL50 frame;
  static final String NOTICE = "Education Version Restriction";

  @BeforeAll
  static void start() throws Exception {
    frame = Program.start();
    // Port 0 lets the system choose a free port, which is then written into the login panel's
    // server address.
    int port = new StandInPlc(1, 85).listen(0).getLocalPort();
    Program.onEdt(() -> {
      LoginDialog login = frame.connection.loginPanel;
      login.customCheckBox.setSelected(true);
      login.setServerAddress("127.0.0.1:" + port);
      // The hex id 01 is the same number as the first StandInPlc argument and the one passed to
      // validateSession.
      login.setHexId("01");
    });
  }

  static void logOn(String user, String password) throws Exception {
    Program.onEdt(() -> {
      frame.connection.loginPanel.setUserName(user);
      frame.connection.loginPanel.setPassword(password);
    });
    // Both steps must succeed, so a refused log-on fails the calling case at once.
    assertTrue(frame.connection.logOn() && frame.connection.validateSession(1));
  }

  /** Presses the button with this text; later, since its handler may open a modal dialog. */
  static void press(Window w, String text) throws Exception {
    JButton b = Program.get(() -> Program.all(w, JButton.class).stream()
        .filter(x -> text.equals(x.getText())).findFirst().orElseThrow());
    // Later, so a modal dialog from the handler does not hold up this thread; the button itself is
    // looked up on the event thread first.
    Program.later(b::doClick);
  }

  static void answerYes() throws Exception {
    ConfirmDialog c = Program.await(ConfirmDialog.class, 5000);
    // Each PLC job asks first; the case only goes on once Yes is pressed.
    Program.onEdt(c.yesButton::doClick);
  }

  static void dismiss(String title) throws Exception {
    Dialog d = Program.awaitDialog(title, 5000);
    // The first button of the titled dialog is taken as its close button.
    Program.onEdt(Program.all(d, JButton.class).get(0)::doClick);
  }

  static EthernetConfigDialog ethernet() throws Exception {
    // downloadItem is the menu item that opens the Ethernet dialog.
    Program.later(frame.downloadItem::doClick);
    return Program.await(EthernetConfigDialog.class, 5000);
  }

  static void retrieve(EthernetConfigDialog eth) throws Exception {
    // Emptied first, so the values checked after the retrieve can only come from the PLC.
    Program.onEdt(() -> eth.ipField.setText(""));
    press(eth, Constants.retrieveParamsText);
    answerYes();
    Program.until(() -> eth.statusLabel.getText().endsWith("Done!"), 10000);
  }

  static AdvancedConfigDialog advanced(EthernetConfigDialog eth) throws Exception {
    press(eth, Constants.advancedConfigText);
    return Program.await(AdvancedConfigDialog.class, 5000);
  }

  static void retrieve(AdvancedConfigDialog adv) throws Exception {
    Program.onEdt(() -> adv.macIdField.setText(""));
    press(adv, Constants.retrieveParamsText);
    answerYes();
    Program.until(() -> adv.statusLabel.getText().endsWith("Done!"), 10000);
  }

  /**
   * Not logged on yet, so the retrieve runs into the edition notice, ends with no response and
   * leaves the IP field empty.
   */
  @Test
  @Order(1)
  void plcJobFromTheMenuShowsTheEditionNotice() throws Exception {
    EthernetConfigDialog eth = ethernet();
    press(eth, Constants.retrieveParamsText);
    answerYes();
    dismiss(NOTICE);
    Program.until(() -> eth.statusLabel.getText().equals(Constants.noResponseMessage), 5000);
    assertEquals("", eth.ipField.getText());
    assertFalse(frame.connection.isLoggedOn());
    Program.onEdt(() -> eth.setVisible(false));
  }

  @Test
  @Order(2)
  void ethernetSettingsAndMoreUsersAreSavedAndTakeEffectAfterTheReboot() throws Exception {
    // Blank user and password are accepted while the PLC has no user names saved.
    logOn("", "");
    EthernetConfigDialog eth = ethernet();
    retrieve(eth);
    // The values the StandInPlc starts with.
    assertEquals("192.168.1.5", eth.ipField.getText());
    assertEquals("9080", eth.serverPortField.getText());
    assertEquals("F-server", eth.nodeNameField.getText());
    assertTrue(eth.usernameNoRadio.isSelected());
    assertTrue(eth.moreUsersButton.isVisible());

    Program.onEdt(() -> {
      eth.ipField.setText("10.0.0.7");
      eth.usernameField.setText("boss");
      eth.passwordField.setText("secret");
      // Yes on the user-name radio, with boss and secret, is what later lets boss log on at level
      // 1.
      eth.usernameYesRadio.setSelected(true);
    });
    // More opens the additional-users frame, where the entry userpw is enabled.
    press(eth, "More");
    AdditionalUsersFrame users = Program.await(AdditionalUsersFrame.class, 5000);
    Program.onEdt(() -> {
      users.enabledBox.setSelected(true);
      users.userNameField.setText("userpw");
    });
    press(users, "Close");
    Program.until(() -> !users.isShowing(), 5000);

    press(eth, Constants.saveParamsText);
    answerYes();
    // The save ends by rebooting the PLC, which ends the session.
    Program.until(() -> eth.statusLabel.getText().endsWith("Rebooting PLC..Done!"), 10000);
    assertFalse(frame.connection.isLoggedOn());

    // After the reboot the PLC asks for the saved user names.
    logOn("USER", "userpw");
    // The extra user gets access level 2; boss below gets 1.
    assertEquals(2, frame.accessLevel);
    frame.connection.logOff();
    logOn("boss", "secret");
    assertEquals(1, frame.accessLevel);
    // Cleared so that the retrieve must fill the users frame again.
    Program.onEdt(() -> users.userNameField.setText(""));
    retrieve(eth);
    assertEquals("10.0.0.7", eth.ipField.getText());
    assertEquals("boss", eth.usernameField.getText());
    assertTrue(eth.usernameYesRadio.isSelected());
    assertEquals("userpw", users.userNameField.getText());
    assertTrue(users.enabledBox.isSelected());
  }

  @Test
  @Order(3)
  void advancedSettingsAreSavedAndRegister566KeepsTheBitsOfBothDialogs() throws Exception {
    // The Ethernet dialog left open by the previous case.
    EthernetConfigDialog eth = Program.await(EthernetConfigDialog.class, 5000);
    AdvancedConfigDialog adv = advanced(eth);
    // Opening Advanced hides the Ethernet dialog.
    assertFalse(eth.isShowing());
    retrieve(adv);
    assertEquals("02-00-00-00-00-01", adv.macIdField.getText());
    assertEquals("3", adv.movingAvgField.getText());
    assertTrue(adv.fserverTrustedNo.isSelected());

    Program.onEdt(() -> {
      adv.trustedIp2Field.setText("10.0.0.9");
      adv.fserverTrustedYes.setSelected(true);
      adv.adcCalib5.setText("123");
      adv.dacCalib2.setText("55");
      adv.dacZeroOffset3.setText("-7");
      adv.movingAvgField.setText("5");
      // No reboot, so the session stays open for the retrieves that follow.
      adv.rebootCheckBox.setSelected(false);
    });
    press(adv, Constants.saveParamsText);
    answerYes();
    Program.until(() -> adv.statusLabel.getText().endsWith(" Done!"), 10000);
    // Whatever this button puts in the fields, the retrieve after it must bring back the saved
    // values.
    press(adv, Constants.factoryDefaultText);
    retrieve(adv);
    assertEquals("10.0.0.9", adv.trustedIp2Field.getText());
    assertTrue(adv.fserverTrustedYes.isSelected());
    assertEquals("123", adv.adcCalib5.getText());
    assertEquals("-7", adv.dacZeroOffset3.getText());
    assertEquals("5", adv.movingAvgField.getText());

    // A save in the Ethernet dialog, without a new retrieve there, keeps the Advanced bit 0x04.
    press(adv, Constants.basicConfigText);
    Program.until(eth::isShowing, 5000);
    Program.onEdt(() -> eth.rebootCheck.setSelected(false));
    press(eth, Constants.saveParamsText);
    answerYes();
    Program.until(() -> eth.statusLabel.getText().endsWith(" Done!"), 10000);
    // Set to No here, so only what the PLC's register 566 holds can turn it back to Yes.
    Program.onEdt(() -> adv.fserverTrustedNo.setSelected(true));
    advanced(eth);
    retrieve(adv);
    assertTrue(adv.fserverTrustedYes.isSelected());
  }

  @Test
  @Order(4)
  void adcDacCalibrationWritesTheFactors() throws Exception {
    // Left open by the previous case.
    AdvancedConfigDialog adv = Program.await(AdvancedConfigDialog.class, 5000);
    press(adv, Constants.extraSettingsText);
    AdcDacCalibrationDialog adc = Program.await(AdcDacCalibrationDialog.class, 5000);

    // Outputs: the factor is (set - measured) * 10000 / measured, then the PLC reboots.
    Program.onEdt(() -> {
      adc.setdacField1.setText("1000");
      adc.measuredDacField1.setText("1100");
    });
    press(adc, Messages.calibrateOutputsLabel);
    answerYes();
    // Calibration reboots the PLC, so the session is gone afterwards.
    Program.until(() -> adc.messageLabel.getText().contains(Messages.cJ), 10000);
    assertFalse(frame.connection.isLoggedOn());

    // SETDAC & Read and Calibrate Inputs clear the old factor of each filled channel and reboot
    // the PLC; logging on again for the readings is the step the edition check refuses.
    logOn("boss", "secret");
    Program.onEdt(() -> {
      adc.setdacField1.setText("");
      adc.setdacField2.setText("2000");
    });
    press(adc, Messages.setdacReadLabel);
    dismiss(NOTICE);
    Program.until(() -> adc.messageLabel.getText().contains(Messages.commError), 10000);
    logOn("boss", "secret");
    Program.onEdt(() -> adc.adcField5.setText("1100"));
    press(adc, Messages.calibrateInputsLabel);
    answerYes();
    dismiss(NOTICE);
    Program.until(() -> adc.messageLabel.isVisible()
        && adc.messageLabel.getText().contains(Messages.commError), 10000);

    logOn("boss", "secret");
    retrieve(adv);
    // Traced: (1000 - 1100) * 10000 / 1100 = -909.09, kept as -909.
    assertEquals("-909", adv.dacCalib1.getText());
    // Channel 2's 55 and channel 5's 123 were cleared by the two jobs above, while the zero offset
    // -7 is untouched.
    assertEquals("0", adv.dacCalib2.getText());
    assertEquals("0", adv.adcCalib5.getText());
    assertEquals("-7", adv.dacZeroOffset3.getText());
    Program.onEdt(() -> adc.setVisible(false));
    Program.onEdt(() -> adv.setVisible(false));
  }

  @Test
  @Order(5)
  void dataFlashIsWrittenAndReadBackAndTheCsvFileSavedAndLoaded() throws Exception {
    // connectItem opens the CSV converter frame.
    Program.later(frame.connectItem::doClick);
    CsvConverterFrame csv = Program.await(CsvConverterFrame.class, 5000);
    Program.onEdt(() -> {
      // Address,value lines, one in &H hex; strings are written as $address,text, where \41 comes
      // back as A.
      csv.inputArea.setText("1,100\n2,-5\n3,&H7FFF\n");
      csv.outputArea.setText("$2,Hi\\41\n");
    });
    // Writes both areas to the data flash after the confirmation.
    press(csv, Messages.convertCaption);
    answerYes();
    Program.until(() -> csv.statusLabel.getText().endsWith(Messages.doneText), 10000);

    Program.onEdt(() -> csv.inputArea.setText(""));
    press(csv, Messages.loadCaption);
    DataFlashRangeDialog range = Program.await(DataFlashRangeDialog.class, 5000);
    Program.onEdt(() -> {
      range.firstField.setText("1");
      range.secondField.setText("3");
      range.okButton.doClick();
    });
    // Reading addresses 1 to 3 back shows every value in decimal, so &H7FFF returns as 32767.
    Program.until(() -> csv.inputArea.getText().equals("1,100\n2,-5\n3,32767\n"), 10000);

    press(csv, Messages.sendCaption);
    // The range dialog is excluded, so only the plain value-entry dialog for the string range
    // matches.
    ValueEntryDialog strings = Program.await(ValueEntryDialog.class, 5000, d -> !(d instanceof DataFlashRangeDialog));
    Program.onEdt(() -> {
      strings.firstField.setText("1");
      strings.secondField.setText("2");
      strings.okButton.doClick();
    });
    // String 1 was never written and comes back empty.
    Program.until(() -> csv.outputArea.getText().equals("$1,\n$2,HiA\n"), 10000);

    File file = new File(Files.createTempDirectory("csv").toFile(), "flash");
    press(csv, Messages.saveCaption);
    JFileChooser saver = Program.await(JFileChooser.class, 5000);
    Program.onEdt(() -> {
      saver.setSelectedFile(file);
      saver.approveSelection();
    });
    // The chosen name gets .csv added on save.
    File saved = new File(file.getPath() + ".csv");
    Program.until(saved::exists, 5000);
    Program.onEdt(() -> {
      csv.inputArea.setText("");
      csv.outputArea.setText("");
    });
    // This button opens a chooser that loads a saved file into both areas.
    press(csv, Messages.clearCaption);
    JFileChooser loader = Program.await(JFileChooser.class, 5000);
    Program.onEdt(() -> {
      loader.setSelectedFile(saved);
      loader.approveSelection();
    });
    Program.until(() -> csv.outputArea.getText().equals("$1,\n$2,HiA\n"), 5000);
    assertEquals("1,100\n2,-5\n3,32767\n", csv.inputArea.getText());
  }

  @Test
  @Order(6)
  void ethernetFieldsAreCheckedAndASaveStopsAtABadAddress() throws Exception {
    EthernetConfigDialog eth = ethernet();
    String[] shown = new String[4];
    Program.onEdt(() -> {
      // Each field's message is read right after its event, inside one event-thread task, before
      // the next field overwrites it.
      eth.gatewayField.setText("10.0.0");
      eth.gatewayField.postActionEvent();
      shown[0] = eth.statusLabel.getText();
      eth.dnsField.setText("10.0.0.256");
      eth.dnsField.postActionEvent();
      shown[1] = eth.statusLabel.getText();
      eth.mbtcpPortField.setText("600");
      // Focus-lost listeners are called directly, since the field never really holds focus here.
      for (FocusListener l : eth.mbtcpPortField.getFocusListeners())
        l.focusLost(new FocusEvent(eth.mbtcpPortField, FocusEvent.FOCUS_LOST));
      shown[2] = eth.statusLabel.getText();
      eth.serverPortField.setText("8080");
      eth.serverPortField.postActionEvent();
      shown[3] = eth.statusLabel.getText();
      // A count of 7 is turned into 5, with the F-server count at 1.
      eth.mbtcpCountField.setText("7");
      eth.mbtcpCountField.postActionEvent();
    });
    assertEquals(Constants.invalidIpMessage, shown[0]);
    assertEquals(Constants.ipOutOfRangeMessage, shown[1]);
    assertTrue(shown[2].startsWith(Constants.invalidPortMessage), shown[2]);
    assertEquals("", shown[3]);
    assertEquals("5", eth.mbtcpCountField.getText());
    assertEquals("1", eth.fserverCountField.getText());

    // Registers before the bad address are written, the rest are not.
    Program.onEdt(() -> {
      eth.ipField.setText("10.0.0.8");
      eth.gatewayField.setText("10.0.0.1");
      eth.dnsField.setText("0.0.0.0");
      // Three octets, the bad address of this save.
      eth.subnetField.setText("255.255.0");
    });
    // A PLC that was running is run again after the stop.
    frame.plcMonitor.checkReply("C1");
    press(eth, Constants.saveParamsText);
    answerYes();
    Program.until(() -> eth.statusLabel.getText().equals(Constants.invalidIpMessage), 10000);
    Program.until(() -> !frame.plcMonitor.isPaused(), 5000);
    retrieve(eth);
    assertEquals("10.0.0.8", eth.ipField.getText());
    assertEquals("255.255.255.0", eth.subnetField.getText());
    assertEquals("3", eth.mbtcpCountField.getText());

    // A user below programmer level is told so and nothing is read.
    frame.connection.logOff();
    // USER has level 2, below programmer, so retrieving gives only the info dialog.
    logOn("USER", "userpw");
    Program.onEdt(() -> eth.ipField.setText(""));
    press(eth, Constants.retrieveParamsText);
    answerYes();
    dismiss(Constants.infoTitle);
    assertEquals("", eth.ipField.getText());
    Program.onEdt(() -> eth.setVisible(false));
  }

  @Test
  @Order(7)
  void csvFormatsConvertAndBadLinesOrRangesAreRefused() throws Exception {
    // Frame left open by case 5.
    CsvConverterFrame csv = Program.await(CsvConverterFrame.class, 5000);
    Program.onEdt(() -> {
      csv.inputArea.setText("1,1\n2,-1\n");
      csv.formatCombo.setSelectedItem("Dec 32-bit");
    });
    // Dec 32-bit joins the two words with address 1 high: 1 * 65536 + 0xFFFF = 131071.
    assertEquals("1,131071\n", csv.inputArea.getText());
    Program.onEdt(() -> csv.formatCombo.setSelectedItem("Hex 16-bit"));
    // Back to 16 bits the pair splits again, -1 shown as &HFFFF.
    assertEquals("1,&H0001\n2,&HFFFF\n", csv.inputArea.getText());
    Program.onEdt(() -> csv.formatCombo.setSelectedItem("Dec 16-bit"));
    // A blank line in the middle loses none of the lines after it.
    Program.onEdt(() -> {
      csv.inputArea.setText("1,7\n\n2,8\n");
      csv.formatCombo.setSelectedItem("Hex 16-bit");
    });
    assertEquals("1,&H0007\n2,&H0008\n", csv.inputArea.getText());
    Program.onEdt(() -> csv.formatCombo.setSelectedItem("Dec 16-bit"));

    Program.onEdt(() -> csv.inputArea.setText("1,7\nseven\n"));
    press(csv, Messages.convertCaption);
    // A line without a number stops the conversion before any confirmation appears.
    Program.until(() -> csv.statusLabel.getText().equals(Messages.invalidLineMessage), 10000);
    for (Window w : Window.getWindows())
      assertFalse(w instanceof ConfirmDialog && w.isShowing());

    press(csv, Messages.loadCaption);
    DataFlashRangeDialog range = Program.await(DataFlashRangeDialog.class, 5000);
    Program.onEdt(() -> {
      range.firstField.setText("3");
      range.secondField.setText("2");
      range.okButton.doClick();
    });
    // First above last is refused, and the range dialog stays open for a new try.
    Program.until(() -> range.isShowing() && range.messageLabel.getText().equals(Messages.rangeReversed), 5000);
    Program.onEdt(() -> {
      range.firstField.setText("1");
      range.secondField.setText("16001");
      range.okButton.doClick();
    });
    // 16001 is past the accepted range.
    Program.until(() -> range.isShowing() && range.messageLabel.getText().equals(Messages.rangeError), 5000);
    Program.onEdt(range.cancelButton::doClick);
    Program.until(() -> !range.isShowing(), 5000);
    // Neither refused range changed the input area.
    assertEquals("1,7\nseven\n", csv.inputArea.getText());
  }
}
