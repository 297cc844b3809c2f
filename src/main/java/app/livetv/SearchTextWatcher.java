/*
 * Acts only after each edit. Kind 0 reloads channels through ChannelsLoadedCallback kind 1, which
 * shows them without restoring state; any other kind refilters and redraws the categories.
 */
package app.livetv;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing in the channel box (kind 0) reloads the category's channels; in the category box (1) filters the categories. */
public final class SearchTextWatcher implements TextWatcher {
    public final LiveTvBaseFragment fragment;
    public final int kind;

    public SearchTextWatcher(LiveTvBaseFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (this.kind == 0) {
            this.fragment.loadChannels(new ChannelsLoadedCallback(this.fragment, 1));
            return;
        }
        this.fragment.filterCategories();
        // items is assigned before the notify, so the adapter shows whatever list categoryList
        // holds after filtering.
        this.fragment.categoryAdapter.items = this.fragment.categoryList;
        this.fragment.categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
