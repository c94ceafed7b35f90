package DorsaRo;

/**
 * The PLC/simulator state, one object held in TL50.settings. In mode 1 the simulator runs the
 * ladder code on it (Interpreter.memory); in mode 2 the online monitor fills it from the PLC's
 * replies. The sim tables, the View window and the ladder canvas read it in both modes.
 *
 * Bit rows of points, as the Interpreter addresses them (arg/32 = row, arg%32 = byte):
 * 0 inputs, 1 outputs, 2 timer contacts (linkBits), 3 counter contacts (flagsA), 4 relays
 * (64 bytes: row 5 is read as row 4 from byte 32 and written through setImmediate, so it has no
 * array of its own), 6 special bits. Table numbers (DeviceConfig: 0 inputs, 1 outputs, 2 relays,
 * 3 timers, 4 counters) map to these rows through tableRows.
 */
public final class AppSettings {

  /** 0 idle, 1 simulator, 2 online monitor. */
  int mode;
  /** Run state set by setState(int): 0 stopped, 1 run, 2 step. */
  volatile int runState;
  /** Paused: the pause button's red state; online, the PLC reported a halt (C3). */
  volatile boolean inverted;
  /** Set when the user changed a simulator input, so the next scan takes it. */
  boolean dirty;
  /** Whether the last setValue changed the stored state. */
  boolean changed;
  /** Polled by the Interpreter before every instruction. */
  volatile boolean stopRequested;
  /** Custom function being run (from "RN" online), -1 when none. */
  int currentFunction = -1;
  /** The simulator driver (TL50.uPanel); its thread is alive only while a simulation runs. */
  Simulator worker;

  /** "LT" limits: 0-4 I/O table sizes (3 timers, 4 counters), 5 program size, 6 custom functions,
   * 7 EEPROM, 8 DM words, 9 file space in K. */
  int[] configValues = new int[10];
  /** "VM" firmware version and "VK" program checksum. */
  int firmwareVersion;
  int programChecksum;
  /** Folder last used for CSV files; "" until one is chosen. */
  String documentPath = "";

  byte[] linkBits = new byte[32];
  byte[] flagsA = new byte[32];
  byte[] specialBits = new byte[32];
  byte[][] points = {new byte[32], new byte[32], linkBits, flagsA, new byte[64], null, specialBits};
  private byte[][] tableRows = {points[0], points[1], points[4], linkBits, flagsA};
  /** Timers: current value (-1 idle, contact on at 0) and preset. */
  short[] links = new short[256];
  short[] linkValues = new short[256];
  /** Counters: current value (-1 not loaded) and preset; counters 0-7 are also the sequencers. */
  short[] counts = new short[256];
  short[] savedCounts = new short[256];
  /** Edge flags: B count down, C count up, D once-per-edge custom function call. */
  byte[] flagsB = new byte[32];
  byte[] flagsC = new byte[32];
  byte[] flagsD = new byte[32];
  int[] controlWords = new int[2];

  int[] dm = new int[4000];
  int[] variables = new int[26];
  String[] strings = new String[26];
  String[] displayLines = new String[4];
  int[] hsc = new int[3];
  int[] adc = new int[16];
  int[] dac = new int[16];
  int[] pwm = new int[8];
  /** Year, month, day, weekday 1..7. */
  int[] clockDate = new int[4];
  /** Hour, minute, second. */
  int[] clockTime = new int[3];
  /** RVS0F, RVS10 and RVS11 values. */
  short[] timerValues = new short[16];
  int[] intValues = new int[16];
  short[] counterValues = new short[4];

  private BitOps bits = new BitOps();

  AppSettings() {
    reset();
  }

  /** Forgets the PLC's identity and clears the whole memory. */
  final void reset() {
    for (int i = 0; i < configValues.length; i++) {
      configValues[i] = 0;
    }
    firmwareVersion = 0;
    programChecksum = 0;
    clear(0);
  }

  /** Fills the limits no PLC has reported ("LT" after identifyDevice) with the simulator's own:
   * the table sizes, 256 custom functions and 4000 DM words. */
  final void reload() {
    int[] own = {256, 256, 512, 128, 256, 0, 256, 0, dm.length, 0};
    for (int i = 0; i < configValues.length; i++) {
      if (configValues[i] == 0) {
        configValues[i] = own[i];
      }
    }
  }

  /** Clears the memory, keeping the bit rows below firstRow: clear(1) keeps the inputs (row 0 and the ADC values). */
  final void clear(int firstRow) {
    for (int r = firstRow; r < points.length; r++) {
      if (points[r] != null) {
        java.util.Arrays.fill(points[r], (byte) 0);
      }
    }
    if (firstRow == 0) {
      java.util.Arrays.fill(adc, 0);
    }
    java.util.Arrays.fill(links, (short) -1);
    java.util.Arrays.fill(counts, (short) -1);
    java.util.Arrays.fill(flagsB, (byte) 0);
    java.util.Arrays.fill(flagsC, (byte) 0);
    java.util.Arrays.fill(flagsD, (byte) 0);
    java.util.Arrays.fill(controlWords, 0);
    java.util.Arrays.fill(dm, 0);
    java.util.Arrays.fill(variables, 0);
    java.util.Arrays.fill(strings, "");
    java.util.Arrays.fill(displayLines, "");
    java.util.Arrays.fill(hsc, 0);
    java.util.Arrays.fill(dac, 0);
    java.util.Arrays.fill(pwm, 0);
    java.util.Calendar now = java.util.Calendar.getInstance();
    clockDate[0] = now.get(java.util.Calendar.YEAR);
    clockDate[1] = now.get(java.util.Calendar.MONTH) + 1;
    clockDate[2] = now.get(java.util.Calendar.DAY_OF_MONTH);
    // Calendar counts Sunday as 1; the PLC's weekday runs Monday 1 to Sunday 7.
    clockDate[3] = (now.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    clockTime[0] = now.get(java.util.Calendar.HOUR_OF_DAY);
    clockTime[1] = now.get(java.util.Calendar.MINUTE);
    clockTime[2] = now.get(java.util.Calendar.SECOND);
    currentFunction = -1;
  }

  /** Starts (true) the simulation in the given run state, or stops it; the driver runs the scans. */
  final void setState(boolean run, int state) {
    if (worker == null) {
      stopRequested = !run;
      setState(run ? state : 0);
    } else if (run) {
      worker.start(state);
    } else {
      worker.stop();
    }
  }

  /** 1 runs (resumes), 2 runs one scan and halts, 0 halts; the running driver takes it at its next scan. */
  final void setState(int state) {
    runState = state;
  }

  /** Relay n (0-511), rows 4 and 5 of the Interpreter. */
  final void setImmediate(int n) {
    points[4][n >> 3] |= bits.setMask[n & 7];
  }

  final void clearImmediate(int n) {
    points[4][n >> 3] &= bits.clearMask[n & 7];
  }

  /** A simulated stepper move ended: its relay turns on. */
  final void stepCompleted(int relay) {
    setImmediate(relay);
  }

  /** Whether row of table 0-4 (inputs, outputs, relays, timers, counters) is on. */
  final boolean isSet(int table, int row) {
    return (tableRows[table][row >> 3] & bits.setMask[row & 7]) != 0;
  }

  /** Current value of a timer (table 3) or counter (table 4); negative when idle, -1 for the bit tables. */
  final int getValue(int table, int row) {
    if (table == 3) {
      return links[row];
    }
    if (table == 4) {
      return counts[row];
    }
    return -1;
  }

  /** A sim table click: 1 on (left press), 0 off (release), 2 toggles (right press). */
  final void setValue(int table, int row, int value) {
    boolean was = isSet(table, row);
    boolean on = value == 2 ? !was : value == 1;
    if (on) {
      tableRows[table][row >> 3] |= bits.setMask[row & 7];
    } else {
      tableRows[table][row >> 3] &= bits.clearMask[row & 7];
    }
    changed = on != was;
  }

  /*
   * Replies of the online monitor, as PlcConnection.displayValue returns them: the command
   * letters, the data, then "*". Every value is hex.
   */

  /** "XA" + inputs and outputs, "XB" + relays, timers and counters: 2 hex digits a byte, each
   * table a whole row (inputs 32 bytes, outputs 32, relays 64, timers 32, counters 32). */
  final void showData(String reply, boolean first) {
    int pos = 2;
    for (int t = first ? 0 : 2; t < (first ? 2 : 5); t++) {
      byte[] row = tableRows[t];
      for (int i = 0; i < row.length && pos + 2 <= reply.length() - 1; i++, pos += 2) {
        row[i] = (byte) Integer.parseInt(reply.substring(pos, pos + 2), 16);
      }
    }
  }

  /** "Xm" + 4 hex digits for each timer from first to last. */
  final void showValue(int first, int last, String reply) {
    storeWords(links, first, last, reply);
  }

  /** "Xu" + 4 hex digits for each counter from first to last. */
  final void showValueAlt(int first, int last, String reply) {
    storeWords(counts, first, last, reply);
  }

  private void storeWords(short[] target, int first, int last, String reply) {
    int pos = 2;
    for (int i = first; i <= last && pos + 4 <= reply.length() - 1; i++, pos += 4) {
      target[i] = (short) hex4ToInt(reply.substring(pos, pos + 4));
    }
  }

  /** "XVI" + 8 hex digits for each of A to Z, then 4 for each ADC channel sent (up to 16). */
  final void showText(String reply) {
    int pos = 3;
    for (int i = 0; i < variables.length && pos + 8 <= reply.length() - 1; i++, pos += 8) {
      variables[i] = hex8ToInt(reply.substring(pos, pos + 8));
    }
    for (int i = 0; i < adc.length && pos + 4 <= reply.length() - 1; i++, pos += 4) {
      adc[i] = hex4ToInt(reply.substring(pos, pos + 4));
    }
  }

  /** "XVD" reply: words 4-hex-digit DM values from DM index address on. */
  final void storeHex(int address, int words, String reply) {
    int pos = 3;
    for (int i = 0; i < words && address + i < dm.length && pos + 4 <= reply.length() - 1; i++, pos += 4) {
      dm[address + i] = (short) hex4ToInt(reply.substring(pos, pos + 4));
    }
  }

  /** 4 hex digits, 0 to 65535 (callers cast to short for a signed word). */
  static int hex4ToInt(String s) {
    return Integer.parseInt(s, 16);
  }

  /** 8 hex digits as a signed 32-bit value: FFFFFFFF gives -1. */
  static int hex8ToInt(String s) {
    return (int) Long.parseLong(s, 16);
  }

}
