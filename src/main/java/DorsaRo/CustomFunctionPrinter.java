/*
 * Prints a range of custom function texts as framed, numbered blocks, in two passes over one page
 * model. countPages must run first: it fixes the scale and rows per page, and writes each page's
 * first function index and part number into the editor's shared cells array, plus one extra entry
 * after the last page as an end marker. print then draws a page's functions from its own entry up
 * to the next page's entry, or one slice of a function too long for a single page.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

final class CustomFunctionPrinter implements Printable {
   /**
    * Zero-based first function index; from is one-based, and values of 0 or less start at function
    * 0.
    */
   private int startIndex;
   /**
    * Last function index scanned by countPages, taken from to as given and capped at 255; it stays
    * 0 when to is 0 or less.
    */
   private int pageLimit;
   private float scale;
   /**
    * Row cursor for the page being drawn, in 12-unit rows below the 26-unit header band; print
    * resets it for each page and advances it block by block.
    */
   private int currentRow;
   private Font titleFont;
   private Font bodyFont;
   /**
    * Rows that fit on one page, set by countPages; each block costs 3 rows on top of its lines, so
    * one slice of a split function holds linesPerPage - 3 lines.
    */
   private int linesPerPage;
   private LadderEditor owner;

   public CustomFunctionPrinter(LadderEditor editor, int from, int to) {
      this.owner = editor;
      this.titleFont = new Font(Messages.fontName, Font.BOLD, 14);
      this.bodyFont = new Font(Messages.bodyFontName, Font.PLAIN, 10);
      if(from > 0) {
         this.startIndex = from - 1;
      } else {
         this.startIndex = 0;
      }

      if(to > 0) {
         this.pageLimit = to;
      }

      if(to > 255) {
         this.pageLimit = 255;
      }

   }

   public final int countPages(Graphics2D graphics, PageFormat format) {
      // 600 is the frame span from x 18 to 618 in drawFunction; the scale shrinks it to the
      // imageable width less 18 but never enlarges it. For the default 562 width, (562 - 18) / 600
      // is about 0.907.
      this.scale = (float)(format.getImageableWidth() - 18.0D) / 600.0F;
      if(this.scale > 1.0F) {
         this.scale = 1.0F;
      }

      // Usable height in unscaled units over the 12-unit row height: with the default 742 height,
      // (742 - 26) / 0.907 / 12 gives 65 rows.
      this.linesPerPage = (int)((format.getImageableHeight() - 26.0D) / (double)this.scale / 12.0D);
      int page = 0;
      int line = 0;
      // The page table is created on first use with 512 entries, which bounds how many page
      // entries can be recorded.
      if(this.owner.cells == null) {
         this.owner.cells = new RungCell[512];

         for(int i = 0; i < 512; ++i) {
            this.owner.cells[i] = new RungCell(this.owner);
         }
      }

      this.owner.cells[page].rowIndex = this.startIndex;
      this.owner.cells[page].columnIndex = 0;

      for(int index = this.startIndex; index <= this.pageLimit; ++index) {
         if(this.owner.program.plcPanel.countLines(index) != 0) {
            // A function inside the password-protected sub-range costs 2 rows for a notice instead
            // of its text.
            if(this.owner.program.passwordHolder.isPasswordActive() && index >= this.owner.program.passwordHolder.subRangeStart && index <= this.owner.program.passwordHolder.subRangeEnd) {
               line += 2;
               if(line >= this.linesPerPage) {
                  line = 0;
                  ++page;
                  // Stepping the index back makes the next pass place the same function at the top
                  // of the new page.
                  --index;
               }
            } else {
               if(line == 0) {
                  // Only the first function on a page is recorded; print walks from here up to the
                  // next page's entry.
                  this.owner.cells[page].rowIndex = index;
                  this.owner.cells[page].columnIndex = 0;
                  // a function longer than a page is split over several pages
                  if(this.owner.program.plcPanel.countLines(index) >= this.linesPerPage - 3) {
                     // A long function owns whole pages: part 0 here, then one page per full slice
                     // of linesPerPage - 3 lines. With 65 rows and 130 lines, 130 / 62 adds parts
                     // 1 and 2, three pages in all, and since line stays 0 the next function opens
                     // a fresh page.
                     ++page;

                     for(int part = 0; part < this.owner.program.plcPanel.countLines(index) / (this.linesPerPage - 3); ++part) {
                        this.owner.cells[page].rowIndex = index;
                        this.owner.cells[page].columnIndex = part + 1;
                        ++page;
                     }
                     continue;
                  }
               }

               // Three rows for the heading and frame plus one per line of text.
               line += 3;
               line += this.owner.program.plcPanel.countLines(index);
               if(line >= this.linesPerPage) {
                  line = 0;
                  ++page;
                  --index;
               }
            }
         }
      }

      int pageCount = page + 1;
      // End marker, read as cells[pageIndex + 1] when print draws the last page.
      this.owner.cells[pageCount].rowIndex = this.pageLimit;
      return pageCount;
   }

   /**
    * Returns 0 (PAGE_EXISTS) for indexes up to owner.count, which the dialog sets from countPages,
    * and 1 (NO_SUCH_PAGE) beyond it; the scaling lets the 600-unit layout fit the imageable width.
    */
   @Override
   public final int print(Graphics graphics, PageFormat format, int pageIndex) {
      Graphics2D graphics2d;
      (graphics2d = (Graphics2D)graphics).setPaint(Color.black);
      graphics2d.translate(format.getImageableX(), format.getImageableY());
      graphics2d.scale((double)this.scale, (double)this.scale);
      if(pageIndex <= this.owner.count) {
         int first = this.owner.cells[pageIndex].rowIndex;
         int last = this.owner.cells[pageIndex + 1].rowIndex;
         StringBuilder builder = (new StringBuilder("(Date Printed: ")).append(this.owner.calendar.get(1));
         String date = builder.append("/").append(this.owner.calendar.get(2) + 1).append("/").append(this.owner.calendar.get(5)).append(")").toString();
         builder = (new StringBuilder("Page ")).append(pageIndex + 1).append("   ");
         // Header at y 10 with the one-based page number, file name and print date.
         graphics2d.drawString(builder.append(TL50.fileController.fileName).append("      ").append(date).toString(), 0, 10);
         this.currentRow = 0;
         // Equal entries for this page and the next mark one slice of a split function, drawn with
         // this page's part number.
         if(first != last) {
            for(int function = first; function < last; ++function) {
               if(this.owner.program.passwordHolder.isPasswordActive() && function >= this.owner.program.passwordHolder.subRangeStart && function <= this.owner.program.passwordHolder.subRangeEnd) {
                  // Jumps to the end of the protected sub-range so the whole range prints as a
                  // single two-row notice with one-based bounds.
                  function = this.owner.program.passwordHolder.subRangeEnd;
                  graphics2d.drawString(Messages.rangeStartText + (this.owner.program.passwordHolder.subRangeStart + 1) + " to # " + (this.owner.program.passwordHolder.subRangeEnd + 1) + Messages.rangeEndText, 28, 26 + this.currentRow * 12 + 10);
                  this.currentRow += 2;
               } else if(this.owner.program.plcPanel.countLines(function) != 0) {
                  // Pages holding several functions pass their part number, which countPages
                  // leaves at 0 for them.
                  this.drawFunctionLines(graphics2d, function, this.owner.cells[pageIndex].columnIndex);
                  this.currentRow += 3;
                  this.currentRow += this.owner.program.plcPanel.countLines(function);
               }
            }
         } else {
            this.currentRow = 0;
            this.drawFunctionLines(graphics2d, first, this.owner.cells[pageIndex].columnIndex);
         }

         return 0;
      } else {
         return 1;
      }
   }

   /**
    * Draws the side edges and numbered heading of one block at currentRow; the sides cover 24
    * units of heading plus 12 per line, clamped to one full page for split functions.
    */
   private void drawFunction(Graphics2D graphics, int function) {
      int height = 24 + this.owner.program.plcPanel.countLines(function) * 12;
      if(this.owner.program.plcPanel.countLines(function) > this.linesPerPage) {
         height = this.linesPerPage * 12;
      }

      graphics.drawLine(18, 26 + this.currentRow * 12, 18, 26 + this.currentRow * 12 + height);
      graphics.drawLine(618, 26 + this.currentRow * 12, 618, 26 + this.currentRow * 12 + height);
      graphics.setColor(Color.blue);
      graphics.fillRect(18, 26 + this.currentRow * 12, 30, 20);
      graphics.setFont(this.titleFont);
      graphics.setColor(Color.white);
      int offset;
      // Shifts the one-based number right to sit near the middle of the 30-wide box: function 8
      // prints as 9 with offset 7, function 9 prints as 10 with offset 4, three digits get 0.
      if(function < 9) {
         offset = 7;
      } else if(function < 99) {
         offset = 4;
      } else {
         offset = 0;
      }

      graphics.drawString(String.valueOf(function + 1), offset + 21, 42 + this.currentRow * 12);
      graphics.setColor(Color.black);
      String name;
      // A non-empty label from table 5 of the define panel gets a 138-wide box beside the number.
      if(!(name = TL50.dfPanel.tables[5].labels[function]).equals("")) {
         graphics.drawRect(18, 26 + this.currentRow * 12, 138, 20);
         graphics.setFont(this.owner.cellFont);
         graphics.drawString(name, 58, 40 + this.currentRow * 12);
      }
   }

   /**
    * Replaces each tab with spaces up to the next multiple of owner.tabWidth, counting columns
    * from the last newline; with width 4 and 6 characters on the line, a tab adds 4 - 6 % 4 = 2
    * spaces and the column becomes 8.
    */
   private String expandTabs(String text) {
      int length = text.length();
      char[] buffer = new char[65536];
      int count = 0;
      int column = 0;
      int tabWidth = this.owner.tabWidth;

      for(int i = 0; i < length; ++i) {
         char ch;
         if((ch = text.charAt(i)) == '\t') {
            int spaces = tabWidth - column % tabWidth;

            for(int j = 0; j < spaces; ++j) {
               buffer[count + j] = 32;
            }

            count += spaces;
            column += spaces;
         } else {
            buffer[count++] = ch;
            if(ch == '\n') {
               column = 0;
            } else {
               ++column;
            }
         }
      }

      buffer[count] = 0;
      return String.valueOf(buffer, 0, count);
   }

   /**
    * Draws the slice of one function's text that belongs to part, then its frame.
    */
   private void drawFunctionLines(Graphics2D graphics, int function, int part) {
      String source = this.owner.program.plcPanel.functionTexts[function].trim();
      String text = this.expandTabs(source + "\n");
      int lineStart = 0;
      graphics.setFont(this.bodyFont);
      // Part p covers positions p * (linesPerPage - 3) up to but not including (p + 1) *
      // (linesPerPage - 3).
      int firstLine = part * (this.linesPerPage - 3);
      int endLine = (part + 1) * (this.linesPerPage - 3);
      // Text starts two rows below the block's top, under the heading box.
      int row = 2 + this.currentRow;

      int lineIndex;
      for(lineIndex = 0; lineIndex < this.owner.program.plcPanel.countLines(function); ++lineIndex) {
         String lineText;
         int lineEnd;
         if((lineEnd = text.indexOf("\n", lineStart)) < 0) {
            lineText = text.substring(lineStart);
         } else {
            lineText = text.substring(lineStart, lineEnd);
         }

         // A line is drawn only if its position currentRow + 2 + lineIndex lies in the part's
         // window, and drawn lines are packed from row; with 65 rows, part 1 at currentRow 0 draws
         // lineIndex 60 to 121 from the top of the page.
         if(this.currentRow + 2 + lineIndex >= firstLine && this.currentRow + 2 + lineIndex < endLine) {
            graphics.drawString(lineText, 58, 36 + row * 12);
            ++row;
         }

         if(lineEnd < 0) {
            break;
         }

         lineStart = lineEnd + 1;
      }

      this.drawFunction(graphics, function);
      // Only the first part gets the top edge; the heading is drawn again over it.
      if(firstLine == 0) {
         graphics.drawLine(18, 26 + this.currentRow * 12, 618, 26 + this.currentRow * 12);
         this.drawFunction(graphics, function);
      }

      // The bottom edge is drawn only when the last processed line falls inside this part's
      // window, so earlier slices of a split function stay open at the bottom.
      if(this.currentRow + 2 + (lineIndex - 1) < endLine) {
         int boxHeight = 24 + this.owner.program.plcPanel.countLines(function) * 12;
         if(this.owner.program.plcPanel.countLines(function) > this.linesPerPage) {
            boxHeight = this.linesPerPage * 12;
         }

         graphics.drawLine(18, 26 + this.currentRow * 12 + boxHeight, 618, 26 + this.currentRow * 12 + boxHeight);
      }

   }
}
