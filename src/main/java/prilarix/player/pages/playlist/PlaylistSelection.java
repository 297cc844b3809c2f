package prilarix.player.pages.playlist;

import prilarix.player.models.AppInfoModel;

/** The playlist whose options dialog is open: the screen, its row and the saved playlist. */
public final class PlaylistSelection {
    public final PlaylistActivity activity;
    public final int position;
    public final AppInfoModel.UrlModel url;

    public PlaylistSelection(PlaylistActivity activity, int position, AppInfoModel.UrlModel url) {
        this.activity = activity;
        this.position = position;
        this.url = url;
    }
}
