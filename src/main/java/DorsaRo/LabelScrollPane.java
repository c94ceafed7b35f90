/*
 * Scroll pane holding one I/O table's LabelRowCanvas. The constructor copies that table's row
 * height, row count, labels and value-display flag from the main window's dfPanel. It then builds
 * the fonts, sizes the canvas to every row plus one spare, and wires the mouse, key and scroll
 * listeners. The canvas and RowMouseListener read these fields directly.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.ScrollPane;

/*
 * Label/index name panel
 */

@SuppressWarnings ("serial")
final class LabelScrollPane extends ScrollPane {

  // repaint when scrollbar is moved
  private ScrollRepaintListener scrollListener
          = new ScrollRepaintListener (this);
  // handle mouse events
  private RowMouseListener mouseHandler
          = new RowMouseListener (this);
  // reference to parent window
  TL50 window;
  // I/O state object
  AppSettings grid;
  // ladder program data table reference
  private DeviceConfig data;
  // canvas reference
  LabelRowCanvas canvas;
  // table number
  int page;
  // display parameters
  int rowHeight;
  int rowCount;
  int canvasWidth;
  // font object
  Font labelFont;
  Font normalFont;
  Font boldFont;

  // row labels
  String[] rowNames;
  // show index numbers beside the labels
  boolean showNumbers;
  // keyboard listener
  private MainKeyListener keyHandler;
  // I/O row number
  int selectedRow;

  /*****************************
   * constructor               *
   ****************************/
  public LabelScrollPane (int tableNumber, TL50 focusWindow) {
    setVisible (false);
    setBackground (Colors.backgroundColor);
    window = focusWindow;

    data = window.dfPanel;
    grid = TL50.settings;
    page = tableNumber;
    rowHeight = data.rowHeight;
    rowCount = data.tables[page].rowCount;
    rowNames = data.tables[page].labels;
    short[] nameTag = data.tables[page].values;
    showNumbers = data.tables[page].valueEditable;

    Color color = data.panelColor;

    // initialize fonts
    labelFont = new Font (Constants.monoFontName,
            Font.PLAIN,
            rowHeight - 2);
    normalFont = new Font (Constants.uiFontName, Font.PLAIN,
            11 * Constants.scale / 100);
    boldFont = new Font (Constants.uiFontName, Font.BOLD,
            11 * Constants.scale / 100);

    canvas = new LabelRowCanvas (this);
    add (canvas);

    // determine canvas width
    if (showNumbers) {
      // Tables that show values get 50 more scaled pixels for the value column.
      canvasWidth = 152 * Constants.scale / 100;
    } else {
      canvasWidth = 102 * Constants.scale / 100;
    }
    // size canvas and scrollpane
    canvas.setBounds (2, 5,
            canvasWidth + 60 * Constants.scale / 100,
            rowHeight * data.tables[page].rowCount
            + rowHeight);
    setSize (canvasWidth + 5,
            canvas.getSize().height + 24 * Constants.scale / 100);
    keyHandler = new MainKeyListener (window);
    canvas.addMouseListener (mouseHandler);
    canvas.addKeyListener (keyHandler);
    // One scroll step moves one row and a page step moves 20 rows.
    getVAdjustable().setUnitIncrement (rowHeight);
    getVAdjustable().setBlockIncrement (rowHeight * 20);
    getHAdjustable().setUnitIncrement (rowHeight);
    // Each change of scroll position repaints the canvas so the newly visible rows get drawn.
    getVAdjustable().addAdjustmentListener (scrollListener);
  }

  /***************************************
   * (re)initialize table fonts           *
   ***************************************/
  public final void updateFonts() {
    // Rereads rowHeight from the shared table data and rebuilds the fonts and canvas bounds, but
    // not the pane size or the scroll increments.
    rowHeight = data.rowHeight;

    labelFont = new Font (Constants.monoFontName, Font.PLAIN,
            rowHeight - 2);
    normalFont = new Font (Constants.uiFontName, Font.PLAIN,
            11 * Constants.scale / 100);
    boldFont = new Font (Constants.uiFontName, Font.BOLD,
            11 * Constants.scale / 100);
    canvas.setBounds (2, 5,
            canvasWidth + 60 * Constants.scale / 100,
            rowHeight * data.tables[page].rowCount
            + rowHeight);
  }

  /*****************************************
   *   open modal message dialog           *
   *****************************************/
  final void openDialog() {
    MessageDialog dlg;

    // Shown modally, so the mouse handler that calls this waits until the dialog closes.
    dlg = new MessageDialog (window.monitorWindow,
            Constants.messageLine1,
            Constants.messageLine2,
            Constants.messageLine3);
    dlg.setModal (true);
    dlg.setVisible (true);
  }
}
