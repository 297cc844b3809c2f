/*
 * Filters the channels of one category as the user types. SearchTextWatcher calls updateResults
 * with each new text, which queries the preference helper and installs a fresh adapter whose item
 * events go to ChannelCallback kind 0. mode picks between a category search and a search by one
 * language's word list. onCreateView sets up the helper, the grid and the listeners, then runs one
 * query before any text is typed.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.livetv.ChannelSelectionHandler;
import app.player.adapters.ListAdapter;
import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.view.LiveVerticalGridView;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.WordModels;

import java.util.List;

public class SearchFragment extends androidx.fragment.app.DialogFragment {
    public CategoryModel category;
    public EditText searchField;
    /**
     * Read in onCreateView and updateResults but not assigned in this class, so it must be set
     * before the view is built.
     */
    public Context context;
    public LiveVerticalGridView channelGrid;
    public ChannelSelectionHandler selectionHandler;
    public PreferenceHelper prefsHelper;
    public io.realm.RealmResults searchResults;
    public WordModels wordModels = new WordModels();
    public boolean isM3u;
    public int mode = 0;
    /**
     * Stays -1 until the first item event from ChannelCallback stores a row.
     */
    public int selectedIndex = -1;

    public final void updateResults(String query) {
        // Example with two word languages: modes 5 and 6 search languages 0 and 1, while mode 7,
        // or any mode up to 4, searches the category.
        if (mode <= 4 || mode >= prefsHelper.getWordLanguages().size() + 5) {
            searchResults = PreferenceHelper.getInstance(context).getChannelsByCategory(category, query, isM3u, 0, false);
        } else if (prefsHelper.getWordLanguages().size() > 0) {
            // Modes from 5 on search by the words of one language
            String languageName = (String) prefsHelper.getWordLanguages().get(mode - 5);
            List languageWords = prefsHelper.getLanguageWords(languageName);
            searchResults = PreferenceHelper.getInstance(context).searchChannelsByWords(query, languageWords);
        }

        // A new adapter is built for each query, and it routes item events to ChannelCallback kind
        // 0.
        ListAdapter adapter = new ListAdapter(context, searchResults, -1, new ChannelCallback(0, this));
        channelGrid.setAdapter(adapter);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // prefsHelper must be set before updateResults runs, because that method reads its
        // word languages.
        prefsHelper = new PreferenceHelper(context, 0);
        wordModels = AppHelper.getWordModels(context);
        view.setOnClickListener(new CancelClickListener(2, this));

        searchField = view.findViewById(R.id.et_search);
        channelGrid = view.findViewById(R.id.recycler_channels);
        // On TV the grid shows one column without looping and keeps focus across layouts; other
        // devices use a plain vertical list.
        if (AppHelper.isTvDevice(context)) {
            channelGrid.setNumColumns(1);
            channelGrid.setLoop(false);
            channelGrid.setPreserveFocusAfterLayout(true);
        } else {
            channelGrid.setLayoutManager(new LinearLayoutManager(context));
        }

        searchField.addTextChangedListener(new SearchTextWatcher(0, this));

        updateResults("");

        // On TV the search field cannot take focus, so the grid keeps it.
        if (AppHelper.isTvDevice(context)) {
            searchField.setFocusable(false);
        }
        channelGrid.requestFocus();
        requireDialog().setOnKeyListener(new DialogKeyListener(this, 9));

        return view;
    }


}
