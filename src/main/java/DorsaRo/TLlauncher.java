package DorsaRo;

import java.applet.Applet;

public class TLlauncher extends Applet {

  //variables
  private TLlauncher launcher;
  private TL50 mainFrame;

  public TLlauncher() {
  }

  @Override
  public void init() {
    //layout and size
    this.setLayout(null);
    setSize(200,50);
    //create and show a second launcher instance
    launcher = new TLlauncher();
    launcher.setVisible(true);
    //DorsaRo applet initialization
    TLlauncher aide = this;
    String lang = getParameter("user.language");
    // A missing parameter gives "null_language.txt", since Java concatenates null as "null".
    Messages.languageFile = lang+"_language.txt";
    Messages.load(aide);
    if (aide.mainFrame == null)
      aide.mainFrame = new TL50(aide);
    if (!aide.mainFrame.menuAdded)
    {
      aide.mainFrame.dispose();
      aide.mainFrame = new TL50(aide);
    }

    //set language string for mainFrame
    aide.mainFrame.language = lang;

    if (!aide.mainFrame.ensureConnected(true))
    {
      aide.stop();
      aide.destroy();
      return;
    }

    //show the main frame
    aide.mainFrame.setVisible(true);

  }


} // End of class TLlauncher
