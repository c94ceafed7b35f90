/*
 * The main application window: a Swing frame that builds the menu bar, ladder editor, toolbar, AWT
 * scrollbars and status label, creates the helper panels and dialogs, and turns menu actions into
 * calls on its final methods. Startup runs through main, which resolves the install directory and
 * language file, constructs the frame (initialize does all the wiring and, outside applet mode,
 * loads the config and the startup program), shows a splash and may open a file named on the
 * command line. The editor, toolbar, monitor view, settings and file manager sit in static fields,
 * so static helpers reach them without an instance, and a second frame would replace them. Every
 * size comes from Config.scale, which refreshFonts pushes to each window. PLC actions share one
 * sequence: check logon, try to connect, refuse through ensureConnected(false), then validate the
 * session.
 */
package DorsaRo;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

public class TL50 extends JFrame 
{
	/**
	 * When true, initialize disables import and export, adds a suffix to the title and leaves the
	 * upgrade help item out of the menu. ensureConnected refuses every PLC connection, and main
	 * keeps the splash up longer. initialize reads it during construction, so only the initializer
	 * value affects the menu.
	 */
	boolean educationalVersion = true;
	/**
	 * Set only by the applet constructor. It is passed to the connection and file manager, and the
	 * icon URL is resolved against its code base.
	 */
	Applet applet;
	/**
	 * TAB width in characters; plcPanel.applyTabSize reads it. setTabWidth replaces it only with a
	 * positive parsed value.
	 */
	int tabWidth = 4;
	String language = "";	
	/**
	 * Fixed by the constructor before initialize runs. It picks the constructors for the
	 * connection and file manager, skips config loading and saving, disables open and save-as, and
	 * selects where the icon comes from.
	 */
	boolean appletMode;
	String installDirectory;

	String statusText = "";
	String blankText = "";
	String browserPath = "";
	String baseTitle = Config.appTitle;
	boolean showTitle = true;

	/**
	 * These static panels are assigned once in initialize. Static methods such as
	 * toggleDisplayMode and refreshEditor read them without a frame reference, so they are null
	 * until a frame has been constructed.
	 */
	static ViewFrame monitorPanel;
	static DeviceConfig dfPanel;
	static MainWindow monitorWindow;
	static CircuitEditor editorPanel;
	public FunctionEditorPanel plcPanel;
	public RepaintingFrame framePane = new RepaintingFrame(this);
	static CircuitPanel toolBar;
	ProgramChecker compiler;
	static AppSettings settings;
	Simulator uPanel;
    
	private JLabel messageLabel;
	private Font uiFont;
    
	AdcDacCalibrationDialog extraPanel;

	PlcConnection connection;
    
	Scrollbar verticalScrollbar;
	Scrollbar horizontalScrollbar;

	/**
	 * Built as the frame is created. refreshFonts swaps in a new instance at the current scale and
	 * copies state into it. handlePasswordEntry rebuilds it if it is null.
	 */
	PasswordRangeDialog passwordHolder = new PasswordRangeDialog(this, Config.passwordDialogTitle);
	
	int fontSizeIndex = 2;

	/**
	 * Unsaved-change flag. handlePasswordEntry sets it once a password is set. loadProgram and
	 * refreshWithDialog clear it only after a successful load, and showPasswordCheck prompts to
	 * save only while it is true.
	 */
	boolean modified = false;
	
	CsvConverterFrame settingsDialog;
	InfoDialog infoDialog;
	AdvancedConfigDialog viewerDialog;
	AdditionalUsersFrame extraDialog;
	EthernetConfigDialog configDialog;
	ElementDialog emDialog;
    
	boolean skipStatusCheck = false;
	boolean fileFlagB = false;
	boolean running = true;
	    
	int baseWidth = 760;
	int baseHeight = 480;
	int minWidth = 600;
	int minHeight = 400;
	int cmWidth = 500;
	int cmHeight = 240;
	int wideWidth = 700;
	int narrowWidth = 600;
	int ceWidth, ceHeight;
	int fmWidth, fmHeight;
    
	PlcMonitor plcMonitor;
    
	private JMenuBar menuBar = new JMenuBar();
    
	//File Menu
	private JMenu fileMenu = new JMenu();
	FontMenuItem newItem = new FontMenuItem();
	FontMenuItem importItem = new FontMenuItem();
	FontMenuItem openItem = new FontMenuItem();
	FontMenuItem saveItem = new FontMenuItem();
	FontMenuItem exportItem = new FontMenuItem();
	FontMenuItem closeItem = new FontMenuItem();
	FontMenuItem printItem = new FontMenuItem();
	FontMenuItem pageSetupItem = new FontMenuItem();
	FontMenuItem recentFileItem = new FontMenuItem();
	FontMenuItem recentFileSpacer = new FontMenuItem();
	FontMenuItem exitItem = new FontMenuItem();
	
	//Edit Menu
	private JMenu editMenu = new JMenu();
	FontMenuItem copyItem = new FontMenuItem();
	FontMenuItem undoItem = new FontMenuItem();
	FontMenuItem cutItem = new FontMenuItem();
	FontMenuItem pasteItem = new FontMenuItem();
	FontMenuItem deleteItem = new FontMenuItem();
	FontMenuItem findItem = new FontMenuItem();
	FontMenuItem findNextItem = new FontMenuItem();
	FontMenuItem defineItem = new FontMenuItem();
	FontMenuItem renameItem = new FontMenuItem();
	FontMenuItem findAllItem = new FontMenuItem();
	FontMenuItem breakpointItem = new FontMenuItem();
	FontMenuItem gotoItem = new FontMenuItem();
	FontMenuItem setcontactItem = new FontMenuItem();
	FontMenuItem preferencesItem = new FontMenuItem();
	FontMenuItem zoomInItem = new FontMenuItem();
	FontMenuItem zoomOutItem = new FontMenuItem();
	
	//View Menu
	private JMenu viewMenu = new JMenu();
	FontMenuItem toolbarItem = new FontMenuItem();
	FontMenuItem horizontalScrollbarItem = new FontMenuItem();
	FontMenuItem statusBarItem = new FontMenuItem();
	FontMenuItem monitorItem = new FontMenuItem();
	FontMenuItem tabWidthItem = new FontMenuItem();
	FontMenuItem fontItem1 = new FontMenuItem();
	FontMenuItem fontItem2 = new FontMenuItem();
	FontMenuItem fontItem3 = new FontMenuItem();
	FontMenuItem fontItem4 = new FontMenuItem();
	FontMenuItem fontItem5 = new FontMenuItem();
	FontMenuItem displayModeItem = new FontMenuItem();
	FontMenuItem hexItem = new FontMenuItem();
	FontMenuItem dm32Item = new FontMenuItem();
	
	//Debug Menu
	private JMenu debugMenu = new JMenu();
	FontMenuItem stopItem = new FontMenuItem();
	FontMenuItem runItem = new FontMenuItem();
	FontMenuItem stepItem = new FontMenuItem();
	FontMenuItem breakItem = new FontMenuItem();
	FontMenuItem resetItem = new FontMenuItem();
	
	//Tools Menu
	private JMenu toolsMenu = new JMenu();
	FontMenuItem connectItem = new FontMenuItem();
	FontMenuItem uploadItem = new FontMenuItem();
	FontMenuItem downloadItem = new FontMenuItem();
	FontMenuItem verifyItem = new FontMenuItem();
	FontMenuItem settingsItem = new FontMenuItem();    
	
	//Help Menu
	private JMenu helpMenu = new JMenu();
	FontMenuItem helpItem = new FontMenuItem();
	FontMenuItem helpContentItem = new FontMenuItem();
	FontMenuItem helpTbasicItem = new FontMenuItem();
	FontMenuItem helpUpgradeItem = new FontMenuItem();
	FontMenuItem aboutItem = new FontMenuItem();
	
	/**
	 * Set by the first addNotify so the frame is enlarged by its insets, and its children shifted,
	 * only once even if the peer is created again.
	 */
	boolean menuAdded = false;
	 
	static FileManager fileController;
	HelpDialog helpViewer = new HelpDialog(this, false, this);

	private LanguageDialog chineseDialog = new LanguageDialog(this);
	LadderEditor lineRangeDialog;

	/**
	 * Remembers the first option chosen in the transfer dialog in showAccessDialog, which
	 * preselects it on the next call.
	 */
	public boolean fileNameOnly = true;
	
	/**
	 * Starts at 3. showAccessDialog and transferCo5 refuse any level above 1, and setAccessLevel
	 * enables the TAB width item only at level 1.
	 */
	public int accessLevel = 3;
	
	/**
	 * Applet entry point: it records the applet, then builds the whole window through initialize.
	 */
	public TL50(Applet appletOb) 
	{
		this.appletMode = true;		
		applet = appletOb;
		
		initialize();
		
		return;		
	}
	
	/**
	 * Desktop entry point, private so only main in this class reaches it. The install directory
	 * must already end in a separator, which main guarantees.
	 */
	private TL50(String strInstallDirectory) 
	{
		this.appletMode = false;
		this.installDirectory = strInstallDirectory;
		
		initialize();  
    	
		return;
	}
   
	/**
	 * Creation order matters. The connection and helper panels come first, then menus, status
	 * label and listeners, then the editor, toolbar, scrollbars, function editor and dialogs, and
	 * finally the file manager and monitor. refreshFonts near the end touches the print, info,
	 * settings, config and viewer dialogs, so each of them must exist before that call.
	 */
	private void initialize()
	{
		if (appletMode)
			connection = new PlcConnection(this, applet);
		else
			connection = new PlcConnection(this);

		// Closing the window does nothing by default; only the window listener registered below
		// decides what happens.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);    	
    	
		// Menus and tooltips use heavyweight windows so they paint above the AWT Scrollbars, which
		// are heavyweight and would otherwise cover lightweight popups.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		
		dfPanel = new DeviceConfig(this);
		monitorPanel = new ViewFrame(this);
		compiler = new ProgramChecker(this);
		settings = new AppSettings();
		uPanel = new Simulator(this);
		monitorWindow = new MainWindow(this);
		extraPanel = new AdcDacCalibrationDialog(this);
		// With a null layout, each child keeps exactly the bounds set here and in repaint();
		// nothing resizes them automatically.
		getContentPane().setLayout(null);
		getContentPane().setBackground(Color.white);	
		
		// The frame starts hidden at 760 x 480. main makes it visible after the splash is set up.
		this.setBounds(0, 0, baseWidth, baseHeight);
		this.setVisible(false);
		
		// Places the device panel near the frame's top-right corner: with the frame at the origin
		// this is (660, 50).
		dfPanel.setLocation(getLocation().x + getSize().width - 100, getLocation().y + 50);
		framePane.setLocation(getLocation().x + 50, getLocation().y + 30);
		framePane.setSize(740, 480);
		
		this.setTitle(baseTitle + Config.defaultFileName);
		
		//MAIN MENU
		uiFont = new Font(Config.menuFontName, Font.PLAIN, (13 * Config.scale / 100));
		
		//File Menu

		fileMenu.setFont(uiFont);

		fileMenu.setLabel(Config.fileMenuText);
		
		fileMenu.add(newItem);
		newItem.setText(Config.newText);
	
		fileMenu.add(saveItem);
		saveItem.setLabel(Config.saveText);
		saveItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		    
		fileMenu.addSeparator();
		fileMenu.add(openItem);
		openItem.setText(Config.openText);
		openItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_O,  ActionEvent.CTRL_MASK));
			    	
		fileMenu.add(closeItem);
		// This item is labelled with the save-as text; which action it triggers is decided by the
		// shared listener.
		closeItem.setText(Config.saveAsTitle);
		
		fileMenu.addSeparator();
		fileMenu.add(importItem);
		importItem.setText(Config.importText);
		fileMenu.add(exportItem);
		exportItem.setText(Config.exportText);
		
		fileMenu.addSeparator();
		fileMenu.add(printItem);
		printItem.setText(Config.printText);
		fileMenu.add(pageSetupItem);
		pageSetupItem.setLabel(Config.pageSetupText);
		
		fileMenu.addSeparator();
		fileMenu.add(recentFileItem);
		recentFileItem.setText(Config.recentFileText);
		// Shows a dash until updateFileLabel puts the shortened name of the last file here. It
		// also has the action listener, so choosing it fires an action.
		fileMenu.add(recentFileSpacer);
		recentFileSpacer.setText("   -   ");
		
		fileMenu.addSeparator();
		fileMenu.add(exitItem);
		exitItem.setText(Config.exitText);
		menuBar.add(fileMenu);
		menuBar.setFont(uiFont);
		
		//Edit Menu
		
		editMenu.setFont(uiFont);
		
		editMenu.setText(Config.editMenuText);
		editMenu.add(copyItem);
		copyItem.setText(Config.copyText);
		
		editMenu.add(undoItem);
		undoItem.setText(Config.undoText);
		undoItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));	
		
		editMenu.add(cutItem);
		cutItem.setText(Config.cutText);  
    
		editMenu.add(pasteItem);
		pasteItem.setText(Config.pasteText);
    
		editMenu.add(deleteItem);
		deleteItem.setText(Config.deleteText);

		editMenu.addSeparator();
		editMenu.add(findItem);
		findItem.setText(Config.findText);
		findItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));

		editMenu.add(findNextItem);
		findNextItem.setText(Config.findNextText);
		findNextItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));

		editMenu.addSeparator();    
		editMenu.add(defineItem);
		defineItem.setText(Config.cfEditorText);	
		defineItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		
		editMenu.add(renameItem);
		renameItem.setText(Config.replaceLabelsText);
		renameItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));	
		
		editMenu.add(findAllItem);
		// Labelled with the compile text and bound to F7, whatever its field name suggests.
		findAllItem.setText(Config.compileText);		
		findAllItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));	
		
		editMenu.add(breakpointItem);
		breakpointItem.setText(Config.breakpointText);
		
		editMenu.add(gotoItem);
		gotoItem.setText(Config.gotoText);	

		editMenu.addSeparator();
		editMenu.add(preferencesItem);
		preferencesItem.setText(Config.preferencesText);
    
		// Both zoom items use fixed English labels instead of Config texts. F11 and F12 reach
		// decreaseFontSize and increaseFontSize through the listener.
		zoomOutItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
		zoomOutItem.setText("Zoom Out");
		editMenu.add(zoomOutItem);
		zoomInItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
		zoomInItem.setText("Zoom In");
		editMenu.add(zoomInItem);
				
		menuBar.add(editMenu);
		
		//View Menu
		viewMenu.setText(Config.viewMenuText);
		viewMenu.add(toolbarItem);
		viewMenu.setFont(uiFont);
		toolbarItem.setText(Config.toolbarText);
		toolbarItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
    
		viewMenu.add(statusBarItem);
		statusBarItem.setText(Config.statusBarText);
    
		viewMenu.add(monitorItem);
		monitorItem.setText(Config.monitorText);
		monitorItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));

		viewMenu.add(tabWidthItem);
		tabWidthItem.setText(Config.tabWidthText);
		tabWidthItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
		
		viewMenu.add(fontItem1);
		fontItem1.setText(Config.font1Text);
		viewMenu.add(fontItem2);
		fontItem2.setText(Config.font2Text);
		viewMenu.add(fontItem3);
		fontItem3.setText(Config.font3Text);
		viewMenu.add(fontItem4);
		fontItem4.setText(Config.font4Text);
		viewMenu.add(fontItem5);
		fontItem5.setText(Config.font5Text);
		
		viewMenu.addSeparator();
		viewMenu.add(displayModeItem);
		displayModeItem.setText(Config.displayModeText);
		viewMenu.add(hexItem);
		hexItem.setText(Config.hexText);
		viewMenu.add(dm32Item);
		dm32Item.setText(Config.dm32Text);
		
		menuBar.add(viewMenu);
		
		//Debug Menu
		
		debugMenu.setFont(uiFont);
		
		debugMenu.setText(Config.debugMenuText);
		runItem.setText(Config.runText);
		// Run and step use Ctrl with F9 and F8, while break and stop use plain F9 and F8, so the
		// same function key maps to two items depending on the modifier.
		runItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F9, ActionEvent.CTRL_MASK));
		debugMenu.add(runItem);
		
		stepItem.setText(Config.stepText);
		stepItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F8, ActionEvent.CTRL_MASK));
		debugMenu.add(stepItem);
		
		breakItem.setText(Config.breakText);
		breakItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
		debugMenu.add(breakItem);
		
		stopItem.setText(Config.stopText);
		stopItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
		debugMenu.add(stopItem);

		resetItem.setText(Config.resetText);
		resetItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
		debugMenu.add(resetItem);
		menuBar.add(debugMenu);
		
		//Tools Menu
		
		toolsMenu.add(connectItem);
		// The connect item carries the CSV converter title.
		connectItem.setText(Config.csvConverterTitle);
		toolsMenu.add(uploadItem);
		uploadItem.setText(Config.uploadText);
		toolsMenu.add(downloadItem);
		downloadItem.setText(Config.downloadText);
		toolsMenu.add(verifyItem);
		verifyItem.setText(Config.verifyText);
		toolsMenu.add(settingsItem);
		settingsItem.setText(Config.settingsText);
		toolsMenu.setText(Config.toolsMenuText);
		toolsMenu.setFont(uiFont);
		menuBar.add(toolsMenu);
		
		//Help Menu
		
		helpMenu.setFont(uiFont);
		
		helpMenu.setText(Config.helpMenuText);		
		helpMenu.add(helpContentItem);
		helpMenu.add(helpTbasicItem);
		helpMenu.addSeparator();
		helpMenu.add(helpItem);
		
		helpContentItem.setText(Config.helpContentText);
		helpTbasicItem.setText(Config.helpTbasicText);
		helpItem.setText(Config.languageTitle);
		helpUpgradeItem.setText(Config.helpUpgradeText);
		// The upgrade help item gets its text either way but is only added to the menu for the
		// full version.
		if (!educationalVersion)
		{
			helpMenu.add(helpUpgradeItem);
		}
				
		aboutItem.setText(Config.aboutText);
		helpMenu.add(aboutItem);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);
		
		// Height is 24 * scale / 100; setStatusLabel hides the label whenever its text is empty.
		messageLabel = new JLabel(Config.messageText);
		messageLabel.setFont(uiFont);
		messageLabel.setForeground(Color.blue);
		messageLabel.setSize(getSize().width, 24 * Config.scale / 100);   
		getContentPane().add(messageLabel);
		
		this.addWindowListener(new MainWindowListener(this));
		

		// One listener instance receives action events from every menu item below, including the
		// recent-file entry and the upgrade item even when that item is not in the menu.
		MainActionListener2 actionListener = new MainActionListener2(this);		
		newItem.addActionListener(actionListener);
		importItem.addActionListener(actionListener);
		openItem.addActionListener(actionListener);
		saveItem.addActionListener(actionListener);
		exportItem.addActionListener(actionListener);
		closeItem.addActionListener(actionListener);
		printItem.addActionListener(actionListener);
		pageSetupItem.addActionListener(actionListener);
		recentFileItem.addActionListener(actionListener);
		recentFileSpacer.addActionListener(actionListener);
		exitItem.addActionListener(actionListener);
		toolbarItem.addActionListener(actionListener);
		copyItem.addActionListener(actionListener);
		undoItem.addActionListener(actionListener);
		cutItem.addActionListener(actionListener);
		pasteItem.addActionListener(actionListener);
		deleteItem.addActionListener(actionListener);
		findItem.addActionListener(actionListener);
		findNextItem.addActionListener(actionListener);
		defineItem.addActionListener(actionListener);
		renameItem.addActionListener(actionListener);
		findAllItem.addActionListener(actionListener);
		monitorItem.addActionListener(actionListener);
		statusBarItem.addActionListener(actionListener);
		tabWidthItem.addActionListener(actionListener);
		fontItem1.addActionListener(actionListener);
		fontItem2.addActionListener(actionListener);
		fontItem3.addActionListener(actionListener);
		fontItem4.addActionListener(actionListener);
		fontItem5.addActionListener(actionListener);
		displayModeItem.addActionListener(actionListener);
		hexItem.addActionListener(actionListener);
		dm32Item.addActionListener(actionListener);
		runItem.addActionListener(actionListener);
		stepItem.addActionListener(actionListener);
		breakItem.addActionListener(actionListener);
		stopItem.addActionListener(actionListener);
		resetItem.addActionListener(actionListener);
		breakpointItem.addActionListener(actionListener);
		gotoItem.addActionListener(actionListener);
		preferencesItem.addActionListener(actionListener);
		zoomInItem.addActionListener(actionListener);
		zoomOutItem.addActionListener(actionListener);
		connectItem.addActionListener(actionListener);
		uploadItem.addActionListener(actionListener);
		downloadItem.addActionListener(actionListener);
		verifyItem.addActionListener(actionListener);
		settingsItem.addActionListener(actionListener);
		helpItem.addActionListener(actionListener);
		helpContentItem.addActionListener(actionListener);
		helpTbasicItem.addActionListener(actionListener);
		helpUpgradeItem.addActionListener(actionListener);
		aboutItem.addActionListener(actionListener);
		
		editorPanel = new CircuitEditor(this);
		getContentPane().add(editorPanel);    
   
		// The toolbar height, 23 * scale / 100, is the same value repaint() uses when it lays the
		// toolbar out.
		toolBar = new CircuitPanel();
		toolBar.setSize(getSize().width - 8, 23 * Config.scale / 100);
		getContentPane().add(toolBar);
		toolBar.setLocation(0, 2);
		
		// Provisional bounds only; the overridden repaint() recomputes them from the frame size
		// each time it runs.
		editorPanel.setBounds(2, 2, getSize().width - 4, getSize().height - 15);
    	
		VerticalScrollListener verticalListener = new VerticalScrollListener(this);
		// The key listener is attached to the frame, the editor panel and the editor canvas, so
		// keystrokes reach it whichever of the three has focus.
		LadderKeyListener keyListener = new LadderKeyListener(this, editorPanel);
    	
		this.addKeyListener(keyListener);
  	
		editorPanel.addKeyListener(keyListener);
		editorPanel.canvas.addKeyListener(keyListener);
		
		// verticalScrollbar is the bar on the right edge.
		// VerticalScrollHandler drives it, and gotoLine() sets its value to a 0-based line index.
		verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0, 10);
		getContentPane().add(verticalScrollbar);			
		verticalScrollbar.addAdjustmentListener(verticalListener);

		// horizontalScrollbar is the bar along the bottom, handled by
		// HorizontalScrollHandler. repaint() resets it to 0 every time.
		horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 6);
		getContentPane().add(horizontalScrollbar);
		HorizontalScrollListener horizontalListener = new HorizontalScrollListener(this);
		horizontalScrollbar.addAdjustmentListener(horizontalListener);
		// Registered once every child that repaint() lays out exists.
		this.addComponentListener(new ResizeRepaintListener(this));
    	
		// The function editor gets the device configuration as its program data, starts with reset
		// functions and breakpoint transfer off, and lives inside the separate framePane window.
		plcPanel = new FunctionEditorPanel(this);
		plcPanel.setProgramData(dfPanel);
		plcPanel.resetFunctions();
		plcPanel.setTransferBpSelected(false);
		framePane.getContentPane().add(plcPanel);
    	
		lineRangeDialog = new LadderEditor(this);

		configDialog = new EthernetConfigDialog(this);
		configDialog.setLocation((50 *  Config.scale / 100), (50 *  Config.scale / 100));
    	
		infoDialog = new InfoDialog(this, false);
		viewerDialog = new AdvancedConfigDialog(this);
		viewerDialog.setModal(false);
		extraDialog = new AdditionalUsersFrame();
		
		Runnable focusGrid = new Runnable()
		{
			public void run()
			{
				monitorPanel.grid.requestFocus();   		
			}
		};
		
		// Deferred to the event queue so the focus request runs after construction has returned
		// and the events already queued have been handled.
		EventQueue.invokeLater(focusGrid);
    
		if (appletMode) 
		{
			// If the frame was launched from an applet
			fileController = new FileManager(this, applet);   	
		}
		else   	
			fileController = new FileManager(this);
   
		plcMonitor = new PlcMonitor(this);

		emDialog = new ElementDialog(this, true);

		// The config is loaded before the startup program, and the connection's startupSource
		// picks the network path (1) or a local file in loadProgram.
		if (! appletMode) {
			fileController.loadConfig();
			loadProgram(connection.startupSource);
		}
		else
		// If the frame was launched from an applet		
		{
			openItem.setEnabled(false);
			closeItem.setEnabled(false);													
		}
		
		// Created here because the refreshFonts call below calls its updateLayout.
		settingsDialog = new CsvConverterFrame(this);
		// The scale and TAB width that loadConfig read reach the windows built before it.
		refreshFonts();
		plcPanel.applyTabSize();

		try
		{
			URL url;

			if (! appletMode) {
				// Outside an applet the icon is found on the class path; inside, it is resolved
				// against the applet code base. Any failure, including a bad URL, is only logged
				// and the frame keeps its default icon.
				url = ClassLoader.getSystemResource("TL6.gif");
			}
			else
				// If the frame was launched from an applet		
				url = new URL(applet.getCodeBase(), "/TL6.gif");			
			
			System.out.println("Starting up");
			this.setIconImage(Toolkit.getDefaultToolkit().getImage(url));
		}
		catch(Exception exc)
		{
			System.out.println("Get Icon Exception:" + exc);
		}
     
		if (educationalVersion)
		{
			importItem.setEnabled(false);
			exportItem.setEnabled(false);
			// Replaces the title set earlier, which included the default file name, with the base
			// title plus the educational suffix.
			baseTitle = baseTitle + "(Educational Version)";
			this.setTitle(baseTitle);
		}
    
		if (! appletMode)
		{
			// The new Properties object uses the old one as its defaults, so only line.separator
			// changes to CR LF and every other key still resolves as before.
			Properties systemOldSetting = System.getProperties();
			Properties systemNewSetting = new Properties(systemOldSetting);
			systemNewSetting.setProperty("line.separator", "\r\n"); 
			System.setProperties(systemNewSetting);
		}
    
		return;
	}

	/**
	 * Rebuilds the menu font from Config.scale and applies it to the find popup, every menu item
	 * and the menu headers. Each panel and dialog then relayouts, the monitor view geometry is
	 * recomputed, and the print, info and password dialogs are rebuilt at the new size. It assumes
	 * every field it touches exists, so initialize calls it only after creating them.
	 */
	final void refreshFonts()
	{
		uiFont = new Font(Config.menuFontName, Font.PLAIN, (13 * Config.scale / 100));
    
		Component eachComponent = null;
		// Each loop walks its container's children from the last index down to 0 and sets the new
		// font on each one.
		for (int eachIndex = editorPanel.findPopup.getComponentCount() - 1; eachIndex >= 0; --eachIndex)
		{
			eachComponent = editorPanel.findPopup.getComponent(eachIndex);
			eachComponent.setFont(uiFont);
		}
    
		for (int eachIndex = (fileMenu.getMenuComponentCount() - 1); eachIndex >= 0; --eachIndex)
		{
			eachComponent = fileMenu.getMenuComponent(eachIndex);
			eachComponent.setFont(uiFont);
		}
    
		for (int eachIndex = (editMenu.getMenuComponentCount() - 1); eachIndex >= 0; --eachIndex)
		{
			eachComponent = editMenu.getMenuComponent(eachIndex);
			eachComponent.setFont(uiFont);
		}
    
		for (int eachIndex = (viewMenu.getMenuComponentCount() - 1); eachIndex >= 0; --eachIndex)
		{
			eachComponent = viewMenu.getMenuComponent(eachIndex);
			eachComponent.setFont(uiFont);
		}
		for (int eachIndex = (debugMenu.getMenuComponentCount() - 1); eachIndex >= 0; --eachIndex)
		{
			eachComponent = debugMenu.getMenuComponent(eachIndex);
			eachComponent.setFont(uiFont);
		}
		for (int eachIndex = (toolsMenu.getMenuComponentCount() - 1); eachIndex >= 0; --eachIndex)
		{
			eachComponent = toolsMenu.getMenuComponent(eachIndex);
			eachComponent.setFont(uiFont);
		}
		for (int eachIndex = (helpMenu.getMenuComponentCount() - 1); eachIndex >= 0; --eachIndex)
		{
			eachComponent = helpMenu.getMenuComponent(eachIndex);
			eachComponent.setFont(uiFont);
		}
		// The menu bar's own children are the menu headers, so this loop resizes the top-level
		// labels.
		for (int eachIndex = (menuBar.getComponentCount() - 1); eachIndex >= 0; --eachIndex)
		{
			eachComponent = menuBar.getComponent(eachIndex);
			eachComponent.setFont(uiFont);
		}
    
		toolBar.updateLayout();
    
		dfPanel.relayout();
		
		editorPanel.updateFonts();
		requestFocus();
    
		monitorWindow.applyScale();
    
		//diagram scale
		ViewFrame view = TL50.monitorPanel;
		Insets insets = view.getInsets();
		// Each geometry value is its scale-100 size times scale / 100. At scale 120, cellWidth
		// becomes 45 * 120 / 100 = 54 and cellHeight becomes 1680 / 100 = 16.
		view.cellWidth = 45   * Config.scale / 100;   // 45;
		view.cellHeight = 14  * Config.scale / 100;   // 14;
		view.panelWidth = 185 * Config.scale / 100;   // 185;
		view.cellStep = 96    * Config.scale / 100;   // 96;
		view.gridWidth = 120  * Config.scale / 100;   // 120;           
		view.gridHeight = 106 * Config.scale / 100;   // 106;
		view.labelWidth = 53  * Config.scale / 100;   // 53;
		view.rowHeight = 34   * Config.scale / 100;   // 34;
		// The view grows by its insets around a 488 x 274 grid (at scale 100), and the grid is
		// placed just inside the insets.
		view.setSize(insets.left + insets.right + 488 * Config.scale / 100,
					 insets.top + insets.bottom + 274 * Config.scale / 100);
		view.grid.setBounds(insets.left, insets.top, 488 * Config.scale / 100, 274 * Config.scale / 100);
       
		view.titleFont = new Font(Config.monitorFontName, Font.PLAIN, (11 * Config.scale / 100));
		view.labelFont = new Font(Config.monitorFontName, Font.PLAIN, (11 * Config.scale / 100));
		view.smallFont = new Font(Config.smallFontName, Font.PLAIN, (9  * Config.scale / 100));
		Font narrowFont = new Font("Arial Narrow", Font.PLAIN, (11 * Config.scale / 100));
		// text positions
		view.columnEdges[0] = 10;
		view.columnEdges[1] = 96  * Config.scale / 100;
		view.columnEdges[2] = 152 * Config.scale / 100;
		view.columnEdges[3] = 208 * Config.scale / 100;
		view.columnEdges[4] = 264 * Config.scale / 100;
		view.columnEdges[5] = 320 * Config.scale / 100;
		view.columnEdges[6] = 376 * Config.scale / 100;
		view.columnEdges[7] = 432 * Config.scale / 100;
		view.columnEdges[8] = 488 * Config.scale / 100;
		view.rowTop = 50 * Config.scale / 100;
		view.labelTop = 45 * Config.scale / 100;
		view.valueTop = 95 * Config.scale / 100;

		configDialog.applyScale();
		settingsDialog.updateLayout();
		
		connection.loginPanel.layoutControls();
		LadderEditor ladderEditor = lineRangeDialog;
		// The line-range editor's print dialog is disposed and rebuilt so it picks up the new
		// scale.
		if (ladderEditor.dialog != null)
			ladderEditor.dialog.dispose();
		ladderEditor.dialog = new PrintDialog(ladderEditor);
		// The info dialog is rebuilt for the same reason; the null check covers a call made before
		// it exists.
		if (infoDialog != null)
			infoDialog.dispose();
    	
		infoDialog = new InfoDialog(this, false);
          
		viewerDialog.layoutControls();
		
		plcPanel.applyFontScale();
    
		PasswordRangeDialog oldHolder = passwordHolder;
		passwordHolder = new PasswordRangeDialog(this, Config.passwordDialogTitle);
		// The password, its ranges and whether it is active carry over to the new dialog.
		if (oldHolder.isPasswordActive() && passwordHolder.loadState(oldHolder.saveState()))
			passwordHolder.setActive(true);
		// The old dialog is disposed only after its state has been copied. If loadState fails, the
		// new dialog stays inactive.
		oldHolder.dispose();
		
		// Calls the overridden repaint(), which lays out all frame children at the new sizes.
		repaint();
	}

	// Proxy Support
	static boolean setProxy(String host) 
	{
		try {
			URL proxyUrl = new URL("http://" + host);
			Properties sysProperty = System.getProperties();
			sysProperty.put("proxySet", "true");
			sysProperty.put("proxyHost", proxyUrl.getHost());
			sysProperty.put("proxyPort", String.valueOf(proxyUrl.getPort()));
			System.setProperties(sysProperty);
			return true;

		} catch (MalformedURLException mue) {
			System.out.println(mue);
		}

		return false;
	}
    
	// Repaint main frame components
	@Override
	public void repaint() 
	{
		Dimension size = getSize();

		// One thickness, 15 * scale / 100, is used for both scrollbars and for the space reserved
		// beside and below the editor.
		int horizontalScrollbarThickness = (15 * Config.scale / 100);

		Insets insets = getInsets();

		int toolBarHeight = toolBar.getSize().height;
		int menuBarHeight = menuBar.getSize().height;

		int messageLabelHeight = messageLabel.getHeight();

		// The editor gets whatever height is left. Example at scale 100 with insets 30/8, toolbar
		// 23 and menu bar 22: 480 − 30 − 8 − 23 − 22 − 15 = 382.
		int editorHeight = size.height - insets.top - insets.bottom -
							toolBar.getSize().height - menuBar.getSize().height - horizontalScrollbarThickness;
		
		toolBar.setBounds(0, 0, getSize().width - insets.left - insets.right,
						 23 * Config.scale / 100);

		int editorTop = 0 + toolBar.getSize().height;

		editorPanel.setBounds(0, editorTop, 
			 	size.width - insets.left - insets.right - horizontalScrollbarThickness,
				editorHeight);
		
		// The vertical bar sits at the right edge, beside the editor, with the same top and height
		// as the editor.
		verticalScrollbar.setBounds(getSize().width - horizontalScrollbarThickness - 
						insets.right - insets.left, 
						toolBar.getSize().height,
						horizontalScrollbarThickness,
						editorHeight);
	
		horizontalScrollbar.setBounds(0,
				editorHeight + horizontalScrollbarThickness + insets.bottom, 
				getSize().width - insets.left - insets.right - horizontalScrollbarThickness,
				horizontalScrollbarThickness);
		horizontalScrollbar.setValue(0);

		// The status label sits at the bottom of the content area, above the bottom inset.
		messageLabel.setBounds(insets.left, getSize().height - insets.top - menuBar.getHeight() - 
						toolBar.getSize().height - messageLabelHeight,
						size.width - insets.left - insets.right - horizontalScrollbarThickness - insets.right,
						messageLabelHeight);						

		// The editor's visible height follows the vertical scrollbar. The canvas is 14 columns
		// wide and exactly one viewport tall.
		editorPanel.viewportHeight = verticalScrollbar.getSize().height;
		editorPanel.canvas.setSize(editorPanel.colWidth * 14, editorPanel.viewportHeight); 

		editorPanel.repaint();
       
		// pendingFocus is a one-shot request. The next repaint moves focus to framePane and clears
		// the flag.
		if(editorPanel.pendingFocus)
		{
			framePane.requestFocus();
			editorPanel.pendingFocus = false;
		}
	}

	/**
	 * Startup sequence: find the install directory, load the language file, build the frame, show
	 * the splash for a fixed delay, then optionally show a contributor notice and open a file
	 * given as the first argument. Any Throwable is printed and the process exits with status 1.
	 */
	public static void main(String[] args) 
	{
		// This instance only serves to locate BitOps.class through getResource.
		BitOps junkBitOps = new BitOps();
		try
		{
			String strInstallPath;
			char lastChar;
			
			// A my.app.files.dir property overrides detection. If it contains ".." past its first
			// character, only the part before is kept, so "C:/app/bin/.." becomes "C:/app/bin/".
			String strDirectory = System.getProperty("my.app.files.dir");
						
			if (strDirectory == null)
			{
				URL url = junkBitOps.getClass().getResource("BitOps.class");  
	      
				String classPath = url.getPath();
				// Everything up to and including the first '/' is dropped, then everything from
				// "DorsaRo/BitOps" onward is cut. For
				// "file:/C:/x/TL6/TL6.jar!/DorsaRo/BitOps.class", this leaves
				// "C:/x/TL6/TL6.jar!/".
				strInstallPath = classPath.substring(classPath.indexOf('/') + 1);  
				strInstallPath = strInstallPath.substring(0, strInstallPath.indexOf("DorsaRo/BitOps"));

				// When running from a jar, the jar's parent folder is used: File treats
				// "C:/x/TL6/TL6.jar!/" as the entry "TL6.jar!" whose parent is "C:/x/TL6".
				File installFolder = new File(strInstallPath);
				
				if (strInstallPath.toLowerCase().indexOf(".jar") > 0)
				{		
					String strParent = installFolder.getParent();
					installFolder = new File(strParent);	
				}
				
				char[] charPath = installFolder.getAbsolutePath().toCharArray();
				
				String newPath = "";
				
				// decode "%20" escapes back to spaces
				for(int i = 0; i < charPath.length; i++)
				{
					// Only the three-character sequence %20 is turned into a space; any other
					// percent escape is copied unchanged.
					if (charPath[i] == '%' && charPath[i + 1] == '2' && charPath[i + 2] == '0')
					{
						newPath = newPath + (char) 32;
						i = i + 2;
					}
					else
					{
						newPath = newPath + charPath[i];
					}
				}
				
				// The check looks for a backslash-separated folder, so a path without it falls
				// back to the fixed default directory.
				if (newPath.indexOf("\\TL6") < 0)
				{
					newPath = "C:\\TRiLOGI\\TL6\\";
				}
			
				strInstallPath = newPath;
				// Ensures a trailing separator so file names can be appended directly.
				lastChar = strInstallPath.charAt(strInstallPath.length() - 1);
				
				if (lastChar != File.separatorChar)
				{
					strInstallPath = strInstallPath + File.separatorChar;
				}
			}    
			else if(strDirectory.indexOf("..") > 0)
			{
				strInstallPath = strDirectory.substring(0, strDirectory.indexOf("..") );
			}
			else
			{
				strInstallPath = strDirectory;
			}
      
			Locale locale = Locale.getDefault();
			String userLANG = locale.getLanguage();
			  
			System.out.println("User Default Locale = " + locale);
			System.out.println("User Language = " + userLANG);
			
			Config.installDir = strInstallPath;
			// The language file name comes from the default locale's language code, so "en" gives
			// "en_language.txt". It is loaded before the frame is built so the menus get
			// translated Config texts.
			Config.languageFile = userLANG + "_language.txt";
			Config.loadLanguage();

			TL50 mainFrame = new TL50(strInstallPath);
 
			System.out.println("Installation Directory = " + mainFrame.installDirectory);
			
			mainFrame.language = userLANG;
			  
			// The splash is created modal but switched to non-modal before it is shown, so
			// setVisible returns at once and main sleeps for delayTime (2300 ms, or 3500 ms in the
			// educational build) before hiding it.
			JDialog splashDialog = new JDialog(mainFrame, true);
			splashDialog.setUndecorated(true);
			splashDialog.setBounds(200, 100, 340, 320);
			AboutPanel splashPanel = new AboutPanel(splashDialog);
			splashDialog.getContentPane().add(splashPanel);
				  
			int delayTime = 2300;
			if (mainFrame.educationalVersion)
			{
				delayTime = 3500;
				splashPanel.redirectPage = "tl6redirect2.htm";
				splashPanel.setVersion(Config.versionText + " (Education)");
			}
			splashDialog.toFront();            
			splashDialog.setModal(false);
            
			// The canvas size is updated before the frame becomes visible so the first layout uses
			// it.
			editorPanel.canvas.updateSize();
			mainFrame.setVisible(true);

			Runnable focusGrid = new Runnable()
			{ public void run()
				{
					monitorPanel.grid.requestFocus();   		
				}
			} ;
			// A second focus request is queued after the frame is shown, because the one from
			// initialize ran while the frame was still hidden.
			SwingUtilities.invokeLater(focusGrid);

			splashDialog.setVisible(true);
			try
			{
				Thread.sleep(delayTime);
			}
			catch (Exception exc)
			{
				System.out.println(exc);
			}
			splashDialog.setVisible(false);
		        
			// Both after the splash and after opening a command-line file, the editor's horizontal
			// scroll is put back to the left edge.
			editorPanel.getHAdjustable().setValue(0);

			mainFrame.repaint();		

			// The acknowledgement appears only when the loaded language pack names a contributor.
			if(!Config.contributorName.equals(""))
			{
				MessageDialog messageDialog = new MessageDialog(mainFrame, true, "Acknowledgement",
										 "This " + Config.languageName + " Language Pack is contributed by",
										 Config.contributorName, Config.contributorInfo, 0);
				
				messageDialog.setBackground(new Color(150, 255, 150));
				messageDialog.setLocation(150, 110);
				messageDialog.setVisible(true);
			}          
		
			if (args.length != 0)
			{
				// A file given on the command line becomes the last file and is opened through the
				// same path as a refresh.
				fileController.lastFile = args[0];
				fileController.reopenLastFile();
				editorPanel.getHAdjustable().setValue(0);
			}
		}
		catch(Throwable t)
		{
			System.err.println(t);
			t.printStackTrace();
			System.exit(1);
		}
    
		return;
	}
       
	@Override
	public void addNotify() {
		// The size is read before the peer exists, when insets are still unknown. After
		// super.addNotify the frame grows by its insets, so the requested size becomes the client
		// area. For 760 x 480 with insets 30/8/8/8 the frame becomes 776 x 518.
		Dimension size = getSize();
		super.addNotify();

		if (menuAdded)
			return;

		Insets insets = getInsets();

		setSize(insets.left + insets.right + size.width,
				insets.top + insets.bottom + size.height);

		// Every direct child is moved down and right by the insets so its old position is now
		// measured inside the border.
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point point = components[i].getLocation();
			point.translate(insets.left, insets.top);
			components[i].setLocation(point);
		}
		menuAdded = true;
	}
    
	/**
	 * Offers to save unsaved changes, saves the config outside applet mode, hides the function
	 * editor window, and shuts the monitor window when it is in mode 1, before showing the final
	 * dialog. Any exception is silently ignored.
	 */
	final void showStayTuned()
	{
		showPasswordCheck();
		ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, true);
		try
		{
			if (! appletMode) {
				fileController.saveConfig();
			}

			if (framePane.isVisible()) 
				framePane.setVisible(false);    

			if (monitorWindow.isVisible() && settings.mode == 1)	   
				monitorWindow.shutDown();
    
			confirmDialog.setVisible(true);
			System.out.println("Stay Tuned");
		}
		catch (Exception exc)
		{
		}
	}
	
	/**
	 * The modified-file prompt appears only while modified is set. Confirming it saves
	 * through checkConnectionAndRun().
	 */
	final void showPasswordCheck()
	{
		// The dialog is built on every call but shown only when modified is set.
		ConfirmDialog passwordDialog = new ConfirmDialog(this, Config.modifiedTitle, true);
		passwordDialog.questionLabel.setText(Config.modifiedPrompt);
      	
		if (modified)
		{
			passwordDialog.setVisible(true);
			if (passwordDialog.confirmed)
				checkConnectionAndRun();
		}
	}
	
	/**
	 * source 1 opens a file over the network; any other value opens a local file with the "*.PC6"
	 * filter. If the open fails or is cancelled, fileManager.source is restored to its previous
	 * value. The loading text shows in the toolbar until clearStatus at the end, and the editor is
	 * redrawn and row 0 selected whatever the outcome.
	 */
	final void loadProgram(int source)
	{ 	   
		monitorWindow.shutDown();
		showPasswordCheck();

		boolean opened;
		
		boolean loadSuccess = false;
		
		FileManager fileManager = fileController;
				
		int previousSource;    
		previousSource = fileManager.source;
		fileManager.source = source;
		
		toolBar.showError(Config.loadingText);
		toolBar.repaint();
		
		if (source == 1) 
		{
			opened = fileManager.openNetFile(true);
		
			if (opened == false)
			{
				// The network branch also clears the status on the file manager's main window; the
				// local branch leaves it.
				fileManager.mainWindow.clearStatus();
				fileManager.source = previousSource;
				loadSuccess = false;
			}
			else
				loadSuccess = fileManager.loadFile(false);
		} 
		else 
		{
			opened = fileManager.openLocalFile("*.PC6");
			
			if (opened == false)
			{
				fileManager.source = previousSource;
				loadSuccess = false;
			}
			else
				loadSuccess = fileManager.loadFile(false);
		}
		
		// modified is cleared only when a program actually loaded.
		if (loadSuccess)
			modified = false;
			
		editorPanel.pendingDraw = true;
		editorPanel.selectRow(0);
		clearStatus();
	
		return;
	}
    
	/**
	 * Despite its name it saves the program. A committed edit first widens the scroll range to
	 * rowCount + 1 (40 rows give 41), then the current function is re-selected in the function
	 * editor before the file manager writes the file.
	 */
	final void checkConnectionAndRun()
	{
		int barMaximum;
		
		if (( editorPanel.commitEdit(true) ))
		{
			barMaximum = editorPanel.rowCount + 1;
			editorPanel.setMaximumBar(barMaximum);		
		}
		plcPanel.switchFunction(plcPanel.currentIndex);
		fileController.saveFile();
		clearStatus();		
	}

	//SaveAs; saves opened file locally
	final void saveFileAs(int idNumber)
	{   
		int barMaximum;   	
			 
		if (( editorPanel.commitEdit(true) ))
		{
			barMaximum = editorPanel.rowCount + 1;
			editorPanel.setMaximumBar(barMaximum); 
		}
		plcPanel.switchFunction(plcPanel.currentIndex);
		fileController.saveFileAs(idNumber);        
		clearStatus();
	}
   
	/**
	 * With a password set, the dialog re-prompts until the entry matches or is cancelled. A wrong
	 * entry beeps and shows the error text. With no password, the user may set one, which then
	 * makes modified true.
	 */
	final void handlePasswordEntry()
	{ 
		if (passwordHolder == null) 
		{
			passwordHolder = new PasswordRangeDialog(this, Config.passwordDialogTitle); 
		}
		
		if ( passwordHolder.isPasswordActive() ) 
		{
			InputDialog requestDialog =
				new InputDialog(this, Config.passwordTitle, true);   	
			// Entries are masked with '*'. The same dialog is shown again after each wrong entry,
			// keeping the error text in its message label.
			requestDialog.inputField.setEchoChar('*');
			requestDialog.promptLabel.setText(Config.passwordPrompt);
			
			while ( true )
			{
				requestDialog.setVisible(true);
				
				if (requestDialog.cancelled) 
					break;    	
				
				if (requestDialog.inputField.getText().equals(passwordHolder.password))
				{
					// A matching entry turns password protection off for the loaded program.
					passwordHolder.setActive(false);
					break;
				}
				else 
				{
					requestDialog.messageLabel.setText(Config.wrongPasswordText);
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}			
		else 
		{
			MessageDialog messageDialog = new MessageDialog(this, Config.passwordNoticeTitle, Config.passwordNoticeLine1, Config.passwordNoticeLine2, Config.passwordNoticeLine3); 
			messageDialog.setModal(true);
			messageDialog.setVisible(true);
	
			passwordHolder.setVisible(true);
			if ( passwordHolder.isPasswordActive() ) 
			{
				// After a password is set, the print item is relabelled. Because the program now
				// counts as modified, the save prompt appears at once.
				printItem.setText(Config.printAltText);

				modified = true;

				showPasswordCheck();
			}
		}
		editorPanel.selectRow(0);
	}
     
	/**
	 * A zero result from compiler.check(1) stops here, so the compiled file is saved only when the
	 * check returns non-zero.
	 */
	final void stopRun()
	{
		if (compiler.check(1) == 0)
			return;

		fileController.saveCompiledFile();
	}
     
	final void showAboutDialog()
	{
		try
		{
			// Built modal and then made non-modal, so the about box stays open while the frame
			// remains usable.
			JDialog aboutDialog = new JDialog(this,true);
			aboutDialog.setModal(false);
			aboutDialog.setBounds(200, 100, 330, 345);
			AboutPanel aboutPanel = new AboutPanel(aboutDialog);
			aboutDialog.getContentPane().add(aboutPanel);
			aboutDialog.setVisible(true);
		}
		catch (Exception exc)
		{
		}
	}
     
	final void openContentHelp()
	{
		helpViewer.showTopic("content");
	}

	final void openTbasicHelp() {
		helpViewer.showTopic("tbasic/tbasic");
	}

	final void openUpgradeHelp()
	{
		helpViewer.showTopic("upgrade");
	}

	/**
	 * Repeats until the dialog is closed without confirming. Each pass encodes the first field in
	 * Big5 or GB2312 (picked by the traditional checkbox) and writes every byte as a backslash and
	 * two hex digits into the second field.
	 */
	final void convertBig5Input() 
	{
		while (true) 
		{                  	
			chineseDialog.setVisible(true);                 		
 			
			Charset big5Charset = Charset.forName("BIG5");
			Charset gb2312Charset = Charset.forName("GB2312");

			ByteBuffer big5Bytes  = big5Charset.encode(chineseDialog.firstField.getText());
			ByteBuffer gb2312Bytes = gb2312Charset.encode(chineseDialog.firstField.getText());

			String result = "";
			// Assumes two bytes per character: 3 characters mean 6 reads. If the encoded buffer is
			// shorter, get() throws a BufferUnderflowException, and the catch replaces the whole
			// result with an error message and stops the loop.
			int byteCount = chineseDialog.firstField.getText().length() << 1;
 			
			for (int i = 0; i < byteCount; i++)
			{
				try
				{
					if ( chineseDialog.traditionalBox.isSelected() ) {
						result =  result + "\\" + PlcConnection.toHex2(big5Bytes.get());
					}
					else
						result =  result + "\\" + PlcConnection.toHex2(gb2312Bytes.get());
				}
				catch(Exception ex){
					if ( chineseDialog.traditionalBox.isSelected() ){
						result = "Error: Must be " + (char)0x7E41 + (char)0x9AD4 + (char)0x4E2D + (char)0x6587 + (char)0x5B57+ (char)0x53E5;
					}
					else
						result = "Error: Must be " + (char)0x7B80 + (char)0x4F53 + (char)0x4E2D + (char)0x6587 + (char)0x5B57+ (char)0x53E5;
					System.out.println("Error:" + ex);
					break;
				}
			}
 				
			chineseDialog.secondField.setText(result);
 			
			if (!chineseDialog.confirmed)
				break;
		}
	}
     
	/**
	 * Names of 30 characters or fewer are shown whole. A longer path shows its file name cut to 38
	 * characters when the name is over 38, or the whole name when it is 27 to 38. Otherwise it
	 * shows a path prefix, "..", a separator and the name. A 45-character path ending in
	 * "main.PC6" gives 19 prefix characters, 19 + 2 + 1 + 8 = 30 in all.
	 */
	final void updateFileLabel(String strFileName)
	{
		String strDisplay;
		String strDirectory;

		int fileNameLength, pathNameLength;

		if (strFileName.length() > 30) 
		{
			File file = new File(strFileName);

			fileNameLength = file.getName().length();

			if (fileNameLength > 30) 
			{
				if ( fileNameLength > 38 )
					strDisplay = file.getName().substring(0, 38);
				else
					strDisplay = file.getName().substring(0, fileNameLength);
			}
			else 
			{
				// Otherwise, if file name is short enough, try to show directory.  
				if ( fileNameLength < 27 ) 
				{
					pathNameLength = 30 - fileNameLength - 3;
					strDirectory = strFileName.substring(0, pathNameLength) + "..";
					strDisplay = strDirectory + File.separatorChar + file.getName();
				}
				else
					strDisplay = file.getName();
			}
		} 
		else
			strDisplay = strFileName;

		recentFileSpacer.setLabel(strDisplay);
	}

	/**
	 * Offers to save, then reloads the last file from disk through the file manager and redraws
	 * the editor from row 0.
	 */
	final void refreshWithDialog() {
		showPasswordCheck();
		toolBar.showError(Config.loadingText);
		toolBar.repaint();

		// modified is cleared only when the reopen succeeds.
		if (fileController.reopenLastFile())
			modified = false;

		clearStatus();
		editorPanel.pendingDraw = true;
		editorPanel.selectRow(0);
	}
     
	/**
	 * Commits any open edit, then fills the end field with the last 0-based row index (rowCount −
	 * 1) and shows the range dialog held by the line-range editor.
	 */
	final void showDebugWindow()
	{
		int barMaximum;
 		
		if (( editorPanel.commitEdit(true) ))
		{
			barMaximum = editorPanel.rowCount + 1;
			editorPanel.setMaximumBar(barMaximum);
		}
 		
		if (lineRangeDialog == null) 
			lineRangeDialog = new LadderEditor(this);
 	
		lineRangeDialog.endField.setText(String.valueOf(editorPanel.rowCount - 1));
		lineRangeDialog.dialog.setVisible(true);
	}
     
	final void showStayTunedAction() 
	{
		showStayTuned();
	}
     
	static void toggleDisplayMode()
	{
		// Flips whether the editor shows counts.
		editorPanel.setShowCounts( !editorPanel.showCounts);
	}
        
	/**
	 * Acts as a toggle. When logged on it shows the disconnect notice, logs off and drops the
	 * access level to 1. Otherwise it tries to connect. In the educational build ensureConnected
	 * only shows its restriction message, but the level still becomes 1.
	 */
	final void handleLoadRequest()
	{
		if (connection.isLoggedOn())
		{
			MessageDialog messageDialog = new MessageDialog(TL50.this,
				Config.disconnectTitle,
				Config.disconnectText);
			messageDialog.setVisible(true);
			ensureConnected(false);
			this.setAccessLevel("1");
			return;
		}
     		
		ensureConnected(true);
		return;
	}
   
	final void handleStopRequest()
	{
		this.compiler.check(1);
	}

	/**
	 * Clears the run highlight in the monitor window.
	 */
	static void setDebugVisible(boolean visible)
	{
		monitorWindow.setRunHighlight(false);
	}

	/**
	 * Commits any open edit and requires compiler.check(0) to return non-zero. It then turns on
	 * the monitor window's check box, sets mode 1 and shows the window. Last, it asks the settings
	 * to start at functionIndex, with exceptions ignored.
	 */
	final void openFunctionAtCursor(int functionIndex)
	{
		int barMaximum;
 		
		if (( editorPanel.commitEdit(true) ))
		{
			barMaximum = editorPanel.rowCount + 1;
			editorPanel.setMaximumBar(barMaximum);
		}

		if ( compiler.check(0) == 0 )
			return;

		monitorWindow.enableCheck.setState(true);
		settings.mode = 1;

		monitorWindow.setVisible(true);

		try
		{
			settings.setState(true, functionIndex); 
			toolBar.showError("");   	
		}
		catch(Exception ex)
		{
		}
	}
     
	static void refreshEditor()
	{
		// Puts the settings into state 1 and repaints the editor; being static, it works through
		// the shared fields.
		settings.setState(1);
		editorPanel.repaint();
	}
     
	private void refreshLoginState()
	{
		// The educational build is refused once, by the ensureConnected(false) every caller makes next.
		if (!educationalVersion)
			connection.tryConnect();
 		
		// The status item shows the online text only if the attempt left the connection logged on.
		if (connection.isLoggedOn())
			statusBarItem.setLabel(Config.statusBarOnText);
	}
    
	/**
	 * Returns true only when connecting was requested and the login panel was neither cancelled
	 * nor refused by session validation. Disconnecting logs off, restores the offline status text
	 * and returns false. The status text changes to online only if the connection is logged on.
	 */
	final boolean ensureConnected(boolean connect)
	{
		if (educationalVersion)
		{
			MessageDialog messageDialog = new MessageDialog(TL50.this, "Education Version Restriction",
								"Education version of i-DorsaRo Software",
								"does not support connection to PLC");
			messageDialog.setVisible(true);
			return false;
		}
 		
		if (! connect)
		{
			this.connection.logOff();
			statusBarItem.setLabel(Config.statusBarText);
			return false;
		}
		PlcConnection link = this.connection;
		link.mainFrame.connection.loginPanel.showOnline();
 		
		if (link.mainFrame.connection.loginPanel.isCancelled() || !link.mainFrame.connection.validateSession(link.plcAddress))
			return false;

		if (this.connection.isLoggedOn())
			statusBarItem.setLabel(Config.statusBarOnText);
		return true;
	}
    
	final void runProgram()
	{
		// If the monitor window is already open, it only gets focus and no new session starts.
		if (monitorWindow.isVisible()) {
			monitorWindow.requestFocus();
			return;
		}

		// The logon sequence: try to log on, refuse if that fails, and after a new logon offer to
		// upload breakpoints. Then make sure there is a live connection through the login panel.
		this.connection.checkConnection();
		if (!this.connection.isLoggedOn())
		{
			refreshLoginState();			
			
			monitorWindow.enableCheck.setState(false);
    		
			if (!this.connection.isLoggedOn())
			{
				ensureConnected(false);
    		  	
				return;
			}
			uploadBreakpoints();
		}
 	
		if (!this.connection.connected)
		{
			this.connection.loginPanel.setVisible(true);
				         	
			if (!this.connection.validateSession(this.connection.plcAddress))
				return;
				         		
			if (!this.connection.connected)
				return;
		}
    	
		// An untitled program (still the default file name) must first be matched to the PLC's
		// program by openProgramFile; if that fails, nothing runs.
		if (fileController.fileName.equalsIgnoreCase(Config.defaultFileName))
		{
			if (!openProgramFile())
				return;
		}
 		
		if (plcPanel.isTransferBpSelected() == false)
		{
			uploadBreakpoints();
		}
			
		try
		{
			// Mode 2 marks a running monitor session, and an existing simulator worker is told to restart.
			settings.mode = 2;
			if (settings.worker != null)
				settings.worker.restart = true;
 			
			toolBar.showError(Config.monitoringText);
		
			plcMonitor.setTicker(true);
		
			monitorWindow.setVisible(true);
		}
		catch(Exception ex)
		{
		}
	}
      
	/**
	 * When logged on, validates the session and then opens the program file the PLC reports. When
	 * not, it tries to log on and refuses if that fails.
	 */
	final void checkRunState()
	{	
		if (!this.connection.isLoggedOn())
		{  		
			refreshLoginState();
			
			if (!this.connection.isLoggedOn())
			{
				ensureConnected(false);
				
				return;
			}
		}
		else
		{
			if (connection.validateSession(this.connection.plcAddress))
				openProgramFile();
		}

		return;
	}
    
	final void runProgramAlias()
	{
		// Plain alias for runProgram.
		runProgram();

		return;
	}

	/**
	 * Shown when the access level is too high for a transfer.
	 */
	private void showDefaultNotice()
	{
		MessageDialog messageDialog = new MessageDialog(TL50.this, true,
	                               Config.accessDeniedTitle,
	                               Config.accessDeniedLine1,
	                               Config.accessDeniedLine2,
	                               "");
		messageDialog.setVisible(true);
		return;
	}

	/**
	 * Shuts the monitor, offers to save, ensures a valid logon and requires access level 1 before
	 * the transfer dialog. Confirming starts the PLC monitor and saves the config outside applet
	 * mode.
	 */
	final void showAccessDialog()
	{
		monitorWindow.shutDown();
		showPasswordCheck();

		if (! this.connection.isLoggedOn())
		{			
			refreshLoginState();

			if (!this.connection.isLoggedOn())
			{	
				ensureConnected(false);			
				return;
			}
			plcPanel.breakpoints.promptResume();	
		}
		else
		{
			if (!this.connection.validateSession(this.connection.plcAddress))
				return;
		}	
   	
		if (accessLevel > 1)
		{
			showDefaultNotice();
			return;
		}
   	
		ConfirmDialog optionDialog = new ConfirmDialog(this, Config.transferTitle, true);			
    	
		optionDialog.firstOption.setVisible(true);
		optionDialog.secondOption.setVisible(true);
		optionDialog.firstOption.setSelected(fileNameOnly);
		optionDialog.secondOption.setSelected(!fileNameOnly);
	
		optionDialog.questionLabel.setText(Config.transferPrompt);
		optionDialog.setDialogSize(300 * Config.scale / 100, 140 * Config.scale / 100);

		// The dialog is shown at most twice. Choosing the first option ends the loop at once.
		// Otherwise the PLC's "RE" reply sets the limit at its length minus 11: a 40-character
		// reply allows 29, and a longer path shows the red warning, beeps and asks again.
		for (int j = 0; j < 2; j++)
		{
			optionDialog.setVisible(true);
	    	
			fileNameOnly = optionDialog.firstOption.isSelected();
	    	
			if (fileNameOnly)
				break;	
	    	
			String memoryInfo = this.connection.sendAndReceive("RE");    	
		
			String pathName = fileController.directory + fileController.fileName;
	    	
			int maxLength = memoryInfo.length() - 11;
			if (pathName.length() <= maxLength)
				break;

			optionDialog.statusLabel.setBounds(12 * Config.scale / 100, 75 * Config.scale / 100, 280 * Config.scale / 100, 20 * Config.scale / 100);
			optionDialog.statusLabel.setOpaque(true);
			optionDialog.statusLabel.setBackground(Color.red);
			optionDialog.statusLabel.setForeground(Color.white);
			optionDialog.statusLabel.setVisible(true);
			optionDialog.statusLabel.setText("Path name > max=" + maxLength + " on this model");

			Toolkit.getDefaultToolkit().beep();
		}
		
		// After two failed tries the loop ends anyway, and the confirmed flag alone decides
		// whether the monitor starts.
		if (optionDialog.confirmed)
		{ 			
			plcMonitor.startMonitor();
	    	
			if (! appletMode) {
				fileController.saveConfig();
			}
		}
	}
      
	/**
	 * With breakpoints defined, asks whether to upload them. Declining clears the transfer flag
	 * and resumes. Accepting runs compiler.check(-1) and sets the flag only if the entries
	 * validate and are ready; otherwise an error points to the function editor. Without
	 * breakpoints it only resumes a paused monitor.
	 */
	final void uploadBreakpoints() 
	{	
		if ( plcPanel.breakpoints.hasEntries() )
		{
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setModal(true);
			confirmDialog.questionLabel.setText("Upload break-points to the PLC?");
			confirmDialog.setVisible(true);
									
			if ( !confirmDialog.confirmed )
			{
				plcPanel.setTransferBpSelected(false);
				plcPanel.breakpoints.promptResume();
				return;
			}
									
			compiler.check(-1);
			
			if ( plcPanel.breakpoints.validateEntries() ) 
			{
				if ( plcPanel.breakpoints.isReady() ) 
				{
					plcPanel.setTransferBpSelected(true);
				}
				else
				{
					MessageDialog messageDialog = new MessageDialog(this, "Error",
							 "Breakpoints not transferred.",
							 "Please check error message at CF Editor");
					messageDialog.setModal(true);
					messageDialog.setVisible(true);

					plcPanel.setTransferBpSelected(false);
					plcPanel.breakpoints.promptResume();
					plcPanel.requestFocus();
				}
			}	
			else
			{
				MessageDialog messageDialog = new MessageDialog(this, "Error",
						 "Breakpoints not transferred.",
						 "Invalid breakpoint found. Please check error message at CF Editor");
				messageDialog.setModal(true);
				messageDialog.setVisible(true);

				plcPanel.setTransferBpSelected(false);
				plcPanel.breakpoints.promptResume();
				plcPanel.requestFocus();
			}			
		}	
		else
		{
			if (plcMonitor.isPaused())		
				plcPanel.breakpoints.promptResume();		
		}
	}

	/**
	 * Refused in applet mode. Otherwise it needs a valid logon, access level 1 and a confirmation.
	 * The load thread starts only if the monitor verifies the password and identifies the device,
	 * and a failure to start is only logged.
	 */
	final void transferCo5()
	{	
		if (appletMode)
		{
			MessageDialog messageDialog = new MessageDialog(this, "Transfer .CO5 Not Supported", 
									"Applet does not support this function",
									"due to local file security issue");
			messageDialog.setModal(true);
			messageDialog.setVisible(true);
			return;
		}
		
		if ( ! this.connection.isLoggedOn())
		{
			refreshLoginState();
			
			if (!this.connection.isLoggedOn())
			{
				ensureConnected(false);
				
				return;
			}
		}
		else
		{
			if (!this.connection.validateSession(this.connection.plcAddress))
				return;
		}
    	
		if (accessLevel > 1)
		{
			showDefaultNotice();
			return;
		}
		ConfirmDialog confirmDialog = new ConfirmDialog(this, Config.transferCo5Title, true);
	
		confirmDialog.questionLabel.setText(Config.transferPrompt);
		confirmDialog.setDialogSize(300 * Config.scale / 100, 100 * Config.scale / 100);
	
		confirmDialog.setVisible(true);
		
		if (confirmDialog.confirmed)
		{
			PlcMonitor monitor = plcMonitor;
			LoadCo5Thread loadThread = new LoadCo5Thread(monitor);
			if ( !monitor.verifyPassword() || !monitor.identifyDevice() )
				return;
			
			try
			{
				loadThread.start();
			}
			catch(Exception ex)
			{
				System.out.println(ex); 
			}
		}
	}
    
	final boolean openProgramFile() 
	{ 
		boolean opened;
 			
		String fileName;
		String stamp =  "";

		if (!this.connection.isLoggedOn()) 
		{
			refreshLoginState();
			if (!this.connection.isLoggedOn())
			{
				ensureConnected(false);    		
				return  false;
			}
		}

		// The verified flag is cleared before the PLC's stamp is read, so a previous verification
		// does not carry over.
		this.connection.fileVerified = false;

		stamp = plcMonitor.readStampInfo().trim();

		fileName = null;
		int position;
		// The name is cut just after ".PC6" or, failing that, ".PC7": "MAIN.PC6 abc" gives
		// "MAIN.PC6". If no extension is found past the first character, the whole trimmed stamp
		// is used, and an empty stamp ends with false.
		position = stamp.toUpperCase().indexOf(".PC6");
		if (position < 0) 
		{
			position = stamp.toUpperCase().indexOf(".PC7");
		}
		if (position > 0)
			fileName = stamp.substring(0, position + 4).trim();
		else
			fileName = stamp;

		if (fileName.equals(""))
			return  false;      

		ChoiceDialog dialog = new ChoiceDialog(this, true);

		dialog.setTitle(Config.font2Text);
		dialog.firstField.setText(fileName);
		dialog.secondField.setText(plcMonitor.dateText);
		dialog.thirdField.setText(plcMonitor.timeText);

		toolBar.showError(Config.loadingText);
		toolBar.repaint();

		// On an xServer connection the "no" choice, which fetches the file from the PLC, is
		// disabled.
		if (this.connection.xServer)
		{
			dialog.noButton.setEnabled(false);
		}
		else
		{
			dialog.noButton.setEnabled(true);
		}
		dialog.setVisible(true);

		// "Yes" opens the local file of that name. "No" fetches it from the PLC with an "LD"
		// command and the open dialog's path, then loads it. Any other answer only resumes
		// breakpoints. The method returns true once a name was found, whichever was chosen.
		if (dialog.yesChosen) 
		{
			opened = fileController.openLocalFile(fileName);

			if (opened)
			{
				fileController.loadFile(false);
			}
		} 
		else
		if (dialog.noChosen)
		{ 
			fileController.source = 1;

			fileController.fileName = fileName;

			fileController.connect(false);

			String fullPath = fileController.openDialog.getPath() + fileName;

			fileController.fullPath = fullPath;

			fileController.fetchFile("LD " + fullPath);

			fileController.loadFile(false);
		} 
		else
		{
			plcPanel.breakpoints.promptResume();	  
		} 

		editorPanel.pendingDraw = true;
		editorPanel.repaint();
		editorPanel.selectRow(0);

		clearStatus();

		return  true;
	}
    
	/**
	 * Needs a logon and a successful device identification before the PLC id dialog opens.
	 */
	final void showBrowseDialog() 
	{
		if (! this.connection.isLoggedOn()) 
		{
			refreshLoginState();
			if (!this.connection.isLoggedOn())
			{
				ensureConnected(false);    		
				return;
			}
		}
 		
		if (! plcMonitor.identifyDevice())
		{
			return;
		}
     
		PlcIdDialog browseDialog = new PlcIdDialog(this, true);
		browseDialog.setVisible(true);
		return;
	}
     
	final void showEditDialog()
	{
		DateTimeDialog editDialog = new DateTimeDialog(this);
		editDialog.setVisible(true);
	}
     
	final void rebootPlc()
	{
		// A firmware version below 62, read after identifyDevice refreshes it, gets the
		// unsupported message and nothing is sent.
		final int MINIMUM_CPU_VERSION = 62;
		int versionValue;

		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setModal(true);
		confirmDialog.questionLabel.setText("Are you sure you want to");
		confirmDialog.statusLabel.setText("REBOOT the PLC remotely?");
		confirmDialog.setVisible(true);
 							
		if (confirmDialog.confirmed)
		{
 			
			if (monitorWindow.isVisible())
				monitorWindow.setVisible(false);

			this.plcMonitor.identifyDevice();

			versionValue = TL50.settings.firmwareVersion;

			if (versionValue < MINIMUM_CPU_VERSION)
			{
				MessageDialog messageDialog = new MessageDialog(this, Config.rebootUnsupportedTitle, Config.rebootUnsupportedText);
				messageDialog.setModal(true);
				messageDialog.setVisible(true);
				return;
			}
 			
			// Two commands are sent only after the user confirms and the firmware check passes.
			this.connection.sendAndReceive("MENABLE");
			this.connection.sendCommand("Mw4011000080");
		}		
	}
     
	final void showSettingsDialog()
	{
		settingsDialog.setVisible(true);
	}
     
	final void showInfoDialog()
	{
		infoDialog.setModal(false);
		infoDialog.setVisible(true);
	}
     
	final void showConfigDialog()
	{
		configDialog.setModal(false);
		configDialog.setVisible(true);
	}
     
	final void showMainWindow()
	{
		try
		{
			// Restores the device panel view and shows the frame; exceptions are ignored.
			dfPanel.restoreView();
			dfPanel.repaint();		
			this.setVisible(true);
		}
		catch(Exception ex)
		{
		}
	}
     
	/**
	 * Stops a mode-1 monitor, fills the function lists the first time, and shows framePane only if
	 * the current function can be selected. The new-features notice is called either way.
	 */
	final void showDebugState()
	{
		int changeIndex = 0;
      
		if (settings.mode == 1)
			monitorWindow.shutDown();
			    
		if (!plcPanel.listsPopulated)
			plcPanel.populateFunctionLists();
			
		plcPanel.repaint();
			
		changeIndex = plcPanel.currentIndex;
			  		  
		if (plcPanel.selectFunction(changeIndex))
		{
			framePane.setVisible(true);
			plcPanel.functionCombo.repaint();
			plcPanel.viewCombo.repaint();
		}
			  
		plcPanel.showNewFeatures();	
	}
    
	/**
	 * Opens the function editor for the current editor line. Lines shorter than 4 characters open
	 * the default view. A label starting at index 2 whose kind is 'f' selects that function, or a
	 * "Fn_#nnn" reference selects function nnn. Anything else falls back to the default view.
	 */
	final void handleLineSelection(boolean prepareOnly)
	{
		final int MAX_FUNCTION_COUNT = 256;

		int selected = 0;
		String line = null;
		int labelEnd = 0;
		if (settings.mode == 1)
			monitorWindow.shutDown();
			  
		// While editing, only the first 10 characters of the edit buffer are used; otherwise the
		// stored line for the current row.
		if (editorPanel.editing)
			line = String.valueOf(editorPanel.lineBuf, 0, 10);
		else
			line = editorPanel.lines[editorPanel.curRow];
        
		if (line.length() < 4)
		{
			boolean loaded;
			loaded = plcPanel.loadProgramData();
			plcPanel.repaint();
          
			if (loaded)
			{
				framePane.setVisible(true);
				requestFocus();
            
				plcPanel.showNewFeatures();
			}
			return;
		}

		// The label runs from index 2 while isNameChar holds, stopping at index 20 or the line
		// end, so it is at most 18 characters.
		for (labelEnd = 2; labelEnd < 20 && labelEnd < line.length(); labelEnd++)
		{
			if (!editorPanel.isNameChar(line.charAt(labelEnd)))
			{
				break;
			}
		}
        
		String labelValue = line.substring(2, labelEnd);
		CharRange validRange = new CharRange(); 
		dfPanel.findLabel(String.valueOf(labelValue), validRange);
        
		// A label of kind 'f' selects that function. With prepareOnly true, only the default view is
		// prepared.
		if(validRange.ch == 'f')
		{ 
			// For a function label the range's end holds the function index.
			selected = validRange.end;
        
			if(!prepareOnly)
			{
				plcPanel.selectFunction(selected);
				plcPanel.repaint();
				framePane.setVisible(true);
				plcPanel.showNewFeatures();
				return;
			}
			else
			{
				plcPanel.loadProgramData();
				return;
			}
		}
        
		int index = 0; 
		// a function reference of the form "Fn_#nnn"
		if(line.length() > 4 && (index = line.indexOf("Fn_#", 0)) > 0)
		{
			try
			{
				int digits = 0;   
				// Up to 3 digits after "Fn_#" are read, so "Fn_#012" gives 12 and selects function
				// index 11. If no digit follows, parseInt of the empty string throws, the
				// exception is logged and selected stays 0, so the fallback below runs.
				for(; digits < 3 && Character.isDigit(line.charAt(index + 4 + digits)); digits ++){;}
				selected = Integer.parseInt((line.substring(index + 4, index + 4 + digits)));
			}
			catch(Exception exc){System.out.println(exc);}
			// Only 1 to 255 select a function; any other value falls through to the default view.
			if(selected > 0 && selected < MAX_FUNCTION_COUNT)
			{
				plcPanel.selectFunction(selected - 1);
				plcPanel.repaint();
				framePane.setVisible(true);
				framePane.requestFocus();
				plcPanel.showNewFeatures();
				return;
			}
		}
        
		plcPanel.loadProgramData();
		plcPanel.repaint();
		framePane.setVisible(true);
		plcPanel.showNewFeatures();
	}
      
	/**
	 * Text that is not a number leaves the current level unchanged. Levels 1 to 3 set the TAB
	 * width item; any other number is stored without changing the menu.
	 */
	final void setAccessLevel(String levelAsText)
	{
		try
		{
			accessLevel = Integer.parseInt(levelAsText);
		}
		catch (Exception exc)
		{
			return;
		}

		System.out.println("Access Level = " + levelAsText);
		switch (accessLevel)
		{
			case 1:
				{
					tabWidthItem.setEnabled(true);
					break;
				}
			case 3:
			case 2:
				{
					tabWidthItem.setEnabled(false);
					break;
				}
		}
	}

	//--------------------User Interface--------------------//
	
	final void gotoLine() 
	{
		// The entry is 1-based. 25 selects row index 24 and moves the vertical bar to 24; values
		// of 0 or below are ignored.
		InputDialog requestDialog = new InputDialog(this, Config.gotoLineTitle, true);
		requestDialog.promptLabel.setText(Config.gotoLinePrompt);
		requestDialog.setVisible(true);
						
		if (requestDialog.cancelled)
			return;
 
		int lineNumber = requestDialog.getInputValue();
		if (lineNumber > 0) 
		{			
			editorPanel.selectRow(lineNumber - 1);
			verticalScrollbar.setValue(lineNumber - 1);
		}
	}
     
	/**
	 * Lowers both scales by 5 only while the scale is above 20, so from 25 it reaches 20 and
	 * stops. The toolbar and all windows are then resized.
	 */
	public final void decreaseFontSize()
	{
		final int SCALE_STEP = 5;
		final int MIN_SCALE = 20;

		if(Config.scale > MIN_SCALE){
			Config.scale -= SCALE_STEP;
			Config.monitorScale -= SCALE_STEP;
			toolBar.updateLayout();
			refreshFonts();
			framePane.repaint();
		}
	}
    
	/**
	 * Raises both scales by 5 with no upper limit, then resizes the toolbar and every window.
	 */
	public final void increaseFontSize()
	{
		final int SCALE_STEP = 5;
		Config.scale += SCALE_STEP;
		Config.monitorScale += SCALE_STEP;
		toolBar.updateLayout();
		refreshFonts();
		framePane.repaint();
	}

	public final boolean checkPlcName(String targetValue) 
	{
		IntHolder intHolder = new IntHolder();
	
		// The lookup reports -1 when no label has that value, which gives false.
		plcPanel.labelDialog.findLabelByValue(targetValue, intHolder);
	
		if (intHolder.value == -1) 
		{
			return  false;
		}
	
		return  true;
	}

	public final boolean checkPlcAddress(String plcAddress) 
	{
		int outcome = 0;

		IntHolder intHolder = new IntHolder();
		// A negative result from the address lookup means the address is not accepted.
		outcome = compiler.lookupAddress(plcAddress, intHolder);
	
		if (outcome < 0) 
		{
			return  false;
		}
	
		return  true;
	}
    
	public final void setTabWidth()
	{
		InputDialog requestDialog = new InputDialog(this);
		int newTabWidth = 0;
		requestDialog.setTitle(Config.preferencesText);
		requestDialog.promptLabel.setText("Enter TAB Width ");
		requestDialog.inputField.setBounds (150 * Config.scale / 100, 24 * Config.scale / 100, 40 * Config.scale / 100, 24 * Config.scale / 100);
		requestDialog.inputField.setText (String.valueOf(tabWidth));
		requestDialog.setModal(true);
		requestDialog.setVisible(true);
 								
		try
		{
			newTabWidth = Integer.parseInt(requestDialog.inputField.getText());
			// A non-positive number keeps the old width but still reapplies it. Text that is not a
			// number skips applyTabSize and only logs.
			if (newTabWidth > 0)
				tabWidth = newTabWidth;
			plcPanel.applyTabSize();
		}
		catch(Exception ex)
		{
			System.out.println("Tab Size not acceptable");
		}
	}
     
	/**
	 * The range is 1-based and inclusive: 3 to 5 clears function indices 2, 3 and 4. It clears
	 * each one's text, cursor position and breakpoints, and empties the open editor if the current
	 * function is among them. A reversed or out-of-range entry only beeps.
	 */
	public final void clearRange()
	{
		Point endPoints = new Point();

		if (!promptRange(endPoints)) 
			return;

		if ( endPoints.x > endPoints.y ) 
		{
			Toolkit.getDefaultToolkit().beep(); 
			return;
		}

		// Numbers must be between 1 and 256 .
		if (endPoints.x <= 0 || endPoints.y > 256) 
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
 		
		// otherwise set function name of specified scope to "".
		for ( int index = endPoints.x - 1; index < endPoints.y; index ++ ) 
		{
			plcPanel.functionTexts[index] = "";
			plcPanel.cursorPositions[index] = 0;
 				
			if ( index == plcPanel.currentIndex ) 
			{	// Function which is being modified.
				plcPanel.codeEditor.setText("");
			}
  			
			plcPanel.breakpoints.clearLine(index);
		}
	}

	/**
	 * The prompt reuses the goto text. Confirming clears every breakpoint. While connected it also
	 * checks readiness, resumes, and, if execution was stopped at a breakpoint, stops the run,
	 * clears the highlight and resets the function and line to -1.
	 */
	public final void confirmClear() 
	{
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		
		confirmDialog.questionLabel.setText(Config.gotoText + "?");
		confirmDialog.setModal(true);
		confirmDialog.setVisible(true);
		
		if (confirmDialog.confirmed)
		{
			plcPanel.breakpoints.clearAll();
 			
			if (this.connection.connected)
			{
				plcPanel.breakpoints.isReady();
				plcPanel.breakpoints.promptResume();	

				if (plcPanel.breakpointFunction >= 0)
				{
					plcMonitor.setRunning(false);
					monitorWindow.setRunHighlight(false);
					plcPanel.breakpointFunction = -1;
					plcPanel.breakpointLine = -1;
				}
			}
		}
	}
     
	/**
	 * Fills range with the two entered numbers and returns true. A cancelled dialog or text that
	 * is not a number returns false, leaving range as it was or partly filled.
	 */
	private boolean promptRange(Point range)
	{
		ValueEntryDialog requestDialog = new ValueEntryDialog(this, Config.rangeTitle, true);
	
		requestDialog.firstLabel.setText(Config.rangeFromText);
		requestDialog.secondLabel.setText(Config.rangeToText);
		requestDialog.messageLabel.setText(Config.rangeMessage);
		requestDialog.setVisible(true);
	
		if (!requestDialog.confirmed) 
			return  false;
	
		try 
		{
			range.x = Integer.parseInt(requestDialog.firstField.getText());
			range.y = Integer.parseInt(requestDialog.secondField.getText());
		} 
		catch (Exception e) 
		{
			return  false;
		}
	
		return  true;
	}
 	
	final void showPopupMenu() 
	{
		// Any open edit is committed first so the popup acts on the stored line.
		if (editorPanel.editing) 
			editorPanel.commitEdit(true);
	
		int xOffset = 300 * Config.scale / 100;
		int yOffset = 100 * Config.scale / 100;
	
		// The find popup opens at a fixed offset of (300, 100), scaled and measured from the
		// frame's top-left corner.
		editorPanel.findPopup.show(this, xOffset, yOffset);
	}
     
	static void beep2()
	{
		Toolkit.getDefaultToolkit().beep();
	}
     
	/**
	 * Clears the toolbar's status text and error display and hides the status label.
	 */
	final void clearStatus()
	{
		toolBar.statusText = "";
		toolBar.showError("");
		setStatusLabel("");
	}

	final void setStatusLabel(String text) 
	{
		// An empty string hides the label, any other text shows it. text must not be null, since
		// equals is called on it.
		if (text.equals("")) 
			messageLabel.setVisible(false);
		else
			messageLabel.setVisible(true);
	
		messageLabel.setText(text);
	}   
}
