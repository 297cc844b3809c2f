/*
 * Callback for a selection flow, with separate hooks for a change, a confirmation and a
 * cancellation.
 */
package app.ui;

public interface SelectionCallback {
    void onSelectionChanged();

    void onSelectionConfirmed();

    void onSelectionCancelled();
}
