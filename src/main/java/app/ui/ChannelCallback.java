/*
 * Routes item events from channel and media lists to the fragment that owns the list. kind chooses
 * which type target is cast to and how the four untyped arguments are read: 0 is the search
 * dialog, 1 the media grid, 2 live TV, and any other value catch-up. Channel lists pass the
 * channel, its position, a click flag and, for live TV and catch-up, a favorite flag. The grid
 * passes the row, the position in the row, the click flag and the model. Clicks open content, or
 * show a PIN dialog when the channel is locked or its category is blocked; other events toggle a
 * favorite or record the focused row and refresh the guide and info panes. Every branch only
 * writes the target's public fields and calls its methods, so target must match kind.
 */
package app.ui;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import callbacks.OutcomeCallback;
import app.callbacks.SearchUnlockCallback;
import utils.MetadataHelper;
import app.livetv.LiveTvBaseFragment;
import app.media.MediaGridFragment;
import app.media.PreviewTask;
import app.movies.ui.MovieDetailsFragment;
import prilarix.player.R;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.CategoryType;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.helper.ToggleRequest;
import prilarix.player.models.BaseModel;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;
import prilarix.player.pages.MainActivity;
import prilarix.player.pages.catchup.CatchUpFragment;
import prilarix.player.pages.catchup.CatchupMarkCallback;
import prilarix.player.pages.series.SeriesInfoFragment;

public final class ChannelCallback implements ItemEventListener {
    /**
     * Selects the branch in onItemEvent; any value other than 0, 1 or 2 takes the catch-up branch.
     */
    public final int kind;
    /**
     * Owning fragment, cast according to kind; a fragment of another type makes the cast throw
     * ClassCastException on the first event.
     */
    public final Fragment target;

    public ChannelCallback(int kind, Fragment target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Arguments are cast and unboxed without null checks, so a null flag or position throws
     * NullPointerException; each branch returns as soon as it has handled the event.
     */
    @Override
    public final void onItemEvent(Object object, Object object2, Object object3, Object object4) {
        switch (this.kind) {
            case 0: {
                SearchFragment searchFragment = (SearchFragment) this.target;
                EPGChannel channel = (EPGChannel) object;
                Integer position = (Integer) object2;
                boolean clicked = (Boolean) object3;
                // The focused row is stored on every event, clicked or not, so the dialog keeps
                // the last row the user reached.
                searchFragment.selectedIndex = position;
                if (clicked) {
                    // The locked-channels category skips the lock test, so locked channels open
                    // directly there. In other categories only unlocked channels pass this test.
                    if (searchFragment.category.getId().equalsIgnoreCase("lock_id") || !channel.is_locked()) {
                        // Outside the "all" category an unlocked channel opens at once. The "all"
                        // category adds a category filter before opening.
                        if (!searchFragment.category.getId().equalsIgnoreCase("all_id")) {
                            // Hands the channel to the selection handler, then closes the dialog;
                            // the return skips the PIN dialog below.
                            searchFragment.selectionHandler.onChannelSelected(channel);
                            searchFragment.dismiss();
                            return;
                        }
                        // In the all category a channel is only let through when its own category
                        // is not blocked.
                        String categoryId = channel.getCategory_id();
                        String categoryName = channel.getCategory_name();
                        // M3U sources are tested with case-sensitive substrings of the category
                        // name, so "adult movies" is blocked while "Adult Movies" passes. Other
                        // sources are tested by category id against CategoryLoader.blockedIds.
                        if (searchFragment.prefsHelper.isM3u()
                                ? !categoryName.contains("adult") && !categoryName.contains("xxx")
                                && !categoryName.contains("porn")
                                : !CategoryLoader.blockedIds.contains(categoryId)) {
                            searchFragment.selectionHandler.onChannelSelected(channel);
                            searchFragment.dismiss();
                            return;
                        }
                    }
                    // Locked channel: ask for the PIN before opening it
                    String lockTag = "fragment_channel_lock";
                    androidx.fragment.app.FragmentManager fragmentManager = searchFragment.getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag(lockTag);
                    // If a PIN dialog is already open under this tag, it is removed instead of a
                    // second one being shown, so a repeated click closes it.
                    if (existing != null) {
                        transaction.remove(existing).commit();
                    } else {
                        // The dialog is created with the stored parental password, and its
                        // callback carries this fragment and the channel.
                        PasswordFragment lockDialog = PasswordFragment.newInstance(searchFragment.prefsHelper.getParentalPassword());
                        lockDialog.callback = new SearchUnlockCallback(searchFragment, 14, channel);
                        lockDialog.show(fragmentManager, lockTag);
                    }
                }
                return;
            }
            case 1: {
                MediaGridFragment gridFragment = (MediaGridFragment) this.target;
                Integer position = (Integer) object;
                Integer secondPosition = (Integer) object2;
                boolean clicked = (Boolean) object3;
                BaseModel baseModel = (BaseModel) object4;
                // onSelectionChanged runs only when the row changes; moving along one row only
                // updates positionInRow.
                if (gridFragment.selectedRow != position.intValue()) {
                    gridFragment.onSelectionChanged(gridFragment.selectedRow = position);
                }
                gridFragment.positionInRow = secondPosition;
                // Models that fail isValid are ignored after the position bookkeeping above.
                // Models of any category type other than VOD or series are ignored in the same
                // way.
                if (baseModel.isValid()) {
                    if (baseModel.getCategoryType() == CategoryType.VOD) {
                        MovieModel movieModel = (MovieModel) baseModel;
                        if (clicked) {
                            // The category label comes from the model itself for M3U sources and
                            // is looked up by category id otherwise.
                            MovieDetailsFragment detailsFragment = MovieDetailsFragment.newInstance(movieModel.getName(), movieModel.getStream_id(),
                                    gridFragment.preferenceHelper.isM3u() ? movieModel.getCategory_name() : MetadataHelper.getMovieCategoryName(movieModel.getCategory_id()),
                                    gridFragment.mainActivity);
                            FragmentManager fragmentManager = gridFragment.getParentFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // Replaces the content of frameLayout and pushes the change on the
                            // back stack, so Back returns to the grid.
                            transaction.replace(R.id.frameLayout, detailsFragment, null);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            // FOCUS_BEFORE_DESCENDANTS lets the grid container take focus before
                            // its items.
                            gridFragment.binding.itemsGrid.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                        } else {
                            // The preview is debounced: a pending preview is cancelled and a new
                            // one is posted 250 ms later. If three items are focused within 200
                            // ms, only the last item's preview runs.
                            Runnable pending = gridFragment.previewRunnable;
                            if (pending != null) {
                                gridFragment.handler.removeCallbacks(pending);
                            }
                            PreviewTask preview = (PreviewTask) (gridFragment.previewRunnable = new PreviewTask(gridFragment,
                                    8, movieModel));
                            gridFragment.handler.postDelayed(preview, 250L);
                        }
                    } else if (baseModel.getCategoryType() == CategoryType.SERIES) {
                        SeriesModel seriesModel = (SeriesModel) baseModel;
                        if (clicked) {
                            // Same flow as for movies: a click opens the series info page, and a
                            // focus event posts a debounced preview.
                            SeriesInfoFragment seriesFragment = SeriesInfoFragment.newInstance(seriesModel.getName(),
                                    seriesModel.getSeries_id(),
                                    gridFragment.preferenceHelper.isM3u() ? seriesModel.getCategory_name() : MetadataHelper.getSeriesCategoryName(seriesModel.getCategory_id()),
                                    gridFragment.mainActivity);
                            FragmentManager fragmentManager = gridFragment.getParentFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.frameLayout, seriesFragment, null);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            gridFragment.binding.itemsGrid.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                        } else {
                            Runnable pending = gridFragment.previewRunnable;
                            if (pending != null) {
                                gridFragment.handler.removeCallbacks(pending);
                            }
                            PreviewTask preview = (PreviewTask) (gridFragment.previewRunnable = new PreviewTask(gridFragment,
                                    7, seriesModel));
                            gridFragment.handler.postDelayed(preview, 250L);
                        }
                    }
                }
                return;
            }
            case 2: {
                LiveTvBaseFragment liveTvBaseFragment = (LiveTvBaseFragment) this.target;
                EPGChannel channel = (EPGChannel) object;
                Integer position = (Integer) object2;
                boolean clicked = (Boolean) object3;
                boolean favoritePressed = (Boolean) object4;
                Handler handler = liveTvBaseFragment.handler;
                // Index 0 of both arrays is the category position and index 1 the channel
                // position. selectedPositions follows the clicked channel, savedPositions the
                // focused one.
                int[] savedPositions = liveTvBaseFragment.savedPositions;
                int[] selectedPositions = liveTvBaseFragment.selectedPositions;
                if (clicked) {
                    // Clicks while the player is full screen are ignored.
                    if (!liveTvBaseFragment.fullScreen) {
                        // A click on the current stream switches to full screen instead of
                        // reloading the channel.
                        if (liveTvBaseFragment.currentStreamId.equalsIgnoreCase(channel.getStream_id())) {
                            int size = liveTvBaseFragment.categoryList.size();
                            int categoryPosition = selectedPositions[0];
                            // The size test keeps get from going out of range; in the resume
                            // category the chosen channel position is reset to 0.
                            if (size > categoryPosition && ((CategoryModel) liveTvBaseFragment.categoryList.get(categoryPosition)).getId().equalsIgnoreCase("resume_id")) {
                                selectedPositions[1] = 0;
                            }
                            liveTvBaseFragment.setFullScreen(true);
                        } else {
                            int size = liveTvBaseFragment.categoryList.size();
                            int categoryPosition = selectedPositions[0];
                            // A channel in a blocked category asks for the PIN only in the all
                            // category. A locked channel asks for it in any category except the
                            // lock category, unless its category is blocked, in which case it
                            // plays.
                            if (size > categoryPosition && ((CategoryModel) liveTvBaseFragment.categoryList.get(categoryPosition)).getId().equalsIgnoreCase("all_id")
                                    && CategoryLoader.isBlockedCategory(liveTvBaseFragment.preferenceHelper, channel.getCategory_id(),
                                    channel.getCategory_name())) {
                                liveTvBaseFragment.showChannelLock(channel, position, 0);
                            } else if (liveTvBaseFragment.categoryList.size() > selectedPositions[0] && !CategoryLoader.isBlockedCategory(liveTvBaseFragment.preferenceHelper,
                                    channel.getCategory_id(), channel.getCategory_name())
                                    && !((CategoryModel) liveTvBaseFragment.categoryList.get(selectedPositions[0])).getId().equalsIgnoreCase("lock_id")
                                    && channel.is_locked()) {
                                liveTvBaseFragment.showChannelLock(channel, position, 0);
                            } else {
                                // No PIN is needed: the chosen position is remembered and playback
                                // switches to the channel.
                                selectedPositions[1] = position;
                                liveTvBaseFragment.setCurrentChannel(channel);
                            }
                            // Runs whether or not a PIN dialog was shown. Focus events usually set
                            // savedPositions[1] already, so a click on the focused row skips this
                            // refresh; only a click on another row refreshes the guide and info.
                            if (savedPositions[1] != position.intValue()) {
                                savedPositions[1] = position;
                                liveTvBaseFragment.focusControl = 1;
                                ((MainActivity) liveTvBaseFragment.hostActivity).leftKeyEnabled = false;
                                // A pending guide fetch is cancelled before the guide is fetched by
                                // stream id. With category names in use, the guide is cleared
                                // instead.
                                if (!liveTvBaseFragment.preferenceHelper.isM3u()) {
                                    handler.removeCallbacks(liveTvBaseFragment.epgTask);
                                    liveTvBaseFragment.loadEpg(channel.getStream_id());
                                } else {
                                    liveTvBaseFragment.updateProgramList(null);
                                }
                                liveTvBaseFragment.currentChannelName = channel.getName();
                                liveTvBaseFragment.updateProgramTitle();
                                liveTvBaseFragment.updateFavoriteUi(channel.is_favorite());
                                liveTvBaseFragment.updateChannelInfo(savedPositions[1]);
                            }
                        }
                    }
                } else if (favoritePressed) {
                    // Toggles the favorite, then redraws the favorite control from the channel's
                    // flag.
                    liveTvBaseFragment.toggleFavorite(channel, position);
                    liveTvBaseFragment.updateFavoriteUi(channel.is_favorite());
                } else {
                    // Plain focus change: the focused row and focus state are updated even in full
                    // screen, but the guide and info are refreshed only when not full screen.
                    savedPositions[1] = position;
                    liveTvBaseFragment.focusControl = 1;
                    ((MainActivity) liveTvBaseFragment.hostActivity).leftKeyEnabled = false;
                    if (!liveTvBaseFragment.fullScreen) {
                        if (!liveTvBaseFragment.preferenceHelper.isM3u()) {
                            handler.removeCallbacks(liveTvBaseFragment.epgTask);
                            liveTvBaseFragment.loadEpg(channel.getStream_id());
                        } else {
                            liveTvBaseFragment.updateProgramList(null);
                        }
                        liveTvBaseFragment.currentChannelName = channel.getName();
                        liveTvBaseFragment.updateProgramTitle();
                        liveTvBaseFragment.updateFavoriteUi(channel.is_favorite());
                        liveTvBaseFragment.updateChannelInfo(savedPositions[1]);
                    }
                }
                return;
            }
            // Catch-up screen, reached for every kind other than 0, 1 and 2.
            default: {
                CatchUpFragment catchUpFragment = (CatchUpFragment) this.target;
                EPGChannel channel = (EPGChannel) object;
                Integer position = (Integer) object2;
                boolean clicked = (Boolean) object3;
                boolean favoritePressed = (Boolean) object4;
                if (clicked) {
                    // Same lock rules as live TV: a blocked category asks for the PIN in the all
                    // category, and a locked channel asks for it elsewhere except in the lock
                    // category.
                    if (((CategoryModel) catchUpFragment.categories.get(catchUpFragment.categoryPosition)).getId().equalsIgnoreCase("all_id")
                            && CategoryLoader.isBlockedCategory(catchUpFragment.preferenceHelper, channel.getCategory_id(),
                            channel.getCategory_name())) {
                        catchUpFragment.showLockedChannel(channel, position, 0);
                    } else if (!CategoryLoader.isBlockedCategory(catchUpFragment.preferenceHelper, channel.getCategory_id(),
                            channel.getCategory_name())
                            && !((CategoryModel) catchUpFragment.categories.get(catchUpFragment.categoryPosition)).getId().equalsIgnoreCase("lock_id")
                            && channel.is_locked()) {
                        catchUpFragment.showLockedChannel(channel, position, 0);
                    } else {
                        catchUpFragment.channelPosition = position;
                        catchUpFragment.loadEpg();
                    }
                } else if (favoritePressed) {
                    int channelPosition = position;
                    // Favorites are not toggled while the current category's id is in blockedIds.
                    if (!CategoryLoader.blockedIds.contains(((CategoryModel) catchUpFragment.categories.get(catchUpFragment.categoryPosition)).getId())) {
                        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(catchUpFragment.getContext());
                        String name = channel.getName();
                        // favorite is the new value, the inverse of the channel's current flag;
                        // the stored record is keyed by channel name.
                        boolean favorite = !channel.is_favorite();
                        CatchupMarkCallback catchupCallback = new CatchupMarkCallback(catchUpFragment, channelPosition, 0);
                        // The toggle runs as an asynchronous Realm transaction. The result reaches
                        // the fragment later, through OutcomeCallback and CatchupMarkCallback with
                        // the channel position, not within this call.
                        preferenceHelper.realm
                                .executeTransactionAsync(new ToggleRequest(1, name, favorite), new OutcomeCallback(17, catchupCallback), null);
                    }
                    channel.is_favorite();
                } else {
                    // Focus event: records the focused row, sets the focus area to 1 and turns off
                    // the activity's left-key handling.
                    catchUpFragment.focusPositions[1] = position;
                    catchUpFragment.focusArea = 1;
                    catchUpFragment.mainActivity.leftKeyEnabled = false;
                }
                return;
            }
        }
    }
}
