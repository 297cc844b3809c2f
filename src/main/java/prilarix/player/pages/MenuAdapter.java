/*
 * Serves three RecyclerView lists from one adapter whose mode is fixed when it is built: type 0
 * shows icon-and-label menu rows, type 1 icon-only menu rows, and type 2 player settings rows with
 * main text, an optional subtitle and an optional icon. Menu rows hand each click to
 * MenuItemClickListener, and labelled rows also get a MenuItemFocusListener; updateLabelStyle
 * switches a label between bold white and normal gray. Callers must set items before the list asks
 * for its count. Types 0 and 1 store the parent's Context while creating rows, and
 * updateLabelStyle needs that Context.
 */
package prilarix.player.pages;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media3.common.Player;

import kotlin.jvm.functions.Function3;

import prilarix.player.R;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItemClickListener;
import menu.MenuItemFocusListener;

import androidx.media3.ui.PlayerControlView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One adapter with three modes chosen by type. The untyped fields change meaning with the mode, so
 * every cast must match the type. Types 0 and 1: items is a list of MenuEntry, player is the
 * selected key and context is a Context. Type 2: items and subtitles are String[], context is a
 * Drawable[] and player is the control view.
 */
public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once per instance; it picks the cast used for items, the row layout and the binding in
     * every method.
     */
    public final int type;

    public Object player;
    public Object items;
    public Object subtitles;
    public Object context;
    public Function3 listener;

    /**
     * Leaves every other field null. items must be set before the RecyclerView asks for the count,
     * because getItemCount casts it and reads its size.
     */
    public MenuAdapter(int type) {
        super();
        this.type = type;
    }

    @Override
    public final int getItemCount() {
        switch (type) {
            case 0:
                // Type 0 needs an ArrayList in particular; any other List fails this cast, while
                // type 1 accepts any List.
                return ((ArrayList) this.items).size();
            case 1:
                return ((List) this.items).size();
            default:
                return ((String[]) this.items).length;
        }
    }

    @Override
    public long getItemId(int position) {
        // Settings rows use their position as a stable id. The menu modes keep the default, which
        // returns NO_ID.
        switch (type) {
            case 2:
                return position;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        switch (type) {
            case 0:
            {
                ItemMenuViewHolder holder = (ItemMenuViewHolder) viewHolder;
                ImageView icon = holder.icon;
                MenuEntry menuItem = ((ArrayList<MenuEntry>) this.items).get(index);
                // iconRes -1 means no icon. The selected icon is used when the item's key equals
                // the selected key held in player.
                if (menuItem.iconRes != -1) {
                    // A null selected key never matches, so the normal icon is shown. For example,
                    // player "films" and a row tagged "films" give selectedIconRes.
                    icon.setImageResource(menuItem.tag.equals((String) player) ? menuItem.selectedIconRes : menuItem.iconRes);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
                TextView label = holder.label;
                View view = holder.itemView;
                label.setText(menuItem.title);
                // Labelled rows pass 1 as the last argument and icon rows pass 2, so the shared
                // click listener gets a different value for each menu.
                view.setOnClickListener(new MenuItemClickListener(
                        this,
                        index,
                        menuItem,
                        1
                ));
                view.setOnFocusChangeListener(new MenuItemFocusListener(this, holder, index, menuItem, 1));
                // Each bind starts the label unfocused, so a recycled row does not keep the bold
                // white style of its earlier item.
                updateLabelStyle(false, holder);

                break;
            }
            case 1:
            {
                MenuIconViewHolder holder = (MenuIconViewHolder) viewHolder;
                ImageView icon = holder.icon;
                MenuEntry menuItem = ((List<MenuEntry>) this.items).get(index);
                if (menuItem.iconRes != -1) {
                    icon.setImageResource(menuItem.tag.equals((String) player) ? menuItem.selectedIconRes : menuItem.iconRes);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new MenuItemClickListener(
                        this,
                        index,
                        menuItem,
                        2
                ));
                break;
            }
            default:
            {
                View view = viewHolder.itemView;
                // Disabled rows get a 0x0 size instead of being removed, so indexes stay aligned
                // with items.
                if (isItemEnabled(index)) {
                    // Enabled rows take the full width and their natural height.
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                } else {
                    view.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }
                TextView mainText = view.findViewById(R.id.exo_main_text);
                ImageView iconView = view.findViewById(R.id.exo_icon);
                TextView subText = view.findViewById(R.id.exo_sub_text);
                mainText.setText(((String[]) this.items)[index]);
                // The constructor fills subtitles with nulls, so a row shows no subtitle until its
                // entry is set.
                String subtitle = ((String[]) subtitles)[index];
                if (subtitle == null) {
                    subText.setVisibility(View.GONE);
                } else {
                    subText.setText(subtitle);
                }
                // In this mode, context holds the icon array, matched to items by index, not a
                // Context.
                Drawable drawable = ((Drawable[]) context)[index];
                if (drawable == null) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setImageDrawable(drawable);
                }
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (type) {
            case 0:
                // Keeps the parent's Context for updateLabelStyle, which therefore only works
                // after at least one row has been created.
                this.context = parent.getContext();

                View view = LayoutInflater.from((Context) this.context).inflate(R.layout.item_menu, parent, false);

                ItemMenuViewHolder holder = new ItemMenuViewHolder(view);

                holder.icon = view.findViewById(R.id.im_icon);
                holder.label = view.findViewById(R.id.tv_body);

                return holder;
            case 1:
                this.context = parent.getContext();

                View view2 = LayoutInflater.from((Context) this.context).inflate(R.layout.item_menu_icon, parent, false);

                MenuIconViewHolder holder2 = new MenuIconViewHolder(view2);

                holder2.icon = view2.findViewById(R.id.im_icon);

                return holder2;
            default:
                // In type 2, player must be the PlayerControlView; its Context is used to inflate
                // the row.
                PlayerControlView playerControlView = (PlayerControlView) this.player;
                View view3 = LayoutInflater.from(playerControlView.getContext()).inflate(R.layout.exo_styled_settings_list_item, parent, false);

                // A plain anonymous ViewHolder is enough, since onBindViewHolder finds the row
                // views by id on each bind.
                return new RecyclerView.ViewHolder(view3) {
                };
        }
    }


    /**
     * Builds a type 2 adapter. Labels and icons are read at the same index, so icons must be at
     * least as long as labels. Subtitles start as an all-null array of the same length as labels.
     */
    public MenuAdapter(PlayerControlView playerControlView, String[] labels, Drawable[] icons) {
        super();
        this.type = 2;
        this.player = playerControlView;
        this.items = labels;
        this.subtitles = new String[labels.length];
        this.context = icons;
    }


    /**
     * context must already hold a Context, which type 0 sets in onCreateViewHolder.
     */
    public void updateLabelStyle(boolean isFocused, ItemMenuViewHolder holder) {
        final TextView v = holder.label;
        if(isFocused) {
            v.setTypeface(null, Typeface.BOLD);
            v.setTextColor(ContextCompat.getColor((Context) context, R.color.white));
        } else {
            v.setTypeface(null, Typeface.NORMAL);
            v.setTextColor(ContextCompat.getColor((Context) context, R.color.light_trans_gray));
        }
    }

    /**
     * With no player attached, every row counts as disabled and is bound at 0x0. Otherwise row 0
     * needs speed-and-pitch control, row 1 needs both track reading and track selection
     * parameters, and all other rows are enabled.
     */
    public boolean isItemEnabled(int position) {
        PlayerControlView playerControlView = (PlayerControlView) player;
        Player player = playerControlView.getPlayer();
        if (player == null) {
            return false;
        } else {
            switch (position) {
                case 0:
                    return player.isCommandAvailable(Player.COMMAND_SET_SPEED_AND_PITCH);
                case 1:
                    return player.isCommandAvailable(Player.COMMAND_GET_TRACKS) && playerControlView.getPlayer().isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS);

                default:
                    return true;
            }
        }
    }

}
