package app.player.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Focus change of a row of a list adapter (4 series poster, 7 movie poster: a gained focus goes to the presenter; 5 a category of a sort list, 6 a subtitle colour: to the dialog). */
public final class RowFocusListener implements View.OnFocusChangeListener {
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int position;
    public final int code;

    public RowFocusListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position, int code) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.code = code;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (code) {
            case 4:
            case 7:
                if (hasFocus) {
                    RealmVodAdapter vodAdapter = (RealmVodAdapter) adapter;
                    vodAdapter.presenter.onItemEvent(vodAdapter.getItem(position), position, false);
                }
                return;
            case 5:
                HideCategoryAdapter categories = (HideCategoryAdapter) adapter;
                categories.updateItemBackground(view, position);
                if (hasFocus) {
                    categories.listener.onResult(position);
                }
                return;
            case 6:
                if (hasFocus) {
                    ((OptionAdapter) adapter).listener.invoke(position, Boolean.FALSE);
                }
                return;
        }
    }
}
