/*
 * Executes a compiled instruction array as pairs of words (opcode, argument) against shared
 * AppSettings memory: output and input bits, links, counters and four flag banks. execute() loops
 * from the start of the array until a stop is requested or an end instruction is reached. The
 * waiting flag picks the instruction set: when it is true, full logic runs over a bit stack held
 * in condition; when it is false, a reduced set turns outputs off and releases timer flags. The
 * decoded fields arg and bit are shared with the helpers, so timer instructions rewrite them
 * before calling the flag helpers. Static helpers cover launching a browser, error dialogs, text
 * styles, bracket matching and word bounds.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import a.a.a.V;

/** Runs the compiled program held in the program data.
*/

public class Interpreter
{
  /**
   * Index of the next edge-memory bit in flags; instructions 12, 14 and 28 each use one bit and
   * then advance it, and execute resets it to 0.
   */
  short address;
  /**
   * 32 bytes hold 256 edge bits, indexed as byte address/8 and bit address%8.
   */
  byte flags[] = new byte[32];
  /**
   * active is cleared only by the full-mode end instruction; while it stays true, a falling edge
   * in full-mode case 14 does not set the output. halted copies the stop request at the top of
   * each pass.
   */
  boolean active = true, halted;
  /**
   * codeinc indexes the next word of code. condition is a bit stack: bit 0 is the current result,
   * and higher bits hold values pushed by cases 4, 5 and 28 and popped by cases 6 and 7.
   */
  int codeinc, condition;
  /**
   * True selects the full instruction set. execute starts in this mode, full-mode case 22 sets it
   * from condition, and reduced-mode case 23 sets it back to true.
   */
  boolean waiting;
  short code[];
  BitOps bitops = new BitOps();
  TL50 frame;
  ProgramChecker programData;
  AppSettings memory;
  CompareTarget display;

  // current instruction: opcode, argument and bit number
  int arg,bit,opcode;


 /** Opens the given URL in the system's web browser.
 */
  public static void openBrowser(String url)
  {
    // Picks the launch method from the os.name prefix.
    String osName = System.getProperty("os.name");
    try
    {
      if (osName.startsWith("Mac OS"))
      {
        Class fileMgr = Class.forName("com.apple.eio.FileManager");
        Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {String.class});
        openURL.invoke(null, new Object[] {url});
      }
      else if (osName.startsWith("Windows"))
      {
      	// Hands the URL to the Windows URL protocol handler.
      	Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
      }
      else //assume Unix or Linux
      {
        String[] browsers = {
          "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
        String browser = null;
        for (int i = 0; i < browsers.length && browser == null; i++)
        {
          // Each browser command is probed with which, in list order; the first to exit with
          // status 0 is used.
          if (Runtime.getRuntime().exec(new String[]{"which", browsers[i]}).waitFor() == 0)
            browser = browsers[i];
        }
        if (browser == null)
          throw new Exception("Could not find web browser");
        else
          Runtime.getRuntime().exec(new String[]{browser, url});
      }
    }
    catch (Exception e)
    {
      // Every failure, including no browser found, ends in this dialog and is not rethrown.
      JOptionPane.showMessageDialog(null, "Error attempting to launch web browser:" + "\n" + e.getLocalizedMessage());
    }
  }

  public Interpreter(TL50 frame)
  {
    this.frame = frame;
    // The code array and memory references are taken once here and used by every later execute
    // call.
    programData = frame.compiler;
    code = programData.code;
    memory = TL50.settings;
    display = frame.uPanel.memory;
  }

  /**
   * Synchronized, so overlapping calls run one after another; each call restarts with an empty
   * condition, full mode, and code and edge indexes at 0.
   */
  public synchronized void execute()
  {
    condition = 0;
    waiting = true;
    codeinc = 0;
    address  = 0;
    while (true)
    {
      // The stop request is read before every instruction, so a stop takes effect within one
      // instruction.
      halted = TL50.settings.stopRequested;
      if (halted)
        return;

      if (!waiting)
      {
        opcode = nextCode();
        arg =  nextCode();
        // The low 3 bits give the bit number and opcode>>3 gives the instruction group; for
        // example opcode 98 selects group 12 with bit 2.
        bit =  opcode & 7;

        // reduced instruction set while not waiting
        switch(opcode >> 3)
        {
          // Outputs are forced off and timers released here. 12, 14 and 28 still advance address so
          // each edge instruction keeps the same bit in both branches.
          case 8:
            clearPixel();
            break;

          case 12:
            clearPixel();
            flags[address/8] &= bitops.clearMask[address%8];
            address++;
            break;

          case 14:
            if ((flags[address/8] & bitops.setMask[address%8]) != 0)
              clearPixel();
            else
            {
              flags[address/8] |= bitops.setMask[address%8];
              setPixel();
            }
            address++;
            break;

          case 28:
            address++;
            break;

          case 16:
            // Releases the link named by arg: its value becomes -1 and its bit in linkBits is
            // cleared.
            opcode = arg;
            setLink(opcode,-1);
            clearBit(opcode/8,opcode%8);
            break;

          case 17:
          case 18:
          case 19:
            {
              // arg carries a timer number and becomes byte number/8 and bit number%8 (timer 13
              // gives byte 1, bit 5); group 19 clears flag C, and groups 17 and 18 clear flag B.
              int type = opcode >> 3;
              opcode = arg;
              arg = opcode/8;
              bit = opcode%8;
              if (type == 19)
                clearFlagC();
              else
                clearFlagB();
            }
            break;

          case 23:
            waiting = true;
            break;

          case 25:
            opcode = arg;
            arg = opcode/8;
            bit = opcode%8;
            clearFlagD();
            break;

          case 29:
            // Jumps to block arg of 2048 words; arg 2 sets codeinc to 4096.
            codeinc = arg << 11;
            break;

          case 31:
            // Sets link bits, rewinds codeinc and returns without clearing active, unlike the
            // full-mode end instruction.
            markAll();
            codeinc = 0;
            return;

          default:
            break;

        }
      }
      else
      {
        opcode = nextCode();
        arg =  nextCode();
        bit =  opcode & 7;

        // Timer instructions carry the timer number in arg; arg and bit are then
        // replaced by the byte and bit of that timer's flags.
        switch (opcode >> 3)
        {
          case 0:
            // Operands below 224 test an output or input bit; from 224 up they compare counts[bit]
            // with arg&0x1F, so arg 230 checks for a count of 6. Case 0 ANDs this test into bit 0,
            // and case 1 ANDs its inverse.
            if (arg < 224)
            {
              if ((condition & 1) != 0)
                if (testPixel()) break;
            }
            else
            {
              if ((condition & 1) != 0)
                if (getCount(bit) == (arg & 0x1F)) break;
            }
            condition &= ~1;
            break;

          case 1:
            if (arg < 224)
            {
              if ((condition & 1) != 0)
                if (!testPixel()) break;
            }
            else
            {
              if ((condition & 1) != 0)
                if (getCount(bit) != (arg & 0x1F)) break;
            }
            condition &= ~1;
            break;

          case 2:
            // OR forms: bit 0 is set when it was clear and the test passes (case 2) or fails (case
            // 3).
            if (arg < 224)
            {
              if ((condition & 1) == 0)
                if (testPixel())
                  condition |= 1;
            }
            else
            {
              if ((condition & 1) == 0)
                if (getCount(bit) == (arg & 0x1F)) condition |= 1;
            }
            break;

          case 3:
            if (arg < 224)
            {
              if ((condition & 1) == 0)
                if (!testPixel())
                  condition |= 1;
            }
            else
            {
              if ((condition & 1) == 0)
                if (getCount(bit) != (arg & 0x1F)) condition |= 1;
            }
            break;

          case 4:
            // Push forms: earlier results move up one place and bit 0 takes the new test result
            // (case 5 inverts it).
            condition <<= 1;
            if (arg < 224)
            {
              if (testPixel())
                condition |= 1;
            }
            else
            {
              if (getCount(bit) == (arg & 0x1F))
                condition |= 1;
            }
            break;

          case 5:
            condition <<= 1;
            if (arg < 224)
            {
              if (!testPixel())
                condition |= 1;
            }
            else
            {
              if (getCount(bit) != (arg & 0x1F)) condition |= 1;
            }
            break;

          case 6:
            // Pops bit 0 and ANDs it into the new top. For example, 0b10 shifts to 0b1, the popped
            // 0 clears it, and the result is 0.
            opcode  =  condition & 1;
            condition  =  condition >> 1;
            if (((condition & 1) != 0) && (opcode == 0)) condition &= ~1;
            break;

          case 7:
            // Pops bit 0 and ORs it into the new top.
            opcode  =  condition & 1;
            condition  =  condition >> 1;
            if (((condition & 1) == 0) && (opcode != 0)) condition |= 1;
            break;

          case 8:
            // Cases 8 and 9 copy condition or its inverse to the output every pass; cases 10 and
            // 11 only set or only reset it.
            if ((condition & 1) != 0)
            {
              setPixel();
            }
            else
            {
              clearPixel();
            } break;

          case 9:
            if ((condition & 1) != 0)
            {
              clearPixel();
            }
            else
            {
              setPixel();
            } break;

          case 10:
            if ((condition & 1) != 0) setPixel(); break;

          case 11:
            if ((condition & 1) != 0) clearPixel(); break;

          case 12:
            // Rising-edge pulse: on a clear edge bit with condition true, the output and edge bit
            // are set. On the next pass the output is cleared, and the edge bit is cleared only
            // once condition is false, so the output is on for one pass per rising edge.
            if ((flags[address/8] & bitops.setMask[address%8]) == 0)
            {
              if ((condition & 1) != 0)
              {
                setPixel();
                flags[address/8] |= bitops.setMask[address%8];
              }
            }
            else
            { clearPixel();
              if ((condition & 1) == 0)
                flags[address/8] &= bitops.clearMask[address%8];
            }
            address++;
            break;

          case 14:
            // Falling-edge form: the edge bit is armed while condition is false, and a set edge
            // bit clears the output and is released when condition becomes true.
            if ((flags[address/8] & bitops.setMask[address%8]) == 0)
            {
              if ((condition & 1) == 0)
              {
                if (!active) setPixel();
                flags[address/8] |= bitops.setMask[address%8];
              }
            }
            else
            { clearPixel();
              if ((condition & 1) != 0)
                flags[address/8] &= bitops.clearMask[address%8];
            }
            address++;
            break;

          case 16:

            // While condition holds, an unset (negative) link loads linkValues[arg]; once it is
            // false, a loaded link is set back to -1 and its link bit cleared.
            if ((condition & 1) != 0)
            {
              if (getLink(arg) < 0)
              {
                short linkValue = getValue(arg);
                setLink(arg,linkValue);
              }
            }
            else
            {
              if (getLink(arg) >= 0)
              {
                setLink(arg,-1);
                clearBit(arg/8,arg%8);
              }
            } break;

          case 17:
            opcode = arg;
            arg = opcode/8;
            bit = opcode%8;
            // Counts down once per rising condition, with flag B as the edge memory. A negative
            // count is first reloaded from savedCounts, and reaching 0 sets flag A, where the
            // count stays. For example, saved 3 and count -1 gives 2.
            if ((condition & 1) != 0)
            {
              if (!isFlagB())
              {
                setFlagB();
                if (getCount(opcode) != 0)
                {
                  if (getCount(opcode) < 0)
                  {
                    int save = getSave(opcode);
                    setCount(opcode,save);
                  }
                  int count =  getCount(opcode);
                  count--;
                  setCount(opcode,count);
                  if (getCount(opcode) == 0)
                    setFlagA();
                }
              }
            }
            else
              clearFlagB();
            break;

          case 18:
            opcode = arg;
            arg = opcode/8;
            bit = opcode%8;
            // Reloading down-counter: a negative count becomes save-1, a zero count reloads save
            // and sets flag A, and otherwise the count drops by one and flag A is cleared.
            if ((condition & 1) != 0)
            {
              if (!isFlagB())
              {
                setFlagB();
                int save = getSave(opcode);
                if (getCount(opcode) < 0)
                {
                  int saveM1 = save - 1;
                  setCount(opcode,saveM1);
                }
                else if (getCount(opcode) == 0)
                {
                  setCount(opcode,save);
                  if ((condition & 1) != 0) setFlagA();
                }
                else
                {
                  int count  =  getCount(opcode);
                  count--;
                  setCount(opcode,count);
                  clearFlagA();
                }
              }
            }
            else
              clearFlagB();
            break;

          case 19:
            opcode = arg;
            arg = opcode/8;
            bit = opcode%8;
            // Up-counter edged by flag C: a negative count starts at 0, and when the count reaches
            // save it wraps to 0 and sets flag A. With save 2 the sequence is 0, 1, 2, then 0 with
            // A set.
            if ((condition & 1) != 0)
            {
              if (!isFlagC())
              {
                setFlagC();
                if (getCount(opcode) < 0) setCount(opcode,0);
                int save = getSave(opcode);
                if (getCount(opcode) >= save)
                {
                  setCount(opcode,0);
                  setFlagA();
                }
                else
                {
                  int count =  getCount(opcode);
                  count++;
                  setCount(opcode,count);
                  clearFlagA();
                }
              }
            }
            else
              clearFlagC();
            break;

          case 21:
            opcode = arg;
            arg = opcode/8;
            bit = opcode%8;
            if ((condition & 1) != 0)
            {
              // Count -1 marks the timer as unloaded, so the next case 17 or 18 pass reloads it
              // from savedCounts.
              setCount(opcode,-1);
              clearFlagA();
            } break;

          case 22:
            // continue skips the rest of the pass and re-reads the stop request; this case
            // switches mode according to condition.
            if ((condition & 1) != 0)
            {
              waiting = true;
            }
            else
            {
              waiting = false;
            }
            continue;

          case 23:
            continue;

          case 24:
            if ((condition & 1) != 0)
            {
              // halted is not re-read after the delay, so this check sees the value from the top
              // of this pass.
              display.delay(arg);
              if (halted) return;
            }
            continue;

          case 25:
            opcode = arg;
            arg = opcode/8;
            bit = opcode%8;
            // Delays once per rising condition: flag D stays set until condition is false.
            if ((condition & 1) != 0)
            {
              if (!isFlagD())
              {
                setFlagD();
                display.delay(opcode);
              } if (halted) return;
            } else clearFlagD();
            break;

          case 26:
            // Clears settings area 1 and sets control words 0 and 1 to 1 and 0.
            if ((condition & 1) != 0)
              reset();
            continue;

          case 27:
            opcode = arg;
            arg = opcode/8;
            bit = opcode%8;
            if ((condition & 1) != 0)
            {
              // Both index and value come from the timer number: argument 21 stores 2 in
              // counts[5], and a value of 0 also sets flag A.
              setCount(bit, arg);
              if (arg == 0) setFlagA();
            } break;

          case 28:
            // Pushes a rising-edge result: bit 0 is true only on the pass where the test first
            // passes with the edge bit clear. A failing test clears the edge bit, and both
            // branches advance address.
            condition <<= 1;
            if (arg < 224)
            {
              if (testPixel())
              {
                if ((flags[address/8] & bitops.setMask[address%8]) == 0)
                {
                  flags[address/8] |= bitops.setMask[address%8];
                  condition |= 1;
                }
                else
                  condition &= ~1;
              }
              else
              {
                flags[address/8] &= bitops.clearMask[address%8];
                condition &= ~1;
              }
              address++;
              break;
            }
            else
            {
              if (getCount(bit) == (arg & 0x1F))
              {
                if ((flags[address / 8] & bitops.setMask[address % 8]) == 0)
                {
                  flags[address / 8] |= bitops.setMask[address % 8];
                  condition |= 1;
                }
                else
                  condition &= ~1;
              }
              else
              {
                flags[address / 8] &= bitops.clearMask[address % 8];
                condition &= ~1;
              }
              address++;
              break;
            }

          case 29: codeinc = arg << 11;
          break;

          case 31:
            // End of program: sets link bits, rewinds codeinc, clears active and leaves execute.
            markAll();
            codeinc = 0;
            active = false;
            return;

          // unknown opcode: report it and stop
          default:
            // Any group not handled above stops execution after reporting error 19.
            display.reportError(19);
            return;
        }
      }

    } //end of the main while loop, which will only exit via a return statement
  }

  void reset()
  {
    flush();
    memory.controlWords[0] = 1;
    memory.controlWords[1] = 0;
  }

  /**
   * Every link whose value is exactly 0 gets its bit set in linkBits; index 10 is byte 1, bit 2.
   * Other bits are left as they are.
   */
  void markAll()
  {
    int link, index = 0;
    while (index < (memory.linkBits.length << 3))
    {
      link  =  getLink(index);
      if (link == 0)
      {
        int value = index/8;
        setBit(value,index%8);
      }
      index++;
    }
  }

  int nextCode()
  {
    try
    {
      // codeinc is advanced even when the read fails; any failure prints a message and returns 0.
      return code[codeinc++];
    }
    catch (Exception e)
    {
      System.out.println("error at get_codeinc()");
      return 0;
    }
  }

  void flush()
  {
    TL50.settings.clear(1);
  }

  void setPixel()
  {
    // arg/32 picks the row and arg%32 the byte; rows 4 and 5 (arg 128 to 191) go through
    // setImmediate with the linear bit (arg-128)*8+bit, so arg 130 with bit 3 gives 19.
    int row = arg/32;

    if (row != 4 && row != 5)
      memory.points[row][arg%32] |= bitops.setMask[bit];
    else
      memory.setImmediate((arg-128<<3)+bit);

  }

  void clearPixel()
  {
    // Same row split as setPixel, with clearImmediate for rows 4 and 5.
    int row = arg/32;

    if (row != 4 && row != 5)
      memory.points[arg/32][arg%32] &= bitops.clearMask[bit];
    else
      memory.clearImmediate((arg-128<<3)+bit);

  }

  boolean testPixel()
  {
    int row = arg/32;
    int column = arg%32;
    // Row 5 is read from row 4 at column+32, so arg 165 reads points[4][37].
    if (row == 5)
    {
      if ((memory.points[4][column+32] & bitops.setMask[bit]) != 0)
        return true;
      else
        return false;
    }
    else
    {
      if ((memory.points[row][column] & bitops.setMask[bit]) != 0)
        return true;
      else
        return false;
    }
  }

  void setLink(int index, int value)
  {
    memory.links[index] = (short)value;
  }

  short getLink(int index)
  {
    return memory.links[index];
  }

  short getValue(int index)
  {
    return memory.linkValues[index];
  }

  void clearBit(int byteIndex, int bitIndex)
  {
    memory.linkBits[byteIndex] &= bitops.clearMask[bitIndex];
  }

  void setBit(int byteIndex, int bitIndex)
  {
    memory.linkBits[byteIndex] |= bitops.setMask[bitIndex];
  }

  void setCount(int index, int value)
  {
    // Counts are stored as short, so values are narrowed to 16 bits.
    memory.counts[index] = (short) value;
  }

  short getCount(int index)
  {
    return memory.counts[index];
  }

  short getSave(int index)
  {
    return memory.savedCounts[index];
  }

  void clearFlagA()
  {
    // Flag helpers index their bank with the shared arg as the byte and bit as the bit number, so
    // callers must set both first.
    memory.flagsA[arg] &= bitops.clearMask[bit];
  }

  void setFlagA()
  {
    memory.flagsA[arg] |= bitops.setMask[bit];
  }

  void clearFlagB()
  {
    memory.flagsB[arg] &= bitops.clearMask[bit];
  }

  void setFlagB()
  {
    memory.flagsB[arg] |= bitops.setMask[bit];
  }

  boolean isFlagB()
  {
    if ((memory.flagsB[arg] & bitops.setMask[bit]) != 0)
      return true;
    else
      return false;
  }

  void clearFlagC()
  {
    memory.flagsC[arg] &= bitops.clearMask[bit];
  }

  void setFlagC()
  {
    memory.flagsC[arg] |= bitops.setMask[bit];
  }

  boolean isFlagC()
  {
    if ((memory.flagsC[arg] & bitops.setMask[bit]) != 0)
      return true;
    else
      return false;
  }

  void clearFlagD()
  {
    memory.flagsD[arg] &= bitops.clearMask[bit];
  }

  void setFlagD()
  {
    memory.flagsD[arg] |= bitops.setMask[bit];
  }

  boolean isFlagD()
  {
    if ((memory.flagsD[arg] & bitops.setMask[bit]) != 0)
      return true;
    else
      return false;
  }

  public static void beep3()
  { Toolkit.getDefaultToolkit().beep();
  }

  /** Show a dialog box which explains the Java exception thrown.
*/
  public static void showError(Frame mainFrame,String line1,String line2)
  {
    MessageDialog dialog = new MessageDialog(mainFrame,true,"Java Exception",line1,line2,"");
    dialog.setVisible(true);
  }


  // Define different colors
  public static V[] createStyles() {
    // Slot 0 stays null. The highlight color is parsed from Messages as hexadecimal, and 34816 is
    // used if that fails.
    V [] styles = new V[12];
    int highlight;
    try {
      highlight = Integer.parseInt(Messages.highlightColor,16);
    } catch (Exception e) {
      highlight = 34816;
    }
    styles[1] = new V(Color.black,true,false);
    styles[2] = new V(new Color(highlight),true,false);
    styles[6] = new V(Color.black,false,true);
    styles[7] = new V(Color.blue,false,false);
    styles[8] = new V(new Color(0xFF7F00),false,false);
    styles[11] = new V(new Color(0x106C97),false,false);
    styles[3] = new V (new Color(0x990033),false,false);
    styles[4] = new V (new Color(0x990033),false,true);
    styles[5] = new V (new Color(0x990033),false,true);
    styles[9] = new V(Color.black,false,false);
    styles[10] = new V(Color.red,false,false);
    return styles;
  }


  public static int matchBracket(Document doc, int caretPosition) throws BadLocationException
  {
    int bracket = -1;
    int direction = 0;

    // Returns -1 for an empty document or a non-bracket character at the caret.
    if (doc.getLength() == 0)
      return bracket;

    char c = doc.getText(caretPosition, 1).charAt(0);
    switch (c)
    {
        case '(': bracket = ')'; direction = 0; break;
        case ')': bracket = '('; direction = 1; break;
        case '{': bracket = '}'; direction = 0; break;
        case '}': bracket = '{'; direction = 1; break;
        case '[': bracket = ']'; direction = 0; break;
        case ']': bracket = '['; direction = 1; break;
        default:  return -1;
    }

    char current;
    // stack counts open nesting: a match returns only when it drops to 0. For "(a(b))" with the
    // caret at 0, the inner pair raises and lowers it, and index 5 is returned.
    int stack = 1;
    if (direction != 0)
    {
      // Closing brackets scan the text before the caret backwards; opening brackets scan forward
      // from the next character, adding caretPosition back to the result.
      String s = doc.getText(0, caretPosition);
      for (int i = caretPosition - 1; i >= 0; i--)
      {
        current = s.charAt(i);
        if (current == c)
          ++stack;
        else if (current == bracket && --stack == 0)
          return i;
      }
    }
    else
    {
      int docLength = doc.getLength();
      caretPosition++;
      int length = docLength - caretPosition;
      String s = doc.getText(caretPosition, length);
      for (int i = 0; i < length; i++)
      {
        current = s.charAt(i);
        if (current == c)
          stack++;
        else if (current == bracket && --stack == 0)
          return i+caretPosition;
      }
    }
    return -1;

  }

  public static int wordStart(String s, int i, String valid)
  {
    // A character is a word character if it is a letter, a digit or in valid. The scan goes back
    // from i-1 to the first character of the other kind and returns the index after it, or 0. For
    // "a+bc" with i 4 the result is 2.
    char c = s.charAt(i-1);
    if (valid == null)
      valid = "";
    boolean singleChar =
      !Character.isLetterOrDigit(c) &&
      valid.indexOf(c) == -1;
    int wordStart = 0;
    for (int j = i - 1; j >= 0; j--)
    {
      c = s.charAt(j);
      boolean symbol =
        !Character.isLetterOrDigit(c) &&
        valid.indexOf(c) == -1;
      if (singleChar ^ symbol)
      {
        wordStart = j + 1;
        break;
      }
    }
    return wordStart;
  }

  public static int wordEnd(String s, int i, String valid)
  {
    // Scans forward from i for the first character of the other kind and returns its index, or the
    // string length; for "ab+c" with i 0 the result is 2.
    char c = s.charAt(i);
    if (valid == null)
      valid = "";
    boolean singleChar =
      !Character.isLetterOrDigit(c) &&
      valid.indexOf(c) == -1;
    int length = s.length();
    for (int j = i; j < s.length(); j++)
    {
      c = s.charAt(j);
      boolean symbol =
        !Character.isLetterOrDigit(c) &&
        valid.indexOf(c) == -1;
      if (singleChar ^ symbol)
      {
        length = j;
        break;
      }
    }
    return length;
  }

}
