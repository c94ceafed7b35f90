/*
 * Provides the editor panel for up to 256 numbered custom functions: a syntax-highlighting code
 * editor above a help pane, beside a side panel of find/replace, function navigation, rename,
 * keyword help, undo/abort, breakpoint and font controls. Each function's text and caret live in
 * functionTexts and cursorPositions. Only the function at currentIndex sits in the editor, and
 * selectFunction copies it back before loading another. Every control sends an action command
 * through actionPerformed into handleAction, which dispatches on the exact string and is skipped
 * while suppressEvents is set. Function labels come from programData, so setProgramData must run
 * before the function lists are built or a function is renamed.
 */
package DorsaRo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.undo.UndoManager;

/**
 * Registers itself as the ActionListener of nearly every control, so a new control only needs an
 * action command that matches a handleAction branch.
 */
public final class FunctionEditorPanel extends JPanel implements ActionListener {
  
  /**
   * Feeds keywordCombo. insertKeyword lowercases and trims the chosen entry and cuts it at the
   * first '(', so "MID$()" becomes help page "tbasic/mid$". The first entry becomes "tbasic/-
   * keyword helps -", which showHelpPage answers by reloading helpUrl.
   */
  private String[] keywords={" - Keyword Helps -","ABS()","ADC()","ASC()","CALL","CHR$()","CLRBIT","CLRIO","CRC16()","CONTINUE","DELAY","DM","DM32","ELSE","EXIT","FOR","GetCtrSV()","GetTimerSV()","Get_DNS","Get_Gateway","Get_IPAddr","Get_SMTP","Get_Subnet","GetHigh16()","GOTO","HEX$()","HEXVAL()","HSCDEF","HSCOFF","HSTIMER","IF","I2C_READ","I2C_STOP","I2C_WRITE","INCOMM()","INPUT$()","INTRDEF","INTROFF","LEN()","LET","LOAD_EEP()","LOAD_EEP$()", "LSHIFT","MID$()","NETCMD$()","NEXT","OUTCOMM","PAUSE","PIDcompute()","PIDdef","PMON","PMOFF","PRINT","PulseFrequency()","PulsePeriod()","PulseWidth()","ReadModbus()","ReadMB2","REFRESH","RESTART", "REM","RESET","RETURN","RSHIFT","SAVE_EEP","SAVE_EEP$","Set_DNS","Set_Gateway","Set_IPAddr","Set_SMTP","Set_Subnet","SetBAUD","SetBIT","SetCtrSV","SetDAC","SetDimmer","SetHIGH16","SetLCD","SetIO","SetPassword","SetProtocol","SetPWM","SetSystem","SetTimerSV","Sleep","STATUS()","StepCount()","StepCountAbs()","StepHome","StepMove","StepMoveAbs","StepSpeed","StepStop","STR$()","STRCMP","STRLWR$()","STRUPR$()","TESTBIT","TestIO","THEN","ToggleIO","VAL","WHILE","WriteModbus","WriteMB2"} ;
  
  /**
   * Attached to programData in loadProgramData, not to this panel.
   */
  HiddenListener resizeListener = new HiddenListener(this);
  
  /**
   * Zero-based index of the function in the editor. The combos show it at currentIndex + 1 because
   * their entry 0 is a prompt.
   */
  int currentIndex = 0;
  /**
   * While false, the next selectFunction rebuilds both combos from the current labels.
   * renameFunction and resetFunctions clear it.
   */
  boolean listsPopulated = false;

  /**
   * Holds one text per function. The slot at currentIndex can lag the editor until selectFunction,
   * switchFunction or the find action copy the editor text back. The slots start null, so
   * resetFunctions must fill them before the search, count and navigation methods read them.
   */
  String[] functionTexts = new String[256];
  /**
   * Caret offset saved when leaving a function and restored by selectFunction when returning to
   * it.
   */
  int[] cursorPositions = new int[256];

  /**
   * Owning TL50 object, reached for its frame, compiler, connection, monitor and other panels.
   */
  TL50 applet;
  /**
   * Supplies the function labels and keys in tables[5] and the name checks used by renameFunction.
   */
  DeviceConfig programData;


  /**
   * Uses a right-aligned FlowLayout, so controls wrap in the order they are added, sized by their
   * preferred widths.
   */
  JPanel sidePanel = new JPanel();
  private JPanel navPanel = new JPanel();
  
  private JSplitPane splitPane;
  JScrollPane codeScroll;
  private JEditorPane helpPane;
  private JScrollPane helpScroll;
  syntax.text.editor.SyntaxTextArea codeEditor;


  /**
   * Entry 0 is a prompt and entry k selects function k - 1. The "SelectFn" branch ignores index 0.
   */
  JComboBox functionCombo;
  /**
   * Same numbering as functionCombo, but picking an entry opens a read-only copy of that function
   * in viewDialog.
   */
  JComboBox viewCombo;
  private JComboBox keywordCombo;

  private JPanel mainPanel;
  private JPanel rootPanel;
  
  private JTextField findField;
  private JTextField replaceField;

  private JLabel statusLabel;
  
  private JButton continueButton;
  private JButton renameButton;
  private JButton findButton;
  private JButton findAllButton;
  private JButton replaceButton;
  private JButton undoButton;
  private JButton abortButton;
  private JButton defineButton;
  private JButton toggleBreakpointButton;
  private JButton nextBreakpointButton;
  private JButton vvButton;
  
  private JButton prevNonEmptyButton;
  private JButton prevButton;
  private JButton nextButton;
  private JButton nextNonEmptyButton;
  private JButton smallerFontButton;
  private JButton biggerFontButton;
  
  /**
   * resetDefineDialog replaces it with a new dialog. Other code reaches the table through
   * applet.plcPanel.labelDialog.
   */
  public LabelTableDialog labelDialog;
  private Font uiFont;

  /**
   * Cleared after the first display, so showNewFeatures() shows its dialog at most once per panel.
   */
  private boolean showNewFeatures = true; // Show the new features after upgraded version
  
  /**
   * Holds the dialog's "Do not display this again" box state. When true, showNewFeatures() returns
   * at once.
   */
  boolean dontShowAgain = false;
  
  
  /**
   * Listens to the editor document. selectFunction and the abort action discard its edits, so an
   * undo never reaches back into another function's text.
   */
  public UndoManager undoManager = new UndoManager();
  public EditorKeyListener keyHandler;
  public DialogKeyListener viewKeyHandler;
  /**
   * Breakpoint table with 8 entries, as the loops in handleAction assume. Each entry's line field
   * holds a function index and its offset field holds an editor line within that function.
   */
  public BreakpointTable breakpoints;
  /**
   * Checked state decides whether breakpoint edits are validated and sent over the connection.
   * handleAction unchecks it when validation fails.
   */
  JCheckBox transferBpCheckBox;
  /**
   * Stack of function indexes: showSymbolHelp pushes the function being left and goBack pops it.
   */
  private IndexTable history = new IndexTable(this);

 Font codeFont;


  /**
   * Offset in the upper-cased editor text where the next search starts. Zero means a fresh search,
   * which first walks every match. A miss leaves -1, and callers reset it to 0.
   */
  private int findOffset = 0;
  /**
   * Index of the function the find-all loop has moved on to.
   */
  private int findAllIndex = 0;
  /**
   * Set while renameFunction edits viewCombo, so the selection events it fires do not open the
   * view dialog.
   */
  private boolean suppressEvents = false;

  private String newsUrl = "http://www.vendor.example/news1.htm";
  /**
   * Default page of the help pane. When loading fails it is replaced by tbasic.htm under
   * installDirectory.
   */
  private URL helpUrl;

  /**
   * Starts true so the constructor tries the remote page once. It becomes false once that page, or
   * the fallback, fails.
   */
  private boolean newsLoadable = true;
  /**
   * Text of the function as selectFunction last loaded it. selectFunction compares against it to
   * mark the program changed, and abort restores it.
   */
  private String lastFunctionText;
  
  /**
   * Editor line and function index where execution is stopped. Both are -1 when nothing is
   * stopped. isCurrentBreakpointLine needs both to match.
   */
  int  breakpointLine  = -1;
  int  breakpointFunction = -1;
  /**
   * Read-only window for looking at another function. ViewFn rebuilds it each time, while
   * showSymbolInfo creates it once and reuses it.
   */
  JDialog viewDialog;
  JTextArea viewArea;
  JScrollPane viewScroll;

  /**
   * Creates the breakpoint table and the key listeners first, because many controls built below
   * register keyHandler. Builds the side panel, help pane, editor and split pane, then applies tab
   * size and font scale last, once every control they touch exists.
   */
  public FunctionEditorPanel(TL50 applet) {
    breakpoints = new BreakpointTable(this);
    keyHandler= new EditorKeyListener(this);
    viewKeyHandler= new DialogKeyListener(this);

    
    
    this.applet = applet;
    
    applet.framePane.addKeyListener(keyHandler);
    
    // Font sizes scale with Constants.scale as a percentage using integer division. For example,
    // 11 * 150 / 100 gives 16 points.
    uiFont = new Font(Constants.fontFamily,Font.PLAIN, (11*Constants.scale)/100);
    setLayout(new BorderLayout());
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints con = new GridBagConstraints();

    // Shared by the paired half-width buttons. The side panel's FlowLayout makes the order of add
    // calls and preferred sizes decide the placement.
    GridBagConstraints buttonConstraints = new GridBagConstraints();
    buttonConstraints.ipadx = 2;
    buttonConstraints.ipady = 2;
    buttonConstraints.insets = new Insets(2,2,2,2);
    buttonConstraints.insets.bottom = 0;
    buttonConstraints.gridwidth = 2;
    buttonConstraints.weightx = 1;
    buttonConstraints.anchor = GridBagConstraints.WEST;
    buttonConstraints.fill = GridBagConstraints.BOTH;


    FlowLayout lm = new FlowLayout(FlowLayout.RIGHT,2,2);
    sidePanel.setLayout(lm);
    sidePanel.setBorder(BorderFactory.createLoweredBevelBorder());
    // At scale 100 this is 193 by 700 pixels. applyFontScale later sets 195 by 700.
    sidePanel.setPreferredSize(new Dimension((193*Constants.scale)/100, (700*Constants.scale/100)));

    functionCombo = new JComboBox();
    functionCombo.setBackground(new Color(0xFF, 0xFA, 0xFA));
    functionCombo.setFont(new Font(Constants.fontFamily, Font.BOLD, (12*Constants.scale)/100));
    functionCombo.setPreferredSize(new Dimension((186* Constants.scale) / 100, (30* Constants.scale)/100));
    // Action command strings must match handleAction's branches exactly, or the event does
    // nothing.
    functionCombo.setActionCommand("SelectFn");
    functionCombo.addActionListener(this);
    functionCombo.setMaximumRowCount(16);

    viewCombo = new JComboBox();
    viewCombo.setFont(uiFont);
    viewCombo.setBackground(new Color(0xD6, 0xE5, 0xDF));
    viewCombo.setPreferredSize(new Dimension((186* Constants.scale) / 100, (28* Constants.scale)/100));
    viewCombo.setActionCommand("ViewFn");
    viewCombo.addActionListener(this);
    viewCombo.setMaximumRowCount(16);

    
    renameButton = new JButton(Constants.renameText);
    renameButton.setFont(uiFont);
    renameButton.setPreferredSize(new Dimension((186* Constants.scale) / 100, (28* Constants.scale)/100));
    renameButton.setActionCommand("renameFn");
    renameButton.addActionListener(this);
    
    findButton = new JButton(Constants.findText);
    findButton.setPreferredSize(new Dimension((92* Constants.scale)/100, (28* Constants.scale)/100));
    findButton.setActionCommand("findButton");
    findButton.addActionListener(this);
    findButton.setFont(uiFont);
    findButton.setToolTipText(Constants.findTooltip);
    
    findAllButton = new JButton(Constants.findAllText);
    findAllButton.setActionCommand("findAllButton");
    findAllButton.addActionListener(this);
    findAllButton.setPreferredSize(new Dimension((92*Constants.scale)/100, (28* Constants.scale)/100));
    findAllButton.setFont(uiFont);
    findAllButton.setToolTipText(Constants.findAllTooltip);
    
    findField = new JTextField();
    findField.setPreferredSize(new Dimension((186* Constants.scale) / 100, (28* Constants.scale)/100));
    findField.setSelectionColor(Color.yellow);
    findField.setFont(uiFont);
    // Pressing Enter in the find field runs the same search as the Find button.
    findField.setActionCommand("findButton");
    findField.addActionListener(this);

    
    replaceButton = new JButton(Constants.replaceText);
    replaceButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (28* Constants.scale)/100));
    replaceButton.setActionCommand("replaceButton");
    replaceButton.addActionListener(this);
    replaceButton.setFont(uiFont);
    replaceButton.setToolTipText("Replace and Find again (this Cusfn only)");

    replaceField = new JTextField();
    replaceField.setPreferredSize(new Dimension((92* Constants.scale) / 100, (28* Constants.scale)/100));
    replaceField.setSelectionColor(Color.blue);
    replaceField.setFont(uiFont);
    replaceField.addActionListener(this);
    
    keywordCombo = new JComboBox(keywords);
    keywordCombo.setFont(uiFont);
    keywordCombo.setPreferredSize(new Dimension((186* Constants.scale) / 100, (28* Constants.scale)/100));
    keywordCombo.setActionCommand("insertKeyword");
    keywordCombo.addActionListener(this);
    
    undoButton = new JButton(Constants.undoText);
    undoButton.setActionCommand("undoButton");
    undoButton.setFont(uiFont);
    undoButton.addActionListener(this);
    undoButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (28* Constants.scale)/100));
    
    abortButton = new JButton(Constants.abortText);
    abortButton.setFont(uiFont);
    abortButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (28* Constants.scale)/100));
    abortButton.setActionCommand("abortButton");
    abortButton.addActionListener(this);

    defineButton = new JButton(Constants.defineText);
    defineButton.setFont(uiFont);
    defineButton.setPreferredSize(new Dimension((186* Constants.scale) / 100, (28* Constants.scale)/100));
    defineButton.setActionCommand("defineButton");
    defineButton.addActionListener(this);

    toggleBreakpointButton = new JButton(Constants.toggleBpText);
    toggleBreakpointButton.setFont(uiFont);
    toggleBreakpointButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (28* Constants.scale)/100));
    toggleBreakpointButton.setActionCommand("toggleBPButton");
    toggleBreakpointButton.addActionListener(this);
    // Key listeners on the buttons let editor shortcuts still reach keyHandler while a button has
    // focus.
    toggleBreakpointButton.addKeyListener(keyHandler);

    nextBreakpointButton = new JButton(Constants.nextBpText);
    nextBreakpointButton.setFont(uiFont);
    nextBreakpointButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (28* Constants.scale)/100));
    nextBreakpointButton.setActionCommand("findNextBPButton");
    nextBreakpointButton.addActionListener(this);
    nextBreakpointButton.addKeyListener(keyHandler);

    transferBpCheckBox = new JCheckBox(Constants.transferBpText);
    transferBpCheckBox.setFont(uiFont);
    transferBpCheckBox.setPreferredSize(new Dimension((186* Constants.scale) / 100, (28* Constants.scale)/100));
    transferBpCheckBox.setActionCommand("transferBP2PLC");
    transferBpCheckBox.addActionListener(this);

    continueButton = new JButton(Constants.continueText);
    continueButton.setActionCommand("continueButton");
    continueButton.setFont(uiFont);
    continueButton.addActionListener(this);
    continueButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (28* Constants.scale)/100));
    continueButton.addKeyListener(keyHandler);

    vvButton = new JButton(Constants.vvText);
    vvButton.setActionCommand("VVButton");
    vvButton.setFont(uiFont);
    vvButton.addActionListener(this);
    vvButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (28* Constants.scale)/100));
    vvButton.addKeyListener(keyHandler);

    smallerFontButton = new JButton("-F11");
    smallerFontButton.setActionCommand("smallerButton");
    smallerFontButton.addActionListener(this);
    smallerFontButton.addKeyListener(keyHandler);
    biggerFontButton = new JButton("-F12");
    biggerFontButton.setActionCommand("biggerButton");
    biggerFontButton.addActionListener(this);
    biggerFontButton.addKeyListener(keyHandler);

    // If an image resource is missing, getResource returns null and the ImageIcon constructor
    // throws. The catch prints the error, and the buttons keep their text labels.
    try {
        URL url;
        url = getClass().getResource("/DorsaRo/resources/incFontSize.jpg");
        ImageIcon icon = new ImageIcon(url);
        Image image = icon.getImage();
        // Square icon edge scaled like the fonts: scale 125 gives 20 * 125 / 100 = 25 pixels.
        int size = (20*Constants.scale)/100;
        Image scaledImage = image.getScaledInstance(size,size,Image.SCALE_DEFAULT);
        biggerFontButton.setIcon(new ImageIcon(scaledImage));

        url = getClass().getResource("/DorsaRo/resources/decFontSize.jpg");
        icon=new ImageIcon(url);
        image = icon.getImage();
        scaledImage = image.getScaledInstance(size,size,Image.SCALE_DEFAULT);
        smallerFontButton.setIcon(new ImageIcon(scaledImage));

    } catch (Exception e) {System.out.println(e); }

    // At scale 100 the define table opens at (60, 60) and measures 320 by 400.
    labelDialog = new LabelTableDialog(applet);
    labelDialog.setTitle(Constants.defineTableTitle);
    labelDialog.setBounds(60, 60, 320*Constants.scale/100, 400*Constants.scale/100);


    navPanel.setPreferredSize(new Dimension((186*Constants.scale)/100, (30*Constants.scale)/100));
    navPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));

    // "<" and ">" step by one function, clamped to 0..255. "<<" and ">>" skip functions whose text
    // is emptyText or a lone newline.
    prevNonEmptyButton = new JButton("<<");
    prevButton = new JButton("<");
    nextButton = new JButton(">");
    nextNonEmptyButton = new JButton(">>");

    prevNonEmptyButton.addActionListener(this);
    prevNonEmptyButton.setActionCommand("prevNEButton");
    prevButton.addActionListener(this);
    prevButton.setActionCommand("prevButton");
    nextButton.addActionListener(this);
    nextButton.setActionCommand("nextButton");
    nextNonEmptyButton.addActionListener(this);
    nextNonEmptyButton.setActionCommand("nextNEButton");

    navPanel.add(prevNonEmptyButton);
    navPanel.add(prevButton);
    navPanel.add(nextButton);
    navPanel.add(nextNonEmptyButton);



    con.insets.top = 0;
    con.insets.right = 0;
    sidePanel.add(findField, con);
    con.insets.bottom = 0;
    sidePanel.add(findButton, buttonConstraints);
    sidePanel.add(findAllButton, con);

    statusLabel = new JLabel();
    statusLabel.setPreferredSize(new Dimension((186*Constants.scale) / 100, (14* Constants.scale)/100));
    statusLabel.setHorizontalAlignment(JLabel.CENTER);
    sidePanel.add(statusLabel, con);

    sidePanel.add(replaceButton, buttonConstraints);
    sidePanel.add(replaceField, con);

    con.insets.top = con.insets.bottom = 5;
    sidePanel.add(functionCombo, con);
    sidePanel.add(navPanel, con);
    sidePanel.add(renameButton, con);

    sidePanel.add(viewCombo, con);
    sidePanel.add(keywordCombo, con);

    buttonConstraints.insets.top = buttonConstraints.insets.bottom = 5;
    sidePanel.add(undoButton, buttonConstraints);
    sidePanel.add(abortButton, con);
    sidePanel.add(defineButton, con);

    sidePanel.add(toggleBreakpointButton, con);
    sidePanel.add(nextBreakpointButton, con);
    sidePanel.add(transferBpCheckBox, con);
    sidePanel.add(vvButton, con);
    sidePanel.add(continueButton,con);
    sidePanel.add(smallerFontButton, con);
    sidePanel.add(biggerFontButton, con);

    // Starts as plain text. setPage later switches the content type to match the loaded page.
    helpPane = new JEditorPane();
    helpPane.setEditable(false);
    helpPane.setContentType("text/plain");
    // HTML pages load before setPage returns, as the code here expects: a missing help page then
    // throws, and no page is still loading in the background while the pane is re-fonted, which
    // could leave its views broken so that showing the editor never ended.
    helpPane.setEditorKitForContentType("text/html", new javax.swing.text.html.HTMLEditorKit() {
      public javax.swing.text.Document createDefaultDocument() {
        javax.swing.text.AbstractDocument doc = (javax.swing.text.AbstractDocument) super.createDefaultDocument();
        doc.setAsynchronousLoadPriority(-1);
        return doc;
      }
    });

    // An IOException on the chosen page triggers a retry with the local tbasic.htm. Any other
    // exception, including one from that retry, is printed and sets newsLoadable to false.
    try {
      if (helpUrl == null) {
        if (this.applet.educationalVersion)
          helpUrl = new URL("http://www.vendor.example/news2.htm");
        else helpUrl = new URL(newsUrl);

      }

      if (helpUrl != null && newsLoadable) {
        try {
          helpPane.setPage(helpUrl);
          newsLoadable = true;
        } catch (IOException e) {
          System.err.println("Attempted to read a bad URL: " + helpUrl);
          newsLoadable = false;
          // installDirectory must end with a path separator, because it is joined to "public/..."
          // directly.
          helpUrl = new URL("file:///"+ this.applet.installDirectory +"public/tbasic/tbasic.htm");
          helpPane.setPage(helpUrl);
        }
      }
    } catch (Exception e) {
      newsLoadable = false;
      System.err.println(e);
    }

    // Clicks on links in the help pane go to HyperlinkHandler.
    HyperlinkHandler hlHandler = new HyperlinkHandler(this);
    helpPane.addHyperlinkListener(hlHandler);
    helpPane.addKeyListener(keyHandler);
    helpScroll = new JScrollPane(helpPane);
    helpScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    helpScroll.setPreferredSize(new Dimension(420, 100));
    helpScroll.setMinimumSize(new Dimension(10, 10));

    // Token colouring comes from a TBasicTokenMarker bound to the same TL50 object.
    codeEditor = new syntax.text.editor.SyntaxTextArea(applet);
    codeEditor.setTokenMarker(new syntax.text.editor.tokens.TBasicTokenMarker(applet));
    codeEditor.setBackground(Color.white);
    codeEditor.setEditable(true);
    codeEditor.addKeyListener(keyHandler);
    // Every document edit becomes an undoable edit in undoManager.
    codeEditor.getDocument().addUndoableEditListener(undoManager);
    codeEditor.getDocument().putProperty("noWordSep", "_[]");

    
    // Listens on the main frame, not this panel, for window close.
    MainWindowCloseListener windowCloseListener = new MainWindowCloseListener(this);
    applet.framePane.addWindowListener(windowCloseListener);


    codeScroll = new JScrollPane(codeEditor);
    // Both scroll bars are off, and updateLayout sizes the scroll pane to the free width.
    codeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    codeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    codeScroll.setPreferredSize(new Dimension(420, 300));
    codeScroll.setMinimumSize(new Dimension(10, 10));

    //Create a split pane with the two scroll panes in it.
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, codeScroll, helpScroll);
    // The one-touch arrows let the user collapse either pane with one click.
    splitPane.setOneTouchExpandable(true);
    splitPane.setResizeWeight(.75);
    splitPane.setDividerSize(10);

    mainPanel = new JPanel(new GridLayout(1, 0));
    rootPanel = new JPanel(new BorderLayout());

    mainPanel.add(splitPane);
    Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0), BorderFactory.createEmptyBorder(2, 2, 0, 0));
    mainPanel.setBorder(border);

    // The side controls sit at the top of rootPanel, and rootPanel sits at the line end of this
    // panel.
    rootPanel.add(sidePanel, BorderLayout.PAGE_START);

    add(mainPanel, BorderLayout.LINE_START);
    add(rootPanel, BorderLayout.LINE_END);
    
    // In application mode the icon comes from the system class path; otherwise it is built against
    // the applet's code base. Any failure is printed and the frame keeps its current icon.
    try{
    	URL iconURL;
		if (applet.appletMode==false) iconURL = ClassLoader.getSystemResource("TL6small.gif");
		else iconURL = new URL(applet.applet.getCodeBase(),"/TL6small.gif");
    Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image tbimage = toolkit.getImage(iconURL);
    applet.framePane.setIconImage(tbimage);
    }catch(Exception e){System.out.println("Get Icon Exception:"+e);}
    
	// Runs last, since the tab size and fonts apply to controls created above.
	applyTabSize();
	applyFontScale();
	labelDialog.updateFont();
	
	}
  /**
   * Rebuilds every font and preferred size from Constants.scale and Constants.fontSize. Runs from
   * the constructor, setVisible and the font buttons. The code font size is codeFontSize *
   * fontSize / 100, so 12 at fontSize 120 gives 14 points.
   */
  public final void applyFontScale(){

    codeFont = new Font(Constants.codeFontFamily, Font.PLAIN, (Constants.codeFontSize*Constants.fontSize/100));
    codeEditor.setEditorFont(codeFont);
    helpPane.setFont(codeFont);
	// viewArea exists only after a function has been viewed, hence the null check.
	if (viewArea!=null)viewArea.setFont(codeFont);

    functionCombo.setFont(new Font(Constants.fontFamily, Font.BOLD, (11*Constants.scale)/100));


    uiFont = new Font(Constants.fontFamily,Font.PLAIN, (11*Constants.scale)/100);
    viewCombo.setFont(uiFont);
    renameButton.setFont(uiFont);
    findButton.setFont(uiFont);
    findAllButton.setFont(uiFont);
    findField.setFont(uiFont);
    replaceButton.setFont(uiFont);
    replaceField.setFont(uiFont);
    keywordCombo.setFont(uiFont);
    undoButton.setFont(uiFont);
    abortButton.setFont(uiFont);
    defineButton.setFont(uiFont);
    toggleBreakpointButton.setFont(uiFont);
    nextBreakpointButton.setFont(uiFont);
    transferBpCheckBox.setFont(uiFont);
    continueButton.setFont(uiFont);
    vvButton.setFont(uiFont);
    sidePanel.setPreferredSize(new Dimension((195*Constants.scale)/100,( 700*Constants.scale)/100));

    navPanel.setPreferredSize(new Dimension((186* Constants.scale) / 100, (30* Constants.scale)/100));
    prevNonEmptyButton.setFont(uiFont);
    prevButton.setFont(uiFont);
    nextButton.setFont(uiFont);
    nextNonEmptyButton.setFont(uiFont);

    // At scale 100 the four 44-pixel buttons and their five 2-pixel gaps need 4*44 + 5*2 = 186
    // pixels, exactly the nav panel's width.
    prevNonEmptyButton.setPreferredSize(new Dimension((44* Constants.scale) / 100, (24* Constants.scale)/100));
    prevButton.setPreferredSize(new Dimension((44* Constants.scale) / 100, (24* Constants.scale)/100));
    nextButton.setPreferredSize(new Dimension((44* Constants.scale) / 100, (24* Constants.scale)/100));
    nextNonEmptyButton.setPreferredSize(new Dimension((44* Constants.scale) / 100, (24* Constants.scale)/100));

    functionCombo.setPreferredSize(new Dimension((186* Constants.scale) / 100, (28* Constants.scale)/100));
    viewCombo.setPreferredSize(new Dimension((186* Constants.scale) / 100, (28* Constants.scale)/100));
    renameButton.setPreferredSize(new Dimension((186* Constants.scale) / 100, (28* Constants.scale)/100));

    findButton.setPreferredSize(new Dimension((92* Constants.scale)/100, (24* Constants.scale)/100));
    findAllButton.setPreferredSize(new Dimension((92*Constants.scale)/100, (24* Constants.scale)/100));
    findField.setPreferredSize(new Dimension((186* Constants.scale) / 100, (24* Constants.scale)/100));

    replaceButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (24* Constants.scale)/100));
    replaceField.setPreferredSize(new Dimension((92* Constants.scale) / 100, (24* Constants.scale)/100));

    keywordCombo.setPreferredSize(new Dimension((186* Constants.scale) / 100, (24* Constants.scale)/100));

    undoButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (24* Constants.scale)/100));
    abortButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (24* Constants.scale)/100));
    defineButton.setPreferredSize(new Dimension((186* Constants.scale) / 100, (24* Constants.scale)/100));

    toggleBreakpointButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (24* Constants.scale)/100));
    nextBreakpointButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (24* Constants.scale)/100));
    transferBpCheckBox.setPreferredSize(new Dimension((186* Constants.scale) / 100, (24* Constants.scale)/100));

    continueButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (24* Constants.scale)/100));

    vvButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (24* Constants.scale)/100));
    smallerFontButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (20*Constants.scale)/100));
    biggerFontButton.setPreferredSize(new Dimension((92* Constants.scale) / 100, (20*Constants.scale)/100));
    // The define table dialog rescales with the rest of the panel.
    labelDialog.updateFont();

  }
  @Override
  public final void setVisible(boolean b){
	    // Calls super first, then reapplies the font scale on every show or hide so that size
	    // changes made elsewhere in Constants take effect.
	    super.setVisible(b);
		applyFontScale();

  }
      
  public final boolean isTransferBpSelected(){
     return transferBpCheckBox.isSelected();   
  }

  /**
   * Called when breakpoint validation fails, to clear the transfer option.
   */
  final void setTransferBpSelected(boolean b){
     transferBpCheckBox.setSelected(b);
  }

  /**
   * With askForConfirmation, shows a modal ConfirmDialog and returns false without touching the
   * table unless the user confirms. Otherwise it hides and disposes the current define dialog and
   * builds an empty one with the same title and bounds, returning true.
   */
  public final boolean resetDefineDialog(boolean askForConfirmation) {

    if (askForConfirmation) {
      ConfirmDialog dialog = new ConfirmDialog(applet);
      dialog.setModal(true);
      dialog.questionLabel.setText(Constants.pendingText);
      dialog.setVisible(true);
      if (!dialog.confirmed) return false;
    }

    labelDialog.setVisible(false);
    labelDialog.dispose();
    labelDialog = new LabelTableDialog(applet);
    labelDialog.setTitle(Constants.defineTableTitle);
    labelDialog.setBounds(60, 60, (320*Constants.scale/100), (400*Constants.scale/100));
    return true;

  }

  public final void applyTabSize() {
    // Swing text views read the document's "tabSize" property, so the editor expands tabs to
    // applet.tabWidth columns.
    codeEditor.getDocument().putProperty("tabSize", new Integer(applet.tabWidth));
  }

  /**
   * Status messages use the UI font in blue, with a leading space.
   */
  private void showStatus(String status) {
    statusLabel.setFont(uiFont);
    statusLabel.setForeground(Color.blue);
    statusLabel.setText(" "+status);
  }

  /**
   * Errors use a fixed 12-point bold Dialog font in red, so they stand out from status text
   * whatever the scale.
   */
  private void showError(String error) {
    statusLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    statusLabel.setForeground(Color.red);
    statusLabel.setText(" "+error);
  }

  /**
   * Fills both combos with a prompt and then 256 entries of the form number-label. For example,
   * label "INIT" at index 0 gives "1-INIT". Requires programData and at least 256 labels in
   * tables[5].
   */
  public final void populateFunctionLists() {
             
    functionCombo.removeAllItems();
    functionCombo.addItem(Constants.selectFunctionText);

    viewCombo.removeAllItems();
    viewCombo.addItem(Constants.viewOtherText);

    for (int i = 1; i <= 256; i++) {
      functionCombo.addItem( i + "-" + programData.tables[5].labels[i-1]);
      viewCombo.addItem( i + "-" + programData.tables[5].labels[i-1]);
    }
    
    listsPopulated = true;
  }

  /**
   * Shows the new-features dialog modally, at most once. The dialog's checkbox state is stored in
   * dontShowAgain when the dialog closes.
   */
  public final void showNewFeatures() {
    if (dontShowAgain) return;
    if(showNewFeatures) {
      MessageDialog msgDialog = new MessageDialog(applet.framePane,
      "New features In This Version",
      "1. Support #defineLocal to use label name on any variable with local scope",
      "2. Added \"Reboot PLC (=Power ON Reset)\" command to the Controller menu  ",
      "3. Allow temporary break points without modifying the program (>= r78)    ");
      msgDialog.link(applet);
      msgDialog.setModal(true);
      msgDialog.hideBox.setLabel("Do not display this again");
      msgDialog.setVisible(true);
      showNewFeatures= false;
      dontShowAgain = msgDialog.hideBox.isSelected();
    }
  }

  /**
   * Repaints the side panel now and queues an ActionRunner on the event thread. The null check
   * matters because the JPanel constructor can call repaint before this class's fields are
   * initialised.
   */
  @Override
  public final void repaint() {
    Dimension dim = new Dimension();
    if (sidePanel != null) {
      sidePanel.repaint();
    }

    SwingUtilities.invokeLater(new ActionRunner(this));

  }

  /**
   * Sizes the editor to the free width once the panel has a real size. For example, 900 pixels
   * wide, minus a 195-pixel side panel and 2+2 bevel insets, leaves 701. The height follows the
   * current top pane of the split.
   */
  public final void updateLayout() {

    Dimension dim = new Dimension();
    int width = this.getSize().width;
    int height = this.getSize().height;


    if (width > 0 && height > 0) {

      dim.width = width - sidePanel.getSize().width -
                  sidePanel.getBorder().getBorderInsets(this).right -
                  sidePanel.getBorder().getBorderInsets(this).left;

      dim.height = splitPane.getLeftComponent().getSize().height;
      codeEditor.setPreferredSize(dim);
      codeScroll.setPreferredSize(dim);
      codeScroll.setSize(dim);
      codeScroll.repaint();
      // Continue is only usable while settings report a non-zero run state.
      if (TL50.settings.runState == 0)  continueButton.setEnabled(false);
      else continueButton.setEnabled(true);
    }

    if (statusLabel != null) {
      showStatus("");
    }
  }

  /**
   * Case-insensitive substring search over every stored function text. Returns the matching
   * 1-based function numbers joined by commas, so a match in functions 0 and 4 gives "1,5".
   * Because it matches substrings, "ab" also matches "tab". A blank label returns an empty string.
   */
  private String findFunctionsContaining(String label) {
    String result = "";
    label = label.toLowerCase().trim();
    if (label.equals("")) return "";

    for (int i = 0; i < functionTexts.length; i++) {
      String text = functionTexts[i].toLowerCase();
      int index = text.indexOf(label);
      if (index >= 0) {
        if (!result.equals("")) result += ',';
        result += String.valueOf(i + 1);
      }
    }

    return result;
  }

  /**
   * Returns -1 when nothing is found, 0 when the find field is blank or shows the prompt, and
   * otherwise the offset just past the match. Both texts are upper-cased, so the search ignores
   * case. For example, in "a b a" with target "A", successive calls return 1 and then 5, and the
   * next call returns -1.
   */
  final int findNext() {

    int startPos = 0;
    String text = codeEditor.getText();
    text = text.toUpperCase();
    String target = findField.getText();
    target = target.toUpperCase();

    // Highlight all occurrance of the target  string in editor when it is enetered at the 1st.

    String defaultText = "<Enter Text to Find Here>";

    // On a fresh search the loop selects each occurrence in turn, then the search below selects
    // the first match from offset 0.
    if (findOffset==0) {
       String           curText           = codeEditor.getText().toUpperCase();
       String           curTlr            = findField.getText().toUpperCase();
       String           defaultFindText   = Constants.findHint;
       if (!curTlr.trim().equals("") && !findField.getText().equals(defaultFindText)) {
            while((startPos = curText.indexOf(curTlr, startPos))!=-1) {
                codeEditor.setCaretPosition(startPos);
                codeEditor.select(startPos, startPos+curTlr.length());
                codeEditor.requestFocus();
                startPos += curTlr.length();
            }
        }
    }

    // Puts the prompt in the field and selects it, so the next keystroke replaces it.
    if (target.trim().equals("") || findField.getText().equals(defaultText)) {
      findField.setText(defaultText);
      findField.selectAll();
      findField.requestFocus();
      return 0;
    }

    // Stores the result before checking it, so a miss leaves findOffset at -1. The next indexOf
    // then starts from 0, since String.indexOf treats a negative start as 0.
    startPos = findOffset;
    startPos = text.indexOf(target, startPos);
    findOffset = startPos;

    if (startPos == -1) {
      return -1;
    }else {
      codeEditor.setCaretPosition(startPos);
      codeEditor.select(startPos, startPos + target.length());
      codeEditor.requestFocus();
    }

    // The next search starts after this match, so overlapping matches are skipped.
    findOffset = startPos + target.length();
    return findOffset;
  }

  /**
   * Asks for a new label for the current function until the user cancels or enters a name between
   * 1 and programData.defaultRows characters long. Any character rejected by isValidChar
   * becomes '_'. A name that fails checkUnique is dropped without changing anything.
   */
  private void renameFunction() {

    InputDialog idialog = new InputDialog(applet.framePane, Constants.cusFnDialogTitle,true);
    idialog.promptLabel.setText("CusF #" + (currentIndex + 1));
    // Pre-fills the dialog with the current label, selected so typing replaces it.
    idialog.inputField.setText(programData.tables[5].labels[currentIndex]);
    idialog.inputField.selectAll();
    idialog.inputField.requestFocus();
    
    // Shows the dialog again with a message until the name has 1 to programData.defaultRows
    // characters or the user cancels. With defaultRows 8, a 9-character name brings back the
    // too-long message.
    while (true) {
      idialog.setVisible(true);
      if (idialog.cancelled) break;
      else {
		 if(idialog.inputField.getText().length()>programData.defaultRows) {
		     idialog.messageLabel.setText(Constants.nameTooLongText);
			}
        else if(idialog.inputField.getText().length()==0) idialog.messageLabel.setText(Constants.nameEmptyText);
        else break;

      }
    }
    requestFocus();

    if (idialog.cancelled) return;
    
    char name[] = idialog.inputField.getText().toCharArray();
    
    // Each character isValidChar rejects becomes '_' before the uniqueness check.
    for(int i=0;i<name.length;++i)if(!programData.isValidChar(name[i]))name[i]='_';
    
    idialog.inputField.setText (String.valueOf(name));
    
    // If checkUnique rejects the name, the method returns and leaves the label and both combos
    // unchanged.
    if (!programData.checkUnique(idialog.inputField.getText())) return;

    programData.tables[5].labels[currentIndex] = idialog.inputField.getText();
    // The key is the hash of the upper-cased label cut to 16 bits, so "init" and "INIT" share a
    // key. "A" hashes to 65 and stores 65; larger hashes keep only their low 16 bits, read as
    // signed.
    programData.tables[5].keys[currentIndex] = (short)idialog.inputField.getText().toUpperCase().hashCode();
    // Inserts the new entry before the old one and then removes the old one, now one slot lower.
    functionCombo.insertItemAt((currentIndex + 1) + "-" + idialog.inputField.getText(), currentIndex + 1);
    functionCombo.removeItemAt(currentIndex + 2);
    // Index 0 is ignored by the SelectFn branch. Selecting the function's entry afterwards fires
    // SelectFn, so selectFunction reloads the renamed function and the frame title picks up the
    // new label.
    functionCombo.setSelectedIndex(0);
    functionCombo.setSelectedIndex(currentIndex+1);
    
    suppressEvents = true;
    // Forces the next selectFunction to rebuild both lists from the stored labels.
    listsPopulated = false;
    
    viewCombo.insertItemAt((currentIndex + 1) + "-" + idialog.inputField.getText(), currentIndex + 1);
    viewCombo.removeItemAt(currentIndex + 2);
    viewCombo.setSelectedIndex(0);
    viewCombo.setSelectedIndex(currentIndex+1);
    suppressEvents = false;

  }

  /**
   * Opens the help page of the keyword chosen in keywordCombo, reduced as described at the
   * keywords table. Any exception, such as a null selection, is swallowed.
   */
  public final void insertKeyword() {
	try{
    String str = (String)keywordCombo.getSelectedItem();

    String text = str.toLowerCase().trim();

    if (!text.equals("")) {
		int pos;
		// Cuts only when '(' is past the first character, so an entry starting with '(' keeps its
		// full text.
		if((pos=text.indexOf('('))>0) text = text.substring(0,pos);
      
		text="tbasic/"+text;
      showHelpPage(text);
    }
    }catch(Exception e){}

  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    // Reads the command first, but drops the event while renameFunction is editing the combos.
    if (suppressEvents) return;
    
    handleAction( action);
  }
  
  /**
   * Public so other code can trigger a panel action by its command string. Anything that matches
   * no branch is ignored.
   */
  public final void handleAction(String action) {
	  
    String iDir=applet.installDirectory;  

    if (action.equals("undoButton")) {

      try {
      // Undo throws when there is nothing to undo. The exception is printed and the text stays as
      // it is.
      undoManager.undo();
      } catch (Exception e) {System.out.println(e);}


    } else if (action.equals("abortButton")) {
      // On confirmation, restores the text selectFunction loaded and the caret saved for this
      // function, then clears undo history so the abandoned edits cannot be redone.
      ConfirmDialog dialog = new ConfirmDialog(applet);
      dialog.questionLabel.setText(Constants.abortConfirmText);
      dialog.setModal(true);
      dialog.setVisible(true);
      if (dialog.confirmed) {
        codeEditor.setText(lastFunctionText);
        codeEditor.setCaretPosition(cursorPositions[currentIndex]);
        
        try {
          undoManager.discardAllEdits();
        } catch (Exception e) {}
      }


    } else if (action.equals("defineButton")) {
      labelDialog.setVisible(true);

    } else if (action.equals("toggleBPButton")) {

      // The toggle works on the caret's line in the current function. It fills the first inactive
      // slot of the 8, or shows a "full" message when all are active, and re-sorts the table after
      // each change.
      int line = codeEditor.getCaretLine();
      // -1: nothing removed, 0: removed, 1: removed the breakpoint the program is stopped at
      int deletingCurrent = 0;
      if(breakpoints.indexOfLineOffset(currentIndex, line)==-1) {
        int slot = -1;
        for (int i = 0; i < 8; i++) {
          if (!breakpoints.entries[i].active) {
            breakpoints.entries[i].active = true;
            breakpoints.entries[i].line = currentIndex;
            breakpoints.entries[i].offset = line;
            slot = i;
            break;
          }
        }
        if(slot < 0) {
          MessageDialog msgDialog = new MessageDialog(applet.framePane,
          Constants.bpFullMsg1,Constants.bpFullMsg2,Constants.bpFullMsg3);
          msgDialog.setVisible(true);
        }else breakpoints.sortEntries();
        codeEditor.repaint();
        codeEditor.requestFocus();

      }else {
        // -1 means nothing was removed. It stays -1 only if the lookup found a breakpoint that the
        // scan below misses.
        deletingCurrent = -1;
        for (int i = 0; i < 8; i++) {
          if (breakpoints.entries[i].active && breakpoints.entries[i].line == currentIndex
              && breakpoints.entries[i].offset == line) {
            // Compares against the stop position held by the table's owner, to learn whether the
            // removed breakpoint is the one execution stopped at.
            if (breakpoints.owner.breakpointLine == breakpoints.entries[i].offset
                && breakpoints.owner.breakpointFunction == breakpoints.entries[i].line) deletingCurrent = 1;
            else deletingCurrent = 0;
            breakpoints.entries[i].line = -1;
            breakpoints.entries[i].offset = -1;
            breakpoints.entries[i].value = -1;
            breakpoints.entries[i].active = false;
            break;
          }
        }
        breakpoints.sortEntries();

        // Removing the current stop point repaints further below, after the stop position is
        // cleared.
        if(deletingCurrent == 0) {
          codeEditor.repaint();
          codeEditor.requestFocus();
        }

      }
    // While the worker thread runs, recompiles with check(-1) and revalidates the breakpoints on
    // plcPanel after every toggle.
    if(TL50.settings.worker!=null && TL50.settings.worker.thread.isAlive()) {
          applet.compiler.check(-1);
          applet.plcPanel.breakpoints.validateEntries();
          applet.framePane.requestFocus();
      }
      // When connected with breakpoint transfer on, a failed validation clears the monitor flag,
      // unchecks transfer and returns. That return also skips the stop-position reset below.
      if(applet.connection.connected  && applet.plcPanel.transferBpCheckBox.isSelected()) {
          applet.compiler.check(-1);
          boolean ok = applet.plcPanel.breakpoints.validateEntries();
          if(!ok) {
              applet.monitorWindow.clearFlag();
              setTransferBpSelected(false);
              return;
          }else applet.plcPanel.breakpoints.isReady();
      }
      // Removing the breakpoint where execution stopped clears the stop markers and refreshes the
      // monitor.
      if (deletingCurrent == 1) {
              breakpointFunction = -1;
              breakpointLine = -1;
              codeEditor.repaint();
              applet.monitorWindow.refreshAll();
        }

    } else if (action.equals("findNextBPButton")) {
      // Scans round the 8 entries from the one after breakpoints.count, wrapping at 8. For
      // example, with count 6, entry 7 inactive and entry 0 active, next goes 7, then 8, wraps to
      // 0, and count becomes 0. Nine misses in a row give -1.
      int next = breakpoints.count + 1;   //find next active bp
      int loop = 0;


      for(;;){
          if(next >= 8) next = 0;
          if(breakpoints.entries[next].active) {
              breakpoints.count = next;
              
              break;
          }else next ++;
          if(++loop > 8) {
              next = -1;
              
              break;
          }
      }



      // Opens with show false, so the function is brought up without leaving stop markers.
      if (next >= 0) openBreakpoint(next, false);



    } else if (action.equals("transferBP2PLC")) {

      // Checking the box validates the breakpoints and unchecks it again on failure. Unchecking
      // while connected asks plcPanel's table to resume instead.
      if (transferBpCheckBox.isSelected()) {
          applet.compiler.check(-1);
          boolean ok = applet.plcPanel.breakpoints.validateEntries();
          if (!ok) {
              transferBpCheckBox.setSelected(false);
              return;
          }else applet.plcPanel.breakpoints.isReady();
      } else if(applet.connection.connected){
          applet.plcPanel.breakpoints.promptResume();
      }

    } else if (action.equals("continueButton")) {
      // Acts only when settings report the inverted state. It then clears plcPanel's stop markers
      // and refreshes the monitor.
      if (TL50.settings.inverted) {
            applet.plcPanel.breakpointFunction = -1;
            applet.plcPanel.breakpointLine = -1;
            applet.plcPanel.codeEditor.repaint();
            applet.monitorWindow.refreshAll();
            
        }

    } else if (action.equals("VVButton")) {

        applet.monitorPanel.setVisible(true);
        applet.monitorPanel.requestFocus();

    } else if (action.equals("smallerButton")) {
        // Shrinks in steps of 5 but never below 20. From 25 it goes to 20, and at 20 the click
        // does nothing. Growing below has no upper limit.
        if (Constants.fontSize > 20) {
            Constants.fontSize -= 5;
            applyFontScale();
        }
    } else if (action.equals("biggerButton")) {
        Constants.fontSize += 5;
        applyFontScale();
    } else if (action.equals("renameFn")) {

      renameFunction();

    } else if (action.equals("findAllButton")) {

        // Searches from the current offset, and after each miss moves to the next function,
        // wrapping 255 to 0, and starts again at offset 0. A protected function makes
        // selectFunction return false and ends the search silently. After 256 misses it beeps and
        // reports not found.
        for (int i = 0; i < 256; i++) {
          if (findNext() >= 0) {
              showStatus(Constants.findAllTooltip);
            return;
          }
          else {
            findAllIndex = currentIndex + 1;
            if (findAllIndex >= 256) {
              findAllIndex = 0;
            }
            if (!selectFunction(findAllIndex)) return;
            findOffset = 0;
          }
        }
        applet.beep2();
        showError(Constants.notFoundText);

    } else if (action.equals("findButton")) {

        // Keeps the stored copy of the current function in step with the editor before searching.
        functionTexts[currentIndex] = codeEditor.getText();

        if (findNext() < 0) {
          applet.beep2();
          showError(Constants.notFoundText);
          findOffset = 0;
        } else {
            showStatus(Constants.findTooltip);
        }

    } else if (action.equals("replaceButton")) {
        int result;
        // With a non-empty selection, replaces it even when the replacement is blank, with a
        // warning for that case, and then finds the next match. Without a selection, the first
        // click only finds and selects. So for "x=1 x=2", find "x", replace "y", the first click
        // selects the first x and the second replaces it and selects the next.
        String original = codeEditor.getSelectedText();

        if (original != null && !original.equals("")) {
         if (replaceField.getText().equals("")) showError("Replacing with blanks!!");
          codeEditor.replaceSelection(replaceField.getText());
          findNext();
          return;
        }

        result =findNext();
        if (result<0) {
          applet.beep2();
          showError(Constants.notFoundText);
          findOffset = 0;
        }else if(result==0) return;

    } else if (action.equals("SelectFn")) {

        // Converts the combo index to a function index. The prompt at 0 is ignored.
        if (functionCombo.getSelectedIndex() > 0)
          selectFunction(functionCombo.getSelectedIndex() - 1);

    } else if (action.equals("ViewFn")) {
        // Rebuilds the view dialog on each choice, keeping the previous window bounds, and fills
        // it with the chosen function's stored text. Functions inside the password sub-range are
        // not shown: the main frame is hidden and an information message appears instead.
        int index=viewCombo.getSelectedIndex();
        if (index > 0) {
            if(viewDialog==null){
                viewDialog = new JDialog(applet.framePane);
				viewDialog.setBounds(300,50,500,600);
           }else{ 
               Rectangle bnd=viewDialog.getBounds();
			   viewDialog.dispose();
				viewDialog = new JDialog(applet.framePane);
                viewDialog.setBounds(bnd);
            }
            viewArea= new JTextArea();
			viewArea.addKeyListener(viewKeyHandler);
            viewArea.setSize(viewDialog.getBounds().width, viewDialog.getBounds().height);
            viewArea.setEditable(false);
			viewArea.setFont(codeFont);

            // Uses the same tab width as the editor so the copy lines up the same way.
            viewArea.getDocument().putProperty("tabSize", new Integer(applet.tabWidth));

            viewArea.setBackground(new Color(0xED, 0xF7, 0xF2));  // Set to Pale Greet bk color
            viewScroll = new JScrollPane(viewArea);
			viewDialog.getContentPane().add(viewScroll);

            if (applet.passwordHolder.isPasswordActive() && index-1>=applet.passwordHolder.subRangeStart && index-1<=applet.passwordHolder.subRangeEnd) {
                applet.framePane.setVisible(false);
                applet.framePane.requestFocus();
                showBreakpointInfo(index-1);
                return;
            }

            viewDialog.setTitle( "View Custom Function # " + viewCombo.getSelectedItem());
            viewArea.setText(functionTexts[index - 1]);
            viewArea.setCaretPosition(0);
            viewDialog.setVisible(true);
        }

    } else if (action.equals("insertKeyword")) {

        insertKeyword();

    } else if (action.equals("prevButton")) {

        // Clamped at 0. Pressing "<" on function 0 reloads function 0.
        int index = currentIndex;

        if (index > 0) index--;
        selectFunction(index);

    } else if (action.equals("prevNEButton")) {

        selectPrevNonEmpty();

    } else if (action.equals("nextButton")) {

        int index = currentIndex;
        // Clamped at 255, the last of the 256 slots.
        if (index < 255) index++;
        selectFunction(index);

    } else if (action.equals("nextNEButton")) {

        selectNextNonEmpty();
    }

  }

  public final void setHelpText(String text) {
    // Switching to plain text first makes any markup in the text appear literally.
    helpPane.setContentType("text/plain");
    helpPane.setText(text);
  }

  public final void reloadHelp() {
    try {
    	// Returns the pane to helpUrl. A failure is printed and the pane keeps what it shows.
    	helpPane.setPage(helpUrl);
    } catch (Exception e) {System.out.println(e);}
  }


  private boolean showHelpPage(String name) {
      String helpDir = "Help/";
      IntHolder lineNo = new IntHolder();

      if (applet.language.equalsIgnoreCase("en") == false) {
          helpDir = applet.language.toLowerCase() + "_Help/";
          if (applet.appletMode == false) {
              String root = applet.installDirectory + "public/";
              String localHelp = root + helpDir;
              File file = new File(localHelp);
              System.out.println("Helplocation=" + file + " Exist=" + file.exists());
              if (!file.exists()) helpDir = "Help/";
          }
      }
      if (applet.appletMode) {
          try {
              URL url = new URL(applet.applet.getCodeBase(), helpDir + name + ".htm");
              applet.applet.getAppletContext().showDocument(url, "_blank");
              return true;
          } catch (Exception e) {
              Interpreter.showError(applet, e.toString(), "");
              return false;
          }
      } else {
          String root = applet.installDirectory+"public/";
          String localHelp = root + helpDir;

          try {
              // The header entry of the keyword list maps to this name and reloads the default
              // help page.
              if (name.equals("tbasic/- keyword helps -"))
                  helpPane.setPage(helpUrl);
              else
                  helpPane.setPage("file:///" + localHelp + name + ".htm");
              return true;
          } catch (Exception e) {
              System.out.println("Bad URL or non existence site");
              // A missing page falls back to the local tbasic.htm and still returns false, so
              // callers can show their own text.
              try {
                  helpUrl = new URL("file:///" + applet.installDirectory + "public/tbasic/tbasic.htm");
                  helpPane.setPage(helpUrl);
                  return false;
              } catch (Exception e2) {
              }
              return false;
          }
      }
  }
  /**
   * Clears all breakpoints, sets every function to emptyText with caret 0, selects function 0 and
   * rebuilds both combos. Because listsPopulated is set false first, populateFunctionLists always
   * runs and replaces the single prompt items added here.
   */
  public final void resetFunctions() {
      breakpoints.clearAll();

      for (int i = 0; i < 256; i++) {
          functionTexts[i] = Constants.emptyText;
          cursorPositions[i] = 0;
      }
      
      codeEditor.setText(Constants.emptyText);

      currentIndex = 0;
      functionCombo.removeAllItems();

      listsPopulated = false;
      functionCombo.addItem("Select Function");
      viewCombo.removeAllItems();
      viewCombo.addItem("View Other Functions");

      if (!listsPopulated)
          populateFunctionLists();

      // Requests a garbage collection after dropping the old texts. The JVM may ignore the
      // request.
      Runtime.getRuntime().gc();
  }

  public final void setFunctionText(int fn, String text) {
    // Always stores the text. For the function being edited it also loads the editor, and restores
    // the saved caret only when it lies inside the new text.
    functionTexts[fn] = text;
    if(fn==currentIndex){
      codeEditor.setText(functionTexts[fn]);
      if (cursorPositions[fn] < functionTexts[fn].length()) codeEditor.setCaretPosition(cursorPositions[fn]);
      
    }
  }

  /**
   * Trims the text, adds one newline and returns the number of newlines plus one. "a\nb" becomes
   * "a\nb\n", which gives 3. Blank text becomes "\n" and returns 0.
   */
  public final int countLines(int fn) {
    int count = 0;
    String text = functionTexts[fn].trim() + '\n';
    if (text.equals("")) return 0;
    if (text.equals("\n"))return 0;

    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') count++;
    }
    return count + 1;
  }
  public final void setProgramData(DeviceConfig pd) {
    programData = pd;
  }

   /**
    * Hooks resizeListener to programData and shows its custom functions, then returns
    * programData's edited flag.
    */
   final boolean loadProgramData() {
    
    programData.addComponentListener(resizeListener);
    programData.showCustomFunctions();
    return programData.edited;
    
  }

   /**
    * A lighter switch than selectFunction: it saves and loads text and updates the title, but
    * skips the password check, caret save and restore, combo sync, undo reset and
    * lastFunctionText.
    */
   final void switchFunction(int newIndex) {
    functionTexts[currentIndex] = codeEditor.getText();
    codeEditor.setText(functionTexts[newIndex]);

    currentIndex = newIndex;
    // For example, function index 3 labelled INIT gives the prefix followed by " #4 - INIT".
    String title = Constants.functionTitlePrefix +" #" + String.valueOf(currentIndex + 1) +
    " - " + programData.tables[5].labels[currentIndex];
    applet.framePane.setTitle(title);
    codeEditor.setEditable(true);
  }


  public final void goBack() {
       // Reads the top entry before popping, and never pops below 0. A negative stored index means
       // there is nowhere to go.
       int index= history.values[history.count]; 
        if(history.count>0) history.count--;
        if(index>=0) selectFunction(index); 
    }


    /**
     * Returns false only when newIndex is in the password sub-range. The order matters: save the
     * outgoing text and caret before loading, and move currentIndex only after the load. The combo
     * update fires SelectFn, which calls this method again with the same index; that inner call
     * sees the combo already in step and goes no further.
     */
    final boolean selectFunction(int newIndex) {

    // Marks the program changed when the editor differs from the loaded text. This runs before the
    // password check, so a refused switch still records edits.
    if (lastFunctionText != null && !codeEditor.getText().equals(lastFunctionText)) {
      programData.markChanged(true);
    }
    
    
    // The password range is inclusive at both ends. The main frame is hidden and an information
    // message shown instead of the function.
    if (applet.passwordHolder.isPasswordActive() && newIndex>=applet.passwordHolder.subRangeStart && newIndex<=applet.passwordHolder.subRangeEnd) {
      applet.framePane.setVisible(false);
      applet.framePane.requestFocus();
        showBreakpointInfo(newIndex);
    return false;
    }

    functionTexts[currentIndex] = codeEditor.getText();
    // Asks for a name when a function that has no label is left holding text.
    if (!functionTexts[currentIndex].trim().equals("") &&
        programData.tables[5].labels[currentIndex].equals("")) {
      renameFunction();
    }
    
    cursorPositions[currentIndex] = codeEditor.getCaretPosition();

    if (functionTexts[newIndex] != null) codeEditor.setText(functionTexts[newIndex]);
    lastFunctionText = functionTexts[newIndex];

    try {
      // A saved caret beyond the new text makes setCaretPosition throw. The catch puts the caret
      // at 0.
      codeEditor.setCaretPosition(cursorPositions[newIndex]);
      showCursorPosition();
    } catch(Exception e){codeEditor.setCaretPosition(0);}

    currentIndex = newIndex;
    String function =  programData.tables[5].labels[currentIndex];
    String title = Constants.functionTitlePrefix +" #" + String.valueOf(currentIndex + 1) +
    " - " + function ;
    applet.framePane.setTitle(title);
    codeEditor.setEditable(true);
	if (TL50.settings.runState == 0)  continueButton.setEnabled(false);
	else continueButton.setEnabled(true);
    codeEditor.requestFocus();

    if (!listsPopulated)
      populateFunctionLists();

    // Changes the combo only when it is out of step, which keeps the re-entrant SelectFn call from
    // looping.
    if (newIndex != functionCombo.getSelectedIndex() - 1) {
      functionCombo.setSelectedIndex(newIndex + 1);
    }

    try {
        // Clears undo history so undo cannot cross into the previous function's text.
        undoManager.discardAllEdits();
    } catch (Exception e) {System.out.println(e);}

    return true;
  }

    /**
     * Shows a message titled with the 1-based function number when the index is in the password
     * sub-range. Returns whether it was shown.
     */
    private boolean showBreakpointInfo(int index) {
          if (index>=applet.passwordHolder.subRangeStart && index<=applet.passwordHolder.subRangeEnd) {
              MessageDialog msgDialog = new MessageDialog(applet, Constants.breakpointTitle + (index+1),
              Constants.breakpointLine1, Constants.breakpointLine2);
              msgDialog.setVisible(true);
              return true;
          }else return false;
  }

  final void openCurrentInMain() { 
    // Reselects the current function so the editor text is saved back, then hides the frame and
    // records the function as the selected row of tables[5].
    selectFunction(currentIndex);
    applet.framePane.setVisible(false);
    programData.tables[5].selectedRow = (short)currentIndex;
  }
  
  /**
   * Moves down to the nearest function whose text is neither emptyText nor a lone newline,
   * stopping at 0 even if that one is empty. From function 5, with 3 the nearest non-empty below,
   * it selects 3.
   */
  final void selectPrevNonEmpty() {
    int index = currentIndex;

    while (index > 0) {
      index--;
      if (!functionTexts[index].equals(Constants.emptyText) &&
          !functionTexts[index].equals("\n")) break;
    }

    selectFunction(index);
  }

  /**
   * Mirror of selectPrevNonEmpty upward, stopping at 255 even if that one is empty.
   */
  final void selectNextNonEmpty() {
    int index = currentIndex;

    while (index < 255) {
      index ++;
      if (!functionTexts[index].equals(Constants.emptyText) &&
          !functionTexts[index].equals("\n")) break;
    }

    selectFunction(index);
  }

  /**
   * For a selected name that the compiler resolves as kind 70 ("Cust Fn"), pushes the current
   * function on history, opens the named function and lists where it is used. For example, "Init"
   * at index 3, used in functions 1 and 7, gives "Init = Cust Fn #4" and "Usage: CusFn # 1,7". Any
   * other result leaves the help pane empty.
   */
  public final void showSymbolHelp() {
    int index;

    String helpText = "";
    
    String target = codeEditor.getSelectedText();
    if (target == null) return;
    target = target.toLowerCase().trim();

    IntHolder kind = new IntHolder();
    index = applet.compiler.findSymbol(target, kind);

    if (index != -1) {
      if (kind.value == 70) {
        helpText = "Cust Fn";
        // Stops growing one below capacity. When full, the newest entry overwrites the top.
        if (history.count<history.values.length -1)  history.count++;
        history.values[history.count]=currentIndex;    // record current function as previous
        String name = codeEditor.getSelectedText();
        selectFunction(index);
        helpText = name + " = " + helpText + " #" + (index + 1);
        helpText = helpText + "\n\n" + "Usage: CusFn # " + findFunctionsContaining(target);
      }
    }

    
    setHelpText(helpText);
    // reset the scroll to top
    helpPane.setCaretPosition(0);
  }
  
  /**
   * Opens the function of breakpoint bpIndex and marks its line as the stop position, with the
   * caret at the line start. With show true the markers stay and openCfMessage appears in help.
   * With show false the markers are cleared again, so the call only navigates.
   */
  private void openBreakpoint(int bpIndex, boolean show) {
      String helpText = Constants.openCfMessage;
      try {
          if (selectFunction(breakpoints.entries[bpIndex].line) == false) {
              System.out.println("Problem openning CF editor");
              return;
          }
 
          breakpointLine = breakpoints.entries[bpIndex].offset;
          breakpointFunction = breakpoints.entries[bpIndex].line;
          applet.plcPanel.codeEditor.repaint();
          applet.plcPanel.codeEditor.requestFocus();
          continueButton.setEnabled(true);
          // Selecting from the line start to itself puts the caret there without a selection.
          int curLine = applet.plcPanel.codeEditor.getLineStartOffset(breakpointLine);
          applet.plcPanel.codeEditor.select(curLine, curLine);
          applet.framePane.setVisible(true);
          
          if (show)
              setHelpText(helpText);
          else {
              breakpointLine = -1;
              breakpointFunction = -1;
          }
      } catch (Exception e) {
          System.out.println("OpenCFAtBreakpoint Error");
          e.printStackTrace();
      }
  }

    public final void showBreakpoint(int bpIndex) {
        openBreakpoint(bpIndex, true);
    }

  /**
   * Reports whether the given editor line of the current function holds a breakpoint.
   */
  public final boolean hasBreakpoint(int line) {

    if(breakpoints.indexOfLineOffset(currentIndex, line)>=0) return true;
    else return false;
    
  }

  /**
   * True only when both the line and the current function match the stop position.
   */
  public final boolean isCurrentBreakpointLine(int line) {
    if(line==breakpointLine && currentIndex == breakpointFunction) return true;
    else return false;
  }

  /**
   * Builds a one-line description of value and shows it when show is true. Lookup order: define
   * labels, such as "X (count) = 5     {#Define 3}" for define index 2; then compiler symbols;
   * then an evaluated expression, which this method never displays.
   */
  public final String describeSymbol(String value, boolean show) {
    int index;
    String target=value;
    String helpText = value;

    IntHolder kind = new IntHolder();
    String define = applet.plcPanel.labelDialog.findLabelByValue(value, kind);
    
    if (!define.equals("")) {
        helpText += " (" + define + ") = " + applet.monitorPanel.evaluateText(define) + "     {#Define " + (kind.value + 1) + "}";
      
      if (show) {
        setHelpText(helpText);
        helpPane.setCaretPosition(0);
      }

      return helpText;
    }
    
    
    
    IntHolder type = new IntHolder();
    index = applet.compiler.findSymbol(value, type);

    if (index != -1) {
      String bit = "";
      if (type.value == 70) helpText =  value +" = " + "Cust Fn" + " #" + (index + 1);
      else {
          
          helpText = "";
          String cPrefix = "";
          int bitType = 0;

          // Restyles the help pane for bit symbols even when show is false.
          helpPane.setContentType("text/plain");
          helpPane.setFont(new Font(Constants.codeFontFamily , Font.PLAIN, Constants.codeFontSize));
          helpPane.getDocument().putProperty("tabSize", new Integer(applet.tabWidth));
          helpPane.setSize(2048, 500);
          helpPane.setBackground(new Color(0xED, 0xF7, 0xF2));

          // Maps the symbol kind to a name, register prefix and settings bit type. An unmatched
          // kind leaves the name and prefix empty and the bit type at 0.
          if (type.value == 73) {
            bit = "Input";
            cPrefix = "RI";
            bitType = 0;
          } else if (type.value == 79) {
            bit = "Output";
            bitType = 1;
            cPrefix = "RO";
          } else if (type.value == 82 || type.value == 76) {
            bit = "Relay";
            bitType = 2;
            cPrefix = "RR";
          }else if (type.value == 84) {
            bit = "Timer";
            bitType = 3;
            cPrefix = "RT";
          } else if (type.value == 67) {
            bit = "Counter";
            bitType = 4;
            cPrefix = "RC";
          }

          // Shows the live value when logged on with the monitor window open. Otherwise it shows
          // the stored bit state, such as "X=ON  (Relay #4 )".
          if (applet.connection.isLoggedOn() && applet.monitorWindow.isVisible()) {
            helpText = value + "=" + applet.monitorPanel.describeBit(cPrefix, index);
            helpText += "  (" + bit + " #" + (index + 1) + " )";
          }else {
            String on = TL50.settings.isSet(bitType, index) ? "ON" : "OFF";
            helpText = value + "=" + on;
            helpText += "  (" + bit + " #" + (index + 1) + " )";
          }
      }
      if (show) {
        setHelpText(helpText);
        helpPane.setCaretPosition(0);
      }

      return helpText;
    }


    helpText = applet.monitorPanel.evaluateText(target);
    // An empty evaluation gives empty text, except for a two-character name ending in '$', such as
    // "A$", which gives "A$ = ".
    if(helpText.equals("") && !(target.length()==2 && target.charAt(1)=='$')) helpText = "";
    else helpText = value + " = " + helpText;
     
    return helpText;

  }

  /**
   * Describes the editor selection in the help pane. An empty selection opens the intro topic. A
   * custom function opens read-only in viewDialog. Bits show their state. Define labels show their
   * value. Anything else tries a help page named after it. Every found case also lists the
   * functions using the text.
   */
  public final void showSymbolInfo() {
    int index;
    String bit = "";
    String prefix = "";
    String helpText = "";
    String target, label = "";
    String value = codeEditor.getSelectedText();
    
    helpText =  applet.monitorPanel.evaluateText(value);
    if (value == null || value.equals(""))
    {
      applet.helpViewer.showTopic("tbasic/tbasicIntro");
      return;
    }else target = value.toLowerCase().trim();
    
    IntHolder type = new IntHolder();
    index = applet.compiler.findSymbol(target, type);
    
    
    if( index != -1) {
      
      if(type.value == 70) {
        helpText = "Cust Fn";

        if (applet.passwordHolder.isPasswordActive() && index>=applet.passwordHolder.subRangeStart && index<=applet.passwordHolder.subRangeEnd) {
          showBreakpointInfo(index);
          return;
        }

        // Created once and reused here, whereas ViewFn rebuilds the dialog each time.
        if(viewDialog == null) {

          viewDialog = new JDialog(applet.framePane);

          viewArea= new JTextArea();
          viewArea.addKeyListener(viewKeyHandler);
          viewScroll = new JScrollPane(viewArea);
          viewDialog.getContentPane().add(viewScroll);

          viewDialog.setBounds(300,50,500,600);
          viewArea.setSize(500, 600);
          viewArea.setFont(codeFont);
          viewArea.setEditable(false);
          viewArea.setBackground(new Color(0xED, 0xF7, 0xF2));  // Set to Pale Greet bk color
          
        }

        viewArea.getDocument().putProperty("tabSize", new Integer(applet.tabWidth));
        viewDialog.setTitle("View Custom Function # " + String.valueOf(index+1) + " - " + codeEditor.getSelectedText());
        viewArea.setText(this.functionTexts[index]);
        viewArea.setCaretPosition(0);
        viewDialog.setVisible(true);
        
        
        helpText = codeEditor.getSelectedText() + " = " + helpText + " #" + (index + 1);
        helpText = helpText + "\n\n" + "Usage: CusFn # " + findFunctionsContaining(target);


      } else {
        helpPane.setContentType("text/plain");
        helpPane.setFont(new Font(Constants.codeFontFamily , Font.PLAIN, Constants.codeFontSize));
        helpPane.getDocument().putProperty("tabSize", new Integer(applet.tabWidth));
        helpPane.setSize(2048, 500);
        helpPane.setBackground(new Color(0xED, 0xF7, 0xF2));
          int bitType = 0;


          if (type.value == 73) {
          bit = "Input";
          prefix  = "RI";
          bitType = 0;
        } else if (type.value == 79) {
          bit = "Output";
          prefix  = "RO";
          bitType = 1;

        } else if (type.value == 82 || type.value == 76) {
          bit = "Relay";
          prefix  = "RR";
          bitType = 2;

        }else if (type.value == 84) {
          bit = "Timer";
          prefix  = "RT";
          bitType = 3;

        } else if (type.value == 67) {
          bit = "Counter";
          prefix  = "RC";
          bitType = 4;
        }
        if (applet.connection.isLoggedOn() && applet.monitorWindow.isVisible()) {

          helpText = value + "=" + applet.monitorPanel.describeBit(prefix, index);
          helpText += "  (" + bit + " #" + (index + 1) + " )";

        }else {

          String on = TL50.settings.isSet(bitType, index) ? "ON" : "OFF";
          helpText = value + "=" + on;
          helpText += "  (" + bit + " #" + (index + 1) + " )";
        }

        helpText = helpText + "\n\n" + "Usage: CusFn # " + findFunctionsContaining(target);
      }
      setHelpText(helpText);
      helpPane.setCaretPosition(0);
    }else {
     
      IntHolder refHolder = new IntHolder();
      label = applet.plcPanel.labelDialog.findLabelByValue(target, refHolder);
      if(!label.equals("")) {
        String ref = String.valueOf (refHolder.value + 1);


        helpText = value + " (" + label + ") = " + applet.monitorPanel.evaluateText(label) + "     {#Define " + ref + "}";
        helpText = helpText + "\n\n" + "Usage: CusFn # " + findFunctionsContaining(target);
        setHelpText(helpText);
        helpPane.setCaretPosition(0);

        
      }else {
        // Falls back to the expression value computed at the start only when no help page could be
        // shown.
        boolean result = showHelpPage("tbasic/"+ target);

        if(!result) {
          helpText = value + " = " + helpText;
          helpText = helpText + "\n\n" + "Usage: CusFn # " + findFunctionsContaining(target);
          setHelpText(helpText);
          helpPane.setCaretPosition(0);

        }
      }
    }
    
  }


  /**
   * Both numbers are 1-based. For example, a caret at offset 25 on line index 2, which starts at
   * 20, gives "line:3" and "Col:6".
   */
  public final void showCursorPosition() {
    int line = codeEditor.getCaretLine();
    int col = codeEditor.getLineStartOffset(line);

    showStatus("line:" + (line + 1) + "      " + "Col:" + (codeEditor.getCaretPosition() - col + 1));
  }
  
  /**
   * Collects up to 19 completions for text into a 20-slot array: define labels first, then
   * programData matches, then compiler names starting with text, ignoring case. It then pops them
   * up as menu items 30 pixels right and 50 down from (x, y) on the main frame.
   */
  public final void showSuggestions(String text, int x, int y) {
      String[] suggestions = new String[20];

      int suggestionCount= applet.plcPanel.labelDialog.completeLabelName(text, suggestions, 0, 19);
      // Each source receives the count so far as its first free slot and returns the new count.
      suggestionCount   = programData.findMatches    (text, suggestions, suggestionCount,             19);

      // add symbol names that start with the typed text, up to 19 entries in total
      String prefix = text.toLowerCase();
      search: {
        String[] names = applet.compiler.nameTable.keywordNames;
        for (int i = 0; i < names.length; i++) {
          if (names[i] != null && names[i].toLowerCase().indexOf(prefix) == 0) {
            suggestions[suggestionCount] = names[i];
            // Breaking out of the labelled block ends all four scans once 19 names are collected.
            if (++suggestionCount >= 19) { suggestionCount = 19; break search; }
          }
        }
        names = applet.compiler.nameTable.functionNames;
        for (int i = 0; i < names.length; i++) {
          if (names[i] != null && names[i].toLowerCase().indexOf(prefix) == 0) {
            suggestions[suggestionCount] = names[i];
            if (++suggestionCount >= 19) { suggestionCount = 19; break search; }
          }
        }
        names = applet.compiler.nameTable.commandNames;
        for (int i = 0; i < names.length; i++) {
          if (names[i] != null && names[i].toLowerCase().indexOf(prefix) == 0) {
            suggestions[suggestionCount] = names[i];
            if (++suggestionCount >= 19) { suggestionCount = 19; break search; }
          }
        }
        names = applet.compiler.nameTable.extraNames;
        for (int i = 0; i < names.length; i++) {
          if (names[i] != null && names[i].toLowerCase().indexOf(prefix) == 0) {
            suggestions[suggestionCount] = names[i];
            if (++suggestionCount >= 19) { suggestionCount = 19; break search; }
          }
        }
      }
    
      JPopupMenu menu = new JPopupMenu();   
      // One SelectionListener handles clicks on every suggestion item.
      SelectionListener listener = new SelectionListener(this);

      for(int i=0; i<suggestionCount;++i) {
        JMenuItem item = new JMenuItem(suggestions[i]);
        item.addActionListener(listener);
        menu.add(item);
      }
      menu.show(applet.framePane, x + 30, y + 50);
      
    }

}
////////////////////////////////////////////////////////////////////////////////
