/*
 * Prints the named I/O tables: first a grid with one row per I/O number listing input, output,
 * relay, timer and counter names plus timer and counter set values, then pages listing internal
 * relays from #257 on in five columns. countPages must run before print, since it sets the scale,
 * rows per page and the page where relay pages begin. print draws grid pages for indexes below
 * relayPageStart and hands later ones to drawInternalRelayPage.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

final class IoTablePrinter implements Printable {
   /**
    * Zero-based inclusive bounds of the rows shown; one-based from and to are each reduced by 1,
    * and a bound of 0 or less leaves its field at 0.
    */
   private int firstIoIndex;
   private int lastIoIndex;
   private float scale;
   /**
    * Index of the first relay page, one past the last grid page.
    */
   private int relayPageStart;
   private int rowsPerPage;
   private String[] columnHeaders;
   private int[] columnX;
   /**
    * Imageable height below the header band, in unscaled units.
    */
   private float availableHeight;
   private LadderEditor owner;

   public IoTablePrinter(LadderEditor editor, int from, int to) {
      this.owner = editor;
      this.columnHeaders = new String[]{"I/O #", "Inputs", "Outputs", "Relays", "Timers", "S.V.", "Counters", "S.V."};
      this.columnX = new int[]{18, 48, 153, 258, 363, 456, 503, 596};
      // "to" is capped at the number of relay bits, 8 per byte of the relay row.
      if(to > TL50.settings.points[4].length << 3) {
         to = TL50.settings.points[4].length << 3;
      }

      if(from > 0) {
         this.firstIoIndex = from - 1;
      }

      if(to > 0) {
         this.lastIoIndex = to - 1;
      }

   }

   public final int countPages(Graphics2D graphics, PageFormat format) {
      // Fits 625 units into the imageable width less 18; for the default 562, 544 / 625 gives
      // 0.8704, and unlike the function printer it is not capped at 1.
      this.scale = (float)(format.getImageableWidth() - 18.0D) / 625.0F;
      // Rows are 16 units high and one row goes to the column headings: (742 - 26) / 0.8704 / 16 =
      // 51, less 1 leaves 50.
      this.rowsPerPage = (int)((format.getImageableHeight() - 26.0D) / (double)this.scale / 16.0D) - 1;
      this.availableHeight = (float)(format.getImageableHeight() - 26.0D) / this.scale;
      // With 1 to 256 chosen, 255 / 50 = 5, so grid pages run 0 to 5 and relay pages start at 6.
      int tablePages = (this.lastIoIndex - this.firstIoIndex) / this.rowsPerPage;
      // internal relays from #257 on are listed on extra pages after the I/O table
      int relayPages = 256 / (((int)this.availableHeight / 15 - 2) * 5);
      this.relayPageStart = tablePages + 1;
      // Relay pages hold 5 columns of height / 15 - 2 names; by default 822 / 15 - 2 = 52 rows,
      // 260 slots, 256 / 260 = 0, so one relay page follows and the total is 7.
      int pageCount = tablePages + 1 + (relayPages + 1);
      return pageCount;
   }

   @Override
   public final int print(Graphics graphics, PageFormat format, int pageIndex) {
      Graphics2D graphics2d;
      (graphics2d = (Graphics2D)graphics).setPaint(Color.black);
      graphics2d.translate(format.getImageableX(), format.getImageableY());
      graphics2d.scale((double)this.scale, (double)this.scale);
      if(pageIndex <= this.owner.count) {
         if(pageIndex < this.relayPageStart) {
            int height = (int)this.availableHeight;
            int width = (int)((format.getImageableWidth() - 18.0D) / (double)this.scale);
            StringBuilder builder = (new StringBuilder("(Date Printed: ")).append(this.owner.calendar.get(1));
            String date = builder.append("/").append(this.owner.calendar.get(2) + 1).append("/").append(this.owner.calendar.get(5)).append(")").toString();
            builder = (new StringBuilder("Page ")).append(pageIndex + 1).append("   ");
            graphics2d.drawString(builder.append(TL50.fileController.fileName).append("      ").append(date).toString(), 0, 10);
            this.owner.graphics = graphics2d;
            graphics2d.setColor(Color.black);
            graphics2d.setFont(this.owner.titleFont);
            graphics2d.drawLine(18, 26, width + 18, 26);

            for(int column = 0; column < this.columnHeaders.length; ++column) {
               int top = 0;
               int offset = 0;
               // Set value columns start their divider at the heading rule, y 48, and sit 5 units
               // right of their column position.
               if(this.columnHeaders[column].equals("S.V.")) {
                  top = 22;
                  offset = 5;
               }

               graphics2d.drawLine(offset + this.columnX[column], top + 26, offset + this.columnX[column], height + 26);
               graphics2d.drawString(this.columnHeaders[column], offset + 5 + this.columnX[column], 40);
            }

            graphics2d.drawLine(width + 18, 26, width + 18, height + 26);
            graphics2d.drawLine(18, 48, width + 18, 48);
            graphics2d.drawLine(18, height + 26, width + 18, height + 26);
            graphics2d.setFont(this.owner.cellFont);

            for(int row = 0; row < this.rowsPerPage; ++row) {
               // Rows continue across pages: page p starts rowsPerPage * p past firstIoIndex, 16
               // units per row from y 60.
               int io = this.firstIoIndex + this.rowsPerPage * pageIndex + row;
               // Stops drawing the page at the end of the input names or of the chosen range.
               if(io >= TL50.dfPanel.inputsTable.labels.length || io > this.lastIoIndex) {
                  return 0;
               }

               graphics2d.drawString(String.valueOf(io + 1), 5 + this.columnX[0], 60 + (row << 4));
               graphics2d.drawString(TL50.dfPanel.inputsTable.labels[io], 5 + this.columnX[1], 60 + (row << 4));
               graphics2d.drawString(TL50.dfPanel.outputsTable.labels[io], 5 + this.columnX[2], 60 + (row << 4));
               graphics2d.drawString(TL50.dfPanel.relaysTable.labels[io], 5 + this.columnX[3], 60 + (row << 4));
               // The timer table can be shorter than the others, so its name and value are drawn
               // only inside it.
               if(io < TL50.dfPanel.timersTable.labels.length) {
                  graphics2d.drawString(TL50.dfPanel.timersTable.labels[io], 5 + this.columnX[4], 60 + (row << 4));
                  // Negative set values are left blank.
                  if(TL50.dfPanel.timersTable.values[io] >= 0) {
                     graphics2d.drawString(String.valueOf(TL50.dfPanel.timersTable.values[io]), 10 + this.columnX[5], 60 + (row << 4));
                  }
               }

               graphics2d.drawString(TL50.dfPanel.countersTable.labels[io], 5 + this.columnX[6], 60 + (row << 4));
               if(TL50.dfPanel.countersTable.values[io] >= 0) {
                  graphics2d.drawString(String.valueOf(TL50.dfPanel.countersTable.values[io]), 10 + this.columnX[7], 60 + (row << 4));
               }
            }

            return 0;
         }

         this.drawInternalRelayPage(graphics2d, format, pageIndex);
         return 0;
      } else {
         return 1;
      }
   }

   /**
    * Draws one relay page with the same header and outer frame as the grid pages.
    */
   private void drawInternalRelayPage(Graphics2D graphics, PageFormat format, int pageIndex) {
      int height = (int)this.availableHeight;
      int width = (int)((format.getImageableWidth() - 18.0D) / (double)this.scale);
      StringBuilder builder = (new StringBuilder("(Date Printed: ")).append(this.owner.calendar.get(1));
      String date = builder.append("/").append(this.owner.calendar.get(2) + 1).append("/").append(this.owner.calendar.get(5)).append(")").toString();
      builder = (new StringBuilder("Page ")).append(pageIndex + 1).append("   ");
      graphics.drawString(builder.append(TL50.fileController.fileName).append("      ").append(date).toString(), 0, 10);
      int rows = height / 15 - 2;
      // Each relay page holds rows * 5 names, so the k-th page after relayPageStart starts k *
      // rows * 5 relays further on.
      int firstRelay = (pageIndex - this.relayPageStart) * rows * 5;
      this.owner.graphics = graphics;
      graphics.setColor(Color.black);
      graphics.setFont(this.owner.titleFont);
      graphics.drawLine(18, 26, width + 18, 26);
      graphics.drawLine(18, 26, 18, height + 26);
      graphics.drawString("Internal Relays #257 to #512", 298, 41);

      // Columns are 125 wide, each with a 25-wide number strip on its left.
      for(int column = 0; column < 5; ++column) {
         graphics.drawLine(18 + column * 125, 48, 18 + column * 125, height + 26);
         graphics.drawLine(18 + column * 125 + 25, 48, 18 + column * 125 + 25, height + 26);
      }

      for(int row = 0; row < rows; ++row) {
         for(int column = 0; column < 5; ++column) {
            // Names fill down each column before the next, at index 256 + firstRelay + column *
            // rows + row, printed one-based; with 52 rows, column 1 row 0 of the first relay page
            // is index 308, shown as 309. Slots past the end of the relay table stay empty.
            if(row + column * rows + 256 + firstRelay < TL50.dfPanel.relaysTable.labels.length) {
               graphics.drawString(String.valueOf(row + column * rows + 257 + firstRelay), 18 + column * 125 + 2, 60 + row * 15);
               graphics.drawString(TL50.dfPanel.relaysTable.labels[row + column * rows + 256 + firstRelay], 18 + column * 125 + 30, 60 + row * 15);
            }
         }
      }

      graphics.drawLine(width + 18, 26, width + 18, height + 26);
      graphics.drawLine(18, 48, width + 18, 48);
      graphics.drawLine(18, height + 26, width + 18, height + 26);
      graphics.setFont(this.owner.cellFont);
   }
}
