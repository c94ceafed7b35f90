package DorsaRo;

import static DorsaRo.UiSettings.scale;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Paints either the counter table or the yellow message view, chosen by the dialog's showsCounts
 * flag. All values are read from the dialog at paint time.
 */
final class CounterPanel extends JPanel
{
	CounterPanel(CounterDialog dialog){this.dialog=dialog;}
	
	/**refresh items when necessary*/
	@Override
	public final void paintComponent(Graphics g)
	{
		if(dialog.showsCounts)
		{
			//set font
			g.setFont(dialog.font);
			//fill background
			g.setColor(UiColors.counterBackground);
			// paintComponent does not call super, so the background must be filled here.
			g.fillRect(0, 0, getSize().width, getSize().height);
			//set color to black for text
			g.setColor(Color.black);
			//dialog title	
			String s=(dialog.isModal())?
				UiSettings.counterModalHeading:UiSettings.counterHeadingPrefix+String.valueOf(dialog.current);
						
			//modal dialog
			if(dialog.isModal())
			{
				//make OK button visible
				dialog.primaryButton.setVisible(true);
				//move focus to OK button
				dialog.primaryButton.requestFocus();	
			}
			//determine width for position control
			int width=g.getFontMetrics().stringWidth(s);
			//x position of count numbers
			int offset=270*scale/100;
			//counter title background
			g.setColor(Color.white);
			// The box is 100 scaled pixels wider than the heading and centered. At scale 100 with
			// an 80-pixel heading it spans x 85 to 265.
			g.fillRect((dialog.PANEL_WIDTH-width-100*scale/100)/2,10*scale/100,width+100*scale/100,18*scale/100);	
			//white background of dialog
			g.fillRect(20*scale/100,35*scale/100,310*scale/100,130*scale/100);
			//display highlighted title
			g.setColor(Color.red);
			g.drawString(s,(dialog.PANEL_WIDTH-width)/2,23*scale/100);
			//counter value frame
			g.setColor(UiColors.counterForeground);
			g.drawRect(20*scale/100,35*scale/100,310*scale/100,130*scale/100);
			//display initial value
			g.drawString(UiSettings.initialValueLabel,30*scale/100,55*scale/100);
			//draw line between current and initial
			g.drawLine(20*scale/100,67*scale/100,330*scale/100,67*scale/100);
			//display initial value
			g.drawString(String.valueOf(dialog.index),offset,55*scale/100);
			//display accumulated value
			g.drawString(UiSettings.accumulatedValueLabel,30*scale/100,87*scale/100);
			//divide count value according to the owner's mode
			if(dialog.owner.fontSizeIndex==2)
				g.drawString(String.valueOf((dialog.firstCount+1)/2),offset,87*scale/100);
			else if(dialog.owner.fontSizeIndex==1)
				g.drawString(String.valueOf(dialog.firstCount/2),offset,87*scale/100);
			else //not divided
				g.drawString(String.valueOf(dialog.firstCount),offset,87*scale/100);
			//display interval value
			if(dialog.owner.fontSizeIndex==2)
			{
				// The interval row appears only when fontSizeIndex is 2. That mode halves counts
				// rounding up; mode 1 halves rounding down, so 7 gives 3; other modes show counts
				// as they are.
				g.drawString(UiSettings.intervalValueLabel,30*scale/100,112*scale/100);
				// Rounds up: 5 gives 3.
				g.drawString(String.valueOf((dialog.secondCount+1)/2),offset,112*scale/100);
			}
			//draw line between bottom value and current value
			g.drawLine(20*scale/100,125*scale/100,330*scale/100,125*scale/100);
			//draw line dividing name and value
			g.drawLine(250*scale/100,35*scale/100,250*scale/100,165*scale/100);	
			//display new value below line
			g.drawString(UiSettings.newValueLabel,30*scale/100,150*scale/100);
			//calculate new count value
			if(dialog.owner.fontSizeIndex==2)
			{
				//round it upwards if delivered alternatively
				int m=(dialog.firstCount+dialog.secondCount+1)/2;
				// Rounds the sum up, not each row. With first 7 and second 5, the rows show 4 and
				// 3 but the new value is 6.
				g.drawString(String.valueOf(m),offset,150*scale/100);
				//display function label
				if(dialog.isModal())
					g.drawString(UiSettings.functionLabelPrefix+dialog.label,120*scale/100,190*scale/100);
				//display one-shot contact count
				g.drawString("DIFU+DIFD+ One-shot contact = "+dialog.owner.compiler.oneShotCount+" (max=256)",50*scale/100,210*scale/100);
			}
			else
			{
				//display shared value
				if(dialog.owner.fontSizeIndex==1)
				{
					//round it downwards if delivered alternatively
					g.drawString(String.valueOf(dialog.firstCount/2),offset,150*scale/100);
					//display function label
					if(dialog.isModal())
						g.drawString(UiSettings.functionLabelPrefix+dialog.label,120*scale/100,190*scale/100);
				}
				else
					g.drawString(String.valueOf(dialog.firstCount),offset,150*scale/100);
			}
		}
		else //no count values displayed
		{
			//clear panel
			g.setColor(Color.yellow);
			// As in the counter view, nothing else clears the panel.
			g.fillRect(0,0,getSize().width,getSize().height);
			//set color to black
			g.setColor(Color.black);
			//refresh ok button if modal
			if(dialog.isModal())
			{
				//reset bounds
				dialog.primaryButton.setBounds(110*scale/100,130*scale/100,78*scale/100,24*scale/100);
				//make OK button visible
				dialog.primaryButton.setVisible(true);
				//move focus to OK button
				dialog.primaryButton.requestFocus();
			}	
			//avoid run-time error
			if(dialog.firstText==null||dialog.secondText==null)
				return;
						
			//text for label
			String t=UiSettings.itemNumberPrefix+(dialog.index+1);	
			//determine width for centering
			int width=g.getFontMetrics().stringWidth(t);
			//display label
			g.drawString(t,150*scale/100-width/2,21*scale/100);
			//get string length
			int xw=g.getFontMetrics().stringWidth(dialog.firstText);
			int xw2=g.getFontMetrics().stringWidth(dialog.secondText);
			// Both lines start at the same x, centered on the wider one. At scale 100, widths 120
			// and 80 both start at x 90.
			xw=(xw>xw2)?xw:xw2;
			//draw text
			g.drawString(dialog.firstText,150*scale/100-xw/2,60*scale/100);
			g.drawString(dialog.secondText,150*scale/100-xw/2,80*scale/100);
		}			
	}//end
	
	public final void refresh()
	{
		// Paints synchronously through getGraphics rather than queuing a repaint.
		Graphics g=getGraphics();
		this.paint(g);
		g.dispose();
	}//end
	
	private CounterDialog dialog;
}
