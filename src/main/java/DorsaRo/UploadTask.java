package DorsaRo;

/** Runnable task that starts the program upload. */
final class UploadTask implements Runnable {
    /** Owner mouse listener for the toolbar. */
    private ToolbarMouseListener listener;

    /**
     * Creates the upload task.
     * 
     * @param listener the owner mouse listener
     */
    UploadTask(final ToolbarMouseListener listener) {
        this.listener = listener;
    }

    /** Starts the upload on the Swing EDT and clears the status line. */
    @Override
    public final void run() {
        // The status is cleared only after showAccessDialog returns, so "Program Uploading.."
        // shows until then.
        listener.toolbar.circuitState.mainFrame.showAccessDialog();
        TL50.toolBar.showStatus("");
    }
}
