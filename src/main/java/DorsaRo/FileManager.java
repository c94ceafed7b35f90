/*
 * Loads and saves ladder projects as line-based text in a fixed section order, either on local
 * disk or through an HTTP file server at /PC6FileServer. It also writes compiled .CO5 files,
 * streams them to the PLC and keeps config.tl6. Opening takes two steps: openLocalFile,
 * openNetFile or reopenLastFile only prepares the shared reader, and loadFile then parses it with
 * read* helpers whose order must mirror the write* helpers used by saveFile and saveFileAs. The
 * reader, writer and line fields are scratch state shared by most methods. With a password active,
 * readLine and writeLine pass each line through passwordHolder, and isLegacyFormat picks the
 * cipher from the file extension.
 */
package DorsaRo;

import java.applet.Applet;
import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public final class FileManager extends Object
{
	/**
	 * Only the two-argument constructor sets this. In applet mode connect reads the applet's code
	 * base from it, so that mode needs that constructor.
	 */
	private Applet		applet;
	TL50				mainWindow;
	/**
	 * Both this and circuitView are copied from TL50's static panels when the object is built. If
	 * those statics are replaced later, these references keep pointing at the old panels.
	 */
	private DeviceConfig	dataTable;
	private CircuitEditor	circuitView;
	/**
	 * The value 1 marks the file server: loadFile puts the server label in the title, and saveFile
	 * sends an "SV" request instead of writing to disk. saveFileAs stores its flag here, and any
	 * other value means local disk.
	 */
	int					source;
	/**
	 * This line break is used only when printRaw is set; otherwise println writes the platform
	 * line separator.
	 */
	private String		newline = "\n";
	/**
	 * Directory of the current file, kept with a trailing separator so that directory + fileName
	 * forms a path. It is empty until a directory is chosen, and in that case openLocalFile starts
	 * in the install directory's usr folder.
	 */
	String				directory = "";
	/**
	 * While this still equals untitledName, saveFile routes to saveFileAs, and saveConfig stores
	 * lastFile instead of this path.
	 */
	String				fileName = Messages.untitledName;
	String				filePath = "";
	String				fullPath;
	/**
	 * Header written by writeFileHeader for names not ending in PC6 or PC5. It is also one of two
	 * lines loadFile accepts as the start of an unprotected file, and the appended character is
	 * part of that exact match.
	 */
	private String		headerV3 = "DorsaRo Ver 3.0"+(char)(0x1a);
	/**
	 * Header written for names ending in PC6 or PC5; loadFile matches it against a whole line with
	 * equals.
	 */
	private String		headerV5 = ((char)(0xf8))+""+((char)(0xf5))+"DorsaRo Ver 5.0";
	/**
	 * loadFile refuses files whose header area holds this marker or the PC6 marker below, and
	 * shows a dialog instead.
	 */
	private String		encryptedPc5Marker = "*EncryptedPC5*";
	private String		encryptedPc6Marker = "*EncryptedPC6*";
	/**
	 * Written by writeFileHeader when a password is active, followed by one line from
	 * passwordHolder.saveState. loadFile accepts the file only if loadState succeeds on that next
	 * line.
	 */
	private String		encryptedPc7Marker = "*EncryptedPC7*";
	/**
	 * Holds the line most recently read. The read helpers overwrite it, so it carries no meaning
	 * between calls.
	 */
	String				line;
	/**
	 * Shared input stream. The open methods, fetchFile, sendRequest, importDefineTable and
	 * loadCompiledFile set it, and loadFile's section readers consume it, so only one read can be
	 * in progress at a time.
	 */
	BufferedReader		reader;
	/**
	 * Shared output stream. It is either a local file writer from saveFile, saveFileAs or
	 * saveCompiledFile, or the HTTP request body that sendRequest leaves open for a server save.
	 */
	private PrintWriter		writer;
	/**
	 * Path of the previously open file. It is shown with updateFileLabel, reopened by
	 * reopenLastFile and stored as LastFile1 in config.tl6.
	 */
	String				lastFile = "";
	/**
	 * Set by writeFileHeader: true for names not ending in PC6 or PC5. When true, writeLine ends
	 * lines with newline instead of println, and saveFileAs stops after the custom functions
	 * section.
	 */
	private boolean		printRaw = false;
	/**
	 * Set as a side effect of isLegacyFormat: false for PC5, PC3, PE3 and PC4 names, true
	 * otherwise. True selects encodeHex and decodeBlocks; false selects encodeWithKey and
	 * decodeHexPairs.
	 */
	private boolean		useAltCipher = true;
	/**
	 * Server base address, set by connect; fetchFile and sendRequest resolve /PC6FileServer
	 * against it.
	 */
	private URL			baseUrl;
	/**
	 * The host followed by ":port" when connect found an explicit port, or the bare host
	 * otherwise. It is the text shown in the connection error dialog.
	 */
	String				hostPort;
	private String		host;
	private int			port;
	private URLConnection	connection;
	/**
	 * Created anew by each connect call; fetchFile calls sendInit on it when the server rejects a
	 * request.
	 */
	NetFileDialog		openDialog;
	/**
	 * Checksum taken from the CHECKSUM= line of the last .CO5 file read by loadCompiledFile, or -1
	 * when that file had none.
	 */
	int					checksum;

	/**
	 * dataTable and circuitView are read from TL50's statics here, so those panels must exist
	 * before a FileManager is built.
	 */
	public FileManager(TL50 mw, Applet a)
	{
		super();
		applet = a;
		mainWindow = mw;
		dataTable = TL50.dfPanel;
		circuitView = TL50.editorPanel;
	}

	/**
	 * Leaves applet null, so an instance built this way can use only the desktop path of connect.
	 */
	public FileManager(TL50 mw)
	{
		super();
		mainWindow = mw;
		dataTable = TL50.dfPanel;
		circuitView = TL50.editorPanel;
	}

	/**
	 * Writes one file line, encoding it when a password is active. An empty string is written as a
	 * bare line break and never encoded, so blank lines stay blank in protected files. Encoded
	 * lines always end with println; plain lines end with newline when printRaw is set and with
	 * println otherwise.
	 */
	private void writeLine(String s)
	{
		if (s.equals(""))
		{
			if (printRaw)
			{
				writer.print(newline);
			}
			else
			{
				writer.println("");
			}
			return;
		}
		if (mainWindow.passwordHolder.isPasswordActive())
		{
			if (useAltCipher)
			{
				writer.println(mainWindow.passwordHolder.encodeHex(mainWindow.passwordHolder.key, s) );
			}
			else
			{
				writer.println(mainWindow.passwordHolder.encodeWithKey(mainWindow.passwordHolder.key, s) );
			}
		}
		else 
		{
			if (printRaw)
			{
				writer.print( s + newline );
			}
			else
			{
				writer.println( s );
			}
		}
	}

	/**
	 * Reads one line and, when a password is active, reverses writeLine's encoding with the cipher
	 * that useAltCipher selects. It returns null at end of input, and also after printing an
	 * IOException, so the section readers treat a read failure as the end of the file.
	 */
	private String readLine()
	{
		try
		{
			String s = reader.readLine();
			if (s == null) return null;
			if (!mainWindow.passwordHolder.isPasswordActive()) return s;
			if (useAltCipher)
			{
				return mainWindow.passwordHolder.decodeBlocks( mainWindow.passwordHolder.key, s );
			}
			else
			{
				return mainWindow.passwordHolder.decodeHexPairs( mainWindow.passwordHolder.key, s );
			}
		}
		catch (IOException exception)
		{
			System.out.println( exception );
			return null;
		}
	}
	
	/**
	 * Shown when the platform refuses to create an output file with a SecurityException.
	 */
	private void showWriteError()
	{
		MessageDialog errorWindow = new MessageDialog(mainWindow,
				Messages.writeDeniedTitle,
				Messages.writeDeniedText1,
				Messages.writeDeniedText2,
				Messages.writeDeniedText3);
	errorWindow.setVisible( true );
	}

	/**
	 * Resolves the server address and fills host, port and hostPort. In applet mode the applet's
	 * code base is used, falling back to a fixed loopback address, and ensureConnected is called
	 * when not logged on. On the desktop the address comes from the login panel. With getLoginInfo
	 * set, the new-account panel is shown first, and cancelling it returns false.
	 */
	public final boolean connect( boolean getLoginInfo )
	{
		if (mainWindow.appletMode)
		{
			baseUrl = applet.getCodeBase();
			System.out.println("URL=" + baseUrl);
			// URL.getPort returns -1 when the URL names no port, so a code base without an
			// explicit port also takes the fallback.
			if (baseUrl == null || baseUrl.getPort() == -1)
			{
				try
				{
					baseUrl = new URL( "http://127.0.0.1:9080" );
				} catch (MalformedURLException e)
				{
					System.err.println( e );
				}
			}
			openDialog = new NetFileDialog(mainWindow);
			if ( !mainWindow.connection.isLoggedOn() )
			{
				mainWindow.ensureConnected( true );
			}
		}
		else
		{
			mainWindow.connection.loginPanel.serverField.setEditable( true );
			try
			{
				baseUrl = new URL( "http://"  +
						mainWindow.connection.loginPanel.getServerAddress() );
				openDialog = new NetFileDialog(mainWindow);
			}
			catch (MalformedURLException e)
			{
				System.err.println( e );
				return false;
			}
			if ( getLoginInfo )
				mainWindow.connection.loginPanel.showNewAccount();
			if ( mainWindow.connection.loginPanel.cancelled ) return false;
		}

		// A port of -1 means none was given, so 80 is assumed and hostPort is the bare host. An
		// address with port 8080 instead gives hostPort "host:8080".
		host = baseUrl.getHost();
		port = baseUrl.getPort();
		if ( port >= 0 )
			hostPort = host + ":" + String.valueOf( port );
		else
		{
			port = 80;
			hostPort = host;
		}
		return true;
	}

	/**
	 * Sends one request to the file server and reads its status line. The body is three UTF-16
	 * lines: user name, encoded password, and a request such as "LD path". On a reply starting
	 * "OK", reader is left on the next line for loadFile. Any other reply calls
	 * openDialog.sendInit and returns false.
	 */
	public final boolean fetchFile( String url)
	{
		try
			{
			// The absolute path replaces any path in baseUrl, so only its host and port are used.
			connection = new URL( baseUrl, "/PC6FileServer" ).openConnection();
			connection.setDoOutput( true );
			writer = new PrintWriter( new OutputStreamWriter(
					connection.getOutputStream(), "UTF-16" ), true );
			System.out.println( Messages.sendingRequest );
			writer.println( mainWindow.connection.loginPanel.getUserName() );
			writer.println( mainWindow.connection.loginPanel.encode
					( mainWindow.connection.loginPanel.getPassword() ) );
			writer.println( url );
			// The writer must be closed before getInputStream so that the request body is
			// complete.
			writer.close();
			
			reader = new BufferedReader( new InputStreamReader(
					connection.getInputStream(), "UTF-16" ) );
			line = reader.readLine();
			if ( line == null )
			{
				openDialog.sendInit();
				return false;
			}
			if ( !line.substring(0,2).equals("OK") )
			{
				openDialog.sendInit();
				reader.close();
				return false;
			}
			// Skips the two status letters and one separator character, so a reply "OK X" passes
			// "X".
			mainWindow.setAccessLevel( line.substring( 3 ) );
			return true;
		}
		catch (Exception e)
		{
			// Any failure, including an unreachable server, ends here with the connection error
			// dialog.
			showConnectionError( hostPort );
			return false;
		}
	}

	/**
	 * Called by NetFileDialog before it lists a folder. Each request here is a single blocking
	 * HTTP exchange with no listeners to pause, so there is nothing to switch.
	 */
	final void setEventsEnabled( boolean enabled )
	{
	}

	/**
	 * Shows the connection error at most once while connection.errorShown stays true; the login
	 * panel is hidden before the dialog appears.
	 */
	final void showConnectionError( String hp )
	{
		if ( mainWindow.connection.errorShown ) return;
		mainWindow.connection.errorShown = true;
		MessageDialog error = new MessageDialog( mainWindow, true,
				Messages.connectErrorTitle,
				Messages.messageIndent + Messages.connectErrorText1 + " " + hp,
				Messages.messageIndent + Messages.connectErrorText2,
				Messages.messageIndent + Messages.connectErrorText3, 0);
		if ( mainWindow.connection.loginPanel.isVisible() )
			mainWindow.connection.loginPanel.setVisible( false );
		error.setVisible( true );
	}

	/**
	 * Uses the same request preamble as fetchFile. With receive false, the writer stays open so
	 * the caller can append the file content as the rest of the body, then close it and read the
	 * reply. With receive true, the body ends here and reader is opened for the reply.
	 */
	public final boolean sendRequest( String url, boolean receive )
	{
		try
		{
		connection = new URL( baseUrl, "/PC6FileServer" ).openConnection();
		connection.setDoOutput( true );
		writer = new PrintWriter( new OutputStreamWriter(
				connection.getOutputStream(), "UTF-16" ), true );
		System.out.println( Messages.sendingRequest );
		writer.println( mainWindow.connection.loginPanel.getUserName() );
		writer.println( mainWindow.connection.loginPanel.encode
				( mainWindow.connection.loginPanel.getPassword() ) );
		writer.println( url );

		if ( receive )
		{
			writer.close();
			reader = new BufferedReader( new InputStreamReader(
					connection.getInputStream(), "UTF-16" ) );
		}
		return true;
		}
		catch (Exception e)
		{
			showConnectionError( hostPort );
			return false;
		}
	}

	/**
	 * Shows the server file dialog for opening or saving, then issues the matching request.
	 * Opening calls fetchFile with "LD path", which leaves reader ready for loadFile. Saving calls
	 * sendRequest with "SV path", which leaves writer open for the section writers. fileName and
	 * fullPath change only after the request succeeds.
	 */
	final boolean openNetFile( boolean open )
	{
		// connect(true) also shows the new-account panel on the desktop, and cancelling it aborts
		// here.
		if ( !connect( true ) ) return false;
		if ( open )
		{
			openDialog.setTitle(Messages.openTitle); //Open
			openDialog.okButton.setLabel(Messages.openButton);
		}
		else
		{
			openDialog.setTitle(Messages.saveAsTitle); //Save As
			openDialog.okButton.setLabel(Messages.saveButton);
		}
		try
		{
			openDialog.getTitle();	
			String event = null;
			openDialog.getPath();
			openDialog.getResult();
			TL50.toolBar.showStatus(Messages.chooseFileStatus);
			
			openDialog.setVisible( true );
			// openDialog.shown is false when the dialog was dismissed without a choice.
			if ( !openDialog.shown ) return false;
		}
		catch (Exception exception)
		{
			// An exception while showing the dialog is reported, and the method goes on with
			// whatever result the dialog holds.
			Interpreter.showError(mainWindow, "Exception at OpenNetFile", exception.toString());
		}

		openDialog.setTitle( mainWindow.baseTitle + openDialog.getResult() );
		// A blank result means nothing was chosen.
		if ( openDialog.getResult().equals( Messages.blank ) )
			return false;
		String pathName = openDialog.getPath() + openDialog.getResult();
		if ( open )
		{
			if ( !fetchFile( "LD " + pathName ) ) return false;
		}
		else 
		{
			String result = openDialog.getResult();
			
			// A save name without a dot gets ".PC6" in both the dialog result and the request
			// path, so "motor" is saved as "motor.PC6".
			if (result.indexOf(".")==-1)
			{
				openDialog.setResult( result + ".PC6");
				pathName += ".PC6";
			}
			if ( !sendRequest( "SV " + pathName, false ) ) return false;
		}

		fileName = openDialog.getResult();
		fullPath = openDialog.getPath() +  fileName;
		return true;		
	}

	/**
	 * Lets the user pick a local project and opens reader on it without parsing; loadFile must be
	 * called next. PC3, PC4, PC5 and PE3 names are read as ISO-8859-1 and all others as UTF-16.
	 * The isLegacyFormat call that makes this choice also sets useAltCipher for readLine. On
	 * success, the previous file becomes lastFile unless it was untitled.
	 */
	public final boolean openLocalFile(String givenName)
	{
		String event = Messages.blank;
		new File( "" );
        if ( directory.equals( "" ) )
        {
	        directory = mainWindow.installDirectory + "usr" + File.separatorChar;
        }
        
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(Messages.openFileTitle);
		chooser.setFileFilter(new Pc6FileFilter() );
		chooser.setSelectedFile(new File(givenName));
		
		if ( chooser.showOpenDialog(mainWindow) ==
			JFileChooser.CANCEL_OPTION )
			return false;

		String tempFileName = chooser.getSelectedFile().getName();
		
		// A name without a dot gets ".PC6", matching saveFileAs.
		if (tempFileName.indexOf(".")==-1) tempFileName += ".PC6";
				
		String tempDirectory = chooser.getCurrentDirectory().toString() +
				File.separatorChar;

        this.filePath = tempDirectory + tempFileName;
        
		if ( tempFileName == null ) return false;

		try {
			if ( !this.isLegacyFormat(tempFileName) )
			{
				reader = new BufferedReader( new InputStreamReader
				(new FileInputStream( tempDirectory + tempFileName ), "ISO-8859-1" ) );
				System.out.println("ASCII file type");
			}
			else{
				reader = new BufferedReader( new InputStreamReader
				(new FileInputStream( tempDirectory + tempFileName ), "UTF-16" ) );
			}
		}
		catch (FileNotFoundException exception)
		{
			// A missing file shows a modal dialog and leaves directory, fileName and lastFile
			// unchanged.
			MessageDialog errorDialog = new MessageDialog(mainWindow,
					Messages.fileNotFound, Messages.fileNameLabel+" \"" +
					tempFileName + "\"", Messages.notFoundText);
			errorDialog.setModal( true );
			errorDialog.setVisible( true );
			System.err.println( Messages.fileNotFound );
            return false;
        } catch (UnsupportedEncodingException e) {
            System.err.println( e );
        }
		// Runs before directory and fileName are replaced, so lastFile receives the file being
		// left.
		if ( !fileName.equalsIgnoreCase(Messages.untitledName) )
		{
			lastFile = directory + fileName;
			mainWindow.updateFileLabel( lastFile );
		}
		directory = tempDirectory;
		fileName = tempFileName;
		fullPath = directory + fileName;
		
		return true;
	}
	
	/**
	 * Swaps the current file with lastFile: it opens lastFile, makes the file being left the new
	 * lastFile, then parses with loadFile. For example, with x.PC6 open and lastFile y.PC6, y.PC6
	 * is loaded and lastFile becomes x.PC6, so repeated calls alternate. An empty lastFile returns
	 * false; a missing file also returns false and restores fullPath.
	 */
	final boolean reopenLastFile()
	{
		String tempName = fileName;
		String tempPath = directory + fileName;
		fullPath = lastFile;
		
		if ( fullPath.equals( "" ) ) return false;
		try
		{
			if ( !this.isLegacyFormat(fullPath) )
			{
				reader = new BufferedReader( new InputStreamReader
				( new FileInputStream( fullPath ), "ISO-8859-1" ) );
			}
			else
			{
				reader = new BufferedReader( new InputStreamReader
					( new FileInputStream( fullPath ), "UTF-16" ) );
			}
		}
		catch (FileNotFoundException exception)
		{
			System.err.println( Messages.fileNotFound );
			fullPath = tempPath;
			return false;
        } catch (UnsupportedEncodingException e) {
            System.err.println( e );
        }
		// The program takes the file's name only once it is open.
		File temp = new File( lastFile );
		directory = temp.getParent() + File.separatorChar;
		fileName = temp.getName();
		// When the file being left was untitled, lastFile keeps the path just opened.
		if ( !tempName.equalsIgnoreCase(Messages.untitledName) )
		{
			lastFile = tempPath;
			mainWindow.updateFileLabel( lastFile );
		}
		
		// Scrolls the editor back to the first column before the new circuit is loaded.
		TL50.editorPanel.getHAdjustable().setValue(0);
		return loadFile( false );
	}
	
	/**
	 * Returns the modification time of directory + fileName in milliseconds. File.lastModified
	 * already gives 0 for a missing file, so the catch covers only other failures. writeHeader
	 * stamps this time into compiled files.
	 */
	final long  getLastModified()
	{
		File file = new File(this.directory+this.fileName);
		try
		{
			return file.lastModified()	;
		}
		catch (Exception exception)
		{
			System.out.println( exception );
			return 0;
		}
	}

	/**
	 * Parses the project from reader, which an open method must have prepared. Unless newFile is
	 * set, all editor state is cleared first. It then scans for a header line and reads the
	 * sections in exactly the order saveFile writes them. Finally it closes both streams and
	 * titles the window with the file's source.
	 */
	final boolean loadFile( boolean newFile )
	{
		if ( !newFile )
		{
			TL50.dfPanel.clearTables();
			mainWindow.plcPanel.resetFunctions();
			TL50.editorPanel.resetDocument();
			TL50.settings.reset();
			mainWindow.plcPanel.resetDefineDialog( false );
			mainWindow.plcPanel.breakpoints.clearAll();

			// While logged on, the load is also reported to the main window and the
			// transfer-breakpoints option is cleared.
			if ( mainWindow.connection.isLoggedOn() )
			{
				mainWindow.handleLoadRequest();
				mainWindow.plcPanel.setTransferBpSelected( false );
			}
		}
		// Look for a known header within the first lines of the file
		for (int i=0; i<20; i++ )
		{
			try {
		        line = reader.readLine();
		        // Lines read at i = 0 to 18 may hold the header, so up to 18 lines before it are
		        // skipped. If the file ends first, or the read at i = 19 is reached, the file is
		        // rejected as invalid and the editor is reset.
		        if ( line == null || i > 18 )
		        {
		        	MessageDialog errorWindow = new MessageDialog(mainWindow,
		        			Messages.openErrorTitle,
		        			Messages.invalidFileText+fullPath+" ",
		        			Messages.invalidFileHint,
		        			Messages.blank);
		            errorWindow.setVisible( true );
		            reader.close();
		            if ( writer != null ) writer.close();
		            TL50.editorPanel.reset();
		            return false;
		        }
		        // Either plain header ends the scan with protection switched off.
		        if ( line.equals( headerV3) )
		        {
		        	mainWindow.passwordHolder.setActive( false );
		        	break;
		        }
		        if ( line.equals( headerV5) )
		        {
		        	mainWindow.passwordHolder.setActive( false );
		        	break;
		        }
		        if ( line.equals( encryptedPc5Marker) )
		        {
		        	MessageDialog errorWindow = new MessageDialog(mainWindow,
		        			Messages.openErrorTitle,
		        			"File has been view-protected by i-DorsaRo older than v6.41",
		        			"Unable to open this file. Please contact the original author");
		            errorWindow.setVisible( true );
		            reader.close();
		            if ( writer != null ) writer.close();
		            TL50.editorPanel.reset();
		            return false;
		        }
		        if ( line.equals( encryptedPc6Marker ) )
		        {
		        	MessageDialog errorWindow = new MessageDialog(mainWindow,
		        			Messages.openErrorTitle,
		        			"File has been view-protected by i-DorsaRo older than v6.48",
		        			"Unable to open this file. Please contact the original author");
		            errorWindow.setVisible( true );
		            reader.close();
		            if ( writer != null ) writer.close();
		            TL50.editorPanel.reset();
		            return false;
		        }
		        if ( line.equals( encryptedPc7Marker ) )
		        {
		        	mainWindow.passwordHolder.setActive( true );
		        	// The line after the marker is the saved password state. If loadState rejects
		        	// it, i becomes 18, the loop increment makes it 19, and the next pass rejects
		        	// the file.
		        	if ( mainWindow.passwordHolder.loadState(reader.readLine() ) )
		        		break;
		        	else
		        		i = 18;
		        }
		        else
		        {
		        	// Any other line switches protection off, and the scan goes on to the next
		        	// line.
		        	mainWindow.passwordHolder.setActive( false );
		        }
			}
			catch (IOException exception)
			{
				System.err.println( exception );
				// A read error ends the scan, and parsing continues with the sections.
				break;
			}
		}

		// Section order must match saveFile: data tables, circuit, custom functions, their labels,
		// quick tags, defines, breakpoints, then the status line.
		readVariables();
		readCircuit();
		readCustomFunctions();
		readCustomFunctionLabels();
		readQuickTags();
		// Runs after readQuickTags so that a set of all-1 flags loaded from the file is reset.
		clearQuickTagFlags();
		readDefines();
		readBreakpoints();
		
		//Read IP info
		line = readLine();
		// The status-text line is optional. A file that ends here, or has the end marker in its
		// place, keeps the current text.
		if ( line != null && !line.equals( "~END_LASTIPADDR~" ) )
			mainWindow.statusText = line;

		TL50.editorPanel.canvas.repaint();

		try
		{
		  	if ( reader != null )
		  		reader.close();
	      	if ( writer != null)
	      		writer.close();
		}
		catch ( Exception e )
		{
			System.err.println( e );
		}
		System.gc();
		String sSource;
		// Only the value 1 gives the server label; any other value, including the initial 0, gives
		// the local one.
		if (source == 1)
			sSource = "(Source: TLServer)";
		else
			sSource = "(Source: Local Disk)";
		
		mainWindow.setTitle( mainWindow.baseTitle+"["+fullPath+"] - "+sSource);
		TL50.editorPanel.updateFonts ();
		TL50.editorPanel.updateFonts (); 
		mainWindow.verticalScrollbar.setValue(0);
		TL50.editorPanel.repaint();
		return true;
	}

	/**
	 * Reads the five data tables written by writeDataTables, each ended by a line starting with
	 * '~'. Each line is "row,label", optionally followed by a space and a value, so "12,T1 50"
	 * sets row 12 to label "T1" with value 50, and "3,X0" gives value -1. Empty lines are skipped.
	 * A bad row number is printed and row 0 is used. End of input ends every remaining table.
	 */
	private void readVariables()
	{
		for (int k=0; k<5; k++)
		{
			while (true)
			{
				line = readLine();
				if (line == null)
					break;
				if (line.length() == 0)
					continue;
				if (line.charAt(0) == '~' )
					break;
				int row = 0;
				int comma = line.indexOf( ',' );
				try
				{
					row = Integer.parseInt (line.substring(0, comma));
				}
				catch (Exception e)
				{
					System.err.println( e );
				}
				String valueString = line.substring(comma+1);
				int init = -1;
				int space = valueString.indexOf(' ');
				if (space > 0)
				{
					try
					{
						init = Integer.parseInt( valueString.substring(space+1) );
					}
					catch (Exception e)
					{
						System.out.println( e );
					}
					valueString = valueString.substring(0,space);
				}
				dataTable.setEntry( k,row,valueString,init );
			}
		}
	}

	/**
	 * Appends circuit lines after the editor's current rowCount until "~END_CIRCUIT~" or end of
	 * input. It then puts a blank entry after the last line and sets the scrollbar maximum one
	 * past the row count.
	 */
	private void readCircuit()
	{
		int index = circuitView.rowCount;
		while (true)
		{
			line = readLine();
			if (line == null || line.equals ("~END_CIRCUIT~") )
				break;
			circuitView.lines[index] = line;
			index++;
		}
		circuitView.lines[index] = Messages.blank;
		circuitView.rowCount = index;
		circuitView.setMaximumBar(circuitView.rowCount + 1);
		circuitView.repaint();
	}

	private void readCustomFunctions()
	{
		int keyIndex;
		String keyCode = Messages.blank;
		
		line = readLine();
		while (line != null && !line.equals ("~END_CUSTFN~"))
		{
			if (line.equals (""))
				line = readLine();
			else if (line.charAt (0) != '\u00c8')
				line = readLine();

			else
			{
				line = readLine();
				if (line.substring(0,3).equals ("Fn#"))
				{
					line = line.substring (3,line.indexOf(','));
					keyIndex = Integer.parseInt(line);
					keyCode = Messages.blank;
					// When this loop stops on a separator, line still holds it, so the outer loop
					// sees it at once and starts the next function without reading ahead.
					while (true) //Read the body up to the next separator line
					{
						line = readLine();
						if (line == null || line.equals ("~END_CUSTFN~"))
							break;
						else if (line.equals (Messages.blank))
							keyCode += '\n';
						else if (line.charAt(0)== '\u00c8')
							break;
						else
							keyCode = keyCode + line + '\n';
					}
					keyCode = keyCode.trim() + '\n';
					mainWindow.plcPanel.setFunctionText(keyIndex, keyCode);
				}
			}
		}
	}

  	/**
  	 * Reads "index,label" lines into data table 5 until the end marker, then refreshes the
  	 * function lists. A line whose index does not parse ends the method at once, before
  	 * populateFunctionLists runs.
  	 */
  	private void readCustomFunctionLabels()
  	{
  		int index = 0;
  		String funcLabel;
  		while (true)
  		{
  			line = readLine();
  			if ( (line == null) || (line.equals("~END_CUSTFNLABEL~")) )
  				break;
  			int comma = line.indexOf( ',' );
  			try
  			{
  				index = Integer.parseInt(line.substring(0, comma));
  			}
  			catch (Exception e)
  			{
  				System.out.println( e );
  				return;
  			}
  			funcLabel = line.substring(comma+1);
  			dataTable.setEntry( 5, index,funcLabel,-1 );
  		}
  		mainWindow.plcPanel.populateFunctionLists();
  	}

  	/**
  	 * If all five quick-tag values are 1, they are all reset to 0; any other combination is left
  	 * as loaded.
  	 */
  	private void clearQuickTagFlags()
  	{
  		for (int i = 0; i < 5; i++)
  		{
  			if (mainWindow.emDialog.entries[i].value != 1)
  				return;
  		}
  		for (int i = 0; i < 5; i++)
  			mainWindow.emDialog.entries[i].value = 0;
  	}

  	/**
  	 * Reads "index,value,label" lines into the five quick-tag entries. Only the first two commas
  	 * split the line, so a label may contain commas, as in "2,1,Pump,Main". Lines without a comma
  	 * are skipped. A bad number, or an index outside the entries, ends the section early.
  	 */
  	private void readQuickTags()
  	{
  		int index;
  		String name;
  		int comma;
  		while (true)
  		{
  			line = readLine();
  			if ( (line == null) || (line.equals("~END_QUICKTAGS~")) )
  				return;
  			if ( ( comma = line.indexOf( ',' ) ) < 0 )
  				continue;
  			try
  			{
  				index = Integer.parseInt(line.substring(0, comma));
  				line = line.substring( comma + 1 );
  				if ( ( comma = line.indexOf( ',' ) ) < 0 )
  					continue;
  				name = line.substring(0, comma);
  				mainWindow.emDialog.entries[index].value = Integer.parseInt(name);
  				line = line.substring( comma + 1 );
  				mainWindow.emDialog.entries[index].label = line;
  			}
  			catch (Exception e)
  			{
  				System.out.println( e );
  				return;
  			}
  		}
  	}

  	/**
  	 * Reads "row,name,address" lines written by writeDefines into columns 1 and 2 of the define
  	 * table, so "4,LIMIT,100" sets row 4. The split uses the first two commas, so the address may
  	 * contain commas but the name may not. A bad row number ends the section early.
  	 */
  	private void readDefines()
  	{
  		int index = 0;
  		int comma;
  		String circuitName;
  		String address;
  		LabelTableDialog defineTable = mainWindow.plcPanel.labelDialog;
  		while (true)
  		{
  			line = readLine();
  			if ( (line == null) || (line.equals ("~END_DEFINES~")) )
  				break;
  			comma = line.indexOf ( ',' );
  			try
  			{
  				index = Integer.parseInt (line.substring(0, comma));
  			}
  			catch ( Exception e )
  			{
  				System.out.println( e );
  				return;
  			}
  			line = line.substring (comma+1);
  			comma = line.indexOf ( ',' );
  			address = line.substring (comma+1);
  			circuitName = line.substring (0, comma);
  			defineTable.table.setValueAt( circuitName, index, 1);
  			defineTable.table.setValueAt( address, index, 2);
  		}
  	}

  	/**
  	 * Reads "index,line,offset" lines with both numbers in hexadecimal. The third field is cut at
  	 * the position the second field's comma had, which relies on both fields having the same
  	 * width; writeBreakpoints writes both through toHex4. Indexes outside 0 to 7 are ignored.
  	 * Entries are sorted once the end marker is reached, but a parse error returns before sorting.
  	 */
  	private void readBreakpoints()
  	{
  		while (true)
  		{
  			line = readLine();
  			if ( (line == null) || (line.equals ("~END_BREAKPOINTS~")) )
  				break;
  			int comma = line.indexOf ( ',' );
  			try
  			{
  				int bBpIndex = Integer.parseInt( line.substring(0, comma) );
  				line = line.substring( comma + 1 );
  				comma = line.indexOf( ',' );
  				int aBpAddr = Integer.parseInt( line.substring(0, comma), 16 );
  				line = line.substring( comma + 1 );
  				int ladderRef = Integer.parseInt( line.substring(0, comma), 16 );
  				BreakpointTable bpTbl = mainWindow.plcPanel.breakpoints;
  				if ( bBpIndex >= 0 && bBpIndex < 8 )
  				{
  					bpTbl.entries[bBpIndex].active = true;
  					bpTbl.entries[bBpIndex].line = aBpAddr;
  					bpTbl.entries[bBpIndex].offset = ladderRef;
  				}
  			}
  			catch (Exception e)
  			{
  				System.out.println( e );
  				return;
  			}
  		}
  		mainWindow.plcPanel.breakpoints.sortEntries();
  	}

  	/**
  	 * Imports a tab-separated define table, chosen with an AWT dialog, into the table readDefines
  	 * fills. Each line is "n<TAB>name<TAB>address" with n counted from 1, so "5\tMAX\t100" fills
  	 * row 4. Blank lines and lines starting with '#' are skipped, and rows outside 0 to 999 are
  	 * ignored. A first field that is not a number stops the import with false, keeping the rows
  	 * already set.
  	 */
  	public final boolean importDefineTable()
  	{
  		String circuitName;
  		String address;
  		String event = Messages.blank;
  		
  		FileDialog defineTableFileDialog;
  		try
  		{
  			defineTableFileDialog = 
  				new FileDialog( mainWindow, "Import #Define Table", FileDialog.LOAD);
  		}
  		catch ( Exception e )
  		{
  			System.out.println( e );
  			return false;
  		}
  		try
        {
  			defineTableFileDialog.setFile( "*.txt" );
            defineTableFileDialog.setDirectory( "" );
            defineTableFileDialog.setVisible( true );
            event = defineTableFileDialog.getFile();
        } catch (Exception e)
        {
            System.out.println( "" );
        }

        new File( "" );
        String defineTableFileName =
        	defineTableFileDialog.getFile();
        String defineTableFilePath =
        	defineTableFileDialog.getDirectory() + File.separatorChar;
        // getFile returns null when the dialog was cancelled.
        if ( defineTableFileName == null ) return false;

        //open Reader
		try
		{
			reader = new BufferedReader( new InputStreamReader( new FileInputStream( defineTableFilePath + defineTableFileName ), "ISO-8859-1" ) );
			// In ISO-8859-1 each byte maps to one char, so these two reads are the first two
			// bytes. A UTF-16 byte order mark, FF FE or FE FF, reopens the file as UTF-16.
			// Otherwise the file is reopened as Latin-1 so that reading starts again from the
			// first byte.
			int aa = reader.read();
			int bb = reader.read();
			if( (aa==0xff && bb==0xfe) || (aa==0xfe && bb==0xff) ){
				//UTF-16
				reader.close();
				reader = new BufferedReader( new InputStreamReader
					( new FileInputStream( defineTableFilePath + defineTableFileName ), "UTF-16" ) );
			}
			else {
				//Latin-1
				reader.close();
				reader = new BufferedReader( new InputStreamReader( new FileInputStream( defineTableFilePath + defineTableFileName ), "ISO-8859-1" ) );
			}
		}
		catch (Exception e)
		{
			System.err.println( Messages.fileNotFound );
			return false;
        }
		//Read line by line
  		String data;
  		String current;
  		int index = 0;
  		int tabPosition;
  		LabelTableDialog defineTable = mainWindow.plcPanel.labelDialog;
  		try
  		{
  			while ( (current = reader.readLine()) != null )
  			{
  				current = current.trim();
  				if ( current.equals("") || current.charAt( 0 ) == '#' )
  					continue;
  				
  				tabPosition = current.indexOf ( '\t' );
  				try
  				{
  					// Subtracting one converts the file's 1-based numbering to the table's 0-based
  					// rows.
  					index = Integer.parseInt (current.substring(0, tabPosition)) - 1;
  					if ( index < 0 || index > 999 ) continue;
  				}
  				catch ( Exception e )
  				{
  					System.out.println( e );
  					reader.close();
  					return false;
  				}
  				data = current.substring (tabPosition + 1);
  				// A define without a value lost its trailing TAB to the trim.
  				if ( data.indexOf ( '\t' ) < 0 ) data += '\t';
  				tabPosition = data.indexOf ( '\t' );
  				address = data.substring (tabPosition + 1);
  				circuitName = data.substring (0, tabPosition);
  				defineTable.table.setValueAt( circuitName, index, 1);
  				defineTable.table.setValueAt( address, index, 2);
  			}
  			reader.close();
  		}
  		catch ( Exception e )
  		{
  			System.out.println( e );
  			return false;
  		}  		
  		return true;
  	}
  	
  	/**
  	 * Asks the PLC for its program checksum with "VK" and compares it with pcChecksum. A negative
  	 * pcChecksum, an empty reply, or a reply starting "ER" counts as a pass. Reply characters 2 to
  	 * 9 are read as eight hex digits through a long and cast to int, so FFFFFFFF becomes -1. A
  	 * mismatch hides the progress display, shows a modal error and returns false.
  	 */
  	public final boolean verifyChecksum(int pcChecksum)
  	{
  		String information = mainWindow.connection.sendAndReceive( "VK" );
  		if (pcChecksum < 0 || information.equals("")||
  				information.substring(0,2).equals("ER") )
  			return true;
  		
  		TL50.settings.programChecksum =
  			(int)(Long.parseLong( information.substring(2,10),16));
  		if (pcChecksum == TL50.settings.programChecksum)
  		{
  			return true;
  		}
  		else
  		{
  			MessageDialog errorWindow = new MessageDialog(mainWindow, "Invalid checksum",
  					"PLC program checksum error!",
  					"Please re-transfer the program");
  			errorWindow.setModal(true);
  			mainWindow.plcMonitor.progress.setVisible(false);
  			errorWindow.setVisible(true);
  			return false;
  		}
  	}
  	
  	/**
  	 * Streams a .CO5 file to the PLC line by line and returns true only on reaching its end. After
  	 * the "TL5 Compiled Code" header is checked and "C2" is sent, each "NN:" record with NN from
  	 * 01 to 06 becomes a two-letter command plus the rest of the line, so "02:..." is sent as
  	 * "CF...". FIRMWARE>= lines are checked against the PLC firmware and CHECKSUM= lines fill
  	 * checksum. Other prefixes are ignored. FileReader applies the platform's default charset.
  	 */
  	public final boolean loadCompiledFile()
  	{
  		String event = Messages.blank;
  		checksum = -1;
  		//Get the file name for .CO5
			FileDialog cO5FileDialog;
		  	try
	        {
				cO5FileDialog = new FileDialog( mainWindow, "Load .CO5 File", FileDialog.LOAD );
		  	} catch (Exception e)
		  	{
		  		System.out.println( e );
		  		return false;
		  	}
			cO5FileDialog.setFile( "*.CO5" );
		  	cO5FileDialog.setDirectory( directory );
		  	cO5FileDialog.setVisible( true );
	  	
			String cO5FileName = cO5FileDialog.getFile();
			// getFile returns null when the dialog was cancelled.
			if ( cO5FileName == null ) return false;

			try
			{
				FileReader tempF = new FileReader( cO5FileDialog.getDirectory()
                      + cO5FileDialog.getFile() );
				reader = new BufferedReader( tempF );
			}
			catch ( FileNotFoundException exception )
			{
				MessageDialog errorWindow = new MessageDialog(mainWindow, 
						"File Not Found", "Filename: "+'\"'+cO5FileName+'\"', 
						"Not Found in the folder");
				errorWindow.setModal( true );
				errorWindow.setVisible( true );
				System.err.println(Messages.fileNotFound);
				return false;
			}
			
			System.out.println("File opened = "+cO5FileName);
			try
			{
				line = reader.readLine ();
				if ( !line.equals( "TL5 Compiled Code" ) )
			    {
					MessageDialog errorWindow = 
						new MessageDialog(mainWindow, "Invalid .CO5 File", "Transfer aborted");
					errorWindow.setModal( true );
					errorWindow.setVisible( true );
					reader.close();
					return false;
			    }
			    // An empty reply to "C2" aborts before any record is sent.
			    String response = mainWindow.connection.sendAndReceive( "C2" );
			    if (response.equals(""))
			    {
			    	reader.close();
					return false;
			    }
			}
			catch ( Exception e )
			{
				System.err.println(e);
				try { reader.close(); } catch ( IOException ioe ) { System.err.println( ioe ); }
				return false;
			}
			
			String outBuffer;
			String response;
			String response2;
                  
			try
			{
                                int index = 0;
				while ( true )
				{
					// A busy monitor aborts the transfer before the next line is read.
					if (mainWindow.plcMonitor.busy)
					{
						reader.close();
						return false;
					}
					line = reader.readLine ();
                                        // index counts the lines after the header, including
                                        // FIRMWARE and CHECKSUM lines, and is shown as the
                                        // progress line number.
                                        index++;
					if ( line == null ) {
						System.out.println("Transfer completed");
						reader.close();
						return true;
					}
					else if ( (line.length() >= 12) && 
							( (line.substring(0,10)).equalsIgnoreCase("FIRMWARE>=") ) )
					{
						// The version after "FIRMWARE>=" is decimal. In files from
						// saveCompiledFile this line precedes every record, so an old firmware is
						// caught before any record is sent.
						int requiredVersion = Integer.parseInt(line.substring(10,line.length()));
						int firmwareVersion = TL50.settings.firmwareVersion;
						if (firmwareVersion < requiredVersion)
						{
							String message;
							
							message = "PLC Firmware version: " + firmwareVersion + " < " +
							requiredVersion + " (Required)";
							MessageDialog errorWindow = 
								new MessageDialog(mainWindow, "Invalid Firmware", message, "Transfer Aborted");
							errorWindow.setModal( true );
							errorWindow.setVisible( true );
							reader.close();
							return false;
						}
					}
					else
					if ( (line.length() >= 17) && 
							( (line.substring(0,9)).equalsIgnoreCase("CHECKSUM=") ) )
						checksum = (int) Long.parseLong(line.substring(9,17), 16);
					else
					{
						// A line shorter than three characters throws here and ends in the file
						// reading error below.
						String leadingChars = line.substring ( 0,3 );
						outBuffer = "";
						if ( leadingChars.equals ("01:") )
							outBuffer = "CZ";
						else if ( leadingChars.equals ("02:") )
							outBuffer = "CF";
						else if ( leadingChars.equals ("03:") )
							outBuffer = "Wm";
						else if ( leadingChars.equals ("04:") )
							outBuffer = "Wu";
						else if ( leadingChars.equals ("05:") )
							outBuffer = "CT";
						else if ( leadingChars.equals ("06:" ))
							outBuffer = "WF";
						if ( !outBuffer.equals ("") )
						{
							outBuffer += line.substring ( 3 );
							mainWindow.plcMonitor.progress.setMessage( Messages.transferring + " Line #" + Integer.toString(index) ); 
							mainWindow.plcMonitor.progress.repaint();
							response = mainWindow.connection.sendAndReceive( outBuffer );
					        // An empty reply aborts at once, without the retry below.
					        if ( response.equals( "" ) )
					        {
					        	reader.close();
								MessageDialog errorWindow = 
									new MessageDialog(mainWindow, 
											"Communication Error",
											"Transfer Aborted");
								errorWindow.setModal( true );
								errorWindow.setVisible( true );
              					return false;
							}

							// on a wrong reply, send the line once more before giving up
							if ( (!response.substring (0,2).equals(outBuffer.substring (0, 2)))
								&&  
								(
								(response2 = mainWindow.connection.sendAndReceive( outBuffer )).equals( "" ) ||
								(!response2.substring (0,2).equals(outBuffer.substring (0, 2)))
								)
								)
							{
								// Reached when the first reply's leading two characters differ
								// from the command's, and the retry is empty or differs as well.
								reader.close();
								MessageDialog errorWindow = 
									new MessageDialog(mainWindow, 
											"Communication Error",
											"Transfer Aborted");
								errorWindow.setModal( true );
								errorWindow.setVisible( true );
								return false;
							}
						}
					}
				}//while
			}//try
			catch (Exception e)
			{
				MessageDialog errorWindow = 
					new MessageDialog(mainWindow, "File reading error", "Transfer Aborted");
				errorWindow.setModal( true );
				errorWindow.setVisible( true );
				System.err.println( e );
				return false;
			}//catch
  	}
  	
  	/**
  	 * Writes the compiled program as a .CO5 file in ISO-8859-1, with settings.reload run before
  	 * anything is written. The file holds the header line, the CHECKSUM and FIRMWARE lines, two
  	 * program blocks, timer and counter presets, the code bytes and the file-name record. This
  	 * order puts the firmware check ahead of every record for loadCompiledFile.
  	 */
  	public final boolean saveCompiledFile()
  	{
  		String event = Messages.blank;
  		TL50.settings.reload();
	  	//Get File name 
		FileDialog cO5FileDialog;
	  	try
	  	{
	  		cO5FileDialog =
	  			new FileDialog( mainWindow, Messages.saveCompiledTitle, FileDialog.SAVE );
	  	} catch (Exception e)
	  	{
	  		System.out.println( e );
	  		return false;
	  	}
	  	try
	  	{
	  		// The suggested name replaces everything from the first dot with ".CO5", so "Pump.PC6"
	  		// suggests "Pump.CO5". A name with no dot, or one starting with a dot, suggests
	  		// "*.CO5".
	  		int r = fileName.indexOf('.');
	  		if(r>0){
	  			cO5FileDialog.setFile(fileName.substring( 0,r )+".CO5");
	  		}
	  		else cO5FileDialog.setFile("*.CO5");
	  		cO5FileDialog.setDirectory(this.directory);
	  		cO5FileDialog.setVisible( true );
		  	
			String cO5FileName = cO5FileDialog.getFile();
			if ( cO5FileName == null ) return false;
			// A chosen name without a dot gets ".CO5" through setFile, and getFile then returns
			// that name for the path below.
			if(cO5FileName.indexOf(".")==-1) cO5FileDialog.setFile(cO5FileName+".CO5");
	  		try 
	  		{
	  			writer = new PrintWriter( new OutputStreamWriter
		  				(new FileOutputStream
		  						( cO5FileDialog.getDirectory() + cO5FileDialog.getFile() ), "ISO-8859-1" ) );
	  				writer.println("TL5 Compiled Code");
	  				writer.println("CHECKSUM=" + mainWindow.connection.toHex8(mainWindow.compiler.getChecksum()));
					writer.println("FIRMWARE>=" +mainWindow.connection.toDecimal4(mainWindow.compiler.minFirmware));
					this.writeProgramBlock( 0 );
					this.writeProgramBlock( 1 );
					this.writeCounters();
					this.writeDataBytes();
					this.writeHeader();
					writer.close();
					return true;
	  		} catch (IOException e) {
				
					this.showFileError();
					System.err.println(e);
					return false;
			}
	  	} 
	  	catch (SecurityException exception)
	  	{
	  		this.showWriteError();
	  		return false;
	  	}
  	}

  	/**
  	 * Writes a "01:" line with the code size, repeated for each page, then sixteen "02:" lines of
  	 * eight address words each. Each line starts at page*128 + l*8, so page 0 covers entries 0 to
  	 * 127 and page 1 covers 128 to 255. For page 1 and l = 3, the line starts at 152 and holds
  	 * entries 152 to 159.
  	 */
  	private boolean writeProgramBlock( int page )
  	{
  		String line;
  		line = "01:"+mainWindow.connection.toHex4(mainWindow.compiler.codeSize);
  		writer.println(line);

  		int addr = 0;
  		for (int l=0; l<16; l++)
  		{
  			addr = (page<<7) + (l<<3);
  			line = "02:"+mainWindow.connection.toHex2(addr);
				for (int i=0; i<8; i++) line += mainWindow.connection.toHex4(mainWindow.compiler.addresses[addr+i]);
				writer.println(line);
  		}
  		return true;
  	}

  	/**
  	 * Writes a "03:" line for each timer and a "04:" line for each counter whose preset is above
  	 * zero, with the index in hex and the preset in decimal. The counts come from
  	 * settings.configValues[3] and [4], and zero presets are omitted.
  	 */
  	private boolean writeCounters()
  	{
  		String line;
  		for (int i=0; i<TL50.settings.configValues[3]; i++)
  		{
  			if (TL50.dfPanel.timersTable.values[i] > 0 )
  			{
  				line = "03:"+mainWindow.connection.toHex2(i)+
  					mainWindow.connection.toDecimal4(TL50.dfPanel.timersTable.values[i]);
  				writer.println(line);
  			}
  		}
  		for (int i=0; i<TL50.settings.configValues[4]; i++)
  		{
  			if (TL50.dfPanel.countersTable.values[i] > 0 )
  			{
  				line = "04:"+mainWindow.connection.toHex2(i)+
  					mainWindow.connection.toDecimal4(TL50.dfPanel.countersTable.values[i]);
  				writer.println(line);
  			}
  		}
  		return true;
  	}

  /**
   * Writes the first codeSize + extraSize code bytes as "05:" lines of ten, each prefixed by its
   * group number i/10. The last group still takes ten entries, so a total of 25 writes groups 0 to
   * 2, with the last covering indices 20 to 29. The code array must be long enough for that.
   */
  private boolean writeDataBytes()
  {
  String line;
  int total = mainWindow.compiler.codeSize+mainWindow.compiler.extraSize;
  for (int i=0; i<total; i += 10)
  {
  line = "05:"+mainWindow.connection.toDecimal4(i/10);
for (int j=0; j<10; j++) line += mainWindow.connection.toHex2(mainWindow.compiler.code[i+j]);
writer.println(line);
}
return true;
}

  /**
   * Builds an 80-character record, space-filled, and sends its first 50 characters as ten "06:"
   * lines. Positions 0 to 11 hold the file name. Positions 12 to 15 hold the day, month, century
   * and year of the project file's modification time, and 16 to 19 the same for the current time.
   * The name and time are read through TL50.fileController.
   */
  private boolean writeHeader()
  {
	char[] s = new char[80];
	for(int k=0; k<s.length;k++)
	{
		s[k] = (char)(' ');
	}
	long last = TL50.fileController.getLastModified();
	Date date = new Date(last);
	Calendar cal = Calendar.getInstance();
	String oFileName = TL50.fileController.fileName;
	
	int popSize = 12;
	for(int k=0; k<oFileName.length() && k<popSize; k++){
		s[k] = (char)(oFileName.charAt(k));
	}
	// Each date field is stored as '0' plus its value, so values over 9 run past the digit
	// characters: day 7 becomes '7' and day 12 becomes '<'. Date.getYear counts from 1900, hence
	// the added 19 for the century.
	s[12] = (char)('0' + date.getDate() );
	s[13] = (char)('0' + date.getMonth() + 1);
	s[14] = (char)('0' + ((date.getYear()/100) + 19));
	s[15] = (char)('0' + (date.getYear() % 100));

	s[16] = (char)('0' + cal.get(Calendar.DAY_OF_MONTH) );
	s[17] = (char)('0' + (cal.get(Calendar.MONTH) + 1));
	s[18] = (char)('0' + (cal.get(Calendar.YEAR) / 100));
	s[19] = (char)('0' + (cal.get(Calendar.YEAR) % 100));
	
	// Name characters past the twelfth start at position 20. Only positions up to 49 are written
	// out, so at most 30 of them appear in the output.
	int saiz = oFileName.length()-popSize;
	if(saiz>0){
		for(int g=0; g<saiz;g++){
			s[g+20] = (char)(oFileName.charAt(g+popSize));
		}
	}
	// Line i carries positions 5i to 5i+4, after its digit i.
	for (int i=0; i<10; i++)
	{
		String line = "";
		for (int j=0; j<5; j++){
			line += String.valueOf( s[ (i*5+j) ] );
		}
		line = "06:" + String.valueOf( (char) ('0' + i) ) + line;
		writer.println(line);			
	}
  	  return true;
  }

	  /**
	   * Takes the last three characters of the name, upper-cased, so a name shorter than three
	   * characters throws. PC5, PC3, PE3 and PC4 names return false and set useAltCipher false.
	   * Every other name, such as "a.PC6", returns true and sets it true. Because of this side
	   * effect, the call must come before the lines of that file are read or written.
	   */
	  private boolean isLegacyFormat (String sysFileName)
	  {
		 String ext = sysFileName.substring( sysFileName.length()-3,
				 sysFileName.length() ).toUpperCase();
		 useAltCipher = false;
		 if ( ext.endsWith("PC5") ) return false;
		 if ( ext.endsWith("PC3") ) return false;
		 if ( ext.endsWith("PE3") ) return false;
		 if ( ext.endsWith("PC4") ) return false;
		 useAltCipher = true;
		 return true;
	  }

/**
 * Saves to the current file without a dialog, or through saveFileAs while the file is still
 * untitled, with the server form in applet mode. A server save appends the sections to the "SV"
 * request body. A local save first rotates backups, then opens the file in the encoding
 * isLegacyFormat picks. Unlike saveFileAs, it writes all sections and the status line even when
 * printRaw is set.
 */
public final boolean saveFile()
	{
		if(this.fileName.equals(Messages.untitledName)){
			if(this.mainWindow.appletMode){
				return this.saveFileAs(1);
			}else{
				return this.saveFileAs(2);
			}
		}
		
  		if ( source==1 )
  		{
  			String msg = Messages.savingToServer;
  			TL50.toolBar.showStatus( msg );
  			sendRequest( "SV " + fullPath, false );
  		}
  		else
  		{
  			TL50.toolBar.showStatus( Messages.saveFileTitle );
  			// Runs before the writer is opened, because opening a FileOutputStream truncates the
  			// file being backed up.
  			backupFile(fileName);
	  		try 
	  		{
				if(!this.isLegacyFormat(fileName))
					writer = new PrintWriter( new OutputStreamWriter
			  				(new FileOutputStream
			  						( directory + fileName ), "ISO-8859-1" ) );
				else
					writer = new PrintWriter( new OutputStreamWriter
			  				(new FileOutputStream
			  						( directory + fileName ), "UTF-16" ) );
	  		}
	  		catch (SecurityException exception)
	        {
	            showWriteError();
	            System.err.println( exception );
	            mainWindow.clearStatus();
	            return false;
	        }
	  		catch (IOException e)
	  		{
		        showFileError();
		        System.err.println( e );
		        mainWindow.clearStatus();
		        return false;
	        }
  		}
  		
  		// Same section order that loadFile reads back.
  		writeFileHeader();
		writeDataTables();
		writeCircuitLines();
		writeCustomFunctions();
		writeCustomFunctionLabels();
		writeQuickTags();
		writeDefines();
  		writeBreakpoints();
		writeLine( mainWindow.statusText );
		writeLine( "~END_LASTIPADDR~" );

		if ( source==1 )
  		{
  			// The "." line and the blank line end the request body before the writer is closed and
  			// the reply is requested.
  			writer.println(".");
  			writer.println("");
  			writer.close();

  			try
  			{
  				// The reply stream is opened but not read here.
  				reader = new BufferedReader( new InputStreamReader( connection.getInputStream(), "UTF-16" ) );
  			} 
  			catch (Exception e)
  			{
  				System.out.println(e);
  			}
  		}
		try
  		{
  			// For a server save the writer was already closed above; closing a PrintWriter again
  			// has no effect.
  			writer.close();
  		}
  		catch (Exception e)
  		{
  			System.out.println(e);
  		}
	    
	    System.gc();
	    mainWindow.clearStatus();
	    mainWindow.modified = false;
	    return true;
	}

	/**
	 * Keeps up to four backups beside the file: backup004.PC6 is deleted, 003, 002 and 001 each
	 * move up one, and the current file is copied line by line into backup001.PC6. The copy is
	 * read in the encoding isLegacyFormat picks but always written as UTF-16, which is how a .PC6
	 * name is read back. A missing file needs no backup and returns true; any error returns false.
	 */
	private boolean backupFile(String s)
	{
  		try
  		{
  			File file;
  			if(!(file=new File(directory,s)).exists())
  				return true;
  			//delete last backup4
  			File file4 = new File(directory,"backup004.PC6");
  			if( file4.exists())
  			{
  				file4.delete();
  			}
  			//backup3 -> backup4
  			File file3 = new File(directory,"backup003.PC6");
  			if(file3.exists()) file3.renameTo(file4);
  			//backup2 -> backup3
  			File file2 = new File(directory,"backup002.PC6");
  			if(file2.exists()) file2.renameTo(file3);
  			//backup1 -> backup2
  			File file1 = new File(directory,"backup001.PC6");
	  		if(file1.exists()) file1.renameTo(file2);

	  		//'this' fileName -> backup1
	  		BufferedReader backReader=new BufferedReader( new InputStreamReader(new FileInputStream( directory+s ), isLegacyFormat(s) ? "UTF-16" : "ISO-8859-1") );
	  		PrintWriter backWriter= new PrintWriter( new OutputStreamWriter( new FileOutputStream( directory+"backup001.PC6" ), "UTF-16" ) );
	  		while(true)
	  		{
	  			String t = backReader.readLine();
	  			if(t==null)break;
	  			backWriter.println(t);
	  		}
	  		backReader.close();
	  		backWriter.close();
	  		return true;
  		}
  		catch (Exception e)
  		{
  			System.out.println(e);
  			return false;
  		}
  	}
  	
  	private void showFileError()
  	{
		MessageDialog errorWindow =
			new MessageDialog(mainWindow,
					Messages.fileErrorTitle,
					Messages.fileErrorText1,
					" "+'\"' + directory + fileName + '\"',Messages.fileErrorText2);
		errorWindow.setVisible( true );
  	}
  	
  	/**
  	 * Asks for a new name and saves there. A flag of 1 goes through openNetFile, which sends the
  	 * "SV" request and leaves writer open. Any other flag uses a local chooser, which adds ".PC6"
  	 * when the name has no dot and asks before replacing an existing file. No backup is made, and
  	 * source takes the flag only after the write.
  	 */
  	public final boolean saveFileAs(int aFlag)
	{
  		// 1 saves through the file server, any other value to the local disk
  		if (aFlag == 1 )
  		{
  			if ( !openNetFile( false ) ) return false;
  		} else {
  			String event = Messages.blank;
  			new File( "" );
  	  		JFileChooser chooser;
			chooser = new JFileChooser(directory);
			chooser.setDialogTitle(Messages.saveFileTitle);
			chooser.setFileFilter(new Pc6FileFilter() );
			chooser.setSelectedFile(new File(fileName));			
			if ( chooser.showSaveDialog(mainWindow) ==
				JFileChooser.CANCEL_OPTION )
				return false;

			String tempFileName = chooser.getSelectedFile().getName();
			if (tempFileName.indexOf(".")==-1) tempFileName += ".PC6";
					
			String tempDirectory = chooser.getCurrentDirectory().toString() +
					File.separatorChar;
	        	// file exists
	        File dupFile = new File( tempDirectory + tempFileName );
	        // Closing the confirmation or answering no cancels before any file is touched.
	        if ( dupFile.exists() )
			{
				int answer = JOptionPane.showConfirmDialog(
						null,
			    "Are you sure you want to override existing file?",
			    "Confirm",
			    JOptionPane.YES_NO_OPTION,
			    JOptionPane.QUESTION_MESSAGE);
				if ( answer == JOptionPane.NO_OPTION || answer == JOptionPane.CLOSED_OPTION )
					//Cancel option
			        	return false;
			}
			
	        try {
	        	if(!this.isLegacyFormat(tempFileName)){
	        		writer = new PrintWriter( new OutputStreamWriter
				  			( new FileOutputStream
				  				( tempDirectory + tempFileName ), "ISO-8859-1") );
	        	}
	        	else{
	        		writer = new PrintWriter( new OutputStreamWriter
		  			( new FileOutputStream
		  				( tempDirectory + tempFileName ), "UTF-16") );
	        	}
	        } catch (IOException e)
	        {
	            showFileError();
	            System.err.println( e );
	            return false;
	        } catch (SecurityException exception)
	        {
	            showWriteError();
	            return false;
	        }
	        // The current file changes only after the writer has opened.
	        directory = tempDirectory;
	        fileName = tempFileName;
	        fullPath = directory + fileName;
  		}

  		writeFileHeader();
		writeDataTables();
		writeCircuitLines();
		writeCustomFunctions();
		// printRaw was just set by writeFileHeader, so names not ending in PC6 or PC5 stop after
		// the custom functions. No status line is written in either case, which loadFile accepts
		// because a missing line reads as null.
		if (!printRaw)
		{
			writeCustomFunctionLabels();
			writeQuickTags();
			writeDefines();
			writeBreakpoints();
		}
		if (aFlag == 1 )
		{
  			writer.println(".");
  			writer.println("");
		  	try{
		  		writer.close();
		  		// The first two reply lines from the server are printed to the console before the
		  		// reader is closed.
		  		reader=new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-16"));
		  		line = reader.readLine();
		  		if(line!=null){
					System.out.println(line);
					line = reader.readLine();
					System.out.println(line);
		  		}
		  		reader.close();
			}
			catch (Exception e){
				System.out.println(e);
			}
		}
		else
		{
			try
			{
				writer.close();
				if ( reader != null ) reader.close();
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}

		source = aFlag;
		System.gc();
		mainWindow.setTitle( mainWindow.baseTitle+fullPath );
		mainWindow.modified = false;
		return true;
  	}

	/**
	 * With a password active, a modal notice is shown. The PC7 marker and the saved password state
	 * go directly through writer rather than writeLine, so they stay unencoded for loadFile's
	 * header scan, and printRaw keeps its previous value. Otherwise, PC6 and PC5 names, checked
	 * case-insensitively, get the version 5 header with printRaw false, and all other names get
	 * the version 3 header with printRaw true.
	 */
	private void writeFileHeader()
	{
		String header;
		if ( mainWindow.passwordHolder.isPasswordActive() )
		{
			MessageDialog errorWindow
			= new MessageDialog( mainWindow, Messages.protectedTitle,
					Messages.protectedText1,
					Messages.protectedText2 );
			errorWindow.setModal( true );
			errorWindow.setVisible( true );
			writer.println( encryptedPc7Marker );
			writer.println( mainWindow.passwordHolder.saveState() );
			return;
		}
		if ( fileName.toUpperCase().endsWith("PC6") ||
		     fileName.toUpperCase().endsWith("PC5") )
		{
			header = headerV5 + newline;
			printRaw = false;
		}
		else
		{
			header = headerV3 + newline;
			printRaw = true;
		}
		// The header always ends with newline, whatever printRaw is.
		writer.print( header );
	}

  /**
   * Writes the five tables in the order readVariables expects, one "row,label" line per non-blank
   * label, each table closed by "~". Tables 3 and 4 also append a space and the value, so in table
   * 3 row 7 labelled T1 with value 100 gives "7,T1 100".
   */
  private void writeDataTables()
  	{
  		
		for (int k=0; k<5; k++)
        {   
            for (int i=0; i<dataTable.tables[k].rowCount; i++)
            {
                if ( !dataTable.tables[k].labels[i].equals( Messages.blank ) )
                {
                    String outBuffer = String.valueOf( i ) + "," +
                            dataTable.tables[k].labels[i];
                    if (k > 2)
                        outBuffer += (" " + dataTable.tables[k].values[i]);
                    writeLine( outBuffer );
                }
            }
            writeLine( "~" );
        }
    }

  	/**
  	 * Writes every editor line up to rowCount, then the end marker that readCircuit stops at.
  	 */
  	private void writeCircuitLines()
  	{
        for (int i=0; i<TL50.editorPanel.rowCount; i++)
            writeLine( TL50.editorPanel.lines[i] );
        writeLine( "~END_CIRCUIT~" );
  	}

	/**
	 * For each of the 256 function slots that holds text, writes a separator line, an
	 * "Fn#index,length" line and the body. A body already ending in a line break is printed as it
	 * is, so no extra blank line follows it. Other bodies, and every body while a password is
	 * active, go through writeLine. A blank line and the end marker close the section.
	 */
	private void writeCustomFunctions()
    {
        for (int i=0; i<256; i++)
            {
            String strCustFn = mainWindow.plcPanel.functionTexts[i];
            if(!(strCustFn == null || strCustFn.equals(Messages.blank)))
            {
                writeLine( "\u00c8" );
                writeLine( "Fn#" + i + "," + strCustFn.length() );
            	if (mainWindow.passwordHolder.isPasswordActive())
            		writeLine(strCustFn);
            	else if (strCustFn.charAt(strCustFn.length()-1)!='\n')
            		writeLine(strCustFn);
            	else
            	{
            		// text already ends with a line break: write it without adding another
            		if (strCustFn.equals(""))
            		{
            			if (printRaw)
            				writer.print(newline);
            			else
            				writer.print("");
            		}
            		else if (mainWindow.passwordHolder.isPasswordActive())
            		{
            			if (useAltCipher)
            				writer.print(mainWindow.passwordHolder.encodeHex(mainWindow.passwordHolder.key, strCustFn));
            			else
            				writer.print(mainWindow.passwordHolder.encodeWithKey(mainWindow.passwordHolder.key, strCustFn));
            		}
            		else if (printRaw)
            			writer.print(strCustFn + newline);
            		else
            			writer.print(strCustFn);
            	}
            }
        }
        // readCustomFunctions skips this blank line, because it looks only for separator lines.
        writeLine( "" );
        writeLine( "~END_CUSTFN~" );
    }

  	/**
  	 * Writes "index,label" for each non-empty label of data table 5, matching
  	 * readCustomFunctionLabels.
  	 */
  	private void writeCustomFunctionLabels()
  	{
  		for (int j=0; j<dataTable.tables[5].rowCount; j++)
        {
            if ( !dataTable.tables[5].labels[j].equals( "" ) )
              	writeLine( String.valueOf( j ) + "," +
  					dataTable.tables[5].labels[j] );
  		}
  		writeLine( "~END_CUSTFNLABEL~" );
  	}

  	/**
  	 * All five entries are written even when empty, so the reader gets one line per entry before
  	 * the end marker.
  	 */
  	private void writeQuickTags()
  	{
  		for (int i=0; i<5; i++)
  		{
  			writeLine( String.valueOf( i ) + ","
  			+ mainWindow.emDialog.entries[i].value + ","
  			+ mainWindow.emDialog.entries[i].label );
  		}
  		writeLine( "~END_QUICKTAGS~" );
  	}

  	/**
  	 * Writes "row,name,address" for each of the 1000 define rows whose definedRows entry has a
  	 * non-empty second value. A null address becomes an empty field, keeping the trailing comma
  	 * that readDefines splits on.
  	 */
  	private void writeDefines()
  	{
  		LabelTableDialog defineTable = mainWindow.plcPanel.labelDialog;
  		for (int i=0; i < 1000; i++)
  		{
  			if(defineTable.definedRows[i]==null|| defineTable.definedRows[i].second == null || defineTable.definedRows[i].second.equals(""))
  				continue;
  			String
  				buffer = (String)(defineTable.table.getValueAt(i,1)),
  				tempStr = String.valueOf( i ) + "," +
  					buffer + ",";
  			if ((buffer = (String)(defineTable.table.getValueAt(i,2))) == null)
  				tempStr += "";
  			else
  				tempStr += buffer;
  			writeLine( tempStr );
  		}
  		writeLine( "~END_DEFINES~" );
  	}

  	  /**
  	   * Writes one "index,line,offset" line for each active entry among the eight breakpoints,
  	   * both values through toHex4, then the end marker.
  	   */
  	  private void writeBreakpoints()
  	  {
  		  for (int i=0; i < 8; i++)
  		  {
  			  BreakpointTable bpTbl = mainWindow.plcPanel.breakpoints;
  			  String
  			  	buffer = "";
  			  if (bpTbl.entries[i].active)
  				  buffer = buffer + String.valueOf(i) + ","
  				  	+ mainWindow.connection.toHex4(bpTbl.entries[i].line) + ","
  				  	+ mainWindow.connection.toHex4(bpTbl.entries[i].offset);
  			  if (!buffer.equals(""))
  				  writeLine(buffer); }
  			writeLine("~END_BREAKPOINTS~");
  		}

/**
 * Writes the settings to config.tl6 in the install directory as UTF-16 "key=value" lines that
 * loadConfig reads back. The user name and password fields are stored only when directCheckBox is
 * selected, which is saved as Memorize=1; otherwise both values are left empty. LastFile1 is the
 * current file, or lastFile while the current one is untitled.
 */
final void saveConfig()
  	{
  		String configFilePath=mainWindow.installDirectory +"config.tl6";
  		try
  		{
  			PrintWriter configWriter= new PrintWriter( new OutputStreamWriter( new FileOutputStream( configFilePath ), "UTF-16") );
  			configWriter.println("Browser Path="+mainWindow.browserPath);
  			configWriter.println("IP Address="+mainWindow.statusText);
  			configWriter.println("Http Proxy="+mainWindow.connection.statusText);
  			if(mainWindow.connection.loginPanel.proxyCheckBox.isSelected())
  				configWriter.println("Use HttpProxy=1");
  			else
  				configWriter.println("Use HttpProxy=0");
  			if(mainWindow.connection.loginPanel.directCheckBox.isSelected())
  			{
  				configWriter.println("Memorize=1");
  				configWriter.println("Username="+mainWindow.connection.loginPanel.userField.getText());
  				configWriter.println("Password="+mainWindow.connection.loginPanel.passwordField.getText());
  			} 
  			else
  			{
  				configWriter.println("Memorize=0");
  				configWriter.println("Username=");
  				configWriter.println("Password=");
  			}
  			configWriter.println("TabSize="+mainWindow.tabWidth);
  			
  			if (fileName.equals(Messages.untitledName))
  				configWriter.println("LastFile1="+lastFile);
  			else
  				configWriter.println("LastFile1="+directory+fileName);
  			configWriter.println("LastDir="+directory);
  			configWriter.println("lastSizeX="+mainWindow.getSize().width);
  			configWriter.println("lastSizeY="+mainWindow.getSize().height);
  			configWriter.println("lastCESizeX="+mainWindow.framePane.getSize().width);
  			configWriter.println("lastCESizeY="+mainWindow.framePane.getSize().height);
  			configWriter.println("lastFMSizeX="+TL50.monitorWindow.getSize().width);
  			configWriter.println("lastFMSizeY="+TL50.monitorWindow.getSize().height);
  			// Without a font dialog, the remembered cmWidth and cmHeight are written back
  			// unchanged.
  			if(TL50.editorPanel.fontDialog!=null){
  				configWriter.println("lastCMSizeX="+TL50.editorPanel.fontDialog.getSize().width);
  				configWriter.println("lastCMSizeY="+TL50.editorPanel.fontDialog.getSize().height);
  			}
  			else{
              	configWriter.println("lastCMSizeX="+mainWindow.cmWidth);
              	configWriter.println("lastCMSizeY="+mainWindow.cmHeight);
  			}
			configWriter.println("hideHelpTip="+mainWindow.plcPanel.dontShowAgain);
			configWriter.println("sendfilenameonly="+mainWindow.fileNameOnly);
			configWriter.println("systemScaleFactor="+Messages.scale);
			configWriter.println("commentScaleFactor="+Messages.commentScaleFactor);
			configWriter.println("cusfScaleFactor="+Messages.fontSize);
  			configWriter.close();
  		} 
  		catch (Exception e)
  		{
  			System.out.println(e);
  			return ;
  		}
  		return;
  	}

	/**
	 * Applies config.tl6 when it exists. Each line is split at its first '=', and the trimmed key
	 * is matched ignoring case against a trimmed value; unknown keys and lines without '=' are
	 * skipped. Most numeric values are parsed in their own try, so one bad number skips only that
	 * key. A bad scale factor instead reaches the outer catch and stops reading the remaining
	 * lines.
	 */
	final void loadConfig()
  	{
		try
		{
  			File file;
  			if(!(file=new File(mainWindow.installDirectory +"config.tl6")).exists())
  				return;
  			else
  			{
  				BufferedReader configReader=new BufferedReader( new InputStreamReader(new FileInputStream( mainWindow.installDirectory +"config.tl6") ,"UTF-16") );
  				while(true)
  				{
  					int sPos = -1;
  					String t = configReader.readLine();
  					if(t==null)break;
  					else
  					{
  						if ((sPos = t.indexOf('=')) >= 0)
  						{
  							if (t.substring(0,sPos).trim().equalsIgnoreCase("Browser Path"))
  								mainWindow.browserPath = t.substring( sPos + 1).trim();
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("IP Address"))
  								mainWindow.statusText = t.substring( sPos + 1).trim();
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("Http Proxy"))
  								mainWindow.connection.statusText = t.substring( sPos + 1).trim();
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("Use HttpProxy"))
  							{
  								if(t.substring( sPos + 1).trim().equals("1"))
  									mainWindow.connection.loginPanel.proxyCheckBox.setSelected(true);
  								else
  									mainWindow.connection.loginPanel.proxyCheckBox.setSelected(false);
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("Memorize"))
  							{
  								if(t.substring( sPos + 1).trim().equals("1"))
  									mainWindow.connection.loginPanel.directCheckBox.setSelected(true);
  								else
  									mainWindow.connection.loginPanel.directCheckBox.setSelected(false);
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("Username"))
  								mainWindow.connection.loginPanel.userField.setText(t.substring( sPos + 1).trim());
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("Password"))
  								mainWindow.connection.loginPanel.passwordField.setText(t.substring( sPos + 1).trim());
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("TabSize"))
  							{
  								try
  								{
  									mainWindow.tabWidth = Integer.parseInt(t.substring( sPos + 1).trim());
  								} 
  								catch (Exception e)
  								{
  									System.out.println(e);
  								}
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("LastFile1")){
  								lastFile = t.substring( sPos + 1).trim();
  								mainWindow.updateFileLabel( lastFile ); 
  							} else if (t.substring(0,sPos).trim().equalsIgnoreCase("LastDir"))
  								directory = t.substring( sPos + 1).trim();
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("lastSizeX"))
  							{
  								try
  								{
  									mainWindow.baseWidth = Integer.parseInt(t.substring( sPos + 1).trim());
  								} 
  								catch (Exception e)
  								{
  									System.out.println(e);
  								}
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("lastSizeY"))
  							{
  								try
  								{
  									mainWindow.baseHeight = Integer.parseInt(t.substring( sPos + 1).trim());
  									// The window is resized when the height arrives, using
  									// baseWidth from an earlier lastSizeX line, so lastSizeX must
  									// come first, as saveConfig writes it.
  									mainWindow.setSize(mainWindow.baseWidth,mainWindow.baseHeight);
  								} 
  								catch (Exception e)
  								{
  									System.out.println(e);
  								}
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("lastCESizeX"))
  							{
  								try
  								{
  									mainWindow.ceWidth = Integer.parseInt(t.substring( sPos + 1).trim());
  								} 
  								catch (Exception e)
  								{
  									System.out.println(e);
  								}
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("lastCESizeY"))
  							{
  								try
  								{
  									mainWindow.ceHeight = Integer.parseInt(t.substring( sPos + 1).trim());
  									// Likewise applied on the height line with the earlier
  									// ceWidth; framePane is shown around the repaint and left
  									// hidden afterwards.
  									mainWindow.plcPanel.setSize(mainWindow.ceWidth, mainWindow.ceHeight);
  									mainWindow.framePane.setSize(mainWindow.ceWidth, mainWindow.ceHeight);
  									mainWindow.framePane.setVisible(true);
  									mainWindow.plcPanel.repaint();
  									mainWindow.framePane.setVisible(false);
  								} 
  								catch (Exception e)
  								{
  									System.out.println(e);
  								}
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("lastFMSizeX"))
  							{
  								try
  								{
  									mainWindow.fmWidth = Integer.parseInt(t.substring( sPos + 1).trim());
  								} 
  								catch (Exception e)
  								{
  									System.out.println(e);
  								}
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("lastFMSizeY"))
  							{
  								try
  								{
  									mainWindow.fmHeight = Integer.parseInt(t.substring( sPos + 1).trim());
  									// Same pattern for the monitor window, using fmWidth from the
  									// lastFMSizeX line.
  									TL50.monitorWindow.setSize(mainWindow.fmWidth,mainWindow.fmHeight);
  								} 
  								catch (Exception e)
  								{
  									System.out.println(e);
  								}
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("lastCMSizeX"))
  							{
  								try
  								{
  									// The CM sizes are only stored here; nothing is resized.
  									mainWindow.cmWidth = Integer.parseInt(t.substring( sPos + 1).trim());
  								} 
  								catch (Exception e)
  								{
  									System.out.println(e);
  								}
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("lastCMSizeY"))
  							{
  								try
  								{
  									mainWindow.cmHeight = Integer.parseInt(t.substring( sPos + 1).trim());
  								} 
  								catch (Exception e)
  								{
  									System.out.println(e);
  								}
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("hideHelpTip"))
  							{
  	  							// Only "true", in any letter case, sets the flag; any other value
  	  							// clears it.
  	  							if(t.substring( sPos + 1).trim().equalsIgnoreCase("true"))
  	  								mainWindow.plcPanel.dontShowAgain = true;
  	  							else
  	  								mainWindow.plcPanel.dontShowAgain = false;
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("sendfilenameonly"))
  							{
  								if(t.substring( sPos + 1).trim().equalsIgnoreCase("true"))
  									mainWindow.fileNameOnly = true;
  								else
  									mainWindow.fileNameOnly = false;
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("systemScaleFactor"))
  							{
  								Messages.scale = Integer.parseInt(t.substring( sPos + 1).trim());
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("commentScaleFactor"))
  							{
  								Messages.commentScaleFactor = Integer.parseInt(t.substring( sPos + 1).trim());
  							}
  							else if (t.substring(0,sPos).trim().equalsIgnoreCase("cusfScaleFactor"))
  							{
  								Messages.fontSize = Integer.parseInt(t.substring( sPos + 1).trim());
  							}
  						}
  					}
  				}
  				configReader.close();
  			}
  		}
  		catch (Exception e)
        {
            System.out.println( e );
            return;
        }
  	}
}
