/*
 * Dialog holding a fixed 1000-row, three-column table of label names and their variable text, used
 * for lookup and name substitution. Each Label Name edit passes through tableChanged, which cleans
 * the text and checks it against other rows, the symbol lookup on host.compiler and reserved
 * names. It then either records the name in definedRows or queues a task that reopens the cell.
 * The find, completion and duplicate checks read the definedRows cache, while Variable text is
 * read from the table itself. buildGlobalDefines must run before translateGlobal, and
 * loadLocalDefines before translateLocal, because each fills the array its translator walks.
 */
package DorsaRo;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public final
class LabelTableDialog extends javax.swing.JDialog implements
javax.swing.event.TableModelListener
{
  TL50                  host;
  NonEditableTable      table;
  DefaultTableModel     tableModel;
  /**
   * One slot per table row. It is null for an empty row; otherwise first holds the upper-cased
   * name's hash (or emptyTextHash while the name is unaccepted) and second holds the name text.
   */
  Pair[]           definedRows     = new Pair[1000];
  private TableKeyListener      keyHandler      = new TableKeyListener( this );
  JScrollPane           scrollPane;
  private TableMouseListener    mouseHandler    = new TableMouseListener( this );
  private boolean       firstShow       = true;
  private Font          tableFont       = new Font( Constants.fontName, 0, 12*Constants.scale/100 );
  private javax.swing.JTextField editorField;
  /**
   * Name that the next column-1 change event is expected to carry. An event with exactly this
   * value clears it and skips validation, so the dialog's own write-backs are not checked twice.
   */
  String                pendingValue;
  private String emptyText = "";
  /**
   * Marker kept in Pair.first for a row whose name has not been accepted; findLabelByValue,
   * completeLabelName and checkDuplicateLabel skip rows holding it.
   */
  private int emptyTextHash = emptyText.hashCode();
  /**
   * Last search text, used to prefill the next find dialog.
   */
  private String        findText        = "";
  private LabelEntry[]  localDefines;
  private LabelEntry[]  globalDefines;
  /**
   * Set only by buildGlobalDefines and reported by hasActiveDefines.
   */
  private boolean       hasDefines      = false;

  JPopupMenu            popupMenu       = new JPopupMenu();
  Vector                sortedRows;

  private ActionListener actionHandler  = new ActionHandler( this );

  public
  LabelTableDialog( TL50 host )
  {
    super( host.framePane );

    this.host = host;

    // Fixed at 1000 rows; definedRows and the loops in rebuildDefinedTable assume this count.
    tableModel = new DefaultTableModel( 1000, 3 );

    //---Construct header names
    String[] headers = { "#", "Label Name", "Variable" };

    setFont( tableFont );

    table = new NonEditableTable( tableModel );
    table.setFont( tableFont );
    table.setRowHeight( 18*Constants.scale/100 );

    //---Set header name
    for ( int i = 0, n = table.getColumnCount(); i < n; i++ )
    {
      table.getColumnModel().getColumn( i ).setHeaderValue( headers[i] );
    }

    //---Assign row #
    for ( int i = 0; i < tableModel.getRowCount(); i++ )
    {
      tableModel.setValueAt( new Integer( i + 1 ), i, 0 );
    }

    //---Set preferred width of column
    table.getColumnModel().getColumn( 0 ).setPreferredWidth( 40*Constants.scale/100 );
    table.getColumnModel().getColumn( 1 ).setPreferredWidth( 140*Constants.scale/100 );
    table.getColumnModel().getColumn( 2 ).setPreferredWidth( 140*Constants.scale/100 );

    // Attached after column 0 is numbered, so those initial writes raise no tableChanged calls.
    table.getModel().addTableModelListener( this );

    table.setColumnSelectionAllowed( false );
    table.setRowSelectionAllowed( false );

    // Enter moves to the next cell, taking the user from Label Name on to Variable.
    table.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(
      KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ),
      "selectNextColumnCell" );

    table.addKeyListener( keyHandler );
    // Keeps header names, widths and editors when sortTable fires a structure change; otherwise
    // Swing would rebuild the columns from the model.
    table.setAutoCreateColumnsFromModel( false );

    table.addMouseListener( mouseHandler );

    editorField = new javax.swing.JTextField();
    editorField.setFont( tableFont );

    // One editor is shared by both editable columns, and it is built on editorField so updateFont
    // can restyle it.
    DefaultCellEditor editor = new DefaultCellEditor( editorField );

    table.getColumnModel().getColumn( 1 ).setCellEditor( editor );
    table.getColumnModel().getColumn( 2 ).setCellEditor( editor );

    scrollPane = new JScrollPane( table );

    getContentPane().add( scrollPane );

    //----Popup Menu
    FontMenuItem insItem;
    FontMenuItem delItem;

    // Each item only sets an action command for actionHandler; the popup is shown by the mouse
    // listener.
    popupMenu.add( insItem = new FontMenuItem( Constants.menuFindLabel ) );

    insItem.setActionCommand( "FindLabelName" );
    insItem.addActionListener( actionHandler );
    popupMenu.addSeparator();

    popupMenu.add( insItem = new FontMenuItem( Constants.menuInsertRow ) );

    insItem.setActionCommand( "InsertRow" );
    insItem.addActionListener( actionHandler );

    popupMenu.add( delItem = new FontMenuItem( Constants.menuDeleteRow ) );

    delItem.setActionCommand( "DeleteRow" );
    delItem.addActionListener( actionHandler );

    popupMenu.add( insItem = new FontMenuItem( Constants.menuCopyRow ) );

    insItem.setActionCommand( "CopyRow" );
    insItem.addActionListener( actionHandler );

    popupMenu.add( delItem = new FontMenuItem( Constants.menuPasteRow ) );

    delItem.setActionCommand( "PasteRow" );
    delItem.addActionListener( actionHandler );
    popupMenu.addSeparator();

    popupMenu.add( insItem = new FontMenuItem( Constants.menuImportTable ) );
    insItem.setActionCommand( "ImportTable" );
    insItem.addActionListener( actionHandler );

    popupMenu.add( delItem = new FontMenuItem( Constants.menuExportTable ) );
    delItem.setActionCommand( "ExportTable" );
    delItem.addActionListener( actionHandler );
    popupMenu.addSeparator();

    popupMenu.add( delItem = new FontMenuItem( Constants.menuAscendingSort ) );
    delItem.setActionCommand( "AscendingSort" );
    delItem.addActionListener( actionHandler );
    popupMenu.add( delItem = new FontMenuItem( Constants.menuDescendingSort ) );
    delItem.setActionCommand( "DescendingSort" );
    delItem.addActionListener( actionHandler );
  }

  //---------------------------------------------------------------------------
  public final void
  updateFont()
  {
    // Font and row height follow the current Constants.scale; for example, scale 150 gives an
    // 18-point font and 27-pixel rows.
    tableFont = new Font( Constants.fontName, 0, 12*Constants.scale/100 );
    setFont( tableFont );
    table.setFont( tableFont );
    table.setRowHeight( 18*Constants.scale/100 );
    editorField.setFont( tableFont );
    repaint();
  }

  //---------------------------------------------------------------------------
  final void
  rebuildDefinedTable()
  {
    // Renumbers column 0 in view order, for example after a sort has moved rows; tableChanged
    // ignores these column-0 events.
    for ( int i = 0; i < 1000; i++ )
    {
      tableModel.setValueAt( new Integer( i + 1 ), i, 0 );
    }

    // Derives every slot again from column 1, giving each non-null name its real hash, including a
    // name still marked with emptyTextHash.
    for ( int i = 0, n = definedRows.length; i < n; i++ )
    {
      String s = (String) tableModel.getValueAt( i, 1 );

      if ( s == null )
      {
        definedRows[i] = null;
      }
      else
      {
        if ( definedRows[i] == null )
        {
          definedRows[i] = new Pair();
        }

        definedRows[i].second = s;
        definedRows[i].first = s.toUpperCase().hashCode();
      }
    }
  }

  //---------------------------------------------------------------------------
  @Override
  public final void
  setVisible( boolean yes )
  {
    // On the first show only, scrolls to the top and selects the Label Name cell of row 0.
    if ( firstShow == true && yes == true )
    {
      scrollPane.getVerticalScrollBar().setValue( 0 );
      table.setColumnSelectionInterval( 1, 1 );
      table.setRowSelectionInterval( 0, 0 );
      firstShow = false;
    }

    super.setVisible( yes );
  }

  //---------------------------------------------------------------------------
  // Validates a newly entered Label Name; after a Variable entry the
  //   selection moves on to the next row.
  //
  @Override
  public final void
  tableChanged( javax.swing.event.TableModelEvent e )
  {
    int row = e.getFirstRow();

    // Column-0 events come from row renumbering and need no checks.
    if ( ( e.getColumn() ) == 0 )
    {
      return;
    }

    int col = 0;

    // A column of -1 (all columns) is what sortTable's structure change sends, so definedRows is
    // rebuilt from the new row order.
    if ( ( col = e.getColumn() ) == -1 )
    {
      rebuildDefinedTable();

      return;
    }

    String columnName = tableModel.getColumnName( col );
    Object cellValue = tableModel.getValueAt( row, col );

    // A cleared cell ends handling here.
    if ( cellValue == null )
    {
      return;
    }

    // After a Variable entry the selection goes to the next row's Label Name; on the last row it
    // stays put.
    if ( col == 2 )
    {
      if ( row == definedRows.length - 1 )
      {
        return;
      }

      table.changeSelection( row + 1, 1, false, false );
    }

    if ( col == 1 )
    {
      String name = (String) cellValue;

      if ( definedRows[row] == null )
      {
        definedRows[row] = new Pair();
      }

      // Marks the row as unaccepted until every check passes, so the duplicate search and the
      // other lookups ignore it meanwhile.
      definedRows[row].first = emptyTextHash;

      // A write-back this dialog queued itself; the row keeps the marker set above.
      if ( name.equals( pendingValue ) )
      {
        pendingValue = null;

        return;
      }

      // Trims the name and replaces any character other than letters, digits, #, $, . or ? with an
      // underscore; for example, " my var!" becomes "my_var_".
      char[] chars = name.trim().toCharArray();

      for ( int i = 0; i < chars.length; i++ )
      {
        if ( Character.isLetterOrDigit( chars[i] )
             || chars[i] == '#'
             || chars[i] == '$'
             || chars[i] == '.'
             || chars[i] == '?' )
        {
          ;
        }
        else
        {
          chars[i] = '_';
        }
      }

      name = String.valueOf( chars );

      // Input that was all blank clears the row, and the event raised by writing null returns at
      // the null check.
      if ( name.equals( "" ) )
      {
        definedRows[row] = null;
        pendingValue = null;

        table.setValueAt( null, row, col );

        return;
      }

      // The cleaned name is written back. pendingValue is set first, so the nested tableChanged
      // call from setValueAt returns at once instead of validating again.
      if ( !name.equals( cellValue ) )
      {
        pendingValue = name;

        table.setValueAt( name, row, col );
      }

      if ( checkDuplicateLabel( host.framePane, name, row ) == true )
      {
        // Queued so the editor is reopened after the current change event finishes.
        SwingUtilities.invokeLater( new EditCellTask( this, row, col ) );

        return;
      }

      {
        boolean isDuplicated = false;

        IntHolder symbolType = new IntHolder();
        int refindex = 0;
        String reftype = "";

        // symbolType.value receives the type code of the device using the name
        if ( ( refindex = host.compiler.findSymbol( name, symbolType ) ) != -1 )
        {
          isDuplicated = true;

          if ( symbolType.value == 'I' )
          {
            reftype = "Input";
          }
          else if ( symbolType.value == 'O' )
          {
            reftype = "Output";
          }
          else if ( symbolType.value == 'R' || symbolType.value == 'L' )
          {
            reftype = "Relay";
          }
          else if ( symbolType.value == 'T' )
          {
            reftype = "Timer";
          }
          else if ( symbolType.value == 'C' )
          {
            reftype = "Counter";
          }
          else if ( symbolType.value == 'F' )
          {
            reftype = "Custom Function";
          }
        }

        if ( isDuplicated )
        {
          MessageDialog md = new MessageDialog( host.framePane, "Duplicate Label Error",
            "Label Name " + "\"" + name + "\"" + "is already defined as "
            + reftype + "#" + ( refindex + 1 ) );

          md.setModal( true );
          md.setVisible( true );
        }

        //---Check if it is a system keyword
        if ( isDuplicated || isReservedName( name ) )
        {
          // Refusal caused by a symbol clash or a reserved name; the cell is reopened with its
          // stored name.
          SwingUtilities.invokeLater( new RetryEditCellTask( this, row, col ) );

          return;
        }
      }

      if ( definedRows[row] == null )
      {
        definedRows[row] = new Pair();
      }

      // Accepted: the real hash replaces the marker, so the name now counts in lookups and
      // duplicate checks.
      definedRows[row].second = name;
      definedRows[row].first = name.toUpperCase().hashCode();

      SwingUtilities.invokeLater( new FocusCellTask( this, row ) );
    }
  }

  //---------------------------------------------------------------------------
  public final String
  findLabelName( String var, IntHolder lineno )
  {
    // Reverse lookup. It returns the stored name and row of the first row whose Variable cell,
    // trimmed, equals var ignoring case; otherwise it returns "" and -1. Rows with a null slot are
    // skipped even if their cells hold text.
    String s = "";

    for ( int i = 0; i < definedRows.length; i++ )
    {
      if ( definedRows[i] != null )
      {
        if ( getCellText( i, 2 ) != null
             && var.equalsIgnoreCase( getCellText( i, 2 ).trim() ) == true )
        {
          s = definedRows[i].second;
          lineno.value = i;

          return s;
        }
      }
    }

    lineno.value = -1;

    return s;
  }

  //---------------------------------------------------------------------------
  public final String
  findLabelByValue( String val, IntHolder lineno )
  {
    // Looks up a Label Name regardless of case and gives its Variable text ("" while that cell is
    // empty) and row, or "" and -1.
    // The hash is only a quick filter; equalsIgnoreCase confirms, since different names can share
    // a hash.
    int var = val.toUpperCase().hashCode();

    for ( int i = 0; i < definedRows.length; i++ )
    {
      if ( definedRows[i] != null )
      {
        if ( definedRows[i].first != emptyTextHash )
        {
          if ( definedRows[i].first == var && 
               definedRows[i].second.equalsIgnoreCase( val ) == true )
          {
            lineno.value = i;
            String value = getCellText( i, 2 );
            return value == null ? "" : value;
          }
        }
      }
    }

    lineno.value = -1;

    return "";
  }

  //---------------------------------------------------------------------------
  public final int
  completeLabelName( String s, String[] varList, int lineno, int caretpos )
  {
    // Case-insensitive prefix match over named rows, in table order, skipping refused names.
    // varList needs room for 19 names; the 19th match stops the search and 19 is returned.
    String val = s.toLowerCase();
    int count = 0;

    for ( int i = 0, n = definedRows.length; i < n; i++ )
    {
      if ( definedRows[i] != null && definedRows[i].first != emptyTextHash )
      {
        if ( definedRows[i].second.toLowerCase().indexOf( val ) == 0 )
        {
          varList[count] = definedRows[i].second;
          count++;

          if ( count >= 19 )
          {
            return count;
          }
        }
      }
    }

    return count;
  }

  //---------------------------------------------------------------------------
  final boolean
  checkDuplicateLabel( Frame f, String s, int except_row )
  {
    // Checks every row except except_row, comparing the hash first and confirming with
    // equalsIgnoreCase. A clash at index 9 is reported as "row #10", and rows holding
    // emptyTextHash never count.
    try
    {
      int var = s.toUpperCase().hashCode();

      for ( int i = 0; i < definedRows.length; i++ )
      {
        if ( i == except_row )
        {
          continue;
        }

        if ( definedRows[i] != null )
        {
          if ( definedRows[i].first != emptyTextHash )
          {
            if ( definedRows[i].first == var &&
                 definedRows[i].second.equalsIgnoreCase( s ) == true )
            {
              MessageDialog md = new MessageDialog( f, "Duplicate Label Error",
                "\"" + s + "\"" + " already used in " + "#Defined Table row #"
                + ( i + 1 ) );

              md.setModal( true );
              md.setVisible( true );

              return true;
            }
          }
        }
      }

      return false;
    }
    catch ( Exception e )
    {
      // Any exception is printed and treated as a duplicate, so the name is refused.
      System.out.println( e );

      return true;
    }
  }

  //---------------------------------------------------------------------------
  private String getCellText(int row, int column) {
    // Only meant for columns 1 and 2, which hold Strings; column 0 holds Integers.
    return (String)table.getValueAt(row, column);
  }

  //---------------------------------------------------------------------------
  // Excludes every keyword & internal device name from being used for Label.
  //
  private boolean
  isReservedName( String s )
  {
    String reftype = "\"" + s + "\"" + " is a reserved keyword ";
    boolean isDuplicated = false;

    try
    {
      // Refused when the name starts with a digit (which gets its own message), is a single letter
      // or digit (for example "X", which gets the keyword message), or is a keyword in
      // host.compiler.nameTable.
      char c = s.charAt( 0 );

      if ( Character.isDigit( c ) )
      {
        isDuplicated = true;
        reftype = "\"" + s + "\"" + " - Error: Label name may not start with a number";
      }

      if ( s.length() == 1 && Character.isLetterOrDigit( c ) )
      {
        isDuplicated = true;
      }

      if ( isDuplicated || host.compiler.nameTable.isKeyword( s ) )
      {
        MessageDialog md = new MessageDialog( host.framePane, "Reserved Name Error",
          reftype );

        md.setModal( true );
        md.setVisible( true );

        return true;
      }

      return false;
    }
    catch ( Exception e )
    {
      // Any exception, such as charAt on an empty name, is printed and counts as reserved.
      System.out.println( e );

      return true;
    }
  }

  //---------------------------------------------------------------------------
  final void
  showFindDialog()
  {
    IntHolder lineno = new IntHolder();
    // Modal, so setVisible blocks until the user answers.
    InputDialog id = new InputDialog( host.framePane, Constants.findDialogTitle, true );

    id.promptLabel.setText( Constants.findLabelPrompt );
    id.inputField.setText( findText );
    id.setVisible( true );

    if ( id.cancelled )
    {
      return;
    }

    //---Find Label Name
    findText = id.inputField.getText();

    // Upper-casing does not change the result, because findLabelByValue compares ignoring case.
    String str = findText.toUpperCase();

    try
    {
      findLabelByValue( str, lineno );

      if ( lineno.value == -1 )
      {
        TL50.beep2();

        return;
      }
      else
      {
        int index = lineno.value;
        table.requestFocus();
        table.setColumnSelectionInterval( 1, 1 );
        table.setRowSelectionInterval( index, index );
        scrollPane.requestFocus();
        // Scrolls the found row to the top; for example, row index 50 with 18-pixel rows gives
        // offset 900.
        scrollPane.getVerticalScrollBar().setValue( index * table.getRowHeight() );
        // Ends any cell edit that is in progress, so the found cell shows selected instead of
        // open.
        table.editingStopped( null );
        table.requestFocus();
      }
    }
    catch ( Exception e )
    {
      System.out.println( e );
    }
  }

  //---------------------------------------------------------------------------
  public final boolean
  loadLocalDefines( String s )
  {
    // Replaces any earlier entries on each call. There is room for 200 entries, and only lines
    // starting (case-insensitively, after trimming) with "#definelocal " are parsed.
    localDefines = new LabelEntry[200];

    int index = 0;
    String[] str = s.split( "\n" );

    for ( int i = 0; i < str.length; i++ )
    {
      if ( str[i].length() == 0 )
      {
        continue;
      }

      str[i] = str[i].trim();

      if ( str[i].toLowerCase().indexOf( "#definelocal " ) == 0 )
      {
        localDefines[index] = new LabelEntry( this );

        // Drops the 13-character "#definelocal " prefix.
        str[i] = str[i].substring( 13 ).trim();

        int j = str[i].indexOf( "=" );

        // A line without '=' is dropped, and its slot is reused by the next entry.
        if ( j < 0 )
        {
          localDefines[index] = null;

          continue;
        }

        localDefines[index].name = str[i].substring( 0, j ).trim().toCharArray();
        str[i] = str[i].substring( j + 1 ).trim();

        // Strip a trailing comment or tab from the value
        if ( ( j = str[i].indexOf( '\'' ) ) > 0 )
        {
          str[i] = str[i].substring( 0, j );
        }
        else if ( ( j = str[i].indexOf( "//" ) ) > 0 )
        {
          str[i] = str[i].substring( 0, j );
        }
        else if ( ( j = str[i].indexOf( "\t" ) ) > 0 )
        {
          str[i] = str[i].substring( 0, j );
        }

        localDefines[index].value = str[i].toCharArray();
        index++;
      }
    }

    if ( index == 0 )
    {
      return false;
    }

    return true;
  }

  //---------------------------------------------------------------------------
  public final char[]
  translateLocal( char[] var )
  {
    // Needs localDefines set by loadLocalDefines. It matches the whole name ignoring case, the
    // first match in array order wins, and it returns var itself when nothing matches.
    for ( int i = 0; i < localDefines.length; i++ )
    {
      if ( localDefines[i] != null )
      {
        if ( var.length == localDefines[i].name.length )
        {
          if ( Character.toUpperCase( localDefines[i].name[0] )
               == Character.toUpperCase( var[0] ) )
          {
            int j = 1;

            while ( j < var.length )
            {
              if ( Character.toUpperCase( var[j] )
                   != Character.toUpperCase( localDefines[i].name[j] ) )
              {
                break;
              }

              j++;
            }

            if ( j == var.length )
            {
              return localDefines[i].value;
            }
          }
        }
      }
    }

    return var;
  }

  //---------------------------------------------------------------------------
  public final boolean
  hasActiveDefines()
  {
    return hasDefines;
  }

  //---------------------------------------------------------------------------
  public final boolean
  buildGlobalDefines()
  {
    int count = 0;

    // The first pass sizes the array; rows dropped in the second pass leave trailing nulls, which
    // translateGlobal skips.
    for ( int i = 0, n = definedRows.length; i < n; i++ )
    {
      if ( definedRows[i] != null )
      {
        count++;
      }
    }

    globalDefines = new LabelEntry[count];

    int index = 0;

    for ( int i = 0, n = definedRows.length; i < n; i++ )
    {
      if ( definedRows[i] != null )
      {
        String name = null;
        String valu = null;

        // A row missing its name or its Variable text is removed from definedRows here.
        if ( ( name = getCellText( i, 1 ) ) == null )
        {
          definedRows[i] = null;
        }
        else if ( ( valu = getCellText( i, 2 ) ) == null )
        {
          definedRows[i] = null;
        }
        else
        {
          globalDefines[index] = new LabelEntry( this );
          globalDefines[index].name = name.toCharArray();
          globalDefines[index++].value = getCellText( i, 2 ).toCharArray();
        }
      }
    }

    if ( index == 0 )
    {
      hasDefines = false;

      return false;
    }

    hasDefines = true;

    return true;
  }

  //---------------------------------------------------------------------------
  public final char[]
  translateGlobal( char[] var )
  {
    // Same matching as translateLocal over globalDefines, which buildGlobalDefines must have
    // filled.
    for ( int i = 0; i < globalDefines.length; i++ )
    {
      if ( globalDefines[i] != null )
      {
        if ( var.length == globalDefines[i].name.length )
        {
          if ( Character.toUpperCase( globalDefines[i].name[0] )
               == Character.toUpperCase( var[0] ) )
          {
            int j = 1;

            while ( j < var.length )
            {
              if ( Character.toUpperCase( var[j] )
                   != Character.toUpperCase( globalDefines[i].name[j] ) )
              {
                break;
              }

              j++;
            }

            if ( j == var.length )
            {
              return globalDefines[i].value;
            }
          }
        }
      }
    }

    return var;
  }

  //---------------------------------------------------------------------------
  // The rows are always compared on column 1 (Label Name).
  public final void
  sortTable( DefaultTableModel model, int column, boolean ascending )
  {
    Vector data = model.getDataVector();

    // Sorts the model's row vectors in place.
    Collections.sort( data, new LabelRowComparator( this, 1, ascending ) );
    // This event reaches tableChanged with column -1, which renumbers column 0 and re-derives
    // definedRows for the new order.
    model.fireTableStructureChanged();
  }

  //---------------------------------------------------------------------------
  final boolean
  confirm( String action, String detail )
  {
    // Blocks until the user answers; for example, confirm("Delete Row", d) asks "Confirm To Delete
    // Row?".
    ConfirmDialog cd = new ConfirmDialog( host.framePane );

    cd.setModal( true );
    cd.setTitle( Constants.confirmTitle );
    cd.questionLabel.setText( "Confirm To " + action + "?" );
    cd.statusLabel.setText( detail );
    cd.setVisible( true );

    if ( cd.confirmed )
    {
      return true;
    }

    return false;
  }
}
