/*
 * Shows a titleless dialog that offers to play the next item or exit. newInstance stores title,
 * description and isLastItem in fields, and onCreateView shows them. It wires both buttons to
 * ExitDialogClickListener, which calls listener, so listener must be set before a button is
 * pressed.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import prilarix.player.R;

public class ExitDialogFragment extends androidx.fragment.app.DialogFragment {
    public String title;
    public String description;
    public boolean isLastItem = false;
    public ExitDialogListener listener;
    public Button exitButton, playNextButton;
    public TextView titleLabel, descriptionLabel;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exit,
                container, false
        );
        titleLabel = rootView.findViewById(R.id.txt_quit);
        descriptionLabel = rootView.findViewById(R.id.txt_description);
        titleLabel.setText(title);
        descriptionLabel.setText(description);
        exitButton = rootView.findViewById(R.id.btn_ok);
        // btn_cancel serves as Play Next and btn_ok as Exit, both with fixed English labels.
        playNextButton = rootView.findViewById(R.id.btn_cancel);
        exitButton.setText("Exit");
        playNextButton.setText("Play Next");

        titleLabel.setAllCaps(true);
        // With no next item, Play Next is removed from the layout and focus starts on Exit;
        // otherwise Play Next starts focused.
        if(isLastItem){
            playNextButton.setVisibility(View.GONE);
            exitButton.requestFocus();
        }else {
            playNextButton.requestFocus();
        }
        // Mode 0 plays next and dismisses; mode 1 calls onExit and leaves the dialog open.
        playNextButton.setOnClickListener(new ExitDialogClickListener(this,0));
        exitButton.setOnClickListener(new ExitDialogClickListener(this,1));

        return rootView;

    }

    /**
     * title becomes the dialog heading.
     */
    public static ExitDialogFragment newInstance(String title, String description, boolean isLastItem) {
        // Values go into plain fields, not the fragment arguments, and are read once in
        // onCreateView.
        ExitDialogFragment fragment = new ExitDialogFragment();
        fragment.title = title;
        fragment.description = description;
        fragment.isLastItem = isLastItem;
        return fragment;
    }

}
