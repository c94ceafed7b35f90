package DorsaRo;

/** Runnable task that starts the on-line monitoring login. */
final class OnlineMonitorTask implements Runnable {
    /** Owner mouse listener for the toolbar. */
    private ToolbarMouseListener listener;

    /**
     * Creates the online monitor task.
     * 
     * @param listener the owner mouse listener
     */
    OnlineMonitorTask(final ToolbarMouseListener listener) {
        this.listener = listener;
    }

    /** Starts the login on the Swing EDT and clears the status line. */
    @Override
    public final void run() {
        listener.toolbar.circuitState.mainFrame.runProgramAlias();
        // The status is cleared only after runProgramAlias returns, so the login message shows
        // until then.
        TL50.toolBar.showStatus("");
    }
}
