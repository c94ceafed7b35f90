/*
 * Reads a device's network and login settings one register at a time on its own thread and writes
 * them into the owner dialog's fields. When the firmware version is 82 or higher, it also fills
 * the extra dialog's fields. Before reading, it records the monitor's paused state and calls
 * checkReply with "C2". Any exception ends the reads early and jumps to the catch block.
 */
package DorsaRo;

final class DeviceReadThread extends Thread
{
    private char ch;
    private int value;
    private String text;
    private boolean wasPaused;

    private EthernetConfigDialog owner;

    DeviceReadThread(EthernetConfigDialog panel)
    {
        super();

        owner = panel;
    }

    public final void run()
    {
        // This is captured before checkReply("C2") runs, so both the success path and the error
        // path decide from the state on entry.
        wasPaused = owner.mainFrame.plcMonitor.isPaused();

        owner.mainFrame.plcMonitor.checkReply("C2");

        owner.statusLabel.setText("");

        try
        {
            // Read device settings.

            owner.ipField.setText(owner.readIpAddress(524));
            owner.subnetField.setText(owner.readIpAddress(528));
            owner.gatewayField.setText(owner.readIpAddress(532));
            owner.dnsField.setText(owner.readIpAddress(536));
            owner.smtpField.setText(owner.readIpAddress(540));
            // The two registers are joined high byte first. For example, registers 558 and 559
            // holding 1 and 0 give (1 << 8) + 0 = 256.
            owner.smtpPortField.setText(String.valueOf((owner.readRegister(558) << 8) + owner.readRegister(559)));

            owner.serverPortField.setText(String.valueOf((owner.readRegister(520) << 8) + owner.readRegister(521)));
            owner.mbtcpPortField.setText(String.valueOf((owner.readRegister(522) << 8) + owner.readRegister(523)));
            owner.mbtcpCountField.setText(String.valueOf(owner.readRegister(544)));
            owner.clampMbtcpCount();

            text = "";
            // Registers 634 to 649 each hold one character. String.trim then drops leading and
            // trailing characters up to and including space, which removes padding.
            for(int i=0; i<16; i++)
            {
                ch = (char)owner.readRegister(i+634);
                text += ch;
            }
            owner.usernameField.setText(text.trim());

            text = "";
            // This uses the same 16-character scheme, read from registers 650 to 665.
            for(int i=0; i<16; i++)
            {
                ch = (char)owner.readRegister(i+650);
                text += ch;
            }
            owner.passwordField.setText(text.trim());

            text = "";
            // This uses the same 16-character scheme, read from registers 666 to 681.
            for(int i=0; i<16; i++)
            {
                ch = (char)owner.readRegister(i+666);
                text += ch;
            }
            owner.nodeNameField.setText(text.trim());

            // Subtracting 49, the code of '1', maps '1' to index 0 and '2' to index 1. A result
            // below -1 or past the last item makes setSelectedIndex throw, which sends control to
            // the catch block.
            value = owner.readRegister(556) - 49;
            owner.accessLevelCombo.setSelectedIndex(value);

            // The whole register value is kept in owner.state, and only bit 1 (mask 2) chooses the
            // radio button. For example, 6 has that bit set, so the yes button is selected.
            value = owner.readRegister(566);
            owner.state = (short)value;
            if((value & 2) != 0)
            {
                owner.usernameYesRadio.setSelected(true);
            }
            else
            {
                owner.usernameNoRadio.setSelected(true);
            }

            // Each timeout is two registers joined high byte first, in the same way as the ports.
            owner.mbtcpTimeoutField.setText(String.valueOf((owner.readRegister(740) << 8) + owner.readRegister(741)));
            owner.fserverTimeoutField.setText(String.valueOf((owner.readRegister(742) << 8) + owner.readRegister(743)));
            owner.ftpTimeoutField.setText(String.valueOf((owner.readRegister(744) << 8) + owner.readRegister(745)));

            value = owner.readRegister(545);
            // Only the exact value 25 selects the second speed entry; every other value selects
            // the first.
            if(value == 25)
            {
                owner.speedCombo.setSelectedIndex(1);
            }
            else
            {
                owner.speedCombo.setSelectedIndex(0);
            }

            boolean selected;

            // Registers 799 to 831 are read only when the firmware version is at least 82.
            if(TL50.settings.firmwareVersion >= 82)
            {
                value = owner.readRegister(799);
                // The low two bits must equal 2. For example, 10 & 3 = 2 ticks the box, while 3 &
                // 3 = 3 does not.
                if((value & 3) == 2)
                {
                    selected = true;
                }
                else
                {
                    selected = false;
                }
                owner.mainFrame.extraDialog.enabledBox.setSelected(selected);

                // Bits 2 and 3 must equal 8. For example, 10 & 12 = 8 ticks the box, while 12 & 12
                // = 12 does not.
                if((value & 12) == 8)
                {
                    selected = true;
                }
                else
                {
                    selected = false;
                }
                owner.mainFrame.extraDialog.visitorBox.setSelected(selected);

                text = "";
                // Registers 800 to 815 hold one character each, in the same scheme as the main
                // login fields.
                for(int i=0; i<16; i++)
                {
                    ch = (char)owner.readRegister(i+800);
                    text += ch;
                }
                owner.mainFrame.extraDialog.userNameField.setText(text.trim());


                text = "";
                // Registers 816 to 831 hold the password characters in the same way.
                for(int i=0; i<16; i++)
                {
                    ch = (char)owner.readRegister(i+816);
                    text += ch;
                }
                owner.mainFrame.extraDialog.passwordField.setText(text.trim());
            }

            // This is reached only after every read has succeeded, and it appends " Done!" to
            // whatever the status label shows at that point.
            owner.showStatus(owner.statusLabel.getText() + " Done!");

            if(! wasPaused)
            {
                owner.mainFrame.plcMonitor.checkReply("C1");
            }
        }
        catch(Exception e)
        {
            // A failure skips the remaining reads and "Done!"; the error is printed and shown,
            // and the earlier monitor state is put back.
            System.out.println(e.toString());
            owner.showStatus(e.toString());

            owner.mainFrame.plcMonitor.resumeIfLoggedOn(wasPaused);
        }
    }
   // End of run()
}
// End of class DeviceReadThread
