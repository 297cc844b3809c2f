// Stand-in for BlurView's RenderScriptBlur algorithm (library not served): holds nothing, blurs nothing.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {
    public RenderScriptBlur(Context context) {
    }
}
