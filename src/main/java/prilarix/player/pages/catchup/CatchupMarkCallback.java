package prilarix.player.pages.catchup;

import prilarix.player.base.helper.RefreshListener;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;

/** Runs once a channel's favourite (mode 0) or lock (other modes) mark is saved: the catch-up lists show the change. */
public final class CatchupMarkCallback implements RefreshListener {
    public final int mode;
    public final CatchUpFragment owner;
    public final int index;

    public CatchupMarkCallback(CatchUpFragment owner, int index, int mode) {
        this.index = index;
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        // Mode 0 follows a favorite change; any other mode follows a lock change.
        switch (mode) {
            case 0: {
                // Inside the favorites category the set of rows itself changes, so the list is
                // reloaded. Elsewhere only the changed row at index is redrawn.
                if (!owner.categories.get(owner.categoryPosition).getId().equalsIgnoreCase("fav_id"))
                    owner.channelAdapter.notifyItemChanged(index);
                else
                    owner.loadCategoryChannels(new CatchupChannelsCallback(owner, 1));
                owner.preferenceHelper.setFavoriteChannels(PreferenceHelper.getInstance(owner.getContext()).queryFavoriteChannels());
                // Category row 2 (favourites) is redrawn after the favorites are refreshed; row 3
                // (locks) is redrawn after locks.
                owner.categoryAdapter.notifyItemChanged(2);
                return;
            }
            default: {
                if (!owner.categories.get(owner.categoryPosition).getId().equalsIgnoreCase("lock_id"))
                    owner.channelAdapter.notifyItemChanged(index);
                else
                    owner.loadCategoryChannels(new CatchupChannelsCallback(owner, 2));
                owner.preferenceHelper.setLockedChannels(PreferenceHelper.getInstance(owner.getContext()).queryLockedChannels());
                owner.categoryAdapter.notifyItemChanged(3);
                return;
            }
        }
    }
}
