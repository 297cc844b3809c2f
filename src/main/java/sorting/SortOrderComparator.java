package sorting;

import java.util.Comparator;

import prilarix.player.models.CategoryModel;

/** Category order by name: modes 13, 15, 17 (series, VOD, live) A to Z; 14, 16, 18 Z to A. */
public final class SortOrderComparator implements Comparator<CategoryModel> {
    public final int mode;

    public SortOrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(CategoryModel first, CategoryModel second) {
        int order = first.getName().compareToIgnoreCase(second.getName());
        return mode % 2 == 1 ? order : -order;
    }
}
