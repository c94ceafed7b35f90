package DorsaRo;

import java.awt.Frame;
import java.awt.event.ActionEvent;

final class ConnectionErrorDialog
        extends MessageDialog {

    private PlcConnection owner2;

    public ConnectionErrorDialog(PlcConnection plcConnection, Frame frame, boolean bl, String string, String string2, String string3, String string4, int n) {
        super(frame, bl, string, string2, string3, string4, 0);
        this.owner2 = plcConnection;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.setVisible(false);
        this.owner2.errorShown = false;
        TL50.monitorWindow.refreshAll();
        this.dispose();
    }
}
