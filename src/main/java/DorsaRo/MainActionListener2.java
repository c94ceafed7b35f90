/*
 * Dispatches menu selections of the TL50 frame: the event source is compared by identity with the
 * frame's menu item fields, and the first match calls one TL50 method or a method on the static
 * TL50.editorPanel. Several items share a target: preferencesItem and settingsItem both call
 * setTabWidth, findItem and renameItem both call findAndReplace, and runItem, stepItem and
 * breakItem call openFunctionAtCursor with 1, 2 and 0. An unmatched source does nothing.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action listener for TL50.
 */
final class MainActionListener2 implements ActionListener {

    private TL50 main;

    MainActionListener2(TL50 mainFrame) {
        main = mainFrame;
    }

    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // New program: the editor document, editor state, data tables, PLC functions and settings
        // are all reset before selectRow(0) and repaint, so the canvas draws the emptied state;
        // the label dialog and framePane are then hidden.
        if (source == main.newItem) {
            main.showPasswordCheck();
            main.passwordHolder.setActive(false);
            TL50.editorPanel.resetDocument();
            TL50.editorPanel.reset();
            TL50.dfPanel.clearTables();
            main.plcPanel.resetFunctions();
            TL50.settings.reset();
            TL50.editorPanel.selectRow(0);
            TL50.editorPanel.canvas.repaint();
            main.plcPanel.labelDialog.setVisible(false);
            main.framePane.setVisible(false);
            // The #define table is reset as opening a file resets it, without asking.
            main.plcPanel.resetDefineDialog(false);

        } else if (source == main.importItem) {
            // importItem and openItem share loadProgram, told apart by the argument 1 or 2;
            // exportItem and closeItem do the same with saveFileAs.
            main.loadProgram(1);
        } else if (source == main.openItem) {
            main.loadProgram(2);
        } else if (source == main.saveItem) {
            main.checkConnectionAndRun();
        } else if (source == main.exportItem) {
            main.saveFileAs(1);
        } else if (source == main.closeItem) {
            main.saveFileAs(2);
        } else if (source == main.printItem) {
            main.handlePasswordEntry();
        } else if (source == main.stopItem) {
            main.stopRun();
        } else if (source == main.aboutItem) {
            main.showAboutDialog();
        } else if (source == main.helpContentItem) {
            main.openContentHelp();
        } else if (source == main.helpTbasicItem) {
            main.openTbasicHelp();
        } else if (source == main.helpUpgradeItem) {
            main.openUpgradeHelp();
        } else if (source == main.helpItem) {
            main.convertBig5Input();
        } else if (source == main.breakpointItem) {
            main.clearRange();
        } else if (source == main.gotoItem) {
            main.confirmClear();
        } else if (source == main.pageSetupItem) {
            main.showDebugWindow();
        } else if (source == main.recentFileItem) {
            // Commits the pending edit, passing false.
            TL50.editorPanel.commitEdit(false);
        } else if (source == main.cutItem) {
            // Cut, copy, paste and delete all act on the editor panel's current range.
            TL50.editorPanel.cutRange();
        } else if (source == main.copyItem) {
            TL50.editorPanel.copyRange();
        } else if (source == main.pasteItem) {
            TL50.editorPanel.pasteRange();
        } else if (source == main.deleteItem) {
            TL50.editorPanel.deleteRange();
        } else if (source == main.hexItem) {
            main.showPopupMenu();
        } else if (source == main.recentFileSpacer) {
            main.refreshWithDialog();
        } else if (source == main.verifyItem) {
            main.checkRunState();
        } else if (source == main.monitorItem) {
            main.runProgramAlias();
        } else if (source == main.tabWidthItem) {
            main.showAccessDialog();
        } else if (source == main.fontItem1) {
            main.transferCo5();
        } else if (source == main.fontItem2) {
            main.openProgramFile();
        } else if (source == main.fontItem3) {
            main.showBrowseDialog();
        } else if (source == main.fontItem4) {
            main.showEditDialog();
        } else if (source == main.fontItem5) {
            main.rebootPlc();
        } else if (source == main.connectItem) {
            main.showSettingsDialog();
        } else if (source == main.uploadItem) {
            main.showInfoDialog();
        } else if (source == main.downloadItem) {
            main.showConfigDialog();
        } else if (source == main.statusBarItem) {
            main.handleLoadRequest();
        } else if (source == main.findAllItem) {
            main.handleStopRequest();
        } else if (source == main.toolbarItem) {
            main.showMainWindow();
        } else if (source == main.defineItem) {
            main.showDebugState();
        } else if (source == main.zoomInItem) {
            main.increaseFontSize();
        } else if (source == main.zoomOutItem) {
            main.decreaseFontSize();
        } else if (source == main.preferencesItem) {
            main.setTabWidth();
        } else if (source == main.exitItem) {
            main.showStayTunedAction();
        } else if (source == main.displayModeItem) {
            // toggleDisplayMode and refreshEditor are static on TL50, not called on the main
            // instance.
            TL50.toggleDisplayMode();
        } else if (source == main.settingsItem) {
            main.setTabWidth();
        } else if (source == main.runItem) {
            main.openFunctionAtCursor(1);
        } else if (source == main.stepItem) {
            main.openFunctionAtCursor(2);
        } else if (source == main.breakItem) {
            main.openFunctionAtCursor(0);
        } else if (source == main.resetItem) {
            TL50.refreshEditor();
        } else if (source == main.undoItem) {
            TL50.editorPanel.undoLast();
        } else if (source == main.findItem) {
            TL50.editorPanel.findAndReplace();
        } else if (source == main.findNextItem) {
            TL50.editorPanel.findNext();
        } else if (source == main.renameItem) {
            TL50.editorPanel.findAndReplace();
        } else if (source == main.dm32Item) {
            TL50.editorPanel.markBlock();
        }
    }

}
