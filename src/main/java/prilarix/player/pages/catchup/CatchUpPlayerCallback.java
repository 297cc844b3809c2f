package prilarix.player.pages.catchup;

import app.ui.ExitActionListener;
import app.ui.ExitDialogListener;

/**
 * kind 0 serves the playback-error dialog. Other kinds serve the activity's exit dialog.
 */
public final class CatchUpPlayerCallback implements ExitDialogListener, ExitActionListener {

    public final int kind;
    public final CatchUpPlayerActivity activity;

    public CatchUpPlayerCallback(CatchUpPlayerActivity catchUpPlayerActivity, int i) {
        this.kind = i;
        this.activity = catchUpPlayerActivity;
    }




    @Override
    public final void onExit() {
        // Other kinds also dismiss the exit dialog and release the player before
        // finishing.
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            default:
                CatchUpPlayerActivity catchUpPlayerActivity = this.activity;
                catchUpPlayerActivity.exitDialog.dismiss();
                catchUpPlayerActivity.releasePlayer();
                catchUpPlayerActivity.finish();
                return;
        }
    }


    @Override
    public final void onPlayNext() {
        switch (this.kind) {
            case 0:
                CatchUpPlayerActivity catchUpPlayerActivity = this.activity;
                // Advances only when a next programme exists. With five programmes, index 4 stays
                // put.
                if (catchUpPlayerActivity.programIndex < catchUpPlayerActivity.programs.size() - 1) {
                    catchUpPlayerActivity.programIndex++;
                    catchUpPlayerActivity.playProgram(catchUpPlayerActivity.programIndex);
                    return;
                }
                return;
        }
    }



    @Override
    public void onDismissed() {
    }
}
