/*
 * Drives the catch-up screen: a category list, a channel list, a row of days and a three-column
 * program grid, with the selected program's details beside them. Categories come from
 * MyApp.catchUpCategories, channels from an asynchronous Realm query per category or per custom
 * category, and the selected channel's catch-up EPG from an API call whose events buildCatchupDays
 * groups into days. The position fields and focusArea are shared by the key handler, the focus
 * restore in isContentReady and the loaders. setupChannelList works on the current channels
 * result: it validates channelPosition, starts the EPG load and creates the handler and runnable
 * that updateProgramInfo reposts.
 */
package prilarix.player.pages.catchup;

import tasks.DelayedSetupRunnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import livetv.ChannelLockListener;

import adapters.EpgAdapter;
import app.player.adapters.ListAdapter;
import app.player.adapters.LiveCategoryAdapter;

import app.ui.ChannelCallback;
import app.ui.PasswordFragment;

import app.delegate.TaggedDelegate;

import callbacks.VoidCallback;

import lock.LockListener;

import databinding.FragmentCatchUpBinding;

import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.BaseFragment;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CatchUpEpg;
import prilarix.player.models.CatchupModel;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;
import prilarix.player.pages.MainActivity;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import api.ApiClient;
import utils.MetadataHelper;

public class CatchUpFragment extends BaseFragment {

    /**
     * Holds the same list object as MyApp.catchUpCategories and is indexed by categoryPosition.
     */
    public ArrayList<CategoryModel> categories;
    public FragmentCatchUpBinding binding;
    public LiveCategoryAdapter categoryAdapter;
    /**
     * channelAdapter shows channels; dayAdapter starts empty and receives catchupDays in
     * buildCatchupDays.
     */
    public ListAdapter channelAdapter, dayAdapter;
    public EpgAdapter epgAdapter;
    /**
     * Realm result from findAllAsync, replaced by a new result each time a category is loaded, and
     * read by index with channelPosition in loadEpg, setupChannelList and updateProgramInfo.
     */
    public RealmResults<EPGChannel> channels;
    /**
     * CatchupModel entries, one per run of consecutive events sharing a formatted start date, in
     * the order the events arrived.
     */
    public ArrayList catchupDays;
    /**
     * One saved position per focus area, indexed by focusArea. -1 means there is nothing to
     * restore. isContentReady reads only slots 0 to 2.
     */
    public final int[] focusPositions = {-1, -1, -1, -1};
    /**
     * Index into categories; values from MyApp.FIXED_LIVE_CATEGORY_COUNT up to that count plus the
     * number of custom category names select a custom category instead of an entry's own channels.
     */
    public int categoryPosition = 0;
    public int channelPosition = 0;
    /**
     * Gives each day its key and display name; buildCatchupDays groups by it and matches today
     * against it, so changing the pattern changes both. It uses the default locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
    /**
     * Full weekday name stored on each day entry.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
    public List epgList;
    /**
     * Events of the day at dayPosition, shown in the program grid; eventPosition indexes into it.
     */
    public List<CatchUpEpg> currentEvents;
    /**
     * Both stay -1 until buildCatchupDays fills them from loaded data.
     */
    public int dayPosition = -1, eventPosition = -1;
    /**
     * Which list holds focus, as handleKeyEvent reads it: 0 categories, 1 channels, 2 program
     * grid, 3 day row; stays -1 until setupChannelList sets 1.
     */
    public int focusArea = -1;
    /**
     * Created on the main looper in setupChannelList and null until then, so updateProgramInfo and
     * onPause skip the focus runnable before the first channel setup.
     */
    public Handler handler;

    /**
     * Built in setupChannelList; updateProgramInfo posts it to handler and onPause removes it.
     */
    public DelayedSetupRunnable focusRunnable;
    public MainActivity mainActivity;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            title = getArguments().getString("tag");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the existing binding, so coming back to this fragment keeps its views and
        // adapters instead of inflating and querying again.
        if (binding != null) {
            return binding.getRoot();
        }
        binding = FragmentCatchUpBinding.inflate(inflater, container, false);
        // TV devices configure the grids through their own column, row and loop settings; other
        // devices get standard RecyclerView layout managers. The program grid is three wide in
        // both cases, which the row and column arithmetic in handleKeyEvent depends on.
        if (AppHelper.isTvDevice(getContext())) {

            binding.categoryGrid.setNumColumns(1);
            binding.categoryGrid.setLoop(false);
            binding.categoryGrid.setPreserveFocusAfterLayout(true);

            binding.channelGrid.setNumColumns(1);
            binding.channelGrid.setLoop(false);
            binding.channelGrid.setPreserveFocusAfterLayout(true);

            binding.dayGrid.setNumRows(1);
            binding.dayGrid.setLoop(false);
            binding.dayGrid.setPreserveFocusAfterLayout(true);

            binding.programGrid.setNumColumns(3);
            binding.programGrid.setLoop(false);
            binding.programGrid.setPreserveFocusAfterLayout(true);


        } else {
            binding.categoryGrid.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            binding.channelGrid.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            binding.dayGrid.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            binding.programGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        // Loads wordModels, which the title, toasts and program details read.
        refresh();
        // Categories.
        categories = MyApp.catchUpCategories;
        // With no categories the view is returned with no adapters attached and no channel query
        // started.
        if (categories.isEmpty()) {
            Toast.makeText(getContext(), "No Catch up categories", Toast.LENGTH_SHORT).show();
            return binding.getRoot();
        }
        categoryAdapter = new LiveCategoryAdapter(getContext(), categories, preferenceHelper.isM3u(), categoryPosition, new CatchupActionHandler(this, 0));
        binding.categoryGrid.setAdapter(categoryAdapter);
        binding.categoryGrid.setSelectedPosition(categoryPosition);

        // Channels.
        if (categoryPosition > MyApp.FIXED_LIVE_CATEGORY_COUNT - 1 && categoryPosition < (MyApp.FIXED_LIVE_CATEGORY_COUNT + preferenceHelper.getCustomCategoryNames().size())) {
            if (!preferenceHelper.getCustomCategoryNames().isEmpty()) {
                final String customCategory = (String) preferenceHelper.getCustomCategoryNames().get(categoryPosition - MyApp.FIXED_LIVE_CATEGORY_COUNT);
                List categoryIds = preferenceHelper.getCustomCategoryIds(customCategory);
                channels = PreferenceHelper.getInstance(getContext()).queryChannelsByIds("", categoryIds).findAllAsync();
                channels.addChangeListener(new CatchupChannelsListener(this, 1));

            }
        } else {
            // Every other position queries the channels of categories.get(categoryPosition).
            loadCategoryChannels(new CatchupChannelsCallback(this, 3));
        }
        // The saved channel position may be past the end of the list; setupChannelList clamps it.
        channelPosition = preferenceHelper.getChannelPosition();
        // The adapter gets the channels result as it stands now, before the asynchronous query has
        // necessarily filled it.
        channelAdapter = new ListAdapter(getContext(), channels, channelPosition, new ChannelCallback(3, this));
        binding.channelGrid.setAdapter(channelAdapter);
        dayAdapter = new ListAdapter(getContext(), new ArrayList(), new CatchupActionHandler(this, 1));
        binding.dayGrid.setAdapter(dayAdapter);
        // The first argument is true when the stored time_format preference is 0, which is also
        // its value when unset.
        epgAdapter = new EpgAdapter(getContext(), preferenceHelper.preferences.getInt("time_format", 0) == 0, new ArrayList<>(), new CatchupActionHandler(this, 2));
        binding.programGrid.setAdapter(epgAdapter);

        return binding.getRoot();
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Puts focus back on the saved position of the current focus area once the view resumes.
        isContentReady();
    }


    @Override
    public final void onPause() {
        super.onPause();
        // Drops a pending focus runnable so it does not run while the fragment is paused.
        if (handler != null) {
            if (focusRunnable != null) {
                handler.removeCallbacks(focusRunnable);
            }
        }
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events are handled; returning true consumes the key, and false leaves it
        // to default focus handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // In the three-column program grid positions 0 to 2 form the top row, so up
                    // from there moves to the day row at dayPosition; up from the day row is
                    // consumed so focus stays there.
                    if (focusArea == 2) {
                        if (eventPosition < 3) {
                            binding.dayGrid.requestFocus();
                            binding.dayGrid.setSelectedPosition(dayPosition);
                            return true;
                        }
                    } else if (focusArea == 3) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the day row goes into the program grid at eventPosition.
                    if (focusArea == 3) {
                        binding.programGrid.requestFocus();
                        binding.programGrid.setSelectedPosition(eventPosition);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right moves one list over, categories to channels and channels to days, each
                    // at its saved position.
                    if (focusArea == 0) {
                        binding.channelGrid.requestFocus();
                        binding.channelGrid.setSelectedPosition(channelPosition);
                        return true;
                    } else if (focusArea == 1) {
                        binding.dayGrid.requestFocus();
                        binding.dayGrid.setSelectedPosition(dayPosition);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (focusArea == 1) {
                        binding.categoryGrid.requestFocus();
                        binding.categoryGrid.setSelectedPosition(categoryPosition);
                        return true;
                    } else if ((focusArea == 2 && (eventPosition % 3 == 0)) || (focusArea == 3 && dayPosition == 0)) {
                        binding.channelGrid.requestFocus();
                        binding.channelGrid.setSelectedPosition(channelPosition);
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public final boolean isContentReady() {
        // Maps focusArea to its grid and scrolls to the saved position. Area 3 has no grid here
        // and a position of -1 means nothing to restore, so both return false; a found grid
        // returns true even when the item's view holder is not laid out yet, in which case only
        // the scroll and a log line happen.
        if (focusArea != -1) {
            int position = focusPositions[focusArea];
            if (position != -1) {
                RecyclerView gridView = null;
                switch (focusArea) {
                    case 0:
                        gridView = binding.categoryGrid;
                        break;
                    case 1:
                        gridView = binding.channelGrid;
                        break;
                    case 2:
                        gridView = binding.programGrid;
                        break;
                }
                if (gridView != null && gridView.getLayoutManager() != null) {
                    // findViewHolderForAdapterPosition returns null for a position with no bound
                    // view, which can still be the case right after the scroll request.
                    gridView.getLayoutManager().scrollToPosition(position);
                    RecyclerView.ViewHolder viewHolder = gridView.findViewHolderForAdapterPosition(position);
                    if (viewHolder != null) {
                        viewHolder.itemView.requestFocus();
                        return true;
                    } else {
                        Log.d("FocusState", "ViewHolder for position " + position + " not found in GridView " + focusArea);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void loadContent() {
        // Re-reads the shared category list and re-runs the channel query for categoryPosition,
        // the same choice onCreateView makes, with listener and callback tags 2 and 4.
        categories = MyApp.catchUpCategories;
        categoryAdapter.items = categories;
        categoryAdapter.notifyDataSetChanged();
        if (categoryPosition > MyApp.FIXED_LIVE_CATEGORY_COUNT - 1 && categoryPosition < (MyApp.FIXED_LIVE_CATEGORY_COUNT + preferenceHelper.getCustomCategoryNames().size())) {
            if (!preferenceHelper.getCustomCategoryNames().isEmpty()) {
                final String customCategory = (String) preferenceHelper.getCustomCategoryNames().get(categoryPosition - MyApp.FIXED_LIVE_CATEGORY_COUNT);
                List categoryIds = preferenceHelper.getCustomCategoryIds(customCategory);
                channels = PreferenceHelper.getInstance(getContext()).queryChannelsByIds("", categoryIds).findAllAsync();
                channels.addChangeListener(new CatchupChannelsListener(this, 2));
            }
        } else {
            loadCategoryChannels(new CatchupChannelsCallback(this, 4));
        }
    }

    public final void loadCategoryChannels(VoidCallback voidCallback) {
        // Needs categories to hold an entry at categoryPosition. The query takes the M3U flag and
        // sort mode from preferences, the new result replaces channels, and the given callback is
        // handed to the change listener registered on it.
        channels = PreferenceHelper.getInstance(getContext()).queryChannels((CategoryModel) categories.get(categoryPosition), "", preferenceHelper.isM3u(), preferenceHelper.getSortMode(), true).findAllAsync();
        channels.addChangeListener(new app.livetv.LoadedChangeListener(voidCallback, 1));
    }

    @Override
    public final void refresh() {
        // Reloads wordModels from AppHelper and sets the title from it.
        wordModels = AppHelper.getWordModels(getContext());
        binding.titleText.setText(wordModels.getCatch_up());
    }

    public final void loadEpg() {
        // Flips to the loading view. buildCatchupDays flips back, so every path here must reach it.
        binding.loadingFlipper.showNext();
        try {
            // The request names the selected channel's stream id, so channelPosition must index
            // channels; an out-of-range index throws here inside the try and takes the empty-list
            // path.
            ApiClient.create(preferenceHelper.getServerUrl()).getCatchupEpg(preferenceHelper.getUsername(), preferenceHelper.getPassword(), ((EPGChannel) channels.get(channelPosition)).getStream_id()).enqueue(new TaggedDelegate(14, this));
        } catch (Exception e) {
            // Any exception while building or sending the request still ends in buildCatchupDays with an
            // empty list, so the loading view is flipped back.
            epgList = new ArrayList();
            buildCatchupDays(epgList);
        }
    }

    /**
     * Only consecutive events with the same formatted date share a day, so the list is expected in
     * start order; the last group is closed when the counter i reaches list.size(). For example,
     * events on days A, A, B close A with two events when the third differs, then close B with one
     * event when i equals 3. An empty list yields no days.
     */
    public final void buildCatchupDays(List list) {
        catchupDays = new ArrayList();
        List<CatchUpEpg> catchUpList = new ArrayList<>();
        String currentDate = null;
        String currentDay = null;
        int i = 0;
        for (Object item : list) {
            CatchUpEpg catchUpEpg = (CatchUpEpg) item;
            i++;
            Calendar calendar = Calendar.getInstance();
            // Start timestamps are in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic.
            calendar.setTimeInMillis(catchUpEpg.getStart_timestamp() * 1000L);
            Date date = calendar.getTime();
            String formattedDate = dateFormat.format(date);
            String formattedDay = dayFormat.format(date);
            // The first event opens the first group.
            if (currentDate == null) {
                currentDate = formattedDate;
                currentDay = formattedDay;
                catchUpList = new ArrayList<>();
            }
            if (!formattedDate.equals(currentDate)) {
                CatchupModel catchupModel = new CatchupModel();
                catchupModel.setName(currentDate);
                catchupModel.setDayofweek(currentDay);
                catchupModel.setEpgEvents(catchUpList);
                catchupDays.add(catchupModel);
                currentDate = formattedDate;
                currentDay = formattedDay;
                catchUpList = new ArrayList<>();
            }
            catchUpList.add(catchUpEpg);
            if (i == list.size()) {
                CatchupModel catchupModel = new CatchupModel();
                catchupModel.setName(currentDate);
                currentDay = formattedDay;
                catchupModel.setDayofweek(currentDay);
                catchupModel.setEpgEvents(catchUpList);
                catchupDays.add(catchupModel);
            }
        }
        // Leaves the loading view that loadEpg showed.
        binding.loadingFlipper.showPrevious();
        if (!catchupDays.isEmpty()) {
            // Today is matched with the same date format; if no day matches, the first day is
            // selected.
            String today = dateFormat.format(new Date());
            int todayPosition = 0;
            for (int current = 0; current < catchupDays.size(); current++) {
                if (today.equalsIgnoreCase(((CatchupModel) catchupDays.get(current)).getName())) {
                    todayPosition = current;
                    break;
                }
            }
            dayPosition = todayPosition;
            dayAdapter.items = catchupDays;
            dayAdapter.selectedPosition = todayPosition;
            dayAdapter.notifyDataSetChanged();

            currentEvents = ((CatchupModel) catchupDays.get(dayPosition)).getEpgEvents();

            // The scan does not stop at a match, so when several events are flagged as now playing
            // the last one wins. Only the selected day's events are checked.
            int nowPlaying = -1;
            for (int index = 0; index < currentEvents.size(); index++) {
                if (((CatchUpEpg) currentEvents.get(index)).getNow_playing() == 1) {
                    nowPlaying = index;
                }
            }
            // The focused position falls back to 0 when nothing is playing, while
            // epgAdapter.selectedPosition below keeps nowPlaying, which is then -1.
            if (nowPlaying == -1) {
                eventPosition = 0;
            } else {
                eventPosition = nowPlaying;
            }
            // The grid moves to eventPosition, and both that item and the nowPlaying item are
            // rebound so they reflect the new positions.
            epgAdapter.setEpgList(currentEvents);
            binding.programGrid.setSelectedPosition(eventPosition);
            epgAdapter.notifyItemChanged(eventPosition);
            epgAdapter.selectedPosition = nowPlaying;
            epgAdapter.notifyItemChanged(nowPlaying);
            updateProgramInfo();
            // After a successful load, focus ends on the day row at the selected day.
            binding.dayGrid.requestFocus();
            binding.dayGrid.setSelectedPosition(dayPosition);
        } else {
            Toast.makeText(getContext(), wordModels.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
            // With no days, the day list and events are emptied and the details show the no-EPG
            // text.
            dayAdapter.items = catchupDays;
            dayAdapter.selectedPosition = -1;
            dayAdapter.notifyDataSetChanged();
            currentEvents = new ArrayList<>();
            epgAdapter.setEpgList(currentEvents);
            updateProgramInfo();
        }
    }

    /**
     * Needs channels already assigned. A saved position past the end resets to 0; for example,
     * position 12 with 5 channels becomes 0. An empty list gives -1 before the fallback below.
     */
    public final void setupChannelList() {
        if (!channels.isEmpty()) {
            if (channelPosition > channels.size() - 1) {
                channelPosition = 0;
            }
        } else {
            channelPosition = -1;
        }
        channelAdapter.setChannelList(channelPosition, channels);
        if (!channels.isEmpty()) {
            // Falls back to the first channel when the selected one belongs to a blocked category.
            if (CategoryLoader.isBlockedCategory(preferenceHelper, ((EPGChannel) channels.get(channelPosition)).getCategory_id(), ((EPGChannel) channels.get(channelPosition)).getCategory_name())) {
                channelPosition = 0;
            }
            // A locked channel asks for the parental password with action 3 instead of loading its
            // EPG.
            if (((EPGChannel) channels.get(channelPosition)).is_locked()) {
                showLockedChannel((EPGChannel) channels.get(channelPosition), channelPosition, 3);
            } else {
                loadEpg();
                binding.channelGrid.requestFocus();
                binding.channelGrid.setSelectedPosition(channelPosition);
                binding.channelGrid.scrollToPosition(channelPosition);
            }
        } else {
            // With no channels, this falls back to category index 2 at its first channel. Its
            // channels arrive later through CatchupChannelsCallback 5, so until then the categories take focus.
            categoryPosition = 2;
            channelPosition = 0;
            loadCategoryChannels(new CatchupChannelsCallback(this, 5));
            // channels is the fresh result just returned by loadCategoryChannels, so whether it is
            // empty here depends on how far that asynchronous query has got.
            if (channels.isEmpty() || CategoryLoader.isBlockedCategory(preferenceHelper, ((EPGChannel) channels.get(channelPosition)).getCategory_id(), ((EPGChannel) channels.get(channelPosition)).getCategory_name())) {
                binding.categoryGrid.requestFocus();
            } else {
                loadEpg();
                binding.channelGrid.requestFocus();
                binding.channelGrid.setSelectedPosition(channelPosition);
                binding.channelGrid.scrollToPosition(channelPosition);
            }
        }
        // Records the category and channel positions for isContentReady and marks the channel list
        // as focused.
        focusPositions[0] = categoryPosition;
        focusPositions[1] = channelPosition;
        focusArea = 1;
        // The handler and focus runnable exist only from here on, so the repost in
        // updateProgramInfo and the removal in onPause do nothing before the first call.
        handler = new Handler(Looper.getMainLooper());
        focusRunnable = new DelayedSetupRunnable(19, this);
    }

    /**
     * Passes action, position and channel to ChannelLockListener; setupChannelList uses action 3.
     */
    public final void showLockedChannel(EPGChannel channel, int position, int action) {
        final FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        final Fragment prev = childFragmentManager.findFragmentByTag("fragment_channel_lock");
        // Only one lock dialog is kept under this tag. If one exists, it is only put in an
        // uncommitted removal and no new dialog is created.
        if (prev != null) {
            fragmentTransaction.remove(prev);
            return;
        }
        // The dialog is built with the stored parental password.
        PasswordFragment fragment = PasswordFragment.newInstance(preferenceHelper.getParentalPassword());
        fragment.callback = new ChannelLockListener(this, action, position, channel, 2);
        fragment.show(childFragmentManager, "fragment_channel_lock");
    }

    /**
     * Shows the event at eventPosition when it lies inside currentEvents, otherwise clears the
     * details and shows the no-EPG text. currentEvents must be non-null and channelPosition must
     * index channels, since the channel name is read in every case.
     */
    public final void updateProgramInfo() {
        // Does nothing when getContext() returns null.
        if (getContext() != null) {
            if (!currentEvents.isEmpty()) {
                // For example, eventPosition 2 with three events shows the third, and
                // eventPosition 3 with three events falls to the cleared view.
                if (currentEvents.size() > eventPosition) {
                    CatchUpEpg playing = (CatchUpEpg) currentEvents.get(eventPosition);
                    binding.programTitle.setText(MetadataHelper.decodeText(playing.getTitle()));
                    // Start and stop timestamps are seconds, scaled to milliseconds for
                    // formatting.
                    binding.startTime.setText(MetadataHelper.formatTime(playing.getStart_timestamp() * 1000L, getContext()));
                    binding.endTime.setText(MetadataHelper.formatTime((playing.getStop_timestamp() * 1000L), getContext()));
                    binding.timeLayout.setVisibility(View.VISIBLE);
                    binding.durationText.setText(playing.getReadableDuration());
                    binding.descriptionText.setText(MetadataHelper.decodeText(playing.getDescription()));
                    binding.detailLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.programTitle.setText("");
                    binding.startTime.setText("");
                    binding.endTime.setText("");
                    binding.timeLayout.setVisibility(View.GONE);
                    binding.durationText.setText("");
                    binding.descriptionText.setText(wordModels.getNo_epg_avaliable());
                    binding.detailLayout.setVisibility(View.GONE);
                }
            } else {
                binding.programTitle.setText("");
                binding.startTime.setText("");
                binding.endTime.setText("");
                binding.timeLayout.setVisibility(View.GONE);
                binding.durationText.setText("");
                binding.descriptionText.setText(wordModels.getNo_epg_avaliable());
                binding.detailLayout.setVisibility(View.GONE);
            }
            binding.channelName.setText(((EPGChannel) channels.get(channelPosition)).getName());
            if (handler != null) {
                if (focusRunnable != null) {
                    // Removing before posting leaves at most one pending copy of focusRunnable,
                    // however often the details are refreshed.
                    handler.removeCallbacks(focusRunnable);
                    handler.post(focusRunnable);
                }
            }
        }
    }

    /**
     * Not cancelable, so the dialog closes only through OK, which receives position, or through
     * Cancel.
     */
    public final void showExternalPlayerDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(wordModels.getInstall_external_player());
        builder.setMessage(wordModels.getWant_external_player());
        builder.setCancelable(false);
        builder.setPositiveButton(wordModels.getOk(),
                new listeners.ExternalPlayerOkListener(this, position, 3));
        builder.setNegativeButton(wordModels.getCancel(),
                new listeners.ExternalPlayerCancelListener(3));
        builder.create().show();
    }

    public final void showLockDialog(final int pos) {
        final FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // Same single-dialog rule as showLockedChannel, under the fragment_lock tag.
        final Fragment prev = childFragmentManager.findFragmentByTag("fragment_lock");
        if (prev != null) {
            fragmentTransaction.remove(prev);
            return;
        }
        PasswordFragment fragment = PasswordFragment.newInstance(preferenceHelper.getParentalPassword());
        // LockListener gets the position and action 11.
        fragment.callback = new LockListener(pos, 11, this);
        fragment.show(childFragmentManager, "fragment_lock");
    }
}
