package app.ui;

/**
 * On success, notifies cacheHelper first and then closes the sort dialog.
 */
public final class CloseOnSuccessCallback implements io.realm.z_2 {
    public final CategorySortFragment fragment;

    public CloseOnSuccessCallback(CategorySortFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        this.fragment.cacheHelper.notifyChanged();
        this.fragment.Q(false, false);
    }
}
