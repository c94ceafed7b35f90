/*
 * Runs a transfer to the PLC on its own thread while showing the session's progress dialog. The
 * steps run in a fixed order: a C2 reply check, two program blocks, registers, the compiled code
 * as CT data blocks, the header, a state clear and a checksum check. When a step reports false the
 * thread returns and the dialog is left as it is. After the last step it switches the dialog's
 * buttons to their finished state, and any exception is printed and shown in the error label.
 */
package DorsaRo;

final class StartupChecker extends Thread
{
    private PlcMonitor  session;

    StartupChecker (PlcMonitor editor)
    {
        super ();
        this.session = editor;
    }

    public final void run ()
    {
        // sendDataBlocks returns false as soon as busy is true, so it is cleared first to keep a
        // leftover value from ending the transfer at once.
        session.busy = false;
        if (session.progress == null)
        {
            // Created on first use and reused by later runs, with the skip button shown again each
            // time.
            session.progress = new InfoDialog (session.owner, false);
        }
        session.progress.skipButton.setVisible (true);
        session.progress.setVisible (true);
        try
        {
            if (!session.checkReply ("C2"))
            {
                return;
            }
            session.progress.infoCanvas.reset ();

            // Program block 0 is labelled 1-128 and block 1 is labelled 128-256.
            session.progress.setMessage (Constants.rangeLabelPrefix + "1-128");
            session.writeProgramBlock (0);
            session.progress.setMessage (Constants.rangeLabelPrefix + "128-256");
            session.writeProgramBlock (1);
            if (!session.writeRegisters ())
            {
                return;
            }
            if (!sendDataBlocks ())
            {
                return;
            }

            // All data blocks have been sent
            session.progress.setMessage (Constants.checkMessage1);
            session.progress.setMessage (Constants.checkMessage2);
            if (!session.writeHeader ())
            {
                return;
            }
            if (!session.clearState ())
            {
                return;
            }
            // The compiler's checksum is passed to the file controller, and a false result ends
            // the run before the finished state is shown.
            if (!TL50.fileController.verifyChecksum (session.owner.compiler.getChecksum ()))
            {
                return;
            }

            session.progress.setMessage (Constants.doneMessage);
            session.progress.skipButton.setVisible (false);
            session.progress.errorLabel.setText (Constants.errorMessage);
            session.progress.errorLabel.setVisible (true);
            session.progress.rebootButton.setVisible (true);
            session.progress.continueButton.setVisible (true);
            session.progress.continueButton.requestFocus ();
            session.progress.applyButton.setLabel (Constants.applyLabel);
            // Keeps the apply button's current y and moves it to x 240 scaled; at scale 125 it
            // lands at x 300 with size 100 by 30.
            session.progress.applyButton.setBounds (240 * Constants.scale / 100,
                session.progress.applyButton.getLocation ().y,
                80 * Constants.scale / 100, 24 * Constants.scale / 100);
            session.progress.applyButton.setVisible (true);
        }
        catch (Exception e)
        {
            System.err.println (e);
            session.progress.errorLabel.setText (String.valueOf (e));
            session.progress.errorLabel.setVisible (true);
        }
    }

    /**
     * Sends the code as CT commands, each carrying "CT", a four-digit index (i / 10) and ten bytes
     * as hex pairs. Commands are collected in writeBuffer and sent five at a time, 50 bytes per
     * exchange. A leftover group of fewer than five goes out after the loop. It returns false when
     * an exchange fails or busy is set.
     */
    private boolean sendDataBlocks ()
    {
        int             block,
                        i,
                        j,
                        commands;
        String          command;
        boolean         manyCards;

        commands = -1;
        block = session.owner.compiler.codeSize + session.owner.compiler.extraSize;
        // Below firmware level 38, extend the count past the next 2048 boundary
        manyCards = (session.owner.settings.firmwareVersion < 38) && ((block % 2048) >= 1880);
        if (manyCards)
        {
            block += (2048 - (block % 2048) + 10);
        }
        // When block isn't a multiple of 10, the last command still carries ten bytes, reading
        // code entries up to the next multiple of 10.
        for (i=0; i<block; i += 10)
        {
            command = "CT";
            command += session.comm.toDecimal4 (i/10);
            for (j=0; j<10; ++j)
            {
                command += session.comm.toHex2 (session.owner.compiler.code [i + j]);
            }
            session.writeBuffer [++commands] = session.comm.frameCommand (command, session.comm.plcAddress);
            // commands is the index of the last filled slot; at 4, slots 0 to 4 hold five
            // commands, and resetting it to -1 makes the next ++commands start at slot 0.
            if (commands >= 4)
            {
                // Send 50 data bytes
                session.progress.setMessage (Constants.progressPrefix + ((i + 10) / 2));
                if (!session.comm.exchangeFields (session.writeBuffer, session.readBuffer, 0, 4))
                {
                    return false;
                }
                else
                {
                    commands = -1;
                }
                Runtime.getRuntime ().gc ();
            }
            // Checked after every command, so setting busy stops the transfer within one command.
            if (session.busy)
            {
                return false;
            }
        }

        // Any commands still waiting after the loop are sent as a short final group; i has reached
        // its loop end, so the progress shows i / 2.
        if (commands != -1)
        {
            // Send the last block
            session.progress.setMessage (Constants.progressPrefix + (i / 2));
            if (!session.comm.exchangeFields (session.writeBuffer, session.readBuffer, 0, commands))
            {
                return false;
            }
        }
        return true;
    }
}
