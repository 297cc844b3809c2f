/*
 * Shows the programme guide of one channel. onCreateView inflates the layout, reads the channel
 * name and tag from the arguments, attaches an empty list adapter, writes the header and calls
 * loadContent. loadContent finds the channel by name in Realm and requests its catch-up EPG
 * through Retrofit with the saved server address and credentials. The reply arrives in onResponse
 * or onFailure, which fill the list or write a no-information header. The header and list fields
 * are assigned before refresh and loadContent run, and both methods dereference them, so that
 * order must stay.
 */
package epg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import app.player.adapters.PortalListAdapter;
import prilarix.player.R;
import prilarix.player.base.BaseFragment;
import prilarix.player.models.CatchUpEpgResponse;
import prilarix.player.models.EPGChannel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/** The programme guide of one Live TV channel (argument "name"), shown over the Live TV page. */
public class EpgFragment extends BaseFragment implements Callback<CatchUpEpgResponse> {
    public TextView header;
    public RecyclerView programList;
    public PortalListAdapter adapter;
    /**
     * Replaced in onCreateView by the "name" argument; Bundle.getString gives null when that key
     * is absent.
     */
    public String name = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epg, container, false);
        // getArguments() must be non-null, so this fragment has to be created with an arguments
        // bundle, or a NullPointerException is thrown here.
        this.name = getArguments().getString("name");
        this.title = getArguments().getString("tag");
        this.header = view.findViewById(R.id.txt_header);
        this.programList = view.findViewById(R.id.recycler_epg);
        this.adapter = new PortalListAdapter(1);
        this.adapter.context = getContext();
        // The list starts empty, so the RecyclerView has something to bind before the network
        // reply arrives.
        this.adapter.items = new ArrayList<>();
        this.programList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.programList.setAdapter(this.adapter);
        // The header first shows "EPG : name"; onResponse or onFailure replaces it only when
        // nothing usable comes back.
        refresh();
        loadContent();
        return view;
    }

    @Override
    public void loadContent() {
        // findFirst returns null when no channel has this name. In that case no request is sent,
        // and the page keeps the EPG header over an empty list.
        EPGChannel channel = this.preferenceHelper.realm.where(EPGChannel.class).equalTo("name", this.name).findFirst();
        if (channel != null) {
            ApiClient.getService(this.preferenceHelper.getServerUrl()).getCatchupEpg(this.preferenceHelper.getUsername(), this.preferenceHelper.getPassword(), channel.getStream_id()).enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
        // Retrofit leaves body null for non-success HTTP codes, so those replies take the
        // no-information branch along with a reply that has no listings.
        if (response.body() != null && response.body().getEpg_listings() != null) {
            // The whole list is swapped and the adapter is told everything changed; the list then
            // takes focus so the remote lands on the programmes.
            this.adapter.items = response.body().getEpg_listings();
            this.adapter.notifyDataSetChanged();
            this.programList.requestFocus();
        } else {
            this.header.setText(this.name + " : " + this.wordModels.getNo_information());
        }
    }

    @Override
    public void onFailure(Call<CatchUpEpgResponse> call, Throwable error) {
        // Reached on network or conversion errors; it shows the same text as an empty reply.
        this.header.setText(this.name + " : " + this.wordModels.getNo_information());
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Returning false leaves every key to whoever dispatched it.
        return false;
    }

    @Override
    public void refresh() {
        this.header.setText(this.wordModels.getEpg() + " : " + this.name);
    }

    @Override
    public boolean isContentReady() {
        // Readiness is whether the list accepted focus. This has a side effect: each call moves
        // focus to the list when it can take it.
        return this.programList.requestFocus();
    }
}
