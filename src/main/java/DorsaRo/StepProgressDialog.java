/*
 * Shows one relay's step as a small dialog whose StepProgressCanvas draws the fields here. total,
 * maxValue, relayIndex and previous must be set before startStep, since StepRunner reads them as
 * soon as its thread starts. startStep resets current, picks the direction from total's sign and
 * starts the runner, which calls advance and finally AppSettings.stepCompleted. running stays true
 * from startStep until the runner finishes, stopStep is called or the window is closed.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;

public final class StepProgressDialog extends Dialog {

    AppSettings step;
    boolean running;
    private boolean layoutDone;
    StepProgressCanvas canvas;
    private StepRunner stepThread;
    int maxValue;
    int relayIndex;
    int total;
    int unusedCounter;
    int current;
    int previous;
    boolean forward;

    public StepProgressDialog(Frame frame, int offset) {
        super(frame);
        running = false;
        layoutDone = false;
        Panel panel = new Panel();
        canvas = new StepProgressCanvas(this);
        this.setLayout(null);
        this.setSize(230, 110);
        this.setVisible(false);
        this.add(canvas);
        canvas.setBounds(0, 0, 230, 110);
        canvas.setBackground(java.awt.Color.white);
        // Example: owner 800x600 at 0,0 with offset 2 places the 230x110 dialog at 285+20 = 305
        // and 245+40 = 285.
        Rectangle ownerBounds = this.getParent().getBounds();
        Rectangle dialogBounds = this.getBounds();
        // cascade the dialogs by their offset
        this.setLocation(
                ownerBounds.x + (ownerBounds.width - dialogBounds.width) / 2 + offset
                        * 10, ownerBounds.y
                        + (ownerBounds.height - dialogBounds.height) / 2 + offset
                        * 20);
        this.addWindowListener(new StepProgressWindowListener(
                this));
    }

    /**
     * current and forward are set before the StepRunner is built, because its constructor starts
     * the thread that reads them.
     */
    public final void startStep(AppSettings step) {
        this.setVisible(true);
        this.step = step;
        current = 0;
        // A total of 0 counts as forward.
        if (total >= 0) {
            forward = true;
        } else {
            forward = false;
        }
        running = true;
        stepThread = new StepRunner(this);
    }

    /**
     * Does nothing if startStep was never called; otherwise it stops the runner thread, so an
     * unfinished runner does not reach stepCompleted.
     */
    public final void stopStep() {
        if (stepThread != null) {
            stepThread.thread.stop();
            running = false;
        }
    }

    /**
     * Moves current and previous together, keeping their difference; called from the runner
     * thread.
     */
    public final void advance(int amount) {
        current = current + amount;
        previous = previous + amount;
        canvas.repaint();
    }

    /**
     * Once the native peer exists, grows the dialog by its insets and shifts every child by the
     * top-left inset, keeping the 230x110 canvas area clear of the window decorations; layoutDone
     * stops later addNotify calls from growing it again.
     */
    public final void addNotify() {
        // Read before the peer exists, so this is the intended client size.
        java.awt.Dimension size = getSize();
        super.addNotify();
        if (layoutDone) {
            return;
        }
        java.awt.Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height);
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            java.awt.Point point;
            (point = components[i].getLocation()).translate(insets.left, insets.top);
            components[i].setLocation(point);
        }
        layoutDone = true;
    }

    /**
     * Clears running and hides the dialog without stopping the runner thread.
     */
    final void dismiss() {
        this.running = false;
        this.setVisible(false);
    }

}
