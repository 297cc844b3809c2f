package app.media;

import app.movies.ui.InfoCallback;
import api.ApiClient;
import prilarix.player.models.BaseModel;
import prilarix.player.models.MovieInfoResponse;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;
import tasks.ResultCallback;

/**
 * Delayed preview of a focused poster on its grid page: kind 8 a movie (then its portal VOD info
 * when the playlist is not M3U), kind 7 a series. A reply that comes after another poster took
 * the preview is dropped.
 */
public final class PreviewTask implements Runnable, ResultCallback {
    public final MediaGridFragment fragment;
    public final int kind;
    public final BaseModel model;

    public PreviewTask(MediaGridFragment fragment, int kind, BaseModel model) {
        this.fragment = fragment;
        this.kind = kind;
        this.model = model;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                MovieModel movie = (MovieModel) model;
                fragment.showMovieInfo(movie, null);
                if (!fragment.preferenceHelper.isM3u()) {
                    ApiClient.create(fragment.preferenceHelper.getServerUrl()).getVodInfo(fragment.preferenceHelper.getUsername(),
                            fragment.preferenceHelper.getPassword(), movie.getStream_id()).enqueue(new InfoCallback(this, 0));
                }
                return;
            default:
                fragment.showSeriesInfo((SeriesModel) model);
        }
    }

    @Override
    public void onResult(Object result) {
        if (result != null && fragment.previewRunnable == this && fragment.binding != null) {
            fragment.showMovieInfo((MovieModel) model, ((MovieInfoResponse) result).getInfo());
        }
    }
}
