/*
 * Handles the response to a primary fetch of one of six lists: VOD, series or live streams, or
 * live, VOD or series categories. A stream list must be non-empty. It is written to Realm, the
 * stored favourites, locks or resume points are reapplied, and onStreamsSaved follows. A category
 * list may be empty. It is typed, gets fixed entries at the top (and custom ones for live), is
 * scanned for adult-looking names for live and VOD, is stored in preferences, and
 * onCategoriesSaved follows. Every failure or rejected response sleeps one second and calls the
 * matching loader method with the same call and attempt + 1.
 */
package prilarix.player.base;

import prilarix.player.app.MyApp;
import prilarix.player.base.helper.ToggleRequest;

import prilarix.player.models.CategoryModel;
import prilarix.player.models.ResumeModel;
import prilarix.player.models.ResumeSeriesModel;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

    public final class FetchRetryCallback implements Callback {
        /**
         * Activity providing preferences, the localised labels in wordModel, the load methods used
         * for retries and the saved callbacks.
         */
        public final BaseActivity loader;
        /**
         * Shared latch; each accepted response counts it down exactly once before passing it to
         * the matching saved callback.
         */
        public final CountDownLatch latch;
        /**
         * Attempts already made for this request; every retry path passes attempt + 1 to the
         * loader along with the same call.
         */
        public final int attempt;
        public final int kind;

        /**
         * @param kind 0=VOD streams, 1=series, 2=live categories,
         *             3=VOD categories, 4=series categories,
         *             any other value=live streams
         */
        public FetchRetryCallback(BaseActivity loader, CountDownLatch latch, int attempt, int kind) {
            this.loader     = loader;
            this.latch      = latch;
            this.attempt    = attempt;
            this.kind    = kind;
        }

        @Override
        public void onResponse(Call call, Response response) {
                        // successful accepts an empty list, while ok also needs at least one
                        // entry. Category kinds test successful and stream kinds test ok, so an
                        // empty category list still gets its fixed entries but an empty stream
                        // list is retried.
                        boolean successful = response.isSuccessful() && response.body() != null;
                        boolean ok = successful && !((List<?>) response.body()).isEmpty();
                        CountDownLatch loadLatch = latch;
                        BaseActivity activity = loader;
                        switch (kind) {
                                case 0:
                                        if (ok) {
                                                // Read before the write so the saved VOD favourites
                                                // and resume points can be laid back over the new
                                                // rows.
                                                List<String> favorites = activity.preferenceHelper.getVodFavorites();
                                                List<ResumeModel> resumes = activity.preferenceHelper.getVodResumes();
                                                try {
                                                        // Exceptions from opening Realm or from any
                                                        // transaction are caught and dropped, so the latch
                                                        // is counted down and onStreamsSaved runs whatever
                                                        // happened to the write.
                                                        Realm realm = Realm.getDefaultInstance();
                                                        // VOD rows are saved from the whole Response object,
                                                        // unlike series, which pass the extracted list.
                                                        realm.executeTransaction(new ResponseSaveTransaction(response, 0));
                                                        if (!favorites.isEmpty()) {
                                                                for (String name : favorites) {
                                                                        realm.executeTransaction(new ToggleRequest(name, 7));
                                                                }
                                                        }
                                                        if (!resumes.isEmpty()) {
                                                                for (ResumeModel resume : resumes) {
                                                                        // One synchronous transaction per resume point,
                                                                        // applied after all favourites.
                                                                        realm.executeTransaction(new MovieResumeTransaction(resume, 1));
                                                                }
                                                        }
                                                        realm.close();
                                                } catch (Exception e) {}
                                                loadLatch.countDown();
                                                activity.onStreamsSaved(loadLatch);
                                        } else {
                                                // Rejected response, including an empty list: wait
                                                // one second, then hand the same call back with the
                                                // attempt raised, so attempt 2 becomes 3.
                                                try { Thread.sleep(1000L); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
                                                activity.loadVodStreams(call, loadLatch, attempt + 1);
                                        }
                                        break;
                                case 1:
                                        if (ok) {
                                                List seriesList = (List) response.body();
                                                List<String> favorites = activity.preferenceHelper.getSeriesFavorites();
                                                List<ResumeSeriesModel> resumes = activity.preferenceHelper.getSeriesResumes();
                                                try {
                                                        Realm realm = Realm.getDefaultInstance();
                                                        // Series replace the stored list from the extracted
                                                        // body rather than from the Response.
                                                        realm.executeTransaction(new ListReplaceTransaction(4, seriesList));
                                                        if (!favorites.isEmpty()) {
                                                                for (String name : favorites) {
                                                                        realm.executeTransaction(new ToggleRequest(name, 9));
                                                                }
                                                        }
                                                        if (!resumes.isEmpty()) {
                                                                for (ResumeSeriesModel resume : resumes) {
                                                                        // Synchronous, like the other writes here, so these
                                                                        // finish before realm.close() returns and before
                                                                        // the latch is counted down.
                                                                        realm.executeTransaction(new SeriesResumeTransaction(resume, 2));
                                                                }
                                                        }
                                                        realm.close();
                                                } catch (Exception e) {}
                                                loadLatch.countDown();
                                                activity.onStreamsSaved(loadLatch);
                                        } else {
                                                // Same one-second pause and attempt + 1 as the VOD
                                                // branch, routed through loadSeries.
                                                try { Thread.sleep(1000L); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
                                                activity.loadSeries(call, loadLatch, attempt + 1);
                                        }
                                        break;
                                case 2: {
                                        // An empty server list is accepted here, leaving only the
                                        // fixed and custom entries.
                                        if (successful) {
                                                List<CategoryModel> liveList = (List<CategoryModel>) response.body();
                                                // Server categories are tagged LIVE before the fixed
                                                // entries go in; those already get LIVE from their
                                                // constructor.
                                                for (int i = 0; i < liveList.size(); i++) liveList.get(i).setType(StreamType.LIVE);
                                                // The fixed entries take positions 0 to 3 in this
                                                // order. Custom, then server categories follow from index 4.
                                                liveList.add(0, new CategoryModel("resume_id", activity.wordModel.getRecently_viewed(), StreamType.LIVE));
                                                liveList.add(1, new CategoryModel("all_id", activity.wordModel.getAll(), StreamType.LIVE));
                                                liveList.add(2, new CategoryModel("fav_id", activity.wordModel.getFavorite(), StreamType.LIVE));
                                                liveList.add(3, new CategoryModel("lock_id", activity.wordModel.getLock(), StreamType.LIVE));
                                                // With two custom names, the list becomes resume,
                                                // all, fav, lock, 6000, 7000, and then the server
                                                // categories. Customs take index 4 onward, where
                                                // the catch-up screens look for them, and fit even
                                                // when the server sends no category.
                                                int step = 1000;
                                                int start = 6000;
                                                // With no custom names nothing is inserted, and the
                                                // server categories follow the fixed entries
                                                // directly.
                                                List<String> customNames = activity.preferenceHelper.getCustomCategoryNames();
                                                // Custom categories get ids 6000, 7000, ... starting at position 4
                                                for (int j = 0; j < customNames.size(); j++) {
                                                        String customName = customNames.get(j);
                                                        // Inserting at j plus the fixed count keeps custom
                                                        // names in their stored order, each one landing
                                                        // after the previous custom entry and before the
                                                        // server categories.
                                                        liveList.add(j + MyApp.FIXED_LIVE_CATEGORY_COUNT, new CategoryModel(String.valueOf(start), customName, StreamType.LIVE));
                                                        start += step;
                                                }
                                                // The scan covers fixed, custom and server entries
                                                // alike. For example, a server category named "Adult
                                                // Movies" lowercases to "adult movies", matches
                                                // "adult", and its id joins the static
                                                // CategoryLoader.blockedIds, which this class only
                                                // ever adds to.
                                                for (CategoryModel model : liveList) {
                                                        // Lowercasing lets the substring checks match any
                                                        // capitalisation, such as XXX or Porn.
                                                        String lower = model.getName().toLowerCase();
                                                        if (lower.contains("adult") || lower.contains("xxx") || lower.contains("porn")) {
                                                                CategoryLoader.blockedIds.add(model.getId());
                                                        }
                                                }
                                                // Stores the full list, fixed and custom entries
                                                // included, before the latch is counted down.
                                                activity.preferenceHelper.setLiveCategories(liveList);
                                                loadLatch.countDown();
                                                // Category kinds report through onCategoriesSaved,
                                                // stream kinds through onStreamsSaved, each
                                                // receiving the same shared latch.
                                                activity.onCategoriesSaved(loadLatch);
                                        } else {
                                                try { Thread.sleep(1000L); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
                                                activity.loadLiveCategories(call, loadLatch, attempt + 1);
                                        }
                                        break;
                                }
                                case 3: {
                                        if (successful) {
                                                List<CategoryModel> vodList = (List<CategoryModel>) response.body();
                                                for (int i = 0; i < vodList.size(); i++) vodList.get(i).setType(StreamType.VOD);
                                                // VOD gets three fixed entries and no custom ones;
                                                // its resume entry is labelled from
                                                // getResume_to_watch rather than getRecently_viewed.
                                                vodList.add(0, new CategoryModel("resume_id", activity.wordModel.getResume_to_watch(), StreamType.VOD));
                                                vodList.add(1, new CategoryModel("all_id", activity.wordModel.getAll(), StreamType.VOD));
                                                vodList.add(2, new CategoryModel("fav_id", activity.wordModel.getFavorite(), StreamType.VOD));
                                                // Stored before the adult scan, unlike live; the
                                                // scan only reads names, so the order changes
                                                // nothing that is saved.
                                                activity.preferenceHelper.setVodCategories(vodList);
                                                for (CategoryModel model : vodList) {
                                                        String lower = model.getName().toLowerCase();
                                                        if (lower.contains("adult") || lower.contains("xxx") || lower.contains("porn")) {
                                                                // VOD matches go to the separate blockedVodIds set,
                                                                // using the same three keywords.
                                                                CategoryLoader.blockedVodIds.add(model.getId());
                                                        }
                                                }
                                                loadLatch.countDown();
                                                activity.onCategoriesSaved(loadLatch);
                                        } else {
                                                try { Thread.sleep(1000L); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
                                                activity.loadVodCategories(call, loadLatch, attempt + 1);
                                        }
                                        break;
                                }
                                case 4:
                                        if (successful) {
                                                List<CategoryModel> seriesList = (List<CategoryModel>) response.body();
                                                // Series categories get the same three fixed entries
                                                // as VOD but with the live resume label, and they
                                                // are saved without any keyword scan.
                                                for (int i = 0; i < seriesList.size(); i++) seriesList.get(i).setType(StreamType.SERIES);
                                                seriesList.add(0, new CategoryModel("resume_id", activity.wordModel.getRecently_viewed(), StreamType.SERIES));
                                                seriesList.add(1, new CategoryModel("all_id", activity.wordModel.getAll(), StreamType.SERIES));
                                                seriesList.add(2, new CategoryModel("fav_id", activity.wordModel.getFavorite(), StreamType.SERIES));
                                                activity.preferenceHelper.setSeriesCategories(seriesList);
                                                loadLatch.countDown();
                                                activity.onCategoriesSaved(loadLatch);
                                        } else {
                                                try { Thread.sleep(1000L); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
                                                activity.loadSeriesCategories(call, loadLatch, attempt + 1);
                                        }
                                        break;
                                // Any kind outside 0 to 4 is live streams, which carry favourites
                                // and locks but no resume points.
                                default:
                                        if (ok) {
                                                List<String> favorites = activity.preferenceHelper.getLiveFavorites();
                                                List<String> lockedNames = activity.preferenceHelper.getLiveLocks();
                                                try {
                                                        Realm realm = Realm.getDefaultInstance();
                                                        // Live rows, like VOD, are saved from the whole
                                                        // Response.
                                                        realm.executeTransaction(new ResponseSaveTransaction(response, 1));
                                                        if (!favorites.isEmpty()) {
                                                                for (String name : favorites) {
                                                                        realm.executeTransaction(new ToggleRequest(name, 12));
                                                                }
                                                        }
                                                        if (!lockedNames.isEmpty()) {
                                                                for (String name : lockedNames) {
                                                                        // Locks are applied after the favourites, one
                                                                        // transaction per locked name.
                                                                        realm.executeTransaction(new ToggleRequest(name, 13));
                                                                }
                                                        }
                                                        realm.close();
                                                } catch (Exception e) {}
                                                loadLatch.countDown();
                                                activity.onStreamsSaved(loadLatch);
                                        } else {
                                                try { Thread.sleep(1000L); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
                                                activity.loadLiveStreams(call, loadLatch, attempt + 1);
                                        }
                                        break;
                        }
                }

                @Override
        public void onFailure(Call call, Throwable throwable) {
            // Network or conversion failures take the same path as rejected responses: a
            // one-second pause on the callback thread, then the matching loader method with the
            // same call and attempt + 1. This class checks no attempt limit itself.
            switch (kind) {
                case 0: try { Thread.sleep(1000L);
                } catch (InterruptedException exc) { Thread.currentThread().interrupt(); }
                                loader.loadVodStreams(call, latch, attempt + 1); break;
                        case 1: try { Thread.sleep(1000L);
                } catch (InterruptedException exc) { Thread.currentThread().interrupt(); }
                                loader.loadSeries(call, latch, attempt + 1); break;
                        case 2: try { Thread.sleep(1000L);
                } catch (InterruptedException exc) { Thread.currentThread().interrupt(); }
                                // Category kinds also retry through their loader, so a failed
                                // category fetch never reaches the fixed-entry code above.
                                loader.loadLiveCategories(call, latch, attempt + 1); break;
                        case 3: try { Thread.sleep(1000L);
                } catch (InterruptedException exc) { Thread.currentThread().interrupt(); }
                                loader.loadVodCategories(call, latch, attempt + 1); break;
                        case 4: try { Thread.sleep(1000L);
                } catch (InterruptedException exc) { Thread.currentThread().interrupt(); }
                                loader.loadSeriesCategories(call, latch, attempt + 1); break;
                        default: try { Thread.sleep(1000L);
                } catch (InterruptedException exc) { Thread.currentThread().interrupt(); }
                                loader.loadLiveStreams(call, latch, attempt + 1); break;
            }
        }
    }
