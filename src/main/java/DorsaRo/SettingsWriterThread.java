/*
 * Writes AdvancedConfigDialog fields back to the PLC on a background thread, using the register
 * layout SettingsReaderThread reads. After saving the pause state and sending "C2", it sends
 * "MENABLE" and stops on an empty or "Quit" reply. It writes six trusted addresses, the flag word
 * at 566, ADC and DAC values as byte pairs and the moving-average length, then zero to 0xFF00. It
 * then reboots and logs off, or shows " Done!" and may send "C1". A bad address or an exception
 * ends through releaseAndResume.
 */
package DorsaRo;

final class SettingsWriterThread extends Thread {

	/**
	 * Reused for every address; parseIpAddress fills its four entries, which go to four
	 * consecutive registers.
	 */
	private int[] ipBytes = new int[4];
	private short word;
	private boolean wasPaused;
	private AdvancedConfigDialog frame;

	SettingsWriterThread(AdvancedConfigDialog dialog) {
		frame = dialog;
	}
	
	@Override
public final void run() {
	
		// Read before "C2" is sent so every exit path can tell whether to send "C1".
		wasPaused = frame.owner.plcMonitor.isPaused();
		frame.owner.plcMonitor.checkReply("C2");
		frame.statusLabel.setText("");
		
		try {
			// Stop if the PLC gives no reply or answers "Quit"
			String reply = frame.owner.connection.sendAndReceive("MENABLE");
			// This exit comes before any register write, so it calls resumeIfLoggedOn instead of
			// releaseAndResume and writes nothing to 0xFF00.
			if (reply.equals("") || reply.equals("Quit")) {
				frame.owner.plcMonitor.resumeIfLoggedOn(wasPaused);
				return;
			}

			// Parse the Trusted IP addresses into separate bytes, and write them
			// to the PLC.  Select the IP address field and stop if there is a problem
			// with the format.
			if (!frame.parseIpAddress(frame.trustedIp1Field.getText(), ipBytes)) {
				// Returning here skips every later write, after releasing the registers and
				// sending "C1" when needed. Addresses handled before this one stay written.
				frame.trustedIp1Field.selectAll();
				frame.trustedIp1Field.requestFocus();
				releaseAndResume();
				return;
			}
			// ipBytes[0] to ipBytes[3] go to registers 682 to 685 in order.
			for (int i = 0; i < 4; i++) {
				frame.writeRegister(i + 682, ipBytes[i]);
			}

			// Each later address follows the same pattern, with bases 686, 690, 694, 698 and 702,
			// four apart.
			if (!frame.parseIpAddress(frame.trustedIp2Field.getText(), ipBytes)) {
				frame.trustedIp2Field.selectAll();
				frame.trustedIp2Field.requestFocus();
				releaseAndResume();
				return;
			}
			for (int i = 0; i < 4; i++) {
				frame.writeRegister(i + 686, ipBytes[i]);
			}

			if (!frame.parseIpAddress(frame.trustedIp3Field.getText(), ipBytes)) {
				frame.trustedIp3Field.selectAll();
				frame.trustedIp3Field.requestFocus();
				releaseAndResume();
				return;
			}
			for (int i = 0; i < 4; i++) {
				frame.writeRegister(i + 690, ipBytes[i]);
			}

			if (!frame.parseIpAddress(frame.trustedIp4Field.getText(), ipBytes)) {
				frame.trustedIp4Field.selectAll();
				frame.trustedIp4Field.requestFocus();
				releaseAndResume();
				return;
			}
			for (int i = 0; i < 4; i++) {
				frame.writeRegister(i + 694, ipBytes[i]);
			}

			if (!frame.parseIpAddress(frame.trustedIp5Field.getText(), ipBytes)) {
				frame.trustedIp5Field.selectAll();
				frame.trustedIp5Field.requestFocus();
				releaseAndResume();
				return;
			}
			for (int i = 0; i < 4; i++) {
				frame.writeRegister(i + 698, ipBytes[i]);
			}

			if (!frame.parseIpAddress(frame.trustedIp6Field.getText(), ipBytes)) {
				frame.trustedIp6Field.selectAll();
				frame.trustedIp6Field.requestFocus();
				releaseAndResume();
				return;
			}
			for (int i = 0; i < 4; i++) {
				frame.writeRegister(i + 702, ipBytes[i]);
			}

			// Save the value of the Should Trusted IP addresses be used choice

			if (frame.fserverTrustedYes.isSelected()) {
				// state is where SettingsReaderThread stores the word read from 566. Only bits
				// 0x0004 and 0x0010 are set or cleared here, so 0x0015 with both answered No
				// becomes 0x0001.
				frame.owner.configDialog.state |= 0x0004;
			}
			else {
				frame.owner.configDialog.state &= (~0x0004);
			}

			if (frame.tcpTrustedYes.isSelected()) {
				frame.owner.configDialog.state |= 0x0010;
			}
			else {
				frame.owner.configDialog.state &= (~0x0010);
			}

			// Written as one register, with every other bit of state as it was.
			frame.writeRegister(566, frame.owner.configDialog.state);

			// Save ADC calibration factors and offsets

			word = AdvancedConfigDialog.parseShort(frame.adcCalib1.getText());
			// Each value is split high byte first: 1000 (0x03E8) writes 3 then 232, which the
			// reader joins back into 1000. For -2 the shift keeps the sign and passes -1, while
			// the mask passes 254.
			frame.writeRegister(568, word >> 8);
			frame.writeRegister(569, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcCalib2.getText());
			frame.writeRegister(570, word >> 8);
			frame.writeRegister(571, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcCalib3.getText());
			frame.writeRegister(572, word >> 8);
			frame.writeRegister(573, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcCalib4.getText());
			frame.writeRegister(574, word >> 8);
			frame.writeRegister(575, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcCalib5.getText());
			frame.writeRegister(576, word >> 8);
			frame.writeRegister(577, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcCalib6.getText());
			frame.writeRegister(578, word >> 8);
			frame.writeRegister(579, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcCalib7.getText());
			frame.writeRegister(580, word >> 8);
			frame.writeRegister(581, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcCalib8.getText());
			frame.writeRegister(582, word >> 8);
			frame.writeRegister(583, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcZeroOffset1.getText());
			frame.writeRegister(584, word >> 8);
			frame.writeRegister(585, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcZeroOffset2.getText());
			frame.writeRegister(586, word >> 8);
			frame.writeRegister(587, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcZeroOffset3.getText());
			frame.writeRegister(588, word >> 8);
			frame.writeRegister(589, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcZeroOffset4.getText());
			frame.writeRegister(590, word >> 8);
			frame.writeRegister(591, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcZeroOffset5.getText());
			frame.writeRegister(592, word >> 8);
			frame.writeRegister(593, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcZeroOffset6.getText());
			frame.writeRegister(594, word >> 8);
			frame.writeRegister(595, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcZeroOffset7.getText());
			frame.writeRegister(596, word >> 8);
			frame.writeRegister(597, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.adcZeroOffset8.getText());
			frame.writeRegister(598, word >> 8);
			frame.writeRegister(599, word & 0x00ff);

			// Save DAC calibration factors and offsets

			word = AdvancedConfigDialog.parseShort(frame.dacCalib1.getText());
			// DAC factors in 600 to 615 and offsets in 616 to 631 use the same split.
			frame.writeRegister(600, word >> 8);
			frame.writeRegister(601, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacCalib2.getText());
			frame.writeRegister(602, word >> 8);
			frame.writeRegister(603, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacCalib3.getText());
			frame.writeRegister(604, word >> 8);
			frame.writeRegister(605, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacCalib4.getText());
			frame.writeRegister(606, word >> 8);
			frame.writeRegister(607, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacCalib5.getText());
			frame.writeRegister(608, word >> 8);
			frame.writeRegister(609, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacCalib6.getText());
			frame.writeRegister(610, word >> 8);
			frame.writeRegister(611, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacCalib7.getText());
			frame.writeRegister(612, word >> 8);
			frame.writeRegister(613, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacCalib8.getText());
			frame.writeRegister(614, word >> 8);
			frame.writeRegister(615, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacZeroOffset1.getText());
			frame.writeRegister(616, word >> 8);
			frame.writeRegister(617, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacZeroOffset2.getText());
			frame.writeRegister(618, word >> 8);
			frame.writeRegister(619, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacZeroOffset3.getText());
			frame.writeRegister(620, word >> 8);
			frame.writeRegister(621, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacZeroOffset4.getText());
			frame.writeRegister(622, word >> 8);
			frame.writeRegister(623, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacZeroOffset5.getText());
			frame.writeRegister(624, word >> 8);
			frame.writeRegister(625, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacZeroOffset6.getText());
			frame.writeRegister(626, word >> 8);
			frame.writeRegister(627, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacZeroOffset7.getText());
			frame.writeRegister(628, word >> 8);
			frame.writeRegister(629, word & 0x00ff);

			word = AdvancedConfigDialog.parseShort(frame.dacZeroOffset8.getText());
			frame.writeRegister(630, word >> 8);
			frame.writeRegister(631, word & 0x00ff);
			
			//Save moving average length
			
			word = AdvancedConfigDialog.parseShort(frame.movingAvgField.getText());
			// Written whole to a single register, matching the reader's single read of 632.
			frame.writeRegister(632, word);
			
			// Release control of the registers
			frame.writeRegister(0x00ff00, 0x0000);


			// Reboot the PLC when all changes have been uploaded, if requested

			if (frame.rebootCheckBox.isSelected()) {
				// The reboot path appends to the status, sends the command, logs off and returns,
				// so neither "C1" nor releaseAndResume runs.
				frame.showStatus( frame.statusLabel.getText() + " Rebooting PLC");
				frame.owner.connection.sendCommand("Mw4011000080");
				frame.showStatus(frame.statusLabel.getText() + "..Done!");
				frame.owner.connection.logOff();
				return;
			}
			// Reached only when no reboot was requested.
			frame.showStatus(frame.statusLabel.getText() + " Done!");
			// "C1" is sent only if the monitor was not paused when this thread started.
			if (!wasPaused) {
				frame.owner.plcMonitor.checkReply("C1");
			}
		}
		catch (Exception e) {
			// Any exception ends the thread after printing and showing it. "Done!" is not shown;
			// the registers are released and "C1" is sent when needed.
			System.out.println(e.toString());
			// The status keeps its earlier text and adds the exception text after " Error: ".
			frame.showStatus(frame.statusLabel.getText() + " Error: " + e.toString());
			releaseAndResume();
		}
	}

	/**
	 * Shared exit for a bad IP address and for exceptions. Nothing is done once the connection is
	 * logged off. Otherwise zero goes to 0xFF00, a failure there is only printed, and "C1" follows
	 * when the monitor was not paused at the start.
	 */
	private void releaseAndResume() {
		if (!frame.owner.connection.isLoggedOn())
			return;
		try {
			frame.writeRegister(0x00ff00, 0x0000);
		}
		catch (Exception e) {
			System.out.println(e.toString());
		}
		if (!wasPaused) {
			frame.owner.plcMonitor.checkReply("C1");
		}
	}
}
