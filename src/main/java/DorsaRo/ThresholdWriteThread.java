/*
 * Writes output corrections for up to four channels on a background thread. For each non-empty
 * setdacField it compares the set value with the matching measuredDacField and writes the result
 * to a register pair, 600/601 through 606/607. It sends MENABLE first and, after the writes, sends
 * Mw4011000080, pauses one second and logs off; any exception is reported with Messages.dr.
 */
package DorsaRo;

final class ThresholdWriteThread
    extends Thread {
  private AdcDacCalibrationDialog owner;

  ThresholdWriteThread(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.owner.plcMonitor.isPaused();
    owner.owner.plcMonitor.checkReply("C2");
    owner.showMessage("");
    try {
      String response = owner.owner.connection.sendAndReceive("MENABLE");
      if (response.equals("") || response.equals("Quit")) {
        owner.showCommErrorMessage();
        return;
      }

      if (!owner.setdacField1.getText().equals("")) {
        int setVal = Integer.parseInt(owner.setdacField1.getText());
        int measuredVal = Integer.parseInt(owner.measuredDacField1.getText());
        // Parts per 10,000 of the measured value, truncated toward zero: set 500, measured 520
        // gives -20*10000/520 = -384, sent as -2 and 128. A filled set field needs a nonzero
        // integer in its measured field, or an exception jumps to the catch.
        int factor = (setVal - measuredVal) * 10000 / measuredVal;
        owner.writeRegister(600, factor >> 8);
        owner.writeRegister(601, factor & 0xff);
      }
      if (!owner.setdacField2.getText().equals("")) {
        int setVal = Integer.parseInt(owner.setdacField2.getText());
        int measuredVal = Integer.parseInt(owner.measuredDacField2.getText());
        int factor = (setVal - measuredVal) * 10000 / measuredVal;
        owner.writeRegister(602, factor >> 8);
        owner.writeRegister(603, factor & 0xff);
      }
      if (!owner.setdacField3.getText().equals("")) {
        int setVal = Integer.parseInt(owner.setdacField3.getText());
        int measuredVal = Integer.parseInt(owner.measuredDacField3.getText());
        int factor = (setVal - measuredVal) * 10000 / measuredVal;
        owner.writeRegister(604, factor >> 8);
        owner.writeRegister(605, factor & 0xff);
      }
      if (!owner.setdacField4.getText().equals("")) {
        int setVal = Integer.parseInt(owner.setdacField4.getText());
        int measuredVal = Integer.parseInt(owner.measuredDacField4.getText());
        int factor = (setVal - measuredVal) * 10000 / measuredVal;
        owner.writeRegister(606, factor >> 8);
        owner.writeRegister(607, factor & 0xff);
      }

      owner.showMessage(Messages.dq);
      owner.owner.connection.sendCommand("Mw4011000080");
      Thread.sleep(1000);
      owner.showMessage(owner.messageLabel.getText() + Messages.cJ);
      owner.owner.connection.logOff();
    }
    catch (Exception e) {
      // Parse and divide errors, and an interrupted sleep, all end here; pairs written before the
      // failure are not undone.
      System.out.println(e);
      owner.showMessage(Messages.dr);
    }
  }
}
