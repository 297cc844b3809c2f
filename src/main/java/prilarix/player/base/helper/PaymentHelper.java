package prilarix.player.base.helper;

import android.app.Activity;

import callbacks.DialogCallback;

/** The subscription's pay button: buys the product the app info offers (its pay path) through Play Billing; a purchase goes to callback. */
public final class PaymentHelper {
    public final Activity activity;
    public final DialogCallback callback;
    public BillingManager billingManager;

    public PaymentHelper(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        if (billingManager == null) {
            billingManager = new BillingManager(activity, PreferenceHelper.getInstance(activity).getAppInfo().getPay().getPath(), callback);
        }
        billingManager.purchase();
    }
}
