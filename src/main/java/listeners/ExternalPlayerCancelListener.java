package listeners;

import android.content.DialogInterface;

/** Cancel of the "install player?" dialog of a page (kind 2 movies, 3 catch-up): closes it. */
public final class ExternalPlayerCancelListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ExternalPlayerCancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
