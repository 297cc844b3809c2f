/*
 * Gives live feedback while the user types in the PIN dialog. Mode 0 watches the current-PIN
 * field: at exactly four characters it flags a mismatch with savedPassword, any longer entry is
 * always flagged, and shorter entries are not checked. Any other mode watches the confirm field
 * and, at four characters, flags a mismatch with the new-PIN field. Only afterTextChanged acts.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class PasswordTextWatcher implements TextWatcher {
    public final int mode;
    public final ParentControlFragment owner;

    public PasswordTextWatcher(ParentControlFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                if (editable.toString().length() == 4) {
                    // The comparison ignores case, so "ABCD" passes when the saved PIN is "abcd".
                    if(!editable.toString().equalsIgnoreCase(owner.savedPassword)){
                        owner.passwordInput.setError(owner.words.getPass_incorrect());
                    }
                }else if (editable.toString().length() > 4) {
                    owner.passwordInput.setError(owner.words.getPass_incorrect());

                }
                break;
            default:
                if (editable.toString().length() == 4) {
                    // Compares with the new-PIN field as it reads now, so a later change to that
                    // field is not re-checked here.
                    if(!editable.toString().equalsIgnoreCase(owner.newPasswordInput.getText().toString())){
                        owner.confirmPasswordInput.setError(owner.words.getConfirm_pass_not_matched());
                    }
                }
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
       // No mode does anything before or during a text change.
       switch (mode) {
            case 0:
                break;
                case 1:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
        }

    }
}
