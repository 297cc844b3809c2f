/*
 * Serves two pickers from one adapter, chosen by kind at construction. Kind 0 reads data as a List
 * of LanguageModel and shows checkable name rows. Any other kind reads data as a String array of
 * colours and shows tinted swatches with a tick. selectedIndex marks the chosen row in both.
 * Clicks go to DialogRowClickListener with code 2 or 6, and focus goes to HolderFocusListener or
 * RowFocusListener.
 */
package app.player.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import kotlin.jvm.functions.Function2;
import focus.HolderFocusListener;
import prilarix.player.R;
import prilarix.player.models.LanguageModel;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

public final class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Function2 listener;
    /**
     * Its runtime type must match kind (a List for kind 0, String[] otherwise), or the casts in
     * counting and binding throw.
     */
    public Object data;
    public final int kind;
    /**
     * Index of the chosen option; a language row at this index is checked and requests focus, and
     * a colour row shows its tick.
     */
    public int selectedIndex;

    public OptionAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                List langs = (List) this.data;
                // A null list shows no rows.
                return langs == null ? 0 : langs.size();
            default:
                String[] colors = (String[]) this.data;
                // A null array shows no rows.
                return colors == null ? 0 : colors.length;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.kind) {
            case 0:
                LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
                CheckedTextView check = languageHolder.nameView;
                View row = languageHolder.itemView;
                List langs = (List) this.data;
                check.setText(((LanguageModel) langs.get(position)).getName());
                check.setChecked(this.selectedIndex == position);

                row.setOnClickListener(new DialogRowClickListener(this, position, 2));
                row.setOnFocusChangeListener(new HolderFocusListener(3, languageHolder));
                // Only language rows pull focus to the selection; colour rows never request focus.
                if (this.selectedIndex == position) {
                    row.requestFocus();
                }
                return;
            default:
                ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
                ImageView swatch = colorViewHolder.colorView;
                ImageView tick = colorViewHolder.checkView;
                String[] colors = (String[]) this.data;
                // Color.parseColor accepts forms such as "#FF0000" and throws
                // IllegalArgumentException for unknown strings, so every entry must be parseable.
                swatch.setColorFilter(Color.parseColor(colors[position]));

                View colorRow = colorViewHolder.itemView;
                colorRow.setOnClickListener(new DialogRowClickListener(this, position, 6));

                colorRow.setOnFocusChangeListener(new RowFocusListener(this, colorViewHolder, position, 6));

                // Both branches are needed because recycled swatch rows may still show a tick from
                // an earlier binding.
                if (this.selectedIndex == position) {
                    tick.setVisibility(View.VISIBLE);
                } else {
                    tick.setVisibility(View.GONE);
                }
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.kind) {
            case 0:
                // Language rows reuse the hide-category row layout.
                View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hide_category, parent, false);
                LanguageViewHolder languageViewHolder = new LanguageViewHolder(inflated);
                languageViewHolder.nameView = inflated.findViewById(R.id.txt_name);
                return languageViewHolder;
            default:
                View swatchRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subtitle_color, parent, false);
                ColorViewHolder colorViewHolder = new ColorViewHolder(swatchRow);
                colorViewHolder.colorView = swatchRow.findViewById(R.id.image_color);
                colorViewHolder.checkView = swatchRow.findViewById(R.id.image_check);
                return colorViewHolder;
        }
    }
}
