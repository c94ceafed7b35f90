/*
 * Runnable whose run only calls refreshFonts on the given TL50 frame.
 */
package DorsaRo;

final class MainStartRunner implements Runnable {

    private TL50 main;

    MainStartRunner(TL50 mainFrame) {
        main = mainFrame;
    }

    public final void run() {
        main.refreshFonts();
    }

}
