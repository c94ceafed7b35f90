/*
 * Provides a window where address,value lines are edited, loaded from and saved to CSV files,
 * checked, and reformatted between 16-bit and 32-bit decimal or hexadecimal listings. The left
 * area holds address,value lines and the right area holds "$address,text" lines. Each button and
 * the format box share one MainActionListener, which calls back into the methods here. Number
 * parsing is handed to the shared parser in app.compiler, and PLC queries go through
 * app.connection. The field sixteenBitMode records whether the left area currently holds 16-bit
 * words; updateOutput converts with the old mode first and only then stores the new one.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Uses absolute positioning throughout, so every child's bounds come from updateLayout and then
 * get one inset shift in addNotify.
 */
final public class CsvConverterFrame extends Frame {

	/**
	 * Reset to zero and counted up by validateInput for each non-empty input line that parses.
	 */
	private int validLineCount;
	TL50 app;
	/**
	 * Guards addNotify so the inset correction is applied only once, even if the native peer is
	 * created again.
	 */
	private boolean layoutDone = false;
	private FileDialog fileDialog = new FileDialog(this);
	private JPanel contentPanel = new JPanel();
	JButton convertButton = new JButton();
	JButton saveButton = new JButton();
	JButton loadButton = new JButton();
	TextArea inputArea = new TextArea();
	JButton clearButton = new JButton();
	JButton sendButton = new JButton();
	JButton closeButton = new JButton();
	TextArea outputArea = new TextArea();
	private Font font;
	private JLabel inputLabel = new JLabel();
	private JLabel outputLabel = new JLabel();
	JLabel statusLabel = new JLabel();
	JComboBox formatCombo = new JComboBox();
	/**
	 * Starts true to match the first format box entry, "Dec 16-bit", and is changed only by
	 * updateOutput after a conversion.
	 */
	boolean sixteenBitMode = true;
	/**
	 * Used to split the text areas and to join loaded lines, so with "\n" a text that has no
	 * separator still yields one final line.
	 */
	String lineSeparator = "\n";

	ValueEntryDialog parser;
	DataFlashRangeDialog model;

	//---------------------------------------------------------------------------------

	public CsvConverterFrame(TL50 app) {
		this.app = app;
		// With no layout manager, components stay where updateLayout puts them, and nothing moves
		// them when the window is resized.
		setLayout(null);
		setLocation(30, 30);
		setVisible(false);
		// initialize file dialog in load mode
		fileDialog.setMode(FileDialog.LOAD);
		// The format box entries below are the exact strings that updateOutput and convertText
		// compare against, so renaming one changes which conversion runs.
		fileDialog.setTitle(Messages.fileDialogTitle);
		contentPanel.setLayout(null);
		add(contentPanel);
		contentPanel.setBackground(new Color(200, 255, 200));
		convertButton.setText(Messages.convertCaption);
		convertButton.setBackground(Color.yellow);
		contentPanel.add(convertButton);
		saveButton.setText(Messages.saveCaption);
		contentPanel.add(saveButton);
		loadButton.setText(Messages.loadCaption);
		contentPanel.add(loadButton);
		clearButton.setText(Messages.clearCaption);
		contentPanel.add(clearButton);
		sendButton.setText(Messages.sendCaption);
		contentPanel.add(sendButton);
		closeButton.setText(Messages.closeCaption);
		contentPanel.add(closeButton);
		inputArea.setBackground(new Color(25, 25, 25));
		inputArea.setForeground(Color.white);
		contentPanel.add(inputArea);
		outputArea.setBackground(new Color(25, 25, 25));
		outputArea.setForeground(Color.white);
		contentPanel.add(outputArea);
		inputLabel.setText(Messages.inputCaption);
		inputLabel.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(inputLabel);
		outputLabel.setText(Messages.outputCaption);
		outputLabel.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(outputLabel);
		statusLabel.setOpaque(true);
		statusLabel.setBackground(Color.red);
		statusLabel.setForeground(Color.white);
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusLabel.setText("");
		statusLabel.setVisible(false);
		contentPanel.add(statusLabel);
		formatCombo.addItem("Dec 16-bit");
		formatCombo.addItem("Hex 16-bit");
		formatCombo.addItem("Dec 32-bit");
		formatCombo.addItem("Hex 32-bit");
		contentPanel.add(formatCombo);
		setTitle(Messages.csvConverterTitle);
		addWindowListener(new MainWindowCloseListener2(this));

		// action listeners
		MainActionListener listener = new MainActionListener(this);
		loadButton.addActionListener(listener);
		sendButton.addActionListener(listener);
		convertButton.addActionListener(listener);
		clearButton.addActionListener(listener);
		saveButton.addActionListener(listener);
		closeButton.addActionListener(listener);
		formatCombo.addActionListener(listener);
		// Must come after all components are added, since it sets bounds on each of them and sizes
		// the frame around the panel.
		updateLayout();
	}

	public final void updateLayout() {
		Insets insets = getInsets();
		// Every size is a base pixel value times Messages.scale divided by 100, with integer
		// truncation; at scale 150 the 447-wide panel becomes 670 pixels and the 11-point font
		// becomes 16.
		font = new Font(Messages.fontName, 0, (11*Messages.scale)/100);
		setFont(font);
		// The frame size adds the current insets to the scaled panel size, and the panel itself is
		// placed at the top-left inset near the end of this method.
		setSize(insets.left+ insets.right+ (447*Messages.scale)/100,(545*Messages.scale)/100 + insets.top + insets.bottom);
		convertButton.setFont(new Font("Dialog", Font.BOLD, (14*Messages.scale)/100));
		convertButton.setBounds((140*Messages.scale)/100, (48*Messages.scale)/100, (240*Messages.scale)/100, (28*Messages.scale)/100);
		saveButton.setFont(font);
		saveButton.setBounds((200*Messages.scale)/100, (465*Messages.scale)/100, (170*Messages.scale)/100, (28*Messages.scale)/100);
		loadButton.setFont(font);
		loadButton.setBounds((12*Messages.scale)/100, (12*Messages.scale)/100, (204*Messages.scale)/100, (28*Messages.scale)/100);
		clearButton.setFont(font);
		clearButton.setBounds((24*Messages.scale)/100, (465*Messages.scale)/100, (170*Messages.scale)/100, (28*Messages.scale)/100);
		sendButton.setFont(font);
		sendButton.setBounds((228*Messages.scale)/100, (12*Messages.scale)/100, (204*Messages.scale)/100, (28*Messages.scale)/100);
		inputArea.setFont(font);
		inputArea.setBounds((5*Messages.scale)/100, (96*Messages.scale)/100, (140*Messages.scale)/100, (360*Messages.scale)/100);
		outputArea.setFont(font);
		outputArea.setBounds((156*Messages.scale)/100, (96*Messages.scale)/100, (280*Messages.scale)/100, (360*Messages.scale)/100);
		inputLabel.setFont(font);
		inputLabel.setBounds(0, (72*Messages.scale)/100, (144*Messages.scale)/100, (28*Messages.scale)/100);
		outputLabel.setFont(font);
		outputLabel.setBounds((168*Messages.scale)/100, (72*Messages.scale)/100, (228*Messages.scale)/100, (28*Messages.scale)/100);
		statusLabel.setFont(font);
		statusLabel.setBounds((50*Messages.scale)/100, (500*Messages.scale)/100, (320*Messages.scale)/100, (24*Messages.scale)/100);
		formatCombo.setFont(font);
		formatCombo.setBounds((12*Messages.scale)/100, (45*Messages.scale)/100, (100*Messages.scale)/100, (24*Messages.scale)/100);
		closeButton.setFont(font);
		closeButton.setBounds((360*Messages.scale)/100, (510*Messages.scale)/100, (80*Messages.scale)/100, (24*Messages.scale)/100);
		contentPanel.setFont(font);
		contentPanel.setBounds(insets.left, insets.top, (444*Messages.scale)/100, (545*Messages.scale)/100);
	}

	//-------------------------------------------------------------------------------------------
	// show error status label on window

	private void showError(String message) {
		statusLabel.setBackground(Color.red);
		statusLabel.setOpaque(true);
		statusLabel.setForeground(Color.white);
		statusLabel.setText(message);
		statusLabel.setVisible(true);
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * sets status label on window from the Swing event thread.
	 */

	final void showStatus(String message) {
		// StatusUpdateTask sets the label blue with white text when it runs, so a later showError
		// can turn it red again.
		SwingUtilities.invokeLater(new StatusUpdateTask(this, message));
	}

	//-------------------------------------------------------------------------------------------

	private void hideStatus() {
		statusLabel.setVisible(false);
	}

	//-------------------------------------------------------------------------------------------
	/**
 	* parses a numeric value and returns a ValueHolder instance
 	* with resulting value. The code is -1 if parsing fails.<br>
 	*/


	final ValueHolder parseValue(String text) {
		ExpressionParser parser;
		ValueHolder valueHolder = new ValueHolder();
		// append a null terminator for the parser
		parser =  app.compiler.parser;
		// The trailing '\0' marks the end of the input for the parser.
		parser.chars = (text+'\0').toCharArray();
		parser.setPosition(0);
		IntHolder value = new IntHolder();
		parser.chars = (text+'\0').toCharArray();
		parser.setPosition(0);
		if (parser.parseNumber(value)) {
			valueHolder.count = value.value;
			valueHolder.code = 0;
		} else {
			valueHolder.count = 0;
			valueHolder.code = -1;
		}
		valueHolder.ratio = 0.0F;
		return valueHolder;
	}

	//-------------------------------------------------------------------------------------------
	/**
 	* tries to parse a line as "addr,value" and returns ParsedAddress instance.
 	* If parse fails caller should check for address = -1.
 	*/

	final ParsedAddress parseAddressedLine(String text) {
		ParsedAddress parsedAddress = new ParsedAddress(this);
		int index = text.indexOf(',');
		// Without a comma the ParsedAddress comes back just as its constructor built it.
		if (index < 0) return parsedAddress;
		String addressString = text.substring(0, index);
		ValueHolder valueHolder;
		valueHolder = parseValue(addressString);
		if (valueHolder.code < 0) {
			parsedAddress.address = -1;
			return parsedAddress;
		}
		parsedAddress.address = valueHolder.count;
		// now treat rest of line as value
		addressString = text.substring(index + 1).trim();
		valueHolder = parseValue(addressString);
		if (valueHolder.code < 0) {
			parsedAddress.address = -1;
			return parsedAddress;
		}
		parsedAddress.addressInfo = valueHolder;
		return parsedAddress;
	}

	//-------------------------------------------------------------------------------------------
	/**
 	* tries to parse a line as "$addr,string" and checks for addr > 0.
 	* Returns ParsedAddress instance. If parse fails address is set to -1.
 	*/

	final ParsedAddress parseDataLine(String text) {
		ParsedAddress parsedAddress = new ParsedAddress(this);
		ValueHolder valueHolder = new ValueHolder();
		int index = text.indexOf(',');
		if (index < 0) return parsedAddress;
		String addressString = text.substring(0, index);
		// A line without the leading dollar sign comes back unchanged, with no address set here.
		if (!addressString.startsWith("$")) return parsedAddress;
		valueHolder = parseValue(addressString.substring(1));
		// The address must parse and be strictly positive, so zero is rejected along with parse
		// failures.
		if (valueHolder.code >= 0 && valueHolder.count > 0) {
			parsedAddress.address = valueHolder.count;
			parsedAddress.format = text.substring(index + 1);
		} else {
			parsedAddress.address = -1;
		}
		return parsedAddress;
	}

	//-------------------------------------------------------------------------------------------
	// query PLC and check EEPROM support. Return false if no connection or not supported.

	final boolean checkEepromSupported() {
		String text;
		text = app.connection.sendAndReceive("IR");
		if (text.equals("")) {
			return false; // no response
		}
		if (app.accessLevel > 2) {
			MessageDialog noticeDialog = new MessageDialog(
				this,
				Messages.eepromUnavailableTitle,
				Messages.eepromUnavailableText,
				Messages.eepromUnavailableHint
			);
			noticeDialog.setVisible(true);
			return false;
		}
		// connection OK, access level okay
		app.plcMonitor.identifyDevice();
		// check firmware version
		text = app.connection.sendAndReceive("VM");
		if (text.equals("")) {
			return false; // no response
		}
		// check firmware revision
		int revision;
		try {
			// The revision is the two characters at offsets 10 and 11 of the VM reply; a short or
			// non-numeric reply becomes -1, which then fails the check below.
			revision = Integer.parseInt(text.substring(10, 12));
		} catch (Exception e) {
			revision = -1; // unknown revision
		}
		// A revision of -1 also falls under this test, so the dialog reports r-1 when the reply
		// could not be read.
		if (revision < 47) {
			// firmware revision older than 47
			MessageDialog noticeDialog = new MessageDialog(
				this,
				"EEPROM Read/Write Not Supported",
				"The firmware revision of this PLC = r" + revision + " cannot use EEPROM Manager",
				"Only firmware r47 and above supports EEPROM Host Link commands"
			);
			noticeDialog.setVisible(true);
			return false;
		}
		return true; // supported
	}

	//-------------------------------------------------------------------------------------------

	final void appendDecodedWords(String hexValues, int startAddress, int wordCount, boolean sixteenBitMode) {
		StringBuffer data = new StringBuffer();
		int address, value;
		for (int word = 0; word < wordCount; word++) {
			address = startAddress + word;
			try {
				value = Integer.parseInt(hexValues.substring(word << 2, (word << 2) + 4), 16); // parse 4 hex digits
				// Turns the unsigned 16-bit reading into a signed one: 0xFFFF (65535) becomes -1,
				// and 0x8000 becomes -32768.
				if (value > 32767) value -= 65536; // convert to signed 16-bit value
				data.append(String.valueOf(address) + "," + value + "\n");
			} catch (Exception exception) {
				// A word that is short or has bad digits is printed and skipped, so the lines
				// before and after it are still appended.
				System.out.println(exception);
			}
		}
		// Appends to the current input text instead of replacing it, so several read blocks can
		// build up in the area.
		inputArea.setText(inputArea.getText() + String.valueOf(data));
	}

	//-------------------------------------------------------------------------------------------

	final void startReadTask() {
		// Starts the read on its own thread and returns at once; results reach the window later,
		// for example through appendDecodedWords and showStatus.
		DataFlashReadThread readThread = new DataFlashReadThread(this);
		readThread.start();
	}

	//-------------------------------------------------------------------------------------------
	// parse the specified hex string as a byte code and return the numerical value

	private static int parseHexByte(String text) {
		// Reads only the first two characters as a hex byte; text shorter than two characters or
		// with bad digits gives 0, the same as a real zero byte.
		if (text.length() < 2) return 0;
		String byteText = text.substring(0, 2);
		int value;
		try {
			value = Integer.parseInt(byteText, 16);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}

	//-------------------------------------------------------------------------------------------
	// encode a string as ASCII plus \\xx where xx is hexadecimal byte code

	final String escapeString(String text) {
		String escaped = "";
		for (int index = 0; index < text.length(); index++) {
			char chr = text.charAt(index);
			if (chr > 31 && chr < 127) {
				// printable ASCII code
				escaped += String.valueOf(chr);
			} else {
				// replace with \xx hex notation
				escaped += "\\" + PlcConnection.toHex2(chr);
			}
		}
		return escaped;
	}

	//-------------------------------------------------------------------------------------------
	// decode a string escaped as ASCII plus \\xx hex byte code or the actual byte

	final String unescapeString(String text) {
		String result = "";
		for (int index = 0; index < text.length(); index++) {
			char chr = text.charAt(index);
			if (chr != '\\') {
				// printable ASCII code
				result += String.valueOf(chr);
			} else {
				// check for 2-digit hex code
				int value;
				// Math.min keeps the substring inside the text, so a backslash near the end gives
				// parseHexByte one or zero characters and so a result of 0.
				value = parseHexByte(text.substring(index+1, Math.min(index+3, text.length())));
				// When the byte value is 0 the backslash is dropped and the characters after it
				// are copied as plain text on the next turns of the loop.
				if (value != 0) {
					result += (char) value;
					index += 2;
				}
			}
		}
		return result;
	}

	//-------------------------------------------------------------------------------------------

	final void startWriteTask() {
		// Starts a new DataFlashDumpThread bound to this frame and returns without waiting for it.
		DataFlashDumpThread writeThread = new DataFlashDumpThread(this);
		writeThread.start();
	}

	//-------------------------------------------------------------------------------------------

	final void startVerifyTask() {
		// Starts a new DataFlashWriteThread bound to this frame and returns without waiting for
		// it.
		DataFlashWriteThread verifyThread = new DataFlashWriteThread(this);
		verifyThread.start();
	}

	//-------------------------------------------------------------------------------------------
	// make sure each address-data line is valid

	final boolean validateInput() {
		int index, count = 0;
		ParsedAddress parsedAddress;
		String text = inputArea.getText(), line;
		validLineCount = 0;
		while (true) {
			// count holds the character offset of the current line, so for "1,5\nx" the bad line
			// "x" starts at offset 4 and offsets 4 to 5 are selected.
			index = text.indexOf(lineSeparator);
			if (index == -1) {
				line = text;
			} else {
				line = text.substring(0, index);
			}
			parsedAddress = parseAddressedLine(line.trim());
			// Only empty lines are skipped; other lines must parse after trimming.
			if (!line.equals("")) {
				if (parsedAddress.address < 0) {
					// bad address or data
					inputArea.setCaretPosition(count);
					inputArea.select(count, count + line.length());
					inputArea.requestFocus();
					showError(Messages.invalidLineMessage);
					return false;
				} else {
					hideStatus();
					validLineCount++;
				}
			}
			// On the last line index is -1, so with a one-character separator substring(0) leaves
			// the text as it is, and the break below ends the loop.
			text = text.substring(index + lineSeparator.length());
			count += index + lineSeparator.length();
			if (index == -1) break;
		}
		// try to parse the output lines
		text = outputArea.getText();
		count = 0;
		while(true) {
			index = text.indexOf(lineSeparator);
			if (index == -1) line = text.trim(); else line = text.substring(0, index).trim();
			// Output lines are trimmed before parsing, so leading spaces before the dollar sign
			// are allowed here even though loadCsvFile also trims.
			parsedAddress = parseDataLine(line.trim());
			if (!line.equals("")) {
				if (parsedAddress.address < 0) {
					// bad data address
					outputArea.setCaretPosition(count);
					outputArea.select(count, count + line.length());
					outputArea.requestFocus();
					showError(Messages.invalidLineMessage);
					return false;
				} else {
					hideStatus();
				}
			}
			text = text.substring(index + lineSeparator.length());
			count += index + lineSeparator.length();
			if (index == -1) break;
		}
		return true;
	}

	//-------------------------------------------------------------------------------------------
	// request file name from user, reads contents and updates data input area

	final boolean loadCsvFile() {
		new File("");
		JFileChooser chooser;
		// get previous document path
		if (TL50.settings.documentPath.equals("")) {
			TL50.settings.documentPath = app.installDirectory + "usr" + File.separatorChar;
		}
		// open file dialogue
		chooser = new JFileChooser(TL50.settings.documentPath);
		chooser.setDialogTitle(Messages.loadDialogTitle);
		chooser.setFileFilter(new CsvFileFilter(this));
		chooser.setSelectedFile(new File("*.csv"));
		int choice = chooser.showOpenDialog(this);
		// Only CANCEL_OPTION stops here; any other result goes on to read the selected file.
		if (choice == JFileChooser.CANCEL_OPTION) return false;
		String fileName = chooser.getSelectedFile().getName();
		String fullPath = chooser.getCurrentDirectory().toString()+File.separatorChar;
		if (fileName == null) return false;
		BufferedReader fileReader;
		try {
			fileReader = new BufferedReader(new FileReader(fullPath+fileName));
		} catch (Exception e) {
			System.err.println(Messages.fileReadError);
			return false;
		}
		String line;
		inputArea.setText("");
		outputArea.setText("");
		StringBuffer input = new StringBuffer();
		StringBuffer output = new StringBuffer();
		while (true) {
			try { line = fileReader.readLine(); }
			catch (Exception e) { break; }
			if (line == null) break;
			line = line.trim();
			if (line.equals("")) continue;
			if (line.charAt(0) == '$') {
				// read data lines
				output.append(line+lineSeparator);
			} else {
				// input address-value lines
				input.append(line+lineSeparator);
			}
		}
		try { fileReader.close(); } catch(Exception e) {}
		inputArea.setText(String.valueOf(input));
		// Reformats the input lines to the current format box entry before the output area is
		// filled, using the sixteenBitMode that was in force before this call.
		updateOutput(formatCombo.getSelectedItem().toString());
		outputArea.setText(String.valueOf(output));
		hideStatus();
		return true;
	}

	//------------------------------------------------------------------------------------
	// request file name from user, saves contents and returns true unless cancelled

	final boolean saveCsvFile() {
		String fileName, fullPath;
		fileName = Messages.fileNamePrefix;
		new File("");
		JFileChooser chooser;
		// open file dialogue
		chooser = new JFileChooser(TL50.settings.documentPath);
		chooser.setDialogTitle(Messages.saveDialogTitle);
		chooser.setFileFilter(new CsvFileFilter(this));
		chooser.setSelectedFile(new File("*.csv"));
		// wait for OK click
		int choice = chooser.showSaveDialog(app);
		if (choice == JFileChooser.CANCEL_OPTION) return false;
		fileName = chooser.getSelectedFile().getName();
		// if no extension specified, add one
		if (fileName.indexOf(".") == -1) {
			fileName += ".csv";
		}
		fullPath = chooser.getCurrentDirectory().toString()+File.separatorChar;
		// open file
		try {
			PrintWriter printer = new PrintWriter(new FileWriter(fullPath+fileName));
			// get address-value text and print to file
			String text = inputArea.getText();
			printer.println(text);
			// get data block text and print to file
			text = outputArea.getText();
			printer.println(text);
			printer.close();
		} catch (IOException e) {
			System.err.println(e);
			return false;
		}
		String text = fullPath+fileName;
		return true;
	}

	//-------------------------------------------------------------------------------------------
	// startup selected EEPROM Manager Help section

	final void openEepromManager() {
		HelpDialog helpDialog = new HelpDialog(this, false, app);
		helpDialog.showTopic("EEPMgr");
	}

	//-------------------------------------------------------------------------------------------
	// reformat input area whenever the user changes conversion format

	final void onFormatChanged(ActionEvent actionEvent) {
		JComboBox format = (JComboBox)actionEvent.getSource();
		updateOutput((String) format.getSelectedItem());
	}

	//-----------------------------------------------------------------------------------
	// reformat the input area after changing the conversion format

	final void updateOutput(String code) {
		try {
			String outputText = convertText(code);
			inputArea.setText(outputText);
		} catch (Exception exception) {
			System.out.println(exception);
		}
		if (code.equals("Dec 16-bit") || code.equals("Hex 16-bit")) {
			sixteenBitMode = true;
		} else {
			sixteenBitMode = false;
		}
	}

	//-----------------------------------------------------------------------------------
	// returns the input area lines that parse as address and value, each ending in lineSeparator,
	// so a blank or bad line in the middle does not end the conversion early

	final String parsableInputLines() {
		String lines = "";
		// split treats the separator as a regular expression and drops trailing empty strings;
		// each kept line gets the separator back, so the joined text always ends with one.
		for (String line : inputArea.getText().split(lineSeparator)) {
			if (parseAddressedLine(line.trim()).address >= 0) lines += line + lineSeparator;
		}
		return lines;
	}

	//-----------------------------------------------------------------------------------
	// translates input area contents to new format as per drop-down box

	final String convertText(String conversion) {
		String returnText = "", text, line, remainderText, remainderLine;
		int index, remainderIndex, address, value, remainderValue, longValue;
		ParsedAddress parsedAddress, parsedRemainder;
		// get input data contents
		text = parsableInputLines();
		if (conversion.equals("Dec 16-bit") || conversion.equals("Hex 16-bit")) {
			// From 16-bit to 16-bit only the notation changes: "5,255" becomes "5,&H" plus
			// PlcConnection.toHex4(255) in hex, or stays "5,255" in decimal.
			if (sixteenBitMode) {
				// convert each address-value line
				while (true) {
					index = text.indexOf(lineSeparator);
					if (index == -1) line = text; else line = text.substring(0, index);
					parsedAddress = parseAddressedLine(line.trim());
					address = parsedAddress.address;
					// Only the empty end of the text does not parse, since parsableInputLines left
					// out the other lines that do not.
					if (address < 0) break;
					if (conversion.equals("Hex 16-bit")) {
						returnText += String.valueOf(address) + ",&H" + PlcConnection.toHex4(parsedAddress.addressInfo.count) + '\n';
					} else {
						returnText += String.valueOf(address) + "," + String.valueOf(parsedAddress.addressInfo.count) + '\n';
					}
					// Because the text ends with a separator, the last line is followed by an
					// empty string that fails to parse and ends the loop through the address
					// check.
					if (index == -1) break;
					text = text.substring(index + lineSeparator.length());
				}
				return returnText;
			} else {
				while(true) {
					index = text.indexOf(lineSeparator);
					if (index == -1) line = text; else line = text.substring(0, index);
					parsedAddress = parseAddressedLine(line.trim());
					address = parsedAddress.address;
					if (address < 0) break;
					// parseValue only ever sets code 0 or -1, so with its results the value comes
					// from count.
					if (parsedAddress.addressInfo.code > 0) { // float
						value = Float.floatToIntBits(parsedAddress.addressInfo.ratio);
					} else {
						value = parsedAddress.addressInfo.count;
					}
					if (address < 0) break;
					if (conversion.equals("Hex 16-bit")) {
						// Splits a 32-bit entry at address a into words 2a-1 (high half) and 2a
						// (low half); "3,74565" (0x00012345) gives "5,1" and "6,9029" in decimal.
						returnText += String.valueOf((address << 1) - 1) + ",&H" + PlcConnection.toHex4(value >> 16) + '\n';
						returnText += String.valueOf(address << 1) + ",&H" + PlcConnection.toHex4(value & 0xffff) + '\n';
					} else { // decimal
						returnText += String.valueOf((address << 1) - 1) + "," + String.valueOf(value >> 16) + '\n';
						// The low word is masked to 0..65535, while the high word keeps the sign
						// from the arithmetic shift, so -1 becomes "5,-1" and "6,65535".
						returnText += String.valueOf(address << 1) + "," + String.valueOf(value & 0xffff) + '\n';
					}
					if (index == -1) break;
					text = text.substring(index + lineSeparator.length());
				}
				return returnText;
			}
		} else {
			if (sixteenBitMode) {
				// get pairs of input lines that are 16-bit words
				// output format datatype can be integer or floating point
				while(true) {
					index = text.indexOf(lineSeparator);
					if (index == -1) {
						line = text;
					} else {
						line = text.substring(0, index);
					}
					parsedAddress = parseAddressedLine(line.trim());
					address = parsedAddress.address;
					if (address < 0) break;
					value = parsedAddress.addressInfo.count;
					// A first line with no line after it is dropped, since a 32-bit value needs
					// both words.
					if (index == -1) break;
					// get next line
					remainderText = text.substring(index + lineSeparator.length());
					remainderIndex = remainderText.indexOf(lineSeparator);
					if (remainderIndex == -1) {
						remainderLine = remainderText;
					} else {
						remainderLine = remainderText.substring(0, remainderIndex);
					}
					parsedRemainder = parseAddressedLine(remainderLine.trim());
					if (parsedRemainder.address < 0) break;
					remainderValue = parsedRemainder.addressInfo.count;
					// Only the low word is masked, so a negative high word makes the whole result
					// negative, as a signed 32-bit value.
					longValue = (value << 16) + (remainderValue & 0xffff);
					if (conversion.equals("Hex 32-bit")) {
						// The new address comes from the second line of the pair alone; the first
						// line's address is not checked.
						returnText += String.valueOf((parsedRemainder.address + 1) / 2) + ",&H" + PlcConnection.toHex8(longValue) + '\n';
					} else if (conversion.equals("Dec 32-bit")) {
						returnText += String.valueOf((parsedRemainder.address + 1) / 2) + "," + String.valueOf(longValue) + '\n';
					} else {
						returnText += String.valueOf((parsedRemainder.address + 1) / 2) + "," + String.valueOf(Float.intBitsToFloat(longValue)) + '\n';
					}
					if (remainderIndex == -1) break;
					text = remainderText.substring(remainderIndex + lineSeparator.length());
				}
			} else {
				// From 32-bit to 32-bit each line is kept one to one and only the notation
				// changes, using toHex8 for hexadecimal.
				while(true) {
					index = text.indexOf(lineSeparator);
					if (index == -1) {
						line = text;
					} else {
						line = text.substring(0, index);
					}
					parsedAddress = parseAddressedLine(line.trim());
					address = parsedAddress.address;
					if (address < 0) break;
					if (parsedAddress.addressInfo.code > 0) { // float
						value = Float.floatToIntBits(parsedAddress.addressInfo.ratio);
					} else {
						value = parsedAddress.addressInfo.count;
					}
					longValue = value;
					if (conversion.equals("Hex 32-bit")) {
						returnText += String.valueOf(address) + ",&H" + PlcConnection.toHex8(longValue) + '\n';
					} else if (conversion.equals("Dec 32-bit")) {
						returnText += String.valueOf(address) + "," + String.valueOf(longValue) + '\n';
					} else{
						returnText += String.valueOf(address) + "," + String.valueOf(Float.intBitsToFloat(longValue)) + '\n';
					}
					if (index == -1) break;
					text = text.substring(index + lineSeparator.length());
				}
			}
		}
		return returnText;
	}

	//-------------------------------------------------------------------------------------------

	@Override
	public final void addNotify() {
		// The size is read before super.addNotify, because the insets are only known once the
		// native peer exists.
		Dimension size = getSize();
		super.addNotify();
		if (layoutDone) return;
		// Grows the frame by the insets and moves each direct child down and right by the same
		// amount, once per frame because of layoutDone.
		setSize(getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point location = components[i].getLocation();
			location.translate(getInsets().left, getInsets().top);
			components[i].setLocation(location);
		}
		layoutDone = true;
	}
}
