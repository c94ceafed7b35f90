/*
 * Manages the link to a PLC server: logs on over a raw socket or an HTTP tunnel chosen by the
 * login panel's proxy box, frames commands with address and checksum, and sends them with retries.
 * Callers go through tryConnect or logOn first; sendAndReceive, exchangeFields and validateSession
 * then use requestWithRetry, which calls transact, which calls readLine. The shared reader and
 * writer are replaced on every logon and, in HTTP mode, on every request. The errorShown flag,
 * shared with ConnectionErrorDialog, keeps repeated failures from stacking dialogs, and failures
 * suspend the main frame's PLC monitor.
 */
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
    /**
     * Set true by validateSession after a good IR reply and cleared by logOff; readLine and
     * checkConnection only reconnect while it is true.
     */
    public boolean connected = false;
    private boolean loggedOn = false;
    private String blank = "";
    private String initialId = blank;
    private String initialPassword = blank;
    LoginDialog loginPanel;
    /**
     * Address framed into each command, parsed from the login panel's hex ID, so "1F" becomes 31;
     * a negative value makes frameCommand send the command unframed.
     */
    int plcAddress = 1;
    /**
     * Form feed that joins and splits the fields of a batched request in exchangeFields.
     */
    private char separator = '\f';
    /**
     * Chosen at each logOn from the proxy checkbox; true routes transact through a fresh /Httpcomm
     * request instead of the socket.
     */
    private boolean useHttp;
    String statusText = "";
    private boolean busy = false;
    /**
     * Set while an error dialog is showing so further failures do not open more; cleared by
     * ConnectionErrorDialog when closed and by a successful socket connect.
     */
    boolean errorShown = false;
    /**
     * Connection of the current HTTP request, whose input stream ResponseReader opens on its own
     * thread.
     */
    URLConnection connection;
    /**
     * Session ID and key come from the HTTP logon reply and are sent ahead of every tunnelled
     * request.
     */
    private String sessionId;
    private String sessionKey;
    private String hostPort = "";
    /**
     * Set from the logon response headers: true for an XServer header, false for a TLServer
     * header.
     */
    boolean xServer = false;
    int startupSource;
    boolean fileVerified;

    /**
     * Applet mode: the server address is taken from the page the applet came from, with the port
     * appended only when the URL names one, e.g. host:8080.
     */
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

    /**
     * Standalone mode: there is no document base, so the server field is made editable and left
     * empty for the user to fill in.
     */
    public PlcConnection(TL50 mainFrame) {
        this.mainFrame = mainFrame;
        loginPanel = new LoginDialog(mainFrame);
        loginPanel.serverField.setEditable(true);
        loginPanel.setUserName(initialId);
        loginPanel.setPassword(initialPassword);
        loginPanel.setServerAddress("");
        loginPanel.setHexId(blank);
    }

    /**
     * Checks a live link by sending unframed IR up to three times and returns as soon as a reply
     * begins with IR; with no matching reply it logs off and shows the offline label.
     */
    public final void checkConnection() {
        if (!connected) {
            return;
        }
        try {
            for (int i = 0; i < 3; i++) {
                writer.println("IR");
                String reply = readLine();
                if (reply.substring(0, 2).equals("IR")) {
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

    /**
     * Sends requests 0 to last as one form-feed-joined batch and splits the reply back into
     * replies by the same separator, e.g. "A\fB" yields "A" and "B". Every reply must start with
     * the same four characters as its request; any that does not is re-sent alone. Returns false
     * if a re-send fails, after showing the error dialog, or if any reply is "Quit".
     */
    public final synchronized boolean exchangeFields(String[] requests, String[] replies, int start, int last) {
        String batch = blank;
        for (int i = 0; i <= last; i++) {
            // Cleared first so a batch reply with fewer fields leaves blanks, which the check
            // below re-sends one by one.
            replies[i] = blank;
            batch = batch + requests[i];
            if (i < last) {
                batch = batch + separator;
            }
        }
        String batchReply = requestWithRetry(batch, 3);
        int fieldIndex = 0;
        int lineStart = 0;
        for (int j = 0; j < batchReply.length(); ++j) {
            if (batchReply.charAt(j) == separator) {
                replies[fieldIndex] = batchReply.substring(lineStart, j);
                ++fieldIndex;
                lineStart = j + 1;
                continue;
            }
            // The last field has no trailing separator, so it is taken when the scan reaches the
            // final character.
            if (j != batchReply.length() - 1) continue;
            replies[fieldIndex] = batchReply.substring(lineStart, j + 1);
            break;
        }
        for (int j = 0; j <= last; ++j) {
            if (replies[j].equals(blank) || replies[j].length() < 4 || !replies[j].substring(0, 4).equals(requests[j].substring(0, 4))) {
                String reply = requestWithRetry(requests[j], 3);
                if (reply.length() > 4 && reply.substring(0, 4).equals(requests[j].substring(0, 4))) {
                    replies[j] = reply;
                } else {
                    restoreScreen();
                    return false;
                }
            }
            // Quit is the failure sentinel that requestWithRetry returns.
            if (!replies[j].equals("Quit")) continue;
            return false;
        }
        return true;
    }

    final boolean validateSession(int address) {
        if (!loggedOn) {
            logOn();
        }
        if (!loggedOn) {
            return false;
        }
        String command = frameCommand("IR", address);
        String reply = requestWithRetry(command, 3);
        if (reply.length() <= 5 || !command.substring(0, 3).equals(reply.substring(0, 3))) {
            errorShown = false;
            restoreScreen();
            connected = false;
            return false;
        }
        connected = true;
        return true;
    }

    /**
     * Waits for the PLC to answer: up to five framed IR attempts, each after a one-second pause,
     * so about five seconds at most; returns true on the first non-null reply.
     */
    public final synchronized boolean pollReply() {
        if (!loggedOn) {
            logOn();
        }
        if (!loggedOn) {
            return false;
        }
        String command = frameCommand("IR", plcAddress);
        Thread thread = Thread.currentThread();
        for (int i = 0; i < 5; ++i) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedException) {
                // empty catch block
            }
            String reply = transact(command);
            if (reply == null) continue;
            return true;
        }
        return false;
    }

    /**
     * Shows the connection error dialog, modal when the config, viewer or login dialog is up so it
     * stays above them, non-modal otherwise.
     */
    public final synchronized void restoreScreen() {
        if (!mainFrame.configDialog.isVisible() && !mainFrame.viewerDialog.isVisible() && !mainFrame.connection.loginPanel.isVisible()) {
            openErrorDialog(false);
        } else {
            openErrorDialog(true);
        }
    }

    private synchronized void openErrorDialog(boolean modal) {
        // A non-modal dialog opens only once while errorShown is set; modal ones always open.
        if (!modal && this.errorShown) {
            return;
        }
        ConnectionErrorDialog connectionErrorDialog = new ConnectionErrorDialog(this, mainFrame, modal, Constants.plcErrorTitle + plcAddress, Constants.plcErrorLine1, "1. PLC ID=" + loginPanel.getHexId() + Constants.plcErrorIdSuffix, Constants.plcErrorLine3, 0);
        this.mainFrame.setState(Frame.NORMAL);
        this.mainFrame.setVisible(true);
        this.mainFrame.connection.loginPanel.setVisible(false);
        connectionErrorDialog.setVisible(true);
        // errorShown is cleared again by ConnectionErrorDialog when the user closes it.
        this.errorShown = true;
        this.mainFrame.plcMonitor.suspended = true;
    }

    /**
     * Returns true when a reply is usable and false when it should count as a failed attempt in
     * requestWithRetry. A five-character reply is plain; a longer one must be framed with "@", its
     * code at positions 3 to 6 after the address; shorter replies or longer unframed ones fail. A
     * PWER code means a password is needed: the user is prompted until the PLC answers PWPS or the
     * dialog is cancelled.
     */
    private boolean checkPassword(String reply) {
        if (reply.length() < 5) {
            return false;
        }
        if (reply.length() == 5) {
            if (!reply.substring(0, 4).equals("PWER")) {
                return true;
            }
        } else {
            if (reply.charAt(0) != '@') {
                return false;
            }
            if (!reply.substring(3, 7).equals("PWER")) {
                return true;
            }
        }
        InputDialog inputDialog = new InputDialog(this.mainFrame, Constants.passwordTitle, true);
        // Sizes are scaled by Constants.scale as a percentage, e.g. 250 at scale 150 gives 375.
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
            // The password is sent the same way as the reply that asked for it: plain, or framed
            // with the current address.
            if (reply.charAt(0) != '@') {
                String passwordReply = this.transact("PW" + inputDialog.inputText);
                if (passwordReply != null && passwordReply.substring(0, 4).equals("PWPS")) {
                    return true;
                }
            } else {
                String framedCommand = this.frameCommand("PW" + inputDialog.inputText, this.plcAddress);
                String framedReply = this.transact(framedCommand);
                if (framedReply != null && framedReply.substring(3, 7).equals("PWPS")) {
                    return true;
                }
            }
            // A wrong password beeps and reopens the prompt; only cancel leaves the loop without
            // success.
            Toolkit.getDefaultToolkit().beep();
        } while (true);
    }

    /**
     * Sends one framed command without reading any reply and then logs off, so each call needs a
     * new logon, which tryConnect starts when logged off.
     */
    public final void sendCommand(String command) {
        if (!loggedOn) {
            tryConnect();
        }
        if (!loggedOn) {
            return;
        }
        String framed = frameCommand(command, plcAddress);
        writer.println(framed);
        logOff();
        mainFrame.statusBarItem.setLabel(Constants.offlineLabel);
    }

    /**
     * Sends a framed command with retries and returns the reply stripped by displayValue; a blank
     * or Quit result is logged and brings up the error dialog, and is still returned so callers
     * can test it.
     */
    public final String sendAndReceive(String command) {
        if (!loggedOn) {
            tryConnect();
        }
        if (!loggedOn) {
            return blank;
        }
        String framed = frameCommand(command, plcAddress);
        String reply = requestWithRetry(framed, 3);
        String value = displayValue(reply);
        if (value.equals(blank) || value.equals("Quit")) {
            System.out.println("command=" + framed + " response=" + value);
            restoreScreen();
        }
        return value;
    }

    /**
     * Makes up to three attempts; a null or empty reply, or one checkPassword rejects, counts as a
     * failure. After three failures it returns the Quit sentinel. Only when the last reply was
     * null, meaning no answer, does it show the no-response dialog, once while errorShown is set,
     * suspend the monitor and ask the main frame to check the link.
     */
    public final synchronized String requestWithRetry(String request, int retries) {
        String reply = blank;
        int attempts = 0;
        while (attempts < 3 && ((reply = transact(request)) == null || reply.equals("") || !checkPassword(reply))) {
            ++attempts;
        }
        if (attempts >= 3) {
            if (reply == null) {
                this.mainFrame.setState(Frame.NORMAL);
                TL50.monitorWindow.setState(Frame.NORMAL);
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
        return reply;
    }

    /**
     * Sends one request and reads one line back; null means failure. Over the socket the
     * persistent writer and reader are used. Over HTTP each request opens a new output-enabled
     * connection to /Httpcomm carrying "#" plus the session ID, the session key and the request.
     */
    private String transact(String request) {
        if (!this.useHttp) {
            this.writer.println(request);
            return this.readLine();
        }
        try {
            this.connection = new URL(this.baseUrl, "/Httpcomm").openConnection();
            this.connection.setDoOutput(true);
            this.writer = new PrintWriter(this.connection.getOutputStream(), true);
            this.writer.println("#" + this.sessionId);
            this.writer.println(this.sessionKey);
            this.writer.println(request);
            this.writer.flush();
            this.writer.close();
            // The input stream is fetched on a ResponseReader thread so this call stops waiting
            // after about five seconds.
            ResponseReader responseReader = new ResponseReader(this);
            responseReader.start();
            this.reader = responseReader.getReader();
            if (this.reader == null) {
                System.err.println("getInputStream timed out");
                return null;
            }
            String reply = this.readLine();
            this.reader.close();
            return reply;
        } catch (Exception exception) {
            System.out.println(exception);
            return null;
        }
    }

    public final boolean isLoggedOn() {
        return this.loggedOn;
    }

    /**
     * Reads one line from the current reader. The socket read timeout set at logon is 10 seconds;
     * on timeout or another I/O error a connected link is re-established over the socket and null
     * is returned, which callers treat as no reply.
     */
    private String readLine() {
        try {
            String line = this.reader.readLine();
            return line;
        } catch (InterruptedIOException timeout) {
            System.err.println("Socket has timed out!");
            if (this.connected) {
                try { this.reader.close(); } catch (IOException ignored) { }
                this.logOnSocket();
            }
            return null;
        } catch (IOException e) {
            if (this.connected) {
                this.logOnSocket();
            }
            System.err.println("readline() Exception: " + e);
            return null;
        }
    }

    /**
     * Reports a failed logon for the given host:port in a modal dialog and marks the session
     * logged off.
     */
    public final void showError(String address) {
        MessageDialog messageDialog = new MessageDialog(this.mainFrame, Constants.logOnFailedPrefix + address, Constants.logOnFailedLine, "", 0);
        messageDialog.setModal(true);
        messageDialog.setVisible(true);
        this.loggedOn = false;
    }

    /**
     * Returns the raw reply to an unframed IR, "LogOnFailure" when no session can be opened, or ""
     * when the request gets no reply.
     */
    public final String getLoginStatus() {
        String reply;
        if (!this.loggedOn) {
            this.logOn();
        }
        if (!this.loggedOn) {
            return "LogOnFailure";
        }
        if ((reply = this.transact("IR")) == null) {
            return "";
        }
        return reply;
    }

    /**
     * Shows the login panel with its fields locked, then unlocks them. The hex ID is parsed in
     * base 16, e.g. "0A" becomes 10; a cancelled panel or an ID that fails to parse returns false,
     * and a blank ID keeps the previous address.
     */
    public final boolean applySettings() {
        this.loginPanel.passwordField.setEditable(false);
        this.loginPanel.userField.setEditable(false);
        this.loginPanel.serverField.setEditable(false);
        loginPanel.localMode = loginPanel.localhostCheckBox.isSelected();
        this.loginPanel.proxyCheckBox.setEnabled(false);
        this.loginPanel.setTitle(Constants.onlineTitle);
        this.loginPanel.showOnline();
        boolean addressOk = true;
        if (!this.loginPanel.isCancelled() && !this.loginPanel.getHexId().equals(this.blank)) {
            try {
                this.plcAddress = Integer.parseInt(this.loginPanel.getHexId(), 16);
            } catch (Exception exception) {
                System.out.println(exception);
                addressOk = false;
            }
        }
        this.loginPanel.userField.setEditable(true);
        this.loginPanel.passwordField.setEditable(true);
        this.loginPanel.serverField.setEditable(true);
        this.loginPanel.proxyCheckBox.setEnabled(true);
        if (this.loginPanel.isCancelled() || !addressOk) {
            return false;
        }
        return true;
    }

    /**
     * Opens the login panel if hidden, takes the PLC address from its hex ID and logs on. Returns
     * false without connecting in the education version, when the panel was cancelled or while the
     * PLC monitor is suspended; a bad hex ID is only printed and the previous address kept.
     */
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
        // The proxy checkbox decides the transport for the whole session, and transact follows it
        // through useHttp.
        this.useHttp = this.mainFrame.connection.loginPanel.proxyCheckBox.isSelected();
        boolean success = this.useHttp ? this.logOnHttp() : this.logOnSocket();
        if (success) {
            this.mainFrame.statusBarItem.setLabel(Constants.onlineLabel);
        }
        return success;
    }

    /**
     * Logs on through the /Httpcomm tunnel: sends user name and encoded password and expects a
     * reply starting with OK, whose text after the third character sets the access level, followed
     * by the session ID and key lines that transact sends with every later request.
     */
    private boolean logOnHttp() {
        // A missing base URL, or one without an explicit port, is rebuilt from the server address
        // typed in the login panel.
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
            URL url = new URL(this.baseUrl, "/Httpcomm");
            URLConnection loginConnection = url.openConnection();
            loginConnection.setDoOutput(true);
            this.writer = new PrintWriter(loginConnection.getOutputStream(), true);
            this.writer.println(this.loginPanel.getUserName());
            this.writer.println(this.loginPanel.encode(this.loginPanel.getPassword()));
            this.writer.flush();
            this.writer.close();
            this.reader = new BufferedReader(new InputStreamReader(loginConnection.getInputStream()));
        } catch (Exception exception) {
            TL50.fileController.showConnectionError(this.hostPort);
            this.loggedOn = false;
            // Clearing baseUrl makes the next logon rebuild it from the login panel.
            this.baseUrl = null;
            return false;
        }
        System.out.println("Log In using HTTP Tunneling");
        String reply = this.readLine();
        if (reply != null && reply.substring(0, 2).equals("OK")) {
            this.mainFrame.setAccessLevel(reply.substring(3));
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

    /**
     * Logs on over a plain socket opened through SocketConnector: sets a 10-second read timeout,
     * sends a GET /TLcomm request line followed by user name and encoded password, skips the
     * response headers and requires an OK line, whose text after the third character becomes the
     * access level.
     */
    private boolean logOnSocket() {
        String server = "";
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
            server = this.baseUrl.getHost() + ":" + this.baseUrl.getPort();
            if ((socket = SocketConnector.connect(this.baseUrl.getHost(), this.baseUrl.getPort(), 5000)) == null) {
                TL50.fileController.showConnectionError(server);
                this.loggedOn = false;
                this.baseUrl = null;
                return false;
            }
            // A fresh connection clears errorShown so a later failure can report again.
            this.errorShown = false;
            socket.setSoTimeout(10000);
            this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            this.writer = new PrintWriter(socket.getOutputStream(), true);
        } catch (Exception exception) {
            System.err.println(exception);
            TL50.fileController.showConnectionError(server);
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
            String headerLine = this.readLine();
            if (headerLine == null) {
                this.showError(server);
                this.logOff();
                return false;
            }
            if (headerLine.indexOf("XServer") != -1) {
                this.xServer = true;
            } else if (headerLine.indexOf("TLServer") != -1) {
                this.xServer = false;
            }
            System.out.println(headerLine);
            // The empty line ends the header; if none appears within ten lines, the next line is
            // taken as the reply anyway.
            if (headerLine.equals("")) break;
        }
        String reply = this.readLine();
        if (reply == null) {
            this.showError(server);
            this.logOff();
            return false;
        }
        System.out.println(reply);
        if (!reply.substring(0, 2).equals("OK")) {
            this.showError(server);
            this.logOff();
            this.loggedOn = false;
        } else {
            this.loggedOn = true;
            this.mainFrame.setAccessLevel(reply.substring(3));
        }
        return this.loggedOn;
    }

    /**
     * Sends Quit, closes both streams, clears baseUrl and reopens the login fields for editing;
     * any exception, such as streams never opened, is printed and the remaining steps are skipped.
     */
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
    public static int checksum(String text) {
        // Example: "@01IR" gives 0x40 ^ 0x30 ^ 0x31 ^ 0x49 ^ 0x52 = 0x5A.
        int sum = 0;
        for (int i = 0; i < text.length(); ++i) {
            sum ^= text.charAt(i);
        }
        return sum & 0xFF;
    }

    // "@" + two-digit hex address + command + two-digit hex checksum + "*"
    public final String frameCommand(String command, int address) {
        // Address 1 and command IR give "@01IR", checksum 5A, so "@01IR5A*"; the checksum covers
        // the "@" and address too.
        String framed;
        if (address >= 0) {
            framed = "@" + PlcConnection.toHex2(address) + command;
            framed = framed + PlcConnection.toHex2(PlcConnection.checksum(framed)) + "*";
        } else {
            framed = command + "*";
        }
        return framed;
    }

    public final String displayValue(String reply) {
        if (reply == null) {
            return blank;
        }
        if (reply.length() < 4) {
            return blank;
        }
        if (reply.charAt(0) != '@') {
            return reply;
        }
        reply = reply.substring(3);
        reply = reply.substring(0, reply.length() - 3);
        return reply + "*";
    }

    /**
     * Only the low byte is kept, so 300 gives "2C"; padded to two uppercase digits.
     */
    public static String toHex2(int value) {
        String hex = Integer.toHexString(value & 0xFF).toUpperCase();
        while (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Low 16 bits padded to four uppercase digits, e.g. 10 gives "000A".
     */
    public static String toHex4(int value) {
        String hex = Integer.toHexString(value & 0xFFFF).toUpperCase();
        while (hex.length() < 4) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Uses all 32 bits; negative values already have eight digits, e.g. -1 gives "FFFFFFFF".
     */
    public static String toHex8(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Pads to four decimal digits, e.g. 42 gives "0042"; anything longer than four characters,
     * such as 12345, becomes "0000".
     */
    public static String toDecimal4(int value) {
        String digits = Integer.toString(value).toUpperCase();
        while (digits.length() < 4) {
            digits = "0" + digits;
        }
        if (digits.length() > 4) {
            return "0000";
        }
        return digits;
    }
}
