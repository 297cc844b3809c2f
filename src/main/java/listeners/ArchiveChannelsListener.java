package listeners;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import prilarix.player.app.MyApp;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;

/**
 * Builds the catch-up categories (MyApp.catchUpCategories) once the channels with an archive are in:
 * the first four live entries, then every live category holding such a channel; none when no channel has one.
 */
public final class ArchiveChannelsListener implements RealmChangeListener<RealmResults<EPGChannel>> {
    public final int mode;
    public final List<CategoryModel> categories;

    public ArchiveChannelsListener(int mode, List<CategoryModel> categories) {
        this.mode = mode;
        this.categories = categories;
    }

    @Override
    public void onChange(RealmResults<EPGChannel> channels) {
        List<String> ids = new ArrayList<>();
        for (EPGChannel channel : channels) {
            ids.add(channel.getCategory_id());
        }
        ArrayList<CategoryModel> archive = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            if (!ids.isEmpty() && (i < MyApp.FIXED_LIVE_CATEGORY_COUNT || ids.contains(categories.get(i).getId()))) {
                archive.add(categories.get(i));
            }
        }
        MyApp.catchUpCategories = archive;
    }
}
