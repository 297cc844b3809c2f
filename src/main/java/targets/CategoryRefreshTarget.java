package targets;

import androidx.fragment.app.Fragment;

/** Where a category dialog reports its change: the page host, whose fragment manager passes {type, refresh} to the pages under RESULT_KEY. */
public final class CategoryRefreshTarget {
    public static final String RESULT_KEY = "category_refresh";
    public final int type;
    public final Fragment host;

    public CategoryRefreshTarget(int type, Fragment host) {
        this.type = type;
        this.host = host;
    }
}
