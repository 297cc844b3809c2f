package tasks;

/** Receives the result of a background task (ContentLoadTask) on the main thread. */
public interface ResultCallback {
    void onResult(Object result);
}
