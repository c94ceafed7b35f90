/*
 * Prints a LadderEditor's circuits through java.awt.print. The constructor turns 1-based circuit
 * numbers into 0-based bounds, caps the last one at the row count, moves the start past any
 * password-protected leading range, and clamps the column count to 5..13. paginate must run before
 * print, because it fixes the scale and page height. paginate then lays the circuits out and
 * records each page's first circuit in the editor's cellValues. print draws a header and the
 * circuits from cellValues[page] up to the next page's start.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Calendar;

final class PagePrinter implements Printable {
  private int firstPage, lastPage;
  private float scale;

  private LadderEditor settings;

  public PagePrinter(LadderEditor eed, int firstPage, int lastPage, int numColumns) {
    settings = eed;

    if (lastPage >= settings.program.editorPanel.rowCount)
      lastPage = settings.program.editorPanel.rowCount - 1;

    // Converts a 1-based circuit number to a 0-based index, so 3 becomes 2.
    if (firstPage > 0) this.firstPage = firstPage - 1;
    else firstPage = 1;

    if (eed.program.passwordHolder.isPasswordActive()) {
        // Circuits 0..rangeEnd (0-based) are protected, so printing starts after them.
        if (this.firstPage <= eed.program.passwordHolder.rangeEnd)
            this.firstPage = eed.program.passwordHolder.rangeEnd+1;
        // Construction ends here when no circuit is left in the requested range after the
        // protected ones.
        if (lastPage - 1 < this.firstPage)
            return;
    }

    if (lastPage > 0) this.lastPage = lastPage - 1;

    // Clamps the column count to 5..13, so 20 becomes 13 and 3 becomes 5, and stores it on the
    // editor for layout.
    if (numColumns > 13) numColumns = 13;
    else if (numColumns < 5) numColumns = 5;
    eed.minColumns = numColumns;
  }

  public final int paginate(Graphics2D g, PageFormat pf) {

    // The page width in drawing units is an 18-unit margin plus 60 per column with 1.5 extra
    // columns; 8 columns give 18+60*9.5=588. A 468-point imageable width then gives scale
    // 450/588≈0.765.
    float pwidth = (float) (18 + 60 * (settings.minColumns + 1.5));
    scale = (float) (pf.getImageableWidth() - 18) / pwidth;
    // The 26-unit header band is taken off first; a 648-point imageable height gives 622/0.765≈812
    // units.
    settings.pageHeight = (int) ((pf.getImageableHeight() - 26) / scale);

    int npages = 0;
    boolean reduce = false;
    settings.cellValues[0] = firstPage;
    // printMode stays set during this layout pass and is cleared at its end. print checks it to
    // decide whether to draw circuit numbers and the margin line.
    settings.printMode = true;
    settings.column = 0;
    settings.maxRow = settings.row = 0;
    int page = firstPage;
    while (page <= lastPage ) {
      settings.program.editorPanel.loadLine(page);
      settings.text = settings.program.editorPanel.drawBuf;
      settings.column = 0;
      settings.drawRung();
      // Consecutive circuits are separated by two empty rows, and each row is 28 units high.
      settings.row = settings.maxRow + 2;

      // a circuit taller than the page starts a new page once
      if (((float) (settings.maxRow + 1) * 28.0f > settings.pageHeight) && !reduce) {
        npages++;
        settings.cellValues[npages] = page;
        settings.column = 0;
        settings.maxRow = settings.row = 0;
        reduce = true;
        // Steps back so the loop lays this circuit again at the top of the new page. reduce stops
        // a circuit that alone exceeds the page from opening page after page. With an 812-unit
        // page, a break happens once maxRow reaches 29.
        page = page-1;
      } else
        reduce = false;

      page++;

    }

    // This sentinel end bound lets cellValues[p] to cellValues[p+1] give every page's circuit
    // range, the last page included. The array must have room for index npages+1.
    settings.cellValues[npages + 1] = lastPage + 1;
    settings.printMode = false;

    return (npages + 1);
  }

  @Override
  public final int print(Graphics g, PageFormat pf, int page) {
    Graphics2D g2 = (Graphics2D) g;
    g2.setPaint(Color.black);
    // Moves the origin to the imageable corner and switches to paginate's scale, so all later
    // coordinates are in drawing units.
    g2.translate(pf.getImageableX(), pf.getImageableY());
    g2.scale(scale, scale);

    if (page > settings.count) return Printable.NO_SUCH_PAGE;

    settings.graphics = g2;

    int startPage = settings.cellValues[page];
    int endPage = settings.cellValues[page + 1];
    // The usable width in drawing units, used to right-align the overflow notice.
    int width = (int) ((pf.getImageableWidth() - 18) / scale);

    StringBuffer date = new StringBuffer();

    date.append("(Date Printed: ");
    // Calendar months are 0-based, hence the +1 on the month below.
    date.append(settings.calendar.get(Calendar.YEAR));
    date.append("/");
    date.append(settings.calendar.get(Calendar.MONTH) + 1);
    date.append("/");
    date.append(settings.calendar.get(Calendar.DAY_OF_MONTH));
    date.append(")");

    StringBuffer header = new StringBuffer();
    header.append("Page ").append(page + 1);

    header.append("   ").append(settings.program.fileController.fileName);

    header.append("      ").append(date);

    g2.drawString(header.toString(), 0, 10);

    if (!settings.printMode) {
    	g2.drawLine(18, 26, 18, 26 + settings.pageHeight);
    }
    
    settings.row = settings.maxRow = 0;
    
    String s = "--Circuit Longer than page length. Content below this line not printed--";
    
    for (int i = startPage; i < endPage; i++) {
    	// The loop stops at the row count even when the sentinel bound is higher.
    	if (i >= settings.program.editorPanel.rowCount)
    		break;
    	
      settings.program.editorPanel.loadLine(i);
      settings.text = settings.program.editorPanel.drawBuf;
      
      Point start = new Point();
      start.x = 0 + settings.column * 60;
      // The circuit number's baseline sits 24 units into the circuit's first 28-unit row, below
      // the 26-unit header.
      start.y = 26 + (settings.row*28 + 24);
      if (!settings.printMode) {
    	  
    	  g2.setFont(settings.cellFont);
    	  g2.drawString("" + (i + 1), start.x, start.y);
      }
      settings.drawRung();

      // A circuit whose rows run past the page height gets a red notice, right-aligned with its
      // baseline at the page height.
      if (((settings.maxRow + 1) * 28.0f) > settings.pageHeight) {
        g2.setColor(Color.red);
        g2.drawString(s , (float) (width-g2.getFontMetrics().stringWidth(s)), (float) settings.pageHeight);
      }

      settings.column = 0;
      settings.row = settings.maxRow + 2;

    }
    
    return Printable.PAGE_EXISTS;
  }
}
