/*
 * Displays help either as plain text in this AWT dialog or as an HTML page for the current topic
 * opened in a browser. showContent fills the read-only text area and shows the dialog. showTopic
 * and the help button both end in openHelp, which picks a language folder, falling back to the
 * English one, and opens topic plus ".htm". Layout is rebuilt on each setVisible call and by
 * repaint on resize, while addNotify shifts components by the frame insets once. Closing, Escape
 * and Enter are routed here by three listener classes.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;

/**
 * Help window with a read-only text area and two buttons. It uses absolute positioning, with every
 * coordinate scaled by Messages.scale.
 */
public final class HelpDialog extends Dialog
{
    /**
     * Base name of the help page; openHelp appends ".htm". It stays "content" until showContent or
     * showTopic replaces it.
     */
    private String topic = "content";
    private TL50 config;
    /**
     * Text-area font; setVisible rebuilds it on each call.
     */
    private Font font;
    private TextArea textArea;
    JButton closeButton;
    JButton helpButton;
    /**
     * Set once addNotify has offset the components by the insets. It also stops setVisible from
     * re-centring the dialog afterwards.
     */
    private boolean laidOut;

    public HelpDialog(Frame parentFrame, boolean modal, TL50 config)
    {
        super(parentFrame, false);
        // The 100 rows and 10 columns are only preferred sizes because the bounds are set
        // explicitly; scrollbar mode 1 means vertical only.
        this.textArea = new TextArea("", 100, 10, 1);
        this.closeButton = new JButton();
        this.helpButton = new JButton();
        this.laidOut = false;
        this.config = config;
        // With a null layout, only the setBounds calls decide where components go.
        this.setLayout(null);
        this.setSize(500 * Messages.scale/100, 229 * Messages.scale/100);
        this.setFont(new Font(Messages.fontName, Font.PLAIN, 12 * Messages.scale/100));
        this.setVisible(false);
        this.textArea.setEditable(false);
        this.textArea.setBackground(new Color(211, 222, 222));
        this.textArea.setBounds(4 * Messages.scale/100, 4 * Messages.scale/100, 337 * Messages.scale/100, 184 * Messages.scale/100);
        this.add(this.textArea);
        this.closeButton.setText(Messages.dismissLabel);
        this.closeButton.setBounds(72 * Messages.scale/100, 192 * Messages.scale/100, 80 * Messages.scale/100, 25 * Messages.scale/100);
        this.add(this.closeButton);
        this.helpButton.setText(Messages.browserHelpLabel);
        this.helpButton.setBounds(204 * Messages.scale/100, 192 * Messages.scale/100, 150 * Messages.scale/100, 24 * Messages.scale/100);
        this.add(this.helpButton);
        this.setTitle(Messages.helpTitle);
        this.addWindowListener(new WindowCloseListener2(this));
        this.addComponentListener(new ResizeRepaintListener(this));
        // A single listener instance serves both buttons; the help button is attached to it at the
        // end of the constructor.
        final HelpButtonListener helpButtonListener = new HelpButtonListener(this);
        this.closeButton.addActionListener(helpButtonListener);
        // Registered on the dialog, text area and close button so Escape or Enter hides the dialog
        // whichever of them has focus.
        final EscapeKeyListener2 keyListener = new EscapeKeyListener2(this);
        this.addKeyListener(keyListener);
        this.textArea.addKeyListener(keyListener);
        this.closeButton.addKeyListener(keyListener);
        this.setVisible(false);
        this.helpButton.addActionListener(helpButtonListener);
    }

    /**
     * Fits the text area to the current window minus the insets and a 65-unit scaled bottom strip,
     * then puts both buttons 5 scaled units below it. At scale 100, a 229-high window with top
     * inset 30 and bottom inset 5 gives a text area 159 high and buttons at y = 30 + 159 + 5 =
     * 194.
     */
    @Override
    public final void repaint()
    {
        final Insets insets = this.getInsets();
        this.textArea.setBounds(6 * Messages.scale/100, insets.top, this.getSize().width - 12 * Messages.scale/100, this.getSize().height - 65 * Messages.scale/100 - insets.bottom);
        this.closeButton.setBounds(72 * Messages.scale/100, insets.top + this.textArea.getSize().height + 5 * Messages.scale/100, 100 * Messages.scale/100, 24 * Messages.scale/100);
        this.helpButton.setBounds(204 * Messages.scale/100, insets.top + this.textArea.getSize().height + 5 * Messages.scale/100, 150 * Messages.scale/100, 24 * Messages.scale/100);
    }

    /**
     * The font set here is replaced by the one setVisible builds just after, so setVisible decides
     * the text font.
     */
    public final void showContent(String text, String topic)
    {
        this.topic = topic;
        this.textArea.setFont(this.font);
        this.textArea.setText(text);
        this.setVisible(true);
    }

    /**
     * Does not show this dialog; it only opens the external help page for the topic.
     */
    public final void showTopic(String topic)
    {
        this.topic = topic;
        this.openHelp();
    }

    @Override
    public final void addNotify()
    {
        // The size is captured before the peer exists because insets are known only after
        // super.addNotify. The dialog is then enlarged so the client area keeps that size.
        final Dimension size = this.getSize();
        super.addNotify();
        if(this.laidOut) {
            return;
        }
        final Insets insets = this.getInsets();
        this.setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
        final Component[] components = this.getComponents();
        // Each component moves right and down by the left and top insets, so its coordinates
        // become relative to the client area.
        for(int i = 0; i < components.length; ++i)
        {
            final Point location;
            (location = components[i].getLocation()).translate(insets.left, insets.top);
            components[i].setLocation(location);
        }
        this.laidOut = true;
    }

    /**
     * Every call, including hiding, resets fonts, size and all bounds to the default scaled
     * layout, which undoes any user resize.
     */
    @Override
    public final void setVisible(boolean visible)
    {
        this.font = new Font(Messages.textFontName, Font.PLAIN, 11 * Messages.scale/100);
        final Font font = new Font(Messages.fontName, Font.PLAIN, 12 * Messages.scale/100);
        this.textArea.setFont(this.font);
        this.setSize(500 * Messages.scale/100, 229 * Messages.scale/100);
        this.closeButton.setFont(font);
        this.helpButton.setFont(font);
        this.textArea.setBounds(4 * Messages.scale/100, 4 * Messages.scale/100, 337 * Messages.scale/100, 184 * Messages.scale/100);
        this.closeButton.setBounds(72 * Messages.scale/100, 192 * Messages.scale/100, 80 * Messages.scale/100, 25 * Messages.scale/100);
        this.helpButton.setBounds(204 * Messages.scale/100, 192 * Messages.scale/100, 150 * Messages.scale/100, 24 * Messages.scale/100);
        if(visible && !this.laidOut)
        {
            // The dialog is centred on its parent, so the parent must be non-null. For example, a
            // parent at (0,0) sized 800x600 with a 500x229 dialog gives (150,185). Each coordinate
            // is clamped to at least 10.
            Rectangle parentBounds = this.getParent().getBounds();
            final Rectangle bounds = this.getBounds();
            parentBounds.x += (parentBounds.width - bounds.width)/2;
            parentBounds.y += (parentBounds.height - bounds.height)/2;
            if(parentBounds.x < 10) {
                parentBounds.x = 10;
            }
            if(parentBounds.y < 10) {
                parentBounds.y = 10;
            }
            this.setLocation(parentBounds.x, parentBounds.y);
        }
        super.setVisible(visible);
    }

    /**
     * Called by HelpButtonListener for the close button. Dispose releases the window's native
     * resources, and any exception is ignored.
     */
    final void handleCloseAction(final ActionEvent e)
    {
        try {
            this.dispose();
        } catch(Exception ex) {}
    }

    /**
     * Called by WindowCloseListener2; it disposes the same way as the close button.
     */
    final void handleWindowClose(final WindowEvent e)
    {
        try {
            this.dispose();
        } catch(Exception ex) {}
    }

    // Replaces backslashes with forward slashes.
    private static String normalizePath(final String pathString)
    {
        final int length = pathString.length();
        // The path must fit this 512-character buffer.
        final char[] converted = new char[512];
        int i;
        for(i = 0; i < length; ++i)
        {
            final char ch;
            if((ch = pathString.charAt(i)) == '\\') {
                converted[i] = '/';
            } else {
                converted[i] = ch;
            }
        }
        return String.valueOf(converted, 0, i);
    }

    final void openHelp()
    {
        String helpDir = "Help/";
        // English uses "Help/"; any other language uses its lowercased code plus "_Help/", so "DE"
        // gives "de_Help/".
        if(!this.config.language.equalsIgnoreCase("en"))
        {
            helpDir = String.valueOf(this.config.language.toLowerCase()) + "_Help/";
            // Folder existence is checked only outside applet mode, where the local install
            // directory is available. In applet mode the language folder is used without a check.
            if(!this.config.appletMode)
            {
                final String dirPath;
                final File f;
                System.out.println(new StringBuilder("Helplocation=").append(f = new File(dirPath = String.valueOf(this.config.installDirectory) + "public/" + helpDir)).append(" Exist=").append(f.exists()).toString());
                if(!f.exists()) {
                    helpDir = "Help/";
                }
            }
        }
        if(this.config.appletMode)
        {
            try
            {
                // Resolved against the applet code base, for example "Help/content.htm", and shown
                // in a new browser window; any failure is reported through Interpreter.showError.
                URL url = new URL(this.config.applet.getCodeBase(), String.valueOf(helpDir) + this.topic + ".htm");
                this.config.applet.getAppletContext().showDocument(url, "_blank");
                return;
            }
            catch(Exception ex)
            {
                Interpreter.showError(this.config, ex.toString(), "");
                return;
            }
        }
        String dirPath = String.valueOf(this.config.installDirectory) + "public/" + helpDir;
        if(this.config.browserPath.equals(""))
        {
            String fileUrl = normalizePath("file:///" + dirPath + this.topic + ".htm");
            Interpreter.openBrowser(fileUrl);
            return;
        }
        try {
            // The browser command and the file URL are passed as separate arguments.
            Runtime.getRuntime().exec(new String[] { this.config.browserPath, "file:///" + dirPath + this.topic + ".htm" });
            final Object o = null;
        } catch(Exception ex) {
            // Any exec failure is reported as the browser not being found, pointing the user to
            // the stored browser path setting.
            Interpreter.showError(this.config, new StringBuilder("Browser \"").append(this.config.browserPath).append("\" not found!").toString(), "Please verify browser path settings stored in \"config.tl6\"");
        }
    }
}
