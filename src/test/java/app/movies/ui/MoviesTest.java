/*
 * Exercises the movies page, the details page, the cast-member page and MoviePlayerActivity under
 * Robolectric. open() switches MainActivity to films and waits until the first poster's title
 * shows, so each test starts with categories and posters loaded; details() clicks a poster and
 * waits for cast and plot. Player activities are built from the Intent the app tried to start,
 * read with getNextStartedActivity, and advance() moves the main looper clock while sleeping
 * briefly so playback on other threads can progress. Results are read from public fields of the
 * fragments, the activities and PreferenceHelper.
 */
package app.movies.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.PlaybackException;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import app.player.adapters.VodViewHolder;
import app.ui.ExitDialogFragment;
import app.ui.ConfirmDialogFragment;
import app.ui.PasswordFragment;
import prilarix.player.AppHarness;
import prilarix.player.StandIns;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.MovieModel;
import prilarix.player.pages.MainActivity;
import prilarix.player.pages.movie.MovieCreditActivity;
import prilarix.player.pages.movie.MoviePlayerActivity;

/** The movies page on the portal stand-in's catalogue, the details and cast pages, and the movie player. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    /**
     * Set by open(), or directly in the empty-categories test, and used by the helpers below.
     */
    MainActivity main;
    MoviesFragment page;

    void open() throws Exception {
        main = AppHarness.main();
        AppHarness.openPage(main, "films");
        page = (MoviesFragment) main.getCurrentFragment();
        // Movie info is filled asynchronously, so the test waits for the first poster's title
        // before reading anything.
        AppHarness.waitFor(() -> "Fast Road".equals(page.binding.movieName.getText().toString()));
    }

    static View row(RecyclerView grid, int position) throws Exception {
        // Scrolling first binds a holder for the position; without it the lookup returns null for
        // unbound rows.
        grid.scrollToPosition(position);
        AppHarness.idle(100);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    List<String> shown() {
        // Names in the order the page holds them, which follows the selected category and sort.
        List<String> names = new ArrayList<>();
        for (Object m : page.movies) names.add(((MovieModel) m).getName());
        return names;
    }

    MovieDetailsFragment details(int poster) throws Exception {
        row(page.binding.movieGrid, poster).performClick();
        AppHarness.idle(300);
        MovieDetailsFragment details = (MovieDetailsFragment) main.getCurrentFragment();
        // Both cast and plot must arrive before returning, as they load separately.
        AppHarness.waitFor(() -> details.castAdapter.getItemCount() > 0 && details.plotView.getText().length() > 0);
        return details;
    }

    MoviePlayerActivity play(Intent intent) {
        // setup() runs create, start and resume, so the player exists when the activity is
        // returned.
        return Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup().get();
    }

    static void advance(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // idleFor only runs looper tasks; the short sleep gives the player's own threads real time
        // to advance.
        Thread.sleep(20);
    }

    @Test
    public void opensOnFirstNonEmptyCategoryWithPostersAndInfoOfFocusedPoster() throws Exception {
        open();
        // The page opens on category index 1 and fills the info panel from its first poster;
        // durations are shown as hours and minutes, e.g. "1h 30m".
        assertEquals(1, page.selectedCategory);
        assertEquals(List.of("Fast Road", "Iron Harbour", "Quiet Letters"), shown());
        assertEquals("A courier races across the desert.", page.binding.plot.getText().toString());
        assertEquals("Action", page.binding.genre.getText().toString());
        assertEquals("2021", page.binding.releaseYear.getText().toString());
        assertEquals("1h 30m", page.binding.duration.getText().toString());
        assertEquals("7.2", page.binding.rating.getText().toString());
        assertEquals("Tom Vale, Mia Roe", page.binding.actors.getText().toString());
        assertEquals("Ana Ruiz", page.binding.director.getText().toString());
        // Focusing poster 2 alone, without a click, switches the info panel to Quiet Letters.
        row(page.binding.movieGrid, 2).requestFocus();
        AppHarness.waitFor(() -> "Quiet Letters".equals(page.binding.movieName.getText().toString()));
        assertEquals("Eva Lind", page.binding.director.getText().toString());
        assertEquals("2h 0m", page.binding.duration.getText().toString());
    }

    @Test
    public void pickCategorySortAndLockedCategoryAsksPin() throws Exception {
        open();
        row(page.binding.categoryList, 4).performClick();
        AppHarness.idle(300);
        assertEquals(List.of("Quiet Letters"), shown());
        row(page.binding.categoryList, 1).performClick();
        // Sort choice 2 is saved under vod_order (read with default 1) and reorders the list to
        // the reverse of the opening order.
        page.binding.sortSpinner.setSelection(2);
        AppHarness.idle(300);
        assertEquals(2, page.preferenceHelper.preferences.getInt("vod_order", 1));
        assertEquals(List.of("Quiet Letters", "Iron Harbour", "Fast Road"), shown());

        // Adding id 10 to the static blocked set makes category 3 ask for the PIN: "1234" leaves
        // category 1 selected, while "0000" opens category 3.
        CategoryLoader.blockedVodIds.add("10");
        row(page.binding.categoryList, 3).performClick();
        AppHarness.idle(300);
        assertEquals(1, page.selectedCategory);
        PasswordFragment lock = (PasswordFragment) page.getChildFragmentManager().findFragmentByTag("fragment_lock");
        lock.passwordInput.setText("1234");
        lock.okButton.performClick();
        assertEquals(1, page.selectedCategory);
        lock.passwordInput.setText("0000");
        lock.okButton.performClick();
        AppHarness.idle(300);
        assertEquals(3, page.selectedCategory);
        assertEquals(List.of("Iron Harbour", "Fast Road"), shown());
    }

    @Test
    public void pageOpensWhileThereAreNoCategoriesYet() throws Exception {
        main = AppHarness.main();
        // Replacing the app's category list with an empty one before opening checks that the page
        // shows no categories and no posters instead of failing.
        prilarix.player.app.MyApp.vodCategories = new ArrayList<>();
        AppHarness.openPage(main, "films");
        page = (MoviesFragment) main.getCurrentFragment();
        assertTrue(page.categories.isEmpty());
        assertEquals(0, page.movieAdapter.getItemCount());
    }

    @Test
    public void longPressAddsAndRemovesFavourite() throws Exception {
        open();
        // A long press on Iron Harbour toggles it into favourites; the favourites category (2)
        // then lists it with its heart icon visible.
        row(page.binding.movieGrid, 1).performLongClick();
        AppHarness.idle(300);
        row(page.binding.categoryList, 2).performClick();
        AppHarness.idle(300);
        assertEquals(List.of("Iron Harbour"), shown());
        assertEquals(View.VISIBLE, ((VodViewHolder) page.binding.movieGrid.findViewHolderForAdapterPosition(0)).favIcon.getVisibility());
        // A second long press removes it, and the favourites list empties at once.
        row(page.binding.movieGrid, 0).performLongClick();
        AppHarness.idle(300);
        assertEquals(List.of(), shown());
        assertFalse(page.preferenceHelper.getVodFavorites().contains("Iron Harbour"));
    }

    @Test
    public void detailsPageTrailerAndCastMember() throws Exception {
        open();
        MovieDetailsFragment details = details(0);
        assertEquals("Fast Road", details.nameView.getText().toString());
        assertEquals("Ana Ruiz", details.directorView.getText().toString());
        details.trailerButton.performClick();
        // The trailer is started after an asynchronous step, so the test waits for an Intent; it
        // is an ACTION_VIEW with the vnd.youtube scheme.
        AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent trailer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("vnd.youtube", trailer.getData().getScheme());

        // Cast row 1 is Mia Roe; the credit page is built from the started Intent and waits for
        // the person's credits to load.
        row(details.castGrid, 1).performClick();
        Intent credit = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieCreditActivity.class.getName(), credit.getComponent().getClassName());
        assertEquals("Mia Roe", credit.getStringExtra("name"));
        MovieCreditActivity person = Robolectric.buildActivity(MovieCreditActivity.class, credit).setup().get();
        AppHarness.waitFor(() -> !person.credits.isEmpty());
        assertEquals("Acting", person.departmentView.getText().toString());
        assertEquals(List.of("Fast Road (2021)"), person.credits);
    }

    @Test
    public void playSavesResumePointShownAndOfferedAgain() throws Exception {
        open();
        MovieDetailsFragment details = details(0);
        details.playButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<MoviePlayerActivity> controller = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup();
        MoviePlayerActivity player = controller.get();
        assertEquals(StandIns.portalUrl + "movie/demo/demo1234/201.mp4", player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The stand-in's file lasts a second: pause at once (the app's key), then stand at 400 ms before leaving.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // Waits up to 400 rounds for the duration to be known, since seeking before the media is
        // prepared would not hold.
        for (int i = 0; i < 400 && player.player.getDuration() <= 0; i++) {
            advance(10);
            Thread.sleep(30);
        }
        player.player.seekTo(400);
        long left = player.player.getCurrentPosition();
        // The position must fall inside the one-second file; the failure message adds playback
        // state and error to show why it did not.
        assertTrue(left + " " + player.player.getPlaybackState() + " " + player.player.getPlayerError(), left > 0 && left < 1000);
        // Pausing and stopping the activity is what stores the resume point, so the saved position
        // must equal the one read before leaving.
        controller.pause().stop();
        AppHarness.idle(300);
        assertEquals(left, page.preferenceHelper.getVodResumes().get(0).getLast_position());

        // After returning, category 0 lists Fast Road with a progress bar at the watched
        // percentage, e.g. 400 ms of 1000 gives 40.
        main.onBackPressed();
        AppHarness.idle(300);
        row(page.binding.categoryList, 0).performClick();
        AppHarness.idle(300);
        assertEquals(List.of("Fast Road"), shown());
        VodViewHolder poster = (VodViewHolder) page.binding.movieGrid.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, poster.progressBar.getVisibility());
        assertEquals((int) (left * 100 / 1000), poster.progressBar.getProgress());

        // Starting the same Intent again shows the resume dialog before any player is created;
        // onExit creates it at the saved position.
        MoviePlayerActivity again = play(intent);
        ConfirmDialogFragment resume = (ConfirmDialogFragment) again.getSupportFragmentManager().findFragmentByTag("fragment_resume");
        assertNotNull(resume);
        assertNull(again.player);
        resume.listener.onExit();
        assertEquals(left, again.player.getCurrentPosition());
    }

    @Test
    public void playerErrorsRetryThenDialogAndTheEndClosesPlayer() throws Exception {
        open();
        MoviePlayerActivity player = play(new Intent().putExtra("stream_id", "202"));
        assertEquals(StandIns.portalUrl + "movie/demo/demo1234/202.mkv", player.mediaUrl);
        PlayerEventListener events = new PlayerEventListener(player);
        // Each of the first four network errors raises retryCount and keeps the player; the fifth
        // releases it and shows the error dialog, whose onExit finishes the activity.
        for (int i = 1; i <= 4; i++) {
            events.onPlayerError(new PlaybackException("down", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
            assertEquals(i, player.retryCount);
            assertNotNull(player.player);
        }
        events.onPlayerError(new PlaybackException("down", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        AppHarness.idle(200);
        ExitDialogFragment error = (ExitDialogFragment) player.getSupportFragmentManager().findFragmentByTag("fragment_error");
        assertNull(player.player);
        error.listener.onExit();
        assertTrue(player.isFinishing());

        MoviePlayerActivity toEnd = play(new Intent().putExtra("stream_id", "203"));
        // Simulates up to 5 seconds in 50 ms steps; on reaching the end the activity finishes with
        // the movie_ended toast and drops any resume entry for 203.
        for (int i = 0; i < 100 && !toEnd.isFinishing(); i++) advance(50);
        assertTrue(toEnd.isFinishing());
        assertEquals(toEnd.wordModel.getMovie_ended(), ShadowToast.getTextOfLatestToast());
        assertTrue(toEnd.preferenceHelper.getVodResumes().stream().noneMatch(r -> r.getStream_id().equals("203")));
    }

    @Test
    public void externalPlayerGetsTheIntentOrInstallDialog() throws Exception {
        open();
        // External player choice 2 needs that app installed: first only a dialog appears and
        // nothing starts, then after the package is installed the click sends the mp4 URL to its
        // ActivityScreen.
        page.preferenceHelper.preferences.edit().putInt("external_player", 2).commit();
        MovieDetailsFragment details = details(0);
        details.playButton.performClick();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        mx.applicationInfo = new ApplicationInfo();
        mx.applicationInfo.packageName = mx.packageName;
        shadowOf(main.getPackageManager()).installPackage(mx);
        details.playButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad.ActivityScreen", intent.getComponent().getClassName());
        assertEquals(StandIns.portalUrl + "movie/demo/demo1234/201.mp4", intent.getDataString());
    }
}
