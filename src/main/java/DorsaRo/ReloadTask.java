package DorsaRo;

/** Runnable task that shows the main window. */
final class ReloadTask implements Runnable {
    /** Owner mouse listener for the toolbar. */
    private ToolbarMouseListener listener;

    /**
     * Creates the task.
     * 
     * @param listener the owner mouse listener
     */
    ReloadTask(final ToolbarMouseListener listener) {
        this.listener = listener;
    }

    /** Shows the main window on the Swing EDT. */
    @Override
    public final void run() {
        // This runs after the mousePressed handler has returned.
        listener.toolbar.circuitState.mainFrame.showMainWindow();
    }
}
