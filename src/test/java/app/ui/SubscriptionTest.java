/*
 * Builds a trial account whose access ends four days from now, starts SplashActivity with that
 * info in place and checks the subscription dialog it shows, then simulates a successful purchase.
 * The splash is only created at first, the stored info is replaced after its own licence request
 * has been stored, and only then is it started and resumed. After the purchase is reported to the
 * billing manager, the test waits for the dialog's retryCount to reach 3 and checks that the
 * account is still a trial with the pay button shown.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import prilarix.player.AppHarness;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.pages.SplashActivity;

/** The subscription dialog of a trial near its end: what it shows, and paying, which unlocks nothing. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    @Test
    public void showsDeviceAndPlanAndPayingUnlocksNothing() throws Exception {
        JsonObject json = new Gson().toJsonTree(AppHarness.yes(AppHarness.ACCOUNT)).getAsJsonObject();
        // Expiry is today plus four days as a date with no time (86400000 ms per day); the dialog
        // is expected to report "ends in 3 days" for it.
        json.addProperty("expired_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 4 * 86400000L)));
        json.addProperty("is_trial", 1);
        json.addProperty("device_key", "K-2048");
        // The pay object enables paying with path "premium", which matches the productId of the
        // purchase sent below.
        json.add("pay", new Gson().fromJson("{\"enabled\":true,\"path\":\"premium\"}", JsonObject.class));
        AppInfoModel info = new Gson().fromJson(json, AppInfoModel.class);
        PreferenceHelper prefs = new PreferenceHelper(org.robolectric.RuntimeEnvironment.getApplication(), 0);
        // The store package is installed in the shadow package manager before the splash starts.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);

        org.robolectric.android.controller.ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = c.get();
        // The licence check the splash sends on start is refused; once that is stored, the trial's app info is put back.
        AppHarness.waitFor(() -> prefs.getAppInfo().getResult().isEmpty());
        prefs.setAppInfo(info);
        splash.onAppInfoLoaded(info);
        c.start().resume();
        AppHarness.idle(300);
        SubscriptionFragment d = null;
        // If several SubscriptionFragment instances are present, the last one found is used.
        for (androidx.fragment.app.Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubscriptionFragment) d = (SubscriptionFragment) f;
        }
        // String.valueOf turns a null MAC into "null", which replace removes, so a missing MAC is
        // expected to show as empty text.
        assertEquals(String.valueOf(prefs.getMacAddress()).replace("null", ""), d.txtMacAddress.getText().toString());
        assertEquals("K-2048", d.txtDeviceKey.getText().toString());
        assertTrue(d.txtSubscription.getText().toString().contains("ends in 3 days"));
        assertEquals(View.VISIBLE, d.btnPay.getVisibility());

        d.btnPay.performClick();
        AppHarness.idle(500);
        // No product details are loaded after the pay click, yet the purchase update is still
        // delivered with an OK result.
        assertNull(d.dialogHelper.billingManager.productDetails);
        d.dialogHelper.billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"productId\":\"premium\"}", "")));
        // Copied into a variable that is never reassigned because the lambda below cannot capture
        // d, which the loop reassigns.
        SubscriptionFragment shown = d;
        AppHarness.waitFor(() -> shown.retryCount == 3);
        AppHarness.idle(500);
        assertEquals(1, prefs.getAppInfo().getIs_trial());
        assertEquals(View.VISIBLE, d.btnPay.getVisibility());
    }
}
