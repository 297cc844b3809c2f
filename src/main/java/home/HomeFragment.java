package home;

import java.util.List;

import app.media.MediaGridFragment;
import prilarix.player.models.CategoryModel;

/**
 * Home page: the movies of the home VOD category and the series of the home series category
 * chosen in settings (HomeCategoriesDialog saves their positions), read again each time the page
 * is built, so a new choice shows on the next visit.
 */
public class HomeFragment extends MediaGridFragment {

    @Override
    public void loadRows() {
        rows.clear();
        List<CategoryModel> vodCategories = preferenceHelper.getVodCategories();
        int vod = preferenceHelper.getHomeVodCategory();
        if (vod < vodCategories.size()) {
            addRow(vodCategories.get(vod).getName(), preferenceHelper.queryMovies(vodCategories.get(vod), "", preferenceHelper.isM3u(),
                    preferenceHelper.preferences.getInt("vod_order", 1)).findAll());
        }
        List<CategoryModel> seriesCategories = preferenceHelper.getSeriesCategories();
        int series = preferenceHelper.getHomeSeriesCategory();
        if (series < seriesCategories.size()) {
            addRow(seriesCategories.get(series).getName(), preferenceHelper.querySeries(seriesCategories.get(series), "", preferenceHelper.isM3u(),
                    preferenceHelper.preferences.getInt("series_order", 1)).findAll());
        }
        showRows();
    }

    @Override
    public void refresh() {
        binding.pageTitle.setText(wordModels.getHome());
    }
}
