package DorsaRo;

/**
 * Represents one breakpoint in the breakpoint table.
 */
public final class BreakpointEntry
{
  // Flags if there is a breakpoint defined or not.
  boolean active = false;

  // Custom function number the breakpoint belongs to.
  int     line = -1;

  // Line within the custom function text.
  int     offset;

  // Value sent to the PLC for this breakpoint; negative if unassigned.
  int     value = -1;

  /**
   * New entries start inactive with line and value -1. Offset starts at 0 until clearAll sets it
   * to -1.
   */
  public BreakpointEntry(FunctionEditorPanel ownerPanel)
  {
  }
}
