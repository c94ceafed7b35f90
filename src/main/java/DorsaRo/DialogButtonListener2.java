/*
 * Routes clicks from the five action buttons of an InfoDialog to that dialog's handler methods. It
 * compares the event source by identity against each button field and runs only the first match.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogButtonListener2 implements ActionListener {
  
   private InfoDialog dialog;

   DialogButtonListener2(InfoDialog parent) {
      dialog = parent;
   }
          
   public final void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      
      // Each branch returns after its handler, so one click runs one action, and a source that
      // matches no button does nothing.
      if (source == dialog.rebootButton)  {
         dialog.reboot();
         return;
      }
      
      if (source == dialog.continueButton)  {
         dialog.continueSession();
         return;
      }
      
      // The apply button runs skipSession and the skip button runs promptNewId, as wired here.
      if (source == dialog.applyButton)  {
         dialog.skipSession();
         return;
      }
      
      if (source == dialog.skipButton)  {
         dialog.promptNewId();
         return;
      }
      
      if (source == dialog.changeIdButton)  {
         dialog.changeIdPressed();
         return;
      }
      
   }
}
