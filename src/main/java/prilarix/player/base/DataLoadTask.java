package prilarix.player.base;

import api.ApiClient;

import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

/**
 * Mode picks the job: 0 live streams, 1 movies, 2 series, 3 live categories, 4 movie categories,
 * and any other value series categories.
 */
public final class DataLoadTask implements Runnable {
    public final int mode;
    public final BaseActivity fragment;
    public final CountDownLatch latch;

    public DataLoadTask(BaseActivity baseActivity, CountDownLatch countDownLatch, int mode) {
        this.mode = mode;
        this.fragment = baseActivity;
        this.latch = countDownLatch;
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
                    // If opening or reading the store fails, the task returns without counting
                    // down the latch.
                    realm = Realm.getDefaultInstance();
                    isEmpty = realm.where(EPGChannel.class).findAll().isEmpty();
                } catch (Exception e) {
                    // nothing is loaded when the database can't be read
                    return;
                }
                BaseActivity baseActivity = this.fragment;
                CountDownLatch countDownLatch = this.latch;
                try {
                    boolean useCache = false;
                    if (!isEmpty && !BaseActivity.forceReload) {
                        long now = System.currentTimeMillis() / 1000L;
                        long lastUpdate = baseActivity.preferenceHelper.getLastUpdateTime();
                        // Uses the same rule as the channel check: 72000 seconds per interval
                        // unit, so an interval of 2 keeps the cache for 144000 s after the last
                        // update.
                        useCache = now <= baseActivity.preferenceHelper.getUpdateInterval() * 72000L + lastUpdate;
                    }
                    if (useCache) {
                        // A cache hit counts the latch down here. On the network path the latch is
                        // handed to CallRetryCallback instead.
                        countDownLatch.countDown();
                        baseActivity.checkLatch(countDownLatch);
                    } else {
                        Call<List<EPGChannel>> call = ApiClient.getService(baseActivity.preferenceHelper.getServerUrl()).getLiveStreams(baseActivity.username, baseActivity.password);
                        Call<List<EPGChannel>> fallbackCall = ApiClient.getService(baseActivity.preferenceHelper.getServerUrl()).getLiveStreamsAlt(baseActivity.username, baseActivity.password);
                        // The clone is what runs, so the original call stays unexecuted and is
                        // passed along with the fallback call.
                        call.clone().enqueue(new CallRetryCallback(baseActivity, fallbackCall, countDownLatch, call, 0, 1));
                    }
                    realm.close();
                } catch (Exception e) {
                    // An error while loading closes the store and still counts this job as done,
                    // so the load does not wait for it forever.
                    realm.close();
                    countDownLatch.countDown();
                    baseActivity.checkLatch(countDownLatch);
                }
                break;
            }
            case 1:
            {
                Realm realm;
                boolean isEmpty2;
                try {
                    realm = Realm.getDefaultInstance();
                    isEmpty2 = realm.where(MovieModel.class).findAll().isEmpty();
                } catch (Exception e2) {
                    // nothing is loaded when the database can't be read
                    return;
                }
                BaseActivity baseActivity2 = this.fragment;
                CountDownLatch countDownLatch2 = this.latch;
                try {
                    boolean useCache = false;
                    if (!isEmpty2 && !BaseActivity.forceReload) {
                        long now = System.currentTimeMillis() / 1000L;
                        long lastUpdate = baseActivity2.preferenceHelper.getLastUpdateTime();
                        useCache = now <= baseActivity2.preferenceHelper.getUpdateInterval() * 72000L + lastUpdate;
                    }
                    if (useCache) {
                        countDownLatch2.countDown();
                        baseActivity2.checkLatch(countDownLatch2);
                    } else {
                        try {
                            // Movie requests start one second after live streams, and series two
                            // seconds after. The category requests in mode 4 and the default use
                            // the same delays.
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored and the request still goes out.
                            Thread.currentThread().interrupt();
                        }
                        Call<List<MovieModel>> call = ApiClient.getService(baseActivity2.preferenceHelper.getServerUrl()).getMovies(baseActivity2.username, baseActivity2.password);
                        Call<List<MovieModel>> fallbackCall = ApiClient.getService(baseActivity2.preferenceHelper.getServerUrl()).getMoviesAlt(baseActivity2.username, baseActivity2.password);
                        call.clone().enqueue(new CallRetryCallback(baseActivity2, fallbackCall, countDownLatch2, call, 0, 2));
                    }
                    realm.close();
                } catch (Exception e2) {
                    // An error while loading closes the store and still counts this job as done,
                    // so the load does not wait for it forever.
                    realm.close();
                    countDownLatch2.countDown();
                    baseActivity2.checkLatch(countDownLatch2);
                }
                break;
            }
            case 2:
            {
                Realm realm;
                boolean isEmpty3;
                try {
                    realm = Realm.getDefaultInstance();
                    isEmpty3 = realm.where(SeriesModel.class).findAll().isEmpty();
                } catch (Exception e3) {
                    // nothing is loaded when the database can't be read
                    return;
                }
                BaseActivity baseActivity3 = this.fragment;
                CountDownLatch countDownLatch3 = this.latch;
                try {
                    boolean useCache = false;
                    if (!isEmpty3 && !BaseActivity.forceReload) {
                        long now = System.currentTimeMillis() / 1000L;
                        long lastUpdate = baseActivity3.preferenceHelper.getLastUpdateTime();
                        useCache = now <= baseActivity3.preferenceHelper.getUpdateInterval() * 72000L + lastUpdate;
                    }
                    if (useCache) {
                        countDownLatch3.countDown();
                        baseActivity3.checkLatch(countDownLatch3);
                    } else {
                        try {
                            Thread.sleep(2000L);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        Call<List<SeriesModel>> call =
                                ApiClient.getService(baseActivity3.preferenceHelper.getServerUrl()).getSeries(baseActivity3.username, baseActivity3.password);
                        Call<List<SeriesModel>> fallbackCall = ApiClient.getService(baseActivity3.preferenceHelper.getServerUrl()).getSeriesAlt(baseActivity3.username, baseActivity3.password);
                        call.clone().enqueue(new CallRetryCallback(baseActivity3, fallbackCall, countDownLatch3, call, 0, 0));
                    }
                    realm.close();
                } catch (Exception e3) {
                    // An error while loading closes the store and still counts this job as done,
                    // so the load does not wait for it forever.
                    realm.close();
                    countDownLatch3.countDown();
                    baseActivity3.checkLatch(countDownLatch3);
                }
                break;
            }
            case 3:
            {
                BaseActivity baseActivity7 = this.fragment;
                // Category requests have no cache check and always go to the server.
                try {
                    baseActivity7.loadLiveCategories(ApiClient.getService(baseActivity7.preferenceHelper.getServerUrl()).getLiveCategories(baseActivity7.username, baseActivity7.password), this.latch, 0);
                } catch (Exception e) {
                    // An error while building the request still counts this job as done.
                    this.latch.countDown();
                    baseActivity7.checkLatch(this.latch);
                }
                break;
            }
            case 4:
            {
                BaseActivity baseActivity5 = this.fragment;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e4) {
                    Thread.currentThread().interrupt();
                }
                try {
                    baseActivity5.loadVodCategories(ApiClient.getService(baseActivity5.preferenceHelper.getServerUrl()).getMovieCategories(baseActivity5.username, baseActivity5.password), this.latch, 0);
                } catch (Exception e) {
                    // An error while building the request still counts this job as done.
                    this.latch.countDown();
                    baseActivity5.checkLatch(this.latch);
                }
                break;
            }
            default:
            {
                BaseActivity baseActivity6 = this.fragment;
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e5) {
                    Thread.currentThread().interrupt();
                }
                try {
                    baseActivity6.loadSeriesCategories(ApiClient.getService(baseActivity6.preferenceHelper.getServerUrl()).getSeriesCategories(baseActivity6.username, baseActivity6.password), this.latch, 0);
                } catch (Exception e) {
                    // An error while building the request still counts this job as done.
                    this.latch.countDown();
                    baseActivity6.checkLatch(this.latch);
                }
                break;
            }
        }
        return;
    }
}
