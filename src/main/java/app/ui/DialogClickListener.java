/*
 * Serves the buttons of several dialogs. kind picks the dialog type, and target is cast to that
 * type, so a kind paired with the wrong target throws ClassCastException. kind 2 and any unknown
 * kind do nothing.
 */
package app.ui;

import android.view.View;

/** Dialog button clicks; kind selects the dialog: 0 add-playlist Cancel, 1 playlist options Back, 3 parental PIN OK (a wrong PIN keeps the dialog open), 4 player info dialog tap, 5 no-connection Retry. */
public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                ((AddPlaylistFragment) target).dismiss();
                return;
            case 1:
                ((PortalOptionsFragment) target).dismiss();
                return;
            case 3: {
                PasswordFragment fragment = (PasswordFragment) target;
                // The typed text must equal the stored password exactly, case included. On a
                // mismatch the error is shown on the input and the method returns without
                // dismissing.
                if (!fragment.passwordInput.getText().toString().equals(fragment.password)) {
                    fragment.passwordInput.setError(prilarix.player.base.helper.AppHelper.getWordModels(fragment.getContext()).getPass_incorrect());
                    return;
                }
                // The dialog is dismissed before the callback runs.
                fragment.dismiss();
                fragment.callback.onSelectionConfirmed();
                return;
            }
            case 4:
                ((MovieInfoFragment) target).dismiss();
                return;
            case 5: {
                NoConnectionFragment fragment = (NoConnectionFragment) target;
                fragment.dismiss();
                // Retry is reported with a null result after the dialog is dismissed.
                fragment.retryListener.onResult(null);
                return;
            }
        }
    }
}
