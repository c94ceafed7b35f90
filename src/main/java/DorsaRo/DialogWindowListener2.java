/*
 * Forwards window events of one InfoDialog: a closing request hides it through close, and a closed
 * event calls the static onClosed hook.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Class responsible for capturing commands to close the InfoDialog */

final class DialogWindowListener2 extends WindowAdapter {
  
  private InfoDialog dialog;
  
  DialogWindowListener2(InfoDialog parent) {
     dialog = parent;
  }
  
  public final void windowClosed(WindowEvent e) {
    
     Object source = e.getSource();
     // Events whose source is any other window are ignored.
     if (source == dialog) 
        InfoDialog.onClosed();
  }
  
  public final void windowClosing (WindowEvent e) {
     Object source = e.getSource();
     if (source == dialog) 
        dialog.close(); 
  }
}
