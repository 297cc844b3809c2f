/*
 * Dialog of actions for one portal, listing Connect, Edit and Delete over a blurred view of the
 * activity behind it. The three labels come from the word models and are wrapped in LabelCount
 * entries with count 0. PortalListAdapter shows them and sends clicks to ActionHandler in mode 0,
 * while the back button uses DialogClickListener in mode 1. The caller sets context and portalName
 * before the view is created.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.PortalListAdapter;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.PreDrawBlurController;
import eightbitlab.com.blurview.RenderScriptBlur;

import prilarix.player.R;
import prilarix.player.base.LabelCount;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.WordModels;
import prilarix.player.pages.playlist.PlaylistSelection;

import java.util.ArrayList;

public class PortalOptionsFragment extends DialogFragment {

    public ArrayList items;
    public WordModels words = new WordModels();
    public RecyclerView recyclerView;
    public PlaylistSelection selection;
    public String portalName;
    public BlurView blurView;
    public ImageButton backButton;
    public Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(  R.layout.fragment_connect, container, false);

        words = AppHelper.getWordModels(context);
        // A fresh list on each view creation means a recreated view does not append the three
        // entries again.
        items = new ArrayList();

        // List order fixes the row positions: 0 connect, 1 edit, 2 delete.
        items.add(new LabelCount(words.getConnect(), 0));
        items.add(new LabelCount(words.getEdit(), 0));
        items.add(new LabelCount(words.getDelete(), 0));

        TextView portalText = view.findViewById(  R.id.txt_portal_name);
        portalText.setText(portalName);

        recyclerView = view.findViewById(  R.id.recycler_view);
        backButton = view.findViewById(  R.id.image_back);
        blurView = view.findViewById(  R.id.blur_view);

        // Set up blur view over the activity content, cleared with the decor view's background
        float radius = 20f;
        // getActivity() must be non-null here; the decor view supplies both the content root to
        // blur and the drawable used to clear each frame.
        View decorView = getActivity().getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable decorDrawable = decorView.getBackground();
        // The new controller draws from the activity content view. The old one is destroyed before
        // the field is replaced, so only one controller stays attached.
        PreDrawBlurController blurController = new PreDrawBlurController(blurView.overlayColor, blurView, rootView);
        blurView.blurController.destroy();
        blurView.blurController = blurController;
        blurController.frameClearDrawable = decorDrawable;
        blurController.blurAlgorithm = new RenderScriptBlur(getContext());
        blurController.blurRadius = radius;
        // Auto update refreshes the blur as the content behind the dialog redraws; blurEnabled
        // turns drawing on for the new controller.
        blurController.setBlurAutoUpdate(true);
        blurController.blurEnabled = true;

        // Populate options
        ActionHandler actionHandler = new ActionHandler(0, this);
        // items and listener are assigned before setAdapter, so the first bind already sees the
        // labels and the click handler.
        PortalListAdapter portalAdapter = new PortalListAdapter(0);
        portalAdapter.items = items;
        portalAdapter.listener = actionHandler;
        recyclerView.setAdapter(portalAdapter);
        // requireContext throws if the fragment is detached; during onCreateView it is attached,
        // so this returns.
        Context layoutContext = requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(layoutContext, RecyclerView.VERTICAL, false));
        backButton.setOnClickListener(new DialogClickListener(1, this));

        return view;
    }
}
