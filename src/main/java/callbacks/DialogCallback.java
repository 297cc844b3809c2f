package callbacks;

import app.livetv.LiveTvBaseFragment;
import app.ui.AddPlaylistFragment;
import app.ui.SubscriptionFragment;

import prilarix.player.models.CatchUpEpgResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Answer of a dialog or payment whose kind selects the screen: 15 the playlist-saved dialog (either button closes the form), 16 a payment made (verified on the backend), 26 the now/next EPG of a Live TV channel. */
public final class DialogCallback implements Callback {
    public final int kind;
    public final Object target;

    public DialogCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onDialogResult(int which) {
        switch (kind) {
            case 15:
                ((AddPlaylistFragment) target).dismiss();
                return;
            case 16:
                ((SubscriptionFragment) target).sendVerification();
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (kind == 26) {
            CatchUpEpgResponse body = (CatchUpEpgResponse) response.body();
            ((LiveTvBaseFragment) target).updateProgramList(body == null ? null : body.getEpg_listings());
        }
    }

    @Override
    public void onFailure(Call call, Throwable error) {
        if (kind == 26) {
            ((LiveTvBaseFragment) target).updateProgramList(null);
        }
    }
}
