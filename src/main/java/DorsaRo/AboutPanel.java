package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.jdesktop.layout.GroupLayout;

/**i-DorsaRo [about] panel*/

public final class AboutPanel extends JPanel
{
	public AboutPanel(){initComponents();}
	public AboutPanel(JDialog owner)
	{
		this.owner=owner;
		initComponents();
	}//end
	private void initComponents()
	{		
		titleLabel=new JLabel();
		versionLabel=new JLabel();
		copyrightLabel=new JLabel();
		imageLabel=new JLabel();
		taglineLabel=new JLabel();
		websiteButton=new JButton();
		setBackground(new Color(235,255,221));
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		// Font styles follow java.awt.Font, where 1 is BOLD and 0 is PLAIN; unlike the other
		// dialogs these point sizes are not multiplied by the UI scale.
		titleLabel.setFont(new Font("Arial",1,30));
		titleLabel.setForeground(new Color(77,77,77));
		titleLabel.setText("i-DorsaRo");
		versionLabel.setFont(new Font("MS Sans Serif",0,16));
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setText("Version 6.50 build 01");
		copyrightLabel.setFont(new Font("Trebuchet MS",0,14));
		copyrightLabel.setForeground(new Color(102,102,102));
		copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		copyrightLabel.setText("Copyright 2001-2015");
		// getResource searches the classpath; if the image is absent it returns null, and the
		// ImageIcon URL constructor then throws NullPointerException.
		imageLabel.setIcon(new ImageIcon(getClass().getResource("/DorsaRo/resources/copyrightImage.jpg")));
		taglineLabel.setFont(new Font("Arial",1,13));
		taglineLabel.setForeground(new Color(102,102,102));
		taglineLabel.setHorizontalAlignment(SwingConstants.CENTER);
		taglineLabel.setText("The Embedded PLC Specialist (Since 1993)");
		websiteButton.setBackground(new Color(255,255,51));
		websiteButton.setFont(new Font("Trebuchet MS",1,14));
		websiteButton.setText("www.plc-vendor.example");
		websiteButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		// Both listeners hold this panel, so they read redirectPage and owner when the event
		// fires, not now.
		websiteButton.addActionListener(new WebsiteActionListener(this));
		websiteButton.addKeyListener(new WebsiteKeyListener(this));
		GroupLayout layout=new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).
			add(layout.createSequentialGroup().add(18,18,18).add(taglineLabel,GroupLayout.PREFERRED_SIZE,308,GroupLayout.PREFERRED_SIZE).
			add(0,18,32767)).add(GroupLayout.TRAILING,layout.createSequentialGroup().addContainerGap(-1,32767).
			add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(10,10,10).
			add(imageLabel,GroupLayout.PREFERRED_SIZE,225,GroupLayout.PREFERRED_SIZE)).add(layout.createParallelGroup(GroupLayout.LEADING).
			add(GroupLayout.TRAILING,layout.createSequentialGroup().add(websiteButton,GroupLayout.PREFERRED_SIZE,166,GroupLayout.PREFERRED_SIZE).add(84,84,84)).
			add(GroupLayout.TRAILING,layout.createSequentialGroup().add(titleLabel).add(99,99,99)).add(GroupLayout.TRAILING,layout.createSequentialGroup().
			add(layout.createParallelGroup(GroupLayout.TRAILING).add(copyrightLabel,GroupLayout.PREFERRED_SIZE,252,GroupLayout.PREFERRED_SIZE).
			add(versionLabel,GroupLayout.PREFERRED_SIZE,252,GroupLayout.PREFERRED_SIZE)).add(42,42,42))))));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).
			add(GroupLayout.TRAILING,layout.createSequentialGroup().addContainerGap().add(titleLabel).add(3,3,3).add(versionLabel).add(25,25,25).
			add(copyrightLabel,GroupLayout.PREFERRED_SIZE,19,GroupLayout.PREFERRED_SIZE).addPreferredGap(0).
			add(imageLabel,GroupLayout.PREFERRED_SIZE,82,GroupLayout.PREFERRED_SIZE).add(18,18,18).
			add(websiteButton,GroupLayout.PREFERRED_SIZE,33,GroupLayout.PREFERRED_SIZE).add(18,18,18).
			add(taglineLabel).addContainerGap(30,32767)));
	}//end

	/**
	 * Replaces the text set in initComponents; the label keeps its fixed 252-pixel width, so
	 * longer text may be cut off.
	 */
	public final void setVersion(final String s){versionLabel.setText(s);}
	
	/**hides the parent window when ESC is pressed on the website button*/
	final void websiteKeyPressed(KeyEvent e)
	{
		// The dialog is only hidden, not disposed.
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE&&owner!=null)
			owner.setVisible(false);
	}//end
	
	/**reference to parent window*/
	JDialog owner;
	/**
	 * Appended to the site address on every click, so assigning a new value changes the next page
	 * opened.
	 */
	public String redirectPage="tl6redirect1.htm";
	/**website button pointing to the product website*/
	private JButton websiteButton;
	/**version title label*/
	private JLabel versionLabel;
	/**title label*/
	private JLabel titleLabel;
	/**logo and image label*/
	private JLabel imageLabel;
	/**copyright label*/
	private JLabel copyrightLabel;
	/**tagline label*/
	private JLabel taglineLabel;
}//class ends
