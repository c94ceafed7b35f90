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

  /**
   * Opens the CF editor for the parser's function, titles the listing and selects the match. If
   * the function cannot be selected, it beeps and stops.
   */
  public final void run()
  {
    ExpressionParser n;
    int     spos, epos;
    String  str;

    // Default selection length is the distance the parser has moved past the token start.
    spos = (n = engine).pos - n.tokenStart;
    str = n.currentToken();

    if (!n.applet.plcPanel.selectFunction(n.functionIndex))
    {
      TL50.beep2();
      System.out.println("Problem openning CF editor");
      return;
    }
    n.applet.framePane.setVisible(true);
    n.applet.framePane.setState(JFrame.NORMAL);

    if (!text.equals(""))
    {
      n.setListingTitle(Messages.symbolListingPrefix + n.symbolKinds[lineNo] +
          ": \"" + text + "\"");
    }
    else
    {
      n.setListingTitle(Messages.symbolListingPrefix + n.symbolKinds[lineNo]);
    }

    // With no current token, it searches for the 5 buffer characters at tokenStart and keeps the
    // default length.
    if (str.equals(""))
    {
      str = "";
      for (int j = 0; j < 5; j++)
      {
        str = str + n.chars[n.tokenStart + j];
      }
      epos = n.indexOfText(str);
    }
    else
    if (!text.equals(""))
    {
      // When search text is given it is preferred over the token, and the selection covers its
      // length.
      epos = n.indexOfText(text);
      spos = text.length();
    }
    else
    {
      epos = n.indexOfText(str);
      spos = str.length();
    }

    try
    {
      n.applet.plcPanel.codeEditor.setCaretPosition(epos);
      n.applet.plcPanel.codeEditor.select(epos, epos + spos);
      n.applet.plcPanel.codeEditor.requestFocus();
    }
    catch (Exception ex)
    {
      // Failures while scrolling or selecting are only printed.
      System.out.println(ex);
    }
  }
}
