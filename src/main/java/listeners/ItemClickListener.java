package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.EpisodeGridAdapter;
import app.player.adapters.EpisodeListAdapter;
import app.player.adapters.RealmVodAdapter;

/** Click on a row of a list adapter, sent to the adapter's presenter with the row's item and position (5 series info page's episode grid, 6 TV player's episode strip, 8 phone player's episode list, 17 series poster, 18 movie poster). */
public final class ItemClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final int position;
    public final int code;

    public ItemClickListener(RecyclerView.Adapter adapter, Object item, int position, int code) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.code = code;
    }

    public ItemClickListener(RealmVodAdapter adapter, int position, Object item, int code) {
        this(adapter, item, position, code);
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 5:
                ((EpisodeGridAdapter) adapter).seriesPresenter.onEpisodeClicked(position);
                return;
            case 6:
                ((EpisodeListAdapter) adapter).presenter.invoke(item, position, true);
                return;
            case 8:
                ((EpisodeListAdapter) adapter).listener.invoke(item, position);
                return;
            case 17:
            case 18:
                ((RealmVodAdapter) adapter).presenter.onItemEvent(item, position, true);
                return;
        }
    }
}
