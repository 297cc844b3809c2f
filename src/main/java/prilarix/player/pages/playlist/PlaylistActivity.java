package prilarix.player.pages.playlist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.ActionHandler;
import app.ui.AddPlaylistFragment;

import prilarix.player.R;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.WordModels;
import prilarix.player.pages.SplashActivity;

/**
 * The saved playlists (ActionHandler kind 4 on a row, kind 0 in a row's options): connect one, edit or
 * delete it, or add a portal login or M3U link. Connecting saves the choice and starts the app again
 * from the splash screen, whose subscription check then opens it.
 */
public class PlaylistActivity extends BaseActivity {
    /** The edit index of a playlist that is not saved yet. */
    public static final int RESERVED_INDEX = -1;

    public WordModels strings;
    public boolean isHome;
    public int selectedIndex, pendingIndex;
    public AppInfoModel.UrlModel selectedUrl;
    public PlaylistAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        strings = AppHelper.getWordModels(this);
        isHome = getIntent().getBooleanExtra("is_home", false);
        selectedIndex = AppHelper.getPlaylistIndex(this);
        ((TextView) findViewById(R.id.txt_title)).setText(strings.getChange_playlist());
        adapter = new PlaylistAdapter();
        adapter.addLabel = strings.getAdd_playlist();
        adapter.listener = new ActionHandler(4, this);
        updateAppInfo(appInfoModel);
        RecyclerView list = findViewById(R.id.recycler_playlists);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
    }

    @Override
    public void updateAppInfo(AppInfoModel info) {
        super.updateAppInfo(info);
        adapter.items = info == null || info.getResult() == null ? new ArrayList<>() : info.getResult();
        adapter.notifyDataSetChanged();
    }

    /** The add form for a new playlist (RESERVED_INDEX) or the edit form of the saved one at position. */
    public void openPlaylist(int position) {
        FragmentManager fm = getSupportFragmentManager();
        AddPlaylistFragment fragment = new AddPlaylistFragment();
        fragment.context = this;
        fragment.editIndex = position;
        fragment.show(fm, "fragment_add");
    }

    /** Makes url the open playlist and starts the app again from the splash screen, which fetches its content afresh. */
    public void selectPlaylist(AppInfoModel.UrlModel url) {
        forceReload = true;
        preferenceHelper.preferences.edit().putInt("playlist_index", appInfoModel.getResult().indexOf(url)).apply();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
