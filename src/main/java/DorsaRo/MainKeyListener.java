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

    /**
     * Modifier value 2 is InputEvent.CTRL_MASK, compared with ==, so Ctrl combined with another
     * modifier such as Shift does nothing.
     */
    public final void keyPressed(KeyEvent e) {
        char c = Character.toUpperCase(e.getKeyChar());
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ESCAPE: // 27
            mainFrame.simulatorWindow.escapePressed();
            break;

        // Ctrl+R and Ctrl+F9 share one action; in mode 2 with accessLevel above 2 they go to
        // fullMonitorKeyPressed instead of run.
        case KeyEvent.VK_R: // 82
        case KeyEvent.VK_F9: // 120
            if (e.getModifiers() == 2) {
                if (mainFrame.monitorState.mode == 2 && mainFrame.accessLevel > 2) {
                    mainFrame.simulatorWindow.fullMonitorKeyPressed();
                } else {
                    mainFrame.simulatorWindow.runKeyPressed();
                }
            }
            break;

        // P needs no modifier, so a plain P triggers it.
        case KeyEvent.VK_P: // 80
            if (mainFrame.monitorState.mode == 2 && mainFrame.accessLevel > 2) {
                mainFrame.simulatorWindow.fullMonitorKeyPressed();
            } else {
                mainFrame.simulatorWindow.pKeyPressed();
            }
            break;

        case KeyEvent.VK_F8: // 119
            if (e.getModifiers() == 2) {
                // The mode is switched to 2 before the simulator window is told.
                mainFrame.monitorState.setMode(2);
                mainFrame.simulatorWindow.f8KeyPressed();
            }
            break;

        case KeyEvent.VK_I: // 73
        case KeyEvent.VK_S: // 83
            if (e.getModifiers() == 2) {
                mainFrame.simulatorWindow.saveKeyPressed();
            }
            break;

        case KeyEvent.VK_V: // 86
            if (mainFrame.simulatorWindow.vKeyControl.isEnabled()) {
                mainFrame.simulatorWindow.vKeyPressed();
            }
            break;

        case KeyEvent.VK_F1: // 112
            // Each F1 press opens a new help dialog; the topic depends on whether the mode is 2.
            HelpDialog helpDialog = new HelpDialog(mainFrame.simulatorWindow, false,
                    mainFrame);
            String topic;
            if (mainFrame.monitorState.mode == 2) {
                topic = "fullmon";
            } else {
                topic = "simulator";
            }
            helpDialog.showContent(Messages.helpBase + Messages.helpPage, topic);
            break;
        }
    }

}
