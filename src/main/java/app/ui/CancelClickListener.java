package app.ui;

import android.view.View;

/** A tap on the channel search dialog outside its field and list (kind 2) closes it. */
public final class CancelClickListener implements View.OnClickListener {
    public final int kind;
    public final SearchFragment fragment;

    public CancelClickListener(int kind, SearchFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
    }
}
