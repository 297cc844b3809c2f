/*
 * Switches the main screen's side menu between two layouts by moving two guidelines and a bias on
 * the drawer ConstraintLayout, animated by a delayed transition. Action 0 makes the overlay view
 * visible and moves the guidelines to -0.3 and 0. Any other action first gives focus to the row of
 * the current page, then hides the overlay and puts the guidelines back at 0 and 0.3. Both paths
 * clone the live constraints, change only these values, apply them and ask for a new layout.
 */
package prilarix.player.pages;

import android.transition.TransitionManager;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;

import java.util.List;

public final class MainLayoutRunnable implements Runnable {
    /**
     * 0 picks the first layout below; every other value picks the second.
     */
    public final int action;
    public final MainActivity activity;

    public MainLayoutRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ConstraintSet constraintSet;
        switch (this.action) {
            case 0:
                this.activity.viewMenu.setVisibility(View.VISIBLE);

                constraintSet = new ConstraintSet();
                // Cloning copies the drawer's current constraints, so only the guidelines and the
                // bias set below change.
                constraintSet.clone(this.activity.drawerLayout);

                constraintSet.setGuidelinePercent(R.id.guideline13, -0.3f);
                constraintSet.setGuidelinePercent(R.id.guideline14, 0.0f);
                // A menu held wider than its 30% (its minimum width on a phone) goes out by its end.
                constraintSet.setHorizontalBias(R.id.menu_recyclerview, 1f);

                // Must come before applyTo, so the constraint change is animated rather than
                // jumping at once.
                TransitionManager.beginDelayedTransition(this.activity.drawerLayout);

                constraintSet.applyTo(this.activity.drawerLayout);
                // Drops any constraint set stored on the layout, so the next layout pass uses the
                // params that applyTo just wrote.
                this.activity.drawerLayout.setConstraintSet(null);
                this.activity.drawerLayout.requestLayout();

                // On leanback devices, showing this layout also clears the search and settings
                // selection flags.
                if(AppHelper.isLeanBack(this.activity)) {
                    this.activity.searchSelected = false;
                    this.activity.settingsSelected = false;
                }

                break;
            default:
                ConstraintLayout constraintLayout = this.activity.drawerLayout;
                // Maps the page name to its menu position in the full order. Any name not listed,
                // including "home"-like values, falls back to position 1. The row of a page in the
                // built list (which drops hidden pages) wins below.
                int currentPageIndex = 1;
                String currentPage = this.activity.currentPage;

                // currentPage must not be null here, since a switch on a null String throws
                // NullPointerException. For example, "films" gives 4, but if hidden pages put
                // films at row 3 of the built list, the loop below sets 3.
                switch (currentPage) {
                    case "search":
                        currentPageIndex = 0;
                        break;
                    case "live_tv":
                        currentPageIndex = 2;
                        break;
                    case "catch_up":
                        currentPageIndex = 3;
                        break;
                    case "films":
                        currentPageIndex = 4;
                        break;
                    case "series":
                        currentPageIndex = 5;
                        break;
                    case "reload":
                        currentPageIndex = 6;
                        break;
                    case "settings":
                        currentPageIndex = 7;
                        break;
                    case "exit":
                        currentPageIndex = 8;
                        break;
                }
                // The loop keeps the last matching row. If no tag matches, the fixed index from
                // the switch stays.
                List menuItems = (List) this.activity.menuAdapter.items;
                for (int i = 0; i < menuItems.size(); i++)
                    if (((MenuEntry) menuItems.get(i)).tag.equals(currentPage)) currentPageIndex = i;

                // Returns null when that row is not laid out, for example when it is scrolled out
                // of view, and focus is then left as it is.
                RecyclerView.ViewHolder viewHolder = this.activity.menuRecyclerView.findViewHolderForAdapterPosition(currentPageIndex);
                if(viewHolder != null)
                    viewHolder.itemView.requestFocus();

                // Focus is moved before the overlay is hidden and the layout changes, so the
                // chosen row already has it when the menu moves.
                this.activity.viewMenu.setVisibility(View.INVISIBLE);

                constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);

                constraintSet.setGuidelinePercent(R.id.guideline13, 0.0f);
                constraintSet.setGuidelinePercent(R.id.guideline14, 0.3f);
                // Bias 0 pins the menu to its start, undoing the end bias set by action 0.
                constraintSet.setHorizontalBias(R.id.menu_recyclerview, 0f);

                TransitionManager.beginDelayedTransition(constraintLayout);

                constraintSet.applyTo(constraintLayout);
                constraintLayout.setConstraintSet(null);
                constraintLayout.requestLayout();

                break;
        }
    }
}
