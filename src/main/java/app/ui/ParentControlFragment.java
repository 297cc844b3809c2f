/*
 * Dialog for changing the parental-control PIN. onCreateView binds the views, loads the current
 * PIN into savedPassword, builds accountKey, sets localized labels, and wires
 * PasswordClickListener to OK (0) and Cancel (1) and PasswordTextWatcher to the current (0) and
 * confirm (1) fields. The OK listener validates the input and sends the new PIN with this fragment
 * as the callback. onResponse then handles the reply: only a status of "true" stores the new PIN,
 * clears the fields and closes.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.BackendCallback;

import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.DataRequestBody;
import prilarix.player.models.WordModels;

import utils.MetadataHelper;

public class ParentControlFragment extends androidx.fragment.app.DialogFragment implements BackendCallback {

    public TextView nameLabel,passwordLabel,newPasswordLabel, confirmPasswordLabel;
    public EditText passwordInput,newPasswordInput, confirmPasswordInput;
    public Button okButton, cancelButton;
    public PreferenceHelper prefsHelper;
    public WordModels words = new WordModels();
    /**
     * The PIN the current-password field is checked against; it changes only after the backend
     * accepts a new one.
     */
    public String savedPassword = "";
    /**
     * Set in onCreateView to the device type, an underscore, and the app version; it is sent
     * inside two request tokens.
     */
    public String accountKey = "";



   @Override
   public final void onResponse(DataRequestBody body, int code) {
        try {
            // The comparison ignores case, so "TRUE" also counts; a null body or any other status
            // changes nothing and leaves the dialog open.
            if (body != null && "true".equalsIgnoreCase(body.getStatus())) {
                SharedPreferences.Editor editor = prefsHelper.preferences.edit();
                // One assignment updates both the stored preference and savedPassword, using the
                // new-password field as it reads when the reply arrives.
                editor.putString("parent_control", savedPassword = newPasswordInput.getText().toString());
                editor.apply();
                Toast.makeText(this.getContext(), words.getParent_pass_changed(), Toast.LENGTH_SHORT).show();
                passwordInput.setText("");
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");
                dismiss();
            }
        } catch (Exception e) {
            ;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parent,
                container, false
        );
        nameLabel = rootView.findViewById(R.id.txt_name);
        passwordLabel = rootView.findViewById(R.id.str_password);
        newPasswordLabel = rootView.findViewById(R.id.str_new_password);
        confirmPasswordLabel = rootView.findViewById(R.id.str_confirm_password);
        passwordInput = rootView.findViewById(R.id.et_password);
        newPasswordInput = rootView.findViewById(R.id.et_new_password);
        confirmPasswordInput = rootView.findViewById(R.id.et_confirm_password);
        okButton = rootView.findViewById(R.id.btn_ok);
        cancelButton = rootView.findViewById(R.id.btn_cancel);

        okButton.setOnClickListener((new PasswordClickListener(this,0)));
        cancelButton.setOnClickListener(new PasswordClickListener(this,1));
            // The helper is created here, so the listeners and onResponse, which read it, rely on
            // onCreateView having run first.
            prefsHelper = new PreferenceHelper(getContext(), 0);
            // Initialized before any click can ask it for identifiers to build request tokens.
            MetadataHelper.init(getContext());
            this.savedPassword = prefsHelper.getParentalPassword();
            this.accountKey = prefsHelper.getDeviceType() + "_" + MyApp.versionName;
            words = AppHelper.getWordModels(getContext());
            nameLabel.setText( words.getParent_control());
            passwordLabel.setText( words.getPassword());
            newPasswordLabel.setText( words.getNet_pass());
            confirmPasswordLabel.setText( words.getConfirm_password());
            okButton.setText(words.getOk());
            cancelButton.setText(words.getCancel());
            // Only the current and confirm fields get watchers; the new-password field has none.
            passwordInput.addTextChangedListener(new PasswordTextWatcher(this,0));
            confirmPasswordInput.addTextChangedListener(new PasswordTextWatcher(this,1));
            // requireDialog succeeds here because DialogFragment creates its dialog before it
            // inflates the view.
            requireDialog().setOnKeyListener(new DialogKeyListener(this,11));
        return rootView;

    }

}
