package DorsaRo;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

final class PlcConnection {

    TL50 mainFrame;
    private URL baseUrl;
    private BufferedReader reader;
    PrintWriter writer;
    public boolean connected = false;
    private boolean loggedOn = false;
    private String blank = "";
    private String initialId = blank;
    private String initialPassword = blank;
    LoginDialog loginPanel;
    int plcAddress = 1;
    private char separator = '\f';
    private boolean useHttp;
    String statusText = "";
    private boolean busy = false;
    boolean errorShown = false;
    URLConnection connection;
    private String sessionId;
    private String sessionKey;
    private String hostPort = "";
    boolean xServer = false;
    int startupSource;
    boolean fileVerified;

    public PlcConnection(TL50 mainFrame, Applet applet) {
        this.mainFrame = mainFrame;
        AppSettings appSettings = TL50.settings;
        baseUrl = applet.getDocumentBase();
        System.out.println("url = " + baseUrl);
        loginPanel = new LoginDialog(mainFrame);
        loginPanel.setUserName(initialId);
        loginPanel.setPassword(initialPassword);
        if (baseUrl.getPort() == -1) {
            loginPanel.setServerAddress(baseUrl.getHost());
        } else {
            loginPanel.setServerAddress(baseUrl.getHost() + ":" + baseUrl.getPort());
        }
    }

    public PlcConnection(TL50 mainFrame) {
        this.mainFrame = mainFrame;
        loginPanel = new LoginDialog(mainFrame);
        loginPanel.serverField.setEditable(true);
        loginPanel.setUserName(initialId);
        loginPanel.setPassword(initialPassword);
        loginPanel.setServerAddress("");
        loginPanel.setHexId(blank);
    }

    public final void checkConnection() {
        if (!connected) {
            return;
        }
        try {
            for (int i = 0; i < 3; i++) {
                writer.println("IR");
                String string = readLine();
                if (string.substring(0, 2).equals("IR")) {
                    return;
                }
            }
            logOff();
            mainFrame.statusBarItem.setLabel(Constants.offlineLabel);
            return;
        } catch (Exception exception) {
            if (connected) {
                logOnSocket();
                return;
            }
            logOff();
            mainFrame.statusBarItem.setLabel(Constants.offlineLabel);
            return;
        }
    }

    public final synchronized boolean exchangeFields(String[] strings, String[] strings2, int start, int last) {
        String string = blank;
        for (int i = 0; i <= last; i++) {
            strings2[i] = blank;
            string = string + strings[i];
            if (i < last) {
                string = string + separator;
            }
        }
        String string2 = string;
        PlcConnection plcConnection = this;
        String string3 = plcConnection.requestWithRetry(string2, 3);
        int n = 0;
        int lineStart = 0;
        for (int j = 0; j < string3.length(); ++j) {
            if (string3.charAt(j) == separator) {
                strings2[n] = string3.substring(lineStart, j);
                ++n;
                lineStart = j + 1;
                continue;
            }
            if (j != string3.length() - 1) continue;
            strings2[n] = string3.substring(lineStart, j + 1);
            break;
        }
        for (int j = 0; j <= last; ++j) {
            if (strings2[j].equals(blank) || strings2[j].length() < 4 || !strings2[j].substring(0, 4).equals(strings[j].substring(0, 4))) {
                String string4 = strings[j];
                plcConnection = this;
                String string5 = plcConnection.requestWithRetry(string4, 3);
                if (string5.length() > 4 && string5.substring(0, 4).equals(strings[j].substring(0, 4))) {
                    strings2[j] = string5;
                } else {
                    plcConnection.restoreScreen();
                    return false;
                }
            }
            if (!strings2[j].equals("Quit")) continue;
            return false;
        }
        return true;
    }

    final boolean validateSession(int n) {
        if (!loggedOn) {
            logOn();
        }
        if (!loggedOn) {
            return false;
        }
        String string = frameCommand("IR", n);
        String string2 = string;
        PlcConnection plcConnection = this;
        String string3 = plcConnection.requestWithRetry(string2, 3);
        if (string3.length() <= 5 || !string.substring(0, 3).equals(string3.substring(0, 3))) {
            plcConnection.errorShown = false;
            plcConnection.restoreScreen();
            plcConnection.connected = false;
            return false;
        }
        plcConnection.connected = true;
        return true;
    }

    public final synchronized boolean pollReply() {
        if (!loggedOn) {
            logOn();
        }
        if (!loggedOn) {
            return false;
        }
        String string = frameCommand("IR", plcAddress);
        Thread thread = Thread.currentThread();
        for (int i = 0; i < 5; ++i) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedException) {
                // empty catch block
            }
            String string2 = transact(string);
            if (string2 == null) continue;
            return true;
        }
        return false;
    }

    public final synchronized void restoreScreen() {
        if (!mainFrame.configDialog.isVisible() && !mainFrame.viewerDialog.isVisible() && !mainFrame.connection.loginPanel.isVisible()) {
            openErrorDialog(false);
        } else {
            openErrorDialog(true);
        }
    }

    private synchronized void openErrorDialog(boolean bl) {
        if (!bl && this.errorShown) {
            return;
        }
        ConnectionErrorDialog connectionErrorDialog = new ConnectionErrorDialog(this, mainFrame, bl, Constants.plcErrorTitle + plcAddress, Constants.plcErrorLine1, "1. PLC ID=" + loginPanel.getHexId() + Constants.plcErrorIdSuffix, Constants.plcErrorLine3, 0);
        this.mainFrame.setState(0);
        this.mainFrame.setVisible(true);
        this.mainFrame.connection.loginPanel.setVisible(false);
        connectionErrorDialog.setVisible(true);
        this.errorShown = true;
        this.mainFrame.plcMonitor.suspended = true;
    }

    private boolean checkPassword(String string) {
        PlcConnection plcConnection = this;
        if (string.length() < 5) {
            return false;
        }
        if (string.length() == 5) {
            if (!string.substring(0, 4).equals("PWER")) {
                return true;
            }
        } else {
            if (string.charAt(0) != '@') {
                return false;
            }
            if (!string.substring(3, 7).equals("PWER")) {
                return true;
            }
        }
        InputDialog inputDialog = new InputDialog(plcConnection.mainFrame, Constants.passwordTitle, true);
        inputDialog.setSize(250 * Constants.scale / 100, inputDialog.getSize().height);
        inputDialog.messageLabel.setText(Constants.passwordPrompt);
        inputDialog.messageLabel.setSize(210 * Constants.scale / 100, 24 * Constants.scale / 100);
        inputDialog.inputField.setBounds(20 * Constants.scale / 100, 24 * Constants.scale / 100, 210 * Constants.scale / 100, 24 * Constants.scale / 100);
        inputDialog.inputField.setEchoChar('*');
        do {
            inputDialog.setVisible(true);
            if (inputDialog.cancelled) {
                return false;
            }
            if (string.charAt(0) != '@') {
                String string2 = plcConnection.transact("PW" + inputDialog.inputText);
                if (string2 != null && string2.substring(0, 4).equals("PWPS")) {
                    return true;
                }
            } else {
                String string3 = plcConnection.frameCommand("PW" + inputDialog.inputText, plcConnection.plcAddress);
                String string4 = plcConnection.transact(string3);
                if (string4 != null && string4.substring(3, 7).equals("PWPS")) {
                    return true;
                }
            }
            Toolkit.getDefaultToolkit().beep();
        } while (true);
    }

    public final void sendCommand(String string) {
        if (!loggedOn) {
            tryConnect();
        }
        if (!loggedOn) {
            return;
        }
        String string2 = frameCommand(string, plcAddress);
        writer.println(string2);
        logOff();
        mainFrame.statusBarItem.setLabel(Constants.offlineLabel);
    }

    public final String sendAndReceive(String string) {
        if (!loggedOn) {
            tryConnect();
        }
        if (!loggedOn) {
            return blank;
        }
        String string2 = frameCommand(string, plcAddress);
        String string3 = string2;
        PlcConnection plcConnection = this;
        String string4 = plcConnection.requestWithRetry(string3, 3);
        String string5 = plcConnection.displayValue(string4);
        if (string5.equals(blank) || string5.equals("Quit")) {
            System.out.println("command=" + string2 + " response=" + string5);
            plcConnection.restoreScreen();
        }
        return string5;
    }

    public final synchronized String requestWithRetry(String string, int n) {
        String string2 = blank;
        int n2 = 0;
        boolean bl = false;
        while (n2 < 3 && ((string2 = transact(string)) == null || string2.equals("") || !(bl = checkPassword(string2)))) {
            ++n2;
        }
        if (n2 >= 3) {
            if (string2 == null) {
                this.mainFrame.setState(0);
                TL50.monitorWindow.setState(0);
                Frame frame = TL50.monitorWindow.isVisible() ? TL50.monitorWindow : this.mainFrame;
                if (this.errorShown) {
                    return "Quit";
                }
                this.errorShown = true;
                MessageDialog messageDialog = new MessageDialog(frame, true, Constants.noResponseTitle, Constants.noResponseLine1, Constants.noResponseLine2, Constants.noResponseLine3, 0);
                messageDialog.setModal(true);
                messageDialog.setVisible(true);
                this.mainFrame.plcMonitor.suspended = true;
                TL50.monitorWindow.refreshAll();
                this.mainFrame.ensureConnected(false);
            }
            return "Quit";
        }
        if (!bl) {
            return "";
        }
        return string2;
    }

    private String transact(String string) {
        if (!this.useHttp) {
            this.writer.println(string);
            return this.readLine();
        }
        try {
            this.connection = new URL(this.baseUrl, "/Httpcomm").openConnection();
            this.connection.setDoOutput(true);
            this.writer = new PrintWriter(this.connection.getOutputStream(), true);
            this.writer.println("#" + this.sessionId);
            this.writer.println(this.sessionKey);
            this.writer.println(string);
            this.writer.flush();
            this.writer.close();
            ResponseReader responseReader = new ResponseReader(this);
            responseReader.start();
            this.reader = responseReader.getReader();
            if (this.reader == null) {
                System.err.println("getInputStream timed out");
                return null;
            }
            String string2 = this.readLine();
            this.reader.close();
            return string2;
        } catch (Exception exception) {
            System.out.println(exception);
            return null;
        }
    }

    public final boolean isLoggedOn() {
        return this.loggedOn;
    }

    private String readLine() {
        try {
            String string = this.reader.readLine();
            return string;
        } catch (InterruptedIOException interruptedIOException) {
            System.err.println("Socket has timed out!");
            if (this.connected) {
                try { this.reader.close(); } catch (IOException iOException) { }
                this.logOnSocket();
            }
            return null;
        } catch (IOException iOException) {
            if (this.connected) {
                this.logOnSocket();
            }
            System.err.println("readline() Exception: " + iOException);
            return null;
        }
    }

    public final void showError(String string) {
        MessageDialog messageDialog = new MessageDialog(this.mainFrame, Constants.logOnFailedPrefix + string, Constants.logOnFailedLine, "", 0);
        messageDialog.setModal(true);
        messageDialog.setVisible(true);
        this.loggedOn = false;
    }

    public final String getLoginStatus() {
        String string;
        if (!this.loggedOn) {
            this.logOn();
        }
        if (!this.loggedOn) {
            return "LogOnFailure";
        }
        if ((string = this.transact("IR")) == null) {
            return "";
        }
        return string;
    }

    public final boolean applySettings() {
        this.loginPanel.passwordField.setEditable(false);
        this.loginPanel.userField.setEditable(false);
        this.loginPanel.serverField.setEditable(false);
        loginPanel.localMode = loginPanel.localhostCheckBox.isSelected();
        this.loginPanel.proxyCheckBox.setEnabled(false);
        this.loginPanel.setTitle(Constants.onlineTitle);
        this.loginPanel.showOnline();
        boolean bl = true;
        if (!this.loginPanel.isCancelled() && !this.loginPanel.getHexId().equals(this.blank)) {
            try {
                this.plcAddress = Integer.parseInt(this.loginPanel.getHexId(), 16);
            } catch (Exception exception) {
                System.out.println(exception);
                bl = false;
            }
        }
        this.loginPanel.userField.setEditable(true);
        this.loginPanel.passwordField.setEditable(true);
        this.loginPanel.serverField.setEditable(true);
        this.loginPanel.proxyCheckBox.setEnabled(true);
        if (this.loginPanel.isCancelled() || !bl) {
            return false;
        }
        return true;
    }

    public final boolean tryConnect() {
        if (this.mainFrame.educationalVersion) {
            MessageDialog messageDialog = new MessageDialog(this.mainFrame, "Education Version Restriction", "Education version of i-DorsaRo Software", "does not support connection to PLC");
            messageDialog.setVisible(true);
            return false;
        }
        if (!this.loginPanel.isVisible()) {
            this.loginPanel.showOnline();
        }
        if (!this.loginPanel.isCancelled() && !this.mainFrame.plcMonitor.suspended) {
            try {
                this.plcAddress = Integer.parseInt(this.loginPanel.getHexId(), 16);
            } catch (Exception exception) {
                System.err.println(exception);
            }
            if (!this.loggedOn) {
                this.logOn();
            }
            return this.loggedOn;
        }
        return false;
    }

    public final boolean logOn() {
        this.useHttp = this.mainFrame.connection.loginPanel.proxyCheckBox.isSelected();
        boolean bl = this.useHttp ? this.logOnHttp() : this.logOnSocket();
        if (bl) {
            this.mainFrame.statusBarItem.setLabel(Constants.onlineLabel);
        }
        return bl;
    }

    private boolean logOnHttp() {
        if (this.baseUrl == null || this.baseUrl.getPort() == -1) {
            try {
                this.baseUrl = new URL("http://" + this.loginPanel.getServerAddress());
            } catch (MalformedURLException malformedURLException) {
                System.err.println(malformedURLException);
                return false;
            }
        }
        try {
            this.hostPort = this.baseUrl.getHost() + ":" + this.baseUrl.getPort();
            URL uRL = new URL(this.baseUrl, "/Httpcomm");
            URLConnection uRLConnection = uRL.openConnection();
            uRLConnection.setDoOutput(true);
            this.writer = new PrintWriter(uRLConnection.getOutputStream(), true);
            this.writer.println(this.loginPanel.getUserName());
            this.writer.println(this.loginPanel.encode(this.loginPanel.getPassword()));
            this.writer.flush();
            this.writer.close();
            this.reader = new BufferedReader(new InputStreamReader(uRLConnection.getInputStream()));
        } catch (Exception exception) {
            TL50.fileController.showConnectionError(this.hostPort);
            this.loggedOn = false;
            this.baseUrl = null;
            return false;
        }
        System.out.println("Log In using HTTP Tunneling");
        String string = this.readLine();
        if (string != null && string.substring(0, 2).equals("OK")) {
            this.mainFrame.setAccessLevel(string.substring(3));
            this.sessionId = this.readLine();
            this.sessionKey = this.readLine();
            this.loggedOn = true;
        } else {
            this.showError(this.hostPort);
            this.loggedOn = false;
        }
        try {
            this.reader.close();
        } catch (Exception exception) {
            // empty catch block
        }
        return this.loggedOn;
    }

    private boolean logOnSocket() {
        String string = "";
        Socket socket = null;
        System.out.println("Logging On using Socket Connection");
        if (this.baseUrl == null || this.baseUrl.getPort() == -1) {
            try {
                this.baseUrl = new URL("http://" + this.loginPanel.getServerAddress());
            } catch (MalformedURLException malformedURLException) {
                System.err.println(malformedURLException);
            }
        }
        try {
            string = this.baseUrl.getHost() + ":" + this.baseUrl.getPort();
            if ((socket = SocketConnector.connect(this.baseUrl.getHost(), this.baseUrl.getPort(), 5000)) == null) {
                TL50.fileController.showConnectionError(string);
                this.loggedOn = false;
                this.baseUrl = null;
                return false;
            }
            this.errorShown = false;
            socket.setSoTimeout(10000);
            this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            this.writer = new PrintWriter(socket.getOutputStream(), true);
        } catch (Exception exception) {
            System.err.println(exception);
            TL50.fileController.showConnectionError(string);
            this.loggedOn = false;
            this.baseUrl = null;
            return false;
        }
        this.writer.println("GET /TLcomm HTTP/1.0\n");
        this.writer.println(this.loginPanel.getUserName());
        this.writer.println(this.loginPanel.encode(this.loginPanel.getPassword()));
        this.writer.flush();
        // skip the response header lines, noting which server type answered
        for (int i = 0; i < 10; ++i) {
            String string2 = this.readLine();
            if (string2 == null) {
                this.showError(string);
                this.logOff();
                return false;
            }
            if (string2.indexOf("XServer") != -1) {
                this.xServer = true;
            } else if (string2.indexOf("TLServer") != -1) {
                this.xServer = false;
            }
            System.out.println(string2);
            if (string2.equals("")) break;
        }
        String string3 = this.readLine();
        if (string3 == null) {
            this.showError(string);
            this.logOff();
            return false;
        }
        System.out.println(string3);
        if (!string3.substring(0, 2).equals("OK")) {
            this.showError(string);
            this.logOff();
            this.loggedOn = false;
        } else {
            this.loggedOn = true;
            this.mainFrame.setAccessLevel(string3.substring(3));
        }
        return this.loggedOn;
    }

    public final void logOff() {
        try {
            this.loggedOn = false;
            this.writer.println("Quit");
            this.writer.flush();
            this.writer.close();
            this.reader.close();
            this.baseUrl = null;
            this.mainFrame.connection.loginPanel.serverField.setEditable(true);
            this.mainFrame.connection.loginPanel.hexIdField.setEditable(true);
            this.mainFrame.connection.loginPanel.userField.setEditable(true);
            this.mainFrame.connection.loginPanel.passwordField.setEditable(true);
            connected = false;
        } catch (Exception exception) {
            System.out.println(exception);
        }
    }

    // XOR of all characters, low byte only
    public static int checksum(String string) {
        int n = 0;
        for (int i = 0; i < string.length(); ++i) {
            n ^= string.charAt(i);
        }
        return n & 0xFF;
    }

    // "@" + two-digit hex address + command + two-digit hex checksum + "*"
    public final String frameCommand(String string, int n) {
        String string2;
        if (n >= 0) {
            string2 = "@" + PlcConnection.toHex2(n) + string;
            string2 = string2 + PlcConnection.toHex2(PlcConnection.checksum(string2)) + "*";
        } else {
            string2 = string + "*";
        }
        return string2;
    }

    public final String displayValue(String string) {
        if (string == null) {
            return blank;
        }
        if (string.length() < 4) {
            return blank;
        }
        if (string.charAt(0) != '@') {
            return string;
        }
        string = string.substring(3);
        string = string.substring(0, string.length() - 3);
        return string + "*";
    }

    public static String toHex2(int n) {
        String string = Integer.toHexString(n & 0xFF).toUpperCase();
        while (string.length() < 2) {
            string = "0" + string;
        }
        return string;
    }

    public static String toHex4(int n) {
        String string = Integer.toHexString(n & 0xFFFF).toUpperCase();
        while (string.length() < 4) {
            string = "0" + string;
        }
        return string;
    }

    public static String toHex8(int n) {
        String string = Integer.toHexString(n).toUpperCase();
        while (string.length() < 8) {
            string = "0" + string;
        }
        return string;
    }

    public static String toDecimal4(int n) {
        String string = Integer.toString(n).toUpperCase();
        while (string.length() < 4) {
            string = "0" + string;
        }
        if (string.length() > 4) {
            return "0000";
        }
        return string;
    }
}
