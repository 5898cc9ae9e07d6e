package m;

/**
 * Called on the main thread when a background task has finished, with its result.
 */
public interface TaskCallback {

    /**
     * Runs on the main thread, so it may touch views directly.
     */
    void onTaskComplete(String result);
}
