package prilarix.player.base.helper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import app.delegate.TaggedDelegate;
import callbacks.DialogCallback;

/**
 * Play Billing for the app's one-time product: connects (TaggedDelegate looks the product up once
 * connected, ProductDetailsListener keeps it), opens the store's purchase sheet, and hands a
 * completed purchase to onPurchased.
 */
public final class BillingManager implements PurchasesUpdatedListener {
    public final Activity activity;
    public final String productId;
    public final DialogCallback onPurchased;
    public final BillingClient billingClient;
    public boolean isConnected;
    public ProductDetails productDetails;

    public BillingManager(Activity activity, String productId, DialogCallback onPurchased) {
        this.activity = activity;
        this.productId = productId;
        this.onPurchased = onPurchased;
        billingClient = BillingClient.newBuilder(activity).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

    /** With the product known, opens its purchase sheet; else connects, which looks it up and comes back here. */
    public void purchase() {
        if (productDetails != null) {
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                    List.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build());
        } else if (!isConnected) {
            billingClient.startConnection(new TaggedDelegate(20, this));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    onPurchased.onDialogResult(0);
                }
            }
        }
    }
}
