/*
 * Runs on its own thread to copy the Ethernet settings in an EthernetConfigDialog into controller
 * registers through dialog.writeRegister. It saves the monitor's paused state, asks it to check
 * reply "C2", then sends MENABLE and stops if the reply is empty or "Quit". Address fields become
 * four octets in four consecutive registers, numbers are split into high and low bytes, and text
 * goes one character per register. Every early exit and every exception hands control back through
 * resumeIfLoggedOn with the saved paused flag.
 */
package DorsaRo;

/**-------------------------
 * 	SaveParamsWorker
 *
 *      writes the dialog's settings to the controller registers
 * ---------------------------*/
final class SaveParamsWorker extends Thread {

  /**
   * Scratch buffer of four octets, refilled by each parseIpAddress call before its four register
   * writes.
   */
  private EthernetConfigDialog dialog;
  private int[] ipAddress = new int[4];
  private int x;
  private int length;
  private String s;
  /**
   * Captured before anything is sent. It is passed to every resumeIfLoggedOn call and decides at
   * the end whether "C1" is checked.
   */
  private boolean paused;

  SaveParamsWorker(EthernetConfigDialog argDialog) {
    dialog = argDialog;
  }

  @Override
  public final void run() {
    paused = dialog.mainFrame.plcMonitor.isPaused();
    PlcMonitor monitor;

    monitor = dialog.mainFrame.plcMonitor;
    monitor.checkReply("C2");
    dialog.statusLabel.setText("");

    // Write data to controller register
    try {
      String reply;
      reply = dialog.mainFrame.connection.sendAndReceive("MENABLE");
      // An empty reply or "Quit" ends the save before any register is written.
      if (reply.equals("") || reply.equals("Quit")) {
        dialog.mainFrame.plcMonitor.resumeIfLoggedOn(paused);
        return;
      }

      // Fields are parsed one at a time, each after the previous field's writes, so a bad subnet
      // still leaves the IP registers already written.
      if (!dialog.parseIpAddress(dialog.ipField.getText(), ipAddress)) {
        dialog.ipField.selectAll();
        dialog.ipField.requestFocus();
        dialog.mainFrame.plcMonitor.resumeIfLoggedOn(paused);
        return;
      }

      for (int i = 0; i < 4; i++) {
        dialog.writeRegister(524 + i, ipAddress[i]);
      }
      if (!dialog.parseIpAddress(dialog.subnetField.getText(), ipAddress)) {
        dialog.subnetField.selectAll();
        dialog.subnetField.requestFocus();
        dialog.mainFrame.plcMonitor.resumeIfLoggedOn(paused);
        return;
      }
      for (int i = 0; i < 4; i++) {
        dialog.writeRegister(528 + i, ipAddress[i]);
      }
      if (!dialog.parseIpAddress(dialog.gatewayField.getText(), ipAddress)) {
        dialog.gatewayField.selectAll();
        dialog.gatewayField.requestFocus();
        dialog.mainFrame.plcMonitor.resumeIfLoggedOn(paused);
        return;
      }
      for (int i = 0; i < 4; i++) {
        dialog.writeRegister(532 + i, ipAddress[i]);
      }
      if (!dialog.parseIpAddress(dialog.dnsField.getText(), ipAddress)) {
        dialog.dnsField.selectAll();
        dialog.dnsField.requestFocus();
        dialog.mainFrame.plcMonitor.resumeIfLoggedOn(paused);
        return;
      }
      for (int i = 0; i < 4; i++) {
        dialog.writeRegister(536 + i, ipAddress[i]);
      }
      if (!dialog.parseIpAddress(dialog.smtpField.getText(), ipAddress)) {
        dialog.smtpField.selectAll();
        dialog.smtpField.requestFocus();
        dialog.mainFrame.plcMonitor.resumeIfLoggedOn(paused);
        return;
      }
      for (int i = 0; i < 4; i++) {
        dialog.writeRegister(540 + i, ipAddress[i]);
      }

      // Non-numeric text makes parseInt throw, which lands in the catch below after the earlier
      // writes. Port 502 is written as 502>>8 = 1 and 502&0xFF = 246.
      x = Integer.parseInt(dialog.smtpPortField.getText());
      dialog.writeRegister(558, x >> 8);
      dialog.writeRegister(559, x & 0x00FF);

      x = Integer.parseInt(dialog.serverPortField.getText());
      dialog.writeRegister(520, x >> 8);
      dialog.writeRegister(521, x & 0x00FF);
      x = Integer.parseInt(dialog.mbtcpPortField.getText());
      dialog.writeRegister(522, x >> 8);
      dialog.writeRegister(523, x & 0x00FF);
      x = Integer.parseInt(dialog.mbtcpCountField.getText());
      // The count goes into a single register without splitting.
      dialog.writeRegister(544, x);

      s = dialog.usernameField.getText();
      length = s.length();
      // Up to 16 characters, one per register, with zeros padding the rest and longer text cut at
      // 16. "admin" fills 634 to 638 and zeroes 639 to 649.
      for (int i = 0; i < 16; i++) {
        if (i < length) {
          dialog.writeRegister(634 + i, s.charAt(i));
        }
        else {
          dialog.writeRegister(634 + i, 0x0000);
        }
      }
      s = dialog.passwordField.getText();
      length = s.length();
      for (int i = 0; i < 16; i++) {
        if (i < length) {
          dialog.writeRegister(650 + i, s.charAt(i));
        }
        else {
          dialog.writeRegister(650 + i, 0x0000);
        }
      }
      s = dialog.nodeNameField.getText();
      length = s.length();
      for (int i = 0; i < 16; i++) {
        if (i < length) {
          dialog.writeRegister(666 + i, s.charAt(i));
        }
        else {
          dialog.writeRegister(666 + i, 0x0000);
        }
      }

      // The combo index is offset by 49, so index 0 writes 49.
      x = dialog.accessLevelCombo.getSelectedIndex() + 49;
      dialog.writeRegister(556, x);

      // Only bit 0x0002 of dialog.state changes; the other bits are kept and the whole value is
      // written.
      if (dialog.usernameYesRadio.isSelected()) {
        dialog.state |= 0x0002;
      }
      else {
        dialog.state &= ~0x0002;
      }
      dialog.writeRegister(566, dialog.state);

      if (dialog.speedCombo.getSelectedIndex() == 0) {
        dialog.writeRegister(545, 26);
      }
      else {
        dialog.writeRegister(545, 25);
      }

      //  mbtcp timeout
      x = Integer.parseInt(dialog.mbtcpTimeoutField.getText());
      dialog.writeRegister(740, x >> 8);
      dialog.writeRegister(741, x & 0x00FF);
      x = Integer.parseInt(dialog.fserverTimeoutField.getText());
      dialog.writeRegister(742, x >> 8);
      dialog.writeRegister(743, x & 0x00FF);
      x = Integer.parseInt(dialog.ftpTimeoutField.getText());
      dialog.writeRegister(744, x >> 8);
      dialog.writeRegister(745, x & 0x00FF);

      // A fixed 600 is written as 600>>8 = 2 and 600&0xFF = 88.
      x = 600;
      dialog.writeRegister(746, x >> 8);
      dialog.writeRegister(747, x & 0x00FF);

      if (dialog.mainFrame.settings.firmwareVersion >= 82) {
        // Starts at 0, so the masking branches keep it at 0 or 2. Enabled alone gives 2, visitor
        // alone gives 8, both give 10.
        x = 0;

        if (dialog.mainFrame.extraDialog.enabledBox.isSelected()) {
          x |= 0x0002;
        }
        else {
          x &= 0x000C;
        }
        if (dialog.mainFrame.extraDialog.visitorBox.isSelected()) {
          x |= 0x0008;
        }
        else {
          x &= 0x0003;
        }
        dialog.writeRegister(799, x);

        s = dialog.mainFrame.extraDialog.userNameField.getText();
        length = s.length();
        for (int i = 0; i < 16; i++) {
          if (i < length) {
            dialog.writeRegister(800 + i, s.charAt(i));
          }
          else {
            dialog.writeRegister(800 + i, 0x0000);
          }
        }

        s = dialog.mainFrame.extraDialog.passwordField.getText();
        length = s.length();
        for (int i = 0; i < 16; i++) {
          if (i < length) {
            dialog.writeRegister(816 + i, s.charAt(i));
          }
          else {
            dialog.writeRegister(816 + i, 0x0000);
          }
        }
      }  // <== (1) End - firmware >= 82

      // The reboot branch sends a fixed command and skips the "C1" check; the other branch checks
      // "C1" only when the monitor was not paused at the start.
      if (dialog.rebootCheck.isSelected()) {
        dialog.showStatus(dialog.statusLabel.getText() + " Rebooting PLC");
        dialog.mainFrame.connection.sendCommand("Mw4011000080");
        dialog.showStatus(dialog.statusLabel.getText() + "..Done!");
      }
      else {
        dialog.showStatus(dialog.statusLabel.getText() + " Done!");
        if (!paused) {
          monitor = dialog.mainFrame.plcMonitor;
          monitor.checkReply("C1");
        }
      }
    } // <== (1) End - try catch statement

    catch (Exception ex) {
      // The failure is printed and appended to the status label, and the monitor is handed back
      // with the saved paused flag.
      System.out.println(ex.toString());
      dialog.showStatus(dialog.statusLabel.getText() + " Failed: " + ex.getMessage());
      dialog.mainFrame.plcMonitor.resumeIfLoggedOn(paused);
    }

    return;

  }   // <== (3) End - run method

}   // <== (3) End SaveParamsWorker class
