/*
 * Provides two unrelated callbacks that share one set of untyped fields. create takes one
 * renderer's video track group and builds an argument list per track for the track selector. Each
 * list is marked with whether its track is no larger than the viewport needs. onResult takes a
 * freshly loaded channel or movie list and rewrites the Realm table when the row count differs. It
 * then reapplies saved flags by name and hands the list to the activity for display.
 */
package prilarix.player.base;

import android.graphics.Point;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;

import com.google.common.collect.ImmutableList;

import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import prilarix.player.base.helper.ToggleRequest;
import prilarix.player.models.ResumeModel;

import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

import tasks.ResultCallback;

/**
 * One class serves two roles. The four Object fields hold selector inputs when create is used, and
 * an activity, stored rows and name lists when onResult is used. Mode only affects onResult.
 * create is Media3 DefaultTrackSelector's video-track factory; its TrackInfo.Factory and
 * VideoTrackInfo are package-private, so each candidate is kept as its constructor arguments.
 */
public final class TrackSelectionTask implements ResultCallback {
    public final int mode;
    public final Object source;
    public final Object key;
    /**
     * In create an int array of adaptive support flags indexed by renderer; in onResult the
     * favourite name list.
     */
    public final Object indices;
    /**
     * In create the viewport size that overrides the parameters when not null; in onResult the
     * recent channel names or the movie resume records.
     */
    public final Object viewport;

    public TrackSelectionTask(Object source, Object key, Object indices, Object viewport, int mode) {
        this.mode = mode;
        this.source = source;
        this.key = key;
        this.indices = indices;
        this.viewport = viewport;
    }

    public ImmutableList<Object[]> create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports) {
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) this.source;
        String language = (String) this.key;
        int[] adaptiveSupports = (int[]) this.indices;
        Point point = (Point) this.viewport;
        int adaptiveSupport = adaptiveSupports[rendererIndex];
        int viewportWidth;
        if (point != null) {
            viewportWidth = point.x;
        } else {
            viewportWidth = parameters.viewportWidth;
        }
        int viewportHeight;
        if (point != null) {
            viewportHeight = point.y;
        } else {
            viewportHeight = parameters.viewportHeight;
        }
        boolean orientationMayChange = parameters.viewportOrientationMayChange;
        // smallest pixel count of a format that still fills the viewport
        int maxPixels = Integer.MAX_VALUE;
        // If either viewport dimension is unbounded, maxPixels stays at Integer.MAX_VALUE and
        // every track is later marked suitable.
        if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
            for (int i = 0; i < trackGroup.length; i++) {
                Format format = trackGroup.getFormat(i);
                int width = format.width;
                if (width > 0) {
                    int height = format.height;
                    if (height > 0) {
                        int targetWidth;
                        int targetHeight;
                        // When the viewport may rotate and the format's orientation differs from
                        // it, the target is swapped; e.g. a 1080x1920 viewport becomes a 1920x1080
                        // target for a 1920x1080 format.
                        if (orientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                            targetHeight = viewportWidth;
                            targetWidth = viewportHeight;
                        } else {
                            targetWidth = viewportWidth;
                            targetHeight = viewportHeight;
                        }
                        int scaledWidth = width * targetHeight;
                        int scaledHeight = height * targetWidth;
                        Point maxSize;
                        // Cross-multiplying compares aspect ratios without division, and maxSize
                        // is the largest box of the format's shape that fits the target; for a
                        // 1920x1080 target and a 3840x2160 format both products are 4,147,200,
                        // giving 1920 by ceil(4,147,200 / 3840) = 1080.
                        if (scaledWidth >= scaledHeight) {
                            maxSize = new Point(targetWidth, Util.ceilDivide(scaledHeight, width));
                        } else {
                            maxSize = new Point(Util.ceilDivide(scaledWidth, height), targetHeight);
                        }
                        int formatWidth = format.width;
                        int formatHeight = format.height;
                        int pixels = formatWidth * formatHeight;
                        // A format fills the viewport at 98 percent of maxSize in each dimension:
                        // against 1920x1080, 1280x720 fails (1280 < 1881), 1920x1080 passes with
                        // 2,073,600 pixels, and 3840x2160 passes but is larger, so maxPixels ends
                        // at 2,073,600.
                        if (formatWidth >= (int) (maxSize.x * 0.98f) && formatHeight >= (int) (maxSize.y * 0.98f) && pixels < maxPixels) {
                            maxPixels = pixels;
                        }
                    }
                }
            }
        }
        ImmutableList.Builder<Object[]> builder = ImmutableList.builder();
        for (int i = 0; i < trackGroup.length; i++) {
            int pixelCount = trackGroup.getFormat(i).getPixelCount();
            boolean suitable = false;
            // In that example the 720p and 1080p tracks are suitable and the 2160p one is not; a
            // format of unknown size (-1) is suitable only when no limit was found.
            if (maxPixels == Integer.MAX_VALUE || (pixelCount != -1 && pixelCount <= maxPixels)) {
                suitable = true;
            }
            // Each entry holds, in order, the renderer index, group, track index, parameters, that
            // track's support flags, language, the renderer's adaptive support and the suitability
            // flag.
            builder.add(new Object[]{rendererIndex, trackGroup, i, parameters, formatSupports[i], language, adaptiveSupport, suitable});
        }
        return builder.build();
    }

    @Override
    public void onResult(final Object obj) {
        switch (this.mode) {
            case 0:
                BaseActivity baseActivity = (BaseActivity) this.source;
                final RealmResults saved = (RealmResults) this.key;
                final List favoriteNames = (List) this.indices;
                final List recentNames = (List) this.viewport;
                final List channels = (List) obj;
                // The table is rewritten only when the counts differ; with 500 stored and 500
                // fetched channels nothing is written even if names changed, yet the fetched list
                // is still shown.
                if (saved.size() != channels.size()) {
                    baseActivity.realm.executeTransaction(new ListReplaceTransaction(0, channels));
                    // After the replace, each saved favourite name gets a ToggleRequest in mode 3
                    // and each recent name one in mode 4, each in its own transaction.
                    if (!favoriteNames.isEmpty()) {
                        Iterator favoriteIt = favoriteNames.iterator();
                        while (favoriteIt.hasNext()) {
                            baseActivity.realm.executeTransaction(new ToggleRequest((String) favoriteIt.next(), 3));
                        }
                    }
                    if (!recentNames.isEmpty()) {
                        Iterator recentIt = recentNames.iterator();
                        while (recentIt.hasNext()) {
                            baseActivity.realm.executeTransaction(new ToggleRequest((String) recentIt.next(), 4));
                        }
                    }
                }
                // The store is updated even when the activity is gone; only the display is
                // skipped.
                if (!baseActivity.destroyed) {
                    baseActivity.showChannels(channels);
                    return;
                }
                return;
            default:
                BaseActivity baseActivity2 = (BaseActivity) this.source;
                final RealmResults savedMovies = (RealmResults) this.key;
                final List movieFavoriteNames = (List) this.indices;
                final List resumes = (List) this.viewport;
                final List movies = (List) obj;
                if (savedMovies.size() != movies.size()) {
                    // Movies follow the same steps: replace with mode 1, favourite toggles with
                    // mode 5, and resume points copied back through MovieResumeTransaction mode 0.
                    baseActivity2.realm.executeTransaction(new ListReplaceTransaction(1, movies));
                    if (!movieFavoriteNames.isEmpty()) {
                        Iterator movieFavoriteIt = movieFavoriteNames.iterator();
                        while (movieFavoriteIt.hasNext()) {
                            baseActivity2.realm.executeTransaction(new ToggleRequest((String) movieFavoriteIt.next(), 5));
                        }
                    }
                    if (!resumes.isEmpty()) {
                        Iterator resumeIt = resumes.iterator();
                        while (resumeIt.hasNext()) {
                            baseActivity2.realm.executeTransaction(new MovieResumeTransaction((ResumeModel) resumeIt.next(), 0));
                        }
                    }
                }
                if (!baseActivity2.destroyed) {
                    baseActivity2.showMovies(movies);
                    return;
                }
                return;
        }
    }
}
