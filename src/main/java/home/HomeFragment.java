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
        List<CategoryModel> vodCategories = playerHelper.getVodCategories();
        int vod = playerHelper.getHomeVodCategory();
        if (vod < vodCategories.size()) {
            addRow(vodCategories.get(vod).getName(), playerHelper.queryMovies(vodCategories.get(vod), "", playerHelper.isM3u(),
                    playerHelper.preferences.getInt("vod_order", 1)).findAll());
        }
        List<CategoryModel> seriesCategories = playerHelper.getSeriesCategories();
        int series = playerHelper.getHomeSeriesCategory();
        if (series < seriesCategories.size()) {
            addRow(seriesCategories.get(series).getName(), playerHelper.querySeries(seriesCategories.get(series), "", playerHelper.isM3u(),
                    playerHelper.preferences.getInt("series_order", 1)).findAll());
        }
        showRows();
    }

    @Override
    public void refresh() {
        binding.pageTitle.setText(wordModels.getHome());
    }
}
