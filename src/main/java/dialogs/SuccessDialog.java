package dialogs;

import android.app.Dialog;
import android.content.Context;

/** Plain dialog telling that a playlist was saved; its content view is set by the caller. */
public class SuccessDialog extends Dialog {
    public SuccessDialog(Context context) {
        super(context);
    }
}
