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

    /**
     * Dispatches on source identity and the first match wins. A menu item with no branch here does
     * nothing. Some branches call static TL50 members, others the instance.
     */
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // New program: the password check runs first, and the resets below do not depend on any
        // result from it.
        if (source == main.newMenuItem) {
            main.showPasswordCheck();
            main.passwordHolder.setActive(false);
            // Clears editor, data, PLC panel and monitor state, moves the editor to position 0 and
            // repaints it, then hides the status indicator and framePane.
            TL50.editorPanel.clear();
            TL50.editorPanel.resetView();
            TL50.dataPanel.clear();
            main.plcPanel.reset();
            TL50.monitorState.reset();
            TL50.editorPanel.setPosition(0);
            TL50.editorPanel.view.repaint();
            main.plcPanel.statusIndicator.setVisible(false);
            main.framePane.setVisible(false);
            // update(true) runs after every reset.
            main.plcPanel.update(true);

        } else if (source == main.itemOne) {
            // itemOne and itemTwo pass 1 and 2 to handleFirstChoice; itemThree and itemFour do the
            // same for handleSecondChoice.
            main.handleFirstChoice(1);
        } else if (source == main.itemTwo) {
            main.handleFirstChoice(2);
        } else if (source == main.checkMenuItem) {
            main.checkConnectionAndRun();
        } else if (source == main.itemThree) {
            main.handleSecondChoice(1);
        } else if (source == main.itemFour) {
            main.handleSecondChoice(2);
        } else if (source == main.passwordMenuItem) {
            main.handlePasswordEntry();
        } else if (source == main.stopItem) {
            main.stopRun();
        } else if (source == main.aboutItem) {
            main.showAboutDialog();
        } else if (source == main.contentHelpItem) {
            main.openContentHelp();
        } else if (source == main.tbasicHelpItem) {
            main.openTbasicHelp();
        } else if (source == main.upgradeHelpItem) {
            main.openUpgradeHelp();
        } else if (source == main.big5Item) {
            main.convertBig5Input();
        } else if (source == main.clearRangeItem) {
            main.clearRange();
        } else if (source == main.confirmClearItem) {
            main.confirmClear();
        } else if (source == main.debugWindowItem) {
            main.showDebugWindow();
        } else if (source == main.editorItem1) {
            // Editor items 1 to 5 map to refresh(false), cut, copy, paste and delete on the shared
            // editorPanel.
            TL50.editorPanel.refresh(false);
        } else if (source == main.editorItem2) {
            TL50.editorPanel.cut();
        } else if (source == main.editorItem3) {
            TL50.editorPanel.copy();
        } else if (source == main.editorItem4) {
            TL50.editorPanel.paste();
        } else if (source == main.editorItem5) {
            TL50.editorPanel.delete();
        } else if (source == main.popupMenuItem) {
            main.showPopupMenu();
        } else if (source == main.alternativeItem) {
            main.runAlternative();
        } else if (source == main.checkRunItem) {
            main.checkRunState();
        } else if (source == main.runProgramItem) {
            main.runProgramAlias();
        } else if (source == main.accessItem) {
            main.showAccessDialog();
        } else if (source == main.transferItem) {
            main.transferCo5();
        } else if (source == main.openItem) {
            main.openProgramFile();
        } else if (source == main.browseItem) {
            main.showBrowseDialog();
        } else if (source == main.editItem) {
            main.showEditDialog();
        } else if (source == main.rebootItem) {
            main.rebootPlc();
        } else if (source == main.firstToolItem) {
            main.showFirstToolDialog();
        } else if (source == main.secondToolItem) {
            main.showSecondToolDialog();
        } else if (source == main.thirdToolItem) {
            main.showThirdToolDialog();
        } else if (source == main.loadItem) {
            main.handleLoadRequest();
        } else if (source == main.stopRequestItem) {
            main.handleStopRequest();
        } else if (source == main.mainWindowItem) {
            main.showMainWindow();
        } else if (source == main.debugStateItem) {
            main.showDebugState();
        } else if (source == main.increaseFontItem) {
            main.increaseFontSize();
        } else if (source == main.decreaseFontItem) {
            main.decreaseFontSize();
        } else if (source == main.tabWidthItem) {
            main.setTabWidth();
        } else if (source == main.stayTunedItem) {
            main.showStayTunedAction();
        } else if (source == main.fontSizeActionItem) {
            // This item toggles the display mode; font size steps belong to increaseFontItem and
            // decreaseFontItem.
            TL50.toggleDisplayMode();
        } else if (source == main.preferencesItem) {
            main.showPreferences();
        } else if (source == main.breakpointItem1) {
            // Each breakpoint item passes its own number, including 0.
            main.runBreakpointAt(1);
        } else if (source == main.breakpointItem2) {
            main.runBreakpointAt(2);
        } else if (source == main.breakpointItem0) {
            main.runBreakpointAt(0);
        } else if (source == main.refreshEditorItem) {
            TL50.refreshEditor();
        } else if (source == main.undoItem) {
            TL50.editorPanel.undo();
        } else if (source == main.findItem) {
            TL50.editorPanel.find();
        } else if (source == main.findNextItem) {
            TL50.editorPanel.findNext();
        } else if (source == main.replaceItem) {
            TL50.editorPanel.replace();
        } else if (source == main.selectAllItem) {
            TL50.editorPanel.selectAll();
        }
    }

}
