package prilarix.player.pages.series;

import android.view.View;

import java.util.ArrayList;

import app.ui.OnPositionChosenListener;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.PipPlayerActivity;
import prilarix.player.models.SubtitleModel;
import v4.SubtitleDownloader;

/**
 * A language picked in a series player's online subtitle list (kind 9 phone, 10 TV): row 0
 * ("Default") goes back to the stream's own subtitles, row i asks the subtitle service for the
 * download link of subtitles[i - 1]'s file, which reaches the player's onSubtitleLinkLoaded.
 */
public final class SubtitleChoiceListener implements OnPositionChosenListener {
    public final PipPlayerActivity activity;
    public final int kind;
    public final ArrayList<SubtitleModel.DataModel> subtitles;

    public SubtitleChoiceListener(PipPlayerActivity activity, int kind, ArrayList<SubtitleModel.DataModel> subtitles) {
        this.activity = activity;
        this.kind = kind;
        this.subtitles = subtitles;
    }

    @Override
    public void onPositionChosen(int position) {
        if (kind == 10) {
            ((SeriesPlayerActivity) activity).subtitleTrackIndex = position;
        } else {
            ((SeriesMobilePlayerActivity) activity).subtitleSelectedIndex = position;
        }
        if (position == 0) {
            activity.subtitleView.setPlayer(null);
            activity.subtitleView.setVisibility(View.GONE);
            activity.playerView.getSubtitleView().setVisibility(View.VISIBLE);
            return;
        }
        SubtitleModel.AttributesModel attributes = subtitles.get(position - 1).getAttributesModel();
        SubtitleDownloader downloader = new SubtitleDownloader(3);
        downloader.listener = activity;
        downloader.requestLink(CategoryLoader.SUBTITLE_DOWNLOAD_URL, CategoryLoader.SUBTITLE_API_KEY, attributes.getFiles().get(0).getFile_id());
    }
}
