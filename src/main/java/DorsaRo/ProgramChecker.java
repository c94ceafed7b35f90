package DorsaRo;

import java.awt.Toolkit;

/**
 * The compiler (TL50.compiler). check(mode) compiles every ladder circuit of the editor into the
 * code Interpreter runs, and checks every custom function's TBASIC with TBasicReader, which the
 * simulator then runs from the same checked text.
 *
 * Code layout: code[0..codeSize) holds the ladder, one byte value per entry, two entries per
 * instruction (instruction << 3 | bit, then the argument), ended by instruction 31. Custom
 * function n follows at addresses[n] as its text (one byte per character, then 0);
 * extraSize counts that part. A TBASIC line's address is its function's address plus the line's
 * offset in the text. This is this compiler's own format: the byte code a real PLC takes is not
 * known here, so a .CO5 written from it does not run on a PLC.
 */
final class ProgramChecker
{
  /** TBASIC names offered for completion in the function editor. */
  static final class NameTable
  {
    String[] keywordNames = {"IF", "THEN", "ELSE", "ENDIF", "FOR", "TO", "STEP", "NEXT", "WHILE",
        "ENDWHILE", "AND", "OR", "NOT", "MOD"};
    String[] functionNames = concat(TBasicReader.INT_FUNCTIONS, TBasicReader.STRING_FUNCTIONS);
    String[] commandNames = concat(TBasicReader.COMMANDS, TBasicReader.IGNORED);
    String[] extraNames;

    /** Whether s is a TBASIC word (so not usable as a #define name). */
    final boolean isKeyword(String s)
    {
      String[][] all = {keywordNames, functionNames, commandNames, extraNames};
      for (String[] names : all)
        for (String name : names)
          if (name.equalsIgnoreCase(s))
            return true;
      return false;
    }

    private static String[] concat(String[] a, String[] b)
    {
      String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
      System.arraycopy(b, 0, all, a.length, b.length);
      return all;
    }
  }

  /** The line addresses of one function, filled by every check (EditorKeyListener's listing). */
  static final class Listing
  {
    int functionIndex;
    int[] lineAddresses = new int[0];
  }

  /** A ladder compile error in circuit row. */
  private static final class CircuitFault extends RuntimeException
  {
    CircuitFault(String message)
    {
      super(message);
    }
  }

  private final TL50 applet;
  /** The shared reader for ViewFrame's expressions and the CSV converter. */
  ExpressionParser parser;
  NameTable nameTable = new NameTable();
  /** Special bit names by bit number (row 6 of the Interpreter's points; DeviceConfig table 6). */
  String[] names = {"", "Norm.On", "1st.Scan", "Clk:.01s", "Clk:.02s", "Clk:.05s", "Clk:0.1s",
      "Clk:0.2s", "Clk:0.5s", "Clk:1.0s", "Clk:1min", "RTC.Err"};
  /** Label patterns (regular expressions) accepted besides plain names: special bits, Fn_#n. */
  String[] reservedNames;
  /** dDIFU, dDIFD and one-shot contacts of the last compile; the Interpreter holds 256. */
  int oneShotCount;
  short[] code = {31 << 3, 0};
  int codeSize = 2;
  int extraSize;
  /** Lowest PLC firmware the code needs: none of its instructions asks for a newer one. */
  int minFirmware;
  int[] addresses = new int[256];
  /** Set by PlcMonitor.identifyDevice for a PLC that holds custom functions 1-128 only. */
  boolean extended;
  Listing result = new Listing();
  /** The checked custom functions, null where the text is empty; the simulator runs these. */
  TBasicReader[] functions = new TBasicReader[256];

  private int checksum;
  private int count;

  ProgramChecker(TL50 applet)
  {
    this.applet = applet;
    parser = new ExpressionParser(applet);
    nameTable.extraNames = parser.keywords;
    reservedNames = new String[names.length];
    for (int i = 1; i < names.length; i++)
      reservedNames[i - 1] = names[i];
    reservedNames[names.length - 1] = "Fn_#\\d{1,3}";
  }

  /**
   * Compiles the program: mode 1 the compile command, 0 before simulating, 2 before a download
   * to the PLC, -1 before breakpoints are validated or a function is listed. Returns 0 after
   * reporting the first error (a circuit is selected in the ladder, a custom function is opened at
   * the error), else 1. Every check assigns the breakpoints their line addresses.
   */
  final int check(int mode)
  {
    CircuitEditor editor = TL50.editorPanel;
    FunctionEditorPanel panel = applet.plcPanel;
    if (editor.editing && editor.commitEdit(true))
      editor.setMaximumBar(editor.rowCount + 1);
    if (applet.framePane.isVisible())
      panel.functionTexts[panel.currentIndex] = panel.codeEditor.getText();

    short[] ladderCode = new short[4096];
    count = 0;
    oneShotCount = 0;
    int row = 0;
    try
    {
      for (row = 0; row < editor.rowCount; row++)
      {
        String line = editor.lines[row];
        if (line != null && line.trim().length() > 0 && line.charAt(0) != '$')
          ladderCode = circuit(line, ladderCode);
      }
      ladderCode = emit(ladderCode, 31, 0, 0);
    }
    catch (CircuitFault fault)
    {
      fillLineAddresses(false);
      applet.setStatusLabel("");
      editor.selectRow(row);
      applet.verticalScrollbar.setValue(row);
      MessageDialog dialog = new MessageDialog(applet, true, "Compile Error",
          "Circuit #" + (row + 1) + ":", fault.getMessage(), "");
      dialog.setVisible(true);
      return 0;
    }
    int ladder = count;

    TBasicReader[] checked = new TBasicReader[256];
    int[] starts = new int[256];
    int total = ladder;
    for (int fn = 0; fn < 256; fn++)
    {
      String text = panel.functionTexts[fn];
      if (text == null || text.trim().length() == 0)
        continue;
      if (mode == 2 && extended && fn >= 128)
      {
        MessageDialog dialog = new MessageDialog(applet, true, "Compile Error",
            "Custom Function #" + (fn + 1) + ":", "This PLC holds custom functions 1-128 only.", "");
        dialog.setVisible(true);
        return 0;
      }
      TBasicReader reader = new TBasicReader(applet, fn, text);
      try
      {
        reader.check();
      }
      catch (TBasicReader.Fault fault)
      {
        fillLineAddresses(false);
        applet.setStatusLabel("");
        Toolkit.getDefaultToolkit().beep();
        reader.showError(fault);
        return 0;
      }
      checked[fn] = reader;
      starts[fn] = total;
      total += text.length() + 1;
    }

    code = new short[(total / 2048 + 2) * 2048 + 16];
    System.arraycopy(ladderCode, 0, code, 0, ladder);
    checksum = 0;
    for (int fn = 0; fn < 256; fn++)
    {
      addresses[fn] = starts[fn];
      if (checked[fn] != null)
      {
        String text = checked[fn].text;
        for (int i = 0; i < text.length(); i++)
          code[starts[fn] + i] = (short) (text.charAt(i) & 0xFF);
      }
    }
    // The download (CT lines) and the .CO5 ("05:" lines) carry the low byte of each entry.
    for (int i = 0; i < total; i++)
      checksum += code[i] & 0xFF;
    codeSize = ladder;
    extraSize = total - ladder;
    functions = checked;

    fillLineAddresses(true);
    BreakpointEntry[] entries = panel.breakpoints.entries;
    for (int i = 0; i < entries.length; i++)
    {
      BreakpointEntry entry = entries[i];
      if (entry.active)
        entry.value = lineAddress(entry.line, entry.offset);
    }
    if (mode == 1)
      applet.setStatusLabel("Compiled: ladder " + codeSize / 2 + " instructions, custom functions "
          + extraSize + " bytes, one-shots " + oneShotCount + " of 256");
    return 1;
  }

  /**
   * The listing (EditorKeyListener) pairs lineAddresses[i] with line i of the trimmed function
   * text, so the leading blank lines are skipped here; 0 marks a line without a statement, and
   * every line after a failed check.
   */
  private void fillLineAddresses(boolean compiled)
  {
    int fn = result.functionIndex;
    String text = fn >= 0 && fn < 256 ? applet.plcPanel.functionTexts[fn] : null;
    text = text == null ? "" : text;
    int skip = 0;
    for (int i = 0; i < text.length() && Character.isWhitespace(text.charAt(i)); i++)
      if (text.charAt(i) == '\n')
        skip++;
    int lines = 1;
    for (int i = 0; i < text.length(); i++)
      if (text.charAt(i) == '\n')
        lines++;
    result.lineAddresses = new int[lines + 1];
    for (int i = 0; compiled && i + skip < lines; i++)
      result.lineAddresses[i] = Math.max(0, lineAddress(fn, i + skip));
  }

  /** Address of text line of function fn, -1 when that line holds no statement. */
  private int lineAddress(int fn, int line)
  {
    if (fn < 0 || fn >= 256 || functions[fn] == null)
      return -1;
    TBasicReader reader = functions[fn];
    if (line < 0 || line >= reader.lineCount || !reader.hasCode[line])
      return -1;
    return addresses[fn] + reader.lineStarts[line];
  }

  final int getChecksum()
  {
    return checksum;
  }

  // ------------------------------------------------------------------ ladder

  private short[] emit(short[] out, int instruction, int bit, int arg)
  {
    if (count + 2 > out.length)
      out = java.util.Arrays.copyOf(out, out.length * 2);
    out[count++] = (short) (instruction << 3 | bit);
    out[count++] = (short) arg;
    return out;
  }

  private char[] c;
  private int p;
  private short[] out;

  /** Compiles one circuit: outputs, '=', then contacts joined by '*' (series) and '+' (parallel). */
  private short[] circuit(String line, short[] buffer)
  {
    out = buffer;
    int equals = line.indexOf('=');
    if (equals < 0)
      throw new CircuitFault("The circuit has no output coil.");
    c = (line.substring(equals + 1) + '\0').toCharArray();
    p = 0;
    skip();
    if (c[p] == '\0')
      throw new CircuitFault("The circuit has no contact.");
    Object[] tree = parallel();
    skip();
    if (c[p] != '\0')
      throw new CircuitFault("Unexpected '" + c[p] + "' in the contacts.");
    if (depth(tree) > 32)
      throw new CircuitFault("Too many nested branches.");
    generate(tree);
    String[] coils = line.substring(0, equals).split("\\|");
    for (int i = 0; i < coils.length; i++)
      coil(coils[i].trim());
    if (oneShotCount > 256)
      throw new CircuitFault("More than 256 DIFU, DIFD and one-shot contacts.");
    return out;
  }

  private void skip()
  {
    while (c[p] == ' ' || c[p] == '\t' || c[p] == '\n')
      p++;
  }

  /*
   * The contact tree: a contact is {kind, name} with kind "" normal, "/" inverted, "^" one-shot;
   * a branch list is {"*" or "+", child, child, ...}.
   */
  private Object[] parallel()
  {
    java.util.ArrayList<Object> list = new java.util.ArrayList<Object>();
    list.add("+");
    list.add(series());
    skip();
    while (c[p] == '+')
    {
      p++;
      list.add(series());
      skip();
    }
    return list.size() == 2 ? (Object[]) list.get(1) : list.toArray();
  }

  private Object[] series()
  {
    java.util.ArrayList<Object> list = new java.util.ArrayList<Object>();
    list.add("*");
    list.add(factor());
    skip();
    while (c[p] == '*')
    {
      p++;
      list.add(factor());
      skip();
    }
    return list.size() == 2 ? (Object[]) list.get(1) : list.toArray();
  }

  private Object[] factor()
  {
    skip();
    if (c[p] == '(')
    {
      p++;
      Object[] inner = parallel();
      skip();
      if (c[p] != ')')
        throw new CircuitFault("A branch is not closed with ')'.");
      p++;
      return inner;
    }
    String kind = "";
    if (c[p] == '/' || c[p] == '^')
      kind = String.valueOf(c[p++]);
    skip();
    int start = p;
    while (c[p] != '\0' && TL50.editorPanel.isNameChar(c[p]))
      p++;
    if (p == start)
      throw new CircuitFault("A contact has no name.");
    return new Object[] {kind, new String(c, start, p - start)};
  }

  private static boolean isContact(Object[] node)
  {
    return !node[0].equals("*") && !node[0].equals("+");
  }

  private static int depth(Object[] node)
  {
    if (isContact(node))
      return 1;
    int most = 0;
    for (int i = 1; i < node.length; i++)
      most = Math.max(most, depth((Object[]) node[i]) + (i > 1 ? 1 : 0));
    return most;
  }

  /** Pushes the node's result: 4/5/28 load, 0-3 and/or a contact, 6/7 join a pushed branch. */
  private void generate(Object[] node)
  {
    if (isContact(node))
    {
      int[] at = contact((String) node[1]);
      String kind = (String) node[0];
      if (kind.equals("^"))
        oneShotCount++;
      out = emit(out, kind.equals("^") ? 28 : kind.equals("/") ? 5 : 4, at[1], at[0]);
      return;
    }
    boolean series = node[0].equals("*");
    generate((Object[]) node[1]);
    for (int i = 2; i < node.length; i++)
    {
      Object[] child = (Object[]) node[i];
      if (isContact(child) && !child[0].equals("^"))
      {
        int[] at = contact((String) child[1]);
        int instruction = (series ? 0 : 2) + (child[0].equals("/") ? 1 : 0);
        out = emit(out, instruction, at[1], at[0]);
      }
      else
      {
        generate(child);
        out = emit(out, series ? 6 : 7, 0, 0);
      }
    }
  }

  /** {argument, bit} of a contact: an I/O bit, a special bit, or "SeqN:step". */
  private int[] contact(String name)
  {
    int[] sequencer = sequencer(name, true);
    if (sequencer != null)
      return new int[] {224 + sequencer[1], sequencer[0]};
    CharRange range = new CharRange();
    if (TL50.dfPanel.findLabel(name, range) >= 0)
    {
      if (range.start == 5)
        throw new CircuitFault("\"" + name + "\" is a custom function, not a contact.");
      return bitAddress(range.start, range.end);
    }
    for (int k = 1; k < names.length; k++)
      if (names[k].equalsIgnoreCase(name))
        return new int[] {192 + k / 8, k % 8};
    throw new CircuitFault("Undefined label \"" + name + "\".");
  }

  /** Row base of each I/O table in the Interpreter's points (AppSettings' layout). */
  private static int[] bitAddress(int table, int index)
  {
    int[] base = {0, 32, 128, 64, 96};
    return new int[] {base[table] + index / 8, index % 8};
  }

  /** {sequencer 0-7, step} of "SeqN:step" (withStep) or "SeqN", else null. */
  private static int[] sequencer(String name, boolean withStep)
  {
    String s = name.toLowerCase();
    if (!s.matches(withStep ? "seq[1-8]:\\d{1,2}" : "seq[1-8]"))
      return null;
    int step = withStep ? Integer.parseInt(s.substring(5)) : 0;
    if (step > 31)
      throw new CircuitFault("Sequencer steps are 0-31: \"" + name + "\".");
    return new int[] {s.charAt(3) - '1', step};
  }

  /** One output: a plain coil, or '%' + a code character + its label (CircuitEditor's form). */
  private void coil(String text)
  {
    int code = 255;
    if (text.startsWith("%") && text.length() > 1)
    {
      char ch = text.charAt(1);
      code = ch < 'A' ? ch - '0' : ch + 3 - 'A';
      text = text.substring(2).trim();
    }
    if (text.length() == 0)
      throw new CircuitFault("An output has no name.");
    CharRange range = new CharRange();
    TL50.dfPanel.findLabel(text, range);
    int table = range.ch == 0 ? -1 : range.start;
    switch (code)
    {
      case 255:
        if (table == 1 || table == 2)
          bitCoil(8, table, range.end);
        else if (table == 3)
          out = emit(out, 16, 0, range.end);
        else if (table == 4)
          out = emit(out, 17, 0, range.end);
        else if (table == 0)
          throw new CircuitFault("Input \"" + text + "\" cannot be an output coil.");
        else
          throw new CircuitFault("Undefined output \"" + text + "\".");
        return;
      case 0: case 1: case 2:
        if (table != 4)
          throw new CircuitFault("\"" + text + "\" is not a counter.");
        out = emit(out, code == 0 ? 18 : code == 1 ? 21 : 19, 0, range.end);
        return;
      case 3: case 4: case 12:
      {
        int[] seq = sequencer(text, code == 12);
        if (seq == null)
          throw new CircuitFault("\"" + text + "\" is not a sequencer" + (code == 12 ? " step." : "."));
        out = emit(out, code == 3 ? 19 : 27, 0, code == 3 ? seq[0] : seq[1] << 3 | seq[0]);
        return;
      }
      case 5: case 6: case 9: case 10:
        if (table != 1 && table != 2)
          throw new CircuitFault("\"" + text + "\" is not an output or a relay.");
        if (code >= 9)
          oneShotCount++;
        bitCoil(code == 5 ? 10 : code == 6 ? 11 : code == 9 ? 12 : 14, table, range.end);
        return;
      case 7: case 8: case 11:
        out = emit(out, code == 7 ? 22 : code == 8 ? 23 : 26, 0, 0);
        return;
      case 13: case 14:
      {
        int fn = table == 5 ? range.end : -1;
        if (fn < 0 && text.matches("Fn_#\\d{1,3}"))
          fn = Integer.parseInt(text.substring(4)) - 1;
        if (fn < 0 || fn > 255)
          throw new CircuitFault("Undefined custom function \"" + text + "\".");
        out = emit(out, code == 13 ? 24 : 25, 0, fn);
        return;
      }
      default:
        throw new CircuitFault("Unknown special function code in \"%" + text + "\".");
    }
  }

  private void bitCoil(int instruction, int table, int index)
  {
    int[] at = bitAddress(table, index);
    out = emit(out, instruction, at[1], at[0]);
  }

  // ------------------------------------------------------------------ symbols

  /**
   * Index of an I/O or custom function label; kind gets its table letter: 'I', 'O', 'R', 'T',
   * 'C' or 'F'. -1 when no table holds it.
   */
  final int findSymbol(String name, IntHolder kind)
  {
    CharRange range = new CharRange();
    int index = TL50.dfPanel.findLabel(name, range);
    kind.value = index < 0 ? 0 : Character.toUpperCase(range.ch);
    return index;
  }

  /**
   * Reads a memory reference such as "DM[10]", "A" or "A$": returns ExpressionParser.parseKind's
   * kind (3 indexed, 1 integer variable, 4 string variable), -1 when the text is none of them.
   * index gets the 0-based index of the cell (for kind 3 the type id is index's high half:
   * type << 16 | cell).
   */
  final int lookupAddress(String text, IntHolder index)
  {
    TBasicReader reader = new TBasicReader(applet, 0, text.trim());
    int kind = reader.parseKind();
    if (kind != 1 && kind != 3 && kind != 4)
      return -1;
    try
    {
      int[] where = reader.reference();
      reader.skipSpaces();
      if (reader.chars[reader.pos] != '\0')
        return -1;
      index.value = kind == 3 ? where[0] << 16 | where[1] : where[1];
      return kind;
    }
    catch (TBasicReader.Fault fault)
    {
      return -1;
    }
  }
}
