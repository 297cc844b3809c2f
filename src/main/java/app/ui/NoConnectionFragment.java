/*
 * Dialog showing a no-connection notice, a caller-supplied message and a retry button. The caller
 * sets context (used for the word lookup), message and retryListener before the view is created.
 * The retry click goes through DialogClickListener in mode 5, and key events go through
 * DialogKeyListener in mode 10.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import callbacks.OutcomeCallback;

import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.WordModels;

public class NoConnectionFragment extends DialogFragment {
    public TextView noConnectionText, checkNetworkText;
    public Button retryButton;
    public WordModels words = new WordModels();
    public OutcomeCallback retryListener;
    public Context context;
    /**
     * Shown as the second line; the empty default leaves that line blank unless the caller sets
     * it.
     */
    public String message = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(  R.layout.fragment_no_connection, container, false);

        // Uses the caller-set context rather than getContext(), so that field has to be assigned
        // before the dialog is shown.
        words = AppHelper.getWordModels(context);

        noConnectionText = view.findViewById(  R.id.txt_no_connection);
        checkNetworkText = view.findViewById(  R.id.txt_check_network);
        noConnectionText.setText(words.getNo_connection());
        checkNetworkText.setText(message);
        retryButton = view.findViewById(  R.id.btn_retry);
        retryButton.setText(words.getRetry());

        retryButton.setOnClickListener(new DialogClickListener(5, this));
        // Gives the retry button initial focus, so a key press acts on it without first moving
        // focus.
        retryButton.requestFocus();

        requireDialog().setOnKeyListener(new DialogKeyListener(this, 10));

        return view;
    }
}
