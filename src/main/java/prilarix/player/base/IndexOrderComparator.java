/*
 * Orders categories by the position of their id in a saved id list, placing ids missing from that
 * list after all listed ones. CategoryLoader passes it to Collections.sort to apply the user's
 * custom order to series, VOD and live categories.
 */
package prilarix.player.base;

import prilarix.player.models.CategoryModel;

import java.util.Comparator;
import java.util.List;

/**
 * Because this is a raw Comparator, both arguments are cast to CategoryModel, so any other element
 * type throws ClassCastException.
 */
public final class IndexOrderComparator implements Comparator {
    public final int sortMode;
    public final List orderedIds;

    public IndexOrderComparator(int sortMode, List orderedIds) {
        this.sortMode = sortMode;
        this.orderedIds = orderedIds;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        // Every switch branch computes the same result, so the mode does not change the ordering.
        // Example with saved ids x,y: category x gets 0, y gets 1 and an unlisted z gets
        // Integer.MAX_VALUE, so the order is x,y,z. Two unlisted categories compare equal and keep
        // their relative order, because Collections.sort is stable.
        int mode = this.sortMode;
        CategoryModel category1 = (CategoryModel)obj1;
        CategoryModel category2 = (CategoryModel)obj2;
        switch (mode) {
            case 0: {
                String id1 = category1.getId();
                List list = this.orderedIds;
                // indexOf matches with equals, so ids are case-sensitive here, unlike the
                // hidden-id check in CategoryLoader. Each call scans the list linearly.
                int index1 = list.indexOf(id1);
                int index2 = list.indexOf(category2.getId());
                if (index1 == -1) {
                    index1 = Integer.MAX_VALUE;
                }
                if (index2 == -1) {
                    index2 = Integer.MAX_VALUE;
                }
                // Integer.compare avoids the overflow that subtracting a small index from
                // MAX_VALUE would cause.
                return Integer.compare(index1, index2);
            }
            case 1: {
                String id1 = category1.getId();
                List list = this.orderedIds;
                int index1 = list.indexOf(id1);
                int index2 = list.indexOf(category2.getId());
                if (index1 == -1) {
                    index1 = Integer.MAX_VALUE;
                }
                if (index2 == -1) {
                    index2 = Integer.MAX_VALUE;
                }
                return Integer.compare(index1, index2);
            }
            // Live categories pass mode 2 and land here.
            default: {
                String id1 = category1.getId();
                List list = this.orderedIds;
                int index1 = list.indexOf(id1);
                int index2 = list.indexOf(category2.getId());
                if (index1 == -1) {
                    index1 = Integer.MAX_VALUE;
                }
                if (index2 == -1) {
                    index2 = Integer.MAX_VALUE;
                }
                return Integer.compare(index1, index2);
            }
        }
    }
}
