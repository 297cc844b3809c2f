/*
 * Turns selection and focus events from the catch-up screen's category, day and EPG-event lists
 * into changes on the owning CatchUpFragment, whose fields hold the state these calls share.
 * Acting on a category either opens the lock dialog or loads that category's channels, by an async
 * query for custom categories or through loadCategoryChannels otherwise. Acting on a day swaps its
 * events into the EPG adapter and moves to the airing one. Acting on an archived event starts
 * playback in the built-in activity, VLC or another external player, picked by the saved player
 * index. Focus-only calls record which column and row hold focus.
 */
package prilarix.player.pages.catchup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function3;

import prilarix.player.app.MyApp;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.CategoryLoader;
import prilarix.player.models.CatchUpEpg;
import prilarix.player.models.CatchupModel;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;

import java.util.List;

import external.PlayerComponent;

import utils.MetadataHelper;

/**
 * Implements Kotlin's three-argument function type so one class can serve all three lists; each
 * instance fixes its mode and owner at construction and keeps no other state.
 */
public final class CatchupActionHandler implements Function3 {
    /**
     * The mode picks which list this handler serves: 0 categories, 1 days, any other value EPG
     * events. p1 is that list's item and p2 its position. When p3 is true the item is acted on;
     * when false only the focus slot, focus area and leftKeyEnabled are recorded.
     */
    public final int mode;
    public final CatchUpFragment owner;

    public CatchupActionHandler(CatchUpFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (mode) {
            case 0: {
                CategoryModel model = (CategoryModel) p1;
                Integer position = (Integer) p2;
                // Unboxing p3 means a null flag would throw NullPointerException before any branch
                // runs.
                boolean focus = (Boolean) p3;

                if (focus) {
                    // position unboxes here, so this is a value comparison; acting on the category
                    // that is already chosen returns at once and starts no reload.
                    if (owner.categoryPosition == position)
                        return null;

                    // Blocked categories and the lock category are not opened directly: they go
                    // through showLockDialog with the position, and categoryPosition is left
                    // unchanged on those paths except in the empty-lock case below.
                    if (CategoryLoader.blockedIds.contains(model.getId()) || model.getId().equalsIgnoreCase("lock_id")) {
                        if (model.getId().equalsIgnoreCase("lock_id")) {
                            if (!owner.preferenceHelper.getLiveLocks().isEmpty())
                                owner.showLockDialog(position);
                            else {
                                // With no locked channels the lock category is recorded as chosen,
                                // but nothing here reloads the channel list; only a toast is
                                // shown.
                                owner.categoryPosition = position;
                                Toast.makeText(owner.getContext(), owner.wordModels.getStr_no_lock_channels(), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            owner.showLockDialog(position);
                    } else {
                        // Ordinary categories are recorded before loading because both loading
                        // paths read categoryPosition; the non-custom path's callback mode 0 fills
                        // the channel adapter with -1 as first argument and selects channel row 0.
                        owner.categoryPosition = position;
                        // Positions from FIXED_LIVE_CATEGORY_COUNT up to FIXED_LIVE_CATEGORY_COUNT + size - 1 map onto
                        // catchup categories shifted by FIXED_LIVE_CATEGORY_COUNT. If FIXED_LIVE_CATEGORY_COUNT were 5,
                        // position 7 would read catchup category 2. Every other position goes
                        // through loadCategoryChannels.
                        if (owner.categoryPosition > MyApp.FIXED_LIVE_CATEGORY_COUNT - 1 && owner.categoryPosition < owner.preferenceHelper.getCustomCategoryNames().size() + MyApp.FIXED_LIVE_CATEGORY_COUNT) {
                            if (!owner.preferenceHelper.getCustomCategoryNames().isEmpty()) {
                                String category = owner.preferenceHelper.getCustomCategoryNames().get(owner.categoryPosition - MyApp.FIXED_LIVE_CATEGORY_COUNT);
                                List<String> categoryIds = owner.preferenceHelper.getCustomCategoryIds(category);
                                // owner.channels is replaced with the pending async results before
                                // the listener is attached, so later reads such as the stream
                                // lookup below use these results; Realm async results stay empty
                                // until the query finishes.
                                owner.channels = PreferenceHelper.getInstance(owner.getContext()).queryChannelsByIds("", categoryIds).findAllAsync();
                                // Listener mode 0 hands the loaded results to the channel adapter,
                                // selects row 0 and then removes all listeners on the results, so
                                // it fires once.
                                owner.channels.addChangeListener(new CatchupChannelsListener(owner, 0));
                            }
                        } else
                            owner.loadCategoryChannels(new CatchupChannelsCallback(owner, 0));
                    }
                } else {
                    // Slot 0 of focusPositions belongs to the category column. This is the only
                    // branch that sets leftKeyEnabled to true.
                    owner.focusPositions[0] = position;
                    owner.focusArea = 0;
                    owner.mainActivity.leftKeyEnabled = true;
                }
                return null;
            }
            case 1: {
                CatchupModel model = (CatchupModel) p1;
                Integer position = (Integer) p2;
                boolean focus = (Boolean) p3;

                if (focus) {
                    // The day's events become the shared currentEvents list that the event branch
                    // later indexes by position.
                    owner.currentEvents = model.getEpgEvents();
                    int nowPlaying = -1;
                    // The loop does not break, so if several events are flagged as now playing the
                    // last one wins: flags 0,1,1 give index 2, and no flag leaves -1, which
                    // eventPosition turns into 0.
                    for (int i = 0; i < owner.currentEvents.size(); i++) {
                        if (owner.currentEvents.get(i).getNow_playing() == 1)
                            nowPlaying = i;
                    }
                    owner.eventPosition = (nowPlaying == -1 ? 0 : nowPlaying);
                    owner.epgAdapter.setEpgList(owner.currentEvents);
                    owner.binding.programGrid.setSelectedPosition(owner.eventPosition);
                    // Only the row at eventPosition is redrawn here; the airing row is redrawn
                    // separately below because the two differ when nothing is airing.
                    owner.epgAdapter.notifyItemChanged(owner.eventPosition);
                    // mark the program that is currently airing
                    owner.epgAdapter.selectedPosition = nowPlaying;
                    owner.epgAdapter.notifyItemChanged(nowPlaying);
                } else {
                    // Slot 3 of focusPositions belongs to the day column, and the left key is
                    // disabled as in the event column.
                    owner.focusPositions[3] = position;
                    owner.focusArea = 3;
                    owner.mainActivity.leftKeyEnabled = false;
                }
                // dayPosition is updated on both focus and action, unlike categoryPosition, which
                // only changes when a category is acted on.
                owner.dayPosition = position;
                return null;
            }
            default: {
                CatchUpEpg model = (CatchUpEpg) p1;
                Integer position = (Integer) p2;
                boolean focus = (Boolean) p3;

                if (focus) {
                    // Only events with has_archive equal to 1 can play; any other value shows a
                    // toast and nothing launches.
                    if (model.getHas_archive() == 1) {
                        int eventIndex = position;
                        // Any player index other than 0, 1 or 2 matches no branch below, so
                        // nothing is launched.
                        int playerIndex = owner.preferenceHelper.getPlayerIndex();
                        // The event is re-read from currentEvents at the list position rather than
                        // taken from p1, so position must index the list last set by a day action.
                        CatchUpEpg epgModel = owner.currentEvents.get(eventIndex);
                        // The stream id comes from the channel at channelPosition, so a channel
                        // list must be loaded and channelPosition must be within it.
                        String streamID = owner.channels.get(owner.channelPosition).getStream_id();
                        // The URL is built from the saved server, username, password and stream
                        // id; only the external-player branches use it, while the built-in player
                        // receives the parts as extras.
                        String url = epgModel.getUrl(owner.preferenceHelper.getServerUrl(), owner.preferenceHelper.getUsername(), owner.preferenceHelper.getPassword(), streamID);

                        // 0: built-in player, 1: VLC, 2: other external player
                        if (playerIndex == 0) {
                            Intent intent = new Intent(owner.getContext(), CatchUpPlayerActivity.class);
                            intent.putExtra("position", eventIndex);
                            intent.putExtra("stream_id", owner.channels.get(owner.channelPosition).getStream_id());
                            // The whole event list is sent as Gson JSON so the player activity can
                            // index it with the position extra.
                            intent.putExtra("epg_model", new Gson().toJson(owner.currentEvents));
                            owner.startActivity(intent);
                        } else if (playerIndex == 1) {
                            // This path runs only when a VLC app is found; otherwise
                            // showExternalPlayerDialog(1) is called. Any exception from parsing or
                            // launching is swallowed, so a failed start stays silent.
                            if (MetadataHelper.getVlcApp(owner.getContext()) != null) {
                                String title = owner.channels.get(owner.channelPosition).getName();
                                try {
                                    Uri uri = Uri.parse(url);
                                    Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                                    vlcIntent.setPackage("org.videolan.vlc");
                                    // setDataAndTypeAndNormalize lowercases the URI scheme and
                                    // MIME type before the package-targeted VIEW intent is sent,
                                    // with the channel name as the title extra.
                                    vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
                                    vlcIntent.putExtra("title", title);
                                    // FLAG_ACTIVITY_NEW_TASK starts VLC in its own task; setFlags
                                    // replaces any flags set earlier.
                                    vlcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    owner.startActivity(vlcIntent);
                                } catch (Exception ignored) {
                                }
                            } else
                                owner.showExternalPlayerDialog(1);
                        } else if (playerIndex == 2) {
                            PlayerComponent externalPlayer = MetadataHelper.getExternalPlayerApp(owner.getContext());
                            if (externalPlayer != null) {
                                String packageName = externalPlayer.packageName;
                                String className = externalPlayer.className;
                                try {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setPackage(packageName);
                                    // setClassName pins the exact activity returned by
                                    // getExternalPlayerApp, and the data is typed as an HLS
                                    // playlist.
                                    intent.setClassName(packageName, className);
                                    intent.setDataAndType(uri, "application/x-mpegURL");
                                    owner.startActivity(intent);
                                } catch (ActivityNotFoundException ignored) {
                                    // Only ActivityNotFoundException is caught here, falling back
                                    // to the external player dialog; other exceptions from parsing
                                    // or launching are not caught.
                                    owner.showExternalPlayerDialog(2);
                                }
                            } else
                                owner.showExternalPlayerDialog(2);
                        }
                    } else
                        Toast.makeText(owner.getContext(), "This program can not be play", Toast.LENGTH_SHORT).show();
                } else {
                    owner.eventPosition = position;
                    // Slot 2 of focusPositions belongs to the event column. updateProgramInfo runs
                    // after eventPosition is stored.
                    owner.focusPositions[2] = position;
                    owner.focusArea = 2;
                    owner.mainActivity.leftKeyEnabled = false;
                    owner.updateProgramInfo();
                }
                return null;
            }
        }
    }
}
