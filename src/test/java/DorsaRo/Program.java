package DorsaRo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program once per test run the way TL50.main does (in a copy of the
 * install folder, the start-up file chooser cancelled), and finds and answers its windows.
 */
final class Program {
  static TL50 frame;
  static Path installDir;
  static final ByteArrayOutputStream console = new ByteArrayOutputStream();
  static volatile Integer exitStatus;
  /** Runs on the install copy before the program starts, e.g. to put a config.tl6 there. */
  static Prepare prepare = dir -> {};

  interface Prepare {
    void in(Path installDir) throws IOException;
  }

  private Program() {}

  @SuppressWarnings("removal")
  static synchronized TL50 start() throws Exception {
    if (frame != null)
      return frame;
    installDir = Files.createTempDirectory("tl50install");
    try (Stream<Path> files = Files.walk(Paths.get("install"))) {
      for (Path p : (Iterable<Path>) files::iterator) {
        Path to = installDir.resolve(Paths.get("install").relativize(p).toString());
        if (Files.isDirectory(p))
          Files.createDirectories(to);
        else
          Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    prepare.in(installDir);
    System.setProperty("my.app.files.dir", installDir.toString() + File.separator);
    PrintStream out = System.out, err = System.err;
    System.setOut(new PrintStream(new Tee(out), true));
    System.setErr(new PrintStream(new Tee(err), true));
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission perm) {}
      @Override public void checkExit(int status) {
        // Only the program's own exits are stopped; the test runner may end the JVM.
        for (StackTraceElement e : new Throwable().getStackTrace())
          if (e.getClassName().startsWith("DorsaRo.") && !e.getClassName().startsWith("DorsaRo.Program")) {
            exitStatus = status;
            throw new SecurityException("exit " + status);
          }
      }
    });
    Thread main = new Thread(() -> TL50.main(new String[0]));
    main.start();
    JFileChooser chooser = await(JFileChooser.class, 30000);
    // Cancelled only once the start-up thread waits in the chooser's modal loop: a dialog hidden
    // before that loop starts would leave the thread waiting.
    until(() -> java.util.Arrays.stream(main.getStackTrace())
        .anyMatch(e -> e.getMethodName().equals("enter")), 30000);
    onEdt(chooser::cancelSelection);
    main.join(60000);
    for (Frame f : Frame.getFrames())
      if (f instanceof TL50)
        frame = (TL50) f;
    return frame;
  }

  /** Copies what the program prints into console as well. */
  private static final class Tee extends OutputStream {
    private final OutputStream to;
    Tee(OutputStream to) { this.to = to; }
    @Override public void write(int b) throws IOException {
      synchronized (console) { console.write(b); }
      to.write(b);
    }
  }

  static String console() {
    synchronized (console) { return console.toString(); }
  }

  /** Runs r on the event thread and waits for it. */
  static void onEdt(Runnable r) throws Exception {
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeAndWait(r);
  }

  /** Computes c on the event thread. */
  static <T> T get(Callable<T> c) throws Exception {
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> failure = new AtomicReference<>();
    onEdt(() -> {
      try { result.set(c.call()); } catch (Exception e) { failure.set(e); }
    });
    if (failure.get() != null)
      throw failure.get();
    return result.get();
  }

  /** Starts r on the event thread without waiting: for actions that open a modal dialog. */
  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Waits until a showing window holds (or is) a component of the given type that passes the
   * test, and returns that component.
   */
  static <T> T await(Class<T> type, long millis, Predicate<T> test) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      for (Window w : Window.getWindows()) {
        if (!w.isShowing())
          continue;
        T found = find(w, type, test);
        if (found != null)
          return found;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no showing " + type.getSimpleName() + " within " + millis + " ms");
  }

  static <T> T await(Class<T> type, long millis) throws Exception {
    return await(type, millis, t -> true);
  }

  /** The first showing dialog whose title contains the text. */
  static Dialog awaitDialog(String title, long millis) throws Exception {
    return await(Dialog.class, millis, d -> d.getTitle() != null && d.getTitle().contains(title));
  }

  /** Every component of the given type in c, c itself included. */
  static <T> java.util.List<T> all(Component c, Class<T> type) {
    java.util.List<T> found = new java.util.ArrayList<>();
    if (type.isInstance(c))
      found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        found.addAll(all(child, type));
    return found;
  }

  private static <T> T find(Component c, Class<T> type, Predicate<T> test) {
    if (type.isInstance(c) && test.test(type.cast(c)))
      return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type, test);
        if (found != null)
          return found;
      }
    return null;
  }

  /** Waits until the condition holds. */
  static void until(Callable<Boolean> condition, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!get(condition)) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("condition not met within " + millis + " ms");
      Thread.sleep(50);
    }
  }
}
