package DorsaRo;

/** Runnable task that requests focus on the login window. */
final class LoginFocusTask implements Runnable {
    /** Owner mouse listener for the toolbar. */
    private ToolbarMouseListener listener;

    /**
     * Creates the login focus task.
     * 
     * @param listener the owner mouse listener
     */
    LoginFocusTask(final ToolbarMouseListener listener) {
        this.listener = listener;
    }

    /** Requests focus on the login window in the Swing EDT. */
    @Override
    public final void run() {
        // The focus request is deferred until the current press event has finished.
        listener.toolbar.circuitState.mainFrame.connection.loginPanel.requestFocus();
    }
}
