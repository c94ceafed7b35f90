/*
 * Provides a modal dialog where a user edits a PLC's network and analog settings: six trusted IP
 * addresses, a pair of Yes/No trusted-IP switches, eight-channel ADC and DAC calibration and
 * zero-offset values, and the number of moving-average points. initComponents builds every control
 * at fixed pixel positions. layoutControls rescales all of them by Constants.scale each time
 * setVisible runs. The load and save buttons first ask for confirmation and then query the PLC
 * with "VM". They then start SettingsReaderThread or SettingsWriterThread on this dialog. Register
 * traffic goes through the synchronized readRegister and writeRegister methods, which send "MR"
 * and "MW" commands over owner.connection and share a command counter that adds progress stars to
 * the status label.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Controls and handlers declared without private are package-visible, so other classes in DorsaRo,
 * such as the listener classes created in initComponents, can reach them directly.
 */
public final class AdvancedConfigDialog extends JDialog
{
	/**
	 * The parent frame. Handlers use it for its connection, its configDialog and its extraPanel,
	 * and it also parents the confirm and help dialogs.
	 */
	TL50		owner;
	/**
	 * Rebuilt on every layoutControls call, so a change to Constants.scale or Constants.fontName
	 * shows the next time the dialog is shown.
	 */
	private Font		font;
	/**
	 * Counts successful register commands across both reads and writes. It cycles from 0 to 4 and
	 * resets when it reaches 5, at which point a star is added to the status text.
	 */
	private int			commandCount;

	/**
	 * initComponents must run first because it creates the layout, listeners and default texts.
	 * The setText calls that follow then replace the built-in English captions with the strings
	 * from Constants.
	 */
	public AdvancedConfigDialog (TL50 parent)
	{
		// The second argument makes the dialog modal, so a call to setVisible(true) on it blocks
		// the caller until the dialog is hidden.
		super(parent,true);
		owner = parent;
		initComponents();
		setTitle(Constants.advancedConfigTitle);
		basicConfigButton.setText(Constants.basicConfigText);
		rebootCheckBox.setText(Constants.rebootAfterSaveText);
		loadParamsButton.setText(Constants.retrieveParamsText);
		saveParamsButton.setText(Constants.saveParamsText);
		closeButton.setText(Constants.closeText);
		factoryDefaultButton.setText(Constants.factoryDefaultText);
		tcpTrustedYes.setText(Constants.yesText);
		tcpTrustedNo.setText(Constants.noText);
		fserverTrustedYes.setText(Constants.yesText);
		fserverTrustedNo.setText(Constants.noText);
		extraButton.setText(Constants.extraSettingsText);

		// A single listener instance is shared by all six buttons. A Swing key listener only gets
		// keys while its own component has focus, so a key pressed inside a text field does not
		// reach it.
		AdvancedConfigEscapeListener keyHandler = new AdvancedConfigEscapeListener(this);
		saveParamsButton.addKeyListener(keyHandler);
		loadParamsButton.addKeyListener(keyHandler);
		factoryDefaultButton.addKeyListener(keyHandler);
		closeButton.addKeyListener(keyHandler);
		basicConfigButton.addKeyListener(keyHandler);
		helpButton.addKeyListener(keyHandler);
	}

	/**
	 * Re-lays out the controls before every show or hide, so a scale change made elsewhere takes
	 * effect on the next show. The close handlers also pass through here.
	 */
	@Override
	public final void setVisible(boolean visible)
	{		
		layoutControls();
		super.setVisible(visible);
	}

	/**
	 * Every coordinate and size is multiplied by Constants.scale and then divided by 100 in
	 * integer arithmetic, so scale acts as a percentage. For example, at scale 150 the MAC field's
	 * x of 85 becomes 85*150/100 = 12750/100 = 127. These bounds replace the ones set in
	 * initComponents, so they are the positions the user actually sees.
	 */
	public final void layoutControls()
	{
		getInsets();
		// The font size scales the same way: 11 at scale 100, and 11*150/100 = 16 at scale 150,
		// after the integer division drops the fraction.
		font = new Font(Constants.fontName,Font.PLAIN,11*Constants.scale/100);
		setFont(font);
		
		macIdLabel.setFont(font);
		macIdLabel.setBounds(15*Constants.scale/100,20*Constants.scale/100,40*Constants.scale/100,15*Constants.scale/100);
		macIdField.setFont(font);
		macIdField.setBounds(85*Constants.scale/100,15*Constants.scale/100,145*Constants.scale/100,20*Constants.scale/100);

		trustedIp1Label.setFont(font);
		trustedIp1Label.setBounds(10*Constants.scale/100,45*Constants.scale/100,68*Constants.scale/100,15*Constants.scale/100);
		trustedIp1Field.setFont(font);
		trustedIp1Field.setBounds(85*Constants.scale/100,45*Constants.scale/100,125*Constants.scale/100,20*Constants.scale/100);
		trustedIp2Label.setFont(font);
		trustedIp2Label.setBounds(230*Constants.scale/100,45*Constants.scale/100,15*Constants.scale/100,15*Constants.scale/100);
		trustedIp2Field.setFont(font);
		trustedIp2Field.setBounds(250*Constants.scale/100,45*Constants.scale/100,125*Constants.scale/100,20*Constants.scale/100);
		trustedIp3Field.setFont(font);
		trustedIp3Field.setBounds(85*Constants.scale/100,70*Constants.scale/100,125*Constants.scale/100,20*Constants.scale/100);
		trustedIp3Label.setFont(font);
		trustedIp3Label.setBounds(10*Constants.scale/100,70*Constants.scale/100,68*Constants.scale/100,15*Constants.scale/100);
		trustedIp4Field.setFont(font);
		trustedIp4Field.setBounds(250*Constants.scale/100,70*Constants.scale/100,125*Constants.scale/100,20*Constants.scale/100);
		trustedIp4Label.setFont(font);
		trustedIp4Label.setBounds(230*Constants.scale/100,70*Constants.scale/100,15*Constants.scale/100,15*Constants.scale/100);

		trustedIp5Field.setFont(font);
		trustedIp5Field.setBounds(85*Constants.scale/100,95*Constants.scale/100,125*Constants.scale/100,20*Constants.scale/100);
		trustedIp5Label.setFont(font);
		trustedIp5Label.setBounds(10*Constants.scale/100,95*Constants.scale/100,68*Constants.scale/100,15*Constants.scale/100);
		trustedIp6Field.setFont(font);
		trustedIp6Field.setBounds(250*Constants.scale/100,95*Constants.scale/100,125*Constants.scale/100,20*Constants.scale/100);
		trustedIp6Label.setFont(font);
		trustedIp6Label.setBounds(230*Constants.scale/100,95*Constants.scale/100,15*Constants.scale/100,15*Constants.scale/100);

		tcpTrustedLabel.setFont(font);
		tcpTrustedLabel.setBounds(10*Constants.scale/100,120*Constants.scale/100,150*Constants.scale/100,15*Constants.scale/100);
		tcpTrustedYes.setFont(font);
		tcpTrustedYes.setBounds(15*Constants.scale/100,135*Constants.scale/100,40*Constants.scale/100,15*Constants.scale/100);
		tcpTrustedNo.setFont(font);
		tcpTrustedNo.setBounds(85*Constants.scale/100,135*Constants.scale/100,35*Constants.scale/100,15*Constants.scale/100);

		fserverTrustedLabel.setFont(font);
		fserverTrustedLabel.setBounds(190*Constants.scale/100,120*Constants.scale/100,120*Constants.scale/100,15*Constants.scale/100);
		fserverTrustedYes.setFont(font);
		fserverTrustedYes.setBounds(195*Constants.scale/100,135*Constants.scale/100,40*Constants.scale/100,15*Constants.scale/100);
		fserverTrustedNo.setFont(font);
		fserverTrustedNo.setBounds(265*Constants.scale/100,135*Constants.scale/100,35*Constants.scale/100,15*Constants.scale/100);

		separator.setFont(font);
		// The negative x pushes the separator past the left edge so that it spans the full width.
		// Integer division truncates toward zero, so at scale 150 the x is -750/100 = -7.
		separator.setBounds(-5*Constants.scale/100,155*Constants.scale/100,408*Constants.scale/100,2*Constants.scale/100);

		adcCalib1.setFont(font);
		adcCalib1.setBounds(85*Constants.scale/100,175*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcCalibLabel.setFont(font);
		adcCalibLabel.setBounds(20*Constants.scale/100,165*Constants.scale/100,53*Constants.scale/100,15*Constants.scale/100);
		adcScaleLabel.setFont(font);
		adcScaleLabel.setBounds(45*Constants.scale/100,180*Constants.scale/100,33*Constants.scale/100,15*Constants.scale/100);

		adcCalib2.setFont(font);
		adcCalib2.setBounds(120*Constants.scale/100,175*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcCalib3.setFont(font);
		adcCalib3.setBounds(155*Constants.scale/100,175*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcCalib4.setFont(font);
		adcCalib4.setBounds(190*Constants.scale/100,175*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcCalib5.setFont(font);
		adcCalib5.setBounds(225*Constants.scale/100,175*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcCalib6.setFont(font);
		adcCalib6.setBounds(260*Constants.scale/100,175*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcCalib7.setFont(font);
		adcCalib7.setBounds(295*Constants.scale/100,175*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcCalib8.setFont(font);
		adcCalib8.setBounds(330*Constants.scale/100,175*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);

		dacCalibLabel.setFont(font);
		dacCalibLabel.setBounds(20*Constants.scale/100,220*Constants.scale/100,53*Constants.scale/100,15*Constants.scale/100);
		dacScaleLabel.setFont(font);
		dacScaleLabel.setBounds(45*Constants.scale/100,235*Constants.scale/100,33*Constants.scale/100,15*Constants.scale/100);

		dacCalib1.setFont(font);
		dacCalib1.setBounds(85*Constants.scale/100,230*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);

		plusLabel1.setFont(font);
		plusLabel1.setBounds(35*Constants.scale/100,175*Constants.scale/100,8*Constants.scale/100,14*Constants.scale/100);
		plusLabel2.setFont(font);
		plusLabel2.setBounds(35*Constants.scale/100,230*Constants.scale/100,8*Constants.scale/100,15*Constants.scale/100);
	
		dacCalib2.setFont(font);
		dacCalib2.setBounds(120*Constants.scale/100,230*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacCalib3.setFont(font);
		dacCalib3.setBounds(155*Constants.scale/100,230*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacCalib4.setFont(font);
		dacCalib4.setBounds(190*Constants.scale/100,230*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);

		adcZeroOffsetLabel.setFont(font);
		adcZeroOffsetLabel.setBounds(20*Constants.scale/100,195*Constants.scale/100,65*Constants.scale/100,15*Constants.scale/100);
		adcZeroOffset1.setFont(font);
		adcZeroOffset1.setBounds(85*Constants.scale/100,195*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcZeroOffset2.setFont(font);
		adcZeroOffset2.setBounds(120*Constants.scale/100,195*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcZeroOffset3.setFont(font);
		adcZeroOffset3.setBounds(155*Constants.scale/100,195*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcZeroOffset4.setFont(font);
		adcZeroOffset4.setBounds(190*Constants.scale/100,195*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcZeroOffset5.setFont(font);
		adcZeroOffset5.setBounds(225*Constants.scale/100,195*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcZeroOffset6.setFont(font);
		adcZeroOffset6.setBounds(260*Constants.scale/100,195*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcZeroOffset7.setFont(font);
		adcZeroOffset7.setBounds(295*Constants.scale/100,195*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		adcZeroOffset8.setFont(font);
		adcZeroOffset8.setBounds(330*Constants.scale/100,195*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);

		dacZeroOffsetLabel.setFont(font);
		dacZeroOffsetLabel.setBounds(25*Constants.scale/100,250*Constants.scale/100,65*Constants.scale/100,15*Constants.scale/100);
		dacZeroOffset1.setFont(font);
		dacZeroOffset1.setBounds(85*Constants.scale/100,250*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacZeroOffset2.setFont(font);
		dacZeroOffset2.setBounds(120*Constants.scale/100,250*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacZeroOffset3.setFont(font);
		dacZeroOffset3.setBounds(155*Constants.scale/100,250*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacZeroOffset4.setFont(font);
		dacZeroOffset4.setBounds(190*Constants.scale/100,250*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacZeroOffset5.setFont(font);
		dacZeroOffset5.setBounds(225*Constants.scale/100,250*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacZeroOffset6.setFont(font);
		dacZeroOffset6.setBounds(260*Constants.scale/100,250*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacZeroOffset7.setFont(font);
		dacZeroOffset7.setBounds(295*Constants.scale/100,250*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacZeroOffset8.setFont(font);
		dacZeroOffset8.setBounds(330*Constants.scale/100,250*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);

		movingAvgLabel.setFont(font);
		movingAvgLabel.setBounds(20*Constants.scale/100,310*Constants.scale/100,90*Constants.scale/100,15*Constants.scale/100);
		movingAvgPointsLabel.setFont(font);
		movingAvgPointsLabel.setBounds(30*Constants.scale/100,325*Constants.scale/100,85*Constants.scale/100,15*Constants.scale/100);
		movingAvgField.setFont(font);
		// The moving-average field is 24 units tall, which is taller than the 19-unit calibration
		// cells, and it sits between its two stacked labels.
		movingAvgField.setBounds(122*Constants.scale/100,316*Constants.scale/100,40*Constants.scale/100,24*Constants.scale/100);
	
		loadParamsButton.setFont(font);
		loadParamsButton.setBounds(15*Constants.scale/100,350*Constants.scale/100,212*Constants.scale/100,34*Constants.scale/100);
		saveParamsButton.setFont(font);
		saveParamsButton.setBounds(16*Constants.scale/100,390*Constants.scale/100,210*Constants.scale/100,34*Constants.scale/100);
		rebootCheckBox.setFont(font);
		rebootCheckBox.setBounds(24*Constants.scale/100,426*Constants.scale/100,196*Constants.scale/100,20*Constants.scale/100);
		
		closeButton.setFont(font);
		closeButton.setBounds(245*Constants.scale/100,383*Constants.scale/100,134*Constants.scale/100,32*Constants.scale/100);
		factoryDefaultButton.setFont(font);
		factoryDefaultButton.setBounds(250*Constants.scale/100,5*Constants.scale/100,130*Constants.scale/100,30*Constants.scale/100);

		channelLabel1.setFont(font);
		channelLabel1.setBounds(90*Constants.scale/100,160*Constants.scale/100,25*Constants.scale/100,15*Constants.scale/100);
		channelLabel2.setFont(font);
		channelLabel2.setBounds(125*Constants.scale/100,160*Constants.scale/100,25*Constants.scale/100,15*Constants.scale/100);
		channelLabel3.setFont(font);
		channelLabel3.setBounds(160*Constants.scale/100,160*Constants.scale/100,25*Constants.scale/100,15*Constants.scale/100);
		channelLabel4.setFont(font);
		channelLabel4.setBounds(195*Constants.scale/100,160*Constants.scale/100,25*Constants.scale/100,15*Constants.scale/100);
		channelLabel5.setFont(font);
		channelLabel5.setBounds(230*Constants.scale/100,160*Constants.scale/100,25*Constants.scale/100,15*Constants.scale/100);
		channelLabel6.setFont(font);
		channelLabel6.setBounds(265*Constants.scale/100,160*Constants.scale/100,25*Constants.scale/100,15*Constants.scale/100);
		channelLabel7.setFont(font);
		channelLabel7.setBounds(300*Constants.scale/100,160*Constants.scale/100,25*Constants.scale/100,15*Constants.scale/100);
		channelLabel8.setFont(font);
		channelLabel8.setBounds(335*Constants.scale/100,160*Constants.scale/100,25*Constants.scale/100,15*Constants.scale/100);

		basicConfigButton.setFont(font);
		basicConfigButton.setBounds(246*Constants.scale/100,344*Constants.scale/100,134*Constants.scale/100,36*Constants.scale/100);

		statusLabel.setFont(font);
		statusLabel.setBounds(18*Constants.scale/100,450*Constants.scale/100,270*Constants.scale/100,14*Constants.scale/100);
		dacCalib5.setFont(font);
		dacCalib5.setBounds(225*Constants.scale/100,230*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacCalib6.setFont(font);
		dacCalib6.setBounds(260*Constants.scale/100,230*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacCalib7.setFont(font);
		dacCalib7.setBounds(295*Constants.scale/100,230*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		dacCalib8.setFont(font);
		dacCalib8.setBounds(330*Constants.scale/100,230*Constants.scale/100,30*Constants.scale/100,19*Constants.scale/100);
		helpButton.setFont(font);
		// The help button shares its row with the reboot checkbox below the save button.
		helpButton.setBounds(324*Constants.scale/100,420*Constants.scale/100,54*Constants.scale/100,28*Constants.scale/100);
		extraButton.setFont(font);
		extraButton.setBounds(112*Constants.scale/100,276*Constants.scale/100,254*Constants.scale/100,30*Constants.scale/100);

		contentPanel.setFont(font);
		// The content panel is sized to cover the client area. The setSize that follows makes the
		// window a little larger than the panel, leaving room for the frame and title bar.
		contentPanel.setBounds(0,0,403*Constants.scale/100,475*Constants.scale/100);
		// setSize keeps the window's current top-left corner, so the position chosen in
		// initComponents stays as it is while the size grows or shrinks with the scale.
		setSize(410*Constants.scale/100,502*Constants.scale/100);
	}

	/**
	 * Builds the component tree once, from the constructor. It sets colors, tooltips, default
	 * values, radio-button groups and listener wiring. The captions, fonts and bounds it sets are
	 * later overwritten by the constructor and by layoutControls, but the colors, groups,
	 * listeners and defaults remain.
	 */
	private void initComponents()
	{
		setTitle("Advanced Configuration");
		setBackground(new java.awt.Color(204, 255, 204));
		setResizable(false);
		// With a null layout nothing is sized for a component automatically. Every component added
		// here needs an explicit setBounds, or it keeps a zero size and does not show.
		getContentPane().setLayout(null);
		contentPanel.setBackground(new java.awt.Color(226, 255, 255));
		contentPanel.setPreferredSize(new java.awt.Dimension(403, 475));
		contentPanel.setLayout(null);
		// In these Font constructors, a style of 0 is Font.PLAIN and a style of 1 is Font.BOLD.
		macIdLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		macIdLabel.setText("MAC ID");
		contentPanel.add(macIdLabel);
		macIdLabel.setBounds(15,20,35,15);
		macIdField.setBackground(new java.awt.Color(245, 245, 245));
		// The MAC ID can only be displayed, never typed. Code elsewhere has to fill this field.
		macIdField.setEditable(false);
		contentPanel.add(macIdField);
		macIdField.setBounds(85,15,145,20);
		trustedIp1Label.setFont(new java.awt.Font("Dialog", 0, 11));
		trustedIp1Label.setText("Trusted IP #1");
		contentPanel.add(trustedIp1Label);
		trustedIp1Label.setBounds(10,45,63,15);
		// A JTextField fires its ActionListener when Enter is pressed. The trusted-IP fields are
		// therefore validated only when the user presses Enter, not when focus leaves them.
		trustedIp1Field.addActionListener(new TrustedIp1Listener(this));
		contentPanel.add(trustedIp1Field);
		trustedIp1Field.setBounds(85,45,125,20);
		trustedIp2Label.setFont(new java.awt.Font("Dialog", 0, 11));
		trustedIp2Label.setText("#2");
		contentPanel.add(trustedIp2Label);
		trustedIp2Label.setBounds(230,45,12,15);
		trustedIp2Field.addActionListener(new TrustedIp2Listener(this));
		contentPanel.add(trustedIp2Field);
		trustedIp2Field.setBounds(250,45,125,20);
		trustedIp3Field.addActionListener(new TrustedIp3Listener(this));
		contentPanel.add(trustedIp3Field);
		trustedIp3Field.setBounds(85,70,125,20);
		trustedIp3Label.setFont(new java.awt.Font("Dialog", 0, 11));
		trustedIp3Label.setText("Trusted IP #3");
		contentPanel.add(trustedIp3Label);
		trustedIp3Label.setBounds(10,70,63,15);
		trustedIp4Field.addActionListener(new TrustedIp4Listener(this));
		contentPanel.add(trustedIp4Field);
		trustedIp4Field.setBounds(250,70,125,20);
		trustedIp4Label.setFont(new java.awt.Font("Dialog", 0, 11));
		trustedIp4Label.setText("#4");
		contentPanel.add(trustedIp4Label);
		trustedIp4Label.setBounds(230,70,12,15);
		trustedIp5Field.addActionListener(new TrustedIp5Listener(this));
		contentPanel.add(trustedIp5Field);
		trustedIp5Field.setBounds(85,95,125,20);
		trustedIp5Label.setFont(new java.awt.Font("Dialog", 0, 11));
		trustedIp5Label.setText("Trusted IP #5");
		contentPanel.add(trustedIp5Label);
		trustedIp5Label.setBounds(10,95,63,15);
		trustedIp6Field.addActionListener(new TrustedIp6Listener(this));
		contentPanel.add(trustedIp6Field);
		trustedIp6Field.setBounds(250,95,125,20);
		trustedIp6Label.setFont(new java.awt.Font("Dialog", 0, 11));
		trustedIp6Label.setText("#6");
		contentPanel.add(trustedIp6Label);
		trustedIp6Label.setBounds(230,95,12,15);
		tcpTrustedLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		tcpTrustedLabel.setText("Mobdus TCP UseTrusted IP?");
		contentPanel.add(tcpTrustedLabel);
		tcpTrustedLabel.setBounds(10,120,136,15);
		tcpTrustedYes.setBackground(new java.awt.Color(240, 255, 255));
		// Putting both radio buttons in one ButtonGroup makes Yes and No mutually exclusive, so
		// exactly one stays selected once either is chosen.
		tcpTrustedGroup.add(tcpTrustedYes);
		tcpTrustedYes.setFont(new java.awt.Font("Dialog", 0, 11));
		tcpTrustedYes.setText("Yes");
		tcpTrustedYes.setToolTipText("Require username/password to connect");
		// The empty border and zero margin make the radio button fit its tight 15-pixel-high
		// bounds.
		tcpTrustedYes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tcpTrustedYes.setMargin(new java.awt.Insets(0, 0, 0, 0));
		contentPanel.add(tcpTrustedYes);
		tcpTrustedYes.setBounds(15,135,37,15);
		tcpTrustedNo.setBackground(new java.awt.Color(240, 255, 255));
		tcpTrustedGroup.add(tcpTrustedNo);
		tcpTrustedNo.setFont(new java.awt.Font("Dialog", 0, 11));
		// No is the initial choice, and factoryDefaultButton_actionPerformed restores it.
		tcpTrustedNo.setSelected(true);
		tcpTrustedNo.setText("No");
		tcpTrustedNo.setToolTipText("Ignore Username/Password");
		tcpTrustedNo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tcpTrustedNo.setMargin(new java.awt.Insets(0, 0, 0, 0));
		tcpTrustedNo.addActionListener(new TcpTrustedNoListener(this));
		contentPanel.add(tcpTrustedNo);
		tcpTrustedNo.setBounds(85,135,31,15);
		fserverTrustedLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		fserverTrustedLabel.setText("FServer UseTrusted IP?");
		contentPanel.add(fserverTrustedLabel);
		fserverTrustedLabel.setBounds(190,120,115,15);
		fserverTrustedYes.setBackground(new java.awt.Color(240, 255, 255));
		fserverTrustedGroup.add(fserverTrustedYes);
		fserverTrustedYes.setFont(new java.awt.Font("Dialog", 0, 11));
		fserverTrustedYes.setText("Yes");
		fserverTrustedYes.setToolTipText("Require username/password to connect");
		fserverTrustedYes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		fserverTrustedYes.setMargin(new java.awt.Insets(0, 0, 0, 0));
		contentPanel.add(fserverTrustedYes);
		fserverTrustedYes.setBounds(195,135,37,15);
		fserverTrustedNo.setBackground(new java.awt.Color(240, 255, 255));
		fserverTrustedGroup.add(fserverTrustedNo);
		fserverTrustedNo.setFont(new java.awt.Font("Dialog", 0, 11));
		// Same default as the TCP group: No starts selected and is also the factory-default
		// choice.
		fserverTrustedNo.setSelected(true);
		fserverTrustedNo.setText("No");
		fserverTrustedNo.setToolTipText("Ignore Username/Password");
		fserverTrustedNo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		fserverTrustedNo.setMargin(new java.awt.Insets(0, 0, 0, 0));
		fserverTrustedNo.addActionListener(new FserverTrustedNoListener(this));
		contentPanel.add(fserverTrustedNo);
		fserverTrustedNo.setBounds(265,135,31,15);
		contentPanel.add(separator);
		// Matches the unscaled form of the bounds in layoutControls, including the -5 offset that
		// runs the line past the left edge.
		separator.setBounds(-5,155,408,2);
		adcCalib1.setFont(new java.awt.Font("Dialog", 0, 11));
		// Every calibration and offset cell starts with the text "0". This matches the factory
		// defaults applied by factoryDefaultButton_actionPerformed.
		adcCalib1.setText("0");
		adcCalib1.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcCalib1);
		adcCalib1.setBounds(85,175,30,19);
		// The bold, dark-blue caption marks the start of a section, as do the "DAC Calib" and "ADC
		// Moving Avg" captions.
		adcCalibLabel.setFont(new java.awt.Font("Dialog", 1, 11));
		adcCalibLabel.setForeground(new java.awt.Color(0, 0, 153));
		adcCalibLabel.setText("ADC Calib");
		contentPanel.add(adcCalibLabel);
		adcCalibLabel.setBounds(20,165,53,15);
		adcScaleLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		adcScaleLabel.setText("0.000x");
		contentPanel.add(adcScaleLabel);
		adcScaleLabel.setBounds(45,180,33,15);
		adcCalib2.setFont(new java.awt.Font("Dialog", 0, 11));
		adcCalib2.setText("0");
		adcCalib2.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcCalib2);
		adcCalib2.setBounds(120,175,30,19);
		adcCalib3.setFont(new java.awt.Font("Dialog", 0, 11));
		adcCalib3.setText("0");
		adcCalib3.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcCalib3);
		adcCalib3.setBounds(155,175,30,19);
		adcCalib4.setFont(new java.awt.Font("Dialog", 0, 11));
		adcCalib4.setText("0");
		adcCalib4.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcCalib4);
		adcCalib4.setBounds(190,175,30,19);
		adcCalib5.setFont(new java.awt.Font("Dialog", 0, 11));
		adcCalib5.setText("0");
		adcCalib5.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcCalib5);
		adcCalib5.setBounds(225,175,30,19);
		adcCalib6.setFont(new java.awt.Font("Dialog", 0, 11));
		adcCalib6.setText("0");
		adcCalib6.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcCalib6);
		adcCalib6.setBounds(260,175,30,19);
		adcCalib7.setFont(new java.awt.Font("Dialog", 0, 11));
		adcCalib7.setText("0");
		adcCalib7.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcCalib7);
		adcCalib7.setBounds(295,175,30,19);
		adcCalib8.setFont(new java.awt.Font("Dialog", 0, 11));
		adcCalib8.setText("0");
		adcCalib8.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcCalib8);
		adcCalib8.setBounds(330,175,30,19);
		dacCalibLabel.setFont(new java.awt.Font("Dialog", 1, 11));
		dacCalibLabel.setForeground(new java.awt.Color(0, 0, 153));
		dacCalibLabel.setText("DAC Calib");
		contentPanel.add(dacCalibLabel);
		dacCalibLabel.setBounds(20,220,53,15);
		dacScaleLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		dacScaleLabel.setText("0.000x");
		contentPanel.add(dacScaleLabel);
		dacScaleLabel.setBounds(45,235,33,15);
		dacCalib1.setFont(new java.awt.Font("Dialog", 0, 11));
		dacCalib1.setText("0");
		dacCalib1.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(dacCalib1);
		dacCalib1.setBounds(85,230,30,19);
        // The HTML text draws an underlined plus sign beside the calibration rows. Swing renders
        // JLabel text that starts with "<html>" as HTML.
        plusLabel1.setText("<html><u>+</u></html>");	
        contentPanel.add(plusLabel1);
        plusLabel1.setBounds(35,175,8,14);
        plusLabel2.setText("<html><u>+</u></html>");	
        contentPanel.add(plusLabel2);
        plusLabel2.setBounds(35,230,8,15);	
		dacCalib2.setFont(new java.awt.Font("Dialog", 0, 11));
		dacCalib2.setText("0");
		dacCalib2.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(dacCalib2);
		dacCalib2.setBounds(120,230,30,19);
		dacCalib3.setFont(new java.awt.Font("Dialog", 0, 11));
		dacCalib3.setText("0");
		dacCalib3.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(dacCalib3);
		dacCalib3.setBounds(155,230,30,19);
		dacCalib4.setFont(new java.awt.Font("Dialog", 0, 11));
		dacCalib4.setText("0");
		dacCalib4.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(dacCalib4);
		dacCalib4.setBounds(190,230,30,19);
		adcZeroOffsetLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		adcZeroOffsetLabel.setText("Zero Offset");
		contentPanel.add(adcZeroOffsetLabel);
		adcZeroOffsetLabel.setBounds(20,195,65,15);
		adcZeroOffset1.setFont(new java.awt.Font("Dialog", 0, 11));
		adcZeroOffset1.setText("0");
		adcZeroOffset1.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcZeroOffset1);
		adcZeroOffset1.setBounds(85,195,30,19);
		adcZeroOffset2.setFont(new java.awt.Font("Dialog", 0, 11));
		adcZeroOffset2.setText("0");
		adcZeroOffset2.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcZeroOffset2);
		adcZeroOffset2.setBounds(120,195,30,19);
		adcZeroOffset3.setFont(new java.awt.Font("Dialog", 0, 11));
		adcZeroOffset3.setText("0");
		adcZeroOffset3.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcZeroOffset3);
		adcZeroOffset3.setBounds(155,195,30,19);
		adcZeroOffset4.setFont(new java.awt.Font("Dialog", 0, 11));
		adcZeroOffset4.setText("0");
		adcZeroOffset4.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcZeroOffset4);
		adcZeroOffset4.setBounds(190,195,30,19);
		adcZeroOffset5.setFont(new java.awt.Font("Dialog", 0, 11));
		adcZeroOffset5.setText("0");
		adcZeroOffset5.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcZeroOffset5);
		adcZeroOffset5.setBounds(225,195,30,19);
		adcZeroOffset6.setFont(new java.awt.Font("Dialog", 0, 11));
		adcZeroOffset6.setText("0");
		adcZeroOffset6.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcZeroOffset6);
		adcZeroOffset6.setBounds(260,195,30,19);
		adcZeroOffset7.setFont(new java.awt.Font("Dialog", 0, 11));
		adcZeroOffset7.setText("0");
		adcZeroOffset7.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcZeroOffset7);
		adcZeroOffset7.setBounds(295,195,30,19);
		adcZeroOffset8.setFont(new java.awt.Font("Dialog", 0, 11));
		adcZeroOffset8.setText("0");
		adcZeroOffset8.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(adcZeroOffset8);
		adcZeroOffset8.setBounds(330,195,30,19);
		dacZeroOffsetLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		dacZeroOffsetLabel.setText("Zero Offset");
		contentPanel.add(dacZeroOffsetLabel);
		dacZeroOffsetLabel.setBounds(25,250,65,15);
		dacZeroOffset1.setFont(new java.awt.Font("Dialog", 0, 11));
		dacZeroOffset1.setText("0");
		dacZeroOffset1.setMargin(new java.awt.Insets(1, 1, 1, 1));
		// The DAC zero-offset fields have ActionListeners, but their handler methods in this class
		// have empty bodies.
		dacZeroOffset1.addActionListener(new DacZeroOffset1Listener(this));
		contentPanel.add(dacZeroOffset1);
		dacZeroOffset1.setBounds(85,250,30,19);
		dacZeroOffset2.setFont(new java.awt.Font("Dialog", 0, 11));
		dacZeroOffset2.setText("0");
		dacZeroOffset2.setMargin(new java.awt.Insets(1, 1, 1, 1));
		dacZeroOffset2.addActionListener(new DacZeroOffset2Listener(this));
		contentPanel.add(dacZeroOffset2);
		dacZeroOffset2.setBounds(120,250,30,19);
		dacZeroOffset3.setFont(new java.awt.Font("Dialog", 0, 11));
		dacZeroOffset3.setText("0");
		dacZeroOffset3.setMargin(new java.awt.Insets(1, 1, 1, 1));
		dacZeroOffset3.addActionListener(new DacZeroOffset3Listener(this));
		contentPanel.add(dacZeroOffset3);
		dacZeroOffset3.setBounds(155,250,30,19);
		dacZeroOffset4.setFont(new java.awt.Font("Dialog", 0, 11));
		dacZeroOffset4.setText("0");
		dacZeroOffset4.setMargin(new java.awt.Insets(1, 1, 1, 1));
		dacZeroOffset4.addActionListener(new DacZeroOffset4Listener(this));
		contentPanel.add(dacZeroOffset4);
		dacZeroOffset4.setBounds(190,250,30,19);
		loadParamsButton.setFont(new java.awt.Font("Dialog", 0, 11));
		loadParamsButton.setText("Retrieve Parameters from PLC");
		loadParamsButton.setActionCommand("loadpara");
		loadParamsButton.setBorder(BorderFactory.createBevelBorder(0));
		loadParamsButton.setMaximumSize(new java.awt.Dimension(125, 17));
		loadParamsButton.setMinimumSize(new java.awt.Dimension(125, 17));
		loadParamsButton.setPreferredSize(new java.awt.Dimension(125, 17));
		// The listener leads to loadParamsButton_actionPerformed, which confirms, checks firmware
		// and starts the reader thread.
		loadParamsButton.addActionListener(new LoadParamsListener(this));
		contentPanel.add(loadParamsButton);
		loadParamsButton.setBounds(15,350,212,34);
		saveParamsButton.setBackground(new java.awt.Color(255, 255, 0));
		saveParamsButton.setFont(new java.awt.Font("Dialog", 1, 11));
		saveParamsButton.setText("Save Parameters to PLC");
		saveParamsButton.setActionCommand("savepara");
		saveParamsButton.setBorder(BorderFactory.createBevelBorder(0));
		saveParamsButton.setMaximumSize(new java.awt.Dimension(125, 17));
		saveParamsButton.setMinimumSize(new java.awt.Dimension(125, 17));
		saveParamsButton.setPreferredSize(new java.awt.Dimension(125, 17));
		// Leads to saveParamsButton_actionPerformed. The bright yellow background and bold font
		// set above set this button apart as the one that writes to the PLC.
		saveParamsButton.addActionListener(new SaveParamsListener(this));
		contentPanel.add(saveParamsButton);
		saveParamsButton.setBounds(16,390,210,34);
		rebootCheckBox.setBackground(new java.awt.Color(226, 255, 255));
		rebootCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
		// Reboot after save starts out checked. Its tooltip says the new settings need a reboot to
		// take effect.
		rebootCheckBox.setSelected(true);
		rebootCheckBox.setText("Reboot PLC after Save");
		rebootCheckBox.setToolTipText("Required for new settings to take effect");
		rebootCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rebootCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		contentPanel.add(rebootCheckBox);
		rebootCheckBox.setBounds(24,426,188,20);
		closeButton.setFont(new java.awt.Font("Dialog", 0, 12));
		closeButton.setText("Close");
		closeButton.setBorder(BorderFactory.createBevelBorder(0));
		closeButton.addActionListener(new CloseListener(this));
		// Close is wired for both action events and mouse clicks, and each one hides the dialog. A
		// plain mouse click can therefore trigger both handlers.
		closeButton.addMouseListener(new CloseMouseListener(this));
		contentPanel.add(closeButton);
		closeButton.setBounds(245,383,134,32);
		factoryDefaultButton.setFont(new java.awt.Font("Dialog", 0, 12));
		factoryDefaultButton.setText("Factory Default");
		factoryDefaultButton.setBorder(BorderFactory.createBevelBorder(0));
		factoryDefaultButton.addActionListener(new FactoryDefaultListener(this));
		// The mouse listener added here leads to factoryDefaultButton_mouseClicked, which has an
		// empty body, so the reset only happens through the action listener.
		factoryDefaultButton.addMouseListener(new FactoryDefaultMouseListener(this));
		contentPanel.add(factoryDefaultButton);
		factoryDefaultButton.setBounds(250,5,130,30);
		// The channel headers sit in a row above the ADC calibration cells, at x positions 5 units
		// right of each column of cells.
		channelLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
		channelLabel1.setText("Ch 1");
		contentPanel.add(channelLabel1);
		channelLabel1.setBounds(90,160,22,15);
		channelLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
		channelLabel2.setText("Ch 2");
		contentPanel.add(channelLabel2);
		channelLabel2.setBounds(125,160,22,15);
		channelLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
		channelLabel3.setText("Ch 3");
		contentPanel.add(channelLabel3);
		channelLabel3.setBounds(160,160,22,15);
		channelLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
		channelLabel4.setText("Ch 4");
		contentPanel.add(channelLabel4);
		channelLabel4.setBounds(195,160,22,15);
		channelLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
		channelLabel5.setText("Ch 5");
		contentPanel.add(channelLabel5);
		channelLabel5.setBounds(230,160,22,15);
		channelLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
		channelLabel6.setText("Ch 6");
		contentPanel.add(channelLabel6);
		channelLabel6.setBounds(265,160,22,15);
		channelLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
		channelLabel7.setText("Ch 7");
		contentPanel.add(channelLabel7);
		channelLabel7.setBounds(300,160,22,15);
		channelLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
		channelLabel8.setText("Ch 8");
		contentPanel.add(channelLabel8);
		channelLabel8.setBounds(335,160,22,15);
		basicConfigButton.setBackground(new java.awt.Color(255, 255, 204));
		basicConfigButton.setFont(new java.awt.Font("Dialog", 1, 12));
		basicConfigButton.setText("Basic Config.");
		basicConfigButton.setBorder(BorderFactory.createBevelBorder(0));
		basicConfigButton.addActionListener(new BasicConfigListener(this));
		contentPanel.add(basicConfigButton);
		basicConfigButton.setBounds(246,344,134,36);
		// The status label starts empty. showStatus and showError write progress, stars and error
		// messages into it.
		statusLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		contentPanel.add(statusLabel);
		statusLabel.setBounds(18,450,270,14);
		dacCalib5.setFont(new java.awt.Font("Dialog", 0, 11));
		dacCalib5.setText("0");
		dacCalib5.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(dacCalib5);
		dacCalib5.setBounds(225,230,30,19);
		dacCalib6.setFont(new java.awt.Font("Dialog", 0, 11));
		dacCalib6.setText("0");
		dacCalib6.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(dacCalib6);
		dacCalib6.setBounds(260,230,30,19);
		dacCalib7.setFont(new java.awt.Font("Dialog", 0, 11));
		dacCalib7.setText("0");
		dacCalib7.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(dacCalib7);
		dacCalib7.setBounds(295,230,30,19);
		dacCalib8.setFont(new java.awt.Font("Dialog", 0, 11));
		dacCalib8.setText("0");
		dacCalib8.setMargin(new java.awt.Insets(1, 1, 1, 1));
		contentPanel.add(dacCalib8);
		dacCalib8.setBounds(330,230,30,19);
		dacZeroOffset5.setFont(new java.awt.Font("Dialog", 0, 11));
		dacZeroOffset5.setText("0");
		dacZeroOffset5.setMargin(new java.awt.Insets(1, 1, 1, 1));
		dacZeroOffset5.addActionListener(new DacZeroOffset5Listener(this));
		contentPanel.add(dacZeroOffset5);
		dacZeroOffset5.setBounds(225,250,30,19);
		dacZeroOffset6.setFont(new java.awt.Font("Dialog", 0, 11));
		dacZeroOffset6.setText("0");
		dacZeroOffset6.setMargin(new java.awt.Insets(1, 1, 1, 1));
		dacZeroOffset6.addActionListener(new DacZeroOffset6Listener(this));
		contentPanel.add(dacZeroOffset6);
		dacZeroOffset6.setBounds(260,250,30,19);
		dacZeroOffset7.setFont(new java.awt.Font("Dialog", 0, 11));
		dacZeroOffset7.setText("0");
		dacZeroOffset7.setMargin(new java.awt.Insets(1, 1, 1, 1));
		dacZeroOffset7.addActionListener(new DacZeroOffset7Listener(this));
		contentPanel.add(dacZeroOffset7);
		dacZeroOffset7.setBounds(295,250,30,19);
		dacZeroOffset8.setFont(new java.awt.Font("Dialog", 0, 11));
		dacZeroOffset8.setText("0");
		dacZeroOffset8.setMargin(new java.awt.Insets(1, 1, 1, 1));
		dacZeroOffset8.addActionListener(new DacZeroOffset8Listener(this));
		contentPanel.add(dacZeroOffset8);
		dacZeroOffset8.setBounds(330,250,30,19);
		movingAvgLabel.setFont(new java.awt.Font("Dialog", 1, 11));
		movingAvgLabel.setForeground(new java.awt.Color(0, 0, 153));
		movingAvgLabel.setText("ADC Moving Avg");
		contentPanel.add(movingAvgLabel);
		movingAvgLabel.setBounds(20,310,90,15);
		movingAvgPointsLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		movingAvgPointsLabel.setText("# of data points");
		contentPanel.add(movingAvgPointsLabel);
		movingAvgPointsLabel.setBounds(30,325,85,15);
		movingAvgField.setFont(new java.awt.Font("Dialog", 0, 11));
		movingAvgField.setText("0");
		// The tooltip's range of 1 to 9 is the same range that validateMovingAvg enforces.
		movingAvgField.setToolTipText("Range: 1 to 9");
		movingAvgField.setMargin(new java.awt.Insets(1, 1, 1, 1));
		movingAvgField.addActionListener(new MovingAvgListener(this));
		// The focus listener clamps the value even when the user tabs or clicks away without
		// pressing Enter.
		movingAvgField.addFocusListener(new MovingAvgFocusListener(this));
		contentPanel.add(movingAvgField);
		movingAvgField.setBounds(122,316,40,24);
		helpButton.setBackground(new java.awt.Color(255, 255, 255));
		helpButton.setFont(new java.awt.Font("Dialog", 1, 11));
		helpButton.setText("Help");
		helpButton.setBorder(BorderFactory.createBevelBorder(0));
		helpButton.addActionListener(new HelpListener(this));
		helpButton.addMouseListener(new HelpMouseListener(this));
		contentPanel.add(helpButton);
		helpButton.setBounds(324,420,54,28);
		// No caption is set here. The constructor supplies it from Constants.extraSettingsText.
		extraButton.setBackground(new java.awt.Color(255, 204, 102));
		extraButton.addActionListener(new ExtraButtonListener(this));
		contentPanel.add(extraButton);
		extraButton.setBounds(112,276,254,30);
		// The panel is the only child of the content pane, which also uses a null layout, so the
		// panel's bounds must be set explicitly.
		getContentPane().add(contentPanel);
		contentPanel.setBounds(0,0,403,475);

        //move to middle
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers a 413 by 502 window on the screen. On a 1920 by 1080 screen that gives x =
		// (1920-413)/2 = 753 and y = (1080-502)/2 = 289. layoutControls later changes only the
		// size, so this corner stays put.
		setBounds((screenSize.width - 413)/2,(screenSize.height - 502)/2,413,502);
	}

	/**
	 * Parses decimal text and narrows it to a 16-bit value. Any exception, such as for empty,
	 * non-numeric or null text or a number outside the int range, gives 0. Values inside the int
	 * range but outside the short range wrap around: "40000" becomes 40000 - 65536 = -25536. The
	 * method is static and package-visible, so other classes can use it as well.
	 */
	static short parseShort(String text)
	{
		short value;

		try
		{
			value = (short)Integer.parseInt(text);
		}
		catch(Exception e)
		{
			value = 0;
		}
		return(value);
	}

	/**
	 * Clamps the moving-average field into the range 1 to 9 by rewriting its text. Empty or
	 * non-numeric text parses as 0, so "" and "abc" both become "1", "12" becomes "9", and "5" is
	 * left unchanged.
	 */
	final void validateMovingAvg()
	{
		// The text is parsed twice, once for each bound, and parseShort narrows first. As a
		// result, "70000" narrows to 70000 - 65536 = 4464 and is clamped to "9".
		if(parseShort(movingAvgField.getText())<=0)
		{
			movingAvgField.setText("1");
		}
		else
		if(parseShort(movingAvgField.getText())>9)
		{
			movingAvgField.setText("9");
		}
	}

	/**
	 * Errors are shown in red and ordinary status in black. Both helpers replace the whole label
	 * text.
	 */
	private void showError(String message)
	{
		statusLabel.setForeground(Color.red);
		statusLabel.setText(message);
	}

	final void showStatus(String message)
	{
		statusLabel.setForeground(Color.black);
		statusLabel.setText(message);
	}

	/**
	 * Sends "MR" followed by the register number as toHex4 formats it. An empty reply or "Quit"
	 * returns -1 and does not count as a command. Otherwise the counter advances, and reply
	 * characters 2 and 3 are read as one hex byte from 0 to 255. For example, if those characters
	 * are "C0" the result is 192. A reply shorter than four characters, or one that is not hex,
	 * also gives -1. The method is synchronized on the dialog, so calls from reader and writer
	 * threads do not interleave their exchanges or their counter updates.
	 */
	public final synchronized int readRegister(int regNum)
	{		
		String reply;

		if ((reply=owner.connection.sendAndReceive("MR"+owner.connection.toHex4(regNum))).equals("") || reply.equals("Quit"))
			return(-1);
		// append a progress marker to the status line every fifth command
		commandCount++;
		if (commandCount==5)
		{
			// Appends to whatever the label already shows. During a long read, a star builds up
			// after the message for every five successful commands.
			showStatus(statusLabel.getText()+"*");
			commandCount = 0;
		}

		try
		{
			return(Integer.parseInt(reply.substring(2,4), 16));
		}
		catch(Exception e)
		{
			return(-1);
		}
	}

	public final String readIpAddress(int regNum) throws Exception
	{
		String ipText = "";
		int count,value;

		for (count=0; count<4; count++)
		{
			if ((value=readRegister(regNum+count))<0)
				throw new Exception("Comm Error");
			ipText = ipText+String.valueOf(value);
			if (count<3)
				ipText = ipText+".";
		}
		return(ipText);
	}

	/**
	 * Sends "VM" and decides from the reply whether the PLC supports Ethernet. An empty reply
	 * shows "No response from PLC" and returns false at once, skipping the generic message.
	 * Otherwise reply characters 10 and 11 are parsed as a decimal number. Any exception, such as
	 * a reply that is too short or non-numeric digits, counts as unavailable. On success the
	 * status line is cleared, which removes older messages before a load or save begins.
	 */
	final boolean checkEthernetAvailable()
	{
		String reply = owner.connection.sendAndReceive("VM");
		boolean available;
		try
		{
			if (reply.equals(""))
			{
				showError("No response from PLC");
				return(false);
			}
			// firmware versions below 60 have no Ethernet support
			int version = Integer.parseInt(reply.substring(10,12));
			if(version<60)
				available = false;
			else
				available = true;
		}
		catch(Exception e)
		{
			available = false;
		}
		if (!available)
		{
			showError("Ethernet not available on this PLC");
		}
		else
			showStatus("");
		return(available);
	}

	final boolean parseIpAddress(String address, int octets[])
	{
		String octetText;
		int count;

		if (address.equals(""))
		{
			for(count=0; count<4; count++)
				octets[count] = 0;
			return(true);
		}
		for(count=0; count<4; count++)
		{
			try
			{
				// Too few dots make indexOf return -1 on a later pass, and substring then throws.
				// For example, "10.0.0" fails on the third part and falls into the "Invalid Entry"
				// branch.
				if(count<3)
					octetText = address.substring(0,address.indexOf("."));
				else
					octetText = address;
				// A fourth part that still contains a dot, as in "1.2.3.4.5" (fourth part "4.5"),
				// fails here in the same way. Spaces around a number make parseInt throw too.
				octets[count] = Integer.parseInt(octetText);
				// A value that parses but falls outside 0 to 255, such as 256 or -1, gets its own
				// message, which differs from the one for text that does not parse.
				if(octets[count]>255 || octets[count]<0)
				{
					TL50.beep2();
					showError("Invalid IP address!! Please correct and retry");
					return(false);
				}
				if(count<3)
				{
					address = address.substring(address.indexOf(".")+1);
				}
			}
			catch(Exception e)
			{
				TL50.beep2();
				showError("Invalid Entry!! Please correct and retry");
				return(false);
			}
		}
		showStatus("");
		return(true);
	}

	/**
	 * Runs parseIpAddress only for its side effects: a beep and a red message on bad input, or a
	 * cleared status line on good input. The octets and the boolean result are thrown away.
	 */
	final void validateIpAddress(String address)
	{
		int[] octets = new int[4];

		parseIpAddress(address,octets);
	}

	/**
	 * Sends "MW" followed by the register as toHex4 formats it and the data as toHex2 formats it.
	 * An empty reply or "Quit" throws Exception("Comm Error"). Otherwise the command counts toward
	 * the progress stars and the method returns true, so a caller learns of failure only through
	 * the exception. It is synchronized on the dialog together with readRegister, so the two never
	 * interleave.
	 */
	public final synchronized boolean writeRegister(int regNum, int data) throws Exception
	{		
		String response;

		if ((response=owner.connection.sendAndReceive("MW"+owner.connection.toHex4(regNum)+owner.connection.toHex2(data))).equals("") || response.equals("Quit"))
			throw new Exception("Comm Error");
		// append a progress marker to the status line every fifth command
		commandCount++;
		if (commandCount==5)
		{
			showStatus(statusLabel.getText()+"*");
			commandCount = 0;
		}
		return(true);
	}

	/**
	 * Runs when Enter is pressed in the first trusted-IP field. The five methods that follow do
	 * the same for fields 2 to 6. Each one only reports problems in the status line and never
	 * changes the field's text.
	 */
	void trustedIp1Field_actionPerformed(ActionEvent event)
	{
		validateIpAddress(trustedIp1Field.getText());
	}

	void trustedIp2Field_actionPerformed(ActionEvent event)
	{
		validateIpAddress(trustedIp2Field.getText());
	}

	void trustedIp3Field_actionPerformed(ActionEvent event)
	{
		validateIpAddress(trustedIp3Field.getText());
	}

	void trustedIp4Field_actionPerformed(ActionEvent event)
	{
		validateIpAddress(trustedIp4Field.getText());
	}

	void trustedIp5Field_actionPerformed(ActionEvent event)
	{
		validateIpAddress(trustedIp5Field.getText());
	}

	void trustedIp6Field_actionPerformed(ActionEvent event)
	{
		validateIpAddress(trustedIp6Field.getText());
	}

	void tcpTrustedNo_actionPerformed(ActionEvent event)
	{
	}

	void fserverTrustedNo_actionPerformed(ActionEvent event)
	{
	}

	void dacZeroOffset1_actionPerformed(ActionEvent event)
	{
	}

	void dacZeroOffset2_actionPerformed(ActionEvent event)
	{
	}

	void dacZeroOffset3_actionPerformed(ActionEvent event)
	{
	}

	void dacZeroOffset4_actionPerformed(ActionEvent event)
	{
	}

	/**
	 * Opens a modal confirmation dialog. Its setVisible(true) call blocks until the user answers.
	 * Only if the user confirms and the PLC reports Ethernet support is a SettingsReaderThread
	 * started on this dialog. The version check runs on the calling thread, but the reading itself
	 * runs on the new thread, so this handler returns right after starting it.
	 */
	void loadParamsButton_actionPerformed(ActionEvent event)
	{
		ConfirmDialog confirm = new ConfirmDialog(owner);
		confirm.setModal(true);
		confirm.questionLabel.setText(Constants.confirmRetrieveText);
		confirm.setVisible(true);
		if (confirm.confirmed)
		{
			// Makes sure the confirmation dialog is hidden before the version check and the thread
			// start.
			confirm.setVisible(false);
			if (checkEthernetAvailable())
				new SettingsReaderThread(this).start();
		}
	}

	/**
	 * Follows the same confirm, version check and background-thread sequence as the load handler,
	 * but starts a SettingsWriterThread. Its question text is fixed here instead of coming from
	 * Constants.
	 */
	void saveParamsButton_actionPerformed(ActionEvent event)
	{
		ConfirmDialog confirm = new ConfirmDialog(owner);
		confirm.setModal(true);
		confirm.questionLabel.setText("Save Configuration Data to PLC?");
		confirm.setVisible(true);
		if (confirm.confirmed)
		{
			confirm.setVisible(false);
			if (checkEthernetAvailable())
				new SettingsWriterThread(this).start();
		}
	}

	/**
	 * Hides the dialog, which releases whoever called setVisible(true) on this modal dialog. The
	 * dialog object and its field values stay in memory for the next show.
	 */
	void closeButton_actionPerformed(ActionEvent event)
	{
		setVisible(false);
	}

	void closeButton_mouseClicked(MouseEvent event)
	{
		setVisible(false);
	}

	void factoryDefaultButton_actionPerformed(ActionEvent event)
	{
		trustedIp1Field.setText("0.0.0.0");
		trustedIp2Field.setText("0.0.0.0");
		trustedIp3Field.setText("0.0.0.0");
		trustedIp4Field.setText("0.0.0.0");
		trustedIp5Field.setText("0.0.0.0");
		trustedIp6Field.setText("0.0.0.0");
		adcCalib1.setText("0");
		adcCalib2.setText("0");
		adcCalib3.setText("0");
		adcCalib4.setText("0");
		adcCalib5.setText("0");
		adcCalib6.setText("0");
		adcCalib7.setText("0");
		adcCalib8.setText("0");
		adcZeroOffset1.setText("0");
		adcZeroOffset2.setText("0");
		adcZeroOffset3.setText("0");
		adcZeroOffset4.setText("0");
		adcZeroOffset5.setText("0");
		adcZeroOffset6.setText("0");
		adcZeroOffset7.setText("0");
		adcZeroOffset8.setText("0");
		// 3 lies inside the range of 1 to 9 that validateMovingAvg enforces, so the default passes
		// validation.
		movingAvgField.setText("3");
		dacCalib1.setText("0");
		dacCalib2.setText("0");
		dacCalib3.setText("0");
		dacCalib4.setText("0");
		dacCalib5.setText("0");
		dacCalib6.setText("0");
		dacCalib7.setText("0");
		dacCalib8.setText("0");
		dacZeroOffset1.setText("0");
		dacZeroOffset2.setText("0");
		dacZeroOffset3.setText("0");
		dacZeroOffset4.setText("0");
		dacZeroOffset5.setText("0");
		dacZeroOffset6.setText("0");
		dacZeroOffset7.setText("0");
		dacZeroOffset8.setText("0");
		tcpTrustedNo.setSelected(true);
		fserverTrustedNo.setSelected(true);
		// Clears any earlier error or progress text so it does not remain after the reset.
		showStatus("");
	}

	void factoryDefaultButton_mouseClicked(MouseEvent event)
	{
	}

	/**
	 * Hides this dialog first and then shows the owner's basic configuration dialog, so the user
	 * switches between the two dialogs instead of stacking them.
	 */
	void basicConfigButton_actionPerformed(ActionEvent event)
	{
		setVisible(false);
		owner.configDialog.setVisible(true);
	}

	void dacZeroOffset5_actionPerformed(ActionEvent event)
	{
	}

	void dacZeroOffset6_actionPerformed(ActionEvent event)
	{
	}

	void dacZeroOffset7_actionPerformed(ActionEvent event)
	{
	}

	void dacZeroOffset8_actionPerformed(ActionEvent event)
	{
	}

	/**
	 * Enter and loss of focus both lead to the same clamp, so the field holds a value from 1 to 9
	 * after either event, under the parsing rules of validateMovingAvg.
	 */
	void movingAvgField_actionPerformed(ActionEvent event)
	{
		validateMovingAvg();
	}

	void movingAvgField_focusLost(FocusEvent event)
	{
		validateMovingAvg();
	}

	/**
	 * Creates a new help window on each click, opened non-modal at the topic key "EthernetCFGAdv".
	 * Several help windows can therefore be open at once.
	 */
	void helpButton_actionPerformed(ActionEvent event)
	{
		new HelpDialog(owner, false, owner).showTopic("EthernetCFGAdv");
	}

	void helpButton_mouseClicked(MouseEvent event)
	{
	}

	/**
	 * Shows the owner's shared extra-settings dialog at the fixed unscaled position (50, 50) as
	 * non-modal, so it can stay open beside this one. Reopening it reuses the same instance.
	 */
	void extraButton_actionPerformed(ActionEvent event)
	{
		owner.extraPanel.setLocation(50,50);
		owner.extraPanel.setModal(false);
		owner.extraPanel.setVisible(true);
	}


	/**
	 * Each group links one Yes/No pair so that selecting one button deselects the other.
	 */
	private ButtonGroup tcpTrustedGroup = new ButtonGroup();
	private ButtonGroup fserverTrustedGroup = new ButtonGroup();
	/**
	 * Holds every control. It uses a null layout and absolute bounds, and it is sized in both
	 * initComponents and layoutControls.
	 */
	private javax.swing.JPanel contentPanel = new javax.swing.JPanel();
	private JLabel macIdLabel = new javax.swing.JLabel();
	/**
	 * Read-only in the user interface, but package-visible so other classes in the package can
	 * fill it.
	 */
	JTextField macIdField = new javax.swing.JTextField();
	private JLabel trustedIp1Label = new javax.swing.JLabel();
	/**
	 * The six trusted-IP fields are package-visible text fields. Their contents are checked by
	 * parseIpAddress when the user presses Enter in them.
	 */
	JTextField trustedIp1Field = new javax.swing.JTextField();
	private JLabel trustedIp2Label = new javax.swing.JLabel();
	JTextField trustedIp2Field = new javax.swing.JTextField();
	JTextField trustedIp3Field = new javax.swing.JTextField();
	private JLabel trustedIp3Label = new javax.swing.JLabel();
	JTextField trustedIp4Field = new javax.swing.JTextField();
	private JLabel trustedIp4Label = new javax.swing.JLabel();
	JTextField trustedIp5Field = new javax.swing.JTextField();
	private JLabel trustedIp5Label = new javax.swing.JLabel();
	JTextField trustedIp6Field = new javax.swing.JTextField();
	private JLabel trustedIp6Label = new JLabel();
	private JLabel tcpTrustedLabel = new javax.swing.JLabel();
	/**
	 * The two Yes/No pairs are package-visible, so their selection can be read or set from
	 * elsewhere in the package.
	 */
	JRadioButton tcpTrustedYes = new javax.swing.JRadioButton();
	JRadioButton tcpTrustedNo = new javax.swing.JRadioButton();
	private JLabel fserverTrustedLabel = new javax.swing.JLabel();
	JRadioButton fserverTrustedYes = new javax.swing.JRadioButton();
	JRadioButton fserverTrustedNo = new javax.swing.JRadioButton();
	private javax.swing.JSeparator separator = new javax.swing.JSeparator();
	/**
	 * The eight ADC calibration cells, one per channel column, start at "0". parseShort turns text
	 * that cannot be parsed into 0.
	 */
	JTextField adcCalib1 = new javax.swing.JTextField();
	private javax.swing.JLabel adcCalibLabel = new javax.swing.JLabel();
	private javax.swing.JLabel adcScaleLabel = new javax.swing.JLabel();
	JTextField adcCalib2 = new javax.swing.JTextField();
	JTextField adcCalib3 = new javax.swing.JTextField();
	JTextField adcCalib4 = new javax.swing.JTextField();
	JTextField adcCalib5 = new javax.swing.JTextField();
	JTextField adcCalib6 = new javax.swing.JTextField();
	JTextField adcCalib7 = new javax.swing.JTextField();
	JTextField adcCalib8 = new javax.swing.JTextField();
	private javax.swing.JLabel dacCalibLabel = new javax.swing.JLabel();
	private javax.swing.JLabel dacScaleLabel = new javax.swing.JLabel();
	JTextField dacCalib1 = new javax.swing.JTextField();
	private JLabel plusLabel1 = new JLabel();
	private JLabel plusLabel2 = new JLabel();
	JTextField dacCalib2 = new javax.swing.JTextField();
	JTextField dacCalib3 = new javax.swing.JTextField();
	JTextField dacCalib4 = new javax.swing.JTextField();
	private javax.swing.JLabel adcZeroOffsetLabel = new javax.swing.JLabel();
	JTextField adcZeroOffset1 = new javax.swing.JTextField();
	JTextField adcZeroOffset2 = new javax.swing.JTextField();
	JTextField adcZeroOffset3 = new javax.swing.JTextField();
	JTextField adcZeroOffset4 = new javax.swing.JTextField();
	JTextField adcZeroOffset5 = new javax.swing.JTextField();
	JTextField adcZeroOffset6 = new javax.swing.JTextField();
	JTextField adcZeroOffset7 = new javax.swing.JTextField();
	JTextField adcZeroOffset8 = new javax.swing.JTextField();
	private JButton extraButton = new JButton();
	JTextField dacCalib5 = new javax.swing.JTextField();
	JTextField dacCalib6 = new javax.swing.JTextField();
	JTextField dacCalib7 = new javax.swing.JTextField();
	JTextField dacCalib8 = new javax.swing.JTextField();
	private JLabel dacZeroOffsetLabel = new javax.swing.JLabel();
	JTextField dacZeroOffset1 = new javax.swing.JTextField();
	JTextField dacZeroOffset2 = new javax.swing.JTextField();
	JTextField dacZeroOffset3 = new javax.swing.JTextField();
	JTextField dacZeroOffset4 = new javax.swing.JTextField();
	JTextField dacZeroOffset5 = new javax.swing.JTextField();
	JTextField dacZeroOffset6 = new javax.swing.JTextField();
	JTextField dacZeroOffset7 = new javax.swing.JTextField();
	JTextField dacZeroOffset8 = new javax.swing.JTextField();
	private javax.swing.JButton basicConfigButton = new javax.swing.JButton();
	/**
	 * Shared by every helper that reports progress or errors. The progress stars added by
	 * readRegister and writeRegister build up at the end of its text.
	 */
	javax.swing.JLabel statusLabel = new javax.swing.JLabel();
	/**
	 * Starts checked in initComponents and is not touched by the factory-default reset.
	 */
	javax.swing.JCheckBox rebootCheckBox = new javax.swing.JCheckBox();
	private javax.swing.JButton loadParamsButton = new javax.swing.JButton();
	private javax.swing.JButton saveParamsButton = new javax.swing.JButton();
	private javax.swing.JButton closeButton = new javax.swing.JButton();
	private javax.swing.JButton factoryDefaultButton = new javax.swing.JButton();
	private JLabel movingAvgLabel = new javax.swing.JLabel();
	private JLabel movingAvgPointsLabel = new javax.swing.JLabel();
	/**
	 * Held between 1 and 9 by validateMovingAvg when Enter is pressed and when focus leaves it.
	 */
	javax.swing.JTextField movingAvgField = new javax.swing.JTextField();
	private javax.swing.JButton helpButton = new javax.swing.JButton();
	private javax.swing.JLabel channelLabel1 = new javax.swing.JLabel();
	private javax.swing.JLabel channelLabel2 = new javax.swing.JLabel();
	private javax.swing.JLabel channelLabel3 = new javax.swing.JLabel();
	private javax.swing.JLabel channelLabel4 = new javax.swing.JLabel();
	private javax.swing.JLabel channelLabel5 = new javax.swing.JLabel();
	private javax.swing.JLabel channelLabel6 = new javax.swing.JLabel();
	private javax.swing.JLabel channelLabel7 = new javax.swing.JLabel();
	private javax.swing.JLabel channelLabel8 = new javax.swing.JLabel();
}
