/*
 * Shows a vertical list of titled rows, and each row is a one-row horizontal grid of posters.
 * Every bind gives the row's grid a new PosterAdapter built from that row's items, its index in
 * this list and the shared listener. The row index is what lets the listener tell which row a
 * poster event came from. The rows list is read on each bind, so the caller must send a notify
 * call after changing it.
 */
package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.ItemEventListener;
import prilarix.player.R;
import prilarix.player.base.view.LiveHorizontalGridView;

/** Rows of a poster page: a title over a one-row grid of posters (PosterAdapter). */
public class MediaRowAdapter extends RecyclerView.Adapter<MediaRowAdapter.RowHolder> {
    public final List<Row> rows;
    public final ItemEventListener listener;

    /** One row: its title and its items (movies, series or channels). */
    public static final class Row {
        public final String title;
        public final List items;

        public Row(String title, List items) {
            this.title = title;
            this.items = items;
        }
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LiveHorizontalGridView grid;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_row_title);
            grid = view.findViewById(R.id.row_grid);
            // Forcing a single row turns the grid into a horizontal strip, whatever the layout
            // sets.
            grid.setNumRows(1);
        }
    }

    public MediaRowAdapter(List<Row> rows, ItemEventListener listener) {
        this.rows = rows;
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Row row = rows.get(position);
        holder.title.setText(row.title);
        // A new adapter on every bind keeps a recycled holder from showing the previous row's
        // posters; position becomes the row index in every event those posters report.
        holder.grid.setAdapter(new PosterAdapter(position, row.items, listener));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
