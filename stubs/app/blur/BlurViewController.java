// Stand-in for BlurView's PreDrawBlurController (R8 moved it into app.blur; library not served): keeps the
// settings the app gives it; the view it belongs to draws its children unblurred.
package app.blur;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

public class BlurViewController {
    public final int overlayColor;
    public final BlurView blurView;
    public final ViewGroup rootView;
    public Drawable frameClearDrawable;
    public RenderScriptBlur blurAlgorithm;
    public float blurRadius;
    public boolean blurEnabled;
    public boolean blurAutoUpdate;

    public BlurViewController(int overlayColor, BlurView blurView, ViewGroup rootView) {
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
