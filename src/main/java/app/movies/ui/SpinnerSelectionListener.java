/*
 * Reacts to sort spinner choices by storing the new order and reloading the list. Mode 0 handles
 * movies with "vod_order", and mode 1 handles series with "series_order". Any other mode mirrors
 * the selected position into a ListPopupWindow's list. target is cast to the class that matches
 * the mode, so a mismatched pair throws a ClassCastException.
 */
package app.movies.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import prilarix.player.pages.series.SeriesCategoryFragment;

import androidx.appcompat.widget.ListPopupWindow;

import callbacks.ReloadCallback;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int mode;
    public final Object target;

    public SpinnerSelectionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private final void onSeriesSelected(AdapterView adapterView) {
    }

    private final void onVodSelected(AdapterView adapterView) {
    }

    private final void onDefaultSelected(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (mode) {
            case 0: {
                MoviesFragment moviesFragment = (MoviesFragment) target;
                // The default of 1 matches the one fetchMovies uses, so an unset preference counts
                // as order 1. Choosing the current order writes and reloads nothing.
                if (moviesFragment.preferenceHelper.preferences.getInt("vod_order", 1) != position) {
                    SharedPreferences.Editor edit = moviesFragment.preferenceHelper.preferences.edit();
                    edit.putInt("vod_order", position);
                    // apply writes to disk in the background, but the in-memory value changes at
                    // once, so loadMovies already sees the new order.
                    edit.apply();
                    moviesFragment.loadMovies(null);
                }
                break;
            }
            case 1: {
                SeriesCategoryFragment seriesFragment = (SeriesCategoryFragment) target;
                if (seriesFragment.preferenceHelper.preferences.getInt("series_order", 1) != position) {
                    SharedPreferences.Editor edit = seriesFragment.preferenceHelper.preferences.edit();
                    edit.putInt("series_order", position);
                    edit.apply();
                    // Series reloads pass a ReloadCallback mode 7 as their completion, while
                    // movies pass none.
                    seriesFragment.loadSeries(new ReloadCallback(7, seriesFragment));
                }
                break;
            }
            default: {
                // Position -1 is AdapterView's invalid position, so nothing is selected in the
                // drop-down.
                if (position != -1) {
                    ListView dropDownList = ((ListPopupWindow) target).getListView();
                    if (dropDownList != null) {
                        dropDownList.setSelection(position);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // Clearing the selection changes nothing in any mode, so the stored order stays as it was.
        switch (mode) {
            case 0: 
            case 1: {
                break;
            }
            default: {
                break;
            }
        }
    }
}
