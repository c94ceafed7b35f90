/*
 * Draws ladder-diagram rungs from a text expression onto a Graphics2D, and exports the program's
 * custom functions, #Define table and I/O table to UTF-16 text files chosen with a save dialog.
 * drawRung is the drawing entry point: it resets the scan index and then either draws a '$' header
 * comment or runs the recursive parseRung, which calls parseContact, drawElement and the cursor
 * helpers, and finally draws output operands with drawOperand. These methods share text, position,
 * column, row, maxColumn, maxRow and graphics. Callers set text, graphics and row before each
 * call. The export methods read the start and end fields and tables held by the program and the
 * TL50 panels.
 */
package DorsaRo;

import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.TextField;
import java.awt.print.PageFormat;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class LadderEditor {
	TL50 program;
	JDialog dialog = new PrintDialog(this);
	JPanel upperPanel;
	JPanel lowerPanel;
	JButton browseButton;
	JButton cancelButton;
	JButton okButton;
	JButton applyButton;
	Choice functionChoice;
	/**
	 * Upper bound for the function and I/O exports, parsed with parseIntOrOne.
	 */
	public TextField endField;
	/**
	 * First function number for the custom-function export; a value below 1 is raised to 1.
	 */
	TextField startField;
	JLabel infoLabel;
	TextField nameField;
	PageFormat pageFormat;
	int columnCount = 10;
	int tabWidth;
	Calendar calendar = Calendar.getInstance();
	RungCell[] cells;
	int[] cellValues = new int[1000];
	int count;
	/**
	 * When true, every drawing method skips its painting, while the parse still moves the cursor
	 * and extents.
	 */
	boolean printMode = false;
	/**
	 * Target for all painting; it must be set before drawRung whenever printMode is false.
	 */
	Graphics2D graphics;
	/**
	 * Rung source read through position; scans stop only at '\0' or at a character that does not
	 * match, so the text must end with '\0'.
	 */
	char[] text;
	/**
	 * Drawing cursor in cell units: a cell is 60 px wide and 28 px tall, offset by 18 px across
	 * and 26 px down.
	 */
	int column;
	int row;
	/**
	 * Furthest column reached while drawing the current rung.
	 */
	private int maxColumn;
	int maxRow;
	/**
	 * Scan index shared by drawRung, parseRung, parseContact and skipWhitespace.
	 */
	private IntHolder position = new IntHolder(0);
	/**
	 * Sentinel meaning "no label"; drawElement compares against it by reference.
	 */
	private String defaultLabel = "";
	final Font titleFont = new Font(Messages.titleFontName, Font.BOLD, 11);
	final Font cellFont = new Font(Messages.cellFontName, Font.PLAIN, 10);
	private Font cellBoldFont = new Font(Messages.titleFontName, Font.PLAIN, 10);
	private Font smallFont = new Font(Messages.smallFontName, Font.PLAIN, 9);
	private Font headerFont = new Font(Messages.headerFontName, Font.PLAIN, 11);
	private boolean changed;
	/**
	 * Operands are drawn no further left than this column; drawOperand pads the rung with wire up
	 * to it.
	 */
	int minColumns = 12;
	int pageHeight;
	/**
	 * Indexed by the decoded operation code for codes 0 to 12; drawOperand names codes 13 and 14
	 * itself.
	 */
	private String[] instructionNames = { "DNctr", "RSctr", "Upctr", "AVseq", "RSseq", "Latch", "Clear", "ILock",
			"ILoff", "dDIFU", "dDIFD", "MaRST", "StepN" };

	/**
	 * Keeps the program for its panels and dialogs, and copies its tab width.
	 */
	public LadderEditor(TL50 program) {
		this.program = program;
		tabWidth = program.tabWidth;
	}

	/**
	 * Any parse failure, including an empty or null text, yields 1: "abc" gives 1 and "7" gives 7.
	 */
	static int parseIntOrOne(String text) {
		try {
			int i = Integer.parseInt(text);
			return i;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Writes each non-empty custom function, numbered from the start field up to but not including
	 * the end field, with a title line and a dashed rule. Returns false on cancel, on a dialog or
	 * file failure, or on a write error.
	 */
	public final boolean exportCustomFunctions() {
		String defaultText = Messages.defaultText;
		FileDialog fileDialog;
		try {
			fileDialog = new FileDialog(program, "Export Custom Function", FileDialog.SAVE);
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
		try {
			// The dialog opens on a *.txt pattern in the current directory; a null file name means
			// the user cancelled.
			fileDialog.setFile("*.txt");
			fileDialog.setDirectory("");
			fileDialog.setVisible(true);
			String fileName = fileDialog.getFile();
			if (fileName == null) {
				return false;
			}
			// A name without a dot gets .txt appended, and the path is then built from directory
			// plus file.
			if (fileName.indexOf(".") == -1) {
				fileDialog.setFile(fileName + ".txt");
			}

			try {
				// Java's UTF-16 encoder writes a byte-order mark followed by big-endian
				// characters.
				PrintWriter writer = new PrintWriter(
						new OutputStreamWriter(
								new FileOutputStream(fileDialog.getDirectory() + fileDialog.getFile()),
								"UTF-16"));
				try {
				// Example: start 3 and end 6 export functions 3, 4 and 5. A blank end field parses
				// to 1, so nothing is written. The loop also stops after the last function text.
				for (int i = Math.max(1, parseIntOrOne(startField.getText())); i < parseIntOrOne(endField.getText().trim())
						&& i <= program.plcPanel.functionTexts.length; i++) {
					if (!program.plcPanel.functionTexts[i - 1].trim().equals("")) {
						writer.println(Messages.tableNames[5] + " #" + String.valueOf(i)
								+ " : " + TL50.dfPanel.tables[5].labels[i - 1]);
						writer.println("-------------------------------");
						// While a password is active, functions whose zero-based index lies inside
						// the protected sub-range are written as a placeholder line instead of
						// their text.
						if ((program.passwordHolder.isPasswordActive()) && (i - 1 >= program.passwordHolder.subRangeStart)
								&& (i - 1 <= program.passwordHolder.subRangeEnd)) {
							writer.println("Encrypted Function");
						} else {
							char[] functionChars = program.plcPanel.functionTexts[(i - 1)].trim()
									.toCharArray();
							// Each line feed in the function text is written as a CR LF pair.
							for (int j = 0; j < functionChars.length; j++) {
								if (functionChars[j] == '\n') {
									writer.print("\r\n");
								} else {
									writer.print(functionChars[j]);
								}
							}
							writer.print("\r\n\r\n");
						}
					}
				}
				} finally {
					// Closing in finally releases the file even if a table lookup throws.
					writer.close();
				}
				// PrintWriter swallows IOExceptions, so checkError is how a failed write turns
				// into false.
				return !writer.checkError();
			} catch (IOException e) {
				System.err.println(e);
				return false;
			}

		} catch (SecurityException e) {
			return false;
		}

	}

	/**
	 * Writes the #Define table as tab-separated text under a header row; dialog and file handling
	 * match exportCustomFunctions.
	 */
	public final boolean exportDefineTable() {
		String defaultText = Messages.defaultText;
		String tab = "\t";
		LabelTableDialog defineTable = program.plcPanel.labelDialog;
		FileDialog fileDialog;
		try {
			fileDialog = new FileDialog(program, "Export #Define Table", FileDialog.SAVE);
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
		try {
			fileDialog.setFile("*.txt");
			fileDialog.setDirectory("");
			fileDialog.setVisible(true);
			String fileName = fileDialog.getFile();
			if (fileName == null) {
				return false;
			}
			if (fileName.indexOf(".") == -1) {
				fileDialog.setFile(fileName + ".txt");
			}

			try {
				PrintWriter writer = new PrintWriter(
						new OutputStreamWriter(
								new FileOutputStream(fileDialog.getDirectory() + fileDialog.getFile()),
								"UTF-16"));
				writer.println("#" + tab + "#Define Name" + tab + "Value");
				// Only rows with a name are written, as three tab-separated columns.
				for (int i = 0; i < defineTable.definedRows.length; i++) {
					if (defineTable.definedRows[i] != null && defineTable.definedRows[i].second != null) {
						writer.print(String.valueOf(defineTable.table.getValueAt(i, 0)) + tab
								+ defineTable.table.getValueAt(i, 1));
						// An empty Value cell is null; it is written as "" so the import reads it back empty.
						Object value = defineTable.table.getValueAt(i, 2);
						writer.println(tab + (value == null ? "" : value));
					}
				}
				writer.close();
				return true;
			} catch (IOException e) {
				System.err.println(e);
				return false;
			}

		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * Writes one tab-separated line for each I/O number from 1 up to the end field's value, laid
	 * out in the same columns as the header.
	 */
	public final boolean exportIoTable() {
		String defaultText = Messages.defaultText;
		String tab = "\t";
		FileDialog fileDialog;
		try {
			fileDialog = new FileDialog(program, "Export I/O Table", FileDialog.SAVE);
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
		try {
			fileDialog.setFile("*.txt");
			fileDialog.setDirectory("");
			fileDialog.setVisible(true);
			String fileName = fileDialog.getFile();
			if (fileName == null) {
				return false;
			}
			if (fileName.indexOf(".") == -1) {
				fileDialog.setFile(fileName + ".txt");
			}

			try {
				PrintWriter writer = new PrintWriter(
						new OutputStreamWriter(
								new FileOutputStream(fileDialog.getDirectory() + fileDialog.getFile()),
								"UTF-16"));
				writer.println("I/O#" + tab + Messages.tableNames[0] + tab + Messages.tableNames[1] + tab
						+ Messages.tableNames[2] + tab + Messages.tableNames[2] + "+256" + tab
						+ Messages.tableNames[3] + tab + "S.V." + tab + Messages.tableNames[4] + tab + "S.V."
						+ tab);
				// Each cell is printed only while the index is within that table's labels, but its
				// tabs are always written, so the columns stay aligned on every row.
				for (int i = 0; i < parseIntOrOne(endField.getText().trim()); i++) {
					writer.print(String.valueOf(i + 1) + tab);
					if (i < TL50.dfPanel.inputsTable.labels.length) {
						writer.print(TL50.dfPanel.inputsTable.labels[i]);
					}
					writer.print(tab);
					if (i < TL50.dfPanel.outputsTable.labels.length) {
						writer.print(TL50.dfPanel.outputsTable.labels[i]);
					}
					writer.print(tab);
					if (i < TL50.dfPanel.relaysTable.labels.length) {
						writer.print(TL50.dfPanel.relaysTable.labels[i]);
					}
					writer.print(tab);
					// The second relay column shows the relay 256 places further on; row 1 also
					// lists relay 257.
					if (i + 256 < TL50.dfPanel.relaysTable.labels.length) {
						writer.print(TL50.dfPanel.relaysTable.labels[(i + 256)]);
					}
					writer.print(tab);
					if (i < TL50.dfPanel.timersTable.labels.length) {
						short setValue = TL50.dfPanel.timersTable.values[i];
						writer.print(TL50.dfPanel.timersTable.labels[i] + tab);
						// A set value of zero or less leaves the S.V. column empty.
						if (setValue > 0) {
							writer.print(String.valueOf(setValue));
						}
						writer.print(tab);
					} else {
						writer.print(tab + tab);
					}
					if (i < TL50.dfPanel.countersTable.labels.length) {
						short setValue = TL50.dfPanel.countersTable.values[i];
						writer.print(TL50.dfPanel.countersTable.labels[i] + tab);
						if (setValue > 0) {
							writer.print(String.valueOf(setValue));
						}
						writer.print(tab);
					} else {
						writer.print(tab + tab);
					}
					// Rows end with a bare line feed, unlike the CR LF used by the function
					// export.
					writer.print("\n");
				}
				writer.close();
				return true;
			} catch (IOException e) {
				System.err.println(e);
				return false;
			}
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * Draws one element in the cell at the current column and row without moving the cursor: type
	 * 0 a contact, 1 a contact with a slash, 3 a contact with a red marker, and 2 a plain wire
	 * through the cell. The name is centred above the wire.
	 */
	private void drawElement(int contactType, char[] nameChars) {
		Graphics2D g;
		CharRange charRange = new CharRange();
		String nickname = String.valueOf(nameChars).trim();
		String label = defaultLabel;
		TL50.dfPanel.findLabel(nickname, charRange);

		// With counts shown, a found label reads as its char plus the one-based index, so ch 'x'
		// with end 4 gives "x5"; otherwise the sentinel is kept.
		if (charRange.ch != 0) {
			label = !TL50.editorPanel.showCounts ? defaultLabel
					: String.valueOf(charRange.ch) + String.valueOf(charRange.end + 1);
		}

		if (printMode) {
		} else {
			(g = graphics).setPaint(Palette.textColor);
			Point point;
			(point = new Point()).x = (18 + column * 60);
			point.y = (26 + row * 28 + 16);
			g.setFont(cellFont);
			// estimate width of drawn string
			int stringWidth = g.getFontMetrics().stringWidth(nickname);
			// check if we need the alternate font
			if (stringWidth < 60) {
				int preSpace = (60 - stringWidth) / 2;
				g.drawString(nickname, point.x + preSpace, point.y);
			} else {
				// reestimate based on the alternate font
				g.setFont(cellBoldFont);
				int alternateWidth = g.getFontMetrics().stringWidth(nickname);
				int preSpace = (60 - alternateWidth) / 2;
				g.drawString(nickname, point.x + preSpace, point.y);
			}
			g.setFont(cellFont);
			point.x = (18 + column * 60);
			// The wire runs 3 px above the cell's bottom edge, the same height from which
			// drawVerticalUp starts.
			point.y = (26 + row * 28 + 28 - 3);
			g.drawLine(point.x, point.y, point.x + 30 - 4, point.y);
			point.x += 26;
			// A filler wire adds 6 px here, so 26 + 6 + 27 px spans the cell.
			if (contactType == 2) {
				g.drawLine(point.x, point.y, point.x + 6, point.y);
				point.x += 6;
			} else {
				// address label beside the contact
				if (label != defaultLabel) {
					g.setColor(Palette.labelColor);
					g.setFont(smallFont);
					g.drawString(label, point.x + 12, point.y - 1);
					g.setColor(Palette.blackColor);
					g.setFont(cellFont);
				}
				// The two contact bars stand 8 px apart and reach 6 px above and below the wire.
				point.y -= 6;
				g.drawLine(point.x, point.y, point.x, point.y + 12);
				point.x += 8;
				g.drawLine(point.x, point.y, point.x, point.y + 12);
				if (contactType == 1) {
					g.drawLine(point.x - 10, point.y + 12, point.x + 5, point.y);
				} else if (contactType == 3) {
					// A filled red triangle sits between the bars, with a vertical line through
					// its apex.
					int triangleTip = point.x - 8;
					int triangleLeft = point.x;
					int triangleBottom = point.y + 7;
					int triangleTop = point.y - 2;
					int[] xPoints = { triangleTip, triangleLeft, point.x - 4 };
					int[] yPoints = { triangleBottom, triangleBottom, triangleTop };
					g.setColor(Color.red);
					g.fillPolygon(xPoints, yPoints, 3);
					g.drawLine(point.x - 4, point.y + 11, point.x - 4, point.y);
					g.setColor(Palette.textColor);
				}
				point.y += 6;
			}
			g.drawLine(point.x, point.y, point.x + 30 - 3, point.y);
		}
	}

	/**
	 * Recursive layout of a rung expression: an element or a parenthesised subrung, joined in
	 * series by '*' and in parallel by '+'. It draws as it goes and returns the columns taken
	 * minus one, so "A*B" returns 1. lowestRow is raised to the lowest row reached, so the caller
	 * places later branches below it. Returns 0 on the terminator or when ')' is missing.
	 */
	private int parseRung(IntHolder lowestRow) {
		char[] emptyName = new char[2];
		emptyName[0] = '\0';
		// Width of the widest branch so far, in columns; the method returns this value minus one.
		int finalColumn = 1;
		int branch = 1;
		// rows spanned by each parallel branch
		int[] branchRows = new int[50];
		// columns used by each parallel branch
		int[] branchColumns = new int[50];
		int baseRow = row;
		// First row free for a parallel branch; nested calls and each '+' push it further down.
		IntHolder nextRow = new IntHolder(row + 1);
		// In the code, branchColumns[k] counts the columns of branch k and branchRows[k]
		// the rows it spans. Index 0 is unused and branches start at 1, so one level holds up to
		// 49 '+' branches.
		for (int resetIndex = 0; resetIndex < 50; resetIndex++) {
			branchRows[resetIndex] = 1;
			branchColumns[resetIndex] = 1;
		}
		// DONE (END OF THIS SUBRUNG)
		if (text[position.value] == '\0') {
		} else {
			// LEFT PARENTHESES FOUND
			if (text[position.value] == '(') {
				// skipWhitespace steps over the '(' itself before skipping blanks.
				skipWhitespace(position);
				// The nested expression's extra columns are added to this branch's starting
				// column.
				branchColumns[branch] += parseRung(nextRow);
				if (text[position.value] != ')') {
					// RIGHT PARENTHESES NOT FOUND
					return 0;
				} else {
					// RIGHT PARENTHESES FOUND
					skipWhitespace(position);
				}
			} else {
				// LEFT PARENTHESES NOT FOUND; INTERPRET AS ELEMENT
				parseContact();
			}

			// Series: each '*' adds one column to the current branch and draws the next element or
			// subrung to its right.
			while ('*' == text[position.value]) {
				branchColumns[branch]++;
				skipWhitespace(position);

				if (text[position.value] == '(') {
					skipWhitespace(position);
					branchColumns[branch] += parseRung(nextRow);

					if (text[position.value] != ')') {
						return 0;
					}
					skipWhitespace(position);
				} else {
					parseContact();
				}
			}
			if (finalColumn < branchColumns[branch]) {
				finalColumn = branchColumns[branch];
			}

			// Parallel: for each '+', the cursor goes back to the branch's start column, draws a
			// vertical line down through every row the branch spans, and starts the new branch on
			// the first free row.
			while ('+' == text[position.value]) {

				skipWhitespace(position);
				int numberOfBlanks = branchColumns[branch];
				for (int n = numberOfBlanks; n > 0; n--) {

					retreatColumn();
				}
				baseRow = row;
				// Example: a branch on row 0 with nextRow 1 spans 1 row, giving one vertical
				// segment and one row advance.
				branchRows[branch] = (nextRow.value - baseRow);
				numberOfBlanks = branchRows[branch];
				for (int n = numberOfBlanks; n > 1; n--) {

					drawVerticalDown();
					advanceRow();
				}
				drawVerticalDown();
				advanceRow();
				// Keeps nextRow below the new branch so that a later '+' or nested subrung starts
				// under it.
				if (nextRow.value < row + 1) {
					nextRow.value = (row + 1);
				}
				branch++;
				if (text[position.value] == '(') {

					skipWhitespace(position);
					branchColumns[branch] += parseRung(nextRow);
					if (text[position.value] != ')') {
						return 0;
					}
					skipWhitespace(position);
				} else {

					parseContact();
				}
				while ('*' == text[position.value]) {

					branchColumns[branch]++;
					skipWhitespace(position);
					if (text[position.value] == '(') {

						skipWhitespace(position);
						branchColumns[branch] += parseRung(nextRow);
						if (text[position.value] != ')') {
							return 0;
						}
						skipWhitespace(position);
					} else {

						parseContact();
					}
				}
				if (finalColumn < branchColumns[branch]) {
					finalColumn = branchColumns[branch];
				}
			}

			// Passes the lowest row used back to the caller.
			if (lowestRow.value < nextRow.value) {
				lowestRow.value = nextRow.value;
			}
			// Closing pass, from the last branch back to the second: pad the branch with wire to
			// the common width, draw the join upward, climb through the previous branch's rows,
			// then step left to where that branch ended.
			int current = branch;
			while (current > 1) {

				// Example: in "A*B+C" branch 1 has 2 columns and branch 2 has 1, so one wire cell
				// follows C before the join.
				int pad = finalColumn - branchColumns[current];
				while (pad > 0) {
					drawElement(2, emptyName);
					advanceColumn();

					pad--;
				}
				drawVerticalUp();
				retreatRow();

				int steps = branchRows[(current - 1)];
				while (steps > 1) {

					retreatRow();
					drawVerticalDown();

					steps--;
				}
				steps = finalColumn - branchColumns[(current - 1)];
				while (steps > 0) {

					retreatColumn();

					steps--;
				}
				current--;
			}
			// current is 1 here, so this pads the first branch.
			current = finalColumn - branchColumns[current];
			while (current > 0) {
				drawElement(2, emptyName);
				advanceColumn();

				current--;
			}
			return finalColumn - 1;

		}

		return 0;
	}

	/**
	 * Always consumes the current character, then any spaces, tabs and line feeds. '\0' is not
	 * skipped, so a scan halts at the terminator.
	 */
	private void skipWhitespace(IntHolder position) {
		position.value++;
		while (text[position.value] == ' ' || text[position.value] == '\t' || text[position.value] == '\n') {
			position.value++;
		}
	}

	/**
	 * Reads one element at position: a leading '/' gives type 1, '^' gives type 3, and anything
	 * else type 0. Up to 20 name characters are copied and the rest zero-filled; the tail of a
	 * longer name is left unread. Returns 0 at the terminator without moving; otherwise it draws
	 * the element, advances one column and returns 1.
	 */
	private int parseContact() {
		char[] name = new char[20];
		int nameLength = 0;
		if (text[position.value] == '\0') {
			return 0;
		} else if (text[position.value] == '/') {
			skipWhitespace(position);
			while (isNameChar(text[position.value]) && nameLength < name.length) {
				name[nameLength++] = text[position.value++];
			}
			while (nameLength < name.length) {
				name[nameLength++] = '\0';
			}
			drawElement(1, name);
		} else if (text[position.value] == '^') {
			skipWhitespace(position);
			while (isNameChar(text[position.value]) && nameLength < name.length) {
				name[nameLength++] = text[position.value++];
			}
			while (nameLength < name.length) {
				name[nameLength++] = '\0';
			}
			drawElement(3, name);
		} else {
			while (isNameChar(text[position.value]) && nameLength < name.length) {
				name[nameLength++] = text[position.value++];
			}
			while (nameLength < name.length) {
				name[nameLength++] = '\0';
			}
			drawElement(0, name);
		}
		advanceColumn();
		return 1;
	}

	/**
	 * Accepts characters that DeviceConfig allows, plus '_', '.', '/', ':' and '#'.
	 */
	private boolean isNameChar(char c) {

		if (!(DeviceConfig.isValidChar(c) || c == '_' || c == '.')) {
			if ((c == '/') || (c == ':') || (c == '.') || (c == '#')) {
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * The column stops at 14, so further advances leave the cursor there; maxColumn records the
	 * furthest column reached.
	 */
	private void advanceColumn() {
		if (column < 14) {
			column++;
		}
		if (maxColumn < column) {
			maxColumn = column;
		}
	}

	/**
	 * Stops at column 0.
	 */
	private void retreatColumn() {
		if (column > 0) {
			column--;
		}
	}

	/**
	 * Stops at row 0; advanceRow has no cap and raises maxRow instead.
	 */
	private void retreatRow() {
		if (row > 0) {
			row--;
		}
	}

	private void advanceRow() {
		row++;
		if (maxRow < row) {
			maxRow = row;
		}
	}

	/**
	 * Draws a vertical segment from this row's wire level down one row height of 28 px to the next
	 * row's wire.
	 */
	private void drawVerticalDown() {
		if (printMode) {
		} else {
			Graphics2D g = graphics;
			Point point;
			(point = new Point()).x = (18 + column * 60);
			point.y = (26 + row * 28 + 28 - 2);
			g.drawLine(point.x, point.y, point.x, point.y + 28);
		}
	}

	/**
	 * Draws a vertical segment from this row's wire up 28 px to the previous row's wire, joining a
	 * branch back.
	 */
	private void drawVerticalUp() {
		if (printMode) {
		} else {
			Graphics2D g = graphics;
			Point point;
			(point = new Point()).x = (18 + column * 60);
			point.y = (26 + row * 28 + 28 - 3);
			g.drawLine(point.x, point.y, point.x, point.y - 28);
		}
	}

	/**
	 * Draws the rung held in text, starting at the current row, and returns 1 in every case. Empty
	 * text leaves maxColumn at 0. A '$' text draws header lines. Any other text draws the contact
	 * expression followed by its output operands and ends with column reset to 0.
	 */
	final int drawRung() {
		IntHolder lowestRow = new IntHolder(1);
		char[] name = new char[20];
		int nameIndex = 0;
		changed = false;
		position.value = 0;
		if (maxRow < row) {
			maxRow = row;
		}
		// END OF CODE
		if (text[0] == '\0') {
			maxColumn = 0;
			return 1;
		}
		// RUNG HEADER
		if (text[0] == '$') {
			Graphics2D g = graphics;
			int textRow = -1;
			if (!printMode) {
				g.setFont(headerFont);
				g.setColor(Palette.greenColor);
			}
			Point point = new Point();
			int i = 1;
			int yOffset = 14;
			int lineStart = 1;
			int lineCount = 0;
			point.x = 38;
			point.y = (26 + (row + 1) * 28);
			// each line of the header comment is drawn on its own
			while (true) {
				// Lines are split at each terminator this test names; the final '\0' both ends the
				// last line and stops the loop.
				if ((text[i] == '\0') || (text[i] == '\n') || ((text[i] & 0xFF) == 254)) {
					// lineStart marks the start of the current line, and 1 skips the '$'.
					String rawLine = String.valueOf(text, lineStart, i - lineStart);
					String header = TL50.editorPanel.expandTabs(rawLine);
					lineStart = i + 1;
					if (!printMode) {
						g.drawString(header, point.x, point.y);
					}
					// Lines are 14 px apart, half a row height.
					point.y += yOffset;
					lineCount++;
				}
				if (text[i] == '\0') {
					break;
				}
				i++;
			}

			// Extra rows beyond the first: 5 lines give 70 / 28 = 2, minus 1, so row moves down 1,
			// while 1 to 3 lines add none.
			textRow = lineCount * yOffset / 28;
			textRow--;
			if (textRow > 0) {
				row += textRow;
			}
			maxRow = row;
			if (!printMode) {
				g.setColor(Palette.blackColor);
			}
			// A header reports a width of 10 columns.
			maxColumn = 10;
			return 1;
		}
		// END OF RUNG HEADER
		// RUNG

		maxColumn = 0;
		// If the first name, after any two-character '%' code, is followed by '=' or '|', the text
		// starts with the operand list. In that case the scan skips past the first '=', so
		// "Y1=X1*X2" is parsed from "X1".
		if ((peekName(position.value) == '=') || (peekName(position.value) == '|')) {
			while (text[position.value] != '=') {
				position.value += 1;
			}
			position.value += 1;
		}
		int rungStartPos = position.value;
		parseRung(lowestRow);

		// A nonzero start means an operand list was skipped; it is now read again from the front
		// and drawn to the right of the expression.
		if (rungStartPos != 0) {
			// A leading '%' and its code character come before the first operand name.
			if (text[0] == '%') {
				position.value = 2;
			} else {
				position.value = 0;
			}
			int nameLength = 0;
			while ((isNameChar(text[position.value])) && (nameLength < name.length)) {
				name[(nameLength++)] = text[(position.value++)];
			}
			while (nameLength < name.length) {
				name[(nameLength++)] = '\000';
			}
			if (text[0] == '%') {
				// decodeChar turns the code character into an instruction index; 255 selects a
				// plain output named by its label type.
				drawOperand(decodeChar(text[1]), name);
			} else {
				drawOperand(255, name);
			}
			// Each '|' adds another operand on the row below, optionally with its own '%' code,
			// joined upward to the operand above.
			while (text[position.value] == '|') {
				int codeTypeIndex = 255;
				position.value += 1;
				if (text[position.value] == '%') {
					codeTypeIndex = decodeChar(text[(position.value + 1)]);
					position.value += 2;
				}
				nameLength = 0;
				while ((isNameChar(text[position.value])) && (nameLength < name.length)) {
					name[(nameLength++)] = text[(position.value++)];
				}
				while (nameLength < name.length) {
					name[(nameLength++)] = '\000';
				}
				row += 1;
				drawOperand(codeTypeIndex, name);

				drawVerticalUp();
			}
			// Steps past the character that ended the last operand name.
			position.value += 1;
		}
		// END OF RUNG
		if (maxRow < row) {
			maxRow = row;
		}
		column = 0;

		return 1;
	}

	/**
	 * Draws an output or instruction operand on the current row after padding the rung with wire
	 * up to minColumns. The box text comes from codeTypeIndex or, for 255, from the label type
	 * found for the name, and the operand name is centred above.
	 */
	private void drawOperand(int codeTypeIndex, char[] name) {
		IntHolder commentRow = new IntHolder(0);
		char[] emptyName = new char[2];
		emptyName[0] = '\0';
		CharRange commentRange = new CharRange();

		if (printMode) {
		} else {
			// column is raised directly here rather than through advanceColumn, so the cap of 14
			// does not apply.
			while (column < minColumns) {
				drawElement(2, emptyName);
				column += 1;
				maxColumn += 1;
			}
			Graphics2D g = graphics;
			Point point = new Point();
			point.x = (18 + column * 60);
			point.y = (26 + row * 28 + 28 - 3);
			g.drawLine(point.x, point.y, point.x + 30, point.y);
			String deviceName = String.valueOf(name);
			this.program.dfPanel.findLabel(deviceName, commentRange);

			String opName;
			if (codeTypeIndex == 255) {
				this.program.dfPanel.findLabel(deviceName, commentRange);
				char type;
				// The label type char 't' (116) gives TIM, 'c' (99) gives CTR and 'r' (114) gives
				// RLY; any other value gives OUT.
				switch (type = commentRange.ch) {
				case 116:
					opName = "(TIM)";
					break;
				case 99:
					opName = "(CTR)";
					break;
				case 114:
					opName = "(RLY)";
					break;
				default:
					opName = "(OUT)";
				}
			} else {
				// Codes 13 and 14 are custom-function calls, and the text for 13 depends on
				// fontSizeIndex; every other code indexes instructionNames.
				if (codeTypeIndex == 13) {
					opName = this.program.fontSizeIndex == 0 ? "[LdHex]" : "{CusFn}";
				} else if (codeTypeIndex == 14) {
					opName = "{dCusF}";
				} else {
					opName = "[" + this.instructionNames[codeTypeIndex] + "]";
				}
			}
			if (opName.equalsIgnoreCase("{CusFn}")) {
				g.setColor(Color.red);
			}
			g.drawString(opName, point.x + 30, point.y + 3);
			int endIdx = -1;
			if (opName.equals("{dCusF}") || opName.equals("{CusFn}")) {
				String customIdx = "";
				endIdx = commentRange.end;
				// If no label was found, the index comes from the name: "Fn_#12" shows "12", a
				// name of 4 characters or fewer shows "?", and any other name shows unchanged.
				if (endIdx == -1) {
					String nameString = String.valueOf(name);
					String prefix;
					customIdx = nameString.trim();
					// strip the "Fn_#" prefix from the function name
					if (customIdx.length() > 4) {
						prefix = customIdx.substring(0, 4);
						if (prefix.equals("Fn_#")) {
							customIdx = customIdx.substring(4);
						}
					} else {
						customIdx = "?";
					}
				} else {
					customIdx = String.valueOf(endIdx + 1);
				}
				if (TL50.editorPanel.showCounts) {
					g.setColor(Color.blue);
					// Drawn in blue so that it ends near x + 30, allowing about 8 px per
					// character.
					g.drawString(customIdx, point.x + 30 - (customIdx.length() << 3), point.y - 1);
					g.setColor(Color.black);
				}
				g.drawLine(point.x, point.y, point.x + 30, point.y);
			} else {
				endIdx = commentRange.end;
				// For example, ch 'c' with end 2 gives "c3"; it is drawn only when a label index
				// was found.
				String nickname = commentRange.ch + String.valueOf(endIdx + 1);
				if (TL50.editorPanel.showCounts) {
					if (endIdx != -1) {
						g.setFont(smallFont);
						g.setColor(Color.blue);
						g.drawString(nickname, point.x + 30 - (nickname.length() << 3), point.y - 2);
					}
				}
			}
			g.setColor(Palette.textColor);

			// The name's cell is 16 px right of the operand column and is centred the same way as
			// in drawElement.
			point.x = (18 + column * 60 + 16);
			point.y = (26 + row * 28 + 16);
			g.setFont(cellFont);
			String stringToDraw = String.valueOf(name).trim();
			// estimate text's width
			int textWidth = g.getFontMetrics().stringWidth(stringToDraw);
			// check if too wide for the cell
			if (textWidth < 60) {
				// still fits
				int preSpace = (60 - textWidth) / 2;
				g.drawString(stringToDraw, point.x + preSpace, point.y);
			} else {
				// too wide: use the alternate font
				g.setFont(cellBoldFont);
				int alternateWidth = g.getFontMetrics().stringWidth(stringToDraw);
				int preSpace = (60 - alternateWidth) / 2;
				g.drawString(stringToDraw, point.x + preSpace, point.y);
			}
			g.setFont(cellFont);
		}
	}

	/**
	 * Scans from position over name characters, jumping the two characters of each '%' code, and
	 * returns the first character that ends the name; "%AY1=..." returns '='.
	 */
	private char peekName(int position) {
		int totalOffset = 0;
		while (true) {
			if (text[(position + totalOffset)] == '%') {
				totalOffset += 2;
			}
			if (!isNameChar(text[(position + totalOffset)])) {
				break;
			}
			totalOffset++;
		}
		return text[(position + totalOffset)];
	}

	/**
	 * A digit maps to its value, and 'A' or later maps to 3 plus its distance from 'A': '7' gives
	 * 7, 'A' gives 3, 'K' gives 13 and 'L' gives 14.
	 */
	private static int decodeChar(char c) {
		if (c < 'A') {
			return c - '0';
		}
		return c + 3 - 'A';
	}
}
