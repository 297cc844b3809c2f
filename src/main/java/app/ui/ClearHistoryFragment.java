/*
 * Dialog that lists recent channels, movie resumes or series resumes (listType 0, 1, 2) with
 * checkboxes and updates that history on OK. onCreateView loads the entries for the type into
 * itemNames and itemChecked, fills selectedNames with every name, and hands the arrays to
 * CheckboxListAdapter together with a ListenerCallback. The select-all button flips both the
 * adapter's checks and selectedNames. OK sends one PreferenceHelper update per entry, each with a
 * ResumeCallback that shares one AtomicInteger counter and the entry total. The caller must set
 * context and listType before the view is created.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.CheckboxListAdapter;

import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.ResumeModel;
import prilarix.player.models.ResumeSeriesModel;
import prilarix.player.models.WordModels;
import settings.SettingsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ClearHistoryFragment extends DialogFragment implements View.OnClickListener {

    public ArrayList channelList = new ArrayList<>();
    public List movieList = new ArrayList<>();
    public List seriesList = new ArrayList<>();
    /**
     * Within this file selectedNames moves opposite to the check marks: it starts full while
     * itemChecked is all false, and select-all empties it when it checks every box.
     */
    public ArrayList selectedNames = new ArrayList<>();
    public WordModels words = new WordModels();
    /**
     * itemNames and itemChecked are parallel arrays handed to the adapter; itemChecked starts all
     * false because new boolean arrays are zeroed.
     */
    public String[] itemNames;
    public boolean[] itemChecked;
    /**
     * Read twice in onCreateView, once for the header text and once for the data source, and again
     * in onClick to pick the update path.
     */
    public int listType;
    public TextView headerView;
    public RecyclerView itemListView;
    /**
     * Set by the caller; used for word lookups and both PreferenceHelper instances instead of
     * getContext().
     */
    public Context context;
    public CheckboxListAdapter itemAdapter;
    public PreferenceHelper preferenceHelper;
    public Button okButton, cancelButton, selectAllButton;
    public SettingsFragment listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before DialogFragment builds its dialog, which is why it sits in
        // onCreate; STYLE_NO_TITLE drops the title area.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(  R.layout.fragment_hide_categories, container, false);

        headerView = view.findViewById(  R.id.txt_header);
        itemListView = view.findViewById(  R.id.recyclerGroups);
        okButton = view.findViewById(  R.id.btn_ok);
        cancelButton = view.findViewById(  R.id.btn_cancel);
        selectAllButton = view.findViewById(  R.id.btn_all);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        // This helper instance supplies movie and series resumes, while channels and all updates
        // go through PreferenceHelper.getInstance(context).
        preferenceHelper = new PreferenceHelper(context, 0);

        words = AppHelper.getWordModels(context);
        // A listType outside 0..2 leaves the header text as set in the layout.
        switch (listType) {
            case 0:
                headerView.setText(words.getClear_channel_header());
                break;
            case 1:
                headerView.setText(words.getClear_movie_header());
                break;
            case 2:
                headerView.setText(words.getClear_series_header());
                break;
        }

        okButton.setText(words.getOk());
        selectAllButton.setText(words.getSelect_all());
        cancelButton.setText(words.getCancel());

        // A listType outside 0..2 leaves itemNames and itemChecked null, and those nulls are what
        // the adapter receives.
        switch (listType) {
            case 0:
                // Load channels
                channelList = new ArrayList<>();
                selectedNames = new ArrayList<>();
                // Copying into a new ArrayList means later changes to channelList do not alter the
                // collection returned by getRecentChannels.
                channelList = new ArrayList<>(PreferenceHelper.getInstance(context).getRecentChannels());
                itemNames = new String[channelList.size()];
                itemChecked = new boolean[channelList.size()];
                for (int i = 0; i < channelList.size(); i++) {
                    selectedNames.add((String) channelList.get(i));
                    itemNames[i] = (String) channelList.get(i);
                }
                break;
            case 1:
                // Load movies
                movieList = new ArrayList<>();
                selectedNames = new ArrayList<>();
                movieList = preferenceHelper.getVodResumes();
                itemNames = new String[movieList.size()];
                itemChecked = new boolean[movieList.size()];
                for (int i = 0; i < movieList.size(); i++) {
                    // Entries are identified only by getName(), so two resumes with the same name
                    // show as two rows with the same label.
                    selectedNames.add(((ResumeModel) movieList.get(i)).getName());
                    itemNames[i] = ((ResumeModel) movieList.get(i)).getName();
                }
                break;
            case 2:
                // Load series
                seriesList = new ArrayList<>();
                selectedNames = new ArrayList<>();
                seriesList = preferenceHelper.getSeriesResumes();
                itemNames = new String[seriesList.size()];
                itemChecked = new boolean[seriesList.size()];
                for (int i = 0; i < seriesList.size(); i++) {
                    selectedNames.add(((ResumeSeriesModel) seriesList.get(i)).getName());
                    itemNames[i] = ((ResumeSeriesModel) seriesList.get(i)).getName();
                }
                break;
        }


        itemAdapter = new CheckboxListAdapter(itemNames, itemChecked, new ListenerCallback(0, this));
        itemListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        itemListView.setAdapter(itemAdapter);

        // requireDialog succeeds here because DialogFragment creates its dialog before
        // onCreateView; key events go to DialogKeyListener in mode 1.
        requireDialog().setOnKeyListener(new DialogKeyListener(this, 1));

        return view;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btn_all) {
            // Only the counts are compared, not the contents. A full count calls setAllChecked(true)
            // and empties selectedNames; anything less calls setAllChecked(false) and keeps every
            // name. With an empty list, 0 == 0, so the first branch runs.
            if (selectedNames.size() == itemNames.length) {
                itemAdapter.setAllChecked(true);
                selectedNames = new ArrayList<>();
            } else {
                itemAdapter.setAllChecked(false);
                // Arrays.asList is fixed-size, so it is wrapped in a new ArrayList to keep
                // selectedNames resizable.
                selectedNames = new ArrayList<>(Arrays.asList(itemNames));
            }
        } else if (v.getId() == R.id.btn_ok) {
            switch (listType) {
                case 0:
                    // Every channel, selected or not, goes to updateRecentChannel with its membership as
                    // the flag. All callbacks share totalSize and one processedCount. An empty
                    // channelList makes no calls, so no callback is ever handed over.
                    int totalSize = channelList.size();
                    AtomicInteger processedCount = new AtomicInteger(0); // Track processed items

                    for (Object channel : channelList) {
                        String channelName = (String) channel;
                        // Channel membership uses exact, case-sensitive matching, unlike the movie
                        // and series branches, which compare names ignoring case.
                        boolean isSelected = selectedNames.contains(channelName);

                        PreferenceHelper helper = PreferenceHelper.getInstance(context);

                        helper.updateRecentChannel(channelName, isSelected, new ResumeCallback(this, processedCount, totalSize, null, 5));
                    }
                    break;

                case 1:
                    // Collects resumes whose name matches a name in selectedNames, ignoring case;
                    // the inner break keeps only the first match per name. For example,
                    // selectedNames ["Up"] with movies "up" and "Up" yields only "up".
                    ArrayList<ResumeModel> filteredMovieList = new ArrayList<>();
                    for (Object selected : selectedNames) {
                        String name = (String) selected;
                        for (ResumeModel model : (List<ResumeModel>) movieList) {
                            if (name.equalsIgnoreCase(model.getName())) {
                                filteredMovieList.add(model);
                                break;
                            }
                        }
                    }

                    // Every movie in movieList gets an update with false, 0L and 0, not only the
                    // filtered ones. All the callbacks share movieProcessedCount, totalMoviesSize
                    // and the same filteredMovieList, in ResumeCallback mode 1.
                    int totalMoviesSize = movieList.size();
                    AtomicInteger movieProcessedCount = new AtomicInteger(0);

                    for (ResumeModel model : (List<ResumeModel>) movieList) {
                        PreferenceHelper.getInstance(context).updateMovieResume(
                                model.getStream_id(),
                                model.getTmdb_id(),
                                false,
                                0L,
                                0,
                                new ResumeCallback(this, movieProcessedCount, totalMoviesSize, filteredMovieList, 1)
                        );
                    }
                    break;

                case 2:
                    // Same name matching as the movie branch, ignoring case and keeping the first
                    // match per name.
                    ArrayList<ResumeSeriesModel> filteredSeriesList = new ArrayList<>();
                    for (Object selected : selectedNames) {
                        String name = (String) selected;
                        for (ResumeSeriesModel model : (List<ResumeSeriesModel>) seriesList) {
                            if (name.equalsIgnoreCase(model.getName())) {
                                filteredSeriesList.add(model);
                                break;
                            }
                        }
                    }

                    int totalSeriesSize = seriesList.size();
                    AtomicInteger seriesProcessedCount = new AtomicInteger(0);

                    // Series updates are keyed by name rather than by ids; their callbacks share
                    // one counter and the filtered list, in ResumeCallback mode 0.
                    for (ResumeSeriesModel model : (List<ResumeSeriesModel>) seriesList) {
                        PreferenceHelper.getInstance(context).updateSeriesResume(
                                model.getName(),
                                false,
                                0,
                                0,
                                new ResumeCallback(this, seriesProcessedCount, totalSeriesSize, filteredSeriesList, 0)
                        );
                    }
                    break;
            }
        } else if (v.getId() == R.id.btn_cancel) {
            // Cancel closes the dialog without sending any update.
            dismiss();
        }
    }
}
