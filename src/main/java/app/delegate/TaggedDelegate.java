package app.delegate;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.ContentInfoCompat;
/*
import androidx.fragment.app.d0_2;
*/
import androidx.fragment.app.Fragment;

import app.movies.ui.MoviesFragment;
/*
import app.ui.y_2;
*/

import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.BillingManager;
import prilarix.player.base.helper.ProductDetailsListener;
import prilarix.player.models.CatchUpEpgResponse;
import prilarix.player.models.MovieInfoResponse;
import prilarix.player.models.MovieModel;
import prilarix.player.models.TMDBVideoModel;
import prilarix.player.models.TMDBVideoResponse;
import prilarix.player.pages.SplashActivity;
import prilarix.player.pages.catchup.CatchUpFragment;
import prilarix.player.pages.series.SeriesCategoryFragment;


/*
import j9.d1_2;
import j9.w0;
*/

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;



/*
import k.e0_2;

import l.c2_2;
import l.r2_2;
import l.t0_2;
*/

import handlers.FocusedItemListener;

import tasks.ResultCallback;

/*
import l7.c0_2;
*/


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One object serves many callback interfaces. `kind` picks the behaviour and decides which type
 * `target` must be, so any pairing of kind and target other than the one a method expects fails
 * with a ClassCastException. The library code R8 had merged into this class (Firebase Crashlytics
 * crash handling, appcompat menu presenter and popup callbacks, an OkHttp 5 connection pool, a
 * provider and page-change stubs) stands in comment blocks: the real libraries do that work, no job
 * reaches it, and it cannot compile against their public API.
 */
public class TaggedDelegate implements Callback, com.android.billingclient.api.BillingClientStateListener {
    public final int kind;
    public Object target;

    public TaggedDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 26 holds a ContentInfo.Builder made from the clip and source. build(), setLinkUri(),
     * setExtras() and setFlags() all cast `target` to that builder.
     */
    public TaggedDelegate(ClipData clipData, int source) {
        this.kind = 26;
        this.target = new ContentInfo.Builder(clipData, source);
    }

    public TaggedDelegate(ContentInfo contentInfo) {
        this.kind = 27;
        // Calling getClass() throws a NullPointerException here, so a null ContentInfo is rejected
        // before it is stored.
        contentInfo.getClass();
        this.target = contentInfo;
    }

    /**
     * The name argument is not stored. Only the crash task is kept, for k() under kind 9.
     */
    /*
    public TaggedDelegate(i8.k_2 crashTask, String name) {
        this.kind = 9;
        this.target = crashTask;
    }
    */

    public ClipData getClip() {
        // getClip(), getWrapped(), getFlags(), getSource() and toString() cast `target` to
        // ContentInfo, so they only work for kind 27.
        return ((ContentInfo) this.target).getClip();
    }

    public ContentInfo getWrapped() {
        return (ContentInfo) this.target;
    }

    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    /*
    @Override
    public Object get() {
        return new w0((d1_2) ((l9.c_2) this.target).get());
    }
    */

    public ContentInfoCompat build() {
        // Building wraps the result in a new kind 27 delegate; the returned ContentInfoCompat wraps
        // that delegate's ContentInfo.
        return ContentInfoCompat.toContentInfoCompat(new TaggedDelegate(((ContentInfo.Builder) this.target).build()).getWrapped());
    }

    public void setLinkUri(Uri uri) {
        ((ContentInfo.Builder) this.target).setLinkUri(uri);
    }

    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) this.target).setExtras(bundle);
    }

    public void setFlags(int flags) {
        ((ContentInfo.Builder) this.target).setFlags(flags);
    }

    /** A poster of a page grid was clicked (clicked true) or focused. Kind 3: the series page, kind 5: the movies page. */
    public void onItemEvent(Object item, int position, boolean clicked) {
        switch (this.kind) {
            case 3: {
                SeriesCategoryFragment seriesFragment = (SeriesCategoryFragment) this.target;
                if (clicked) {
                    seriesFragment.openSeries(position);
                    return;
                }
                seriesFragment.seriesPosition = position;
                seriesFragment.selectedPositions[1] = position;
                seriesFragment.seriesAdapter.focusedPosition = position;
                seriesFragment.focusedList = 1;
                seriesFragment.mainActivity.leftKeyEnabled = false;
                return;
            }
            case 5: {
                MoviesFragment moviesFragment = (MoviesFragment) this.target;
                MovieModel movieModel = (MovieModel) item;
                if (clicked) {
                    MoviesFragment.openMovieDetails(moviesFragment, movieModel);
                    return;
                }
                moviesFragment.moviePosition = position;
                moviesFragment.focusPositions[1] = position;
                moviesFragment.movieAdapter.focusedPosition = position;
                moviesFragment.focusedList = 1;
                moviesFragment.mainActivity.leftKeyEnabled = false;
                moviesFragment.fetchMovieInfo(movieModel.getStream_id(), new FocusedItemListener(5, moviesFragment));
                return;
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable error) {
        switch (this.kind) {
            // Kind 4 passes null on failure, the same value onResponse passes for an unsuccessful
            // or empty response.
            case 4:
                ((ResultCallback) this.target).onResult(null);
                return;
            case 14:
                CatchUpFragment catchUpFragment = (CatchUpFragment) this.target;
                // The list is reset rather than left as it was, so the catch-up days are still
                // rebuilt, just with no entries.
                catchUpFragment.epgList = new ArrayList<>();
                catchUpFragment.buildCatchupDays(catchUpFragment.epgList);
                return;
            // Every kind other than 4 and 14 is a details page asking for a trailer.
            default:
                Toast.makeText(((Fragment) this.target).getContext(), "No Trailer", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 4:
                ((ResultCallback) this.target).onResult(response.isSuccessful() && response.body() != null ? (MovieInfoResponse) response.body() : null);
                return;
            case 14:
                CatchUpFragment catchUpFragment = (CatchUpFragment) this.target;
                // A null body and an empty listing both end in a fresh empty list, so epgList is
                // never null when buildCatchupDays runs.
                if (response.body() != null && !((CatchUpEpgResponse) response.body()).getEpg_listings().isEmpty()) {
                    catchUpFragment.epgList = ((CatchUpEpgResponse) response.body()).getEpg_listings();
                } else {
                    catchUpFragment.epgList = new ArrayList<>();
                }
                catchUpFragment.buildCatchupDays(catchUpFragment.epgList);
                return;
            default:
                Fragment detailsFragment = (Fragment) this.target;
                if (response.isSuccessful() && response.body() != null && !((TMDBVideoResponse) response.body()).getResults().isEmpty()) {
                    // Only the first video result's key is used.
                    String key = ((TMDBVideoModel) ((TMDBVideoResponse) response.body()).getResults().get(0)).getKey();
                    // On TV devices the intent is pinned to the package the helper finds. If it
                    // finds none, a toast is shown instead of a chooser.
                    if (AppHelper.isTvDevice(detailsFragment.getContext())) {
                        String youTubePackage = AppHelper.getYouTubeApp(detailsFragment.getContext());
                        if (youTubePackage != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + key));
                            intent.setPackage(youTubePackage);
                            detailsFragment.startActivity(intent);
                            return;
                        }
                        Toast.makeText(detailsFragment.getContext(), "Please install youtube App.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // When no app can start the trailer, the same toast as on TV is shown.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + key));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        detailsFragment.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        Toast.makeText(detailsFragment.getContext(), "Please install youtube App.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // This is reached for an unsuccessful response, a null body or an empty result
                // list.
                Toast.makeText(detailsFragment.getContext(), "No Trailer", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    /*
    @Override
    public void s(int position, float positionOffset) {
    }
    */

    public void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
        BillingManager billingManager = (BillingManager) this.target;
        // Only response code 0 counts as setup done. Any other code leaves isConnected as it was
        // and queries nothing.
        if (result.getResponseCode() == 0) {
            billingManager.isConnected = true;
            Log.d("BillingManager", "Billing setup complete");
            com.android.billingclient.api.QueryProductDetailsParams.Builder paramsBuilder = com.android.billingclient.api.QueryProductDetailsParams.newBuilder();
            List products = Collections.singletonList(com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(billingManager.productId).setProductType("inapp").build());
            if (products == null || products.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            HashSet productTypes = new HashSet<>();
            for (com.android.billingclient.api.QueryProductDetailsParams.Product product : (List<com.android.billingclient.api.QueryProductDetailsParams.Product>) products) {
                product.getClass();
                productTypes.add("inapp");
            }
            if (productTypes.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            }
            if ((paramsBuilder = paramsBuilder.setProductList(products)) == null) {
                throw new IllegalArgumentException("Product list must be set to a non empty list.");
            }
            // The product list is copied into fresh params before the details query. Results
            // arrive through ProductDetailsListener.
            com.android.billingclient.api.QueryProductDetailsParams.Builder params = com.android.billingclient.api.QueryProductDetailsParams.newBuilder();
            params.setProductList(products);
            billingManager.billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsListener(billingManager));
            return;
        }
    }

    public void onBillingServiceDisconnected() {
        ((BillingManager) this.target).isConnected = false;
        Log.w("BillingManager", "Billing service disconnected. Will need to reconnect.");
    }

    /*
    @Override
    public void o(int position) {
    }

    @Override
    public void e() {
        ((ia.d_2) this.target).q0.Q(false, false);
    }

    @Override
    public void r(int position) {
    }

    @Override
    public void x() {
    }
    */

    /**
     * Kind 7 gets a concurrent map, and kind 17 leaves `target` null. Every other kind gets a
     * copy-on-write list.
     */
    public TaggedDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.target = new ConcurrentHashMap(16);
                return;
            case 17:
                return;
            default:
                this.target = new CopyOnWriteArrayList();
                return;
        }
    }

    /**
     * Always kind 20. All the numeric and flag arguments plus the loader go to the jc.j_2
     * instance, and the time unit is minutes.
     */
    /*
    public TaggedDelegate(int length, int hashSize, int cleanupInterval, int maxCacheSize, boolean trackStats, boolean verifyIntegrity, c0_2 loader) {
        this.kind = 20;
        TimeUnit timeUnit = TimeUnit.MINUTES;
        mc.e_2 taskRunner = mc.e_2.l;
        ib.h.e(timeUnit, "timeUnit");
        ib.h.e(taskRunner, "taskRunner");
        this.target = new nc.s_2(taskRunner, timeUnit, nc.f_2.a, new jc.j_2(taskRunner, length, hashSize, cleanupInterval, maxCacheSize, trackStats, verifyIntegrity, loader));
    }
    */

    /*
    @Override
    public boolean g(k.m_2 subMenu) {
        l.k_2 presenter = (l.k_2) this.target;
        // The presenter's own menu p is never forwarded to the callback.
        if (subMenu == presenter.p) {
            return false;
        }
        ((e0_2) subMenu).A.getClass();
        presenter.getClass();
        k.x_2 callback = presenter.r;
        if (callback != null) {
            return callback.g(subMenu);
        }
        return false;
    }

    @Override
    public void m(k.m_2 menu, k.o_2 item) {
        k.g popup = (k.g) this.target;
        // All pending callbacks are cleared first, so at most one delayed action stays queued.
        popup.s.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.u;
        int size = showingMenus.size();
        int index = 0;
        // This is a linear search for the showing entry whose menu matches. When none matches,
        // index is -1 and nothing is scheduled.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            } else if (menu == ((k.f_2) showingMenus.get(index)).b) {
                break;
            } else {
                index++;
            }
        }
        if (index != -1) {
            int next = index + 1;
            // The next entry, or null if the match is the last one, runs 200 ms from now. Passing
            // menu as the token lets n() cancel just this post.
            popup.s.postAtTime(new k.e_2(this, next < showingMenus.size() ? (k.f_2) showingMenus.get(next) : null, item, menu), menu, SystemClock.uptimeMillis() + 200);
        }
    }

    @Override
    public void n(k.m_2 menu, MenuItem item) {
        ((k.g) this.target).s.removeCallbacksAndMessages(menu);
    }

    @Override
    public boolean h(k.m_2 menu, MenuItem menuItem) {
        // Returns true as soon as any item's o() reports true. It returns false when there is no
        // listener.
        l.n_2 listener = ((ActionMenuView) this.target).M;
        if (listener != null) {
            Iterator it = ((r2_2) listener).n.T.p.iterator();
            while (it.hasNext()) {
                if (((d0_2) it.next()).a.o()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void c(k.m_2 menu, boolean allClosing) {
        if (menu instanceof e0_2) {
            ((e0_2) menu).z.k().c(false);
        }
        k.x_2 callback = ((l.k_2) this.target).r;
        if (callback != null) {
            callback.c(menu, allClosing);
        }
    }

    @Override
    public void j(k.m_2 menu) {
        r2_2 callback = ((ActionMenuView) this.target).H;
        if (callback != null) {
            callback.j(menu);
        }
    }
    */

    public void exitApp() {
        SplashActivity activity = (SplashActivity) this.target;
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            // Only the first app task is excluded from recents.
            if (appTasks != null && !appTasks.isEmpty()) {
                appTasks.get(0).setExcludeFromRecents(true);
            }
        }
        activity.finishAndRemoveTask();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /*
    public void handleUncaughtException(m5.s_2 settingsProvider, Thread thread, Throwable throwable) {
        i8.m_2 controller = (i8.m_2) this.target;
        // Locking on the controller makes concurrent crashes on different threads go through one
        // at a time.
        synchronized (controller) {
            String message = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            l1.d_2.q();
            long currentTimeMillis = System.currentTimeMillis();
            j8.b_2 worker = controller.e.a;
            i8.k_2 crashTask = new i8.k_2(controller, currentTimeMillis, throwable, thread, settingsProvider);
            p6.o_2 task;
            // The new work is chained onto worker.p under worker.o, so crash handling runs after
            // any queued work, in order.
            synchronized (worker.o) {
                task = worker.p = worker.p.c(worker.n, new a9.b_2(21, crashTask));
            }
            try {
                // This waits on the task. A timeout and any other failure are only logged and
                // never rethrown.
                i8.w_2.a(task);
            } catch (TimeoutException unused) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception error) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", error);
            }
        }
    }

    @Override
    public p6.o_2 k(Object obj) {
        switch (this.kind) {
            case 9:
                i8.k_2 crashTask = (i8.k_2) this.target;
                // Null settings yield a completed task holding null, and no reports are sent.
                if (((q8.a_2) obj) == null) {
                    Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
                    return com.bumptech.glide.c_2.m(null);
                }
                i8.m_2 crashController = crashTask.e;
                // Kind 9 returns a task that completes when both inner tasks do.
                return com.bumptech.glide.c_2.z(Arrays.asList(new p6.o_2[]{i8.m_2.a(crashController), crashController.m.z(null, crashController.e.a)}));
            default:
                g3.i_2 holder = (g3.i_2) this.target;
                if (((q8.a_2) obj) == null) {
                    Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
                    return com.bumptech.glide.c_2.m(null);
                } else {
                    // On the startup path the two calls are not awaited. The returned task always
                    // holds null.
                    i8.m_2 controller = (i8.m_2) holder.p;
                    i8.m_2.a(controller);
                    controller.m.z(null, controller.e.a);
                    controller.q.b(null);
                    return com.bumptech.glide.c_2.m(null);
                }
        }
    }

    @Override
    public void b() {
    }

    public void convertEntries(ArrayList entries) {
        // Only entries with a == 1 are converted. `target` ends as the result for the last such
        // entry, or null if its constructor threw o1.q_2. It is left as it was when no entry
        // matches.
        for (int i = 0; i < entries.size(); i++) {
            if (((o1.r_2) entries.get(i)).a == 1) {
                o1.r_2 entry = (o1.r_2) entries.get(i);
                o1.s_2 converted = null;
                try {
                    // declares the checked exception the constructor may raise
                    if (false) {
                        throw (o1.q_2) null;
                    }
                    converted = new o1.s_2(entry);
                } catch (o1.q_2 unused) {
                }
                this.target = converted;
            }
        }
    }
    */

    @Override
    public String toString() {
        switch (this.kind) {
            case 27:
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }
}
