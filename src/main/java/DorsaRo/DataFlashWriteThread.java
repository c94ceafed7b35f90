/*
 * Writes the frame's data back to the device in two passes, after support and input checks and a
 * modal confirmation. The first pass walks the "Dec 16-bit" conversion line by line and sends each
 * address and value as a paged byte write or a one-word write. The second pass sends each
 * output-area line as a "WX$" write. Each pass stops at its first empty reply, and the done text
 * is appended once both passes end.
 */
package DorsaRo;

final class DataFlashWriteThread extends Thread {
    private CsvConverterFrame panel;

    DataFlashWriteThread(CsvConverterFrame owner) {
        panel = owner;
    }

    public final void run() {
      int page, separatorPos, addr;
      String respString, sendString, remaining;
      ParsedAddress parseHolder;

      if(panel.checkEepromSupported() == false) return;
      if(panel.validateInput() == false) return;

      ConfirmDialog confirmDialog = new ConfirmDialog(panel);
      confirmDialog.setTitle(Messages.confirmTitle);
      confirmDialog.questionLabel.setText(Messages.confirmQuestion);
      confirmDialog.statusLabel.setText(Messages.confirmStatus);
      confirmDialog.setModal(true);
      confirmDialog.setVisible(true);
      if(confirmDialog.confirmed != true) return;

      page = 0;
      remaining = panel.convertText("Dec 16-bit");
      for(;;) {
        // Each pass takes one line. The last line has no separator, and separatorPos == -1 marks it.
        if((separatorPos = remaining.indexOf(panel.lineSeparator)) == -1) {
          sendString = remaining;
        } else sendString = remaining.substring(0, separatorPos);

        // Addresses above 65536 take the paged path: 65537 becomes index 65536, page 1, offset
        // 0000.
        if((parseHolder = panel.parseAddressedLine(sendString.trim())).address > 65536) {
          addr = parseHolder.address-1; // change the address into a 0-based index
          if(sendString.equals("") == false) {
            panel.showStatus("Writing to 8-bit DataFlash &H"+PlcConnection.toHex2(page)+
                PlcConnection.toHex4(addr));
            // MENABLE precedes every byte write; an empty reply to it ends this pass.
            respString = panel.app.connection.sendAndReceive("MENABLE");
            if(respString.equals("") == true) break;
            if(page != (addr >> 16)) {
              page = (addr >> 16);
              panel.app.connection.sendAndReceive("MP"+PlcConnection.toHex4(page));
            }
            respString = panel.app.connection.sendAndReceive("MW"+
                      PlcConnection.toHex4(addr&0xffff)+PlcConnection.toHex2(parseHolder.addressInfo.count));
            if(respString.equals("") == true) break;
          }
        } else if(sendString.equals("") == false) {
          panel.showStatus(Messages.writingPrefix+" #"+parseHolder.address);
          // Word write: hex4 address, a fixed "01", then the value as hex4.
          respString = panel.app.connection.sendAndReceive("WXI"+
                      PlcConnection.toHex4(parseHolder.address)+"01"+
                      PlcConnection.toHex4(parseHolder.addressInfo.count));
          if(respString.equals("") == true) break;
        }
        if(separatorPos == -1) break;
        // Skips the full separator length, so a two-character "\r\n" is removed whole.
        remaining = remaining.substring(separatorPos+panel.lineSeparator.length());
        try {
          // A 10 ms pause between lines; an interrupt is ignored.
          sleep(10);
        } catch(Exception e){}
      }

      // Runs even when the first pass stopped early.
      remaining = panel.outputArea.getText();
      for(;;) {
        if((separatorPos = remaining.indexOf(panel.lineSeparator)) == -1) {
          sendString = remaining;
        } else sendString = remaining.substring(0, separatorPos).trim();
        parseHolder = panel.parseDataLine(sendString.trim());
        if(sendString.equals("") == false) {
          panel.showStatus(Messages.writingTextPrefix+" #"+parseHolder.address);
          respString = panel.app.connection.sendAndReceive("WX$"+
                      PlcConnection.toHex4(parseHolder.address)+
                      panel.unescapeString(parseHolder.format));
          if(respString.equals("") == true) break;
        }
        if(separatorPos == -1) break;
        remaining = remaining.substring(separatorPos+panel.lineSeparator.length());
        try {
          sleep(10);
        } catch(Exception e){}
      }
      panel.statusLabel.setText(panel.statusLabel.getText()+Messages.doneText);
    }

}
