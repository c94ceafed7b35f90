/*
 * Draws ladder circuits and edits them inside a scroll pane. Each circuit is stored as one text
 * expression in lines; a '$' prefix marks a comment row. To draw, layoutRows copies each visible
 * circuit into drawBuf with loadLine, and drawRow and the recursive parseExpression walk it,
 * moving a grid pen (colIndex, rowIndex) and painting cells. To edit, enterEdit copies a circuit
 * into lineBuf, and cursor moves go through tryCursorMove, whose scanTerm repeats the same layout
 * without drawing to map a grid cell to a lineBuf offset. Insert and delete methods splice
 * lineBuf, push the old text for undo, and commitEdit writes it back; whole-circuit cut, copy,
 * paste, move and find work on lines.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * All state lives in fields that the drawing pass, the cursor scan and the edit operations read
 * and overwrite in turn, so a method's result is often left in a field (scanCursor, resultCode,
 * cursorCol) rather than returned.
 */
public final class CircuitEditor extends ScrollPane implements MouseWheelListener {
   /**
    * Owning frame; the editor reads its password range, tab width, bookmark dialog, compiler names
    * and vertical scrollbar, and sets its modified flag after each change.
    */
   TL50 mainFrame;
   private String blank = "";
   // circuit being edited, as a zero-terminated ladder expression
   char[] lineBuf = new char[4000];
   /**
    * Holds earlier texts of the edited circuit with their row and an entry type; undoLast reads it
    * back and deleteRange empties it.
    */
   private UndoBuffer undo;
   /**
    * Canvas added to this pane; the editor repaints it after each change.
    */
   EditorCanvas canvas;
   /**
    * Label table panel taken from the static TL50.dfPanel when this editor is built; findLabel
    * fills a CharRange, and the drawing code treats ch '\0' and end -1 as "label not found".
    */
   DeviceConfig tableDialog;
   boolean enabled;
   /**
    * Number of contact columns before the output column; repaint sets it to parent width /
    * colWidth - 2, capped at 10, so a 900 px parent with colWidth 80 gives 11 - 2 = 9.
    */
   private int visibleCols = 9;
   /**
    * Left margin in pixels of grid column 0; the red arrow of the selected circuit is drawn inside
    * it.
    */
   int originX;
   /**
    * Visible height in pixels, refreshed by repaint; layoutRows, scrollDown and rowDown compare
    * grid rows times rowHeight against it.
    */
   int viewportHeight;
   /**
    * Pen position of the drawing pass in grid cells, not pixels; every draw helper turns it into
    * pixels as colIndex * colWidth + originX and rowIndex * rowHeight.
    */
   private int colIndex;
   private int rowIndex;
   /**
    * Grid row where the edited circuit starts; tryCursorMove starts its walk there and stepUp
    * never goes above it.
    */
   private int editTopRow;
   /**
    * Widest column and lowest grid row reached while drawing one circuit; layoutRows starts the
    * next circuit at maxRowSeen + 2.
    */
   private int maxColSeen;
   private int maxRowSeen;
   /**
    * Index of the circuit drawn first; rowStarts is indexed relative to it, so rowStarts[row -
    * topRow] only has meaning for rows from topRow up to lastRowIndex.
    */
   int topRow = 0;
   /**
    * One past the last circuit that the latest layoutRows pass drew.
    */
   int lastRowIndex = 1;
   /**
    * Number of used entries in lines; after a saving commitEdit the last entry is a blank string,
    * the slot where a new circuit is typed.
    */
   int rowCount;
   /**
    * True while lineBuf holds the working copy of lines[curRow]; loadLine then draws that row from
    * lineBuf so unsaved edits show.
    */
   boolean editing = false;
   /**
    * Set by layoutRows for the row being drawn; checkCursorMode reports the cursor and mark
    * positions only while it is true.
    */
   private boolean isCurrentRow = false;
   /**
    * Target of every drawing helper; it has to be set before layoutRows runs, since none of the
    * helpers checks it.
    */
   Graphics graphics;
   /**
    * Cell size in pixels before scaling; updateFonts overwrites both values from Messages.scale.
    */
   int colWidth = 80;
   int rowHeight = 30;
   /**
    * Fonts rebuilt by updateFonts: labels, labels too wide for a column, comment text, and the
    * table numbers next to labels.
    */
   private Font labelFont;
   private Font smallFont;
   private Font commentFont;
   private Font numberFont;
   /**
    * Read offset into drawBuf shared by drawRow, parseExpression and parseTerm, which all advance
    * it in place.
    */
   private IntHolder parsePos = new IntHolder(0);
   /**
    * Zero-terminated copy of the circuit being drawn, filled by loadLine; the drawing pass reads
    * only this buffer, never lineBuf.
    */
   char[] drawBuf = new char[4000];
   boolean pendingDraw;
   /**
    * When false, drawContact and drawElement skip the table letter and number drawn beside each
    * label.
    */
   public boolean showCounts = true;
   /**
    * All circuits in order, one string each; a string starting with '$' is a comment row, and
    * slots from rowCount on may be null.
    */
   String[] lines;
   /**
    * Grid row where each drawn circuit starts, indexed by circuit minus topRow; enterEdit,
    * rowDown, scrollDown and refreshPositions read it, so it reflects the latest layoutRows pass.
    */
   int[] rowStarts;
   /**
    * Selected circuit; selectRow, the row-movement methods and clampRowToLimit keep it out of the
    * password-protected range.
    */
   int curRow = 0;
   /**
    * Cursor offset into lineBuf; it points at the start of a label (or its '/', '^' or '%'
    * prefix), at a parenthesis, or at the terminator.
    */
   private IntHolder editPos = new IntHolder(0);
   /**
    * Special-function list shown by pickTypedElement; its selected index is read back after the
    * dialog closes.
    */
   private ItemsDialog itemsDialog;
   private ListDialog listDialog;
   /**
    * The mouse listener is attached to both the pane and the canvas, the focus listener to the
    * canvas only.
    */
   private GridMouseListener gridMouse = new GridMouseListener(this);
   private GridFocusListener gridFocus = new GridFocusListener(this);
   /**
    * Circuit selected before the last move; reselectRow jumps back to it.
    */
   int prevRow;
   boolean pendingFocus;
   /**
    * When true, drawContact skips the wire and contact symbol under the label; drawing a contact
    * at the edit cursor resets it to false.
    */
   boolean hideUnderline;
   /**
    * Comment editor dialog, created on first use by editRow and reused afterwards.
    */
   FontSizeDialog fontDialog;
   /**
    * Set by checkCursorMode when parsePos equals editPos or markPos on the row being edited; the
    * drawing helpers then paint the cursor or the range mark.
    */
   private boolean atEditCursor = false;
   private boolean atMark = false;
   /**
    * lineBuf offset of the range start chosen by toggleRangeEdit, or -1 when no range is open.
    */
   int markPos = -1;
   /**
    * Insert side used by insertContact: 0 puts a new contact before the one under the cursor, any
    * other value after it; drawMarker draws its small box on the matching side. enterEdit sets it
    * to 1.
    */
   int direction = 1;
   /**
    * Outcome of the last cursor scan: 0 not found, 1 a label cell matched, 2 a match reported
    * through tryOpenTerm, 3 a match on a ')' reported through tryCloseTerm.
    */
   private int resultCode;
   /**
    * Scan mode set before tryCursorMove: with 2 scanTerm also tests each '(' as a stop, with 3
    * each ')'; with 0 only label cells count.
    */
   private int cursorMode;
   /**
    * Grid cell of the edit cursor; tryTerm also updates it as a side effect whenever it reaches
    * the target cell.
    */
   int cursorCol;
   private int cursorRow;
   /**
    * Cell that tryCursorMove looks for; callers set both before each call.
    */
   private int targetCol;
   private int targetRow;
   /**
    * Running cell of the scan, advanced by scanTerm and tryTerm in the same way colIndex and
    * rowIndex are advanced while drawing.
    */
   private int tryCol;
   private int tryRow;
   /**
    * Bottom grid row of the edited circuit; insertParallel and toggleRangeEdit raise it when a
    * branch adds a row, and refreshPositions shifts later circuits by the change.
    */
   private int lastEditRow;
   /**
    * lastEditRow as it was when enterEdit loaded the circuit; commitEdit(false) restores it so
    * that refreshPositions moves later circuits back.
    */
   private int editEndPrev;
   private int pendingIndex = 0;
   /**
    * lineBuf offset reached by the scanning methods; after tryCursorMove returns 1 it holds the
    * offset of the found element, which callers copy into editPos.
    */
   private IntHolder scanCursor = new IntHolder();
   /**
    * Menu text for the special-function picker, in list order; the same list index goes through
    * codeOrder to get the element code.
    */
   final String[] opLabels = new String[]{"1.[DNCtr] - " + Messages.descDnCtr, "2.[RSCtr] - " + Messages.descRsCtr, "3.[UpCtr] - " + Messages.descUpCtr, "4.[AVseq] - " + Messages.descAvSeq, "5.[RSseq] - " + Messages.descRsSeq, "6.[StepN] - " + Messages.descStepN, "7.[Latch] - " + Messages.descLatch, "8.[Clear] - " + Messages.descClear, "9.[ILock] - " + Messages.descILock, "A.[ILoff] - " + Messages.descILoff, "B.[dDIFU] - " + Messages.descDDifU, "C.[dDIFD] - " + Messages.descDDifD, "D.{CusFn} - " + Messages.descCusFn, "E.{dCusF} - " + Messages.descDCusF, "F.[MaRST] - " + Messages.descMaRst};
   /**
    * Maps list selection to element code; pickTypedElement turns code c into the prefix digit c -
    * 1 when c < 4, else the letter 'A' + c - 4, and hexDigitValue maps that back to c - 1.
    * Selection 5 gives 13, prefix 'J', drawn code 12, opNames[12] "StepN".
    */
   private int[] codeOrder = new int[]{1, 2, 3, 4, 5, 13, 6, 7, 8, 9, 10, 11, 14, 15, 12};
   /**
    * Range state saved by the first toggleRangeEdit call (start offset, cell and insert mode),
    * plus the end offset and anchor used by the second call.
    */
   private int rangeMode;
   private int rangeStartPos;
   private int rangeStartCol;
   private int rangeStartRow;
   private int rangeAnchor;
   private int rangeEnd;
   /**
    * True between the two toggleRangeEdit calls; commitEdit, enterEdit and endRangeEdit clear it.
    */
   boolean rangeActive = false;
   /**
    * True between markBlock and placeBlock, while a single-circuit move is pending.
    */
   public boolean blockMode = false;
   private int blockRow;
   /**
    * Clipboard of whole circuits filled by cutRange and copyRange; pasteRange inserts them and
    * keeps them, so a block can be pasted several times.
    */
   private String[] blockLines;
   private int blockCount;
   /**
    * Text of the last find, reused by findNext; it starts blank, so findNext only beeps before the
    * first search.
    */
   private String searchText;
   private FindReplaceDialog findDialog;
   /**
    * Popup menus whose items all send action commands to commandListener; the same command string
    * in two menus reaches the same handler.
    */
   JPopupMenu findPopup;
   JPopupMenu circuitPopup;
   JPopupMenu contactPopup;
   JPopupMenu coilPopup;
   JPopupMenu customPopup;
   private ActionListener commandListener;
   /**
    * Indexed by the code decoded with hexDigitValue in drawElement; its order differs from
    * opLabels, which is why codeOrder translates list positions.
    */
   private String[] opNames;

   /**
    * Builds the canvas, fonts, empty document, undo buffer, special-function dialog and popup
    * menus. Order matters: mainFrame is set before resetDocument reads its bookmark dialog, and
    * lines exists before resetDocument and reset write lines[0].
    */
   public CircuitEditor(TL50 frame) {
      // 2 is ScrollPane.SCROLLBARS_NEVER; row movement goes through mainFrame.verticalScrollbar
      // in mouseWheelMoved.
      super(ScrollPane.SCROLLBARS_NEVER);
      this.opNames = new String[]{"DNctr", "RSctr", "Upctr", "AVseq", "RSseq", "Latch", "Clear", "ILock", "ILoff", "dDIFU", "dDIFD", "MaRST", "StepN"};
      this.searchText = this.blank;
      this.findPopup = new JPopupMenu();
      this.circuitPopup = new JPopupMenu();
      this.contactPopup = new JPopupMenu();
      this.coilPopup = new JPopupMenu();
      this.customPopup = new JPopupMenu();
      this.commandListener = new CommandListener(this);
      this.mainFrame = frame;
      this.tableDialog = TL50.dfPanel;
      FunctionEditorPanel panel = frame.plcPanel;
      this.originX = 10;
      // Read once here; repaint refreshes it on every later repaint.
      this.viewportHeight = this.getViewportSize().height;
      this.addMouseWheelListener(this);
      this.canvas = new EditorCanvas(this);
      this.canvas.updateSize();
      this.canvas.setBackground(Palette.mintColor);
      this.canvas.addMouseListener(this.gridMouse);
      this.add(this.canvas);
      this.canvas.addFocusListener(this.gridFocus);
      // Fonts and cell size are computed before the unit increment below, so one horizontal scroll
      // step equals one scaled column.
      this.updateFonts();
      this.addMouseListener(this.gridMouse);
      this.getHAdjustable().setUnitIncrement(this.colWidth);
      this.lines = new String[2000];
      // resetDocument leaves rowCount at 0; reset right after gives the final state of one blank
      // row.
      this.resetDocument();
      this.reset();
      // Room for the start rows of 100 circuits drawn in one layoutRows pass.
      this.rowStarts = new int[100];
      this.undo = new UndoBuffer();
      this.itemsDialog = new ItemsDialog(this, frame, Messages.specialFunctionTitle, true);
      this.itemsDialog.list.setSelectedIndex(13);

      // Circuit popup: find, comment, insert, move, copy, paste and delete of whole circuits.
      FontMenuItem item = new FontMenuItem(Messages.findLabelItem);
      item.setActionCommand("FindLabelName");
      this.circuitPopup.add(item);
      item.addActionListener(this.commandListener);
      item = new FontMenuItem(Messages.findCustomTextItem);
      item.setActionCommand("FindCFText");
      this.circuitPopup.add(item);
      item.addActionListener(this.commandListener);
      this.circuitPopup.addSeparator();
      item = new FontMenuItem(Messages.insertCommentItem);
      this.circuitPopup.add(item);
      item.setActionCommand("InsertComment");
      item.addActionListener(this.commandListener);
      item = new FontMenuItem(Messages.insertCircuitItem);
      this.circuitPopup.add(item);
      item.setActionCommand("InsertCircuit");
      item.addActionListener(this.commandListener);
      item = new FontMenuItem(Messages.moveCircuitItem);
      this.circuitPopup.add(item);
      item.setActionCommand("MoveCircuit");
      item.addActionListener(this.commandListener);
      item = new FontMenuItem(Messages.copyCircuitItem);
      this.circuitPopup.add(item);
      item.setActionCommand("CopyCircuit");
      item.addActionListener(this.commandListener);
      item = new FontMenuItem(Messages.pasteCircuitItem);
      this.circuitPopup.add(item);
      item.setActionCommand("PasteCircuit");
      item.addActionListener(this.commandListener);
      this.circuitPopup.addSeparator();
      item = new FontMenuItem(Messages.deleteCircuitItem);
      this.circuitPopup.add(item);
      item.setActionCommand("DelCircuit");
      item.addActionListener(this.commandListener);

      // Contact popup; Rename, Invert, One-Shot and Delete act on the element at the cursor.
      item = new FontMenuItem("Rename");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/rename.png")));
      item.setActionCommand("RenameContact");
      item.addActionListener(this.commandListener);
      this.contactPopup.add(item);
      item = new FontMenuItem("Invert");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/invert.jpg")));
      item.setActionCommand("InvertContact");
      item.addActionListener(this.commandListener);
      this.contactPopup.add(item);
      item = new FontMenuItem("One-Shot");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/oneshot.jpg")));
      item.setActionCommand("ToggleOneShot");
      item.addActionListener(this.commandListener);
      this.contactPopup.add(item);
      this.contactPopup.addSeparator();
      item = new FontMenuItem("Delete");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/delete.jpg")));
      item.setActionCommand("DeleteContact");
      item.addActionListener(this.commandListener);
      this.contactPopup.add(item);

      // Coil popup reuses the contact command strings, without Invert and One-Shot.
      item = new FontMenuItem("Rename");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/rename.png")));
      item.setActionCommand("RenameContact");
      item.addActionListener(this.commandListener);
      this.coilPopup.add(item);
      this.coilPopup.addSeparator();
      item = new FontMenuItem("Delete");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/delete.jpg")));
      item.setActionCommand("DeleteContact");
      item.addActionListener(this.commandListener);
      this.coilPopup.add(item);

      // Custom function popup adds opening the function and switching its differentiated form to
      // Rename and Delete.
      item = new FontMenuItem("Open CusF");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/openCF.jpg")));
      item.setActionCommand("OpenCF");
      item.addActionListener(this.commandListener);
      this.customPopup.add(item);
      item = new FontMenuItem("Rename");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/rename.png")));
      item.setActionCommand("RenameContact");
      item.addActionListener(this.commandListener);
      this.customPopup.add(item);
      item = new FontMenuItem("Differential.");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/toggledcusf.jpg")));
      item.setActionCommand("ToggleDiffCusF");
      item.addActionListener(this.commandListener);
      this.customPopup.add(item);
      this.customPopup.addSeparator();
      item = new FontMenuItem("Delete");
      item.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/delete.jpg")));
      item.setActionCommand("DeleteContact");
      item.addActionListener(this.commandListener);
      this.customPopup.add(item);

      // Find popup repeats the two find items of the circuit popup.
      item = new FontMenuItem(Messages.findLabelItem);
      item.setActionCommand("FindLabelName");
      this.findPopup.add(item);
      item.addActionListener(this.commandListener);
      item = new FontMenuItem(Messages.findCustomTextItem);
      item.setActionCommand("FindCFText");
      this.findPopup.add(item);
      item.addActionListener(this.commandListener);
      this.findPopup.setBackground(Color.white);
      this.findPopup.addPopupMenuListener(new PopupCloseListener(this));
   }

   /**
    * Recomputes cell size and fonts from Messages.scale as a percentage with integer division: at
    * 150 the cell is 120 by 45 px and the label font 11 * 150 / 100 = 16 pt. Nothing here repaints
    * or changes the scroll increment.
    */
   public final void updateFonts() {
      this.colWidth = 80 * Messages.scale / 100;
      this.rowHeight = 30 * Messages.scale / 100;
      this.labelFont = new Font(Messages.labelFontName, Font.PLAIN, 11 * Messages.scale / 100);
      this.smallFont = new Font(Messages.smallFontName, Font.PLAIN, 9 * Messages.scale / 100);
      this.commentFont = new Font(Messages.commentFontName, Font.PLAIN, 12 * Messages.scale / 100);
      this.numberFont = new Font("Dialog", Font.PLAIN, 9 * Messages.scale / 100);
   }

   /**
    * Empties the program to zero rows and clears the five bookmarks. A pending edit is saved
    * first, and the scrollbar grows when that save appended a row.
    */
   public final void resetDocument() {
      if (this.editing && this.commitEdit(true)) {
         this.setMaximumBar(this.rowCount + 1);
      }

      this.curRow = 0;
      // The view goes back to the top too; a view left lower would hide circuit 1 and refuse its edit.
      this.topRow = 0;
      this.rowCount = 0;
      this.lines[0] = "";
      if (this.mainFrame.emDialog == null) {
         return;
      }

      // A bookmark value is a 1-based circuit number (drawRow badges row value - 1), so 0 matches
      // no row.
      for (int mark = 0; mark < 5; ++mark) {
         this.mainFrame.emDialog.entries[mark].value = 0;
         this.mainFrame.emDialog.entries[mark].label = "";
      }
   }

   /**
    * Commits any edit, ignores negative rows and clamps others to the last row, then scrolls home
    * horizontally; e.g. rowCount 5 and row 9 selects row 4. A different row is remembered in
    * prevRow, becomes topRow and is pushed past the protected range.
    */
   public final void selectRow(int row) {
      if (this.editing) {
         this.commitEdit(true);
      }

      if (row < 0) {
         return;
      }

      if (row >= this.rowCount) {
         row = this.rowCount - 1;
      }

      this.getHAdjustable().setValue(0);
      // Same row: only a repaint, and prevRow keeps its earlier value.
      if (row == this.curRow) {
         this.canvas.repaint();
      } else {
         this.prevRow = this.curRow;
         this.curRow = row;
         this.topRow = row;
         this.clampRowToLimit();
         this.canvas.repaint();
      }
   }

   /**
    * selectRow stores the current row in prevRow, so two calls in a row switch back and forth
    * between the same two circuits.
    */
   public final void reselectRow() {
      this.selectRow(this.prevRow);
   }

   /**
    * Recomputes visibleCols and viewportHeight before every repaint; a 1200 px parent gives 1200 /
    * 80 - 2 = 13, capped to 10. The pane must already have a parent.
    */
   @Override
   public final void repaint() {
      this.visibleCols = this.getParent().getSize().width / this.colWidth - 2;
      if (this.visibleCols > 10) {
         this.visibleCols = 10;
      }

      this.viewportHeight = this.getViewportSize().height;
      super.repaint();
   }

   /**
    * Classifies the element under the cursor: 0 when it is not an output (its label is not
    * followed by '=' or '|'), otherwise 2 when its label is in table 'f' and 1 for any other table
    * or none. In "Y1=A" the cursor on Y1 reaches the lookup, on A it gives 0.
    */
   public final int checkInsertKind() {
      String token = this.currentToken();
      CharRange range = new CharRange();
      if (this.charAfter(this.editPos.value) != '=' && this.charAfter(this.editPos.value) != '|') {
         return 0;
      } else {
         this.tableDialog.findLabel(String.valueOf(token), range);
         return range.ch != 'f' ? 1 : 2;
      }
   }

   final void setShowCounts(boolean show) {
      this.showCounts = show;
      this.canvas.repaint();
   }

   /**
    * Fills drawBuf for one row: the live lineBuf while that row is being edited, else lines[row],
    * else an empty string for a null or blank row.
    */
   final void loadLine(int row) {
      if (this.editing && row == this.curRow) {
         int length = this.lineLength();

         int k;
         for (k = 0; k < length; ++k) {
            this.drawBuf[k] = this.lineBuf[k];
         }

         this.drawBuf[k] = '\0';
      } else if (this.lines[row] != null && !this.lines[row].equals(this.blank)) {
         int k;
         for (k = 0; k < this.lines[row].length(); ++k) {
            this.drawBuf[k] = this.lines[row].charAt(k);
         }

         this.drawBuf[k] = '\0';
      } else {
         this.drawBuf[0] = '\0';
      }
   }

   // keeps the selection out of the password-protected circuits
   private void clampRowToLimit() {
      if (!this.mainFrame.passwordHolder.isPasswordActive()) {
         return;
      }

      // Rows 0 through rangeEnd are hidden; with rangeEnd 3 a selection of 2 moves to 4, and 4
      // also becomes topRow.
      if (this.curRow <= this.mainFrame.passwordHolder.rangeEnd) {
         this.curRow = this.mainFrame.passwordHolder.rangeEnd + 1;
         this.topRow = this.curRow;
      }
   }

   /**
    * Moves the selection up five circuits, stopping at 0, and scrolls only when it goes above
    * topRow.
    */
   public final void pageUp() {
      this.prevRow = this.curRow;
      if (this.curRow < 5) {
         this.curRow = 0;
      } else {
         this.curRow -= 5;
      }

      if (this.curRow < this.topRow) {
         this.topRow = this.curRow;
      }

      this.clampRowToLimit();
      this.canvas.repaint();
   }

   /**
    * Does nothing on the first circuit.
    */
   public final void rowUp() {
      if (this.curRow > 0) {
         this.prevRow = this.curRow;
         --this.curRow;
         if (this.curRow < this.topRow) {
            this.topRow = this.curRow;
         }

         this.clampRowToLimit();
         this.canvas.repaint();
      }
   }

   /**
    * Jumps a page down: the loop stops at the first drawn circuit whose start row lies at or below
    * the visible grid rows, or at lastRowIndex. With viewportHeight 600 and rowHeight 30 that is
    * the first circuit starting at grid row 20 or later; it becomes topRow and curRow only if it
    * exists.
    */
   public final void scrollDown() {
      this.prevRow = this.curRow;

      int row;
      for (row = this.topRow; row < this.lastRowIndex && this.rowStarts[row - this.topRow] < this.viewportHeight / this.rowHeight; ++row) {
      }

      if (row < this.rowCount) {
         this.topRow = row;
         this.curRow = this.topRow;
      }

      this.clampRowToLimit();
      this.canvas.repaint();
   }

   /**
    * Moves the selection down one circuit and scrolls by one circuit when the selected circuit's
    * bottom would pass the viewport.
    */
   public final void rowDown() {
      if (this.curRow < this.rowCount - 1) {
         this.prevRow = this.curRow;
         ++this.curRow;
         int bottom;
         // The last circuit has no successor in rowStarts, so its start is taken from rowIndex,
         // where the last layout pass left the pen; for other rows the next circuit's start marks
         // this one's bottom edge.
         if (this.curRow == this.rowCount - 1) {
            this.rowStarts[this.curRow - this.topRow] = this.rowIndex;
            bottom = this.rowStarts[this.curRow - this.topRow] * this.rowHeight;
         } else {
            bottom = this.rowStarts[this.curRow + 1 - this.topRow] * this.rowHeight;
         }

         // With rowHeight 30 and a 600 px view, a next circuit starting at grid row 21 gives 630 >
         // 600, so topRow moves down by one.
         if (bottom > this.viewportHeight) {
            ++this.topRow;
         }

         this.clampRowToLimit();
         this.canvas.repaint();
      }
   }

   /**
    * Repaints only the band of the edited circuit: from editTopRow down to lastEditRow plus 14 px,
    * and 14 columns wide.
    */
   public final void repaintFromCursor() {
      int top = this.editTopRow * this.rowHeight;
      int width = this.colWidth * 14;
      int height = (this.lastEditRow - this.editTopRow + 1) * this.rowHeight + 14;
      this.canvas.repaint(0, top, width, height);
   }

   /**
    * Edits a comment row in the comment dialog. Stored comments start with '$' and separate lines
    * with char 254; the '$' is dropped and the separators become newlines for the text area.
    * Cancelling leaves the row unchanged; otherwise the text is re-encoded with encodeLines and
    * the program marked modified.
    */
   private void editRow(int row) {
      if (this.fontDialog == null) {
         this.fontDialog = new FontSizeDialog(this.mainFrame, Messages.commentEditorTitle, true);
         this.fontDialog.setSize(this.mainFrame.cmWidth, this.mainFrame.cmHeight);
         this.fontDialog.layoutButtons();
      }

      String line = this.lines[row];
      char[] chars = line.toCharArray();

      for (int k = 0; k < chars.length; ++k) {
         if (chars[k] == '\u00fe') {
            chars[k] = '\n';
         }
      }

      // Starts at index 1 to drop the '$'; a row holding only "$" gives an empty text.
      String text = String.valueOf(chars, 1, chars.length - 1);
      this.fontDialog.textArea.setText(text);
      this.fontDialog.textArea.setTabSize(this.mainFrame.tabWidth);
      this.fontDialog.textArea.setFont(this.commentFont);
      this.fontDialog.setVisible(true);
      if (this.fontDialog.aborted) {
         return;
      }

      this.mainFrame.modified = true;
      this.lines[row] = "$" + encodeLines(this.fontDialog.textArea.getText());
      this.canvas.repaint();
   }

   /**
    * Draws the visible circuits. It resets the pen and draws a banner when protection is active,
    * then for each circuit from topRow records its start row, loads it into drawBuf and draws it.
    * Each next circuit starts two grid rows below the lowest row the previous one reached.
    */
   public final void layoutRows() {
      this.colIndex = 0;
      this.maxRowSeen = 0;
      this.rowIndex = 0;
      // The banner takes grid row 0, so the first circuit then starts at row 1.
      if (this.mainFrame.passwordHolder.isPasswordActive()) {
         Graphics g = this.graphics;
         g.setFont(this.commentFont);
         Point point = new Point();
         point.x = this.originX + 20;
         point.y = this.rowIndex * this.rowHeight;
         g.setColor(Color.white);
         g.fill3DRect(point.x, point.y, (this.visibleCols + 1) * this.colWidth, 25, true);
         g.setColor(Color.red);
         g.setFont(new Font("Dialog", Font.BOLD, 12 * Messages.scale / 100));
         g.drawString(Messages.protectedPrefix + (this.mainFrame.passwordHolder.rangeEnd + 1) + Messages.protectedMiddle + (this.mainFrame.passwordHolder.subRangeStart + 1) + " to #" + (this.mainFrame.passwordHolder.subRangeEnd + 1) + " are Password-Protected from Viewing", point.x + 20, point.y + 14);
         ++this.rowIndex;
      }

      this.clampRowToLimit();

      int row;
      for (row = this.topRow; row < this.rowCount; ++row) {
         this.rowStarts[row - this.topRow] = this.rowIndex;
         this.loadLine(row);
         this.isCurrentRow = row == this.curRow;
         this.drawRow(row);
         this.colIndex = 0;
         this.rowIndex = this.maxRowSeen + 2;
         // Drawing stops once the pen passes twice the viewport height, at grid row 40 for a 600
         // px view with 30 px rows, so rowStarts also covers circuits just below the view, which
         // scrollDown and rowDown read.
         if (this.rowIndex * this.rowHeight >= this.viewportHeight << 1) {
            break;
         }
      }

      // After a break row is the first circuit not drawn; a full run leaves rowCount.
      this.lastRowIndex = row;
   }

   /**
    * Paints a cursor mark in the current cell. Kind 0 is a small block left of the cell, used at
    * parentheses; kind 2 a cyan box with a red cross for the range mark; any other kind fills the
    * cell and adds a small box on the side given by direction.
    */
   private void drawMarker(int kind) {
      Graphics g = this.graphics;
      Point point = new Point();
      point.x = this.colIndex * this.colWidth + this.originX + 4 * Messages.scale / 100;
      point.y = this.rowIndex * this.rowHeight + 18 * Messages.scale / 100;
      if (kind == 0) {
         g.setColor(Palette.cursorColor);
         g.fillRect(point.x - 8 * Messages.scale / 100, point.y + 4 * Messages.scale / 100, 8 * Messages.scale / 100, 12 * Messages.scale / 100);
      } else if (kind == 2) {
         g.setColor(Color.cyan);
         g.fillRect(point.x - 8 * Messages.scale / 100, point.y + 2 * Messages.scale / 100, 8 * Messages.scale / 100, 12 * Messages.scale / 100);
         g.setColor(Color.red);
         g.drawLine(point.x - 4 * Messages.scale / 100, point.y + 4 * Messages.scale / 100, point.x + 3 * Messages.scale / 100, point.y + 12 * Messages.scale / 100);
         g.drawLine(point.x - 4 * Messages.scale / 100, point.y + 12 * Messages.scale / 100, point.x + 3 * Messages.scale / 100, point.y + 4 * Messages.scale / 100);
      } else {
         g.setColor(Palette.cursorColor);
         g.fillRect(point.x, point.y, this.colWidth - 4 * Messages.scale / 100, 18 * Messages.scale / 100);
         // In the output column the fill is widened past the cell, and the direction box is left
         // out.
         if (this.colIndex == this.visibleCols) {
            g.fillRect(point.x, point.y, this.colWidth + 14 * Messages.scale / 100, 18 * Messages.scale / 100);
         }

         g.setColor(Palette.accentColor);
         if (this.colIndex < this.visibleCols) {
            if (this.direction == 0) {
               g.drawRect(point.x - 2 * Messages.scale / 100, point.y + 4 * Messages.scale / 100, 6 * Messages.scale / 100, 8 * Messages.scale / 100);
            } else {
               g.drawRect(point.x + this.colWidth - 9 * Messages.scale / 100, point.y + 4 * Messages.scale / 100, 6 * Messages.scale / 100, 8 * Messages.scale / 100);
            }
         }
      }

      g.setColor(Palette.defaultColor);
   }

   /**
    * Tells whether a label is currently on. Table labels, any table letter but 'f', read a bit
    * from TL50.settings; names of fewer than five chars outside the tables are off. Other names
    * match compiler.names ignoring case and use bit k of specialBits.
    */
   final boolean isContactOn(String label, CharRange range) {
      boolean on = false;
      this.tableDialog.findLabel(label, range);
      if (range.ch != '\0' && range.ch != 'f') {
         on = TL50.settings.isSet(range.start, range.end);
      } else if (label.length() < 5) {
         on = false;
      } else {
         if (!label.substring(0, 3).equals("Seq")) {
            BitOps ops = new BitOps();
            // Bit k sits in byte k / 8 under mask k % 8, e.g. k = 10 is byte 1 with ops.masks[2];
            // a name matching no entry is off.
            for (int k = 0; k < this.mainFrame.compiler.names.length; ++k) {
               if (label.equalsIgnoreCase(this.mainFrame.compiler.names[k])) {
                  return (TL50.settings.specialBits[k / 8] & ops.masks[k % 8]) != 0;
               }
            }

            return on;
         }

         // "SeqN" or "SeqN:step"
         int step = 0;
         int sequencer = 0;
         try {
            // Only one digit is read: "Seq3:5" gives sequencer 2 and step 5 and is on when
            // counts[2] == 5. Without a ':step' part the step is 0, and a failed parse keeps the
            // values set so far.
            sequencer = Integer.parseInt(label.substring(3, 4)) - 1;
            step = 0;
            if (label.length() > 5 && label.charAt(4) == ':') {
               step = Integer.parseInt(label.substring(5));
            }
         } catch (Exception e) {
         }

         on = TL50.settings.counts[sequencer] == step;
      }

      return on;
   }

   /**
    * Draws one cell with its label over the wire. Kind 0 is a normal contact, 1 inverted (diagonal
    * stroke), 3 rising edge (red triangle), and 2 a plain wire filler with no symbol and no
    * background fill. The cursor markers go down first so the label is painted over them.
    */
   private void drawContact(int kind, char[] chars) {
      CharRange range = new CharRange();
      String label = String.valueOf(chars).trim();
      String tag = this.blank;
      boolean on = this.isContactOn(label, range);
      if (range.ch != '\0') {
         if (!this.showCounts) {
            tag = this.blank;
         } else {
            // The tag is the table letter and the 1-based entry, so letter 'x' with end 4 gives
            // "x5".
            tag = String.valueOf(range.ch) + String.valueOf(range.end + 1);
         }
      }

      if (this.atEditCursor && kind != 2) {
         this.drawMarker(1);
         this.hideUnderline = false;
      }

      if (this.atMark && kind != 2) {
         this.drawMarker(2);
      }

      Graphics g = this.graphics;
      g.setColor(Palette.textColor);
      Point point = new Point();
      String text = String.valueOf(chars).trim();
      point.x = this.colIndex * this.colWidth + this.originX + 1;
      point.y = this.rowIndex * this.rowHeight + 16 * Messages.scale / 100;
      g.setFont(this.labelFont);
      int width;
      int offset;
      // A label as wide as the column or wider is redrawn in the small font, and the offset then
      // centres that smaller width.
      if ((width = g.getFontMetrics().stringWidth(text)) < this.colWidth) {
         offset = (this.colWidth - width) / 2;
      } else {
         g.setFont(this.smallFont);
         int smallWidth = g.getFontMetrics().stringWidth(text);
         offset = (this.colWidth - smallWidth) / 2;
      }

      // An on contact gets a blue bar with white text; an off one is first painted in the
      // background colour, which covers any earlier bar in that cell.
      if (on) {
         g.setColor(Color.blue);
         g.fillRect(point.x + 2 * Messages.scale / 100, point.y - 10 * Messages.scale / 100, this.colWidth - 4 * Messages.scale / 100, 12 * Messages.scale / 100);
         g.setColor(Color.white);
         g.drawString(text, point.x + offset, point.y);
         g.setColor(Palette.textColor);
      } else {
         g.setColor(Palette.mintColor);
         if (kind != 2) {
            g.fillRect(point.x + 2 * Messages.scale / 100, point.y - 10 * Messages.scale / 100, this.colWidth - 4 * Messages.scale / 100, 12 * Messages.scale / 100);
         }

         g.setColor(Palette.textColor);
         g.drawString(text, point.x + offset, point.y);
      }

      g.setFont(this.labelFont);
      g.setColor(Palette.textColor);
      if (!this.hideUnderline) {
         // The wire runs from the left edge to just before the middle, then either goes on 7 units
         // (filler) or draws the two contact bars 8 units apart, then runs on to the right edge;
         // all distances scale with Messages.scale.
         point.x = this.colIndex * this.colWidth + this.originX;
         point.y = this.rowIndex * this.rowHeight + this.rowHeight - 3;
         g.drawLine(point.x, point.y, point.x + this.colWidth / 2 - 4 * Messages.scale / 100, point.y);
         point.x += this.colWidth / 2 - 4 * Messages.scale / 100;
         if (kind == 2) {
            g.drawLine(point.x, point.y, point.x + 7 * Messages.scale / 100, point.y);
            point.x += 7 * Messages.scale / 100;
         } else {
            if (tag != this.blank) {
               g.setColor(Palette.tagColor);
               g.setFont(this.numberFont);
               g.drawString(tag, point.x + 12 * Messages.scale / 100, point.y - 1 * Messages.scale / 100);
               g.setColor(Palette.defaultColor);
               g.setFont(this.labelFont);
            }

            point.y -= 6 * Messages.scale / 100;
            g.drawLine(point.x, point.y, point.x, point.y + 12 * Messages.scale / 100);
            point.x += 8 * Messages.scale / 100;
            g.drawLine(point.x, point.y, point.x, point.y + 12 * Messages.scale / 100);
            if (kind == 1) {
               g.drawLine(point.x - 11 * Messages.scale / 100, point.y + 10 * Messages.scale / 100, point.x + 4 * Messages.scale / 100, point.y);
            } else if (kind == 3) {
               int[] xs = new int[3];
               int[] ys = new int[3];
               xs[0] = point.x - 8 * Messages.scale / 100;
               ys[0] = point.y + 7 * Messages.scale / 100;
               xs[1] = point.x;
               ys[1] = point.y + 7 * Messages.scale / 100;
               xs[2] = point.x - 4 * Messages.scale / 100;
               ys[2] = point.y - 2 * Messages.scale / 100;
               g.setColor(Color.red);
               g.fillPolygon(xs, ys, 3);
               g.drawLine(point.x - 4 * Messages.scale / 100, point.y + 11 * Messages.scale / 100, point.x - 4 * Messages.scale / 100, point.y);
               g.setColor(Palette.textColor);
            }

            point.y += 6 * Messages.scale / 100;
         }

         g.drawLine(point.x, point.y, point.x + this.colWidth / 2 - 4 * Messages.scale / 100, point.y);
      }
   }

   // draws a series/parallel expression ('*' series, '+' parallel, parentheses group) and returns its width - 1
   private int parseExpression(IntHolder bottom) {
      // widths[b] counts the columns of branch b and heights[b] its grid rows, both starting at 1
      // for up to 50 branches; nextRow tracks the row below everything drawn so far and is passed
      // to nested groups.
      int[] widths = new int[50];
      char[] empty = new char[2];
      empty[0] = '\0';
      int branch = 1;
      int maxWidth = 1;
      int[] heights = new int[50];
      IntHolder branchTop = new IntHolder(this.rowIndex);
      IntHolder nextRow = new IntHolder(this.rowIndex + 1);

      for (int k = 0; k < 50; ++k) {
         heights[k] = 1;
         widths[k] = 1;
      }

      // An empty rest draws nothing and returns 0.
      if (this.drawBuf[this.parsePos.value] != '\0') {
         if (this.drawBuf[this.parsePos.value] == '(') {
            this.checkCursorMode();
            if (this.atEditCursor) {
               this.drawMarker(0);
            }

            if (this.atMark) {
               this.drawMarker(2);
            }

            this.advanceParse(this.parsePos);
            // A nested group adds its width minus one, so in "(A+B)*C" the group leaves widths[1]
            // at 1 and "*C" raises it to 2.
            widths[1] += this.parseExpression(nextRow);
            // A missing ')' stops drawing here and returns 0, leaving the circuit partly drawn.
            if (this.drawBuf[this.parsePos.value] != ')') {
               return 0;
            }

            this.checkCursorMode();
            if (this.atEditCursor) {
               this.drawMarker(0);
            }

            if (this.atMark) {
               this.drawMarker(2);
            }

            this.advanceParse(this.parsePos);
         } else {
            this.parseTerm();
         }

         while (this.drawBuf[this.parsePos.value] == '*') {
            ++widths[1];
            this.advanceParse(this.parsePos);
            if (this.drawBuf[this.parsePos.value] == '(') {
               this.checkCursorMode();
               if (this.atEditCursor) {
                  this.drawMarker(0);
               }

               if (this.atMark) {
                  this.drawMarker(2);
               }

               this.advanceParse(this.parsePos);
               widths[1] += this.parseExpression(nextRow);
               if (this.drawBuf[this.parsePos.value] != ')') {
                  return 0;
               }

               this.checkCursorMode();
               if (this.atEditCursor) {
                  this.drawMarker(0);
               }

               if (this.atMark) {
                  this.drawMarker(2);
               }

               this.advanceParse(this.parsePos);
            } else {
               this.parseTerm();
            }
         }

         // maxWidth starts from the first branch's width.
         if (1 < widths[1]) {
            maxWidth = widths[1];
         }

         // Each '+' starts a new branch: the pen goes back to the branch's first column, steps
         // down past the previous branch's rows while drawing the vertical link, and the new
         // branch is drawn there.
         while (this.drawBuf[this.parsePos.value] == '+') {
            this.advanceParse(this.parsePos);

            for (int k = widths[branch]; k > 0; --k) {
               this.retreatX();
            }

            branchTop.value = this.rowIndex;
            heights[branch] = nextRow.value - branchTop.value;

            for (int k = heights[branch]; k > 1; --k) {
               this.drawVertDown();
               this.advanceY();
            }

            this.drawVertDown();
            this.advanceY();
            if (nextRow.value < this.rowIndex + 1) {
               nextRow.value = this.rowIndex + 1;
            }

            ++branch;
            if (this.drawBuf[this.parsePos.value] == '(') {
               this.checkCursorMode();
               if (this.atEditCursor) {
                  this.drawMarker(0);
               }

               if (this.atMark) {
                  this.drawMarker(2);
               }

               this.advanceParse(this.parsePos);
               widths[branch] += this.parseExpression(nextRow);
               if (this.drawBuf[this.parsePos.value] != ')') {
                  return 0;
               }

               this.checkCursorMode();
               if (this.atEditCursor) {
                  this.drawMarker(0);
               }

               if (this.atMark) {
                  this.drawMarker(2);
               }

               this.advanceParse(this.parsePos);
            } else {
               this.parseTerm();
            }

            while (this.drawBuf[this.parsePos.value] == '*') {
               ++widths[branch];
               this.advanceParse(this.parsePos);
               if (this.drawBuf[this.parsePos.value] == '(') {
                  this.checkCursorMode();
                  if (this.atEditCursor) {
                     this.drawMarker(0);
                  }

                  if (this.atMark) {
                     this.drawMarker(2);
                  }

                  this.advanceParse(this.parsePos);
                  widths[branch] += this.parseExpression(nextRow);
                  if (this.drawBuf[this.parsePos.value] != ')') {
                     return 0;
                  }

                  this.checkCursorMode();
                  if (this.atEditCursor) {
                     this.drawMarker(0);
                  }

                  if (this.atMark) {
                     this.drawMarker(2);
                  }

                  this.advanceParse(this.parsePos);
               } else {
                  this.parseTerm();
               }
            }

            if (maxWidth < widths[branch]) {
               maxWidth = widths[branch];
            }
         }

         if (bottom.value < nextRow.value) {
            bottom.value = nextRow.value;
         }

         // pad shorter branches with wires and close the parallel connections
         int current;
         // From the last branch up to the second: pad the branch to maxWidth, draw the link up,
         // climb the previous branch's height, then move left by that branch's shortfall so its
         // padding starts at its own end. For "A*B+C" branch 2 gets one filler, the pen climbs one
         // row, and the call returns 1.
         for (current = branch; current > 1; --current) {
            int pad = maxWidth - widths[current];
            // Wire fillers never show the edit cursor.
            this.atEditCursor = false;
            for (; pad > 0; --pad) {
               this.drawContact(2, empty);
               this.advanceDrawX();
            }

            this.drawVertUp();
            this.retreatY();

            for (int k = heights[current - 1]; k > 1; --k) {
               this.retreatY();
               this.drawVertDown();
            }

            for (int k = maxWidth - widths[current - 1]; k > 0; --k) {
               this.retreatX();
            }
         }

         // After the loop current is 1, so this pads the first branch.
         int pad = maxWidth - widths[current];
         this.atEditCursor = false;
         for (; pad > 0; --pad) {
            this.drawContact(2, empty);
            this.advanceDrawX();
         }

         // Width minus one, because callers add it to a width that already counts the group as one
         // column.
         return maxWidth - 1;
      } else {
         return 0;
      }
   }

   /**
    * Steps one char, then skips spaces, tabs and newlines; the chars of a label are read without
    * this skipping.
    */
   private void advanceParse(IntHolder position) {
      ++position.value;

      while (this.drawBuf[position.value] == ' ' || this.drawBuf[position.value] == '\t' || this.drawBuf[position.value] == '\n') {
         ++position.value;
      }
   }

   /**
    * While drawing the edited row, flags whether parsePos is at the cursor or at the range mark;
    * on any other row only atEditCursor is cleared.
    */
   private void checkCursorMode() {
      if (this.editing && this.isCurrentRow) {
         if (this.parsePos.value == this.markPos) {
            this.atMark = true;
         } else {
            this.atMark = false;
         }

         if (this.parsePos.value == this.editPos.value) {
            this.atEditCursor = true;
         } else {
            this.atEditCursor = false;
         }
      } else {
         this.atEditCursor = false;
      }
   }

   /**
    * Reads one label of up to 20 chars at parsePos, after an optional '/' (inverted) or '^'
    * (rising edge), draws it with the matching kind and moves the pen one column. Returns 0 only
    * at the terminator.
    */
   private int parseTerm() {
      char[] name = new char[20];
      int length = 0;
      if (this.drawBuf[this.parsePos.value] == '\0') {
         return 0;
      } else {
         this.checkCursorMode();
         if (this.drawBuf[this.parsePos.value] == '/') {
            this.advanceParse(this.parsePos);

            while (this.isNameChar(this.drawBuf[this.parsePos.value]) && length < name.length) {
               name[length++] = this.drawBuf[this.parsePos.value++];
            }

            // Zero padding keeps a fixed 20 chars; drawContact trims the zeros away.
            while (length < name.length) {
               name[length++] = '\0';
            }

            this.drawContact(1, name);
         } else if (this.drawBuf[this.parsePos.value] == '^') {
            this.advanceParse(this.parsePos);

            while (this.isNameChar(this.drawBuf[this.parsePos.value]) && length < name.length) {
               name[length++] = this.drawBuf[this.parsePos.value++];
            }

            while (length < name.length) {
               name[length++] = '\0';
            }

            this.drawContact(3, name);
         } else {
            while (this.isNameChar(this.drawBuf[this.parsePos.value]) && length < name.length) {
               name[length++] = this.drawBuf[this.parsePos.value++];
            }

            while (length < name.length) {
               name[length++] = '\0';
            }

            this.drawContact(0, name);
         }

         this.advanceDrawX();
         return 1;
      }
   }

   /**
    * Label chars: whatever DeviceConfig accepts plus '_', '.', '/', ':', '#' and '^'. Because '/'
    * and '^' count, scanning loops elsewhere also walk over contact prefixes; '%' does not count
    * and callers step over it as a two-char pair.
    */
   final boolean isNameChar(char c) {
      boolean valid = DeviceConfig.isValidChar(c) || c == '_' || c == '.';
      if (!valid && c != '/' && c != ':' && c != '.' && c != '#' && c != '^') {
         return false;
      }

      return true;
   }

   /**
    * The pen moves right but stops at column 14; maxColSeen follows it.
    */
   private void advanceDrawX() {
      if (this.colIndex < 14) {
         ++this.colIndex;
      }

      if (this.maxColSeen < this.colIndex) {
         this.maxColSeen = this.colIndex;
      }
   }

   /**
    * Both retreat helpers stop at 0.
    */
   private void retreatX() {
      if (this.colIndex > 0) {
         --this.colIndex;
      }
   }

   private void retreatY() {
      if (this.rowIndex > 0) {
         --this.rowIndex;
      }
   }

   /**
    * Moving down also raises maxRowSeen, which decides where the next circuit starts.
    */
   private void advanceY() {
      ++this.rowIndex;
      if (this.maxRowSeen < this.rowIndex) {
         this.maxRowSeen = this.rowIndex;
      }
   }

   /**
    * Vertical link at the left edge of the current column, from this row's wire level down one
    * row; drawVertUp draws the same link upward.
    */
   private void drawVertDown() {
      Graphics g = this.graphics;
      Point point = new Point();
      point.x = this.colIndex * this.colWidth + this.originX;
      point.y = this.rowIndex * this.rowHeight + this.rowHeight - 3 * Messages.scale / 100;
      g.drawLine(point.x, point.y, point.x, point.y + this.rowHeight);
   }

   private void drawVertUp() {
      Graphics g = this.graphics;
      Point point = new Point();
      point.x = this.colIndex * this.colWidth + this.originX;
      point.y = this.rowIndex * this.rowHeight + this.rowHeight - 3 * Messages.scale / 100;
      g.drawLine(point.x, point.y, point.x, point.y - this.rowHeight);
   }

   /**
    * Draws one circuit from drawBuf at the pen and always returns 1. A bookmark badge and, on the
    * selected row, a red arrow go into the margin. An empty row draws only cursor marks, a '$' row
    * draws as comment text, and any other row draws its contacts first and then its outputs in the
    * output column.
    */
   private int drawRow(int row) {
      IntHolder bottom = new IntHolder(1);
      char[] name = new char[20];
      this.pendingDraw = false;
      this.parsePos.value = 0;
      if (this.maxRowSeen < this.rowIndex) {
         this.maxRowSeen = this.rowIndex;
      }

      // At most one badge per row: the first of the five bookmarks pointing at this circuit.
      for (int mark = 0; mark < 5; ++mark) {
         if (row == this.mainFrame.emDialog.entries[mark].value - 1) {
            Point point = new Point(0, this.rowIndex * this.rowHeight + this.rowHeight - 8);
            Graphics g = this.graphics;
            g.setColor(Color.blue);
            g.fillRoundRect(point.x, point.y, 14, 14, 5, 5);
            g.setColor(Color.black);
            g.drawRoundRect(point.x, point.y, 14, 14, 5, 5);
            g.setColor(Color.white);
            g.drawString(String.valueOf(mark + 1), point.x + 3, point.y + 11);
            break;
         }
      }

      if (this.isCurrentRow) {
         Graphics g = this.graphics;
         int[] xs = new int[3];
         int[] ys = new int[3];
         xs[0] = xs[1] = this.colIndex * this.colWidth + 1;
         xs[2] = xs[0] + this.originX - 1;
         ys[0] = this.rowIndex * this.rowHeight + this.rowHeight - 8;
         ys[1] = ys[0] + 10;
         ys[2] = ys[0] + 5;
         g.setColor(Color.red);
         g.fillPolygon(xs, ys, 3);
         // The toolbar shows the selected circuit number each time that circuit is drawn.
         TL50.toolBar.setCircuitNumber(this.curRow);
      }

      if (this.drawBuf[0] == '\0') {
         this.checkCursorMode();
         if (this.atEditCursor) {
            this.drawMarker(0);
         }

         if (this.atMark) {
            this.drawMarker(2);
         }

         this.maxColSeen = 0;
         return 1;
      } else if (this.drawBuf[0] == '$') {
         this.drawComment();
         // A comment counts as ten columns wide.
         this.maxColSeen = 10;
         return 1;
      } else {
         this.maxColSeen = 0;
         // outputs come first, separated by '|' and ended by '='
         if (this.peekNextChar(this.parsePos.value) == '=' || this.peekNextChar(this.parsePos.value) == '|') {
            while (this.drawBuf[this.parsePos.value] != '=') {
               ++this.parsePos.value;
            }

            ++this.parsePos.value;
         }

         // start is 0 when the line has no outputs; "Y1|Y2=X1*X2" gives start 6, and X1 and X2 are
         // drawn in columns 0 and 1.
         int start = this.parsePos.value;
         this.parseExpression(bottom);
         // Outputs are drawn after the expression by going back to the line start; a leading '%'
         // and its code digit are skipped and decoded. In the example Y1 goes to the output column
         // on the first row and Y2 one row lower.
         if (start != 0) {
            if (this.drawBuf[0] == '%') {
               this.parsePos.value = 2;
            } else {
               this.parsePos.value = 0;
            }

            this.checkCursorMode();

            int length = 0;
            while (this.isNameChar(this.drawBuf[this.parsePos.value]) && length < name.length) {
               name[length++] = this.drawBuf[this.parsePos.value++];
            }

            while (length < name.length) {
               name[length++] = '\0';
            }

            if (this.drawBuf[0] == '%') {
               // The code digit after '%' selects a special function; a plain output uses 255.
               this.drawElement(hexDigitValue(this.drawBuf[1]), name);
            } else {
               this.drawElement(255, name);
            }

            // Each further output after '|' may carry its own '%' code; it is drawn one grid row
            // lower with a link up to the one above.
            while (this.drawBuf[this.parsePos.value] == '|') {
               int code = 255;
               ++this.parsePos.value;
               this.checkCursorMode();
               if (this.drawBuf[this.parsePos.value] == '%') {
                  code = hexDigitValue(this.drawBuf[this.parsePos.value + 1]);
                  this.parsePos.value += 2;
               }

               length = 0;
               while (this.isNameChar(this.drawBuf[this.parsePos.value]) && length < name.length) {
                  name[length++] = this.drawBuf[this.parsePos.value++];
               }

               while (length < name.length) {
                  name[length++] = '\0';
               }

               ++this.rowIndex;
               this.drawElement(code, name);
               this.drawVertUp();
            }

            // Steps over the '=' that ends the output list.
            ++this.parsePos.value;
         }

         if (this.maxRowSeen < this.rowIndex) {
            this.maxRowSeen = this.rowIndex;
         }

         this.colIndex = 0;
         return 1;
      }
   }

   // code 255 is a plain output coil, other codes are special functions
   private void drawElement(int code, char[] name) {
      new IntHolder(0);
      char[] empty = new char[2];
      int isFunction = 0;
      empty[0] = '\0';
      CharRange range = new CharRange();

      // Wire fillers carry the pen from the end of the expression to the output column at
      // visibleCols.
      while (this.colIndex < this.visibleCols) {
         this.drawContact(2, empty);
         ++this.colIndex;
         ++this.maxColSeen;
      }

      if (this.atEditCursor) {
         this.drawMarker(1);
      }

      Graphics g = this.graphics;
      Point point = new Point();
      point.x = this.colIndex * this.colWidth + this.originX;
      point.y = this.rowIndex * this.rowHeight + this.rowHeight - 3;
      g.drawLine(point.x, point.y, point.x + this.colWidth / 2, point.y);
      this.tableDialog.findLabel(String.valueOf(name), range);
      String kind;
      // Plain outputs are labelled (TIM), (CTR), (RLY) or (OUT) by table letter 't', 'c', 'r' or
      // any other.
      if (code == 255) {
         this.tableDialog.findLabel(String.valueOf(name), range);
         char type = range.ch;
         if (type == 't') {
            kind = "(TIM)";
         } else if (type == 'c') {
            kind = "(CTR)";
         } else if (type == 'r') {
            kind = "(RLY)";
         } else {
            kind = "(OUT)";
         }
      } else if (code == 13) {
         kind = "{CusFn}";
      } else if (code == 14) {
         kind = "{dCusF}";
      } else {
         // Other codes index opNames, so code 3 gives "[AVseq]".
         kind = "[" + this.opNames[code] + "]";
      }

      if (kind.equalsIgnoreCase("{CusFn}")) {
         g.setColor(Color.red);
      }

      g.drawString(kind, point.x + this.colWidth / 2, point.y + 3);
      int fnIndex = -1;
      if (!kind.equals("{dCusF}") && !kind.equals("{CusFn}")) {
         int index = range.end;
         String number = range.ch + String.valueOf(index + 1);
         if (this.showCounts && index != -1) {
            g.setFont(this.numberFont);
            g.setColor(Color.blue);
            // The number is drawn left of the coil, 8 px further left per char: "t12" starts 30 -
            // 24 = 6 px right of the column edge.
            g.drawString(number, point.x + 30 - (number.length() << 3), point.y - 2);
         }
      } else {
         isFunction = 1;
         String number;
         // A custom function not found in the tables falls back on its name: "Fn_#7" gives index 6
         // and shows tables[5].labels[6] instead when that label is not empty; names of four chars
         // or fewer show "?".
         if ((fnIndex = range.end) == -1) {
            if ((number = String.valueOf(name).trim()).length() > 4) {
               if (number.substring(0, 4).equals("Fn_#")) {
                  fnIndex = Integer.parseInt(number = number.substring(4)) - 1;
                  if (TL50.dfPanel.tables[5].labels[fnIndex].length() != 0) {
                     name = TL50.dfPanel.tables[5].labels[fnIndex].toCharArray();
                  }
               }
            } else {
               number = "?";
            }
         } else {
            number = String.valueOf(fnIndex + 1);
         }

         if (this.showCounts) {
            g.setFont(this.numberFont);
            g.setColor(Color.blue);
            g.drawString(number, point.x + 30 - (number.length() << 3), point.y - 2);
         }
      }

      g.setColor(Palette.textColor);
      point.x = this.colIndex * this.colWidth + this.originX + 16;
      point.y = this.rowIndex * this.rowHeight + 16;
      String text = String.valueOf(name).trim();
      g.setFont(this.labelFont);
      int width;
      int offset;
      if ((width = g.getFontMetrics().stringWidth(text)) < this.colWidth) {
         offset = (this.colWidth - width) / 2;
      } else {
         g.setFont(this.smallFont);
         int smallWidth = g.getFontMetrics().stringWidth(text);
         offset = (this.colWidth - smallWidth) / 2;
      }

      boolean on;
      // Outputs light up from the same state lookup as contacts; custom functions light up when
      // settings.currentFunction equals their index.
      if (isFunction == 0) {
         on = this.isContactOn(text, range);
      } else if (TL50.settings.currentFunction == fnIndex) {
         on = true;
      } else {
         on = false;
      }

      if (on) {
         if (isFunction == 0) {
            g.setColor(Color.blue);
         } else {
            g.setColor(Palette.accentColor);
         }

         g.fillRect(point.x + 2 * Messages.scale / 100, point.y - 10 * Messages.scale / 100, this.colWidth - 4 * Messages.scale / 100, 12 * Messages.scale / 100);
         g.setColor(Color.white);
         g.drawString(text, point.x + offset, point.y);
         g.setColor(Palette.textColor);
      } else {
         g.setColor(Palette.mintColor);
         g.fillRect(point.x + 2 * Messages.scale / 100, point.y - 10 * Messages.scale / 100, this.colWidth - 4 * Messages.scale / 100, 12 * Messages.scale / 100);
         g.setColor(Palette.textColor);
         g.drawString(text, point.x + offset, point.y);
      }

      g.setFont(this.labelFont);
   }

   /**
    * Expands tabs to stops every tabWidth chars, counted on the output: with tabWidth 4, a tab
    * after "ab" becomes two spaces. Output is limited to the 65536-char buffer, and tabWidth has
    * to be positive whenever the text holds a tab.
    */
   public final String expandTabs(String text) {
      int length = text.length();
      char[] chars = new char[65536];
      int out = 0;
      int tabWidth = this.mainFrame.tabWidth;

      for (int k = 0; k < length; ++k) {
         char c;
         if ((c = text.charAt(k)) == '\t') {
            int spaces = tabWidth - out % tabWidth;

            for (int s = 0; s < spaces; ++s) {
               chars[out + s] = ' ';
            }

            out += spaces;
         } else {
            chars[out++] = c;
         }
      }

      chars[out] = '\0';
      return String.valueOf(chars, 0, out);
   }

   // comment rows start with '$'; lines are separated by '\n' or char 254
   private void drawComment() {
      Graphics g = this.graphics;
      g.setFont(this.commentFont);
      g.setColor(Palette.accentColor);
      Point point = new Point();
      // Index 0 is the '$', so text starts at 1; the first baseline is the bottom of the current
      // grid row and each next line sits 14 px lower.
      int pos = 1;
      int lineStart = 1;
      int lineCount = 0;
      point.x = this.originX + 20;
      point.y = (this.rowIndex + 1) * this.rowHeight;

      while (true) {
         if (this.drawBuf[pos] == '\0' || this.drawBuf[pos] == '\n' || (this.drawBuf[pos] & 0xff) == 254) {
            String line = this.expandTabs(String.valueOf(this.drawBuf, lineStart, pos - lineStart));
            lineStart = pos + 1;
            g.drawString(line, point.x, point.y);
            point.y += 14;
            ++lineCount;
         }

         if (this.drawBuf[pos] == '\0') {
            break;
         }

         ++pos;
      }

      int extraRows;
      // Extra grid rows = lines * 14 / rowHeight - 1; five lines at rowHeight 30 give 70 / 30 - 1
      // = 1, while up to four lines add none.
      if ((extraRows = lineCount * 14 / this.rowHeight - 1) > 0) {
         this.rowIndex += extraRows;
      }

      // maxRowSeen is set, not raised, so layoutRows starts the next circuit two rows below the
      // comment's last row.
      this.maxRowSeen = this.rowIndex;
      g.setColor(Palette.defaultColor);
   }

   /**
    * Same job as charAfter but over drawBuf: skips label chars and '%' code pairs and returns the
    * first other char, such as '=', '|', '*' or the terminator.
    */
   private char peekNextChar(int pos) {
      int offset = 0;

      while (true) {
         if (this.drawBuf[pos + offset] == '%') {
            offset += 2;
         }

         if (!this.isNameChar(this.drawBuf[pos + offset])) {
            return this.drawBuf[pos + offset];
         }

         ++offset;
      }
   }

   /**
    * Inverse of the prefix built in pickTypedElement: '0' to '9' give 0 to 9, and a letter gives
    * its value minus 62, so 'A' is 3, 'J' 12 and 'L' 14.
    */
   private static int hexDigitValue(char c) {
      return c < 'A' ? c - 48 : c + 3 - 65;
   }

   /**
    * Encodes comment text for storage: empty stays empty, a newline is appended if missing, and
    * each CR LF pair or lone LF becomes char 254, so "a", CR, LF, "b" turns into a, 254, b, 254.
    * The appended newline guarantees a CR always has a next char to test.
    */
   private static String encodeLines(String text) {
      if (text.equals("")) {
         return text;
      } else {
         if (text.charAt(text.length() - 1) != '\n') {
            text = text + '\n';
         }

         char[] chars = text.toCharArray();
         String result = "";

         for (int k = 0; k < chars.length; ++k) {
            if (chars[k] == '\r' && chars[k + 1] == '\n') {
               result = result + '\u00fe';
               ++k;
            } else if (chars[k] == '\n') {
               result = result + '\u00fe';
            } else {
               result = result + chars[k];
            }
         }

         return result;
      }
   }

   /**
    * Ends editing. With save set, lineBuf goes back into lines[curRow] unless that row is a
    * comment, and a blank row is appended when the edited row was the last or the last row is not
    * blank. Returns true when a row was appended so callers resize the scrollbar. Without save,
    * lastEditRow is restored so later circuits move back.
    */
   final boolean commitEdit(boolean save) {
      boolean added = false;
      commit: {
         if (save && this.editing) {
            try {
               // charAt(0) throws on an empty or null row; the catch treats that row as not a
               // comment and carries on saving.
               if (this.lines[this.curRow].charAt(0) == '$') {
                  break commit;
               }
            } catch (Exception e) {
            }

            this.lines[this.curRow] = String.valueOf(this.lineBuf, 0, this.lineLength());
            // Saving "Y1=A" into the blank last row of rowCount 3 (curRow 2) makes rowCount 4 with
            // lines[3] blank.
            if (this.curRow == this.rowCount - 1 && !this.lines[this.curRow].equals(this.blank)) {
               ++this.rowCount;
               added = true;
               this.lines[this.curRow + 1] = this.blank;
            }

            if (!this.lines[this.rowCount - 1].equals(this.blank)) {
               ++this.rowCount;
               added = true;
               this.lines[this.rowCount - 1] = this.blank;
            }
         }
      }

      // Runs on both paths: the mark and range are dropped and the toolbar returns to mode 0.
      this.editing = false;
      this.markPos = -1;
      this.atMark = false;
      this.rangeActive = false;
      TL50.toolBar.setMode(0);
      if (!save) {
         this.lastEditRow = this.editEndPrev;
      }

      this.refreshPositions();
      this.canvas.repaint();
      return added;
   }

   /**
    * Opens a circuit for editing; rows above topRow are refused with a beep. A blank row starts
    * with an empty buffer, a comment row opens the comment dialog and leaves edit mode off, and
    * any other row is copied into lineBuf. The cursor then goes to the first contact after the
    * outputs.
    */
   final void enterEdit(int row) {
      if (row < this.topRow) {
         Toolkit.getDefaultToolkit().beep();
         return;
      }

      this.rangeActive = false;
      this.mainFrame.modified = true;
      TL50.toolBar.highlight(-1);
      TL50.toolBar.setMode(1);
      // curRow's start decides whether the circuit is on screen; when it is not, selectRow scrolls
      // it to the top.
      int top = this.rowStarts[this.curRow - this.topRow] * this.rowHeight;
      int scrollY = this.getScrollPosition().y;
      if (this.lines[row] == null) {
         this.lines[row] = "";
      }

      if (top < scrollY || top > scrollY + this.getViewportSize().height) {
         this.selectRow(row);
         this.canvas.repaint();
      }

      if (this.lines[row].equals(this.blank)) {
         this.scanCursor.value = 0;
         this.editPos.value = 0;
         this.canvas.repaint();
      }

      if (this.lines[row].equals(this.blank)) {
         this.lineBuf[1] = '\0';
         this.lineBuf[0] = '\0';
         this.lastEditRow = this.rowStarts[row - this.topRow] + 2;
         this.editing = true;
      } else {
         if (this.lines[row].charAt(0) == '$') {
            TL50.toolBar.setMode(0);
            this.editRow(this.curRow);
            this.refreshPositions();
            this.canvas.repaint();
            this.editing = false;
            return;
         }

         this.editing = true;

         int k;
         for (k = 0; k < this.lines[row].length(); ++k) {
            this.lineBuf[k] = this.lines[row].charAt(k);
         }

         this.lineBuf[k] = '\0';
         // The next circuit's start minus one, so a next start of 8 gives lastEditRow 7;
         // editEndPrev keeps it for a discarded edit.
         this.lastEditRow = this.rowStarts[row + 1 - this.topRow] - 1;
         this.editEndPrev = this.lastEditRow;
      }

      this.pendingIndex = 0;
      this.cursorCol = 0;
      this.cursorRow = this.editTopRow = this.rowStarts[row - this.topRow];
      if (this.rowCount == 0) {
         return;
      }

      this.direction = 1;
      // place the cursor on the first contact after the outputs
      int pos = 0;
      // One output: skip it and its '=', so "%AS1=X" leaves pos 5. Several outputs: skip each
      // label and '|' until the '=' is next; "Y1|Y2=X1*X2" reaches the '=' at 5 and then 6.
      if (this.charAfter(0) == '=') {
         while (this.isNameChar(this.lineBuf[pos]) || this.lineBuf[pos] == '%') {
            if (this.lineBuf[pos] == '%') {
               pos += 2;
               continue;
            }

            ++pos;
         }

         ++pos;
      } else {
         while (this.charAfter(pos) == '|') {
            if (this.lineBuf[pos] == '|') {
               ++pos;
            }

            while (this.isNameChar(this.lineBuf[pos]) || this.lineBuf[pos] == '%') {
               if (this.lineBuf[pos] == '%') {
                  pos += 2;
                  continue;
               }

               ++pos;
            }
         }
      }

      if (this.lineBuf[pos] == '=') {
         ++pos;
      }

      this.editPos.value = pos;
      // Outputs with no contacts leave nothing after '='; the cursor restarts at 0 and stepForward
      // moves it to the first cell.
      if (this.lineBuf[pos] == '\0') {
         this.editPos.value = 0;
         this.stepForward();
      }

      this.canvas.repaint();
   }

   /**
    * First char after the label at pos in lineBuf, skipping label chars and '%' code pairs; in
    * "Y1|Y2=X1" it gives '|' for 0, '=' for 3 and the terminator for 6. Callers use '=' or '|' to
    * tell an output from a contact.
    */
   private char charAfter(int pos) {
      int offset = 0;

      while (this.isNameChar(this.lineBuf[pos + offset]) || this.lineBuf[pos + offset] == '%') {
         if (this.lineBuf[pos + offset] == '%') {
            offset += 2;
         } else {
            ++offset;
         }
      }

      return this.lineBuf[pos + offset];
   }

   /**
    * Moves the cursor one element left. Just after a '(' it steps onto the '(' itself. Otherwise
    * it tries each column to the left on the cursor's row: a label cell moves the cursor there, a
    * match reported as 2 or 3 moves only editPos, and no match leaves the cursor where it was.
    */
   final void stepBackward() {
      restart:
      while (true) {
         int start = this.editPos.value;
         if (!this.isStart(this.editPos.value) && this.prevChar(this.editPos.value) == '(') {
            --this.editPos.value;
            return;
         }

         // Plain mode: only label cells count.
         this.cursorMode = 0;

         for (int step = 1; step <= this.cursorCol; ++step) {
            this.targetCol = this.cursorCol - step;
            this.targetRow = this.cursorRow;
            int result;
            if ((result = this.tryCursorMove()) == 1) {
               if (this.isStart(this.scanCursor.value) && this.charAfter(this.parsePos.value) == '=') {
                  continue restart;
               }

               this.editPos.value = this.scanCursor.value;
               this.cursorCol = this.targetCol;
               return;
            }

            if (result == 2 || result == 3) {
               this.editPos.value = this.scanCursor.value;
               return;
            }
         }

         this.scanCursor.value = start;
         this.editPos.value = start;
         return;
      }
   }

   /**
    * Moves the cursor one element right: into a '(' by one char, otherwise to the nearest element
    * found to the right, up to column 13. On a ')' the search starts at its own column, and a
    * following '+' switches to mode 3 so a closing ')' can be a stop. A match at the line end
    * restores the old position.
    */
   final void stepForward() {
      int start = this.editPos.value;
      if (this.isAtEnd(this.editPos.value)) {
         return;
      }

      if (this.lineBuf[this.editPos.value] == '(') {
         ++this.editPos.value;
         return;
      }

      int step;
      if (this.lineBuf[this.editPos.value] == ')') {
         if (this.lineBuf[this.editPos.value + 1] == '+') {
            this.cursorMode = 3;
         } else {
            this.cursorMode = 0;
         }

         step = 0;
      } else if (this.charAfter(this.editPos.value) == '+') {
         this.cursorMode = 3;
         step = 1;
      } else {
         this.cursorMode = 0;
         step = 1;
      }

      while (step <= 13 - this.cursorCol) {
         this.targetCol = this.cursorCol + step;
         this.targetRow = this.cursorRow;
         int result;
         if ((result = this.tryCursorMove()) == 1) {
            this.cursorCol = this.tryCol;
            this.cursorRow = this.tryRow;
            this.editPos.value = this.scanCursor.value;
            return;
         }

         if (result != 2 && result != 3) {
            ++step;
            continue;
         }

         if (!this.isAtEnd(this.scanCursor.value)) {
            this.editPos.value = this.scanCursor.value;
            return;
         }

         this.editPos.value = start;
         this.scanCursor.value = start;
         return;
      }
   }

   /**
    * Tries each row above the cursor up to editTopRow in the same column, or one column left when
    * the cursor is on a ')'; a label cell or a match reported as 2 ends the search.
    */
   final void stepUp() {
      this.cursorMode = 0;

      for (int step = 1; step <= this.cursorRow - this.editTopRow; ++step) {
         if (this.lineBuf[this.editPos.value] != ')') {
            this.targetCol = this.cursorCol;
         } else {
            this.targetCol = this.cursorCol - 1;
         }

         this.targetRow = this.cursorRow - step;
         int result;
         if ((result = this.tryCursorMove()) == 1) {
            this.editPos.value = this.scanCursor.value;
            return;
         }

         if (result == 2) {
            this.editPos.value = this.scanCursor.value;
            return;
         }
      }
   }

   /**
    * The same search downwards, bounded by lastEditRow; only a label cell ends it.
    */
   final void stepDown() {
      this.cursorMode = 0;

      for (int step = 1; step <= this.lastEditRow - this.cursorRow; ++step) {
         if (this.lineBuf[this.editPos.value] != ')') {
            this.targetCol = this.cursorCol;
         } else {
            this.targetCol = this.cursorCol - 1;
         }

         this.targetRow = this.cursorRow + step;
         if (this.tryCursorMove() == 1) {
            this.editPos.value = this.scanCursor.value;
            return;
         }
      }
   }

   /**
    * Puts the cursor on the element at the given cell, or beeps when no element sits there.
    */
   final void moveTo(int col, int row) {
      this.targetCol = col;
      this.targetRow = row;
      this.cursorMode = 0;
      if (this.tryCursorMove() == 1) {
         this.cursorCol = this.targetCol;
         this.cursorRow = this.targetRow;
         this.editPos.value = this.scanCursor.value;
         this.repaintFromCursor();
      } else {
         Toolkit.getDefaultToolkit().beep();
      }
   }

   /**
    * True when pos is at or past the terminator: for a 5-char line, 5 is at the end and 4 is not.
    */
   private boolean isAtEnd(int pos) {
      int length;
      for (length = 0; length < 4000 && this.lineBuf[length] != '\0'; ++length) {
      }

      if (++pos > length) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Start positions are offset 0 and, on a line beginning with a '%' code, offset 2 where the
    * first label begins.
    */
   private boolean isStart(int pos) {
      if (pos <= 0) {
         return true;
      } else if (pos == 2 && this.lineBuf[0] == '%') {
         return true;
      } else {
         return false;
      }
   }

   /**
    * After the edited circuit changed height, shifts the start rows of all later drawn circuits by
    * the change. If the next circuit started at row 8 and lastEditRow is now 9, delta is 9 + 1 - 8
    * = 2 and every later start moves down two rows.
    */
   private void refreshPositions() {
      if (this.curRow + 1 - this.topRow < 0) {
         return;
      }

      int delta = this.lastEditRow + 1 - this.rowStarts[this.curRow + 1 - this.topRow];

      for (int row = this.curRow + 1; row < this.lastRowIndex; ++row) {
         this.rowStarts[row - this.topRow] += delta;
      }
   }

   private char prevChar(int pos) {
      if (pos == 0) {
         return this.lineBuf[pos];
      } else {
         return this.lineBuf[pos - 1];
      }
   }

   // walks the edited circuit looking for the grid cell (targetCol, targetRow); 1 when found
   private int tryCursorMove() {
      // Replays the drawing layout on lineBuf without drawing, counting cells in tryCol and tryRow
      // from editTopRow. It has to match drawRow and parseExpression cell for cell, or cursor keys
      // and clicks land on the wrong element.
      IntHolder bottom = new IntHolder(1);
      this.resultCode = 0;
      this.tryCol = 0;
      this.tryRow = this.editTopRow;
      int pos = 0;
      // Skips the outputs as drawRow does; "Y1|Y2=X1*X2" leaves pos 5 and scanCursor 6.
      if (this.charAfter(0) == '|' || this.charAfter(0) == '=') {
         while (this.lineBuf[pos] != '=') {
            ++pos;
         }
      }

      if (this.lineBuf[pos] == '\0') {
         this.scanCursor.value = 0;
      } else {
         this.scanCursor.value = pos;
         if (this.lineBuf[pos] == '=') {
            ++this.scanCursor.value;
         }
      }

      this.scanTerm(bottom);
      if (this.resultCode != 0) {
         return this.resultCode;
      }

      // No hit in the expression. With outputs, a target in the output column on the current row
      // selects the first output, whose offset is 0, or 2 after a '%' code; each further output
      // lies one row lower and is matched by the loop below.
      if (this.lineBuf[this.scanCursor.value] == '\0') {
         if (pos != 0) {
            this.tryTerm();
            if (this.resultCode == 0 && this.targetCol == this.visibleCols && this.targetRow == this.tryRow) {
               this.resultCode = 1;
               this.cursorCol = this.targetCol;
               this.cursorRow = this.tryRow;
            }

            if (this.lineBuf[0] != '%') {
               this.scanCursor.value = 0;
            } else {
               this.scanCursor.value = 2;
            }

            if (this.resultCode == 1) {
               if (this.tryCol < this.visibleCols) {
                  this.tryCol = this.visibleCols;
               } else if (this.visibleCols <= 0) {
                  this.tryCol = 0;
               }

               return 1;
            }

            if (this.tryCol < this.visibleCols) {
               this.tryCol = this.visibleCols;
            } else if (this.visibleCols <= 0) {
               this.tryCol = 0;
            }

            // Skips the first output, stepping over a '%' code pair, and the '|' after it.
            while (this.isNameChar(this.lineBuf[this.scanCursor.value]) || this.lineBuf[this.scanCursor.value] == '%') {
               if (this.lineBuf[this.scanCursor.value] == '%') {
                  this.scanCursor.value += 2;
                  continue;
               }

               ++this.scanCursor.value;
            }

            if (this.lineBuf[this.scanCursor.value] == '|') {
               ++this.scanCursor.value;
            }

            // Each later output is one grid row lower in the output column; a hit leaves
            // scanCursor at that output's start, and the loop ends at '='.
            while (this.lineBuf[this.scanCursor.value] != '=' && this.lineBuf[this.scanCursor.value] != '\0') {
               ++this.tryRow;
               if (this.targetCol == this.tryCol && this.targetRow == this.tryRow) {
                  this.resultCode = 1;
                  this.cursorCol = this.tryCol;
                  this.cursorRow = this.tryRow;
                  return this.resultCode;
               }

               if (this.lineBuf[this.scanCursor.value] == '%') {
                  this.scanCursor.value += 2;
               }

               while (this.isNameChar(this.lineBuf[this.scanCursor.value])) {
                  ++this.scanCursor.value;
               }

               if (this.lineBuf[this.scanCursor.value] == '|') {
                  ++this.scanCursor.value;
               }
            }
         } else {
            // Without outputs, the cell after the last element can still be the target;
            // tryOpenTerm reports it as 2 with scanCursor on the terminator.
            this.tryOpenTerm();
         }
      }

      return this.resultCode;
   }

   /**
    * Cursor-scan twin of parseExpression: the same branch bookkeeping with tryCol and tryRow as
    * the pen, nothing drawn, and an early 0 as soon as resultCode is set. Any change to the layout
    * rules has to be made in both methods.
    */
   private int scanTerm(IntHolder bottom) {
      int[] widths = new int[50];
      int branch = 1;
      int maxWidth = 1;
      int[] heights = new int[50];
      IntHolder nextRow = new IntHolder(this.tryRow + 1);

      for (int k = 0; k < 50; ++k) {
         heights[k] = 1;
         widths[k] = 1;
      }

      if (this.lineBuf[this.scanCursor.value] != '\0') {
         if (this.lineBuf[this.scanCursor.value] == '(') {
            // In mode 2 the '(' itself is tested as a cell before the group is entered.
            if (this.cursorMode == 2 && this.tryOpenTerm() == 1) {
               return 0;
            }

            this.advanceScan(this.scanCursor);
            widths[1] += this.scanTerm(nextRow);
            if (this.resultCode != 0) {
               return 0;
            }

            // In mode 3 the ')' is tested too, but tryCloseTerm accepts it only beyond editPos, so
            // stepping right does not stop on the same ')' again.
            if (this.cursorMode == 3 && this.tryCloseTerm() == 1) {
               return 0;
            }

            this.advanceScan(this.scanCursor);
         } else if (this.tryTerm() == 1) {
            return 0;
         }

         while (this.lineBuf[this.scanCursor.value] == '*') {
            ++widths[1];
            this.advanceScan(this.scanCursor);
            if (this.lineBuf[this.scanCursor.value] == '(') {
               if (this.cursorMode == 2 && this.tryOpenTerm() == 1) {
                  return 0;
               }

               this.advanceScan(this.scanCursor);
               widths[1] += this.scanTerm(nextRow);
               if (this.resultCode != 0) {
                  return 0;
               }

               if (this.cursorMode == 3 && this.tryCloseTerm() == 1) {
                  return 0;
               }

               this.advanceScan(this.scanCursor);
            } else if (this.tryTerm() == 1) {
               return 0;
            }
         }

         if (1 < widths[1]) {
            maxWidth = widths[1];
         }

         // Branch moves mirror parseExpression: back widths[branch] columns, then down past the
         // previous branch's height.
         while (this.lineBuf[this.scanCursor.value] == '+') {
            this.advanceScan(this.scanCursor);

            for (int k = widths[branch]; k > 0; --k) {
               --this.tryCol;
            }

            int branchTop = this.tryRow;
            heights[branch] = nextRow.value - branchTop;

            for (int k = heights[branch]; k > 1; --k) {
               ++this.tryRow;
            }

            ++this.tryRow;
            if (nextRow.value < this.tryRow + 1) {
               nextRow.value = this.tryRow + 1;
            }

            ++branch;
            if (this.lineBuf[this.scanCursor.value] == '(') {
               if (this.cursorMode == 2 && this.tryOpenTerm() == 1) {
                  return 0;
               }

               this.advanceScan(this.scanCursor);
               widths[branch] += this.scanTerm(nextRow);
               if (this.resultCode != 0) {
                  return 0;
               }

               if (this.cursorMode == 3 && this.tryCloseTerm() == 1) {
                  return 0;
               }

               this.advanceScan(this.scanCursor);
            } else if (this.tryTerm() == 1) {
               return 0;
            }

            while (this.lineBuf[this.scanCursor.value] == '*') {
               ++widths[branch];
               this.advanceScan(this.scanCursor);
               if (this.lineBuf[this.scanCursor.value] == '(') {
                  if (this.cursorMode == 2 && this.tryOpenTerm() == 1) {
                     return 0;
                  }

                  this.advanceScan(this.scanCursor);
                  widths[branch] += this.scanTerm(nextRow);
                  if (this.resultCode != 0) {
                     return 0;
                  }

                  if (this.cursorMode == 3 && this.tryCloseTerm() == 1) {
                     return 0;
                  }

                  this.advanceScan(this.scanCursor);
               } else if (this.tryTerm() == 1) {
                  return 0;
               }
            }

            if (maxWidth < widths[branch]) {
               maxWidth = widths[branch];
            }
         }

         if (bottom.value < nextRow.value) {
            bottom.value = nextRow.value;
         }

         int current;
         for (current = branch; current > 1; --current) {
            for (int k = maxWidth - widths[current]; k > 0; --k) {
               ++this.tryCol;
            }

            --this.tryRow;

            for (int k = heights[current - 1]; k > 1; --k) {
               --this.tryRow;
            }

            for (int k = maxWidth - widths[current - 1]; k > 0; --k) {
               --this.tryCol;
            }
         }

         for (int k = maxWidth - widths[current]; k > 0; --k) {
            ++this.tryCol;
         }

         return maxWidth - 1;
      } else {
         return 0;
      }
   }

   /**
    * The same whitespace skipping as advanceParse, on lineBuf.
    */
   private void advanceScan(IntHolder position) {
      ++position.value;

      while (this.lineBuf[position.value] == ' ' || this.lineBuf[position.value] == '\t' || this.lineBuf[position.value] == '\n') {
         ++position.value;
      }
   }

   /**
    * A cell hit here is reported as result 2 instead of 1.
    */
   private int tryOpenTerm() {
      if (this.tryTerm() == 1) {
         this.resultCode = 2;
         return 1;
      } else {
         return 0;
      }
   }

   /**
    * A hit at or before editPos is rejected and clears resultCode; a later one is reported as 3.
    */
   private int tryCloseTerm() {
      if (this.tryTerm() == 1) {
         if (this.scanCursor.value <= this.editPos.value) {
            this.resultCode = 0;
            return 0;
         } else {
            this.resultCode = 3;
            return 1;
         }
      } else {
         return 0;
      }
   }

   /**
    * Tests the current scan cell against the target: a hit sets resultCode 1 and copies the cell
    * into cursorCol and cursorRow. A miss skips one label with its '/' or '^' prefix and moves one
    * column right; a parenthesis is not consumed and takes no column.
    */
   private int tryTerm() {
      this.resultCode = 0;
      if (this.targetCol == this.tryCol && this.targetRow == this.tryRow) {
         this.resultCode = 1;
         this.cursorCol = this.tryCol;
         this.cursorRow = this.tryRow;
      } else {
         if (this.lineBuf[this.scanCursor.value] == '(' || this.lineBuf[this.scanCursor.value] == ')') {
            return this.resultCode;
         }

         if (this.lineBuf[this.scanCursor.value] == '/' || this.lineBuf[this.scanCursor.value] == '^') {
            this.advanceScan(this.scanCursor);
         }

         while (this.isNameChar(this.lineBuf[this.scanCursor.value])) {
            ++this.scanCursor.value;
         }

         ++this.tryCol;
      }

      return this.resultCode;
   }

   /**
    * Opens count chars at editPos by moving the tail, terminator included, count places right; the
    * gap keeps its old chars until the caller overwrites them. "A*B" with editPos 1 and count 2
    * becomes A, two gap chars, then "*B".
    */
   private void insertGap(int count) {
      int length;
      for (length = 0; length < this.lineBuf.length && this.lineBuf[this.editPos.value + length] != '\0'; ++length) {
      }

      for (int k = length; k >= 0; --k) {
         this.lineBuf[this.editPos.value + count + k] = this.lineBuf[this.editPos.value + k];
      }

      this.lineBuf[this.editPos.value + length + count] = '\0';
   }

   /**
    * Removes count chars at editPos by moving the tail left; the old terminator is copied along
    * and ends the shorter text. "A*B*C" with editPos 1 and count 2 gives "A*C".
    */
   private void deleteGap(int count) {
      int length;
      for (length = 0; length < this.lineBuf.length && this.lineBuf[this.editPos.value + length] != '\0'; ++length) {
      }

      for (int k = 0; k < length; ++k) {
         this.lineBuf[this.editPos.value + k] = this.lineBuf[this.editPos.value + count + k];
      }

      this.lineBuf[this.editPos.value + length] = '\0';
   }

   /**
    * Refuses structural edits once the circuit spans 20 grid rows or more, after showing a
    * message; insertParallel, insertBranch and toggleRangeEdit call it first.
    */
   private boolean checkEditAllowed() {
      if (this.lastEditRow - this.editTopRow < 20) {
         return true;
      } else {
         MessageDialog dialog = new MessageDialog(this.mainFrame, Messages.complexityTitle, Messages.complexityLine1, Messages.complexityLine2, this.blank);
         dialog.setVisible(true);
         return false;
      }
   }

   /**
    * Length up to the terminator, at most 4000.
    */
   private int lineLength() {
      int length;
      for (length = 0; length < this.lineBuf.length && this.lineBuf[length] != '\0'; ++length) {
      }

      return length;
   }

   /**
    * Opens the label picker on a tab group (0 for kind 0, 4 for kind 1, custom functions for kind
    * 2) and reads the choice from dfPanel right after the frame is shown. Returns blank when
    * nothing was chosen; the value "sequencer_select" leads on to the sequencer and step picker.
    */
   final String pickFromDialog(int kind) {
      if (kind == 0) {
         TL50.dfPanel.selectTabGroup(0);
         TL50.editorPanel.requestFocus();
         this.mainFrame.setVisible(true);
      } else if (kind == 1) {
         TL50.dfPanel.selectTabGroup(4);
         this.mainFrame.setVisible(true);
         TL50.editorPanel.requestFocus();
         this.mainFrame.setVisible(true);
      } else if (kind == 2) {
         TL50.dfPanel.showCustomFunctions();
         this.mainFrame.setVisible(true);
         TL50.editorPanel.requestFocus();
         this.mainFrame.setVisible(true);
      }

      if (TL50.dfPanel.edited) {
         String value;
         if ((value = TL50.dfPanel.selectedValue).equals("sequencer_select")) {
            return this.pickSequencer(2);
         }

         return value;
      } else {
         return this.blank;
      }
   }

   /**
    * Label under the cursor without its '%' code, '/' or '^' prefix, so "/X2*A" with the cursor at
    * 0 gives "X2"; blank on a parenthesis or the terminator.
    */
   final String currentToken() {
      int length = 0;
      int pos = this.editPos.value;
      if (this.lineBuf[pos] != '(' && this.lineBuf[pos] != ')' && this.lineBuf[pos] != '\0') {
         if (this.lineBuf[pos] == '%') {
            pos += 2;
         } else if (this.lineBuf[pos] == '/' || this.lineBuf[pos] == '^') {
            ++pos;
         }

         while (this.isNameChar(this.lineBuf[pos + length])) {
            ++length;
         }

         return String.valueOf(this.lineBuf, pos, length);
      }

      return this.blank;
   }

   /**
    * Asks for a new name for the label under the cursor and splices it into lineBuf in place of
    * the old one, keeping the cursor offset. The dialog repeats with a hint until the name is at
    * most dfPanel.defaultRows chars; on a parenthesis or the end it only beeps.
    */
   final void renameLabel() {
      int saved = this.editPos.value;
      int pos = this.editPos.value;
      int length = 0;
      if (this.lineBuf[this.editPos.value] != '(' && this.lineBuf[this.editPos.value] != ')' && this.lineBuf[this.editPos.value] != '\0') {
         if (this.lineBuf[pos] == '%') {
            pos += 2;
         } else if (this.lineBuf[pos] == '/' || this.lineBuf[pos] == '^') {
            ++pos;
         }

         while (this.isNameChar(this.lineBuf[pos + length])) {
            ++length;
         }

         String oldName = String.valueOf(this.lineBuf, pos, length);
         LabelInputDialog dialog = new LabelInputDialog(this.mainFrame, Messages.renameTitle, true);
         dialog.nameField.setText(oldName);

         String text;
         while (true) {
            dialog.setVisible(true);
            if (dialog.cancelled) {
               return;
            }

            if ((text = dialog.nameField.getText()).length() <= TL50.dfPanel.defaultRows) {
               break;
            }

            dialog.hintBottom.setText(Messages.labelTooLong);
         }

         // ':' and '.' are only kept in sequencer and clock names
         char[] chars = text.toCharArray();
         // ':' survives in names starting "seq" or "clk", and '.' in names starting "clk:", "1st"
         // or "Norm", all ignoring case; every other char DeviceConfig rejects becomes '_'.
         for (int k = 0; k < chars.length; ++k) {
            if (!DeviceConfig.isValidChar(chars[k])
                  && (chars[k] != ':' || !text.regionMatches(true, 0, "seq", 0, 3) && !text.regionMatches(true, 0, "clk", 0, 3))
                  && (chars[k] != '.' || !text.regionMatches(true, 0, "clk:", 0, 4) && !text.regionMatches(true, 0, "1st", 0, 3) && !text.regionMatches(true, 0, "Norm", 0, 4))) {
               chars[k] = '_';
            }
         }

         String newName = String.valueOf(chars);
         // Deleting and then inserting at the old label's start handles new names of any length.
         this.editPos.value = pos;
         this.deleteGap(oldName.length());
         this.insertGap(newName.length());

         for (int k = 0; k < newName.length(); ++k) {
            this.lineBuf[pos + k] = newName.charAt(k);
         }

         this.editPos.value = saved;
         this.repaintFromCursor();
         return;
      }

      Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Adds a series contact picked from the label dialog and returns 1, or 0 after a beep or
    * cancel. The cursor has to be on a contact or parenthesis, unless the line is empty or holds
    * only outputs ending in '='. The previous text is pushed for undo.
    */
   public final int insertContact(int inverted) {
      String before = String.valueOf(this.lineBuf, 0, this.lineLength());
      if (this.lineLength() != 0 && (!this.isStart(this.editPos.value) || this.lineBuf[this.lineLength() - 1] != '=') && this.lineBuf[this.editPos.value] != ')' && this.lineBuf[this.editPos.value] != '('
            && (!this.isNameChar(this.lineBuf[this.editPos.value]) || this.charAfter(this.editPos.value) == '|' || this.charAfter(this.editPos.value) == '=')) {
         Toolkit.getDefaultToolkit().beep();
         return 0;
      }

      String name;
      if ((name = this.pickFromDialog(0)).equals(this.blank)) {
         return 0;
      }

      int step;
      // After the cursor (direction not 0, or at the start, or on ')'): move to the label's end
      // and insert "*name", so "Y1=A" with the cursor on A becomes "Y1=A*B" one column further.
      // Otherwise (direction 0 or on '('): insert "name*" at the cursor.
      if (this.direction != 0 && this.lineBuf[this.editPos.value] != '(' || this.isStart(this.editPos.value) || this.lineBuf[this.editPos.value] == ')') {
         if (this.isStart(this.editPos.value) && (this.charAfter(this.editPos.value) == '=' || this.charAfter(this.editPos.value) == '|')) {
            step = 0;
         } else if (this.lineBuf[this.editPos.value] == ')') {
            ++this.editPos.value;
            step = 0;
         } else {
            step = 1;
            while (this.isNameChar(this.lineBuf[this.editPos.value])) {
               ++this.editPos.value;
            }
         }

         String text;
         // An empty line or one holding only outputs gets the bare name appended at its end, so
         // "Y1=" becomes "Y1=B" with no column step.
         if (this.lineLength() != 0 && (!this.isStart(this.editPos.value) || this.lineBuf[this.lineLength() - 1] != '=')) {
            if (inverted == 1) {
               text = "*/" + name;
            } else {
               text = "*" + name;
            }
         } else {
            step = 0;
            this.editPos.value = this.lineLength();
            this.lineBuf[this.editPos.value + 1] = '\0';
            if (inverted == 1) {
               text = "/" + name;
            } else {
               text = name;
            }
         }

         int length = text.length();
         this.insertGap(length);

         for (int k = 0; k < length; ++k) {
            this.lineBuf[this.editPos.value + k] = text.charAt(k);
         }
      } else {
         String text;
         if (inverted == 1) {
            text = "/" + name + "*";
         } else {
            text = name + "*";
         }

         int length = text.length();
         this.insertGap(length);

         for (int k = 0; k < length; ++k) {
            this.lineBuf[this.editPos.value + k] = text.charAt(k);
         }

         this.targetCol = this.cursorCol;
         step = 0;
      }

      // tryCursorMove finds the cell again after the splice so that editPos matches the new text.
      this.targetCol = this.cursorCol + step;
      this.targetRow = this.cursorRow;
      if (this.tryCursorMove() == 1) {
         this.cursorCol = this.targetCol;
         this.editPos.value = this.scanCursor.value;
      }

      this.repaintFromCursor();
      this.undo.push(before, this.curRow, (byte) 1);
      return 1;
   }

   /**
    * Counts label chars from editPos, so a '/' or '^' prefix is included.
    */
   private int tokenLength() {
      int length;
      for (length = 0; this.isNameChar(this.lineBuf[this.editPos.value + length]); ++length) {
      }

      return length;
   }

   /**
    * Deletes the element under the cursor with the separator that joins it, moves the cursor to
    * the nearest remaining element and pushes the old text for undo. At the line start the first
    * label goes with its '=', '|' or following '*', so "Y1|Y2=A" becomes "Y2=A"; a later output
    * goes with its '|', so "Y1|Y2|Y3=A" on Y2 gives "Y1|Y3=A".
    */
   public final void deleteCurrent() {
      int removedBranch = 0;
      char before = this.prevChar(this.editPos.value);
      char after = this.charAfter(this.editPos.value);
      int length = this.tokenLength();
      this.targetCol = this.cursorCol;
      this.targetRow = this.cursorRow;
      this.resultCode = 0;
      String old = String.valueOf(this.lineBuf, 0, this.lineLength());
      if (this.isStart(this.editPos.value)) {
         int end = 0;
         while (this.isNameChar(this.lineBuf[end]) || this.lineBuf[end] == '%') {
            if (this.lineBuf[end] == '%') {
               end += 2;
               continue;
            }

            ++end;
         }

         if (this.lineBuf[end] != '=' && this.lineBuf[end] != '|') {
            if (after == '*') {
               ++end;
            }
         } else {
            ++end;
         }

         this.scanCursor.value = 0;
         this.editPos.value = 0;
         this.deleteGap(end);
      } else if (this.charAfter(this.editPos.value) == '|') {
         int end = this.editPos.value;
         while (this.isNameChar(this.lineBuf[end]) || this.lineBuf[end] == '%') {
            if (this.lineBuf[end] == '%') {
               end += 2;
               continue;
            }

            ++end;
         }

         if (this.lineBuf[end] == '|') {
            ++end;
         }

         this.deleteGap(end - this.editPos.value);
         removedBranch = 1;
      } else if (this.charAfter(this.editPos.value) == '=' && this.lineBuf[this.editPos.value - 1] == '|') {
         int end = this.editPos.value;
         while (this.isNameChar(this.lineBuf[end]) || this.lineBuf[end] == '%') {
            if (this.lineBuf[end] == '%') {
               end += 2;
               continue;
            }

            ++end;
         }

         --this.editPos.value;
         this.deleteGap(end - this.editPos.value);
         removedBranch = 1;
      } else {
         // Contacts: a '*' on either side goes with the label; a parenthesis under the cursor is
         // left alone.
         if (!this.isNameChar(this.lineBuf[this.editPos.value])) {
            return;
         }

         if (before == '*') {
            --this.editPos.value;
            this.deleteGap(length + 1);
         } else if (after == '*') {
            this.deleteGap(length + 1);
         } else if (before == '+' && after == ')') {
            // last contact of a parallel branch: also drop the matching '('
            --this.editPos.value;
            // "(A+B)*C" with the cursor on B loses "+B)", and then the '(' found by the depth
            // walk, leaving "A*C".
            this.deleteGap(length + 2);
            --this.editPos.value;
            int depth = 1;
            while (depth != 0) {
               if (this.lineBuf[this.editPos.value] == ')') {
                  ++depth;
               } else if (this.lineBuf[this.editPos.value] == '(') {
                  --depth;
               }

               --this.editPos.value;
            }

            ++this.editPos.value;
            this.deleteGap(1);
            this.targetRow = this.cursorRow - 1;
         } else if (before == '(' && after == '+') {
            // first contact of a parallel group: also drop the matching ')'
            --this.editPos.value;
            // "(A+B)" with the cursor on A loses "(A+", and then the matching ')', leaving "B".
            this.deleteGap(length + 2);
            int depth = 1;
            while (depth != 0) {
               if (this.lineBuf[this.editPos.value] == '(') {
                  ++depth;
               } else if (this.lineBuf[this.editPos.value] == ')') {
                  --depth;
               }

               ++this.editPos.value;
            }

            --this.editPos.value;
            this.deleteGap(1);
         } else if (this.prevChar(this.editPos.value) == '=' && this.charAfter(this.editPos.value) == '\0' || this.editPos.value == 0 && this.charAfter(this.editPos.value) == '\0') {
            this.deleteGap(this.tokenLength());
         }
      }

      if (this.lineBuf[0] != '\0') {
         // The cursor tries the same cell, then cells to the left, then rows above; after an
         // output was removed only rows are tried.
         if (removedBranch == 0) {
            this.tryCursorMove();
         }

         while (removedBranch == 0 && this.resultCode != 1 && this.targetCol > 0) {
            --this.targetCol;
            this.tryCursorMove();
         }

         while (this.resultCode != 1 && this.targetRow > this.editTopRow) {
            --this.targetRow;
            this.tryCursorMove();
         }

         if (this.resultCode == 1) {
            this.editPos.value = this.scanCursor.value;
            this.cursorCol = this.targetCol;
            this.cursorRow = this.targetRow;
         } else if (this.lineBuf[this.scanCursor.value] == '\0' && this.lineBuf[this.scanCursor.value - 1] == '=') {
            while (this.colIndex < 0) {
               this.advanceDrawX();
            }
         }
      }

      this.refreshPositions();
      this.canvas.repaint();
      this.undo.push(old, this.curRow, (byte) 1);
   }

   /**
    * Cycles the contact under the cursor: plain gets '^' (rising edge), inverted '/' becomes '^',
    * and '^' is removed, and then the new form is reported. On an empty line a contact is first
    * picked and inserted; outputs are refused with a beep.
    */
   public final void toggleOneShot() {
      String note = this.blank;
      String old;
      if ((old = String.valueOf(this.lineBuf, 0, this.lineLength())).equals("")) {
         this.insertContact(0);
         if ((old = String.valueOf(this.lineBuf, 0, this.lineLength())).equals("")) {
            return;
         }
      }

      if (this.isStart(this.editPos.value) && this.charAfter(this.editPos.value) == '=' || this.charAfter(this.editPos.value) == '|' || this.charAfter(this.editPos.value) == '=') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }

      if (this.lineBuf[this.editPos.value] != '(' && this.lineBuf[this.editPos.value] != ')') {
         String message;
         if (this.lineBuf[this.editPos.value] == '^') {
            this.deleteGap(1);
            message = Messages.normalContact;
         } else if (this.lineBuf[this.editPos.value] == '/') {
            this.lineBuf[this.editPos.value] = '^';
            message = Messages.risingEdgeContact;
         } else {
            this.insertGap(1);
            this.lineBuf[this.editPos.value] = '^';
            message = Messages.risingEdgeContact;
            note = Messages.risingEdgeNote;
         }

         this.undo.push(old, this.curRow, (byte) 1);
         this.repaintFromCursor();
         Toolkit.getDefaultToolkit().beep();
         MessageDialog dialog = new MessageDialog(this.mainFrame, Messages.editInfoTitle, Messages.contactChangedTo, message, note);
         dialog.setVisible(true);
         return;
      }

      Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Cycles the contact prefix: plain gets '/', '/' is removed, and '^' becomes '/'. Empty lines
    * are ignored and outputs refused with a beep.
    */
   public final void invertContact() {
      String old;
      if ((old = String.valueOf(this.lineBuf, 0, this.lineLength())).equals("")) {
         return;
      }

      if (this.isStart(this.editPos.value) && this.charAfter(this.editPos.value) == '=' || this.charAfter(this.editPos.value) == '|' || this.charAfter(this.editPos.value) == '=') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }

      if (this.lineBuf[this.editPos.value] != '(' && this.lineBuf[this.editPos.value] != ')') {
         String message;
         if (this.lineBuf[this.editPos.value] == '^') {
            this.lineBuf[this.editPos.value] = '/';
            message = Messages.invertedContact;
         } else if (this.lineBuf[this.editPos.value] == '/') {
            this.deleteGap(1);
            message = Messages.normalContact;
         } else {
            this.insertGap(1);
            this.lineBuf[this.editPos.value] = '/';
            message = Messages.invertedContact;
         }

         this.undo.push(old, this.curRow, (byte) 1);
         this.repaintFromCursor();
         Toolkit.getDefaultToolkit().beep();
         MessageDialog dialog = new MessageDialog(this.mainFrame, Messages.editInfoTitle, Messages.contactChangedTo, message, this.blank);
         dialog.setVisible(true);
         return;
      }

      Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Adds a contact picked from the label dialog in parallel with the contact under the cursor,
    * returning false on refusal or cancel. The cursor moves down to the first row below holding an
    * element, at most 21 rows under editTopRow; a taller circuit raises lastEditRow and shifts
    * later circuits.
    */
   public final boolean insertParallel(int inverted) {
      String old = String.valueOf(this.lineBuf, 0, this.lineLength());
      if (!this.checkEditAllowed()) {
         return false;
      }

      if (this.isNameChar(this.lineBuf[this.editPos.value]) && this.charAfter(this.editPos.value) != '|' && this.charAfter(this.editPos.value) != '=') {
         String name;
         if ((name = this.pickFromDialog(0)).equals(this.blank)) {
            return false;
         }

         // The contact opens a parallel group: the new label goes in a nested group right after
         // it, closed before the group's own ')', so "(A+B)" with the cursor on A becomes
         // "(A+(X+B))".
         if (this.prevChar(this.editPos.value) == '(' && this.charAfter(this.editPos.value) == '+') {
            while (this.isNameChar(this.lineBuf[this.editPos.value])) {
               ++this.editPos.value;
            }

            String text;
            if (inverted == 1) {
               text = "+(/" + name;
            } else {
               text = "+(" + name;
            }

            int length = text.length();
            this.insertGap(length);

            for (int k = 0; k < length; ++k) {
               this.lineBuf[this.editPos.value + k] = text.charAt(k);
            }

            this.editPos.value += length;

            int depth = 1;
            while (depth != 0) {
               if (this.lineBuf[this.editPos.value] == '(') {
                  ++depth;
               } else if (this.lineBuf[this.editPos.value] == ')') {
                  --depth;
               }

               ++this.editPos.value;
            }

            this.insertGap(1);
            this.lineBuf[this.editPos.value] = ')';
         } else {
            // Otherwise the contact is wrapped: "A*B" with the cursor on A becomes "(A+X)*B".
            this.insertGap(1);
            this.lineBuf[this.editPos.value] = '(';
            ++this.editPos.value;

            while (this.isNameChar(this.lineBuf[this.editPos.value])) {
               ++this.editPos.value;
            }

            String text;
            if (inverted == 1) {
               text = "+/" + name + ")";
            } else {
               text = "+" + name + ")";
            }

            int length = text.length();
            this.insertGap(length);

            for (int k = 0; k < length; ++k) {
               this.lineBuf[this.editPos.value + k] = text.charAt(k);
            }
         }

         this.targetCol = this.cursorCol;
         this.targetRow = this.cursorRow;
         this.resultCode = 0;

         // Searches downward in the cursor's column for the new branch.
         while (this.resultCode != 1 && this.targetRow - this.editTopRow < 21) {
            ++this.targetRow;
            this.tryCursorMove();
         }

         if (this.resultCode == 1) {
            this.cursorCol = this.targetCol;
            this.cursorRow = this.targetRow;
            if (this.cursorRow > this.lastEditRow) {
               this.lastEditRow = this.cursorRow;
               this.refreshPositions();
            }

            this.editPos.value = this.scanCursor.value;
         }

         this.canvas.repaint();
         this.undo.push(old, this.curRow, (byte) 1);
         return true;
      }

      Toolkit.getDefaultToolkit().beep();
      return false;
   }

   // switches a custom function between {CusFn} ('K') and {dCusF} ('L')
   final void toggleDifferentiated() {
      int pos;
      // The code digit is at index 1 when the cursor sits at offset 2 of a line starting with '%',
      // its first output; elsewhere the cursor has to be on the '%' itself. Codes other than 'K'
      // and 'L' are left alone.
      if (this.editPos.value == 2) {
         if (this.lineBuf[0] != '%') {
            return;
         }

         pos = 1;
      } else {
         if (this.lineBuf[this.editPos.value] != '%') {
            return;
         }

         pos = this.editPos.value + 1;
      }

      String message;
      if (this.lineBuf[pos] == 'L') {
         this.lineBuf[pos] = 'K';
         message = "Non-Differentiated {Cusfn}";
      } else {
         if (this.lineBuf[pos] != 'K') {
            return;
         }

         this.lineBuf[pos] = 'L';
         message = "Differentiated {dCusf}";
      }

      this.repaintFromCursor();
      MessageDialog dialog = new MessageDialog(this.mainFrame, Messages.editInfoTitle, "Custom Function changed to", message);
      dialog.setLocation(300, 100);
      dialog.setVisible(true);
   }

   /**
    * Output picker on tab group 1; blank unless a choice was made.
    */
   private String pickSimpleFunction() {
      TL50.dfPanel.selectTabGroup(1);
      TL50.editorPanel.requestFocus();
      this.mainFrame.setVisible(true);
      if (TL50.dfPanel.edited) {
         return TL50.dfPanel.selectedValue;
      } else {
         return this.blank;
      }
   }

   /**
    * Lets the user pick one of eight sequencers. Kind 1 returns "SeqN"; any other kind also asks
    * for a step from 0 to 31 and returns a value such as "Seq3:7". Cancelling either dialog
    * returns blank, and a step out of range beeps and asks again.
    */
   private String pickSequencer(int kind) {
      this.listDialog = new ListDialog(this.mainFrame, Messages.sequencerTitle, true, this.mainFrame.getLocation().x + 180, this.mainFrame.getLocation().y + 100, 180 * Messages.scale / 100);
      this.listDialog.addItem("  Sequencer 1");
      this.listDialog.addItem("  Sequencer 2");
      this.listDialog.addItem("  Sequencer 3");
      this.listDialog.addItem("  Sequencer 4");
      this.listDialog.addItem("  Sequencer 5");
      this.listDialog.addItem("  Sequencer 6");
      this.listDialog.addItem("  Sequencer 7");
      this.listDialog.addItem("  Sequencer 8");
      this.listDialog.list.setSelectedIndex(0);
      this.listDialog.resizeToFit();
      this.listDialog.selectedIndex = -1;
      this.listDialog.setVisible(true);
      if (this.listDialog.selectedIndex < 0) {
         return this.blank;
      }

      String sequencer = "Seq" + (this.listDialog.getSelection() + 1);
      if (kind == 1) {
         return sequencer;
      }

      InputDialog dialog = new InputDialog(this.mainFrame, "Enter Step # (0-31)", true);
      dialog.promptLabel.setText(sequencer + ":  ");
      // 4 is SwingConstants.RIGHT.
      dialog.promptLabel.setHorizontalAlignment(4);

      while (true) {
         dialog.setVisible(true);
         if (dialog.cancelled) {
            return this.blank;
         }

         if (dialog.getInputValue() >= 0 && dialog.getInputValue() < 32) {
            return sequencer + ":" + dialog.getInputValue();
         }

         Toolkit.getDefaultToolkit().beep();
      }
   }

   // special function coils are written as '%' plus a one-digit code before the label
   private String pickTypedElement() {
      this.itemsDialog.selectedIndex = -1;
      this.itemsDialog.setVisible(true);
      if (this.itemsDialog.selectedIndex == -1) {
         return this.blank;
      }

      int code;
      // A code below 4 gives the digit code - 1, others the letter 'A' + code - 4: selection 0
      // gives "%0" (DNctr), selection 12 code 14 and "%K" ({CusFn}), selection 14 code 12 and "%I"
      // (MaRST).
      String prefix = "%" + ((code = this.codeOrder[this.itemsDialog.selectedIndex]) < 4 ? (char) (code - 1 + 48) : (char) (code - 4 + 65));
      // Selections 0-2 pick a label from tab group 3, 3-4 a sequencer, 5 a sequencer with step, 6,
      // 7, 10 and 11 a label from tab group 2, 8, 9 and 14 a fixed name; 12 (after a confirmation)
      // and 13 fall through to the custom function picker below.
      switch (this.itemsDialog.selectedIndex) {
         case 0:
         case 1:
         case 2:
            TL50.dfPanel.selectTabGroup(3);
            TL50.editorPanel.requestFocus();
            this.mainFrame.setVisible(true);
            if (TL50.dfPanel.edited) {
               if (TL50.dfPanel.selectedValue.equals(this.blank)) {
                  return this.blank;
               }

               return prefix + TL50.dfPanel.selectedValue;
            }

            return this.blank;
         case 3:
         case 4: {
            String sequencer;
            if ((sequencer = this.pickSequencer(1)).equals(this.blank)) {
               return sequencer;
            }

            return prefix + sequencer;
         }
         case 5: {
            String sequencer;
            if ((sequencer = this.pickSequencer(2)).equals(this.blank)) {
               return sequencer;
            }

            return prefix + sequencer;
         }
         case 6:
         case 7:
         case 10:
         case 11:
            TL50.dfPanel.selectTabGroup(2);
            TL50.editorPanel.requestFocus();
            this.mainFrame.setVisible(true);
            if (TL50.dfPanel.edited) {
               if (TL50.dfPanel.selectedValue.equals(this.blank)) {
                  return this.blank;
               }

               return prefix + TL50.dfPanel.selectedValue;
            }

            return this.blank;
         case 8:
            return prefix + "ILock";
         case 9:
            return prefix + "ILoff";
         case 12: {
            ConfirmDialog dialog = new ConfirmDialog(this.mainFrame, Messages.stepNTitle, true);
            dialog.panel.setBackground(Palette.alertBackground);
            dialog.questionLabel.setText(Messages.stepNQuestion);
            dialog.statusLabel.setText(Messages.stepNNote);
            dialog.setVisible(true);
            if (!dialog.confirmed) {
               return this.blank;
            }

            break;
         }
         case 13:
            break;
         case 14:
            return prefix + "MaRST";
         default:
            return this.blank;
      }

      TL50.dfPanel.showCustomFunctions();
      TL50.editorPanel.requestFocus();
      this.mainFrame.setVisible(true);
      if (TL50.dfPanel.edited) {
         if (TL50.dfPanel.selectedValue.equals(this.blank)) {
            return this.blank;
         }

         return prefix + TL50.dfPanel.selectedValue;
      }

      return this.blank;
   }

   /**
    * Adds an output at the line start, picked by pickSimpleFunction for kind 0 or pickTypedElement
    * otherwise. It is allowed only on a line with no outputs yet with the cursor on its last
    * element, or on a final ')', so "A*B" becomes "Y1=A*B". The cursor then moves right to the
    * first element found.
    */
   public final void insertSymbol(int kind) {
      String old = String.valueOf(this.lineBuf, 0, this.lineLength());
      if (this.lineBuf[this.editPos.value] == ')' && this.lineBuf[this.editPos.value + 1] == '\0') {
         this.editPos.value = 0;
      } else if (this.charAfter(this.editPos.value) != '\0' || this.charAfter(0) == '=' || this.charAfter(0) == '|') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }

      String name;
      if (kind == 0) {
         name = this.pickSimpleFunction();
      } else {
         name = this.pickTypedElement();
      }

      if (name.equals(this.blank)) {
         return;
      }

      String text = name + "=";
      int length = text.length();
      this.editPos.value = 0;
      this.insertGap(length);

      for (int k = 0; k < length; ++k) {
         this.lineBuf[this.editPos.value + k] = text.charAt(k);
      }

      this.targetCol = this.cursorCol;
      this.targetRow = this.cursorRow;
      this.resultCode = 0;

      // Up to column 14, the pen's limit in advanceDrawX.
      while (this.resultCode != 1 && this.targetCol < 14) {
         ++this.targetCol;
         this.tryCursorMove();
      }

      if (this.resultCode == 1) {
         this.editPos.value = this.scanCursor.value;
         this.cursorCol = this.targetCol;
         this.cursorRow = this.targetRow;
      }

      this.undo.push(old, this.curRow, (byte) 1);
      this.repaintFromCursor();
   }

   /**
    * Adds another output after the one under the cursor: the picked label with a leading '|' goes
    * right after that output, so "Y1=A" on Y1 becomes "Y1|Y2=A", and the cursor moves one row down
    * onto it. Refused unless the cursor is on an output and the circuit is not too tall.
    */
   public final void insertBranch(int kind) {
      String old = String.valueOf(this.lineBuf, 0, this.lineLength());
      if (this.charAfter(this.editPos.value) != '=' && this.charAfter(this.editPos.value) != '|') {
         return;
      }

      if (!this.checkEditAllowed()) {
         return;
      }

      if (this.lineBuf[this.editPos.value] == ')' && this.lineBuf[this.editPos.value + 1] == '\0') {
         ++this.editPos.value;
      } else if (this.isStart(this.editPos.value) && this.charAfter(this.editPos.value) != '=' && this.charAfter(this.editPos.value) != '|') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }

      // Finds the end of the current output, stepping over a '%' code pair.
      this.scanCursor.value = this.editPos.value;
      while (true) {
         if (this.lineBuf[this.scanCursor.value] == '%') {
            this.scanCursor.value += 2;
         }

         if (!this.isNameChar(this.lineBuf[this.scanCursor.value])) {
            break;
         }

         ++this.scanCursor.value;
      }

      String text;
      if (kind == 0) {
         String name;
         if ((name = this.pickSimpleFunction()).equals(this.blank)) {
            return;
         }

         text = "|" + name;
      } else {
         String name;
         if ((name = this.pickTypedElement()).equals(this.blank)) {
            return;
         }

         text = "|" + name;
      }

      int length = text.length();
      this.editPos.value = this.scanCursor.value;
      this.insertGap(length);

      for (int k = 0; k < length; ++k) {
         this.lineBuf[this.editPos.value + k] = text.charAt(k);
      }

      ++this.editPos.value;
      ++this.cursorRow;
      this.canvas.repaint();
      this.undo.push(old, this.curRow, (byte) 1);
   }

   /**
    * Re-runs the scan for the cursor's own cell so scanCursor, cursorCol and cursorRow match the
    * text, without moving editPos, then repaints.
    */
   private void refreshCursor() {
      this.targetCol = this.cursorCol;
      this.targetRow = this.cursorRow;
      this.scanCursor.value = this.editPos.value;
      this.tryCursorMove();
      this.repaintFromCursor();
   }

   // first call marks the start of a range, second call wraps it in a parallel branch
   public final void toggleRangeEdit(int mode) {
      String old = String.valueOf(this.lineBuf, 0, this.lineLength());
      // First call: the cursor must be on a contact or '('; its offset, cell and mode are saved,
      // the mark is shown and the toolbar enters mode 2.
      if (!this.rangeActive) {
         if (!this.checkEditAllowed()) {
            return;
         }

         if (this.lineBuf[this.editPos.value] != '(' && (!this.isNameChar(this.lineBuf[this.editPos.value]) || this.charAfter(this.editPos.value) == '|' || this.charAfter(this.editPos.value) == '=')) {
            Toolkit.getDefaultToolkit().beep();
            return;
         }

         if (this.lineBuf[this.editPos.value] == ')') {
            Toolkit.getDefaultToolkit().beep();
            return;
         }

         this.rangeStartPos = this.editPos.value;
         this.rangeStartCol = this.cursorCol;
         this.rangeStartRow = this.cursorRow;
         this.rangeAnchor = this.editPos.value;
         this.rangeMode = mode;
         this.markPos = this.editPos.value;
         this.rangeActive = true;
         TL50.toolBar.setMode(2);
         this.repaintFromCursor();
      } else {
         // Second call: a range ending before its start is cancelled, and a range of one element
         // becomes a plain insertParallel.
         this.rangeEnd = this.editPos.value;
         if (this.rangeEnd < this.rangeAnchor) {
            Toolkit.getDefaultToolkit().beep();
            this.endRangeEdit();
            return;
         }

         if (this.rangeEnd == this.rangeAnchor) {
            if (!this.insertParallel(this.rangeMode)) {
               this.editPos.value = this.rangeStartPos;
               this.refreshCursor();
            }

            this.endRangeEdit();
            return;
         }

         // The range must be balanced: the walk stops once depth drops below zero, and any nonzero
         // depth is refused with a beep, putting the cursor back at the start.
         int depth = 0;
         for (int pos = this.rangeAnchor; depth >= 0 && pos <= this.rangeEnd; ++pos) {
            if (this.lineBuf[pos] == '(') {
               ++depth;
            } else if (this.lineBuf[pos] == ')') {
               --depth;
            }
         }

         if (depth != 0) {
            Toolkit.getDefaultToolkit().beep();
            this.editPos.value = this.rangeStartPos;
            this.refreshCursor();
            this.endRangeEdit();
            return;
         }

         String name;
         if ((name = this.pickFromDialog(0)).equals(this.blank)) {
            Toolkit.getDefaultToolkit().beep();
            this.endRangeEdit();
            return;
         }

         // A '(' goes in at the start and "+name)" after the last element, which the '(' shifted
         // by one; "A*B*C" marked from A to C becomes "(A*B*C+X)".
         this.editPos.value = this.rangeAnchor;
         this.insertGap(1);
         this.lineBuf[this.editPos.value] = '(';
         this.editPos.value = this.rangeEnd + 1;
         if (this.lineBuf[this.editPos.value] == ')') {
            ++this.editPos.value;
         } else {
            while (this.isNameChar(this.lineBuf[this.editPos.value])) {
               ++this.editPos.value;
            }
         }

         String text;
         if (this.rangeMode == 1) {
            text = "+/" + name + ")";
         } else {
            text = "+" + name + ")";
         }

         int length = text.length();
         this.insertGap(length);

         for (int k = 0; k < length; ++k) {
            this.lineBuf[this.editPos.value + k] = text.charAt(k);
         }

         // The cursor looks for the new branch in the start column, from the row below the start
         // until targetRow reaches 20.
         this.targetCol = this.rangeStartCol;
         this.targetRow = this.rangeStartRow + 1;
         this.tryCursorMove();

         while (this.resultCode != 1 && this.targetRow < 20) {
            ++this.targetRow;
            this.tryCursorMove();
         }

         if (this.resultCode == 1) {
            this.cursorCol = this.targetCol;
            this.cursorRow = this.targetRow;
            if (this.cursorRow > this.lastEditRow) {
               this.lastEditRow = this.cursorRow;
               this.refreshPositions();
            }

            this.editPos.value = this.scanCursor.value;
         } else {
            Toolkit.getDefaultToolkit().beep();
            this.refreshCursor();
         }

         this.endRangeEdit();
      }

      // Except on the early returns, both calls push the text as it was before the call, including
      // a first call that changed nothing.
      this.undo.push(old, this.curRow, (byte) 1);
      this.canvas.repaint();
   }

   /**
    * Closes range editing and puts the toolbar back in edit mode 1; editing itself stays on.
    */
   void endRangeEdit() {
      this.rangeActive = false;
      this.markPos = -1;
      TL50.toolBar.setMode(1);
   }

   /**
    * Sets the frame's vertical scrollbar maximum; does nothing while that scrollbar is null.
    */
   final void setMaximumBar(int maximum) {
      if (this.mainFrame.verticalScrollbar != null) {
         this.mainFrame.verticalScrollbar.setMaximum(maximum);
         this.mainFrame.verticalScrollbar.repaint();
      }
   }

   /**
    * Inserts count rows at row by moving later rows down, raises rowCount and the scrollbar, then
    * reloads drawBuf for row; callers fill the new slots.
    */
   private void insertRows(int row, int count) {
      if (this.rowCount == 0) {
         this.lines[0] = this.blank;
      }

      this.rowCount += count;
      this.setMaximumBar(this.rowCount + 1);
      // lines holds 2000 entries; past 1999 rows the shift is skipped.
      if (this.rowCount > 1999) {
         return;
      }

      int k;
      for (k = this.rowCount; k > row + count - 1; --k) {
         this.lines[k] = this.lines[k - count];
      }

      for (; k > row; --k) {
         this.lines[row] = this.blank;
      }

      this.loadLine(row);
   }

   /**
    * Removes count rows at row by moving later ones up: rowCount 6, row 2 and count 2 copy
    * lines[4..6] into lines[2..4], set lines[5] to null and leave rowCount 4.
    */
   private void deleteRows(int row, int count) {
      int k;
      for (k = row; k <= this.rowCount - count; ++k) {
         this.lines[k] = this.lines[k + count];
      }

      for (; k < this.rowCount; ++k) {
         this.lines[k] = null;
      }

      this.rowCount -= count;
      this.setMaximumBar(this.rowCount + 1);
   }

   /**
    * Inserts a comment row "$" before the selected circuit and opens the comment dialog; a
    * cancelled dialog leaves an empty comment row.
    */
   public final void insertEmbedded() {
      this.insertRows(this.curRow, 1);
      this.lines[this.curRow] = "$";
      this.canvas.repaint();
      this.editRow(this.curRow);
   }

   /**
    * Selects the last row, the blank slot after a saving commitEdit, and opens it for editing.
    */
   public final void deleteLast() {
      this.selectRow(this.rowCount - 1);
      this.enterEdit(this.rowCount - 1);
   }

   /**
    * Inserts a blank circuit before the selected one and opens it for editing; the undo entry of
    * type 3 lets undoLast delete the inserted row again.
    */
   public final void clearRow() {
      this.undo.push(this.blank, this.curRow, (byte) 3);
      this.insertRows(this.curRow, 1);
      this.lines[this.curRow] = this.blank;
      this.canvas.repaint();
      this.editPos.value = 0;
      this.mainFrame.modified = true;
      this.enterEdit(this.curRow);
   }

   private void showBlockedMessage() {
      MessageDialog dialog = new MessageDialog(this.mainFrame, Messages.protectedTitle, Messages.protectedPrefix + (this.mainFrame.passwordHolder.rangeEnd + 1) + Messages.protectedSuffix, Messages.protectedNote);
      dialog.setVisible(true);
   }

   /**
    * Deletes circuits given as 1-based numbers. Refused when either end is not positive, from
    * exceeds to, the range touches the protected part, or from is past the last circuit; to is
    * clamped, so with five circuits and a blank slot, 4 to 9 deletes rows 3 and 4. Undo history is
    * emptied afterwards.
    */
   public final void deleteRange() {
      if (this.editing && this.commitEdit(true)) {
         this.setMaximumBar(this.rowCount + 1);
      }

      Point range = new Point();
      if (!this.promptRange(range, Messages.deleteRangeTitle, Messages.deleteRangeNote)) {
         return;
      }

      if (range.x > 0 && range.y > 0 && range.x <= range.y) {
         // Since from is at most to, checking from alone would already catch every overlap with
         // rows 0 through rangeEnd.
         if (this.mainFrame.passwordHolder.isPasswordActive() && (range.x - 1 <= this.mainFrame.passwordHolder.rangeEnd || range.y - 1 <= this.mainFrame.passwordHolder.rangeEnd)) {
            Toolkit.getDefaultToolkit().beep();
            this.showBlockedMessage();
            return;
         }

         if (range.x > this.rowCount - 1) {
            Toolkit.getDefaultToolkit().beep();
            return;
         }

         if (range.y > this.rowCount - 1) {
            range.y = this.rowCount - 1;
         }

         this.deleteRows(range.x - 1, range.y - range.x + 1);
         this.undo.head = this.undo.tail;
         this.canvas.repaint();
         this.mainFrame.modified = true;
         return;
      }

      Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Asks for a from and to circuit, both preset to the selected circuit's 1-based number; returns
    * false on cancel or when either field is not an integer.
    */
   private boolean promptRange(Point range, String title, String note) {
      ValueEntryDialog dialog = new ValueEntryDialog(this.mainFrame, title, true);
      dialog.firstLabel.setText(Messages.rangeFromPrompt);
      dialog.secondLabel.setText(Messages.rangeToPrompt);
      dialog.messageLabel.setText(note);
      dialog.messageLabel.setForeground(Palette.hintColor);
      dialog.firstField.setText(String.valueOf(this.curRow + 1));
      dialog.secondField.setText(String.valueOf(this.curRow + 1));
      dialog.setVisible(true);
      if (!dialog.confirmed) {
         return false;
      }

      try {
         range.x = Integer.parseInt(dialog.firstField.getText());
         range.y = Integer.parseInt(dialog.secondField.getText());
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Starts a single-circuit move: remembers the selected circuit and shows its number in the
    * status bar until placeBlock.
    */
   public final void markBlock() {
      this.blockRow = this.curRow;
      this.blockMode = true;
      String status = Messages.moveStartPrefix + (this.curRow + 1) + Messages.moveStartSuffix;
      this.mainFrame.setStatusLabel(status);
   }

   /**
    * Places the marked circuit just before the selected one, or only cancels when place is false.
    * Moving row 1 onto row 4 inserts a copy at 4, removes row 1, and selects row 3, the circuit's
    * new index.
    */
   public final void placeBlock(boolean place) {
      this.blockMode = false;
      int row = this.curRow;
      this.mainFrame.clearStatus();
      if (place) {
         if (row == this.blockRow) {
            return;
         }

         if (row > this.blockRow) {
            this.insertRows(row, 1);
            this.lines[row] = this.lines[this.blockRow];
            this.deleteRows(this.blockRow, 1);
            this.curRow = row - 1;
         } else {
            String line = this.lines[this.blockRow];
            this.deleteRows(this.blockRow, 1);
            this.insertRows(row, 1);
            this.lines[row] = line;
            this.curRow = row;
         }

         this.mainFrame.modified = true;
         this.canvas.repaint();
      }
   }

   /**
    * Cuts circuits into the block clipboard, accepting from and to in either order: 5 to 2 copies
    * and deletes rows 1 through 4. Refused while the label table dialog is visible or when the
    * range touches protected circuits.
    */
   public final void cutRange() {
      if (this.tableDialog.isVisible()) {
         return;
      }

      if (this.editing && this.commitEdit(true)) {
         this.setMaximumBar(this.rowCount + 1);
      }

      Point range = new Point();
      if (!this.promptRange(range, Messages.cutRangeTitle, Messages.cutRangeNote)) {
         return;
      }

      if (this.mainFrame.passwordHolder.isPasswordActive() && (range.x - 1 <= this.mainFrame.passwordHolder.rangeEnd || range.y - 1 <= this.mainFrame.passwordHolder.rangeEnd)) {
         Toolkit.getDefaultToolkit().beep();
         this.showBlockedMessage();
         return;
      }

      // As in deleteRange and copyRange, only existing circuits are cut, so the trailing blank row
      // (the slot for a new circuit) survives.
      if (Math.min(range.x, range.y) < 1 || Math.min(range.x, range.y) > this.rowCount - 1) {
         Toolkit.getDefaultToolkit().beep();
         return;
      }

      range.x = Math.min(range.x, this.rowCount - 1);
      range.y = Math.min(range.y, this.rowCount - 1);
      int first;
      if (range.y >= range.x) {
         first = range.x - 1;
         this.blockCount = range.y - range.x + 1;
      } else {
         first = range.y - 1;
         this.blockCount = range.x - range.y + 1;
      }

      this.blockLines = new String[this.blockCount];

      for (int k = 0; k < this.blockCount; ++k) {
         this.blockLines[k] = this.lines[first + k];
      }

      this.deleteRows(first, this.blockCount);
      this.canvas.repaint();
      // Only a hint to the JVM to collect garbage.
      Runtime.getRuntime().gc();
   }

   /**
    * The same range rules as cutRange, but the circuits stay in place.
    */
   public final void copyRange() {
      if (this.tableDialog.isVisible()) {
         return;
      }

      if (this.editing) {
         this.commitEdit(true);
      }

      Point range = new Point();
      if (!this.promptRange(range, Messages.copyRangeTitle, Messages.copyRangeNote)) {
         return;
      }

      if (this.mainFrame.passwordHolder.isPasswordActive() && (range.x - 1 <= this.mainFrame.passwordHolder.rangeEnd || range.y - 1 <= this.mainFrame.passwordHolder.rangeEnd)) {
         Toolkit.getDefaultToolkit().beep();
         this.showBlockedMessage();
         return;
      }

      if (Math.min(range.x, range.y) < 1 || Math.min(range.x, range.y) > this.rowCount - 1) {
         Toolkit.getDefaultToolkit().beep();
         return;
      }

      int first;
      if (range.y >= range.x) {
         first = range.x - 1;
         if (range.y > this.rowCount - 1) {
            range.y = this.rowCount - 1;
         }

         this.blockCount = range.y - range.x + 1;
      } else {
         first = range.y - 1;
         if (range.x > this.rowCount - 1) {
            range.x = this.rowCount - 1;
         }

         this.blockCount = range.x - range.y + 1;
      }

      this.blockLines = new String[this.blockCount];

      for (int k = 0; k < this.blockCount; ++k) {
         this.blockLines[k] = this.lines[first + k];
      }

      Runtime.getRuntime().gc();
   }

   /**
    * Inserts the clipboard before the selected circuit and keeps it; with nothing cut or copied
    * yet, blockCount is 0 and no row is added.
    */
   public final void pasteRange() {
      if (this.tableDialog.isVisible()) {
         return;
      }

      if (this.editing && this.commitEdit(true)) {
         this.setMaximumBar(this.rowCount + 1);
      }

      this.insertRows(this.curRow, this.blockCount);

      for (int k = 0; k < this.blockCount; ++k) {
         this.lines[this.curRow + k] = this.blockLines[k];
      }

      this.mainFrame.modified = true;
      this.canvas.repaint();
   }

   // true when word occurs in line as a whole word, ignoring case and any '%' code before it
   private static boolean containsWord(String line, String word) {
      if (line.equals("")) {
         return false;
      }

      if (line.charAt(0) == '%') {
         line = line.substring(2);
      }

      // Each rejected hit cuts the text after it and searches again: for "X1" in "X12*X1" the hit
      // at 0 fails on the following '2', and the rest "*X1" matches with '*' before it. A '%' two
      // chars before a hit also counts as a boundary.
      int end;
      do {
         int index;
         if ((index = line.toLowerCase().indexOf(word.toLowerCase())) < 0) {
            return false;
         }

         end = index + word.length();
         if ((index <= 0 || !Character.isLetterOrDigit(line.charAt(index - 1)) || index >= 2 && line.charAt(index - 2) == '%') && (end >= line.length() || !Character.isLetterOrDigit(line.charAt(end)))) {
            return true;
         }
      } while (!(line = line.substring(end)).equals(""));

      return false;
   }

   /**
    * Runs the find-and-replace dialog until it is cancelled or returns 0. Find selects the next
    * circuit after the last hit holding the word and closes the dialog when none is left. Replace
    * changes the last hit circuit, then searches again from that same circuit, so further matches
    * in that row come first. The last hit starts at -1 on each call, so a first Replace only
    * finds.
    */
   public final void findAndReplace() {
      int found = -1;
      if (this.findDialog == null) {
         this.findDialog = new FindReplaceDialog(this.mainFrame, "Find & Replace I/O Labels", true);
      } else {
         this.findDialog.layoutControls();
      }

      while (true) {
         this.findDialog.setVisible(true);
         if (this.findDialog.cancelled) {
            return;
         }

         switch (this.findDialog.result) {
            case 0:
               return;
            case 1:
               this.searchText = this.findDialog.findField.getText();
               if (!this.searchText.equals("")) {
                  int row = found + 1;
                  while (true) {
                     if (row >= this.rowCount) {
                        return;
                     }

                     if (containsWord(this.lines[row], this.searchText)) {
                        this.selectRow(row);
                        found = row;
                        break;
                     }

                     ++row;
                  }
               }

               continue;
            case 2: {
               this.searchText = this.findDialog.findField.getText();
               String replacement = this.findDialog.replaceField.getText();
               if (!this.searchText.equals("")) {
                  if (found >= 0) {
                     String line = this.lines[found];
                     int index;
                     // Only the first occurrence in the row is replaced, and only when it stands
                     // as a whole word; a '%' and its code digit are not part of a label.
                     int end = (index = line.toLowerCase().indexOf(this.searchText.toLowerCase())) + this.searchText.length();
                     String result;
                     if (index < 0 || index > (line.charAt(0) == '%' ? 2 : 0) && Character.isLetterOrDigit(line.charAt(index - 1)) && (index < 2 || line.charAt(index - 2) != '%')) {
                        result = line;
                     } else if (end < line.length() && Character.isLetterOrDigit(line.charAt(end))) {
                        result = line;
                     } else {
                        result = line.substring(0, index) + replacement + line.substring(end);
                     }

                     this.lines[found] = result;
                     this.mainFrame.modified = true;
                  }

                  int row = found;
                  while (true) {
                     if (row >= this.rowCount) {
                        this.selectRow(found);
                        return;
                     }

                     if (row < 0) {
                        row = 0;
                     }

                     if (containsWord(this.lines[row], this.searchText)) {
                        this.selectRow(row);
                        found = row;
                        break;
                     }

                     ++row;
                  }
               }

               continue;
            }
            default:
               continue;
         }
      }
   }

   /**
    * Selects the next circuit after the current one that holds the last text searched for in
    * findAndReplace, as a whole word; beeps when there is none.
    */
   public final void findNext() {
      if (!this.searchText.equals("")) {
         for (int row = this.curRow + 1; row < this.rowCount; ++row) {
            if (containsWord(this.lines[row], this.searchText)) {
               this.selectRow(row);
               return;
            }
         }
      }

      Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Clears every circuit to leave one blank row (rowCount 1), selects it, and resets the file
    * name, window title and scroll position.
    */
   public final void reset() {
      if (this.rowCount > 1) {
         for (int row = 1; row < this.rowCount; ++row) {
            this.lines[row] = null;
         }
      }

      this.lines[0] = this.blank;
      this.rowCount = 1;
      this.curRow = 0;
      this.prevRow = 0;
      this.setMaximumBar(this.rowCount + 1);
      if (TL50.fileController != null) {
         TL50.fileController.fileName = Messages.untitledName;
      }

      this.mainFrame.setTitle(this.mainFrame.baseTitle + Messages.untitledName);
      this.setScrollPosition(0, 0);
   }

   /**
    * Commits any edit, then restores the newest undo entry: type 1 puts the stored text back in
    * its row, type 3 deletes the row that was inserted. head moves back one place and wraps from 0
    * to 9, and head == tail means nothing is left to undo.
    */
   public final void undoLast() {
      this.commitEdit(true);
      if (this.undo.head == this.undo.tail) {
         System.out.println(Messages.nothingToUndo);
         return;
      }

      --this.undo.head;
      if (this.undo.head < 0) {
         this.undo.head = 9;
      }

      String text = this.undo.names[this.undo.head];
      int row = this.undo.values[this.undo.head];
      this.undo.peekType();
      if (this.undo.peekType() == 3) {
         this.deleteRows(row, 1);
      } else if (this.undo.peekType() == 1) {
         this.lines[row] = text;
      }

      this.canvas.repaint();
   }

   /**
    * Moves the selection by the wheel rotation, one circuit per notch, clamped to the scrollbar
    * range, and keeps the scrollbar in step. A pending edit is saved first, and selectRow clamps
    * again to the last circuit.
    */
   @Override
   public final void mouseWheelMoved(MouseWheelEvent event) {
      int rotation = event.getWheelRotation();
      int row;
      if ((row = this.mainFrame.verticalScrollbar.getValue() + rotation) > this.mainFrame.verticalScrollbar.getMaximum()) {
         row = this.mainFrame.verticalScrollbar.getMaximum();
      } else if (row < this.mainFrame.verticalScrollbar.getMinimum()) {
         row = this.mainFrame.verticalScrollbar.getMinimum();
      }

      if (this.editing) {
         this.commitEdit(true);
      }

      this.selectRow(row);
      this.mainFrame.verticalScrollbar.setValue(row);
   }
}
