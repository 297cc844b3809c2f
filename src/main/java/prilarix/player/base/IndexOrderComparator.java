package prilarix.player.base;

import prilarix.player.models.CategoryModel;

import java.util.Comparator;
import java.util.List;

public final class IndexOrderComparator implements Comparator {
    public final int sortMode;
    public final List orderedIds;

    public IndexOrderComparator(int sortMode, List orderedIds) {
        this.sortMode = sortMode;
        this.orderedIds = orderedIds;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        int i = this.sortMode;
        CategoryModel category1 = (CategoryModel)obj1;
        CategoryModel category2 = (CategoryModel)obj2;
        switch (i) {
            case 0: {
                java.lang.String id1 = category1.getId();
                java.util.List list = this.orderedIds;
                int j = list.indexOf(id1);
                int k = list.indexOf(category2.getId());
                if (j == -1) {
                    j = Integer.MAX_VALUE;
                }
                if (k == -1) {
                    k = Integer.MAX_VALUE;
                }
                return Integer.compare(j, k);
            }
            case 1: {
                java.lang.String id1 = category1.getId();
                java.util.List list = this.orderedIds;
                int j = list.indexOf(id1);
                int k = list.indexOf(category2.getId());
                if (j == -1) {
                    j = Integer.MAX_VALUE;
                }
                if (k == -1) {
                    k = Integer.MAX_VALUE;
                }
                return Integer.compare(j, k);
            }
            default: {
                java.lang.String id1 = category1.getId();
                java.util.List list = this.orderedIds;
                int j = list.indexOf(id1);
                int k = list.indexOf(category2.getId());
                if (j == -1) {
                    j = Integer.MAX_VALUE;
                }
                if (k == -1) {
                    k = Integer.MAX_VALUE;
                }
                return Integer.compare(j, k);
            }
        }
    }
}
