/*
 * When a row gains focus, reports the row's item, its fixed position and FALSE to the host
 * adapter's listener; losing focus does nothing.
 */
package app.player.adapters;

import android.view.View;

/**
 * Focus handler for PortalListAdapter rows.
 */
public final class SelectOnFocusListener implements View.OnFocusChangeListener {
    public final PortalListAdapter host;
    public final int position;

    public SelectOnFocusListener(PortalListAdapter adapter, int position) {
        this.host = adapter;
        this.position = position;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.host.listener.invoke(this.host.items.get(this.position), this.position, Boolean.FALSE);
        }
    }
}
