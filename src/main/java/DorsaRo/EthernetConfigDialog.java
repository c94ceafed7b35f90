/*
 * Modal Swing dialog for editing a PLC's network settings (addresses, ports, connection split,
 * timeouts, credentials, LAN speed) and for moving them to and from the device. The constructor
 * places components on a null-layout panel, then applyScale re-places and re-fonts all of them
 * from Constants.scale. Field handlers validate input locally and report through the status label.
 * Load and Save first confirm, query the firmware version and check the owner's access level, and
 * only then start DeviceReadThread or SaveParamsWorker with this dialog. readRegister and
 * writeRegister send text commands over the owner's connection, share the pollCount progress
 * counter and are synchronized on the dialog.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Positioning is absolute throughout: the content pane and the panel have null layouts, so each
 * component appears only where its setBounds call puts it, and applyScale must re-place every one
 * of them for a new scale.
 */
public final class EthernetConfigDialog extends JDialog {
    /**
     * Owning window. It supplies the connection used by every PLC command here, the access level
     * checked before load and save, and the sibling dialogs opened from this one. It is assigned
     * near the end of the constructor; listeners registered earlier read it only when an event
     * fires, after construction has finished.
     */
    TL50 mainFrame;

    /**
     * Main font at the current scale. Only applyScale assigns it, and it is reused for most
     * components and for the dialog itself.
     */
    private Font font;
    short state = 0;
    /**
     * Counts answered register reads and writes. On every fifth one a '*' is appended to the
     * status label as a progress mark and the count goes back to zero. Both readRegister and
     * writeRegister update it, and both are synchronized on this dialog.
     */
    private int pollCount;
    JTextField dnsField;
    private JLabel dnsLabel;
    /**
     * Paired with mbtcpCountField: each clamp method rewrites both fields, so after either one
     * runs the two counts add up to 6.
     */
    JTextField fserverCountField;
    private JLabel fserverLabel;
    JTextField mbtcpTimeoutField;
    JTextField ftpTimeoutField;
    JTextField gatewayField;
    private JLabel gatewayLabel;
    JTextField ipField;
    private JLabel ipLabel;
    /**
     * Item 0 is "100Mbps" and item 1 is "10Mbps"; the factory default selects index 0.
     */
    JComboBox speedCombo;
    private JLabel speedLabel;
    JTextField mbtcpCountField;
    JTextField fserverTimeoutField;
    JTextField mbtcpPortField;
    private JLabel mbtcpPortLabel;
    private JLabel numberOfLabel;
    private JLabel connectionsLabel;
    JTextField smtpField;
    private JLabel smtpLabel;
    private JLabel colonLabel;
    JTextField smtpPortField;
    JTextField subnetField;
    private JLabel subnetLabel;
    private JLabel timeoutLabel;
    private JLabel secsLabel;
    private JLabel ftpTimeoutLabel;
    /**
     * Items are ordered Programmer, User, Visitor, so index 0 is Programmer, which the factory
     * default selects.
     */
    JComboBox accessLevelCombo;
    private JLabel accessLevelLabel;
    private JButton advancedButton;
    private ButtonGroup buttonGroup;
    private JButton closeButton;
    private JButton factoryDefaultButton;
    private JButton helpButton;
    private JLabel mbtcpLabel;
    private JLabel slashLabel;
    private JPanel panel;
    private JSeparator separator;
    /**
     * Single status line for errors (red, via showError), plain messages (black, via showStatus)
     * and the '*' progress marks that register traffic appends to its current text.
     */
    JLabel statusLabel;
    JButton moreUsersButton;
    JTextField nodeNameField;
    private JLabel nodeNameLabel;
    JPasswordField passwordField;
    private JLabel passwordLabel;
    JTextField serverPortField;
    private JLabel serverPortLabel;
    JCheckBox rebootCheck;
    private JButton loadParamsButton;
    private JButton saveParamsButton;
    /**
     * Yes and No share buttonGroup, so selecting one clears the other; No starts selected.
     */
    JRadioButton usernameYesRadio;
    JRadioButton usernameNoRadio;
    private JLabel usePasswordLabel;
    JTextField usernameField;
    private JLabel usernameLabel;

    /**
     * Creates new form EthernetConfigDialog
     */
    public EthernetConfigDialog(TL50 owner) {
        // Modal against the owner: while the dialog is shown the owner window gets no input, and
        // setVisible(true) does not return until the dialog is hidden.
        super(owner, true);
        // Holds the Yes/No username radios added further down, so that they are mutually
        // exclusive.
        this.buttonGroup = new ButtonGroup();
        new ButtonGroup();
        this.panel = new JPanel();
        this.ipField = new JTextField();
        this.ipLabel = new JLabel();
        this.subnetLabel = new JLabel();
        this.gatewayLabel = new JLabel();
        this.gatewayField = new JTextField();
        this.subnetField = new JTextField();
        this.smtpLabel = new JLabel();
        this.smtpField = new JTextField();
        this.dnsLabel = new JLabel();
        this.dnsField = new JTextField();
        this.serverPortLabel = new JLabel();
        this.serverPortField = new JTextField();
        this.nodeNameLabel = new JLabel();
        this.nodeNameField = new JTextField();
        this.mbtcpPortLabel = new JLabel();
        this.mbtcpPortField = new JTextField();
        this.numberOfLabel = new JLabel();
        this.fserverCountField = new JTextField();
        this.fserverLabel = new JLabel();
        this.mbtcpCountField = new JTextField();
        this.mbtcpLabel = new JLabel();
        this.separator = new JSeparator();
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.passwordLabel = new JLabel();
        this.usePasswordLabel = new JLabel();
        this.usernameYesRadio = new JRadioButton();
        this.usernameNoRadio = new JRadioButton();
        this.loadParamsButton = new JButton();
        this.saveParamsButton = new JButton();
        this.accessLevelLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.accessLevelCombo = new JComboBox();
        this.factoryDefaultButton = new JButton();
        this.advancedButton = new JButton();
        this.rebootCheck = new JCheckBox();
        this.slashLabel = new JLabel();
        this.closeButton = new JButton();
        this.connectionsLabel = new JLabel();
        this.statusLabel = new JLabel();
        this.speedCombo = new JComboBox();
        this.speedLabel = new JLabel();
        this.helpButton = new JButton();
        this.smtpPortField = new JTextField();
        this.colonLabel = new JLabel();
        this.mbtcpTimeoutField = new JTextField();
        this.fserverTimeoutField = new JTextField();
        this.timeoutLabel = new JLabel();
        this.secsLabel = new JLabel();
        this.ftpTimeoutField = new JTextField();
        this.ftpTimeoutLabel = new JLabel();
        this.moreUsersButton = new JButton();
        // The title and many label texts set here are overwritten near the end of the constructor
        // from Constants. The literal strings remain only on components outside that list, such as
        // the port, count and timeout labels.
        setTitle("Ethernet Configuration (BASIC)");
        setFont(new Font("Dialog", 0, 11));
        setForeground(Color.white);
        setName("EthernetConfiguration");
        setResizable(false);
        // With a null layout nothing is arranged automatically. Every component needs explicit
        // bounds; without them it has zero size and does not appear.
        getContentPane().setLayout(null);
        this.panel.setBackground(new Color(255, 255, 204));
        this.panel.setLayout(null);
        // A JTextField fires its action listeners when Enter is pressed, so this check runs on
        // Enter and not on every keystroke.
        this.ipField.addActionListener(new IpFieldActionListener(this));
        this.panel.add(this.ipField);
        // Bounds are x, y, width and height in panel pixels at 100 percent. applyScale replaces
        // them later.
        this.ipField.setBounds(140, 8, 136, 20);
        this.ipLabel.setFont(new Font("Dialog", 0, 12));
        this.ipLabel.setText("IP Address");
        this.panel.add(this.ipLabel);
        this.ipLabel.setBounds(10, 10, 124, 16);
        this.subnetLabel.setFont(new Font("Dialog", 0, 12));
        this.subnetLabel.setText("Subnet Mask");
        this.panel.add(this.subnetLabel);
        this.subnetLabel.setBounds(10, 32, 122, 15);
        this.gatewayLabel.setFont(new Font("Dialog", 0, 12));
        this.gatewayLabel.setText("Gateway IP Addr");
        this.panel.add(this.gatewayLabel);
        this.gatewayLabel.setBounds(10, 58, 120, 16);
        this.gatewayField.addActionListener(new GatewayActionListener(this));
        this.panel.add(this.gatewayField);
        this.gatewayField.setBounds(140, 56, 136, 20);
        this.subnetField.addActionListener(new SubnetActionListener(this));
        this.panel.add(this.subnetField);
        this.subnetField.setBounds(140, 32, 136, 20);
        this.smtpLabel.setFont(new Font("Dialog", 0, 12));
        this.smtpLabel.setText("SMTP Server IP:port");
        this.panel.add(this.smtpLabel);
        this.smtpLabel.setBounds(10, 84, 120, 16);
        this.smtpField.addActionListener(new SmtpActionListener(this));
        this.panel.add(this.smtpField);
        this.smtpField.setBounds(140, 80, 95, 20);
        this.dnsLabel.setFont(new Font("Dialog", 0, 12));
        this.dnsLabel.setText("DNS Server");
        this.panel.add(this.dnsLabel);
        this.dnsLabel.setBounds(10, 110, 118, 16);
        this.dnsField.addActionListener(new DnsActionListener(this));
        this.panel.add(this.dnsField);
        this.dnsField.setBounds(140, 104, 128, 20);
        this.serverPortLabel.setFont(new Font("Dialog", 0, 12));
        this.serverPortLabel.setLabelFor(this.serverPortField);
        this.serverPortLabel.setText("FServer Port #");
        this.panel.add(this.serverPortLabel);
        this.serverPortLabel.setBounds(10, 135, 96, 16);
        // 9080 is also the value that factoryDefaultButtonActionPerformed writes into this field.
        this.serverPortField.setToolTipText("Default = 9080");
        this.serverPortField.addActionListener(new ServerPortActionListener(this));
        // Registering a focus listener next to the action listener lets the field react both to
        // Enter and to focus leaving it, such as after a Tab or a click elsewhere.
        this.serverPortField.addFocusListener(new ServerPortFocusListener(this));
        this.panel.add(this.serverPortField);
        this.serverPortField.setBounds(110, 130, 68, 20);
        this.nodeNameLabel.setFont(new Font("Dialog", 0, 11));
        this.nodeNameLabel.setLabelFor(this.nodeNameField);
        this.nodeNameLabel.setText("Node Name");
        this.panel.add(this.nodeNameLabel);
        this.nodeNameLabel.setBounds(380, 50, 55, 15);
        this.nodeNameField.setFont(new Font("Dialog", 0, 12));
        // Placeholder text that stays until something replaces it, for example the factory default
        // button.
        this.nodeNameField.setText("FServer");
        this.nodeNameField.setMargin(new Insets(4, 5, 2, 4));
        this.nodeNameField.addActionListener(new NodeNameActionListener(this));
        this.panel.add(this.nodeNameField);
        this.nodeNameField.setBounds(320, 70, 120, 24);
        this.mbtcpPortLabel.setFont(new Font("Dialog", 0, 12));
        this.mbtcpPortLabel.setText("MBTCP Port #");
        this.panel.add(this.mbtcpPortLabel);
        this.mbtcpPortLabel.setBounds(10, 158, 94, 16);
        // 502 is the only port below 1024 that validateMbtcpPort accepts.
        this.mbtcpPortField.setToolTipText("Default=502 for Modbus/TCP");
        this.mbtcpPortField.addActionListener(new MbtcpPortActionListener(this));
        this.mbtcpPortField.addFocusListener(new MbtcpPortFocusListener(this));
        this.panel.add(this.mbtcpPortField);
        this.mbtcpPortField.setBounds(110, 155, 66, 20);
        this.numberOfLabel.setFont(new Font("Dialog", 0, 11));
        this.numberOfLabel.setText("Number of");
        // The tooltips on these labels and count fields restate the rule that the clamp methods
        // enforce: FServer 1 to 4 and MBTCP 2 to 5, always totalling 6.
        this.numberOfLabel.setToolTipText("Total = 6");
        this.panel.add(this.numberOfLabel);
        this.numberOfLabel.setBounds(297, 102, 60, 15);
        this.fserverCountField.setToolTipText("Max=4, Min=1");
        this.fserverCountField.addActionListener(new FserverCountActionListener(this));
        this.fserverCountField.addFocusListener(new FserverCountFocusListener(this));
        this.panel.add(this.fserverCountField);
        this.fserverCountField.setBounds(364, 104, 30, 20);
        this.fserverLabel.setFont(new Font("Dialog", 0, 11));
        this.fserverLabel.setText("Fserver");
        this.panel.add(this.fserverLabel);
        this.fserverLabel.setBounds(358, 126, 38, 15);
        this.mbtcpCountField.setToolTipText("Max=5, Min=2");
        this.mbtcpCountField.addActionListener(new MbtcpCountActionListener(this));
        this.mbtcpCountField.addFocusListener(new MbtcpCountFocusListener(this));
        this.panel.add(this.mbtcpCountField);
        this.mbtcpCountField.setBounds(410, 104, 30, 20);
        this.mbtcpLabel.setFont(new Font("Dialog", 0, 11));
        this.mbtcpLabel.setText("MBTCP");
        this.panel.add(this.mbtcpLabel);
        this.mbtcpLabel.setBounds(408, 126, 34, 15);
        this.panel.add(this.separator);
        this.separator.setBounds(24, 210, 450, 10);
        this.usernameLabel.setFont(new Font("Dialog", 0, 12));
        this.usernameLabel.setText("Username");
        this.panel.add(this.usernameLabel);
        this.usernameLabel.setBounds(25, 220, 66, 16);
        this.usernameField.addActionListener(new UsernameActionListener(this));
        this.panel.add(this.usernameField);
        this.usernameField.setBounds(110, 220, 100, 20);
        this.passwordLabel.setFont(new Font("Dialog", 0, 12));
        this.passwordLabel.setText("Password");
        this.panel.add(this.passwordLabel);
        this.passwordLabel.setBounds(25, 245, 64, 16);
        this.usePasswordLabel.setFont(new Font("Dialog", 0, 11));
        this.usePasswordLabel.setText("Use username/password?");
        this.panel.add(this.usePasswordLabel);
        this.usePasswordLabel.setBounds(310, 220, 129, 15);
        this.usernameYesRadio.setBackground(new Color(255, 255, 204));
        this.buttonGroup.add(this.usernameYesRadio);
        this.usernameYesRadio.setFont(new Font("Dialog", 0, 11));
        this.usernameYesRadio.setText("Yes");
        this.usernameYesRadio.setToolTipText("Require username/password to connect");
        this.usernameYesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.usernameYesRadio.setMargin(new Insets(0, 0, 0, 0));
        this.usernameYesRadio.addActionListener(new UsernameYesActionListener(this));
        this.panel.add(this.usernameYesRadio);
        this.usernameYesRadio.setBounds(340, 240, 37, 15);
        this.usernameNoRadio.setBackground(new Color(255, 255, 204));
        this.buttonGroup.add(this.usernameNoRadio);
        this.usernameNoRadio.setFont(new Font("Dialog", 0, 11));
        // Because No starts selected, exactly one radio in the group is selected from the outset.
        this.usernameNoRadio.setSelected(true);
        this.usernameNoRadio.setText("No");
        this.usernameNoRadio.setToolTipText("Ignore Username/Password");
        this.usernameNoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.usernameNoRadio.setMargin(new Insets(0, 0, 0, 0));
        this.panel.add(this.usernameNoRadio);
        this.usernameNoRadio.setBounds(400, 240, 31, 15);
        this.loadParamsButton.setFont(new Font("Dialog", 0, 12));
        this.loadParamsButton.setText("Retrieve Parameters from PLC");
        this.loadParamsButton.setActionCommand("loadpara");
        this.loadParamsButton.setBorder(BorderFactory.createBevelBorder(0));
        this.loadParamsButton.setMaximumSize(new Dimension(125, 17));
        this.loadParamsButton.setMinimumSize(new Dimension(125, 17));
        this.loadParamsButton.setPreferredSize(new Dimension(125, 17));
        this.loadParamsButton.addActionListener(new LoadParamsActionListener(this));
        this.panel.add(this.loadParamsButton);
        this.loadParamsButton.setBounds(15, 295, 188, 36);
        this.saveParamsButton.setBackground(new Color(255, 255, 0));
        this.saveParamsButton.setFont(new Font("Dialog", 1, 12));
        this.saveParamsButton.setText("Save Parameters to PLC");
        this.saveParamsButton.setActionCommand("savepara");
        this.saveParamsButton.setBorder(BorderFactory.createBevelBorder(0));
        this.saveParamsButton.setMaximumSize(new Dimension(125, 17));
        this.saveParamsButton.setMinimumSize(new Dimension(125, 17));
        this.saveParamsButton.setPreferredSize(new Dimension(125, 17));
        this.saveParamsButton.addActionListener(new SaveParamsActionListener(this));
        this.panel.add(this.saveParamsButton);
        this.saveParamsButton.setBounds(16, 336, 188, 36);
        this.accessLevelLabel.setFont(new Font("Dialog", 0, 12));
        this.accessLevelLabel.setText("AccessLevel");
        this.panel.add(this.accessLevelLabel);
        this.accessLevelLabel.setBounds(25, 270, 72, 16);
        this.passwordField.setText("jPasswordField1");
        this.panel.add(this.passwordField);
        this.passwordField.setBounds(110, 244, 100, 20);
        this.accessLevelCombo.setBackground(new Color(250, 250, 250));
        this.accessLevelCombo.setFont(new Font("Dialog", 0, 12));
        this.accessLevelCombo.setModel(new DefaultComboBoxModel(new String[]{" 1 - Programmer", " 2 - User", " 3 - Visitor"}));
        this.accessLevelCombo.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.accessLevelCombo.setOpaque(false);
        this.panel.add(this.accessLevelCombo);
        this.accessLevelCombo.setBounds(110, 270, 130, 20);
        this.factoryDefaultButton.setFont(new Font("Dialog", 0, 12));
        this.factoryDefaultButton.setText("Factory Default");
        this.factoryDefaultButton.setBorder(BorderFactory.createBevelBorder(0));
        this.factoryDefaultButton.addActionListener(new FactoryDefaultActionListener(this));
        this.panel.add(this.factoryDefaultButton);
        this.factoryDefaultButton.setBounds(292, 10, 148, 35);
        this.advancedButton.setBackground(new Color(226, 255, 255));
        this.advancedButton.setFont(new Font("Dialog", 1, 12));
        this.advancedButton.setText("Advanced Config.");
        this.advancedButton.setBorder(BorderFactory.createBevelBorder(0));
        this.advancedButton.addActionListener(new AdvancedActionListener(this));
        this.panel.add(this.advancedButton);
        this.advancedButton.setBounds(272, 332, 152, 36);
        this.rebootCheck.setBackground(new Color(255, 255, 204));
        this.rebootCheck.setFont(new Font("Dialog", 0, 12));
        // Reboot starts checked; its tooltip tells the user that new settings take effect only
        // after a reboot.
        this.rebootCheck.setSelected(true);
        this.rebootCheck.setText("Reboot PLC after Save");
        this.rebootCheck.setToolTipText("Required for new settings to take effect");
        this.rebootCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rebootCheck.setMargin(new Insets(0, 0, 0, 0));
        this.panel.add(this.rebootCheck);
        this.rebootCheck.setBounds(274, 304, 170, 20);
        this.slashLabel.setText("/");
        this.panel.add(this.slashLabel);
        this.slashLabel.setBounds(400, 108, 4, 14);
        this.closeButton.setFont(new Font("Dialog", 0, 12));
        this.closeButton.setText("Close");
        this.closeButton.setBorder(BorderFactory.createBevelBorder(0));
        // Close uses a mouse listener rather than an action listener, so a mouse click hides the
        // dialog. A key press on the focused button reaches only the shared ButtonKeyListener that
        // is attached later.
        this.closeButton.addMouseListener(new EthernetCloseMouseListener(this));
        this.panel.add(this.closeButton);
        this.closeButton.setBounds(274, 374, 148, 36);
        this.connectionsLabel.setFont(new Font("Dialog", 0, 11));
        this.connectionsLabel.setText("Connections");
        this.connectionsLabel.setToolTipText("Maximum 6 connections");
        this.panel.add(this.connectionsLabel);
        this.connectionsLabel.setBounds(294, 116, 64, 15);
        this.statusLabel.setBackground(new Color(255, 255, 255));
        this.statusLabel.setFont(new Font("Dialog", 0, 12));
        this.panel.add(this.statusLabel);
        this.statusLabel.setBounds(16, 384, 235, 20);
        this.speedCombo.setBackground(new Color(250, 250, 250));
        this.speedCombo.setFont(new Font("Dialog", 0, 12));
        this.speedCombo.setModel(new DefaultComboBoxModel(new String[]{"100Mbps", "10Mbps"}));
        this.speedCombo.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.speedCombo.setOpaque(false);
        this.speedCombo.addActionListener(new LanSpeedActionListener(this));
        this.panel.add(this.speedCombo);
        this.speedCombo.setBounds(120, 180, 114, 24);
        this.speedLabel.setFont(new Font("Dialog", 0, 11));
        this.speedLabel.setText("LAN Speed");
        this.panel.add(this.speedLabel);
        this.speedLabel.setBounds(10, 180, 55, 15);
        this.helpButton.setBackground(new Color(255, 255, 255));
        this.helpButton.setFont(new Font("Dialog", 1, 11));
        this.helpButton.setText("Help");
        this.helpButton.setToolTipText("");
        this.helpButton.setBorder(BorderFactory.createBevelBorder(0));
        // Help has both a mouse listener and an action listener registered, so a single mouse
        // click notifies both.
        this.helpButton.addMouseListener(new EthernetHelpMouseListener(this));
        this.helpButton.addActionListener(new HelpActionListener(this));
        this.panel.add(this.helpButton);
        this.helpButton.setBounds(350, 270, 80, 25);
        this.smtpPortField.addActionListener(new TimeoutFieldActionListener(this));
        this.panel.add(this.smtpPortField);
        this.smtpPortField.setBounds(248, 80, 48, 20);
        this.colonLabel.setFont(new Font("Dialog", 1, 12));
        this.colonLabel.setText(":");
        this.panel.add(this.colonLabel);
        this.colonLabel.setBounds(240, 80, 10, 16);
        this.mbtcpTimeoutField.setToolTipText("(Firmware >r78 only)");
        this.mbtcpTimeoutField.addActionListener(new TimeoutActionListener(this));
        this.mbtcpTimeoutField.addFocusListener(new TimeoutFocusListener(this));
        this.panel.add(this.mbtcpTimeoutField);
        this.mbtcpTimeoutField.setBounds(220, 130, 54, 20);
        this.fserverTimeoutField.setToolTipText("(Firmware >r78 only)");
        this.fserverTimeoutField.addActionListener(new SecondaryTimeoutActionListener(this));
        this.fserverTimeoutField.addFocusListener(new SecondaryTimeoutFocusListener(this));
        this.panel.add(this.fserverTimeoutField);
        this.fserverTimeoutField.setBounds(220, 155, 54, 20);
        this.timeoutLabel.setFont(new Font("Dialog", 0, 11));
        this.timeoutLabel.setText("TimeOut");
        this.panel.add(this.timeoutLabel);
        this.timeoutLabel.setBounds(180, 135, 39, 15);
        this.secsLabel.setFont(new Font("Dialog", 0, 11));
        this.secsLabel.setText("(Secs)");
        this.panel.add(this.secsLabel);
        this.secsLabel.setBounds(184, 156, 33, 15);
        this.ftpTimeoutField.setToolTipText("(Firmware >r78 only)");
        this.ftpTimeoutField.addActionListener(new FtpTimeoutActionListener(this));
        this.ftpTimeoutField.addFocusListener(new FtpTimeoutFocusListener(this));
        this.panel.add(this.ftpTimeoutField);
        this.ftpTimeoutField.setBounds(390, 154, 50, 20);
        this.ftpTimeoutLabel.setFont(new Font("Dialog", 0, 12));
        this.ftpTimeoutLabel.setText("FTP Timeout(s)");
        this.panel.add(this.ftpTimeoutLabel);
        this.ftpTimeoutLabel.setBounds(295, 156, 90, 16);
        this.moreUsersButton.setBackground(new Color(255, 255, 255));
        this.moreUsersButton.setFont(new Font("Dialog", 1, 11));
        this.moreUsersButton.setText("More");
        this.moreUsersButton.setToolTipText("More Users");
        this.moreUsersButton.setBorder(BorderFactory.createBevelBorder(0));
        // Like Help, More gets both a mouse listener and an action listener, so one click notifies
        // both.
        this.moreUsersButton.addMouseListener(new MoreUsersMouseListener(this));
        this.moreUsersButton.addActionListener(new MoreUsersActionListener(this));
        this.panel.add(this.moreUsersButton);
        this.moreUsersButton.setBounds(220, 230, 80, 25);
        getContentPane().add(this.panel);
        this.panel.setBounds(0, 0, 454, 431);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on the screen using the unscaled 464x465 size. On a 1920x1080 screen,
        // x = (1920 - 464) / 2 = 728 and y = (1080 - 465) / 2 = 307, with the half pixel
        // truncated.
        setBounds((screenSize.width - 464) / 2, (screenSize.height - 465) / 2, 464, 465);
        // From here on, the title and the button and label texts come from Constants and replace
        // the literal English strings assigned above.
        setTitle(Constants.ethernetConfigTitle);
        ipLabel.setText(Constants.ipAddressLabelText);
        subnetLabel.setText(Constants.subnetMaskLabelText);
        gatewayLabel.setText(Constants.gatewayLabelText);
        smtpLabel.setText(Constants.smtpServerLabelText);
        dnsLabel.setText(Constants.dnsServerLabelText);
        usernameLabel.setText(Constants.usernameLabelText);
        passwordLabel.setText(Constants.passwordLabelText);
        usePasswordLabel.setText(Constants.usePasswordLabelText);
        loadParamsButton.setText(Constants.retrieveParamsText);
        saveParamsButton.setText(Constants.saveParamsText);
        factoryDefaultButton.setText(Constants.factoryDefaultText);
        closeButton.setText(Constants.closeText);
        advancedButton.setText(Constants.advancedConfigText);
        helpButton.setText(Constants.helpText);
        rebootCheck.setText(Constants.rebootAfterSaveText);
        usernameYesRadio.setText(Constants.yesText);
        usernameNoRadio.setText(Constants.noText);
        // Starts visible; the Load handler later hides it on the owner's configDialog when the
        // stored firmware version is below 82.
        moreUsersButton.setVisible(true);
        mainFrame = owner;
        // A single ButtonKeyListener, given this dialog, is shared by the six main buttons; the
        // text fields, radios and combos do not get it.
        ButtonKeyListener keyListener = new ButtonKeyListener(this);
        saveParamsButton.addKeyListener(keyListener);
        loadParamsButton.addKeyListener(keyListener);
        factoryDefaultButton.addKeyListener(keyListener);
        closeButton.addKeyListener(keyListener);
        advancedButton.addKeyListener(keyListener);
        helpButton.addKeyListener(keyListener);
        // Runs last so that its scaled bounds and Constants.fontName fonts replace every size and
        // font assigned above. Any layout code placed after this call would undo the scaling for
        // the components it touches.
        applyScale();
    }

    /**
     * Every coordinate, size and font is multiplied by scale before dividing by 100, so
     * integer division truncates only once. With 150 percent, an x of 140 becomes 210, the main
     * font 12 becomes 18 and the small font 11 becomes 16 (16.5 truncated). With 125 percent, a
     * height of 15 becomes 18. These bounds replace those set in the constructor, and several of
     * them differ from the constructor's values; these are the ones shown.
     */
    public final void applyScale() {
        getInsets();
        // At scale 90 the main font is 12 * 90 / 100 = 10 and the small font is 11 * 90 / 100 = 9;
        // at 100 they stay 12 and 11. Both fonts use Constants.fontName, not the constructor's
        // Dialog family.
        this.font = new Font(Constants.fontName, 0, 12 * Constants.scale / 100);
        Font smallFont = new Font(Constants.fontName, 0, 11 * Constants.scale / 100);
        setFont(this.font);
        this.ipField.setFont(this.font);
        // Each bound is computed from fixed base numbers, not from the component's current bounds.
        // Calling applyScale again after Constants.scale changes therefore does not compound the
        // earlier scaling.
        this.ipField.setBounds((140 * Constants.scale) / 100, (8 * Constants.scale) / 100, (136 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.ipLabel.setFont(this.font);
        this.ipLabel.setBounds((10 * Constants.scale) / 100, (10 * Constants.scale) / 100, (124 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.subnetLabel.setFont(this.font);
        this.subnetLabel.setBounds((10 * Constants.scale) / 100, (32 * Constants.scale) / 100, (122 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.gatewayLabel.setFont(this.font);
        this.gatewayLabel.setBounds((10 * Constants.scale) / 100, (58 * Constants.scale) / 100, (120 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.gatewayField.setFont(this.font);
        this.gatewayField.setBounds((140 * Constants.scale) / 100, (56 * Constants.scale) / 100, (136 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.subnetField.setFont(this.font);
        this.subnetField.setBounds((140 * Constants.scale) / 100, (32 * Constants.scale) / 100, (136 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.smtpLabel.setFont(this.font);
        this.smtpLabel.setBounds((10 * Constants.scale) / 100, (84 * Constants.scale) / 100, (120 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.smtpField.setFont(this.font);
        this.smtpField.setBounds((140 * Constants.scale) / 100, (80 * Constants.scale) / 100, (95 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.dnsLabel.setFont(this.font);
        this.dnsLabel.setBounds((10 * Constants.scale) / 100, (110 * Constants.scale) / 100, (118 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.dnsField.setFont(this.font);
        this.dnsField.setBounds((140 * Constants.scale) / 100, (104 * Constants.scale) / 100, (128 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.serverPortLabel.setFont(this.font);
        this.serverPortLabel.setBounds((10 * Constants.scale) / 100, (135 * Constants.scale) / 100, (96 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.serverPortField.setFont(this.font);
        this.serverPortField.setBounds((110 * Constants.scale) / 100, (130 * Constants.scale) / 100, (68 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        // Most components that had 11-point fonts in the constructor get smallFont here, but
        // numberOfLabel and the Help button switch to the main font. Bold button fonts become
        // plain.
        this.nodeNameLabel.setFont(smallFont);
        this.nodeNameLabel.setBounds((370 * Constants.scale) / 100, (50 * Constants.scale) / 100, (75 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.nodeNameField.setFont(this.font);
        this.nodeNameField.setBounds((320 * Constants.scale) / 100, (70 * Constants.scale) / 100, (120 * Constants.scale) / 100, (24 * Constants.scale) / 100);
        this.mbtcpPortLabel.setFont(this.font);
        this.mbtcpPortLabel.setBounds((10 * Constants.scale) / 100, (158 * Constants.scale) / 100, (94 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.mbtcpPortField.setFont(this.font);
        this.mbtcpPortField.setBounds((110 * Constants.scale) / 100, (155 * Constants.scale) / 100, (66 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.numberOfLabel.setFont(this.font);
        this.numberOfLabel.setBounds((297 * Constants.scale) / 100, (102 * Constants.scale) / 100, (60 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.fserverCountField.setFont(this.font);
        this.fserverCountField.setBounds((364 * Constants.scale) / 100, (104 * Constants.scale) / 100, (30 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.fserverLabel.setFont(smallFont);
        this.fserverLabel.setBounds((358 * Constants.scale) / 100, (126 * Constants.scale) / 100, (43 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.mbtcpCountField.setFont(this.font);
        this.mbtcpCountField.setBounds((410 * Constants.scale) / 100, (104 * Constants.scale) / 100, (30 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.mbtcpLabel.setFont(smallFont);
        this.mbtcpLabel.setBounds((408 * Constants.scale) / 100, (126 * Constants.scale) / 100, (55 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.separator.setFont(this.font);
        this.separator.setBounds((24 * Constants.scale) / 100, (210 * Constants.scale) / 100, (450 * Constants.scale) / 100, (10 * Constants.scale) / 100);
        this.usernameLabel.setFont(this.font);
        this.usernameLabel.setBounds((25 * Constants.scale) / 100, (220 * Constants.scale) / 100, (66 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.usernameField.setFont(this.font);
        this.usernameField.setBounds((110 * Constants.scale) / 100, (220 * Constants.scale) / 100, (100 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.passwordLabel.setFont(this.font);
        this.passwordLabel.setBounds((25 * Constants.scale) / 100, (245 * Constants.scale) / 100, (64 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.usePasswordLabel.setFont(smallFont);
        this.usePasswordLabel.setBounds((310 * Constants.scale) / 100, (220 * Constants.scale) / 100, (129 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.usernameYesRadio.setFont(smallFont);
        this.usernameYesRadio.setBounds((340 * Constants.scale) / 100, (240 * Constants.scale) / 100, (55 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.usernameNoRadio.setFont(smallFont);
        this.usernameNoRadio.setBounds((400 * Constants.scale) / 100, (240 * Constants.scale) / 100, (55 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.loadParamsButton.setFont(this.font);
        this.loadParamsButton.setBounds((15 * Constants.scale) / 100, (295 * Constants.scale) / 100, (188 * Constants.scale) / 100, (36 * Constants.scale) / 100);
        this.saveParamsButton.setFont(this.font);
        this.saveParamsButton.setBounds((16 * Constants.scale) / 100, (336 * Constants.scale) / 100, (188 * Constants.scale) / 100, (36 * Constants.scale) / 100);
        this.helpButton.setFont(this.font);
        this.helpButton.setBounds((350 * Constants.scale) / 100, (270 * Constants.scale) / 100, (80 * Constants.scale) / 100, (25 * Constants.scale) / 100);
        this.accessLevelLabel.setFont(this.font);
        this.accessLevelLabel.setBounds((25 * Constants.scale) / 100, (270 * Constants.scale) / 100, (72 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.passwordField.setFont(this.font);
        this.passwordField.setBounds((110 * Constants.scale) / 100, (244 * Constants.scale) / 100, (100 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.accessLevelCombo.setFont(this.font);
        this.accessLevelCombo.setBounds((110 * Constants.scale) / 100, (270 * Constants.scale) / 100, (130 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.factoryDefaultButton.setFont(this.font);
        this.factoryDefaultButton.setBounds((292 * Constants.scale) / 100, (10 * Constants.scale) / 100, (148 * Constants.scale) / 100, (35 * Constants.scale) / 100);
        this.advancedButton.setFont(this.font);
        this.advancedButton.setBounds((272 * Constants.scale) / 100, (332 * Constants.scale) / 100, (152 * Constants.scale) / 100, (36 * Constants.scale) / 100);
        this.rebootCheck.setFont(this.font);
        this.rebootCheck.setBounds((274 * Constants.scale) / 100, (304 * Constants.scale) / 100, (176 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.slashLabel.setFont(this.font);
        this.slashLabel.setBounds((400 * Constants.scale) / 100, (108 * Constants.scale) / 100, (4 * Constants.scale) / 100, (14 * Constants.scale) / 100);
        this.closeButton.setFont(this.font);
        this.closeButton.setBounds((274 * Constants.scale) / 100, (374 * Constants.scale) / 100, (148 * Constants.scale) / 100, (36 * Constants.scale) / 100);
        this.connectionsLabel.setFont(smallFont);
        this.connectionsLabel.setBounds((294 * Constants.scale) / 100, (116 * Constants.scale) / 100, (64 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.statusLabel.setFont(this.font);
        this.statusLabel.setBounds((16 * Constants.scale) / 100, (384 * Constants.scale) / 100, (235 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.speedLabel.setFont(smallFont);
        this.speedLabel.setBounds((10 * Constants.scale) / 100, (180 * Constants.scale) / 100, (75 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.smtpPortField.setFont(this.font);
        this.smtpPortField.setBounds((248 * Constants.scale) / 100, (80 * Constants.scale) / 100, (48 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.colonLabel.setFont(this.font);
        this.colonLabel.setBounds((240 * Constants.scale) / 100, (80 * Constants.scale) / 100, (10 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.mbtcpTimeoutField.setFont(this.font);
        this.mbtcpTimeoutField.setBounds((225 * Constants.scale) / 100, (130 * Constants.scale) / 100, (54 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.fserverTimeoutField.setFont(smallFont);
        this.fserverTimeoutField.setBounds((225 * Constants.scale) / 100, (155 * Constants.scale) / 100, (54 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.timeoutLabel.setFont(smallFont);
        this.timeoutLabel.setBounds((180 * Constants.scale) / 100, (135 * Constants.scale) / 100, (45 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.secsLabel.setFont(smallFont);
        this.secsLabel.setBounds((184 * Constants.scale) / 100, (156 * Constants.scale) / 100, (45 * Constants.scale) / 100, (15 * Constants.scale) / 100);
        this.ftpTimeoutField.setFont(this.font);
        this.ftpTimeoutField.setBounds((390 * Constants.scale) / 100, (154 * Constants.scale) / 100, (50 * Constants.scale) / 100, (20 * Constants.scale) / 100);
        this.ftpTimeoutLabel.setFont(smallFont);
        this.ftpTimeoutLabel.setBounds((305 * Constants.scale) / 100, (156 * Constants.scale) / 100, (90 * Constants.scale) / 100, (16 * Constants.scale) / 100);
        this.moreUsersButton.setFont(this.font);
        this.moreUsersButton.setBounds((220 * Constants.scale) / 100, (230 * Constants.scale) / 100, (80 * Constants.scale) / 100, (25 * Constants.scale) / 100);
        this.speedCombo.setFont(this.font);
        this.speedCombo.setBounds((120 * Constants.scale) / 100, (180 * Constants.scale) / 100, (114 * Constants.scale) / 100, (24 * Constants.scale) / 100);
        this.panel.setFont(this.font);
        // The panel's base size is 460x440 and the dialog's is 464x465; at 150 percent they become
        // 690x660 and 696x697.
        this.panel.setBounds(0, 0, (460 * Constants.scale) / 100, (440 * Constants.scale) / 100);
        // setSize keeps the current location, so the top-left corner stays where the constructor
        // centred the unscaled window. At larger scales the dialog grows to the right and downward
        // from that corner.
        setSize((464 * Constants.scale) / 100, (465 * Constants.scale) / 100);
    }

    /**
     * Shown by the Load and Save handlers when the owner's access level is above 1, in place of
     * starting a transfer.
     */
    final void showInfoDialog() {
        MessageDialog infoDialog;
        (infoDialog = new MessageDialog(this.mainFrame, true, Constants.infoTitle, Constants.infoLine1, Constants.infoLine2, "")).setVisible(true);
    }

    /**
     * Queries the PLC's firmware version and returns true only for version 60 or later. An empty
     * reply shows the no-response message and returns immediately. Any other failure, such as a
     * reply shorter than 12 characters or non-digits at positions 10 and 11, ends as unsupported.
     * On success the status label is cleared.
     */
    final boolean verifyFirmwareVersion() {
        int supportedFlag;
        // This call is outside the try, so an exception thrown by sendAndReceive itself propagates
        // to the caller instead of being reported as unsupported firmware.
        String reply = this.mainFrame.connection.sendAndReceive("VM");
        boolean firmwareValid;
        try {
            if (reply.equals("")) {
                this.showError(Constants.noResponseMessage);
                return false;
            }
            int firmware;
            // The two decimal digits at positions 10 and 11 of the reply are taken as the version:
            // "78" there gives 78, which passes, and "45" gives 45, which fails.
            if ((firmware = Integer.parseInt(reply.substring(10, 12))) < 60) {
                firmwareValid = false;
            } else {
                firmwareValid = true;
            }
            // The version is stored even when it is below 60, but only when parsing succeeded. A
            // failed parse leaves the previous value in TL50.settings.firmwareVersion.
            TL50.settings.firmwareVersion = firmware;
            // Folds the result into an int so that the success path and the catch block share the
            // reporting below.
            supportedFlag = firmwareValid?1:0;
        } catch (Exception e) {
            // A substring or parse failure ends up here and is reported the same way as a version
            // that is too old.
            supportedFlag = 0;
        }

        // The too-old case and the failure case show the same unsupported message; the no-reply
        // case has already returned with its own message.
        if (supportedFlag == 0) {
            this.showError(Constants.unsupportedFirmwareMessage);
        } else {
            this.showStatus("");
        }

        return supportedFlag != 0;
    }

    /**
     * Reads one register value from the PLC; returns -1 when the PLC does not answer.
     */
    public final synchronized int readRegister(int address) {
        String reply;
        // Sends "MR" followed by the address as four hex digits. An empty reply or "Quit" gives -1
        // before the progress counter is touched.
        if ((reply = this.mainFrame.connection.sendAndReceive("MR" + PlcConnection.toHex4(address))).equals("") || reply.equals("Quit")) {
            return -1;
        }
        // The request is counted even if the reply then fails to parse, so every answered request
        // advances the '*' progress mark.
        this.pollCount++;
        if (this.pollCount == 5) {
            showStatus(this.statusLabel.getText() + "*");
            this.pollCount = 0;
        }
        try {
            // Characters 2 and 3 of the reply are read as one hex byte, so the result is 0 to 255;
            // "C0" there gives 192. A short or non-hex reply returns -1, the same value as no
            // answer.
            return Integer.parseInt(reply.substring(2, 4), 16);
        } catch (Exception e) {
            return -1;
        }
    }

    public final String readIpAddress(int address) {
        try {
            String ipText = "";

            // i runs from 0 to 3, and only the first three octets are followed by a dot.
            for (int i = 0; i < 4; ++i) {
                int octet;
                if ((octet = this.readRegister(address + i)) < 0) {
                    throw new Exception("Comm Error");
                }

                ipText = ipText + String.valueOf(octet);
                if (i < 3) {
                    ipText = ipText + ".";
                }
            }

            return ipText;
        } catch (Throwable t) {
            // rethrow passes the checked Exception on unchanged even though the method declares
            // none. Callers must catch Exception or Throwable, not just RuntimeException, to
            // handle a communication failure.
            throw rethrow(t);
        }
    }

    /**
     * Sends "MW", then the address as four hex digits, then the value as two hex digits. It
     * returns true whenever the PLC answers with anything other than "" or "Quit", and the reply
     * text is not checked further. A missing answer is reported by an undeclared Exception, never
     * by returning false.
     */
    public final synchronized boolean writeRegister(int address, int value) {
        try {
            String reply;
            if ((reply = this.mainFrame.connection.sendAndReceive(
                    "MW" + PlcConnection.toHex4(address) + PlcConnection.toHex2(value))).equals("") || reply.equals("Quit")) {
                throw new Exception("Comm Error");
            }
            // Same progress counting as readRegister. Because both methods are synchronized on the
            // dialog, only one thread at a time updates the shared counter.
            this.pollCount++;
            if (this.pollCount == 5) {
                showStatus(this.statusLabel.getText() + "*");
                this.pollCount = 0;
            }
            return true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Empty or non-numeric text, or a number outside the int range, becomes 0, which the clamp
     * methods then raise to their minimum.
     */
    private static int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Clamps the MBTCP count to 2..5 and sets the FServer count to 6 minus that value: "7" becomes
     * 5 with FServer 1, and "" becomes 2 with FServer 4. The result always falls within
     * clampFserverCount's 1..4 range, so the pair stays consistent whichever field was edited.
     */
    final void clampMbtcpCount() {
        int mbtcpCount;
        if ((mbtcpCount = parseIntOrZero(this.mbtcpCountField.getText())) > 5) {
            mbtcpCount = 5;
        } else if (mbtcpCount < 2) {
            mbtcpCount = 2;
        }

        this.mbtcpCountField.setText(String.valueOf(mbtcpCount));
        this.fserverCountField.setText(String.valueOf(6 - mbtcpCount));
    }

    /**
     * Mirror of clampMbtcpCount with the range 1..4: "0" or "abc" becomes 1 with MBTCP 5, and "9"
     * becomes 4 with MBTCP 2.
     */
    final void clampFserverCount() {
        int fserverCount;
        if ((fserverCount = parseIntOrZero(this.fserverCountField.getText())) > 4) {
            fserverCount = 4;
        } else if (fserverCount <= 0) {
            fserverCount = 1;
        }

        this.fserverCountField.setText(String.valueOf(fserverCount));
        this.mbtcpCountField.setText(String.valueOf(6 - fserverCount));
    }

    /**
     * Accepts 502, or any port from 1024 through 65535, and clears the status label; other numbers
     * show the port error, so 80 is rejected while 8080 passes. Non-numeric text is ignored and
     * leaves the status label unchanged.
     */
    final void validateMbtcpPort() {
        try {
            int mbtcpPort;
            if ((mbtcpPort = Integer.parseInt(this.mbtcpPortField.getText())) != 502 && (mbtcpPort < 1024 || mbtcpPort > 65535)) {
                this.showError(Constants.invalidPortMessage + " (502 or 1025 to 65535)");
            } else {
                this.showStatus("");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as validateMbtcpPort without the 502 exception: 502 is rejected here, while 1024 and
     * 9080 are accepted. Non-numeric text leaves the status label as it was.
     */
    final void validateServerPort() {
        try {
            int serverPort;
            if ((serverPort = Integer.parseInt(this.serverPortField.getText())) < 1024 || serverPort > 65535) {
                this.showError(Constants.invalidPortMessage + " (1025 to 65535)");
            } else {
                this.showStatus("");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Errors are shown in red; the next showStatus call sets the colour back to black.
     */
    private void showError(String message) {
        this.statusLabel.setForeground(Color.red);
        this.statusLabel.setText(message);
    }

    /**
     * Also used to append progress marks, so the text it receives can be the label's current text
     * plus '*'.
     */
    final void showStatus(String message) {
        this.statusLabel.setForeground(Color.black);
        this.statusLabel.setText(message);
    }

    final boolean parseIpAddress(String address, int[] ip) {
        for (int i = 0; i < 4; ++i) {
            try {
                String octetText;
                // Each of the first three octets must be followed by a dot. A missing dot gives
                // indexOf -1, substring throws, and the catch reports the address as invalid; for
                // "10.0.0" this happens on the third pass.
                if (i < 3) {
                    octetText = address.substring(0, address.indexOf("."));
                } else {
                    octetText = address;
                }

                // Integer.parseInt accepts a leading sign, so "+10" passes as 10 and "-1" reaches
                // the range check below.
                ip[i] = Integer.parseInt(octetText);
                if (ip[i] > 255 || ip[i] < 0) {
                    TL50.beep2();
                    this.showError(Constants.ipOutOfRangeMessage);
                    return false;
                }

                // Drops the parsed octet and its dot so the next pass starts at the following
                // octet; the fourth pass takes whatever text remains, whole.
                if (i < 3) {
                    address = address.substring(address.indexOf(".") + 1);
                }
            } catch (Exception e) {
                TL50.beep2();
                this.showError(Constants.invalidIpMessage);
                return false;
            }
        }

        // Reached only when all four octets have parsed, and clears any earlier error.
        this.showStatus("");
        return true;
    }

    /**
     * Checks the format only. The parsed octets go into a throwaway array, so the only visible
     * effects are the status label and, on error, a beep.
     */
    final void validateIpAddress(String address) {
        this.parseIpAddress(address, new int[4]);
    }

    // Event handlers called from the listener classes.

    static void ipFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        // The IP, gateway, subnet, SMTP and DNS fields all get the same per-octet check of 0 to
        // 255.
        dialog.validateIpAddress(dialog.ipField.getText());
    }

    static void gatewayFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        dialog.validateIpAddress(dialog.gatewayField.getText());
    }

    static void subnetFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        dialog.validateIpAddress(dialog.subnetField.getText());
    }

    static void smtpFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        // The SMTP field holds only the address; its port is entered separately in smtpPortField.
        dialog.validateIpAddress(dialog.smtpField.getText());
    }

    static void dnsFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        dialog.validateIpAddress(dialog.dnsField.getText());
    }

    static void serverPortFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        // The port checks run both on Enter and on focus loss, so a value left without pressing
        // Enter is still reported.
        dialog.validateServerPort();
    }

    static void serverPortFieldFocusLost(EthernetConfigDialog dialog, FocusEvent event) {
        dialog.validateServerPort();
    }

    static void nodeNameFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {}

    static void mbtcpPortFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        dialog.validateMbtcpPort();
    }

    static void mbtcpPortFieldFocusLost(EthernetConfigDialog dialog, FocusEvent event) {
        dialog.validateMbtcpPort();
    }

    /**
     * The count fields re-clamp on Enter and on focus loss, and editing either one rewrites both.
     */
    static void fserverCountFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        dialog.clampFserverCount();
    }

    static void fserverCountFieldFocusLost(EthernetConfigDialog dialog, FocusEvent event) {
        dialog.clampFserverCount();
    }

    static void mbtcpCountFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        dialog.clampMbtcpCount();
    }

    static void mbtcpCountFieldFocusLost(EthernetConfigDialog dialog, FocusEvent event) {
        dialog.clampMbtcpCount();
    }

    static void usernameFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {}

    static void usernameYesRadioActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {}

    /**
     * Load runs in order: a modal confirmation, then the firmware query, then the access check,
     * and only then the background reader. setVisible(true) on the modal ConfirmDialog blocks
     * until the user answers, so confirmed is read after the choice has been made.
     */
    static void loadParamsButtonActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        ConfirmDialog confirm;
        (confirm = new ConfirmDialog(dialog.mainFrame)).setModal(true);
        confirm.questionLabel.setText(Constants.retrieveConfirmText);
        confirm.setVisible(true);
        if (confirm.confirmed) {
            confirm.setVisible(false);
            // The firmware check comes before the access check. Every click therefore sends the
            // version query and may update the stored version and the status label, even when the
            // transfer is then refused.
            if (dialog.verifyFirmwareVersion()) {
                // An access level above 1 stops here with the info dialog instead of reading.
                if (dialog.mainFrame.accessLevel > 1) {
                    dialog.showInfoDialog();
                    return;
                }
                // The "More" users button needs firmware 82 or later
                if (TL50.settings.firmwareVersion < 82) {
                    // This acts on the owner's configDialog rather than on dialog, and uses the
                    // version that verifyFirmwareVersion has just stored.
                    dialog.mainFrame.configDialog.moreUsersButton.setVisible(false);
                } else {
                    dialog.mainFrame.configDialog.moreUsersButton.setVisible(true);
                }
                // DeviceReadThread receives the dialog itself; this handler returns right after
                // start().
                DeviceReadThread thread;
                (thread = new DeviceReadThread(dialog)).start();
            }
        }
    }

    /**
     * Same confirm, firmware and access sequence as Load, but it starts SaveParamsWorker and
     * leaves the More button alone.
     */
    static void saveParamsButtonActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        ConfirmDialog confirm;
        (confirm = new ConfirmDialog(dialog.mainFrame)).setModal(true);
        confirm.questionLabel.setText(Constants.saveConfirmText);
        confirm.setVisible(true);
        if (confirm.confirmed) {
            confirm.setVisible(false);
            if (dialog.verifyFirmwareVersion()) {
                if (dialog.mainFrame.accessLevel > 1) {
                    dialog.showInfoDialog();
                    return;
                }
                // Started only after both checks pass. An unconfirmed save sends nothing, and a
                // refused one sends only the version query.
                SaveParamsWorker thread;
                (thread = new SaveParamsWorker(dialog)).start();
            }
        }
    }

    /**
     * Only fills the form with defaults; nothing reaches the PLC until Save. The 3 + 3 connection
     * split keeps the total of 6 that the clamp methods maintain, and 9080 and 502 both pass their
     * port checks.
     */
    static void factoryDefaultButtonActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        dialog.ipField.setText("192.168.1.5");
        dialog.subnetField.setText("255.255.255.0");
        dialog.gatewayField.setText("192.168.1.1");
        dialog.smtpField.setText("0.0.0.0");
        dialog.smtpPortField.setText("25");
        dialog.dnsField.setText("0.0.0.0");
        dialog.serverPortField.setText("9080");
        dialog.mbtcpPortField.setText("502");
        dialog.fserverCountField.setText("3");
        dialog.mbtcpCountField.setText("3");
        dialog.usernameField.setText("");
        dialog.passwordField.setText("");
        dialog.nodeNameField.setText("F-server");
        // Selecting No through the group deselects Yes, and index 0 picks Programmer and 100Mbps
        // in the two combos.
        dialog.usernameNoRadio.setSelected(true);
        dialog.accessLevelCombo.setSelectedIndex(0);
        dialog.speedCombo.setSelectedIndex(0);
        dialog.mbtcpTimeoutField.setText("120");
        dialog.fserverTimeoutField.setText("20");
        dialog.ftpTimeoutField.setText("120");
        // Clears any error left by earlier validation, since every field now holds a value the
        // checks accept.
        dialog.showStatus("");
    }

    /**
     * Hides this dialog rather than disposing of it, so the values typed here are still in the
     * fields if the dialog is shown again.
     */
    static void advancedButtonActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        dialog.setVisible(false);
        dialog.mainFrame.viewerDialog.setVisible(true);
    }

    /**
     * Only hides the dialog; as with Advanced, the field values remain for the next showing.
     */
    static void closeButtonMouseClicked(EthernetConfigDialog dialog, MouseEvent event) {
        dialog.setVisible(false);
    }

    static void speedComboActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {}

    static void helpButtonMouseClicked(EthernetConfigDialog dialog, MouseEvent event) {}

    static void helpButtonActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        // A new HelpDialog is built on every press and opened at the "EthernetCFG" topic; earlier
        // instances are not reused here.
        HelpDialog help;
        (help = new HelpDialog(dialog.mainFrame, false, dialog.mainFrame)).showTopic("EthernetCFG");
    }

    static void smtpPortFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {}

    static void mbtcpTimeoutFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {}

    static void mbtcpTimeoutFieldFocusLost(EthernetConfigDialog dialog, FocusEvent event) {}

    static void fserverTimeoutFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {}

    static void fserverTimeoutFieldFocusLost(EthernetConfigDialog dialog, FocusEvent event) {}

    static void ftpTimeoutFieldActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {}

    static void ftpTimeoutFieldFocusLost(EthernetConfigDialog dialog, FocusEvent event) {}

    static void moreUsersButtonMouseClicked(EthernetConfigDialog dialog, MouseEvent event) {}

    static void moreUsersButtonActionPerformed(EthernetConfigDialog dialog, ActionEvent event) {
        // Places the owner's extraDialog 20 pixels to the right of and below this dialog's
        // top-left corner before showing it; with this dialog at (728, 307) it opens at (748,
        // 327).
        dialog.mainFrame.extraDialog.setLocation(dialog.getLocation().x + 20, dialog.getLocation().y + 20);
        dialog.mainFrame.extraDialog.setVisible(true);
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable, checked or
        // not, propagates unchanged. Callers write throw rethrow(t), where T is inferred as
        // RuntimeException, so the compiler needs no throws clause. The RuntimeException return
        // type lets that throw statement end the code path.
        throw (T) thrown;
    }
}
