/*
 * Shows a no-title dialog holding a vertical single-choice list of tracks, with the row at
 * selectedIndex preselected, scrolled into view and focused. The caller must fill tracks,
 * selectedIndex and hostActivity before the view is created, because onCreateView reads all three.
 * A row choice is handed to a ListenerCallback that holds this fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.SingleChoiceAdapter;
import prilarix.player.R;
import prilarix.player.base.PipPlayerActivity;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.WordModels;

import java.util.ArrayList;

public class AudioTrackFragment extends DialogFragment {
    public RecyclerView trackList;
    public SingleChoiceAdapter trackAdapter;
    public ArrayList tracks;
    public int selectedIndex = 0;
    public OnPositionSelectedListener listener;
    public WordModels strings = new WordModels();
    public PipPlayerActivity hostActivity;
    public TextView headerText;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_audio_track, container, false);
        strings = AppHelper.getWordModels(hostActivity);
        headerText = dialogView.findViewById(R.id.txt_header);
        trackList = dialogView.findViewById(R.id.recyclerGroups);
        
        headerText.setText(strings.getResolution());
        // selectedIndex is copied into the adapter as an int here, so reassigning the field after
        // the view exists does not move the adapter's selection.
        trackAdapter = new SingleChoiceAdapter(getContext(), tracks, selectedIndex, new ListenerCallback(8, this));
        
        trackList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        trackList.setAdapter(trackAdapter);
        // Scrolling to selectedIndex keeps a preselected row beyond the first screen visible;
        // focus then moves to the list itself.
        trackList.scrollToPosition(selectedIndex);
        trackList.requestFocus();
        
        return dialogView;
    }
}
