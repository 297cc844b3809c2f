/*
 * Confirmation callback for deleting one saved playlist URL. Only onExit acts: it removes url from
 * the activity's app info, saves the info, redraws the activity and closes the dialog. onPlayNext
 * and onDismissed do nothing, so dismissing the dialog leaves the list untouched.
 */
package listeners;

import app.ui.ExitActionListener;
import app.ui.ConfirmDialogFragment;

import prilarix.player.models.AppInfoModel;
import prilarix.player.pages.playlist.PlaylistActivity;

/** The delete confirmation of a saved playlist: Yes removes it from the saved app info and closes the dialog. */
public final class PlaylistDeleteListener implements ExitActionListener {
    public final PlaylistActivity activity;
    public final ConfirmDialogFragment dialog;
    public final AppInfoModel.UrlModel url;

    public PlaylistDeleteListener(PlaylistActivity activity, ConfirmDialogFragment dialog, AppInfoModel.UrlModel url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onPlayNext() {
    }

    @Override
    public void onExit() {
        AppInfoModel info = activity.appInfoModel;
        // List.remove(Object) drops only the first entry equal to url. If none matches, nothing is
        // removed, but the info is still saved and redrawn.
        info.getResult().remove(url);
        activity.preferenceHelper.setAppInfo(info);
        activity.updateAppInfo(info);
        dialog.dismiss();
    }

    @Override
    public void onDismissed() {
    }
}
