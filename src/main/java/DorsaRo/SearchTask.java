/*
 * Runnable that opens the custom function editor on the parser's current function and selects a
 * symbol's text in the code editor. It titles the listing with the symbol kind at lineNo, adding
 * the search text when there is one. It then locates the span to select: the five characters from
 * tokenStart when there is no current token, otherwise the search text or else the current token.
 */
package DorsaRo;

import javax.swing.JFrame;

final class SearchTask implements Runnable
{
  private int  lineNo;
  private String text;
  private ExpressionParser engine;

  SearchTask(ExpressionParser engine, int lineNo, String text)
  {
    this.engine = engine;
    this.lineNo = lineNo;
    this.text = text;
  }

  public final void run()
  {
    int     spos, epos;
    String  str;

    // The distance from the token start to the parse position. It is kept as the selection length
    // only in the empty-token case; the other cases use the length of the searched string.
    spos = engine.pos - engine.tokenStart;
    str = engine.currentToken();

    // If the editor cannot select the function, the task beeps and stops before touching the frame
    // or the selection.
    if (!engine.applet.plcPanel.selectFunction(engine.functionIndex))
    {
      TL50.beep2();
      System.out.println("Problem openning CF editor");
      return;
    }
    engine.applet.framePane.setVisible(true);
    engine.applet.framePane.setState(JFrame.NORMAL);

    if (!text.equals(""))
    {
      engine.setListingTitle(Messages.symbolListingPrefix + engine.symbolKinds[lineNo] +
          ": \"" + text + "\"");
    }
    else
    {
      engine.setListingTitle(Messages.symbolListingPrefix + engine.symbolKinds[lineNo]);
    }

    // Example: if tokenStart is 40 and chars from 40 read "TIMER", the search is for "TIMER", and
    // pos - tokenStart characters are selected from where it is found.
    if (str.equals(""))
    {
      str = "";
      for (int j = 0; j < 5; j++)
      {
        str = str + engine.chars[engine.tokenStart + j];
      }
      epos = engine.indexOfText(str);
    }
    else
    if (!text.equals(""))
    {
      epos = engine.indexOfText(text);
      spos = text.length();
    }
    else
    {
      epos = engine.indexOfText(str);
      spos = str.length();
    }

    // If epos lies outside the document, setCaretPosition throws; the exception is printed and the
    // selection is left unchanged.
    try
    {
      engine.applet.plcPanel.codeEditor.setCaretPosition(epos);
      engine.applet.plcPanel.codeEditor.select(epos, epos + spos);
      engine.applet.plcPanel.codeEditor.requestFocus();
    }
    catch (Exception ex)
    {
      System.out.println(ex);
    }
  }
}
