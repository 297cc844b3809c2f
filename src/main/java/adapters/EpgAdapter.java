/*
 * Binds a list of catch-up programmes to rows that show a start-stop time range and a decoded
 * title. The row at selectedPosition is activated, and rows whose has_archive is not 1 are drawn
 * at half opacity. Each bound row reports clicks and gained focus to the three-argument listener,
 * and the last argument tells the two apart. setEpgList swaps the whole list and redraws every
 * row.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;
import prilarix.player.R;
import prilarix.player.models.CatchUpEpg;
import utils.MetadataHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The programmes of one catch-up day: start-end time and title, the one on now marked, the ones
 * without an archive dimmed. Click and focus go to the listener as (programme, position, clicked).
 */
public class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.ProgramHolder> {
    public final Context context;
    /**
     * The pattern is fixed at construction: "hh:mm a" when is12h is set, otherwise "HH:mm", in the
     * device locale.
     */
    public final SimpleDateFormat timeFormat;
    public List items;
    public final Function3 listener;
    /**
     * -1 means no row is activated. This class never notifies on a change to it, so code that
     * moves it must notify the old and the new row itself.
     */
    public int selectedPosition = -1;

    public EpgAdapter(Context context, boolean is12h, List items, Function3 listener) {
        this.context = context;
        this.timeFormat = new SimpleDateFormat(is12h ? "hh:mm a" : "HH:mm", Locale.getDefault());
        this.items = items;
        this.listener = listener;
    }

    public void setEpgList(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgramHolder(LayoutInflater.from(context).inflate(R.layout.item_catch_up_program, parent, false));
    }

    @Override
    public void onBindViewHolder(ProgramHolder holder, int position) {
        CatchUpEpg program = (CatchUpEpg) items.get(position);
        // Timestamps are seconds since the epoch and Date wants milliseconds, so 1700000000
        // becomes 1700000000000. The 1000L makes the product a long.
        holder.timeText.setText(timeFormat.format(new Date(program.getStart_timestamp() * 1000L)) + " - "
                + timeFormat.format(new Date(program.getStop_timestamp() * 1000L)));
        holder.titleText.setText(MetadataHelper.decodeText(program.getTitle()));
        holder.itemView.setActivated(position == selectedPosition);
        holder.itemView.setAlpha(program.getHas_archive() == 1 ? 1f : 0.5f);
        // Both listeners are set again on every bind, so a recycled row reports the programme it
        // shows now, not one it showed before.
        holder.itemView.setOnClickListener(view -> listener.invoke(program, position, true));
        holder.itemView.setOnFocusChangeListener((view, focused) -> {
            // Only gaining focus is reported, with false where a click passes true; losing focus
            // does nothing.
            if (focused) listener.invoke(program, position, false);
        });
    }

    /** One programme row. */
    public static class ProgramHolder extends RecyclerView.ViewHolder {
        public final TextView timeText, titleText;

        public ProgramHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.txt_time);
            titleText = view.findViewById(R.id.txt_title);
        }
    }
}
