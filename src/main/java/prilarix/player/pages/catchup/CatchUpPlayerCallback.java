/*
 * Routes the exit dialog's exit and play-next actions to CatchUpPlayerActivity, with kind choosing
 * the behaviour. Kind 0, which CatchUpPlayerListener gives its error dialog, just finishes the
 * activity on exit, and on play-next advances programIndex and plays that program unless the index
 * is already at the last one.
 */
package prilarix.player.pages.catchup;

import app.ui.ExitActionListener;
import app.ui.ExitDialogListener;

public final class CatchUpPlayerCallback implements ExitDialogListener, ExitActionListener {

    public final int kind;
    public final CatchUpPlayerActivity activity;

    public CatchUpPlayerCallback(CatchUpPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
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
                activity.exitDialog.dismiss();
                activity.releasePlayer();
                activity.finish();
                return;
        }
    }


    @Override
    public final void onPlayNext() {
        switch (this.kind) {
            case 0:
                // For example, with four programs, index 2 advances to 3 and plays it, while index
                // 3 does nothing.
                if (activity.programIndex < activity.programs.size() - 1) {
                    activity.programIndex++;
                    activity.playProgram(activity.programIndex);
                    return;
                }
                return;
        }
    }



    @Override
    public void onDismissed() {
    }
}
