package listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * OK of the "install player?" dialog of a page (kind 2 movies, 3 catch-up): opens the store page
 * of the chosen player (position 1 VLC, 2 MX Player), on the web when no store app is there.
 */
public final class ExternalPlayerOkListener implements DialogInterface.OnClickListener {
    public final Fragment target;
    public final int position;
    public final int kind;

    public ExternalPlayerOkListener(Fragment target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String app = position == 1 ? "org.videolan.vlc" : "com.mxtech.videoplayer.ad";
        try {
            target.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
        } catch (ActivityNotFoundException e) {
            target.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app)));
        }
        dialog.dismiss();
    }
}
