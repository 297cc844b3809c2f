package prilarix.player.pages;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.Player;

import prilarix.player.R;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItemClickListener;
import menu.MenuItemFocusListener;

import v3.q_2;

import z3.g0;
import z3.v0_2;
import z3.x_2;

/**
 * One adapter with three modes chosen by type. The untyped fields change meaning with the mode, so
 * every cast must match the type. Types 0 and 1: items is a list of ChannelListener, player is the
 * selected key and context is a Context. Type 2: items and subtitles are String[], context is a
 * Drawable[] and player is the control view.
 */
public final class MenuAdapter extends x_2 {
    public final int type;

    public Object player;
    public Object items;
    public Object subtitles;
    public Object context;

    public MenuAdapter(int type) {
        super();
        this.type = type;
    }

    @Override
    public final int a() {
        switch (type) {
            case 0:
                return ((ArrayList) this.items).size();
            case 1:
                return ((List) this.items).size();
            default:
                return ((String[]) this.items).length;
        }
    }

    @Override
    public long b(int position) {
        switch (type) {
            case 2:
                return position;
            default:
                return super.b(position);
        }
    }

    @Override
    public final void g(v0_2 viewHolder, int index) {
        switch (type) {
            case 0:
            {
                ItemMenuViewHolder holder = (ItemMenuViewHolder) viewHolder;
                ImageView icon = holder.icon;
                ChannelListener menuItem = ((ArrayList<ChannelListener>) this.items).get(index);
                // iconRes -1 means no icon. Visibility 0 is VISIBLE and 8 is GONE. The selected
                // icon is used when the item's key equals the selected key held in player.
                if (menuItem.iconRes != -1) {
                    icon.setImageResource(menuItem.key.equals((String) player) ? menuItem.selectedIconRes : menuItem.iconRes);
                    icon.setVisibility(0);
                } else {
                    icon.setVisibility(8);
                }
                TextView label = holder.label;
                View view = holder.a;
                label.setText(menuItem.title);
                view.setOnClickListener(new MenuItemClickListener(
                        this,
                        index,
                        menuItem,
                        1
                ));
                view.setOnFocusChangeListener(new MenuItemFocusListener(this, holder, index, menuItem, 1));
                // Holders are reused, so every bind resets the label to the unfocused style.
                updateLabelStyle(false, holder);

                break;
            }
            case 1:
            {
                MenuIconViewHolder holder = (MenuIconViewHolder) viewHolder;
                ImageView icon = holder.icon;
                ChannelListener menuItem = ((List<ChannelListener>) this.items).get(index);
                if (menuItem.iconRes != -1) {
                    icon.setImageResource(menuItem.key.equals((String) player) ? menuItem.selectedIconRes : menuItem.iconRes);
                    icon.setVisibility(0);
                } else {
                    icon.setVisibility(8);
                }

                holder.a.setOnClickListener(new MenuItemClickListener(
                        this,
                        index,
                        menuItem,
                        2
                ));
                break;
            }
            default:
            {
                v3.j_2 holder = (v3.j_2) viewHolder;
                View view = holder.a;
                // Disabled rows get a 0x0 size instead of being removed, so indexes stay aligned
                // with items. -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values.
                if (isItemEnabled(index)) {
                    view.setLayoutParams(new g0(-1, -2));
                } else {
                    view.setLayoutParams(new g0(0, 0));
                }
                TextView u = holder.u;
                ImageView w = holder.w;
                TextView v = holder.v;
                u.setText(((String[]) this.items)[index]);
                String subtitle = ((String[]) subtitles)[index];
                // The constructor fills subtitles with nulls, so the subtitle view stays hidden
                // until a value is set.
                if (subtitle == null) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setText(subtitle);
                }
                Drawable drawable = ((Drawable[]) context)[index];
                if (drawable == null) {
                    w.setVisibility(View.GONE);
                } else {
                    w.setImageDrawable(drawable);
                }
                break;
            }
        }
    }

    @Override
    public final v0_2 h(ViewGroup parent, int viewType) {
        switch (type) {
            case 0:
                // Creating a holder overwrites context with the parent's Context. updateLabelStyle
                // depends on this and only works in type 0.
                this.context = parent.getContext();

                View view = LayoutInflater.from((Context) this.context).inflate(R.layout.item_menu, parent, false);

                ItemMenuViewHolder holder = new ItemMenuViewHolder(view);

                holder.icon = view.findViewById(R.id.im_icon);
                holder.label = view.findViewById(R.id.tv_body);

                LinearLayout layout = view.findViewById(R.id.lay_root);

                return holder;
            case 1:
                this.context = parent.getContext();

                View view2 = LayoutInflater.from((Context) this.context).inflate(R.layout.item_menu_icon, parent, false);

                MenuIconViewHolder holder2 = new MenuIconViewHolder(view2);

                holder2.icon = view2.findViewById(R.id.im_icon);

                LinearLayout layout2 = view2.findViewById(R.id.lay_root);

                return holder2;
            default:
                q_2 playerControlView = (q_2) this.player;
                View view3 = LayoutInflater.from(playerControlView.getContext()).inflate(R.layout.exo_styled_settings_list_item, parent, false);

                return new v3.j_2(playerControlView, view3);
        }
    }


    /**
     * Type 2 constructor. subtitles starts with one null per item, and context holds the
     * drawables, not a Context.
     */
    public MenuAdapter(q_2 playerControlView, String[] strArr, Drawable[] drawableArr) {
        super();
        this.type = 2;
        this.player = playerControlView;
        this.items = strArr;
        this.subtitles = new String[strArr.length];
        this.context = drawableArr;
    }


    public void updateLabelStyle(boolean isFocused, ItemMenuViewHolder holder) {
        final TextView v = holder.label;
        if(isFocused) {
            v.setTypeface(null, Typeface.BOLD);
            v.setTextColor(b0.b_2.a((Context) context, R.color.white));
        } else {
            v.setTypeface(null, Typeface.NORMAL);
            v.setTextColor(b0.b_2.a((Context) context, R.color.light_trans_gray));
        }
    }

    /**
     * No player disables every row. Row 0 needs speed and pitch control. Row 1 needs both reading
     * tracks and setting track selection. Other rows are always enabled.
     */
    public boolean isItemEnabled(int position) {
        q_2 playerControlView = (q_2) player;
        Player player = playerControlView.C0;
        if (player == null) {
            return false;
        } else {
            switch (position) {
                case 0:
                    return player.isCommandAvailable(Player.COMMAND_SET_SPEED_AND_PITCH);
                case 1:
                    return player.isCommandAvailable(Player.COMMAND_GET_TRACKS) && playerControlView.C0.isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS);

                default:
                    return true;
            }
        }
    }

}
