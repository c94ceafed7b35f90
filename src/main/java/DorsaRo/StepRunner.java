/*
 * Animates a StepProgressDialog on a thread started from the constructor: it moves current toward
 * total in total*5/maxValue chunks, sleeping 200 ms between them, then sets the final values,
 * repaints and reports stepCompleted with the relay index.
 */
package DorsaRo;

final class StepRunner implements Runnable {

    private StepProgressDialog dialog;
    Thread thread;

    public StepRunner(StepProgressDialog dialog) {
        this.dialog = dialog;
        thread = new Thread(this, "Step Thread");
        thread.setPriority(5);
        thread.start();
    }

    public final void run() {
        // The final previous is captured before advance starts changing it.
        int endPrevious = dialog.previous + dialog.total;
        // With no maxValue or fewer than 2 units the animation is skipped and the step completes
        // at once.
        if (dialog.maxValue == 0 || Math.abs(dialog.total) < 2) {
            dialog.current = dialog.total;
            dialog.previous = endPrevious;
            dialog.canvas.repaint();
            dialog.step.stepCompleted(dialog.relayIndex);
            dialog.running = false;
            return;
        }
        try {
            Thread.sleep(200);
        } catch (Exception exc) {
        }
        // Example: total 40 and maxValue 10 give 20 frames and stepSize 2, so 19 advances reach 38
        // before current is set to 40.
        int frames = dialog.total * 5 / dialog.maxValue;
        // frames is 0 when the absolute value of total*5 is below maxValue; then a single
        // advance(1) is made.
        if (frames != 0) {
            if (frames < 0) {
                frames = -frames;
            }
            int stepSize = dialog.total / frames;
            for (int j = 0; j < frames - 1; j++) {
                dialog.advance(stepSize);
                try {
                    Thread.sleep(200);
                } catch (Exception exc) {
                }
            }

        } else {
            dialog.advance(1);
        }
        // current and previous are set outright, so stepSize rounding never leaves them short of
        // their targets.
        dialog.current = dialog.total;
        dialog.previous = endPrevious;
        dialog.canvas.repaint();
        dialog.step.stepCompleted(dialog.relayIndex);
        dialog.running = false;
    }

}
