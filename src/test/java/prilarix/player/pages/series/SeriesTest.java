/*
 * Robolectric tests that drive the series category page, the series info page and the TV and phone
 * episode players through clicks, key events and dialog tags, then check adapters, saved resume
 * entries, started intents and ExoPlayer state. Tests chain the helpers seriesPage, infoPage,
 * episode and player, which share the main field, so a page must be opened before an episode is
 * clicked. The ClockedAudioTrack shadow ties audio progress to the looper clock, so play(ms) moves
 * the media position by a known amount. freshProcess clears the PipPlayerActivity statics before
 * each test so no player state carries over.
 */
package prilarix.player.pages.series;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import prilarix.player.AppHarness;
import prilarix.player.R;
import prilarix.player.StandIns;
import prilarix.player.base.PipPlayerActivity;
import prilarix.player.base.StreamType;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.ResumeModel;
import prilarix.player.models.SeriesModel;
import prilarix.player.pages.MainActivity;

/** The series page, the series info page and the two series players (TV: SeriesPlayerActivity, phone: SeriesMobilePlayerActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SeriesTest.ClockedAudioTrack.class)
public class SeriesTest {
    /**
     * Set by seriesPage; episode reads it for the next started intent, so it is null until a page
     * has been opened in the current test.
     */
    MainActivity main;

    /** Audio plays on the test's clock: the track's head moves only while the looper clock is advanced (play(ms)), not as fast as data is written. */
    @Implements(AudioTrack.class)
    public static class ClockedAudioTrack extends ShadowAudioTrack {
        /**
         * The real track, used for its sample rate and to run the real pause.
         */
        @RealObject AudioTrack track;
        /**
         * frames holds the frames counted up to the last pause or flush; since is the uptime in ms
         * when play began, or -1 while stopped. Both are volatile so a change made on one thread
         * is seen on the player's thread.
         */
        volatile long frames, since = -1;

        long played() {
            // Adds the frames elapsed on the clock since play to the stored count, multiplying
            // before dividing so whole milliseconds are not lost: at 48000 Hz, 250 ms after play
            // with frames 0 gives 250 * 48000 / 1000 = 12000.
            return frames + (since < 0 ? 0 : (SystemClock.uptimeMillis() - since) * track.getSampleRate() / 1000);
        }

        @Implementation
        protected int getPlaybackHeadPosition() {
            // The head is the smaller of what the base shadow reports and what the clock allows,
            // so it never runs ahead of the test's clock.
            return (int) Math.min(super.getPlaybackHeadPosition(), played());
        }

        @Implementation
        protected void play() {
            super.play();
            // The clock starts only after the base play has run.
            since = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void pause() {
            // Elapsed frames are folded into frames before since is cleared; in the other order
            // played() would drop them.
            frames = played();
            since = -1;
            // Runs the real AudioTrack pause instead of the base shadow's.
            Shadow.directlyOn(track, AudioTrack.class, "pause");
        }

        @Implementation
        protected void flush() {
            super.flush();
            // A flush restarts the count at 0; if the track is playing, the clock restarts now so
            // frames from before the flush are not counted again.
            frames = 0;
            if (since >= 0) since = SystemClock.uptimeMillis();
        }
    }

    /** The player statics start as in a new process. */
    @Before
    public void freshProcess() {
        // Static fields outlive a single test, so a player instance or pipRequested flag left by
        // an earlier test is cleared here.
        PipPlayerActivity.instance = null;
        PipPlayerActivity.pipRequested = false;
    }

    SeriesCategoryFragment seriesPage() throws Exception {
        // Builds the main activity and switches to the series page; the cast fails if the current
        // fragment is anything else.
        main = AppHarness.main();
        AppHarness.openPage(main, "series");
        return (SeriesCategoryFragment) main.getCurrentFragment();
    }

    SeriesInfoFragment infoPage() throws Exception {
        SeriesCategoryFragment page = seriesPage();
        poster(page, "Office Days").performClick();
        AppHarness.idle(300);
        SeriesInfoFragment info = (SeriesInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        AppHarness.waitFor(() -> !info.seasons.isEmpty());
        // Saved resume entries are cleared only after the seasons have loaded, so each test starts
        // with no progress and sets its own.
        info.preferenceHelper.setResumeList(new ArrayList<>());
        return info;
    }

    static View poster(SeriesCategoryFragment page, String name) {
        for (int i = 0; i < page.seriesAdapter.getItemCount(); i++) {
            // Searches the adapter by name rather than position, since the order depends on the
            // chosen sort; an unknown name fails with an AssertionError carrying it.
            if (((SeriesModel) page.seriesAdapter.getItem(i)).getName().equals(name)) return row(page.seriesGrid, i);
        }
        throw new AssertionError(name);
    }

    static List<String> names(SeriesCategoryFragment page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.seriesAdapter.getItemCount(); i++) names.add(((SeriesModel) page.seriesAdapter.getItem(i)).getName());
        return names;
    }

    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1920 by 1080 so view holders are bound;
        // findViewHolderForAdapterPosition returns null for any position not laid out, which makes
        // the next line throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tv(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the UI mode the app reads; the episode test shows that TV mode starts
        // SeriesPlayerActivity and normal mode SeriesMobilePlayerActivity.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(on ? Configuration.UI_MODE_TYPE_TELEVISION : Configuration.UI_MODE_TYPE_NORMAL);
    }

    /** Clicks a season label and an episode of the info page: the player intent it starts. */
    Intent episode(SeriesInfoFragment info, int season, int episode, boolean tv) throws Exception {
        // The mode is set before the click, since the click picks the player class.
        tv(tv);
        info.seasonsRow.getChildAt(season).performClick();
        AppHarness.idle(100);
        row(info.episodesGrid, episode).performClick();
        // getNextStartedActivity removes the intent it returns, so each call yields a newer start
        // or null.
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends PipPlayerActivity> ActivityController<T> player(Class<T> type, Intent intent) throws Exception {
        // setClass aims the intent at the given type whatever component it named; setup runs
        // create, start and resume before the activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        return controller;
    }

    /** Lets playback run for ms of the player's clock (in real time too, so the player's thread keeps up). */
    static void play(long ms) throws Exception {
        // Steps in 100 ms slices, each both on the looper clock and in real time; a length that is
        // not a multiple of 100 rounds up, so play(1050) runs 11 steps, 1100 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static String url(PipPlayerActivity player) {
        // The URI of the media item ExoPlayer is loaded with, which tells which episode is
        // playing.
        return player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    static String episodeUrl(String id) {
        // Episode URLs are the portal URL plus the series path and the stream id, as in 30111.mp4
        // for the first episode of season 1.
        return StandIns.portalUrl + "series/demo/demo1234/" + id + ".mp4";
    }

    static void click(Activity activity, String id) throws Exception {
        AppHarness.find(activity, id).performClick();
        AppHarness.idle(100);
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) throws Exception {
        // Waits first so a dialog shown by the previous click has been added; returns null when no
        // fragment has the tag, which tests use to check that a dialog is gone.
        AppHarness.idle(200);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void chooseRow(DialogFragment dialog, int position) throws Exception {
        // The picker dialogs used here list their choices in R.id.recyclerGroups.
        row(dialog.requireView().findViewById(R.id.recyclerGroups), position).performClick();
        AppHarness.idle(200);
    }

    static void confirm(DialogFragment dialog) throws Exception {
        // Presses OK and waits so the dialog's result has been applied before the caller checks
        // it.
        dialog.requireView().findViewById(R.id.btn_ok).performClick();
        AppHarness.idle(200);
    }

    @Test
    public void seriesPageShowsCategoriesSortsFavouritesAndAsksPinForAdult() throws Exception {
        SeriesCategoryFragment page = seriesPage();
        List<String> categories = new ArrayList<>();
        for (Object category : page.categories) categories.add(((CategoryModel) category).getName());
        // containsAll allows further categories beyond these four.
        assertTrue(categories.containsAll(List.of("All", "Favorites", "Comedy", "Crime")));
        // The page opens on the All category.
        assertEquals("All", categories.get(page.selectedCategory));
        // Sort option 1 is expected to list Harbour Files first and option 2 Office Days first;
        // each 500 ms wait lets the list reload.
        page.sortSpinner.setSelection(1);
        AppHarness.idle(500);
        assertEquals(List.of("Harbour Files", "Office Days"), names(page));
        page.sortSpinner.setSelection(2);
        AppHarness.idle(500);
        assertEquals(List.of("Office Days", "Harbour Files"), names(page));

        // A long click marks Office Days as a favourite, so the Favorites category afterwards
        // lists only it.
        poster(page, "Office Days").performLongClick();
        AppHarness.idle(500);
        row(page.categoryList, categories.indexOf("Favorites")).performClick();
        AppHarness.idle(500);
        assertEquals(List.of("Office Days"), names(page));

        // An adult category is appended by hand and the adapter notified so its row can be bound
        // and clicked.
        page.categories.add(new CategoryModel("99", "Adult Series", StreamType.SERIES));
        page.categoryAdapter.notifyDataSetChanged();
        int adult = page.categories.size() - 1;
        // The selection before the click, which a rejected pin must leave unchanged.
        int before = page.selectedCategory;
        row(page.categoryList, adult).performClick();
        AppHarness.idle(200);
        // The pin prompt is a child of the page's fragment manager under the fragment_lock tag.
        DialogFragment pin = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("fragment_lock");
        // A pin the app rejects keeps the old selection and leaves the prompt open for another
        // try.
        AppHarness.idle(200);
        ((EditText) pin.requireView().findViewById(R.id.et_pass)).setText("1234");
        confirm(pin);
        assertEquals(before, page.selectedCategory);
        ((EditText) pin.requireView().findViewById(R.id.et_pass)).setText("0000");
        // The accepted pin selects the adult category.
        confirm(pin);
        assertEquals(adult, page.selectedCategory);
    }

    @Test
    public void infoPageShowsSeasonsEpisodesWithProgressAndOpensTrailer() throws Exception {
        SeriesCategoryFragment page = seriesPage();
        ResumeModel watched = new ResumeModel();
        // Resume entries are keyed by series name, season label and episode title run together,
        // here for the second episode of season 2 at 40 percent.
        watched.setName("Office DaysSeason 2New Boss");
        watched.setLast_position(600000L);
        watched.setPro(40);
        page.preferenceHelper.setResumeList(new ArrayList<>(List.of(watched)));
        poster(page, "Office Days").performClick();
        AppHarness.idle(300);
        SeriesInfoFragment info = (SeriesInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        AppHarness.waitFor(() -> !info.seasons.isEmpty());
        // Office Days has two seasons; the first shows three episodes and, after the second label
        // is clicked, two.
        assertEquals(2, info.seasonsRow.getChildCount());
        assertEquals(3, info.episodeAdapter.getItemCount());
        info.seasonsRow.getChildAt(1).performClick();
        AppHarness.idle(200);
        assertEquals(2, info.episodeAdapter.getItemCount());
        // Only the watched episode's row shows its bar, at the saved 40.
        android.widget.ProgressBar progress = row(info.episodesGrid, 1).findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        assertNotEquals(View.VISIBLE, row(info.episodesGrid, 0).findViewById(R.id.seekBar).getVisibility());

        info.trailerButton.performClick();
        AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The trailer intent uses the vnd.youtube scheme with an 11-character id.
        String trailer = shadowOf(main).getNextStartedActivity().getDataString();
        assertTrue(trailer, trailer.matches("vnd\\.youtube:[\\w-]{11}"));
        // In TV mode the same click ends in the install toast instead, so waitFor polls until it
        // appears.
        tv(true);
        info.trailerButton.performClick();
        AppHarness.waitFor(() -> "Please install youtube App.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void episodePlaysItsPortalUrlOffersResumeAndSavesWhenLeft() throws Exception {
        SeriesInfoFragment info = infoPage();
        // The same steps run for the TV player and then the phone player.
        for (boolean tv : new boolean[]{true, false}) {
            Class<? extends PipPlayerActivity> type = tv ? SeriesPlayerActivity.class : SeriesMobilePlayerActivity.class;
            ResumeModel saved = new ResumeModel();
            // A saved entry at 150000 ms for The Move; leaving the first episode must keep this
            // entry first.
            saved.setName("Office DaysSeason 1The Move");
            saved.setLast_position(150000L);
            info.preferenceHelper.setResumeList(new ArrayList<>(List.of(saved)));
            Intent intent = episode(info, 0, 0, tv);
            assertEquals(type.getName(), intent.getComponent().getClassName());
            assertEquals("30111", intent.getStringExtra("stream_id"));
            assertEquals("6001", intent.getStringExtra("tmdb_id"));
            ActivityController<? extends PipPlayerActivity> controller = player(type, intent);
            // The first episode has no saved entry, so the player starts at once on stream 30111.
            assertEquals(episodeUrl("30111"), url(controller.get()));
            controller.pause().stop().destroy();
            assertEquals(saved.getName(), info.preferenceHelper.getResumeList().get(0).getName());

            // The second episode matches the saved entry, so the player waits on the
            // fragment_resume prompt and has no ExoPlayer until OK is pressed.
            intent = episode(info, 0, 1, tv);
            controller = player(type, intent);
            PipPlayerActivity player = controller.get();
            assertNull(player.exoPlayer);
            dialog(player, "fragment_resume").requireView().findViewById(R.id.btn_ok).performClick();
            // Paused before the checks so playback does not go on.
            player.exoPlayer.pause();
            assertEquals(episodeUrl("30112"), url(player));
            // Accepting the prompt seeks away from the start; the bound only checks that the
            // position is past 900 ms.
            assertTrue(player.exoPlayer.getCurrentPosition() > 900L);

            ExoPlayer real = player.exoPlayer;
            // A proxy reports 600000 ms played of 2400000 ms and forwards every other call to the
            // real player, so the values saved on leaving are known: 600000 * 100 / 2400000 gives
            // 25 percent.
            player.exoPlayer = (ExoPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ExoPlayer.class},
                    (proxy, method, args) -> method.getName().equals("getCurrentPosition") ? 600000L
                            : method.getName().equals("getDuration") ? 2400000L : method.invoke(real, args));
            controller.pause().stop();
            ResumeModel left = info.preferenceHelper.getResumeList().get(0);
            assertEquals("Office DaysSeason 1The Move", left.getName());
            assertEquals(600000L, left.getLast_position());
            assertEquals(25, left.getPro());
            // The entry is updated in place, not added again, so the list still holds one entry.
            assertEquals(1, info.preferenceHelper.getResumeList().size());
            // Destroyed only after the checks, since pause and stop have already saved the entry.
            controller.destroy();
        }
    }

    @Test
    public void nextPreviousEpisodeStripListAndLastEndCloses() throws Exception {
        SeriesInfoFragment info = infoPage();
        SeriesPlayerActivity tvPlayer = player(SeriesPlayerActivity.class, episode(info, 0, 0, true)).get();
        // Previous on the first episode stays on it.
        click(tvPlayer, "btn_previous");
        assertEquals(episodeUrl("30111"), url(tvPlayer));
        click(tvPlayer, "btn_next");
        assertEquals(episodeUrl("30112"), url(tvPlayer));
        click(tvPlayer, "btn_previous");
        assertEquals(episodeUrl("30111"), url(tvPlayer));
        // The episode strip labels its third row S1 .E3; clicking it jumps straight to 30113.
        assertEquals("S1 .E3", ((android.widget.TextView) row(tvPlayer.episodesGrid, 2).findViewById(R.id.txt_name)).getText().toString());
        row(tvPlayer.episodesGrid, 2).performClick();
        AppHarness.idle(200);
        assertEquals(episodeUrl("30113"), url(tvPlayer));
        // 30113 is the last of season 1's three episodes, so playing it to its end within 3000 ms
        // of clock finishes the activity.
        play(3000);
        assertTrue(tvPlayer.isFinishing());

        SeriesMobilePlayerActivity phone = player(SeriesMobilePlayerActivity.class, episode(info, 1, 0, false)).get();
        assertEquals(episodeUrl("30121"), url(phone));
        // On the phone the episode list is a dialog opened by btn_down; choosing a row plays it
        // and closes the dialog.
        click(phone, "btn_down");
        chooseEpisode(dialog(phone, "episode_group"), 1);
        assertEquals(episodeUrl("30122"), url(phone));
        assertNull(dialog(phone, "episode_group"));
        // 30122 is the last of season 2's two episodes, so its end also finishes the player.
        play(3000);
        assertTrue(phone.isFinishing());
    }

    static void chooseEpisode(DialogFragment dialog, int position) throws Exception {
        row(dialog.requireView().findViewById(R.id.recycler_episodes), position).performClick();
        AppHarness.idle(200);
    }

    @Test
    public void seekPlayPauseControlsHideAndExitPrompt() throws Exception {
        SeriesInfoFragment info = infoPage();
        SeriesPlayerActivity tvPlayer = player(SeriesPlayerActivity.class, episode(info, 0, 0, true)).get();
        // Controls are visible when the player opens.
        assertEquals(View.VISIBLE, tvPlayer.controlsLayout.getVisibility());
        // The first press of btn_play pauses playback.
        click(tvPlayer, "btn_play");
        assertFalse(tvPlayer.exoPlayer.getPlayWhenReady());
        // A user change of 50 seeks to 500 ms, 10 ms per unit of the bar.
        tvPlayer.onProgressChanged(tvPlayer.seekBar, 50, true);
        assertEquals(500L, tvPlayer.exoPlayer.getCurrentPosition());
        releasedSeekBarFollowsPlayback(tvPlayer, tvPlayer.seekBar);
        // From 250 ms rewind ends at 1 ms and forward from there ends at 990 ms, the bounds these
        // asserts expect.
        click(tvPlayer, "btn_rewind");
        assertEquals(1L, tvPlayer.exoPlayer.getCurrentPosition());
        click(tvPlayer, "btn_forward");
        assertEquals(990L, tvPlayer.exoPlayer.getCurrentPosition());
        // 11 s of clock with no input hide the controls.
        play(11000);
        assertEquals(View.GONE, tvPlayer.controlsLayout.getVisibility());
        tvPlayer.exoPlayer.seekTo(500L);
        // With the controls hidden, DPAD_LEFT rewinds from 500 ms to 1 ms and shows the rewind
        // image.
        tvPlayer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(1L, tvPlayer.exoPlayer.getCurrentPosition());
        assertEquals(View.VISIBLE, tvPlayer.rewindImage.getVisibility());
        // DPAD_DOWN brings the controls back.
        tvPlayer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(View.VISIBLE, tvPlayer.controlsLayout.getVisibility());
        tvPlayer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(tvPlayer.exoPlayer.getPlayWhenReady());
        // The first BACK only hides the controls; the second opens the fragment_exit prompt, and
        // confirming it finishes the player.
        tvPlayer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, tvPlayer.controlsLayout.getVisibility());
        assertFalse(tvPlayer.isFinishing());
        tvPlayer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm(dialog(tvPlayer, "fragment_exit"));
        assertTrue(tvPlayer.isFinishing());

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The phone player must not change the music volume it finds on opening.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        SeriesMobilePlayerActivity phone = player(SeriesMobilePlayerActivity.class, episode(info, 0, 0, false)).get();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(phone, "btn_play");
        assertFalse(phone.exoPlayer.getPlayWhenReady());
        phone.onProgressChanged(phone.seekBar, 50, true);
        assertEquals(500L, phone.exoPlayer.getCurrentPosition());
        releasedSeekBarFollowsPlayback(phone, phone.seekBar);
        // The phone presses forward before rewind, so the two bounds are reached in the other
        // order.
        click(phone, "btn_forward");
        assertEquals(990L, phone.exoPlayer.getCurrentPosition());
        click(phone, "btn_rewind");
        assertEquals(1L, phone.exoPlayer.getCurrentPosition());
        play(11000);
        assertEquals(View.GONE, phone.controlsLayout.getVisibility());
        // A tap on the view_click surface shows the hidden controls.
        click(phone, "view_click");
        assertEquals(View.VISIBLE, phone.controlsLayout.getVisibility());
        // On the phone the BACK key alone does not finish; btn_back opens the exit prompt.
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(phone.isFinishing());
        click(phone, "btn_back");
        confirm(dialog(phone, "fragment_exit"));
        assertTrue(phone.isFinishing());
    }

    /** Once the dragged seek bar is let go, it follows the (paused) player again. */
    static <T extends PipPlayerActivity & SeekBar.OnSeekBarChangeListener> void releasedSeekBarFollowsPlayback(T player, SeekBar bar) throws Exception {
        // Releasing the drag lets position updates drive the bar again; 1100 ms of clock gives
        // them time, and 250 ms at 10 ms per unit reads 25.
        player.onStopTrackingTouch(bar);
        player.exoPlayer.seekTo(250L);
        play(1100);
        assertEquals(25, bar.getProgress());
    }

    @Test
    public void trackPickersSubtitleStylePictureSizeAndInfo() throws Exception {
        SeriesInfoFragment info = infoPage();
        SeriesPlayerActivity tvPlayer = player(SeriesPlayerActivity.class, episode(info, 0, 0, true)).get();
        click(tvPlayer, "btn_play");
        // Track lists fill in asynchronously, so the pickers are opened only once tracks exist.
        AppHarness.waitFor(() -> !tvPlayer.exoPlayer.getCurrentTracks().isEmpty());
        // The audio picker uses the fragment_subtitle tag; choosing its second row adds exactly
        // one track-selection override.
        click(tvPlayer, "btn_audio");
        chooseRow(dialog(tvPlayer, "fragment_subtitle"), 1);
        assertEquals(1, tvPlayer.exoPlayer.getTrackSelectionParameters().overrides.size());
        // With no subtitle track to pick, btn_sub only toasts the no_subtitle word.
        click(tvPlayer, "btn_sub");
        assertEquals(tvPlayer.words.getNo_subtitle(), ShadowToast.getTextOfLatestToast());
        float size = tvPlayer.subtitleView.getTextSize();
        click(tvPlayer, "btn_sub_setting");
        DialogFragment style = dialog(tvPlayer, "fragment_subtitle_setting");
        // One size-up step confirmed with OK makes the subtitle text larger than before.
        style.requireView().findViewById(R.id.btn_size_up).performClick();
        confirm(style);
        assertTrue(tvPlayer.subtitleView.getTextSize() > size);
        click(tvPlayer, "btn_resolution");
        // Row 0 of the resolution picker sets the fill resize mode.
        chooseRow(dialog(tvPlayer, "fragment_resolution"), 0);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, tvPlayer.playerView.getResizeMode());
        click(tvPlayer, "btn_info");
        assertNotNull(dialog(tvPlayer, "fragment_info"));
        // BACK closes the info dialog.
        tvPlayer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(dialog(tvPlayer, "fragment_info"));

        ActivityController<SeriesMobilePlayerActivity> phoneController = player(SeriesMobilePlayerActivity.class, episode(info, 0, 0, false));
        SeriesMobilePlayerActivity phone = phoneController.get();
        click(phone, "btn_play");
        AppHarness.waitFor(() -> !phone.exoPlayer.getCurrentTracks().isEmpty());
        click(phone, "btn_audio");
        chooseRow(dialog(phone, "fragment_subtitle"), 1);
        assertEquals(1, phone.exoPlayer.getTrackSelectionParameters().overrides.size());
        click(phone, "btn_sub");
        assertEquals(phone.words.getNo_subtitle(), ShadowToast.getTextOfLatestToast());
        phone.exoPlayer.setPlayWhenReady(true);
        int mode = phone.playerView.getResizeMode();
        // On the phone btn_resolution changes the resize mode at once, with no picker.
        click(phone, "btn_resolution");
        assertNotEquals(mode, phone.playerView.getResizeMode());
        click(phone, "btn_info");
        assertNotNull(dialog(phone, "fragment_info"));
        // An audio picker left open does not come back after the activity is recreated.
        click(phone, "btn_audio");
        phoneController.recreate();
        assertNull(dialog(phoneController.get(), "fragment_subtitle"));
    }

    @Test
    public void onlineSubtitlesAreFoundByTmdbIdSeasonAndEpisodeAndShown() throws Exception {
        SeriesInfoFragment info = infoPage();
        // Phone first, then TV, each on the second episode of season 2.
        for (boolean tv : new boolean[]{false, true}) {
            Intent intent = episode(info, 1, 1, tv);
            PipPlayerActivity player = player((Class<? extends PipPlayerActivity>) (tv ? SeriesPlayerActivity.class : SeriesMobilePlayerActivity.class), intent).get();
            assertNotNull(player.exoPlayer);
            player.exoPlayer.setPlayWhenReady(false);
            click(player, "btn_opensub");
            // The picker appears after a delay, so the test polls for its tag.
            AppHarness.waitFor(() -> player.getSupportFragmentManager().findFragmentByTag("fragment_subtitle") != null);
            DialogFragment languages = dialog(player, "fragment_subtitle");
            // The picker lists three rows; row 2 loads a subtitle whose cue ends in (S2E2),
            // matching the season and episode asked for.
            assertEquals(3, ((RecyclerView) languages.requireView().findViewById(R.id.recyclerGroups)).getAdapter().getItemCount());
            chooseRow(languages, 2);
            // Polls in 100 ms steps, at most 100 times, until the cue text shows.
            for (int i = 0; i < 100 && player.subtitleView.getText().length() == 0; i++) play(100);
            assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
            assertEquals("Wo waren wir? (S2E2)", player.subtitleView.getText().toString());

            click(player, "btn_opensub");
            AppHarness.waitFor(() -> player.getSupportFragmentManager().findFragmentByTag("fragment_subtitle") != null);
            // Row 0 turns subtitles off and hides the view.
            chooseRow(dialog(player, "fragment_subtitle"), 0);
            assertEquals(View.GONE, player.subtitleView.getVisibility());

            // With tmdb_id emptied in the same intent, btn_opensub shows exactly one toast, the
            // no_subtitle word, and opens no picker.
            intent.putExtra("tmdb_id", "");
            PipPlayerActivity noTmdb = player((Class<? extends PipPlayerActivity>) (tv ? SeriesPlayerActivity.class : SeriesMobilePlayerActivity.class), intent).get();
            int toasts = ShadowToast.shownToastCount();
            click(noTmdb, "btn_opensub");
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(prilarix.player.base.helper.AppHelper.getWordModels(noTmdb).getNo_subtitle(), ShadowToast.getTextOfLatestToast());
            assertNull(dialog(noTmdb, "fragment_subtitle"));
        }
    }

    @Test
    public void tvPlayerGoesPictureInPictureWhenLeft() throws Exception {
        SeriesInfoFragment info = infoPage();
        ActivityController<SeriesPlayerActivity> controller = player(SeriesPlayerActivity.class, episode(info, 0, 0, true));
        SeriesPlayerActivity player = controller.get();
        // userLeaving enters picture-in-picture, hiding the controls but keeping the player.
        controller.userLeaving();
        assertTrue(player.isInPictureInPictureMode());
        assertEquals(View.GONE, player.controlsLayout.getVisibility());
        assertNotNull(player.exoPlayer);
        // btn_pip then finishes the activity.
        click(player, "btn_pip");
        assertTrue(player.isFinishing());
    }
}
