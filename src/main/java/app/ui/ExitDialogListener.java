/*
 * Receives the exit dialog's two outcomes: play the next item, or exit.
 */
package app.ui;

public interface ExitDialogListener {
    void onPlayNext();
    void onExit();
}
