/*
 * Keyboard handler for the ladder circuit editor. keyPressed first matches the typed character,
 * upper-cased, against digit and symbol shortcuts that mirror toolbar buttons, and returns if one
 * matched; otherwise it matches the virtual key code against navigation, editing, help, clipboard
 * and simulation keys. canvas.editing splits most keys between cell editing, which steps within a
 * rung, and row browsing, which moves whole rows and sets the frame's scrollbars to match. State
 * is shared through the static TL50.toolBar, TL50.editorPanel, TL50.monitorWindow and
 * TL50.settings as well as the given frame and canvas.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LadderKeyListener extends KeyAdapter  {
  
  private CircuitEditor canvas;
  private TL50 frame;

  public LadderKeyListener(TL50 parentFrame, CircuitEditor parentCanvas) {
    
    frame = parentFrame;
    canvas = parentCanvas;
  }

  public final void keyPressed (KeyEvent ke)  { 

     // Test ascii code first
     switch (Character.toUpperCase(ke.getKeyChar())) {
        
        // In each digit pair the toolbar button is lit during the insert and then cleared with -1,
        // and shifted picks the button's second variant, matching argument 1; for example '2' sets
        // shifted and calls insertContact(1).
        case '1':
                  if (canvas.editing) {
                     TL50.toolBar.shifted = false;
                     TL50.toolBar.highlight(0); // highlight toolbar
                     canvas.insertContact(0);
                     TL50.toolBar.highlight(-1);
                  }
                  return;     

        case '2': if (canvas.editing) {
                     TL50.toolBar.shifted = true;
                     TL50.toolBar.highlight(0); // highlight toolbar
                     canvas.insertContact(1);
                     TL50.toolBar.highlight(-1);
                  }
                  return;

        case '3': if (canvas.editing) {
                     TL50.toolBar.shifted = false;
                     TL50.toolBar.highlight(1); // highlight toolbar
                     canvas.insertParallel(0);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        case '4': if (canvas.editing) {
                     TL50.toolBar.shifted = true;
                     TL50.toolBar.highlight(1); // highlight toolbar
                     canvas.insertParallel(1);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        // Keys 5 and 6 leave the toolbar highlight on, because range editing stays active until
        // Enter or Escape clears it.
        case '5': if (canvas.editing) {
                     TL50.toolBar.shifted = false;
                     TL50.toolBar.highlight(2); // highlight toolbar
                     canvas.toggleRangeEdit(0);
                  }
                  return;
                  
        case '6': if (canvas.editing) {
                     TL50.toolBar.shifted = true;
                     TL50.toolBar.highlight(2); // highlight toolbar
                     canvas.toggleRangeEdit(1);
                  }
                  return;
                  
        // Keys 7 to 0 leave shifted alone: 7 and 9 insert symbol 0 and 1 on buttons 3 and 5, and 8
        // and 0 insert branch 0 and 1 on buttons 4 and 6.
        case '7': if (canvas.editing) {
                     TL50.toolBar.highlight(3); // highlight toolbar
                     canvas.insertSymbol(0);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        case '8': if (canvas.editing) {
                     TL50.toolBar.highlight(4); // highlight toolbar
                     canvas.insertBranch(0);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        case '9': if (canvas.editing) {
                     TL50.toolBar.highlight(5); // highlight toolbar
                     canvas.insertSymbol(1);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        case '0': if (canvas.editing) {
                     TL50.toolBar.highlight(6); // highlight toolbar
                     canvas.insertBranch(1);
                     TL50.toolBar.highlight(-1);
                  }
                  return;

        case '/': if (canvas.editing) canvas.invertContact();
                  return;
                  
        case '^': if (canvas.editing) canvas.toggleOneShot();
		            return;

	case 'E': if (canvas.editing) canvas.toggleDifferentiated();
		    return;		  
		    
         // Only characters matching no case reach the key code switch; a matched character returns
         // even outside edit mode, so for example '5' never reaches it.
         default: 
                  //jmp to below
     }
     
     
     
     // Test keycode next
     int kc = ke.getKeyCode();
     
     // Keys that match no case here are ignored.
     switch (kc) {
        case KeyEvent.VK_DELETE:
                   if (canvas.editing) {
                      canvas.deleteCurrent();
                      return;
                   }
                   return;

        case KeyEvent.VK_PAGE_UP:
                   if (!canvas.editing) {
                     // A modifier value of exactly 2 is InputEvent.CTRL_MASK alone, so
                     // Ctrl+Shift+PageUp takes the plain pageUp path.
                     if (ke.getModifiers() == 2)  // ctrl key
                        canvas.selectRow(0);
                     else
                        canvas.pageUp();
                     // After the row move the vertical scrollbar is set to curRow so it shows the
                     // new row.
                     frame.verticalScrollbar.setValue(canvas.curRow);
                   }
                   return;


        case KeyEvent.VK_PAGE_DOWN:
                   if (!canvas.editing) {
                     // Ctrl+PageDown jumps to the last row, index rowCount - 1.
                     if (ke.getModifiers() == 2)  // ctrl key
                        canvas.selectRow(canvas.rowCount - 1);
                     else
                        canvas.scrollDown();
                     frame.verticalScrollbar.setValue(canvas.curRow);
                   }        
                   return;
                   

        // In edit mode the arrows move the cursor cell and repaint from the cursor onward.
        case KeyEvent.VK_RIGHT:
                   if (canvas.editing) {
                      canvas.stepForward();
                      canvas.repaintFromCursor();
                      return;
                   }
                   else {
                      // Outside edit mode, arrows scroll one column. The pixel offset and
                      // horizontalScrollbar move together, matching HorizontalScrollListener's value
                      // times columnWidth.
                      canvas.getHAdjustable().setValue(canvas.getHAdjustable().getValue()
                                                       + canvas.colWidth);
                      frame.horizontalScrollbar.setValue(frame.horizontalScrollbar.getValue() + 1);
                      return;
                   }
                   
        case KeyEvent.VK_LEFT:
                   if (canvas.editing) {
                      canvas.stepBackward();
                      canvas.repaintFromCursor();
                      return;
                   }
                   else {
                      // Mirrors the right arrow: one column of pixels back and one scrollbar step
                      // back.
                      canvas.getHAdjustable().setValue(canvas.getHAdjustable().getValue()
                                                       - canvas.colWidth);
                      frame.horizontalScrollbar.setValue(frame.horizontalScrollbar.getValue() - 1);
                      return;
                   }
             
        // Outside edit mode up and down move one row and set the vertical scrollbar to the new
        // curRow.
        case KeyEvent.VK_DOWN:
                   if (canvas.editing) {
                      canvas.stepDown();
                      canvas.repaintFromCursor();
                      return;
                   }
                   else {
                      canvas.rowDown();
                      frame.verticalScrollbar.setValue(canvas.curRow);
                      return;
                   }
                
        case KeyEvent.VK_UP:
                   if (canvas.editing) {
                      canvas.stepUp();
                      canvas.repaintFromCursor();
                      return;
                   }
                   else { 
                      canvas.rowUp();
                      frame.verticalScrollbar.setValue(canvas.curRow);
                      return;
                   }
                   
        // Tab and a press of Shift alone both flip direction between 0 and 1, only while editing.
        case KeyEvent.VK_TAB:
                   if (canvas.editing) {
                     if (canvas.direction == 1)  
                        canvas.direction = 0;
                     else
                        canvas.direction = 1;  
                     canvas.repaintFromCursor();
                     return;
                   }
                   return;
        
        case KeyEvent.VK_SHIFT:
                   if (canvas.editing) {
                     if (canvas.direction == 1)  
                        canvas.direction = 0;
                     else
                        canvas.direction = 1;  
                     canvas.repaintFromCursor();
                     return;
                   }
                   return;
                   
        // Escape works in either mode and in priority order: it cancels an active range and
        // returns the toolbar to mode 1, else cancels a pending block with placeBlock(false), else
        // commits the edit.
        case KeyEvent.VK_ESCAPE: 
                   if (canvas.rangeActive)  {
                     canvas.markPos = -1;
                     canvas.rangeActive = false;
                     TL50.toolBar.mode = 1;
                     TL50.toolBar.highlight(-1);
                     canvas.repaintFromCursor();
                     return;
                   }
                   if (canvas.blockMode)  {
                     canvas.placeBlock(false); // No action
                     return;
                   } 
                   // When commitEdit returns true the scroll maximum is set to rowCount + 1.
                   if (canvas.commitEdit(true)) canvas.setMaximumBar(canvas.rowCount + 1);
                   return;
        
                           
        // In edit mode Enter ends an active range, or else commits the rung, moves down one row
        // and enters edit on that row; outside edit mode it only places a pending block.
        case KeyEvent.VK_ENTER: 
                   if (canvas.editing)  {
                     if (canvas.rangeActive)  {
                       canvas.toggleRangeEdit(0);
			                 TL50.toolBar.highlight(-1); // reset highlight
                       return;
                     }
                     if (canvas.commitEdit(true)) canvas.setMaximumBar(canvas.rowCount + 1);
                     
                     canvas.rowDown();
                     frame.verticalScrollbar.setValue(canvas.curRow);
                     canvas.repaint();
                     canvas.enterEdit(canvas.curRow);
                     return;
                   }
                   if (canvas.blockMode)  {
                     canvas.placeBlock(true);
                     return;
                   }
                   return;
                   
        // The help page depends on mode: the ladder editing topic while editing, otherwise the
        // general contents.
        case KeyEvent.VK_F1:  // Context help
                    if (canvas.editing)
                       frame.helpViewer.showContent(Messages.ladderHelpBase + Messages.ladderHelpPage, 
                                                     "editladder");
                    else
                       frame.helpViewer.showContent(Messages.helpContents, "content");
                    return;

        // F7 asks the frame to stop in both modes.
        case KeyEvent.VK_F7:
                   frame.handleStopRequest();
                   return;
                  
        // Space ends a running simulation (monitorWindow visible in mode 1) before editing.
        case KeyEvent.VK_SPACE:
                   // Pressing Space while already editing does nothing.
                   if (!canvas.editing) {
                      if (TL50.monitorWindow.isVisible()) {
                         if (TL50.settings.mode == 1)
                           TL50.monitorWindow.shutDown();
                      }
                      // Editing starts on the current row whether or not the monitor window was
                      // open.
                      canvas.enterEdit(canvas.curRow);
                   }
                   return;
                   

    // Copy and paste act on TL50.editorPanel in both modes, and only with Ctrl alone held.
    case KeyEvent.VK_C: if (ke.getModifiers() == 2) {
      TL50.editorPanel.copyRange();
    }
    return;
    case KeyEvent.VK_V: if (ke.getModifiers() == 2) {
      TL50.editorPanel.pasteRange();
    }
    return;
    
    // F5 clears the status and sets pendingDraw before repaint, forcing the canvas to redraw in
    // full.
    case KeyEvent.VK_F5:
                        frame.clearStatus();
                        canvas.pendingDraw = true;
                        canvas.repaint();
                  return;                      
    }          
  }
}
