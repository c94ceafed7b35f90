package DorsaRo;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The simulator's memory as the View Variables window and TBASIC see it, and the runner of custom
 * functions: Interpreter calls delay(fn) for {CusFn}/{dCusF} coils, and delay runs the function's
 * checked TBASIC (TL50.compiler.functions) on this memory. There is one instance,
 * TL50.uPanel.memory. The values themselves live in TL50.settings; getValue/setValue address them
 * by the type ids of ExpressionParser.keywords.
 */
final class CompareTarget
{
  /** For ReadyListener: the editor's text compared with savedText. */
  static final class Editor
  {
    JButton compareButton = new JButton();
    JLabel messageLabel = new JLabel();
    String text = "";

    void setVisible(boolean visible)
    {
      if (visible)
        JOptionPane.showMessageDialog(null, messageLabel.getText());
    }
  }

  private final TL50 frame;
  /** One slot per addressable cell of each type id (the View window's limits); the bit tables
   * (1-5) count bytes, two to a 16-bit word. */
  int[][] names;
  /** Stepper positions, channels 1-8 (StepMove, StepMoveAbs, StepHome, StepCount). */
  int[] steps = new int[8];
  /** The text of the function run last; editor.text is compared with it. */
  String savedText = "";
  Editor editor = new Editor();

  private TBasicReader running;
  private String errorPlace = "";

  CompareTarget(TL50 frame)
  {
    this.frame = frame;
    AppSettings s = TL50.settings;
    int[] sizes = {s.dm.length, s.points[0].length, s.points[1].length, s.points[4].length,
        s.linkBits.length, s.flagsA.length, s.links.length, s.counts.length, s.clockTime.length,
        s.clockDate.length, s.hsc.length, s.dac.length, s.pwm.length, s.linkValues.length,
        s.savedCounts.length, s.timerValues.length, s.intValues.length, s.counterValues.length,
        s.dm.length / 2};
    names = new int[sizes.length][];
    for (int i = 0; i < sizes.length; i++)
      names[i] = new int[sizes[i]];
  }

  private static byte[] bitRow(int type)
  {
    AppSettings s = TL50.settings;
    return type == 1 ? s.points[0] : type == 2 ? s.points[1] : type == 3 ? s.points[4]
        : type == 4 ? s.linkBits : s.flagsA;
  }

  /** Value index (0-based) of type id type; the bit tables give 16-bit words. */
  final int getValue(int type, int index)
  {
    AppSettings s = TL50.settings;
    switch (type)
    {
      case 0: return s.dm[index];
      case 1: case 2: case 3: case 4: case 5:
      {
        byte[] row = bitRow(type);
        return (row[2 * index] & 0xFF) | (row[2 * index + 1] & 0xFF) << 8;
      }
      case 6: return s.links[index];
      case 7: return s.counts[index];
      case 8: return s.clockTime[index];
      case 9: return s.clockDate[index];
      case 10: return s.hsc[index];
      case 11: return s.dac[index];
      case 12: return s.pwm[index];
      case 13: return s.linkValues[index];
      case 14: return s.savedCounts[index];
      case 15: return s.timerValues[index];
      case 16: return s.intValues[index];
      case 17: return s.counterValues[index];
      default: return s.dm[2 * index] << 16 | s.dm[2 * index + 1] & 0xFFFF;
    }
  }

  final void setValue(int type, int index, int value)
  {
    AppSettings s = TL50.settings;
    switch (type)
    {
      case 0: s.dm[index] = (short) value; break;
      case 1: case 2: case 3: case 4: case 5:
      {
        byte[] row = bitRow(type);
        row[2 * index] = (byte) value;
        row[2 * index + 1] = (byte) (value >> 8);
        break;
      }
      case 6: s.links[index] = (short) value; break;
      case 7: s.counts[index] = (short) value; break;
      case 8: s.clockTime[index] = value; break;
      case 9: s.clockDate[index] = value; break;
      case 10: s.hsc[index] = value; break;
      case 11: s.dac[index] = value; break;
      case 12: s.pwm[index] = value; break;
      case 13: s.linkValues[index] = (short) value; break;
      case 14: s.savedCounts[index] = (short) value; break;
      case 15: s.timerValues[index] = (short) value; break;
      case 16: s.intValues[index] = value; break;
      case 17: s.counterValues[index] = (short) value; break;
      default:
        s.dm[2 * index] = (short) (value >> 16);
        s.dm[2 * index + 1] = (short) value;
    }
  }

  /**
   * Runs custom function fn (0-based) once. A run-time error is reported and stops the run; the
   * Interpreter sees the stop request and returns.
   */
  final void delay(int fn)
  {
    AppSettings s = TL50.settings;
    s.currentFunction = fn;
    running = null;
    try
    {
      call(fn);
    }
    catch (TBasicReader.Fault fault)
    {
      errorPlace = "Custom Function #" + (running.functionIndex + 1) + ", line "
          + (running.currentLine() + 1);
      running.showError(fault);
      reportError(fault.code);
    }
    catch (StackOverflowError e)
    {
      errorPlace = "CALL";
      reportError(20);
    }
    finally
    {
      s.currentFunction = -1;
    }
  }

  /** CALL fn from a running function, and delay's entry. */
  final void call(int fn)
  {
    TBasicReader reader = frame.compiler.functions[fn];
    if (reader == null)
      return;
    TBasicReader caller = running;
    running = reader;
    savedText = reader.text;
    reader.execute(this);
    running = caller;
  }

  /** Shows a simulator run-time error (symbolKinds[code]) and stops the run. */
  final void reportError(int code)
  {
    AppSettings s = TL50.settings;
    s.stopRequested = true;
    s.runState = 0;
    final String place = errorPlace;
    errorPlace = "";
    final String message = ExpressionParser.symbolKinds[code];
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        MessageDialog dialog = new MessageDialog(TL50.monitorWindow, true, "Simulator Run-Time Error",
            message, place, "The simulation has stopped.");
        dialog.setVisible(true);
      }
    });
  }

  /**
   * Before each statement line: when an active breakpoint is set on it, the run pauses, the
   * editor shows the line, and the run goes on when Pause is released or Continue is pressed.
   */
  final void stopAtBreakpoint(final int fn, final int line)
  {
    final FunctionEditorPanel panel = frame.plcPanel;
    final int slot = panel.breakpoints.indexOfLineOffset(fn, line);
    if (slot < 0)
      return;
    AppSettings s = TL50.settings;
    s.inverted = true;
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        TL50.monitorWindow.setRunHighlight(true);
        panel.showBreakpoint(slot);
      }
    });
    boolean shown = false;
    while (s.inverted && !s.stopRequested)
    {
      boolean marked = panel.breakpointFunction == fn && panel.breakpointLine == line;
      if (marked)
        shown = true;
      else if (shown)
        break;
      sleep(50);
    }
    s.inverted = false;
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        TL50.monitorWindow.setRunHighlight(false);
        if (panel.breakpointFunction == fn && panel.breakpointLine == line)
        {
          panel.breakpointFunction = -1;
          panel.breakpointLine = -1;
          panel.codeEditor.repaint();
        }
      }
    });
  }

  /** PAUSE: the scans stop until Pause is released in the simulator window. */
  final void pause()
  {
    TL50.settings.inverted = true;
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        TL50.monitorWindow.setRunHighlight(true);
      }
    });
  }

  /** DELAY: waits ms milliseconds, or less when the run is stopped. */
  final void sleep(int ms)
  {
    long end = System.currentTimeMillis() + ms;
    try
    {
      while (!TL50.settings.stopRequested && System.currentTimeMillis() < end)
        Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  /** SETLCD row (1-4), column (1-based), text. */
  final void setLcd(int row, int column, String text)
  {
    String[] lines = TL50.settings.displayLines;
    if (row < 1 || row > lines.length || column < 1)
      throw new TBasicReader.Fault(12, String.valueOf(row < 1 || row > lines.length ? row : column));
    StringBuilder b = new StringBuilder(lines[row - 1]);
    while (b.length() < column - 1)
      b.append(' ');
    b.replace(column - 1, Math.min(b.length(), column - 1 + text.length()), text);
    lines[row - 1] = b.toString();
  }

  /** A stepper move ends at once: the position is set and the end relay (1-based, 0 none) turns on. */
  final void step(int channel, int count, int relay, boolean relative)
  {
    if (channel < 1 || channel > steps.length)
      throw new TBasicReader.Fault(12, String.valueOf(channel));
    steps[channel - 1] = relative ? steps[channel - 1] + count : count;
    if (relay > 0)
      TL50.settings.stepCompleted(relay - 1);
  }
}
