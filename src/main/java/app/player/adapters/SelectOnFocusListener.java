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

    public SelectOnFocusListener(PortalListAdapter listAdapter, int i) {
        this.host = listAdapter;
        this.position = i;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        // Only gaining focus reports the row's LabelCount and position to the handler with
        // Boolean.FALSE.
        if (z) {
            PortalListAdapter self = this.host;
            ((ActionHandler) self.listener).invoke((LabelCount) ((List) self.items).get(this.position), this.position, Boolean.FALSE);
        }
    }
}
