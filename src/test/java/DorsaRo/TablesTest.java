package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** I/O label tables, the #define table and .PC6 program files, driven through the program's menus. */
class TablesTest {
  static TL50 frame;
  static DeviceConfig io;
  static File usr;
  static boolean editorOpened;

  @BeforeAll
  static void start() throws Exception {
    // The AWT file dialogs of the #define import/export are then drawn by Java (not GTK), so a
    // test can fill them in.
    System.setProperty("sun.awt.disableGtkFileDialogs", "true");
    frame = Program.start();
    io = TL50.dfPanel;
    usr = Program.installDir.resolve("usr").toFile();
    usr.mkdirs();
  }

  @AfterAll
  static void nothingThrown() {
    assertFalse(Program.console().contains("Exception"), Program.console());
  }

  // ---- helpers

  /**
   * Hands a key to the component's own key listeners (dispatchEvent would retarget it to the focus
   * owner), later, so that a modal dialog it opens does not block the test.
   */
  static void key(Component c, int id, int code, char ch) throws Exception {
    KeyEvent e = new KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch);
    Program.later(() -> {
      for (KeyListener l : c.getKeyListeners())
        if (id == KeyEvent.KEY_PRESSED)
          l.keyPressed(e);
        else
          l.keyTyped(e);
    });
    settle();
  }

  static void settle() throws Exception {
    Program.onEdt(() -> {});
    Program.onEdt(() -> {});
  }

  static void openTab(int tab) throws Exception {
    if (!io.isShowing()) {
      Program.later(frame.toolbarItem::doClick);
      Program.until(io::isShowing, 5000);
    }
    Program.onEdt(() -> io.tabChoice.select(tab));
    java.awt.event.ItemEvent e = new java.awt.event.ItemEvent(io.tabChoice, 0, io.tabChoice.getItem(tab), 1);
    for (java.awt.event.ItemListener l : io.tabChoice.getItemListeners())
      Program.onEdt(() -> l.itemStateChanged(e));
    painted();
  }

  /**
   * Lets a table that has just been shown settle: its first paint and the scroll pane's layout
   * scroll it, which closes an open field (a user is never that quick).
   */
  static void painted() throws Exception {
    Program.onEdt(() -> {
      java.awt.Graphics g = io.tables[io.currentTab].body.getGraphics();
      io.tables[io.currentTab].body.paint(g);
      g.dispose();
    });
    Thread.sleep(300);
    settle();
  }

  static void selectRow(int row) throws Exception {
    Program.onEdt(() -> io.tables[io.currentTab].selectedRow = (short) row);
  }

  /** Types a letter on the table, which opens the label field, then enters the text. */
  static void typeLabel(String text) throws Exception {
    key(io.tables[io.currentTab].body, KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 'a');
    assertTrue(io.valueField.isVisible());
    enter(text);
  }

  /** Puts text into the open field and ends it with Enter. */
  static void enter(String text) throws Exception {
    Program.onEdt(() -> io.valueField.setText(text));
    key(io.valueField, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\n');
  }

  /** Opens the row menu with the Insert key and takes its first (insert) or second (delete) item. */
  static void rowAction(int item) throws Exception {
    TablePane t = io.tables[io.currentTab];
    key(t.body, KeyEvent.KEY_PRESSED, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED);
    ValueChoiceDialog d = Program.await(ValueChoiceDialog.class, 5000);
    Program.onEdt(() -> d.list.setSelectedIndex(item));
    key(d.list, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
    Program.until(() -> !d.isShowing(), 2000);
  }

  static void click(Container in, String text) throws Exception {
    AbstractButton b = Program.await(AbstractButton.class, 2000,
        x -> text.equals(x.getText().trim()) && isIn(x, in));
    Program.onEdt(b::doClick);
  }

  static boolean isIn(Component c, Container in) {
    for (; c != null; c = c.getParent())
      if (c == in)
        return true;
    return false;
  }

  static void confirm(boolean yes) throws Exception {
    ConfirmDialog d = Program.await(ConfirmDialog.class, 5000);
    Program.onEdt(yes ? d.yesButton::doClick : d.noButton::doClick);
  }

  /** Waits for a message window with this title, returns its text and presses OK. */
  static String message(String title) throws Exception {
    Dialog d = Program.awaitDialog(title, 5000);
    StringBuilder text = new StringBuilder();
    Program.onEdt(() -> collect(d, text));
    click(d, "OK");
    return text.toString();
  }

  static void collect(Component c, StringBuilder text) {
    if (c instanceof JLabel)
      text.append(((JLabel) c).getText()).append('|');
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        collect(child, text);
  }

  /** File > New; a modified program is not saved. */
  static void newProgram() throws Exception {
    boolean modified = frame.modified;
    Program.later(frame.newItem::doClick);
    if (modified)
      confirm(false);
    settle();
  }

  /** Answers the Swing file chooser that is showing; null cancels it. */
  static JFileChooser choose(File file) throws Exception {
    JFileChooser chooser = Program.await(JFileChooser.class, 5000);
    Program.onEdt(() -> {
      if (file == null) {
        chooser.cancelSelection();
        return;
      }
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    return chooser;
  }

  /** Types the path into the AWT file dialog that is showing and presses its Open/Save button. */
  static void answerFileDialog(File file) throws Exception {
    java.awt.FileDialog fd = Program.await(java.awt.FileDialog.class, 5000);
    Program.onEdt(() -> {
      java.awt.TextField name = null;
      for (Component c : fd.getComponents())
        if (c instanceof java.awt.TextField)
          name = (java.awt.TextField) c;
      name.setText(file.getPath());
      // The last panel holds the buttons; the first of them is Open or Save.
      java.awt.Button ok = (java.awt.Button) ((Container) fd.getComponent(fd.getComponentCount() - 1)).getComponent(0);
      for (ActionListener l : ok.getActionListeners())
        l.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getActionCommand()));
    });
  }

  /** The #define table, opened with the Define button of the custom-function editor (F2). */
  static LabelTableDialog defines() throws Exception {
    if (!frame.framePane.isShowing()) {
      Program.later(frame.defineItem::doClick);
      if (!editorOpened)
        message("New features");
      editorOpened = true;
      Program.until(frame.framePane::isShowing, 5000);
    }
    AbstractButton define = Program.await(AbstractButton.class, 5000, b -> Constants.defineText.equals(b.getText()));
    Program.onEdt(define::doClick);
    LabelTableDialog d = frame.plcPanel.labelDialog;
    Program.until(d::isShowing, 5000);
    return d;
  }

  /** Types text into a cell of the #define table and ends the edit as Enter does. */
  static void cell(LabelTableDialog d, int row, int col, String text) throws Exception {
    Program.onEdt(() -> {
      d.table.editCellAt(row, col);
      ((JTextField) d.table.getEditorComponent()).setText(text);
    });
    Program.later(() -> d.table.getCellEditor().stopCellEditing());
    settle();
  }

  /** Types a name the #define table refuses as a duplicate, then leaves its field with Esc. */
  static void refuseAndEscape(LabelTableDialog d, int row, String name) throws Exception {
    cell(d, row, 1, name);
    message("Duplicate Label Error");
    settle();
    Program.onEdt(() -> d.table.getCellEditor().cancelCellEditing());
  }

  /** Right-click menu of the #define table on a row. */
  static void popup(LabelTableDialog d, int row, String command) throws Exception {
    Program.onEdt(() -> {
      d.table.setColumnSelectionInterval(1, 1);
      d.table.setRowSelectionInterval(row, row);
    });
    for (Component c : d.popupMenu.getComponents())
      if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand()))
        Program.later(((JMenuItem) c)::doClick);
    settle();
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "UTF-16");
  }

  // ---- I/O table

  @Test
  void ioTableEditsLabelsAndPresetsInEachTab() throws Exception {
    newProgram();
    openTab(0);
    selectRow(1);
    typeLabel("Pump 1");
    assertEquals("Pump_1", io.inputsTable.labels[1]);
    assertFalse(io.valueField.isVisible());
    assertTrue(frame.modified);

    // Right arrow moves on to outputs, relays, timers.
    for (int i = 0; i < 3; i++)
      key(io.tables[io.currentTab].body, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
    assertEquals(3, io.currentTab);
    painted();
    selectRow(0);
    typeLabel("Delay");
    // A timer with no preset asks for one next.
    assertTrue(io.valueField.isVisible() && io.editingValue);
    enter("50");
    assertEquals("Delay", io.timersTable.labels[0]);
    assertEquals(50, io.timersTable.values[0]);

    // End edits the preset of the selected counter.
    openTab(4);
    selectRow(2);
    key(io.countersTable.body, KeyEvent.KEY_PRESSED, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
    enter("12000");
    assertEquals(9999, io.countersTable.values[2]);
  }

  @Test
  void tabArrowsAnswerInTheBoxesTheyDrawAtAnyZoom() throws Exception {
    openTab(0);
    Component arrows = Program.all(io, ScrollArrowCanvas.class).get(0);
    int scale = Config.scale;
    zoom(150 - scale);
    // The left box is 42 pixels wide at 150%.
    LadderTest.mouse(arrows, 35, 5, 1, false);
    assertTrue(io.currentTab != 0);
    zoom(80 - Config.scale);
    // The right box starts at tableWidth + 19 at 80%.
    LadderTest.mouse(arrows, io.tableWidth + 22, 5, 1, false);
    assertEquals(0, io.currentTab);
    zoom(scale - Config.scale);
  }

  static void zoom(int change) throws Exception {
    for (int i = 0; i < Math.abs(change) / 5; i++)
      Program.onEdt(change > 0 ? frame.zoomInItem::doClick : frame.zoomOutItem::doClick);
  }

  @Test
  void ioLabelRulesAndRefusals() throws Exception {
    newProgram();
    openTab(2);
    selectRow(5);
    typeLabel("a-very-long-relay-name");
    assertEquals("a_very_long_rela", io.relaysTable.labels[5]);

    // A label already used in another table, or in the #define table, is refused: the field stays
    // open for a fix.
    Program.onEdt(() -> io.setEntry(0, 9, "Door", -1));
    selectRow(6);
    typeLabel("DOOR");
    assertTrue(message(Messages.duplicateTitle).contains("Table row #10"));
    assertTrue(io.valueField.isVisible());
    assertEquals("", io.relaysTable.labels[6]);
    LabelTableDialog d = defines();
    cell(d, 40, 1, "Fan");
    enter("fan");
    assertTrue(message("Duplicate Label Error").contains("#Defined Table row #41"));
    assertEquals("", io.relaysTable.labels[6]);

    // A preset that is not a number keeps the field open; an empty one clears the preset.
    openTab(3);
    selectRow(7);
    typeLabel("T8");
    enter("abc");
    assertTrue(io.valueField.isVisible() && io.editingValue);
    enter("");
    assertEquals(-1, io.timersTable.values[7]);
    // Clearing the label clears its preset too.
    Program.onEdt(() -> io.setEntry(3, 8, "T9", 30));
    selectRow(8);
    typeLabel("");
    assertEquals("", io.timersTable.labels[8]);
    assertEquals(-1, io.timersTable.values[8]);
  }

  @Test
  void insertAndDeleteRowsShiftTheRowsBelow() throws Exception {
    newProgram();
    openTab(4);
    Program.onEdt(() -> {
      io.setEntry(4, 10, "C1", 10);
      io.setEntry(4, 11, "C2", 20);
      io.setEntry(4, 255, "Last", 5);
    });
    selectRow(11);
    rowAction(0);
    assertEquals("C1", io.countersTable.labels[10]);
    assertEquals("", io.countersTable.labels[11]);
    assertEquals(-1, io.countersTable.values[11]);
    assertEquals("C2", io.countersTable.labels[12]);
    assertEquals(20, io.countersTable.values[12]);
    assertEquals("", io.countersTable.labels[255]);
    selectRow(10);
    rowAction(1);
    assertEquals("", io.countersTable.labels[10]);
    assertEquals("C2", io.countersTable.labels[11]);
    assertEquals(20, io.countersTable.values[11]);

    // In the custom-function tab a function's text moves with its row.
    Program.onEdt(() -> {
      io.setEntry(5, 0, "Init", -1);
      frame.plcPanel.setFunctionText(0, "A = 1\n");
    });
    openTab(5);
    selectRow(0);
    rowAction(0);
    assertEquals("Init", io.tables[5].labels[1]);
    assertEquals("A = 1\n", frame.plcPanel.functionTexts[1]);
    assertEquals("", frame.plcPanel.functionTexts[0]);
    // The function before the last moves into the last slot.
    Program.onEdt(() -> frame.plcPanel.setFunctionText(254, "B = 2\n"));
    selectRow(0);
    rowAction(0);
    assertEquals("B = 2\n", frame.plcPanel.functionTexts[255]);
  }

  @Test
  void renameLabelInTableAndCircuits() throws Exception {
    newProgram();
    CircuitEditor ed = TL50.editorPanel;
    Program.onEdt(() -> {
      io.setEntry(0, 0, "Pump", -1);
      io.setEntry(1, 0, "Motor", -1);
      io.setEntry(1, 1, "Lamp", -1);
      ed.lines[0] = "Motor=Pump*Start";
      ed.lines[1] = "Lamp=Pump+Pumpx";
      ed.lines[2] = "";
      ed.rowCount = 2;
    });
    // Space opens the selected label for editing.
    openTab(0);
    selectRow(0);
    key(io.inputsTable.body, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ' ');
    assertEquals("Pump", io.valueField.getText());
    enter("Feed");
    assertEquals("Feed", io.inputsTable.labels[0]);

    // Edit > Find & Replace I/O Labels renames it in every circuit, whole words only.
    Program.later(frame.renameItem::doClick);
    FindReplaceDialog f = Program.await(FindReplaceDialog.class, 5000);
    Program.onEdt(() -> {
      f.findField.setText("Pump");
      f.replaceField.setText("Feed");
    });
    Program.onEdt(f.findButton::doClick);
    Program.until(f::isShowing, 2000);
    Program.onEdt(f.replaceButton::doClick);
    Program.until(f::isShowing, 2000);
    Program.onEdt(f.replaceButton::doClick);
    Program.until(() -> !f.isShowing(), 2000);
    assertEquals("Motor=Feed*Start", ed.lines[0]);
    assertEquals("Lamp=Feed+Pumpx", ed.lines[1]);
  }

  // ---- #define table

  @Test
  void defineTableTakesCleanNamesAndRefusesClashes() throws Exception {
    newProgram();
    LabelTableDialog d = defines();
    cell(d, 0, 1, " pump on ");
    assertEquals("pump_on", d.tableModel.getValueAt(0, 1));
    // Editing moves on to the Variable cell.
    Program.until(() -> d.table.isEditing() && d.table.getEditingColumn() == 2, 2000);
    cell(d, 0, 2, "DM[1]");
    assertEquals("DM[1]", d.findLabelByValue("PUMP_ON", new IntHolder()));

    cell(d, 3, 1, "Pump_On");
    assertTrue(message("Duplicate Label Error").contains("#Defined Table row #1"));
    settle();
    assertNull(d.tableModel.getValueAt(3, 1));

    Program.onEdt(() -> io.setEntry(1, 7, "Lamp", -1));
    cell(d, 4, 1, "lamp");
    assertTrue(message("Duplicate Label Error").contains("Output#8"));
    settle();
    assertNull(d.tableModel.getValueAt(4, 1));

    cell(d, 5, 1, "2nd");
    assertTrue(message("Reserved Name Error").contains("may not start with a number"));
    settle();
    assertNull(d.tableModel.getValueAt(5, 1));

    // Clearing a name clears the row's entry.
    cell(d, 0, 1, "");
    assertEquals("", d.findLabelByValue("pump_on", new IntHolder()));
  }

  @Test
  void defineTableRowMenu() throws Exception {
    newProgram();
    LabelTableDialog d = defines();
    cell(d, 20, 1, "Beta");
    cell(d, 20, 2, "B");
    cell(d, 21, 1, "Alpha");
    cell(d, 21, 2, "A");
    popup(d, 20, "InsertRow");
    assertNull(d.tableModel.getValueAt(20, 1));
    assertEquals("Beta", d.tableModel.getValueAt(21, 1));
    assertEquals(22, d.tableModel.getValueAt(21, 0));
    IntHolder row = new IntHolder();
    assertEquals("A", d.findLabelByValue("alpha", row));
    assertEquals(22, row.value);

    popup(d, 22, "CopyRow");
    popup(d, 22, "DeleteRow");
    confirm(true);
    settle();
    assertEquals(1000, d.tableModel.getRowCount());
    assertNull(d.tableModel.getValueAt(22, 1));
    assertEquals("", d.findLabelByValue("alpha", row));
    popup(d, 30, "PasteRow");
    assertEquals("Alpha", d.tableModel.getValueAt(30, 1));
    assertEquals("A", d.tableModel.getValueAt(30, 2));

    // Sorting gathers the named rows at the top, ignoring case.
    cell(d, 40, 1, "gamma");
    popup(d, 0, "AscendingSort");
    assertEquals("Alpha", d.tableModel.getValueAt(0, 1));
    assertEquals("Beta", d.tableModel.getValueAt(1, 1));
    assertEquals("gamma", d.tableModel.getValueAt(2, 1));
    assertEquals("B", d.findLabelByValue("beta", row));
    assertEquals(1, row.value);

    // Find selects the row of a name.
    popup(d, 5, "FindLabelName");
    InputDialog find = Program.await(InputDialog.class, 5000);
    Program.onEdt(() -> {
      find.inputField.setText("GAMMA");
      for (ActionListener l : find.inputField.getActionListeners())
        l.actionPerformed(new ActionEvent(find.inputField, ActionEvent.ACTION_PERFORMED, ""));
    });
    settle();
    assertEquals(2, d.table.getSelectedRow());
  }

  @Test
  void defineTableExportAndImport() throws Exception {
    newProgram();
    LabelTableDialog d = defines();
    cell(d, 4, 1, "Limit");
    cell(d, 5, 1, "Speed");
    cell(d, 5, 2, "DM[5]");
    // A refused name, its field then left with Esc, leaves the row without a name: not exported.
    refuseAndEscape(d, 6, "limit");
    File file = new File(usr, "defines.txt");
    popup(d, 5, "ExportTable");
    answerFileDialog(file);
    Program.until(() -> file.length() > 0, 5000);
    assertEquals("#\t#Define Name\tValue\n5\tLimit\t\n6\tSpeed\tDM[5]\n", read(file));

    // The export reads back: the define without a value comes back empty, and the rows after it.
    cell(d, 4, 1, "");
    cell(d, 5, 1, "");
    popup(d, 0, "ImportTable");
    confirm(true);
    answerFileDialog(file);
    Program.until(() -> "Speed".equals(d.tableModel.getValueAt(5, 1)), 5000);
    assertEquals("Limit", d.tableModel.getValueAt(4, 1));
    assertEquals("", d.tableModel.getValueAt(4, 2));

    // A plain (Latin-1) file made by hand: its rows replace the same rows of the table.
    Files.write(file.toPath(), "# hand made\n7\tLevel\tDM[7]\n6\tSpeed2\tDM[6]\n".getBytes("ISO-8859-1"));
    popup(d, 0, "ImportTable");
    confirm(true);
    answerFileDialog(file);
    Program.until(() -> "Speed2".equals(d.tableModel.getValueAt(5, 1)), 5000);
    settle();
    assertEquals("DM[7]", d.findLabelByValue("level", new IntHolder()));
    assertEquals("DM[6]", d.findLabelByValue("Speed2", new IntHolder()));
    assertEquals("", d.findLabelByValue("Speed", new IntHolder()));
  }

  // ---- program files

  /** File > Open (a modified program is not saved first). */
  static void open(File file) throws Exception {
    boolean modified = frame.modified;
    Program.later(frame.openItem::doClick);
    if (modified)
      confirm(false);
    choose(file);
    settle();
  }

  static void save() throws Exception {
    Program.onEdt(() -> frame.modified = true);
    Program.later(frame.saveItem::doClick);
  }

  @Test
  void newSaveOpenAndReopenProgramFiles() throws Exception {
    newProgram();
    CircuitEditor ed = TL50.editorPanel;
    Program.onEdt(() -> {
      io.setEntry(0, 0, "Start", -1);
      io.setEntry(1, 0, "Motor", -1);
      io.setEntry(3, 2, "Delay", 25);
      io.setEntry(5, 0, "Init", -1);
      frame.plcPanel.setFunctionText(0, "A = 1\n");
      ed.lines[0] = "Motor=Start*Delay";
    });
    LabelTableDialog d = defines();
    cell(d, 2, 1, "Level");
    cell(d, 2, 2, "DM[3]");

    // Saving a new program asks for a name; the chooser starts in <install>/usr.
    File first = new File(usr, "first.PC6");
    save();
    JFileChooser chooser = Program.await(JFileChooser.class, 5000);
    assertEquals(usr.getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
    choose(first);
    Program.until(() -> !frame.modified, 5000);
    String text = read(first);
    assertTrue(text.startsWith("\u00f8\u00f5DorsaRo Ver 5.0\n0,Start\n~\n0,Motor\n~\n~\n2,Delay 25\n~\n~\n"), text);
    assertTrue(text.contains("Motor=Start*Delay\n~END_CIRCUIT~\n\u00c8\nFn#0,6\nA = 1\n"), text);
    assertTrue(text.contains("~END_CUSTFN~\n0,Init\n~END_CUSTFNLABEL~\n"), text);
    assertTrue(text.contains("~END_QUICKTAGS~\n2,Level,DM[3]\n~END_DEFINES~\n~END_BREAKPOINTS~\n"), text);
    assertFalse(new File(usr, "backup001.PC6").exists());

    // Saving again keeps the previous file as backup001.PC6.
    save();
    Program.until(() -> !frame.modified, 5000);
    assertEquals(text, read(new File(usr, "backup001.PC6")));

    // Save As writes a second file; onto an existing one it asks first.
    File second = new File(usr, "second.PC6");
    Program.later(frame.closeItem::doClick);
    choose(second);
    Program.until(second::exists, 5000);
    Program.later(frame.closeItem::doClick);
    choose(first);
    javax.swing.JOptionPane question = Program.await(javax.swing.JOptionPane.class, 5000);
    long stamp = first.lastModified();
    Program.onEdt(() -> question.setValue(javax.swing.JOptionPane.NO_OPTION));
    settle();
    assertEquals(stamp, first.lastModified());

    newProgram();
    assertEquals("", frame.plcPanel.labelDialog.findLabelByValue("level", new IntHolder()));
    assertEquals("", io.inputsTable.labels[0]);
    assertEquals("", frame.plcPanel.functionTexts[0]);
    assertEquals(Messages.untitledName, TL50.fileController.fileName);

    open(first);
    assertTrue(frame.getTitle().endsWith("[" + first.getPath() + "] - (Source: Local Disk)"), frame.getTitle());
    assertEquals("Start", io.inputsTable.labels[0]);
    assertEquals(25, io.timersTable.values[2]);
    assertEquals("Init", io.tables[5].labels[0]);
    assertEquals("Motor=Start*Delay", ed.lines[0]);
    assertEquals("A = 1\n", frame.plcPanel.functionTexts[0]);
    assertEquals("DM[3]", frame.plcPanel.labelDialog.findLabelByValue("level", new IntHolder()));

    // Opening another file makes the first the recent file, which the File menu reopens.
    open(second);
    assertTrue(frame.recentFileSpacer.getText().endsWith("first.PC6"), frame.recentFileSpacer.getText());
    Program.later(frame.recentFileSpacer::doClick);
    Program.until(() -> frame.getTitle().contains(first.getPath()), 5000);
    assertTrue(frame.recentFileSpacer.getText().endsWith("second.PC6"), frame.recentFileSpacer.getText());

    // A recent file that has gone is not opened, and the program still saves to its own file.
    second.delete();
    Program.later(frame.recentFileSpacer::doClick);
    settle();
    save();
    Program.until(() -> !frame.modified, 5000);
    assertFalse(second.exists());
  }

  @Test
  void cancelledSaveWritesNothingAndABadFileIsRefused() throws Exception {
    newProgram();
    save();
    choose(null);
    settle();
    assertFalse(new File(usr, Messages.untitledName).exists());
    assertFalse(new File(Messages.untitledName).exists());
    assertTrue(frame.modified);

    File bad = new File(usr, "bad.PC6");
    Files.write(bad.toPath(), "no header\n".getBytes("UTF-16"));
    open(bad);
    assertTrue(message(Messages.openErrorTitle).contains("bad.PC6"));
  }
}
