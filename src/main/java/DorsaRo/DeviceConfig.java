/*
 * A dialog of seven scrollable label tables (inputs, outputs, relays, timers, counters, custom
 * functions, special bits), one shown at a time as currentTab and switched through a Choice or
 * nextTab and previousTab. The TL50 frame opens it in one of two ways. As a modal, read-only
 * picker over a subset of tabs, it is opened by selectTabGroup or showCustomFunctions. As the
 * non-modal editor over tabs 0 to 5, it is opened by restoreView. In the picker, a row click runs
 * editSelected, which may prompt for a new label and value and fills selectedRow and
 * selectedValue; hideAndReturn then closes the dialog. Labels are found through 16-bit hashes of
 * their upper-case text and confirmed by a case-insensitive compare.
 */
package DorsaRo;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;

public final class DeviceConfig extends Dialog
{
  TL50 frame;
  public boolean edited=false;
  public int selectedRow;
  public String selectedValue;
  private FocusMouseHandler mouseHandler=new FocusMouseHandler(this);
  boolean editable=true;
  boolean editingValue=false;
  int defaultRows=16;
  /**
   * Tab index lists that activeTabs can point to; tabCursor is a position within the current list,
   * so nextTab and previousTab cycle only through the tabs it names.
   */
  private int[] allTabs={0,1,2,3,4,5};
  private int[] tabsSetA={0,1,2,3,4,6};
  private int[] tabsSetB={1,2,3,4};
  private int[] tabsSetC={1,2};
  private int[] tabsSetD={4};
  private int[] customFuncTabs={5};
  private int[] allTabsWithSpecial={0,1,2,3,4,5,6};
  private int[] activeTabs=allTabs;
  private int tabCursor;
  private ValueChoiceDialog choiceDialog;
  public TablePane[] tables=new TablePane[7];
  TextField      valueField=new TextField();
  private String[] tabNames=new String[7];
  public int        currentTab=0;
  private LabelEditKeyHandler fieldKeyHandler=new LabelEditKeyHandler(this);
  Choice               tabChoice=new Choice();
  /**
   * Sizes are percentages of Messages.scale: at 150 a row is 14*150/100 = 21 pixels high and the
   * label font 19 points; relayout recomputes them.
   */
  int        rowHeight=14*Messages.scale/100;
  int        textHeight=rowHeight-1;
  int        tableWidth=120*Messages.scale/100;
  Color           panelColor=Palette.defaultBackground;
  private ColumnHeaderCanvas    titleBar=new ColumnHeaderCanvas(this);
  Font              labelFont=new Font(Messages.monoFontName,0, rowHeight-2);
  Font              smallFont=new Font(Messages.fontName,0,11);
  Font               boldFont=new Font(Messages.fontName,1,11);
  TablePane      inputsTable;
  TablePane      outputsTable;
  TablePane      relaysTable;
  TablePane      timersTable;
  TablePane      countersTable;

  /**
   * Descriptions of the special-bit rows; tables[6] is sized from this array and shows these as
   * labels, while shortTabNames at the same index is what editSelected returns when that row is
   * picked.
   */
  private String[] longTabNames={"SeqN:x","Normally ON","1st.Scan","0.01s Clock","0.02s Clock","0.05s Clock","0.1s Clock","0.2s Clock","0.5s Clock", "1.0s Clock","1 min Clock","RTC Error"};
  private String[] shortTabNames={Messages.none,"Norm.On","1st.Scan","Clk:.01s", "Clk:.02s", "Clk:.05s", "Clk:0.1s", "Clk:0.2s", "Clk:0.5s", "Clk:1.0s", "Clk:1min","RTC.Err"};
  private ScrollArrowCanvas header;
  private boolean sizeApplied=false;
  int tableTop;

  private int       lastWidth=-1;
  private String       titleText=Messages.windowTitle;
  private boolean      firstShow=true;

  /**
   * Letter for each of tables 0 to 5, in tab order, that findLabel reports in CharRange.ch.
   */
  private char[]   tabLetters={'i','o','r','t','c','f'};

  public DeviceConfig(TL50 owner) {
    super(owner);
    frame=owner;
    setModal(true);
    // Row capacities are fixed per table: 256 inputs, 256 outputs, 512 relays, 128 timers, 256
    // counters, 256 custom functions, and one row per special bit.
    tables[0]            =inputsTable = new TablePane(this,(short)256);
    tables[1]           =outputsTable = new TablePane(this,(short)256);
    tables[2]             =relaysTable = new TablePane(this,(short)512);
    tables[3]             =timersTable = new TablePane(this,(short)128);
    tables[4]           =countersTable = new TablePane(this,(short)256);
    tables[5]  = new TablePane(this,(short)256);
    tables[6] = new TablePane(this,(short)longTabNames.length);
    for(int i=0;i<longTabNames.length;i++){
      tables[6].labels[i]=longTabNames[i];
    }
    // Only timers and counters have a numeric value column; repaint makes these tables wider, and
    // editSelected asks for a value after naming one of their rows.
    tables[3].valueEditable=true;
    tables[4].valueEditable=true;
    // A disabled table sends every click through the picker path of TablePane.handleMouse, so
    // special bits can only be picked, not edited.
    tables[6].enabled=false;
    tabNames[0]="Inputs";
    tabNames[1]="Outputs";
    tabNames[2]="Relays";
    tabNames[3]="Timers";
    tabNames[4]="Counters";
    tabNames[5]="Cust Func";
    tabNames[6]="Special Bits";
    setLayout(null);        // Set up absolute positioning
    setBackground(panelColor);
    setForeground(Palette.textColor);
    // Initial content size; addNotify adds the window insets to it the first time the peer is
    // created.
    setSize(202, 80+rowHeight*20);
    // Tables & table header placeholder
    titleBar.setFont(labelFont);
    titleBar.setBounds(1, 24*Messages.scale/100, tableWidth+96*Messages.scale/100, 20*Messages.scale/100);
    titleBar.addMouseListener(mouseHandler);
    add(titleBar);
    add(tabChoice);
    // Choice entries follow table order, so a Choice index equals a table index; selectTab and
    // onTabChanged rely on this.
    for (int i=0; i < tabNames.length; i++)
      tabChoice.addItem(Messages.tabPrefix+tabNames[i]);
    try {
      tabChoice.select(0);
    }
    catch (IllegalArgumentException e) {
    }
    tabChoice.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    tabChoice.setBackground(Color.white);
    tabChoice.setFont(new Font(Messages.fontName,Font.BOLD,12*Messages.scale/100));
    tabChoice.setBounds(30*Messages.scale/100,2, tableWidth-6*Messages.scale/100, 30*Messages.scale/100);
    header=new ScrollArrowCanvas(this);
    header.setBounds(0,2, tableWidth+45*Messages.scale/100, 22*Messages.scale/100);
    header.addMouseListener(mouseHandler);
    add(header);
    add(valueField);
    valueField.addKeyListener(fieldKeyHandler);
    valueField.setBounds(33*Messages.scale/100, 50*Messages.scale/100, tableWidth-6*Messages.scale/100, rowHeight+7*Messages.scale/100);
    // One text field serves inline editing of both labels and values; it stays hidden until
    // handleMouse or beginValueEdit moves it over a row.
    valueField.setVisible(false);
    valueField.setFont(labelFont);
    valueField.setColumns(16);
    for (int i=0; i < tables.length; i++)
      add(tables[i]);
    tables[0].setVisible(true);
    repaint();
    setTitle(Messages.windowTitle);
    addWindowListener(new WindowCloseHandler2(this));
    ItemStateHandler itemStateHandler=new ItemStateHandler(this);
    tabChoice.addItemListener(itemStateHandler);
    addComponentListener(new ResizeRepaintListener(this));
    // Key events on the dialog itself go to the first table's key handler.
    addKeyListener(tables[0].keyHandler);
    relayout();
  }

  /**
   * Recomputes the scale-dependent sizes and fonts, places the header parts inside the insets, and
   * resizes each table body to hold all of its rows. For example, 512 relay rows at 14 pixels give
   * a body 7173 pixels tall. tableWidth goes back to its base value, dropping any widening that
   * repaint applied.
   */
  public final void relayout() {
    // All coordinates scalable
    Insets i=getInsets();
    rowHeight=14*Messages.scale/100;
    textHeight=rowHeight-1;
    tableWidth=120*Messages.scale/100;
    labelFont=new Font(Messages.monoFontName,0,rowHeight-2);
    smallFont=new Font(Messages.fontName,0,11*Messages.scale/100);

    titleBar.setFont(smallFont);
    titleBar.setBounds(i.left + 1, i.top + 22*Messages.scale/100, tableWidth+100*Messages.scale/100, 20*Messages.scale/100);
    header.setBounds(i.left + 1, i.top, tableWidth+50*Messages.scale/100, 22*Messages.scale/100);
    tabChoice.setFont(new Font(Messages.fontName,Font.BOLD,13*Messages.scale/100));
    tabChoice.setSize(tableWidth-6*Messages.scale/100, 30*Messages.scale/100);
    tabChoice.setLocation(i.left + 30*Messages.scale/100,  i.top+1);
    valueField.setFont(labelFont);
    for (int c=0; c < tables.length; c++){
      tables[c].body.setBounds(1, 5, tableWidth+24*Messages.scale/100, rowHeight*tables[c].rowCount+5);
    }
    if (isVisible()) repaint();
  }

  // Suppress superclass's addNotify() method.
  // It resets the location and size, ignoring our prior settings.
  // Suppress the application of those settings the first time
  // addNotify() is called and resume normal operation afterwards.
  public final void addNotify() {
    // The size before the peer exists is the intended content area; it is read before
    // super.addNotify so the insets, known only afterwards, can be added to it.
    Dimension initialSize=getSize();
    super.addNotify();
    if (sizeApplied) return;
    Insets i = getInsets();
    setSize(i.left + i.right  + initialSize.width,
              i.top + i.bottom + initialSize.height);
    // Each child was positioned relative to the content origin, so each is moved by the left and
    // top insets exactly once; sizeApplied stops this from repeating on a later addNotify.
    Component[] co=getComponents();
    for (int j = 0; j < co.length; j++) {
      Point p=co[j].getLocation();
      p.translate(i.left, i.top);
      co[j].setLocation(p);
    }
    sizeApplied=true;
  }

  /**
   * Resets the rows of tables 0 to 5 to their empty state; the special-bits table keeps its fixed
   * labels.
   */
  public final  void clearTables(){
    for(int t=0;t<6;t++){
      if(t!=6){
        tables[t].clearRows();
      }
    }
  }

  /**
   * Stores a row with no uniqueness check. The key is the upper-case label's hash cut to 16 bits,
   * the same formula findLabel and checkUnique use. The value is also cut to a short. The index i
   * must be below that table's rowCount.
   */
  public final void setEntry(int t, int i, String label, int value){
    tables[t].labels[i]=label;
    tables[t].keys[i]=(short)label.toUpperCase().hashCode();
    tables[t].values[i]=(short)value;
  }

  /**
   * Besides showing or hiding, makes the current table visible and focuses its body; while the
   * dialog is modal, super.setVisible(true) blocks until it is hidden, so these lines run after it
   * closes.
   */
  public final void setVisible(boolean visible){
    super.setVisible(visible);
    tables[currentTab].setVisible(true);
    tables[currentTab].body.requestFocus();
  }

  /**
   * Does layout as well as painting. After the first call, the change in window width since the
   * last call is added to tableWidth, which is kept between 120 and 160 scaled pixels. The header
   * parts are then resized and every table is placed below the header, with value-column tables
   * wider. Finally the window width is set to the current table's width plus the left inset.
   */
  public final void repaint(){
    int widthChange=0;
    Insets i=getInsets();
    Rectangle r=getBounds();
    if(lastWidth>0){
        // Example at scale 100: lastWidth 200, new width 230 and tableWidth 120 give tableWidth
        // 150; a further widening of 30 would give 180, clamped to 160.
        widthChange=r.width-lastWidth;
        tableWidth+=widthChange;
        if(tableWidth>160*Messages.scale/100){
          tableWidth=160*Messages.scale/100;
        }
        if(tableWidth<120*Messages.scale/100){
          tableWidth=120*Messages.scale/100;
        }
        titleBar.setSize(tableWidth+100*Messages.scale/100, 20*Messages.scale/100);
        tabChoice.setSize(tableWidth-6*Messages.scale/100, 30*Messages.scale/100);
        header.setSize(tableWidth+60*Messages.scale/100, 22*Messages.scale/100);
        titleBar.repaint();
    }
    // Tables start 43 scaled pixels below the top inset; tableTop is also used to place the inline
    // edit field over a row.
    tableTop=43*Messages.scale/100 + i.top;
    for(int t=0;t<tables.length;t++){
      if(!tables[t].valueEditable){
        tables[t].setBounds(0,tableTop, tableWidth+56*Messages.scale/100, getSize().height- i.bottom - i.top-46);
      }
      else{
        tables[t].setBounds(0,tableTop, tableWidth+120*Messages.scale/100, getSize().height- i.bottom - i.top-46);
      }
    }
    setBounds(r.x, r.y, tables[currentTab].getSize().width+i.left, r.height);
    // Recorded right after this setBounds so the width set here is not counted as a change on the
    // next call.
    lastWidth=getBounds().width;
    tables[currentTab].body.requestFocus();
  }

  /**
   * Stores the picked row in selectedRow and its label in selectedValue for the caller. In the
   * special-bits tab the value is a fixed token for row 0 and the short name of the row otherwise.
   * A row with an empty label is named first. If the new name exists elsewhere, selectedValue is
   * set to the empty string and nothing is stored.
   */
  final void editSelected(){
    edited=true;
    selectedRow=tables[currentTab].selectedRow;
    if(currentTab==6){
      if(selectedRow==0){
        selectedValue="sequencer_select";
      }
      else{
        selectedValue=shortTabNames[selectedRow];
      }
      return;
    }
    if(tables[currentTab].labels[selectedRow].equals("")){
      InputDialog iDlg;
      iDlg=new InputDialog(frame,Messages.labelDialogTitle,true);
      iDlg.promptLabel.setText(tabNames[currentTab]+" #"+(selectedRow+1));
      // The dialog is shown again until it is cancelled or the text is non-empty and no longer
      // than frame.dfPanel.defaultRows; each failure sets a message on it.
      for(;;){
        iDlg.setVisible(true);
        if(iDlg.cancelled){
          break;
        }
        if(iDlg.inputField.getText().length()>frame.dfPanel.defaultRows){
          iDlg.messageLabel.setText(Messages.labelTooLong);
        }
        else if(iDlg.inputField.getText().length()==0){
          iDlg.messageLabel.setText("Invalid Label Name");
        }
        else{
          break;
        }
      }
      if(!iDlg.cancelled){
        // Example: "motor-1 a" becomes "motor_1_a", since the hyphen and the space are not letters
        // or digits.
        char[] chars=iDlg.inputField.getText().toCharArray();
        for(int i=0;i<chars.length;i++){
          if(!isValidChar(chars[i])){
            chars[i]='_';
          }
        }
        iDlg.inputField.setText(String.valueOf(chars));
        // The uniqueness check runs after the substitution, so "a-b" and "a_b" count as the same
        // label.
        if(!checkUnique(iDlg.inputField.getText())){
          selectedValue="";
          return;
        }
        tables[currentTab].labels[selectedRow]=iDlg.inputField.getText();
        tables[currentTab].keys[selectedRow]=(short)iDlg.inputField.getText().toUpperCase().hashCode();
        // Replaces the combo entry at selectedRow+1: the text "row+1-label" is inserted there,
        // which pushes the old entry to selectedRow+2 where it is removed; for row 0 named X,
        // "1-X" takes index 1.
        if(currentTab==5){
          frame.plcPanel.functionCombo.insertItemAt(String.valueOf(selectedRow+1)+"-"+iDlg.inputField.getText(),selectedRow+1);
          frame.plcPanel.functionCombo.removeItemAt(selectedRow+2);
          frame.plcPanel.listsPopulated=false;
        }
      }
      if(tables[currentTab].valueEditable){
        iDlg.setTitle(Messages.setValueTitle);
        iDlg.setBackground(Color.yellow);
        iDlg.messageLabel.setBackground(Color.yellow);
        iDlg.promptLabel.setText(tables[currentTab].labels[selectedRow]+"-Set Value:");
        iDlg.promptLabel.setBackground(Color.yellow);
        iDlg.inputField.setText("");
        for(;;){
          iDlg.setVisible(true);
          if(iDlg.cancelled){
            break;
          }
          try{
            // The parsed int is cut to a short, so 70000 is stored as 4464; text that does not
            // parse beeps and the prompt repeats until it parses or is cancelled.
            tables[currentTab].values[selectedRow]=(short)Integer.parseInt(iDlg.inputField.getText());
            break;
          }
          catch(Exception e){
            Toolkit.getDefaultToolkit().beep();
          }
        }
      }
    }
    // Reached for already labelled rows and after the prompts for empty ones, so this is whatever
    // label the row holds now.
    selectedValue=tables[currentTab].labels[selectedRow];
  }

  /**
   * Applies titleText and panelColor to the dialog and all tables, then shows it; while modal,
   * setVisible blocks until the dialog closes, which is why showCustomFunctions can restore
   * titleText right after calling this.
   */
  private void refreshDisplay(){
    setTitle(titleText);
    setBackground(panelColor);
    titleBar.setBackground(panelColor);
    for(int t=0;t<tables.length;t++){
      tables[t].setBackground(panelColor);
      tables[t].body.setBackground(panelColor);
    }
    tables[currentTab].requestFocus();
    setVisible(true);
    repaint();
  }

  /**
   * Opens the dialog as a modal picker over one group of tabs. It keeps the current tab if the
   * group contains it and otherwise shows the group's first tab.
   */
  final void selectTabGroup(int group){
    if(isVisible()) setVisible(false);
    editable=false;
    // Picker mode: modal, read-only, alternate background. A group outside 0..4 keeps the previous
    // tab set.
    setModal(true);
    panelColor=Palette.altBackground;
    setBackground(panelColor);
    if(group==0) activeTabs=tabsSetA;
    else if(group==1) activeTabs=tabsSetB;
    else if(group==2) activeTabs=tabsSetC;
    else if(group==3) activeTabs=tabsSetD;
    else if(group==4) activeTabs=allTabsWithSpecial;
    // The new list may be shorter than the cursor: cursor 4 with the four-entry set B becomes 0.
    if(tabCursor>activeTabs.length-1){
      tabCursor=0;
    }
    // Example: current tab 2 with group 2, list {1,2}, sets tabCursor to 1 so arrow navigation
    // continues from there.
    for(int i=0;i<activeTabs.length;i++){
      if(activeTabs[i]==currentTab){
        selectTab(activeTabs[i]);
        tabCursor=i;
        refreshDisplay();
        return;
      }
    }
    selectTab(activeTabs[0]);
    refreshDisplay();
  }

  /**
   * Picker limited to the custom-function table under its own title; titleText is put back only
   * after refreshDisplay returns, so later openings use the normal title.
   */
  final void showCustomFunctions(){
    if(isVisible()) setVisible(false);
    editable=false;
    setModal(true);
    panelColor=Palette.altBackground;
    setBackground(panelColor);
    activeTabs=customFuncTabs;
    titleText=Messages.customFuncTitle;
    tabCursor=0;
    selectTab(activeTabs[tabCursor]);
    refreshDisplay();
    titleText=Messages.windowTitle;
  }

  /**
   * Refuses, with a beep, while the inline edit field is showing; otherwise hides the dialog and
   * shows the frame's editor canvas.
   */
  final void hideAndReturn(){
    if(valueField.isVisible()){
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    setVisible(false);
    frame.editorPanel.canvas.setVisible(true);
  }

  /**
   * Opens the dialog non-modal and editable over tabs 0 to 5 and clears edited. The first time, it
   * is placed 250 pixels left of the frame's right edge and 50 below its top. If the cursor does
   * not point at the current tab, the view goes back to the first tab.
   */
  final void restoreView(){
    if(firstShow){
      setLocation(frame.getLocation().x+frame.getSize().width-250,frame.getLocation().y+50);
      firstShow=false;
    }
    editable=true;
    panelColor=Palette.defaultBackground;
    setModal(false);
    activeTabs=allTabs;
    if(tabCursor>activeTabs.length-1){
      tabCursor=0;
    }
    if(activeTabs[tabCursor] !=currentTab) {
      tabCursor=0;
      selectTab(activeTabs[0]);
    }
    tables[currentTab].setBackground(panelColor);
    edited=false;
    refreshDisplay();
    // Runs after refreshDisplay, reapplying the current tab's visibility, window width and focus
    // once the window is shown.
    selectTab(currentTab);
  }

  /**
   * Finds the table whose prefixed name equals the chosen Choice text and selects it, setting
   * tabCursor to that table index; any exception is ignored.
   */
  final void onTabChanged(ItemEvent itemEvent){

    try{
      for(int i=0;i<tabNames.length;i++){
        if(itemEvent.getItem().equals(Messages.tabPrefix+tabNames[i])){
          tabCursor=i;
          selectTab(i);
          return;
        }
      }
    }
    catch(Exception e){
    }
  }

  /**
   * Hides the current table, shows table i, syncs the Choice and narrows the window to the table's
   * width plus 4. An index outside the table range changes nothing but focus.
   */
  private void selectTab(int i){
    Rectangle r=getBounds();
    if((i >= 0) && (i < tables.length)) {
      valueField.setVisible(false);
      setBounds(r.x, r.y,tables[i].getSize().width+4, r.height);
      // Recording the new width here keeps the next repaint from treating this change as a resize
      // and altering tableWidth.
      lastWidth=getBounds().width;
      tables[currentTab].setVisible(false);
      currentTab=i;
      tabChoice.select(currentTab);
      tables[currentTab].body.requestFocus();
      tables[currentTab].setVisible(true);
      titleBar.repaint();
    }
    tables[currentTab].body.requestFocus();
  }

  /**
   * Opens the inline field over the value column of the selected row, showing Messages.none for
   * the unset value -1. The y position is row times rowHeight, minus the scroll offset, plus
   * tableTop. For example, row 10 scrolled by 70 at 14-pixel rows with tableTop 43 gives 113.
   */
  public final void beginValueEdit() {
    TablePane table=tables[currentTab];
    int yPos=table.getVAdjustable().getValue();
    editingValue=true;
    short value=tables[currentTab].values[tables[currentTab].selectedRow];
    if(value==-1){
        valueField.setText(Messages.none);
      }
      else{
        valueField.setText(String.valueOf(value));
      }
    valueField.setBounds(tableWidth+28*Messages.scale/100,
                               tables[currentTab].selectedRow*rowHeight-yPos+tableTop,80*Messages.scale/100,
                               rowHeight+7);
    valueField.setVisible(true);
    frame.modified=true;
    valueField.requestFocus();
    return;
  }

  /**
   * Builds the two-option choice dialog on first use and reuses it afterwards; the first option is
   * preselected only when it is created.
   */
  final void showChoiceDialog(){
    if(choiceDialog==null){
      choiceDialog=new ValueChoiceDialog(this, frame, Messages.choiceTitle, true);
      choiceDialog.addItem(Messages.optionOne);
      choiceDialog.addItem(Messages.optionTwo);
      choiceDialog.resizeToFit();
      choiceDialog.list.setSelectedIndex(0);
      choiceDialog.setVisible(false);
    }
    choiceDialog.repaint();
    choiceDialog.show();
    return;
  }

  /**
   * Accepts only Unicode letters and digits; editSelected turns every other character into an
   * underscore.
   */
  static boolean isValidChar(char ch){
    if(!Character.isLetterOrDigit(ch))return false;
    return true;
  }

  public final void markChanged(boolean changed){
    frame.modified=true;
  }

  /**
   * Looks for the label, ignoring case, in every row of all seven tables except the selected row
   * of the current tab. On a match it shows an alert naming the table and row and returns false.
   * The 16-bit key is compared first and the full string only when the keys are equal.
   */
  public final boolean checkUnique(String label){
    TablePane table;
    // Same key formula as setEntry and editSelected, so one label in any case gives one key;
    // different labels can share a key, hence the string compare.
    short index=(short)label.toUpperCase().hashCode();
    for(int t=0; t<tables.length; t++) {
      table=tables[t];
      for(int i=0; i<table.rowCount;i++){
        if((t==currentTab)&&(i==table.selectedRow)){
          continue;
        }
        if(index==table.keys[i]){
          if(label.equalsIgnoreCase(table.labels[i])){
            MessageDialog duplicateAlert=new MessageDialog(frame, Messages.duplicateTitle, label, Messages.duplicateHint, tabChoice.getItem(t)+"Table row #"+(i+1));
            duplicateAlert.setModal(true);
            duplicateAlert.setBounds(this.getLocation().x+100, this.getLocation().y+100, 200, 150);
            duplicateAlert.setVisible(true);
            return false;
          }
        }
      }
    }
    // A label unused in the tables is still rejected if the frame's label dialog reports it as a
    // duplicate.
    if(frame.plcPanel.labelDialog.checkDuplicateLabel(frame,label,-1)) return false;
    return true;
  }

  /**
   * Searches tables 0 to 5 in order, ignoring surrounding spaces and case, and returns the first
   * matching row. Example: " Motor " in relays row 7 sets ch to 'r', start to 2 and end to 7, and
   * returns 7. With no match, ch is 0, end is -1, start is left as it was, and -1 is returned.
   */
  public final int findLabel(String label, CharRange cr){
    TablePane table;
    label=label.trim();
    short index=(short)(label.toUpperCase().hashCode());
    for(int t=0; t<6; t++) {
      table=tables[t];
      for(int i=0; i<table.rowCount;i++){
        if(index==table.keys[i]){
          if(label.equalsIgnoreCase(table.labels[i])){
            cr.ch=tabLetters[t];
            cr.start=t;
            cr.end=i;
            return i;
          }
        }
      }
    }
    cr.ch=0;
    cr.end=-1;
    return -1;
  }

  // Collects labels starting with the segment; the list holds at most 19 entries
  public final int findMatches(String segment, String[] labelList, int offset, int maxResults){
    // Matches are written from offset onward, so offset counts entries already in labelList and
    // the result is the new total.
    int count=offset;
    TablePane table;
    segment=segment.toLowerCase();
    for(int t=0; t<6; t++) {
      table=tables[t];
      for(int i=0; i<table.rowCount;i++){
        // A label matches when it starts with the segment, ignoring case: "Mo" matches "motor" and
        // "MODE" but not "Demo"; an empty segment matches every label.
        if(table.labels[i].toLowerCase().indexOf(segment)==0){
          labelList[count++]=table.labels[i];
          if(count>=19){
            return 19;
          }
        }
      }
    }
    return count;
  }

  /**
   * Zeroes the flags of tables 0 to 4; custom-function and special-bit flags are left as they are.
   */
  public final void resetFlags(){
    for(int t=0; t<5; t++) {
      for(int i=0; i<tables[t].rowCount;i++){
        tables[t].flags[i]=0;
      }
    }
  }

  final void nextTab(){
    // The old table is hidden here because currentTab changes before selectTab, which then hides
    // only the new one before showing it.
    tables[currentTab].setVisible(false);
    // Wraps from the last entry to the first: with set A {0,1,2,3,4,6}, cursor 5 wraps to 0 and
    // shows the inputs.
    if(tabCursor<activeTabs.length-1){
      tabCursor++;
    }
    else{
      tabCursor=0;
    }
    currentTab=activeTabs[tabCursor];
    selectTab(currentTab);
  }

  final void previousTab(){
    tables[currentTab].setVisible(false);
    // Wraps from the first entry to the last: with set C {1,2}, cursor 0 becomes 1 and shows the
    // relays.
    if(tabCursor>0){
      tabCursor--;
    }
    else{
      tabCursor=activeTabs.length-1;
    }
    currentTab=activeTabs[tabCursor];
    selectTab(currentTab);
  }
}
