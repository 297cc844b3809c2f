package app.ui;

/**
 * On success, notifies listener first and then closes the sort dialog; a failed save only closes it.
 */
public final class CloseOnSuccessCallback implements io.realm.Realm.Transaction.OnSuccess, io.realm.Realm.Transaction.OnError {
    public final FavoriteChannelsSortFragment fragment;

    public CloseOnSuccessCallback(FavoriteChannelsSortFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        this.fragment.listener.notifyChanged();
        this.fragment.dismiss();
    }

    @Override
    public void onError(Throwable error) {
        this.fragment.dismiss();
    }
}
