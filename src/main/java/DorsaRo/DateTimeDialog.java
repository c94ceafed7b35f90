/*
 * Lets the user check and edit a date, weekday and time, refilled from the local clock each time
 * the dialog is shown, and on OK sends them over the owning TL50's connection. confirm validates
 * the fields in a fixed order and stops at the first bad one, selecting and focusing it. Only when
 * every field passes does it probe the link with "IR", and then, for access level 2 or lower,
 * issue three time writes, four date writes, "Wr" and "C4". dateValues and timeValues carry the
 * parsed numbers from validation into those writes. Sizing and inset padding follow the same
 * scheme as ChoiceDialog.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class DateTimeDialog extends Dialog
{
	/**
	 * Owner cast to TL50 in the constructor, supplying the connection, access level and weekday
	 * names; an owner of any other Frame type makes construction throw ClassCastException.
	 */
	private TL50 frame;

	private boolean laidOut = false;
	private Panel panel = new Panel();

	private TextField yearField = new TextField();
	private TextField monthField = new TextField();
	private TextField dayField = new TextField();
	private TextField secondField = new TextField();
	private TextField hourField = new TextField();
	private TextField minuteField = new TextField();
	TextField weekField = new TextField();

	private JLabel yearLabel = new JLabel();
	private JLabel monthLabel = new JLabel();
	private JLabel dayLabel = new JLabel();
	private JLabel hourLabel = new JLabel();
	private JLabel minuteLabel = new JLabel();
	private JLabel secondLabel = new JLabel();
	private JLabel weekRangeLabel = new JLabel();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();

	private JLabel weekNameLabel = new JLabel();

	/**
	 * Parsed year, month, day and weekday (1-7) in that order; the order matters because confirm
	 * sends element i with suffix i+1.
	 */
	private int dateValues[] = new int[4];
	/**
	 * Parsed hour, minute and second, sent with suffixes 1, 2 and 3.
	 */
	private int timeValues[] = new int[3];

	public DateTimeDialog(Frame owner)
	{
		super(owner);

		frame = (TL50)owner;

		// Scale is a percentage: at scale 150 the 12-point fonts become 18 and the dialog 420x255.
		Font plain = new Font("Dialog", Font.PLAIN, 12 * UiResources.scale / 100);
		Font bold = new Font("Dialog", Font.BOLD, 12 * UiResources.scale / 100);

		setFont(plain);
		setLayout(null);

		setSize((280 * UiResources.scale) / 100, (170 * UiResources.scale) / 100);

		setVisible(false);

		panel.setLayout(null);
		add(panel);
		panel.setBackground(new Color(209, 209, 209));

		panel.setBounds(0, 0, (280 * UiResources.scale) / 100, (180 * UiResources.scale) / 100);

		// First row left to right is month (x 24), day (72), year (120), weekday (192); the second
		// row is hour, minute, second at the same first three x positions.
		panel.add(yearField);
		yearField.setBounds(new Rectangle((120 * UiResources.scale) / 100, (36 * UiResources.scale) / 100, (48 * UiResources.scale) / 100, (24 * UiResources.scale) / 100));
		panel.add(monthField);
		monthField.setBounds(new Rectangle((24 * UiResources.scale) / 100, (36 * UiResources.scale) / 100, (30 * UiResources.scale) / 100, (24 * UiResources.scale) / 100));
		panel.add(dayField);
		dayField.setBounds(new Rectangle((72 * UiResources.scale) / 100, (36 * UiResources.scale) / 100, (30 * UiResources.scale) / 100, (24 * UiResources.scale) / 100));
		panel.add(secondField);
		secondField.setBounds(new Rectangle((120 * UiResources.scale) / 100, (72 * UiResources.scale) / 100, (30 * UiResources.scale) / 100, (24 * UiResources.scale) / 100));
		panel.add(hourField);
		hourField.setBounds(new Rectangle((24 * UiResources.scale) / 100, (72 * UiResources.scale) / 100, (30 * UiResources.scale) / 100, (24 * UiResources.scale) / 100));
		panel.add(minuteField);
		minuteField.setBounds(new Rectangle((72 * UiResources.scale) / 100, (72 * UiResources.scale) / 100, (30 * UiResources.scale) / 100, (24 * UiResources.scale) / 100));
		panel.add(weekField);
		weekField.setBounds(new Rectangle((192 * UiResources.scale) / 100, (36 * UiResources.scale) / 100, (30 * UiResources.scale) / 100, (24 * UiResources.scale) / 100));

		yearLabel.setFont(plain);
		yearLabel.setText(UiResources.yearCaption);
		yearLabel.setBounds(new Rectangle((132 * UiResources.scale) / 100, (15 * UiResources.scale) / 100, (50 * UiResources.scale) / 100, (18 * UiResources.scale) / 100));
		panel.add(yearLabel);

		monthLabel.setFont(plain);
		monthLabel.setText(UiResources.monthCaption);
		monthLabel.setBounds(new Rectangle((24 * UiResources.scale) / 100, (15 * UiResources.scale) / 100, (50 * UiResources.scale) / 100, (18 * UiResources.scale) / 100));
		panel.add(monthLabel);

		dayLabel.setFont(plain);
		dayLabel.setText(UiResources.dayCaption);
		dayLabel.setBounds(new Rectangle((77 * UiResources.scale) / 100, (15 * UiResources.scale) / 100, (50 * UiResources.scale) / 100, (18 * UiResources.scale) / 100));
		panel.add(dayLabel);

		hourLabel.setFont(plain);
		hourLabel.setText(UiResources.hourCaption);
		hourLabel.setBounds(new Rectangle((24 * UiResources.scale) / 100, (100 * UiResources.scale) / 100, (50 * UiResources.scale) / 100, (18 * UiResources.scale) / 100));
		panel.add(hourLabel);

		minuteLabel.setFont(plain);
		minuteLabel.setText(UiResources.minuteCaption);
		minuteLabel.setBounds(new Rectangle((72 * UiResources.scale) / 100, (100 * UiResources.scale) / 100, (50 * UiResources.scale) / 100, (18 * UiResources.scale) / 100));
		panel.add(minuteLabel);

		secondLabel.setFont(plain);
		secondLabel.setText(UiResources.secondCaption);
		secondLabel.setBounds(new Rectangle((120 * UiResources.scale) / 100, (100 * UiResources.scale) / 100, (50 * UiResources.scale) / 100, (18 * UiResources.scale) / 100));
		panel.add(secondLabel);

		weekRangeLabel.setFont(plain);
		weekRangeLabel.setText("1-7day");
		weekRangeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		weekRangeLabel.setBounds(new Rectangle(
				(180 * UiResources.scale) / 100, (15 * UiResources.scale) / 100, (52 * UiResources.scale) / 100, (20 * UiResources.scale) / 100));
		panel.add(weekRangeLabel);

		okButton.setFont(bold);
		okButton.setText(UiResources.okCaption);
		okButton.setBounds(new Rectangle((24 * UiResources.scale) / 100, (125 * UiResources.scale) / 100, (140 * UiResources.scale) / 100, (30 * UiResources.scale) / 100));
		panel.add(okButton);

		cancelButton.setFont(plain);
		cancelButton.setText(UiResources.cancelCaption);
		cancelButton.setBounds(new Rectangle(
				(180 * UiResources.scale) / 100, (125 * UiResources.scale) / 100, (80 * UiResources.scale) / 100, (30 * UiResources.scale) / 100));
		panel.add(cancelButton);

		weekNameLabel.setFont(plain);
		weekNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		weekNameLabel.setBounds(new Rectangle(
				(180 * UiResources.scale) / 100, (60 * UiResources.scale) / 100, (52 * UiResources.scale) / 100, (20 * UiResources.scale) / 100));
		panel.add(weekNameLabel);

		setTitle(UiResources.dateTimeTitle);

		addWindowListener(new DateTimeCloseListener(this));
		DateTimeActionListener listener = new DateTimeActionListener(this);
		cancelButton.addActionListener(listener);
		okButton.addActionListener(listener);
		// A TextField fires its action on Enter, so typing a weekday and pressing Enter updates
		// the name label without confirming.
		weekField.addActionListener(listener);
	}

	public final void addNotify()
	{
		// Same padding as ChoiceDialog: the constructor size is read before the peer exists, the
		// insets after, and laidOut stops a second growth.
		Dimension size = getSize();

		super.addNotify();

		if (laidOut) return;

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
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(bounds.x + (bounds.width - abounds.width)/2,
					bounds.y + (bounds.height - abounds.height)/2);

			// Refills every field from the clock on each showing, so edits left from a cancelled
			// showing are discarded.
			update();
		}

		super.setVisible(b);
	}

	final void close()
	{
		setVisible(false);
	}

	/**
	 * Like close, hides without sending; values already parsed into dateValues or timeValues by a
	 * failed confirm stay unsent.
	 */
	final void cancel()
	{
		setVisible(false);
	}

	/**
	 * Inclusive bounds; beeps and returns false both when out of range and when parseInt fails, so
	 * "13" for a month, " 5" with a space, or an empty field all fail.
	 */
	private static boolean isInRange(String s, int bottom, int top)
	{
		try
		{
			int value = Integer.parseInt(s);
			if (value > top || value < bottom)
			{
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
			else
				return true;
		}
		catch (Exception e)
		{
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
	}

	final void confirm()
	{
		// Each branch nests the next check, so only the first invalid field is selected and
		// focused; for example a bad month with a bad day highlights only the month.
		if (!isInRange(yearField.getText(), 1996, 2096))
		{
			yearField.selectAll();
			yearField.requestFocus();
		}
		else
		{
			// Parsing again here cannot throw, because isInRange just parsed the same text
			// successfully.
			dateValues[0] = Integer.parseInt(yearField.getText());

			if (!isInRange(monthField.getText(), 1, 12))
			{
				monthField.selectAll();
				monthField.requestFocus();
			}
			else
			{
				dateValues[1] = Integer.parseInt(monthField.getText());

				if (!isInRange(dayField.getText(), 1, 31))
				{
					dayField.selectAll();
					dayField.requestFocus();
				}
				else
				{
					dateValues[2] = Integer.parseInt(dayField.getText());

					if (!isInRange(weekField.getText(), 1, 7))
					{
						weekField.selectAll();
						weekField.requestFocus();
					}
					else
					{
						dateValues[3] = Integer.parseInt(weekField.getText());

						if (!isInRange(hourField.getText(), 0, 23))
						{
							hourField.selectAll();
							hourField.requestFocus();
						}
						else
						{
							timeValues[0] = Integer.parseInt(hourField.getText());

							if (!isInRange(minuteField.getText(), 0, 59))
							{
								minuteField.selectAll();
								minuteField.requestFocus();
							}
							else
							{
								timeValues[1] = Integer.parseInt(minuteField.getText());

								if (!isInRange(secondField.getText(), 0, 59))
								{
									secondField.selectAll();
									secondField.requestFocus();
								}
								else
								{
									timeValues[2] = Integer.parseInt(secondField.getText());

									// An empty reply to "IR" skips every write, and the dialog is
									// still hidden below without any message.
									String result = frame.connection.sendAndReceive("IR");
									if (!result.equals(""))
									{
										// Levels 0-2 may set the clock; higher levels only see the
										// access-denied message.
										if (frame.accessLevel <= 2)
										{

											String command = "WVS080";

											// Each command is "WVS080", the one-based index, then
											// PlcConnection.toHex4 of the value: hour uses suffix
											// 1, minute 2, second 3.
											for (int i = 0; i < 3; i++)
											{
												result = frame.connection.sendAndReceive(command +
														(i+1) + PlcConnection.toHex4(timeValues[i]));

												// A failed write hides the dialog and returns,
												// skipping the remaining writes plus "Wr" and "C4",
												// so earlier writes in this run are already sent.
												if (result == null || result.equals(""))
												{
													setVisible(false);
													return;
												}
											}

											// Date writes use suffixes 1-4 for year, month, day
											// and weekday, matching the dateValues order.
											command = "WVS090";

											for (int i = 0; i < 4; i++)
											{
												result = frame.connection.sendAndReceive(command +
														(i+1) + PlcConnection.toHex4(dateValues[i]));

												if (result == null || result.equals(""))
												{
													setVisible(false);
													return;
												}
											}

											// Sent only after all seven writes returned non-empty
											// replies; neither reply is inspected.
											result = frame.connection.sendAndReceive("Wr");

											result = frame.connection.sendAndReceive("C4");

										}
										else
										{
											MessageDialog dialog = new MessageDialog(frame,
													UiResources.accessDeniedTitle,
													UiResources.accessDeniedMessage,
													UiResources.accessDeniedDetail);
											{
												dialog.setVisible(true);
											}
										}
									}
									// Reached after the writes, after the access-denied message,
									// or after an empty "IR" reply, so every path past validation
									// hides the dialog.
									setVisible(false);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same range check as confirm; a valid weekday also overwrites dateValues[3], which confirm
	 * re-parses anyway.
	 */
	final void updateWeekName()
	{
		if (!isInRange(weekField.getText(), 1, 7))
		{
			weekField.selectAll();
			weekField.requestFocus();
		}
		else
		{
			dateValues[3] = Integer.parseInt(weekField.getText());

			// Weekday n indexes dayNames[n-1]: entering 3 shows dayNames[2] in parentheses.
			weekNameLabel.setText("(" + frame.monitorPanel.dayNames[dateValues[3] - 1] + ")");
		}
	}

	final void update()
	{
		// Default time zone and locale, so the prefill is the local wall-clock time of this
		// machine.
		Calendar cal = Calendar.getInstance();

		yearField.setText(String.valueOf(cal.get(Calendar.YEAR)));
		// Calendar.MONTH is zero-based, so January (0) shows as 1, matching the 1..12 range
		// confirm accepts.
		monthField.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
		dayField.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

		// Monday = 1 ... Sunday = 7
		int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// DAY_OF_WEEK runs Sunday=1 to Saturday=7, so subtracting one gives Saturday 6 and Monday
		// 1 while Sunday becomes 0, which is moved to 7.
		if (week == 0) week = 7;
		weekField.setText(String.valueOf(week));
		weekNameLabel.setText("(" + frame.monitorPanel.dayNames[week - 1] + ")");
		hourField.setText(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
		minuteField.setText(String.valueOf(cal.get(Calendar.MINUTE)));
		secondField.setText(String.valueOf(cal.get(Calendar.SECOND)));
	}
}
