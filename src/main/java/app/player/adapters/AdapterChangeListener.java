package app.player.adapters;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.RealmChangeListener;

/** Redraws a list adapter whenever the store results it shows have changed. */
public final class AdapterChangeListener implements RealmChangeListener {
    public final RecyclerView.Adapter adapter;

    public AdapterChangeListener(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChange(Object results) {
        adapter.notifyDataSetChanged();
    }
}
