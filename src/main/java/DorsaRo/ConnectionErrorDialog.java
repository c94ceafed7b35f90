/*
 * Message dialog for a lost PLC link; on an action event it hides itself, clears the connection's
 * errorShown flag so later failures can report again, refreshes the monitor window and disposes.
 */
package DorsaRo;

import java.awt.Frame;
import java.awt.event.ActionEvent;

final class ConnectionErrorDialog
        extends MessageDialog {

    private PlcConnection connection;

    public ConnectionErrorDialog(PlcConnection connection, Frame owner, boolean modal, String title, String line1, String line2, String line3, int align) {
        super(owner, modal, title, line1, line2, line3, 0);
        this.connection = connection;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.setVisible(false);
        this.connection.errorShown = false;
        TL50.monitorWindow.refreshAll();
        this.dispose();
    }
}
