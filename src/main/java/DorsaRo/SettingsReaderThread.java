/*
 * Reads PLC settings on a background thread into the AdvancedConfigDialog fields. It records
 * whether the PLC monitor was paused and sends "C2" through checkReply. It then reads six MAC
 * bytes, six trusted IP addresses, a flag word kept in configDialog.state, sixteen ADC and sixteen
 * DAC signed values built from byte pairs, and the moving-average length. A full pass appends "
 * Done!" and sends "C1" only if the monitor was not paused. Any exception skips the rest and
 * passes wasPaused to resumeIfLoggedOn.
 */
package DorsaRo;

final class SettingsReaderThread extends Thread {

	/**
	 * Pause state seen before "C2" is sent. It decides at the end whether "C1" is sent, and goes
	 * to resumeIfLoggedOn on failure.
	 */
	private boolean wasPaused;
	private short word;
	private String macString;
	private AdvancedConfigDialog frame;
	
	SettingsReaderThread(AdvancedConfigDialog dialog) {
		frame = dialog;
	}

	@Override
	public final void run() {
		wasPaused =  frame.owner.plcMonitor.isPaused();
		frame.owner.plcMonitor.checkReply("C2");
		// Cleared first so the final showStatus appends " Done!" to an empty label.
		frame.statusLabel.setText("");

		try {
			macString = "";
			// Registers 0xFF10 to 0xFF15 give the six MAC bytes, each formatted by
			// PlcConnection.toHex2. A dash follows all but the sixth (i < 5), giving five
			// separators.
			for (int i = 0; i < 6; i++) {
				word = (short) frame.readRegister(i + 0xFF10);
				macString = macString + PlcConnection.toHex2(word);
				if (i < 5) {
					macString = macString + "-";
				}
			}
			frame.macIdField.setText(macString);

			// Each trusted address starts four registers after the previous one, from 682 to 702;
			// SettingsWriterThread writes to the same bases.
			frame.trustedIp1Field.setText(frame.readIpAddress(682));
			frame.trustedIp2Field.setText(frame.readIpAddress(686));
			frame.trustedIp3Field.setText(frame.readIpAddress(690));
			frame.trustedIp4Field.setText(frame.readIpAddress(694));
			frame.trustedIp5Field.setText(frame.readIpAddress(698));
			frame.trustedIp6Field.setText(frame.readIpAddress(702));

			word = (short) frame.readRegister(566);

			// The whole flag word is kept so the writer can change bits 0x0004 and 0x0010 and
			// write the other bits back unchanged.
			frame.owner.configDialog.state = word;

			if ((word & 0x0004) != 0) {
				frame.fserverTrustedYes.setSelected(true);
			}
			else {
				frame.fserverTrustedNo.setSelected(true);
			}

			if ((word & 0x0010) != 0) {
				frame.tcpTrustedYes.setSelected(true);
			}
			else {
				frame.tcpTrustedNo.setSelected(true);
			}

			// Read ADC calibration data and zero offsets.

			macString = "";
			// Each value spans two registers, high byte first. Registers holding 0x03 and 0xE8
			// give 0x03E8 = 1000, while 0xFF and 0xFE give 0xFFFE, which the short cast turns into
			// -2. ADC factors sit in 568 to 583 and zero offsets in 584 to 599.
			word = (short) ((frame.readRegister(568) << 8) + frame.readRegister(569));
			frame.adcCalib1.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(570) << 8) + frame.readRegister(571));
			frame.adcCalib2.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(572) << 8) + frame.readRegister(573));
			frame.adcCalib3.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(574) << 8) + frame.readRegister(575));
			frame.adcCalib4.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(576) << 8) + frame.readRegister(577));
			frame.adcCalib5.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(578) << 8) + frame.readRegister(579));
			frame.adcCalib6.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(580) << 8) + frame.readRegister(581));
			frame.adcCalib7.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(582) << 8) + frame.readRegister(583));
			frame.adcCalib8.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(584) << 8) + frame.readRegister(585));
			frame.adcZeroOffset1.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(586) << 8) + frame.readRegister(587));
			frame.adcZeroOffset2.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(588) << 8) + frame.readRegister(589));
			frame.adcZeroOffset3.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(590) << 8) + frame.readRegister(591));
			frame.adcZeroOffset4.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(592) << 8) + frame.readRegister(593));
			frame.adcZeroOffset5.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(594) << 8) + frame.readRegister(595));
			frame.adcZeroOffset6.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(596) << 8) + frame.readRegister(597));
			frame.adcZeroOffset7.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(598) << 8) + frame.readRegister(599));
			frame.adcZeroOffset8.setText(String.valueOf(word));

			//Read DAC calibration data and zero offsets.

			word = (short) ((frame.readRegister(600) << 8) + frame.readRegister(601));
			// DAC factors follow in 600 to 615 and offsets in 616 to 631, decoded the same way.
			frame.dacCalib1.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(602) << 8) + frame.readRegister(603));
			frame.dacCalib2.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(604) << 8) + frame.readRegister(605));
			frame.dacCalib3.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(606) << 8) + frame.readRegister(607));
			frame.dacCalib4.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(608) << 8) + frame.readRegister(609));
			frame.dacCalib5.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(610) << 8) + frame.readRegister(611));
			frame.dacCalib6.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(612) << 8) + frame.readRegister(613));
			frame.dacCalib7.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(614) << 8) + frame.readRegister(615));
			frame.dacCalib8.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(616) << 8) + frame.readRegister(617));
			frame.dacZeroOffset1.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(618) << 8) + frame.readRegister(619));
			frame.dacZeroOffset2.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(620) << 8) + frame.readRegister(621));
			frame.dacZeroOffset3.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(622) << 8) + frame.readRegister(623));
			frame.dacZeroOffset4.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(624) << 8) + frame.readRegister(625));
			frame.dacZeroOffset5.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(626) << 8) + frame.readRegister(627));
			frame.dacZeroOffset6.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(628) << 8) + frame.readRegister(629));
			frame.dacZeroOffset7.setText(String.valueOf(word));

			word = (short) ((frame.readRegister(630) << 8) + frame.readRegister(631));
			frame.dacZeroOffset8.setText(String.valueOf(word));

			// The moving-average length is one register, not a pair, matching the single write to
			// 632.
			word = (short) frame.readRegister(632);
			frame.movingAvgField.setText(String.valueOf(word));
			
			// Read register 0xFF01; bit 0x20 marks a negative 5-bit value

			word = (short) frame.readRegister(0xFF01);
			// For example, 0x25 has bit 0x20 set, so the value becomes -(0x25 & 0x1F) = -5.
			// Without the bit, the raw value stays.
			if ((word & 0x0020) != 0) {
				word = (short) (-1 * (word & 0x001F));
			}

			frame.showStatus(frame.statusLabel.getText() + " Done!");
			// "C1" is sent only when the monitor was not paused before this thread sent "C2".
			if (!wasPaused) {
				frame.owner.plcMonitor.checkReply("C1");
			}

		}
		catch (Exception e) {
			System.out.println(e.toString());
			// On failure " Done!" is not shown; the exception is printed and the saved pause state
			// goes to resumeIfLoggedOn.
			frame.owner.plcMonitor.resumeIfLoggedOn(wasPaused);
		}
	}

}
