/*
 * Yes/no confirmation dialog laid out with absolute bounds, every size multiplied by
 * UiSettings.scale percent. ConfirmActionListener, ConfirmKeyListener and ConfirmWindowListener
 * route clicks, keys and window closing into confirm, decline or close. Each of these hides the
 * dialog and leaves the answer in the package-visible confirmed and cancelled fields. On the first
 * show setVisible centres the dialog on its parent and, when the status line is empty, moves the
 * buttons up. addNotify then grows the window by its insets once, guarded by packed.
 */
package DorsaRo;

import static DorsaRo.UiSettings.scale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**A dialog class for confirmation. User can choose "YES" or "NO"*/

public final class ConfirmDialog extends JDialog
{
	/**Creates a new instance of ConfirmDialog*/
	public ConfirmDialog(Frame parent)
	{
		super(parent);
		// Sizes are integer percentages, truncated: at scale 125 the font is 12*125/100 = 15
		// points and the dialog is 375 by 150.
		font=new Font(UiSettings.fontName,Font.PLAIN,12*scale/100);
		setFont(font);
		setBackground(Color.lightGray);
		setSize(300*scale/100,120*scale/100);
		setVisible(false);
		// With no layout manager, each child below needs explicit bounds or it stays at zero size.
		panel.setLayout(null);
		getContentPane().add(panel);
		panel.setBackground(new Color(130,245,255));
		panel.setBounds(0,0,300*scale/100,120*scale/100);
		//set button captions
		yesButton.setFont(font);
		yesButton.setText(UiSettings.yesText);
		yesButton.setBounds(50*scale/100,80*scale/100,82*scale/100,24*scale/100);		
		panel.add(yesButton);
		noButton.setFont(font);
		noButton.setText(UiSettings.noText);
		noButton.setBounds(170*scale/100,80*scale/100,82*scale/100,24*scale/100);
		panel.add(noButton);
		questionLabel.setFont(font);
		questionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		questionLabel.setBounds(12*scale/100,12*scale/100,280*scale/100,24*scale/100);
		panel.add(questionLabel);
		statusLabel.setFont(font);
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusLabel.setBounds(12*scale/100,34*scale/100,280*scale/100,24*scale/100);
		statusLabel.setText("");
		panel.add(statusLabel);
		firstOption.setFont(font);
		firstOption.setText(UiSettings.firstOptionText);
		firstOption.setOpaque(false);
		firstOption.setBounds(12*scale/100,90*scale/100,280*scale/100,24*scale/100);
		panel.add(firstOption);
		secondOption.setFont(font);
		secondOption.setOpaque(false);
		secondOption.setText(UiSettings.secondOptionText);
		secondOption.setBounds(12*scale/100,110*scale/100,280*scale/100,24*scale/100);
		panel.add(secondOption);
		// The group lets at most one option box be selected; both boxes start hidden just below.
		optionGroup.add(firstOption);
		optionGroup.add(secondOption);
		firstOption.setVisible(false);
		secondOption.setVisible(false);
		updateFont();
		setTitle(UiSettings.confirmTitle);
		addWindowListener(new ConfirmWindowListener(this));
		//button supports
		ConfirmActionListener al=new ConfirmActionListener(this);
		yesButton.addActionListener(al);
		noButton.addActionListener(al);
		//key supports
		ConfirmKeyListener kl=new ConfirmKeyListener(this);
		yesButton.addKeyListener(kl);
		noButton.addKeyListener(kl);
	}//end
	
	public ConfirmDialog(Frame parent,boolean modal)
	{
		this(parent);
		setModal(modal);
	}//end
	
	public ConfirmDialog(Frame parent,String title,boolean modal)
	{
		this(parent,modal);
		setTitle(title);
	}//end
	
	/**
	 * Resizes the dialog and panel, then places the buttons from x. For x=400 at scale 100,
	 * w=(400-124)/3=92, so Yes sits at 92 and No at 2*92+62=246, both 50 pixels above the bottom
	 * edge y.
	 */
	public final void setDialogSize(int x,int y)
	{
		final int w=(x-124)/3;
		setSize(x,y);
		panel.setSize(x,y);
		yesButton.setLocation(w,y-50*scale/100);
		noButton.setLocation((w<<1)+62*scale/100,y-50*scale/100);
		//title label always uses the same pattern of position control
		questionLabel.setBounds(10*scale/100,12*scale/100,x-20*scale/100,24*scale/100);
	}//end
	
	/**recreates the font and applies it to the components*/
	private void updateFont()
	{
		// Rebuilds the font from the current UiSettings.fontName and scale and applies it to the
		// dialog, buttons, labels and option boxes.
		font=new Font(UiSettings.fontName,Font.PLAIN,12*scale/100);
		setFont(font);
		yesButton.setFont(font);
		noButton.setFont(font);
		questionLabel.setFont(font);
		statusLabel.setFont(font);
		firstOption.setFont(font);
		firstOption.setFont(font);
		secondOption.setFont(font);
	}//end
	
	@Override
	public final void addNotify()
	{
		// The size is read before super.addNotify creates the native peer, then enlarged by the
		// insets so the content keeps it. For example, 300x120 with 8-pixel side and bottom insets
		// and a 30-pixel top becomes 316x158.
		Dimension size=getSize();
		super.addNotify();
		if(packed)
			return;
		Insets insets=getInsets();
		setSize(insets.left+insets.right+size.width,insets.top+insets.bottom+size.height);
		// Each direct child moves right and down by the left and top insets; packed stops this
		// from repeating if addNotify runs again.
		Component[] components=getComponents();
		for(int i=0;i<components.length;i++)
		{
			Point p=components[i].getLocation();
			p.translate(insets.left,insets.top);
			components[i].setLocation(p);
		}
		packed=true;
	}//end
	
	@Override
	public final void setVisible(boolean b)
	{
		// Centring only happens while packed is still false; super.setVisible(true) below triggers
		// addNotify, which sets it, so only the first show is centred.
		if(b&&(!packed))
		{
			Rectangle rect=getParent().getBounds();
			Rectangle comprect=getBounds();
			// Uses the pre-inset bounds: a 400x300 parent at (100,100) and a 300x120 dialog give
			// (150,190).
			setLocation(rect.x+(rect.width-comprect.width)/2,rect.y+(rect.height-comprect.height)/2);
			//if no status label
			if(statusLabel.getText().equals(""))
			{
				//center the buttons on the line
				yesButton.setLocation(yesButton.getLocation().x,50*scale/100);
				noButton.setLocation(noButton.getLocation().x,50*scale/100);
			}
		}
		super.setVisible(b);
	}//end
	
	final void close(){setVisible(false);}
	
	/**
	 * confirm and decline only set confirmed; after ESC or window closing, confirmed keeps
	 * whatever value it held before.
	 */
	final void confirm(){confirmed=true;setVisible(false);}
	
	final void decline(){confirmed=false;setVisible(false);}
	
	final void pressYes(){confirm();}
	
	final void pressNo(){decline();}
		
	/**
	 * cancelled is only ever set to true, by ESC or window closing; confirmed starts false.
	 */
	boolean cancelled,confirmed=false;
	
	private Font font;
	private boolean packed=false;
	
	/**
	 * Package-visible so the listeners can compare event sources against these components.
	 */
	JPanel panel=new JPanel();
	JButton yesButton=new JButton();
	JButton noButton=new JButton();
	JLabel questionLabel=new JLabel();
	JLabel statusLabel=new JLabel();
	JCheckBox checkBox=new JCheckBox();
	JCheckBox firstOption=new JCheckBox();
	JCheckBox secondOption=new JCheckBox();
	private ButtonGroup optionGroup=new ButtonGroup();
	
}//class ends
