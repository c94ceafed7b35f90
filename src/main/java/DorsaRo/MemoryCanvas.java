/*
 * Renders a scaled AWT canvas that shows PLC memory in one of four layouts, chosen by the owning
 * ViewFrame's viewMode: 0 is a system page of variables A–Z, HSC counters, ADC/DAC/PWM channels,
 * clock and a four-line display; 1 is a paged DM grid in 16- or 32-bit form; 2 lists the string
 * variables; 3 shows relay and I/O rows. Other code changes what is shown through setters that
 * store a value, raise a pending flag and call repaint. paint first redraws only the flagged
 * pieces, then runs the full layout for the current mode. update skips the usual background clear
 * unless lockUpdate asked for an erase, so each draw method clears its own regions with clearRect
 * or fillRect. Data, fonts, paging, selection and layout metrics are all read from the owner at
 * draw time, and coordinates are scaled by Messages.scale as a percentage, e.g. 12 * 150 / 100 =
 * 18.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

final class MemoryCanvas extends Canvas {
    boolean enabled;
    /**
     * Set by lockUpdate so that the next update clears the whole background; paint resets it at
     * its end, so only one repaint does the full erase.
     */
    boolean erasing = false;
    /**
     * The pending flags are raised by the public setters before repaint; paint clears the value,
     * date, time, day and button flags once it has redrawn those parts.
     */
    private boolean pendingValues = false;
    private boolean pendingDate = false;
    private boolean pendingTime = false;
    private boolean pendingDay = false;
    private boolean pendingStatus = false;
    private boolean pendingButtons = false;
    /**
     * Button captions indexed by button slot, matching owner.columnEdges; drawButtons rewrites
     * entries 0 and 3 on every call, and the last entry is never drawn because the label loop
     * stops one short of the array length.
     */
    private String[] buttonLabels = {"View DM32[n]", Messages.secondButtonLabel, Messages.thirdButtonLabel, Messages.radixButtonLabel, Messages.fifthButtonLabel, Messages.sixthButtonLabel, "notused"};
    /**
     * Latest clock strings from setDate, setTime and setDay, kept so that paint can draw them
     * after the setter has returned.
     */
    private String date = "";
    private String time = "";
    private String day = "";
    private ViewFrame owner;

    /**
     * Keeps the owning frame, which supplies fonts, layout metrics, view mode, paging, selection
     * and the settings data drawn here.
     */
    MemoryCanvas(ViewFrame viewFrame) {
        super();
        owner = viewFrame;
    }

    /**
     * Ends an erase request and repaints, so the next update draws over the existing image without
     * clearing it.
     */
    public final void unlockUpdate() {
        erasing = false;
        repaint();
    }

    /**
     * Requests one repaint whose update clears the whole background before painting; paint drops
     * the flag again at its end.
     */
    public final void lockUpdate() {
        erasing = true;
        repaint();
    }

    /**
     * Canvas.update normally clears to the background color before calling paint; skipping that
     * for ordinary repaints lets the partial redraws paint over the old image.
     */
    @Override
    public final void update(Graphics graphics) {
        // Only clear the background when a full erase was requested
        if (erasing) {
            super.update(graphics);
            return;
        }
        paint(graphics);
    }

    /**
     * Draws in two passes: first the parts flagged by setters, then the full layout for
     * owner.viewMode. In mode 0 the second pass redraws the value grid and display lines again,
     * but the date, time and day text appear only when their pending flags are set. Synchronized
     * so the flags and cached strings are read and reset under the canvas lock.
     */
    @Override
    public final synchronized void paint(Graphics graphics) {
        // labelFont is the default for the partial redraws; the clock blocks switch to titleFont
        // themselves.
        graphics.setFont(owner.labelFont);
        if (pendingValues || pendingDate || pendingTime || pendingDay || pendingStatus || pendingButtons) {
            if (pendingValues) {
                drawValueGrid(graphics);
                pendingValues = false;
            }
            if (pendingDate) {
                // Clock text exists only on the system page, so in other modes the flag is just
                // cleared. The old string is blanked with clearRect before the new one is drawn at
                // x = 42 scaled; time sits 18 and day 36 scaled pixels below the date.
                if (owner.viewMode == 0) {
                    graphics.setFont(owner.titleFont);
                    graphics.clearRect(38 * Messages.scale / 100, owner.panelWidth - 10, 80 * Messages.scale / 100, 12 * Messages.scale / 100);
                    graphics.drawString(date, 42 * Messages.scale / 100, owner.panelWidth);
                }
                pendingDate = false;
            }
            if (pendingTime) {
                if (owner.viewMode == 0) {
                    graphics.setFont(owner.titleFont);
                    graphics.clearRect(38 * Messages.scale / 100, owner.panelWidth + 8, 80 * Messages.scale / 100, 12 * Messages.scale / 100);
                    graphics.drawString(time, 42 * Messages.scale / 100, owner.panelWidth + 18 * Messages.scale / 100);
                }
                pendingTime = false;
            }
            if (pendingDay) {
                if (owner.viewMode == 0) {
                    graphics.setFont(owner.titleFont);
                    graphics.clearRect(38 * Messages.scale / 100, owner.panelWidth + 28 * Messages.scale / 100, 80 * Messages.scale / 100, 12 * Messages.scale / 100);
                    graphics.drawString(day, 42 * Messages.scale / 100, owner.panelWidth + 36 * Messages.scale / 100);
                }
                pendingDay = false;
            }
            // A raised button flag is answered with drawLabels, which repaints the four display
            // lines rather than the button row.
            if (pendingButtons) {
                drawLabels(graphics);
                pendingButtons = false;
            }
        }
        // Full layout pass; each mode also sets the frame title and draws the button strip.
        switch (owner.viewMode) {
            case 0:
                int column;
                int i;
                owner.setTitle(Messages.systemViewTitle);
                // Start index 3 draws only buttons 3 to 5 on the system page.
                drawButtons(graphics, 3);
                graphics.setFont(owner.titleFont);
                graphics.setColor(Palette.variableNameColor);
                // Labels variables A to Y in five rows of five: column c of row r gets the letter
                // 'A' + c + 5r, e.g. column 2 of the fourth row (r = 3) is 'R'. Z sits alone
                // below, and drawValueGrid reads variables[c + 5r] at the same positions.
                for (column = 0; column < 5; ++column) {
                    graphics.drawString(String.valueOf((char) (column + 65)) + "=", 3 + column * owner.cellStep, 12 * Messages.scale / 100);
                    graphics.drawString(String.valueOf((char) (column + 70)) + "=", 3 + column * owner.cellStep, 25 * Messages.scale / 100);
                    graphics.drawString(String.valueOf((char) (column + 75)) + "=", 3 + column * owner.cellStep, 38 * Messages.scale / 100);
                    graphics.drawString(String.valueOf((char) (column + 80)) + "=", 3 + column * owner.cellStep, 51 * Messages.scale / 100);
                    graphics.drawString(String.valueOf((char) (column + 85)) + "=", 3 + column * owner.cellStep, 64 * Messages.scale / 100);
                }
                graphics.drawString("Z=", 3, 77 * Messages.scale / 100);
                // HSC1 to HSC3 labels, spaced by gridWidth; drawValueGrid places each counter
                // value 38 scaled pixels to the right of its label.
                for (i = 0; i < 3; ++i) {
                    graphics.drawString("HSC" + String.valueOf(i + 1) + "=", 100 * Messages.scale / 100 + i * owner.gridWidth, 77 * Messages.scale / 100);
                }
                graphics.setColor(Palette.headerColor);
                graphics.drawString("CH#", 20 * Messages.scale / 100, 90 * Messages.scale / 100);
                graphics.drawString("ADC 1-8", 3, 105 * Messages.scale / 100);
                graphics.drawString("   9-16", 3, 118 * Messages.scale / 100);
                graphics.drawString("DAC 1-8", 3, 131 * Messages.scale / 100);
                graphics.drawString("   9-16", 3, 144 * Messages.scale / 100);
                graphics.drawString("PWM 1-8", 3, 157 * Messages.scale / 100);
                // Channel numbers 1 to 8 across the ADC/DAC/PWM table, one column per labelWidth.
                for (int channel = 0; channel < 8; ++channel) {
                    graphics.drawString(String.valueOf(channel + 1), 84 * Messages.scale / 100 + channel * owner.labelWidth, 90 * Messages.scale / 100);
                }
                graphics.setFont(owner.labelFont);
                graphics.setColor(Palette.clockLabelColor);
                graphics.drawString("Date:", 3, owner.panelWidth);
                graphics.drawString("Time:", 3, owner.panelWidth + 18 * Messages.scale / 100);
                graphics.drawString("Day :", 3, owner.panelWidth + 36 * Messages.scale / 100);
                graphics.setColor(Palette.textColor);
                // Centers the caption on x = 340 scaled by subtracting half its measured width,
                // e.g. a 60-pixel caption at scale 100 starts at 310.
                i = graphics.getFontMetrics().stringWidth(Messages.displayCaption);
                graphics.drawString(Messages.displayCaption, 340 * Messages.scale / 100 - i / 2, 179 * Messages.scale / 100);
                graphics.setColor(Palette.textColor);
                // Vertical separators between the eight channel columns, from the table header
                // down to the bottom rule.
                for (int channel = 0; channel < 8; ++channel) {
                    graphics.drawLine(60 * Messages.scale / 100 + channel * owner.labelWidth, 80 * Messages.scale / 100, 60 * Messages.scale / 100 + channel * owner.labelWidth, 165 * Messages.scale / 100);
                }
                graphics.drawLine(0, 80 * Messages.scale / 100, this.getSize().width, 80 * Messages.scale / 100);
                graphics.drawLine(0, 92 * Messages.scale / 100, this.getSize().width, 92 * Messages.scale / 100);
                graphics.drawLine(0, 165 * Messages.scale / 100, this.getSize().width, 165 * Messages.scale / 100);
                graphics.drawLine(60 * Messages.scale / 100, 80 * Messages.scale / 100, 60 * Messages.scale / 100, 148 * Messages.scale / 100);
                graphics.drawLine(170 * Messages.scale / 100, 165 * Messages.scale / 100, 170 * Messages.scale / 100, 240 * Messages.scale / 100);
                // Outer frame, then the rounded display box whose interior is filled 1 pixel
                // inside the border; drawLabels writes the four display lines into it.
                graphics.drawRect(0, 0, 487 * Messages.scale / 100, 240 * Messages.scale / 100);
                graphics.drawRoundRect(180 * Messages.scale / 100, 182 * Messages.scale / 100, 300 * Messages.scale / 100, 55 * Messages.scale / 100, 10 * Messages.scale / 100, 10 * Messages.scale / 100);
                graphics.setColor(Palette.displayColor);
                graphics.fillRoundRect(181 * Messages.scale / 100, 183 * Messages.scale / 100, 298 * Messages.scale / 100, 53 * Messages.scale / 100, 10 * Messages.scale / 100, 10 * Messages.scale / 100);
                graphics.setColor(Palette.textColor);
                graphics.setFont(owner.labelFont);
                // Values and display lines are drawn after the static labels and the filled box,
                // so they land on top of them.
                drawValueGrid(graphics);
                drawLabels(graphics);
                break;
            case 1:
                // The DM view picks paired 32-bit values or single words from owner.useDM32.
                if (!owner.useDM32) {
                    drawDM16Header(graphics);
                    drawDM16Values(graphics);
                    break;
                }
                drawDM32Header(graphics);
                drawDM32Values(graphics);
                break;
            case 2:
                drawTextLines(graphics);
                break;
            case 3:
                drawRelays(graphics);
        }
        // Clears the erase request after a full pass, so only the repaint that follows lockUpdate
        // starts from a blank background.
        erasing = false;
    }

    /**
     * Draws the buttons from slot start up to the last slot of owner.columnEdges as raised 3D
     * rectangles, each spanning from its edge to the next edge less a 10-pixel gap. It then
     * centers captions in them and adds two arrow triangles. columnEdges needs at least seven
     * entries, because the label loop reads columnEdges[i + 1] up to i = 5.
     */
    private void drawButtons(Graphics graphics, int start) {
        int columnWidth = 0;
        // The firmware note appears only when drawing from slot 0 in 16-bit DM mode.
        if (start == 0 && !owner.useDM32) {
            graphics.setColor(Palette.blueColor);
            graphics.setFont(owner.smallFont);
            graphics.drawString("For PLC Firmware >= r78", 5, 268 * Messages.scale / 100);
        }
        int i = start;
        while (i < owner.columnEdges.length - 1) {
            graphics.setColor(Palette.lightGrayColor);
            columnWidth = owner.columnEdges[i + 1] - owner.columnEdges[i] - 10;
            graphics.fill3DRect(owner.columnEdges[i], 244 * Messages.scale / 100, columnWidth, 16 * Messages.scale / 100, true);
            graphics.setColor(Palette.textColor);
            ++i;
        }
        graphics.setFont(owner.smallFont);
        // The first button names the other data memory view. The fourth names the radix that
        // showHex would switch to, so it reads "Dec" while values are shown in hex.
        if (owner.useDM32) {
            buttonLabels[0] = "View DM[n]";
        } else {
            buttonLabels[0] = "View DM32[n]";
        }
        if (owner.showHex) {
            buttonLabels[3] = "Dec";
        } else {
            buttonLabels[3] = "Hex";
        }
        // Centering example: edges 100 and 180 give a width of 70, so a 30-pixel caption is drawn
        // at 100 + 35 − 15 = 120.
        for (i = start; i < buttonLabels.length - 1; ++i) {
            int stringWidth = graphics.getFontMetrics().stringWidth(buttonLabels[i]);
            columnWidth = owner.columnEdges[i + 1] - owner.columnEdges[i] - 10;
            String text = buttonLabels[i];
            int columnStart = owner.columnEdges[i];
            int xOffset = columnWidth / 2;
            int centerOffset = stringWidth / 2;
            graphics.drawString(text, columnStart + xOffset - centerOffset, 256 * Messages.scale / 100);
        }
        // Fixed left- and right-pointing triangles at the right end of the button strip, with tips
        // at x 395 and 465 scaled, each 10 scaled pixels tall.
        int[] arrowLeftX = {405 * Messages.scale / 100, 395 * Messages.scale / 100, 405 * Messages.scale / 100};
        int[] arrowY = {247 * Messages.scale / 100, 252 * Messages.scale / 100, 257 * Messages.scale / 100};
        int[] arrowRightX = {455 * Messages.scale / 100, 465 * Messages.scale / 100, 455 * Messages.scale / 100};
        graphics.fillPolygon(arrowLeftX, arrowY, 3);
        graphics.fillPolygon(arrowRightX, arrowY, 3);
    }

    /**
     * Builds the relay/I/O page. With pageC 0 it shows five rows named by owner.typeNames[0..4].
     * With any other pageC it shows rows typeNames[pageC * 5] and the next, then fixed emEvent and
     * emLInt blocks under a second blue header numbered 1 to 4. Each named row is step = 45 scaled
     * pixels tall and holds two lines of eight values; the labels are drawn here and the values by
     * drawDataRows.
     */
    private void drawRelays(Graphics graphics) {
        int step = 45 * Messages.scale / 100;
        owner.setTitle(Messages.ioViewTitle);
        drawButtons(graphics, 1);
        graphics.setFont(owner.smallFont);
        graphics.drawRect(0, 0, this.getSize().width, 240 * Messages.scale / 100);
        graphics.setColor(Palette.rowLabelColor);
        graphics.setColor(Palette.blueColor);
        // Blue header bar whose white numbers 1 to 8 mark the value columns at valueTop + column *
        // rowTop.
        graphics.fillRect(owner.valueTop - 7 * Messages.scale / 100, 1 * Messages.scale / 100, this.getSize().width - owner.valueTop + 7, 15 * Messages.scale / 100);
        graphics.setColor(Palette.whiteColor);
        int column = 0;
        while (column < 8) {
            graphics.drawString(String.valueOf(column + 1), owner.valueTop + column * owner.rowTop, 12 * Messages.scale / 100);
            ++column;
        }
        String rowName = null;
        graphics.setColor(Palette.textColor);
        if (owner.pageC == 0) {
            graphics.drawLine(88 * Messages.scale / 100, 0, 88 * Messages.scale / 100, 240 * Messages.scale / 100);
            for (int row = 0; row < 5; ++row) {
                graphics.setColor(Palette.textColor);
                rowName = owner.typeNames[row + owner.pageC * 5];
                graphics.setColor(Palette.rowLabelColor);
                // A row named R2 continues the relay numbering as Relay[17-24] and [25-32] and
                // gets no separator line above it; drawDataRows fills row 3 with entries 16 to 31
                // of typeIds[3].
                if (rowName.equals("R2")) {
                    graphics.drawString("Relay[17-24]", 4, 30 * Messages.scale / 100 + row * step);
                    graphics.drawString("Relay[25-32]", 4, 49 * Messages.scale / 100 + row * step);
                    continue;
                }
                graphics.drawLine(0, 16 * Messages.scale / 100 + row * step, 488 * Messages.scale / 100, 16 * Messages.scale / 100 + row * step);
                graphics.drawString(rowName + "[1-8]", 4 * Messages.scale / 100, 30 * Messages.scale / 100 + row * step);
                graphics.drawString(rowName + "[9-16]", 4 * Messages.scale / 100, 49 * Messages.scale / 100 + row * step);
            }
        } else {
            graphics.setColor(Palette.blueColor);
            graphics.fillRect(owner.valueTop - 7 * Messages.scale / 100, 130 * Messages.scale / 100, this.getSize().width - owner.valueTop + 7 * Messages.scale / 100, 16 * Messages.scale / 100);
            graphics.setColor(Palette.whiteColor);
            int gridColumn = 0;
            while (gridColumn < 4) {
                // Four columns numbered 1 to 4 at double rowTop spacing, so four wide columns span
                // the width of eight.
                graphics.drawString(String.valueOf(gridColumn + 1), owner.valueTop + ((gridColumn * owner.rowTop) << 1), 142 * Messages.scale / 100);
                ++gridColumn;
            }
            graphics.setColor(Palette.textColor);
            graphics.drawLine(88 * Messages.scale / 100, 0, 88 * Messages.scale / 100, 126 * Messages.scale / 100);
            graphics.drawLine(0, 104 * Messages.scale / 100, 488 * Messages.scale / 100, 104 * Messages.scale / 100);
            graphics.drawLine(0, 126 * Messages.scale / 100, 488 * Messages.scale / 100, 126 * Messages.scale / 100);
            graphics.drawLine(88 * Messages.scale / 100, 142 * Messages.scale / 100, 88 * Messages.scale / 100, 240 * Messages.scale / 100);
            graphics.drawRect(88 * Messages.scale / 100, 130 * Messages.scale / 100, this.getSize().width - 88 * Messages.scale / 100, 16 * Messages.scale / 100);
            graphics.drawLine(0, 146 * Messages.scale / 100, 88 * Messages.scale / 100, 146 * Messages.scale / 100);
            for (int row = 0; row < 2; ++row) {
                graphics.setColor(Palette.textColor);
                graphics.drawLine(0, 17 * Messages.scale / 100 + row * step, 488 * Messages.scale / 100, 17 * Messages.scale / 100 + row * step);
                rowName = owner.typeNames[row + owner.pageC * 5];
                graphics.setColor(Palette.rowLabelColor);
                // A Reserved row gets one plain label with no index range.
                if (rowName.equals("Reserved")) {
                    graphics.drawString(rowName, 4 * Messages.scale / 100, 30 * Messages.scale / 100 + row * step);
                    continue;
                }
                graphics.drawString(rowName + "[1-8]", 4 * Messages.scale / 100, 30 * Messages.scale / 100 + row * step);
                graphics.drawString(rowName + "[9-16]", 4 * Messages.scale / 100, 49 * Messages.scale / 100 + row * step);
            }
            // Labels for 16 emLInt values in four lines of four, matching the 4×4 grid that
            // drawDataRows reads from memory type 16; emEvent[1-4] takes the third row slot.
            rowName = "emLInt";
            graphics.drawString(rowName + "[1-4]", 4 * Messages.scale / 100, 35 * Messages.scale / 100 + 3 * step);
            graphics.drawString(rowName + "[5-8]", 4 * Messages.scale / 100, 54 * Messages.scale / 100 + 3 * step);
            graphics.drawString(rowName + "[9-12]", 4 * Messages.scale / 100, 73 * Messages.scale / 100 + 3 * step);
            graphics.drawString(rowName + "[13-16]", 4 * Messages.scale / 100, 92 * Messages.scale / 100 + 3 * step);
            graphics.drawString("emEvent[1-4]", 4 * Messages.scale / 100, 31 * Messages.scale / 100 + 2 * step);
        }
        drawDataRows(graphics);
    }

    /**
     * Clears and redraws the value cells for the layout that drawRelays chose. Normal rows read
     * owner.memory.getValue(typeIds[row + pageC * 5], i), with i 0 to 7 on the upper line and 8 to
     * 15 on the lower, at x = valueTop + column * rowTop. Example: row 2 on pageC 0, column 5,
     * draws entries 5 and 13 of typeIds[2].
     */
    private void drawDataRows(Graphics graphics) {
        graphics.setColor(Palette.textColor);
        // On pageC 1, four emEvent values (entries 0 to 3 of typeIds[7]) fill the third row slot,
        // 2 * labelTop below the first row.
        if (owner.pageC == 1) {
            graphics.clearRect(owner.valueTop, 16 * Messages.scale / 100 + 2 * owner.labelTop, this.getSize().width - owner.valueTop - 2, 16);
            for (int entry = 0; entry < 4; ++entry) {
                graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[7], entry)), owner.valueTop + entry * owner.rowTop, 31 * Messages.scale / 100 + 2 * owner.labelTop);
            }
        }
        for (int row = 0; row < 5; ++row) {
            // On pageC 1 only two regular data rows exist; the rest of that page is the emEvent
            // and emLInt blocks.
            if (owner.pageC == 1 && row > 1) break;
            graphics.clearRect(owner.valueTop, 18 * Messages.scale / 100 + row * (owner.labelTop + 1), this.getSize().width - owner.valueTop - 2 * Messages.scale / 100, owner.labelTop - 5 * Messages.scale / 100);
            // Row 3 shows entries 16 to 31 instead of 0 to 15; this branch is reached only on
            // pageC 0, because pageC 1 stops after row 1.
            if (row == 3) {
                for (int column = 0; column < 8; ++column) {
                    graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[3], column + 16)), owner.valueTop + column * owner.rowTop, 30 * Messages.scale / 100 + row * owner.labelTop);
                    graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[3], column + 24)), owner.valueTop + column * owner.rowTop, 49 * Messages.scale / 100 + row * owner.labelTop);
                }
                continue;
            }
            for (int column = 0; column < 8; ++column) {
                graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[row + owner.pageC * 5], column)), owner.valueTop + column * owner.rowTop, 30 * Messages.scale / 100 + row * owner.labelTop);
                graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[row + owner.pageC * 5], column + 8)), owner.valueTop + column * owner.rowTop, 49 * Messages.scale / 100 + row * owner.labelTop);
            }
        }
        // The 4×4 grid below is skipped on pageC 0.
        if (owner.pageC == 0) {
            return;
        }
        graphics.clearRect(owner.valueTop, 150 * Messages.scale / 100, this.getSize().width - owner.valueTop - 2, (owner.labelTop << 1) - 4);
        int line = 0;
        while (line < 4) {
            int column = 0;
            while (column < 4) {
                graphics.drawString(this.formatInt(owner.memory.getValue(16, column + (line << 2))), owner.valueTop + ((column * owner.rowTop) << 1), 165 * Messages.scale / 100 + line * owner.labelTop / 2);
                ++column;
            }
            ++line;
        }
    }

    /**
     * Draws the fixed frame of the 16-bit DM grid: a yellow DM16 tag, a blue strip numbering
     * columns 1 to 10 by cellWidth, and border lines. It ends by selecting headerColor, which
     * drawDM16Values uses for its even-line address labels.
     */
    private void drawDM16Header(Graphics graphics) {
        owner.setTitle(Messages.dm16ViewTitle);
        drawButtons(graphics, 0);
        graphics.setColor(Color.yellow);
        graphics.fill3DRect(0, 0, 35 * Messages.scale / 100, 12 * Messages.scale / 100, true);
        graphics.setColor(Palette.textColor);
        // A new font 10 scaled points high is made on each call for the tag text.
        graphics.setFont(new Font(Messages.fontName, Font.PLAIN, 10 * Messages.scale / 100));
        graphics.drawString("DM16", 2, 10 * Messages.scale / 100);
        graphics.setColor(Palette.blueColor);
        graphics.fillRect(35 * Messages.scale / 100, 0, this.getSize().width - 35 * Messages.scale / 100, 12 * Messages.scale / 100);
        graphics.setColor(Palette.whiteColor);
        for (int column = 0; column < 10; ++column) {
            graphics.drawString(String.valueOf(column + 1), 40 * Messages.scale / 100 + column * owner.cellWidth, 10 * Messages.scale / 100);
        }
        graphics.setColor(Palette.textColor);
        graphics.drawLine(0, 12 * Messages.scale / 100, 488 * Messages.scale / 100, 12 * Messages.scale / 100);
        graphics.drawLine(35 * Messages.scale / 100, 0, 35 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.drawLine(0, 240 * Messages.scale / 100, 488 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.setColor(Palette.headerColor);
    }

    private void drawDM16Values(Graphics graphics) {
        graphics.setFont(owner.labelFont);
        graphics.clearRect(2, 13 * Messages.scale / 100, 30 * Messages.scale / 100, 224 * Messages.scale / 100);
        int evenLabelLine = 0;
        while (evenLabelLine < 16) {
            graphics.drawString(String.valueOf(owner.pageA * 160 + evenLabelLine * 10 + 1), 5, 25 * Messages.scale / 100 + evenLabelLine * owner.cellHeight);
            evenLabelLine += 2;
        }
        graphics.setColor(Palette.textColor);
        int oddLabelLine = 1;
        while (oddLabelLine < 16) {
            graphics.drawString(String.valueOf(owner.pageA * 160 + oddLabelLine * 10 + 1), 5, 25 * Messages.scale / 100 + oddLabelLine * owner.cellHeight);
            oddLabelLine += 2;
        }
        // Clears the whole value area, 10 cells wide and 16 cells (cellHeight << 4) high, before
        // any values are drawn.
        graphics.clearRect(36 * Messages.scale / 100, 14 * Messages.scale / 100, owner.cellWidth * 10, owner.cellHeight << 4);
        int[] words = owner.app.settings.dm;
        graphics.setColor(Palette.headerColor);
        int evenLine = 0;
        while (evenLine < 16) {
            for (int column = 0; column < 10; ++column) {
                int address = owner.pageA * 160 + evenLine * 10 + column;
                if (address < owner.currentValue) {
                    graphics.drawString(this.formatWord(words[address]), 40 * Messages.scale / 100 + column * owner.cellWidth, 25 * Messages.scale / 100 + evenLine * owner.cellHeight);
                    continue;
                }
                graphics.drawString(" - ", 40 * Messages.scale / 100 + column * owner.cellWidth, 25 * Messages.scale / 100 + evenLine * owner.cellHeight);
            }
            evenLine += 2;
        }
        graphics.setColor(Palette.textColor);
        int oddLine = 1;
        while (oddLine < 16) {
            for (int column = 0; column < 10; ++column) {
                int address = owner.pageA * 160 + oddLine * 10 + column;
                if (address < owner.currentValue) {
                    graphics.drawString(this.formatWord(words[address]), 40 * Messages.scale / 100 + column * owner.cellWidth, 25 * Messages.scale / 100 + oddLine * owner.cellHeight);
                    continue;
                }
                graphics.drawString(" - ", 40 * Messages.scale / 100 + column * owner.cellWidth, 25 * Messages.scale / 100 + oddLine * owner.cellHeight);
            }
            oddLine += 2;
        }
        if (owner.selected < (owner.pageA + 1) * 160 && owner.selected >= owner.pageA * 160) {
            graphics.setColor(Palette.blueColor);
            int cellY = owner.cellHeight + (owner.selected - owner.pageA * 160) / 10 * owner.cellHeight;
            int cellX = 38 + (owner.selected - owner.pageA * 160) % 10 * owner.cellWidth;
            graphics.fillRect(cellX, cellY - 1, 40 * Messages.scale / 100, owner.cellHeight);
            graphics.setColor(Palette.whiteColor);
            graphics.drawString(this.formatWord(words[owner.selected]), cellX + 2, cellY + 10);
        }
        // The pointer overlay is drawn last so it sits above the values and the highlight.
        if (owner.pointer.visible) {
            owner.pointer.draw(graphics);
        }
    }

    /**
     * Same frame as the DM16 header, but with five column numbers, each over a pair of word cells
     * spaced 2 * cellWidth apart.
     */
    private void drawDM32Header(Graphics graphics) {
        owner.setTitle(Messages.dm32ViewTitle);
        drawButtons(graphics, 0);
        graphics.setColor(Color.yellow);
        graphics.fill3DRect(0, 0, 35 * Messages.scale / 100, 12 * Messages.scale / 100, true);
        graphics.setColor(Palette.textColor);
        graphics.setFont(new Font(Messages.fontName, Font.PLAIN, 10 * Messages.scale / 100));
        graphics.drawString("DM32", 2, 10 * Messages.scale / 100);
        graphics.setColor(Palette.blueColor);
        graphics.fillRect(35 * Messages.scale / 100, 0, this.getSize().width - 35 * Messages.scale / 100, 12 * Messages.scale / 100);
        graphics.setColor(Palette.whiteColor);
        for (int pair = 0; pair < 5; ++pair) {
            graphics.drawString(String.valueOf(pair + 1), 40 * Messages.scale / 100 + ((pair * owner.cellWidth) << 1), 10 * Messages.scale / 100);
        }
        graphics.setColor(Palette.textColor);
        graphics.drawLine(0, 12 * Messages.scale / 100, 488 * Messages.scale / 100, 12 * Messages.scale / 100);
        graphics.drawLine(35 * Messages.scale / 100, 0, 35 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.drawLine(0, 240 * Messages.scale / 100, 488 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.setColor(Palette.headerColor);
    }

    private void drawDM32Values(Graphics graphics) {
        graphics.setFont(owner.labelFont);
        graphics.clearRect(2, 13 * Messages.scale / 100, 30 * Messages.scale / 100, 224 * Messages.scale / 100);
        int evenLabelLine = 0;
        while (evenLabelLine < 16) {
            graphics.drawString(String.valueOf(owner.pageA * 160 / 2 + evenLabelLine * 10 / 2 + 1), 5, 25 * Messages.scale / 100 + evenLabelLine * owner.cellHeight);
            evenLabelLine += 2;
        }
        graphics.setColor(Palette.textColor);
        int oddLabelLine = 1;
        while (oddLabelLine < 16) {
            graphics.drawString(String.valueOf(owner.pageA * 160 / 2 + oddLabelLine * 10 / 2 + 1), 5, 25 * Messages.scale / 100 + oddLabelLine * owner.cellHeight);
            oddLabelLine += 2;
        }
        graphics.clearRect(36 * Messages.scale / 100, 14 * Messages.scale / 100, owner.cellWidth * 10, owner.cellHeight << 4);
        int[] words = owner.app.settings.dm;
        graphics.setColor(Palette.headerColor);
        int evenLine = 0;
        while (evenLine < 16) {
            for (int column = 0; column < 10; column += 2) {
                // The column steps by 2, so each address starts a pair at an even offset within
                // the page.
                int address = owner.pageA * 160 + evenLine * 10 + column;
                if (address < owner.currentValue) {
                    // Two consecutive 16-bit words form one 32-bit value
                    graphics.drawString(this.formatInt((words[address] & 65535) << 16 | words[address + 1] & 65535), 40 * Messages.scale / 100 + column * owner.cellWidth, 25 * Messages.scale / 100 + evenLine * owner.cellHeight);
                    continue;
                }
                graphics.drawString(" - ", 40 * Messages.scale / 100 + column * owner.cellWidth, 25 * Messages.scale / 100 + evenLine * owner.cellHeight);
            }
            evenLine += 2;
        }
        graphics.setColor(Palette.textColor);
        int oddLine = 1;
        while (oddLine < 16) {
            for (int column = 0; column < 10; column += 2) {
                int address = owner.pageA * 160 + oddLine * 10 + column;
                if (address < owner.currentValue) {
                    // Example: words 0x0001 and 0x0002 give 0x00010002, shown as 65538, or 10002
                    // in hex. Masking each word to 16 bits keeps a negative low word from setting
                    // the upper half.
                    graphics.drawString(this.formatInt((words[address] & 65535) << 16 | words[address + 1] & 65535), 40 * Messages.scale / 100 + column * owner.cellWidth, 25 * Messages.scale / 100 + oddLine * owner.cellHeight);
                    continue;
                }
                graphics.drawString(" - ", 40 * Messages.scale / 100 + column * owner.cellWidth, 25 * Messages.scale / 100 + oddLine * owner.cellHeight);
            }
            oddLine += 2;
        }
        // The highlight box is placed as in the DM16 view, but its value combines words[selected]
        // as the high half with words[selected + 1] as the low half.
        if (owner.selected < (owner.pageA + 1) * 160 && owner.selected >= owner.pageA * 160) {
            graphics.setColor(Palette.blueColor);
            int cellY = owner.cellHeight + (owner.selected - owner.pageA * 160) / 10 * owner.cellHeight;
            int cellX = 38 + (owner.selected - owner.pageA * 160) % 10 * owner.cellWidth;
            graphics.fillRect(cellX, cellY - 1, 40 * Messages.scale / 100, owner.cellHeight);
            graphics.setColor(Palette.whiteColor);
            graphics.drawString(this.formatInt((words[owner.selected] & 65535) << 16 | words[owner.selected + 1] & 65535), cellX + 2, cellY + 10);
        }
        if (owner.pointer.visible) {
            owner.pointer.draw(graphics);
        }
    }

    private void drawTextLines(Graphics graphics) {
        owner.setTitle(Messages.stringViewTitle);
        drawButtons(graphics, 1);
        graphics.setColor(Palette.textColor);
        graphics.drawLine(30 * Messages.scale / 100, 0, 30 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.drawLine(0, 240 * Messages.scale / 100, 488 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.setColor(Palette.rowLabelColor);
        graphics.setFont(owner.titleFont);
        // Clears all seven row slots first, so a shorter new string leaves no trace of a longer
        // old one.
        graphics.clearRect(31 * Messages.scale / 100, 0, 460 * Messages.scale / 100, owner.rowHeight * 7);
        int row = 0;
        while (row < 7) {
            if (owner.pageB * 7 + row > 25) break;
            graphics.drawString(String.valueOf((char) (row + 65 + owner.pageB * 7)) + "$", 7 * Messages.scale / 100, 20 * Messages.scale / 100 + row * owner.rowHeight);
            String text = owner.app.settings.strings[row + owner.pageB * 7];
            if (text.length() > 50) {
                graphics.drawString(text.substring(0, 50), 35 * Messages.scale / 100, 15 * Messages.scale / 100 + row * owner.rowHeight);
                graphics.drawString(text.substring(50), 35 * Messages.scale / 100, 28 * Messages.scale / 100 + row * owner.rowHeight);
            } else {
                graphics.drawString(text, 35 * Messages.scale / 100, 15 * Messages.scale / 100 + row * owner.rowHeight);
            }
            ++row;
        }
        if (owner.pointer.visible) {
            owner.pointer.draw(graphics);
        }
    }

    /**
     * Formats a full 32-bit value. Hex mode shows all 32 bits of a negative value, e.g. −1 gives
     * FFFFFFFF; decimal stays signed.
     */
    private String formatInt(int value) {
        if (owner.showHex) {
            return Integer.toHexString(value).toUpperCase();
        }
        return String.valueOf(value);
    }

    /**
     * Formats a 16-bit word. Hex mode masks to the low 16 bits, so −1 gives FFFF, while decimal
     * prints the int as it is, so the same value shows −1.
     */
    private String formatWord(int value) {
        if (owner.showHex) {
            return Integer.toHexString(value & 0xFFFF).toUpperCase();
        }
        return String.valueOf(value);
    }

    /**
     * Flags the system-page values for redraw; paint then calls drawValueGrid, which does nothing
     * outside mode 0.
     */
    public final void refreshValues() {
        pendingValues = true;
        repaint();
    }

    /**
     * Redraws every changing number on the system page. Variables A to Z come from
     * settings.variables (index = column + 5 * row, with Z at 25), followed by three HSC counters,
     * then ADC 1–16, DAC 1–16 and PWM 1–8 in rows at gridHeight plus 0, 13, 27, 40 and 54 scaled.
     * Each group's cells are cleared first because update does not erase the background.
     */
    private void drawValueGrid(Graphics graphics) {
        if (owner.viewMode != 0) {
            return;
        }
        graphics.setFont(owner.labelFont);
        graphics.setColor(Palette.textColor);
        int column;
        int[] variables = owner.app.settings.variables;
        for (column = 0; column < 5; ++column) {
            graphics.clearRect(20 + column * owner.cellStep, 1, 74 * Messages.scale / 100, 65 * Messages.scale / 100);
        }
        column = 0;
        while (column < 5) {
            graphics.drawString(this.formatInt(variables[column]), 20 * Messages.scale / 100 + column * owner.cellStep, 12 * Messages.scale / 100);
            graphics.drawString(this.formatInt(variables[column + 5]), 20 * Messages.scale / 100 + column * owner.cellStep, 25 * Messages.scale / 100);
            graphics.drawString(this.formatInt(variables[column + 10]), 20 * Messages.scale / 100 + column * owner.cellStep, 38 * Messages.scale / 100);
            graphics.drawString(this.formatInt(variables[column + 15]), 20 * Messages.scale / 100 + column * owner.cellStep, 51 * Messages.scale / 100);
            graphics.drawString(this.formatInt(variables[column + 20]), 20 * Messages.scale / 100 + column * owner.cellStep, 64 * Messages.scale / 100);
            ++column;
        }
        graphics.clearRect(20 * Messages.scale / 100, 67 * Messages.scale / 100, 74 * Messages.scale / 100, 11 * Messages.scale / 100);
        graphics.drawString(this.formatInt(variables[25]), 20 * Messages.scale / 100, 77 * Messages.scale / 100);
        int[] hscValues = owner.app.settings.hsc;
        int counter = 0;
        while (counter < 3) {
            graphics.clearRect(138 * Messages.scale / 100 + counter * owner.gridWidth, 67 * Messages.scale / 100, 76 * Messages.scale / 100, 11 * Messages.scale / 100);
            graphics.drawString(this.formatInt(hscValues[counter]), 138 * Messages.scale / 100 + counter * owner.gridWidth, 77 * Messages.scale / 100);
            ++counter;
        }
        int channel = 0;
        while (channel < 8) {
            graphics.clearRect(64 * Messages.scale / 100 + channel * owner.labelWidth, 93 * Messages.scale / 100, owner.labelWidth - 5, 70 * Messages.scale / 100);
            ++channel;
        }
        channel = 0;
        while (channel < 8) {
            // Channels 9 to 16 of ADC and DAC come from index channel + 8 and go on the line below
            // channels 1 to 8.
            graphics.drawString(this.formatInt(owner.app.settings.adc[channel]), 65 * Messages.scale / 100 + channel * owner.labelWidth, owner.gridHeight);
            graphics.drawString(this.formatInt(owner.app.settings.adc[channel + 8]), 65 * Messages.scale / 100 + channel * owner.labelWidth, owner.gridHeight + 13 * Messages.scale / 100);
            graphics.drawString(this.formatInt(owner.app.settings.dac[channel]), 65 * Messages.scale / 100 + channel * owner.labelWidth, owner.gridHeight + 27 * Messages.scale / 100);
            graphics.drawString(this.formatInt(owner.app.settings.dac[channel + 8]), 65 * Messages.scale / 100 + channel * owner.labelWidth, owner.gridHeight + 40 * Messages.scale / 100);
            graphics.drawString(this.formatInt(owner.app.settings.pwm[channel]), 65 * Messages.scale / 100 + channel * owner.labelWidth, owner.gridHeight + 54 * Messages.scale / 100);
            ++channel;
        }
        if (owner.pointer.visible) {
            owner.pointer.draw(graphics);
        }
    }

    /**
     * Builds "a/b/c" from clockDate[0..2] in array order, and a day string from clockDate[3],
     * which is 1-based: 3 gives dayNames[2] followed by " (3)". clockDate[3] must lie in
     * 1..dayNames.length, or the lookup throws. Does nothing outside the system page.
     */
    public final void updateDate() {
        if (owner.viewMode != 0) {
            return;
        }
        this.setDate(String.valueOf(owner.app.settings.clockDate[0]) + "/" + String.valueOf(owner.app.settings.clockDate[1]) + "/" + String.valueOf(owner.app.settings.clockDate[2]));
        this.setDay(String.valueOf(owner.dayNames[owner.app.settings.clockDate[3] - 1]) + " (" + owner.app.settings.clockDate[3] + ")");
    }

    /**
     * Joins clockTime[0..2] with colons and no zero padding, e.g. 9, 5, 7 gives "9:5:7"; does
     * nothing outside the system page.
     */
    public final void updateTime() {
        if (owner.viewMode != 0) {
            return;
        }
        this.setTime(String.valueOf(owner.app.settings.clockTime[0]) + ":" + String.valueOf(owner.app.settings.clockTime[1]) + ":" + String.valueOf(owner.app.settings.clockTime[2]));
    }

    /**
     * Stores the text and raises its flag. paint draws it only when viewMode is 0 and otherwise
     * just drops the flag; setTime and setDay work the same way for their own slots.
     */
    public final void setDate(String text) {
        pendingDate = true;
        date = text;
        repaint();
    }

    public final void setTime(String text) {
        pendingTime = true;
        time = text;
        repaint();
    }

    public final void setDay(String text) {
        pendingDay = true;
        day = text;
        repaint();
    }

    /**
     * Raises pendingStatus and repaints, so paint runs its usual full pass for the current mode.
     */
    public final void refreshStatus(String status) {
        pendingStatus = true;
        repaint();
    }

    /**
     * paint answers this flag with drawLabels, which redraws the four display lines.
     */
    public final void refreshButtons() {
        pendingButtons = true;
        repaint();
    }

    /**
     * Redraws the four display lines from settings.displayLines. Each line sits in a band 13
     * scaled pixels high that is first filled with displayColor so old text vanishes; at scale 100
     * the bands start at 183, 196, 209 and 222, inside the rounded display box. Runs only on the
     * system page.
     */
    private void drawLabels(Graphics graphics) {
        if (owner.viewMode != 0) {
            return;
        }
        int line = 0;
        while (line < 4) {
            String text = owner.app.settings.displayLines[line];
            graphics.setColor(Palette.displayColor);
            graphics.setFont(owner.titleFont);
            graphics.fillRect(186 * Messages.scale / 100, 183 * Messages.scale / 100 + line * 13 * Messages.scale / 100, 190 * Messages.scale / 100, 13 * Messages.scale / 100);
            graphics.setColor(Palette.textColor);
            graphics.drawString(text, 190 * Messages.scale / 100, 193 * Messages.scale / 100 + line * 13 * Messages.scale / 100);
            ++line;
        }
    }
}
