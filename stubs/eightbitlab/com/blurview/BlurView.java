// Stand-in for BlurView (com.github.Dimezis:BlurView), which no registry serves: a plain FrameLayout that
// lays out its children, with the members the app calls (overlay colour and the blur controller).
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public int overlayColor;
    public PreDrawBlurController blurController = new PreDrawBlurController(0, this, null);

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
