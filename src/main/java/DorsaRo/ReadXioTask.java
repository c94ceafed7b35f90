/*
 * Polls a PlcMonitor session on its own thread, started by the constructor at a raised priority.
 * About every 200 ms it frames six commands (XA, Xm plus the first monitor text, Xu plus the
 * second, XB, XVI and RN), sends them in one exchange, and passes each reply that starts as
 * expected to the settings and monitor views for display. The loop ends when stopRequested is set,
 * when session.suspended is found true, or when an exchange fails.
 */
package DorsaRo;

final class ReadXioTask implements Runnable
{
    /**
     * Scratch value reused for each monitor text and each reply within a cycle.
     */
    private String              lastValue;
    private PlcMonitor          session;
    Thread                      thread;
    /**
     * Written by another thread; volatile makes the loop see the change at its next check.
     */
    volatile boolean            stopRequested;

    ReadXioTask (PlcMonitor editor)
    {
        session = editor;
        stopRequested = false;
        thread = new Thread (this, "ReadXio Thread");
        // NORM_PRIORITY + 2 is 7, above the default of 5.
        thread.setPriority (Thread.NORM_PRIORITY + 2);
        thread.start ();
    }

    public final void run ()
    {
        int         n,
                    address,
                    register;
        // Flips between 0 and 1 after each cycle that reaches the end, so the stop-dialog step
        // runs on every other such cycle.
        int         phase = 0;
        // Only slots 0 to 5 are filled and read.
        String      cmdArray [] = new String [10];
        String      replyArray [] = new String [10];

        // Cleared at the start so a value left over from an earlier run doesn't end this loop at
        // its first check.
        session.suspended = false;
        while (!stopRequested)
        {
            try
            {
                // An interrupt only cuts the sleep short; the empty catch lets the loop go on, so
                // stopping relies on stopRequested or suspended.
                Thread.sleep (200);
            }
            catch (Exception e)
            {
            }
            // The failing-exchange branch returns by itself, so this check serves a suspension set
            // from outside the loop.
            if (session.suspended)
            {
                session.owner.monitorWindow.shutDown ();
                return;
            }

            cmdArray [0] = session.comm.frameCommand ("XA", session.comm.plcAddress);

            lastValue = session.owner.monitorWindow.getText1 ();
            // The first four characters are split into two two-character fields; a text shorter
            // than four characters throws here, outside the try, which ends the thread.
            int timerFirst = session.parseHexByte (lastValue.substring (0, 2));
            int timerLast = session.parseHexByte (lastValue.substring (2, 4));
            // The whole monitor text goes after Xm, not just the four characters parsed above.
            cmdArray [1] = session.comm.frameCommand ("Xm" + lastValue, session.comm.plcAddress);

            lastValue = session.owner.monitorWindow.getText2 ();
            // These two values are used when showing the reply to Xu.
            address = session.parseHexByte (lastValue.substring (0, 2));
            register = session.parseHexByte (lastValue.substring (2, 4));
            cmdArray [2] = session.comm.frameCommand ("Xu" + lastValue, session.comm.plcAddress);

            cmdArray [3] = session.comm.frameCommand ("XB", session.comm.plcAddress);

            cmdArray [4] = session.comm.frameCommand ("XVI", session.comm.plcAddress);

            cmdArray [5] = session.comm.frameCommand ("RN", session.comm.plcAddress);

            // All six commands travel in one exchange call; a false result takes the else branch,
            // which ends the thread.
            if (session.comm.exchangeFields (cmdArray, replyArray, 0, 5))
            {
                try
                {
                    lastValue = session.comm.displayValue (replyArray [0]);
                    // continue skips the remaining replies and the phase step, going straight back
                    // to the sleep and the next poll.
                    if (lastValue.equals (session.noResponse))
                    {
                        continue;
                    }
                    // A reply that doesn't begin with its command's echo is ignored and the next
                    // reply is still handled; a reply too short for substring throws, the catch
                    // prints it, and control falls through to the phase step.
                    if (lastValue.substring (0, 2).equals ("XA"))
                    {
                        session.owner.settings.showData (lastValue, true);
                        session.owner.editorPanel.canvas.markDirty ();
                        session.owner.monitorWindow.refreshSimTables ();
                    }

                    lastValue = session.comm.displayValue (replyArray [1]);
                    if (lastValue.equals (session.noResponse))
                    {
                        continue;
                    }
                    if (lastValue.substring (0, 1).equals ("X"))
                    {
                        session.owner.settings.showValue (timerFirst, timerLast, lastValue);
                        session.owner.monitorWindow.resetTable (1);
                    }

                    lastValue = session.comm.displayValue (replyArray [2]);
                    if (lastValue.equals (session.noResponse))
                    {
                        continue;
                    }
                    if (lastValue.substring (0, 1).equals ("X"))
                    {
                        session.owner.settings.showValueAlt (address, register, lastValue);
                        session.owner.monitorWindow.resetTable (2);
                    }

                    lastValue = session.comm.displayValue (replyArray [3]);
                    if (lastValue.equals (session.noResponse))
                    {
                        continue;
                    }
                    if (lastValue.substring (0, 2).equals ("XB"))
                    {
                        session.owner.settings.showData (lastValue, false);
                        session.owner.editorPanel.canvas.markDirty ();
                        session.owner.monitorWindow.refreshSimTables ();
                    }

                    lastValue = session.comm.displayValue (replyArray [4]);
                    if (lastValue.equals (session.noResponse))
                    {
                        continue;
                    }
                    if (lastValue.substring (0, 3).equals ("XVI"))
                    {
                        session.owner.settings.showText (lastValue);
                        session.owner.monitorWindow.refreshValues ();
                        if (session.owner.monitorPanel.isVisible ())
                        {
                            session.owner.monitorPanel.grid.refreshValues ();
                        }
                    }

                    lastValue = session.comm.displayValue (replyArray [5]);
                    if (lastValue.equals (session.noResponse))
                    {
                        continue;
                    }
                    if (lastValue.substring (0, 2).equals ("RN"))
                    {
                        // The text after "RN" is parsed; with n 3 the title ends in "Fn #4". A
                        // value of 255 while currentFunction is -1 is stored without a title
                        // change, and any other value updates both.
                        n = session.parseHexByte (lastValue.substring (2));
                        if ((n == 255) && (TL50.settings.currentFunction == -1))
                        {
                            TL50.settings.currentFunction = 255;
                        }
                        else
                        {
                            TL50.settings.currentFunction = n;
                            // Built from the stored title field rather than the window's current
                            // title, so the suffix is replaced each cycle, not stacked.
                            session.owner.monitorWindow.setTitle (session.owner.monitorWindow.title
                                + "    Fn #" + (n + 1) + Constants.titleSuffix);
                        }
                    }
                }
                catch (Exception e)
                {
                    System.err.println (e);
                }
            }
            else
            {
                // Only the first four replies are checked for "Quit", which drops the connection
                // and shows an error; without it the session is marked suspended.
                for (n=0; n<4; ++n)
                {
                    if (replyArray [n].equals ("Quit"))
                    {
                        session.owner.ensureConnected (false);
                        session.owner.toolBar.showError (session.noResponse);
                        return;
                    }
                }
                session.suspended = true;
                return;
            }

            if (phase == 0)
            {
                // titleFlag makes the next stop-dialog call pass true once, after which the flag
                // is cleared and later calls pass false.
                if (session.owner.monitorWindow.titleFlag)
                {
                    session.showStopDialog (true);
                    session.owner.monitorWindow.titleFlag = false;
                }
                else
                {
                    session.showStopDialog (false);
                }
            }
            ++phase;
            if (phase > 1)
            {
                phase = 0;
            }
        }
    }
}
