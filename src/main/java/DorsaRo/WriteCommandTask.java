/*
 * Sends one command through session.comm.sendAndReceive on a new top-priority thread that the
 * constructor starts, so the caller doesn't wait; the reply is discarded.
 */
package DorsaRo;

final class WriteCommandTask implements Runnable
{
    private String              command;
    private PlcMonitor          session;

    WriteCommandTask (PlcMonitor monitor, String text)
    {
        session = monitor;
        command = session.noResponse;
        command = text;
        Thread thread = new Thread(this, "Wrt Cmd Thread");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    @Override
    public final void run ()
    {
        session.comm.sendAndReceive (command);
    }
}
