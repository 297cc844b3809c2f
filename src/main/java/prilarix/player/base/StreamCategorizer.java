package prilarix.player.base;

import android.widget.Toast;

import prilarix.player.app.MyApp;
import prilarix.player.models.EPGChannel;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

import playlist.PlaylistEntry;

import tasks.ContentLoadTask;
import tasks.ResultCallback;

public final class StreamCategorizer implements ResultCallback {
    public final int mode;
    public final BaseActivity fragment;

    public StreamCategorizer(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.fragment = baseActivity;
    }

    /**
     * Modes 0 and 1 forward completion or cancellation. Mode 2 ends a successful login, and any
     * other value ends a failed login with a toast. Mode 2 clears loading before finishing; the
     * failure path clears it after.
     */
    public void dispatch()
    {
        switch (this.mode)
        {
            case 0:
            {
                this.fragment.onLoadFinished(true);
                break;
            }
            case 1:
            {
                this.fragment.onLoadCancelled();
                break;
            }
            case 2:
            {
                BaseActivity.setLoading(false);
                BaseActivity baseActivity3 = this.fragment;
                if (!baseActivity3.destroyed)
                {
                    baseActivity3.finishLogin(true);
                }
                break;
            }
            default:
            {
                BaseActivity baseActivity4 = this.fragment;
                if (!baseActivity4.destroyed)
                {
                    baseActivity4.finishLogin(false);
                    Toast.makeText(baseActivity4.getApplicationContext(), baseActivity4.wordModel.getUser_incorrect(), 0).show();
                }
                BaseActivity.setLoading(false);
                break;
            }
        }
    }

    @Override
    public void onResult(Object obj)
    {
        List list = (List) obj;
        // An empty playlist is treated as a failed login. On a destroyed activity nothing is done,
        // as the branch below checks destroyed too.
        if (list.isEmpty() && !this.fragment.destroyed)
        {
            BaseActivity baseActivity = this.fragment;
            baseActivity.finishLogin(false);
            Toast.makeText(baseActivity.getApplicationContext(), baseActivity.wordModel.getUser_incorrect(), 0).show();
        } else
        {
            BaseActivity baseActivity2 = this.fragment;
            if (!baseActivity2.destroyed)
            {
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                ArrayList arrayList3 = new ArrayList();
                for (int i = 0; i < list.size(); i++)
                {
                    PlaylistEntry _pr = (PlaylistEntry) list.get(i);
                    String url = _pr.url;
                    String str = _pr.getName().toLowerCase();
                    // -1 skipped, 0 live, 1 movie, 2 series
                    int type;
                    // Entries without a URL are dropped. Movie markers are checked first, so a
                    // name with both "movie" and "series" is filed as a movie. So is a "series/"
                    // URL whose name contains "vod".
                    if (url != null && !url.isEmpty())
                    {
                        if (url.contains("movie/") || url.contains("=movie") || url.contains("==movie") || url.contains("movies/") || url.contains("vod/") || url.contains("video/") || str.contains("vod") || str.contains("movie"))
                        {
                            type = 1;
                        } else
                        if (url.contains("series/") || str.contains("series"))
                        {
                            type = 2;
                        } else
                        {
                            type = 0;
                        }
                    } else
                    {
                        type = -1;
                    }
                    if (type != -1)
                    {
                        if (type == 0)
                        {
                            arrayList.add(_pr);
                        } else
                        if (type == 1)
                        {
                            arrayList2.add(_pr);
                        } else
                        {
                            arrayList3.add(_pr);
                        }
                    }
                }
                ArrayList arrayList4 = MyApp.vodCategories;
                MyApp application = (MyApp) baseActivity2.getApplicationContext();
                // The three application lists are replaced, not merged.
                application.liveChannels = arrayList;
                application.movies = arrayList2;
                application.series = arrayList3;
                AbstractCollection listguide = baseActivity2.realm.where(EPGChannel.class).findAll();
                final List listmovies = baseActivity2.preferenceHelper.getLiveFavorites();
                final List listseries = baseActivity2.preferenceHelper.getRecentChannels();
                if (!listguide.isEmpty() && !BaseActivity.forceReload)
                {
                    long now = System.currentTimeMillis() / 1000L;
                    long lastUpdate = baseActivity2.preferenceHelper.getLastUpdateTime();
                    // Timestamps are in seconds, and each unit of the update interval adds 72000 s
                    // (20 hours). An interval of 1 keeps stored channels until 20 hours after the
                    // last update. forceReload or an empty store always goes to the network.
                    if (now <= baseActivity2.preferenceHelper.getUpdateInterval() * 72000L + lastUpdate)
                    {
                        if (!baseActivity2.destroyed)
                        {
                            baseActivity2.showChannels(new ArrayList(listguide));
                        }
                        BaseActivity.setLoading(false);
                        return;
                    }
                }
                // A running load is flagged and cancelled before its replacement is stored, so
                // loadTask only ever holds the newest task.
                ContentLoadTask previousTask = baseActivity2.loadTask;
                if (previousTask != null && !previousTask.finished)
                {
                    previousTask.cancelled = true;
                    previousTask.cancel(true);
                }
                ContentLoadTask newTask = new ContentLoadTask(baseActivity2, 0);
                baseActivity2.loadTask = newTask;
                // Favorite and recent channel names are passed so they can be re-applied after the
                // channel list is replaced.
                newTask.resultCallback = new TrackSelectionTask(baseActivity2, listguide, listmovies, listseries, 0);
                newTask.completionCallback = new StreamCategorizer(baseActivity2, 0);
                newTask.execute(null, null);
            }
        }
        BaseActivity.setLoading(false);
    }
}
