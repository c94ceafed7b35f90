/*
 * Builds and runs a modal login form for the TL50 frame that owns it, with a server address, a
 * user name, a password and a hex PLC ID. The controls sit at fixed, scaled positions on a panel
 * that has no layout manager. The Login* handler classes receive the events and call back into the
 * package-private fields and methods here. connect logs on through owner.connection and locks the
 * address and credential fields, submit checks the ID and validates a session, and logout or
 * cancel undo that work. The server text is copied between this form and owner.statusText each
 * time the form is shown or submitted.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class LoginDialog extends JDialog {
	/**
	 * Starts true and only submit sets it false, so closing the form any other way reads as
	 * cancelled through isCancelled.
	 */
	boolean cancelled = true;
	/**
	 * Cast from the constructor's frame, so that frame must be a TL50.
	 */
	private TL50 owner;
	private Font font;
	private LoginKeyHandler keyHandler = new LoginKeyHandler(this);
	
	/**
	 * Set by the first addNotify so that later calls don't grow the window by its insets a second
	 * time.
	 */
	private boolean sizeAdjusted = false;
	private JPanel panel = new JPanel();
	TextField userField = new TextField();
	TextField passwordField = new TextField();
	JTextField hexIdField = new JTextField();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JButton logoutButton = new JButton();
	TextField serverField = new TextField();
	private JLabel userLabel = new JLabel();
	private JLabel connectionLabel = new JLabel();
	private JLabel hexIdLabel = new JLabel();
	private JLabel passwordLabel = new JLabel();
	JButton connectButton = new JButton();
	private JLabel statusLabel = new JLabel();
	JCheckBox proxyCheckBox = new JCheckBox();
	private JLabel serverLabel = new JLabel();
	JCheckBox directCheckBox = new JCheckBox();
	private JLabel proxyLabel = new JLabel();
	JCheckBox customCheckBox = new JCheckBox();
	JCheckBox localhostCheckBox = new JCheckBox();
	private ButtonGroup serverGroup = new ButtonGroup();
	/**
	 * Tells LoginItemListener which server option to keep while the address is locked: true keeps
	 * localhost and false keeps custom.
	 */
	boolean localMode = true;
	/**
	 * While true, submit only hides the form; showNewAccount sets it and showOnline clears it.
	 */
	private boolean creatingAccount;
	/**
	 * While true, Cancel fills preset credentials instead of closing; resetGuestMode clears it.
	 */
	boolean guestMode;
	/**
	 * These static hooks are called by LoginTextHandler, LoginMouseHandler and LoginItemListener.
	 */
	static void onServerChanged () {
		
	}

	static void onProxyClicked () {
	
	}

	static void onDirectSelected () {
		
	}
    
    // Substitution table used by encode()
    private char charTable[] = "PLACEHOLDER_ENCODING_TABLE".toCharArray();

public LoginDialog(Frame frame){
	super(frame, true);
		  owner = (TL50) frame;
		  setResizable(false);
		  setVisible(false);
		  setTitle(Resources.loginTitle);
		  // With no layout manager, the bounds set in layoutControls are the only positioning the
		  // controls get.
		  panel.setLayout(null);
		  getContentPane().add(panel);
		  Color color = new Color(182, 203, 254);
		  panel.setBackground(color);
		  panel.add(userField);
		  passwordField.setEchoChar('*');
		  panel.add(passwordField);
		  panel.add(hexIdField);
		  okButton.setText(Resources.okText);
		  panel.add(okButton);
		  cancelButton.setText(Resources.cancelText);
		  panel.add(cancelButton);
		  logoutButton.setText(Resources.logoutText);
		  logoutButton.setVisible(false);
		  panel.add(logoutButton);
		  // The address stays read-only until logout unlocks it; typing into it while it is locked
		  // shows the failure status.
		  serverField.setEditable(false);
		  panel.add(serverField);
		  userLabel.setText((new StringBuilder()).append(Resources.userNameText).append(":").toString());
		  panel.add(userLabel);
		  userLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		  connectionLabel.setText(Resources.connectionText);
		  panel.add(connectionLabel);
		  hexIdLabel.setText("ID (Hex)");
		  panel.add(hexIdLabel);
		  passwordLabel.setText((new StringBuilder()).append(Resources.passwordText).append(":").toString());
		  passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		  panel.add(passwordLabel);
		  connectButton.setText(Resources.connectText);
		  panel.add(connectButton);
		  statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		  panel.add(statusLabel);
		  statusLabel.setOpaque(true);
		  statusLabel.setBackground(Color.blue);
		  statusLabel.setForeground(Color.white);
		  statusLabel.setVisible(false);
		  proxyCheckBox.setText(Resources.proxyText);
		  proxyCheckBox.setForeground(Color.blue);
		  serverLabel.setText("Server's IP Address:port");
		  panel.add(serverLabel);
		  proxyLabel.setText(Resources.proxyOptionText);
		  panel.add(proxyLabel);
		  panel.add(directCheckBox);
		  directCheckBox.setSelected(false);
		  directCheckBox.setBackground(color);
		  if(owner.appletMode) directCheckBox.setVisible(false);
		  panel.add(customCheckBox);
		  panel.add(localhostCheckBox);
		  customCheckBox.setBackground(color);
		  localhostCheckBox.setText(" localhost - 127.0.0.1:9080");
		  localhostCheckBox.setBackground(color);
		  // The group makes custom and localhost mutually exclusive, so selecting one fires item
		  // events for both.
		  serverGroup.add(customCheckBox);
		  serverGroup.add(localhostCheckBox);
		  if(owner.appletMode)
		  {
			  localhostCheckBox.setVisible(false);
			  customCheckBox.setSelected(true);
		  } else
		  {
			  localhostCheckBox.setSelected(true);
		  }
		  userField.setText("");
		  passwordField.setText("");
		  // One action listener serves every button and text field and tells them apart by the
		  // event source.
		  LoginActionListener actionListener = new LoginActionListener(this);
		  cancelButton.addActionListener(actionListener);
		  userField.addActionListener(actionListener);
		  passwordField.addActionListener(actionListener);
		  hexIdField.addActionListener(actionListener);
		  serverField.addActionListener(actionListener);
		  okButton.addActionListener(actionListener);
		  connectButton.addActionListener(actionListener);
		  logoutButton.addActionListener(actionListener);
		  userField.addKeyListener(keyHandler);
		  passwordField.addKeyListener(keyHandler);
		  hexIdField.addKeyListener(keyHandler);
		  okButton.addKeyListener(keyHandler);
		  cancelButton.addKeyListener(keyHandler);
		  logoutButton.addKeyListener(keyHandler);
		  serverField.addKeyListener(keyHandler);
		  LoginItemListener itemListener = new LoginItemListener(this);
		  proxyCheckBox.addItemListener(itemListener);
		  directCheckBox.addItemListener(itemListener);
		  customCheckBox.addItemListener(itemListener);
		  localhostCheckBox.addItemListener(itemListener);
		  LoginMouseHandler mouseHandler = new LoginMouseHandler(this);
		  proxyCheckBox.addMouseListener(mouseHandler);
		  new LoginKeyHandler(this);
		  LoginTextHandler textHandler = new LoginTextHandler(this);
		  serverField.addTextListener(textHandler);
		  layoutControls();
    }
	
	/**
	 * Every position and size is a base value times Resources.scale / 100 with integer division:
	 * at scale 150 the user field's y of 73 becomes 109 and its width of 160 becomes 240.
	 */
	public final void layoutControls() {
		Insets insets = getInsets();
		font = new Font(Resources.dialogFontName, Font.PLAIN, 12 * Resources.scale / 100);
		setFont(font);
		setSize(insets.left + insets.right + 395 * Resources.scale / 100, insets.top + insets.bottom + 220 * Resources.scale / 100);
		panel.setFont(font);
		panel.setBounds(0, 0, 395 * Resources.scale / 100, 225 * Resources.scale / 100);
		userField.setFont(font);
		userField.setBounds(200 * Resources.scale / 100, 73 * Resources.scale / 100, 160 * Resources.scale / 100, 24 * Resources.scale / 100);
		connectionLabel.setFont(font);
		connectionLabel.setBounds(260 * Resources.scale / 100, 36 * Resources.scale / 100, 80 * Resources.scale / 100, 18 * Resources.scale / 100);
		passwordField.setFont(font);
		passwordField.setBounds(200 * Resources.scale / 100, 106 * Resources.scale / 100, 160 * Resources.scale / 100, 24 * Resources.scale / 100);
		hexIdField.setFont(font);
		hexIdField.setBounds(350 * Resources.scale / 100, 12 * Resources.scale / 100, 36 * Resources.scale / 100, 24 * Resources.scale / 100);
		serverField.setFont(font);
		serverField.setBounds(25 * Resources.scale / 100, 20 * Resources.scale / 100, 200 * Resources.scale / 100, 24 * Resources.scale / 100);
		okButton.setFont(font);
		okButton.setBounds(240 * Resources.scale / 100, 165 * Resources.scale / 100, 100 * Resources.scale / 100, 24 * Resources.scale / 100);
		cancelButton.setFont(font);
		cancelButton.setBounds(50 * Resources.scale / 100, 165 * Resources.scale / 100, 100 * Resources.scale / 100, 24 * Resources.scale / 100);
		logoutButton.setFont(font);
		logoutButton.setBounds(10 * Resources.scale / 100, 80 * Resources.scale / 100, 120 * Resources.scale / 100, 24 * Resources.scale / 100);
		userLabel.setFont(font);
		userLabel.setBounds(20 * Resources.scale / 100, 78 * Resources.scale / 100, 170 * Resources.scale / 100, 18 * Resources.scale / 100);
		passwordLabel.setFont(font);
		passwordLabel.setBounds(20 * Resources.scale / 100, 110 * Resources.scale / 100, 170 * Resources.scale / 100, 18 * Resources.scale / 100);
		serverLabel.setFont(font);
		serverLabel.setBounds(35 * Resources.scale / 100, 2 * Resources.scale / 100, 156 * Resources.scale / 100, 18 * Resources.scale / 100);
		statusLabel.setFont(font);
		statusLabel.setBounds(35 * Resources.scale / 100, 195 * Resources.scale / 100, 330 * Resources.scale / 100, 18 * Resources.scale / 100);
		proxyLabel.setFont(font);
		proxyLabel.setBounds(50 * Resources.scale / 100, 130 * Resources.scale / 100, 270 * Resources.scale / 100, 40 * Resources.scale / 100);
		hexIdLabel.setFont(font);
		hexIdLabel.setBounds(345 * Resources.scale / 100, 36 * Resources.scale / 100, 60 * Resources.scale / 100, 18 * Resources.scale / 100);
		connectButton.setFont(font);
		connectButton.setBounds(240 * Resources.scale / 100, 12 * Resources.scale / 100, 100 * Resources.scale / 100, 24 * Resources.scale / 100);
		localhostCheckBox.setBounds(5 * Resources.scale / 100, 50 * Resources.scale / 100, 200 * Resources.scale / 100, 20 * Resources.scale / 100);
		localhostCheckBox.setFont(font);
		proxyCheckBox.setBounds(185 * Resources.scale / 100, 48 * Resources.scale / 100, 156 * Resources.scale / 100, 24 * Resources.scale / 100);
		directCheckBox.setBounds(25 * Resources.scale / 100, 130 * Resources.scale / 100, 20 * Resources.scale / 100, 40 * Resources.scale / 100);
		customCheckBox.setFont(font);
		customCheckBox.setBounds(5 * Resources.scale / 100, 20 * Resources.scale / 100, 20 * Resources.scale / 100, 20 * Resources.scale / 100);
	}

	public final String getUserName() {
		return userField.getText();
	}

	public final String getPassword() { 
		return passwordField.getText();
	}

	/**
	 * Normalizes the field in place before returning it, so " 1f " becomes "1F" both in the field
	 * and in the result; submit and validateHexId parse this value as hex.
	 */
	public final String getHexId() {
		hexIdField.setText(hexIdField.getText().trim().toUpperCase());
		return hexIdField.getText();
	}

	/**
	 * The localhost option overrides whatever is typed in the server field.
	 */
	public final String getServerAddress() {
		if(localhostCheckBox.isSelected()) return "127.0.0.1:9080";
		return serverField.getText().trim();
	}

	public final void setUserName(String username) {
		userField.setText(username);
	}

	public final void setPassword(String password) {
		passwordField.setText(password);
	}

	public final void setHexId(String id) {
		hexIdField.setText(id);
	}

	public final void setServerAddress(String address) {
		serverField.setText(address);
	}

	@Override
	public final void addNotify() {
		// The size is read before super.addNotify; once the peer exists, the insets are added and
		// the top-level children are shifted by left and top, on the first call only.
		Dimension size = getSize();
		super.addNotify();
		if (sizeAdjusted)
			return;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point point;
			(point = components[i].getLocation()).translate(insets.left, insets.top);
			components[i].setLocation(point);
		}
		sizeAdjusted = true;
	}

	/**
	 * Logs off only while logged on and the password field is still editable; connect locks that
	 * field, so after a connect a cancel leaves the session alone.
	 */
	final void cancel() {
		cancelled = true;
		if (owner.connection.isLoggedOn() && passwordField.isEditable())
			owner.connection.logOff();
		statusLabel.setVisible(false);
		setVisible(false);
		owner.requestFocus();
	}
	
	/**
	 * After owner.ensureConnected(false), this reopens the address, ID and credential fields that
	 * connect locked; the logged-out text is set but the label stays hidden.
	 */
	final void logout()	{
		owner.ensureConnected(false); 
		statusLabel.setText(Resources.loggedOutText);
		statusLabel.setVisible(false);
		serverField.setEditable(true);
		hexIdField.setEditable(true);
		userField.setEditable(true);
		passwordField.setEditable(true);
		logoutButton.setVisible(false);
	}

	/**
	 * After a logOff that the dialog did not start (a PLC reboot): hides the status and the logout
	 * button; logOff has already unlocked the fields.
	 */
	final void refresh() {
		statusLabel.setVisible(false);
		logoutButton.setVisible(false);
	}

	public final boolean isCancelled(){ 
		return cancelled;
	}

	final void focusUserName() {
		userField.requestFocus();
	}

	final void focusPassword() {
		passwordField.requestFocus();
	}

	final void focusOkButton() {
		okButton.requestFocus();
	}

	final void showLogOnFailure() {
		statusLabel.setText(Resources.logOnFailureText);
		statusLabel.setVisible(true);
		okButton.requestFocus();
	}

	final void validateHexId(){
		// Once connect has locked the user field, Enter in the ID field submits straight away.
		if (!userField.isEditable()) {
			submit();
			return;
        }
        if (hexIdField.isEditable()) {
	        try{
		        int id;
		        // The parsed value must lie between 0 and 255: "FF" passes as 255, while "100"
		        // (256) and "-1" fail the range check, and text that isn't hex throws and is
		        // reported the same way.
		        if((id = Integer.parseInt(getHexId(), 16))<0 || id>255){
			        showHexError();
			        return;
		        }
	        } catch (Exception parseError){
		        showHexError();
		        return;
	        }
        }
        // Focus then moves to the user field while the credentials can still be typed, and to OK
        // otherwise.
        if (passwordField.isEditable())	{
            userField.requestFocus();
            return;
        } else {
	        okButton.requestFocus();
	        return;
        }
	}

	
	/**
	 * Switches the form to account creation: the ID is cleared and locked, Connect is hidden, and
	 * creatingAccount makes submit just hide the dialog; if a user name is already filled in, OK
	 * gets focus.
	 */
	public final void showNewAccount() {
		setTitle(Resources.newAccountTitle);
		hexIdField.setEditable(false);
		hexIdField.setText("");
		connectButton.setVisible(false);
		creatingAccount = true;
		if(!userField.getText().equals(""))
			okButton.requestFocus();
		setVisible(true);
    }

	/**
	 * Undoes showNewAccount; while logged on it also shows Logout and a connected status that
	 * names the current server address.
	 */
	public final void showOnline() {
        hexIdField.setEditable(true);
        creatingAccount = false;
        connectButton.setVisible(true);
        if(owner.connection.isLoggedOn()) {
        	logoutButton.setVisible(true);
        	statusLabel.setText("i-DorsaRo " + Resources.connectedText + " IP=" + getServerAddress());
        	statusLabel.setVisible(true);
        } else {
        	logoutButton.setVisible(false);        	
        }
        setVisible(true);
    }

	
	@Override
	public final void setVisible(boolean visible) {
		// Every show or hide moves the form 50 pixels right of and below the owner's corner, and a
		// show reloads the server field from owner.statusText, which submit writes back.
		setLocation(owner.getLocation().x + 50, owner.getLocation().y + 50);
		if(visible) setServerAddress(owner.statusText);
		super.setVisible(visible);
	}

	
	final void resetGuestMode(boolean flag) {
		cancelButton.setLabel(Resources.cancelText);
		statusLabel.setVisible(false);
		guestMode = false;
	}
	
    /**
     * Marks the form as not cancelled and saves the server text to owner.statusText before any
     * check, so even a failed submit keeps both. An empty ID beeps and shows the missing-ID
     * status. A valid ID becomes owner.connection.plcAddress, and validateSession runs while a
     * connecting message shows. The form hides only if that call returns true; otherwise it stays
     * open for another try.
     */
    public final void submit(){
        cancelled = false;
        boolean valid = true;
        owner.statusText = serverField.getText();
        if(creatingAccount) {
            setVisible(false);
            return;
        }
        if (hexIdField.getText().equals("")) {
            Toolkit.getDefaultToolkit().beep();
            statusLabel.setText(Resources.idMissingText);
            statusLabel.setVisible(true);
            valid = false;
        }
        if (!valid) return;
        try {
	        int id;
	        if ((id = Integer.parseInt(getHexId(), 16))<0 || id>255) {
	        	showHexError();
	            return;
	        }
	        owner.connection.plcAddress = id;
        } catch (Exception parseError){
        	showHexError();
        	return;
        }
        statusLabel.setText(Resources.connectingText + getHexId());
        statusLabel.setVisible(true);
        boolean connected = owner.connection.validateSession(owner.connection.plcAddress);
        statusLabel.setVisible(false);
        if(connected) 
        	setVisible(false);
    }

	/**
	 * Used by both ID checks: shows the invalid-ID status and beeps.
	 */
	private void showHexError() {
		statusLabel.setText(Resources.invalidIdText);
		statusLabel.setVisible(true);
		Toolkit.getDefaultToolkit().beep();
	}

    /**
     * Shows the logging-on status and asks owner.connection for a status string. "LogOnFailure"
     * leaves the fields unlocked. Any other answer locks the address and credentials and shows
     * Logout before the string is examined further.
     */
    final void connect() {
		String newStatus;
		statusLabel.setText(Resources.loggingOnText);
		statusLabel.setVisible(true);
		if ((newStatus = owner.connection.getLoginStatus()).equals("LogOnFailure")) {
			statusLabel.setVisible(false);
			return;
		}
		serverField.setEditable(false);
		userField.setEditable(false);
		passwordField.setEditable(false);
		logoutButton.setVisible(true);
		statusLabel.setVisible(false);
		// On success the session is validated for the current PLC address, and the notice appears
		// only if that validation passes.
		if (newStatus.equals(Resources.logOnOkStatus)) {
			if (!owner.connection.validateSession(owner.connection.plcAddress))
				return;
			MessageDialog noticeDialog = new MessageDialog(owner, false, Resources.logOnNotice1, Resources.logOnNotice2, Resources.logOnNotice3, Resources.logOnNotice4, 0);
			noticeDialog.setModal(true);
			noticeDialog.setVisible(true);
			return;
		}
		// A status of exactly "IR" shows the ID-request notice; a longer one starting with "IR"
		// carries the ID in its next two characters, so "IR1F" puts "1F" into the ID field.
		if (newStatus.substring(0, 2).equals("IR")) {
			if (newStatus.equals("IR")) {
				MessageDialog idRequestDialog = new MessageDialog(owner, false, Resources.idRequestNotice1, Resources.idRequestNotice2, Resources.idRequestNotice3, Resources.idRequestNotice4, 0);
				idRequestDialog.setModal(true);
				idRequestDialog.setVisible(true);
			} else {
				hexIdField.setText(newStatus.substring(2, 4));
			}
		}
    }

	/**
	 * Runs only outside applet mode and when the proxy box is ticked. It prompts for a proxy host
	 * prefilled from owner.connection.statusText, stores the answer there and passes it to
	 * TL50.setProxy.
	 */
	final void configureProxy() {
		if(this.owner.appletMode) return;
		if (!proxyCheckBox.isSelected())
			return;
		InputDialog proxyPrompt;
		(proxyPrompt = new InputDialog(owner, "ProxyServer Name or IP", true)).messageLabel.setText(Resources.proxyPromptText);
		proxyPrompt.inputField.setText(owner.connection.statusText);
		proxyPrompt.setSize(250, proxyPrompt.getSize().height);
		proxyPrompt.inputField.setBounds(20, 24, 210, 24);
		proxyPrompt.messageLabel.setSize(210, 24);
		proxyPrompt.setVisible(true);
		String proxyHost = proxyPrompt.inputField.getText();
		owner.connection.statusText = proxyHost;
		TL50.setProxy(proxyHost);
	}    

    
    /**
     * Maps each input character to three table characters, so the result is three times as long:
     * with input length L, the character at p fills slots p, p+L and p+2L. For "ab", L is 2 and
     * 'a' writes slots 0, 2 and 4.
     */
    public final synchronized String encode (String src){
    	int len = src.length();
    	char[] newData = new char[len*3];
    	
    	int p = 0;
    	int n = 0;
    	int offset = len;
    	len *= 2;

    	while( p < offset ){
    		// The index is the character code minus 32; codes below 33 give zero or less and are
    		// raised to 1 below.
    		n = (int)src.charAt(p) - 32;
    		// Halving until n is below the table length minus 1 keeps n + 1 a valid index; code
    		// 232 with a 100-entry table goes 200, 100, 50.
    		while ( n >= charTable.length - 1 ){
    			n = n / 2;
    		}
    		// n - 1 is used as an index below, so n must be at least 1
    		if ( n < 1 ) n = 1;
    		newData[ p ]        = charTable[ n ];
    	    newData[ p+offset ] = charTable[ n - 1 ];
    	    newData[ p+len ]    = charTable[ n + 1 ];
    	    p++;
    	}
    	return String.valueOf( newData );
    }
    

}
