/*
 * Reads DataFlash into the frame's input area, then refreshes the output in the selected format.
 * It reuses or creates the frame's DataFlashRangeDialog and shows it modally again after each bad
 * entry. A start above 65536 with a larger end takes a paged, byte-by-byte path. Any other range
 * is checked against the configured limit and read in blocks of 32 words. Either path ends the
 * thread after one read attempt.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Toolkit;

final class DataFlashReadThread extends Thread {
    private CsvConverterFrame panel;

    DataFlashReadThread(CsvConverterFrame owner) {
        panel = owner;
    }

    public final void run() {
      int i;
      int page, page2, end;
      ValueHolder parsedValue;
      String respString;
      StringBuffer buffer;

      if(panel.checkEepromSupported() == false) return;
      // A limit in 16-bit words; the dialog shows half of it in 32-bit mode.
      int maxSize = panel.app.settings.configValues[7];

      if(panel.model == null)
        panel.model = new DataFlashRangeDialog(panel, panel);
      panel.model.firstField.setSize(130*Messages.scale/100, 20*Messages.scale/100);
      panel.model.secondField.setSize(130*Messages.scale/100, 20*Messages.scale/100);
      panel.model.setTitle(Messages.readTitle);
      panel.model.updateLabels();
      panel.model.okButton.setBounds(40*Messages.scale/100, 120*Messages.scale/100, 
          140*Messages.scale/100, 24*Messages.scale/100);
      panel.model.okButton.setText(Messages.startText);
      panel.model.cancelButton.setText(Messages.cancelText);
      panel.model.messageLabel.setBackground(Color.red);
      panel.model.messageLabel.setForeground(Color.white);
      panel.model.messageLabel.setOpaque(true);
      panel.model.messageLabel.setBounds(50*Messages.scale/100, 90*Messages.scale/100, 
          250*Messages.scale/100, 24*Messages.scale/100);
      panel.model.messageLabel.setVisible(false);
      panel.model.setModal(true);

      // page starts at 0, so the first address at or above 65536 sends an "MP" page select.
      page = page2 = 0;
      for(;;) {
        panel.model.setVisible(true);
        if(panel.model.confirmed != true) return;
        panel.model.messageLabel.setVisible(true);

        if((parsedValue = panel.parseValue(panel.model.firstField.getText())).code < 0) {
          panel.model.messageLabel.setText(Messages.invalidAddress);
          Toolkit.getDefaultToolkit().beep();
          continue;
        }
        i = parsedValue.count;
        if((parsedValue = panel.parseValue(panel.model.secondField.getText())).code < 0) {
          panel.model.messageLabel.setText(Messages.invalidAddress);
          Toolkit.getDefaultToolkit().beep();
          continue;
        }
        end = parsedValue.count;

        if(panel.model.use32Bit == true) {
          // Item n covers words 2n-1 and 2n, so items 3 to 5 become words 5 to 10.
          i = i*2-1;
          end = end*2;
        }
        buffer = new StringBuffer();
        if((i > 65536) && (end > i)) {
          // i becomes 0-based, covering start-1 to end-1, so shown addresses add 1 to the low
          // half: start 65537 gives i 65536, page 1 and a shown offset of 1.
          for(i--; i < end; i++) {
            // A page select goes out only when the high bits change.
            if(page != (i >> 16)) {
              page = (i >> 16);
              panel.app.connection.sendAndReceive("MP"+PlcConnection.toHex4(page));
            }
            panel.showStatus("Retrieving DF data from &h"+PlcConnection.toHex2(page)+PlcConnection.toHex4((i&0xffff)+1));

            respString = panel.app.connection.sendAndReceive("MR"+PlcConnection.toHex4(i));
            // An empty reply ends the thread before the input area is touched.
            if(respString.equals("") == true) {
              panel.showStatus(Messages.readFailed);
              return;
            }
            buffer.append("&h"+PlcConnection.toHex2(page)+PlcConnection.toHex4((i&0xffff)+1)+",&H"+respString.substring(2,4)+"\n");
          }
          panel.inputArea.setText(buffer.toString());
          panel.sixteenBitMode = true;
          panel.updateOutput(panel.formatCombo.getSelectedItem().toString());
          return;
        } else if((i <= 0) || (end <= 0) || (i > maxSize) || (end > maxSize)){
          panel.model.messageLabel.setText(Messages.rangeError);
          Toolkit.getDefaultToolkit().beep();
          continue;
        } else if(i > end) {
          panel.model.messageLabel.setText(Messages.rangeReversed);
          Toolkit.getDefaultToolkit().beep();
          continue;
        }
        panel.inputArea.setText("");
        for(; i <= end; i += 32) {
          // Full blocks are read only while at least 33 words remain: start 1, end 64 reads 1-32
          // here and 33-64 in the tail; start 1, end 32 reads everything in the tail.
          if(end-i < 32) break;
          panel.showStatus(Messages.retrievingPrefix+" #"+i+" to "+(i+32));
          respString = panel.app.connection.sendAndReceive("RXI"+
              PlcConnection.toHex4(i)+"20");
          // A reply under three characters counts as a failed read; the text after them goes to
          // appendDecodedWords as 32 words from i.
          if(respString.length() < 3) {
            panel.showStatus(Messages.readFailed);
            return;
          }
          panel.appendDecodedWords(respString.substring(3), i, 32, false);
        }
        panel.showStatus(Messages.retrievingPrefix+" #"+i+" to "+end);
        // i never passes end when the loop ends, so the tail always requests between 1 and 32
        // words.
        respString = panel.app.connection.sendAndReceive("RXI"+
            PlcConnection.toHex4(i)+PlcConnection.toHex2(end-i+1));
        if(respString.length() < 3) {
          panel.showStatus(Messages.readFailed);
          return;
        }
        panel.appendDecodedWords(respString.substring(3), i, end-i+1, false);
        panel.sixteenBitMode = true;
        panel.updateOutput(panel.formatCombo.getSelectedItem().toString());
        break;
      }
    }

}
