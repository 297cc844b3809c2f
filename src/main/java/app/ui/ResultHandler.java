package app.ui;

import android.widget.Toast;

import prilarix.player.models.DataRequestBody;

/** Result of a check whose kind selects the screen: 2 the add-playlist form's server or login check (data: the playlist id). */
public final class ResultHandler implements OnPositionChosenListener {
    public final Object target;
    public final int kind;
    public final Object data;

    public ResultHandler(Object target, int kind, Object data) {
        this.target = target;
        this.kind = kind;
        this.data = data;
    }

    /** The server answered: a reachable M3U server or an accepted login stores the playlist, else the login is refused. */
    public void onChecked(boolean valid) {
        switch (kind) {
            case 2: {
                AddPlaylistFragment fragment = (AddPlaylistFragment) target;
                if (valid) {
                    fragment.onResponse(new DataRequestBody((String) data, fragment.playlistName, fragment.playlistUrl), 0);
                } else {
                    Toast.makeText(fragment.context, fragment.words.getUser_incorrect(), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /** A row of a list dialog was chosen: 7 a language of the settings page (data: the languages offered). */
    @Override
    public void onPositionChosen(int position) {
        switch (kind) {
            case 7: {
                settings.SettingsFragment fragment = (settings.SettingsFragment) target;
                fragment.prefsHelper.setLanguage(((prilarix.player.models.LanguageModel) ((java.util.List) data).get(position)).getCode());
                fragment.words = fragment.wordModels = prilarix.player.base.helper.AppHelper.getWordModels(fragment.requireContext());
                fragment.mainActivity.words = fragment.words;
                fragment.mainActivity.buildMenuItems();
                fragment.loadContent();
                fragment.refresh();
                return;
            }
        }
    }

    /** The server could not be reached. */
    public void onFailed() {
        switch (kind) {
            case 2:
                ((AddPlaylistFragment) target).onResponse(null, 0);
                return;
        }
    }
}
