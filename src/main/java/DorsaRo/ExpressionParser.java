package DorsaRo;

/**
 * The shared TBASIC reader: a cursor over a NUL-terminated text (chars/pos) with the small
 * scanners every caller needs (spaces, numbers, "text", variable kinds, keywords). The compiler's
 * instance (TL50.compiler.parser) also serves ViewFrame's expression entry and the CSV converter;
 * TBasicReader builds the TBASIC check and run on it. When a reader stops on an error, its
 * functionIndex, tokenStart and pos tell SearchTask where to open the editor.
 */
class ExpressionParser
{
  TL50 applet;
  /** The text being read, ended by '\0'. */
  char[] chars = {'\0'};
  int pos;
  /** Start of the token read last; an error is located there. */
  int tokenStart;
  /** Custom function (0-based) whose text is being read. */
  int functionIndex;

  /**
   * Indexed memory names, e.g. DM[n]; the index is the type id that CompareTarget.getValue and
   * setValue take and that the online monitor sends (RVS/WVS type codes): 1-5 are the bit tables
   * read as 16-bit words, 8 the time (h, m, s), 9 the date (y, m, d, weekday; DateTimeDialog's
   * WVS08/WVS09), 10 and 16 hold 32-bit values, 18 is DM read as 32-bit pairs.
   */
  String[] keywords = {"DM", "INPUT", "OUTPUT", "RELAY", "TIMERBIT", "CTRBIT", "TIMERPV", "CTR_PV",
      "TIME", "DATE", "HSCPV", "DAC", "PWM", "TIMERSV", "CTR_SV", "EMINT", "EMLINT", "EMEVENT", "DM32"};

  /** Error texts, by error number (compile errors, and run-time errors of the simulator). */
  static final String[] symbolKinds = {
      "Syntax error",                          // 0
      "Unknown name",                          // 1
      "Type mismatch",                         // 2
      "Missing bracket",                       // 3
      "IF without ENDIF",                      // 4
      "ELSE or ENDIF without IF",              // 5
      "WHILE without ENDWHILE",                // 6
      "ENDWHILE without WHILE",                // 7
      "FOR without NEXT",                      // 8
      "NEXT without FOR",                      // 9
      "Undefined line label",                  // 10
      "Invalid custom function number",        // 11
      "Index out of range",                    // 12
      "Division by zero",                      // 13
      "CONTINUE outside a loop",               // 14
      "Unknown I/O label",                     // 15
      "Unexpected text after the statement",   // 16
      "Missing '='",                           // 17
      "Line label defined twice",              // 18
      "Unknown instruction in the ladder code",// 19
      "Custom functions call each other too deeply", // 20
      "Statement expected"                     // 21
  };

  ExpressionParser(TL50 applet)
  {
    this.applet = applet;
  }

  final void setPosition(int position)
  {
    pos = position;
  }

  final void advance(int count)
  {
    pos += count;
  }

  final void skipSpaces()
  {
    while (chars[pos] == ' ' || chars[pos] == '\t')
      pos++;
  }

  static boolean isNameChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_';
  }

  /** Optional sign, then decimal digits or &H hex digits; the value wraps to 32 bits. */
  final boolean parseNumber(IntHolder holder)
  {
    skipSpaces();
    int start = pos;
    boolean negative = false;
    if (chars[pos] == '-' || chars[pos] == '+')
    {
      negative = chars[pos] == '-';
      pos++;
      skipSpaces();
    }
    int radix = 10;
    if (chars[pos] == '&' && Character.toUpperCase(chars[pos + 1]) == 'H')
    {
      radix = 16;
      pos += 2;
    }
    long value = 0;
    int digits = 0;
    while (chars[pos] != '\0' && Character.digit(chars[pos], radix) >= 0)
    {
      value = value * radix + Character.digit(chars[pos], radix);
      pos++;
      digits++;
    }
    if (digits == 0)
    {
      pos = start;
      return false;
    }
    holder.value = (int) (negative ? -value : value);
    return true;
  }

  /**
   * A "..." literal at pos. holder.value is 0, or -1 when there is no literal or it is not closed.
   * With skipOnly the literal is only stepped over and "" is returned.
   */
  final String parseText(IntHolder holder, boolean skipOnly)
  {
    skipSpaces();
    holder.value = -1;
    if (chars[pos] != '"')
      return "";
    int start = ++pos;
    while (chars[pos] != '"')
    {
      if (chars[pos] == '\0' || chars[pos] == '\n')
        return "";
      pos++;
    }
    holder.value = 0;
    pos++;
    return skipOnly ? "" : new String(chars, start, pos - 1 - start);
  }

  /**
   * Kind of the item at pos, leaving pos on its first character: 1 integer variable A..Z, 4
   * string variable A$..Z$, 3 indexed memory (a keywords entry followed by '['), 2 number,
   * 5 "text", 0 anything else.
   */
  final int parseKind()
  {
    skipSpaces();
    char c = chars[pos];
    if (Character.isLetter(c) && c < 128)
    {
      if (chars[pos + 1] == '$')
        return 4;
      if (!isNameChar(chars[pos + 1]))
        return 1;
      int start = pos;
      for (int i = 0; i < keywords.length; i++)
      {
        if (matchKeyword(keywords[i]))
        {
          skipSpaces();
          boolean indexed = chars[pos] == '[';
          pos = start;
          if (indexed)
            return 3;
        }
      }
      return 0;
    }
    if (Character.isDigit(c) || c == '&' || c == '-' || c == '+')
      return 2;
    if (c == '"')
      return 5;
    return 0;
  }

  /**
   * Case-insensitive match of word at pos; a word ending in a letter or digit must not run on into
   * more name characters. Steps over the word on a match.
   */
  final boolean matchKeyword(String word)
  {
    int length = word.length();
    for (int i = 0; i < length; i++)
    {
      if (Character.toUpperCase(chars[pos + i]) != Character.toUpperCase(word.charAt(i)))
        return false;
    }
    if (isNameChar(word.charAt(length - 1)) && isNameChar(chars[pos + length]))
      return false;
    pos += length;
    return true;
  }

  /** The name characters from tokenStart, or "" when none start there. */
  final String currentToken()
  {
    int end = tokenStart;
    while (end < chars.length && isNameChar(chars[end]))
      end++;
    return new String(chars, tokenStart, end - tokenStart);
  }

  final void setListingTitle(String title)
  {
    applet.plcPanel.setHelpText(title);
  }

  /**
   * Offset of text in the editor's copy of the function, searched case-insensitively from the
   * start of the line holding tokenStart; that line start when it is not found.
   */
  final int indexOfText(String text)
  {
    int line = 0;
    for (int i = 0; i < tokenStart && i < chars.length; i++)
    {
      if (chars[i] == '\n')
        line++;
    }
    String source = applet.plcPanel.functionTexts[functionIndex];
    int lineStart = 0;
    for (int i = 0; i < line; i++)
    {
      int next = source.indexOf('\n', lineStart);
      if (next < 0)
        break;
      lineStart = next + 1;
    }
    int found = source.toUpperCase().indexOf(text.toUpperCase(), lineStart);
    return found < 0 ? lineStart : found;
  }
}
