package callbacks;

import android.app.Activity;

import app.ui.ExitActionListener;

/** Exit-dialog answers whose kind selects the screen: 13 the splash screen, where Yes closes it. */
public final class DialogActionListener implements ExitActionListener {
    public final int kind;
    public final Object target;

    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPlayNext() {
    }

    @Override
    public void onExit() {
        switch (kind) {
            case 13:
                ((Activity) target).finish();
                return;
        }
    }

    @Override
    public void onDismissed() {
    }
}
