/*
 * Lists caller-supplied choices in a vertical single-choice RecyclerView, with a caller-supplied
 * title and localized OK and cancel texts. The adapter starts from selectedIndex and gets a
 * ListenerCallback bound to this fragment for row choices. OK and cancel use DismissClickListener.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.SingleChoiceAdapter;

import settings.SettingChoiceListener;

import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.WordModels;

import java.util.ArrayList;

/**
 * Player picker dialog. OK reports selectedIndex to listener, and cancel only calls
 * dismiss().
 */
public class ExternalPlayerFragment
        extends androidx.fragment.app.DialogFragment {

    public Button okButton;
    public Button cancelButton;
    public RecyclerView recyclerView;
    public SingleChoiceAdapter adapter;
    public TextView headerView;

    public Context context;

    /**
     * Gets selectedIndex when OK is pressed.
     */
    public SettingChoiceListener listener;

    public ArrayList items;

    public String title;

    public WordModels wordModels = new WordModels();

    /**
     * Starts at 0, the first item, and is the value OK reports.
     */
    public int selectedIndex = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context, items, title and listener must all be assigned by the caller before this
        // runs, since there is no factory here.
        View view = inflater.inflate(R.layout.fragment_external_player, container, false);

        // Uses the caller-set context, while the adapter and layout manager use getContext().
        this.wordModels = AppHelper.getWordModels(context);

        this.okButton = view.findViewById(R.id.btn_ok);
        this.cancelButton = view.findViewById(R.id.btn_cancel);

        headerView = view.findViewById(R.id.txt_header);
        recyclerView = view.findViewById(R.id.recyclerGroups);

        okButton.setText(wordModels.getOk());
        cancelButton.setText(wordModels.getCancel());

        headerView.setText(this.title);

        // Callback kind 3, tied to this fragment, is what the adapter calls when a row is chosen.
        final ListenerCallback listener = new ListenerCallback(3, this);
        adapter = new SingleChoiceAdapter(getContext(), items, selectedIndex, listener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // selectedIndex must index items, because the adapter and the scroll both receive it.
        recyclerView.scrollToPosition(selectedIndex);
        // Focus goes to the list so key navigation starts there.
        recyclerView.requestFocus();

        this.okButton.setOnClickListener(new DismissClickListener(this, 0));
        this.cancelButton.setOnClickListener(new DismissClickListener(this, 1));

        return view;
    }

}
