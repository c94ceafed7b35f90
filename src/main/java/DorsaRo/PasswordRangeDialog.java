/*
 * Modal dialog that collects a password and a row range with a sub-range, checks them, and marks
 * them active for its TL50 owner, updating the owner's print menu label and repainting its editor
 * canvas. The constructor lays out scaled components by absolute position and wires the escape and
 * button listeners, and ConfirmCancelActionListener drives confirm and dismiss. saveState and
 * loadState turn the password and the four zero-based range bounds into a hex string and back by
 * XOR-ing characters with key or with the password. encodeHex and decodeBlocks form a separate
 * 8-digit-block pair.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class PasswordRangeDialog extends Dialog
{
	/**
	 * Its editorPanel row count is the upper limit for the range end, and its printItem label
	 * shows whether a password is active.
	 */
	private TL50 owner;
	/**
	 * Set after the first addNotify, so that creating the peer again neither grows the dialog nor
	 * shifts the panel a second time.
	 */
	private boolean notified=false;
	private JPanel dialogPanel=new JPanel();
	private JLabel passwordLabel=new JLabel(),confirmLabel=new JLabel();
	private TextField passwordField=new TextField(),confirmField=new TextField();
	private TextField rangeStartField=new TextField(),rangeEndField=new TextField(),
		subRangeStartField=new TextField(),subRangeEndField=new TextField();
	private JLabel rangeStartLabel=new JLabel(),rangeToLabel=new JLabel(),
		subRangeStartLabel=new JLabel(),subRangeToLabel=new JLabel(),messageLabel=new JLabel();
	/**
	 * Package-visible so that ConfirmCancelActionListener can tell which button fired by comparing
	 * event sources.
	 */
	JButton confirmButton=new JButton(),cancelButton=new JButton();
	private JLabel errorLabel=new JLabel();
	/**
	 * Becomes true after a successful confirm or setActive(true); isPasswordActive reports it.
	 */
	private boolean active=false;
	String password="";
	/**
	 * XOR key for the length and password parts of saveState, and the value that loadState must
	 * recover to accept a string.
	 */
	String key="KEY_PLACEHOLDER";
	/**
	 * All four bounds are zero-based; confirm always sets rangeStart to 0, and setActive(false)
	 * sets all four to -1.
	 */
	private int rangeStart=0;
	int rangeEnd=0,subRangeStart=0,subRangeEnd=0;
	
	public PasswordRangeDialog(TL50 o,String title)
	{
		// PasswordRangeDialog constructor
		
		super(o,title,true);
		// The font size and every bound scale by UiConfig.scale as a percentage with integer
		// arithmetic, so a scale of 150 turns 12 into 18 and a width of 350 into 525.
		Font fontNow=new Font(UiConfig.fontName,Font.PLAIN,12*UiConfig.scale/100);
		setFont(fontNow);
		owner=o;
		// With a null layout nothing is positioned automatically, so each component below needs
		// explicit bounds.
		setLayout(null);
		setResizable(false);
		setBackground(new Color(245,245,245));
		setSize(350*UiConfig.scale/100,241*UiConfig.scale/100);
		setVisible(false);
		dialogPanel.setLayout(null);
		add(dialogPanel);
		dialogPanel.setBackground(Color.yellow);
		dialogPanel.setForeground(Color.black);
		dialogPanel.setBounds(0,0,350*UiConfig.scale/100,245*UiConfig.scale/100);
		passwordLabel.setFont(fontNow);
		passwordLabel.setText(UiConfig.passwordText+UiConfig.passwordSuffixText);
		passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		passwordLabel.setBounds(40*UiConfig.scale/100,17*UiConfig.scale/100,150*UiConfig.scale/100,20*UiConfig.scale/100);
		dialogPanel.add(passwordLabel);
		confirmLabel.setFont(fontNow);
		confirmLabel.setText(UiConfig.confirmPasswordText);
		confirmLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		confirmLabel.setBounds(40*UiConfig.scale/100,48*UiConfig.scale/100,150*UiConfig.scale/100,20*UiConfig.scale/100);
		dialogPanel.add(confirmLabel);
		passwordField.setEchoChar('*');
		dialogPanel.add(passwordField);
		passwordField.setBackground(Color.white);
		passwordField.setBounds(200*UiConfig.scale/100,15*UiConfig.scale/100,135*UiConfig.scale/100,25*UiConfig.scale/100);
		confirmField.setEchoChar('*');
		dialogPanel.add(confirmField);
		confirmField.setBackground(Color.white);
		confirmField.setBounds(200*UiConfig.scale/100,45*UiConfig.scale/100,135*UiConfig.scale/100,25*UiConfig.scale/100);
		// The range start is shown as a fixed, read-only 1, which matches confirm storing
		// rangeStart as 0.
		rangeStartField.setEditable(false);
		rangeStartField.setText("1");
		dialogPanel.add(rangeStartField);
		rangeStartField.setBackground(Color.lightGray);
		rangeStartField.setBounds(180*UiConfig.scale/100,125*UiConfig.scale/100,46*UiConfig.scale/100,25*UiConfig.scale/100);
		dialogPanel.add(rangeEndField);
		rangeEndField.setBackground(Color.white);
		rangeEndField.setBounds(265*UiConfig.scale/100,125*UiConfig.scale/100,46*UiConfig.scale/100,25*UiConfig.scale/100);
		dialogPanel.add(subRangeStartField);
		subRangeStartField.setBackground(Color.white);
		subRangeStartField.setBounds(180*UiConfig.scale/100,150*UiConfig.scale/100,46*UiConfig.scale/100,25*UiConfig.scale/100);
		dialogPanel.add(subRangeEndField);
		subRangeEndField.setBackground(Color.white);
		subRangeEndField.setBounds(265*UiConfig.scale/100,150*UiConfig.scale/100,46*UiConfig.scale/100,25*UiConfig.scale/100);
		rangeStartLabel.setFont(fontNow);
		rangeStartLabel.setText(UiConfig.rangeText);
		rangeStartLabel.setBounds(20*UiConfig.scale/100,130*UiConfig.scale/100,150*UiConfig.scale/100,20*UiConfig.scale/100);
		rangeStartLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dialogPanel.add(rangeStartLabel);
		rangeToLabel.setFont(fontNow);
		rangeToLabel.setText("to");
		rangeToLabel.setHorizontalAlignment(SwingConstants.CENTER);
		rangeToLabel.setBounds(230*UiConfig.scale/100,130*UiConfig.scale/100,30*UiConfig.scale/100,13*UiConfig.scale/100);
		dialogPanel.add(rangeToLabel);
		subRangeStartLabel.setFont(fontNow);
		subRangeStartLabel.setText(UiConfig.subRangeText);
		subRangeStartLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		subRangeStartLabel.setBounds(20*UiConfig.scale/100,155*UiConfig.scale/100,150*UiConfig.scale/100,20*UiConfig.scale/100);
		dialogPanel.add(subRangeStartLabel);
		subRangeToLabel.setFont(fontNow);
		subRangeToLabel.setText("to");
		subRangeToLabel.setHorizontalAlignment(SwingConstants.CENTER);
		subRangeToLabel.setBounds(230*UiConfig.scale/100,155*UiConfig.scale/100,30*UiConfig.scale/100,13*UiConfig.scale/100);
		dialogPanel.add(subRangeToLabel);
		messageLabel.setFont(fontNow);
		messageLabel.setText(UiConfig.rangeHintText);
		messageLabel.setForeground(Color.blue);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setBounds(5*UiConfig.scale/100,95*UiConfig.scale/100,340*UiConfig.scale/100,25*UiConfig.scale/100);
		dialogPanel.add(messageLabel);
		confirmButton.setFont(fontNow);
		confirmButton.setText(UiConfig.passwordText);
		confirmButton.setBounds(30*UiConfig.scale/100,185*UiConfig.scale/100,120*UiConfig.scale/100,25*UiConfig.scale/100);
		dialogPanel.add(confirmButton);
		cancelButton.setFont(fontNow);
		cancelButton.setText(UiConfig.cancelText);
		cancelButton.setBounds(200*UiConfig.scale/100,185*UiConfig.scale/100,85*UiConfig.scale/100,25*UiConfig.scale/100);
		dialogPanel.add(cancelButton);
		errorLabel.setFont(fontNow);
		errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		errorLabel.setForeground(Color.red);
		errorLabel.setBounds(20*UiConfig.scale/100,220*UiConfig.scale/100,300*UiConfig.scale/100,16*UiConfig.scale/100);
		// Stays hidden until confirm or showError puts a message in it.
		errorLabel.setVisible(false);
		dialogPanel.add(errorLabel);
		addWindowListener(new PasswordDialogCloseListener(this));

		// Escape only hides the dialog while one of the two buttons or the two password fields has
		// focus; the range fields don't get this listener.
		EscapeKeyListener escapeListener=new EscapeKeyListener(this);
		confirmButton.addKeyListener(escapeListener);
		cancelButton.addKeyListener(escapeListener);
		passwordField.addKeyListener(escapeListener);
		confirmField.addKeyListener(escapeListener);
		ConfirmCancelActionListener buttonListener=new ConfirmCancelActionListener(this);
		confirmButton.addActionListener(buttonListener);
		cancelButton.addActionListener(buttonListener);
	}

	public final void addNotify()
	{
		// grows the dialog by its insets and shifts the components once

		Dimension dimension=getSize();
		// The size is read before super.addNotify because insets are known only once the peer
		// exists; the dialog then grows by them so the inner area keeps its designed size.
		super.addNotify();
		if(notified) return;
		Insets insets=getInsets();
		setSize(insets.left+insets.right + dimension.width,insets.top+insets.bottom + dimension.height);
		Component[] components=this.getComponents();
		// Moves each direct child, here the panel, right and down by the left and top insets so it
		// isn't covered by the frame border and title bar.
		for(int i=0;i<components.length;i++)
		{
			Point p;
			p=components[i].getLocation();
			p.translate(insets.left,insets.top);
			components[i].setLocation(p);
		}
		notified=true;
	}
	
	/**
	 * The checks run in a fixed order: a password of at least 4 characters, matching confirmation,
	 * a valid range end, then a valid sub-range. The first failure shows its message, beeps and
	 * leaves the stored state untouched.
	 */
	final void confirm()
	{
		// called by action listener when confirm button is pushed
		
		if(passwordField.getText().length()<4)
		{
			errorLabel.setText(UiConfig.passwordTooShortText);
			errorLabel.setVisible(true);
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		else if(!passwordField.getText().equals(confirmField.getText()))
		{
			errorLabel.setText(UiConfig.passwordMismatchText);
			errorLabel.setVisible(true);
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// Empty or non-numeric range text makes parseInt throw, and the catch below reports it as
		// an invalid range.
		try
		{
			int s=Integer.parseInt(rangeEndField.getText());
			// The range end must lie between 1 and the editor's row count.
			if((s<=0)||(s>owner.editorPanel.rowCount)) showError();
			else
			{
				int ss=Integer.parseInt(subRangeStartField.getText());
				int se=Integer.parseInt(subRangeEndField.getText());
				// The sub-range must satisfy 1 <= start <= end <= 256.
				if((ss<=0)||(ss>256)) showError();
				else if((se<ss)||(se>256)) showError();
				else
				{
					// The stored bounds are one less than the entered values; for example,
					// entering end 10 and sub-range 3 to 5 stores rangeEnd 9, subRangeStart 2 and
					// subRangeEnd 4.
					rangeStart=0;
					rangeEnd=s-1;
					subRangeStart=ss-1;
					subRangeEnd=se-1;
					active=true;
					password=passwordField.getText();
					errorLabel.setVisible(false);
					// The print item label switches to the active text, and the canvas is
					// repainted so it can draw with the new ranges.
					owner.printItem.setLabel(UiConfig.passwordActiveText);
					setVisible(false);
					owner.editorPanel.canvas.repaint();
				}
			}
		}
		catch(Exception e){showError();}
	}

	private void showError()
	{
		// displays the invalid range message

		errorLabel.setText(UiConfig.invalidRangeText);
		errorLabel.setVisible(true);
		Toolkit.getDefaultToolkit().beep();
	}

	final void dismiss()
	{
		// cancels operation and closes dialog

		setVisible(false);
	}

	/**
	 * Passing true changes only the flag and the label; passing false also clears both password
	 * fields and sets every bound to -1.
	 */
	public final void setActive(boolean state)
	{
		// sets whether the password is active; clearing it also resets the ranges

		active=state;
		if(state) owner.printItem.setLabel(UiConfig.passwordActiveText);
		else
		{
			passwordField.setText("");
			confirmField.setText("");
			owner.printItem.setLabel(UiConfig.passwordText);
			rangeEnd=-1;
			rangeStart=-1;
			subRangeEnd=-1;
			subRangeStart=-1;
		}
	}
	
	public final boolean isPasswordActive()
	{
		// returns whether the password is active or not
		
		return active;
	}

	// ===============================================================================================
	//                               encryption methods
	// ===============================================================================================

	final String encodeHex(String key,String x)
	{
		// encrypt a String using hexadecimal representation
		
		char[] chars=new char[x.length()<<3];
		// Each input character becomes exactly 8 hex digits, so the output is eight times as long
		// as x.
		for(int n=0;n<x.length();n++)
		{
			int c=x.charAt(n) ^ key.charAt(n%key.length());
			// The XOR result is inverted and masked to 16 bits, then padded to 8 digits; for
			// example, an XOR result of 0x0041 becomes 0xFFBE and is written "0000FFBE".
			c= ~c & 0xffff;
			String a=Integer.toHexString(c).toUpperCase();
			while(a.length()<8) a="0"+a;
			char b[]=a.toCharArray();
			for(int q=0;q<8;q++) chars[(n<<3)+q]=b[q];
		}
		return String.valueOf(chars);
	}
	
	final String decodeBlocks(String key,String x)
	{
		// decrypt a String using hexadecimal representation
		
		StringBuffer buf=new StringBuffer();
		int l=x.length();
		// Reads 8-digit blocks and uses block index n/8 to pick the key character, as encodeHex
		// does. A trailing block shorter than 8 digits throws in substring and is skipped.
		for(int n=0;n<l;n+=8)
		{
			try
			{
				String p=x.substring(n,n+8);
				char c=(char)(~AppSettings.hex8ToInt(p) ^ key.charAt((n/8)%key.length()));
				buf.append(c);
			}
			catch(Exception e){} // blocks that cannot be decoded are skipped
		}
		return buf.toString();
	}
	
	final String encodeWithKey(String key,String x)
	{
		// encrypt a String using hexadecimal representation
		
		String y="";
		for(int n=0;n<x.length();n++)
		{
			// Only the low 8 bits of each XOR result survive toHex2; for example, 'a' (0x61) XOR
			// 'b' (0x62) gives 0x03, which is written "03".
			char c=(char)(x.charAt(n) ^ key.charAt(n%key.length()));
			y+=toHex2(c);
		}
		return y;
	}

	final String decodeHexPairs(String key,String x)
	{
		// decrypt a String using hexadecimal representation
		
		StringBuffer buf=new StringBuffer();
		int l=x.length();
		// Decodes 2-digit pairs with pair index n/2 as the key position. An odd trailing digit is
		// skipped, and a pair that is not valid hex reads as 0 through parseHex2 before the XOR.
		for(int n=0;n<l;n+=2)
		{
			try
			{
				String p=x.substring(n,n+2);
				char c=(char)(parseHex2(p) ^ key.charAt((n/2)%key.length()));
				buf.append(c);
			}
			catch(Exception e){} // pairs that cannot be decoded are skipped
		}
		return buf.toString();
	}
	
	public final boolean loadState(String x)
	{
		// restores password and ranges from an encoded String

		try
		{
			int cl=key.length();
			int k=8;
			// The first 8 digits decode to 4 characters that hold the password length in hex; for
			// example, "0005" gives k = 8 + 10 = 18, the end of the password digits.
			k+=parseHex4(decodeHexPairs(key,x.substring(0,8)))<<1;
			password=decodeHexPairs(key,x.substring(8,k));
			// The next 2 digits per key character must decode with the password back to key,
			// otherwise the string is rejected. By this point password has already been replaced,
			// so a false return leaves it changed.
			String y=decodeHexPairs(password,x.substring(k,k+(cl<<1)));
			if(!y.equals(key)) return false;
			k+=cl<<1;
			// The rest decodes to 16 characters, read as four 4-digit hex bounds in the order
			// start, end, sub-start, sub-end.
			y=decodeHexPairs(password,x.substring(k));
			rangeStart=parseHex4(y.substring(0,4));
			rangeEnd=parseHex4(y.substring(4,8));
			subRangeStart=parseHex4(y.substring(8,12));
			subRangeEnd=parseHex4(y.substring(12,16));
		}
		catch(Exception e){return false;}
		// The fields show the bounds one-based. The active flag is not set here.
		rangeStartField.setText(String.valueOf(rangeStart+1));
		rangeEndField.setText(String.valueOf(rangeEnd+1));
		subRangeStartField.setText(String.valueOf(subRangeStart+1));
		subRangeEndField.setText(String.valueOf(subRangeEnd+1));
		return true;
	}

	/**
	 * Builds the string that loadState expects: 8 digits for the password length, then 2 digits
	 * per password character keyed by key, 2 per key character keyed by the password, and 32
	 * digits for the bounds. For example, the password "abcd" gives 8 + 8 + 2·key length + 32
	 * digits.
	 */
	public final String saveState()
	{
		// encodes password and ranges into a String
		
		String y=encodeWithKey(key,toHex4(password.length()));
		y+=encodeWithKey(key,password);
		y+=encodeWithKey(password,key);
		// Each bound becomes 4 hex digits after the 16-bit mask in toHex4, so -1 is written as
		// "FFFF".
		String s=toHex4(rangeStart)+toHex4(rangeEnd)+toHex4(subRangeStart)+toHex4(subRangeEnd);
		y+=encodeWithKey(password,s);
		return y;
	}

	/**
	 * Keeps only the low 8 bits and left-pads to two uppercase digits, so 0x1A5 becomes "A5".
	 */
	private static String toHex2(int c)
	{
		// creates a two-digit hex number as a String
		
		c=c & 0xff;
		String a=Integer.toHexString(c).toUpperCase();
		while(a.length()<2) a="0"+a;
		return a;
	}

	private static String toHex4(int c)
	{
		// creates a four-digit hex number as a String
		
		c=c & 0xffff;
		String a=Integer.toHexString(c).toUpperCase();
		while(a.length()<4) a="0"+a;
		return a;
	}

	/**
	 * Returns 0 when the length is not 2 or the text is not hex, in which case it also prints the
	 * exception.
	 */
	private static int parseHex2(String s)
	{
		// returns an int from a two-digit hex number
		
		if(s.length()!=2) return 0;
		int a=0;
		try{a=Integer.parseInt(s,16);}
		catch(Exception e){System.out.println("Exception in atoh2"+e);}
		return a;
	}

	/**
	 * Returns 0 when the length is not 4 or the text is not hex, in which case it also prints the
	 * exception.
	 */
	private static int parseHex4(String s)
	{
		// returns an int from a four-digit hex number
		
		if(s.length()!=4) return 0;
		int a=0;
		try{a=Integer.parseInt(s,16);}
		catch(Exception e){System.out.println("Exception in atoh4"+e);}
		return a;
	}
}
