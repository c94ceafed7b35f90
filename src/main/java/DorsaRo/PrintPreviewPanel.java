/*
 * Draws one page of a Book as a preview. The page is scaled to fit the panel with its aspect ratio
 * kept, centred, filled white and outlined in black, and then the page's Printable paints into it.
 * movePage steps pageIndex through the book.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

@SuppressWarnings("serial")
final class PrintPreviewPanel extends JPanel {
	
	private Book book;
	int pageIndex;
	
	public PrintPreviewPanel(Book book) {
		this.book = book;
		pageIndex = 0;
	}
	
	public final void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		PageFormat pf = book.getPageFormat(pageIndex);
		double pageWidth = pf.getWidth();
		double pageHeight = pf.getHeight();
		// One pixel less than the panel, so the border's right and bottom edges land on the last
		// visible pixel.
		double panelWidth = getWidth() - 1;
		double panelHeight = getHeight() - 1;
		double sx, sy;
		double tx, ty;
		
		// A page relatively taller than the panel is scaled by height and centred across: 612 by
		// 792 in 399 by 299 scales by about 0.378 and shifts about 84 to the right.
		if(pageWidth / pageHeight < panelWidth / panelHeight) {
			sy = panelHeight / pageHeight;
			sx = sy;
			tx = 0.5 * (panelWidth - sx * pageWidth);
			ty = 0;
		} else {
			sx = panelWidth / pageWidth;
			sy = sx;
			tx = 0;
			ty = 0.5 * (panelHeight - sy * pageHeight);
		}
		
		g2.translate((float) tx, (float) ty);
		g2.scale((float) sx, (float)sy);
		
		Rectangle2D.Double page = new Rectangle2D.Double(0, 0, pageWidth, pageHeight); 
		
		g2.setPaint(Color.white);
		g2.fill(page);
		g2.setPaint(Color.black);
		g2.draw(page);
		
		Printable printable = book.getPrintable(pageIndex);
		
		try {
			printable.print(g2, pf, pageIndex);
		} catch(PrinterException exception) {
			g2.draw(new Line2D.Double(0, 0, pageWidth, pageHeight));
			g2.draw(new Line2D.Double(0, pageHeight, pageWidth, 0));
		}
	}
	
	public final void movePage(int delta) {
		int nextPage = pageIndex + delta;
		// Moves that would leave the book are ignored, so on page 0 a delta of -1 changes nothing
		// and no repaint is requested.
		if(0 <= nextPage && nextPage < book.getNumberOfPages()) {
			pageIndex = nextPage;
			repaint();
		}
	}

}
