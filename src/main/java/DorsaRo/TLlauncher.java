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
    String lang = getParameter("user.language");
    // A missing parameter gives "null_language.txt", since Java concatenates null as "null".
    Messages.languageFile = lang+"_language.txt";
    Messages.load(this);
    if (this.mainFrame == null)
      this.mainFrame = new TL50(this);
    if (!this.mainFrame.menuAdded)
    {
      this.mainFrame.dispose();
      this.mainFrame = new TL50(this);
    }

    //set language string for mainFrame
    this.mainFrame.language = lang;

    if (!this.mainFrame.ensureConnected(true))
    {
      this.stop();
      this.destroy();
      return;
    }

    //show the main frame
    this.mainFrame.setVisible(true);

  }


} // End of class TLlauncher
