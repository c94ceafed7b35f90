/*
 * Edits five numbered entries, each an integer value and a label, in a modal AWT dialog over a
 * TL50. A Choice selects the entry, and two text fields show its value and label. OK stores them
 * through saveEntry and marks the owner modified. A canvas behind the controls draws all five
 * entries. showEntry copies the selected entry into the fields; the item listener calls it on each
 * selection and setVisible(true) calls it on each show. saveEntry copies the fields back and
 * repaints the canvas.
 */
package DorsaRo;

import static DorsaRo.Messages.fontName;
import static DorsaRo.Messages.scale;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

public final class ElementDialog extends Dialog {

  TL50 owner;
  private boolean laidOut = false;
  ElementEntry[] entries;
  private Panel panel;
  Choice circuitChoice;
  private TextField numberField, textField;
  Button okButton;
  private ElementCanvas canvas;
  private ElementCanvasMouseListener canvasMouseListener;

  /**
   * The box side written by ElementCanvas.paint, which is 17 at scale 100. It stays 0 until the
   * first paint.
   */
  int count;

  /**
   * Constructs a new modal ElementDialog.
   *
   * @param  owner  The parent frame.
   * @param  modeless  Ignored; the dialog is always modal.
   */
  public ElementDialog(TL50 owner, boolean modeless) {
    this(owner);

    setModal(true);
  }

  private ElementDialog(TL50 owner) {
    super(owner);

    // There are exactly five entries to match the five Choice items, so any selected index from 0
    // to 4 maps to an entry.
    entries = new ElementEntry[5];
    panel = new Panel();
    circuitChoice = new Choice();
    numberField = new TextField();
    textField = new TextField();
    okButton = new Button();
    canvas = new ElementCanvas(this);
    canvasMouseListener = new ElementCanvasMouseListener(this);

    this.owner = owner;

    this.setLayout(null);
    this.setVisible(false);
    panel.setLayout(null);
    add(panel);

    circuitChoice.addItem("1");
    circuitChoice.addItem("2");
    circuitChoice.addItem("3");
    circuitChoice.addItem("4");
    circuitChoice.addItem("5");
    try {
      circuitChoice.select(0);
    }
    catch (IllegalArgumentException iae) {}
    panel.add(circuitChoice);

    panel.add(numberField);
    panel.add(textField);

    okButton.setLabel(Messages.okText);
    okButton.setBackground(Color.lightGray);
    panel.add(okButton);

    canvas.setBackground(new Color(222, 222, 222));
    canvas.addMouseListener(canvasMouseListener);
    // The canvas is added last, so it sits lowest in AWT z-order and the controls paint on top of
    // it.
    panel.add(canvas);

    // Each entry starts with value 0 and an empty label.
    for (int i = 0; i < entries.length; i++)
      entries[i] = new ElementEntry(this);

    ElementDialogWindowListener elementDialogWindowListener = new
        ElementDialogWindowListener(this);
    addWindowListener(elementDialogWindowListener);

    ElementDialogItemListener elementDialogItemListener = new
        ElementDialogItemListener(this);
    circuitChoice.addItemListener(elementDialogItemListener);

    ElementDialogActionListener elementDialogActionListener = new
        ElementDialogActionListener(this);
    okButton.addActionListener(elementDialogActionListener);


    this.setTitle(Messages.elementDialogTitle);

    // Sizes scale with scale as a percentage. At scale 100 the dialog is 450x180 plus insets.
    layoutComponents();
  }

  private void layoutComponents() {

    // Before the peer exists, Container.getInsets returns zeros, so the first call sizes to the
    // bare 450x180 content and addNotify adds the insets later. Later calls use the real insets
    // directly.
    Insets ins = getInsets();
    Font f = new Font(fontName, Font.PLAIN, 12 * scale / 100);
    this.setFont(f);

    setSize(ins.left + ins.right + 450 * scale / 100,
            ins.top + ins.bottom + 180 * scale / 100);
    panel.setBounds(ins.left, ins.top, 450 * scale / 100, 180 * scale / 100);

    circuitChoice.setBounds(12 * scale / 100, 24 * scale / 100, 60 * scale / 100,
                            24 * scale / 100);

    numberField.setBounds(76 * scale / 100, 24 * scale / 100, 60 * scale / 100,
                          24 * scale / 100);

    textField.setBounds(144 * scale / 100, 24 * scale / 100, 216 * scale / 100,
                        24 * scale / 100);

    okButton.setFont(f);
    okButton.setBounds(368 * scale / 100, 21 * scale / 100, 60 * scale / 100,
                       27 * scale / 100);

    // The canvas starts at 0,0 and is larger than the panel (470x204 against 450x180), so it
    // covers the whole panel as a background.
    canvas.setBounds(0, 0, 470 * scale / 100, 204 * scale / 100);

  }

  @Override
  public final void addNotify() {
    // The size is read before the peer exists and grown by the real insets only once.
    Dimension d = getSize();
    super.addNotify();

    if (laidOut)
      return;

    setSize(getInsets().left + getInsets().right + d.width,
            getInsets().top + getInsets().bottom + d.height);
    // The panel is the only direct child, so it alone moves by the inset offset.
    Component components[] = this.getComponents();
    for (int i = 0; i < components.length; i++) {
      Point p = components[i].getLocation();
      p.translate(getInsets().left, getInsets().top);
      components[i].setLocation(p);
    }

    laidOut = true;
  }

  @Override
  public final void setVisible(boolean b) {
	  // Layout is redone on each show or hide, so a scale change applies the next time the dialog
	  // opens.
	  layoutComponents();
    if (b == true) {
      Rectangle frameBounds = getParent().getBounds();
      Rectangle bounds = getBounds();
      setLocation(frameBounds.x + (frameBounds.width - bounds.width) / 2,
                  frameBounds.y + (frameBounds.height - bounds.height) / 2);
      // This keeps the selection at 0 or above, so showEntry's array index stays in range.
      if (circuitChoice.getSelectedIndex() < 0)
        circuitChoice.select(0);
      // Reloads the fields from the stored entry, which drops any unsaved edits left from the
      // previous time the dialog was open.
      showEntry();
    }
    super.setVisible(b);
  }

  final void close() {
    // Hides without disposing, so the entries and the current selection persist until the next
    // show.
    setVisible(false);
  }

  final void showEntry() {
    numberField.setText(String.valueOf(entries[circuitChoice.getSelectedIndex()]
                                       .value));
    textField.setText(entries[circuitChoice.getSelectedIndex()].label);
  }

  final void saveEntry() {
    int index = circuitChoice.getSelectedIndex();
    try {
      // For input such as "abc", parseInt throws before the label is assigned, so neither the
      // value nor the label changes. The error is only printed, and the canvas still repaints.
      entries[index].value = Integer.parseInt(numberField.getText());
      entries[index].label = textField.getText();
    }
    catch (Exception ex) {
      System.out.println(ex);
    }
    canvas.repaint();
  }
}
