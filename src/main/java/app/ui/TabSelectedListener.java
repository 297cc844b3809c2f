package app.ui;

import com.google.android.material.tabs.TabLayout;

/** The add-playlist form's tabs: tab 0 is a portal login (server, username, password), tab 1 a plain M3U link. */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final AddPlaylistFragment fragment;

    public TabSelectedListener(AddPlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        fragment.useCredentials = tab.getPosition() == 0;
        fragment.updateCredentialFields();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
