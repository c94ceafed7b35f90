/*
 * Modal two-field entry dialog built on ValueEntryDialog's panel, labels, fields and buttons. It
 * adds two check boxes grouped so at most one is selected, with the simplified one preselected.
 * Each setVisible(true) recomputes fonts, bounds and window size from the current insets and
 * UiSettings.scale, so the layout follows scale changes between shows.
 */
package DorsaRo;

import static DorsaRo.UiSettings.scale;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**main-frame language module*/

public final class LanguageDialog extends ValueEntryDialog
{
	public LanguageDialog(Frame parent)
	{
		super (parent);
		panel.add(traditionalBox);
		panel.add(simplifiedBox);
		firstLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		firstLabel.setText(UiSettings.languageFieldLabel);
		//right alignmnet
		firstLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		secondLabel.setText("TBASIC String");
		okButton.setText(UiSettings.languageOkText);
		cancelButton.setText(UiSettings.languageCancelText);
		//modal
		setModal(true);
		//set background
		panel.setBackground(background);
		//set title
		setTitle(UiSettings.languageTitle);
		//color for check boxes
		traditionalBox.setBackground(background);
		simplifiedBox.setBackground(background);
		// Because one box starts selected and a ButtonGroup ignores attempts to clear its selected
		// button, exactly one language stays chosen.
		simplifiedBox.setSelected(true);		
		//add checkbox to group
		languageGroup.add(traditionalBox);
		languageGroup.add(simplifiedBox);
	} //end
	
		
	@Override
	public final void setVisible(boolean b)
	{
		// Bounds are set before super.setVisible, with the panel offset by the insets read at this
		// moment; at scale 100 the window becomes 340 by 163 plus those insets.
		if(b)
		{
			//panel content insets
			Insets insets=getInsets();
			//main pattern
			panel.setBounds(insets.left,insets.top,340*scale/100,168*scale/100);
			//set up sub font
			labelFont=new Font(UiSettings.fontName,Font.PLAIN,12*scale/100);
			//check boxes
			traditionalBox.setBounds(5*scale/100,10*scale/100,150*scale/100,20*scale/100);
			// Both boxes share the top row, each 150 pixels wide, at x 5 and 170 before scaling.
			simplifiedBox.setBounds(170*scale/100,10*scale/100,150*scale/100,20*scale/100);
			//first label
			firstLabel.setFont(labelFont);
			firstLabel.setBounds(20*scale/100,50*scale/100,120*scale/100,20*scale/100);
			//second label
			secondLabel.setBounds(20*scale/100,86*scale/100,120*scale/100,20*scale/100);	
			secondLabel.setFont(labelFont);
			firstField.setFont(labelFont);
			firstField.setBounds(150*scale/100,50*scale/100,150*scale/100,20*scale/100);
			secondField.setBounds(150*scale/100,86*scale/100,180*scale/100,20*scale/100);
			//buttons
			okButton.setBounds(70*scale/100,120*scale/100,82*scale/100,24*scale/100);
			cancelButton.setBounds(220*scale/100,120*scale/100,82*scale/100,24*scale/100);
			okButton.setFont(labelFont);
			cancelButton.setFont(labelFont);
			traditionalBox.setFont(labelFont);
			simplifiedBox.setFont(labelFont);
			//resize panel
			setSize(insets.left+insets.right+340*scale/100,insets.top+insets.bottom+163*scale/100);		
					
		}
		//call parent's method
		super.setVisible(b);
	}
	
	/**
	 * Shared by the panel and both boxes so the boxes blend into the panel.
	 */
	private Color background=new Color(130,245,255);
	private Font labelFont;
	/**language group mandatory*/
	private ButtonGroup languageGroup= new ButtonGroup();
	JCheckBox traditionalBox=new JCheckBox("Traditional \u7e41\u9ad4");
	private JCheckBox simplifiedBox=new JCheckBox("Simplified \u7b80\u4f53");
	
}//class ends
