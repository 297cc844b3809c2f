/*
 * Runs the launch screen. It works out the device type once, asks for storage permission if
 * needed, caches language data from assets and then calls startLoading. When onAppInfoLoaded gets
 * app info, the subscription expiry decides between an info dialog and loading the saved playlist
 * under a GIF loader. A valid playlist passes through onPlaylistValidated twice: first to load
 * content, then, after finishLogin sets contentLoaded, to open MainActivity. Failures and missing
 * playlists lead to PlaylistActivity, and Back either leaves the loader for PlaylistActivity or
 * opens and closes an exit prompt.
 */
package prilarix.player.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import callbacks.DialogActionListener;
import app.ui.ConfirmDialogFragment;

import images.ImageLoader;
import androidx.core.content.ContextCompat;

import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.DataRequestBody;
import prilarix.player.pages.playlist.PlaylistActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import utils.MetadataHelper;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {


    /**
     * Visible while a playlist loads; dispatchKeyEvent checks its visibility to decide what Back
     * does.
     */
    public GifImageView loaderView;

    /**
     * Set by playSelectedUrl from the saved playlist position, and used to pick that entry from
     * the app info results.
     */
    public int startIndex = 0;
    /**
     * False until finishLogin runs, so onPlaylistValidated can tell the first validation apart
     * from the return after content has loaded.
     */
    public boolean contentLoaded;

    @Override
    public final void onPlaylistValidated(boolean isValid) {
        // A valid playlist first has its content loaded (BaseActivity) under the loader; the load's
        // end comes back here through finishLogin.
        if (isValid && !contentLoaded) {
            super.onPlaylistValidated(true);
            return;
        }
        hideLoader();

        if (isValid) {
            SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
            // Stored in whole seconds, so for example 5,432 ms becomes 5.
            editor.putLong("last_playlist_date", System.currentTimeMillis() / 1000);
            editor.apply();
            Intent mainIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
            // stacking another copy on top.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        } else {
            loaderView.setVisibility(View.GONE);
            Toast.makeText(this, wordModel.getPlaylist_is_not_working(), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, PlaylistActivity.class));
        }
        // Both branches close the splash, so Back cannot return to it.
        finish();
    }

    /** The end of the content load: all six portal jobs, or the M3U channels stored. */
    @Override
    public final void onLoadFinished(boolean success) {
        finishLogin(success);
    }

    @Override
    public final void finishLogin(boolean success) {
        // Ignores a load that ends after the splash has begun finishing, for example after Back
        // has already opened PlaylistActivity.
        if (isFinishing()) return;
        // Must be set before the call, so a successful result goes to MainActivity instead of
        // starting another load.
        contentLoaded = true;
        onPlaylistValidated(success);
    }

    @Override
    public final void hideLoader() {
        loaderView.setVisibility(View.GONE);
    }

    @Override
    public final void showLoader() {
        loaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void playSelectedUrl() {
        // An index past the end of the result list throws inside the try, which sends the user to
        // PlaylistActivity.
        startIndex = AppHelper.getPlaylistIndex(this);
        try {
            // Loads only when results exist and the device is Amazon, the app is activated, or the
            // first result's id is not "0". Otherwise, or on any exception, PlaylistActivity opens
            // instead.
            if (appInfoModel != null && appInfoModel.getResult() != null && !appInfoModel.getResult().isEmpty() &&
                    (MetadataHelper.isAmazon()
                            || MetadataHelper.isActivated(appInfoModel)
                            || !appInfoModel.getResult().get(0).getId().equalsIgnoreCase("0"))) {
                showLoader();
                loadPlaylist(appInfoModel.getResult().get(startIndex));
                return;
            }
        } catch (Exception ignored) {
        }
        startActivity(new Intent(this, PlaylistActivity.class));
        finish();
    }

    @Override
    public final void onEmptyResult() {

    }

    @Override
    public final void onRequestBodyReady(DataRequestBody body) {
    }

    @Override
    public final void onAppInfoLoaded(AppInfoModel appInformationModel) {
        wordModel = AppHelper.getWordModels(this);
        retryCount = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A missing or unparsable expiry leaves 0 here, so diff is negative and the expired branch
        // runs unless the app is activated.
        long expiredDate = 0;
        try {
            expiredDate = simpleDateFormat.parse(appInformationModel.getExpiredDate()).getTime();
        } catch (Exception ignored) {
        }
        long diff = expiredDate - new Date().getTime();


        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week, which still fits in an int. A week
        // or more left, or activation, goes on to the playlist.
        if (diff >= (7 * 24 * 60 * 60 * 1000) || MetadataHelper.isActivated(appInformationModel)) {
            if (!appInformationModel.getResult().isEmpty()) {
                playSelectedUrl();
            } else {
                showInfoDialog("", 0, wordModel.getNo_playlist_description());
            }
        } else {

            // This case covers between zero and one week left. Anything else here, including an
            // expiry already passed, takes the expired branch.
            if (expiredDate - new Date().getTime() > 0 && (expiredDate - new Date().getTime() < (7 * 24 * 60 * 60 * 1000))) {

                long diff2 = expiredDate - new Date().getTime();
                // Whole days left, rounded down: 2.5 days (216,000,000 ms) gives 2.
                diff2 = (diff2 / 1000 / (60 * 60 * 24));

                // replaceFirst reads "%s%" as a regex; it has no special characters, so the first
                // literal "%s%" is replaced by the day count.
                String subRemaining = wordModel.getSub_remaining().replaceFirst("%s%", String.valueOf(diff2));
                String subDesc = wordModel.getNo_playlist_description();
                if (!appInformationModel.getResult().isEmpty() && !appInformationModel.getResult().get(0).getId().equalsIgnoreCase("0"))
                    subDesc = wordModel.getTo_add_manage();

                showInfoDialog(subRemaining, appInformationModel.getResult().size(), subDesc);
            } else {
                // Trial accounts get the trial-ended text and others the expired text, followed by
                // a price line in euros.
                String exDesc = appInformationModel.getIs_trial() == 1 ? wordModel.getTrial_ended() : wordModel.getTv_mac_expired();
                String exDesc2 = wordModel.getTo_continue() + " €" + appInformationModel.getPrice() + " " + wordModel.getVia_website();
                showInfoDialog(exDesc, -1, exDesc2);
            }
        }
    }

    public List languages = new ArrayList<>();

    public final void loadLanguagesAndContinue() {
        // A stored language is kept. Otherwise the device locale's language code, such as "en",
        // becomes the setting.
        if (preferenceHelper.getLanguage() != null) {
            preferenceHelper.getLanguage();
        } else {
            String deviceLanguage = Locale.getDefault().getLanguage();
            preferenceHelper.setLanguage(deviceLanguage);
        }

        // 0 means no layout chosen yet: leanback devices get 21, others get 12, and Amazon devices
        // are then set to 25 in its place.
        if (preferenceHelper.getLayoutType() == 0) {
            if (AppHelper.isLeanBack(this))
                preferenceHelper.setLayoutType(21);
            else
                preferenceHelper.setLayoutType(12);


            if (MetadataHelper.isAmazon())
                preferenceHelper.setLayoutType(25);
        }

        MyApp.permitAllThreads();
        ((MyApp) getApplicationContext()).loadVersionName();

        try {
            Gson gson = new Gson();
            languages = new ArrayList<>();
            // If reading the asset fails, the error is only logged and parsing goes on with this
            // empty string.
            String json = "";
            try {
                InputStream is = getAssets().open("languages.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The parsed list is cached in preferences as JSON under language_model. Any parse or
            // save error is swallowed, and loading still starts.
            languages = gson.fromJson(json, new LanguageListTypeToken().type);
            SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
            editor.putString("language_model", preferenceHelper.gson.toJson(languages));
            editor.apply();
        } catch (Exception ignored) {
        }

        // Reached whether or not the languages loaded.
        startLoading();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // While a playlist loads, Back leaves for PlaylistActivity. A load that ends later
                // is then dropped by finishLogin, because the activity is finishing.
                if (loaderView.getVisibility() == View.VISIBLE) {
                    backPressed = true;
                    startActivity(new Intent(this, PlaylistActivity.class));
                    finish();
                    return true;
                }

                backPressed = true;

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // If the exit dialog is already shown, Back removes it instead of opening a second
                // one.
                Fragment prev = fm.findFragmentByTag("fragment_exit");
                if (prev != null) {
                    ft.remove(prev).commit();
                    return true;
                }
                ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(
                        wordModel.getExit(),
                        wordModel.getExit_description(),
                        wordModel.getStr_yes(),
                        wordModel.getNo()
                );
                // Code 13 together with this activity tells DialogActionListener which action to
                // run on the answer.
                dialogFragment.listener = new DialogActionListener(13, this);
                dialogFragment.show(fm, "fragment_exit");
                return true;
            }
        }
        // All other keys, and all key releases including Back's, go to the default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When opened on top of an existing task, the splash only finishes, so the screens already
        // running stay in front.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);

            MetadataHelper.init(this);

            loaderView = findViewById(R.id.image_loader);
            ((TextView) findViewById(R.id.txt_resolution)).setText(""); //clear

            String mode = preferenceHelper.getDeviceType();
            // Detection runs only while no device type is stored; later launches reuse the saved
            // value.
            if (mode == null) {

                UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);

                // TV mode or a connected HDMI display means a TV box; a camera-equipped touch device means mobile
                boolean isMobile = false;
                // A device in TV mode skips these checks and becomes an Amazon or TV type.
                if (uiModeManager == null || uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                    File file = new File("/sys/devices/virtual/switch/hdmi/state");
                    if (!file.exists()) {
                        // The HDMI state file can be at either path. A missing or unreadable file
                        // counts as no display connected.
                        file = new File("/sys/class/switch/hdmi/state");
                    }

                    boolean displayConnected = false;
                    try {
                        Scanner sc = new Scanner(file);
                        int state = sc.nextInt();
                        sc.close();
                        // Any positive state counts as a connected display.
                        if (state > 0) {
                            displayConnected = true;
                        }
                    } catch (Exception ignored) {
                    }
                    if (!displayConnected && !MetadataHelper.isAmazon()) {
                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        final List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(imageCaptureIntent, 0);
                        // Mobile needs an app that can take a camera image. Then a missing USB
                        // host feature, a missing Ethernet feature or any touchscreen is enough.
                        // For example, a touch phone with a camera is mobile even with USB host
                        // and Ethernet.
                        if (resolveInfos.size() > 0) {
                            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST) ||
                                    !getPackageManager().hasSystemFeature(PackageManager.FEATURE_ETHERNET) ||
                                    getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH) {
                                isMobile = true;
                            }
                        }
                    }
                }

                if (isMobile) {
                    preferenceHelper.setDeviceType("ib9x_mobile");
                } else {
                    if (MetadataHelper.isAmazon()) {
                        preferenceHelper.setDeviceType("ib9x_amazon");
                    } else {
                        preferenceHelper.setDeviceType("ib9x_tv");
                    }
                }
            }

            MyApp.permitAllThreads();
            ((MyApp) getApplicationContext()).loadVersionName();


            boolean showRationale = true;
            List<String> permissions = new ArrayList<>();
            List<String> requestPermissions = new ArrayList<>();
            // Only write storage is checked. When it is granted, nothing is requested and loading
            // continues at once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                showRationale = this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!showRationale) {
                permissions.add("READ / WRITE SD CARD");
            }

            if (requestPermissions.isEmpty()) {
                loadLanguagesAndContinue();
            } else {
                // 124 is the request code; the result callback continues loading whatever the
                // answer is.
                requestPermissions(requestPermissions.toArray(new String[0]), 124);
            }


        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Loading continues whether the permission was granted or denied, and for any request
        // code.
        loadLanguagesAndContinue();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
