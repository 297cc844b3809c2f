/*
 * Binds the saved playlists to rows, plus one extra row with a null item that shows addLabel. Each
 * row reports a click or a gained focus to the same three-argument listener, which tells the two
 * apart by the last argument.
 */
package prilarix.player.pages.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.functions.Function3;
import prilarix.player.R;
import prilarix.player.models.AppInfoModel;

/** Rows of the saved playlists plus a last null row that adds one; click and focus go to listener as (item, position, clicked). */
public final class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be set before the list is shown; getItemCount reads its size without a null check.
     */
    public List<AppInfoModel.UrlModel> items;
    public String addLabel;
    public Function3 listener;

    @Override
    public int getItemCount() {
        // One extra row at the end, so two saved playlists give three rows, with the add row at
        // position 2.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the position equal to items.size() gets the null add item.
        AppInfoModel.UrlModel item = position < items.size() ? items.get(position) : null;
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.txt_name)).setText(item == null ? addLabel : item.getName());
        ((TextView) view.findViewById(R.id.txt_url)).setText(item == null ? "" : item.getUrl());
        // The item and position are captured at bind time and passed with true for a click.
        view.setOnClickListener(v -> listener.invoke(item, position, true));
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // Only focus gained is reported, with false as the last argument; focus lost is
            // ignored.
            if (hasFocus) listener.invoke(item, position, false);
        });
    }
}
