/*
 * Builds a modal Swing dialog for setting up a data capture: an output file path with a Browse
 * button, four variable rows each with a name field and a second text field, a separator, three
 * capture conditions (continuous, every N seconds, or when variable 1 changes) and Start and Stop
 * buttons. The constructor calls initComponents, which creates the widgets, styles them, arranges
 * them with the org.jdesktop.layout GroupLayout and packs the window. All widgets are private
 * fields, and main opens the dialog through DataCaptureOpener on the event dispatch thread.
 */
package DorsaRo;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Every widget is a private field, so no other class reaches any of them directly.
 */
public class DataCapture
    extends JDialog {
  /**
   * Passes the frame as owner and true as modal to JDialog, then builds and packs everything, so
   * the dialog is sized and ready to show when the constructor returns.
   */
  public DataCapture(Frame frame, boolean modal) {
    super(frame, true);
    initComponents();
  }

  /**
   * Creates every widget first, then sets fonts and texts, groups the radios and builds two
   * layouts, one inside contentPanel and one placing contentPanel in the content pane; pack runs
   * last so the sizes come from both layouts.
   */
  private void initComponents() {
    captureModeGroup = new ButtonGroup();
    contentPanel = new JPanel();
    outputFilePathLabel = new JLabel();
    outputFilePathField = new JTextField();
    browseButton = new JButton();
    variable1Label = new JLabel();
    variableNameLabel = new JLabel();
    variable1NameField = new JTextField();
    variable1ValueField = new JTextField();
    variable2Label = new JLabel();
    descriptionField = new JTextField();
    variable2ValueField = new JTextField();
    variable2NameField = new JTextField();
    variable3Label = new JLabel();
    variable3NameField = new JTextField();
    variable3ValueField = new JTextField();
    variable4Label = new JLabel();
    variable4NameField = new JTextField();
    variable4ValueField = new JTextField();
    startButton = new JButton();
    stopButton = new JButton();
    separator = new JSeparator();
    continuousRadio = new JRadioButton();
    everyRadio = new JRadioButton();
    everyIntervalField = new JTextField();
    secondsLabel = new JLabel();
    whenChangeRadio = new JRadioButton();
    captureConditionLabel = new JLabel();
    descriptionLabel = new JLabel();

    // Closing the window disposes the dialog instead of only hiding it.
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    outputFilePathLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    outputFilePathLabel.setText("Output File path:");

    outputFilePathField.setName("");

    browseButton.setText("Browse");

    // Style 0 equals Font.PLAIN, the same as the other labels.
    variable1Label.setFont(new Font("MS Sans Serif", 0, 12));
    variable1Label.setText("Variable 1");

    variableNameLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    variableNameLabel.setText("Variable Name[index]");

    variable1NameField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    // This is real field text, not a hint: getText returns it until the user edits it.
    variable1NameField.setText("E.g. DM[1]");

    variable1ValueField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));

    variable2Label.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    variable2Label.setText("Variable 2");

    descriptionField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));


    variable2ValueField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));

    variable2NameField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    // Like the first name field, this sample text is the field's actual content.
    variable2NameField.setText("E.g. A$");

    variable3Label.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    variable3Label.setText("Variable 3");

    variable3NameField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));


    variable3ValueField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));

    variable4Label.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    variable4Label.setText("Variable 4");

    variable4NameField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));


    variable4ValueField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));

    startButton.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
    startButton.setText("Start");

    stopButton.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
    stopButton.setText("Stop");

    // Putting all three radios in one ButtonGroup makes them mutually exclusive, so selecting one
    // clears the other two.
    captureModeGroup.add(continuousRadio);
    continuousRadio.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    continuousRadio.setText("Continuous");
    // An empty border and, below, a zero margin leave no inset around the radio, so its left edge
    // lines up with the other widgets.
    continuousRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    continuousRadio.setMargin(new Insets(0, 0, 0, 0));

    captureModeGroup.add(everyRadio);
    everyRadio.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    everyRadio.setText("Every ");
    everyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    everyRadio.setMargin(new Insets(0, 0, 0, 0));

    everyIntervalField.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));


    secondsLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    secondsLabel.setText("Seconds");

    captureModeGroup.add(whenChangeRadio);
    whenChangeRadio.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    // Starts selected, so one capture condition is always chosen when the dialog opens.
    whenChangeRadio.setSelected(true);
    whenChangeRadio.setText("When Variable #1 change value");
    whenChangeRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    whenChangeRadio.setMargin(new Insets(0, 0, 0, 0));

    captureConditionLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
    captureConditionLabel.setText("Data capture condition:");

    descriptionLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    descriptionLabel.setText("Description (Column Name)");

    // The inner layout arranges every visible widget inside contentPanel; descriptionField is not
    // placed in either group.
    GroupLayout layout = new GroupLayout(contentPanel);
    contentPanel.setLayout(layout);
    // Stacks four horizontal bands. In the top band a leading gap of 0 to Short.MAX_VALUE takes
    // extra width, the name header sits 121 pixels in and the rows 31 pixels in. The name column
    // is 121 pixels wide plus a related gap. The value fields use 192 and share one width because
    // their parallel group is created with resizable false. A fixed 243-pixel gap closes the band.
    // The other bands hold the separator (preferred 510), the radios with Start and Stop, and the
    // condition heading.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
             .add(0, 0, Short.MAX_VALUE)
             .add(layout.createParallelGroup(GroupLayout.LEADING)
                  .add(layout.createSequentialGroup()
                       .add(121, 121, 121)
                       .add(variableNameLabel))
                  .add(layout.createSequentialGroup()
                       .add(31, 31, 31)
                       .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                 .add(layout.createParallelGroup(GroupLayout.LEADING)
                                      .add(variable1Label)
                                      .add(variable2Label)
                                      .add(variable3Label)
                                      .add(variable4Label))
                                 .add(19, 19, 19)
                                 .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                                      .add(variable4NameField)
                                      .add(variable3NameField)
                                      .add(variable2NameField)
                                      .add(layout.createSequentialGroup()
                                           .add(variable1NameField, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                                           .addPreferredGap(LayoutStyle.RELATED)))
                                 .add(69, 69, 69)
                                 .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                      .add(variable1ValueField)
                                      .add(variable4ValueField, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                                      .add(variable3ValueField, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                                      .add(variable2ValueField, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)))
                            .add(layout.createSequentialGroup()
                                 .add(outputFilePathLabel, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                 .addPreferredGap(LayoutStyle.RELATED)
                                 .add(outputFilePathField, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                                 .add(23, 23, 23)
                                 .add(browseButton))
                            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                 .add(descriptionLabel, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                 .add(10, 10, 10)))))
             .add(243, 243, 243))
        .add(separator, GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE)
        .add(layout.createSequentialGroup()
             .addContainerGap()
             .add(layout.createParallelGroup(GroupLayout.LEADING)
                  .add(layout.createSequentialGroup()
                       .addPreferredGap(LayoutStyle.RELATED)
                       .add(everyRadio)
                       .addPreferredGap(LayoutStyle.RELATED)
                       .add(everyIntervalField, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                       .add(15, 15, 15)
                       .add(secondsLabel, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE))
                  .add(continuousRadio)
                  .add(whenChangeRadio, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE))
             .add(125, 125, 125)
             .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                  .add(stopButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .add(startButton, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE))
             .add(258, 258, 258))
        .add(layout.createSequentialGroup()
             .addContainerGap()
             .add(captureConditionLabel, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
             .addContainerGap(535, Short.MAX_VALUE)));
    // Vertically, each row is a BASELINE group so label and field text share one line. In the
    // TRAILING group, startButton's bottom lines up with continuousRadio under the heading.
    // stopButton then sits 11 pixels below in a LEADING group beside the Every and When rows, and
    // a bottom gap of at least 24 pixels ends the column.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
             .addContainerGap()
             .add(layout.createParallelGroup(GroupLayout.BASELINE)
                  .add(outputFilePathLabel)
                  .add(outputFilePathField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .add(browseButton))
             .add(14, 14, 14)
             .add(layout.createParallelGroup(GroupLayout.BASELINE)
                  .add(variableNameLabel)
                  .add(descriptionLabel))
             .addPreferredGap(LayoutStyle.RELATED)
             .add(layout.createParallelGroup(GroupLayout.BASELINE)
                  .add(variable1Label)
                  .add(variable1NameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .add(variable1ValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .add(variable1ValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
             .addPreferredGap(LayoutStyle.RELATED)
             .add(layout.createParallelGroup(GroupLayout.BASELINE)
                  .add(variable2Label)
                  .add(variable2NameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .add(variable2ValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
             .addPreferredGap(LayoutStyle.RELATED)
             .add(layout.createParallelGroup(GroupLayout.BASELINE)
                  .add(variable3Label)
                  .add(variable3NameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .add(variable3ValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
             .addPreferredGap(LayoutStyle.RELATED)
             .add(layout.createParallelGroup(GroupLayout.BASELINE)
                  .add(variable4Label)
                  .add(variable4NameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .add(variable4ValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
             .add(23, 23, 23)
             .add(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
             .addPreferredGap(LayoutStyle.RELATED)
             .add(layout.createParallelGroup(GroupLayout.TRAILING)
                  .add(layout.createSequentialGroup()
                       .add(captureConditionLabel)
                       .add(17, 17, 17)
                       .add(continuousRadio))
                  .add(startButton))
             .add(layout.createParallelGroup(GroupLayout.LEADING)
                  .add(layout.createSequentialGroup()
                       .addPreferredGap(LayoutStyle.RELATED)
                       .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                 .add(everyIntervalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                 .add(everyRadio))
                            .add(secondsLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                       .addPreferredGap(LayoutStyle.RELATED)
                       .add(whenChangeRadio))
                  .add(layout.createSequentialGroup()
                       .add(11, 11, 11)
                       .add(stopButton)))
             .addContainerGap(24, Short.MAX_VALUE)));

    // The outer layout gives contentPanel a fixed width of 510 pixels (minimum, preferred and
    // maximum equal) and lets a trailing container gap take any extra dialog width.
    GroupLayout layout1 = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout1);
    layout1.setHorizontalGroup(
        layout1.createParallelGroup(GroupLayout.LEADING)
        .add(layout1.createSequentialGroup()
             .add(contentPanel, GroupLayout.PREFERRED_SIZE, 510, GroupLayout.PREFERRED_SIZE)
             .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    // Vertically the panel may grow without limit, so extra dialog height goes to contentPanel.
    layout1.setVerticalGroup(
        layout1.createParallelGroup(GroupLayout.LEADING)
        .add(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    // Must follow both setLayout calls, since it sizes the window from the layouts' preferred
    // sizes.
    this.pack();
  }

  /**
   * Only queues DataCaptureOpener on the AWT event queue, so the dialog is built on the event
   * dispatch thread rather than the main thread.
   */
  public static void main(String args[]) {
    EventQueue.invokeLater(new DataCaptureOpener());
  }

  /**
   * Holds continuousRadio, everyRadio and whenChangeRadio, so at most one is selected, and
   * whenChangeRadio is selected at start.
   */
  private ButtonGroup captureModeGroup;
  private JPanel contentPanel;
  private JLabel outputFilePathLabel;
  private JTextField outputFilePathField;
  private JButton browseButton;
  private JLabel variable1Label;
  private JLabel variableNameLabel;
  private JTextField variable1NameField;
  /**
   * Each valueField shares one width with the other three through their non-resizable parallel
   * group.
   */
  private JTextField variable1ValueField;
  private JLabel variable2Label;
  private JTextField descriptionField;
  private JTextField variable2ValueField;
  private JTextField variable2NameField;
  private JLabel variable3Label;
  private JTextField variable3NameField;
  private JTextField variable3ValueField;
  private JLabel variable4Label;
  private JTextField variable4NameField;
  private JTextField variable4ValueField;
  private JButton startButton;
  private JButton stopButton;
  private JSeparator separator;
  private JRadioButton continuousRadio;
  private JRadioButton everyRadio;
  /**
   * Placed between everyRadio and secondsLabel at a fixed 76-pixel width.
   */
  private JTextField everyIntervalField;
  private JLabel secondsLabel;
  private JRadioButton whenChangeRadio;
  private JLabel captureConditionLabel;
  private JLabel descriptionLabel;
}
