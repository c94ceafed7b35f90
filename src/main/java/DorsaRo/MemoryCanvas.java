package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Draws the PLC monitor views chosen by owner.viewMode. Every coordinate is written for 100
 * percent and scaled by Messages.scale / 100 with integer division: at scale 125, 12 becomes 15
 * and 38 becomes 47.
 */
final class MemoryCanvas extends Canvas {
    boolean enabled;
    boolean erasing = false;
    private boolean pendingValues = false;
    private boolean pendingDate = false;
    private boolean pendingTime = false;
    private boolean pendingDay = false;
    private boolean pendingStatus = false;
    private boolean pendingButtons = false;
    private String[] buttonLabels = {"View DM32[n]", Messages.secondButtonLabel, Messages.thirdButtonLabel, Messages.radixButtonLabel, Messages.fifthButtonLabel, Messages.sixthButtonLabel, "notused"};
    private String date = "";
    private String time = "";
    private String day = "";
    private ViewFrame owner;

    /**
     * The owner supplies the fonts, layout metrics, view mode, page numbers and PLC state read
     * during painting.
     */
    MemoryCanvas(ViewFrame viewFrame) {
        super();
        owner = viewFrame;
    }

    /**
     * Returns to overlay drawing for the next repaint.
     */
    public final void unlockUpdate() {
        erasing = false;
        repaint();
    }

    /**
     * Makes the next repaint erase the whole canvas before drawing.
     */
    public final void lockUpdate() {
        erasing = true;
        repaint();
    }

    /**
     * AWT's default update clears the whole canvas before painting. This override skips that step
     * unless lockUpdate has set erasing, so each redraw lands on top of what is already shown.
     * That is why every value region below is wiped with clearRect before its new text is drawn:
     * without it, a value shrinking from 1000 to 7 would leave the tail of the old digits visible.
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

    @Override
    public final synchronized void paint(Graphics graphics) {
        graphics.setFont(owner.labelFont);
        // The flagged regions are redrawn before the view layout below. Date, time and day only
        // appear in view mode 0, but their flags are cleared in every mode, so a change made while
        // another view is shown is not replayed later.
        if (pendingValues || pendingDate || pendingTime || pendingDay || pendingStatus || pendingButtons) {
            if (pendingValues) {
                drawValueGrid(graphics);
                pendingValues = false;
            }
            if (pendingDate) {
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
            if (pendingButtons) {
                drawLabels(graphics);
                pendingButtons = false;
            }
        }
        // The layout for the current view mode is drawn on every paint, whether or not any flag is
        // pending. Mode 0 is system values, 1 is data memory, 2 is strings and 3 is I/O.
        switch (owner.viewMode) {
            case 0:
                int idx;
                int idx1;
                owner.setTitle(Messages.systemViewTitle);
                drawButtons(graphics, 3);
                graphics.setFont(owner.titleFont);
                graphics.setColor(Palette.variableNameColor);
                // Letters run row by row, five per row: row r, column c is letter 'A' + 5r + c, so
                // the first column reads A, F, K, P, U. drawValueGrid reads variables[c + 5r] for
                // the same cell, and Z is entry 25 on a row of its own.
                for (idx = 0; idx < 5; ++idx) {
                    graphics.drawString(String.valueOf((char) (idx + 65)) + "=", 3 + idx * owner.cellStep, 12 * Messages.scale / 100);
                    graphics.drawString(String.valueOf((char) (idx + 70)) + "=", 3 + idx * owner.cellStep, 25 * Messages.scale / 100);
                    graphics.drawString(String.valueOf((char) (idx + 75)) + "=", 3 + idx * owner.cellStep, 38 * Messages.scale / 100);
                    graphics.drawString(String.valueOf((char) (idx + 80)) + "=", 3 + idx * owner.cellStep, 51 * Messages.scale / 100);
                    graphics.drawString(String.valueOf((char) (idx + 85)) + "=", 3 + idx * owner.cellStep, 64 * Messages.scale / 100);
                }
                graphics.drawString("Z=", 3, 77 * Messages.scale / 100);
                for (idx1 = 0; idx1 < 3; ++idx1) {
                    graphics.drawString("HSC" + String.valueOf(idx1 + 1) + "=", 100 * Messages.scale / 100 + idx1 * owner.gridWidth, 77 * Messages.scale / 100);
                }
                graphics.setColor(Palette.headerColor);
                graphics.drawString("CH#", 20 * Messages.scale / 100, 90 * Messages.scale / 100);
                graphics.drawString("ADC 1-8", 3, 105 * Messages.scale / 100);
                graphics.drawString("   9-16", 3, 118 * Messages.scale / 100);
                graphics.drawString("DAC 1-8", 3, 131 * Messages.scale / 100);
                graphics.drawString("   9-16", 3, 144 * Messages.scale / 100);
                graphics.drawString("PWM 1-8", 3, 157 * Messages.scale / 100);
                for (int idx2 = 0; idx2 < 8; ++idx2) {
                    graphics.drawString(String.valueOf(idx2 + 1), 84 * Messages.scale / 100 + idx2 * owner.labelWidth, 90 * Messages.scale / 100);
                }
                graphics.setFont(owner.labelFont);
                graphics.setColor(Palette.clockLabelColor);
                graphics.drawString("Date:", 3, owner.panelWidth);
                graphics.drawString("Time:", 3, owner.panelWidth + 18 * Messages.scale / 100);
                graphics.drawString("Day :", 3, owner.panelWidth + 36 * Messages.scale / 100);
                graphics.setColor(Palette.textColor);
                idx1 = graphics.getFontMetrics().stringWidth(Messages.displayCaption);
                graphics.drawString(Messages.displayCaption, 340 * Messages.scale / 100 - idx1 / 2, 179 * Messages.scale / 100);
                graphics.setColor(Palette.textColor);
                for (int idx3 = 0; idx3 < 8; ++idx3) {
                    graphics.drawLine(60 * Messages.scale / 100 + idx3 * owner.labelWidth, 80 * Messages.scale / 100, 60 * Messages.scale / 100 + idx3 * owner.labelWidth, 165 * Messages.scale / 100);
                }
                graphics.drawLine(0, 80 * Messages.scale / 100, this.getSize().width, 80 * Messages.scale / 100);
                graphics.drawLine(0, 92 * Messages.scale / 100, this.getSize().width, 92 * Messages.scale / 100);
                graphics.drawLine(0, 165 * Messages.scale / 100, this.getSize().width, 165 * Messages.scale / 100);
                graphics.drawLine(60 * Messages.scale / 100, 80 * Messages.scale / 100, 60 * Messages.scale / 100, 148 * Messages.scale / 100);
                graphics.drawLine(170 * Messages.scale / 100, 165 * Messages.scale / 100, 170 * Messages.scale / 100, 240 * Messages.scale / 100);
                graphics.drawRect(0, 0, 487 * Messages.scale / 100, 240 * Messages.scale / 100);
                graphics.drawRoundRect(180 * Messages.scale / 100, 182 * Messages.scale / 100, 300 * Messages.scale / 100, 55 * Messages.scale / 100, 10 * Messages.scale / 100, 10 * Messages.scale / 100);
                graphics.setColor(Palette.displayColor);
                graphics.fillRoundRect(181 * Messages.scale / 100, 183 * Messages.scale / 100, 298 * Messages.scale / 100, 53 * Messages.scale / 100, 10 * Messages.scale / 100, 10 * Messages.scale / 100);
                graphics.setColor(Palette.textColor);
                graphics.setFont(owner.labelFont);
                drawValueGrid(graphics);
                drawLabels(graphics);
                break;
            case 1:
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
        // Clearing erasing here means one lockUpdate gives exactly one full erase. Later repaints
        // overlay again.
        erasing = false;
    }

    /**
     * Draws the soft-button bar, one 3D box per gap between consecutive columnEdges, starting at
     * index start so a view can hide leading buttons. Each box is 10 pixels narrower than its
     * column to leave a gap.
     */
    private void drawButtons(Graphics graphics, int start) {
        int columnWidth = 0;
        // The firmware note appears only in the 16-bit data memory view, that is, start 0 without
        // useDM32.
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
        // holdFlag would switch to, so it reads "Dec" while values are shown in hex.
        if (owner.useDM32) {
            buttonLabels[0] = "View DM[n]";
        } else {
            buttonLabels[0] = "View DM32[n]";
        }
        if (owner.holdFlag) {
            buttonLabels[3] = "Dec";
        } else {
            buttonLabels[3] = "Hex";
        }
        // Labels run from start up to index 5, so the last buttonLabels entry is never drawn, and
        // columnEdges must hold at least seven edges for i + 1 to stay in range. Each label is
        // centred in its box: with edges 0 and 80 the box is 70 wide, so a 30-pixel label starts
        // at 0 + 35 - 15 = 20.
        for (i = start; i < buttonLabels.length - 1; ++i) {
            int stringWidth = graphics.getFontMetrics().stringWidth(buttonLabels[i]);
            columnWidth = owner.columnEdges[i + 1] - owner.columnEdges[i] - 10;
            String text = buttonLabels[i];
            int columnStart = owner.columnEdges[i];
            int xOffset = columnWidth / 2;
            int centerOffset = stringWidth / 2;
            graphics.drawString(text, columnStart + xOffset - centerOffset, 256 * Messages.scale / 100);
        }
        // Two fixed triangles, one pointing left and one right, drawn in the current color.
        int[] arrowLeftX = {405 * Messages.scale / 100, 395 * Messages.scale / 100, 405 * Messages.scale / 100};
        int[] arrowY = {247 * Messages.scale / 100, 252 * Messages.scale / 100, 257 * Messages.scale / 100};
        int[] arrowRightX = {455 * Messages.scale / 100, 465 * Messages.scale / 100, 455 * Messages.scale / 100};
        graphics.fillPolygon(arrowLeftX, arrowY, 3);
        graphics.fillPolygon(arrowRightX, arrowY, 3);
    }

    /**
     * I/O view. Row names come from typeNames[row + pageC*5], so page 0 uses entries 0-4 and page
     * 1 entries 5 and 6.
     */
    private void drawRelays(Graphics graphics) {
        int step = 45 * Messages.scale / 100;
        owner.setTitle(Messages.ioViewTitle);
        drawButtons(graphics, 1);
        graphics.setFont(owner.smallFont);
        graphics.drawRect(0, 0, this.getSize().width, 240 * Messages.scale / 100);
        graphics.setColor(Palette.rowLabelColor);
        graphics.setColor(Palette.blueColor);
        graphics.fillRect(owner.valueTop - 7 * Messages.scale / 100, 1 * Messages.scale / 100, this.getSize().width - owner.valueTop + 7, 15 * Messages.scale / 100);
        graphics.setColor(Palette.whiteColor);
        int idx4 = 0;
        while (idx4 < 8) {
            graphics.drawString(String.valueOf(idx4 + 1), owner.valueTop + idx4 * owner.rowTop, 12 * Messages.scale / 100);
            ++idx4;
        }
        String string = null;
        graphics.setColor(Palette.textColor);
        if (owner.pageC == 0) {
            graphics.drawLine(88 * Messages.scale / 100, 0, 88 * Messages.scale / 100, 240 * Messages.scale / 100);
            for (int idx5 = 0; idx5 < 5; ++idx5) {
                graphics.setColor(Palette.textColor);
                string = owner.typeNames[idx5 + owner.pageC * 5];
                graphics.setColor(Palette.rowLabelColor);
                // An "R2" row gets relay captions instead of its type name and no separator line
                // above it.
                if (string.equals("R2")) {
                    graphics.drawString("Relay[17-24]", 4, 30 * Messages.scale / 100 + idx5 * step);
                    graphics.drawString("Relay[25-32]", 4, 49 * Messages.scale / 100 + idx5 * step);
                    continue;
                }
                graphics.drawLine(0, 16 * Messages.scale / 100 + idx5 * step, 488 * Messages.scale / 100, 16 * Messages.scale / 100 + idx5 * step);
                graphics.drawString(string + "[1-8]", 4 * Messages.scale / 100, 30 * Messages.scale / 100 + idx5 * step);
                graphics.drawString(string + "[9-16]", 4 * Messages.scale / 100, 49 * Messages.scale / 100 + idx5 * step);
            }
        } else {
            graphics.setColor(Palette.blueColor);
            graphics.fillRect(owner.valueTop - 7 * Messages.scale / 100, 130 * Messages.scale / 100, this.getSize().width - owner.valueTop + 7 * Messages.scale / 100, 16 * Messages.scale / 100);
            graphics.setColor(Palette.whiteColor);
            int n = 0;
            while (n < 4) {
                graphics.drawString(String.valueOf(n + 1), owner.valueTop + ((n * owner.rowTop) << 1), 142 * Messages.scale / 100);
                ++n;
            }
            graphics.setColor(Palette.textColor);
            graphics.drawLine(88 * Messages.scale / 100, 0, 88 * Messages.scale / 100, 126 * Messages.scale / 100);
            graphics.drawLine(0, 104 * Messages.scale / 100, 488 * Messages.scale / 100, 104 * Messages.scale / 100);
            graphics.drawLine(0, 126 * Messages.scale / 100, 488 * Messages.scale / 100, 126 * Messages.scale / 100);
            graphics.drawLine(88 * Messages.scale / 100, 142 * Messages.scale / 100, 88 * Messages.scale / 100, 240 * Messages.scale / 100);
            graphics.drawRect(88 * Messages.scale / 100, 130 * Messages.scale / 100, this.getSize().width - 88 * Messages.scale / 100, 16 * Messages.scale / 100);
            graphics.drawLine(0, 146 * Messages.scale / 100, 88 * Messages.scale / 100, 146 * Messages.scale / 100);
            for (int n2 = 0; n2 < 2; ++n2) {
                graphics.setColor(Palette.textColor);
                graphics.drawLine(0, 17 * Messages.scale / 100 + n2 * step, 488 * Messages.scale / 100, 17 * Messages.scale / 100 + n2 * step);
                string = owner.typeNames[n2 + owner.pageC * 5];
                graphics.setColor(Palette.rowLabelColor);
                // A "Reserved" row gets no [9-16] line.
                if (string.equals("Reserved")) {
                    graphics.drawString(string, 4 * Messages.scale / 100, 30 * Messages.scale / 100 + n2 * step);
                    continue;
                }
                graphics.drawString(string + "[1-8]", 4 * Messages.scale / 100, 30 * Messages.scale / 100 + n2 * step);
                graphics.drawString(string + "[9-16]", 4 * Messages.scale / 100, 49 * Messages.scale / 100 + n2 * step);
            }
            string = "emLInt";
            graphics.drawString(string + "[1-4]", 4 * Messages.scale / 100, 35 * Messages.scale / 100 + 3 * step);
            graphics.drawString(string + "[5-8]", 4 * Messages.scale / 100, 54 * Messages.scale / 100 + 3 * step);
            graphics.drawString(string + "[9-12]", 4 * Messages.scale / 100, 73 * Messages.scale / 100 + 3 * step);
            graphics.drawString(string + "[13-16]", 4 * Messages.scale / 100, 92 * Messages.scale / 100 + 3 * step);
            graphics.drawString("emEvent[1-4]", 4 * Messages.scale / 100, 31 * Messages.scale / 100 + 2 * step);
        }
        drawDataRows(graphics);
    }

    /**
     * Fills the I/O value cells. Each type row holds 16 entries as two lines of eight: entries 0-7
     * on the upper line and 8-15 on the lower.
     */
    private void drawDataRows(Graphics graphics) {
        graphics.setColor(Palette.textColor);
        // On page 1 the third row holds four entries of typeIds[7] in place of a type row, and the
        // loop below stops after rows 0 and 1.
        if (owner.pageC == 1) {
            graphics.clearRect(owner.valueTop, 16 * Messages.scale / 100 + 2 * owner.labelTop, this.getSize().width - owner.valueTop - 2, 16);
            for (int idx = 0; idx < 4; ++idx) {
                graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[7], idx)), owner.valueTop + idx * owner.rowTop, 31 * Messages.scale / 100 + 2 * owner.labelTop);
            }
        }
        for (int idx = 0; idx < 5; ++idx) {
            if (owner.pageC == 1 && idx > 1) break;
            graphics.clearRect(owner.valueTop, 18 * Messages.scale / 100 + idx * (owner.labelTop + 1), this.getSize().width - owner.valueTop - 2 * Messages.scale / 100, owner.labelTop - 5 * Messages.scale / 100);
            // On page 0, row 3 shows entries 16-23 and 24-31 of typeIds[3], the one-based 17-32
            // range, instead of entries 0-15.
            if (idx == 3) {
                for (int idx6 = 0; idx6 < 8; ++idx6) {
                    graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[3], idx6 + 16)), owner.valueTop + idx6 * owner.rowTop, 30 * Messages.scale / 100 + idx * owner.labelTop);
                    graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[3], idx6 + 24)), owner.valueTop + idx6 * owner.rowTop, 49 * Messages.scale / 100 + idx * owner.labelTop);
                }
                continue;
            }
            for (int idx7 = 0; idx7 < 8; ++idx7) {
                graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[idx + owner.pageC * 5], idx7)), owner.valueTop + idx7 * owner.rowTop, 30 * Messages.scale / 100 + idx * owner.labelTop);
                graphics.drawString(this.formatWord(owner.memory.getValue(owner.typeIds[idx + owner.pageC * 5], idx7 + 8)), owner.valueTop + idx7 * owner.rowTop, 49 * Messages.scale / 100 + idx * owner.labelTop);
            }
        }
        if (owner.pageC == 0) {
            return;
        }
        // Page 1 also prints entries 0-15 of type 16 as a 4x4 grid. Line r holds entries 4r to
        // 4r+3, so line 2 shows 8-11. Columns are two rowTop steps apart and lines half a labelTop
        // apart. These use formatInt, so hex shows all 32 bits.
        graphics.clearRect(owner.valueTop, 150 * Messages.scale / 100, this.getSize().width - owner.valueTop - 2, (owner.labelTop << 1) - 4);
        int idx8 = 0;
        while (idx8 < 4) {
            int idx9 = 0;
            while (idx9 < 4) {
                graphics.drawString(this.formatInt(owner.memory.getValue(16, idx9 + (idx8 << 2))), owner.valueTop + ((idx9 * owner.rowTop) << 1), 165 * Messages.scale / 100 + idx8 * owner.labelTop / 2);
                ++idx9;
            }
            ++idx8;
        }
    }

    private void drawDM16Header(Graphics graphics) {
        owner.setTitle(Messages.dm16ViewTitle);
        drawButtons(graphics, 0);
        graphics.setColor(Color.yellow);
        graphics.fill3DRect(0, 0, 35 * Messages.scale / 100, 12 * Messages.scale / 100, true);
        graphics.setColor(Palette.textColor);
        graphics.setFont(new Font(Messages.fontName, 0, 10 * Messages.scale / 100));
        graphics.drawString("DM16", 2, 10 * Messages.scale / 100);
        graphics.setColor(Palette.blueColor);
        graphics.fillRect(35 * Messages.scale / 100, 0, this.getSize().width - 35 * Messages.scale / 100, 12 * Messages.scale / 100);
        graphics.setColor(Palette.whiteColor);
        for (int idx = 0; idx < 10; ++idx) {
            graphics.drawString(String.valueOf(idx + 1), 40 * Messages.scale / 100 + idx * owner.cellWidth, 10 * Messages.scale / 100);
        }
        graphics.setColor(Palette.textColor);
        graphics.drawLine(0, 12 * Messages.scale / 100, 488 * Messages.scale / 100, 12 * Messages.scale / 100);
        graphics.drawLine(35 * Messages.scale / 100, 0, 35 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.drawLine(0, 240 * Messages.scale / 100, 488 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.setColor(Palette.headerColor);
    }

    /**
     * A page is 160 words shown as 16 lines of ten, and pageA picks the page. Even and odd lines
     * are drawn in separate passes so their colors alternate.
     */
    private void drawDM16Values(Graphics graphics) {
        graphics.setFont(owner.labelFont);
        graphics.clearRect(2, 13 * Messages.scale / 100, 30 * Messages.scale / 100, 224 * Messages.scale / 100);
        int n = 0;
        while (n < 16) {
            // Each line label is the one-based address of its first word, pageA*160 + line*10 + 1,
            // so page 2 line 3 reads 351.
            graphics.drawString(String.valueOf(owner.pageA * 160 + n * 10 + 1), 5, 25 * Messages.scale / 100 + n * owner.cellHeight);
            n += 2;
        }
        graphics.setColor(Palette.textColor);
        int n2 = 1;
        while (n2 < 16) {
            graphics.drawString(String.valueOf(owner.pageA * 160 + n2 * 10 + 1), 5, 25 * Messages.scale / 100 + n2 * owner.cellHeight);
            n2 += 2;
        }
        graphics.clearRect(36 * Messages.scale / 100, 14 * Messages.scale / 100, owner.cellWidth * 10, owner.cellHeight << 4);
        int[] arrn = owner.app.settings.dm;
        graphics.setColor(Palette.headerColor);
        int n3 = 0;
        while (n3 < 16) {
            for (int idx = 0; idx < 10; ++idx) {
                int idx2 = owner.pageA * 160 + n3 * 10 + idx;
                // Words at or past currentValue show " - " instead of a value.
                if (idx2 < owner.currentValue) {
                    graphics.drawString(this.formatWord(arrn[idx2]), 40 * Messages.scale / 100 + idx * owner.cellWidth, 25 * Messages.scale / 100 + n3 * owner.cellHeight);
                    continue;
                }
                graphics.drawString(" - ", 40 * Messages.scale / 100 + idx * owner.cellWidth, 25 * Messages.scale / 100 + n3 * owner.cellHeight);
            }
            n3 += 2;
        }
        graphics.setColor(Palette.textColor);
        int n4 = 1;
        while (n4 < 16) {
            for (int idx = 0; idx < 10; ++idx) {
                int idx3 = owner.pageA * 160 + n4 * 10 + idx;
                if (idx3 < owner.currentValue) {
                    graphics.drawString(this.formatWord(arrn[idx3]), 40 * Messages.scale / 100 + idx * owner.cellWidth, 25 * Messages.scale / 100 + n4 * owner.cellHeight);
                    continue;
                }
                graphics.drawString(" - ", 40 * Messages.scale / 100 + idx * owner.cellWidth, 25 * Messages.scale / 100 + n4 * owner.cellHeight);
            }
            n4 += 2;
        }
        // The selected word is highlighted only when it falls on this page. Its line is offset /
        // 10 and its column offset % 10, shifted down one cellHeight for the header. For example,
        // pageA 1 and selected 187 give offset 27, which is line 2, column 7.
        if (owner.selected < (owner.pageA + 1) * 160 && owner.selected >= owner.pageA * 160) {
            graphics.setColor(Palette.blueColor);
            int idx4 = owner.cellHeight + (owner.selected - owner.pageA * 160) / 10 * owner.cellHeight;
            int idx5 = 38 + (owner.selected - owner.pageA * 160) % 10 * owner.cellWidth;
            graphics.fillRect(idx5, idx4 - 1, 40 * Messages.scale / 100, owner.cellHeight);
            graphics.setColor(Palette.whiteColor);
            graphics.drawString(this.formatWord(arrn[owner.selected]), idx5 + 2, idx4 + 10);
        }
        // The pointer is drawn last so it stays on top of the values.
        if (owner.pointer.visible) {
            owner.pointer.draw(graphics);
        }
    }

    private void drawDM32Header(Graphics graphics) {
        owner.setTitle(Messages.dm32ViewTitle);
        drawButtons(graphics, 0);
        graphics.setColor(Color.yellow);
        graphics.fill3DRect(0, 0, 35 * Messages.scale / 100, 12 * Messages.scale / 100, true);
        graphics.setColor(Palette.textColor);
        graphics.setFont(new Font(Messages.fontName, 0, 10 * Messages.scale / 100));
        graphics.drawString("DM32", 2, 10 * Messages.scale / 100);
        graphics.setColor(Palette.blueColor);
        graphics.fillRect(35 * Messages.scale / 100, 0, this.getSize().width - 35 * Messages.scale / 100, 12 * Messages.scale / 100);
        graphics.setColor(Palette.whiteColor);
        for (int idx = 0; idx < 5; ++idx) {
            graphics.drawString(String.valueOf(idx + 1), 40 * Messages.scale / 100 + ((idx * owner.cellWidth) << 1), 10 * Messages.scale / 100);
        }
        graphics.setColor(Palette.textColor);
        graphics.drawLine(0, 12 * Messages.scale / 100, 488 * Messages.scale / 100, 12 * Messages.scale / 100);
        graphics.drawLine(35 * Messages.scale / 100, 0, 35 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.drawLine(0, 240 * Messages.scale / 100, 488 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.setColor(Palette.headerColor);
    }

    /**
     * The same 160-word page read as 32-bit values. Each line holds five pairs of words, so
     * columns step by two and labels count pairs.
     */
    private void drawDM32Values(Graphics graphics) {
        graphics.setFont(owner.labelFont);
        graphics.clearRect(2, 13 * Messages.scale / 100, 30 * Messages.scale / 100, 224 * Messages.scale / 100);
        int n = 0;
        while (n < 16) {
            // Each label is the one-based pair number of the line's first pair, pageA*80 + line*5
            // + 1, so page 1 line 3 reads 96.
            graphics.drawString(String.valueOf(owner.pageA * 160 / 2 + n * 10 / 2 + 1), 5, 25 * Messages.scale / 100 + n * owner.cellHeight);
            n += 2;
        }
        graphics.setColor(Palette.textColor);
        int n2 = 1;
        while (n2 < 16) {
            graphics.drawString(String.valueOf(owner.pageA * 160 / 2 + n2 * 10 / 2 + 1), 5, 25 * Messages.scale / 100 + n2 * owner.cellHeight);
            n2 += 2;
        }
        graphics.clearRect(36 * Messages.scale / 100, 14 * Messages.scale / 100, owner.cellWidth * 10, owner.cellHeight << 4);
        int[] arrn = owner.app.settings.dm;
        graphics.setColor(Palette.headerColor);
        int n3 = 0;
        while (n3 < 16) {
            for (int idx = 0; idx < 10; idx += 2) {
                int idx2 = owner.pageA * 160 + n3 * 10 + idx;
                if (idx2 < owner.currentValue) {
                    // Two consecutive 16-bit words form one 32-bit value
                    graphics.drawString(this.formatInt((arrn[idx2] & 65535) << 16 | arrn[idx2 + 1] & 65535), 40 * Messages.scale / 100 + idx * owner.cellWidth, 25 * Messages.scale / 100 + n3 * owner.cellHeight);
                    continue;
                }
                graphics.drawString(" - ", 40 * Messages.scale / 100 + idx * owner.cellWidth, 25 * Messages.scale / 100 + n3 * owner.cellHeight);
            }
            n3 += 2;
        }
        graphics.setColor(Palette.textColor);
        int n4 = 1;
        while (n4 < 16) {
            for (int idx = 0; idx < 10; idx += 2) {
                int idx3 = owner.pageA * 160 + n4 * 10 + idx;
                if (idx3 < owner.currentValue) {
                    // Each word is masked to 16 bits so that a negative low word does not fill the
                    // high half with ones. Words 1 and -1 combine to 0x0001FFFF, which is 131071.
                    graphics.drawString(this.formatInt((arrn[idx3] & 65535) << 16 | arrn[idx3 + 1] & 65535), 40 * Messages.scale / 100 + idx * owner.cellWidth, 25 * Messages.scale / 100 + n4 * owner.cellHeight);
                    continue;
                }
                graphics.drawString(" - ", 40 * Messages.scale / 100 + idx * owner.cellWidth, 25 * Messages.scale / 100 + n4 * owner.cellHeight);
            }
            n4 += 2;
        }
        // The highlight uses the same ten-column geometry as the 16-bit view and reads the
        // selected word together with the one after it.
        if (owner.selected < (owner.pageA + 1) * 160 && owner.selected >= owner.pageA * 160) {
            graphics.setColor(Palette.blueColor);
            int idx4 = owner.cellHeight + (owner.selected - owner.pageA * 160) / 10 * owner.cellHeight;
            int idx5 = 38 + (owner.selected - owner.pageA * 160) % 10 * owner.cellWidth;
            graphics.fillRect(idx5, idx4 - 1, 40 * Messages.scale / 100, owner.cellHeight);
            graphics.setColor(Palette.whiteColor);
            graphics.drawString(this.formatInt((arrn[owner.selected] & 65535) << 16 | arrn[owner.selected + 1] & 65535), idx5 + 2, idx4 + 10);
        }
        if (owner.pointer.visible) {
            owner.pointer.draw(graphics);
        }
    }

    /**
     * String view: seven strings per page, captioned from A$ onward, with pageB picking the page.
     */
    private void drawTextLines(Graphics graphics) {
        owner.setTitle(Messages.stringViewTitle);
        drawButtons(graphics, 1);
        graphics.setColor(Palette.textColor);
        graphics.drawLine(30 * Messages.scale / 100, 0, 30 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.drawLine(0, 240 * Messages.scale / 100, 488 * Messages.scale / 100, 240 * Messages.scale / 100);
        graphics.setColor(Palette.rowLabelColor);
        graphics.setFont(owner.titleFont);
        graphics.clearRect(31 * Messages.scale / 100, 0, 460 * Messages.scale / 100, owner.rowHeight * 7);
        int idx = 0;
        while (idx < 7) {
            // Captions stop at Z$, index 25, so the page with pageB 3 shows only rows for indices
            // 21-25.
            if (owner.pageB * 7 + idx > 25) break;
            graphics.drawString(String.valueOf((char) (idx + 65 + owner.pageB * 7)) + "$", 7 * Messages.scale / 100, 20 * Messages.scale / 100 + idx * owner.rowHeight);
            String result = owner.app.settings.strings[idx + owner.pageB * 7];
            // A string longer than 50 characters is split after character 50, and everything from
            // there on goes on the second line.
            if (result.length() > 50) {
                graphics.drawString(result.substring(0, 50), 35 * Messages.scale / 100, 15 * Messages.scale / 100 + idx * owner.rowHeight);
                graphics.drawString(result.substring(50), 35 * Messages.scale / 100, 28 * Messages.scale / 100 + idx * owner.rowHeight);
            } else {
                graphics.drawString(result, 35 * Messages.scale / 100, 15 * Messages.scale / 100 + idx * owner.rowHeight);
            }
            ++idx;
        }
        if (owner.pointer.visible) {
            owner.pointer.draw(graphics);
        }
    }

    /**
     * Hex shows all 32 bits, so -1 gives "FFFFFFFF". Decimal keeps the sign.
     */
    private String formatInt(int value) {
        if (owner.holdFlag) {
            return Integer.toHexString(value).toUpperCase();
        }
        return String.valueOf(value);
    }

    /**
     * Hex is cut to 16 bits, so -1 gives "FFFF", while decimal still shows -1.
     */
    private String formatWord(int value) {
        if (owner.holdFlag) {
            return Integer.toHexString(value & 0xFFFF).toUpperCase();
        }
        return String.valueOf(value);
    }

    public final void refreshValues() {
        pendingValues = true;
        repaint();
    }

    /**
     * System view values only. Each cell is cleared before drawing because update does not erase
     * the background.
     */
    private void drawValueGrid(Graphics graphics) {
        if (owner.viewMode != 0) {
            return;
        }
        graphics.setFont(owner.labelFont);
        graphics.setColor(Palette.textColor);
        int n;
        int[] arrn = owner.app.settings.variables;
        for (n = 0; n < 5; ++n) {
            graphics.clearRect(20 + n * owner.cellStep, 1, 74 * Messages.scale / 100, 65 * Messages.scale / 100);
        }
        n = 0;
        while (n < 5) {
            graphics.drawString(this.formatInt(arrn[n]), 20 * Messages.scale / 100 + n * owner.cellStep, 12 * Messages.scale / 100);
            graphics.drawString(this.formatInt(arrn[n + 5]), 20 * Messages.scale / 100 + n * owner.cellStep, 25 * Messages.scale / 100);
            graphics.drawString(this.formatInt(arrn[n + 10]), 20 * Messages.scale / 100 + n * owner.cellStep, 38 * Messages.scale / 100);
            graphics.drawString(this.formatInt(arrn[n + 15]), 20 * Messages.scale / 100 + n * owner.cellStep, 51 * Messages.scale / 100);
            graphics.drawString(this.formatInt(arrn[n + 20]), 20 * Messages.scale / 100 + n * owner.cellStep, 64 * Messages.scale / 100);
            ++n;
        }
        graphics.clearRect(20 * Messages.scale / 100, 67 * Messages.scale / 100, 74 * Messages.scale / 100, 11 * Messages.scale / 100);
        graphics.drawString(this.formatInt(arrn[25]), 20 * Messages.scale / 100, 77 * Messages.scale / 100);
        int[] arrn2 = owner.app.settings.hsc;
        int n2 = 0;
        while (n2 < 3) {
            graphics.clearRect(138 * Messages.scale / 100 + n2 * owner.gridWidth, 67 * Messages.scale / 100, 76 * Messages.scale / 100, 11 * Messages.scale / 100);
            graphics.drawString(this.formatInt(arrn2[n2]), 138 * Messages.scale / 100 + n2 * owner.gridWidth, 77 * Messages.scale / 100);
            ++n2;
        }
        int n3 = 0;
        while (n3 < 8) {
            graphics.clearRect(64 * Messages.scale / 100 + n3 * owner.labelWidth, 93 * Messages.scale / 100, owner.labelWidth - 5, 70 * Messages.scale / 100);
            ++n3;
        }
        n3 = 0;
        while (n3 < 8) {
            // The adc, dac and pwm values share the eight CH# columns. gridHeight is the baseline
            // of the first ADC line, and the other lines are offset from it.
            graphics.drawString(this.formatInt(owner.app.settings.adc[n3]), 65 * Messages.scale / 100 + n3 * owner.labelWidth, owner.gridHeight);
            graphics.drawString(this.formatInt(owner.app.settings.adc[n3 + 8]), 65 * Messages.scale / 100 + n3 * owner.labelWidth, owner.gridHeight + 13 * Messages.scale / 100);
            graphics.drawString(this.formatInt(owner.app.settings.dac[n3]), 65 * Messages.scale / 100 + n3 * owner.labelWidth, owner.gridHeight + 27 * Messages.scale / 100);
            graphics.drawString(this.formatInt(owner.app.settings.dac[n3 + 8]), 65 * Messages.scale / 100 + n3 * owner.labelWidth, owner.gridHeight + 40 * Messages.scale / 100);
            graphics.drawString(this.formatInt(owner.app.settings.pwm[n3]), 65 * Messages.scale / 100 + n3 * owner.labelWidth, owner.gridHeight + 54 * Messages.scale / 100);
            ++n3;
        }
        if (owner.pointer.visible) {
            owner.pointer.draw(graphics);
        }
    }

    /**
     * Refreshed only while the system view is shown. The date fields are joined with "/" without
     * zero padding.
     */
    public final void updateDate() {
        if (owner.viewMode != 0) {
            return;
        }
        this.setDate(String.valueOf(owner.app.settings.clockDate[0]) + "/" + String.valueOf(owner.app.settings.clockDate[1]) + "/" + String.valueOf(owner.app.settings.clockDate[2]));
        // clockDate[3] is a one-based index into dayNames and must be at least 1; a value of 0
        // would index -1 and throw.
        this.setDay(String.valueOf(owner.dayNames[owner.app.settings.clockDate[3] - 1]) + " (" + owner.app.settings.clockDate[3] + ")");
    }

    public final void updateTime() {
        if (owner.viewMode != 0) {
            return;
        }
        // Fields are joined without padding, so 9, 5, 3 gives "9:5:3".
        this.setTime(String.valueOf(owner.app.settings.clockTime[0]) + ":" + String.valueOf(owner.app.settings.clockTime[1]) + ":" + String.valueOf(owner.app.settings.clockTime[2]));
    }

    /**
     * Stores the text, flags its region and repaints. paint draws it only in view mode 0.
     */
    public final void setDate(String string) {
        pendingDate = true;
        date = string;
        repaint();
    }

    public final void setTime(String string) {
        pendingTime = true;
        time = string;
        repaint();
    }

    public final void setDay(String string) {
        pendingDay = true;
        day = string;
        repaint();
    }

    public final void refreshStatus(String string) {
        pendingStatus = true;
        repaint();
    }

    public final void refreshButtons() {
        pendingButtons = true;
        repaint();
    }

    /**
     * Draws the four display lines into the rounded display box, refilling each line's background
     * first.
     */
    private void drawLabels(Graphics graphics) {
        if (owner.viewMode != 0) {
            return;
        }
        int n = 0;
        while (n < 4) {
            String string = owner.app.settings.displayLines[n];
            graphics.setColor(Palette.displayColor);
            graphics.setFont(owner.titleFont);
            graphics.fillRect(186 * Messages.scale / 100, 183 * Messages.scale / 100 + n * 13 * Messages.scale / 100, 190 * Messages.scale / 100, 13 * Messages.scale / 100);
            graphics.setColor(Palette.textColor);
            graphics.drawString(string, 190 * Messages.scale / 100, 193 * Messages.scale / 100 + n * 13 * Messages.scale / 100);
            ++n;
        }
    }
}
