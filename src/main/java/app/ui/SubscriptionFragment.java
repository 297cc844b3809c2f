/*
 * Shows subscription status: caller-supplied subscription and description texts, the stored MAC
 * address and device key, and buttons whose clicks go to MenuClickListener instances with indexes
 * 0 to 5. The pay button stays visible only if is_trial is not 2, expiry is at most seven days
 * away, payment is enabled in app info, and MetadataHelper does not disable it. sendVerification
 * posts encrypted payment data with request code 4000, and onResponse handles that code: a "true"
 * status stores updated app info and hides the pay button, anything else resends while retryCount
 * is below 3.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import api.ApiClient;
import callbacks.DialogCallback;
import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PaymentHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.DataRequestBody;
import prilarix.player.models.WordModels;
import lock.LockListener;
import callbacks.BackendCallback;
import security.EncryptionHelper;
import utils.MetadataHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionFragment extends DialogFragment implements BackendCallback {

    public AppInfoModel appInfo;

    public Button btnContinue, btnReload, btnCancel, btnPay;
    public TextView txtDescription, txtSubscription, txtMacAddress, txtDeviceKey, txtMacLabel, txtDeviceKeyLabel;

    public WordModels words = new WordModels();

    public Context context;
    /**
     * subscription and description are shown as given and must be set before the view is created.
     */
    public String subscription;
    public String description;

    public LockListener loader;

    public PreferenceHelper prefsHelper;

    public PaymentHelper dialogHelper;

    /**
     * Only -1 has an effect here: it changes the continue button's label.
     */
    public int trialStatus = 0;
    /**
     * Incremented on every send and never reset. Starting at 0, three requests go out in total,
     * after which failures stop triggering resends.
     */
    public int retryCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_subscription, container, false);

        // A context set by the caller wins; otherwise the host activity is used.
        if (context == null) {
            context = getActivity();
        }

        // Without any context the inflated layout is returned with no texts or listeners set.
        if (context == null) {
            return view;
        }

        prefsHelper = new PreferenceHelper(context, 0);
        words = AppHelper.getWordModels(context);
        appInfo = prefsHelper.getAppInfo();

        // Initialize views
        txtDescription = view.findViewById(R.id.txt_description);
        txtSubscription = view.findViewById(R.id.txt_subscription);
        txtMacAddress = view.findViewById(R.id.txt_mac_address);
        txtDeviceKey = view.findViewById(R.id.txt_device_key);
        txtDeviceKeyLabel = view.findViewById(R.id.str_device_key);
        btnContinue = view.findViewById(R.id.btn_continue);
        btnReload = view.findViewById(R.id.btn_reload);
        btnCancel = view.findViewById(R.id.btn_cancel);

        txtMacLabel = view.findViewById(R.id.str_mac_address);
        btnPay = view.findViewById(R.id.btn_pay);
        TextView qrCodeLabel = view.findViewById(R.id.str_scan_code);

        qrCodeLabel.setText(words.getScan_qr_code());

        btnContinue.setText(words.getStr_continue());
        btnCancel.setText(words.getCancel());

        txtDeviceKeyLabel.setText(words.getDevice_key());
        // For -1 the label is set again further down to the exit word, and that later assignment
        // is what stays on screen.
        if (trialStatus == -1) {
            if (AppHelper.isTvDevice(context)) {
                btnContinue.setText(words.getOk());
            } else {
                btnContinue.setText(words.getOpen_website());
            }
        }

        btnPay.setText(words.getPay_with_google_pay());
        btnReload.setText(words.getReload());
        ImageView qrCodeView = view.findViewById(R.id.image_qr);

        view.findViewById(R.id.imCopyMac).setOnClickListener(new MenuClickListener(this, 4));
        view.findViewById(R.id.imCopyKey).setOnClickListener(new MenuClickListener(this, 5));

        // Set values
        txtSubscription.setText(subscription);
        txtDescription.setText(description);
        txtMacAddress.setText(prefsHelper.getMacAddress());
        txtDeviceKey.setText(prefsHelper.getDeviceKey());
        txtMacLabel.setText(words.getMac_address());

        if (trialStatus == -1) {
            btnContinue.setText(words.getExit());
        }

        // Set click listeners
        btnContinue.setOnClickListener(new MenuClickListener(this, 0));

        btnCancel.setOnClickListener(new MenuClickListener(this, 1));

        btnReload.setOnClickListener(new MenuClickListener(this, 2));

        // Gives D-pad users initial focus on the continue button.
        btnContinue.requestFocus();
        dialogHelper = new PaymentHelper(getActivity(), new DialogCallback(16, this));
        btnPay.setOnClickListener(new MenuClickListener(this, 3));

        // If parsing fails for any reason, including a null date, currentTime stays 0, so the
        // difference is negative and the date rule does not hide the button.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = 0;

        try {
            Date date = formatter.parse(appInfo.getExpiredDate());
            currentTime = date.getTime();
        } catch (Exception ignored) {
        }
        if (appInfo != null) {
            // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, seven days, and fits in an int. Example:
            // expiry 10 days ahead gives about 864,000,000 ms, so the button is hidden.
            if (appInfo.getIs_trial() == 2 || (currentTime - new Date().getTime() > 7 * 24 * 60 * 60 * 1000)) {
                btnPay.setVisibility(View.GONE);
            } else {
                if (appInfo.getPay() != null && appInfo.getPay().isEnabled()) {
                    btnPay.setVisibility(View.VISIBLE);
                } else {
                    btnPay.setVisibility(View.GONE);
                }
            }

        }

        // Checked last so it overrides every earlier visibility decision.
        if (MetadataHelper.isPaymentDisabled()) {
            btnPay.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Each token combines the app key with the current time or the device type and version string,
     * and line breaks are stripped so each value is one line. Needs appInfo and its pay object to
     * be non-null. retryCount rises on each call whatever the outcome.
     */
    public final void sendVerification() {
        String t = prefsHelper.getDeviceType() + "_" + MyApp.versionName;
        long current_time = System.currentTimeMillis();
        String encrypted = EncryptionHelper.encrypt(MetadataHelper.getAppKey(getContext()) + current_time + current_time * 2).replaceAll("[\\n\\r]", "");
        String encrypted_key = EncryptionHelper.encrypt(MetadataHelper.getAppKey(getContext()) + "___" + t).replaceAll("[\\n\\r]", "");
        String decrypted_key = EncryptionHelper.encrypt(MetadataHelper.getAppKey(getContext()) + "___" + t + "__" + current_time).replaceAll("[\\n\\r]", "");
        String last_sender = EncryptionHelper.encrypt(MetadataHelper.getAppKey(getContext()) + current_time).replaceAll("[\\n\\r]", "");
        String last_key = EncryptionHelper.encrypt(MetadataHelper.getAppKey(getContext())).replaceAll("[\\n\\r]", "");
        String last_data = EncryptionHelper.encode(MetadataHelper.getAppKey(getContext())).replaceAll("[\\n\\r]", "");

        String decodedKey = EncryptionHelper.buildPaymentData(MetadataHelper.getPayKey(getContext()), appInfo.getPrice(), prefsHelper.getDeviceType());
        // Passing this as the callback routes the reply to onResponse with the same code 4000.
        // Both URLs get their "%s%" token replaced by the pay path.
        new ApiClient().sendRequest(this, 4000, new DataRequestBody(decodedKey), CategoryLoader.payUrl.replace("%s%", appInfo.getPay().getPath()), CategoryLoader.altPayUrl.replace("%s%", appInfo.getPay().getPath()), encrypted, encrypted_key, decrypted_key, last_sender, last_key, last_data);
        retryCount++;
    }

    @Override
    public final void onResponse(DataRequestBody dataRequestBody, int requestCode) {
        // A null body or null data ends handling without a resend.
        if (dataRequestBody == null) {
            return;
        }
        if (requestCode == 4000) {
            try {
                if (dataRequestBody.getData() != null) {
                    String decodedKey = EncryptionHelper.decrypt(dataRequestBody.getData());
                    try {
                        JSONObject loginJson = new JSONObject(decodedKey);
                        // Compared as a string, case-insensitively. getString coerces a JSON
                        // boolean, so both {"status":true} and "TRUE" pass.
                        if (loginJson.has("status") && loginJson.getString("status").equalsIgnoreCase("true")) {
                            appInfo.setIs_trial(2);
                            appInfo.setIs_google_pay(true);

                            // Unlike the other keys, is_changed is written without the key suffix.
                            // The app info is then persisted through setAppInfo.
                            SharedPreferences.Editor editor = ((SharedPreferences) prefsHelper.preferences).edit();
                            editor.putBoolean("is_changed", true);
                            editor.apply();

                            prefsHelper.setAppInfo(appInfo);
                            btnPay.setVisibility(View.GONE);

                            // The host may be gone by the time the reply arrives; when present it
                            // must be a BaseActivity, or the cast throws.
                            BaseActivity activity = (BaseActivity) getActivity();
                            if (activity != null) {
                                activity.updateAppInfo(appInfo);
                            }
                        } else {
                            // A non-true status, unparseable JSON and any other exception, such as
                            // a failed decrypt, all resend until retryCount reaches 3.
                            if (retryCount < 3) {
                                sendVerification();
                            }
                        }
                    } catch (JSONException exception) {
                        if (retryCount < 3) {
                            sendVerification();
                        }
                    }
                }
            } catch (Exception exception) {
                if (retryCount < 3) {
                    sendVerification();
                }
            }
        }
    }


}
