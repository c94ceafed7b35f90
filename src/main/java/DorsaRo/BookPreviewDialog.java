/*
 * Shows a print preview of a java.awt.print.Book one page at a time, with a PrintPreviewPanel in
 * the centre and a bottom bar holding a page counter and Previous, Next and Close buttons. The
 * dialog is the action listener for all three buttons. For Next and Previous it asks the panel to
 * move the page, then rebuilds the counter from the panel's pageIndex field, so movePage must
 * update that field before the label is read. Close only hides the dialog.
 */
package DorsaRo;

import java.awt.Container;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

final class BookPreviewDialog extends JDialog implements ActionListener
{
    private PrintPreviewPanel pageView;
    private JButton nextButton, previousButton, closeButton;
    private Label pageLabel;
    private Book book;
    private Font font;

    public BookPreviewDialog(Book book)
    {
        // Multiply before dividing so integer scaling keeps precision. At scale 125 this
        // gives 12*125/100 = 15; computing 125/100 first would give 12.
        this.font = new Font(Messages.fontName, Font.PLAIN, 12 * Messages.scale/100);
        this.book = book;
        this.setSize(400, 400);
        Container contentPane = this.getContentPane();
        this.pageView = new PrintPreviewPanel(book);
        contentPane.add(this.pageView, "Center");
        JPanel panel = new JPanel();
        this.pageLabel = new Label();
        // The counter always starts at page 1; a 3-page book shows "Page 1/3".
        this.pageLabel.setText(new StringBuilder("Page 1/").append(book.getNumberOfPages()).toString());
        panel.add(this.pageLabel);
        this.previousButton = new JButton(Messages.previousPageLabel);
        this.previousButton.setFont(this.font);
        panel.add(this.previousButton);
        this.previousButton.addActionListener(this);
        this.nextButton = new JButton(Messages.nextPageLabel);
        this.nextButton.setFont(this.font);
        panel.add(this.nextButton);
        this.nextButton.addActionListener(this);
        this.closeButton = new JButton(Messages.closeLabel);
        this.closeButton.setFont(this.font);
        panel.add(this.closeButton);
        this.closeButton.addActionListener(this);
        contentPane.add(panel, "South");
        this.setTitle(Messages.printPreviewTitle);
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        Object src;
        // Buttons are told apart by comparing the event source by identity against the stored
        // button fields.
        if((src = e.getSource()) == this.nextButton) {
            this.pageView.movePage(1);
            // pageIndex is zero-based, hence the +1; after moving from the first page of 3 to
            // index 1 the label reads "Page 2/3".
            this.pageLabel.setText(new StringBuilder("Page ").append(this.pageView.pageIndex + 1).append("/").append(this.book.getNumberOfPages()).toString());
            return;
        }
        if(src == this.previousButton) {
            this.pageView.movePage(-1);
            this.pageLabel.setText(new StringBuilder("Page ").append(this.pageView.pageIndex + 1).append("/").append(this.book.getNumberOfPages()).toString());
            return;
        }
        if(src == this.closeButton)
        {
            // Hiding rather than disposing keeps the dialog and its current page, so it can be
            // shown again.
            this.setVisible(false);
        }
    }
}
