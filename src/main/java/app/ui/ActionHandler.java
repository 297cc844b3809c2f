/*
 * Routes item callbacks from many lists and dialogs through one Function3 object, where kind picks
 * the screen logic that runs against target. Kinds 0 to 8 receive an item, its position and a
 * flag: when the flag is true the item was clicked, and the code opens a dialog, starts an
 * activity or loads content; when it is false, focus moved and only focus or left-key state
 * changes. Kind 4 builds the portal options dialog and the PlaylistSelection holder that kind 0
 * reads back, so those two kinds depend on the same holder fields. Kinds 9 and 10 and the default
 * do coroutine cleanup: they pass on a Throwable, clear a job or dispose a handle, and return Unit
 * where the list kinds return null.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import app.player.adapters.ListAdapter;
import app.player.adapters.PortalListAdapter;
import app.delegate.TaggedDelegate;
import app.livetv.LiveTvBaseFragment;
import app.movies.ui.MovieDetailsFragment;
import app.movies.ui.MoviesFragment;
import kotlin.jvm.functions.Function1;
import callbacks.ReloadCallback;
import kotlin.jvm.functions.Function3;
import prilarix.player.app.MyApp;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.LabelCount;
import prilarix.player.base.PageHost;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.CastModel;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EpisodeModel;
import prilarix.player.models.LanguageModel;
import prilarix.player.pages.MenuEntry;
import prilarix.player.pages.MainActivity;
import prilarix.player.pages.movie.MovieCreditActivity;
import prilarix.player.pages.playlist.PlaylistActivity;
import prilarix.player.pages.playlist.PlaylistSelection;
import prilarix.player.pages.series.SeriesCategoryFragment;
import prilarix.player.pages.series.SeriesPlayerActivity;
import listeners.PlaylistDeleteListener;
import lock.LockListener;
import kotlin.Unit;
import settings.SettingChoiceListener;
import settings.SettingsFragment;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.JobNode;
import utils.MetadataHelper;

import java.util.ArrayList;
import java.util.List;

// Shared three-argument callback; kind selects which screen's handler runs on target.
public final class ActionHandler implements Function3 {
    /**
     * Fixed at construction. The value decides both how target is cast and how p1, p2 and p3 are
     * read, so a kind paired with the wrong target type fails with ClassCastException on the first
     * invoke, not when the object is built.
     */
    public final int kind;
    /**
     * The screen, listener or handle that the chosen branch works on. Its runtime type must match
     * the branch for kind: for example, kind 3 needs a MoviesFragment, kind 8 a
     * SeriesPlayerActivity and kind 9 a Function1.
     */
    public final Object target;

    /**
     * General constructor for every kind. Nothing here checks that kind and target belong
     * together; that pairing is left entirely to the caller.
     */
    public ActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * List kinds are called as (item, position, clicked). Most of them unbox p2 and p3, so a null
     * position or flag throws NullPointerException in those branches. Kinds 0 to 8 return null;
     * kinds 9 and 10 and the default return Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Fetched up front but returned only by the three cleanup branches at the end of the
        // switch.
        Object unit = Unit.INSTANCE;
        switch (kind) {
            // Kind 0 handles a choice in the portal options dialog. Index 0 selects the playlist,
            // 1 opens it unless it is protected, and 2 toggles the delete confirmation. Any other
            // index only closes the dialog.
            case 0: {
                PortalOptionsFragment fragment = (PortalOptionsFragment) target;
                LabelCount item = (LabelCount) p1;
                Integer index = (Integer) p2;
                Boolean clicked = (Boolean) p3;
                // The options dialog is dismissed before any action, so every choice, including an
                // unknown index, closes it first.
                fragment.dismiss();
                // These three values are the ones kind 4 stored in PlaylistSelection when it built
                // this dialog, read back as activity, position and URL model.
                PlaylistActivity activity = fragment.selection.activity;
                int position = fragment.selection.position;
                AppInfoModel.UrlModel selectedUrl = fragment.selection.url;
                if (index == 0) {
                    // Choosing the playlist that is already active, while the screen was opened
                    // from home, just finishes the playlist screen. For example, with isHome true
                    // and selectedIndex 2, position 2 finishes the screen, while position 3 stores
                    // 3 and selects that URL.
                    if (activity.isHome && activity.selectedIndex == position) {
                        activity.finish();
                    } else {
                        activity.selectedIndex = position;
                        activity.selectPlaylist(selectedUrl);
                    }
                } else if (index == 1) {
                    // The protection flag is a string compared case-insensitively with "1". Any
                    // other value, including "0" or "", lets openPlaylist run with this position;
                    // a protected playlist only shows a short toast.
                    if (selectedUrl.getIs_protected().equalsIgnoreCase("1")) {
                        Toast.makeText(activity, activity.strings.getPlaylist_protected(), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.openPlaylist(position);
                    }
                } else if (index == 2) {
                    // The tag lookup works as a toggle. If a delete dialog is already attached,
                    // this choice removes it instead of showing a second one, so two quick choices
                    // open and then close it.
                    androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_delete");
                    if (existing != null) {
                        transaction.remove(existing).commit();
                    } else {
                        // The title is the localized delete text with a question mark appended.
                        // Yes and No labels come from the same string set, and the listener is
                        // assigned after construction but before show.
                        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(activity.strings.getDelete_playlist() + "?", activity.strings.getWant_delete_playlist(), activity.strings.getStr_yes(), activity.strings.getNo());
                        // The delete listener gets the activity, the dialog itself and the URL
                        // model of the playlist chosen in this dialog.
                        dialog.listener = new PlaylistDeleteListener(activity, dialog, selectedUrl);
                        dialog.show(fragmentManager, "fragment_delete");
                    }
                }
                return null;
            }
            // Kind 1 handles the live TV category list. The position is saved as the last touched
            // category on every event. A click on a different category loads it, unless it is
            // blocked or is the lock pseudo-category, in which case the parental lock dialog is
            // involved.
            case 1: {
                LiveTvBaseFragment liveTvBaseFragment = (LiveTvBaseFragment) target;
                CategoryModel categoryModel = (CategoryModel) p1;
                int position = (Integer) p2;
                boolean clicked = (Boolean) p3;
                int[] selectedPositions = liveTvBaseFragment.selectedPositions;
                // Written before the clicked check, so focus movement updates the saved position
                // as well as clicks do.
                liveTvBaseFragment.savedPositions[0] = Integer.valueOf(position);
                if (clicked) {
                    // Clicking the category already shown in selectedPositions[0] does nothing.
                    if (selectedPositions[0] != position) {
                        // Three outcomes. A category that is neither blocked nor "lock_id" loads
                        // at once. The "lock_id" category asks for the PIN only when live locks
                        // exist. Any id in CategoryLoader.blockedIds always asks for the PIN
                        // first.
                        if (!CategoryLoader.blockedIds.contains(categoryModel.getId())
                                && !categoryModel.getId().equalsIgnoreCase("lock_id")) {
                            liveTvBaseFragment.onCategorySelected(position);
                        } else if (categoryModel.getId().equalsIgnoreCase("lock_id")) {
                            if (!liveTvBaseFragment.preferenceHelper.getLiveLocks().isEmpty()) {
                                liveTvBaseFragment.showLockDialog(position);
                            } else {
                                // With no locked channels, the lock category is marked as selected
                                // without a dialog and a toast says it is empty;
                                // onCategorySelected is not called on this path.
                                selectedPositions[0] = position;
                                Toast.makeText(liveTvBaseFragment.getContext(), liveTvBaseFragment.wordModels.getStr_no_lock_channels(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            liveTvBaseFragment.showLockDialog(position);
                        }
                    }
                } else {
                    // Focus moved inside the category list: focus control returns to list 0 and
                    // the host's left key is enabled. The cast requires hostActivity to be a
                    // MainActivity.
                    liveTvBaseFragment.focusControl = 0;
                    ((MainActivity) liveTvBaseFragment.hostActivity).leftKeyEnabled = true;
                }
                return null;
            }
            // Kind 2 handles the cast row on the movie details screen. A click opens the credit
            // screen for a person with a positive id; focus only toggles whether the main activity
            // handles the left key.
            case 2: {
                MovieDetailsFragment detailsFragment = (MovieDetailsFragment) target;
                CastModel castModel = (CastModel) p1;
                Integer position = (Integer) p2;
                if (((Boolean) p3).booleanValue()) {
                    // Ids of zero or below are skipped, so a cast entry without a usable id does
                    // not start MovieCreditActivity.
                    if (castModel.getId() > 0) {
                        Intent intent = new Intent(detailsFragment.getContext(), MovieCreditActivity.class);
                        intent.putExtra("person_id", castModel.getId());
                        intent.putExtra("name", castModel.getName());
                        // Started through the fragment's activity result launcher, with the person
                        // id and name stored as the extras "person_id" and "name".
                        detailsFragment.creditLauncher.launch(intent);
                    }
                } else {
                    // The left key is enabled only while the first cast item has focus: position 0
                    // gives true, position 3 false. The cast assumes mainActivity is a
                    // MainActivity.
                    PageHost host = detailsFragment.mainActivity;
                    ((MainActivity) host).leftKeyEnabled = position == 0;
                }
                return null;
            }
            // Kind 3 handles the movie category list. Like kind 1, it records the position on
            // every event. A click on a new category either asks for the parental password, when
            // the id is in blockedVodIds, or loads that category's movies.
            case 3: {
                MoviesFragment moviesFragment = (MoviesFragment) target;
                CategoryModel categoryModel = (CategoryModel) p1;
                int position = (Integer) p2;
                boolean clicked = (Boolean) p3;
                moviesFragment.categoryPosition = position;
                if (clicked) {
                    // selectedCategory changes only when a load starts. A blocked category keeps
                    // the old selection here, and the LockListener built with kind 6 and this
                    // position receives the password result.
                    if (moviesFragment.selectedCategory != position) {
                        if (CategoryLoader.blockedVodIds.contains(categoryModel.getId())) {
                            // The same toggle as the other dialogs applies: a second click while
                            // the lock dialog exists removes it instead of opening another.
                            androidx.fragment.app.FragmentManager fragmentManager = moviesFragment.getChildFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_lock");
                            if (existing != null) {
                                transaction.remove(existing).commit();
                            } else {
                                // The dialog is built with the stored parental password, and its
                                // callback carries the requested position and this fragment.
                                PasswordFragment lockDialog = PasswordFragment.newInstance(moviesFragment.preferenceHelper.getParentalPassword());
                                lockDialog.callback = new LockListener(position, 6, moviesFragment);
                                lockDialog.show(fragmentManager, "fragment_lock");
                            }
                        } else {
                            // The new position is stored before loadMovies runs, with
                            // ReloadCallback kind 4 bound to this fragment as its callback.
                            moviesFragment.selectedCategory = position;
                            moviesFragment.loadMovies(new ReloadCallback(4, moviesFragment));
                        }
                    }
                } else {
                    // Focus moved: the position becomes list 0's focus entry and list 0 is marked
                    // as the focused list.
                    moviesFragment.focusPositions[0] = position;
                    moviesFragment.focusedList = 0;
                    // The left key flag is set only when getActivity() returns non-null. The focus fields
                    // above are updated either way.
                    if (moviesFragment.getActivity() != null) {
                        moviesFragment.mainActivity.leftKeyEnabled = true;
                    }
                }
                return null;
            }
            // Kind 4 handles the playlist list screen. A null item calls openPlaylist(-1), and an
            // id of "0" is selected at once. Any other playlist toggles the PortalOptionsFragment,
            // whose holder kind 0 later reads. Focus only remembers the position.
            case 4: {
                PlaylistActivity playlistActivity = (PlaylistActivity) target;
                AppInfoModel.UrlModel urlModel = (AppInfoModel.UrlModel) p1;
                int position = (Integer) p2;
                boolean clicked = (Boolean) p3;
                if (clicked) {
                    if (urlModel == null) {
                        // There is no model for this row, so -1 is passed in place of a list
                        // position.
                        playlistActivity.openPlaylist(-1);
                    } else {
                        // Stored on the activity before branching, so the activity keeps the most
                        // recently clicked URL even when only the options dialog opens.
                        playlistActivity.selectedUrl = urlModel;
                        // The id is compared as a string. "0", in any case, selects the playlist
                        // immediately and skips the options dialog.
                        if (playlistActivity.selectedUrl.getId().equalsIgnoreCase("0")) {
                            playlistActivity.selectPlaylist(playlistActivity.selectedUrl);
                        } else {
                            AppInfoModel.UrlModel selectedUrl = playlistActivity.selectedUrl;
                            androidx.fragment.app.FragmentManager fragmentManager = playlistActivity.getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_connect");
                            if (existing != null) {
                                transaction.remove(existing).commit();
                            } else {
                                String portalName = selectedUrl.getName();
                                PortalOptionsFragment dialog = new PortalOptionsFragment();
                                // The dialog gets the activity as its context and the portal name
                                // for display before show is called.
                                dialog.context = playlistActivity;
                                dialog.portalName = portalName;
                                // Case 0 reads this holder back as selection.activity,
                                // selection.position and selection.url (the URL model), so
                                // the constructor argument order here must match those reads.
                                dialog.selection = new PlaylistSelection(playlistActivity, position, selectedUrl);
                                dialog.show(fragmentManager, "fragment_connect");
                            }
                        }
                    }
                } else {
                    // Focus only: the position is remembered in pendingIndex and nothing is
                    // selected.
                    playlistActivity.pendingIndex = position;
                }
                return null;
            }
            // Kind 5 handles the settings menu. A row is identified by comparing its label with
            // localized strings from words, so the first matching test wins. Most rows toggle a
            // picker dialog by tag, preselect the stored value, and pass a SettingChoiceListener
            // whose number tells the fragment which setting the answer belongs to.
            case 5: {
                SettingsFragment settingsFragment = (SettingsFragment) target;
                LabelCount labelCount = (LabelCount) p1;
                int position = (Integer) p2;
                boolean clicked = (Boolean) p3;
                // Saved on both focus and click. The clock and visibility branches below reuse it
                // to restore the adapter highlight after rebuilding the rows.
                settingsFragment.selectedIndex = position;
                if (clicked) {
                    String label = labelCount.label;
                    // equals is case-sensitive here; the home-screen and visibility rows further
                    // down use equalsIgnoreCase instead.
                    if (label.equals(settingsFragment.words.getAdd_playlist())) {
                        androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_add");
                        if (existing != null) {
                            transaction.remove(existing).commit();
                        } else {
                            Context context = settingsFragment.getContext();
                            // TaggedDelegate kind 11, bound to this fragment, becomes the dialog's
                            // add listener, and the fragment keeps a reference to the dialog in
                            // addPlaylistFragment.
                            TaggedDelegate onPlaylistAddListener = new TaggedDelegate(11, settingsFragment);
                            AddPlaylistFragment addPlaylistFragment = new AddPlaylistFragment();
                            addPlaylistFragment.context = context;
                            addPlaylistFragment.playlistAddListener = onPlaylistAddListener;
                            // The dialog is given -1 as its edit index, not a playlist position.
                            addPlaylistFragment.editIndex = -1;
                            settingsFragment.addPlaylistFragment = addPlaylistFragment;
                            addPlaylistFragment.show(fragmentManager, "fragment_add");
                        }
                    } else if (label.equals(settingsFragment.words.getParent_control())) {
                        androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_parent");
                        if (existing != null) {
                            transaction.remove(existing).commit();
                        } else {
                            new ParentControlFragment().show(fragmentManager, "fragment_parent");
                        }
                    } else if (label.equals(settingsFragment.words.getChange_playlist())) {
                        Intent intent = new Intent(settingsFragment.getContext(), PlaylistActivity.class);
                        // CLEAR_TOP is set and is_home is true. Kind 0 finishes the playlist
                        // screen when isHome is set and the active playlist is picked again.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("is_home", true);
                        settingsFragment.startActivity(intent);
                    } else if (label.equals(settingsFragment.words.getChange_language())) {
                        Context languageContext = settingsFragment.getContext();
                        // A separate PreferenceHelper is built from the context to read the saved
                        // language code and the offered languages.
                        PreferenceHelper preferenceHelper = new PreferenceHelper(languageContext, 0);
                        String savedLanguage = preferenceHelper.getLanguage();
                        List languages = preferenceHelper.getLanguages();
                        int languageIndex = 0;
                        // Linear, case-insensitive search for the saved code; -1 means it is not
                        // offered. For example, saved "DE" with codes [en, de] gives 1, and saved
                        // "fr" gives -1.
                        while (true) {
                            if (languageIndex >= languages.size()) {
                                languageIndex = -1;
                                break;
                            }
                            if (savedLanguage.equalsIgnoreCase(((LanguageModel) languages.get(languageIndex)).getCode())) {
                                break;
                            } else {
                                languageIndex++;
                            }
                        }
                        // Saved language is not offered: fall back to English when available
                        if (languageIndex == -1) {
                            // Index 0 stays if English is also missing. When "en" is found, it is
                            // also saved as the language, so the stored value matches the entry
                            // that will be highlighted.
                            languageIndex = 0;
                            for (int enIndex = 0; enIndex < languages.size(); enIndex++) {
                                if ("en".equalsIgnoreCase(((LanguageModel) languages.get(enIndex)).getCode())) {
                                    preferenceHelper.setLanguage("en");
                                    languageIndex = enIndex;
                                    break;
                                }
                            }
                        }
                        List languageList = settingsFragment.prefsHelper.getLanguages();
                        androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_language");
                        if (existing != null) {
                            transaction.remove(existing).commit();
                        } else {
                            Context context = settingsFragment.getContext();
                            // ResultHandler kind 7 gets the same list that the dialog shows,
                            // together with this fragment.
                            ResultHandler languageSelectedListener = new ResultHandler(settingsFragment, 7, languageList);
                            LanguageDialog languageDialog = new LanguageDialog();
                            languageDialog.context = context;
                            languageDialog.items = languageList;
                            // Preselects the saved language, or English, or entry 0 when neither
                            // is found by the lookup above.
                            languageDialog.selectedIndex = languageIndex;
                            languageDialog.listener = languageSelectedListener;
                            languageDialog.show(fragmentManager, "fragment_language");
                        }
                    } else if (label.equals(settingsFragment.words.getChangeLayout())) {
                        // Index 0 means list and 1 means grid, matching the order in which the two
                        // labels are added below.
                        int layoutIndex = 0;
                        try {
                            layoutIndex = settingsFragment.prefsHelper.preferences.getBoolean("is_grid", false) ? 1 : 0;
                        } catch (Exception e) {
                            // Unreadable preference keeps the list layout selected
                        }
                        ArrayList layoutLabels = new ArrayList();
                        layoutLabels.add(settingsFragment.words.getList_layout());
                        layoutLabels.add(settingsFragment.words.getGrid_layout());
                        androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_layout");
                        if (existing != null) {
                            transaction.remove(existing).commit();
                        } else {
                            // The picker is built with the labels, the current index and the row
                            // title; SettingChoiceListener kind 4 receives the layout choice.
                            OptionPickerDialog.newInstance(settingsFragment.getContext(), layoutLabels, layoutIndex, settingsFragment.words.getChangeLayout(), new SettingChoiceListener(settingsFragment, 4)).show(fragmentManager, "fragment_layout");
                        }
                    } else if (label.equals(settingsFragment.words.getHide_live_category())) {
                        // Arguments 0, 1 and 2 stand for live, movies and series in this method,
                        // for hideCategory, clearHistory and setCategorySort alike.
                        settingsFragment.hideCategory(0);
                    } else if (label.equals(settingsFragment.words.getHide_vod_category())) {
                        settingsFragment.hideCategory(1);
                    } else if (label.equals(settingsFragment.words.getHide_series_category())) {
                        settingsFragment.hideCategory(2);
                        return null;
                    } else if (label.equals(settingsFragment.words.getClear_history_channels())) {
                        // Clearing is skipped with a toast when there is nothing to clear. Live
                        // history is read through the shared PreferenceHelper instance, while
                        // movie and series resumes come from prefsHelper.
                        if (PreferenceHelper.getInstance(settingsFragment.getContext()).getRecentChannels().isEmpty()) {
                            Toast.makeText(settingsFragment.getContext(), settingsFragment.words.getNo_recently_channels(), Toast.LENGTH_SHORT).show();
                            return null;
                        }
                        settingsFragment.clearHistory(0);
                    } else if (label.equals(settingsFragment.words.getClear_history_movies())) {
                        if (settingsFragment.prefsHelper.getVodResumes().isEmpty()) {
                            Toast.makeText(settingsFragment.getContext(), settingsFragment.words.getNo_recently_movies(), Toast.LENGTH_SHORT).show();
                            return null;
                        }
                        settingsFragment.clearHistory(1);
                    } else if (label.equals(settingsFragment.words.getClear_history_series())) {
                        if (settingsFragment.prefsHelper.getSeriesResumes().isEmpty()) {
                            Toast.makeText(settingsFragment.getContext(), settingsFragment.words.getNo_recently_series(), Toast.LENGTH_SHORT).show();
                            return null;
                        }
                        settingsFragment.clearHistory(2);
                    } else if (label.equals(settingsFragment.words.getLive_sort())) {
                        // The stored sort mode is used directly as the picker index: 0 default, 1
                        // A to Z, 2 Z to A, in label order.
                        int sortMode = settingsFragment.prefsHelper.getSortMode();
                        ArrayList sortLabels = new ArrayList();
                        sortLabels.add(settingsFragment.words.getStringDefault());
                        sortLabels.add(settingsFragment.words.getSort_a_z());
                        sortLabels.add(settingsFragment.words.getSort_z_a());
                        androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_live_sort");
                        if (existing != null) {
                            transaction.remove(existing).commit();
                        } else {
                            // SettingChoiceListener kind 7 receives the chosen live sort index.
                            OptionPickerDialog.newInstance(settingsFragment.getContext(), sortLabels, sortMode, settingsFragment.words.getLive_sort(), new SettingChoiceListener(settingsFragment, 7)).show(fragmentManager, "fragment_live_sort");
                        }
                    } else if (label.equals(settingsFragment.words.getFavoriteLiveChannelsSort())) {
                        androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_custom_sort_category");
                        if (existing != null) {
                            transaction.remove(existing).commit();
                        } else {
                            Context context = settingsFragment.getContext();
                            // Opens the custom sort dialog for favourite channels; its result goes
                            // to SettingChoiceListener kind 9.
                            FavoriteChannelsSortFragment sortDialog = new FavoriteChannelsSortFragment();
                            sortDialog.context = context;
                            sortDialog.listener = new SettingChoiceListener(settingsFragment, 9);
                            sortDialog.show(fragmentManager, "fragment_custom_sort_category");
                        }
                    } else if (label.equals(settingsFragment.words.getLiveCategorySort())) {
                        settingsFragment.setCategorySort(0);
                        return null;
                    } else if (label.equals(settingsFragment.words.getVodCategorySort())) {
                        settingsFragment.setCategorySort(1);
                    } else if (label.equals(settingsFragment.words.getSeriesCategorySort())) {
                        settingsFragment.setCategorySort(2);
                        return null;
                    } else if (label.equals(settingsFragment.words.getLive_stream_format())) {
                        // Missing, empty or unreadable values count as "ts". Only "ts", in any
                        // case, maps to index 0; any other stored value, such as "m3u8",
                        // highlights index 1.
                        String streamFormat;
                        try {
                            streamFormat = settingsFragment.prefsHelper.preferences.getString("live_stream_format", "");
                            if (streamFormat == null || streamFormat.isEmpty()) {
                                streamFormat = "ts";
                            }
                        } catch (Exception e) {
                            streamFormat = "ts";
                        }
                        int formatIndex = !streamFormat.equalsIgnoreCase("ts") ? 1 : 0;
                        ArrayList formatLabels = new ArrayList();
                        formatLabels.add("MPEG(ts)");
                        formatLabels.add("HLS(m3u8)");
                        androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_live_format");
                        if (existing != null) {
                            transaction.remove(existing).commit();
                        } else {
                            OptionPickerDialog.newInstance(settingsFragment.getContext(), formatLabels, formatIndex, settingsFragment.words.getLive_stream_format(), new SettingChoiceListener(settingsFragment, 0)).show(fragmentManager, "fragment_live_format");
                        }
                    } else if (label.equals(settingsFragment.words.getAllow_protocol())) {
                        // Index 1 when the protocol is allowed and 0 (deny) otherwise, matching
                        // the two labels added below.
                        int protocolIndex = settingsFragment.prefsHelper.isProtocolAllowed() ? 1 : 0;
                        ArrayList protocolLabels = new ArrayList();
                        protocolLabels.add(settingsFragment.words.getDeny());
                        protocolLabels.add(settingsFragment.words.getAllow_protocol());
                        androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_select_player");
                        if (existing != null) {
                            transaction.remove(existing).commit();
                        } else {
                            Context context = settingsFragment.getContext();
                            String title = settingsFragment.words.getAllow_protocol();
                            SettingChoiceListener listener = new SettingChoiceListener(settingsFragment, 11);
                            // ExternalPlayerFragment serves here as a titled picker. The same
                            // class backs the protocol, external player and auto-update rows, with
                            // different items and listener kinds 11, 8 and 2.
                            ExternalPlayerFragment protocolDialog = new ExternalPlayerFragment();
                            protocolDialog.context = context;
                            protocolDialog.items = protocolLabels;
                            protocolDialog.selectedIndex = protocolIndex;
                            protocolDialog.listener = listener;
                            protocolDialog.title = title;
                            protocolDialog.show(fragmentManager, "fragment_select_player");
                        }
                    } else {
                        if (label.equals(settingsFragment.words.getExternal_player())) {
                            // The stored player index is used as is against three labels: 0 is the
                            // default player, followed by the two named player labels.
                            int externalPlayerId = settingsFragment.prefsHelper.getPlayerIndex();
                            ArrayList playerLabels = new ArrayList();
                            playerLabels.add(settingsFragment.words.getStringDefault());
                            playerLabels.add(settingsFragment.words.getVlc_player());
                            playerLabels.add(settingsFragment.words.getMx_player());
                            androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_external_player");
                            if (existing != null) {
                                transaction.remove(existing).commit();
                            } else {
                                Context playerContext = settingsFragment.getContext();
                                String title = settingsFragment.words.getExternal_player();
                                SettingChoiceListener listener = new SettingChoiceListener(settingsFragment, 8);
                                ExternalPlayerFragment playerDialog = new ExternalPlayerFragment();
                                playerDialog.context = playerContext;
                                playerDialog.items = playerLabels;
                                playerDialog.selectedIndex = externalPlayerId;
                                playerDialog.listener = listener;
                                playerDialog.title = title;
                                playerDialog.show(fragmentManager, "fragment_external_player");
                            }
                        } else if (label.equals(settingsFragment.words.getAutomatic())) {
                            // The stored interval index is used unchanged. The four labels are in
                            // the order every time, every day, every two days, every hour, so
                            // stored values must follow that order.
                            int selectedTime = settingsFragment.prefsHelper.getUpdateInterval();
                            ArrayList automationLabels = new ArrayList();
                            automationLabels.add(settingsFragment.words.getAuto_update_everytime());
                            automationLabels.add(settingsFragment.words.getAuto_update_everyday());
                            automationLabels.add(settingsFragment.words.getAuto_update_2day());
                            automationLabels.add(settingsFragment.words.getAuto_update_every_hour());
                            androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_automation");
                            if (existing != null) {
                                transaction.remove(existing).commit();
                            } else {
                                Context automationContext = settingsFragment.getContext();
                                String title = settingsFragment.words.getAutomatic();
                                SettingChoiceListener listener = new SettingChoiceListener(settingsFragment, 2);
                                ExternalPlayerFragment automationDialog = new ExternalPlayerFragment();
                                automationDialog.context = automationContext;
                                automationDialog.items = automationLabels;
                                automationDialog.selectedIndex = selectedTime;
                                automationDialog.listener = listener;
                                automationDialog.title = title;
                                automationDialog.show(fragmentManager, "fragment_automation");
                            }
                        } else if (label.equals(settingsFragment.words.getTime_format())) {
                            // 0 selects the 12-hour format and 1 the 24-hour format, read directly
                            // from time_format with 0 as the default.
                            int timeIndex = settingsFragment.prefsHelper.preferences.getInt("time_format", 0);
                            ArrayList timeFormatLabels = new ArrayList();
                            timeFormatLabels.add(settingsFragment.words.get_12_hour_format());
                            timeFormatLabels.add(settingsFragment.words.get_24_hour_format());
                            androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_time_format");
                            if (existing != null) {
                                transaction.remove(existing).commit();
                            } else {
                                OptionPickerDialog.newInstance(settingsFragment.getContext(), timeFormatLabels, timeIndex, settingsFragment.words.getTime_format(), new SettingChoiceListener(settingsFragment, 3)).show(fragmentManager, "fragment_time_format");
                            }
                        } else if (label.equals(settingsFragment.words.getSubtitle_settings())) {
                            androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_subtitle_setting");
                            if (existing != null) {
                                transaction.remove(existing).commit();
                            } else {
                                Context subtitleContext = settingsFragment.getContext();
                                SubtitleDialog subtitleDialog = new SubtitleDialog();
                                subtitleDialog.context = subtitleContext;
                                // No callback is attached to the subtitle dialog; it gets only a
                                // context before being shown.
                                subtitleDialog.callback = null;
                                subtitleDialog.show(fragmentManager, "fragment_subtitle_setting");
                            }
                        } else if (label.equals(settingsFragment.words.getSelect_device_type())) {
                            // Index 0 on a TV device and 1 otherwise. The "Mobile" label is added
                            // only when MetadataHelper.isTelevision() is false, so the list then
                            // holds just "TV".
                            int deviceIndex = !AppHelper.isTvDevice(settingsFragment.getContext()) ? 1 : 0;
                            ArrayList deviceTypeLabels = new ArrayList();
                            deviceTypeLabels.add("TV");
                            if (!MetadataHelper.isTelevision()) {
                                deviceTypeLabels.add("Mobile");
                            }
                            androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_device_type");
                            if (existing != null) {
                                transaction.remove(existing).commit();
                            } else {
                                OptionPickerDialog.newInstance(settingsFragment.getContext(), deviceTypeLabels, deviceIndex, settingsFragment.words.getSelect_device_type(), new SettingChoiceListener(settingsFragment, 10)).show(fragmentManager, "fragment_device_type");
                            }
                        } else {
                            if (label.equals(settingsFragment.words.getUpdate_now())) {
                                // MyApp.permitAllThreads and loadVersionName both run before
                                // MetadataHelper reads versionInfo to decide whether an update
                                // exists.
                                MyApp.getInstance(settingsFragment.getContext()).getClass();
                                MyApp.permitAllThreads();
                                MyApp.getInstance(settingsFragment.getContext()).loadVersionName();
                                String title = settingsFragment.words.getUpdate();
                                String message = settingsFragment.words.getNew_software_update_available();
                                String confirmText = settingsFragment.words.getUpdate_now();
                                String cancelText = settingsFragment.words.getCancel();
                                // With no update, the dialog still opens, but with the up-to-date
                                // message and an OK button. hasUpdate is passed so the dialog
                                // receives which case it shows.
                                boolean hasUpdate = MetadataHelper.isUpdateAvailable(settingsFragment.versionInfo);
                                if (!hasUpdate) {
                                    message = settingsFragment.words.getApp_is_up_to_date();
                                    confirmText = settingsFragment.words.getOk();
                                }
                                androidx.fragment.app.FragmentManager fragmentManager = settingsFragment.getChildFragmentManager();
                                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                                androidx.fragment.app.Fragment existing = fragmentManager.findFragmentByTag("fragment_update");
                                if (existing != null) {
                                    transaction.remove(existing).commit();
                                } else {
                                    UpdateDialog updateDialog = new UpdateDialog();
                                    updateDialog.title = title;
                                    updateDialog.message = message;
                                    updateDialog.hasUpdate = hasUpdate;
                                    updateDialog.confirmText = confirmText;
                                    updateDialog.cancelText = cancelText;
                                    updateDialog.listener = new SettingChoiceListener(settingsFragment, 5);
                                    updateDialog.show(fragmentManager, "fragment_update");
                                }
                            } else if (label.equals(settingsFragment.words.getRate_us())) {
                                String packageName = settingsFragment.getActivity().getPackageName();
                                try {
                                    // Tries the store app through a market: URI limited to its
                                    // package. If starting that throws, for example because no
                                    // store app is installed, the same details page opens as a web
                                    // address in any viewer.
                                    Uri marketUri = Uri.parse("market://details?id=" + packageName);
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                                    marketIntent.setPackage("com.android.vending");
                                    settingsFragment.startActivity(marketIntent);
                                } catch (Exception e) {
                                    Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                                    settingsFragment.startActivity(new Intent(Intent.ACTION_VIEW, webUri));
                                }
                            } else if (label.equalsIgnoreCase(settingsFragment.words.getHomeVod())) {
                                settingsFragment.setHomeScreen(1);
                                return null;
                            } else if (label.equalsIgnoreCase(settingsFragment.words.getHomeSeries())) {
                                settingsFragment.setHomeScreen(2);
                                return null;
                            } else if (label.equals(settingsFragment.words.getShow_clock()) || label.equals(settingsFragment.words.getHide_clock())) {
                                boolean showClock = label.equals(settingsFragment.words.getShow_clock());
                                // Written with apply; then the clock is refreshed and the rows are
                                // rebuilt from words. When an adapter exists, it gets the new list
                                // and keeps the current highlight.
                                SharedPreferences.Editor editor = settingsFragment.prefsHelper.preferences.edit();
                                editor.putBoolean("show_clock", showClock);
                                editor.apply();
                                settingsFragment.mainActivity.updateClock();
                                settingsFragment.items = settingsFragment.buildItems(settingsFragment.words);
                                PortalListAdapter adapter = settingsFragment.adapter;
                                if (adapter != null) {
                                    adapter.items = settingsFragment.items;
                                    adapter.selectedPosition = settingsFragment.selectedIndex;
                                    adapter.notifyDataSetChanged();
                                    return null;
                                }
                                return null;
                            } else if (!label.equalsIgnoreCase(settingsFragment.words.getHide_live()) && !label.equalsIgnoreCase(settingsFragment.words.getShow_live())) {
                                if (!label.equalsIgnoreCase(settingsFragment.words.getHide_movies()) && !label.equalsIgnoreCase(settingsFragment.words.getShow_movies())) {
                                    if (label.equalsIgnoreCase(settingsFragment.words.getHide_series()) || label.equalsIgnoreCase(settingsFragment.words.getShow_series())) {
                                        // true when the Hide label was tapped, false for the Show
                                        // label; it is stored under hide_series.
                                        boolean hideSeries = label.equalsIgnoreCase(settingsFragment.words.getHide_series());
                                        SharedPreferences.Editor editor = settingsFragment.prefsHelper.preferences.edit();
                                        editor.putBoolean("hide_series", hideSeries);
                                        editor.apply();
                                        // The main menu is rebuilt before the settings rows, then
                                        // the adapter, if present, gets the new rows with the
                                        // current highlight.
                                        settingsFragment.mainActivity.buildMenuItems();
                                        settingsFragment.items = settingsFragment.buildItems(settingsFragment.words);
                                        PortalListAdapter adapter = settingsFragment.adapter;
                                        if (adapter != null) {
                                            adapter.items = settingsFragment.items;
                                            adapter.selectedPosition = settingsFragment.selectedIndex;
                                            adapter.notifyDataSetChanged();
                                            return null;
                                        }
                                        return null;
                                    }
                                    // No remaining settings label matched, so the click has no
                                    // effect.
                                    return null;
                                }
                                // Same pattern for movies: true for the Hide label, stored under
                                // hide_vod, then the menu and rows are rebuilt.
                                boolean hideMovies = label.equalsIgnoreCase(settingsFragment.words.getHide_movies());
                                SharedPreferences.Editor editor = settingsFragment.prefsHelper.preferences.edit();
                                editor.putBoolean("hide_vod", hideMovies);
                                editor.apply();
                                settingsFragment.mainActivity.buildMenuItems();
                                settingsFragment.items = settingsFragment.buildItems(settingsFragment.words);
                                PortalListAdapter adapter = settingsFragment.adapter;
                                if (adapter != null) {
                                    adapter.items = settingsFragment.items;
                                    adapter.selectedPosition = settingsFragment.selectedIndex;
                                    adapter.notifyDataSetChanged();
                                    return null;
                                }
                                return null;
                            } else {
                                // Same pattern for live: true for the Hide label, stored under
                                // hide_live, then the menu and rows are rebuilt.
                                boolean hideLive = label.equalsIgnoreCase(settingsFragment.words.getHide_live());
                                SharedPreferences.Editor editor = settingsFragment.prefsHelper.preferences.edit();
                                editor.putBoolean("hide_live", hideLive);
                                editor.apply();
                                settingsFragment.mainActivity.buildMenuItems();
                                settingsFragment.items = settingsFragment.buildItems(settingsFragment.words);
                                PortalListAdapter adapter = settingsFragment.adapter;
                                if (adapter != null) {
                                    adapter.items = settingsFragment.items;
                                    adapter.selectedPosition = settingsFragment.selectedIndex;
                                    adapter.notifyDataSetChanged();
                                    return null;
                                }
                                return null;
                            }
                        }
                    }
                } else {
                    // Focus move in settings: the left key is enabled on even positions only, so
                    // positions 0 and 2 give true and 1 and 3 give false.
                    settingsFragment.mainActivity.leftKeyEnabled = position % 2 == 0;
                }
                return null;
            }
            // Kind 6 handles the main menu. p2 is the menu entry and p3 the flag, and both are
            // passed to the static MainActivity.handleMenuItem along with this activity.
            case 6: {
                MainActivity mainActivity = (MainActivity) target;
                Integer position = (Integer) p1;
                MainActivity.handleMenuItem(mainActivity, (MenuEntry) p2, (Boolean) p3);
                return null;
            }
            case 7: {
                // Kind 7 handles the series category list. A click on a new category either asks
                // for the parental PIN or loads its series; focus updates the focus fields.
                SeriesCategoryFragment seriesCategoryFragment = (SeriesCategoryFragment) target;
                CategoryModel categoryModel = (CategoryModel) p1;
                int position = (Integer) p2;
                boolean clicked = (Boolean) p3;
                if (clicked) {
                    // Clicking the current category does nothing. As for movies, an adult category
                    // first asks for the parental PIN (LockListener kind 7 opens it).
                    if (seriesCategoryFragment.selectedCategory != position) {
                        // Adult detection works on the lowercased category name and matches any of
                        // the three substrings tested below; for example, "Adult Drama" matches.
                        String lowerName = categoryModel.getName().toLowerCase();
                        if (lowerName.contains("adult") || lowerName.contains("xxx") || lowerName.contains("porn")) {
                            androidx.fragment.app.FragmentManager fragmentManager = seriesCategoryFragment.getChildFragmentManager();
                            // Unlike kind 3, an existing lock dialog is left in place rather than
                            // removed, so a repeated click does nothing while it is open.
                            if (fragmentManager.findFragmentByTag("fragment_lock") == null) {
                                PasswordFragment lockDialog = PasswordFragment.newInstance(seriesCategoryFragment.preferenceHelper.getParentalPassword());
                                lockDialog.callback = new LockListener(position, 7, seriesCategoryFragment);
                                lockDialog.show(fragmentManager, "fragment_lock");
                            }
                        } else {
                            seriesCategoryFragment.selectedCategory = position;
                            // The new position is stored before loadSeries runs, with
                            // ReloadCallback kind 7 bound to this fragment.
                            seriesCategoryFragment.loadSeries(new ReloadCallback(7, seriesCategoryFragment));
                        }
                    }
                } else {
                    // Focus move: the position is kept in both categoryIndex and
                    // selectedPositions[0], list 0 is marked as focused and the left key is
                    // enabled.
                    seriesCategoryFragment.categoryIndex = Integer.valueOf(position);
                    seriesCategoryFragment.selectedPositions[0] = Integer.valueOf(position);
                    seriesCategoryFragment.focusedList = 0;
                    seriesCategoryFragment.mainActivity.leftKeyEnabled = true;
                }
                return null;
            }
            // Kind 8 handles the episode list in the series player. A click on a different episode
            // releases the current player, plays the new index and hides the controls; clicking
            // the episode already playing does nothing.
            case 8: {
                SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) target;
                EpisodeModel episodeModel = (EpisodeModel) p1;
                int position = (Integer) p2;
                boolean clicked = (Boolean) p3;
                if (clicked) {
                    if (seriesPlayerActivity.episodeIndex != position) {
                        // Released before episodeIndex changes, so the old player is torn down
                        // before playEpisode is called with the new index.
                        seriesPlayerActivity.releasePlayer();
                        seriesPlayerActivity.episodeIndex = position;
                        seriesPlayerActivity.playEpisode(seriesPlayerActivity.episodeIndex);
                        seriesPlayerActivity.hideControls();
                    }
                } else {
                    seriesPlayerActivity.focusedEpisodeIndex = position;
                    // Focus movement restarts the auto-hide timer: the pending hide task is
                    // removed from the handler and then scheduled again.
                    seriesPlayerActivity.handler.removeCallbacks(seriesPlayerActivity.hideControlsTask);
                    seriesPlayerActivity.scheduleHideControls();
                }
                return null;
            }
            // Kind 9 forwards p1, cast to Throwable, to a Function1; p2 and p3 are not read.
            case 9: {
                Function1 listener = (Function1) target;
                listener.invoke((Throwable) p1);
                return unit;
            }
            // Kind 10, created by the two-argument constructor, takes a JobNode target and sets
            // that node's job to null.
            case 10: {
                JobNode owner = (JobNode) target;
                // The job is cleared twice: first through the field and then through setJob. Both
                // set it to null.
                owner.job = null;
                owner.setJob(null);
                return unit;
            }
            default: {
                // Any kind outside 0 to 10, including negative values, lands here and must carry a
                // DisposableHandle as its target.
                DisposableHandle cleaner = (DisposableHandle) target;
                cleaner.dispose();
                return unit;
            }
        }
    }

    /**
     * Builds a kind 10 handler whose target is the given JobNode; the continuation argument is not
     * stored in any field.
     */
    public ActionHandler(JobNode owner, CancellableContinuation waiter) {
        this.kind = 10;
        this.target = owner;
    }
}
