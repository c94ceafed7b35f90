/*
 * Builds a small window on a null-layout panel with labels, two text fields, Enabled and Visitor
 * check boxes, a firmware note and a Close button. The constructor places every component with
 * absolute pixel bounds. Each time the window is shown, setVisible recomputes the frame size,
 * fonts and every bound from Constants.scale, so the constructor's bounds hold only until the
 * first show. Each control that takes input, and the Close button, gets its own listener object
 * holding this frame.
 */
package DorsaRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class AdditionalUsersFrame extends JFrame {
	
	private Font normalFont;
	private Font boldFont;
	/**
	 * The entry fields and check boxes are public and reachable from outside the frame.
	 * passwordField is a plain JTextField, so its text is displayed as typed.
	 */
	public JTextField userNameField;
	public JTextField passwordField;
	public JCheckBox visitorBox;
	public JCheckBox enabledBox;
	private JLabel userLabel;
	private JLabel visitorLabel;
	private JLabel usernameLabel;
	private JLabel passwordLabel;
	private JLabel enabledLabel;
	private JLabel firmwareLabel;
	private JButton closeButton;
	private JPanel panel;
	
	public AdditionalUsersFrame()
	{
		setTitle("Additional Users");
		
		panel = new JPanel();
		usernameLabel = new JLabel();
		userLabel = new JLabel();
		passwordLabel = new JLabel();
		passwordField = new JTextField();
		userNameField = new JTextField();
		visitorLabel = new JLabel();
		enabledBox = new JCheckBox();
		enabledLabel = new JLabel();
		firmwareLabel = new JLabel();
		visitorBox = new JCheckBox();
		closeButton = new JButton();
		
		// With null layouts on both the content pane and the panel, nothing is positioned unless
		// setBounds is called, so every add below is paired with explicit bounds.
		getContentPane().setLayout(null);

        panel.setLayout(null);

        usernameLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        usernameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        usernameLabel.setText("Username");
        panel.add(usernameLabel);
        usernameLabel.setBounds(0, 0, 100, 30);

        userLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        userLabel.setText("USER");
        panel.add(userLabel);
        userLabel.setBounds(10, 30, 70, 30);
        
        passwordLabel.setHorizontalAlignment(SwingConstants.CENTER);
        passwordLabel.setText("Password");
        panel.add(passwordLabel);
        passwordLabel.setBounds(90, 0, 160, 30);

        passwordField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        passwordField.setMinimumSize(new Dimension(6, 25));
        panel.add(passwordField);
        passwordField.setBounds(95, 66, 160, 25);

        userNameField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        userNameField.setMinimumSize(new Dimension(6, 23));
        // Each listener is constructed with this frame and keeps it in a private field.
        userNameField.addActionListener(new UserNameActionListener(this));
        panel.add(userNameField);
        userNameField.setBounds(95, 32, 160, 23);

        visitorLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        visitorLabel.setText("VISITOR");
        panel.add(visitorLabel);
        visitorLabel.setBounds(10, 64, 70, 30);

        enabledBox.addActionListener(new EnabledActionListener(this));
        panel.add(enabledBox);
        enabledBox.setBounds(280, 30, 21, 23);

        enabledLabel.setHorizontalAlignment(SwingConstants.CENTER);
        enabledLabel.setText("Enabled");
        panel.add(enabledLabel);
        enabledLabel.setBounds(250, 0, 90, 30);

        firmwareLabel.setHorizontalAlignment(SwingConstants.CENTER);
        firmwareLabel.setText("Only available to firmware >= r82");
        panel.add(firmwareLabel);
        firmwareLabel.setBounds(10, 100, 320, 23);

        visitorBox.addActionListener(new VisitorActionListener(this));
        panel.add(visitorBox);
        visitorBox.setBounds(280, 70, 21, 25);

        closeButton.setText("Close");
        // Close calls setVisible(false) on this frame, which skips the rescaling branch and only
        // hides it.
        closeButton.addActionListener(new CloseButtonActionListener(this));
        panel.add(closeButton);
        closeButton.setBounds(120, 130, 89, 28);
        
        getContentPane().add(panel);
        panel.setBounds(0, 0, 340, 170);
	}
	
	@Override
	public final void setVisible(boolean b) {
		// Only showing rescales; hiding leaves sizes as they were. Scale is a percentage with
		// truncating integer math: scale 125 makes the frame 340*125/100 = 425 wide plus the side
		// insets, and turns the 21-pixel check box width into 26.
		if (b) {
			// The border and title-bar insets are added on top of the scaled 340 by 200 area, and
			// the panel is offset by the left and top insets so content starts inside them.
			Insets insets = getInsets();
			setSize(340*Constants.scale/100 + insets.left + insets.right, 200*Constants.scale/100 + insets.top + insets.bottom);
			// New fonts are built on every show from Constants.fontName at 12 points scaled, for
			// example 18 at scale 150. Headings get the bold one.
			normalFont = new Font(Constants.fontName, Font.PLAIN, 12*Constants.scale/100);
			boldFont = new Font(Constants.fontName, Font.BOLD, 12*Constants.scale/100);
			setFont(normalFont);
			panel.setFont(normalFont);
			panel.setBounds(insets.left, insets.top, 330*Constants.scale/100, 170*Constants.scale/100);
			usernameLabel.setFont(boldFont);
			usernameLabel.setBounds(0, 0, 80*Constants.scale/100, 30*Constants.scale/100);
			passwordLabel.setFont(boldFont);
			passwordLabel.setBounds(90*Constants.scale/100, 0, 160*Constants.scale/100, 30*Constants.scale/100);
			userLabel.setFont(normalFont);
			userLabel.setBounds(10*Constants.scale/100, 30*Constants.scale/100, 70*Constants.scale/100, 30*Constants.scale/100);
			passwordField.setFont(normalFont);
			passwordField.setBounds(95*Constants.scale/100,  66*Constants.scale/100, 160*Constants.scale/100, 25*Constants.scale/100);
			// This field keeps Tahoma rather than Constants.fontName, at the same scaled size.
			userNameField.setFont(new Font("Tahoma", Font.PLAIN, 12*Constants.scale/100));
			userNameField.setBounds(95*Constants.scale/100, 32*Constants.scale/100, 160*Constants.scale/100, 23*Constants.scale/100);
			visitorLabel.setFont(normalFont);
			visitorLabel.setBounds(10*Constants.scale/100, 64*Constants.scale/100, 70*Constants.scale/100, 30*Constants.scale/100);
			enabledBox.setFont(normalFont);
			enabledBox.setBounds(280*Constants.scale/100, 30*Constants.scale/100, 21*Constants.scale/100, 23*Constants.scale/100);
			enabledLabel.setFont(boldFont);
			enabledLabel.setBounds(250*Constants.scale/100, 0, 90*Constants.scale/100, 30*Constants.scale/100);
			firmwareLabel.setFont(normalFont);
			firmwareLabel.setBounds(10*Constants.scale/100, 100*Constants.scale/100, 320*Constants.scale/100, 23*Constants.scale/100);
			visitorBox.setFont(normalFont);
			visitorBox.setBounds(280*Constants.scale/100, 70*Constants.scale/100, 21*Constants.scale/100, 25*Constants.scale/100);
			closeButton.setFont(normalFont);
			closeButton.setBounds(120*Constants.scale/100, 130*Constants.scale/100, 89*Constants.scale/100, 28*Constants.scale/100);
		}
		// Called after the bounds are set, so the frame first appears with the scaled geometry.
		// When b is false, this is the only step.
		super.setVisible(b);
	}
}
