package prilarix.player.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The D-pad grid of the TV screens: a RecyclerView laid out in columns (or rows), whose selected
 * position is scrolled to and, while the grid has focus, focused.
 */
public class LiveVerticalGridView extends RecyclerView {
    public boolean loop;
    public boolean preserveFocusAfterLayout;

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 1));
    }

    public void setNumColumns(int columns) {
        setLayoutManager(new GridLayoutManager(getContext(), columns));
    }

    public void setNumRows(int rows) {
        setLayoutManager(new GridLayoutManager(getContext(), rows, HORIZONTAL, false));
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setPreserveFocusAfterLayout(boolean preserve) {
        this.preserveFocusAfterLayout = preserve;
    }

    public void setSelectedPosition(int position) {
        scrollToPosition(position);
        post(() -> {
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            if (holder != null && hasFocus()) holder.itemView.requestFocus();
        });
    }
}
