package DorsaRo;

import java.awt.EventQueue;
import java.util.Calendar;

/**
 * The simulator driver: TL50.uPanel, and TL50.settings.worker. AppSettings.setState(true, state)
 * hands on to start(state), which builds an Interpreter on the compiled code and runs scans in a
 * thread until the run is stopped (settings.stopRequested: Stop, a run-time error, closing the
 * simulator window) or the window leaves simulator mode. Each scan takes the simulator window's
 * inputs, sets the special bits, runs the ladder once (custom functions through memory.delay),
 * advances the timers in 0.1 s steps and the clock, and refreshes the window and the ladder's
 * live contacts. runState 1 runs, 2 runs one scan and halts, 0 halts; Pause (settings.inverted)
 * holds the scans.
 */
final class Simulator implements Runnable
{
  /** Half periods of the clock bits 3-10 (0.01 s to 1 min), in ms. */
  private static final int[] CLOCK_HALF_PERIODS = {5, 10, 25, 50, 100, 250, 500, 30000};

  private final TL50 frame;
  /** The simulator's memory and custom function runner; ViewFrame reads it. */
  CompareTarget memory;
  /** The scan thread; alive only while a simulation runs. */
  Thread thread;
  /** Asks the scan loop to reset the memory and start over (TBASIC RESET, going online). */
  volatile boolean restart;
  /** Set by the simulator window's Run: the next start goes on with the running simulation. */
  boolean changed;

  private Interpreter interpreter;
  private boolean firstScan;
  private volatile boolean refreshPending;

  Simulator(TL50 frame)
  {
    this.frame = frame;
    memory = new CompareTarget(frame);
    thread = new Thread(this, "Simulator");
    TL50.settings.worker = this;
  }

  /** Starts the run in runState state; a fresh start resets the memory (inputs kept). */
  final synchronized void start(int state)
  {
    AppSettings s = TL50.settings;
    if (thread.isAlive() && changed && !s.stopRequested)
    {
      changed = false;
      s.runState = state;
      return;
    }
    stop();
    changed = false;
    restart = false;
    s.stopRequested = false;
    s.inverted = false;
    reset();
    s.runState = state;
    thread = new Thread(this, "Simulator");
    thread.start();
  }

  /** Ends the run and waits for the scan thread. */
  final void stop()
  {
    TL50.settings.stopRequested = true;
    TL50.settings.runState = 0;
    if (thread.isAlive() && thread != Thread.currentThread())
    {
      try
      {
        thread.join(2000);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** The simulator window closes: the run ends and the memory is cleared. */
  final void clear()
  {
    stop();
    TL50.settings.clear(0);
    java.util.Arrays.fill(memory.steps, 0);
  }

  private void reset()
  {
    AppSettings s = TL50.settings;
    s.clear(1);
    java.util.Arrays.fill(memory.steps, 0);
    TablePane timers = TL50.dfPanel.timersTable, counters = TL50.dfPanel.countersTable;
    for (int i = 0; i < timers.rowCount && i < s.linkValues.length; i++)
      s.linkValues[i] = timers.values[i];
    for (int i = 0; i < counters.rowCount && i < s.savedCounts.length; i++)
      s.savedCounts[i] = counters.values[i];
    interpreter = new Interpreter(frame);
    firstScan = true;
  }

  public final void run()
  {
    AppSettings s = TL50.settings;
    long start = System.currentTimeMillis(), last = start;
    long timerMillis = 0, clockMillis = 0, lastRefresh = 0;
    while (!s.stopRequested && s.mode == 1)
    {
      if (restart)
      {
        restart = false;
        reset();
      }
      long now = System.currentTimeMillis();
      long elapsed = now - last;
      last = now;
      clockMillis += elapsed;
      if (clockMillis >= 1000)
      {
        advanceClock((int) (clockMillis / 1000));
        clockMillis %= 1000;
      }
      boolean scanning = s.runState != 0 && !s.inverted;
      if (scanning)
      {
        readInputs();
        setSpecialBits(now - start);
        interpreter.execute();
        firstScan = false;
        timerMillis += elapsed;
        for (; timerMillis >= 100; timerMillis -= 100)
        {
          for (int i = 0; i < s.links.length; i++)
            if (s.links[i] > 0)
              s.links[i]--;
        }
        if (s.runState == 2)
          s.runState = 0;
      }
      if (now - lastRefresh >= 100 || s.runState == 0)
      {
        lastRefresh = now;
        refresh();
      }
      try
      {
        Thread.sleep(scanning ? 5 : 50);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
    refresh();
  }

  /** The simulator window's eight value fields are the ADC 1-8 inputs (text confirmed with Enter). */
  private void readInputs()
  {
    CommandTextField[] fields = TL50.monitorWindow.valueFields;
    for (int i = 0; i < fields.length; i++)
    {
      try
      {
        TL50.settings.adc[i] = Integer.parseInt(fields[i].defaultText.trim());
      }
      catch (NumberFormatException e)
      {
        // An empty or unreadable field leaves the input as it is.
      }
    }
  }

  /** Bit 1 always on, bit 2 on the first scan, bits 3-10 the clocks, bit 11 (RTC error) off. */
  private void setSpecialBits(long millis)
  {
    byte[] bits = TL50.settings.specialBits;
    java.util.Arrays.fill(bits, (byte) 0);
    bits[0] |= 2;
    if (firstScan)
      bits[0] |= 4;
    for (int k = 3; k <= 10; k++)
    {
      if ((millis / CLOCK_HALF_PERIODS[k - 3]) % 2 == 1)
        bits[k / 8] |= 1 << (k % 8);
    }
  }

  private void advanceClock(int seconds)
  {
    AppSettings s = TL50.settings;
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(s.clockDate[0], s.clockDate[1] - 1, s.clockDate[2], s.clockTime[0], s.clockTime[1],
        s.clockTime[2]);
    c.add(Calendar.SECOND, seconds);
    s.clockDate[0] = c.get(Calendar.YEAR);
    s.clockDate[1] = c.get(Calendar.MONTH) + 1;
    s.clockDate[2] = c.get(Calendar.DAY_OF_MONTH);
    s.clockDate[3] = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    s.clockTime[0] = c.get(Calendar.HOUR_OF_DAY);
    s.clockTime[1] = c.get(Calendar.MINUTE);
    s.clockTime[2] = c.get(Calendar.SECOND);
  }

  /** Repaints the simulator window, the View window and the ladder's contacts on the event thread. */
  private void refresh()
  {
    if (refreshPending)
      return;
    refreshPending = true;
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        refreshPending = false;
        if (TL50.monitorWindow.isVisible())
          TL50.monitorWindow.refreshAll();
        else
          TL50.editorPanel.canvas.markDirty();
        if (TL50.monitorPanel.isVisible())
        {
          TL50.monitorPanel.grid.updateDate();
          TL50.monitorPanel.grid.updateTime();
        }
      }
    });
  }
}
