/*
 * Callbacks a confirm prompt reports: play next, exit, or its dismissal.
 */
package app.ui;

public interface ExitActionListener {
    void onPlayNext();
    void onExit();
    void onDismissed();
}
