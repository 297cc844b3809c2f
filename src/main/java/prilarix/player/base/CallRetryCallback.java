/*
 * Handles the result of a retried request for a full stream list of one of three kinds: series,
 * live or VOD. A non-empty response with more than one entry replaces the stored list in Realm.
 * The favourites, locks or resume points kept in preferences are then reapplied, the latch is
 * counted down and the activity is told. An empty, failed or single-entry response hands the
 * original request back to the matching loader method with attempt 0. Each failure waits one
 * second and enqueues a clone of the retry call with the attempt raised by one, until the count
 * reaches three and the same fallback runs.
 */
package prilarix.player.base;

import prilarix.player.base.helper.ToggleRequest;

import prilarix.player.models.ResumeModel;
import prilarix.player.models.ResumeSeriesModel;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

    public final class CallRetryCallback implements Callback {
        /**
         * Activity whose preferences supply favourites and resumes, and whose load methods take
         * over when this callback gives up.
         */
        public final BaseActivity loader;
        /**
         * Request handed back to the loader with attempt 0 whenever the retry path gives up or
         * yields a single entry.
         */
        public final Call originalCall;
        /**
         * Shared latch, counted down here once, and only after this kind's list has been written.
         */
        public final CountDownLatch latch;
        /**
         * Number of failures of the retry call so far; each failed run passes attempt + 1 to the
         * next callback.
         */
        public final int attempt;
        public final int kind;
        /**
         * Template for further retries: each one enqueues a clone, since a Retrofit Call instance
         * can be executed only once.
         */
        public final Call retryCall;

        /**
         * @param kind 0=series, 1=live streams, any other value=VOD streams
         */
        public CallRetryCallback(BaseActivity loader, Call original, CountDownLatch latch,
                                 Call retryCall, int attempt, int kind) {
            this.loader  = loader;
            this.originalCall   = original;
            this.latch      = latch;
            this.retryCall  = retryCall;
            this.attempt    = attempt;
            this.kind     = kind;
        }

        @Override
        public void onResponse(Call call, Response response) {
            // A null body short-circuits before the cast, so ok is false for unsuccessful
            // responses, missing bodies and empty lists alike.
            boolean ok = response.isSuccessful() && response.body() != null
                    && !((List<?>) response.body()).isEmpty();
            Call original = originalCall;
            CountDownLatch loadLatch = latch;
            BaseActivity activity = loader;
            switch (kind) {
                case 0:
                    if (ok) {
                        List seriesList = (List) response.body();
                        // Read before any Realm write so these entries can be laid back over the
                        // series rows after the list is replaced.
                        List<String> favorites = activity.preferenceHelper.getSeriesFavorites();
                        List<ResumeSeriesModel> resumes = activity.preferenceHelper.getSeriesResumes();
                        // A single-entry response falls back to the original request
                        if (seriesList.size() == 1) {
                            activity.loadSeries(original, loadLatch, 0);
                            return;
                        }
                        // Any exception inside this block is caught and dropped, so the latch is
                        // still counted down and the activity still notified whether or not the
                        // writes succeeded.
                        try {
                            Realm realm = Realm.getDefaultInstance();
                            realm.executeTransaction(new ListReplaceTransaction(3, seriesList));
                            if (!favorites.isEmpty()) {
                                for (String name : favorites) {
                                    // One synchronous transaction per saved favourite name, each
                                    // committed after the list replacement.
                                    realm.executeTransaction(new ToggleRequest(name, 8));
                                }
                            }
                            if (!resumes.isEmpty()) {
                                for (ResumeSeriesModel resume : resumes) {
                                    // Synchronous, so these writes finish before realm.close()
                                    // and before the latch is counted down.
                                    realm.executeTransaction(new SeriesResumeTransaction(resume, 1));
                                }
                            }
                            realm.close();
                        } catch (Exception e) {}
                        // Reached only when a multi-entry list was accepted; the fallback paths
                        // leave the latch untouched here.
                        loadLatch.countDown();
                        activity.onStreamsSaved(loadLatch);
                        return;
                    }
                    // Failed, empty or null-body response: stop using the retry path and let the
                    // loader run the original request from attempt 0.
                    activity.loadSeries(original, loadLatch, 0);
                    break;
                case 1:
                    if (ok) {
                        List<String> favorites = activity.preferenceHelper.getLiveFavorites();
                        List<String> lockedNames = activity.preferenceHelper.getLiveLocks();
                        List liveStreams = (List) response.body();
                        // Same single-entry rule as series: one entry sends the original request
                        // back to loadLiveStreams.
                        if (liveStreams.size() == 1) {
                            activity.loadLiveStreams(original, loadLatch, 0);
                            return;
                        }
                        try {
                            Realm realm = Realm.getDefaultInstance();
                            realm.executeTransaction(new ListReplaceTransaction(5, liveStreams));
                            if (!favorites.isEmpty()) {
                                for (String name : favorites) {
                                    realm.executeTransaction(new ToggleRequest(name, 10));
                                }
                            }
                            // Locked channel names are reapplied after the favourites, one
                            // transaction per name.
                            if (!lockedNames.isEmpty()) {
                                for (String name : lockedNames) {
                                    realm.executeTransaction(new ToggleRequest(name, 11));
                                }
                            }
                            realm.close();
                        } catch (Exception e) {}
                        loadLatch.countDown();
                        activity.onStreamsSaved(loadLatch);
                        return;
                    }
                    activity.loadLiveStreams(original, loadLatch, 0);
                    break;
                default:
                    // Any kind other than 0 or 1 is treated as VOD, using VOD favourites and movie
                    // resume points.
                    if (ok) {
                        List<String> favorites = activity.preferenceHelper.getVodFavorites();
                        List<ResumeModel> resumes = activity.preferenceHelper.getVodResumes();
                        List vodList = (List) response.body();
                        if (vodList.size() == 1) {
                            activity.loadVodStreams(original, loadLatch, 0);
                            return;
                        }
                        try {
                            Realm realm = Realm.getDefaultInstance();
                            realm.executeTransaction(new ListReplaceTransaction(6, vodList));
                            if (!favorites.isEmpty()) {
                                for (String name : favorites) {
                                    realm.executeTransaction(new ToggleRequest(name, 14));
                                }
                            }
                            if (!resumes.isEmpty()) {
                                for (ResumeModel resume : resumes) {
                                    realm.executeTransaction(new MovieResumeTransaction(resume, 2));
                                }
                            }
                            realm.close();
                        } catch (Exception e) {}
                        loadLatch.countDown();
                        activity.onStreamsSaved(loadLatch);
                        return;
                    }
                    activity.loadVodStreams(original, loadLatch, 0);
                    break;
            }
        }

        @Override
        public void onFailure(Call call, Throwable throwable) {
            switch (kind) {
                // Blocks the callback thread for one second before deciding, so back-to-back
                // failures are spaced apart.
                case 0: try { Thread.sleep(1000L);
                } catch (InterruptedException exc) { Thread.currentThread().interrupt(); }
                                // With attempt starting at 0, failures give 1 and then 2, which
                                // both retry, and then 3, which falls back; the retry call
                                // therefore runs at most three times.
                                int nextAttempt = attempt + 1;
                                BaseActivity loader = this.loader;
                                Call originalCall = this.originalCall;
                                CountDownLatch latch = this.latch;
                                // After three failed retries fall back to the original request
                                if (nextAttempt >= 3) { loader.loadSeries(originalCall, latch, 0); }
                                else { Call retry = retryCall; retry.clone().enqueue(new CallRetryCallback(loader, originalCall, latch, retry, nextAttempt, 0)); }
                break;
                        // Live streams use the same count. The locals declared in case 0 are
                        // reassigned here because all cases of a switch share one scope.
                        case 1: try { Thread.sleep(1000L);
                } catch (InterruptedException exc) { Thread.currentThread().interrupt(); }
                                nextAttempt = attempt + 1;
                                loader = this.loader;
                                originalCall = this.originalCall;
                                latch = this.latch;
                                if (nextAttempt >= 3) { loader.loadLiveStreams(originalCall, latch, 0); }
                                else { Call retry = retryCall; retry.clone().enqueue(new CallRetryCallback(loader, originalCall, latch, retry, nextAttempt, 1)); }
                break;
                        // The next callback gets kind 2, which this class treats as VOD, like any
                        // value other than 0 or 1.
                        default: try { Thread.sleep(1000L);
                } catch (InterruptedException exc) { Thread.currentThread().interrupt(); }
                                nextAttempt = attempt + 1;
                                loader = this.loader;
                                originalCall = this.originalCall;
                                latch = this.latch;
                                if (nextAttempt >= 3) { loader.loadVodStreams(originalCall, latch, 0); }
                                else { Call retry = retryCall; retry.clone().enqueue(new CallRetryCallback(loader, originalCall, latch, retry, nextAttempt, 2)); }
                break;
            }
        }


    }
