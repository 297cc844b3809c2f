/*
 * Callback that receives a chosen list position as an int index.
 */
package app.ui;

public interface OnPositionChosenListener {
    void onPositionChosen(int position);
}
