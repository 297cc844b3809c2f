package focus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import prilarix.player.R;

/** Focus look of a row of a dialog list (kind 3: a language row gets the focus background). */
public final class HolderFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public HolderFocusListener(int kind, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 3:
                holder.itemView.setBackgroundResource(hasFocus ? R.drawable.live_item_focus_bg_border : R.color.trans_parent);
                return;
        }
    }
}
