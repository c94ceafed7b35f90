/*
 * Builds and manages the main monitor frame with absolute layout, where every size is multiplied
 * by Constants.scale/100. The constructor places the components, addNotify shifts them once by the
 * frame insets, applyScale re-sizes them after a scale change, and repaint re-flows widths when
 * the frame is resized. Listener classes call back into the package-visible controls and into
 * toggleFlag, startRun, showDataWindow and stopOrClose. Those methods read and change the parent's
 * shared settings, connection and plcMonitor objects.
 */
package DorsaRo;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JButton;

/**====================================
 *                          MainWindow
 * =====================================
   Derived from "Frame"

   Holds the chart panel, with its buttons, checkbox and eight
   value fields, above a row of five sim tables.
 =====================================*/


public final class MainWindow extends Frame {

  /**
   * Base height before scaling; the constructor scales it once, and applyScale recomputes it from
   * 44 so repeated calls don't compound (scale 125 gives 44*125/100 = 55).
   */
  private int panelHeight = 44;
  /**
   * Sum of the top and bottom frame insets, subtracted from the frame height when the sim tables
   * are sized. It is set only by addNotify, so it is still 0 while the constructor runs.
   */
  private int frameInset;
  /**
   * Guards addNotify so that insets are added to the size and to the component positions only the
   * first time. A second pass would shift everything again.
   */
  private boolean initialized = false;

  /**
   * Parent passed to the constructor; its settings, connection, plcMonitor and panels are read and
   * changed by the methods here and by the listener classes.
   */
  TL50                       mainFrame;
  private DeviceConfig       tableDialog;
  /**
   * Five tables, laid left to right in array order. getText1, getText2, resetTable and refreshAll
   * address them by array index, not by the number passed to their constructor.
   */
  private LabelScrollPane[]  simTables;
  private AdcChartPanel      chartPanel;

  /**
   * Package-visible because ButtonActionListener and CheckboxItemListener compare event sources
   * against these fields by identity.
   */
  JButton            toggleButton = new JButton(Constants.TOGGLE_LABEL);
  JButton            runButton = new JButton(Constants.RUN_LABEL);
  JButton            viewButton = new JButton(Constants.VIEW_LABEL);
  JButton            closeButton = new JButton(Constants.EXIT_LABEL);
  /**
   * Eight fields on a 40-pixel pitch. refreshValues fills them from settings.adc in mode 2, and
   * setVisible makes them editable only in mode 1.
   */
  CommandTextField[] valueFields = new CommandTextField[8];
  Checkbox           enableCheck = new Checkbox();

  private MainKeyListener keyListener;
  /**
   * Ten points at scale 100; rebuilt in the constructor and in applyScale so that it follows the
   * current Constants.scale.
   */
  private Font            displayFont = new Font(
                            Constants.FONT_NAME,
                            Font.PLAIN,
                            10 * Constants.scale / 100);
  /**
   * setVisible uses plainTitle in mode 1 and builds every other title by appending IP and ID text
   * to ipTitle.
   */
  private String          plainTitle = Constants.TITLE_DEFAULT;
  private String          ipTitle = Constants.TITLE_PREFIX;
  String                  title;
  boolean                 titleFlag;

  /**
   * Lays out in unscaled pixels times Constants.scale/100. The parent's tableDialog must already
   * exist, because its rowHeight sets the frame height.
   */
  public MainWindow(TL50 parent) {
    int xPos;
    Font font;

    mainFrame = parent;
    tableDialog = mainFrame.dfPanel;
    setLayout(null);    //  For custom layout
    // Frame height is sixteen table rows plus 58: a rowHeight of 20 gives 20<<4 = 320, plus 58 is
    // 378. addNotify later grows both dimensions by the insets.
    setBounds(20,
              100,
              700 * Constants.scale / 100,
              (tableDialog.rowHeight << 4) + 58);
    panelHeight = panelHeight * Constants.scale / 100;

    chartPanel = new AdcChartPanel(mainFrame);
    displayFont = new Font(Constants.FONT_NAME,
                           Font.PLAIN,
                           10 * Constants.scale / 100);
    setFont(displayFont);
    simTables = new LabelScrollPane[5];
    chartPanel.setBounds(0,
                         0,
                         610 * Constants.scale / 100,
                         panelHeight);
    chartPanel.setBackground(Colors.panelColorA);
    add(chartPanel);
    viewButton.setFont(displayFont);
    viewButton.setBounds(395 * Constants.scale / 100,
                         0,
                         70 * Constants.scale / 100,
                         20 * Constants.scale / 100);
    // The buttons, checkbox and value fields are children of chartPanel, so their coordinates are
    // relative to the panel, not to the frame.
    chartPanel.add(viewButton);

    //  Buttons
    toggleButton.setFont(displayFont);
    // Toggle and run start at x 730 and 810 scaled. repaint moves toggle to 560, and run to 640 or
    // onto a second row, depending on the frame width.
    toggleButton.setBounds(730 * Constants.scale / 100,
                           0,
                           80 * Constants.scale / 100,
                           20 * Constants.scale / 100);
    // Toggle and run start disabled. CheckboxItemListener enables them when enableCheck is ticked,
    // and setVisible resyncs them with the checkbox.
    toggleButton.setEnabled(false);
    toggleButton.setBackground(Colors.buttonColor);
    chartPanel.add(toggleButton);
    runButton.setFont(displayFont);
    runButton.setBounds(810 * Constants.scale / 100,
                        23 * Constants.scale / 100,
                        80 * Constants.scale / 100,
                        20 * Constants.scale / 100);
    runButton.setEnabled(false);
    runButton.setBackground(Colors.buttonColor);
    chartPanel.add(runButton);
    enableCheck.setBackground(Colors.panelColorA);
    enableCheck.setBounds(480 * Constants.scale / 100, 3, 20 * Constants.scale / 100, 20 * Constants.scale / 100);
    chartPanel.add(enableCheck);

    // setBounds, set font
    for (int i = 0; i < 8; i++) {
      font = new Font(Constants.CELL_FONT_NAME,
                      Font.PLAIN,
                      11 * Constants.scale / 100);
      // Fields are 38 wide on a 40 pitch, so a 2 pixel gap separates them; at scale 100 field 7
      // starts at 60+7*40 = 340.
      xPos = 60 * Constants.scale / 100 + i * 40 * Constants.scale / 100;
      valueFields[i] = new CommandTextField();
      valueFields[i].setBounds(xPos,
                               0,
                               38 * Constants.scale / 100,
                               18 * Constants.scale / 100);
      valueFields[i].setFont(font);
      chartPanel.add(valueFields[i]);
    }
    // sim table constructors
    try {
      // Array index and constructor argument differ: index 1 holds the table built with 3 and
      // index 2 the one built with 4. An exception is shown through Interpreter.showError instead
      // of leaving the constructor.
      simTables[0] = new LabelScrollPane(0, mainFrame);
      simTables[1] = new LabelScrollPane(3, mainFrame);
      simTables[2] = new LabelScrollPane(4, mainFrame);
      simTables[3] = new LabelScrollPane(2, mainFrame);
      simTables[4] = new LabelScrollPane(1, mainFrame);
    }
    catch (Exception ex) {
      Interpreter.showError(this,
                            "Problem Creating SimTable",
                            ex.toString());
    }

    //  Set sim tables' size and position   
    xPos = 0;
    for (int i = 0; i < simTables.length; i++) {
      // Each table keeps the width it chose in its own constructor; only its position and height
      // are set here.
      int w = simTables[i].getSize().width;
      add(simTables[i]);
      // Tables sit directly under the chart panel and take the rest of the frame height.
      simTables[i].setBounds(xPos,
                             panelHeight,
                             w,
                             getSize().height - panelHeight - frameInset);
      simTables[i].setVisible(true);
      // Each table overlaps the previous one by 3 pixels: with widths of 102 the tables start at
      // 0, 99 and 198.
      xPos += w - 3;
    }  // <== (1) End – Determine the size/horizontal position of each sim table

    // Listeners for actions/keys
    requestFocus();
    // The same key listener goes on the frame and on each control, so key events reach it from
    // whichever of them holds focus.
    keyListener = new MainKeyListener(mainFrame);
    addKeyListener(keyListener);
    addWindowListener(new MonitorWindowCloseListener(this));
    addComponentListener(new ResizeRepaintListener(this));
    CheckboxItemListener checkListener = new CheckboxItemListener(this);
    enableCheck.addItemListener(checkListener);
    enableCheck.addKeyListener(keyListener);
    ButtonActionListener buttonListener =
      new ButtonActionListener(this);
    viewButton.addActionListener(buttonListener);
    viewButton.addKeyListener(keyListener);
    closeButton.addActionListener(buttonListener);
    closeButton.addKeyListener(keyListener);
    toggleButton.addActionListener(buttonListener);
    toggleButton.addKeyListener(keyListener);
    runButton.addActionListener(buttonListener);
    runButton.addKeyListener(keyListener);

  }   // <== (2) End Constructor MainWindow

  // ============= Apply Scale ==================
  public final void applyScale() {
    int xPos;
    int i;
    Insets insets;
    Font f;
    Dimension d;

    // Frame width becomes 731 scaled while the current height is kept. At scale 125 that is 913.
    d = new Dimension(731 * Constants.scale / 100, getSize().height);
    // Insets are read because addNotify has already shifted the components; tables are placed at
    // insets.top plus panelHeight to match that shift.
    insets = getInsets();
    panelHeight = 44 * Constants.scale / 100;
    setSize(d.width, d.height);
    displayFont = new Font(Constants.FONT_NAME,
                           Font.PLAIN,
                           10 * Constants.scale / 100);
    setFont(displayFont);
    // Only the chart panel's height is rescaled here; repaint sets its width to the frame width.
    chartPanel.setSize(chartPanel.getSize().width, panelHeight);
    viewButton.setFont(displayFont);
    viewButton.setBounds(395 * Constants.scale / 100,
                         0,
                         70 * Constants.scale / 100,
                         20 * Constants.scale / 100);
    enableCheck.setBounds(480 * Constants.scale / 100,
                          3 * Constants.scale / 100,
                          20 * Constants.scale / 100,
                          20 * Constants.scale / 100);
    toggleButton.setFont(displayFont);
    // Toggle and run are only resized here; their positions come from repaint.
    toggleButton.setSize(80 * Constants.scale / 100, 20 * Constants.scale / 100);
    runButton.setFont(displayFont);
    runButton.setSize(80 * Constants.scale / 100, 20 * Constants.scale / 100);
    runButton.setFont(displayFont);
    runButton.setSize(80 * Constants.scale / 100, 20 * Constants.scale / 100);
    enableCheck.setSize(20 * Constants.scale / 100, 20 * Constants.scale / 100);
    for (i = 0; i < 8; i++) {
      f = new Font(Constants.CELL_FONT_NAME,
                   Font.PLAIN,
                   11 * Constants.scale / 100);
      xPos = 60 * Constants.scale / 100 + i * 40 * Constants.scale / 100;
      valueFields[i].setBounds(xPos,
                               0,
                               38 * Constants.scale / 100,
                               18 * Constants.scale / 100);
      valueFields[i].setFont(f);
    }

    xPos = 0;
    for (i = 0; i < simTables.length; i++) {
      // Tables that show numbers are 50 scaled pixels wider: 152 against 102 at scale 100.
      if (simTables[i].showNumbers) {
        simTables[i].canvasWidth = 152 * Constants.scale / 100;
      }
      else {
        simTables[i].canvasWidth = 102 * Constants.scale / 100;
      }

      simTables[i].updateFonts();
      simTables[i].canvas.setFont(displayFont);

      // resize sim tables
      simTables[i].setBounds(xPos,
                                insets.top + panelHeight,
                                simTables[i].canvasWidth,
                                getSize().height - panelHeight - frameInset);
      // Same 3-pixel overlap as in the constructor: at scale 100 a 152-wide table followed by a
      // 102-wide one start at 0 and 149.
      xPos += simTables[i].canvasWidth - 3;

    }   // <== (3) End Size the sim tables
    return;
  }   // <== (4) End applyScale

  // ========== Refresh values ======================
  public final void refreshValues() {
    int i;

    // Fields are filled from settings.adc only in mode 2; in other modes they keep their typed
    // text. adc needs at least 8 entries.
    if (mainFrame.settings.mode == 2) {
      for (i = 0; i < valueFields.length; i++) {
        valueFields[i].setText(String.valueOf(mainFrame.settings.adc[i]));
      }
    }
    return;
  }    // <== (5) End refreshValues

  // ================= Repaint ==================
  @Override
  public final void repaint() {
    int xPos;
    int i;
    int w;
    int add;
    // Frame width is held between 610 and 1000 scaled pixels; at scale 125 that range is 762 to
    // 1250.
    int maxWidth = 1000 * Constants.scale / 100;
    Insets insets;

    add = 0;
    insets = getInsets();
    w = getSize().width;
    xPos = insets.left;

    if (w < 610 * Constants.scale / 100) {
      setSize(610 * Constants.scale / 100, getSize().height);
    }
    else if (w > maxWidth) {
      setSize(maxWidth, getSize().height);
      w = maxWidth;
    }

    // Width beyond 610 scaled, less the side insets, is shared equally among the five tables. At
    // scale 100, an 860-wide frame with 4-pixel side insets gives (860-8-610)/5 = 48 extra each.
    if (w > 610 * Constants.scale / 100) {
      add = (w - insets.left - insets.right - 610 * Constants.scale / 100) / 5;
    }

    toggleButton.setLocation(560 * Constants.scale / 100,
                               viewButton.getLocation().y);

    // Run sits beside toggle at 640 scaled when the frame is wider than 720 scaled; otherwise it
    // sits under toggle, 20 unscaled pixels below the view button's row.
    if (w > 720 * Constants.scale / 100) {
      runButton.setLocation(640 * Constants.scale / 100,
                              viewButton.getLocation().y);
    }
    else {
      runButton.setLocation(560 * Constants.scale / 100,
                              viewButton.getLocation().y + 20);
    }

    chartPanel.setSize(w, chartPanel.getSize().height);

    for (i = 0; i < simTables.length; i++) {
      // Each canvas is widened to canvasWidth plus 60 scaled before the cap below reads that width
      // back.
      simTables[i].canvas.setSize(
        simTables[i].canvasWidth + 60 * Constants.scale / 100,
        simTables[i].canvas.getSize().height);
      // Here tables start at insets.left and butt against each other, without the 3-pixel overlap
      // used by the constructor and applyScale.
      simTables[i].setLocation(xPos, simTables[i].getLocation().y);
      w = simTables[i].canvasWidth + add;
      // Table width is capped at canvas width plus 40 scaled, which is canvasWidth plus 100
      // scaled; at scale 100 with canvasWidth 102 the cap is 202.
      if (w > simTables[i].canvas.getSize().width
                                    + 40 * Constants.scale / 100) {
        w = simTables[i].canvas.getSize().width
                                    + 40 * Constants.scale / 100;
      }
      // Height is the frame height less the chart panel and the stored insets, as in the
      // constructor.
      simTables[i].setSize(w, getSize().height - panelHeight - frameInset);
      xPos += w;
    }
    super.repaint();
    return;
  }   // <== (6) End repaint

  // ============ Refresh SimTables ==========
  public final void refreshSimTables() {
    int w;
    for (int i = 0; i < simTables.length; i++) {
      w = simTables[i].getSize().width;
      simTables[i].canvas.markRowsDirty();
    }
    return;
  }

  // ============= SimTable text ==========
  public final String getText1() {
    return simTables[1].canvas.visibleRange();
  }

  public final String getText2() {
    return simTables[2].canvas.visibleRange();
  }

  /**
   * arrayIndex must be 0 to 4 and indexes simTables directly; any other value throws
   * ArrayIndexOutOfBoundsException.
   */
  public final void resetTable(int arrayIndex) {
    simTables[arrayIndex].canvas.markNumbersDirty();
    return;
  }

  // =========== Set Visible =============
  @Override
  public final void setVisible(boolean visible) {

    super.setVisible(visible);
    
    if (visible) {
      // Each show resets connection.errorShown to false before anything else is updated.
      mainFrame.connection.errorShown = false;
      // The view button is usable only when fontSizeIndex is 2.
      if (mainFrame.fontSizeIndex == 2) {
        viewButton.setEnabled(true);
      }
      else {
        viewButton.setEnabled(false);
      }
      for (int i = 0; i < valueFields.length; i++) {
        // In mode 1 the fields are white and editable; in every other mode they are grey and
        // read-only, and in mode 2 refreshValues writes their text.
        if (mainFrame.settings.mode == 1) {
          valueFields[i].setBackground(Colors.whiteColor);
          valueFields[i].setEditable(true);
        }
        else {
          valueFields[i].setBackground(Colors.lightGrayColor);
          valueFields[i].setEditable(false);
        }
      }
      // Mode 1 takes the plain title and disables close. Otherwise, fontSizeIndex 2 shows the
      // login panel's server address and ID, and any other index shows the plcMonitor ID;
      // titleFlag is set only for these two prefixed titles.
      if (mainFrame.settings.mode == 1) {
        title = plainTitle;
        closeButton.setEnabled(false);
      }
      else if (mainFrame.fontSizeIndex == 2) {
        title = ipTitle
                + " IP="
                + mainFrame.connection.loginPanel.getServerAddress()
                + "  ID="
                + mainFrame.connection.loginPanel.getHexId();
        titleFlag = true;
      }
      else {
        title = ipTitle
                + " ID="
                + mainFrame.plcMonitor.getHexId();
        titleFlag = true;
      }
      setTitle(title);
      // Toggle and run follow the checkbox, so a reopened window keeps the enable state it was
      // left with.
      toggleButton.setEnabled(enableCheck.getState());
      runButton.setEnabled(enableCheck.getState());
      viewButton.requestFocus();
    }
    else {
      // Hiding posts the stopped status on the toolbar and re-enables close, which showing in mode
      // 1 had disabled.
      mainFrame.toolBar.showStatus(Constants.STATUS_STOPPED);
      closeButton.setEnabled(true);
    }
    return;
  }

  //===========Add Notify and get insets==================
  @Override
  public final void addNotify() {
    int i;
    Component[] c;
    Insets insets;
    Point p;
    Dimension d = getSize();

    // The peer is created first, because AWT reports real insets only once the frame is
    // displayable.
    super.addNotify();
    if (initialized) {
      return;
    }

    insets = getInsets();
    // Size grows by the insets so the client area keeps the size set in the constructor. With a
    // 30-pixel top inset and 4 elsewhere, 700 by 378 becomes 708 by 412.
    setSize(insets.left + insets.right + d.width,
            insets.top + insets.bottom + d.height);
    frameInset = insets.top + insets.bottom;

    // re-position component
    c = getComponents();
    // Every direct child, the chart panel and the sim tables alike, moves right and down by the
    // insets, turning constructor coordinates into client-area coordinates.
    for (i = 0; i < c.length; i++) {
      p = c[i].getLocation();
      p.translate(insets.left, insets.top);
      c[i].setLocation(p);
    }
    initialized = true;
    return;
  }

  // ============ Shutdown ========================
  final void shutDown() {
    // Polling stops and the monitor panel hides before this window hides. setVisible(false) then
    // posts the stopped status, and only afterwards are the settings state and mode reset to 0.
    mainFrame.plcMonitor.setPolling(false);
    mainFrame.monitorPanel.setVisible(false);
    mainFrame.editorPanel.canvas.repaint();
    mainFrame.uPanel.clear();
    setVisible(false);
    mainFrame.settings.setState(false, 0);
    mainFrame.settings.mode = 0;
    switch (mainFrame.fontSizeIndex) {
      case 2: {
        mainFrame.plcMonitor.setTicker(false);
        break;
      }
      default: break;
    }
    mainFrame.plcMonitor.setTicker(false);

  }   // End shutDown

  final void showMessage() {
    MessageDialog d =
      new MessageDialog(this,
                         true,
                         Constants.MSG_LINE1,
                         Constants.MSG_LINE2,
                         Constants.MSG_LINE3,
                         "");
    d.setVisible(true);
  }
  
  /**
   * A red background with white text marks the inverted flag as on; false restores the normal
   * button colours.
   */
  final void setRunHighlight(boolean runFlag) {
    if (runFlag) {
      toggleButton.setBackground(Color.red);
      toggleButton.setForeground(Color.white);
    }
    else {
      toggleButton.setBackground(Colors.buttonColor);
      toggleButton.setForeground(Colors.textColor);
    }
  }   // End setRunHighlight

  final void toggleFlag() {
    // The flag is flipped first and pushed to plcMonitor.setRunning only in mode 2; the highlight
    // follows it in every mode.
    mainFrame.settings.inverted = !mainFrame.settings.inverted;
    if (mainFrame.settings.mode == 2) {
      mainFrame.plcMonitor.setRunning(mainFrame.settings.inverted);
    }
    setRunHighlight(mainFrame.settings.inverted);
    return;
  }

  final void clearFlag() {
    // Unlike toggleFlag, this always forces the flag off, so repeated calls leave the same state.
    mainFrame.settings.inverted = false;
    if (mainFrame.settings.mode == 2) {
      mainFrame.plcMonitor.setRunning(false);
    }
    setRunHighlight(false);
    return;
  }

  final void startRun() {
    /*
     * switch the mode to "Run" and refresh the sim tables
     */
    if (mainFrame.settings.worker != null) {
      // A worker, when one exists, is flagged as changed before the state switch.
      mainFrame.settings.worker.changed = true;
    }
    mainFrame.settings.setState(1);
    // Mode 1 adds a second setState(true, 1); mode 2 shows the monitor's stop dialog instead.
    if (mainFrame.settings.mode == 1) {
      mainFrame.settings.setState(true, 1);
    }
    if (mainFrame.settings.mode == 2) {
      mainFrame.plcMonitor.showStopDialog(true);
    }
    refreshAll();
    return;

  }   // <== (16) End startRun

  final void showDataWindow() {
    mainFrame.monitorPanel.setVisible(true);
    mainFrame.monitorPanel.setState(0);
    return;
  }   // <= (17) End showDataWindow

  final void stopOrClose() {
    // State is cleared before applySettings. If that returns true, the program file is reopened
    // and run again; otherwise the whole monitor is shut down.
    mainFrame.settings.setState(false, 0);
    if (mainFrame.connection.applySettings()) {
      mainFrame.openProgramFile();
      mainFrame.runProgram();
    }
    else {
      shutDown();
    }
    return;

  }   // <== (18) End stopOrClose

  final void markDirty() {
    // Only raises the flag; nothing is redrawn or sent here.
    mainFrame.settings.dirty = true;
    return;
  }

  final void refreshAll() {
    mainFrame.editorPanel.canvas.markDirty();
    refreshValues();                 // Refresh the 8 value fields
    refreshSimTables();              // Refresh sim table on the screen, all 5
    // Tables at array positions 1 and 2 show numbers, which are redrawn after the refresh too.
    resetTable(1);
    resetTable(2);
    // The monitor grid is refreshed only while its panel is visible.
    if (mainFrame.monitorPanel.isVisible()) {
      mainFrame.monitorPanel.grid.refreshValues();
    }
    return;

  }

}   // <== (19) End MainWindow
