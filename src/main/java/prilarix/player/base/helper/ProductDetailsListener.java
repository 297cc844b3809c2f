/*
 * Takes the store's product lookup result and, when it succeeds, hands the first product to the
 * billing manager and starts its purchase on the UI thread.
 */
package prilarix.player.base.helper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

/** Keeps the product the store found for a BillingManager and goes on to its purchase. */
public final class ProductDetailsListener implements ProductDetailsResponseListener {
    public final BillingManager billingManager;

    public ProductDetailsListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
        // Any other outcome is dropped silently: a non-OK code or an empty list keeps no product
        // and starts no purchase.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !details.isEmpty()) {
            billingManager.productDetails = details.get(0);
            // Purchase is posted after productDetails is set on the line above, so it sees the new
            // product.
            billingManager.activity.runOnUiThread(billingManager::purchase);
        }
    }
}
