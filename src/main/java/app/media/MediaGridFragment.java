package app.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.ui.ChannelCallback;
import app.ui.ItemEventListener;
import prilarix.player.base.BaseFragment;
import prilarix.player.models.MovieInfo;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;
import prilarix.player.pages.MainActivity;
import utils.MetadataHelper;

/**
 * Poster page of Home and Search: rows of posters in a vertical grid, with the focused poster's
 * name, details and picture above them. Poster events go to itemListener(), by default
 * ChannelCallback kind 1: a click opens the movie's details or the series' info page, a focus
 * posts a PreviewTask 250 ms later. Rows are (row, position in the row) = (selectedRow,
 * positionInRow).
 */
public abstract class MediaGridFragment extends BaseFragment {
    public MainActivity mainActivity;
    public MediaGridBinding binding;
    public final ArrayList<MediaRowAdapter.Row> rows = new ArrayList<>();
    public int selectedRow = -1;
    public int positionInRow;
    public Runnable previewRunnable;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Fills rows from the store and shows them. */
    public abstract void loadRows();

    public ItemEventListener itemListener() {
        return new ChannelCallback(1, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MediaGridBinding.inflate(inflater, container, false);
        binding.itemsGrid.setAdapter(new MediaRowAdapter(rows, itemListener()));
        refresh();
        loadRows();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    /** A row of the items found now (a copy: the store's live results change under the adapter). */
    public final void addRow(String title, List items) {
        if (!items.isEmpty()) {
            rows.add(new MediaRowAdapter.Row(title, new ArrayList<>(items)));
        }
    }

    public final void showRows() {
        selectedRow = -1;
        positionInRow = 0;
        previewRunnable = null;
        binding.itemsGrid.getAdapter().notifyDataSetChanged();
        showInfo("", "", "", null);
    }

    public void onSelectionChanged(int position) {
        binding.itemsGrid.smoothScrollToPosition(position);
    }

    public final void showInfo(String name, String info, String plot, String image) {
        binding.itemName.setText(name);
        binding.itemInfo.setText(info);
        binding.itemPlot.setText(plot);
        if (image == null || image.isEmpty()) {
            binding.backdrop.setImageDrawable(null);
        } else {
            Glide.with(this).load(image).into(binding.backdrop);
        }
    }

    /** Name, category and poster; with the portal's info also genre, year, rating, plot and backdrop. */
    public final void showMovieInfo(MovieModel movie, MovieInfo info) {
        String category = preferenceHelper.isM3u() ? movie.getCategory_name() : MetadataHelper.getMovieCategoryName(movie.getCategory_id());
        if (info == null) {
            showInfo(movie.getName(), category, "", movie.getStreamIcon());
            return;
        }
        String image = info.getBackdropPath() != null && !info.getBackdropPath().isEmpty() ? info.getBackdropPath().get(0)
                : info.getCoverBig() != null && !info.getCoverBig().isEmpty() ? info.getCoverBig() : movie.getStreamIcon();
        StringBuilder details = new StringBuilder(category);
        for (String part : new String[]{info.getGenre(), info.getReleasedate() == null ? null : info.getReleasedate().split("-")[0], info.getRating()}) {
            if (part != null && !part.isEmpty()) {
                details.append("  ·  ").append(part);
            }
        }
        showInfo(movie.getName(), details.toString(), info.getPlot(), image);
    }

    public final void showSeriesInfo(SeriesModel series) {
        showInfo(series.getName(), preferenceHelper.isM3u() ? series.getCategory_name() : MetadataHelper.getSeriesCategoryName(series.getCategory_id()),
                "", series.getStream_icon());
    }

    /** Left opens the side menu from the first poster of a row (or an empty page). */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            mainActivity.leftKeyEnabled = positionInRow == 0 || rows.isEmpty();
        }
        return false;
    }

    @Override
    public boolean isContentReady() {
        return binding != null && (binding.itemsGrid.requestFocus() || binding.searchField.requestFocus());
    }

    @Override
    public void loadContent() {
        if (binding != null) {
            loadRows();
        }
    }
}
