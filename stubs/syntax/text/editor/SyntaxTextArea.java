package syntax.text.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

import DorsaRo.FunctionEditorPanel;
import DorsaRo.Interpreter;
import DorsaRo.TL50;
import syntax.text.editor.tokens.TBasicTokenMarker;

/**
 * Stand-in for syntax.text.editor.SyntaxTextArea of the syntax text area module the program was
 * built with (not published on any registry). A plain editable JTextArea, without colouring, with
 * the members the custom-function editor calls and the calls the module made back into it:
 * <ul>
 * <li>key listeners are told of a key press only after the key's own editing has run, with
 * editDelta holding the number of lines it added (&gt;0) or removed (&lt;0);</li>
 * <li>the tab size is the document property "tabSize" as it is when the text is painted;</li>
 * <li>a gutter shows applet.plcPanel's breakpoints (hasBreakpoint) and the line the program is
 * stopped at (isCurrentBreakpointLine);</li>
 * <li>Ctrl+Space offers completions (showSuggestions, answered through handleSelection); the
 * tooltip shows describeSymbol for the word under the mouse; Alt+Right jumps to the custom function
 * named under the caret (showSymbolHelp) and Alt+Left goes back (goBack);</li>
 * <li>a double click selects a word, where the document property "noWordSep" lists the characters
 * that count as word characters (Interpreter.wordStart/wordEnd), and the bracket matching the one
 * at the caret is marked (Interpreter.matchBracket).</li>
 * </ul>
 */
public class SyntaxTextArea extends JTextArea
{
  /** Width of the breakpoint gutter left of the text. */
  private static final int GUTTER = 14;

  private final TL50 applet;
  private TBasicTokenMarker tokenMarker;
  private boolean dirty;
  private Object bracketTag;
  private int paintedTabSize = 8;

  /** Lines added (&gt;0) or removed (&lt;0) by the last key press. */
  public int editDelta;

  public SyntaxTextArea(TL50 applet)
  {
    this.applet = applet;
    setMargin(new Insets(0, GUTTER, 0, 0));
    ToolTipManager.sharedInstance().registerComponent(this);

    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "suggest");
    getActionMap().put("suggest", new AbstractAction() {
      public void actionPerformed(ActionEvent e) { suggest(); }
    });
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK), "goToFunction");
    getActionMap().put("goToFunction", new AbstractAction() {
      public void actionPerformed(ActionEvent e) { goToFunction(); }
    });
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK), "goBack");
    getActionMap().put("goBack", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        FunctionEditorPanel panel = SyntaxTextArea.this.applet.plcPanel;
        if (panel != null) panel.goBack();
      }
    });

    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
          selectWordAt(viewToModel2D(e.getPoint()));
      }
    });
    addCaretListener(e -> markBracket());
  }

  public void setTokenMarker(TBasicTokenMarker marker)
  {
    tokenMarker = marker;
  }

  public void setEditorFont(Font font)
  {
    setFont(font);
  }

  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  /** Zero-based line of the caret. */
  public int getCaretLine()
  {
    try {
      return getLineOfOffset(getCaretPosition());
    } catch (BadLocationException e) {
      return 0;
    }
  }

  /** As JTextArea's, but a line outside the text throws an unchecked exception. */
  @Override
  public int getLineStartOffset(int line)
  {
    try {
      return super.getLineStartOffset(line);
    } catch (BadLocationException e) {
      throw new IndexOutOfBoundsException("No line " + line);
    }
  }

  /** Text of a zero-based line, without its line end. */
  public String getLineText(int line)
  {
    try {
      int start = getLineStartOffset(line);
      String text = getText(start, getLineEndOffset(line) - start);
      return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
    } catch (BadLocationException e) {
      throw new IndexOutOfBoundsException("No line " + line);
    }
  }

  /** Replaces the word part typed before the caret with the chosen completion. */
  public void handleSelection(String text)
  {
    int caret = getCaretPosition();
    select(prefixStart(), caret);
    replaceSelection(text);
    requestFocus();
  }

  /**
   * The key's own editing runs first and the key listeners are told afterwards, so they see the
   * edited text and editDelta.
   */
  @Override
  protected void processKeyEvent(KeyEvent e)
  {
    if (e.getID() != KeyEvent.KEY_PRESSED) {
      super.processKeyEvent(e);
      return;
    }
    KeyListener[] listeners = getKeyListeners();
    for (KeyListener listener : listeners) removeKeyListener(listener);
    int lines = getLineCount();
    try {
      super.processKeyEvent(e);
    } finally {
      for (KeyListener listener : listeners) addKeyListener(listener);
    }
    editDelta = getLineCount() - lines;
    for (KeyListener listener : listeners) listener.keyPressed(e);
  }

  @Override
  public String getToolTipText(MouseEvent e)
  {
    FunctionEditorPanel panel = applet.plcPanel;
    String word = wordAt(viewToModel2D(e.getPoint()));
    if (panel == null || word.equals("")) return null;
    try {
      String text = panel.describeSymbol(word, false);
      return text == null || text.equals("") ? null : text;
    } catch (RuntimeException ex) {
      // Nothing known about the word yet (no compiled program): no tooltip.
      return null;
    }
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    // The tab size is read from the document property "tabSize" at paint time, so a new value
    // put there takes effect on the next paint.
    int tabSize = getTabSize();
    if (tabSize != paintedTabSize) {
      int old = paintedTabSize;
      paintedTabSize = tabSize;
      firePropertyChange("tabSize", old, tabSize);
    }
    super.paintComponent(g);
    FunctionEditorPanel panel = applet.plcPanel;
    if (panel == null) return;
    Rectangle clip = g.getClipBounds();
    for (int line = 0; line < getLineCount(); line++) {
      Rectangle2D r;
      try {
        r = modelToView2D(getLineStartOffset(line));
      } catch (BadLocationException e) {
        continue;
      }
      if (r == null) continue;
      int y = (int) r.getY(), h = (int) r.getHeight();
      if (clip != null && (y + h < clip.y || y > clip.y + clip.height)) continue;
      if (panel.isCurrentBreakpointLine(line)) {
        g.setColor(new Color(255, 255, 0, 90));
        g.fillRect(0, y, getWidth(), h);
        g.setColor(Color.orange);
        g.fillRect(0, y, GUTTER - 2, h);
      }
      if (panel.hasBreakpoint(line)) {
        int d = Math.min(GUTTER - 4, h - 2);
        g.setColor(Color.red);
        g.fillOval(2, y + (h - d) / 2, d, d);
      }
    }
  }

  /** Ctrl+Space: completions for the word part before the caret, below the caret. */
  private void suggest()
  {
    FunctionEditorPanel panel = applet.plcPanel;
    if (panel == null) return;
    int caret = getCaretPosition();
    String prefix;
    Rectangle2D r;
    try {
      prefix = getText(prefixStart(), caret - prefixStart());
      r = modelToView2D(caret);
    } catch (BadLocationException e) {
      return;
    }
    Rectangle visible = getVisibleRect();
    int x = r == null ? 0 : (int) r.getX() - visible.x;
    int y = r == null ? 0 : (int) r.getMaxY() - visible.y;
    panel.showSuggestions(prefix, x, y);
  }

  /** Alt+Right: with no selection the word at the caret is selected first. */
  private void goToFunction()
  {
    FunctionEditorPanel panel = applet.plcPanel;
    if (panel == null) return;
    if (getSelectedText() == null) selectWordAt(getCaretPosition());
    panel.showSymbolHelp();
  }

  private String wordSeparators()
  {
    Object property = getDocument().getProperty("noWordSep");
    return property == null ? "" : property.toString();
  }

  private boolean isWordChar(char c)
  {
    return Character.isLetterOrDigit(c) || wordSeparators().indexOf(c) != -1;
  }

  /** Start of the word part that ends at the caret; the caret itself when there is none. */
  private int prefixStart()
  {
    int caret = getCaretPosition();
    try {
      int lineStart = getLineStartOffset(getLineOfOffset(caret));
      String s = getText(lineStart, caret - lineStart);
      if (s.length() == 0 || !isWordChar(s.charAt(s.length() - 1))) return caret;
      return lineStart + Interpreter.wordStart(s, s.length(), wordSeparators());
    } catch (BadLocationException e) {
      return caret;
    }
  }

  /** Bounds {start, end} of the word at offset, within its line; null on an empty line. */
  private int[] wordBounds(int offset)
  {
    if (offset < 0) return null;
    try {
      int line = getLineOfOffset(offset);
      int lineStart = getLineStartOffset(line);
      String s = getLineText(line);
      if (s.length() == 0) return null;
      int i = Math.min(offset - lineStart, s.length() - 1);
      return new int[] { lineStart + Interpreter.wordStart(s, i + 1, wordSeparators()),
                         lineStart + Interpreter.wordEnd(s, i, wordSeparators()) };
    } catch (BadLocationException e) {
      return null;
    }
  }

  private void selectWordAt(int offset)
  {
    int[] bounds = wordBounds(offset);
    if (bounds != null) select(bounds[0], bounds[1]);
  }

  private String wordAt(int offset)
  {
    int[] bounds = wordBounds(offset);
    if (bounds == null) return "";
    String word = getText().substring(bounds[0], bounds[1]).trim();
    return word.length() > 0 && isWordChar(word.charAt(0)) ? word : "";
  }

  /** Marks the bracket matching the one at (or just before) the caret. */
  private void markBracket()
  {
    if (bracketTag != null) {
      getHighlighter().removeHighlight(bracketTag);
      bracketTag = null;
    }
    int caret = getCaretPosition();
    int length = getDocument().getLength();
    try {
      int match = caret < length ? Interpreter.matchBracket(getDocument(), caret) : -1;
      if (match < 0 && caret > 0) match = Interpreter.matchBracket(getDocument(), caret - 1);
      if (match >= 0)
        bracketTag = getHighlighter().addHighlight(match, match + 1,
            new DefaultHighlighter.DefaultHighlightPainter(new Color(0xC0, 0xE0, 0xFF)));
    } catch (BadLocationException e) {
      // no mark
    }
  }
}
