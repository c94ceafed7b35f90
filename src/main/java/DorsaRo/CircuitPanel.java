/*
 * Paints a scaled AWT toolbar strip: a circuit-number box, then either five numbered buttons with
 * set/Last buttons and icons (mode 0) or a drawn keypad (any other mode), followed by a status or
 * error message or two key-mode buttons. Callers change state through setCircuitNumber, setMode,
 * highlight, showStatus and showError, and paint redraws from the fields `mode`, `statusText`,
 * `errorText`, `selectedKey` and `shifted`. Apart from the first box, drawing goes through fresh
 * getGraphics contexts, each disposed by the method that took it. Every size is derived from
 * Messages.scale as a percentage, so updateLayout must run after that scale changes and before the
 * next paint.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

final class CircuitPanel extends Panel
{
	TL50 mainWindow;
	/**
	 * Taken from TL50.editorPanel when the panel is built; the focus listener reads its
	 * pendingFocus flag and frame through this field.
	 */
	CircuitEditor circuitState;
	/**
	 * In mode 0 a non-empty value is redrawn on every paint, and while it is non-empty the
	 * key-mode buttons are not drawn.
	 */
	String statusText;
	/**
	 * A non-empty value makes paint stop after the red box in mode 0, so the number buttons, icons
	 * and key-mode buttons are not drawn until showError("") clears it.
	 */
	private String errorText="";
	/**
	 * Index of the keypad key to shade yellow; -1 means none, and only 0 to 7 are shaded.
	 */
	private int selectedKey=-1;
	/**
	 * When set, the first three keypad keys show 2, 4, 6 instead of 1, 3, 5, and the
	 * strike-through lines can appear.
	 */
	boolean shifted=false;
	
	private PanelFocusListener focusListener = new PanelFocusListener(this);

	private Font smallFont,mediumFont,titleFont,boldFont;
	private ToolbarMouseListener mouseListener = new ToolbarMouseListener(this);
	/**
	 * Mode 1 also moves the bar on keypad key 2 to its left side; every other non-zero mode puts
	 * it on the right.
	 */
	int mode=0; // 0 = number buttons, otherwise keypad
	/**
	 * Zero-based; the label shows it plus one.
	 */
	private int circuitNumber=0;
	
	//these depend on the screen scale
	int keypadX;
	/**
	 * The keypad's left edge `keypadX`, as well as these sizes, are recomputed only in
	 * updateLayout.
	 */
	int keyWidth;
	private int keyHeight;
	int buttonSize;
	//icon positions, scaled when drawn
	int[] buttonX = {390,420,450,485,565,645,805,845};
	private BufferedImage diskIcon;
	private BufferedImage findIcon;
	private BufferedImage monitorIcon;
	private BufferedImage uploadIcon;
	private BufferedImage decFontIcon;
	private BufferedImage incFontIcon;
	/**
	 * Stay null until drawKeyModeButton first runs, which happens only in a paint with an empty
	 * status.
	 */
	Point leftButtonPos, rightButtonPos;
	
	
	
	/**
	 * TL50.editorPanel must already be set, because it is copied here once and not re-read.
	 */
	public CircuitPanel()
	{
		circuitState = TL50.editorPanel;
		this.addMouseListener(mouseListener);
		this.setBackground(Color.lightGray);
		//set attributes that depend on screen scale
		updateLayout();
		statusText=Messages.defaultStatus;
		addFocusListener(focusListener);
	}

	public final void updateLayout()
	{
		// Integer percentage scaling truncates, e.g. at scale 125 keyWidth is 45*125/100 = 56,
		// keyHeight 25 and buttonSize 21.
		keypadX=110*Messages.scale/100;
		keyWidth= 45*Messages.scale/100;
		keyHeight=20*Messages.scale/100;
		buttonSize=17*Messages.scale/100;
		
		smallFont = new Font(Messages.fontName, Font.PLAIN, 9*Messages.scale/100);
		mediumFont = new Font(Messages.fontName, Font.PLAIN, 10*Messages.scale/100);
		titleFont = new Font(Messages.titleFontName, Font.PLAIN, 12*Messages.scale/100);
		boldFont = new Font(Messages.fontName, Font.BOLD, 11*Messages.scale/100);
	}
		
	

	
	/**
	 * Only the circuit-number box uses the supplied Graphics; each helper opens and disposes its
	 * own context.
	 */
	@Override
	public final void paint(Graphics g)
	{
		

		g.setColor(Color.lightGray);
		g.fill3DRect(5, 3, 80*Messages.scale/100, buttonSize, true);
		g.setColor(Color.black);
		// The label moves left as the number grows: a shown number below 10 starts at 20, 10 to 99
		// at 15, and 100 or more at 10.
		int xPlacement = 20;
		if (this.circuitNumber + 1 < 10)
			xPlacement = 20;
		else if (this.circuitNumber + 1 < 100)
			xPlacement = 15;
		else
			xPlacement = 10;
		g.setFont(titleFont);
		g.drawString("Circuit # " + (this.circuitNumber + 1), xPlacement, 15*Messages.scale/100);
		// In keypad modes neither the status text nor the error box is redrawn here.
		if (mode!=0)
			drawKeypad();//using mode to determine view
		else
		{
			
			if (!statusText.equals(""))
			{
				showStatus(statusText);
			}
			if (!errorText.equals(""))
			{
				showError(errorText);
				// Skipping the rest also skips the key-mode buttons below, so the error box stays
				// alone to the right of the circuit box.
				return;
			}
			
			drawNumberButtons();
			// The icons are drawn after the number buttons on every mode-0 paint.
			this.load();
		}
		// The status text and the key-mode buttons share the same area, because showStatus clears
		// from leftButtonPos to the right edge, so only one of them is drawn.
		if (statusText.equals(""))
		{
			Graphics g2 = this.getGraphics();
			drawKeyModeButton(g2);
			g2.dispose();
		}
	}
	
	
	public final void setCircuitNumber(int circuitNumber)
	{
			Graphics g = getGraphics();
			if (g != null)
				g.dispose();
			// The new number appears only once the queued repaint runs.
			this.circuitNumber = circuitNumber;
			this.repaint();
	}

	public final void showStatus(String message)
	{
		// Stored before the null check, so a message given before the first layout is still shown
		// by a later paint.
		this.statusText = message;
		// Until the key buttons have been placed once there is no position to write at.
		if (this.leftButtonPos == null)
			return;
		Graphics g;
		Color c;
		g = getGraphics();
		c = g.getColor();
		g.setFont(titleFont);
		//clear from left key to the right
		int x = this.leftButtonPos.x;
		// Clears from the left key-mode button to the right edge, removing both key-mode buttons.
		// At scale 100 that starts at 110 + 45*10 + 5 = 565.
		g.clearRect(x, 0, getSize().width-x, getSize().height);
		g.setColor(Color.blue);
		// Measured in titleFont, which is set above, with 20 scaled pixels of padding.
		int width = g.getFontMetrics().stringWidth(message) + 20*Messages.scale/100;
		//clear area for writing
		g.setColor(Color.white);
		// The white box never starts left of 500 scaled pixels, so it cannot cover the icons drawn
		// at the smaller buttonX offsets.
		if (x<500*Messages.scale/100)
			x=500*Messages.scale/100;
		// The box is 15 scaled pixels wider than the padded text width, and the text sits 10
		// scaled pixels inside it.
		g.fillRect(x,2*Messages.scale/100, width+15*Messages.scale/100,18*Messages.scale/100);
		g.setColor(Color.blue);
		g.drawString(message,x + 10*Messages.scale/100,15*Messages.scale/100);
		g.setColor(c);
		g.dispose();
	}

	public final void showError(String message)
	{
		this.errorText=message;
		Graphics g;
		Color c;
		g = getGraphics();
		c = g.getColor();
		Font f = g.getFont();
		
		// Clearing from x=100 wipes the number buttons or keypad and the icons, which begin at
		// keypadX (110 at scale 100).
		g.clearRect(100, 0, getSize().width - 100, getSize().height);
		// An empty message only clears, so showError("") is how a shown error is removed.
		if (message.equals("")==true)
		{
			//dont print red box
			g.dispose();
			return;
		}

		int width = g.getFontMetrics().stringWidth(message) + 20;
		
		g.setColor(Color.red);
		// Unscaled and centred on the panel width. For a panel 900 wide and text 100 wide, width
		// is 120, so the 140-wide box starts at 390 and the text at 400.
		g.fillRect((getSize().width - width) / 2, 0, width + 20, 20);
		g.setColor(Color.white);
		g.setFont(boldFont);
		g.drawString(message, (getSize().width - width) / 2 + 10, 15);
		// Restore the original font and colour before the context is released.
		g.setFont(f);
		g.setColor(c);
		g.dispose();
	}
	
	private void drawNumberButtons()
	{
		Graphics g = getGraphics();
		Point p = new Point(keypadX,3);
		//draw 5 small buttons
		int x;
		
		// At scale 100 the squares are 17 wide on a 20-pixel step, starting at 110, 130, 150, 170
		// and 190.
		for (x=0;x<5;x++)
		{
			g.setColor(Color.blue);
			g.fillRoundRect(p.x+x*(buttonSize+3),p.y,buttonSize,buttonSize,5,5);
			g.setColor(Color.black);
			g.drawRoundRect(p.x+x*(buttonSize+3),p.y,buttonSize,buttonSize,5,5);
			g.setColor(Color.white);
			g.drawString(String.valueOf(x+1),p.x+5*Messages.scale/100+x*(buttonSize+3*Messages.scale/100),p.y+13*Messages.scale/100);
		}
		// After the loop x is 5, so the set button starts just past the fifth square, at 110 + 3 +
		// 100 = 213 at scale 100, and is 115 scaled pixels wide.
		g.setColor(Color.lightGray);
		
		//now draw the setup button
		g.fill3DRect(p.x + 3 + x * (buttonSize + 3), p.y, 115*Messages.scale/100, buttonSize, true);
		g.setColor(Color.black);
		g.setFont(this.titleFont);
		g.drawString(Messages.setLabel, p.x + 7*Messages.scale/100 + x * (buttonSize + 3), p.y + 13*Messages.scale/100);
		
		//draw 1 wide button
		g.setColor(Color.blue);
		// The Last button is three button sizes wide and starts 120 scaled pixels after the
		// fifth-square offset, at 330 at scale 100.
		g.fillRoundRect(p.x + x * (buttonSize + 3)+120*Messages.scale/100, p.y, buttonSize*3, buttonSize, 5, 5);
		g.setColor(Color.black);
		g.drawRoundRect(p.x + x * (buttonSize + 3)+120*Messages.scale/100, p.y, buttonSize*3, buttonSize, 5, 5);
		g.setColor(Color.white);
		g.drawString("Last", p.x + 5*Messages.scale/100 + x * (buttonSize + 3)+125*Messages.scale/100, p.y + 13*Messages.scale/100);
		g.dispose();
		
	}

	/**
	 * Images come from the classpath. An exception on any image stops the ones after it, and it is
	 * only printed, so the remaining fields stay null.
	 */
	private void loadImages()
	{
		try
		{
			diskIcon = ImageIO.read(getClass().getResource("/DorsaRo/resources/disk.png"));
			findIcon = ImageIO.read(getClass().getResource("/DorsaRo/resources/find.png"));
			monitorIcon = ImageIO.read(getClass().getResource("/DorsaRo/resources/monitoring.jpg"));
			uploadIcon = ImageIO.read(getClass().getResource("/DorsaRo/resources/upload.png"));
			decFontIcon = ImageIO.read(getClass().getResource("/DorsaRo/resources/decFontSize.jpg"));
			incFontIcon = ImageIO.read(getClass().getResource("/DorsaRo/resources/incFontSize.jpg"));	
		}
		catch (Exception ex)
		{
			System.out.println(ex);
		}
	}
	
	private void load()
	{
		// Loading is retried on each paint while diskIcon is null, so a failed first image
		// triggers a full reload attempt every time.
		Graphics g = getGraphics();
		//images are loaded on first use
		if (diskIcon == null)
			loadImages();
		
		// This local shadows the field: icons are squares as tall as the panel minus 2, not scaled
		// by Messages.scale.
		int buttonSize = getSize().height - 2;
		// Base x positions from buttonX are scaled here at draw time. Only indices 0 to 3, 6 and 7
		// are drawn.
		g.drawImage(diskIcon, buttonX[0]*Messages.scale/100, 1*Messages.scale/100, buttonSize, buttonSize, null);
		g.drawImage(findIcon, buttonX[1]*Messages.scale/100, 1*Messages.scale/100, buttonSize, buttonSize, null);
		g.drawImage(monitorIcon, buttonX[2]*Messages.scale/100, 1*Messages.scale/100, buttonSize, buttonSize, null);
		g.drawImage(uploadIcon, buttonX[3]*Messages.scale/100, 1*Messages.scale/100, buttonSize, buttonSize, null);
		g.drawImage(decFontIcon, buttonX[6]*Messages.scale/100, 1*Messages.scale/100, buttonSize, buttonSize, null);
		g.drawImage(incFontIcon, buttonX[7]*Messages.scale/100, 1*Messages.scale/100, buttonSize, buttonSize, null);
		g.dispose();
	}
	
	
	private void drawKeypad()
	{
		Graphics g = getGraphics();
		Font f = g.getFont();
		
		Point p = new Point(this.keypadX,2*Messages.scale/100);
		g.setColor(Palette.keypadBackground);
		// The background spans nine keys plus 40 scaled pixels; the play box and DEL key beyond it
		// are drawn separately.
		g.fillRect(p.x,p.y,keyWidth*9+40*Messages.scale/100,keyHeight);
		
		
		
		// Values outside 0 to 7 simply draw no highlight, so -1 clears it.
		if (selectedKey >= 0 && selectedKey<8) // highlight the selected key
		{
			p.x=keypadX;
			g.setColor(Color.yellow);
			g.fillRect(p.x + selectedKey * keyWidth, p.y, keyWidth, keyHeight);
		}
		g.setColor(Palette.textColor);
		//boxes around the keys
		for (int x = 0; x < 9; x++)
		{
			g.drawRect(p.x + x * keyWidth, p.y, keyWidth, keyHeight);
		}
		//draw values -- if shifted, add 1 (1,3,5 -> 2,4,6)
		int x = 0;
		g.setColor(Palette.textColor);
		// Three passes over keys 0, 1 and 2. Each value goes at the key's bottom-right corner, and
		// p.x advances one key width per pass.
		for (int value = 1; value <= 5; value += 2)
		{
			g.setFont(smallFont);
			int keyValue = value;
			if (shifted)
			{
				keyValue++;
			}
			// Shifting adds one, turning 1, 3, 5 into 2, 4, 6.
			g.drawString(String.valueOf(keyValue), p.x + keyWidth - 6*Messages.scale/100, p.y + 18*Messages.scale/100);
			//underlines
			g.drawLine(p.x + 6*Messages.scale/100, p.y + 10*Messages.scale/100, p.x + 18*Messages.scale/100, p.y + 10*Messages.scale/100);
			g.drawLine(p.x + 24*Messages.scale/100, p.y + 10*Messages.scale/100, p.x + 36*Messages.scale/100, p.y + 10*Messages.scale/100);
			//center bar
			g.drawLine(p.x + 18*Messages.scale/100, p.y + 4*Messages.scale/100, p.x + 18*Messages.scale/100, p.y + 16*Messages.scale/100);
			g.drawLine(p.x + 24*Messages.scale/100, p.y + 4*Messages.scale/100, p.x + 24*Messages.scale/100, p.y + 16*Messages.scale/100);
			p.x += keyWidth;
			
		}
		//now draw the last digit of 7 to 10 on keys 3 to 6
		p.x = keypadX;
		// Keys 3 to 6 get the last digit of x+4, so 7, 8, 9 and then "0" for 10, because the
		// two-digit string is cut to its second character.
		int usable=7;
		for (x = 3; x < usable; x++)
		{
			g.drawLine(p.x + 6*Messages.scale/100 + x * keyWidth, p.y + 10*Messages.scale/100, p.x + 20*Messages.scale/100 + x * keyWidth, p.y + 10*Messages.scale/100);
			String str = String.valueOf(x + 4);
			if (str.length() > 1)
				str = str.substring(1);
			g.drawString(str, p.x + (x + 1) * keyWidth - 6*Messages.scale/100, p.y + 18*Messages.scale/100);
		}
		// The loop leaves x at 7, so the slash goes at the corner of key 7.
		g.drawString("/", p.x + (x + 1) * keyWidth - 6*Messages.scale/100, p.y + 18*Messages.scale/100);
		//draw brackets around key 1
		p.x = keypadX + keyWidth;
		// p.x was moved to key 1 on the line above; its two vertical ticks sit at 6 and 36 scaled
		// pixels.
		g.drawLine(p.x + 6*Messages.scale/100, p.y + 4*Messages.scale/100, p.x + 6*Messages.scale/100, p.y + 10*Messages.scale/100);
		g.drawLine(p.x + 36*Messages.scale/100, p.y + 4*Messages.scale/100, p.x + 36*Messages.scale/100, p.y + 10*Messages.scale/100);
		//bar on key 2 depends on mode
		p.x = keypadX + (keyWidth * 2);
		// This is the only drawing on the keypad that depends on which non-zero mode is active.
		if (this.mode == 1)
			g.drawLine(p.x + 6*Messages.scale/100, p.y + 4*Messages.scale/100, p.x + 6*Messages.scale/100, p.y + 10*Messages.scale/100);
		else
			g.drawLine(p.x + 36*Messages.scale/100, p.y + 4*Messages.scale/100, p.x + 36*Messages.scale/100, p.y + 10*Messages.scale/100);
		
		// Shifting left by 2 multiplies by 4, so this is key 4; key 6 follows.
		p.x = keypadX+( keyWidth << 2);
		g.drawLine(p.x + 6*Messages.scale/100, p.y + 4*Messages.scale/100, p.x + 6*Messages.scale/100, p.y + 10*Messages.scale/100);
		p.x = keypadX + (keyWidth * 6);
		g.drawLine(p.x + 6*Messages.scale/100, p.y + 4*Messages.scale/100, p.x + 6*Messages.scale/100, p.y + 10*Messages.scale/100);
		g.setFont(mediumFont);
			//label set and [fn] keys
		p.x = keypadX + keyWidth * 3;
		// Keys 3 and 4 carry "(   )" and keys 5 and 6 carry "[Fn]", in mediumFont.
		g.drawString("(   )",p.x+ 20*Messages.scale/100,p.y+14*Messages.scale/100);
			p.x=keypadX + (keyWidth << 2);
			g.drawString("(   )",p.x+ 20*Messages.scale/100,p.y+14*Messages.scale/100);
			p.x=keypadX + (keyWidth*5);
			g.drawString("[Fn]",p.x+ 20*Messages.scale/100,p.y+14*Messages.scale/100);
			p.x=keypadX + keyWidth * 6;
			g.drawString("[Fn]",p.x + 20*Messages.scale/100,p.y+14*Messages.scale/100);
			//draw movement arrows
			p.x=keypadX + keyWidth * 7;
			// Key 7's arrow figure, followed by the same strokes repeated on key 8 (keyWidth<<3 is
			// eight key widths).
			g.drawLine(p.x + 4*Messages.scale/100, p.y + 5*Messages.scale/100, p.x + 14*Messages.scale/100,p.y + 5*Messages.scale/100);
			g.drawLine(p.x + 20*Messages.scale/100, p.y + 5*Messages.scale/100, p.x + 30*Messages.scale/100,p.y + 5*Messages.scale/100);
			
			g.drawLine(p.x + 14*Messages.scale/100, p.y + 1*Messages.scale/100, p.x + 14*Messages.scale/100,p.y + 9*Messages.scale/100);
			g.drawLine(p.x + 20*Messages.scale/100, p.y + 1*Messages.scale/100, p.x + 20*Messages.scale/100,p.y + 9*Messages.scale/100);
			//diagonal bar through arrow
			g.drawLine( p.x + 11*Messages.scale/100, p.y + 9*Messages.scale/100, p.x + 23 *Messages.scale/100, p.y + 1*Messages.scale/100);
			g.drawLine(p.x + 8*Messages.scale/100, p.y + 15*Messages.scale/100, p.x + 18*Messages.scale/100,p.y + 15*Messages.scale/100);
			g.drawLine(p.x + 24*Messages.scale/100, p.y + 15*Messages.scale/100, p.x + 34*Messages.scale/100,p.y + 15*Messages.scale/100);

			g.drawLine(p.x + 18*Messages.scale/100, p.y + 11*Messages.scale/100, p.x + 18*Messages.scale/100,p.y + 19*Messages.scale/100);
			g.drawLine(p.x + 24*Messages.scale/100, p.y + 11*Messages.scale/100, p.x + 24*Messages.scale/100,p.y + 19*Messages.scale/100);
			
			p.x=keypadX+(keyWidth<<3);
			g.drawLine(p.x + 4*Messages.scale/100, p.y + 5*Messages.scale/100, p.x + 14*Messages.scale/100,p.y + 5*Messages.scale/100);
			g.drawLine(p.x + 20*Messages.scale/100, p.y + 5*Messages.scale/100, p.x + 30*Messages.scale/100,p.y + 5*Messages.scale/100);
			g.drawLine(p.x +14*Messages.scale/100, p.y + 1*Messages.scale/100, p.x + 14*Messages.scale/100,p.y + 9*Messages.scale/100);
			g.drawLine(p.x +20*Messages.scale/100, p.y + 1*Messages.scale/100, p.x + 20*Messages.scale/100,p.y + 9*Messages.scale/100);
			
			g.drawLine(p.x + 8*Messages.scale/100, p.y + 15*Messages.scale/100, p.x + 17*Messages.scale/100,p.y + 15*Messages.scale/100);
			g.drawLine(p.x + 25*Messages.scale/100, p.y + 15*Messages.scale/100, p.x + 34*Messages.scale/100,p.y + 15*Messages.scale/100);

			//brackets around shift
			g.drawLine(p.x + 17*Messages.scale/100, p.y + 11*Messages.scale/100, p.x + 17*Messages.scale/100,p.y + 19*Messages.scale/100);
			g.drawLine(p.x + 25*Messages.scale/100, p.y + 11*Messages.scale/100, p.x + 25*Messages.scale/100,p.y + 19*Messages.scale/100);

			//display ^ beside shift
			g.drawString("^",p.x + 38*Messages.scale/100, p.y+19*Messages.scale/100);
			// Reused below for the play triangle in the box after key 8.
			int[] xPoints = new int[3];
			int[] yPoints = new int[3];
			//triangle for shift key up arrow
			xPoints[0] = p.x + 17*Messages.scale/100;
			yPoints[0] = p.y + 17*Messages.scale/100;
			xPoints[1] = p.x + 25*Messages.scale/100;
			xPoints[2] = p.x + 21*Messages.scale/100;
			yPoints[1] = yPoints[0]+0;
			yPoints[2] = p.y + 10*Messages.scale/100;
			// Red stays set for the shift mark line, then the text colour is restored.
			g.setColor(Color.red);
			g.fillPolygon(xPoints,yPoints,3);
			//shift mark
			g.drawLine(p.x + 21*Messages.scale/100, p.y + 11*Messages.scale/100, p.x + 21*Messages.scale/100,p.y + 19*Messages.scale/100);
			g.setColor(Palette.textColor);
			if (shifted)
			{
				// Strike-throughs appear only while shifted and a key from 0 to 2 is selected.
				if (selectedKey >= 0 && selectedKey<3)
				{
					p.x=keypadX;
					//strike through the first three keys
					for (x=0;x<3;x++)
					{
						g.drawLine(p.x + x * keyWidth + 15*Messages.scale/100, p.y+16*Messages.scale/100, p.x + x * keyWidth + 27*Messages.scale/100, p.y + 4*Messages.scale/100);
					}
				}
			}
			
			
			// A 20-by-20 scaled box just past the nine keys holds a right-pointing filled
			// triangle.
			p.x = keypadX + (keyWidth * 9);
			g.drawRect(p.x, p.y, 20*Messages.scale/100, 20*Messages.scale/100);
			//triangle
			xPoints[0]=xPoints[1] = p.x + 7*Messages.scale/100;
			xPoints[2] = p.x + 14*Messages.scale/100;
			yPoints[0] = p.y + 5*Messages.scale/100;
			yPoints[1] = p.y + 15*Messages.scale/100;
			yPoints[2] = p.y + 10*Messages.scale/100;
			g.fillPolygon(xPoints, yPoints, 3);
			// The DEL key starts one scaled pixel past that box.
			p.x += (21*Messages.scale/100);

		//DEL key
		g.setColor(Color.red);
		g.fillRect(p.x, p.y, 25*Messages.scale/100, 20*Messages.scale/100);
		g.setColor(Palette.textColor);
		g.drawRect(p.x, p.y, 25*Messages.scale/100, 20*Messages.scale/100);
		g.setColor(Color.white);
		g.drawString("DEL", p.x + 2*Messages.scale/100, p.y + 15*Messages.scale/100);
		g.dispose();

	}

	public final void setMode(int modeNumber)
	{
			// Mode 0 gives number buttons; anything else gives the keypad.
			mode=modeNumber;
			repaint();
	}
		
		
	
	public final void highlight(int value)
	{
		// Only visible in keypad modes.
		selectedKey=value;
		repaint();
	}
	
	private void drawKeyModeButton(Graphics g)
	{
		// At scale 100 this is 110 + 450 + 5 = 565, and the right button starts 80 scaled pixels
		// later at 645.
		int sideBarX = this.keypadX + this.keyWidth * 10+5;
		// Recorded on every call, giving showStatus the x where its clearing starts.
		this.leftButtonPos = new Point(sideBarX, 2);
		Point p= this.leftButtonPos;
		g.setFont(this.mediumFont);
		this.indicateButton(g,p.x,p.y,Messages.leftKeyLabel);
		//the right button is drawn through its own graphics context
		g = getGraphics();
		this.rightButtonPos = new Point(sideBarX + 80*Messages.scale/100, 2);
		p = this.rightButtonPos;
		g.setFont(this.mediumFont);
		indicateButton(g,p.x,p.y,Messages.rightKeyLabel);
		g.dispose();
	}
	
	private void indicateButton(Graphics g, int x, int y, String label)
	{
		// The label offset of 10 and the y of 2 passed in are not scaled, unlike the button size.
		int buttonWidth = 80 * Messages.scale / 100;
		g.setColor(Color.lightGray);
		g.fill3DRect(x,y,buttonWidth, 19*Messages.scale/100, true);
		g.setColor(Color.black);
		g.setColor(Color.lightGray);
		g.setColor(Color.black);
		g.drawString(label, x + 10, y + 14*Messages.scale/100);
		
	}

}
