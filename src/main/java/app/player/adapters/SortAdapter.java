/*
 * Adapts a list of sort option labels for an AdapterView. Each element must be a CharSequence, and
 * its position doubles as its id. A null list counts as empty.
 */
package app.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import prilarix.player.R;

import java.util.ArrayList;
import java.util.List;

public final class SortAdapter extends BaseAdapter {
    public final Context context;
    public final List items;

    public SortAdapter(Context context, ArrayList list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public final int getCount() {
        List list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position is the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row rather than reusing a recycled
        // one.
        View inflated = LayoutInflater.from(this.context).inflate(R.layout.item_sort, parent, false);
        ((TextView) inflated.findViewById(R.id.txt_name)).setText((CharSequence) this.items.get(position));
        return inflated;
    }
}
