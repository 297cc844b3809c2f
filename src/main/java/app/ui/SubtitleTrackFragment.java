package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.SingleChoiceAdapter;

import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.WordModels;

import java.util.ArrayList;

/**
 * List dialog for subtitle or audio tracks. showSubtitles only picks the header wording.
 */
public class SubtitleTrackFragment extends androidx.fragment.app.DialogFragment {
    public RecyclerView recyclerView;
    public SingleChoiceAdapter adapter;

    public Context context;

    public ArrayList items;

    public int selectedIndex = 0;

    public boolean showSubtitles = true;

    public TextView headerView;

    public OnPositionChosenListener listener;

    public WordModels wordModels = new WordModels();

    /**
     * Fields are set directly on the instance, so a dialog the system recreates has none of them.
     */
    public static SubtitleTrackFragment newInstance(Context context, ArrayList items, int selectedIndex, boolean showSubtitles, OnPositionChosenListener listener) {
        SubtitleTrackFragment fragment = new SubtitleTrackFragment();
        fragment.context = context;
        fragment.items = items;
        fragment.selectedIndex = selectedIndex;
        fragment.listener = listener;
        fragment.showSubtitles = showSubtitles;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, 0);
        // Recreated by the system (see newInstance): nothing to list or report to, so it closes.
        if (items == null) dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subtitle_track, container, false);

        this.wordModels = AppHelper.getWordModels(getContext());

        headerView = view.findViewById(R.id.txt_header);
        recyclerView = view.findViewById(R.id.recyclerGroups);

        headerView.setText(showSubtitles ? wordModels.getSubtitle() : wordModels.getAudio_track());

        final ListenerCallback listener = new ListenerCallback(10, this);
        // selectedIndex must be a valid position in items, since it is passed to the adapter and
        // then to its rows.
        adapter = new SingleChoiceAdapter(getContext(), items, selectedIndex, listener);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(selectedIndex);
        recyclerView.requestFocus();

        return view;
    }

}
