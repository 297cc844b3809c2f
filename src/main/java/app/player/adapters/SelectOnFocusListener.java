package app.player.adapters;

import android.view.View;

import app.ui.ActionHandler;
import prilarix.player.base.LabelCount;

import java.util.List;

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
        // Only gaining focus reports the row's LabelCount and position to the handler with
        // Boolean.FALSE.
        if (hasFocus) {
            PortalListAdapter adapter = this.host;
            ((ActionHandler) adapter.listener).invoke((LabelCount) ((List) adapter.items).get(this.position), this.position, Boolean.FALSE);
        }
    }
}
