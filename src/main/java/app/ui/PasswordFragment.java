/*
 * Dialog with a password field and an OK button, created through newInstance with the expected
 * password. The field's input is capped at that password's length, and the OK click goes to
 * DialogClickListener in mode 3. callback is a public field for the caller to set.
 */
package app.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import prilarix.player.R;

public class PasswordFragment extends DialogFragment {
    public EditText passwordInput;
    public Button okButton;
    public SelectionCallback callback;
    public String password;

    public static PasswordFragment newInstance(String password) {
        PasswordFragment fragment = new PasswordFragment();
        fragment.password = password;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(  R.layout.fragment_lock, container, false);

        passwordInput = view.findViewById(  R.id.et_pass);
        okButton = view.findViewById(  R.id.btn_ok);
        // LengthFilter stops typing beyond the limit; for example, a 4-character password allows
        // at most 4 characters. password must be non-null here, because length() is called on it.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(password.length())});

        okButton.setOnClickListener(new DialogClickListener(3, this));

        return view;
    }
}
