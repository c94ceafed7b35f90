package DorsaRo;

import java.util.Arrays;

/**
 * Maintains a set of records describing breakpoint locations
 * in a program.
 */
public final class BreakpointTable
{
  /**
   * Always exactly 8 preallocated slots. Inactive slots hold -1 in line, offset and value, and
   * every loop scans all 8.
   */
  BreakpointEntry[] entries;
  int               count;

  private int       limit;

  final FunctionEditorPanel owner;

  public BreakpointTable(FunctionEditorPanel ownerPanel)
  {
    owner = ownerPanel;
    entries = new BreakpointEntry[8];
    count = 0;
    // Minimum firmware version; isReady rejects a PLC below it and names this number in the
    // message.
    limit = 78;

    for (int i = 0; i < 8; i++)
    {
      entries[i] = new BreakpointEntry(ownerPanel);
    }
    clearAll();
  }

  /**
   * Causes entry records to be ordered by the following sequence:
   *
   *   1. Active records first (breakpoints which exist)
   *   2. Records in increasing order by line value
   *   3. And within the same line value, records are ordered
   *      in increasing order by offset
   */
  public final void sortEntries()
  {
    // Depends on Arrays.sort being stable. Sorting by the least significant key first (offset,
    // then line, then active) gives the documented order, so swapping these calls breaks it.
    Arrays.sort(entries, new ByOffsetComparator(owner));
    Arrays.sort(entries, new ByLineComparator(owner));
    Arrays.sort(entries, new ActiveFirstComparator(owner));
  }

  /**
   * Gets the index of the active breakpoint whose value equals bpIdx.
   *
   * @param   bpIdx   The breakpoint value to search for.
   * @return  The index of the breakpoint found, or -1 if not found.
   */
  final int indexOfValue(int bpIdx)
  {
    for (int i = 0; i < 8; i++)
    {
      if (entries[i].active && entries[i].value == bpIdx)
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Find out if this table contains any breakpoint entries.
   *
   * @return  true if we have at least one active breakpoint defined.
   */
  final boolean hasEntries()
  {
    for (int i = 0; i < 8; i++)
    {
      if (entries[i].active)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Find out if this set of breakpoints has an active breakpoint
   * with the given line value.
   *
   * @param   lineIndex  The line value we are looking for.
   * @return  true if we have at least one active breakpoint
   *          whose line equals lineIndex.
   */
  final boolean containsLine(int lineIndex)
  {
    for (int i = 0; i < 8; i++)
    {
      if (entries[i].active && entries[i].line == lineIndex)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the index of the active breakpoint defined at a particular
   * line value and offset pair.
   *
   * @param   lineIndex The line value we are looking for.
   * @param   offset    The offset we are looking for.
   * @return  The index of the breakpoint which matches the lineIndex
   *          and offset given, else -1 if no such breakpoint exists.
   */
  final int indexOfLineOffset(int lineIndex, int offset)
  {
    for (int i = 0; i < 8; i++)
    {
      if (entries[i].active && entries[i].line == lineIndex && entries[i].offset == offset)
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Check that every active breakpoint has a value assigned.
   *
   * @return  true if all breakpoint entries are ok,
   *          or false if a problem has been found.
   */
  final boolean validateEntries()
  {
    for (int i = 0; i < 8; i++)
    {
      // Stops at the first active entry with no value, shows it and reports it. Later entries are
      // not checked.
      if (entries[i].active && entries[i].value < 0)
      {
      	owner.showBreakpoint(i);
        TL50.beep2();
        owner.setHelpText(Messages.bpUnassignedMsg);
        owner.breakpointLine = -1;
        return false;
      }
    }
    return true;
  }

  /**
   * Deactivate and reset all breakpoints with a given line value.
   *
   * @param   lineIndex   The line value to search for.
   */
  final void clearLine(int lineIndex)
  {
    for (int i = 0; i < 8; i++)
    {
      if (entries[i].active && entries[i].line == lineIndex)
      {
        entries[i].line = -1;
        entries[i].offset = -1;
        entries[i].value = -1;
        entries[i].active = false;
      }
    }
  }

  /**
   * Deactivate and reset all breakpoints.
   */
  final void clearAll()
  {
    for (int i = 0; i < 8; i++)
    {
      entries[i].active = false;
      entries[i].line = -1;
      entries[i].offset = -1;
      entries[i].value = -1;
    }
  }

  /**
   * Sends "BPe00" to the PLC and, if it answers, offers the user
   * to resume the run.
   */
  final void promptResume()
  {
    String response;

    // An empty reply means the PLC did not answer, so no prompt is shown.
    if ((response = owner.applet.connection.sendAndReceive("BPe00")).equals(""))
    {
      return;
    }

    owner.setHelpText(Messages.bpStoppedMsg);
    ConfirmDialog dialog = new ConfirmDialog(owner.applet);

    if (owner.applet.plcMonitor.isPaused() == false)
    {
      return;
    }

    dialog.setTitle("PLC Stopped At A Breakpoint");
    dialog.questionLabel.setText("PLC stopped but no breakpoint available");
    dialog.statusLabel.setText("Do you want it to resume run?");
    dialog.setModal(true);
    dialog.requestFocus();
    dialog.setVisible(true);

    // C1 is sent only when the user confirms; its reply is ignored.
    if (dialog.confirmed)
    {
    	owner.applet.connection.sendAndReceive("C1");
    }
  }

  /**
   * Reassign the line value within the known set of breakpoints.
   *
   * @param   oldIndex  The breakpoint line to replace.
   * @param   newIndex  The new line value to use for that breakpoint.
   */
  final void replaceLine(int oldIndex, int newIndex)
  {
    boolean moved = false;

    for (int i = 0; i < 8; i++)
    {
      if (entries[i].active && entries[i].line == oldIndex)
      {
        entries[i].line = newIndex;
        moved = true;
      }
    }

    // The resume prompt appears only if some entry actually moved and the link is connected. The
    // transfer box is cleared regardless, so the breakpoints must be sent again.
    if (moved)
    {
      if (owner.applet.connection.connected)
      {
        owner.applet.plcPanel.breakpoints.promptResume();
      }
    }
    owner.applet.plcPanel.transferBpCheckBox.setSelected(false);
  }

  /**
   * Checks the PLC version and program, then sends all breakpoints.
   */
  final boolean isReady()
  {
    // Refresh first so that firmwareVersion and programId describe the PLC as it is now.
    owner.applet.plcMonitor.identifyDevice();

    int currentPlcType = TL50.settings.firmwareVersion;
    int currentCfIndex = owner.applet.compiler.getChecksum();

    String s = Messages.bpFirmwareMsg + limit;

    if (currentPlcType < limit)
    {
      owner.setHelpText(s);
      TL50.beep2();
      owner.transferBpCheckBox.setSelected(false);
      return false;
    }
    else
    if (currentCfIndex != TL50.settings.programChecksum)
    {
      s = Messages.bpProgramMismatchMsg;

      owner.setHelpText(s);
      TL50.beep2();
      owner.transferBpCheckBox.setSelected(false);
      return false;
    }

    // Writes all 8 slots, inactive ones included, with slot i at index i + 2 (slot 0 is sent as
    // "BPw02..."). An empty reply aborts, leaving the earlier slots already written.
    for (int i = 0; i < 8; i++)
    {
      String response;

      if ((response = owner.applet.connection.sendAndReceive("BPw" +
           PlcConnection.toHex2(i + 2) + PlcConnection.toHex4(entries[i].value))).equals(""))
      {
        return false;
      }
    }

    String response;
    if ((response = owner.applet.connection.sendAndReceive("BPe02")).equals(""))
    {
      return false;
    }

    owner.setHelpText(Messages.bpSentMsg);
    return true;
  }
}
