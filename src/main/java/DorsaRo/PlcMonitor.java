package DorsaRo;

import java.awt.Toolkit;
import java.util.Calendar;
import java.util.Date;

/*Exchanges #-commands with the PLC: password check, device identification,
program and register download, and monitoring of PLC values.*/
final public class PlcMonitor {
    TL50 owner;
    /*Performs the #-command exchanges.*/
    PlcConnection comm;
    boolean active = true;
    /*Reply value meaning that no response was received.*/
    String noResponse = "";
    /*PLC version string from #VM.*/
    String version;
    /*Separator between the framed commands sent by monitorLxD().*/
    private char separator = '\u000c';
    /*Progress dialog used by writeRegisters().*/
    InfoDialog progress;
    boolean busy;
    /*Buffers for PLC sends and echoes with higher-level transfer methods.*/
    String[] writeBuffer = new String[20];
    String[] readBuffer = new String[20];
    /*Program stamp and its dates.*/
    private String stamp = "";
    String dateText = "";
    String timeText = Constants.timeDefault;
    //Polling task; created by setPolling().
    private MonitorVariableTask monTask;
    //Alternates between 0 and 1 on each monitorEmInt() call.
    private int toggle = 0;
    //Ticker task; created by setTicker().
    ReadXioTask timer;
    //Set to suspend monitoring.
    volatile boolean suspended;

    /*Takes the connection from the main frame.*/
    public PlcMonitor(TL50 main) {
        owner = main;
        comm = main.connection;
    }

    /*Check the password and identify the device, then start a StartupChecker.*/
    final void startMonitor() {
        StartupChecker checker = new StartupChecker(this);
        if (!verifyPassword()) {
            return;
        }
        if (!identifyDevice()) {
            return;
        }
        switch (owner.compiler.check(2)) {
            case 0:
                return;
            default:
                break;
        }
        try {
            checker.start();
        } catch (Exception e) {
            return;
        }
    }

    /*Identify the device with #LT, #VM and #VK and store the values read.
    Return false on errors.*/
    final boolean identifyDevice() {
        String reply;
        //Reset the settings.
        TL50.settings.reset();
        if ((reply = comm.sendAndReceive("LT")).equals(noResponse)) {
            return false;
        }
        if (reply.substring(0, 2).equals("LT")) {
            int valueCount;
            valueCount = (reply.length() - 3) / 4;
            for (int j = 0; j < valueCount; j++) {
                TL50.settings.configValues[j] =
                        Integer.parseInt(reply.substring(2 + (j << 2), 2 +
                        (j << 2) + 4));
            }
            if (TL50.settings.configValues[5] == 3616) {
                TL50.settings.configValues[6] = 128;
                owner.compiler.extended = true;
            } else {
                owner.compiler.extended = false;
            }
            //A count of 255 is taken as 256.
            if (TL50.settings.configValues[4] == 255) {
                TL50.settings.configValues[4] = 256;
            }
            for (int j = 0; j < valueCount; j++) {
                if (TL50.settings.configValues[j] == 9999) {
                    if ((reply = comm.sendAndReceive("Lt0" + j)).equals(noResponse)) {
                        return false;
                    }
                    TL50.settings.configValues[j] =
                            Integer.parseInt(reply.substring(2, 6), 16);
                }
            }
        }
        if ((reply = comm.sendAndReceive("VM")).equals(noResponse)) {
            return true;
        }
        version = reply.substring(2, reply.length() - 1);
        try {
            TL50.settings.firmwareVersion = Integer.parseInt(reply.substring(10, 12));
            //A reply too short to reach position 12 is rejected.
            if (reply.length() <= 12) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        //Checksum command
        try {
            if ((reply = comm.sendAndReceive("VK")).equals(noResponse)) {
                return true;
            }
            if (reply.substring(0, 2).equals("ER")) {
                return true;
            }
            TL50.settings.programChecksum = (int) Long.parseLong(reply.substring(2, 10), 16);
            return true;
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }

    /*Verify the password against the PLC.
    Return true if access is granted.*/
    final boolean verifyPassword() {
        String password, toSend, response;
        if ((response = comm.sendAndReceive("$v??????")).length() < 4) {
            return false;
        }
        if ((response.charAt(2) == 'P') && (response.charAt(3) == 'S')) {
            return true;
        }
        if ((response.charAt(2) == 'F') && (response.charAt(3) == 'L')) {
            password = promptPassword("");
            if (password.equals("")) {
                return false;
            }
            do {
                if (password.length() > 6) {
                    continue;
                }
                toSend = "$v" + password;
                if ((response = comm.sendAndReceive(toSend)).length() < 4) {
                    return false;
                }
                if ((response.charAt(2) == 'P') && (response.charAt(3) == 'S')) {
                    return true;
                }
            } while (!(password = promptPassword(Constants.passwordPromptAgain)).equals(""));
            return false;
        }
        //If the reply is neither PS nor FL, show a message.
        MessageDialog messager = new MessageDialog(owner,
                Constants.settingsTitle, Constants.settingsLine1,
                Constants.settingsLine2, Constants.settingsLine3);
        messager.setModal(true);
        messager.setVisible(true);
        return false;
    }

    /*Ask user to supply a password value. Return an empty string if
    the user cancels the operation, otherwise return the input string
    padded with '?' to at least 6 characters.*/
    private String promptPassword(String warning) {
        InputDialog entry;
        entry = new InputDialog(owner, Constants.passwordDialogTitle, true);
        if (warning.equals("")) {
            entry.messageLabel.setText(Constants.passwordPromptText);
        } else {
            Toolkit.getDefaultToolkit().beep();
            entry.messageLabel.setForeground(Colors.redColor);
            entry.messageLabel.setText(warning);
        }
        entry.setSize(280 * Constants.scale / 100,
                130 * Constants.scale / 100);
        entry.messageLabel.setSize(250 * Constants.scale / 100,
                24 * Constants.scale / 100);
        entry.inputField.setBounds(20 * Constants.scale / 100,
                24 * Constants.scale / 100,
                250 * Constants.scale / 100,
                24 * Constants.scale / 100);
        entry.inputField.setEchoChar('*');
        entry.extraButton.setVisible(true);
        entry.extraButton.setLabel("Delete Password & Clear Prog.");
        entry.extraButton.setBounds(50 * Constants.scale / 100, 90 * Constants.scale / 100,
                200 * Constants.scale / 100, 24 * Constants.scale / 100);
        entry.setVisible(true);
        if (entry.cancelled) {
            return "";
        }
        if (entry.buttonPressed) {
            ConfirmDialog confirm;
            confirm = new ConfirmDialog(owner, true);
            confirm.questionLabel.setText("Delete Password and Clear PLC Program?");
            confirm.setVisible(true);
            if (confirm.confirmed) {
                //delete password and kill command
                comm.sendAndReceive("$cKILL");
                return "??????";
            }
        }
        String entered = entry.inputField.getText();
        if (entered.length() >= 6) {
            return entered;
        } else {
            for (int j = entered.length(); j < 6; j++) {
                entered += "?";
            }
            return entered;
        }
    }

    /*Check paused state with a #C3 command.
    Return true if PAUSED bit is set.*/
    final public boolean isPaused() {
        int status;
        String response = comm.sendAndReceive("C3");
        try {
            status = PlcMonitor.parseHexByte(response.substring(2, 4));
            if ((status & 1) == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            System.out.println("No response at checkIsPause()");
            return false;
        }
    }

    /*Check the step mode flag with a #C3 command.
    Return true if STEP bit is set.*/
    final public boolean isStepping() {
        int status;
        String response = comm.sendAndReceive("C3");
        try {
            status = PlcMonitor.parseHexByte(response.substring(2, 4));
            if ((status & 4) == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            System.out.println("No response at checkIsPause()");
            return false;
        }
    }

    /*Submit a PLC command and return false if the reply doesn't echo it.*/
    final boolean checkReply(String command)
    {
        String reply;
        if ((reply = comm.sendAndReceive(command)).
                substring(0, 2).equals(command)) {
            return true;
        }
        return false;
    }

    /*Send "C1" to resume a PLC that was running before, unless the session has logged off.*/
    final void resumeIfLoggedOn(boolean wasPaused)
    {
        if (!wasPaused && owner.connection.isLoggedOn()) {
            checkReply("C1");
        }
    }

    /*Send #CZ with the base address, then the 128 words of program block
    blockNumber in 16 #CF commands of 8 words each. Always returns true.*/
    final boolean writeProgramBlock(int blockNumber) {
        String toSend = "";
        int blockAddress;
        comm.sendAndReceive("CZ" + PlcConnection.
                toHex4(owner.compiler.codeSize));
        for (int g1 = 0; g1 < 4; g1++) {
            for (int g2 = 0; g2 < 4; g2++) {
                blockAddress = (blockNumber << 7) + (((g1 << 2) + g2) << 3);
                toSend = "CF" + PlcConnection.toHex2(blockAddress);
                for (int j = 0; j < 8; j++) {
                    toSend += PlcConnection.toHex4(owner.compiler.
                            addresses[blockAddress + j]);
                }
                comm.sendAndReceive(toSend);
            }
        }
        return true;
    }

    /*Write the timer and counter presets that are above zero, with #Wm and
    #Wu commands sent in groups of up to 16.
    Return false if an exchange fails. */
    final boolean writeRegisters() {
        int j;
        int lastFilled = -1;
        int lastGoodIndex = 0;
        //Timer presets.
        for (j = 0; j < TL50.settings.configValues[3]; j++) {
            if (TL50.dfPanel.timersTable.values[j] <= 0) {
                continue;
            }
            lastGoodIndex = j;
            writeBuffer[++lastFilled] = comm.frameCommand("Wm" + PlcConnection.
                    toHex2(j) + PlcConnection.
                    toDecimal4(TL50.dfPanel.timersTable.values[j]),
                    comm.plcAddress);
            if (lastFilled >= 15) {
                progress.setMessage(Constants.bufferPrefixX + j);
                if (!comm.exchangeFields(writeBuffer, readBuffer, 0, 15)) {
                    return false;
                }
                lastFilled = -1;
            }
        }
        //Flush the rest
        if (lastFilled != -1) {
            progress.setMessage(Constants.bufferPrefixX + (lastGoodIndex + 1));
            if (!comm.exchangeFields(writeBuffer, readBuffer, 0, lastFilled)) {
                return false;
            }
            lastFilled = -1;
        }
        //Counter presets.
        for (j = 0; j < TL50.settings.configValues[4]; j++) {
            if (TL50.dfPanel.countersTable.values[j] <= 0) {
                continue;
            }
            lastGoodIndex = j;
            writeBuffer[++lastFilled] = comm.frameCommand("Wu" + PlcConnection.
                    toHex2(j) + PlcConnection.
                    toDecimal4(TL50.dfPanel.countersTable.values[j]),
                    comm.plcAddress);
            if (lastFilled >= 15) {
                progress.setMessage(Constants.bufferPrefixY+j);
                if (!comm.exchangeFields(writeBuffer, readBuffer, 0, 15)) {
                    return false;
                }
                lastFilled = -1;
            }
        }
        //Flush the rest
        if (lastFilled != -1) {
            progress.setMessage(Constants.bufferPrefixY + (lastGoodIndex + 1));
            if (!comm.exchangeFields(writeBuffer, readBuffer, 0, lastFilled)) {
                return false;
            }
        }
        return true;
    }

    /*Send #CS and wait for the reply.*/
    final boolean clearState() {
        comm.sendAndReceive("CS");
        return comm.pollReply();
    }

    /*Read the program stamp with #RE (or the dates with #RF if #RE answers ER)
    and fill dateText and timeText. Return the stamp, or an empty string
    if there is no reply or parsing fails.*/
    final String readStampInfo() {
        String stampReply;
        if (((stampReply = comm.sendAndReceive("RE")) == null)
                || stampReply.equals("") || stampReply.equals("Quit")) {
            return "";
        }
        if (stampReply.substring(0, 2).equals("ER")) {
            String dateReply = comm.sendAndReceive("RF");
            if ((dateReply == null) || (dateReply.length() < 22)) {
                return "";
            }
            dateText = (dateReply.charAt(15) - 48) + "-" + (dateReply.charAt(14) - 48) + "-";
            String century = String.valueOf(dateReply.charAt(16) - 48);
            String year = String.valueOf(dateReply.charAt(17) - 48);
            if (year.length() > 2) {
                year = String.valueOf(dateReply.charAt(17) - 8119);
            }
            if (year.length() == 1) {
                year = "0" + year;
            }
            dateText += century + year;
            timeText = (dateReply.charAt(19) - 48) + "-" + (dateReply.charAt(18) - 48) + "-";
            century = String.valueOf(dateReply.charAt(20) - 48);
            year = String.valueOf(dateReply.charAt(21) - 48);
            if (year.length() == 1) {
                year = "0" + year;
            }
            timeText += century + year;
            return stamp;
        }
        try {
            int end = stampReply.length() - 1;
            stamp = stampReply.substring(2, 14) + stampReply.substring(22, end);
            dateText = (stampReply.charAt(15) - 48) + "-" + (stampReply.charAt(14) - 48) + "-";
            String century = String.valueOf(stampReply.charAt(16) - 48);
            String year = String.valueOf(stampReply.charAt(17) - 48);
            if (year.length() > 2) {
                year = String.valueOf(stampReply.charAt(17) - 8119);
            }
            if (year.length() == 1) {
                year = "0" + year;
            }
            dateText += century + year;
            timeText = (stampReply.charAt(19) - 48) + "-" + (stampReply.charAt(18) - 48) + "-";
            century = String.valueOf(stampReply.charAt(20) - 48);
            year = String.valueOf(stampReply.charAt(21) - 48);
            if (year.length() == 1) {
                year = "0" + year;
            }
            timeText += century + year;
            return stamp;
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    /*Write the program header with #WF commands: the file name, the file
    date and today's date.
    Return false if an exchange fails. */
    final boolean writeHeader() {
        char[] chars;
        int tempInt;
        int charIndex;
        chars = new char[128]; //program header + descriptor text
        for (int j = 0; j < chars.length; j++) {
            chars[j] = ' ';
        }
        Calendar now = Calendar.getInstance();
            /* Program header.*/
        String headerName;
        if (owner.fileNameOnly) {
            headerName = TL50.fileController.fileName;
        } else {
            headerName = TL50.fileController.directory + TL50.fileController.fileName;
        }
        for (charIndex = 0; (charIndex < headerName.length()) && (charIndex < 12); ++charIndex) {
            if (headerName.charAt(charIndex) == '\\') {
                chars[charIndex] = '/';
            } else {
                chars[charIndex] = headerName.charAt(charIndex);
            }
        }
        if (charIndex < 12) {
            chars[12] = '\r';
        }
        long time = TL50.fileController.getLastModified();
        Date date = new Date(time);
        chars[12] = (char) (date.getDate() + 48);
        chars[13] = (char) (date.getMonth() + 1 + 48);
        tempInt = date.getYear();
        chars[14] = (char) (tempInt / 100 + 19 + 48);
        tempInt = tempInt % 100;
        chars[15] = (char) (tempInt + 48);

        chars[16] = (char) (now.get(Calendar.DATE) + 48);
        chars[17] = (char) (now.get(Calendar.MONTH) + 1 + 48);
        tempInt = now.get(Calendar.YEAR);
        chars[18] = (char) (tempInt / 100 + '0');
        tempInt = tempInt % 100;
        chars[19] = (char) (tempInt + 48);
        tempInt = headerName.length() - 12;
        if (tempInt > 105) {
            tempInt = 105;
        }
        if (tempInt > 0) {
            for (int j = 0; j < tempInt; ++j) {
                if (headerName.charAt(j + 12) == '\\') {
                    chars[20 + j] = '/';
                } else {
                    chars[20 + j] = headerName.charAt(j + 12);
                }
            }
        }
        /*Send the first 50 characters.*/
        String tempStr;
        for (int blockIndex = 0; blockIndex < 10; ++blockIndex) {
            tempStr = "";
            for (int j = 0; j < 5; ++j) {
                tempStr += String.valueOf(chars[blockIndex * (5) + j]);
            }
            tempStr = "WF" + String.valueOf((char) (blockIndex + 48)) + tempStr;
            writeBuffer[blockIndex] = comm.frameCommand(tempStr, comm.plcAddress);
        }
        if (!comm.exchangeFields(writeBuffer, readBuffer, 0, 9)) {
            return false;
        }
        // Send the rest of the file name.
        int blockIndex;
        for (blockIndex = 10; blockIndex < 25; ++blockIndex) {
            tempStr = "";
            for (int j = 0; j < 5; ++j) {
                tempStr += String.valueOf(chars[blockIndex * (5) + j]);
            }
            tempStr = "WF" + String.valueOf((char) (blockIndex - 10 + 'A')) + tempStr;
            writeBuffer[blockIndex - 10] = comm.frameCommand(tempStr, comm.plcAddress);
            if ((blockIndex + 1) * (5) > tempInt + 20) {
                break;
            }
        }
        if (!comm.exchangeFields(writeBuffer, readBuffer, 0, blockIndex - 10)) {
            return false;
        }
        return true;
    }

    /*Send indexer followed by the byte number of index, and return
    whether bit index is set in the reply.*/
    final boolean isBitSet(String indexer, int index) {
        String toSend = indexer + PlcConnection.toHex2(index / 8);
        String reply = comm.sendAndReceive(toSend);
        BitOps bitOps = new BitOps();
        try {
            short byteValue = (short) Integer.
                    parseInt(reply.substring(2, 4), 16);
            if ((byteValue & bitOps.masks[index % 8]) == 0) {
                return false;
            }
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
        return true;
    }

    /*Read integer variable index (A, B, ...) with #RVI.*/
    final int readInt(int index) {
        String toSend = "RVI" + (char) (index + 65);
        String reply = comm.sendAndReceive(toSend);
        try {
            return AppSettings.hex8ToInt(reply.substring(3, 11));
        } catch (Exception e) {
            System.out.println(e);
            return 0;
        }
    }

    /*Return a 16-bit or 32-bit value from the PLC.*/
    final int readValue(int typeId, int index) {
        String toSend,  reply;
        try {
            if (typeId == 10) {
                toSend = "RVH" + (index + 1);
                reply = comm.sendAndReceive(toSend);
                return AppSettings.hex8ToInt(reply.substring(3, 11));
            } else if (typeId == 0) {
                toSend = "RVD" + (PlcConnection.toHex4(index + 1));
                reply = comm.sendAndReceive(toSend);
                return AppSettings.hex4ToInt(reply.substring(3, 7));
            } else if (typeId == 16) {
                toSend = "RVS10" + (PlcConnection.toHex2(index + 1));
                reply = comm.sendAndReceive(toSend);
                return AppSettings.hex8ToInt(reply.substring(3, 11));
            }
            toSend = "RVS" + (PlcConnection.toHex2(typeId)) + (PlcConnection.toHex2(index + 1));
            reply = comm.sendAndReceive(toSend);
            return AppSettings.hex8ToInt(reply.substring(3, 7));
        } catch (Exception e) {
            System.out.println(e);
            return 0;
        }
    }

    // Start a new MonitorVariableTask, or stop the current one.
    final void setPolling(boolean start) {
        if (start) {
            if (monTask != null) {
                if (monTask.thread.isAlive()) {
                    monTask.stopped = true;
                }
            }
            monTask = new MonitorVariableTask(this, owner);
        } else {
            if (monTask != null) {
                monTask.stopped = true;
            }
        }
    }

    /*Read $1 to $4 and the L line in one request. The $ strings go to the
    settings, the last reply goes to the data view.*/
    public final void monitorLxD() {
        String tempStr;
        int address = owner.connection.plcAddress;
        tempStr = Constants.prefixHeader;
        tempStr += owner.connection.frameCommand("RV$1", address) + separator;
        tempStr += owner.connection.frameCommand("RV$2", address) + separator;
        tempStr += owner.connection.frameCommand("RV$3", address) + separator;
        tempStr += owner.connection.frameCommand("RV$4", address) + separator;
        tempStr += owner.connection.frameCommand("RVL", address);
        tempStr = owner.connection.requestWithRetry(tempStr, 3);
        if (suspended || tempStr.equals(noResponse)) {
            owner.connection.restoreScreen();
            return;
        }
        int j = 0;
        int lastValue = 0;
        try {
            for (int k = 0; k < tempStr.length(); k++) {
                if (tempStr.charAt(k) == separator) {
                    TL50.settings.displayLines[j] = tempStr.substring(lastValue + 6, k - 3);
                    lastValue = k + 1;
                    j++;
                } //The last reply goes to the data view.
                else if (k == tempStr.length() - 1) {
                    if (k < lastValue + 6) {
                        break;
                    }
                    String statusLine = tempStr.substring(lastValue + 6, k - 2);
                    TL50.monitorPanel.grid.refreshStatus(statusLine);
                }
            }
            TL50.monitorPanel.grid.refreshButtons();
        } catch (Exception e) {
            System.out.println("Exception at monLxD:" + e);
        }
    }

    /*Read the 160 words of data memory of the page shown, with five #XVD
    commands of 32 words each, and store them in the settings.*/
    public final synchronized void monitorDataMemory() {
        String[] toSendArray = new String[5];
        String[] echoArray = new String[5];
        int firstAddress = 160 * TL50.monitorPanel.pageA;
        String toSend;
        for (int j = 0; j < 5; j++) {
            int localAddr = firstAddress + (j << 5);
//Send a #XVD command for 32 words.
            toSend = "XVD" + PlcConnection.toHex4(localAddr) + "20";
            toSendArray[j] = comm.frameCommand(toSend, comm.plcAddress);
        }
        if (!comm.exchangeFields(toSendArray, echoArray, 0, 4)) {
            comm.restoreScreen();
            return;
        }
//Store the replies.
        try {
            for (int j = 0; j < 5; j++) {
                int localAddr = firstAddress + (j << 5);
                if ((toSend = comm.displayValue(echoArray[j])).equals(noResponse)) {
                    return;
                }
                TL50.settings.storeHex(localAddr, 32, toSend);
            }
        } catch (Exception e) {
            System.out.println("Exception at monDM:" + e);
            return;
        }
    }

/*Read the $ strings of the page shown (7, or 5 on the page starting at 21)
    with #RV$ commands and store them in the settings.*/
    public final void monitorFlags() {
        String[] toSendArray = new String[7];
        String[] echoArray = new String[7];
        String toSend;
        int stringCount,  firstAddress;
        firstAddress = 7 * TL50.monitorPanel.pageB;
        if (firstAddress == 21) {
            stringCount = 5;
        } else {
            stringCount = 7;
        }
//Send a RV$_ command for each string.
        for (int j = 0; j < stringCount; j++) {
            toSend = "RV$" + (char) (65 + (firstAddress + j));
            toSendArray[j] = comm.frameCommand(toSend, comm.plcAddress);
        }
        if (!comm.exchangeFields(toSendArray, echoArray, 0, stringCount - 1)) {
            comm.restoreScreen();
            return;
        }
//Store the replies.
        for (int j = 0; j < stringCount; j++) {
            if ((toSend = comm.displayValue(echoArray[j])).length() < 3) {
                return;
            }
            TL50.settings.strings[j + firstAddress] = toSend.
                    substring(3, toSend.length() - 1);
        }
    }

    /*Read 16 values with #RVS0F, then on alternate calls either 16 values
    with #RVS10 or 4 values with #RVS11, and store them in the settings.*/
    public final void monitorEmInt() {
        toggle++;
        toggle %= 2;
        String[] toSendArray = new String[16];
        String[] echoArray = new String[16];
        String tempStr;
//Send a RVS0F command for each of the 16 values.
        for (int j = 0; j < 16; j++) {
            tempStr = "RVS" + ("0F") + (PlcConnection.toHex2(j + 1));
            toSendArray[j] = comm.frameCommand(tempStr, comm.plcAddress);
        }
        if (!comm.exchangeFields(toSendArray, echoArray, 0, 15)) {
            comm.restoreScreen();
            return;
        }
//Store the replies.
        for (int j = 0; j < 16; j++) {
            if (echoArray[j].length() != 13) {
                return;
            }
            TL50.settings.timerValues[j] =
                    (short) AppSettings.hex4ToInt(echoArray[j].substring(6, 6 + 4));
        }
//On every other call read the RVS10 values instead of the RVS11 values.
        if (toggle != 0) {
            for (int j = 0; j < 16; j++) {
                tempStr = "RVS" + ("10") + (PlcConnection.toHex2(j + 1));
                toSendArray[j] = comm.frameCommand(tempStr, comm.plcAddress);
            }
            if (!comm.exchangeFields(toSendArray, echoArray, 0, 15)) {
                comm.restoreScreen();
                return;
            }
//Store the replies.
            for (int j = 0; j < 16; j++) {
                if (echoArray[j].length() != 17) {
                    return;
                }
                tempStr = echoArray[j].substring(6, 6 + 8);
                TL50.settings.intValues[j] = AppSettings.hex8ToInt(tempStr);
            }
            return;
        }
        for (int j = 0; j < 4; j++) {
            tempStr = "RVS" + ("11") + (PlcConnection.toHex2(j + 1));
            toSendArray[j] = comm.frameCommand(tempStr, comm.plcAddress);
        }
        if (!comm.exchangeFields(toSendArray, echoArray, 0, 3)) {
            comm.restoreScreen();
            return;
        }
        try {
//Store the replies.
            for (int j = 0; j < 4; j++) {
                if (echoArray[j].length() != 13) {
                    return;
                }
                TL50.settings.counterValues[j] =
                        (short) AppSettings.hex4ToInt(echoArray[j].substring(6, 6 + 4));
            }
        } catch (Exception e) {
            System.out.println("Exception at monEmInt:" + e);
            return;
        }
    }

    /*Return an integer corresponding to a start-of-string 2-digit hex value.*/
    static public int parseHexByte(String line) {
        if (line.length() < 2) {
            return 0;
        }
        String sub = line.substring(0, 2);
        int retVal = 0;
        try {
            retVal = Integer.parseInt(sub, 16);
        } catch (Exception e) {
            System.out.println("Exception in atoh2" + e);
            return 0;
        }
        return retVal;
    }

    /*Send the #CL command.*/
    final void closeLink() {
        owner.connection.sendAndReceive("CL");
    }

    /*Start a new ReadXioTask, or stop the current one if it is running.*/
    public final void setTicker(boolean start) {
        if (start) {
            if (timer != null) {
                if (timer.thread.isAlive()) {
                    timer.stopRequested = true;
                }
            }
            timer = new ReadXioTask(this);
        } else {
            if (timer == null) {
                return;
            }
            if (!timer.thread.isAlive()) {
                return;
            }
            timer.stopRequested = true;
        }
    }

    /*Send #C2 (true) or #C1 (false) if logged on.*/
    public final void setRunning(boolean state) {
        if (!comm.isLoggedOn()) {
            return;
        }
        if (state) {
            comm.sendAndReceive("C2");
        } else {
            comm.sendAndReceive("C1");
        }
    }

    /*One step of the online debugger (F10): the PLC stopped at a break runs
    on with #C1 until its next breakpoint.*/
    final void step() {
        setRunning(false);
    }

    /*Return the device address in comm as a two-char hex string.*/
    final String getHexId() {
        return PlcConnection.toHex2(comm.plcAddress);
    }

    /*Read the status with #C3. If the PLC is paused, stepping, stopped or at
    a break, show the details in a dialog; then update the running state.
    A break at a breakpoint of the source file shows that line instead.*/
    public synchronized final void showStopDialog(boolean calledByTicker) {
        String readString = owner.connection.sendAndReceive("C3");
        String statusString = noResponse;
        String instString = "";
        String extraString = noResponse;
        int statusCode = 0;
        if (suspended) {
            return;
        }
        if (!calledByTicker) {
            if (owner.skipStatusCheck) {
                return;
            }
            if (owner.fileFlagB && TL50.settings.inverted) {
                if (readString.startsWith("C3")
                        && PlcMonitor.parseHexByte(readString.substring(2)) == 0) {
                    TL50.settings.inverted = false;
                    TL50.monitorWindow.setRunHighlight(TL50.settings.inverted);
                }
                return;
            }
        }
        owner.fileFlagB = false;
        if (readString.startsWith("C3")) {
            if ((statusCode = PlcMonitor.parseHexByte(readString.substring(2))) != 0) {
                String breakAddrString;
                int functionNumber = PlcMonitor.parseHexByte(readString.substring(4));
                instString = Constants.breakDetail;
                if ((statusCode & 2) != 0) {
                    statusString = Constants.pauseTitle;
                    instString = Constants.pauseDetail;
                } else if ((statusCode & 4) != 0) {
                    if ((breakAddrString = owner.connection.sendAndReceive("BPr00")).length() < 8) {
                        return;
                    }
                    statusCode = AppSettings.hex4ToInt(breakAddrString.substring(3, 7));
                    if (statusCode == 0)
                    {
                        statusString = Constants.fnLabel + ": Fn #" + (owner.dfPanel.tables[5].selectedRow + 1);
                    } else {
                        breakAddrString = comm.sendAndReceive("BPr" + PlcConnection.toHex2(statusCode));
                        int breakAddress = AppSettings.hex4ToInt(breakAddrString.substring(3, 7));
                        if (owner.plcPanel.breakpoints.hasEntries() &&
                                owner.plcPanel.breakpoints.indexOfValue(breakAddress) >= 0)
                        { //A breakpoint of the source file: show its line.
                            owner.fileFlagB = true;
                            TL50.settings.inverted = true;
                            TL50.monitorWindow.setRunHighlight(TL50.settings.inverted);
                            owner.plcPanel.showBreakpoint(statusCode - 2);
                            return;
                        }
                        statusString = "PLC break at address :" + PlcConnection.toHex4(breakAddress) + " (hex)";
                        instString = "but no corresponding breakpoint in source file";
                        extraString = "Click PAUSE to continue program execution";
                    }
                } else if ((statusCode & 1) != 0) {
                    statusString = Constants.stepTitle;
                } else if ((statusCode & 32) != 0) {
                    statusString = Constants.stopTitle;
                    instString = Constants.stopDetail;
                } else if ((statusCode & 8) != 0) {
                    statusString = Constants.fnBreakTitle + (owner.dfPanel.tables[5].selectedRow + 1);
                    instString = Constants.valueLabel +
                            String.valueOf(owner.dfPanel.tables[5].values[functionNumber]);
                    if (readString.length() >= 14) {
                        statusCode = AppSettings.hex4ToInt(readString.substring(6, 10));
                        int index = AppSettings.hex4ToInt(readString.substring(10, 14));
                        if (index > 0x7fff) {
                            index = index - 0x10000;
                        }
                        if (statusCode < 0) {
                            extraString = "";
                        } else if (statusCode == 1000) {
                            extraString = Constants.sourceLabel + ": $$[" + (index + 1) + "]";
                        } else {
                            for (int h = 0; h < TL50.monitorPanel.typeIds.length; h++) {
                                if (statusCode == TL50.monitorPanel.typeIds[h]) {
                                    extraString = Constants.sourceLabel + ": " + TL50.monitorPanel.typeNames[h] + "[" + (index + 1) + "]";
                                }
                            }
                        }
                    }
                }
//Show the break details in a non-modal box.
                MessageDialog messager = new MessageDialog(TL50.monitorWindow,
                        Constants.stopDialogTitle, statusString, instString, extraString);
                messager.link(owner);
                messager.setModal(false);
                messager.hideBox.setSelected(true);
                messager.setVisible(true);
                TL50.settings.inverted = true;
            } else {
                TL50.settings.inverted = false;
            }
            TL50.monitorWindow.setRunHighlight(TL50.settings.inverted);
        }
    }
}
