/*
 * Runs a DAC calibration sequence with the controller on a background thread, using the dialog's
 * connection and fields and reporting progress in its message label. It enables the controller and
 * zeroes the register pair of each channel whose set-point field is filled. It then sends a fixed
 * command, logs off and refreshes the login panel. Finally it writes all four set-points in one
 * command and reads four measured values back into the dialog. An empty or "Quit" reply stops the
 * sequence with a communication error, and any exception ends it with the calibration-failed
 * message.
 */
package DorsaRo;

/**
* Carries out the calibration exchange with the controller in the background.
*/
final class ConnectThread extends Thread
{

  /**
   * The dialog that supplies the set-point fields, the measured-value fields, the message label
   * and, through its own owner, the controller connection.
   */
  private AdcDacCalibrationDialog owner;

  ConnectThread(AdcDacCalibrationDialog dialog)
  {
    super();

    owner = dialog;

  }

  @Override
  public final void run()
  {
    String  command, reply;
    int     value;

    try
    {
      // An empty reply or "Quit" counts as a lost link; the same check follows each sendAndReceive
      // below.
      reply = owner.owner.connection.sendAndReceive("MENABLE");
      if (reply.equals("") || reply.equals("Quit"))
      {
        owner.showCommErrorMessage();
        return;
      }

      owner.showMessage(Messages.calibStarted);

      //clear the register pair of every channel that has a value entered
      if (!owner.setdacField1.getText().equals(""))
      {
        // Channel N clears registers 600+2(N-1) and 601+2(N-1), so field 1 maps to 600/601 and
        // field 4 to 606/607; empty fields leave their pair untouched.
        owner.writeRegister(600,0);
        owner.writeRegister(601,0);
      }
      if (!owner.setdacField2.getText().equals(""))
      {
        owner.writeRegister(602,0);
        owner.writeRegister(603,0);
      }
      if (!owner.setdacField3.getText().equals(""))
      {
        owner.writeRegister(604,0);
        owner.writeRegister(605,0);
      }
      if (!owner.setdacField4.getText().equals(""))
      {
        owner.writeRegister(606,0);
        owner.writeRegister(607,0);
      }

      owner.owner.connection.sendCommand("Mw4011000080");
      Thread.sleep(1000);
      // Appends to the current label text, so the step-done text follows the started message.
      owner.showMessage(owner.messageLabel.getText() + Messages.calibStepDone);
      owner.owner.connection.logOff();
      owner.owner.connection.loginPanel.refresh();
      owner.showMessage(Messages.calibWriting);

      //send the four DAC values, an empty field counts as 0
      command = "WA0104";
      // A non-numeric field makes Integer.parseInt throw, which lands in the catch below before
      // anything is written.
      value = owner.setdacField1.getText().equals("") ? 0 : Integer.parseInt(owner.setdacField1.getText());
      command = command + PlcConnection.toHex4(value);
      value = owner.setdacField2.getText().equals("") ? 0 : Integer.parseInt(owner.setdacField2.getText());
      command = command + PlcConnection.toHex4(value);
      value = owner.setdacField3.getText().equals("") ? 0 : Integer.parseInt(owner.setdacField3.getText());
      command = command + PlcConnection.toHex4(value);
      value = owner.setdacField4.getText().equals("") ? 0 : Integer.parseInt(owner.setdacField4.getText());
      command = command + PlcConnection.toHex4(value);
      // The command is the prefix followed by the four values, each passed through
      // PlcConnection.toHex4, in field order 1 to 4.
      reply = owner.owner.connection.sendAndReceive(command);
      if (reply.equals("") || reply.equals("Quit"))
      {
        owner.showCommErrorMessage();
        return;
      }

      Thread.sleep(1000);
      owner.showMessage(Messages.calibReading);

      //read back the four measured values (4 hex digits each)
      reply = owner.owner.connection.sendAndReceive("RD00010004");
      if (reply.equals("") || reply.equals("Quit"))
      {
        owner.showCommErrorMessage();
        return;
      }
      // The first four reply characters are skipped; each following four-character group is parsed
      // as base 16, so "03E8" shows as 1000. A reply shorter than 20 characters throws and ends in
      // the catch.
      value = Integer.parseInt(reply.substring(4,8),16);
      owner.measuredDacField1.setText(String.valueOf(value));
      value = Integer.parseInt(reply.substring(8,12),16);
      owner.measuredDacField2.setText(String.valueOf(value));
      value = Integer.parseInt(reply.substring(12,16),16);
      owner.measuredDacField3.setText(String.valueOf(value));
      value = Integer.parseInt(reply.substring(16,20),16);
      owner.measuredDacField4.setText(String.valueOf(value));

      Thread.sleep(500);
      owner.showMessage(Messages.calibFinished);

    }
    catch (Exception e)
    { System.out.println(e);
      // Prints the exception to standard output and shows the failure message; no retry is made.
      owner.showError(Messages.calibFailed);
    }
  }

}
