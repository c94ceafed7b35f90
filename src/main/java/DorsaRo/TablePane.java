/*
 * A scrollable table kept as fixed-length parallel arrays indexed by row and drawn by a RowCanvas
 * body tall enough for every row. Its owning DeviceConfig reads and writes these arrays directly
 * and places its shared edit field over rows. handleMouse turns a click into a row. In picker mode
 * the click picks and returns that row through the owner; in edit mode, a first click selects a
 * row and a second opens its label or value editor. applyRowAction inserts or deletes a row by
 * shifting all arrays, and on the custom-function tab shifts the frame's function data with them.
 */
package DorsaRo;

import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

final class TablePane extends ScrollPane {
  /**
   * Arrays of length rowCount; keys[i] is the 16-bit hash of labels[i] upper-cased, or -1 or 0 for
   * an empty row, and values[i] is -1 when unset.
   */
  public String[] labels;
  public short[]   keys;
  public short[]   values;
  public short[]   flags;
  public short      rowCount;
  public short      selectedRow=0;
  public RowCanvas   body;
  public boolean     valueEditable=false;
  /**
   * When false, every click takes the picker path of handleMouse.
   */
  boolean     enabled=true;
  private ScrollListener scrollListener=new ScrollListener(this);
  TableKeyHandler keyHandler=new TableKeyHandler(this);
  private TableMouseHandler mouseHandler=new TableMouseHandler(this);
  final DeviceConfig owner;
  
  public TablePane(DeviceConfig dialog, short rows){
    super();
    owner=dialog;
    rowCount=rows;
    labels=new String[rowCount];
    keys=new short[rowCount];
    values=new short[rowCount];
    flags=new short[rowCount];
    clearRows();
    addKeyListener(keyHandler);
    body=new RowCanvas(this);
    invalidate();
    add(body);
    validate();

    // The body spans all rows so the ScrollPane scrolls it; one unit increment is one row and one
    // block is 20 rows.
    body.setBounds(1, 5, owner.tableWidth+24*Messages.scale/100, owner.rowHeight*rowCount+5);
    body.addMouseListener(mouseHandler);
    body.addKeyListener(keyHandler);
    setVisible(false);
    getVAdjustable().setUnitIncrement(owner.rowHeight);
    getVAdjustable().setBlockIncrement(owner.rowHeight*20);
    getVAdjustable().addAdjustmentListener(scrollListener);
  }

  /**
   * Empties every row: Messages.none label, flags 0, value -1 and key -1.
   */
  public final void clearRows(){
    for(int i=0; i<rowCount; i++){
      labels[i]=Messages.none;
      flags[i]=0;
      values[i]=-1;
      keys[i]=-1;
    }
  }
  
  // rowAction 0 inserts a blank row at the selection, 1 deletes the selected row
  public final void applyRowAction(int rowAction){
    // Both actions shift rows: inserting drops the last row and deleting leaves an empty last row.
    // On the custom-function tab, function texts, cursor positions and breakpoints move with the
    // rows. Losing a non-empty function needs confirmation. While a password is active, rows up to
    // passwordHolder.subRangeEnd cannot be shifted.
    switch(rowAction){
      case 0: {
        if ((owner.currentTab==5)&&(!owner.frame.plcPanel.functionTexts[rowCount-1].equals(""))){
          ConfirmDialog confirmer=new ConfirmDialog(owner.frame);
          confirmer.questionLabel.setText("Warning: Content of CusF #"+rowCount+" will be lost.");
          confirmer.statusLabel.setText("Proceed?");
          confirmer.setModal(true);
          Toolkit.getDefaultToolkit().beep();
          confirmer.setVisible(true);
          owner.frame.plcPanel.listsPopulated=false;
          if (!confirmer.confirmed) return;
        }
        if ((owner.currentTab==5)&&(owner.frame.passwordHolder.isPasswordActive())){
          if (selectedRow<=owner.frame.passwordHolder.subRangeEnd){
            MessageDialog msgr=new MessageDialog(owner.frame, "Shifting not allowed", "This custom funciton cannot be shifted");
            msgr.setVisible(true);
            return;
          }
        }
        int i;
        // Copies from the bottom up so each row is read before it is overwritten. With 4 rows and
        // row 1 selected, row 3 takes row 2 and row 2 takes row 1. The loop ends with i equal to
        // 1, which is then blanked.
        for(i=rowCount-1; i>selectedRow;i--){
          labels[i]=labels[i-1];
          keys[i]=keys[i-1];
          values[i]=values[i-1];
          if(owner.currentTab==5){
            owner.frame.plcPanel.functionTexts[i]=owner.frame.plcPanel.functionTexts[i-1];
            owner.frame.plcPanel.cursorPositions[i]=owner.frame.plcPanel.cursorPositions[i-1];
            owner.frame.plcPanel.breakpoints.replaceLine(i-1,i);
          }
        }
        // i equals selectedRow here, so the inserted blank row sits at the selection.
        labels[i]=Messages.none;
        keys[i]=0;
        values[i]=-1;
        owner.frame.modified=true;
        if(owner.currentTab==5){
          // The inserted function is empty, and the code editor goes back to function 0 with the
          // caret at the start.
          owner.frame.plcPanel.functionTexts[selectedRow]="";
          owner.frame.plcPanel.currentIndex=0;
          owner.frame.plcPanel.codeEditor.setText(owner.frame.plcPanel.functionTexts[0]);
          owner.frame.plcPanel.codeEditor.setCaretPosition(0);
          owner.frame.plcPanel.populateFunctionLists();
        }
        break;
      }
      case 1: {
        if ((owner.currentTab==5)&&(!owner.frame.plcPanel.functionTexts[selectedRow].equals(""))){
          ConfirmDialog confirmer=new ConfirmDialog(owner.frame);
          confirmer.questionLabel.setText("Warning: Content of CusF #"+(selectedRow+1)+" will be lost.");
          confirmer.statusLabel.setText("Proceed?");
          confirmer.setModal(true);
          Toolkit.getDefaultToolkit().beep();
          confirmer.setVisible(true);
          if (!confirmer.confirmed) return;
        }
        if ((owner.currentTab==5)&&(owner.frame.passwordHolder.isPasswordActive())){
          if(selectedRow<=owner.frame.passwordHolder.subRangeEnd){
            MessageDialog msgr=new MessageDialog(owner.frame, "Shifting not allowed", "This custom function cannot be shifted");
            msgr.setVisible(true);
            return;
          }
        }
        int i;
        // Copies top down from the selection. With 4 rows and row 1 selected, rows 2 and 3 move up
        // to rows 1 and 2. The loop ends with i at 3, the last row, which is blanked.
        for(i=selectedRow; i<rowCount-1; i++){
          labels[i]=labels[i+1];
          keys[i]=keys[i+1];
          values[i]=values[i+1];
          if(owner.currentTab==5){
            owner.frame.plcPanel.functionTexts[i]=owner.frame.plcPanel.functionTexts[i+1];
            owner.frame.plcPanel.cursorPositions[i]=owner.frame.plcPanel.cursorPositions[i+1];
            owner.frame.plcPanel.breakpoints.replaceLine(i+1,i);
          }
        }
        labels[i]=Messages.none;
        keys[i]=0;
        values[i]=-1;
        if(owner.currentTab==5){
          owner.frame.plcPanel.functionTexts[i]="";
          owner.frame.plcPanel.codeEditor.setText(owner.frame.plcPanel.functionTexts[0]);
          owner.frame.plcPanel.currentIndex=0;
          owner.frame.plcPanel.codeEditor.setCaretPosition(0);
          owner.frame.plcPanel.populateFunctionLists();
          owner.frame.plcPanel.selectFunction(0);
        }
        owner.frame.modified=true;
        break;
      }
      default:
        break;
    }
    // Reached after a completed action or an unknown code, but not after a refused or cancelled
    // one.
    TL50 frm=owner.frame;
    frm.editorPanel.canvas.repaint();
  }

  final void handleMouse(MouseEvent event){
    new BitOps();
    try{
      // The row is y divided by rowHeight: y 45 at 14-pixel rows gives row 3.
      short row=(short)(event.getY()/owner.rowHeight);
      int yPos=getVAdjustable().getValue();
      // Picker path: a valid row is selected and handed to editSelected, then the dialog closes.
      // For custom functions with the frame's pane showing, the pane gets focus and the function
      // lists are marked for rebuilding.
      if(!owner.editable || !enabled){
        if(row>=rowCount) return;
        body.highlightRow(false);
        selectedRow=row;
        owner.valueField.setVisible(false);
        body.highlightRow(true);
        owner.editSelected();
        owner.hideAndReturn();
        if(owner.currentTab==5 && owner.frame.framePane.isVisible()){
          TL50 frm=owner.frame;
          frm.editorPanel.pendingFocus=true;
          frm.plcPanel.listsPopulated=false;
          owner.frame.framePane.requestFocus();
        }
        return;
      }
      // A second click on the selected row edits it; x below tableWidth+24 is the label column,
      // anything further right the value column.
      if(row==selectedRow){
        if(event.getX()<owner.tableWidth+24){
          owner.editingValue=false;
          if(!owner.editable || !enabled){
            return;
          }
          owner.valueField.setText(labels[selectedRow]);
          // The field goes to the row's on-screen y: row times rowHeight, minus the scroll offset
          // yPos, plus the owner's tableTop.
          owner.valueField.setBounds(33*Messages.scale/100,
                                              row * owner.rowHeight-yPos + owner.tableTop, owner.tableWidth
                                              - 6*Messages.scale/100, owner.rowHeight + 7*Messages.scale/100);
          owner.valueField.setVisible(true);
          owner.frame.modified=true;
          owner.valueField.requestFocus();
          return;
        }
        // Beyond the label column, only value-editable tables open the value field, and the unset
        // value -1 is shown as Messages.none.
        if(event.getX()<getSize().width && valueEditable){
          owner.editingValue=true;
          if(values[selectedRow]==-1){
            owner.valueField.setText(Messages.none);
          }
          else{
            owner.valueField.setText(String.valueOf(values[selectedRow]));
          }
          owner.valueField.setBounds(owner.tableWidth + 28*Messages.scale/100,
                                              row * owner.rowHeight-yPos + owner.tableTop,
                                              80*Messages.scale/100, owner.rowHeight + 7*Messages.scale/100);
          owner.valueField.setVisible(true);
          owner.frame.modified=true;
          owner.valueField.requestFocus();
          return;
        }
      }
      else{
        // Clicks below the last row are ignored; otherwise the highlight moves to the new row and
        // any open inline field is hidden.
        if(row>=rowCount) return;
        body.highlightRow(false);
        selectedRow=row;
        owner.valueField.setVisible(false);
        body.highlightRow(true);
        owner.tables[owner.currentTab].body.requestFocus();
      }
    }
    catch(Exception e){
      return;
    }
  }
}
