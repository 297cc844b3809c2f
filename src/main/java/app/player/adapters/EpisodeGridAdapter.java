/*
 * Binds the episodes of one season into grid cells, each with a season and episode label, title,
 * formatted duration, watch-progress bar and image, plus click and focus listeners. The caller
 * fills the public fields before binding, and context must be set because every bind reads shared
 * preferences from it. The image URL is picked per episode and handed to a pre-draw listener on
 * the image view rather than loaded directly. The cell at focusedIndex requests focus and shows
 * the play icon, and every other cell hides it.
 */
package app.player.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import prilarix.player.R;
import prilarix.player.models.EpisodeModel;
import prilarix.player.pages.series.SeriesInfoFragment;

import java.util.ArrayList;
import java.util.List;

import listeners.ItemClickListener;
import listeners.ItemFocusListener;
import androidx.recyclerview.widget.RecyclerView;

public final class EpisodeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List episodes;
    /**
     * Position whose cell requests focus and shows the play icon when bound.
     */
    public int focusedIndex;
    public SeriesInfoFragment seriesPresenter;
    /**
     * Zero-based season; the label adds one, so season 0 at position 2 reads "S1 .E3".
     */
    public int season;
    /**
     * Per-position progress percentages stored as Integer; a cell past the end of this list gets
     * no bar, and a non-Integer element fails the cast.
     */
    public ArrayList progressList;

    @Override
    public final int getItemCount() {
        // A null episode list shows an empty grid.
        if (this.episodes == null) {
            return 0;
        }
        return this.episodes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EpisodeGridViewHolder epHolder = (EpisodeGridViewHolder) holder;
        EpisodeModel episodeModel = (EpisodeModel) this.episodes.get(position);
        epHolder.label.setText(String.format("S%d .E%d", new Object[]{Integer.valueOf(this.season + 1), Integer.valueOf(position + 1)}));
        epHolder.title.setText(episodeModel.getTitle());
        // "0h 0m" is both the default and the marker for hiding the duration; it stays unchanged
        // when info or duration is missing.
        String duration = "0h 0m";
        if (episodeModel.getInfo() == null || episodeModel.getInfo().getDuration() == null) {
            duration = "0h 0m";
        } else {
            // Splits on colons: "01:25:07" gives "1h 25m 7s", "45:10" gives "45h 10m" (two parts
            // read as hours and minutes), "42" gives "42m", and four or more parts keep the
            // default.
            String[] parts = episodeModel.getInfo().getDuration().split(":");
            try {
                if (parts.length == 3) {
                    duration = Integer.parseInt(parts[0]) + "h " + Integer.parseInt(parts[1]) + "m " + Integer.parseInt(parts[2]) + "s";
                } else if (parts.length == 2) {
                    duration = Integer.parseInt(parts[0]) + "h " + Integer.parseInt(parts[1]) + "m";
                } else if (parts.length == 1) {
                    duration = Integer.parseInt(parts[0]) + "m";
                }
            } catch (NumberFormatException ignored) {
            }
        }
        // A duration that formats to "0h 0m", for example "0:0", is hidden too.
        if (duration.equals("0h 0m")) {
            epHolder.duration.setVisibility(View.GONE);
        } else {
            epHolder.duration.setVisibility(View.VISIBLE);
            epHolder.duration.setText(duration);
        }
        // A missing entry uses GONE, while a zero entry uses INVISIBLE, which keeps the bar's
        // space in the layout.
        if (this.progressList == null || this.progressList.size() <= position) {
            epHolder.progressBar.setVisibility(View.GONE);
        } else {
            // An entry of 40 shows the bar at 40 out of a maximum of 100.
            double progress = (Integer) this.progressList.get(position);
            if (progress > 0.0d) {
                epHolder.progressBar.setVisibility(View.VISIBLE);
                epHolder.progressBar.setMax(100);
                epHolder.progressBar.setProgress((int) progress);
            } else {
                epHolder.progressBar.setVisibility(View.INVISIBLE);
            }
        }
        Context context = this.context;
        // A failed read leaves isM3u false, so the episode info image is preferred.
        SharedPreferences pref = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        boolean isM3u = false;
        try {
            isM3u = pref.getBoolean("is_m3u", false);
        } catch (Exception ignored) {
        }
        // M3U entries always use the stream icon; otherwise the info's movie image is used when
        // info exists, falling back to the stream icon.
        String imageUrl = isM3u ? episodeModel.getStream_icon() : episodeModel.getInfo() != null ? episodeModel.getInfo().getMovie_image() : episodeModel.getStream_icon();
        epHolder.image.getViewTreeObserver().addOnPreDrawListener(
                new EpisodeImagePreDrawListener(this, epHolder, imageUrl));

        epHolder.itemView.setOnClickListener(new ItemClickListener(this, episodeModel, position, 5));
        epHolder.itemView.setOnFocusChangeListener(new ItemFocusListener(this, episodeModel, position, epHolder, 3));
        // Both branches are needed because holders are recycled, so a reused cell must drop the
        // play icon left from an earlier binding.
        if (this.focusedIndex == position) {
            epHolder.itemView.requestFocus();
            epHolder.playIcon.setVisibility(View.VISIBLE);
        } else {
            epHolder.playIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once per holder here, so binding only sets their contents.
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_grid, parent, false);
        EpisodeGridViewHolder holder = new EpisodeGridViewHolder(view);
        holder.title = view.findViewById(R.id.txt_name);
        holder.label = view.findViewById(R.id.txt_label);
        holder.playIcon = view.findViewById(R.id.image_play);
        holder.image = view.findViewById(R.id.image_episode);
        holder.duration = view.findViewById(R.id.txt_duration);
        holder.progressBar = view.findViewById(R.id.seekBar);
        return holder;
    }
}
