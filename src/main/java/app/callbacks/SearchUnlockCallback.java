package app.callbacks;

import app.ui.SearchFragment;
import app.ui.SelectionCallback;
import prilarix.player.models.EPGChannel;

/** The parental PIN of a locked search result was right (kind 14): the channel plays and the search closes. */
public final class SearchUnlockCallback implements SelectionCallback {
    public final SearchFragment fragment;
    public final int kind;
    public final EPGChannel channel;

    public SearchUnlockCallback(SearchFragment fragment, int kind, EPGChannel channel) {
        this.fragment = fragment;
        this.kind = kind;
        this.channel = channel;
    }

    @Override
    public void onSelectionConfirmed() {
        this.fragment.selectionHandler.onChannelSelected(this.channel);
        this.fragment.dismiss();
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void onSelectionCancelled() {
    }
}
