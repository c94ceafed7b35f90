/*
 * Shows a list of strings in a dialog at a caller-given position and width, with its height sized
 * to the number of items. Callers add items and then show it. A click, Enter or Escape hides it;
 * the click and Enter also copy the highlighted row into selectedIndex through recordSelection.
 * The handler classes keep a reference to this dialog and read its list and model directly.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ListDialog extends Dialog {
	
	private int posX;
	private int posY;
	private int width;
	private ListMouseHandler mouseHandler = new ListMouseHandler(this);
	private ListWindowHandler windowHandler = new ListWindowHandler(this);
	private Font listFont = new Font(Resources.listFontName, Font.PLAIN, 12 * Resources.scale / 100);
	JList list;
	/**
	 * Set only by recordSelection, so Escape leaves the earlier value in place; it is -1 when no
	 * row was highlighted.
	 */
	int selectedIndex;
	DefaultListModel model = new DefaultListModel();
	private boolean sized = false;

	public ListDialog(Frame frame, String title, boolean modal, int x, int y, int width) {
		super(frame, title, modal);
        setResizable(false);
		list = new JList(model);
		add(list);
		list.setFont(listFont);
		list.addMouseListener(mouseHandler);
		posX = x;
		posY = y;
		this.width = width;
		addWindowListener(windowHandler);
		ListKeyHandler2 keyListener = new ListKeyHandler2(this);
		addKeyListener(keyListener);
		// Registered on both the dialog and the list so the keys work whichever one has focus.
		list.addKeyListener(keyListener);
	}

	/**
	 * The size is read before the peer exists, then grown by the insets once they are known, and
	 * resizeToFit sets the final bounds; the sized flag limits this to the first call.
	 */
	public void addNotify() {
		Dimension size = getSize();
		super.addNotify();
		if (sized)
			return;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
		resizeToFit();
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point point;
			(point = components[i].getLocation()).translate(insets.left, insets.top);
			components[i].setLocation(point);
		}
		sized = true;
	}

	public final void resizeToFit() { 
		Insets insets = getInsets();
		// Each row counts as the font height plus 2, so five items in a 15-pixel font give 85, to
		// which the insets and 4 are added.
		int listHeight = model.size() * (list.getFontMetrics(listFont).getHeight() + 2);
		list.setLocation(10, 10);
		setBounds(posX, posY, width + insets.left + insets.right + 4, listHeight + insets.top + insets.bottom + 4);
	}

	final void addItem(String item) {
		model.addElement(item);
	}

	public final int getSelection() {
		return list.getSelectedIndex();
	}

	public void recordSelection() {
		selectedIndex = list.getSelectedIndex();
	}

}
