/*
 * Shows a language list dialog. The caller sets context, items, selectedIndex and listener as
 * plain fields before showing it. onCreateView fills the header and buttons with localized words
 * and binds an OptionAdapter over items that starts at selectedIndex. OK passes selectedIndex, as
 * it stands at click time, to listener and closes the dialog; Cancel only closes it.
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

import java.util.List;

import app.player.adapters.OptionAdapter;
import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.WordModels;

/** Picks one of the offered languages (LanguageModel items); OK reports the chosen row to listener. */
public class LanguageDialog extends DialogFragment {
    public Context context;
    /**
     * Handed to the adapter unchanged; the dialog itself never reads it.
     */
    public List items;
    /**
     * Used as the highlighted and scrolled-to row when the view is built, and reported again by
     * OK.
     */
    public int selectedIndex;
    public OnPositionChosenListener listener;
    public RecyclerView listView;
    public Button leftButton, rightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_external_player, container, false);
        // Uses the context field, not getContext(), so the caller must set context before the
        // dialog is shown.
        WordModels words = AppHelper.getWordModels(context);
        ((TextView) view.findViewById(R.id.txt_header)).setText(words.getChange_language());
        listView = view.findViewById(R.id.recyclerGroups);
        leftButton = view.findViewById(R.id.btn_ok);
        rightButton = view.findViewById(R.id.btn_cancel);
        leftButton.setText(words.getOk());
        rightButton.setText(words.getCancel());
        OptionAdapter adapter = new OptionAdapter(0);
        adapter.data = items;
        adapter.selectedIndex = selectedIndex;
        adapter.listener = new ListenerCallback(6, this);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
        // Scrolls the preselected row into view, which matters when it lies past the first screen
        // of a long list.
        listView.scrollToPosition(selectedIndex);
        leftButton.setOnClickListener(v -> {
            listener.onPositionChosen(selectedIndex);
            dismiss();
        });
        rightButton.setOnClickListener(v -> dismiss());
        requireDialog().setOnKeyListener(new DialogKeyListener(this, 8));
        return view;
    }
}
