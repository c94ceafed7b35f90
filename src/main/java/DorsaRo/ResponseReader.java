/*
 * Opens the input stream of the PlcConnection's current URLConnection on its own thread so
 * transact can stop waiting; the caller starts the thread, then getReader polls the shared
 * volatile field.
 */
package DorsaRo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class ResponseReader extends Thread {

    private volatile BufferedReader reader = null;
    private PlcConnection connection;

    ResponseReader(PlcConnection plcConnection) {
        this.connection = plcConnection;
    }

    /**
     * Polls every 100 ms and returns null after 50 polls, about five seconds, if run has not yet
     * set the reader.
     */
    public final BufferedReader getReader() {
        int attempts = 0;
        try {
            while (this.reader == null) {
                ++attempts;
                if (attempts > 50) {
                    return null;
                }
                Thread.sleep(100L);
            }
            return this.reader;
        } catch (Exception exception) {
            System.err.println(exception);
            return null;
        }
    }

    @Override
    public final void run() {
        try {
            this.reader = new BufferedReader(new InputStreamReader(this.connection.connection.getInputStream()));
        } catch (Exception exception) {
            System.err.println(exception);
        }
    }
}
