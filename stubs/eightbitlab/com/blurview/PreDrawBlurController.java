// Stand-in for BlurView's PreDrawBlurController (library not served): keeps the settings the app gives it;
// the view it belongs to draws its children unblurred.
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class PreDrawBlurController {
    public final int overlayColor;
    public final BlurView blurView;
    public final ViewGroup rootView;
    public Drawable frameClearDrawable;
    public RenderScriptBlur blurAlgorithm;
    public float blurRadius;
    public boolean blurEnabled;
    public boolean blurAutoUpdate;

    public PreDrawBlurController(int overlayColor, BlurView blurView, ViewGroup rootView) {
        this.overlayColor = overlayColor;
        this.blurView = blurView;
        this.rootView = rootView;
    }

    public void setBlurAutoUpdate(boolean enabled) {
        blurAutoUpdate = enabled;
    }

    public void destroy() {
        blurEnabled = false;
    }
}
