/*
 * A modal yes/no/cancel prompt with three captioned, read-only text fields, whose outcome is kept
 * in two public flags. The constructor places every child at fixed, scale-adjusted pixel positions
 * inside a yellow panel. addNotify then pads the window by the native border insets once the peer
 * exists. ChoiceActionListener and ChoiceCloseListener call back into onYes, onNo, cancel and
 * close, and each sets both flags before hiding the dialog, so the flags are settled by the time
 * it disappears.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class ChoiceDialog extends Dialog
{
	/**
	 * Set once addNotify has padded the window, so a later addNotify (for example after dispose
	 * and re-show) does not grow it a second time.
	 */
	private boolean laidOut = false;
	private JPanel panel = new JPanel();

	private JLabel firstLabel = new JLabel();
	private JLabel secondLabel = new JLabel();
	private JLabel thirdLabel = new JLabel();
	JButton yesButton = new JButton();
	JButton noButton = new JButton();
	JButton cancelButton = new JButton();
	TextField firstField = new TextField();
	TextField secondField = new TextField();
	TextField thirdField = new TextField();

	/**
	 * Result of the last showing: yes sets only yesChosen, no sets only noChosen, and cancel or
	 * the close box leaves both false.
	 */
	public boolean yesChosen, noChosen;

	/**
	 * Calls setModal(true), so a later setVisible(true) blocks the caller until one of the
	 * handlers hides the dialog; read the flags after that.
	 */
	public ChoiceDialog(Frame owner, boolean modal)
	{
		this(owner);
		setModal(true);
	}

	private ChoiceDialog(Frame owner)
	{
		super(owner);

		// UiResources.scale acts as a percentage, and sizes multiply before dividing by 100 to
		// keep integer precision: at scale 125 the 12-point font becomes 15 and the 400x160 dialog
		// 500x200.
		Font plainFont = new Font(UiResources.fontName, Font.PLAIN, 12 * UiResources.scale / 100);

		setFont(plainFont);
		setLayout(null);

		yesChosen = false;
		noChosen = false;

		setBackground(Color.white);

		setSize((400 * UiResources.scale) / 100, (160 * UiResources.scale) / 100);

		// Goes through the overridden setVisible; with false it skips the centring and just hides.
		setVisible(false);

		// Null layout: each child depends on its explicit setBounds rectangle below and nothing
		// resizes with the window.
		panel.setLayout(null);
		add(panel);

		panel.setBackground(new Color(255, 255, 89));

		panel.setBounds(0, 0, (400 * UiResources.scale) / 100, (160 * UiResources.scale) / 100);

		firstLabel.setFont(plainFont);
		firstLabel.setText(UiResources.firstFieldCaption);
		firstLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		firstLabel.setBounds(new Rectangle((15 * UiResources.scale) / 100, (15 * UiResources.scale) / 100, (150 * UiResources.scale) / 100, (25 * UiResources.scale) / 100));
		panel.add(firstLabel);

		secondLabel.setFont(plainFont);
		secondLabel.setText(UiResources.secondFieldCaption);
		secondLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		secondLabel.setBounds(new Rectangle((15 * UiResources.scale) / 100, (45 * UiResources.scale) / 100, (150 * UiResources.scale) / 100, (25 * UiResources.scale) / 100));
		panel.add(secondLabel);

		thirdLabel.setFont(plainFont);
		thirdLabel.setText(UiResources.thirdFieldCaption);
		thirdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		thirdLabel.setBounds(new Rectangle((15 * UiResources.scale) / 100, (75 * UiResources.scale) / 100, (150 * UiResources.scale) / 100, (25 * UiResources.scale) / 100));
		panel.add(thirdLabel);

		firstField.setFont(plainFont);
		// Not editable and never given text by the dialog itself; any content must be written
		// through these package-visible fields.
		firstField.setEditable(false);
		firstField.setBackground(new Color(229, 229, 229));
		firstField.setBounds(new Rectangle((170 * UiResources.scale) / 100, (15 * UiResources.scale) / 100, (195 * UiResources.scale) / 100, (25 * UiResources.scale) / 100));
		panel.add(firstField);

		secondField.setFont(plainFont);
		secondField.setEditable(false);
		secondField.setBackground(new Color(229, 229, 229));
		secondField.setBounds(new Rectangle((170 * UiResources.scale) / 100, (45 * UiResources.scale) / 100, (195 * UiResources.scale) / 100, (25 * UiResources.scale) / 100));
		panel.add(secondField);

		thirdField.setFont(plainFont);
		thirdField.setEditable(false);
		thirdField.setBackground(new Color(229, 229, 229));
		thirdField.setBounds(new Rectangle((170 * UiResources.scale) / 100, (75 * UiResources.scale) / 100, (195 * UiResources.scale) / 100, (25 * UiResources.scale) / 100));
		panel.add(thirdField);

		yesButton.setFont(plainFont);
		yesButton.setText(UiResources.yesCaption);
		yesButton.setBackground(Color.lightGray);
		// Button row at y=115 (scaled): yes spans x 10..130, no 140..270, cancel 280..380, all
		// inside the 400-wide panel.
		yesButton.setBounds(new Rectangle(
				(10 * UiResources.scale) / 100, (115 * UiResources.scale) / 100, (120 * UiResources.scale) / 100, (30 * UiResources.scale) / 100));
		panel.add(yesButton);

		noButton.setFont(plainFont);
		noButton.setText(UiResources.noCaption);
		noButton.setBackground(Color.lightGray);
		noButton.setBounds(new Rectangle(
				(140 * UiResources.scale) / 100, (115 * UiResources.scale) / 100, (130 * UiResources.scale) / 100, (30 * UiResources.scale) / 100));
		panel.add(noButton);

		cancelButton.setFont(plainFont);
		cancelButton.setText(UiResources.cancelCaption);
		cancelButton.setBackground(Color.lightGray);
		cancelButton.setBounds(new Rectangle(
				(280 * UiResources.scale) / 100, (115 * UiResources.scale) / 100, (100 * UiResources.scale) / 100, (30 * UiResources.scale) / 100));
		panel.add(cancelButton);


		addWindowListener(new ChoiceCloseListener(this));
		// One listener instance serves all three buttons and tells them apart by event source.
		ChoiceActionListener listener = new ChoiceActionListener(this);
		yesButton.addActionListener(listener);
		noButton.addActionListener(listener);
		cancelButton.addActionListener(listener);
	}

	public final void addNotify()
	{
		// Read before super.addNotify; this constructor-set size is the content area to preserve,
		// while the insets are only read after the native peer exists.
		Dimension size = getSize();

		super.addNotify();

		if (laidOut) return;

		// With insets left=right=bottom=4 and top=23 at scale 100, the 400x160 dialog becomes
		// 408x187 and the panel moves from (0,0) to (4,23).
		Insets insets = getInsets();

		// grow the dialog by its insets and shift the children inside the border
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);

		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}

		laidOut = true;
	}

	public final void setVisible(boolean b)
	{
		if (b)
		{
			// Centres on the owner: a parent at (100,50) sized 800x600 puts a 400x160 dialog at
			// (300,270); a dialog larger than its parent gets smaller coordinates and overhangs
			// evenly.
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(bounds.x + (bounds.width - abounds.width)/2,
					bounds.y + (bounds.height - abounds.height)/2);
		}

		super.setVisible(b);
	}

	final void close()
	{
		// Clearing both flags means a yes or no left over from an earlier showing cannot survive a
		// close.
		yesChosen = false;
		noChosen = false;
		setVisible(false);
	}

	final void onYes()
	{
		yesChosen = true;
		noChosen = false;
		setVisible(false);
	}

	final void onNo()
	{
		yesChosen = false;
		noChosen = true;
		setVisible(false);
	}

	final void cancel()
	{
		yesChosen = false;
		noChosen = false;
		setVisible(false);
	}
}
