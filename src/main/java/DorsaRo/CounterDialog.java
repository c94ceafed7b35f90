/*
 * AWT dialog whose CounterPanel draws either a counter summary or a yellow two-line message,
 * chosen by showsCounts. The counts constructor places one OK button or a confirm/cancel pair, and
 * the message constructor makes the dialog modal and smaller. update pushes new numbers and
 * repaints at once. DialogButtonListener maps the buttons to confirm and cancel, and
 * DialogWindowListener hides the dialog on close.
 */
package DorsaRo;

import static DorsaRo.UiSettings.scale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JFrame;

/**count value dialog box*/

public final class CounterDialog extends Dialog
{
	/**Creates a new instance of CounterDialog*/
	private CounterDialog(JFrame parent)
	{
		super(parent);
		// The parent must be a TL50, otherwise this cast throws ClassCastException.
		owner=(TL50)parent;
		// font and PANEL_WIDTH are already set here, because field initializers run right after
		// super(parent).
		setFont(font);
		setLayout(null);
		setSize(PANEL_WIDTH,250*scale/100);
		setVisible(false);
		setResizable(false);
		primaryButton.setFont(font);
		primaryButton.setText(UiSettings.counterOkText);
		// The primary button starts hidden and sized zero; the public constructors give it bounds,
		// and it appears when the panel paints or update runs on a modal dialog.
		primaryButton.setBounds(0,0,0,0);
		primaryButton.setVisible(false);
		add(primaryButton);	
		secondaryButton.setFont(font);
		secondaryButton.setBounds(0,0,0,0);
		add(secondaryButton);
		add(canvas);
		canvas.setBounds(0,0,PANEL_WIDTH,300*scale/100);
		setTitle(UiSettings.counterTitle);
		addWindowListener(new DialogWindowListener(this));
		DialogButtonListener bal=new DialogButtonListener(this);
		primaryButton.addActionListener(bal);
		secondaryButton.addActionListener(bal);
	} //end
	
	public CounterDialog(JFrame parent,int index,int firstCount,int secondCount,String label,boolean confirmation)
	{
		this(parent);
		this.index=index;
		this.firstCount=firstCount;
		this.secondCount=secondCount;
		this.label=label;		
				
		showsCounts=true;	//show counters
		// Without confirmation one button sits at x 120 and the secondary is hidden; with
		// confirmation the primary becomes the confirm choice and the secondary the cancel choice.
		if(!confirmation)	//if no confirmation required
		{
			//adjust button position
			primaryButton.setBounds(120*scale/100,220*scale/100,120*scale/100,24*scale/100);
			secondaryButton.setVisible(false);
		}
		else //if confirmation required
		{
			//adjust position of button
			primaryButton.setBounds(60*scale/100,220*scale/100,120*scale/100,24*scale/100);
			primaryButton.setText(UiSettings.counterConfirmText);
			secondaryButton.setBounds(220*scale/100,220*scale/100,80*scale/100,24*scale/100);
		}
		//reset title
		setTitle(UiSettings.counterTitle);
	}//end
	
	public CounterDialog(JFrame parent,int index,String text,String label)
	{
		this(parent);
		setModal(true);
		this.index=index;
		this.firstText=text;
		this.secondText=label;
		// false selects the message drawing path in CounterPanel.
		showsCounts=false;
		//resize
		setSize(300*scale/100,150*scale/100);
		//repaint to yellow
		canvas.setBackground(Color.yellow);
		//reset button
		primaryButton.setBounds(110*scale/100,220*scale/100,78*scale/100,24*scale/100);
		//reset title
		setTitle(UiSettings.messageTitle);
	}//end
	
	/**
	 * headingNumber becomes the number shown in the non-modal heading. The panel repaints at once, and the
	 * primary button shows only when modal.
	 */
	public final void update(int first,int headingNumber,int second,String text)
	{
		// headingNumber is stored in current; refresh paints synchronously through getGraphics
		// rather than queueing a repaint.
		firstCount=first;
		secondCount=second;
		label=text;
		current=headingNumber;
		canvas.refresh();
		//refresh button
		primaryButton.setVisible(isModal());		
	}//end
	
	@Override
	public final void addNotify()
	{
		// Same one-time inset growth as ConfirmDialog; here the buttons and canvas are the direct
		// children, and each moves right and down by the insets.
		Dimension size=getSize();
		super.addNotify();
		if(packed)
			return;
		Insets insets=getInsets();
		setSize(insets.left+insets.right+size.width,insets.top+insets.bottom+size.height);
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
		if(b&&(!packed))
		{
			Rectangle rect=getParent().getBounds();
			Rectangle comprect=getBounds();
			setLocation(rect.x+(rect.width-comprect.width)/2,rect.y+(rect.height-comprect.height)/2);			
		}
		super.setVisible(b);
	}//end
	
	
	
	final void close(){setVisible(false);}
	static void handleClosed(){}
	/**
	 * showsCounts doubles as the answer: confirm leaves it true and cancel sets it false, which
	 * also switches the panel to message drawing on its next paint.
	 */
	final void confirm(){showsCounts=true;setVisible(false);}
	final void cancel(){showsCounts=false;setVisible(false);}
	
	
	
	int index,firstCount,secondCount;
	String label,firstText,secondText;
	boolean showsCounts;
	TL50 owner;
	Font font=new Font(UiSettings.fontName,Font.PLAIN,12*scale/100);
	JButton secondaryButton=new JButton(UiSettings.counterCancelText);
	CounterPanel canvas=new CounterPanel(this);
	int current=0;
	/**dialog width*/
	final int PANEL_WIDTH=350*scale/100;
	private boolean packed=false;
	
	JButton primaryButton=new JButton();

}
