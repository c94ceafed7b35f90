/*
 * Text field that, on creation, registers an action listener and a focus listener, each given a
 * reference back to this field.
 */
package DorsaRo;

import java.awt.TextField;

final
class CommandTextField extends TextField {
   String defaultText = Constants.emptyValue;
   private CommandTextFieldActionListener enter = new CommandTextFieldActionListener(this);
   private CommandFocusListener focus = new CommandFocusListener(this);

   public
   CommandTextField() {
      this.addActionListener(this.enter);
      this.addFocusListener(this.focus);
   }
}
