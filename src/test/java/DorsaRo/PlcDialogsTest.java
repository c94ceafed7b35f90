package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import plcstub.StandInPlc;

/**
 * The small PLC dialogs, the About box, the comment editor and the Chinese converter, started from
 * TL50's menus. PLC work behind the edition check runs on a connection logged on to the stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlcDialogsTest {
  /**
   * The single TL50 window Program.start returns for the whole run; every test here works on it
   * and its session state.
   */
  static TL50 frame;
  static ServerSocket server;

  @BeforeAll
  static void start() throws Exception {
    frame = Program.start();
    // listen(0) lets the system choose a free port, which logOn reads back through getLocalPort.
    server = new StandInPlc(1, 85).listen(0);
  }

  @Test
  @Order(1)
  void clockFromTheMenuOpensOnTodayWithCaptionsOverTheirFieldsAndIsRefused() throws Exception {
    // Program.later rather than onEdt: doClick opens a modal dialog, and waiting for it would
    // block until the dialog closed.
    Program.later(frame.fontItem4::doClick);
    DateTimeDialog clock = Program.await(DateTimeDialog.class, 5000);
    assertEquals(String.valueOf(LocalDate.now().getYear()), Program.get(() -> ((TextField) field(clock, "yearField")).getText()));
    for (String name : new String[] {"year", "month", "day"}) {
      Component field = field(clock, name + "Field"), label = field(clock, name + "Label");
      // Each caption must start inside its field's horizontal span; a field at x 40 with width 60
      // accepts label x from 40 through 99.
      assertTrue(label.getX() >= field.getX() && label.getX() < field.getX() + field.getWidth(), name);
    }
    Program.onEdt(clock.okButton::doClick);
    // With no session open, OK brings up only the restriction notice; disposing it lets the checks
    // below see the clock closed and still no log-on.
    Program.onEdt(Program.awaitDialog("Education Version Restriction", 5000)::dispose);
    assertFalse(clock.isShowing());
    assertFalse(frame.connection.isLoggedOn());
  }

  @Test
  @Order(2)
  void plcInformationShowsTheLastIdentify() throws Exception {
    logOn();
    // identifyDevice must succeed first, since PLC Information shows what the last identify
    // returned.
    assertTrue(Program.get(frame.plcMonitor::identifyDevice));
    Program.later(frame.uploadItem::doClick);
    Program.until(frame.infoDialog::isShowing, 5000);
    // painted calls the canvas's paint, so it runs on the event thread.
    List<String> shown = Program.get(() -> painted(frame.infoDialog.infoCanvas));
    assertTrue(shown.contains("Target PLC Model: STANDIN185 stand-in PLC"), shown.toString());
    // contains matches whole drawString texts, so the leading spaces are part of each expected
    // value.
    assertTrue(shown.contains(" =  8192") && shown.contains(" =  16000") && shown.contains(" =  128K"), shown.toString());
    Program.onEdt(frame.infoDialog::close);
  }

  @Test
  @Order(3)
  void setClockWritesDateAndTimeToThePlc() throws Exception {
    // Values follow openClock's field order: year, month, day, weekday, hour, minute, second.
    DateTimeDialog clock = openClock("2030", "7", "15", "1", "13", "45", "30");
    Program.onEdt(clock.okButton::doClick);
    assertFalse(clock.isShowing());
    // Reads back from the PLC: 0901 year, 0902 month, 0903 day, 0801 hour, 0802 minute; weekday
    // and seconds are not checked.
    assertEquals(2030, plcClock("0901"));
    assertEquals(7, plcClock("0902"));
    assertEquals(15, plcClock("0903"));
    assertEquals(13, plcClock("0801"));
    assertEquals(45, plcClock("0802"));
  }

  @Test
  @Order(4)
  void clockWithAWrongFieldOrTooLowAccessWritesNothing() throws Exception {
    // Month 13 is rejected, so the dialog stays open and the PLC year keeps the 2030 that test 3
    // wrote.
    DateTimeDialog clock = openClock("2031", "13", "15", "1", "13", "45", "30");
    Program.onEdt(clock.okButton::doClick);
    assertTrue(clock.isShowing(), "stays open to mend the month");
    assertEquals(2030, plcClock("0901"));

    Program.onEdt(() -> ((TextField) field(clock, "monthField")).setText("7"));
    // Access level 3 makes OK show the access-denied notice; the finally puts back 1 so later
    // tests are not refused.
    frame.accessLevel = 3;
    try {
      Program.later(clock.okButton::doClick);
      Program.onEdt(Program.awaitDialog(UiResources.accessDeniedTitle, 5000)::dispose);
    } finally {
      frame.accessLevel = 1;
    }
    // The year still reads 2030, so neither refusal wrote anything.
    assertEquals(2030, plcClock("0901"));
  }

  @Test
  @Order(5)
  void plcIdShowsTheIdAndChangeIdWritesTheNewOne() throws Exception {
    // logOn returns at once if the session from earlier tests is still open.
    logOn();
    Program.later(frame.fontItem3::doClick);
    PlcIdDialog id = Program.await(PlcIdDialog.class, 5000);
    // The 01 matches the hex ID that logOn types into the login panel.
    assertTrue(Program.get(() -> painted(id.infoCanvas)).contains("PLC ID = 01"));

    Program.later(id.changeIdButton::doClick);
    HexValueDialog hex = Program.await(HexValueDialog.class, 5000);
    assertFalse(id.isShowing());
    JTextField input = field(hex, "inputField");
    // Non-hex text, 0 and 100 are each answered with "(Error)" in the input field while the dialog
    // stays up.
    for (String wrong : new String[] {"zz", "0", "100"}) {
      Program.onEdt(() -> { input.setText(wrong); hex.okButton.doClick(); });
      assertEquals("(Error)", input.getText(), wrong);
      assertTrue(hex.isShowing());
    }
    Program.onEdt(() -> { input.setText("2A"); hex.okButton.doClick(); });
    assertFalse(hex.isShowing());
    assertFalse(frame.connection.isLoggedOn(), "CL ends the session");

    logOn();
    // After logging on again, the address is set to the new ID 0x2A by hand, so the IR reply
    // echoing 2A shows the PLC now answers to that ID.
    frame.connection.plcAddress = 0x2A;
    assertEquals("IR2A*", Program.get(() -> frame.connection.sendAndReceive("IR")));
  }

  @Test
  void aboutBoxOpensTheWebsiteAndEscClosesIt() throws Exception {
    Program.later(frame.aboutItem::doClick);
    AboutPanel about = Program.await(AboutPanel.class, 5000);
    // Only a button whose parent is the About panel counts, so buttons in other showing windows
    // are not picked.
    JButton website = Program.await(JButton.class, 5000, b -> b.getParent() == about);
    String os = System.getProperty("os.name");
    System.setProperty("os.name", "Mac OS X"); // openBrowser then hands the address to com.apple.eio.FileManager
    try {
      Program.later(website::doClick);
      Program.until(() -> com.apple.eio.FileManager.opened != null, 5000);
    } finally {
      // Restored in finally so the rest of the run sees the real OS name even if the wait fails.
      System.setProperty("os.name", os);
    }
    assertEquals("http://www.plc-vendor.example/tl6redirect1.htm", com.apple.eio.FileManager.opened);
    // An Esc key press dispatched straight to the button must close the whole box.
    Program.onEdt(() -> website.dispatchEvent(new KeyEvent(website, KeyEvent.KEY_PRESSED,
        System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
    assertFalse(about.isShowing());
  }

  @Test
  void commentEditorOkKeepsAbortDiscardsAndSizeButtonsScale() throws Exception {
    CircuitEditor editor = TL50.editorPanel;
    // Finds Insert Comment among the circuit popup's items by its text; later because the comment
    // editor is modal.
    Program.later(() -> {
      for (Component c : editor.circuitPopup.getComponents())
        if (c instanceof FontMenuItem && Messages.insertCommentItem.equals(((FontMenuItem) c).getText()))
          ((FontMenuItem) c).doClick();
    });
    FontSizeDialog comment = Program.await(FontSizeDialog.class, 5000);
    Program.onEdt(() -> { comment.textArea.setText("Pump on"); button(comment, Constants.okLabel).doClick(); });
    Program.until(() -> !comment.isShowing(), 5000);
    assertEquals("$Pump on\u00fe", editor.lines[editor.curRow]); // each line ends with the row separator

    // Editing the same row loads the text back, with the row separator shown as a trailing
    // newline.
    Program.later(() -> editor.enterEdit(editor.curRow));
    Program.until(comment::isShowing, 5000);
    assertEquals("Pump on\n", Program.get(comment.textArea::getText));
    // commentScaleFactor is static, so the test works from its current value s: two F12 presses
    // give s + 10, and the font is 12 * (s + 10) / 100, e.g. 13 for s = 100 by integer division of
    // 1320; F11 then takes 5 off.
    int size = Messages.commentScaleFactor;
    Program.onEdt(() -> { button(comment, " <F12>").doClick(); button(comment, " <F12>").doClick(); });
    assertEquals(size + 10, Messages.commentScaleFactor);
    assertEquals(12 * (size + 10) / 100, comment.textArea.getFont().getSize());
    Program.onEdt(() -> button(comment, " <F11>").doClick());
    assertEquals(size + 5, Messages.commentScaleFactor);
    // Abort drops the edited text, so the row keeps the earlier comment.
    Program.onEdt(() -> { comment.textArea.setText("Pump off"); button(comment, Constants.abortLabel).doClick(); });
    Program.until(() -> !comment.isShowing(), 5000);
    assertEquals("$Pump on\u00fe", editor.lines[editor.curRow]); // each line ends with the row separator
  }

  @Test
  void chineseTextBecomesATbasicStringUntilClosed() throws Exception {
    Program.later(frame.helpItem::doClick);
    LanguageDialog chinese = Program.await(LanguageDialog.class, 5000);
    // The same two characters give different escapes for Simplified and Traditional; convert
    // returns what the dialog writes into its second field.
    assertEquals("\\D6\\D0\\CE\\C4", convert(chinese, "\u4e2d\u6587", false));
    assertEquals("\\A4\\A4\\A4\\E5", convert(chinese, "\u4e2d\u6587", true));
    // Latin letters with Traditional selected come back as an error text instead of escapes.
    assertTrue(convert(chinese, "AB", true).startsWith("Error: Must be \u7e41\u9ad4"));
    Program.onEdt(chinese.cancelButton::doClick);
    // Gives the cancel time to hide the dialog before isShowing is checked.
    Thread.sleep(300);
    assertFalse(chinese.isShowing());
  }

  // ---------------------------------------------------------------- helpers

  /** Logs TL50.connection on to the stand-in directly (the edition check stays in force). */
  static void logOn() throws Exception {
    LoginDialog login = frame.connection.loginPanel;
    // Early return lets any test call logOn whatever the session state.
    if (frame.connection.isLoggedOn())
      return;
    Program.onEdt(() -> {
      login.customCheckBox.setSelected(true);
      login.localhostCheckBox.setSelected(false);
      login.setServerAddress("localhost:" + server.getLocalPort());
      login.setHexId("01");
      frame.connection.logOn();
    });
    assertTrue(frame.connection.isLoggedOn());
  }

  /** View > Set PLC Date & Time with the fields filled in. */
  static DateTimeDialog openClock(String... values) throws Exception {
    Program.later(frame.fontItem4::doClick);
    DateTimeDialog clock = Program.await(DateTimeDialog.class, 5000);
    // names and values pair by index, so values needs at least seven entries, or the loop fails on
    // the event thread.
    String[] names = {"yearField", "monthField", "dayField", "weekField", "hourField", "minuteField", "secondField"};
    Program.onEdt(() -> {
      for (int i = 0; i < names.length; i++)
        ((TextField) field(clock, names[i])).setText(values[i]);
    });
    return clock;
  }

  /** A clock word the PLC holds now (RVS type 08 time, 09 date). */
  static int plcClock(String typeAndIndex) throws Exception {
    String reply = Program.get(() -> frame.connection.sendAndReceive("RVS" + typeAndIndex));
    // Characters 3 to 6 of the reply are read as hex, so a reply whose fourth to seventh
    // characters are 07EE gives 2030.
    return Integer.parseInt(reply.substring(3, 7), 16);
  }

  static String convert(LanguageDialog chinese, String text, boolean traditional) throws Exception {
    Program.onEdt(() -> {
      chinese.firstField.setText(text);
      // Clearing the result field first lets the wait below tell the new result apart from the
      // last one.
      chinese.secondField.setText("");
      chinese.traditionalBox.setSelected(traditional); // Simplified is the default; the group has no way back
      chinese.okButton.doClick();
    });
    Program.until(() -> chinese.isShowing() && !chinese.secondField.getText().isEmpty(), 5000);
    return Program.get(chinese.secondField::getText);
  }

  /** The texts a canvas paints inside its own bounds. */
  static List<String> painted(Canvas canvas) {
    List<String> shown = new ArrayList<>();
    // The image takes the canvas's size; a canvas with zero width or height makes BufferedImage
    // throw IllegalArgumentException.
    BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics g = new DebugGraphics(image.createGraphics()) {
      @Override public void drawString(String s, int x, int y) {
        // Only texts whose baseline lies within the canvas height are recorded, though every text
        // is still drawn.
        if (y <= canvas.getHeight())
          shown.add(s);
        super.drawString(s, x, y);
      }
    };
    // paint runs synchronously, so shown is complete when it is returned.
    canvas.paint(g);
    return shown;
  }

  /**
   * Depth-first search for the first JButton whose text matches exactly, including c itself; null
   * if none matches.
   */
  static JButton button(Component c, String text) {
    if (c instanceof JButton && text.equals(((JButton) c).getText()))
      return (JButton) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        JButton found = button(child, text);
        if (found != null)
          return found;
      }
    return null;
  }

  @SuppressWarnings("unchecked")
  static <T> T field(Object owner, String name) {
    try {
      // getDeclaredField searches only the owner's own class, not its superclasses; a missing name
      // turns into an AssertionError that fails the test.
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
