/*
 * Shows account and subscription details in a dialog without a title bar. onCreateView inflates
 * the layout, wires the clicks and loads app info, localized words and the stored login JSON from
 * preferences. It then fills login fields unless hiding is requested, sets the app status from the
 * remaining subscription time and labels everything with localized words. onDismiss then puts back
 * the activity's account icon.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.LoginModel;
import prilarix.player.models.WordModels;
import prilarix.player.pages.MainActivity;
import prilarix.player.pages.MainExitDialogListener;

import com.google.gson.Gson;

import utils.MetadataHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Account dialog. mainActivity and dialogListener must be set before it is shown, because both are used
 * without null checks.
 */
public class AccountFragment extends DialogFragment
{
    public TextView accountLabel;
    public TextView usernameLabel;
    public TextView macLabel;
    public TextView stateLabel;
    public TextView expireLabel;
    public TextView deviceKeyLabel;
    public TextView playlistExpireLabel;

    public TextView usernameValue;
    public TextView macValue;
    public TextView stateValue;
    public TextView expireValue;
    public TextView connectionsValue;
    public TextView maxConnectionsValue;
    public TextView playlistExpireValue;
    public TextView deviceKeyValue;
    public View clickView;

    public Button payButton;
    public MainExitDialogListener dialogListener;

    public MainActivity mainActivity;
    public PreferenceHelper preferenceHelper;
    public LoginModel loginModel;
    public AppInfoModel appInfo;

    /**
     * Parses the app expiry as a local-midnight timestamp in the default time zone.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Stays 0 when the expiry is missing or unparseable, which makes the remaining time negative.
     */
    public long expiredDateLong = 0;
    public WordModels wordModels = new WordModels();

    public AccountFragment() {}

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Restores the account icon on dismiss, so dialogListener and its activity must still be
        // present.
        this.dialogListener.activity.imAccount.setImageResource(R.drawable.icon_account);
    }
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        accountLabel = view.findViewById(R.id.str_account);
        usernameLabel = view.findViewById(R.id.str_username);
        macLabel = view.findViewById(R.id.str_mac);
        stateLabel = view.findViewById(R.id.str_state);
        expireLabel = view.findViewById(R.id.str_expire);
        deviceKeyLabel = view.findViewById(R.id.str_device_key);
        TextView connectionsLabel = view.findViewById(R.id.str_connections);
        TextView maxConnectionsLabel = view.findViewById(R.id.str_max_connections);
        playlistExpireLabel = view.findViewById(R.id.str_playlist_expire);

        clickView = view.findViewById(R.id.view_click);

        usernameValue = view.findViewById(R.id.txt_username);
        macValue = view.findViewById(R.id.txt_mac);
        stateValue = view.findViewById(R.id.txt_state);
        expireValue = view.findViewById(R.id.txt_expire);
        deviceKeyValue = view.findViewById(R.id.txt_device_key);
        connectionsValue = view.findViewById(R.id.txt_connections);
        maxConnectionsValue = view.findViewById(R.id.txt_max_connections);
        playlistExpireValue = view.findViewById(R.id.txt_playlist_expire);
        // Kinds 1 and 0 both dismiss, so a tap on the click view or on the root view closes the
        // dialog; kind 2 on the pay button has no action.
        clickView.setOnClickListener(new ButtonClickListener(this, 1));
        payButton = view.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new ButtonClickListener(this, 2));

        view.setOnClickListener(new ButtonClickListener(this, 0));

        // mainActivity is the context for preferences and words, so it must be set before the view
        // is created.
        preferenceHelper = new PreferenceHelper(mainActivity, 0);
        appInfo = preferenceHelper.getAppInfo();
        wordModels = AppHelper.getWordModels(mainActivity);

        // stored login model, kept as JSON in the preferences
        LoginModel model = null;
        // A missing key, empty value or parse failure leaves model null, and the login fields then
        // keep their layout text.
        try {
            String string = preferenceHelper.preferences.getString("login_models", "");
            if (string != null && !string.isEmpty()) {
                Gson gson = preferenceHelper.gson;
                model = gson.fromJson(string, LoginModel.class);
            }
        } catch (Exception e) {
        }
        loginModel = model;

        // Hiding clears the four login fields whatever login is stored.
        if(preferenceHelper.shouldHideLoginInfo()) {
            usernameValue.setText("");
            connectionsValue.setText("");
            maxConnectionsValue.setText("");
            playlistExpireValue.setText("");
        } else if(loginModel != null) {
            usernameValue.setText(loginModel.getUsername());
            connectionsValue.setText(loginModel.getActive_cons());
            maxConnectionsValue.setText(loginModel.getMax_connections());

            // expiry is given in seconds; missing or 0 means no limit
            Long expDate = loginModel.getExp_date();
            String expText = "unlimited";
            if (expDate != null && expDate.longValue() != 0L) {
                try {
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    // Seconds are turned into milliseconds: 86,400 becomes 86,400,000, one day
                    // after the epoch.
                    calendar.setTimeInMillis(expDate * 1000L);
                    expText = DateFormat.format("dd/MM/yyyy", calendar).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            playlistExpireValue.setText(expText);
        }

        try {
            // A null or malformed expiry string throws inside this step and falls back to 0.
            expiredDateLong = dateFormat.parse(appInfo.getExpiredDate()).getTime();
        } catch (Exception e) {
            expiredDateLong = 0;
        }
        macValue.setText(preferenceHelper.getMacAddress());
        
        // Negative when the subscription has expired or its date could not be parsed.
        long subTimeRemaining = expiredDateLong - (new Date()).getTime();

        // One week is 604,800,000 ms, which fits in an int. Unless is_trial is 2, seven days or
        // less left, including negative values, shows the trial word; otherwise it shows the
        // active word. The pay button is hidden in both cases.
        if(appInfo.getIs_trial() != 2 && subTimeRemaining <= (1000 * 60 * 60 * 24 * 7)) {
            payButton.setVisibility(View.GONE);
            stateValue.setText(wordModels.getFree_trial());
        } else {
            stateValue.setText(wordModels.getActive());
            payButton.setVisibility(View.GONE);
        }

        if(MetadataHelper.isPaymentDisabled()) {
            payButton.setVisibility(View.GONE);
        }

        // Any exception while setting the expiry text falls back to the localized unlimited word.
        try {
            expireValue.setText(appInfo.getExpiredDate());
        } catch (Exception e) {
            expireValue.setText(wordModels.getUnlimited());
        }
        deviceKeyValue.setText(appInfo.getDevice_key());

        // The labels below use the loaded word models, as does the state text set above.
        wordModels = AppHelper.getWordModels(mainActivity);
        accountLabel.setText(wordModels.getAccount());
        usernameLabel.setText(wordModels.getUsername());
        macLabel.setText(wordModels.getMac_address());
        expireLabel.setText(wordModels.getExpire_date());
        stateLabel.setText(wordModels.getApp_status());
        deviceKeyLabel.setText(wordModels.getDevice_key());
        playlistExpireLabel.setText(wordModels.getPlaylist_expire_date());
        // The price is shown in euros in parentheses; a price of 5 gives the pay word followed by
        // "(€5)".
        payButton.setText(wordModels.getPay_with_google_pay() + "(\u20ac" + appInfo.getPrice() + ")");

        return view;
    }
}
