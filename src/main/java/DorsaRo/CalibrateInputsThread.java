/*
 * Calibrates up to eight analog inputs on a background thread by comparing the number typed in
 * each non-empty adcField with that input's averaged reading and writing a correction to the
 * input's register pair. Over owner.owner.connection it runs in a fixed order: MENABLE, zero the
 * pairs of the filled fields, send Mw4011000080 and log off, MENABLE again, sample all eight
 * inputs with RA0108, then write the corrections and repeat the Mw4011000080 and log-off step.
 * Progress goes through owner.showMessage, and any exception ends the run with Messages.du.
 */
package DorsaRo;

final class CalibrateInputsThread
    extends Thread {
  private AdcDacCalibrationDialog owner;

  CalibrateInputsThread(AdcDacCalibrationDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.owner.plcMonitor.isPaused();
    owner.owner.plcMonitor.checkReply("C2");
    owner.showMessage("");
    try {
      String response = owner.owner.connection.sendAndReceive("MENABLE");
      // An empty reply or the text Quit ends the thread with the comm error message before any
      // register is written.
      if (response.equals("") || response.equals("Quit")) {
        owner.showCommErrorMessage();
        return;
      }

      owner.showMessage(Messages.ds);

      // Clear the existing adjust values of the inputs to be calibrated
      if (!owner.adcField1.getText().equals("")) {
        // Field n uses registers 566+2n and 567+2n, so field 1 uses 568/569 and field 8 uses
        // 582/583; these pairs are zeroed before the averages are read.
        owner.writeRegister(568, 0);
        owner.writeRegister(569, 0);
      }
      if (!owner.adcField2.getText().equals("")) {
        owner.writeRegister(570, 0);
        owner.writeRegister(571, 0);
      }
      if (!owner.adcField3.getText().equals("")) {
        owner.writeRegister(572, 0);
        owner.writeRegister(573, 0);
      }
      if (!owner.adcField4.getText().equals("")) {
        owner.writeRegister(574, 0);
        owner.writeRegister(575, 0);
      }
      if (!owner.adcField5.getText().equals("")) {
        owner.writeRegister(576, 0);
        owner.writeRegister(577, 0);
      }
      if (!owner.adcField6.getText().equals("")) {
        owner.writeRegister(578, 0);
        owner.writeRegister(579, 0);
      }
      if (!owner.adcField7.getText().equals("")) {
        owner.writeRegister(580, 0);
        owner.writeRegister(581, 0);
      }
      if (!owner.adcField8.getText().equals("")) {
        owner.writeRegister(582, 0);
        owner.writeRegister(583, 0);
      }

      owner.owner.connection.sendCommand("Mw4011000080");
      Thread.sleep(1000);
      // Appends Messages.cJ to the text already on the label instead of replacing it.
      owner.showMessage(owner.messageLabel.getText() + Messages.cJ);
      owner.owner.connection.logOff();
      owner.owner.connection.writer.flush();

      // After logOff and the flush, MENABLE is sent and checked again before any reading.
      response = owner.owner.connection.sendAndReceive("MENABLE");
      if (response.equals("") || response.equals("Quit")) {
        owner.showCommErrorMessage();
        return;
      }

      // Read the unadjusted value of each input, averaged over 50 samples
      int[] avgVals = new int[8];
      // The first four RA0108 replies are read and discarded; only an empty reply is checked, and
      // it aborts with the comm error.
      for (int i = 0; i < 4; i++) {
        String line = owner.owner.connection.sendAndReceive("RA0108");
        if (line.equals("")) {
          owner.showCommErrorMessage();
          return;
        }

      }
      for (int i = 0; i < 8; i++) {
        avgVals[i] = 0;
      }

      // These 50 replies are not checked, so a reply too short for substring throws and lands in
      // the catch.
      for (int j = 0; j < 50; j++) {
        String line = owner.owner.connection.sendAndReceive("RA0108");
        owner.showMessage(Messages.dB + " #" + j);

        for (int i = 0; i < 8; i++) {
          // Input i is the four characters from 4+4i up to 8+4i, so input 0 is characters 4 to 7
          // and input 7 is 32 to 35; a reply needs at least 36 characters.
          avgVals[i] = avgVals[i] +
              AppSettings.hex4ToInt(line.
              substring(4 + (i << 2), 8 + (i << 2)));
        }
      }

      // Integer division truncates, so a sum of 49,990 averages to 999.
      for (int i = 0; i < 8; i++) {
        avgVals[i] = avgVals[i] / 50;
      }

      // Send adjust values for each input to EJ
      if (!owner.adcField1.getText().equals("")) {
        int setVal = Integer.parseInt(owner.adcField1.getText());
        // The correction is the deviation in parts per 10,000 of the average, truncated toward
        // zero: set 1000 with average 980 gives 20*10000/980 = 204. An average of 0 throws
        // ArithmeticException and non-numeric text throws NumberFormatException, both caught below
        // after earlier pairs are written.
        int factor = (setVal - avgVals[0]) * 10000 / avgVals[0];
        // The high part is an arithmetic shift and the low part the bottom eight bits: 204 is sent
        // as 0 and 204, and -500 as -2 and 12, since -2*256+12 = -500.
        owner.writeRegister(568, factor >> 8);
        owner.writeRegister(569, factor & 0xff);
      }
      if (!owner.adcField2.getText().equals("")) {
        int setVal = Integer.parseInt(owner.adcField2.getText());
        int factor = (setVal - avgVals[1]) * 10000 / avgVals[1];
        owner.writeRegister(570, factor >> 8);
        owner.writeRegister(571, factor & 0xff);
      }
      if (!owner.adcField3.getText().equals("")) {
        int setVal = Integer.parseInt(owner.adcField3.getText());
        int factor = (setVal - avgVals[2]) * 10000 / avgVals[2];
        owner.writeRegister(572, factor >> 8);
        owner.writeRegister(573, factor & 0xff);
      }
      if (!owner.adcField4.getText().equals("")) {
        int setVal = Integer.parseInt(owner.adcField4.getText());
        int factor = (setVal - avgVals[3]) * 10000 / avgVals[3];
        owner.writeRegister(574, factor >> 8);
        owner.writeRegister(575, factor & 0xff);
      }
      if (!owner.adcField5.getText().equals("")) {
        int setVal = Integer.parseInt(owner.adcField5.getText());
        int factor = (setVal - avgVals[4]) * 10000 / avgVals[4];
        owner.writeRegister(576, factor >> 8);
        owner.writeRegister(577, factor & 0xff);
      }
      if (!owner.adcField6.getText().equals("")) {
        int setVal = Integer.parseInt(owner.adcField6.getText());
        int factor = (setVal - avgVals[5]) * 10000 / avgVals[5];
        owner.writeRegister(578, factor >> 8);
        owner.writeRegister(579, factor & 0xff);
      }
      if (!owner.adcField7.getText().equals("")) {
        int setVal = Integer.parseInt(owner.adcField7.getText());
        int factor = (setVal - avgVals[6]) * 10000 / avgVals[6];
        owner.writeRegister(580, factor >> 8);
        owner.writeRegister(581, factor & 0xff);
      }
      if (!owner.adcField8.getText().equals("")) {
        int setVal = Integer.parseInt(owner.adcField8.getText());
        int factor = (setVal - avgVals[7]) * 10000 / avgVals[7];
        owner.writeRegister(582, factor >> 8);
        owner.writeRegister(583, factor & 0xff);
      }
      owner.showMessage(Messages.dt);
      // Repeats the Mw4011000080, one-second pause, Messages.cJ append and logOff sequence used
      // after zeroing.
      owner.owner.connection.sendCommand("Mw4011000080");
      Thread.sleep(1000);
      owner.showMessage(owner.messageLabel.getText() + Messages.cJ);
      owner.owner.connection.logOff();
    }
    catch (Exception e) {
      // Parse, divide, index and sleep interruption errors all end here; nothing written earlier
      // is undone.
      System.out.println(e);
      owner.showMessage(Messages.du);
    }
  }
}
