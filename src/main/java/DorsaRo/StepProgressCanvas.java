/*
 * Draws a StepProgressDialog's progress: a box with the maximum, current and previous values, a
 * red bar for current over total, and a spinner that turns one eighth per repaint while total is
 * nonzero. Every paint reads the dialog's fields afresh; StepRunner updates them from its own
 * thread and then calls repaint.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Canvas with animation on progress bar.
 */
final class StepProgressCanvas extends Canvas {

    private StepProgressDialog dialog;
    private int frame;

    StepProgressCanvas(StepProgressDialog dialog) {
        this.dialog = dialog;
    }

    public final void paint(Graphics g) {
        g.setColor(Colors.textColor);
        g.drawString(Messages.maxValueCaption, 10, 16);
        g.drawString(Messages.currentValueCaption, 10, 31);
        g.drawString(Messages.previousValueCaption, 10, 46);
        g.drawRect(3, 3, 217, 50);
        g.drawLine(142, 3, 142, 53);
        g.drawString(String.valueOf(dialog.maxValue), 150, 16);
        g.drawString(String.valueOf(dialog.current), 150, 31);
        g.drawString(String.valueOf(dialog.previous), 150, 46);
        g.setColor(Colors.textColor);
        g.drawRect(5, 60, 220, 5);
        g.setColor(Color.red);
        int barLength = 220;
        // Bar width is 220*current/total, e.g. current 30 of total 120 gives 55 pixels;
        // multiplying first keeps integer precision. With a negative total current also goes
        // negative, so the width stays positive; total 0 draws a fixed 187.
        if (dialog.total != 0) {
            barLength = barLength * dialog.current / dialog.total;
        } else {
            barLength = 187;
        }
        // Forward bars grow from the left edge, backward bars from the right edge at x 225.
        if (dialog.forward) {
            g.fillRect(5, 60, barLength, 5);
        } else {
            g.fillRect(225 - barLength, 60, barLength, 5);
        }
        // frame cycles 0 to 7 at 45 degrees each, so eight repaints make a full turn; forward runs
        // decrement it and backward runs increment it.
        if (dialog.total != 0) {
            if (dialog.forward) {
                frame--;
                if (frame < 0) {
                    frame = 7;
                }
            } else {
                frame++;
                if (frame > 7) {
                    frame = 0;
                }
            }
        }
        g.setColor(Color.white);
        g.fillArc(25, 75, 35, 35, 0, 360);
        g.setColor(Colors.textColor);
        g.drawArc(25, 75, 35, 35, 0, 360);
        // Two 90-degree wedges 180 degrees apart form the spinner's blades.
        g.fillArc(25, 75, 35, 35, frame * 45, 90);
        g.fillArc(25, 75, 35, 35, frame * 45 + 180, 90);
        // The done text shows whenever current equals total, including before any step when both
        // are 0.
        if (dialog.total == dialog.current) {
            if (g != null) {
                g.setColor(Colors.textColor);
                g.drawString(Messages.doneText, 90, 85);
                g.drawString(
                        "Relay #" + (dialog.relayIndex + 1) + Messages.relaySuffix, 85, 100);
            }
        }
    }

    /**
     * Paints a red fault box directly through getGraphics, outside paint, so the next repaint
     * erases it; returns without drawing when getGraphics gives null, as it does before the canvas
     * is displayable.
     */
    public final void showFault() {
        Graphics g;
        if ((g = this.getGraphics()) == null) {
            return;
        }
        g.setColor(Color.red);
        g.fillRect(80, 80, 85, 16);
        g.setColor(Color.white);
        g.drawString(Messages.faultText, 90, 92);
    }

}
