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

  /**
   * Character keys are matched first, uppercased, so 'e' and 'E' both insert an end line. A match
   * returns before the key-code switch is reached.
   */
  public final void keyPressed (KeyEvent ke)  { 

     // Test ascii code first
     switch (Character.toUpperCase(ke.getKeyChar())) {
        
        case '1':
                  if (canvas.editMode) {
                     // Odd digits insert the horizontal form and even digits the vertical form,
                     // passing 0 or 1.
                     TL50.toolBar.vertical = false;
                     TL50.toolBar.highlight(0); // highlight toolbar
                     canvas.insertOpenContact(0);
                     TL50.toolBar.highlight(-1);
                  }
                  return;     

        case '2': if (canvas.editMode) {
                     TL50.toolBar.vertical = true;
                     TL50.toolBar.highlight(0); // highlight toolbar
                     canvas.insertOpenContact(1);
                     TL50.toolBar.highlight(-1);
                  }
                  return;

        case '3': if (canvas.editMode) {
                     TL50.toolBar.vertical = false;
                     TL50.toolBar.highlight(1); // highlight toolbar
                     canvas.insertClosedContact(0);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        case '4': if (canvas.editMode) {
                     TL50.toolBar.vertical = true;
                     TL50.toolBar.highlight(1); // highlight toolbar
                     canvas.insertClosedContact(1);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        case '5': if (canvas.editMode) {
                     TL50.toolBar.vertical = false;
                     TL50.toolBar.highlight(2); // highlight toolbar
                     // The highlight is left on while placement is pending; Enter or Escape clears
                     // it later.
                     canvas.beginPlacement(0);
                  }
                  return;
                  
        case '6': if (canvas.editMode) {
                     TL50.toolBar.vertical = true;
                     TL50.toolBar.highlight(2); // highlight toolbar
                     canvas.beginPlacement(1);
                  }
                  return;
                  
        case '7': if (canvas.editMode) {
                     // Coils and functions have no vertical form: 7 and 9 select coil 0 or 1, and
                     // 8 and 0 select function 0 or 1.
                     TL50.toolBar.highlight(3); // highlight toolbar
                     canvas.insertCoil(0);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        case '8': if (canvas.editMode) {
                     TL50.toolBar.highlight(4); // highlight toolbar
                     canvas.insertFunction(0);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        case '9': if (canvas.editMode) {
                     TL50.toolBar.highlight(5); // highlight toolbar
                     canvas.insertCoil(1);
                     TL50.toolBar.highlight(-1);
                  }
                  return;
                  
        case '0': if (canvas.editMode) {
                     TL50.toolBar.highlight(6); // highlight toolbar
                     canvas.insertFunction(1);
                     TL50.toolBar.highlight(-1);
                  }
                  return;

        case '/': if (canvas.editMode) canvas.insertJumpLine();
                  return;
                  
        case '^': if (canvas.editMode) canvas.insertShuntLine();
		            return;

	case 'E': if (canvas.editMode) canvas.insertEndLine();
		    return;		  
		    
         default: 
                  //jmp to below
     }
     
     
     
     // Test keycode next
     int kc = ke.getKeyCode();
     
     // Only keys whose character fell through to default get here.
     switch (kc) {
        case KeyEvent.VK_DELETE:
                   if (canvas.editMode) {
                      canvas.deleteElement();
                      return;
                   }
                   return;

        case KeyEvent.VK_PAGE_UP:
                   if (!canvas.editMode) {
                     // Modifier value 2 is CTRL_MASK. The test is an exact comparison, so
                     // Ctrl+Shift+PageUp scrolls by a page instead.
                     if (ke.getModifiers() == 2)  // ctrl key
                        canvas.scrollToRung(0);
                     else
                        canvas.pageUp();
                     // Keeps the rung scrollbar on the current rung after the view moves.
                     frame.horizontalScrollbar.setValue(canvas.currentRung);
                   }
                   return;


        case KeyEvent.VK_PAGE_DOWN:
                   if (!canvas.editMode) {
                     if (ke.getModifiers() == 2)  // ctrl key
                        canvas.scrollToRung(canvas.rungCount - 1);
                     else
                        canvas.pageDown();
                     frame.horizontalScrollbar.setValue(canvas.currentRung);
                   }        
                   return;
                   

        case KeyEvent.VK_RIGHT:
                   if (canvas.editMode) {
                      canvas.moveCursorRight();
                      canvas.redrawCursor();
                      return;
                   }
                   else {
                      // Outside edit mode, arrows scroll one column. The pixel offset and
                      // verticalScrollbar move together, matching HorizontalScrollListener's value
                      // times columnWidth.
                      canvas.getHAdjustable().setValue(canvas.getHAdjustable().getValue()
                                                       + canvas.columnWidth);
                      frame.verticalScrollbar.setValue(frame.verticalScrollbar.getValue() + 1);
                      return;
                   }
                   
        case KeyEvent.VK_LEFT:
                   if (canvas.editMode) {
                      canvas.moveCursorLeft();
                      canvas.redrawCursor();
                      return;
                   }
                   else {
                      canvas.getHAdjustable().setValue(canvas.getHAdjustable().getValue()
                                                       - canvas.columnWidth);
                      frame.verticalScrollbar.setValue(frame.verticalScrollbar.getValue() - 1);
                      return;
                   }
             
        case KeyEvent.VK_DOWN:
                   if (canvas.editMode) {
                      canvas.moveCursorDown();
                      canvas.redrawCursor();
                      return;
                   }
                   else {
                      canvas.scrollDown();
                      frame.horizontalScrollbar.setValue(canvas.currentRung);
                      return;
                   }
                
        case KeyEvent.VK_UP:
                   if (canvas.editMode) {
                      canvas.moveCursorUp();
                      canvas.redrawCursor();
                      return;
                   }
                   else { 
                      canvas.scrollUp();
                      frame.horizontalScrollbar.setValue(canvas.currentRung);
                      return;
                   }
                   
        // Tab and Shift both toggle cursorZone between 0 and 1. Any other value becomes 1.
        case KeyEvent.VK_TAB:
                   if (canvas.editMode) {
                     if (canvas.cursorZone == 1)  
                        canvas.cursorZone = 0;
                     else
                        canvas.cursorZone = 1;  
                     canvas.redrawCursor();
                     return;
                   }
                   return;
        
        case KeyEvent.VK_SHIFT:
                   if (canvas.editMode) {
                     if (canvas.cursorZone == 1)  
                        canvas.cursorZone = 0;
                     else
                        canvas.cursorZone = 1;  
                     canvas.redrawCursor();
                     return;
                   }
                   return;
                   
        // Escape is checked in priority order. A pending placement is cancelled first, then rung
        // selection ends with no action. Otherwise the rung is committed, and a true result adds
        // one rung.
        case KeyEvent.VK_ESCAPE: 
                   if (canvas.placementPending)  {
                     canvas.pendingIndex = -1;
                     canvas.placementPending = false;
                     TL50.toolBar.mode = 1;
                     TL50.toolBar.highlight(-1);
                     canvas.redrawCursor();
                     return;
                   }
                   if (canvas.rungSelectMode)  {
                     canvas.endRungSelect(false); // No action
                     return;
                   } 
                   if (canvas.commitRung(true)) canvas.setRungCount(canvas.rungCount + 1);
                   return;
        
                           
        // With a placement pending, Enter places the horizontal form (0) whichever key started it.
        // Otherwise it commits, moves down one rung and resyncs the scrollbar.
        case KeyEvent.VK_ENTER: 
                   if (canvas.editMode)  {
                     if (canvas.placementPending)  {
                       canvas.beginPlacement(0);
			                 TL50.toolBar.highlight(-1); // reset highlight
                       return;
                     }
                     if (canvas.commitRung(true)) canvas.setRungCount(canvas.rungCount + 1);
                     
                     canvas.scrollDown();
                     frame.horizontalScrollbar.setValue(canvas.currentRung);
                     canvas.refreshView();
                     canvas.showRung(canvas.currentRung);
                     return;
                   }
                   if (canvas.rungSelectMode)  {
                     canvas.endRungSelect(true);
                     return;
                   }
                   return;
                   
        case KeyEvent.VK_F1:  // Context help
                    if (canvas.editMode)
                       frame.daLoader.showHelp(Messages.ladderHelpBase + Messages.ladderHelpPage, 
                                                     "editladder");
                    else
                       frame.daLoader.showHelp(Messages.helpContents, "content");
                    return;

        // F7 compiles in both edit and view mode.
        case KeyEvent.VK_F7:
                   frame.compile(false);
                   return;
                  
        // Space records the current device only when cWPanel is visible and activeButton is 1.
        case KeyEvent.VK_SPACE:
                   if (!canvas.editMode) {
                      if (TL50.cWPanel.isVisible()) {
                         if (TL50.dtPanel.activeButton == 1)
                           TL50.cWPanel.recordCurrentDevice();
                      }
                      canvas.showRung(canvas.currentRung);
                   }
                   return;
                   

    // Only plain Ctrl counts here. A bare C or V keypress does nothing.
    case KeyEvent.VK_C: if (ke.getModifiers() == 2) {
      TL50.editorPanel.copyLadder();
    }
    return;
    case KeyEvent.VK_V: if (ke.getModifiers() == 2) {
      TL50.editorPanel.pasteLadder();
    }
    return;
    
    // fullRedraw is set before repaint so the whole canvas is redrawn.
    case KeyEvent.VK_F5:
                        frame.clearStatus();
                        canvas.fullRedraw = true;
                        canvas.repaint();
                  return;                      
    }          
  }
}
