/*
 * Shows a no-title dialog with a horizontal episode row focused on episodeIndex, plus a close
 * button and a see-all text. The caller sets episodes, currentIndex, episodeIndex and seriesPage
 * before the view is created. The two touch targets are handled by TouchHandler kinds 0 and 1; the
 * see-all release also saves playback state and finishes the activity behind seriesPage. Key
 * events go to DialogKeyListener.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.EpisodeListAdapter;
import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.WordModels;
import prilarix.player.pages.series.DialogCallback;

import java.util.List;

public class EpisodeFragment extends DialogFragment {
    public RecyclerView episodeList;
    public EpisodeListAdapter episodeAdapter;
    public List episodes;
    /**
     * currentIndex is passed to the adapter as its season, and episodeIndex becomes the focused
     * row and the scroll target.
     */
    public int currentIndex, episodeIndex;
    public DialogCallback seriesPage;
    public TextView seeAllText;
    public TextView moreEpisodesText;
    public ImageButton closeButton;
    public WordModels strings = new WordModels();
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_episode, container, false);
        // Strings come from getContext() here, so the fragment must already be attached.
        strings = AppHelper.getWordModels(getContext());
        
        moreEpisodesText = dialogView.findViewById(R.id.str_episodes);
        seeAllText = dialogView.findViewById(R.id.txt_see_all);
        closeButton = dialogView.findViewById(R.id.btn_close);
        episodeList = dialogView.findViewById(R.id.recycler_episodes);
        
        moreEpisodesText.setText(strings.getStr_more_episodes());
        seeAllText.setText(strings.getSee_all());
        
        // Touch listeners rather than click listeners give a pressed-state color on press and act
        // on release.
        closeButton.setOnTouchListener(new TouchHandler(0, this));
        seeAllText.setOnTouchListener(new TouchHandler(1, this));
        
        // The adapter's fields are assigned directly after construction and must all be set before
        // setAdapter below.
        EpisodeListAdapter adapter = new EpisodeListAdapter(1);
        adapter.context = getContext();
        adapter.episodes = episodes;
        adapter.season = currentIndex;
        adapter.focusedIndex = episodeIndex;
        adapter.listener = new ListenerCallback(2, this);
        episodeAdapter = adapter;
        episodeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        episodeList.setAdapter(episodeAdapter);
        episodeList.scrollToPosition(episodeIndex);
        episodeList.requestFocus();
        
        requireDialog().setOnKeyListener(new DialogKeyListener(this, 4));
        return dialogView;
    }
}
