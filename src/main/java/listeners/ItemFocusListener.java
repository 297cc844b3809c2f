package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.EpisodeGridAdapter;
import app.player.adapters.EpisodeListAdapter;

/** Focus gained by a row of an episode list, sent on with the row's item and position (3 series info page's episode grid, 4 TV player's episode strip). */
public final class ItemFocusListener implements View.OnFocusChangeListener {
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final int position;
    public final RecyclerView.ViewHolder holder;
    public final int code;

    public ItemFocusListener(RecyclerView.Adapter adapter, Object item, int position, RecyclerView.ViewHolder holder, int code) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
        this.code = code;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        switch (code) {
            case 3:
                ((EpisodeGridAdapter) adapter).seriesPresenter.onEpisodeFocused(position);
                return;
            case 4:
                ((EpisodeListAdapter) adapter).presenter.invoke(item, position, false);
                return;
        }
    }
}
