/*
 * Acts as a ResultCallback for playlist loading. onResult splits a parsed playlist into live,
 * movie and series entries and stores them on the application. It then either shows fresh stored
 * channels or starts a ContentLoadTask, whose completion callback is another instance in mode 0.
 * dispatch maps mode 0 to onLoadFinished, mode 1 to onLoadCancelled and mode 2 to a successful
 * login. Any other mode means a failed login and shows a toast.
 */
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
    public final BaseActivity activity;

    public StreamCategorizer(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public void dispatch()
    {
        switch (this.mode)
        {
            case 0:
            {
                this.activity.onLoadFinished(true);
                break;
            }
            case 1:
            {
                this.activity.onLoadCancelled();
                break;
            }
            case 2:
            {
                // Loading is cleared before finishLogin here, while the failure branch below
                // clears it after the toast.
                BaseActivity.setLoading(false);
                BaseActivity activity = this.activity;
                if (!activity.destroyed)
                {
                    activity.finishLogin(true);
                }
                break;
            }
            default:
            {
                BaseActivity activity = this.activity;
                if (!activity.destroyed)
                {
                    activity.finishLogin(false);
                    Toast.makeText(activity.getApplicationContext(), activity.wordModel.getUser_incorrect(), Toast.LENGTH_SHORT).show();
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
        if (list.isEmpty() && !this.activity.destroyed)
        {
            BaseActivity activity = this.activity;
            activity.finishLogin(false);
            Toast.makeText(activity.getApplicationContext(), activity.wordModel.getUser_incorrect(), Toast.LENGTH_SHORT).show();
        } else
        {
            BaseActivity activity = this.activity;
            if (!activity.destroyed)
            {
                ArrayList liveEntries = new ArrayList();
                ArrayList movieEntries = new ArrayList();
                ArrayList seriesEntries = new ArrayList();
                for (int i = 0; i < list.size(); i++)
                {
                    PlaylistEntry entry = (PlaylistEntry) list.get(i);
                    String url = entry.url;
                    // Only the name is lower-cased; the URL tests are case-sensitive, so a path
                    // containing Movie/ does not match movie/.
                    String name = entry.getName().toLowerCase();
                    // -1 skipped, 0 live, 1 movie, 2 series
                    int type;
                    if (url != null && !url.isEmpty())
                    {
                        // Movie markers are tested before series ones, so an entry with movie/ in
                        // its URL and series in its name is still a movie; e.g. name "Action Vod"
                        // with path live/7.ts becomes a movie through the lower-cased name.
                        if (url.contains("movie/") || url.contains("=movie") || url.contains("==movie") || url.contains("movies/") || url.contains("vod/") || url.contains("video/") || name.contains("vod") || name.contains("movie"))
                        {
                            type = 1;
                        } else
                        if (url.contains("series/") || name.contains("series"))
                        {
                            type = 2;
                        } else
                        {
                            // An entry with a URL but no movie or series marker counts as live.
                            type = 0;
                        }
                    } else
                    {
                        // Entries with a null or empty URL go into none of the three lists.
                        type = -1;
                    }
                    if (type != -1)
                    {
                        if (type == 0)
                        {
                            liveEntries.add(entry);
                        } else
                        if (type == 1)
                        {
                            movieEntries.add(entry);
                        } else
                        {
                            seriesEntries.add(entry);
                        }
                    }
                }
                // The three lists replace the application's previous lists rather than being added
                // to them.
                MyApp application = (MyApp) activity.getApplicationContext();
                application.liveChannels = liveEntries;
                application.movies = movieEntries;
                application.series = seriesEntries;
                AbstractCollection storedChannels = activity.realm.where(EPGChannel.class).findAll();
                final List favoriteNames = activity.preferenceHelper.getLiveFavorites();
                final List recentNames = activity.preferenceHelper.getRecentChannels();
                if (!storedChannels.isEmpty() && !BaseActivity.forceReload)
                {
                    long now = System.currentTimeMillis() / 1000L;
                    long lastUpdate = activity.preferenceHelper.getLastUpdateTime();
                    // Same freshness rule as DataLoadTask: stored channels are shown directly
                    // while the current second is within interval times 72000 of the last update.
                    if (now <= activity.preferenceHelper.getUpdateInterval() * 72000L + lastUpdate)
                    {
                        if (!activity.destroyed)
                        {
                            activity.showChannels(new ArrayList(storedChannels));
                        }
                        BaseActivity.setLoading(false);
                        // The early return skips the final setLoading(false), which is why it is
                        // called just above.
                        return;
                    }
                }
                ContentLoadTask previousTask = activity.loadTask;
                if (previousTask != null && !previousTask.finished)
                {
                    // An unfinished earlier load is flagged and cancelled before loadTask is
                    // pointed at the new one.
                    previousTask.cancelled = true;
                    previousTask.cancel(true);
                }
                ContentLoadTask newTask = new ContentLoadTask(activity, 0);
                activity.loadTask = newTask;
                // TrackSelectionTask in mode 0 receives the fetched channels and compares their
                // count with the stored rows. It restores favourites and recents from the name
                // lists, which are read here before the task runs.
                newTask.resultCallback = new TrackSelectionTask(activity, storedChannels, favoriteNames, recentNames, 0);
                newTask.completionCallback = new StreamCategorizer(activity, 0);
                newTask.execute(null, null);
            }
        }
        // Reached on the empty-playlist branch, when the activity is destroyed, and after a new
        // task has been started.
        BaseActivity.setLoading(false);
    }
}
