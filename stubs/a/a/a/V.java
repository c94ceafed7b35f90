package a.a.a;

import java.awt.Color;

/**
 * Stand-in for the text style class a.a.a.V of the syntax text area module the program was built
 * with (not published on any registry). A style is a colour plus italic and bold flags; the
 * argument order is the one Interpreter.createStyles uses: (colour, italic, bold), so the comment
 * style (black, true, false) is italic and the keyword style (black, false, true) is bold.
 * Only the constructor is called.
 */
public class V
{
  private final Color color;
  private final boolean italic;
  private final boolean bold;

  public V(Color color, boolean italic, boolean bold)
  {
    this.color = color;
    this.italic = italic;
    this.bold = bold;
  }
}
