/*
 * Runnable whose run only brings the given TL50 frame to the front.
 */
package DorsaRo;

final class MainToFrontRunner implements Runnable {

    private TL50 main;

    MainToFrontRunner(TL50 main) {
        this.main = main;
    }

    public final void run() {
        main.toFront();
    }

}
