package syntax.text.editor.tokens;

import DorsaRo.TL50;

/**
 * Stand-in for syntax.text.editor.tokens.TBasicTokenMarker of the syntax text area module the
 * program was built with (not published on any registry). The original splits TBASIC lines into
 * coloured tokens; this stand-in text area shows plain text, so the marker only keeps the
 * program it was made for. Only the constructor is called.
 */
public class TBasicTokenMarker
{
  private final TL50 applet;

  public TBasicTokenMarker(TL50 applet)
  {
    this.applet = applet;
  }
}
