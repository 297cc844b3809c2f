package callbacks;

import app.ui.AddPlaylistFragment;

import io.realm.Realm;

import prilarix.player.base.helper.RefreshListener;

import tasks.ResultCallback;

/**
 * Callback whose kind selects the screen it serves: 6 the no-connection dialog's Retry (the add-playlist
 * form submits again), 17 a catch-up favourite saved (the RefreshListener target redraws), 18
 * MainActivity's startup credentials post (the reply is not read further).
 */
public final class OutcomeCallback implements ResultCallback, Realm.Transaction.OnSuccess {
    public final int kind;
    public final Object target;

    public OutcomeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 6: {
                AddPlaylistFragment fragment = (AddPlaylistFragment) target;
                fragment.submitPlaylist(fragment.playlistId);
                return;
            }
            case 18:
                return;
        }
    }

    @Override
    public void onSuccess() {
        switch (kind) {
            case 17:
                ((RefreshListener) target).onRefresh();
                return;
        }
    }
}
