/*
 * Builds a modal Swing dialog for calibrating analog inputs and outputs through the owner's
 * connection. It lays out two absolutely positioned panels and scales every font and bound from
 * Messages.scale. Handler methods trim each text field on focus loss, and most of them fill an
 * empty field with the previous channel's value when it gains focus. The two calibrate buttons ask
 * for confirmation and check readiness with a "VM" command before starting a worker built from
 * this dialog; the SETDAC read button starts its worker at once. Status and errors from every path
 * share one label at the bottom, and writeRegister is synchronized on the dialog, so writes from
 * several threads run one at a time.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public final class AdcDacCalibrationDialog extends javax.swing.JDialog
{

  /**
   * The TL50 whose connection carries every command this dialog sends; it also parents the confirm
   * and help dialogs.
   */
  TL50 owner;

  /**
   * Initial fonts at the current scale. applyScale builds them again, so a changed
   * Messages.scale takes effect.
   */
  private Font normalFont = new Font(Messages.fontName, Font.PLAIN,  12 * Messages.scale / 100);
  private Font boldFont   = new Font(Messages.fontName, Font.BOLD,   13 * Messages.scale / 100);

  /**
   * Package-private, unlike the buttons and labels, so other classes in DorsaRo can read and write
   * these fields.
   */
  JTextField adcField1, adcField2, adcField3, adcField4, adcField5, adcField6,
             adcField7, adcField8, setdacField1, setdacField2,
             setdacField3, setdacField4;

  /**
   * Buttons that start work: confirm-gated calibration, an unconfirmed SETDAC read, help, and a
   * Close that only hides.
   */
  private JButton calibrateInputsButton, calibrateOutputsButton, helpButton,
      closeButton;
  /**
   * Captions and range labels; only some of them get translated text after scaling, and the range
   * captions keep their English wording.
   */
  private JLabel expectedAdcLabel, adcRangeLabel, setdacRangeLabel,
      inputsTitleLabel, outputsTitleLabel, measuredDacLabel, dacRangeLabel;

  /**
   * Both panels use a null layout, so each child sits exactly at the bounds applyScale gives it
   * and nothing reflows when text or fonts change.
   */
  private javax.swing.JPanel inputPanel, outputPanel;
  private JLabel ch1InputLabel, ch2SetdacLabel, ch3SetdacLabel, ch4SetdacLabel,
      ch1MeasuredLabel, ch2MeasuredLabel, ch3MeasuredLabel,
      ch4MeasuredLabel, ch2InputLabel, ch3InputLabel, ch4InputLabel,
      ch5InputLabel, ch6InputLabel, ch7InputLabel, ch8InputLabel,
      ch1SetdacLabel;
  /**
   * Package-private like the ADC and SETDAC fields; each holds a measured output typed by the user
   * for one channel.
   */
  JTextField measuredDacField1, measuredDacField2, measuredDacField3, measuredDacField4;
  /**
   * Single status line for the whole dialog; an empty message hides it, and showMessage or
   * showError recolor it each time they show it.
   */
  JLabel messageLabel;
  private JButton setdacReadButton;

  /**
   * Creates every component, places it, wires one listener object per field or button, then
   * scales, translates and hides the status line, in that order.
   */
  public AdcDacCalibrationDialog(TL50 owner)
  {
    // Modal, so a caller's setVisible(true) on this dialog blocks until it is hidden, for example
    // by the Close button.
    super(owner, true); //  modal
    this.owner = owner;
    this.setTitle(Messages.adcDacTitle);

    inputPanel = new javax.swing.JPanel();
    adcField1 = new JTextField();
    adcField2 = new JTextField();
    adcField3 = new JTextField();
    adcField4 = new JTextField();
    adcField5 = new JTextField();
    adcField6 = new JTextField();
    adcField7 = new JTextField();
    adcField8 = new JTextField();
    ch1InputLabel = new JLabel();
    ch2InputLabel = new JLabel();
    ch3InputLabel = new JLabel();
    ch4InputLabel = new JLabel();
    ch5InputLabel = new JLabel();
    ch6InputLabel = new JLabel();
    ch7InputLabel = new JLabel();
    ch8InputLabel = new JLabel();
    expectedAdcLabel = new JLabel();
    adcRangeLabel = new JLabel();
    calibrateInputsButton = new JButton();
    helpButton = new JButton();
    inputsTitleLabel = new JLabel();
    outputPanel = new javax.swing.JPanel();
    setdacField1 = new JTextField();
    setdacField2 = new JTextField();
    setdacField3 = new JTextField();
    setdacField4 = new JTextField();
    outputsTitleLabel = new JLabel();
    setdacRangeLabel = new JLabel();
    ch1SetdacLabel = new JLabel();
    ch2SetdacLabel = new JLabel();
    ch3SetdacLabel = new JLabel();
    ch4SetdacLabel = new JLabel();
    measuredDacLabel = new JLabel();
    dacRangeLabel = new JLabel();
    measuredDacField1 = new JTextField();
    measuredDacField2 = new JTextField();
    measuredDacField3 = new JTextField();
    measuredDacField4 = new JTextField();
    calibrateOutputsButton = new JButton();
    closeButton = new JButton();
    messageLabel = new JLabel();
    setdacReadButton = new JButton();
    ch1MeasuredLabel = new JLabel();
    ch2MeasuredLabel = new JLabel();
    ch3MeasuredLabel = new JLabel();
    ch4MeasuredLabel = new JLabel();

    // With a null layout every position comes from setBounds; applyScale later sets all of them
    // again from the scale.
    getContentPane().setLayout(null);

    inputPanel.setBackground(new java.awt.Color(204, 255, 255));
    inputPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
    inputPanel.setLayout(null);

    adcField1.setToolTipText("ADC(1) should return this value w.r.t. votlage at analog Input #1\nLeave blank if not used.");
    // Focus order is chained explicitly from field 1 to 2, 2 to 3, 3 to 4 and 4 to 5; with the
    // focus-gained handlers below, tabbing into an empty field can carry a value along the row.
    adcField1.setNextFocusableComponent(adcField2);
    // Each field gets its own listener object constructed with this dialog; which handler method
    // runs is decided inside that listener class.
    adcField1.addActionListener(
        new ButtonListener2(this)
    );
    adcField1.addFocusListener(new FocusLostRelayOne(this));
    inputPanel.add(adcField1);
    // applyScale runs at the end of the constructor and overwrites this and every other bound set
    // here, so positions are changed there; for example expectedAdcLabel ends up at y 38 with
    // height 30, not 48 and 20.
    adcField1.setBounds(124, 52, 60, 20);

    adcField2.setToolTipText("ADC(2) should return this value w.r.t. votlage at analog Input #2. Leave blank if not used.");
    adcField2.setNextFocusableComponent(adcField3);
    adcField2.addActionListener(
        new ActionRelayTwo(this)
    );
    adcField2.addFocusListener(new AdcField2FocusListener(this));
    inputPanel.add(adcField2);
    adcField2.setBounds(192, 52, 60, 20);

    adcField3.setToolTipText("ADC(3) should return this value w.r.t.votlage at analog Input #3. Leave blank if not used.");
    adcField3.setNextFocusableComponent(adcField4);
    adcField3.addActionListener(
        new ActionRelayThree(this)
    );
    adcField3.addFocusListener(new AdcField3FocusListener(this));
    inputPanel.add(adcField3);
    adcField3.setBounds(258, 52, 60, 20);

    adcField4.setToolTipText("ADC(4) should return this value w.r.t.votlage at analog Input #4. Leave blank if not used.");
    adcField4.setNextFocusableComponent(adcField5);
    adcField4.addActionListener(
        new ActionRelayFour(this)
    );
    adcField4.addFocusListener(new AdcField4FocusListener(this));
    inputPanel.add(adcField4);
    adcField4.setBounds(324, 52, 60, 20);

    adcField5.setToolTipText("ADC(5) should return this value w.r.t. votlage at analog Input #5. Leave blank if not used.");
    adcField5.addActionListener(
	        new ActionRelayFive(this)
    );
    adcField5.addFocusListener(new FieldFocusListener(this));
    inputPanel.add(adcField5);
    adcField5.setBounds(126, 94, 60, 20);

    adcField6.setToolTipText("ADC(6) should return this value w.r.t.votlage at analog Input #6. Leave blank if not used.");
    adcField6.addActionListener(
	        new ComboListener(this)
    );
    adcField6.addFocusListener(new ComboFocusListener(this));
    inputPanel.add(adcField6);
    adcField6.setBounds(194, 94, 60, 20);

    adcField7.setToolTipText("ADC(7) should return this value w.r.t. votlage at analog Input #7. Leave blank if not used.");
    adcField7.addActionListener(
	        new CheckListener(this)
    );
    adcField7.addFocusListener(new CheckFocusListener(this));
    inputPanel.add(adcField7);
    adcField7.setBounds(260, 94, 60, 20);

    adcField8.setToolTipText("ADC(8) should return this value w.r.t.votlage at analog Input #8. Leave blank if not used.");
    adcField8.addActionListener(
		new ActionRelayEight(this)
    );
    adcField8.addFocusListener(new FocusRelaySeven(this));
    inputPanel.add(adcField8);
    adcField8.setBounds(326, 94, 60, 20);

    ch1InputLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch1InputLabel.setText("Ch 1");
    inputPanel.add(ch1InputLabel);
    ch1InputLabel.setBounds(144, 30, 26, 16);

    ch2InputLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch2InputLabel.setText("Ch 2");
    inputPanel.add(ch2InputLabel);
    ch2InputLabel.setBounds(210, 30, 26, 16);

    ch3InputLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch3InputLabel.setText("Ch 3");
    inputPanel.add(ch3InputLabel);
    ch3InputLabel.setBounds(280, 30, 26, 16);

    ch4InputLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch4InputLabel.setText("Ch 4");
    inputPanel.add(ch4InputLabel);
    ch4InputLabel.setBounds(342, 30, 26, 16);

    ch5InputLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch5InputLabel.setText("Ch 5");
    inputPanel.add(ch5InputLabel);
    ch5InputLabel.setBounds(144, 76, 26, 16);

    ch6InputLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch6InputLabel.setText("Ch 6");
    inputPanel.add(ch6InputLabel);
    ch6InputLabel.setBounds(212, 76, 26, 16);

    ch7InputLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch7InputLabel.setText("Ch 7");
    inputPanel.add(ch7InputLabel);
    ch7InputLabel.setBounds(278, 76, 26, 16);

    ch8InputLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch8InputLabel.setText("Ch 8");
    inputPanel.add(ch8InputLabel);
    ch8InputLabel.setBounds(340, 76, 26, 16);

    expectedAdcLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    expectedAdcLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    expectedAdcLabel.setText("Expected ADC(n)");
    expectedAdcLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    inputPanel.add(expectedAdcLabel);
    expectedAdcLabel.setBounds(2, 48, 120, 20);

    adcRangeLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    // This text and the Ch captions are never replaced from Messages, so they keep this wording in
    // every language.
    adcRangeLabel.setText("( 0  - 4095 )");
    adcRangeLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    inputPanel.add(adcRangeLabel);
    adcRangeLabel.setBounds(46, 70, 70, 25);

    calibrateInputsButton.setFont(new java.awt.Font("Dialog", 0, 13));
    calibrateInputsButton.setText("Calibrate Analog Inputs");
    calibrateInputsButton.setToolTipText("Compute the ADC calibration parameters and write to the PLC.");
    // The input calibration button gets its own listener built with this dialog, like every field
    // above.
    calibrateInputsButton.addActionListener(
        new ActionRelayOne(this)
    );
    inputPanel.add(calibrateInputsButton);
    calibrateInputsButton.setBounds(26, 138, 218, 27);

    helpButton.setBackground(new java.awt.Color(255, 255, 255));
    helpButton.setFont(new java.awt.Font("Dialog", 0, 12));
    helpButton.setText("Help");
    helpButton.addActionListener(
        new ActionRelayNine(this)
    );
    inputPanel.add(helpButton);
    helpButton.setBounds(286, 140, 94, 25);

    inputsTitleLabel.setFont(new java.awt.Font("Dialog", 1, 13));
    inputsTitleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    inputsTitleLabel.setText("Analog Inputs (ADC) Calibration");
    inputPanel.add(inputsTitleLabel);
    inputsTitleLabel.setBounds(20, 0, 370, 30);

    // Input panel takes the top 180 base pixels; the output panel below starts at y 180, so the
    // two stack without overlap.
    getContentPane().add(inputPanel);
    inputPanel.setBounds(0, 0, 410, 180);

    outputPanel.setBackground(new java.awt.Color(255, 255, 204));
    outputPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
    outputPanel.setLayout(null);

    setdacField1.setToolTipText("Value used for SETDAC command. Leave blank if not used.\n");
    setdacField1.addActionListener(
        new SetdacField1ActionListener(this)
    );
    setdacField1.addFocusListener(new FocusLostRelayTwo(this));
    outputPanel.add(setdacField1);
    setdacField1.setBounds(126, 48, 60, 20);

    setdacField2.setToolTipText("Value used for SETDAC command. Leave blank if not used.");
    setdacField2.addActionListener(
        new SetdacField2ActionListener(this)
    );
    setdacField2.addFocusListener(new FocusRelayEight(this));
    outputPanel.add(setdacField2);
    setdacField2.setBounds(192, 48, 60, 20);

    setdacField3.setToolTipText("Value used for SETDAC command. Leave blank if not used.");
    setdacField3.addActionListener(
    		new SetdacField3ActionListener(this)
    );
    setdacField3.addFocusListener(new FocusRelayNine(this));
    outputPanel.add(setdacField3);
    setdacField3.setBounds(258, 48, 60, 20);

    setdacField4.setToolTipText("Value used for SETDAC command. Leave blank if not used.");
    setdacField4.addActionListener(
    		new SetdacField4ActionListener(this)
    );
    setdacField4.addFocusListener(new SetdacField4FocusListener(this));
    outputPanel.add(setdacField4);
    setdacField4.setBounds(324, 48, 60, 20);

    outputsTitleLabel.setFont(new java.awt.Font("Dialog", 1, 13));
    outputsTitleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    outputsTitleLabel.setText("Analog Outputs (DAC) Calibration");
    outputPanel.add(outputsTitleLabel);
    outputsTitleLabel.setBounds(22, 2, 366, 30);

    setdacRangeLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    setdacRangeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    setdacRangeLabel.setText("SETDAC (0-4095)");
    setdacRangeLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    outputPanel.add(setdacRangeLabel);
    setdacRangeLabel.setBounds(4, 38, 120, 30);

    ch1SetdacLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch1SetdacLabel.setText("Ch 1");
    outputPanel.add(ch1SetdacLabel);
    ch1SetdacLabel.setBounds(144, 30, 26, 16);

    ch2SetdacLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch2SetdacLabel.setText("Ch 2");
    outputPanel.add(ch2SetdacLabel);
    ch2SetdacLabel.setBounds(212, 30, 26, 16);

    ch3SetdacLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch3SetdacLabel.setText("Ch 3");
    outputPanel.add(ch3SetdacLabel);
    ch3SetdacLabel.setBounds(274, 30, 26, 16);

    ch4SetdacLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch4SetdacLabel.setText("Ch 4");
    outputPanel.add(ch4SetdacLabel);
    ch4SetdacLabel.setBounds(340, 30, 26, 16);

    measuredDacLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    measuredDacLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    measuredDacLabel.setText("Measured DAC");
    measuredDacLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    outputPanel.add(measuredDacLabel);
    measuredDacLabel.setBounds(4, 80, 120, 30);

    dacRangeLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    dacRangeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    dacRangeLabel.setText("(0 - 4095)");
    dacRangeLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    outputPanel.add(dacRangeLabel);
    dacRangeLabel.setBounds(2, 110, 116, 24);

    measuredDacField1.setToolTipText("Actual DAC output measured by instrument and converted to 0-4095. ");
    measuredDacField1.addActionListener(
        new Measured1ActionListener(this)
    );
    measuredDacField1.addFocusListener(new FocusLostRelayThree(this));
    outputPanel.add(measuredDacField1);
    measuredDacField1.setBounds(128, 92, 60, 20);

    measuredDacField2.setFont(new java.awt.Font("Tahoma", 0, 12));
    measuredDacField2.setToolTipText("Actual DAC output measured by instrument and converted to 0-4095");
    measuredDacField2.addActionListener(
        new Measured2ActionListener(this)
    );
    measuredDacField2.addFocusListener(new FocusLostRelayFour(this));
    outputPanel.add(measuredDacField2);
    measuredDacField2.setBounds(194, 92, 60, 21);

    measuredDacField3.setFont(new java.awt.Font("Tahoma", 0, 12));
    measuredDacField3.setToolTipText("Actual DAC output measured by instrument and converted to 0-4095");
    measuredDacField3.addActionListener(
        new Measured3ActionListener(this)
    );
    measuredDacField3.addFocusListener(new Measured3FocusListener(this));
    outputPanel.add(measuredDacField3);
    measuredDacField3.setBounds(260, 92, 60, 21);

    measuredDacField4.setFont(new java.awt.Font("Tahoma", 0, 12));
    measuredDacField4.setToolTipText("Actual DAC output measured by instrument and converted to 0-4095");
    measuredDacField4.addActionListener(
        new Measured4ActionListener(this)
    );
    measuredDacField4.addFocusListener(new Measured4FocusListener(this));
    outputPanel.add(measuredDacField4);
    measuredDacField4.setBounds(326, 92, 60, 21);

    calibrateOutputsButton.setFont(new java.awt.Font("Dialog", 0, 13));
    calibrateOutputsButton.setText("Calibrate Analog Outputs");
    calibrateOutputsButton.setToolTipText("Compute the DAC calibration parameters and write to the PLC.");
    calibrateOutputsButton.addActionListener(
        new ActionRelaySix(this)
    );
    outputPanel.add(calibrateOutputsButton);
    calibrateOutputsButton.setBounds(20, 168, 218, 27);

    closeButton.setFont(new java.awt.Font("Dialog", 1, 12));
    closeButton.setText("Close");
    closeButton.addActionListener(
        new ActionRelayTen(this)
    );
    outputPanel.add(closeButton);
    closeButton.setBounds(282, 168, 98, 25);

    // Starting colors only; showMessage and showError set their own foreground and background each
    // time they show the label.
    messageLabel.setBackground(new java.awt.Color(0, 0, 255));
    messageLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    messageLabel.setForeground(new java.awt.Color(255, 255, 255));
    messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    messageLabel.setText("Message");
    messageLabel.setOpaque(true);
    outputPanel.add(messageLabel);
    messageLabel.setBounds(20, 200, 364, 24);

    setdacReadButton.setFont(new java.awt.Font("Dialog", 0, 13));
    setdacReadButton.setText("SETDAC & Read DM[1] to DM[4]");
    setdacReadButton.addActionListener(
        new ActionRelaySeven(this)
    );
    outputPanel.add(setdacReadButton);
    setdacReadButton.setBounds(128, 126, 254, 27);

    ch1MeasuredLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch1MeasuredLabel.setText("Ch 1");
    outputPanel.add(ch1MeasuredLabel);
    ch1MeasuredLabel.setBounds(148, 74, 26, 16);

    ch2MeasuredLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch2MeasuredLabel.setText("Ch 2");
    outputPanel.add(ch2MeasuredLabel);
    ch2MeasuredLabel.setBounds(214, 74, 26, 16);

    ch3MeasuredLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch3MeasuredLabel.setText("Ch 3");
    outputPanel.add(ch3MeasuredLabel);
    ch3MeasuredLabel.setBounds(280, 74, 26, 16);

    ch4MeasuredLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    ch4MeasuredLabel.setText("Ch 4");
    outputPanel.add(ch4MeasuredLabel);
    ch4MeasuredLabel.setBounds(344, 74, 26, 16);

    getContentPane().add(outputPanel);
    // Height 240 here, but applyScale sets 232 base pixels, which is the value that governs the
    // dialog's final height.
    outputPanel.setBounds(0, 180, 410, 240);

    // pack makes the dialog displayable, so the getInsets call inside applyScale reports real
    // border sizes; setSize in applyScale then replaces the packed size.
    pack();

    applyScale();             // Fonts

    // Internationalization
    calibrateInputsButton.setText(Messages.calibrateInputsLabel);
    // setText leaves bounds unchanged, so translated texts must fit the widths applyScale has just
    // set.
    expectedAdcLabel.setText(Messages.expectedAdcText);
    inputsTitleLabel.setText(Messages.inputsTitle);
    outputsTitleLabel.setText(Messages.outputsTitle);
    calibrateOutputsButton.setText(Messages.calibrateOutputsLabel);
    closeButton.setText(Messages.closeLabel);
    helpButton.setText(Messages.helpLabel);
    setdacReadButton.setText(Messages.setdacReadLabel);
    measuredDacLabel.setText(Messages.measuredDacText);
    // Starts hidden; showMessage with empty text hides it again, and any other message or error
    // shows it.
    messageLabel.setVisible(false);
  }

  /**
   * Rebuilds both fonts and every component's bounds from Messages.scale, read as a
   * percentage, using integer division. At scale 125, 124*125/100 gives x = 155, and
   * 13*125/100 gives a bold size of 16 with the 0.25 dropped. At 100 every position equals the
   * base number written here.
   */
  public final void applyScale()    // Fonts
  {
    // Insets are read once here and used only in the final setSize, after both panels have their
    // scaled bounds.
    Insets in = getInsets();

    // Field initializers built the fonts at construction time; rebuilding them here lets a later
    // change to Messages.scale take effect on the next call.
    normalFont = new Font(Messages.fontName, Font.PLAIN,  12 * Messages.scale / 100);
    boldFont   = new Font(Messages.fontName, Font.BOLD,   13 * Messages.scale / 100);

    // The dialog's own font is set too, so children that have no explicit font inherit the scaled
    // one.
    setFont (normalFont);
    calibrateInputsButton.setFont(normalFont);
    expectedAdcLabel.setFont(normalFont);
    inputsTitleLabel.setFont(boldFont);
    outputsTitleLabel.setFont(boldFont);
    calibrateOutputsButton.setFont(normalFont);
    closeButton.setFont(normalFont);
    helpButton.setFont(normalFont);
    setdacReadButton.setFont(normalFont);
    measuredDacLabel.setFont(normalFont);

    expectedAdcLabel.setFont(normalFont); 
    // Each coordinate is scaled and truncated separately, so neighbours can drift by a pixel at
    // odd scales; at 115, 124*115/100 gives 142 while 60*115/100 gives 69.
    expectedAdcLabel.setBounds(2 * Messages.scale / 100, 38 * Messages.scale / 100, 120 * Messages.scale / 100, 30 * Messages.scale / 100);

    adcRangeLabel.setFont(normalFont); 
    adcRangeLabel.setBounds(46 * Messages.scale / 100, 70 * Messages.scale / 100, 70 * Messages.scale / 100, 25 * Messages.scale / 100);

    setdacRangeLabel.setFont(normalFont); 
    setdacRangeLabel.setBounds(4 * Messages.scale / 100, 38 * Messages.scale / 100, 120 * Messages.scale / 100, 30 * Messages.scale / 100);

    inputsTitleLabel.setFont(boldFont); 
    inputsTitleLabel.setBounds(13 * Messages.scale / 100, 2 * Messages.scale / 100, 370 * Messages.scale / 100, 30 * Messages.scale / 100);

    outputsTitleLabel.setFont(boldFont); 
    outputsTitleLabel.setBounds(22 * Messages.scale / 100, 2 * Messages.scale / 100, 366 * Messages.scale / 100, 30 * Messages.scale / 100);

    measuredDacLabel.setFont(normalFont); 
    measuredDacLabel.setBounds(4 * Messages.scale / 100, 80 * Messages.scale / 100, 120 * Messages.scale / 100, 30 * Messages.scale / 100);

    dacRangeLabel.setFont(normalFont); 
    dacRangeLabel.setBounds(2 * Messages.scale / 100, 110 * Messages.scale / 100, 116 * Messages.scale / 100, 24 * Messages.scale / 100);

    ch1InputLabel.setFont(normalFont); 
    ch1InputLabel.setBounds(144 * Messages.scale / 100, 30 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch2InputLabel.setFont(normalFont); 
    ch2InputLabel.setBounds(210 * Messages.scale / 100, 30 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch3InputLabel.setFont(normalFont); 
    ch3InputLabel.setBounds(280 * Messages.scale / 100, 30 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch4InputLabel.setFont(normalFont); 
    ch4InputLabel.setBounds(342 * Messages.scale / 100, 30 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch5InputLabel.setFont(normalFont); 
    ch5InputLabel.setBounds(144 * Messages.scale / 100, 76 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch6InputLabel.setFont(normalFont); 
    ch6InputLabel.setBounds(212 * Messages.scale / 100, 76 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch7InputLabel.setFont(normalFont); 
    ch7InputLabel.setBounds(278 * Messages.scale / 100, 76 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch8InputLabel.setFont(normalFont); 
    ch8InputLabel.setBounds(340 * Messages.scale / 100, 76 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch1SetdacLabel.setFont(normalFont); 
    ch1SetdacLabel.setBounds(144 * Messages.scale / 100, 30 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch2SetdacLabel.setFont(normalFont); 
    ch2SetdacLabel.setBounds(212 * Messages.scale / 100, 30 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch3SetdacLabel.setFont(normalFont); 

    ch3SetdacLabel.setBounds(274 * Messages.scale / 100, 30 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch4SetdacLabel.setFont(normalFont); 
    ch4SetdacLabel.setBounds(340 * Messages.scale / 100, 30 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch1MeasuredLabel.setFont(normalFont); 
    ch1MeasuredLabel.setBounds(148 * Messages.scale / 100, 74 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch2MeasuredLabel.setFont(normalFont); 
    ch2MeasuredLabel.setBounds(214 * Messages.scale / 100, 74 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch3MeasuredLabel.setFont(normalFont); 
    ch3MeasuredLabel.setBounds(280 * Messages.scale / 100, 74 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    ch4MeasuredLabel.setFont(normalFont); 
    ch4MeasuredLabel.setBounds(344 * Messages.scale / 100, 74 * Messages.scale / 100, 26 * Messages.scale / 100, 16 * Messages.scale / 100);

    calibrateInputsButton.setFont(normalFont);
    calibrateInputsButton.setBounds(26 * Messages.scale / 100, 138 * Messages.scale / 100, 218 * Messages.scale / 100, 27 * Messages.scale / 100);

    setdacReadButton.setFont(normalFont);
    setdacReadButton.setBounds(128 * Messages.scale / 100, 126 * Messages.scale / 100, 254 * Messages.scale / 100, 27 * Messages.scale / 100);

    calibrateOutputsButton.setFont(normalFont);
    calibrateOutputsButton.setBounds(20 * Messages.scale / 100, 168 * Messages.scale / 100, 218 * Messages.scale / 100, 27 * Messages.scale / 100);

    // Close is the only button given the bold font, matching the bold style it had in the
    // constructor.
    closeButton.setFont(boldFont);
    closeButton.setBounds(282 * Messages.scale / 100, 168 * Messages.scale / 100, 98 * Messages.scale / 100, 25 * Messages.scale / 100);

    messageLabel.setFont(normalFont);
    // Scaled from x 16 and y 202, which differ from the constructor's 20 and 200; these numbers
    // are the ones that remain.
    messageLabel.setBounds(16 * Messages.scale / 100, 202 * Messages.scale / 100, 364 * Messages.scale / 100, 24 * Messages.scale / 100);

    helpButton.setFont(normalFont);
    helpButton.setBounds(286 * Messages.scale / 100, 140 * Messages.scale / 100, 94 * Messages.scale / 100, 25 * Messages.scale / 100);

    adcField1.setFont(normalFont);
    adcField1.setBounds(124 * Messages.scale / 100, 52 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    adcField2.setFont(normalFont);
    adcField2.setBounds(192 * Messages.scale / 100, 52 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    adcField3.setFont(normalFont);
    adcField3.setBounds(258 * Messages.scale / 100, 52 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    adcField4.setFont(normalFont);
    adcField4.setBounds(324 * Messages.scale / 100, 52 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    adcField5.setFont(normalFont);
    adcField5.setBounds(126 * Messages.scale / 100, 94 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    adcField6.setFont(normalFont);
    adcField6.setBounds(194 * Messages.scale / 100, 94 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    adcField7.setFont(normalFont);
    adcField7.setBounds(260 * Messages.scale / 100, 94 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    adcField8.setFont(normalFont);
    adcField8.setBounds(326 * Messages.scale / 100, 94 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    setdacField1.setFont(normalFont);
    setdacField1.setBounds(126 * Messages.scale / 100, 48 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    setdacField2.setFont(normalFont);
    setdacField2.setBounds(192 * Messages.scale / 100, 48 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    setdacField3.setFont(normalFont);
    setdacField3.setBounds(258 * Messages.scale / 100, 48 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    setdacField4.setFont(normalFont);
    setdacField4.setBounds(324 * Messages.scale / 100, 48 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    measuredDacField1.setFont(normalFont);
    measuredDacField1.setBounds(128 * Messages.scale / 100, 92 * Messages.scale / 100, 60 * Messages.scale / 100, 20 * Messages.scale / 100);

    measuredDacField2.setFont(normalFont);
    measuredDacField2.setBounds(194 * Messages.scale / 100, 92 * Messages.scale / 100, 60 * Messages.scale / 100, 21 * Messages.scale / 100);

    measuredDacField3.setFont(normalFont);
    measuredDacField3.setBounds(260 * Messages.scale / 100, 92 * Messages.scale / 100, 60 * Messages.scale / 100, 21 * Messages.scale / 100);

    measuredDacField4.setFont(normalFont);
    measuredDacField4.setBounds(326 * Messages.scale / 100, 92 * Messages.scale / 100, 60 * Messages.scale / 100, 21 * Messages.scale / 100);

    //  Panels:
    inputPanel.setBounds(0, 0, 410 * Messages.scale / 100, 180 * Messages.scale / 100);
    outputPanel.setBounds(0, 180* Messages.scale / 100, 410 * Messages.scale / 100 , 232* Messages.scale / 100);
    // Width is the left and right insets plus the panel width that both panels share. Height is
    // the top and bottom insets plus both panel heights, since the output panel begins where the
    // input panel ends.
    setSize(in.left + in.right + inputPanel.getSize().width,
             in.top + in.bottom + inputPanel.getSize().height + outputPanel.getSize().height);
  }

  /**
    Checks if VM is in READY mode. Returns true if ready.
  */
  final boolean checkVmReady()
  {
    //  Check if VM is in READY state
    String response = owner.connection.sendAndReceive("VM");
    // Starts true; each failure in the try sets it false, and the single check after the try shows
    // the one not-ready error.
    boolean isReady = true;

    // Any exception inside counts as not ready rather than propagating: a null reply, a reply
    // shorter than 12 characters or non-digits in the field. Exceptions thrown by sendAndReceive
    // itself happen before the try and do propagate.
    try {
	// An empty or "Quit" reply is treated as a lost link; the comm error is shown, and the early
	// return skips the not-ready message.
	if (response.equals("") || response.equals("Quit")) {
	    showError(Messages.commError);
	    return false;
	}

	// Characters 10 and 11 of the reply are parsed as a decimal number. For example "75" passes,
	// "42" fails, and "AB" throws NumberFormatException, which is caught below.
	int SR0 = Integer.parseInt(response.substring(10, 12));
	if (SR0 < 60)
	    {
		isReady = false;
		}
    }
    catch (Exception e) {
	isReady = false;
	}

    if (!isReady) {
	showError(Messages.vmNotReady);
    }
    else {
	// Readiness clears any earlier message by hiding the label.
	showMessage("");
	}

    return isReady;
  }

  /**
    Displays specified message as a normal message (black).
  */
  final void showMessage(String msg)
  {
    // An empty message hides the label and returns early, leaving the old text and colors in place
    // for the next show. A null msg throws NullPointerException here.
    if (msg.equals("")) {
	    messageLabel.setVisible(false);
	    return;
	}
    else {
      messageLabel.setVisible(true);
    }

    messageLabel.setOpaque(true);
    messageLabel.setForeground(Color.black);
    messageLabel.setBackground(Color.white);
    // Two spaces of padding on each side keep the text off the label edges, since the label is
    // centered and opaque.
    messageLabel.setText("  " + msg + "  ");
  }

  /**
    Displays error message in red.
    */
  final void showError(String msg) {
	// Unlike showMessage, an empty msg still shows the label here, as a white strip holding only
	// the padding.
	messageLabel.setVisible(true);
    messageLabel.setOpaque(true);
    messageLabel.setForeground(Color.red);
    messageLabel.setBackground(Color.white);
    messageLabel.setText("  " + msg + "  ");
	}

  /**
   * Writes a value to a specified DM address.
   * Throws exception at error.
   *  
   * @param dm   DM address.
   * @param val   Integer value to be written
   */
  public final synchronized boolean writeRegister(int dm, int val)
  {
    // Synchronized on the dialog, so writes from several threads never interleave their command
    // and reply. The method either returns true or throws; it never returns false, so callers must
    // catch rather than test the result.
    try {
      String command;

      // The address and value are formatted by the connection's toHex4 and toHex2 and appended to
      // "MW"; what happens for values beyond those widths depends on those methods.
      command = "MW" + owner.connection.toHex4(dm) + owner.connection.toHex2(val);
      String reply = owner.connection.sendAndReceive(command);

      // The error label is set before throwing, so the comm error stays visible even when a caller
      // catches the exception.
      if (reply.equals("") || reply.equals("Quit")) {
    	  showError(Messages.commError);
    	  throw new Exception("Comm Error");
      }

      return true;
    }
    catch (Throwable t) {
      // sneakyThrow rethrows t unchanged, even a checked Exception, although the method declares
      // none; writing it as throw tells the compiler this path never returns.
      throw sneakyThrow(t);
    }
  }

  /**
    Clears the message in the output panel. Always returns true.
  */
  final boolean clearMessage(String msg)
  {
    // Whatever text msg holds, the result is the same: the label is hidden and true is returned.
    // msg only has to be non-null, because equals is called on it.
    if (!msg.equals("")) {
    }
    showMessage("");

    return true;
  }

  /**
   * Shows the same communication error that checkVmReady and writeRegister post.
   */
  final void showCommErrorMessage()
  {
    showError(Messages.commError);
  }

  /**
   * Pressing Enter only clears the message; the text is trimmed later, when focus leaves the
   * field.
   */
  void adcField1ActionPerformed(ActionEvent evt)
  {
    clearMessage(adcField1.getText());
  }

  void adcField1FocusLost(FocusEvent evt)
  {
    // Trimming before clearing means a field holding only spaces becomes empty, so the next
    // channel's focus-gained copy sees an empty value rather than spaces.
    adcField1.setText(adcField1.getText().trim());
    clearMessage(adcField1.getText());
  }

  void adcField2ActionPerformed(ActionEvent evt)
  {
    clearMessage(adcField2.getText());
  }

  // An empty field takes the value of the previous channel
  void adcField2FocusGained(FocusEvent evt)
  {
    // Only an exactly empty field is filled, and spaces count as a value. For example, with Ch 1
    // at 2048, tabbing into an empty Ch 2 gives 2048, and Ch 3 can then copy that.
    if (adcField2.getText().equals("")) {
      adcField2.setText(adcField1.getText());
    }
  }

  void adcField2FocusLost(FocusEvent evt)
  {
    adcField2.setText(adcField2.getText().trim());
    clearMessage(adcField2.getText());
  }

  void adcField3ActionPerformed(ActionEvent evt)
  {
    clearMessage(adcField3.getText());
  }

  void adcField3FocusGained(FocusEvent evt)
  {
    // Copies Ch 2 as it is at this moment, so a run of empty fields fills one step per focus
    // change, never all at once.
    if (adcField3.getText().equals("")) {
      adcField3.setText(adcField2.getText());
    }
  }

  void adcField3FocusLost(FocusEvent evt)
  {
    adcField3.setText(adcField3.getText().trim());
    clearMessage(adcField3.getText());
  }

  void adcField4ActionPerformed(ActionEvent evt)
  {
    clearMessage(adcField4.getText());
  }

  void adcField4FocusGained(FocusEvent evt)
  {
    if (adcField4.getText().equals("")) {
      adcField4.setText(adcField3.getText());
    }
  }

  void adcField4FocusLost(FocusEvent evt)
  {
    adcField4.setText(adcField4.getText().trim());
    clearMessage(adcField4.getText());
  }

  void adcField5ActionPerformed(ActionEvent evt)
  {
    clearMessage(adcField5.getText());
  }

  void adcField5FocusGained(FocusEvent evt)
  {
    // Ch 5 starts the second row but still copies Ch 4, so the fill runs across rows.
    if (adcField5.getText().equals("")) {
      adcField5.setText(adcField4.getText());
    }
  }

  void adcField5FocusLost(FocusEvent evt)
  {
    adcField5.setText(adcField5.getText().trim());
    clearMessage(adcField5.getText());
  }

  void adcField6ActionPerformed(ActionEvent evt)
  {
    clearMessage(adcField6.getText());
  }

  void adcField6FocusGained(FocusEvent evt)
  {
    if (adcField6.getText().equals("")) {
      adcField6.setText(adcField5.getText());
    }
  }

  void adcField6FocusLost(FocusEvent evt)
  {
    adcField6.setText(adcField6.getText().trim());
    clearMessage(adcField6.getText());
  }

  void adcField7ActionPerformed(ActionEvent evt)
  {
    clearMessage(adcField7.getText());
  }

  void adcField7FocusGained(FocusEvent evt)
  {
    if (adcField7.getText().equals("")) {
      // Same rule as the other channels: Ch 7 takes Ch 6's current text only when Ch 7 is empty.
      adcField7.setText(adcField6.getText());
    }
  }

  void adcField7FocusLost(FocusEvent evt)
  {
    adcField7.setText(adcField7.getText().trim());
    clearMessage(adcField7.getText());
  }

  void adcField8ActionPerformed(ActionEvent evt)
  {
    clearMessage(adcField8.getText());
  }

  void adcField8FocusGained(FocusEvent evt)
  {
    if (adcField8.getText().equals("")) {
      // Last input channel; it copies Ch 7, and nothing copies from Ch 8.
      adcField8.setText(adcField7.getText());
    }
  }

  void adcField8FocusLost(FocusEvent evt)
  {
    adcField8.setText(adcField8.getText().trim());
    clearMessage(adcField8.getText());
  }

  void calibrateInputsActionPerformed(ActionEvent evt)
  {
    // ConfirmDialog is modal, so setVisible(true) blocks here until it is hidden, and confirmed is
    // read only after that.
    ConfirmDialog confirm = new ConfirmDialog(owner);
    confirm.setModal(true);
    confirm.questionLabel.setText(Messages.confirmCalibrateInputs);
    confirm.setVisible(true);
    if (confirm.confirmed) {
      // Without confirmation nothing is sent; on confirmation the confirm dialog is hidden before
      // any command goes out.
      confirm.setVisible(false);
      // checkVmReady sends a command and waits for its reply on the event thread, so this dialog
      // does not respond until it returns; only the calibration itself runs in the started worker.
      if (checkVmReady()) {
        CalibrateInputsThread calibration = new CalibrateInputsThread(this);
        calibration.start();
      }
    }
  }

  void helpActionPerformed(ActionEvent evt)
  {
    // A new HelpDialog is built on every press of Help.
    HelpDialog help = new HelpDialog(owner, false, owner);
    help.showTopic("autoanalogcalib");
  }

  void setdacField1ActionPerformed(ActionEvent evt)
  {
    clearMessage(setdacField1.getText());
  }

  void setdacField1FocusLost(FocusEvent evt)
  {
    // Setdac Ch 1 has no focus-gained fill because there is no channel before it; trimming here
    // feeds a clean value to Ch 2's copy.
    setdacField1.setText(setdacField1.getText().trim());
    clearMessage(setdacField1.getText());
  }

  void setdacField2ActionPerformed(ActionEvent evt)
  {
    clearMessage(setdacField2.getText());
  }

  void setdacField2FocusGained(FocusEvent evt)
  {
    // Same exact-empty rule as the ADC row: Setdac Ch 2 copies Ch 1's text only when it has none
    // of its own.
    if (setdacField2.getText().equals("")) {
      setdacField2.setText(setdacField1.getText());
    }
  }

  void setdacField2FocusLost(FocusEvent evt)
  {
    setdacField2.setText(setdacField2.getText().trim());
    clearMessage(setdacField2.getText());
  }

  void setdacField3ActionPerformed(ActionEvent evt)
  {
    clearMessage(setdacField3.getText());
  }

  void setdacField3FocusGained(FocusEvent evt)
  {
    if (setdacField3.getText().equals("")) {
      setdacField3.setText(setdacField2.getText());
    }
  }

  void setdacField3FocusLost(FocusEvent evt)
  {
    setdacField3.setText(setdacField3.getText().trim());
    clearMessage(setdacField3.getText());
  }

  void setdacField4ActionPerformed(ActionEvent evt)
  {
    clearMessage(setdacField4.getText());
  }

  void setdacField4FocusGained(FocusEvent evt)
  {
    if (setdacField4.getText().equals("")) {
      setdacField4.setText(setdacField3.getText());
    }
  }

  void setdacField4FocusLost(FocusEvent evt)
  {
    setdacField4.setText(setdacField4.getText().trim());
    clearMessage(setdacField4.getText());
  }

  void measuredDacField1ActionPerformed(ActionEvent evt)
  {
    clearMessage(measuredDacField1.getText());
  }

  /**
   * The measured fields have no focus-gained fill, so each measured value must be typed for its
   * own channel.
   */
  void measuredDacField1FocusLost(FocusEvent evt)
  {
    measuredDacField1.setText(measuredDacField1.getText().trim());
    clearMessage(measuredDacField1.getText());
  }

  void measuredDacField2ActionPerformed(ActionEvent evt)
  {
    clearMessage(measuredDacField2.getText());
  }

  void measuredDacField2FocusLost(FocusEvent evt)
  {
    measuredDacField2.setText(measuredDacField2.getText().trim());
    clearMessage(measuredDacField2.getText());
  }

  void measuredDacField3ActionPerformed(ActionEvent evt)
  {
    clearMessage(measuredDacField3.getText());
  }

  void measuredDacField3FocusLost(FocusEvent evt)
  {
    measuredDacField3.setText(measuredDacField3.getText().trim());
    clearMessage(measuredDacField3.getText());
  }

  void measuredDacField4ActionPerformed(ActionEvent evt)
  {
    clearMessage(measuredDacField4.getText());
  }

  void measuredDacField4FocusLost(FocusEvent evt)
  {
    measuredDacField4.setText(measuredDacField4.getText().trim());
    clearMessage(measuredDacField4.getText());
  }

  void calibrateOutputsActionPerformed(ActionEvent evt)
  {
    ConfirmDialog confirm = new ConfirmDialog(owner);
    confirm.setModal(true);
    // Same confirm and readiness gate as the input calibration, but the work is done by a
    // ThresholdWriteThread built from this dialog.
    confirm.questionLabel.setText(Messages.confirmCalibrateOutputs);
    confirm.setVisible(true);
    if (confirm.confirmed) {
      confirm.setVisible(false);
      if (checkVmReady()) {
        ThresholdWriteThread calibration = new ThresholdWriteThread(this);
        calibration.start();
      }
    }
  }

  void closeActionPerformed(ActionEvent evt)
  {
    // Hides without disposing, so the same instance keeps the typed values if it is shown again.
    setVisible(false);
  }

  void setdacReadActionPerformed(ActionEvent evt)
  {
    // Unlike the calibrate buttons, no confirmation or readiness check happens here; the worker
    // gets this dialog and starts at once.
    ConnectThread reader = new ConnectThread(this);
    reader.start();
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at the call in writeRegister, so no checked exception
    // needs to be declared; the cast is erased at run time, so the original throwable is thrown as
    // it is.
    throw (T) thrown;
  }

}
