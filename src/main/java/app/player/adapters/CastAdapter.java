/*
 * Binds the cast list of a movie details page, one name per row. The list starts empty and
 * MovieDetailsFragment replaces it when the film database replies, then calls
 * notifyDataSetChanged. The root view of item_cast must be a TextView, because bind casts it
 * directly.
 */
package app.player.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;
import prilarix.player.R;
import prilarix.player.models.CastModel;

import java.util.ArrayList;
import java.util.List;

/** Cast row of the movie details page: one name per cast member; clicks and focus go to the handler as (cast, position, clicked). */
public final class CastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and reassigned from outside; never null, because replies with no cast list are
     * ignored.
     */
    public List<CastModel> cast = new ArrayList<>();
    public final Function3 handler;

    public CastAdapter(Function3 handler) {
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        return cast.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous holder is enough, because the row view itself is the TextView that
        // bind writes to.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cast, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CastModel member = cast.get(position);
        ((TextView) holder.itemView).setText(member.getName());
        // Clicks send clicked=true; gaining focus sends false. Losing focus is not reported.
        holder.itemView.setOnClickListener(view -> handler.invoke(member, position, true));
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                handler.invoke(member, position, false);
            }
        });
    }
}
