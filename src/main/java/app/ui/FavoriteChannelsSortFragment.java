/*
 * Copies the live favorite channels from a query into the channels list and shows their names in a
 * list whose selected rows the four move buttons reorder. Each move changes channels first, then
 * rebuilds the adapter's names from it, scrolls, posts a focus task and clears the selection, so
 * adapter row i names channels.get(i). The caller must set context before the view is created,
 * since the preference helper and strings are built from it.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.HideCategoryAdapter;
import handlers.FocusedItemListener;
import settings.SettingChoiceListener;
import prilarix.player.R;
import prilarix.player.base.StreamType;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.WordModels;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Dialog for reordering the live favorite channels in memory. The new order goes to the database
 * transaction only on OK; cancel only calls dismiss() and writes nothing.
 */
public class FavoriteChannelsSortFragment extends DialogFragment implements View.OnClickListener {
    public ImageView moveTopButton, moveUpButton, moveDownButton, moveBottomButton;
    public RecyclerView channelList;
    public HideCategoryAdapter channelAdapter;
    /**
     * Working order of the favorites; every move mutates this list, and OK writes its names in
     * this order.
     */
    public ArrayList<EPGChannel> channels;
    public TextView headerText;
    public LinearLayout actionButtons;
    public Context context;
    public int focusPosition;
    public SettingChoiceListener listener;
    public WordModels strings = new WordModels();
    public PreferenceHelper settingsHelper;
    public Button okButton, cancelButton;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_sort_categories, container, false);
        headerText = view.findViewById(R.id.txt_header);
        channelList = view.findViewById(R.id.recyclerGroups);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);
        moveTopButton = view.findViewById(R.id.btn_move_top);
        moveUpButton = view.findViewById(R.id.btn_move_up);
        moveDownButton = view.findViewById(R.id.btn_move_down);
        moveBottomButton = view.findViewById(R.id.btn_move_bottom);
        actionButtons = view.findViewById(R.id.ly_action_buttons);
        
        moveTopButton.setOnClickListener(this);
        moveUpButton.setOnClickListener(this);
        moveDownButton.setOnClickListener(this);
        moveBottomButton.setOnClickListener(this);
        
        settingsHelper = new PreferenceHelper(context, 0);
        strings = AppHelper.getWordModels(context);
        okButton.setText(strings.getOk());
        cancelButton.setText(strings.getCancel());
        actionButtons.setVisibility(View.VISIBLE);
        headerText.setText(strings.getFavoriteLiveChannelsSort());
        
        // Queries the favorite category of live type with an empty string argument, using the
        // stored M3U flag and sort mode; findAll runs the query at once.
        RealmResults<EPGChannel> channelData = PreferenceHelper.getInstance(getContext())
                .queryChannels(new CategoryModel("fav_id", "Favorite", StreamType.LIVE), "", settingsHelper.isM3u(), settingsHelper.getSortMode(), false)
                .findAll();
        // A plain ArrayList copy is needed because the moves below insert, remove and swap
        // elements, which a query result does not allow.
        channels = new ArrayList<>(channelData);
        
        // On an empty result the dialog is dismissed, but the method still goes on to build the
        // empty list and return the view.
        if (channels.isEmpty()) {
            Toast.makeText(getContext(), strings.getNo_channels(), Toast.LENGTH_LONG).show();
            dismiss();
        }
        
        channelAdapter = new HideCategoryAdapter(getContext(), toChannelNames(channels), new FocusedItemListener(2, this));
        channelList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        channelList.setAdapter(channelAdapter);
        channelList.requestFocus();
        
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        requireDialog().setOnKeyListener(new DialogKeyListener(this, 3));
        return view;
    }

    /**
     * Maps channels to names one to one, in the same order; duplicate names are kept, and an empty
     * input gives an empty list.
     */
    public static ArrayList<String> toChannelNames(
            ArrayList<EPGChannel> channels) {
        ArrayList<String> channelNames = new ArrayList<>();
        for (EPGChannel channel : channels) {
            channelNames.add(channel.getName());
        }
        return channelNames;
    }
    
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            // Only the names are handed to the transaction, so the saved order is the current
            // order of channels.
            ArrayList<String> selectedNames = toChannelNames(channels);
            // Both the success and the error callback are CloseOnSuccessCallback objects for this
            // fragment.
            PreferenceHelper.getInstance(getContext()).realm
                    .executeTransactionAsync(new FavoriteChannelsTransaction(0, selectedNames), new CloseOnSuccessCallback(this), new CloseOnSuccessCallback(this));
        } else if (view.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (view.getId() == R.id.btn_move_top) {
            // This is the adapter's own list, so the sorts below reorder it in place before
            // clearSelection.
            ArrayList<Integer> selectedPositions = channelAdapter.selectedPositions;
            if (selectedPositions != null && !selectedPositions.isEmpty()) {
                Collections.sort(selectedPositions);
                // Channels are collected as objects before any removal, because removing by index
                // would shift the later positions. Example: channels A,B,C,D,E with rows 3 and 1
                // selected sort to 1,3, collect B,D, leave A,C,E and end as B,D,A,C,E.
                ArrayList<EPGChannel> selectedChannels = new ArrayList<>();
                for (int pos : selectedPositions) {
                    selectedChannels.add(channels.get(pos));
                }
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                    channels.remove(selectedChannels.get(i));
                }
                channels.addAll(0, selectedChannels);
                channelAdapter.setItems(toChannelNames(channels));
                channelList.scrollToPosition(0);
                channelList.post(new FocusItemRunnable(this, 0));
                channelAdapter.clearSelection();
            }
        } else if (view.getId() == R.id.btn_move_up) {
            ArrayList<Integer> selectedPositions = channelAdapter.selectedPositions;
            if (selectedPositions != null && !selectedPositions.isEmpty()) {
                // Ascending order lets a block move up together. Example: A,B,C,D,E with rows 2
                // and 3 selected: row 2 swaps with 1, giving A,C,B,D,E, then row 3 swaps with 2,
                // giving A,C,D,B,E.
                Collections.sort(selectedPositions);
                for (int pos : selectedPositions) {
                    // A row whose rows above are all selected equals its index here and stays too.
                    if (pos > selectedPositions.indexOf(pos)) {
                        Collections.swap(channels, pos, pos - 1);
                    }
                }
                channelAdapter.setItems(toChannelNames(channels));
                // Focus lands one above the first selected row, or on row 0 if that row was
                // already at the top; rows 2 and 3 give 1.
                int focusPos = (selectedPositions.get(0) > 0) ? selectedPositions.get(0) - 1 : 0;
                channelList.scrollToPosition(focusPos);
                channelList.post(new FocusChannelRunnable(this, focusPos, 0));
                channelAdapter.clearSelection();
            }
        } else if (view.getId() == R.id.btn_move_down) {
            ArrayList<Integer> selectedPositions = channelAdapter.selectedPositions;
            if (selectedPositions != null && !selectedPositions.isEmpty()) {
                // Descending order mirrors the up case. Example: A,B,C,D,E with rows 1 and 2
                // selected: row 2 swaps with 3, giving A,B,D,C,E, then row 1 swaps with 2, giving
                // A,D,B,C,E.
                Collections.sort(selectedPositions, Collections.reverseOrder());
                for (int pos : selectedPositions) {
                    // Likewise a row whose rows below are all selected stays.
                    if (pos < channels.size() - 1 - selectedPositions.indexOf(pos)) {
                        Collections.swap(channels, pos, pos + 1);
                    }
                }
                channelAdapter.setItems(toChannelNames(channels));
                // After the descending sort get(0) is the bottom-most selected row, so focus goes
                // one below it, capped at the last index; rows 2 and 1 give 3.
                int focusPos = (selectedPositions.get(0) < channels.size() - 1) ? selectedPositions.get(0) + 1 : channels.size() - 1;
                channelList.scrollToPosition(focusPos);
                channelList.post(new FocusChannelRunnable(this, focusPos, 1));
                channelAdapter.clearSelection();
            }
        } else if (view.getId() == R.id.btn_move_bottom) {
            ArrayList<Integer> selectedPositions = channelAdapter.selectedPositions;
            if (selectedPositions != null && !selectedPositions.isEmpty()) {
                Collections.sort(selectedPositions);
                ArrayList<EPGChannel> selectedChannels = new ArrayList<>();
                // Same collect-then-remove order as the move to the top, but the block is
                // appended. Example: rows 1 and 3 of A,B,C,D,E end as A,C,E,B,D.
                for (int pos : selectedPositions) {
                    selectedChannels.add(channels.get(pos));
                }
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                    channels.remove(selectedChannels.get(i));
                }
                channels.addAll(selectedChannels);
                channelAdapter.setItems(toChannelNames(channels));
                // Scrolls to the new last row, where the moved block ends.
                channelList.scrollToPosition(channels.size() - 1);
                channelList.post(new FocusItemRunnable(this, 1));
                channelAdapter.clearSelection();
            }
        }
    }
}
