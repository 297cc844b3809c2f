/*
 * Runs one loading job, chosen by mode, and reports completion through a CountDownLatch it shares
 * with the activity. Modes 0, 1 and 2 fetch live streams, movies and series. Each of these opens
 * the default Realm. It skips the network when the stored table has rows, no forced reload is set
 * and the last update is recent enough. Otherwise it enqueues the request with a CallRetryCallback
 * that carries a fallback request and the latch. Mode 3, mode 4 and all other values fetch live,
 * movie and series categories through the activity's loaders. Whenever this class counts the latch
 * down itself, it calls activity.checkLatch right after.
 */
package prilarix.player.base;

import api.ApiClient;

import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

public final class DataLoadTask implements Runnable {
    /**
     * Selects the job: 0 live streams, 1 movies, 2 series, 3 live categories, 4 movie categories,
     * anything else series categories.
     */
    public final int mode;
    public final BaseActivity activity;
    /**
     * Shared with the other jobs of one load; run counts it down itself on a cache hit or an
     * error, and otherwise hands it to the request callback or the category loader.
     */
    public final CountDownLatch latch;

    public DataLoadTask(BaseActivity activity, CountDownLatch latch, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.latch = latch;
    }

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 0:
            {
                Realm realm;
                boolean isEmpty;
                try {
                    realm = Realm.getDefaultInstance();
                    // Only emptiness is checked; an empty table leaves useCache false, so the
                    // network is used whatever the stored timestamp says.
                    isEmpty = realm.where(EPGChannel.class).findAll().isEmpty();
                } catch (Exception e) {
                    // nothing is loaded when the database can't be read
                    return;
                }
                // From here on realm is assigned, so the catch below can close it.
                BaseActivity activity = this.activity;
                CountDownLatch countDownLatch = this.latch;
                try {
                    boolean useCache = false;
                    // A forced reload skips the freshness test, so useCache stays false.
                    if (!isEmpty && !BaseActivity.forceReload) {
                        long now = System.currentTimeMillis() / 1000L;
                        long lastUpdate = activity.preferenceHelper.getLastUpdateTime();
                        // now is in seconds since the epoch; e.g. lastUpdate 1,000,000 and
                        // interval 2 give a cutoff of 1,000,000 + 144,000 = 1,144,000, and the
                        // cache is used up to and including that second.
                        useCache = now <= activity.preferenceHelper.getUpdateInterval() * 72000L + lastUpdate;
                    }
                    if (useCache) {
                        // A cache hit counts the latch down here. On the network path the latch is
                        // handed to CallRetryCallback instead.
                        countDownLatch.countDown();
                        activity.checkLatch(countDownLatch);
                    } else {
                        Call<List<EPGChannel>> call = ApiClient.getService(activity.preferenceHelper.getServerUrl()).getLiveStreams(activity.username, activity.password);
                        Call<List<EPGChannel>> fallbackCall = ApiClient.getService(activity.preferenceHelper.getServerUrl()).getLiveStreamsAlt(activity.username, activity.password);
                        // The request is cloned before enqueueing because a Retrofit Call can run
                        // only once; the unused original and the alternate endpoint request go to
                        // CallRetryCallback, whose final argument is 1 here, 2 for movies and 0
                        // for series.
                        call.clone().enqueue(new CallRetryCallback(activity, fallbackCall, countDownLatch, call, 0, 1));
                    }
                    // Closed right after enqueueing without waiting for the response, since this
                    // Realm instance served only the emptiness check.
                    realm.close();
                } catch (Exception e) {
                    // An error while loading closes the store and still counts this job as done,
                    // so the load does not wait for it forever.
                    realm.close();
                    countDownLatch.countDown();
                    activity.checkLatch(countDownLatch);
                }
                break;
            }
            case 1:
            {
                Realm realm;
                boolean isEmpty;
                try {
                    realm = Realm.getDefaultInstance();
                    // Same steps as mode 0, applied to the MovieModel table.
                    isEmpty = realm.where(MovieModel.class).findAll().isEmpty();
                } catch (Exception e) {
                    // nothing is loaded when the database can't be read
                    return;
                }
                BaseActivity activity = this.activity;
                CountDownLatch countDownLatch = this.latch;
                try {
                    boolean useCache = false;
                    if (!isEmpty && !BaseActivity.forceReload) {
                        long now = System.currentTimeMillis() / 1000L;
                        long lastUpdate = activity.preferenceHelper.getLastUpdateTime();
                        useCache = now <= activity.preferenceHelper.getUpdateInterval() * 72000L + lastUpdate;
                    }
                    if (useCache) {
                        countDownLatch.countDown();
                        activity.checkLatch(countDownLatch);
                    } else {
                        try {
                            // Delays the movie request by one second; an interrupted wait sets the
                            // thread's interrupt flag again and carries on.
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        Call<List<MovieModel>> call = ApiClient.getService(activity.preferenceHelper.getServerUrl()).getMovies(activity.username, activity.password);
                        Call<List<MovieModel>> fallbackCall = ApiClient.getService(activity.preferenceHelper.getServerUrl()).getMoviesAlt(activity.username, activity.password);
                        call.clone().enqueue(new CallRetryCallback(activity, fallbackCall, countDownLatch, call, 0, 2));
                    }
                    realm.close();
                } catch (Exception e) {
                    // An error while loading closes the store and still counts this job as done,
                    // so the load does not wait for it forever.
                    realm.close();
                    countDownLatch.countDown();
                    activity.checkLatch(countDownLatch);
                }
                break;
            }
            case 2:
            {
                Realm realm;
                boolean isEmpty;
                try {
                    realm = Realm.getDefaultInstance();
                    // Same steps again for SeriesModel, with a two-second wait before the request.
                    isEmpty = realm.where(SeriesModel.class).findAll().isEmpty();
                } catch (Exception e) {
                    // nothing is loaded when the database can't be read
                    return;
                }
                BaseActivity activity = this.activity;
                CountDownLatch countDownLatch = this.latch;
                try {
                    boolean useCache = false;
                    if (!isEmpty && !BaseActivity.forceReload) {
                        long now = System.currentTimeMillis() / 1000L;
                        long lastUpdate = activity.preferenceHelper.getLastUpdateTime();
                        useCache = now <= activity.preferenceHelper.getUpdateInterval() * 72000L + lastUpdate;
                    }
                    if (useCache) {
                        countDownLatch.countDown();
                        activity.checkLatch(countDownLatch);
                    } else {
                        try {
                            // Two seconds here and one for movies mean the three stream requests
                            // do not go out at the same instant when their jobs start together.
                            Thread.sleep(2000L);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        Call<List<SeriesModel>> call =
                                ApiClient.getService(activity.preferenceHelper.getServerUrl()).getSeries(activity.username, activity.password);
                        Call<List<SeriesModel>> fallbackCall = ApiClient.getService(activity.preferenceHelper.getServerUrl()).getSeriesAlt(activity.username, activity.password);
                        call.clone().enqueue(new CallRetryCallback(activity, fallbackCall, countDownLatch, call, 0, 0));
                    }
                    realm.close();
                } catch (Exception e) {
                    // An error while loading closes the store and still counts this job as done,
                    // so the load does not wait for it forever.
                    realm.close();
                    countDownLatch.countDown();
                    activity.checkLatch(countDownLatch);
                }
                break;
            }
            case 3:
            {
                BaseActivity activity = this.activity;
                try {
                    // The category request is passed unexecuted to loadLiveCategories together
                    // with the latch; only a failure while building the request is counted down
                    // here.
                    activity.loadLiveCategories(ApiClient.getService(activity.preferenceHelper.getServerUrl()).getLiveCategories(activity.username, activity.password), this.latch, 0);
                } catch (Exception e) {
                    // An error while building the request still counts this job as done.
                    this.latch.countDown();
                    activity.checkLatch(this.latch);
                }
                break;
            }
            case 4:
            {
                BaseActivity activity = this.activity;
                try {
                    // Movie categories wait one second and series categories two, matching the
                    // delays of the stream jobs.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                try {
                    activity.loadVodCategories(ApiClient.getService(activity.preferenceHelper.getServerUrl()).getMovieCategories(activity.username, activity.password), this.latch, 0);
                } catch (Exception e) {
                    // An error while building the request still counts this job as done.
                    this.latch.countDown();
                    activity.checkLatch(this.latch);
                }
                break;
            }
            // Any mode not matched above, not only 5, loads series categories.
            default:
            {
                BaseActivity activity = this.activity;
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                try {
                    activity.loadSeriesCategories(ApiClient.getService(activity.preferenceHelper.getServerUrl()).getSeriesCategories(activity.username, activity.password), this.latch, 0);
                } catch (Exception e) {
                    // An error while building the request still counts this job as done.
                    this.latch.countDown();
                    activity.checkLatch(this.latch);
                }
                break;
            }
        }
        return;
    }
}
