package example;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import DorsaRo.TLlauncher;

/**
 * Example host for the applet launcher TLlauncher. It does the browser's part and no more: an
 * applet stub that gives the user.language parameter and the code base (the install folder, where
 * the language pack and help pages are read), then init().
 * Run from the project folder after a build:
 *   java -cp target/classes:SWING_LAYOUT_JAR example/AppletHost.java [codeBaseFolder] [language]
 */
public class AppletHost {
  public static void main(String[] args) throws Exception {
    final URL codeBase = new File(args.length > 0 ? args[0] : "install").toURI().toURL();
    final String language = args.length > 1 ? args[1] : "en";
    TLlauncher launcher = new TLlauncher();
    launcher.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public String getParameter(String name) { return "user.language".equals(name) ? language : null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) {}
    });
    launcher.init();
  }
}
