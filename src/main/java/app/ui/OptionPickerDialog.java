/*
 * Single-choice dialog. newInstance stores the context, items, preselected index, title and
 * listener. onCreateView builds a SingleChoiceAdapter over the items starting at selectedIndex,
 * and row events reach the fragment through ListenerCallback mode 7. On OK, PickerButtonListener
 * reports selectedIndex to selectionListener and dismisses; on Cancel it only dismisses.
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

import settings.SettingChoiceListener;
import app.player.adapters.SingleChoiceAdapter;

import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.WordModels;

import java.util.ArrayList;

public class OptionPickerDialog extends DialogFragment {
    public ArrayList items;
    public Button okButton, cancelButton;
    public RecyclerView recyclerView;
    /**
     * Starts at the caller's index; OK reports whatever value this field holds at click time, so a
     * new choice is reported only if row events update it.
     */
    public int selectedIndex = 0;
    public WordModels words = new WordModels();
    public SingleChoiceAdapter playerAdapter;
    public Context context;
    public TextView headerText;
    public String title = "";
    public SettingChoiceListener selectionListener;

    // Create a static method to instantiate the fragment
    public static OptionPickerDialog newInstance(Context context, ArrayList items, int selectedIndex, String title, SettingChoiceListener listener) {
        OptionPickerDialog fragment = new OptionPickerDialog();
        // The stored context serves the word lookup, while the adapter and layout manager use
        // getContext().
        fragment.context = context;
        fragment.items = items;
        fragment.selectedIndex = selectedIndex;
        fragment.selectionListener = listener;
        fragment.title = title;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(  R.layout.fragment_external_player, container, false);

        words = AppHelper.getWordModels(context);

        okButton = view.findViewById(  R.id.btn_ok);
        cancelButton = view.findViewById(  R.id.btn_cancel);
        headerText = view.findViewById(  R.id.txt_header);
        recyclerView = view.findViewById(  R.id.recyclerGroups);

        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());
        headerText.setText(title);

        // Initialize adapter with callback
        playerAdapter = new SingleChoiceAdapter(getContext(), items, selectedIndex, new ListenerCallback(7, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(playerAdapter);
        // scrollToPosition brings the preselected row into view once the list lays out, so a long
        // list opens at the current choice.
        recyclerView.scrollToPosition(selectedIndex);
        recyclerView.requestFocus();

        // Both buttons use the same listener class. Mode 0 reports the selection before calling
        // dismiss; mode 1 only dismisses.
        okButton.setOnClickListener(new PickerButtonListener(this, 0));
        cancelButton.setOnClickListener(new PickerButtonListener(this, 1));

        return view;
    }
}
