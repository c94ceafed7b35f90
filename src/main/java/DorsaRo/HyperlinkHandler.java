/*
 * Acts on activated hyperlinks and ignores other hyperlink events. With no browser path configured
 * the URL goes to Interpreter.openBrowser; otherwise the configured browser program is started
 * with the URL as its argument.
 */
package DorsaRo;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkHandler implements HyperlinkListener
{
  private FunctionEditorPanel owner;

  HyperlinkHandler(FunctionEditorPanel ownerPanel)
  {
    owner = ownerPanel;
  }

  public final void hyperlinkUpdate(HyperlinkEvent ae)
  {
    URL url;

    url = ae.getURL();

    if (ae.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      System.out.println("URL=" + url);
    }
    else
    {
      return;
    }

    if (owner.applet.browserPath.equals(""))
    {
      Interpreter.openBrowser(url.toString());
      return;
    }

    try
    {
      // The array form of exec passes the path and the URL as separate arguments, so spaces in
      // either are not split.
      Runtime.getRuntime().exec(new String[] { owner.applet.browserPath, url.toString() });
    }
    catch (Exception ex)
    {
      // Any failure to start the program is reported as a missing browser, pointing to the path
      // settings.
      Interpreter.showError(owner.applet, "Browser \"" + owner.applet.browserPath + "\" not found!",
                             "Please verify browser path settings stored in \"config.tl6\"");
      return;
    }
  }
}
