/*
 * Builds the print dialog and turns its choices into a print job, page setup or preview. Its
 * widgets are stored on the editor, and the selected category decides which Printable paginates
 * the chosen range. buildBook creates a default page format if none exists, runs that printer's
 * page count, stores it in the editor's count field, which each printer's print consults, and
 * wraps the printer in a Book. Every button routes through actionPerformed, which tells them apart
 * by source.
 */
package DorsaRo;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class PrintDialog extends JDialog implements ActionListener {
   /**
    * Sizes and positions in this dialog are scaled by Messages.scale as a percentage, so 100
    * leaves them as written.
    */
   private Font font = new Font(Messages.fontName, 0, 12 * Messages.scale / 100);
   private JLabel printLabel;
   private JLabel fromLabel;
   private JLabel toLabel;
   private LadderEditor owner;

   public PrintDialog(LadderEditor editor) {
      super();
      this.owner = editor;
      this.setFont(this.font);
      this.setTitle(Messages.initialTitle);
      this.setLocation(50 * Messages.scale / 100, 50 * Messages.scale / 100);
      this.setSize(300 * Messages.scale / 100, 180 * Messages.scale / 100);
      this.setResizable(false);
      this.setTitle(Messages.dialogTitle);
      this.addWindowListener(new WindowCloseListener3(this, editor));
      Container contentPane;
      JPanel buttonPanel;
      (buttonPanel = new JPanel()).add(editor.browseButton = new JButton(Messages.browseText));
      editor.browseButton.setFont(this.font);
      editor.browseButton.addActionListener(this);
      buttonPanel.add(editor.cancelButton = new JButton(Messages.pageSetupButtonText));
      editor.cancelButton.setFont(this.font);
      editor.cancelButton.addActionListener(this);
      buttonPanel.add(editor.okButton = new JButton(Messages.previewButtonText));
      editor.okButton.setFont(this.font);
      editor.okButton.addActionListener(this);
      (editor.applyButton = new JButton("Export")).setVisible(false);
      editor.applyButton.addActionListener(this);
      (editor.upperPanel = new JPanel()).setFont(this.font);
      (this.printLabel = new JLabel(Messages.browseText + " :")).setHorizontalAlignment(4);
      this.printLabel.setPreferredSize(new Dimension(100, 24));
      this.printLabel.setFont(this.font);
      editor.upperPanel.add(this.printLabel);
      (editor.functionChoice = new Choice()).setFont(this.font);
      // The order of these items gives the indexes tested in buildBook and actionPerformed.
      editor.functionChoice.add("Ladder Circuits");
      editor.functionChoice.add("I/O Tables");
      editor.functionChoice.add("Custom Functions");
      editor.functionChoice.add("#Define Table");
      editor.upperPanel.add(editor.functionChoice);
      (editor.infoLabel = new JLabel("No. of Contacts")).setFont(this.font);
      editor.infoLabel.setHorizontalAlignment(4);
      // This field is the contact count for ladder printing and the tab width for custom
      // functions.
      editor.nameField = new TextField("10");
      editor.upperPanel.add(editor.infoLabel);
      editor.upperPanel.add(editor.nameField);
      editor.lowerPanel = new JPanel();
      (this.fromLabel = new JLabel("From:")).setFont(this.font);
      (this.toLabel = new JLabel("To:")).setFont(this.font);
      (editor.startField = new TextField("1  ")).setFont(this.font);
      StringBuilder builder = (new StringBuilder()).append(TL50.editorPanel.rowCount);
      editor.endField = new TextField(builder.append("  ").toString());
      editor.endField.setFont(this.font);
      int lastContact;
      // The end field defaults to rowCount - 1, or 1 when that is not positive.
      if((lastContact = TL50.editorPanel.rowCount - 1) > 0) {
         editor.endField.setText(String.valueOf(lastContact));
      } else {
         editor.endField.setText("1");
      }

      editor.lowerPanel.add(this.fromLabel);
      editor.lowerPanel.add(editor.startField);
      editor.lowerPanel.add(this.toLabel);
      editor.lowerPanel.add(editor.endField);
      editor.lowerPanel.add(editor.applyButton);
      (contentPane = this.getContentPane()).add(buttonPanel, "North");
      contentPane.add(editor.upperPanel);
      contentPane.add(editor.lowerPanel, "South");
      SettingsModeListener modeListener = new SettingsModeListener(editor);
      editor.functionChoice.addItemListener(modeListener);
   }

   /**
    * US Letter, 612 by 792 points, with a printable area starting 18 points in and 562 by 742
    * points in size.
    */
   private void initPageFormat() {
      this.owner.pageFormat = new PageFormat();
      Paper paper;
      (paper = this.owner.pageFormat.getPaper()).setSize(612.0D, 792.0D);
      paper.setImageableArea(18.0D, 18.0D, 562.0D, 742.0D);
      this.owner.pageFormat.setPaper(paper);
   }

   private Book buildBook() {
      if(this.owner.pageFormat == null) {
         this.initPageFormat();
      }

      Book book = new Book();
      // Pagination must run before the book is printed, because it sets the printer's layout and
      // owner.count.
      if(this.owner.functionChoice.getSelectedIndex() == 0) {
         int from = LadderEditor.parseIntOrOne(this.owner.startField.getText());
         int to = LadderEditor.parseIntOrOne(this.owner.endField.getText().trim());
         PagePrinter pagePrinter = new PagePrinter(this.owner, from, to, LadderEditor.parseIntOrOne(this.owner.nameField.getText()));
         this.owner.count = pagePrinter.paginate((Graphics2D)this.getGraphics(), this.owner.pageFormat);
         book.append(pagePrinter, this.owner.pageFormat, this.owner.count);
         return book;
      }

      if(this.owner.functionChoice.getSelectedIndex() == 1) {
         int from = LadderEditor.parseIntOrOne(this.owner.startField.getText());
         IoTablePrinter ioPrinter = new IoTablePrinter(this.owner, from, LadderEditor.parseIntOrOne(this.owner.endField.getText().trim()));
         this.owner.count = ioPrinter.countPages((Graphics2D)this.getGraphics(), this.owner.pageFormat);
         book.append(ioPrinter, this.owner.pageFormat, this.owner.count);
         return book;
      }

      if(this.owner.functionChoice.getSelectedIndex() == 2) {
         int from = LadderEditor.parseIntOrOne(this.owner.startField.getText());
         CustomFunctionPrinter functionPrinter = new CustomFunctionPrinter(this.owner, from, LadderEditor.parseIntOrOne(this.owner.endField.getText().trim()));
         this.owner.count = functionPrinter.countPages((Graphics2D)this.getGraphics(), this.owner.pageFormat);
         // The tab width is read after pagination, which does not use it; it is needed only when
         // pages are drawn.
         this.owner.tabWidth = LadderEditor.parseIntOrOne(this.owner.nameField.getText());
         book.append(functionPrinter, this.owner.pageFormat, this.owner.count);
         return book;
      }

      // Any other selection, including the #Define table, yields no book.
      return null;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      // With a password active and ladder circuits selected, range fields below rangeEnd are
      // raised past it: with rangeEnd 9, a start of 3 becomes 11 and an end of 5 becomes 10.
      if(this.owner.program.passwordHolder.isPasswordActive() && this.owner.functionChoice.getSelectedIndex() == 0) {
         if(LadderEditor.parseIntOrOne(this.owner.startField.getText()) < this.owner.program.passwordHolder.rangeEnd) {
            this.owner.startField.setText(String.valueOf(this.owner.program.passwordHolder.rangeEnd + 2));
         }

         if(LadderEditor.parseIntOrOne(this.owner.endField.getText().trim()) < this.owner.program.passwordHolder.rangeEnd) {
            this.owner.endField.setText(String.valueOf(this.owner.program.passwordHolder.rangeEnd + 1));
         }
      }

      if(source == this.owner.applyButton) {
         if(this.owner.functionChoice.getSelectedIndex() == 1) {
            this.owner.exportIoTable();
         } else if(this.owner.functionChoice.getSelectedIndex() == 2) {
            this.owner.exportCustomFunctions();
         } else if(this.owner.functionChoice.getSelectedIndex() == 3) {
            this.owner.exportDefineTable();
         }
      } else if(source == this.owner.browseButton) {
         PrinterJob printerJob;
         (printerJob = PrinterJob.getPrinterJob()).setPageable(this.buildBook());
         // Prints only if the user confirms the system print dialog; errors from printing are
         // shown in a message box.
         if(printerJob.printDialog()) {
            try {
               printerJob.print();
            } catch (Exception e) {
               JOptionPane.showMessageDialog(this, e);
            }
         }
      } else if(source == this.owner.cancelButton) {
         PrinterJob printerJob = PrinterJob.getPrinterJob();
         if(this.owner.pageFormat == null) {
            this.initPageFormat();
         }

         // pageDialog returns the given format unchanged when cancelled, so the stored format
         // stays usable.
         this.owner.pageFormat = printerJob.pageDialog(this.owner.pageFormat);
      } else if(source == this.owner.okButton) {
         BookPreviewDialog preview = new BookPreviewDialog(this.buildBook());
         int screenHeight = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
         // The preview is a square 80% of the screen height on a side, 864 for a 1080-pixel
         // screen.
         preview.setSize((screenHeight << 3) / 10, (screenHeight << 3) / 10);
         preview.setVisible(true);
      }

   }
}
