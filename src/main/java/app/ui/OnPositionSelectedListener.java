/*
 * Callback that receives a selected position, passed as an int named track.
 */
package app.ui;

public interface OnPositionSelectedListener {
    void onPositionSelected(int track);
}
