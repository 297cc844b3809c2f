/*
 * Runs the main screen: a side menu shown either as a full list or a short icon strip, beside one
 * content frame whose page is chosen by the string in currentPage. A menu click goes through
 * handleMenuItem, which sets currentPage and calls showCurrentFragment. showCurrentFragment reuses
 * the fragment tagged with that page or builds a new one, then pushes it on the back stack under
 * the same name. dispatchKeyEvent passes D-pad and menu keys between the fragment and the menu,
 * using menuVisible and the edge flags searchSelected and settingsSelected. Once app info arrives,
 * the account expiry is checked and playSelectedUrl loads the chosen playlist, and onLoadFinished
 * then asks the current fragment to load its content.
 */
package prilarix.player.pages;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import callbacks.OutcomeCallback;

import app.ui.AccountFragment;
import app.ui.ActionHandler;
import app.ui.ConfirmDialogFragment;

import home.HomeFragment;

import app.livetv.LiveTvBaseFragment;
import app.livetv.LiveTvFragment;
import app.livetv.LiveMobilePlayerFragment;

import app.movies.ui.MoviesFragment;

import search.SearchFragment;

import settings.SettingsFragment;

import utils.MetadataHelper;

import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.BaseFragment;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.PageHost;
import prilarix.player.base.view.LiveVerticalGridView;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.DataRequestBody;
import prilarix.player.models.WordModels;
import prilarix.player.pages.catchup.CatchUpFragment;
import prilarix.player.pages.playlist.PlaylistActivity;
import prilarix.player.pages.series.SeriesCategoryFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import v4.SubtitleDownloader;

public class MainActivity extends BaseActivity implements PageHost {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Supplies the hide_live, hide_vod, hide_series, show_clock and time_format preferences;
     * onCreate creates it before buildMenuItems and updateClock read it.
     */
    public PreferenceHelper settingsHelper;

    public LinearLayout layoutBottom;
    public RelativeLayout viewMenu;
    public LiveVerticalGridView menuRecyclerView;
    public MenuAdapter menuAdapter, shortMenuAdapter;
    public RelativeLayout laySettings;
    public ImageView imIcon, imSettings, imAccount, imExit, imUpdateIcon;
    public ConstraintLayout drawerLayout;
    public RecyclerView iconRecyclerView;
    public LinearLayout layClock;


    /**
     * menuVisible starts true, but onCreate calls toggleMenu once, so the screen opens with it
     * false. searchSelected and settingsSelected mark focus on the first or last menu entry so
     * that up or down is swallowed there. While the menu is hidden, leftKeyEnabled lets the left
     * key open it.
     */
    public boolean menuVisible = true, leftKeyEnabled = false, searchSelected = false, settingsSelected = false;
    /**
     * One string serves as the menu entry tag, the fragment tag and the back stack entry name, so
     * all three must use the same spelling.
     */
    public String currentPage = "home";

    public WordModels words;

    // Handles a menu item: a click opens its page, a focus change only updates the edge flags
    public static void handleMenuItem(MainActivity activity, MenuEntry item, Boolean selected) {
        boolean isSelected = selected;
        if (isSelected) {
            String page = item.tag;
            if (!activity.currentPage.equals(page)) {
                if (page.equals("catch_up") && MyApp.catchUpCategories.isEmpty()) {
                    Toast.makeText(activity, "No Catch up categories", Toast.LENGTH_SHORT).show();
                } else {
                    if (page.equals("exit")) {
                        activity.showExitDialog();
                    } else if (page.equals("account")) {
                        activity.openAccount();
                    } else if (page.equals("playlists")) {
                        Intent intent = new Intent(activity, PlaylistActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("is_home", true);
                        activity.startActivity(intent);
                    } else {
                        activity.currentPage = page;
                        activity.imSettings.setImageResource(page.equals("settings")
                                ? R.drawable.icon_settings_selected
                                : R.drawable.icon_settings);
                        activity.showCurrentFragment();
                    }
                    // When the full menu is open the bottom entry is "exit", so reaching it sets
                    // settingsSelected and down is then swallowed; when it is closed, the name
                    // checked is "settings".
                    activity.settingsSelected = Objects.equals(activity.currentPage, activity.menuVisible ? "exit" : "settings");
                    activity.searchSelected = Objects.equals(activity.currentPage, "search");
                }
            }
            if (activity.menuVisible) {
                activity.toggleMenu();
            }
        } else if (!AppHelper.isTvDevice(activity) || activity.menuVisible) {
            activity.settingsSelected = item.tag.equals(activity.menuVisible ? "exit" : "settings");
            activity.searchSelected = item.tag.equals("search");
        }
    }

    @Override
    public void onAppInfoLoaded(AppInfoModel _result) {
        words = AppHelper.getWordModels(this);

        // Resets the inherited retry counter now that app info has arrived.
        retryCount = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long timeLeft = 0;
        try {
            Date expiryDate = format.parse(_result.getExpiredDate());
            timeLeft = expiryDate.getTime();

        } catch (Exception ignore) {
        }

        if ((timeLeft - (new Date().getTime()) < 604800000L) && !MetadataHelper.isLifetime(_result))
            if ((timeLeft - (new Date().getTime()) > 0) && (timeLeft - (new Date().getTime()) < 604800000L))
                playSelectedUrl();
            else {
                Toast.makeText(this, words.getAccount_expired(), Toast.LENGTH_SHORT).show();
                exitApp();
            }
        else
            if (!_result.getResult().isEmpty())
                playSelectedUrl();
            else
                showInfoDialog("", 0, words.getNo_playlist_description());
    }

    /**
     * Hides the first app task from the recents list, then finishes and removes the task and ends
     * the process, so the app does not stay in memory.
     */
    public void exitApp() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            if (tasks != null && !tasks.isEmpty())
                tasks.get(0).setExcludeFromRecents(true);
        }
        finishAndRemoveTask();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns null when the frame holds no fragment, and the cast fails if it holds a fragment
     * that is not a BaseFragment.
     */
    public final BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /**
     * Entry order matters. The short strip takes the first size minus 3 entries, which drops
     * account, settings and exit. Example: with every section shown there are 11 entries and the
     * strip gets 8, ending at playlists. With hide_live set there are 9 and it gets 6. Labels come
     * from words, so words must be loaded first. In onCreate both adapters are still null on the
     * first call, so the refresh steps below are skipped.
     */
    public ArrayList buildMenuItems() {
        ArrayList linearItems = new ArrayList();

        linearItems.add(new MenuEntry(R.drawable.icon_search, R.drawable.icon_search_selected, words.getSearch(), "search"));
        linearItems.add(new MenuEntry(R.drawable.icon_home, R.drawable.icon_home_selected, words.getHome(), "home"));

        if (!settingsHelper.preferences.getBoolean("hide_live", false)) {
            linearItems.add(new MenuEntry(R.drawable.icon_live, R.drawable.icon_live_selected, words.getLive_tv(), "live_tv"));
            linearItems.add(new MenuEntry(R.drawable.icon_catch_up, R.drawable.icon_catch_up_selected, words.getCatch_up(), "catch_up"));
        }

        if (!settingsHelper.preferences.getBoolean("hide_vod", false))
            linearItems.add(new MenuEntry(R.drawable.icon_movie, R.drawable.icon_movie_selected, words.getMovies(), "films"));

        if (!settingsHelper.preferences.getBoolean("hide_series", false))
            linearItems.add(new MenuEntry(R.drawable.icon_series, R.drawable.icon_series_selected, words.getSeries(), "series"));

        linearItems.add(new MenuEntry(R.drawable.icon_reload, R.drawable.icon_reload_selected, words.getReload_portal(), "reload"));
        linearItems.add(new MenuEntry(R.drawable.icon_playlist, R.drawable.icon_playlist_selected, words.getChange_playlist(), "playlists"));
        linearItems.add(new MenuEntry(R.drawable.icon_account, R.drawable.icon_account_selected, words.getAccount(), "account"));
        linearItems.add(new MenuEntry(R.drawable.icon_settings, R.drawable.icon_settings_selected, words.getSettings(), "settings"));
        linearItems.add(new MenuEntry(R.drawable.icon_exit, R.drawable.icon_exit_selected, words.getExit(), "exit"));

        if (menuAdapter != null) {
            menuAdapter.items = linearItems;
            menuAdapter.notifyDataSetChanged();
        }
        if (shortMenuAdapter != null) {
            // subList returns a view backed by linearItems, not a separate list.
            shortMenuAdapter.items = linearItems.subList(0, ((linearItems.size() - 2) - 1));
            shortMenuAdapter.notifyDataSetChanged();
        }

        return linearItems;
    }

    /**
     * Sets the page and updates the strip highlight before trying the given fragment, because
     * replaceFragment uses currentPage as its tag and back stack name.
     */
    public void showPage(String page, LiveTvBaseFragment fragment) {
        currentPage = page;
        if (!page.equals((String) shortMenuAdapter.player)) {
            shortMenuAdapter.player = currentPage;
            shortMenuAdapter.notifyDataSetChanged();
        }
        // replaceFragment returns false for a null fragment or when it is already added; the page
        // is then built or reused by its tag instead.
        if (!replaceFragment(fragment))
            showCurrentFragment();
    }


    /**
     * Only key-down events are handled here; every key-up event goes straight to the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            if (!menuVisible) {
                // While the menu is hidden, the current fragment gets the key first, and only when
                // it is added.
                if (getCurrentFragment().isAdded() && getCurrentFragment().handleKeyEvent(ev))
                    return true;
            }

            switch (ev.getKeyCode()) {
                // Back and menu both open or close the menu and are consumed here.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    toggleMenu();
                    return true;

                // Up is swallowed on the first entry, and down on the last, so focus cannot leave
                // the ends of the menu.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (searchSelected)
                        return true;
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (settingsSelected)
                        return true;
                    break;

                // Unless the fragment handles back itself, left opens the hidden menu when that is
                // enabled. While the menu is open, left is swallowed so focus stays in it.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!getCurrentFragment().isBackHandled()) {
                        if (leftKeyEnabled && !menuVisible) {
                            toggleMenu();
                            return true;
                        }

                        if (menuVisible)
                            return true;
                    }
                    break;

                // Right closes an open menu and moves focus back toward the content.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!getCurrentFragment().isBackHandled() && menuVisible) {
                        toggleMenu();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * Commits a replace plus a back stack entry named after currentPage and returns true. It
     * returns false for a null fragment or one already added, and does nothing in that case.
     */
    public boolean replaceFragment(BaseFragment fragment) {
        if (fragment != null && !fragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frameLayout, fragment, currentPage);
            transaction.addToBackStack(currentPage);
            transaction.commit();
            return true;
        }
        return false;
    }

    /**
     * Has three paths: a reload of the current page, reuse of a fragment found by its tag, or a
     * newly built fragment. The strip highlight is updated first in every case.
     */
    public void showCurrentFragment() {
        if (!currentPage.equals((String) shortMenuAdapter.player)) {
            shortMenuAdapter.player = currentPage;
            shortMenuAdapter.notifyDataSetChanged();
        }

        BaseFragment fragment;
        // Reload example: on "films", choosing "reload" sets currentPage back to "films" from the
        // current fragment's tag. If that tag is null, the loop walks the back stack from the top
        // and takes the first named entry. The inherited reload flags are set and the loader is
        // shown. playSelectedUrl then loads the data again, and onLoadFinished hides the loader
        // and clears isReloading.
        if (Objects.equals(currentPage, "reload")) {
            // The page shown stays the current one, so a later reload is a change again. A page
            // shown without a tag (movie details, cast, series info) counts as the last named page.
            currentPage = getCurrentFragment().getTag();
            for (int i = getSupportFragmentManager().getBackStackEntryCount() - 1; currentPage == null && i >= 0; i--)
                currentPage = getSupportFragmentManager().getBackStackEntryAt(i).getName();
            shortMenuAdapter.player = currentPage;
            isReloading = true;
            forceReload = true;
            showLoader();
            playSelectedUrl();
            return;

        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A fragment found by tag keeps its state. It is put back in the frame with a new back
            // stack entry, so repeated visits make the stack deeper.
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(currentPage);

            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frameLayout, fragment, currentPage);
                transaction.addToBackStack(currentPage);
                transaction.commit();

            } else {

                // Each new fragment gets its page name as the "tag" argument and a reference back
                // to this activity. Live TV picks a TV or mobile variant by device type. Any other
                // name, "home" included, builds a HomeFragment.
                switch (currentPage) {
                    case "search": {
                        SearchFragment searchFragment = new SearchFragment();
                        fragment = searchFragment;
                        Bundle arguments = new Bundle();
                        arguments.putString("tag", currentPage);
                        arguments.putString("search_key", "");
                        searchFragment.mainActivity = this;
                        fragment.setArguments(arguments);
                        break;
                    }

                    case "catch_up": {
                        CatchUpFragment catchUpFragment = new CatchUpFragment();
                        fragment = catchUpFragment;
                        Bundle arguments = new Bundle();
                        arguments.putString("tag", currentPage);
                        catchUpFragment.mainActivity = this;
                        fragment.setArguments(arguments);
                        break;
                    }

                    case "live_tv": {
                        LiveTvBaseFragment tvFragment = AppHelper.isTvDevice(this) ? new LiveTvFragment() : new LiveMobilePlayerFragment();
                        tvFragment.hostActivity = this;
                        Bundle arguments = new Bundle();
                        arguments.putString("tag", currentPage);
                        arguments.putBoolean("is_full", false);
                        tvFragment.setArguments(arguments);
                        fragment = tvFragment;
                        break;
                    }

                    case "series": {
                        SeriesCategoryFragment seriesFragment = new SeriesCategoryFragment();
                        fragment = seriesFragment;
                        Bundle arguments = new Bundle();
                        arguments.putString("tag", currentPage);
                        seriesFragment.mainActivity = this;
                        fragment.setArguments(arguments);
                        break;
                    }

                    case "films": {
                        MoviesFragment moviesFragment = new MoviesFragment();
                        fragment = moviesFragment;
                        Bundle arguments = new Bundle();
                        arguments.putString("tag", currentPage);
                        moviesFragment.mainActivity = this;
                        fragment.setArguments(arguments);
                        break;
                    }

                    case "settings": {
                        SettingsFragment settingsFragment = new SettingsFragment();
                        fragment = settingsFragment;
                        Bundle arguments = new Bundle();
                        arguments.putString("tag", currentPage);
                        settingsFragment.mainActivity = this;
                        fragment.setArguments(arguments);
                        break;
                    }

                    default: {
                        HomeFragment homeFragment = new HomeFragment();
                        fragment = homeFragment;
                        Bundle arguments = new Bundle();
                        arguments.putString("tag", currentPage);
                        homeFragment.mainActivity = this;
                        fragment.setArguments(arguments);
                        break;
                    }
                }


                if (!fragment.isAdded()) {
                    FragmentManager fragmentManager2 = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager2.beginTransaction();
                    transaction.replace(R.id.frameLayout, fragment, currentPage);
                    transaction.addToBackStack(currentPage);
                    transaction.commit();
                }
            }
        }
        // Keeps the settings icon marked only while the settings page is current.
        imSettings.setImageResource(Objects.equals(currentPage, "settings") ? R.drawable.icon_settings_selected : R.drawable.icon_settings);
    }

    /**
     * Does nothing if the clock layout is missing. show_clock defaults to true. time_format 0
     * gives a 12-hour clock such as "09:05 PM", and any other value gives "21:05". Setting the
     * unused pattern to null makes TextClock fall back to the chosen one, whatever the device's
     * 24-hour setting.
     */
    public void updateClock() {
        if (layClock != null)
            if (settingsHelper.preferences.getBoolean("show_clock", true)) {
                layClock.setVisibility(View.VISIBLE);

                TextClock textClock = findViewById(R.id.textClock);
                if (settingsHelper.preferences.getInt("time_format", 0) == 0) {
                    textClock.setFormat12Hour("hh:mm a");
                    textClock.setFormat24Hour(null);
                } else {
                    textClock.setFormat12Hour(null);
                    textClock.setFormat24Hour("HH:mm");
                }

            } else
                layClock.setVisibility(View.GONE);
    }

    /**
     * Works as a toggle: if the account dialog is already shown it is removed, otherwise a new one
     * is created with a listener that holds this activity.
     */
    public void openAccount() {
        imAccount.setImageResource(R.drawable.icon_account_selected);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag looked up here must match the one passed to show below, or a second dialog would be
        // created.
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_account");
        if (fragment != null) {
            fragmentTransaction.remove(fragment).commit();
            return;
        }

        AccountFragment accountFragment = new AccountFragment();
        accountFragment.mainActivity = this;
        accountFragment.dialogListener = new MainExitDialogListener(this);
        accountFragment.show(fragmentManager, "fragment_account");
    }

    /**
     * Same toggle as openAccount, using the "fragment_exit" tag. The dialog asks for confirmation
     * with the localized yes and no labels, and MainExitDialogListener receives the answer.
     */
    public void showExitDialog() {
        imExit.setImageResource(R.drawable.icon_exit_selected);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_exit");
        if (fragment != null) {
            fragmentTransaction.remove(fragment).commit();
            return;
        }
        ConfirmDialogFragment exitDialog = ConfirmDialogFragment.newInstance(words.getExit(), words.getExit_description(), words.getStr_yes(), words.getNo());
        exitDialog.listener = new MainExitDialogListener(this);

        exitDialog.show(fragmentManager, "fragment_exit");
    }

    /**
     * Closing the menu syncs the strip highlight and posts the layout change with mode 0 after 100
     * ms. It then calls isContentReady on the current fragment, but only when that fragment's
     * title matches currentPage. Opening syncs the full list highlight instead and posts mode 1.
     * Handler() uses the calling thread's looper, so this must run on the main thread.
     */
    public void toggleMenu() {
        if (menuVisible) {
            menuVisible = false;
            if (currentPage != null) {
                if (!currentPage.equals((String) shortMenuAdapter.player)) {
                    shortMenuAdapter.player = currentPage;
                    shortMenuAdapter.notifyDataSetChanged();
                }
                new Handler().postDelayed(new MainLayoutRunnable(this, 0), 100);

                BaseFragment fragment = getCurrentFragment();

                if (fragment != null && fragment.isAdded() && fragment.title.equals(currentPage))
                    fragment.isContentReady();
            }
        } else {

            menuVisible = true;
            if (currentPage != null) {
                if (!currentPage.equals((String) menuAdapter.player)) {
                    menuAdapter.player = currentPage;
                    menuAdapter.notifyDataSetChanged();
                }
                new Handler().postDelayed(new MainLayoutRunnable(this, 1), 100);

            }
        }
    }


    /**
     * Does nothing while the back stack holds 0 or 1 entries. Example: with one entry the index is
     * 0, which is below 1, so back never removes the first page or finishes the activity.
     */
    @Override
    public void onBackPressed() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        int backStackIndex = backStackCount - 1;
        if (backStackIndex < 1) return;

        super.onBackPressed();
    }

    /**
     * Order matters here. settingsHelper must exist before categories load and before
     * buildMenuItems reads it, and words before the menu labels are built. Both adapters must be
     * set before toggleMenu and showCurrentFragment read them. The first page is always "home",
     * which takes the default HomeFragment path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //Loading saved preferences
        settingsHelper = new PreferenceHelper(this, 0);
        CategoryLoader.loadLiveCategories(settingsHelper.getInvisibleLiveCategories(), this, settingsHelper);
        CategoryLoader.loadSeriesCategories(settingsHelper.getInvisibleSeriesCategories(), settingsHelper);
        CategoryLoader.loadVodCategories(settingsHelper.getInvisibleVodCategories(), settingsHelper);
        words = AppHelper.getWordModels(this);
        currentPage = "home";


        TextView todayDate = findViewById(R.id.textDate);
        todayDate.setText(new SimpleDateFormat("E, MMM dd", Locale.getDefault()).format(Calendar.getInstance().getTime()));

        layClock = findViewById(R.id.lay_clock);
        layoutBottom = findViewById(R.id.layoutBottom);
        menuRecyclerView = findViewById(R.id.menu_recyclerview);
        drawerLayout = findViewById(R.id.drawer_layout);
        imIcon = findViewById(R.id.im_icon);
        iconRecyclerView = findViewById(R.id.icon_recyclerview);
        viewMenu = findViewById(R.id.view_menu);
        imSettings = findViewById(R.id.im_settings);
        imUpdateIcon = findViewById(R.id.im_update_icon);
        laySettings = findViewById(R.id.lay_settings);


        // appInfoModel is inherited. When an update is reported, the update icon is shown along
        // with a long toast.
        if (MetadataHelper.isUpdateAvailable(appInfoModel)) {
            imUpdateIcon.setVisibility(View.VISIBLE);
            Toast.makeText(this, words.getNew_software_update_available(), Toast.LENGTH_LONG).show();
        } else
            imUpdateIcon.setVisibility(View.GONE);

        imAccount = findViewById(R.id.im_account);
        imExit = findViewById(R.id.im_exit);

        ArrayList linearItems = buildMenuItems();
        iconRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Uses the same slicing as buildMenuItems, dropping the last three entries from the strip.
        List shortItems = linearItems.subList(0, ((linearItems.size() - 2) - 1));
        ActionHandler shortMenuHandler = new ActionHandler(6, this);
        MenuAdapter shortAdapter = new MenuAdapter(1);
        shortAdapter.player = "home";
        shortAdapter.items = shortItems;
        shortAdapter.listener = shortMenuHandler;
        shortMenuAdapter = shortAdapter;
        iconRecyclerView.setAdapter(shortAdapter);

        // A TV gets a single-column grid that does not loop and keeps focus across layouts; other
        // devices get a plain vertical list.
        if (AppHelper.isTvDevice(this)) {
            menuRecyclerView.setNumColumns(1);
            menuRecyclerView.setLoop(false);
            menuRecyclerView.setPreserveFocusAfterLayout(true);
        } else
            menuRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        ActionHandler menuHandler = new ActionHandler(6, this);
        MenuAdapter fullAdapter = new MenuAdapter(0);
        fullAdapter.player = "home";
        fullAdapter.items = linearItems;
        fullAdapter.listener = menuHandler;
        menuAdapter = fullAdapter;
        menuRecyclerView.setAdapter(fullAdapter);

        // The exit icon is hidden on TV. Elsewhere, the exit icon, the settings layout and the
        // account icon each pass their own mode (0, 1 or 2) to a shared click listener.
        if (AppHelper.isTvDevice(this))
            imExit.setVisibility(View.GONE);
        else {
            imExit.setVisibility(View.VISIBLE);
            imExit.setOnClickListener(new MainActivityClickListener(this, 0));
        }

        laySettings.setOnClickListener(new MainActivityClickListener(this, 1));
        imAccount.setOnClickListener(new MainActivityClickListener(this, 2));

        toggleMenu();

        // Runs full screen with the screen kept on, and hides the navigation bar in sticky
        // immersive mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        showCurrentFragment();


        // Post the stored credentials to the server
        OutcomeCallback callback = new OutcomeCallback(18, MainActivity.this);
        String username = CategoryLoader.username;
        String password = CategoryLoader.password;

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("username", username);
        requestMap.put("password", password);

        JSONObject requestData = new JSONObject(requestMap);

        String url = CategoryLoader.url;
        String client = CategoryLoader.client;
        try {
            MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
            RequestBody data = RequestBody.create(jsonType, requestData.toString());
            ApiClient.getService("https://player-api.example/").postRequest(url, data, client, "PostmanRuntime/7.33.0").enqueue(new SubtitleDownloader(4, callback));

        } catch (Exception e) {
            callback.onResult(null);
        }

        // Runs last, after the clock layout was found above, so the clock preferences apply on
        // first show.
        updateClock();
    }


    @Override
    public void showLoader() {
        // The same GIF view is shown by showLoader and hidden by hideLoader, and a reload relies
        // on that pairing.
        GifImageView loader = findViewById(R.id.image_loader);
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        GifImageView loader = findViewById(R.id.image_loader);
        loader.setVisibility(View.GONE);
    }

    @Override
    public void playSelectedUrl() {

        // Example: with two playlists and index 1, the second one loads. An index of 5 throws,
        // which is caught below. Any failure, such as an empty result list, an out-of-range index
        // or an inactive install whose first entry has id "0", opens the playlist screen and
        // finishes this activity.
        int playerIndex = AppHelper.getPlaylistIndex(this);

        try {
            if (appInfoModel != null && appInfoModel.getResult() != null && !appInfoModel.getResult().isEmpty()) {
                if (!MetadataHelper.isActivated() && ((AppInfoModel.UrlModel) appInfoModel.getResult().get(0)).getId().equalsIgnoreCase("0"))
                    throw new Exception();

                loadPlaylist((AppInfoModel.UrlModel) appInfoModel.getResult().get(playerIndex));

            } else
                throw new Exception();
        } catch (Exception e) {
            startActivity(new Intent(this, PlaylistActivity.class));
            finish();
        }
    }

    @Override
    public void onRequestBodyReady(DataRequestBody body) {

    }

    @Override
    public void onPlaybackReset() {

    }

    @Override
    public void onLoadFinished(boolean isLiveBroadcast) {
        // Clearing isReloading here ends the reload that showCurrentFragment started, and the
        // loader is hidden in both the reload and first-load cases.
        hideLoader();
        isReloading = false;
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Content loads only into a fragment that is added.
        if (fragment != null && fragment.isAdded()) {
            fragment.loadContent();
        }
    }
}
