package prilarix.player.pages.series;

import androidx.media3.ui.AspectRatioFrameLayout;

import app.ui.OnPositionSelectedListener;

/** The picture size picked in the TV series player: 0 fills the screen, 1 fits the picture in it. */
public final class ResolutionListener implements OnPositionSelectedListener {
    public final SeriesPlayerActivity activity;

    public ResolutionListener(SeriesPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        activity.resolutionIndex = position;
        activity.playerView.setResizeMode(position == 0 ? AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }
}
