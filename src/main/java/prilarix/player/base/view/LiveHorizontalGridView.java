package prilarix.player.base.view;

import android.content.Context;
import android.util.AttributeSet;

/** The D-pad grid laid out in rows (setNumRows), as the series player's episode strip. */
public class LiveHorizontalGridView extends LiveVerticalGridView {
    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
