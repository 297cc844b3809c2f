/*
 * Shows a dialog for adding a playlist, either as a server address with username and password or
 * as a plain M3U link, or for editing a stored one when editIndex is set before the view is
 * created. onCreateView loads the stored app info and its playlist list, builds two tabs and, in
 * edit mode, splits the stored URL back into server, username and password fields. submitPlaylist
 * validates the inputs, builds the full get.php URL in credential mode, and then either
 * authenticates against the server or checks a plain link's server, passing the outcome to a
 * ResultHandler. onResponse inserts or replaces the entry, persists appInfo and shows a success
 * dialog, or toggles a no-connection dialog when the result is null. The shared useCredentials
 * flag decides which fields updateCredentialFields shows and whether submitPlaylist adds
 * credentials to the URL.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import api.ApiClient;
import app.delegate.TaggedDelegate;
import callbacks.OutcomeCallback;
import callbacks.ApiResponseCallback;
import callbacks.BackendCallback;
import dialogs.DialogButtonListener;
import dialogs.SuccessDialog;
import callbacks.DialogCallback;
import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.DataRequestBody;
import prilarix.player.models.WordModels;
import utils.MetadataHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AddPlaylistFragment extends DialogFragment implements View.OnClickListener, BackendCallback {
    public TextView nameLabel, macAddressValue, macAddressLabel, listNameLabel, urlLabel,
            usernameLabel, passwordLabel;
    public EditText nameInput, urlInput, usernameInput, passwordInput;
    public Button addButton;
    public WordModels words = new WordModels();
    public List<AppInfoModel.UrlModel> playlists = new ArrayList<>();
    /**
     * -1 means a new playlist is being added; any other value is an index into playlists whose
     * entry is loaded for editing and replaced on success, so it must be set before onCreateView
     * runs.
     */
    public int editIndex = -1;
    /**
     * The name, type, credential and URL values are reset and rebuilt on each submit; playlistId
     * stays empty for a new playlist and is copied from the entry being edited.
     */
    public String playlistName = "", playlistType = "general", username = "", password = "",
            playlistId = "", playlistUrl = "";
    /**
     * True selects the server, username and password form; edit mode sets it from the stored URL
     * before the fields are laid out.
     */
    public boolean useCredentials = true;
    public PreferenceHelper playlistStore;
    /**
     * Used only for the validation toasts in submitPlaylist; the rest of the dialog uses
     * getContext().
     */
    public Context context;
    public TabLayout tabLayout;
    public AppInfoModel appInfo;
    public TaggedDelegate playlistAddListener;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme 0 keeps the default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_add_playlist, container, false);

        //Init Items
        playlistStore = new PreferenceHelper(getContext(), 0);
        // Every label set below reads from words, so it is loaded before any view text is
        // assigned.
        words = AppHelper.getWordModels(getContext());
        appInfo = playlistStore.getAppInfo();
        // With no stored app info, playlists stays the empty list from the field initializer, so
        // the first default name is Playlist1.
        if (appInfo!=null){
            playlists = appInfo.getResult();
        }
        nameLabel = view.findViewById(R.id.txt_name);
        macAddressValue = view.findViewById(R.id.txt_mac_address);
        macAddressLabel = view.findViewById(R.id.str_mac_address);
        listNameLabel = view.findViewById(R.id.str_list_name);
        urlLabel = view.findViewById(R.id.str_url);
        usernameLabel = view.findViewById(R.id.str_username);
        passwordLabel = view.findViewById(R.id.str_password);
        nameInput = view.findViewById(R.id.et_name);
        urlInput = view.findViewById(R.id.et_url);
        usernameInput = view.findViewById(R.id.et_username);
        passwordInput = view.findViewById(R.id.et_password);
        addButton = view.findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        // The cancel button has its own listener; onClick in this class handles only btn_add.
        cancelButton.setOnClickListener(new DialogClickListener(0, this));
        nameLabel.setText(words.getAdd_playlist());

        // Tabs: Xtream codes login and plain M3U link
        tabLayout = view.findViewById(R.id.ly_options);
        TabLayout.Tab xtremeTab = tabLayout.newTab();
        String xtremeCodes = words.getXtreme_codes();
        // The tab label also serves as the accessibility description, but only when it is
        // non-empty.
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(xtremeCodes)) {
            xtremeTab.view.setContentDescription(xtremeCodes);
        }
        xtremeTab.setText(xtremeCodes);
        boolean noTabs = tabLayout.getTabCount() == 0;
        // The tab is appended, so its position is the current tab count; the first tab added to
        // an empty layout is selected.
        tabLayout.addTab(xtremeTab, tabLayout.getTabCount(), noTabs);

        TabLayout.Tab m3uTab = tabLayout.newTab();
        String addM3u = words.getAdd_m3u();
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(addM3u)) {
            m3uTab.view.setContentDescription(addM3u);
        }
        m3uTab.setText(addM3u);
        // Same rule as the first tab: after it is added the count is 1, so this tab goes to
        // position 1 and is not selected.
        boolean noTabsBefore = tabLayout.getTabCount() == 0;
        tabLayout.addTab(m3uTab, tabLayout.getTabCount(), noTabsBefore);

        // Tab selection changes are handled by TabSelectedListener, which receives this fragment.
        TabSelectedListener tabSelectedListener = new TabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        addButton.setText(words.getAdd_playlist());
        cancelButton.setText(words.getCancel());
        macAddressValue.setText(playlistStore.getMacAddress());
        macAddressLabel.setText(words.getMac_address());
        listNameLabel.setText(words.getPlaylist_name());

        // Handle edit case
        if (editIndex != -1) {
            // A stored URL containing both substrings is treated as a credential URL and split
            // back into its parts; any other URL is shown unchanged in M3U mode.
            if (playlists.get(editIndex).getUrl().contains("username") && playlists.get(editIndex).getUrl().contains("password")) {
                useCredentials = true;
                String domain = "";
                try {
                    URL parsedUrl = new URL(playlists.get(editIndex).getUrl().replaceAll(" ", "").trim());
                    domain = parsedUrl.getProtocol() + "://" + parsedUrl.getAuthority();
                } catch (Exception e) {
                }
                urlInput.setText(domain);
                // username and password are the first two query parameters
                String user = "";
                try {
                    URL parsedUrl = new URL(playlists.get(editIndex).getUrl().replaceAll(" ", "").trim());
                    // The value after the first '=' of the first query parameter is decoded, so
                    // the example above yields "a", undoing the encoding applied in
                    // submitPlaylist; a missing query or too few parameters throws and leaves the
                    // field empty.
                    user = Uri.decode((parsedUrl.getQuery() == null ? new String[0] : parsedUrl.getQuery().split("&"))[0].split("=")[1]);
                } catch (Exception e) {
                }
                usernameInput.setText(user);
                String pass = "";
                try {
                    URL parsedUrl = new URL(playlists.get(editIndex).getUrl().replaceAll(" ", "").trim());
                    // Same parsing on the second query parameter, giving "b" for the example URL.
                    pass = Uri.decode((parsedUrl.getQuery() == null ? new String[0] : parsedUrl.getQuery().split("&"))[1].split("=")[1]);
                } catch (Exception e) {
                }
                passwordInput.setText(pass);

            } else {
                useCredentials = false;
                urlInput.setText(playlists.get(editIndex).getUrl());
            }
            // The name and id are copied in both modes; onClick later passes playlistId to
            // submitPlaylist, so an edit submits the stored id and an add submits an empty string.
            nameInput.setText(playlists.get(editIndex).getName());
            playlistId = playlists.get(editIndex).getId();
            addButton.setText(words.getStr_update_playlist());
            nameLabel.setText(words.getStr_edit_playlist());
        }

        // Runs after useCredentials has its final value for this view, so labels and field
        // visibility match the chosen mode.
        updateCredentialFields();
        // Key events on the dialog go to DialogKeyListener with this fragment.
        requireDialog().setOnKeyListener(new DialogKeyListener(this, 0));

        return view;
    }

    @Override
    public final void onResponse(DataRequestBody result, int errorCode) {
        // A new UrlModel is built from the trimmed name and URL, then either replaces the entry at
        // editIndex or is appended; the whole list is written into appInfo, created if none was
        // stored, saved to preferences and passed to MetadataHelper before the success dialog. Any
        // exception in this block, such as a null name or URL, ends it without saving or showing
        // the dialog.
        if (result != null) {
            try {
                AppInfoModel.UrlModel playlist = new AppInfoModel.UrlModel();
                playlist.setId(result.getId());
                playlist.setName(result.getName().trim());
                playlist.setUrl(result.getUrl().trim());
                if (editIndex != -1) {
                    playlists.set(editIndex, playlist);
                } else {
                    playlists.add(playlist);
                }
                if (appInfo == null) appInfo = new AppInfoModel();
                appInfo.setResult(playlists);
                playlistStore.setAppInfo(appInfo);
                MetadataHelper.updateAppInfo(appInfo, getContext());
                showSuccessDialog();
            } catch (Exception e) {
            }
        } else {
            // Handle no connection
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment existingFragment = fragmentManager.findFragmentByTag("no_connection");
            if (existingFragment != null) {
                transaction.remove(existingFragment).commit();
                return;
            }
            Context dialogContext = getContext();
            String checkInternet = words.getCheck_internet();
            NoConnectionFragment noConnectionFragment = new NoConnectionFragment();
            noConnectionFragment.context = dialogContext;
            noConnectionFragment.message = checkInternet;
            noConnectionFragment.retryListener = new OutcomeCallback(6, this);
            noConnectionFragment.show(fragmentManager, "no_connection");
        }
    }

    /**
     * In credential mode the URL label uses the port text and both credential rows are visible; in
     * M3U mode they are GONE, so they take no layout space.
     */
    public final void updateCredentialFields() {
        if (useCredentials) {
            urlLabel.setText(words.getPort());
            usernameLabel.setText(words.getUsername());
            passwordLabel.setText(words.getPassword());
            usernameLabel.setVisibility(View.VISIBLE);
            passwordLabel.setVisibility(View.VISIBLE);
            usernameInput.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);
        } else {
            urlLabel.setText(words.getEnter_m3u());
            usernameLabel.setVisibility(View.GONE);
            passwordLabel.setVisibility(View.GONE);
            usernameInput.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: the name is defaulted, the URL is required, then the username and
     * password are required only in credential mode; each failure shows a toast and returns before
     * any network call.
     */
    public final void submitPlaylist(String id) {
        playlistType = "general";
        String user = "";
        username = "";
        password = "";

        if (nameInput.getText().toString().isEmpty()) {
            // An empty name becomes "Playlist" plus one more than the current count, e.g. 3 stored
            // playlists give "Playlist4"; it is written into the field so the next line reads it
            // back.
            String name = playlistName = "Playlist" + (playlists.size() + 1);
            nameInput.setText(name);
        }
        playlistName = nameInput.getText().toString();

        if (urlInput.getText().toString().isEmpty()) {
            Toast.makeText(context, words.getPut_m3u_link(), Toast.LENGTH_SHORT).show();
            return;
        }

        playlistUrl = urlInput.getText().toString().trim();
        if (useCredentials) {
            playlistType = "general";
            if (usernameInput.getText().toString().isEmpty()) {
                Toast.makeText(context, words.getPut_username(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (passwordInput.getText().toString().isEmpty()) {
                Toast.makeText(context, words.getPut_password(), Toast.LENGTH_SHORT).show();
                return;
            }
            username = usernameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            playlistUrl = playlistUrl+"/get.php?username="+Uri.encode(username)+"&password="+Uri.encode(password)+"&output=ts&type=m3u_plus";
            playlistUrl = playlistUrl.trim();
        }
        // Each path below ends by passing this handler either to an enqueued request or to
        // onChecked(false).
        ResultHandler resultHandler = new ResultHandler(this, 2, id);
        String url = playlistUrl;
        String domain;
        String pass;
        // A URL with username and password parameters is split into domain and the first two query
        // values, in the order they appear.
        if (AppHelper.isXtreamUrl(url)) {
            try {
                URL parsedUrl = new URL(url.trim());
                domain = parsedUrl.getProtocol() + "://" + parsedUrl.getAuthority();
                String[] queryParams;
                if (parsedUrl.getQuery() == null) {
                    queryParams = new String[0];
                } else {
                    queryParams = parsedUrl.getQuery().split("&");
                }
                String userParam = queryParams[0];
                if (userParam != null) {
                    user = Uri.decode(userParam.split("=")[1]);
                }
                pass = Uri.decode(queryParams[1].split("=")[1]);
            } catch (MalformedURLException e) {
                Log.w("AddPlaylist", url, e);
                resultHandler.onChecked(false);
                return;
            }
        } else {
            // A plain M3U link is not authenticated: only its protocol and authority are sent to
            // checkServer, with callback code 0, and the method returns there.
            if (!AppHelper.isXtreamUrl(url)) {
                try {
                    URL parsedUrl = new URL(url.trim());
                    String serverDomain = parsedUrl.getProtocol() + "://" + parsedUrl.getAuthority();
                    ApiClient.create(serverDomain).checkServer(serverDomain).enqueue(new ApiResponseCallback(resultHandler, 0));
                    return;
                } catch (MalformedURLException e) {
                    Log.w("AddPlaylist", url, e);
                    resultHandler.onChecked(false);
                    return;
                }
            }
            try {
                URL parsedUrl = new URL(url.trim());
                domain = parsedUrl.getProtocol() + "://" + parsedUrl.getAuthority();
                user = AppHelper.getUsername(url);
                pass = AppHelper.getPassword(url);
            } catch (MalformedURLException e) {
                Log.w("AddPlaylist", url, e);
                resultHandler.onChecked(false);
                return;
            }
        }
        // The credential path sends the domain and decoded username and password to authenticate,
        // with code 1 where the server check uses 0.
        ApiClient.create(domain).authenticate(user, pass).enqueue(new ApiResponseCallback(resultHandler, 1));
    }

    /**
     * The title bar is removed and the window background made transparent, so only the dlg_success
     * layout shows. Both buttons share one DialogCallback and are told apart by 0 for OK and 1 for
     * cancel; OK receives focus when the dialog opens.
     */
    public final void showSuccessDialog() {
        Context context = getContext();
        String message = words.getStr_playlist_uploaded_successfully();
        String okText = words.getOk();
        String cancelText = words.getCancel();
        DialogCallback callback = new DialogCallback(15, this);
        SuccessDialog dialog = new SuccessDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_success);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button okButton = dialog.findViewById(R.id.btn_ok);
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        TextView txtName = dialog.findViewById(R.id.txt_name);
        TextView txtDescription = dialog.findViewById(R.id.txt_description);
        txtDescription.setText(message);
        okButton.setOnClickListener(new DialogButtonListener(dialog, callback, 0));
        cancelButton.setOnClickListener(new DialogButtonListener(dialog, callback, 1));
        okButton.requestFocus();
        dialog.show();
    }

    @Override
    public final void onClick(View v) {
        // Only the add button is routed here; it submits with playlistId, which is empty unless an
        // entry is being edited.
        if (v.getId() == R.id.btn_add) {
            submitPlaylist(playlistId);
        }
    }
}
