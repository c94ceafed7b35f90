/*
 * Checks and runs a function's TBASIC text with one recursive-descent reader. statement() sends
 * each line through command(), and expressions descend from expression() to primary(). The exec
 * flag decides whether reads and writes touch memory. check() must run before execute(): it fills
 * lineStarts, blocks, hasCode, loops and labels, which the run then uses to jump between lines.
 * Every value is an Integer or a String, and each type mismatch, bad token or bad block throws a
 * Fault at tokenStart. A #define name is read by a nested reader over the define's value, which
 * shares exec and target.
 */
package DorsaRo;

import java.awt.EventQueue;

/**
 * One custom function's TBASIC, read straight from its text. check() reads every line once
 * without side effects, checks the syntax, the names and the block structure (IF/ELSE/ENDIF,
 * WHILE/ENDWHILE, FOR/NEXT, @labels) and keeps what it found; execute() then runs the same text,
 * through the same statement and expression code, on the simulator's memory (CompareTarget and
 * TL50.settings). Statements for hardware the simulator does not have are read and do nothing.
 */
final class TBasicReader extends ExpressionParser
{
  /** An error at the reader's tokenStart; code indexes symbolKinds. */
  static final class Fault extends RuntimeException
  {
    final int code;
    final String text;

    Fault(int code, String text)
    {
      // The message is symbolKinds[code] followed by ": " and text, or the bare kind name when
      // text is empty.
      super(symbolKinds[code] + (text.length() > 0 ? ": " + text : ""));
      this.code = code;
      this.text = text;
    }
  }

  /**
   * Returned as the next line to end a run: it exceeds any lineCount, so the loop in execute
   * stops.
   */
  private static final int END = Integer.MAX_VALUE;

  /** Statements that talk to devices the simulator lacks: their arguments are read, nothing runs. */
  static final String[] IGNORED = {"GET_DNS", "GET_GATEWAY", "GET_IPADDR", "GET_SMTP",
      "GET_SUBNET", "SET_DNS", "SET_GATEWAY", "SET_IPADDR", "SET_SMTP", "SET_SUBNET", "HSCDEF",
      "HSCOFF", "HSTIMER", "I2C_READ", "I2C_STOP", "I2C_WRITE", "INTRDEF", "INTROFF", "OUTCOMM",
      "PIDDEF", "PMON", "PMOFF", "READMB2", "RESTART", "SETBAUD", "SETDIMMER", "SETPASSWORD",
      "SETPROTOCOL", "SETSYSTEM", "SLEEP", "STEPSPEED", "STEPSTOP", "WRITEMODBUS", "WRITEMB2",
      "SAVE_EEP$", "SAVE_EEP"};
  /** Statements the reader runs itself (block statements aside). */
  static final String[] COMMANDS = {"LET", "REM", "GOTO", "CALL", "RETURN", "END", "EXIT",
      "CONTINUE", "SETBIT", "CLRBIT", "SETIO", "CLRIO", "TOGGLEIO", "SETLCD", "SETDAC", "SETPWM",
      "SETTIMERSV", "SETCTRSV", "SETHIGH16", "LSHIFT", "RSHIFT", "DELAY", "PAUSE", "RESET",
      "REFRESH", "PRINT", "STEPMOVE", "STEPMOVEABS", "STEPHOME"};
  /** Functions with an integer result, then those with a string result. */
  static final String[] INT_FUNCTIONS = {"ABS", "ADC", "ASC", "CRC16", "GETCTRSV",
      "GETTIMERSV", "GETHIGH16", "HEXVAL", "INCOMM", "LEN", "LOAD_EEP", "PIDCOMPUTE",
      "PULSEFREQUENCY", "PULSEPERIOD", "PULSEWIDTH", "READMODBUS", "STATUS", "STEPCOUNTABS",
      "STEPCOUNT", "STRCMP", "TESTBIT", "TESTIO", "VAL"};
  /**
   * primary() tries these before INT_FUNCTIONS, and calls them without first looking for '(';
   * function() then requires it.
   */
  static final String[] STRING_FUNCTIONS = {"CHR$", "HEX$", "INPUT$", "LOAD_EEP$", "MID$",
      "NETCMD$", "STR$", "STRLWR$", "STRUPR$"};

  /** The text as it was checked; the simulator runs this copy. */
  final String text;
  /**
   * Offset into chars of each line's first character; lineCount equals its length once check has
   * finished.
   */
  int[] lineStarts;
  int lineCount;
  /** Per line: IF (start = ELSE line or -1, end = ENDIF), ELSE (end = ENDIF), loop heads and
   * ends (start = head, end = closing line), EXIT/CONTINUE (start = loop head or -1). */
  Span[] blocks;
  /** Per line: whether it holds a statement (the lines a breakpoint can stop at). */
  boolean[] hasCode;
  /** Per line: the innermost WHILE or FOR line around it, -1 outside loops (EXIT, CONTINUE). */
  private int[] loops;
  /**
   * Grown by doubling; each entry holds the label name upper-cased and, as its position, the line
   * number of that label.
   */
  private NamedPosition[] labels = new NamedPosition[16];
  private int labelCount;
  /** GOTO targets met while checking, each with the position of its name. */
  private java.util.ArrayList<NamedPosition> gotos = new java.util.ArrayList<NamedPosition>();

  /**
   * False while checking, true while running: in check mode read gives 0 or "" and every store is
   * skipped, so the same code can only parse.
   */
  private boolean exec;
  private CompareTarget target;
  /**
   * One slot per line, filled only on FOR lines: data[0..1] hold the loop variable's location,
   * data[2] the limit and data[3] the step. It is reallocated at each run.
   */
  private Buffer[] frames;
  private int currentLine;

  TBasicReader(TL50 applet, int functionIndex, String text)
  {
    super(applet);
    this.functionIndex = functionIndex;
    this.text = text;
    // SearchTask reads five characters from an error's token, so the text ends with five NULs.
    chars = (text + "\0\0\0\0\0").toCharArray();
  }

  /**
   * Reader for a #define value; it takes exec and target from the outer reader so the define reads
   * and writes the same memory, and its blocks stay null.
   */
  private TBasicReader(TBasicReader outer, String text)
  {
    this(outer.applet, outer.functionIndex, text);
    exec = outer.exec;
    target = outer.target;
  }

  // ------------------------------------------------------------------ check

  /** Reads the whole text; throws a Fault at the first error. */
  final void check()
  {
    // Counts newlines to size the per-line arrays; "A=1\nB=2" gives 2 lines with lineStarts {0,
    // 4}.
    int lines = 1;
    for (int i = 0; i < chars.length - 1; i++)
      if (chars[i] == '\n')
        lines++;
    lineStarts = new int[lines];
    blocks = new Span[lines];
    hasCode = new boolean[lines];
    loops = new int[lines];
    lineCount = 0;
    lineStarts[lineCount++] = 0;
    for (int i = 0; i < chars.length - 1; i++)
      if (chars[i] == '\n')
        lineStarts[lineCount++] = i + 1;

    // Check mode: statements are parsed, never run.
    exec = false;
    // Stack of the lines holding unclosed IF, ELSE, WHILE or FOR; depth is its size.
    int[] open = new int[lines];
    int depth = 0;
    for (int line = 0; line < lineCount; line++)
    {
      pos = lineStarts[line];
      skipSpaces();
      // A label's name must be non-empty and not used already, ignoring case; it is stored with
      // the line number it labels.
      if (chars[pos] == '@')
      {
        tokenStart = ++pos;
        String name = readName();
        if (name.length() == 0)
          throw new Fault(0, "@");
        if (findLabel(name) >= 0)
          throw new Fault(18, name);
        if (labelCount == labels.length)
          labels = java.util.Arrays.copyOf(labels, labelCount * 2);
        labels[labelCount++] = new NamedPosition(this, name.toUpperCase(), line);
        skipSpaces();
      }
      // The innermost WHILE or FOR still open. A loop head is pushed only after this, so its own
      // entry is the loop that encloses it.
      loops[line] = -1;
      for (int k = depth - 1; k >= 0 && loops[line] < 0; k--)
        if (isWord(open[k], "WHILE") || isWord(open[k], "FOR"))
          loops[line] = open[k];
      tokenStart = pos;
      String word = peekWord();
      // Blank and comment-only lines keep hasCode false, so execute never stops at a breakpoint on
      // them.
      if (endOfStatement())
        continue;
      hasCode[line] = true;
      Span span = new Span(this);
      span.start = -1;
      span.end = -1;
      // statement() creates blocks[line] only for a block IF (no statement after THEN). A one-line
      // IF leaves it null and is not pushed.
      if (word.equals("IF"))
      {
        statement(line);
        if (blocks[line] != null)
          open[depth++] = line;
        continue;
      }
      // ELSE and ENDIF must close an IF or an ELSE. With IF at 2, ELSE at 4 and ENDIF at 6 this
      // leaves blocks[2] = {4, 6} and blocks[4] = {2, 6}.
      if (word.equals("ELSE") || word.equals("ENDIF"))
      {
        if (depth == 0 || !(isWord(open[depth - 1], "IF") || isWord(open[depth - 1], "ELSE")))
          throw new Fault(5, word);
        int head = open[--depth];
        if (word.equals("ELSE"))
        {
          // An ELSE directly above another ELSE, with no ENDIF between them, is rejected.
          if (isWord(head, "ELSE"))
            throw new Fault(5, word);
          blocks[head].start = line;
          blocks[line] = span;
          span.start = head;
          open[depth++] = line;
        }
        else
        {
          blocks[head].end = line;
          if (isWord(head, "ELSE"))
            blocks[blocks[head].start].end = line;
        }
        // These two keywords skip statement(): matchKeyword steps over the word and expectEnd
        // rejects anything after it.
        matchKeyword(word);
        expectEnd();
        continue;
      }
      if (word.equals("WHILE") || word.equals("FOR"))
      {
        // The span is stored before statement() runs; its end is filled in when the matching
        // ENDWHILE or NEXT is reached.
        blocks[line] = span;
        statement(line);
        open[depth++] = line;
        continue;
      }
      if (word.equals("ENDWHILE") || word.equals("NEXT"))
      {
        String head = word.equals("NEXT") ? "FOR" : "WHILE";
        // The closer must match the top of the stack. Head and closer are linked both ways:
        // head.end is the closer's line and closer.start is the head's line.
        if (depth == 0 || !isWord(open[depth - 1], head))
          throw new Fault(word.equals("NEXT") ? 9 : 7, word);
        int h = open[--depth];
        blocks[h].end = line;
        blocks[line] = span;
        span.start = h;
        statement(line);
        continue;
      }
      statement(line);
    }
    // An unclosed block is reported at the first word of the innermost open head; the fault code
    // follows the head's kind.
    if (depth > 0)
    {
      int head = open[depth - 1];
      pos = tokenStart = lineStarts[head];
      skipSpaces();
      tokenStart = pos;
      throw new Fault(isWord(head, "FOR") ? 8 : isWord(head, "WHILE") ? 6 : 4, "");
    }
    // Every GOTO must name a label of this function.
    for (NamedPosition jump : gotos)
    {
      if (findLabel(jump.name) < 0)
      {
        pos = tokenStart = jump.position;
        throw new Fault(10, jump.name);
      }
    }
  }

  /** Puts pos on the first word of the line, past its @label if it has one. */
  private void skipLabel(int line)
  {
    pos = lineStarts[line];
    skipSpaces();
    if (chars[pos] == '@')
    {
      pos++;
      readName();
      skipSpaces();
    }
  }

  /**
   * Tests the first word of another line, past its label, and leaves pos where it was.
   */
  private boolean isWord(int line, String word)
  {
    int save = pos;
    skipLabel(line);
    boolean found = matchKeyword(word);
    pos = save;
    return found;
  }

  private boolean isRem()
  {
    int save = pos;
    boolean rem = matchKeyword("REM");
    pos = save;
    return rem;
  }

  /**
   * Returns the line number of the label, compared ignoring case, or -1.
   */
  private int findLabel(String name)
  {
    for (int i = 0; i < labelCount; i++)
      if (labels[i].name.equalsIgnoreCase(name))
        return labels[i].position;
    return -1;
  }

  // ------------------------------------------------------------------ run

  /** Runs the function once on the simulator's memory. */
  final void execute(CompareTarget memory)
  {
    exec = true;
    target = memory;
    // Fresh FOR records on every run, so a loop never picks up values left by an earlier run.
    frames = new Buffer[lineCount];
    int line = 0;
    while (line < lineCount)
    {
      // The stop flag is polled before each line, so a run that never ends can still be stopped.
      if (TL50.settings.stopRequested)
        return;
      if (hasCode[line])
        target.stopAtBreakpoint(functionIndex, line);
      currentLine = line;
      // statement returns the next line; jumps come back as any line number, and END ends the
      // loop.
      line = statement(line);
    }
  }

  /** The line being run, for run-time error reports. */
  final int currentLine()
  {
    return currentLine;
  }

  // ------------------------------------------------------------------ statements

  /** Reads (and when running, runs) the statement of a line; returns the next line to run. */
  private int statement(int line)
  {
    // The label is skipped again at run time; only the statement after it runs.
    skipLabel(line);
    if (endOfStatement())
      return line + 1;
    int next = command(line, false);
    expectEnd();
    return next;
  }

  /**
   * inline is true for the statement after THEN on the same line, where block keywords are not
   * handled here and IF, FOR and WHILE raise a fault further down.
   */
  private int command(int line, boolean inline)
  {
    tokenStart = pos;
    // A nested define reader has no blocks.
    Span span = blocks == null ? null : blocks[line];
    if (!inline)
    {
      if (matchKeyword("IF"))
      {
        boolean condition = truth(expression());
        skipSpaces();
        boolean then = matchKeyword("THEN");
        skipSpaces();
        // One-line IF. While checking, the statement after THEN is always read, whatever the
        // condition, so its errors are found. When running with a false condition, the rest of the
        // line is skipped.
        if (then && !endOfStatement())
        {
          if (!exec)
            return command(line, true);
          if (condition)
            return command(line, true);
          pos = lineEnd();
          return line + 1;
        }
        // Block IF in check mode: its empty span is what check() finds and pushes onto its stack.
        if (!exec)
        {
          Span block = new Span(this);
          block.start = -1;
          block.end = -1;
          blocks[line] = block;
          return line + 1;
        }
        if (condition)
          return line + 1;
        // A false block IF jumps past its ELSE line, or past ENDIF when it has none: with ELSE at
        // 4 and ENDIF at 6 the next line is 5.
        return (span.start >= 0 ? span.start : span.end) + 1;
      }
      if (matchKeyword("ELSE"))
        return exec ? span.end + 1 : line + 1;
      if (matchKeyword("ENDIF"))
        return line + 1;
      if (matchKeyword("WHILE"))
      {
        boolean condition = truth(expression());
        // A false condition leaves the loop past ENDWHILE, and ENDWHILE jumps back to the head to
        // test it again.
        return !exec || condition ? line + 1 : span.end + 1;
      }
      if (matchKeyword("ENDWHILE"))
        return exec ? span.start : line + 1;
      if (matchKeyword("FOR"))
        return forStatement(line, span);
      if (matchKeyword("NEXT"))
      {
        skipSpaces();
        // A variable after NEXT is read for syntax only; the frame decides which variable steps.
        if (isNameChar(chars[pos]))
          lvalue();
        if (!exec)
          return line + 1;
        Buffer frame = frames[span.start];
        // No frame means this FOR has not run in this run, for example when a GOTO led here.
        if (frame == null)
          throw new Fault(9, "NEXT");
        int value = (Integer) read(frame.data[0], frame.data[1]) + frame.data[3];
        write(frame.data[0], frame.data[1], Integer.valueOf(value));
        if (frame.data[3] >= 0 ? value <= frame.data[2] : value >= frame.data[2])
          return span.start + 1;
        return line + 1;
      }
    }
    if (matchKeyword("REM"))
    {
      pos = lineEnd();
      return line + 1;
    }
    if (matchKeyword("GOTO"))
    {
      skipSpaces();
      tokenStart = pos;
      // The @ before the name is optional. While checking, the name and its position are kept for
      // the later check against the labels.
      if (chars[pos] == '@')
        pos++;
      String name = readName();
      if (!exec)
        gotos.add(new NamedPosition(this, name, tokenStart));
      return exec ? findLabel(name) : line + 1;
    }
    if (matchKeyword("CALL"))
    {
      int fn = functionNumber();
      if (exec)
      {
        // The called function may be this one: its run state is put back afterwards.
        int savedPos = pos, savedLine = currentLine;
        Buffer[] savedFrames = frames;
        target.call(fn);
        exec = true;
        pos = savedPos;
        currentLine = savedLine;
        frames = savedFrames;
      }
      return line + 1;
    }
    if (matchKeyword("RETURN") || matchKeyword("END"))
      return exec ? END : line + 1;
    if (matchKeyword("EXIT"))
    {
      if (!exec)
        return line + 1;
      // EXIT outside any loop ends the function; inside one it goes past the loop's closing line.
      return loops[line] < 0 ? END : blocks[loops[line]].end + 1;
    }
    if (matchKeyword("CONTINUE"))
    {
      if (loops[line] < 0)
        throw new Fault(14, "CONTINUE");
      if (!exec)
        return line + 1;
      // In a FOR loop, CONTINUE goes to the NEXT line so the step is still applied. In a WHILE
      // loop it goes to the head, which tests the condition again.
      return isWord(loops[line], "FOR") ? blocks[loops[line]].end : loops[line];
    }
    if (matchKeyword("LET"))
    {
      assignment();
      return line + 1;
    }
    if (matchKeyword("SETBIT") || matchKeyword("CLRBIT"))
    {
      // tokenStart is still on the keyword, so its first letter picks the operation. With a value
      // of 5, SETBIT bit 1 gives 7 and CLRBIT bit 0 gives 4.
      boolean set = Character.toUpperCase(chars[tokenStart]) == 'S';
      int[] where = intLvalue();
      int bit = integer(comma());
      if (exec)
      {
        int value = (Integer) read(where[0], where[1]);
        write(where[0], where[1], Integer.valueOf(set ? value | (1 << bit) : value & ~(1 << bit)));
      }
      return line + 1;
    }
    if (matchKeyword("SETIO") || matchKeyword("CLRIO") || matchKeyword("TOGGLEIO"))
    {
      // S, C and T (SETIO, CLRIO, TOGGLEIO) become 1, 0 and 2 for setValue.
      char kind = Character.toUpperCase(chars[tokenStart]);
      int[] io = ioLabel();
      if (exec)
        TL50.settings.setValue(io[0], io[1], kind == 'S' ? 1 : kind == 'C' ? 0 : 2);
      return line + 1;
    }
    if (matchKeyword("SETLCD"))
    {
      int row = integer(expression());
      int column = integer(comma());
      String s = string(comma());
      if (exec)
        target.setLcd(row, column, s);
      return line + 1;
    }
    if (matchKeyword("SETDAC") || matchKeyword("SETPWM") || matchKeyword("SETTIMERSV")
        || matchKeyword("SETCTRSV"))
    {
      String word = new String(chars, tokenStart, pos - tokenStart).toUpperCase();
      // Each statement writes its own memory type; SETCTRSV uses the same type id, 14, that
      // GETCTRSV reads.
      int type = word.equals("SETDAC") ? 11 : word.equals("SETPWM") ? 12 : word.equals("SETTIMERSV") ? 13 : 14;
      int channel = integer(expression());
      int value = integer(comma());
      skipSpaces();
      // An optional third argument is read and dropped; the channel is 1-based and is stored
      // 0-based.
      if (chars[pos] == ',')
        comma();
      if (exec)
        writeIndexed(type, channel - 1, value);
      return line + 1;
    }
    if (matchKeyword("SETHIGH16") || matchKeyword("LSHIFT") || matchKeyword("RSHIFT"))
    {
      char kind = Character.toUpperCase(chars[tokenStart]);
      int[] where = intLvalue();
      int operand = integer(comma());
      if (exec)
      {
        int value = (Integer) read(where[0], where[1]);
        // SETHIGH16 replaces the upper 16 bits: 0x00012345 with operand 7 gives 0x00072345. RSHIFT
        // uses >>, which keeps the sign.
        value = kind == 'S' ? (operand << 16) | (value & 0xFFFF) : kind == 'L' ? value << operand : value >> operand;
        write(where[0], where[1], Integer.valueOf(value));
      }
      return line + 1;
    }
    if (matchKeyword("DELAY"))
    {
      int ms = integer(expression());
      if (exec)
        target.sleep(ms);
      return line + 1;
    }
    if (matchKeyword("PAUSE"))
    {
      if (exec)
        target.pause();
      return line + 1;
    }
    if (matchKeyword("RESET"))
    {
      if (exec)
        TL50.settings.worker.restart = true;
      return line + 1;
    }
    if (matchKeyword("REFRESH"))
      return line + 1;
    // An optional #channel and the items, separated by ';' or ',', are evaluated and their values
    // dropped.
    if (matchKeyword("PRINT"))
    {
      skipSpaces();
      if (chars[pos] == '#')
      {
        pos++;
        integer(expression());
      }
      while (!endOfStatement())
      {
        skipSpaces();
        if (chars[pos] == ';' || chars[pos] == ',')
          pos++;
        else
          expression();
      }
      return line + 1;
    }
    if (matchKeyword("STEPMOVEABS") || matchKeyword("STEPMOVE") || matchKeyword("STEPHOME"))
    {
      String word = new String(chars, tokenStart, pos - tokenStart).toUpperCase();
      int channel = integer(expression());
      // STEPHOME takes only the channel, with count and relay 0; the last argument is true only
      // for STEPMOVE.
      int count = word.equals("STEPHOME") ? 0 : integer(comma());
      int relay = word.equals("STEPHOME") ? 0 : integer(comma());
      if (exec)
        target.step(channel, count, relay, word.equals("STEPMOVE"));
      return line + 1;
    }
    // Each argument is read as an expression, separated by ',' or ';', so syntax and names are
    // still checked.
    for (int i = 0; i < IGNORED.length; i++)
    {
      if (matchKeyword(IGNORED[i]))
      {
        skipSpaces();
        if (chars[pos] == '#')
          pos++;
        while (!endOfStatement())
        {
          expression();
          skipSpaces();
          if (chars[pos] == ',' || chars[pos] == ';')
            pos++;
        }
        return line + 1;
      }
    }
    if (inline && (peekWord().equals("IF") || peekWord().equals("FOR") || peekWord().equals("WHILE")))
      throw new Fault(21, peekWord());
    // Any other statement is an assignment without LET.
    assignment();
    return line + 1;
  }

  /**
   * The limit and step are evaluated once, at the FOR line. If the start is already past the
   * limit, the body is skipped: STEP 1 from 5 TO 3 goes past NEXT, and so does STEP -1 from 1 TO
   * 3.
   */
  private int forStatement(int line, Span span)
  {
    int[] where = intLvalue();
    skipSpaces();
    if (chars[pos] != '=')
      throw new Fault(17, "");
    pos++;
    int from = integer(expression());
    skipSpaces();
    tokenStart = pos;
    if (!matchKeyword("TO"))
      throw new Fault(0, "TO");
    int to = integer(expression());
    int step = 1;
    skipSpaces();
    if (matchKeyword("STEP"))
      step = integer(expression());
    if (!exec)
      return line + 1;
    write(where[0], where[1], Integer.valueOf(from));
    Buffer frame = new Buffer(target);
    frame.data[0] = where[0];
    frame.data[1] = where[1];
    frame.data[2] = to;
    frame.data[3] = step;
    frames[line] = frame;
    if (step >= 0 ? from > to : from < to)
      return span.end + 1;
    return line + 1;
  }

  private void assignment()
  {
    skipSpaces();
    tokenStart = pos;
    int[] where = lvalue();
    skipSpaces();
    if (chars[pos] != '=')
      throw new Fault(17, "");
    pos++;
    Object value = expression();
    // A string variable (type -2) needs a string value and any other location an integer, e.g. A$
    // = 5 is a fault.
    if ((where[0] == -2) != (value instanceof String))
      throw new Fault(2, "");
    if (exec)
      write(where[0], where[1], value);
  }

  /** CALL's operand: a function number 1-256 or a custom function name; returns it 0-based. */
  private int functionNumber()
  {
    skipSpaces();
    tokenStart = pos;
    IntHolder holder = new IntHolder();
    // A number gives its 0-based index, so CALL 3 gives 2. Otherwise the name must be a dfPanel
    // label of kind 5, whose range.end is the number.
    if (Character.isDigit(chars[pos]) && parseNumber(holder))
    {
      if (holder.value < 1 || holder.value > 256)
        throw new Fault(11, String.valueOf(holder.value));
      return holder.value - 1;
    }
    String name = readName();
    CharRange range = new CharRange();
    if (name.length() > 0 && TL50.dfPanel.findLabel(name, range) >= 0 && range.start == 5)
      return range.end;
    throw new Fault(11, name);
  }

  /** An I/O label (input, output, relay, timer or counter), directly or through a #define. */
  private int[] ioLabel()
  {
    skipSpaces();
    tokenStart = pos;
    String name = readName();
    CharRange range = new CharRange();
    // A name that is not a label itself may be a #define whose value is one.
    if (name.length() > 0 && TL50.dfPanel.findLabel(name, range) < 0)
    {
      String value = define(name);
      if (value.length() > 0)
        TL50.dfPanel.findLabel(value, range);
    }
    // Nothing found (ch of 0) or a label kind above 4 is rejected.
    if (range.ch == 0 || range.start > 4)
      throw new Fault(15, name);
    return new int[] {range.start, range.end};
  }

  // ------------------------------------------------------------------ memory

  /** Where a value is stored: {-1, A..Z}, {-2, A$..Z$} or {type id, index} of indexed memory. */
  private int[] lvalue()
  {
    skipSpaces();
    tokenStart = pos;
    int kind = parseKind();
    // Kind 1 is a single letter A..Z and kind 4 a letter followed by $, so two characters are
    // consumed.
    if (kind == 1 || kind == 4)
    {
      int index = Character.toUpperCase(chars[pos]) - 'A';
      pos += kind == 4 ? 2 : 1;
      return new int[] {kind == 4 ? -2 : -1, index};
    }
    if (kind == 3)
    {
      // Kind 3 is a memory keyword with a 1-based index in brackets. At run the index is checked
      // against names[type], whose length counts double for types 1 to 5.
      for (int type = 0; type < keywords.length; type++)
      {
        if (matchKeyword(keywords[type]))
        {
          skipSpaces();
          pos++;
          int index = integer(expression());
          skipSpaces();
          tokenStart = pos;
          if (chars[pos] != ']')
            throw new Fault(3, "");
          pos++;
          if (exec && (index < 1 || index > target.names[type].length / (type >= 1 && type <= 5 ? 2 : 1)))
            throw new Fault(12, keywords[type] + "[" + index + "]");
          return new int[] {type, index - 1};
        }
      }
    }
    // Any other name must be a #define whose value is itself a complete reference, read by a
    // nested reader that has to reach the end of that value.
    String name = readName();
    String value = name.length() > 0 ? define(name) : "";
    if (value.length() == 0)
      throw new Fault(name.length() > 0 ? 1 : 0, name);
    TBasicReader inner = new TBasicReader(this, value);
    int[] where = inner.lvalue();
    inner.skipSpaces();
    if (inner.chars[inner.pos] != '\0')
      throw new Fault(0, name);
    return where;
  }

  /** A memory reference read from pos (ProgramChecker.lookupAddress). */
  final int[] reference()
  {
    return lvalue();
  }

  private int[] intLvalue()
  {
    int[] where = lvalue();
    if (where[0] == -2)
      throw new Fault(2, "");
    return where;
  }

  private Object read(int type, int index)
  {
    if (!exec)
      return type == -2 ? (Object) "" : Integer.valueOf(0);
    if (type == -1)
      return Integer.valueOf(TL50.settings.variables[index]);
    if (type == -2)
      return TL50.settings.strings[index];
    return Integer.valueOf(target.getValue(type, index));
  }

  private void write(int type, int index, Object value)
  {
    if (type == -1)
      TL50.settings.variables[index] = (Integer) value;
    else if (type == -2)
      TL50.settings.strings[index] = (String) value;
    else
      target.setValue(type, index, (Integer) value);
  }

  /** Indexed memory (type id), -3 the ADC inputs, -4 the stepper positions; the index is checked. */
  private int readIndexed(int type, int index)
  {
    // The index is 0-based but is reported 1-based. For types 0 and up, names[type] gives only the
    // bound, and the value comes from getValue.
    int[] values = type == -3 ? TL50.settings.adc : type == -4 ? target.steps : target.names[type];
    if (index < 0 || index >= values.length)
      throw new Fault(12, String.valueOf(index + 1));
    return type < 0 ? values[index] : target.getValue(type, index);
  }

  private void writeIndexed(int type, int index, int value)
  {
    if (index < 0 || index >= target.names[type].length)
      throw new Fault(12, String.valueOf(index + 1));
    target.setValue(type, index, value);
  }

  /** The Variable text of a #define label, or "". */
  private String define(String name)
  {
    IntHolder row = new IntHolder();
    // An empty result means there is no #define of that name.
    return applet.plcPanel.labelDialog.findLabelByValue(name, row).trim();
  }

  // ------------------------------------------------------------------ expressions

  /** An expression; the result is an Integer or a String. */
  final Object expression()
  {
    // Levels, loosest first: OR, AND, NOT, comparison, & | ^, + -, * / MOD, unary - ~. OR and AND
    // evaluate both sides and give 1 or 0.
    Object left = andTerm();
    while (word("OR"))
      left = bool(truth(left) | truth(andTerm()));
    return left;
  }

  private Object andTerm()
  {
    Object left = notTerm();
    while (word("AND"))
      left = bool(truth(left) & truth(notTerm()));
    return left;
  }

  private Object notTerm()
  {
    if (word("NOT"))
      return bool(!truth(notTerm()));
    return relation();
  }

  private Object relation()
  {
    Object left = bits();
    skipSpaces();
    String op = "";
    // Two-character operators come first so "<=" is not read as "<". Only one comparison is taken
    // per level, so A < B < C is not accepted.
    for (String s : new String[] {"<>", "<=", ">=", "=", "<", ">"})
    {
      if (chars[pos] == s.charAt(0) && (s.length() == 1 || chars[pos + 1] == s.charAt(1)))
      {
        op = s;
        break;
      }
    }
    if (op.length() == 0)
      return left;
    pos += op.length();
    Object right = bits();
    if ((left instanceof String) != (right instanceof String))
      throw new Fault(2, op);
    int c = left instanceof String ? ((String) left).compareTo((String) right)
        : Integer.compare((Integer) left, (Integer) right);
    return bool(op.equals("=") ? c == 0 : op.equals("<>") ? c != 0 : op.equals("<") ? c < 0
        : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0);
  }

  private Object bits()
  {
    Object left = sum();
    while (true)
    {
      skipSpaces();
      char op = chars[pos];
      // '&' followed by H is not treated as AND; the operand is left for parseNumber as a
      // hexadecimal number.
      if (op != '&' && op != '|' && op != '^' || op == '&' && Character.toUpperCase(chars[pos + 1]) == 'H')
        return left;
      pos++;
      int a = integer(left), b = integer(sum());
      left = Integer.valueOf(op == '&' ? a & b : op == '|' ? a | b : a ^ b);
    }
  }

  private Object sum()
  {
    Object left = product();
    while (true)
    {
      skipSpaces();
      char op = chars[pos];
      if (op != '+' && op != '-')
        return left;
      pos++;
      Object right = product();
      // '+' joins strings only when both sides are strings; any other mix goes through integer(),
      // which throws for a string.
      if (op == '+' && left instanceof String && right instanceof String)
        left = (String) left + right;
      else
        left = Integer.valueOf(op == '+' ? integer(left) + integer(right) : integer(left) - integer(right));
    }
  }

  private Object product()
  {
    Object left = unary();
    while (true)
    {
      skipSpaces();
      char op = chars[pos];
      if (op == '*' || op == '/' || op == '%')
        pos++;
      else if (word("MOD"))
        op = '%';
      else
        return left;
      int a = integer(left), b = integer(unary());
      // Division by zero is a fault only at run. While checking, variables read as 0, so 0 is used
      // instead; Java truncates toward zero, so -7 / 2 gives -3.
      if (op != '*' && b == 0 && exec)
        throw new Fault(13, "");
      left = Integer.valueOf(op == '*' ? a * b : b == 0 ? 0 : op == '/' ? a / b : a % b);
    }
  }

  private Object unary()
  {
    skipSpaces();
    if (chars[pos] == '-')
    {
      pos++;
      // Unary operators nest to the right: "--5" gives 5.
      return Integer.valueOf(-integer(unary()));
    }
    if (chars[pos] == '~')
    {
      pos++;
      return Integer.valueOf(~integer(unary()));
    }
    return primary();
  }

  private Object primary()
  {
    skipSpaces();
    tokenStart = pos;
    char c = chars[pos];
    IntHolder holder = new IntHolder();
    if (c == '(')
    {
      pos++;
      Object value = expression();
      close(')');
      return value;
    }
    if (c == '"')
    {
      // A negative holder value after parseText is reported as a fault at the quote.
      String s = parseText(holder, !exec);
      if (holder.value < 0)
        throw new Fault(0, "\"");
      return s;
    }
    if (Character.isDigit(c) || c == '&')
    {
      if (!parseNumber(holder))
        throw new Fault(0, "");
      return Integer.valueOf(holder.value);
    }
    for (int i = 0; i < STRING_FUNCTIONS.length; i++)
      if (matchKeyword(STRING_FUNCTIONS[i]))
        return function(STRING_FUNCTIONS[i]);
    for (int i = 0; i < INT_FUNCTIONS.length; i++)
    {
      int save = pos;
      // An integer function name counts only if '(' follows it; otherwise pos is put back and the
      // name is read as a variable or a define.
      if (matchKeyword(INT_FUNCTIONS[i]))
      {
        skipSpaces();
        if (chars[pos] == '(')
          return function(INT_FUNCTIONS[i]);
        pos = save;
      }
    }
    int kind = parseKind();
    // Kind 0 covers bare names, which must be #defines; the other kinds are read as memory
    // references from the saved position.
    if (kind == 1 || kind == 3 || kind == 4 || Character.isLetter(c))
    {
      int save = pos;
      String name = kind == 0 ? readName() : "";
      if (kind == 0)
      {
        String value = define(name);
        if (value.length() == 0)
          throw new Fault(name.length() > 0 ? 1 : 0, name);
        TBasicReader inner = new TBasicReader(this, value);
        Object result = inner.expression();
        inner.skipSpaces();
        if (inner.chars[inner.pos] != '\0')
          throw new Fault(0, name);
        return result;
      }
      pos = save;
      int[] where = lvalue();
      return read(where[0], where[1]);
    }
    throw new Fault(0, c == '\0' || c == '\n' ? "" : String.valueOf(c));
  }

  private Object function(String name)
  {
    int start = tokenStart;
    skipSpaces();
    if (chars[pos] != '(')
      throw new Fault(3, "(");
    pos++;
    Object[] args = new Object[6];
    int count = 0;
    skipSpaces();
    // TESTIO takes an I/O label, not an expression, and is false while checking.
    if (name.equals("TESTIO"))
    {
      int[] io = ioLabel();
      close(')');
      return bool(exec && TL50.settings.isSet(io[0], io[1]));
    }
    if (chars[pos] != ')')
    {
      args[count++] = expression();
      skipSpaces();
      while (chars[pos] == ',' && count < args.length)
      {
        pos++;
        args[count++] = expression();
        skipSpaces();
      }
    }
    close(')');
    // Faults raised by call are shown at the function name, not at the last argument.
    tokenStart = start;
    return call(name, args, count);
  }

  private Object call(String name, Object[] args, int count)
  {
    // One letter per argument, n for integer and s for string: "MID$ snn" needs a string and then
    // two integers. Names missing from this table are not checked.
    String sign = "ABS n|ADC n|ASC sn|CRC16 s|GETCTRSV n|GETTIMERSV n|GETHIGH16 n|HEXVAL s|INCOMM n|"
        + "LEN s|LOAD_EEP n|STATUS n|STEPCOUNT n|STEPCOUNTABS n|STRCMP ss|TESTBIT nn|VAL s|CHR$ n|"
        + "HEX$ n|INPUT$ n|LOAD_EEP$ n|MID$ snn|STR$ n|STRLWR$ s|STRUPR$ s|";
    int at = sign.indexOf(name + " ");
    // The name must begin an entry, so it cannot match the tail of a longer name.
    if (at >= 0 && (at == 0 || sign.charAt(at - 1) == '|'))
    {
      String types = sign.substring(at + name.length() + 1, sign.indexOf('|', at));
      if (types.length() != count)
        throw new Fault(0, name);
      for (int i = 0; i < count; i++)
        if ((types.charAt(i) == 's') != (args[i] instanceof String))
          throw new Fault(2, name);
    }
    Object a = args[0];
    if (name.equals("ABS")) return Integer.valueOf(Math.abs(integer(a)));
    if (name.equals("ADC")) return Integer.valueOf(exec ? readIndexed(-3, integer(a) - 1) : 0);
    if (name.equals("ASC"))
    {
      String s = (String) a;
      int i = integer(args[1]) - 1;
      // The position is 1-based and out of range gives 0: ASC("AB", 2) gives 66.
      return Integer.valueOf(i >= 0 && i < s.length() ? s.charAt(i) : 0);
    }
    if (name.equals("CRC16")) return Integer.valueOf(crc16((String) a));
    if (name.equals("GETCTRSV")) return Integer.valueOf(exec ? readIndexed(14, integer(a) - 1) : 0);
    if (name.equals("GETTIMERSV")) return Integer.valueOf(exec ? readIndexed(13, integer(a) - 1) : 0);
    if (name.equals("GETHIGH16")) return Integer.valueOf(integer(a) >> 16);
    if (name.equals("HEXVAL") || name.equals("VAL"))
    {
      ExpressionParser number = new ExpressionParser(applet);
      // A separate parser reads the trimmed text; HEXVAL adds the "&H" prefix, so "1F" is read as
      // &H1F. Text that does not parse gives 0.
      number.chars = (((name.equals("HEXVAL") ? "&H" : "") + ((String) a).trim()) + '\0').toCharArray();
      IntHolder holder = new IntHolder();
      return Integer.valueOf(number.parseNumber(holder) ? holder.value : 0);
    }
    if (name.equals("INCOMM")) return Integer.valueOf(-1);
    if (name.equals("LEN")) return Integer.valueOf(((String) a).length());
    if (name.equals("STEPCOUNT") || name.equals("STEPCOUNTABS"))
      return Integer.valueOf(exec ? readIndexed(-4, integer(a) - 1) : 0);
    if (name.equals("STRCMP")) return Integer.valueOf(Integer.signum(((String) a).compareTo((String) args[1])));
    if (name.equals("TESTBIT")) return bool((integer(a) & (1 << integer(args[1]))) != 0);
    if (name.equals("CHR$")) return String.valueOf((char) (integer(a) & 0xFF));
    if (name.equals("HEX$")) return Integer.toHexString(integer(a)).toUpperCase();
    if (name.equals("MID$"))
    {
      String s = (String) a;
      int from = Math.max(0, Math.min(s.length(), integer(args[1]) - 1));
      // The start is 1-based and both ends are clamped to the string: MID$("HELLO", 2, 3) gives
      // "ELL", and a start past the end gives "".
      return s.substring(from, Math.max(from, Math.min(s.length(), from + integer(args[2]))));
    }
    if (name.equals("STR$")) return String.valueOf(integer(a));
    if (name.equals("STRLWR$")) return ((String) a).toLowerCase();
    if (name.equals("STRUPR$")) return ((String) a).toUpperCase();
    // Comm ports, EEPROM, Modbus, network, PID and pulse measurement: no such device here.
    return name.endsWith("$") ? (Object) "" : Integer.valueOf(0);
  }

  private static int crc16(String s)
  {
    // CRC-16 as Modbus uses it: initial value 0xFFFF and the reflected polynomial 0xA001. Only the
    // low 8 bits of each character are used.
    int crc = 0xFFFF;
    for (int i = 0; i < s.length(); i++)
    {
      crc ^= s.charAt(i) & 0xFF;
      for (int b = 0; b < 8; b++)
        crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
    }
    return crc;
  }

  // ------------------------------------------------------------------ helpers

  private static Integer bool(boolean b)
  {
    return Integer.valueOf(b ? 1 : 0);
  }

  private static boolean truth(Object value)
  {
    if (value instanceof String)
      throw new Fault(2, "");
    // Any nonzero integer is true; a string throws a type fault.
    return (Integer) value != 0;
  }

  private int integer(Object value)
  {
    if (value instanceof String)
      throw new Fault(2, "");
    return (Integer) value;
  }

  private String string(Object value)
  {
    if (!(value instanceof String))
      throw new Fault(2, "");
    return (String) value;
  }

  private Object comma()
  {
    skipSpaces();
    tokenStart = pos;
    // An argument separator: it requires ',' and then reads the next expression.
    if (chars[pos] != ',')
      throw new Fault(0, "");
    pos++;
    return expression();
  }

  private void close(char c)
  {
    skipSpaces();
    tokenStart = pos;
    if (chars[pos] != c)
      throw new Fault(3, "");
    pos++;
  }

  /** Steps over a keyword standing alone as a word (not part of a longer name). */
  private boolean word(String w)
  {
    skipSpaces();
    return matchKeyword(w);
  }

  private String readName()
  {
    int start = pos;
    // '$' is allowed only after the first character, so "A$" is read as one name.
    while (isNameChar(chars[pos]) || (pos > start && chars[pos] == '$'))
      pos++;
    return new String(chars, start, pos - start);
  }

  private String peekWord()
  {
    int save = pos;
    String w = readName().toUpperCase();
    pos = save;
    return w;
  }

  private boolean endOfStatement()
  {
    skipSpaces();
    // A ' or REM begins a comment, which ends the statement.
    return chars[pos] == '\0' || chars[pos] == '\n' || chars[pos] == '\r' || chars[pos] == '\''
        || isRem();
  }

  private void expectEnd()
  {
    skipSpaces();
    tokenStart = pos;
    if (!endOfStatement())
      throw new Fault(16, new String(chars, pos, lineEnd() - pos).trim());
  }

  private int lineEnd()
  {
    int p = pos;
    // Stops at NUL or '\n', so a '\r' before the newline stays inside the line.
    while (chars[p] != '\0' && chars[p] != '\n')
      p++;
    return p;
  }

  /** Posts the editor search that shows this reader's error. */
  final void showError(Fault fault)
  {
    // Runs later on the AWT event thread, which is where editor updates belong.
    EventQueue.invokeLater(new SearchTask(this, fault.code, fault.text));
  }
}
