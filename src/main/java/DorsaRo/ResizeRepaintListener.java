package DorsaRo;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A listener that repaints the specified component on a resize.
 */
public final class ResizeRepaintListener extends ComponentAdapter {

    private Component component;

    ResizeRepaintListener(Component target) {
        this.component = target;
    }

    /**
     * Repaints the wrapped component, not the event source, on every resize.
     */
    public final void componentResized(ComponentEvent e) {
        component.repaint();
    }

}
