/*
 * Dumps a range of numbered entries from the device into the frame's output area. It reuses or
 * creates the frame's cached ValueEntryDialog, relabels it and shows it modally. After each bad
 * entry it shows the dialog again with a red message, until the range is valid or the user
 * cancels. Each index is then requested in turn and appended as a "$index,payload" line.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Toolkit;

final class DataFlashDumpThread extends Thread {
    private CsvConverterFrame panel;

    DataFlashDumpThread(CsvConverterFrame owner) {
        panel = owner;
    }

    public final void run() {
      int i;
      int end;
      ValueHolder parsedValue;
      String respString;

            if(panel.checkEepromSupported() == false) return;
      // Integer division: a configValues[7] of 2000 allows 1-100, and anything below 20 gives 0,
      // so every entry then fails the range check.
      int maxSize = panel.app.settings.configValues[7]/20;

            if(panel.parser == null) {
                panel.parser = new ValueEntryDialog(panel);
            }

      panel.parser.setTitle(Messages.dumpTitle);
      panel.parser.firstLabel.setText(Messages.startLabel+" #(1-"+maxSize+")");
      panel.parser.secondLabel.setText(Messages.endLabel+" # (max="+maxSize+")");
            panel.parser.okButton.setBounds(40*Messages.scale/100, 120*Messages.scale/100, 
                140*Messages.scale/100, 24*Messages.scale/100);
            panel.parser.okButton.setLabel(Messages.actionLabel);
            panel.parser.cancelButton.setLabel(Messages.cancelText);
            panel.parser.messageLabel.setBackground(Color.red);
            panel.parser.messageLabel.setForeground(Color.white);
            panel.parser.messageLabel.setBounds(50*Messages.scale/100, 90*Messages.scale/100, 
                250*Messages.scale/100, 24*Messages.scale/100);
            panel.parser.messageLabel.setVisible(false);
            panel.parser.setModal(true);

      for(;;) {
        // A modal setVisible blocks this thread until the dialog hides; anything but confirmed
        // ends the dump.
        panel.parser.setVisible(true);
        if(panel.parser.confirmed != true) return;
        panel.parser.messageLabel.setVisible(true);

        if((parsedValue = panel.parseValue(panel.parser.firstField.getText())).code < 0) {
          panel.parser.messageLabel.setText(Messages.invalidAddress);
          Toolkit.getDefaultToolkit().beep();
          continue;
        }
        i = parsedValue.count;
        if((parsedValue = panel.parseValue(panel.parser.secondField.getText())).code < 0) {
          panel.parser.messageLabel.setText(Messages.invalidAddress);
          Toolkit.getDefaultToolkit().beep();
          continue;
        }
        end = parsedValue.count;
        // With maxSize 100, start 0 or end 101 is a range error; start 8, end 3 passes here and is
        // caught as reversed.
        if((i <= 0) || (end <= 0) || (i > maxSize) || (end > maxSize)){
          panel.parser.messageLabel.setText(Messages.rangeError);
          Toolkit.getDefaultToolkit().beep();
          continue;
        } else if(i > end) {
          panel.parser.messageLabel.setText(Messages.rangeReversed);
          Toolkit.getDefaultToolkit().beep();
          continue;
        }
        panel.outputArea.setText("");
        for(; i <= end; i++) {
          panel.showStatus(Messages.readingPrefix+" #"+i);
          respString = panel.escapeString(panel.app.connection.sendAndReceive(
                        "RX$"+PlcConnection.toHex4(i)));
          try {
            // Keeps the escaped reply minus its first three and last characters; a reply under
            // four characters throws and is only printed, leaving no line for that index.
            panel.outputArea.setText(panel.outputArea.getText()+
                            "$"+i+","+respString.substring(3, respString.length()-1)+"\n");
          } catch(Exception e) {
            System.out.println("Exception: resp="+respString);
          }
        }
      break;
      }
    }
}
