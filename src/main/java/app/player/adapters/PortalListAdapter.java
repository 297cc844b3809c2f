/*
 * kind is fixed at construction and chooses both the row layout and the binding path. Any kind
 * other than 0 is treated as programmes. items and listener are assigned by the caller after
 * construction, and items starts empty, so the count is 0 until it is filled.
 */
package app.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function3;
import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.LabelCount;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.CatchUpEpg;
import utils.MetadataHelper;

/**
 * Two short lists: kind 0 the options of a playlist (LabelCount rows; focus and click go to the
 * listener; the row at selectedPosition takes focus when bound), kind 1 programmes (start time and title).
 */
public class PortalListAdapter extends RecyclerView.Adapter<PortalListAdapter.Holder> {
    public final int kind;
    public Context context;
    public List items = new ArrayList<>();
    public Function3 listener;
    /**
     * -1 matches no position, so no row requests focus until a caller sets it.
     */
    public int selectedPosition = -1;

    public PortalListAdapter(int kind) {
        this.kind = kind;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView time, title;

        public Holder(View view) {
            super(view);
            time = view.findViewById(R.id.txt_time);
            title = view.findViewById(R.id.txt_title);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(this.kind == 0 ? R.layout.item_portal_option : R.layout.item_epg_program, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (this.kind == 0) {
            LabelCount item = (LabelCount) this.items.get(position);
            holder.title.setText(item.label);
            // The focus listener and the click lambda keep the position as bound, not as read when
            // the event fires.
            holder.itemView.setOnFocusChangeListener(new SelectOnFocusListener(this, position));
            holder.itemView.setOnClickListener(view -> this.listener.invoke(item, position, Boolean.TRUE));
            // This runs on every bind of that row, so scrolling it back into view focuses it
            // again.
            if (position == this.selectedPosition) {
                holder.itemView.requestFocus();
            }
            // Returning here keeps kind 0 rows out of the programme path, whose cast to CatchUpEpg
            // would fail on a LabelCount.
            return;
        }
        CatchUpEpg program = (CatchUpEpg) this.items.get(position);
        Context context = holder.itemView.getContext();
        // The shown time is the parsed start in milliseconds plus MyApp.lastSyncTime, formatted
        // with the pattern from AppHelper.getTimeFormat in the default locale. Example: a start
        // parsed to 1000 ms with an offset of 500 gives Date(1500). A new formatter is built on
        // each bind.
        holder.time.setText(new SimpleDateFormat(AppHelper.getTimeFormat(context), Locale.getDefault()).format(new Date(MetadataHelper.parseDate(program.getStart()).getTime() + MyApp.lastSyncTime)));
        // Titles go through MetadataHelper.decodeText before display.
        holder.title.setText(MetadataHelper.decodeText(program.getTitle()));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
