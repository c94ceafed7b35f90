package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Main frame key listener.
 */
final class MainKeyListener extends KeyAdapter {

    private TL50 mainFrame;

    public MainKeyListener(TL50 mainFrame) {
        this.mainFrame = mainFrame;
    }

    public final void keyPressed(KeyEvent e) {
        char c = Character.toUpperCase(e.getKeyChar());
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ESCAPE: // 27
            mainFrame.monitorWindow.shutDown();
            break;

        // Ctrl+R and Ctrl+F9 share one action; in mode 2 with accessLevel above 2 they go to
        // showMessage instead of startRun.
        case KeyEvent.VK_R: // 82
        case KeyEvent.VK_F9: // 120
            // getModifiers() must equal 2, AWT's Ctrl mask, exactly, so Ctrl+Shift+R or plain R
            // does nothing.
            if (e.getModifiers() == 2) {
                if (mainFrame.settings.mode == 2 && mainFrame.accessLevel > 2) {
                    mainFrame.monitorWindow.showMessage();
                } else {
                    mainFrame.monitorWindow.startRun();
                }
            }
            break;

        case KeyEvent.VK_P: // 80
            // P has no modifier test, so P with or without modifiers reaches this check.
            if (mainFrame.settings.mode == 2 && mainFrame.accessLevel > 2) {
                mainFrame.monitorWindow.showMessage();
            } else {
                mainFrame.monitorWindow.toggleFlag();
            }
            break;

        case KeyEvent.VK_F8: // 119
            // Same Ctrl-only test as the run keys.
            if (e.getModifiers() == 2) {
                // The run state is switched to 2 (step) before the simulator window is told.
                mainFrame.settings.setState(2);
                mainFrame.monitorWindow.clearFlag();
            }
            break;

        case KeyEvent.VK_I: // 73
        case KeyEvent.VK_S: // 83
            // Both keys act like the saveItem menu entry.
            if (e.getModifiers() == 2) {
                mainFrame.checkConnectionAndRun();
            }
            break;

        case KeyEvent.VK_V: // 86
            // V does nothing while the monitor window's viewButton is disabled.
            if (mainFrame.monitorWindow.viewButton.isEnabled()) {
                mainFrame.monitorWindow.showDataWindow();
            }
            break;

        case KeyEvent.VK_F1: // 112
            // A new help dialog, parented to monitorWindow, is built on each F1 press.
            HelpDialog helpDialog = new HelpDialog(mainFrame.monitorWindow, false,
                    mainFrame);
            String topic;
            // Topic follows the mode: "fullmon" in mode 2, "simulator" in any other mode.
            if (mainFrame.settings.mode == 2) {
                topic = "fullmon";
            } else {
                topic = "simulator";
            }
            helpDialog.showContent(Messages.helpBase + Messages.helpPage, topic);
            break;
        }
    }

}
