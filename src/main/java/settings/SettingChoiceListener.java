package settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import prilarix.player.base.helper.PreferenceHelper;
import utils.MetadataHelper;

/**
 * Result of a settings picker dialog; kind names the setting the chosen row is saved to: 0 live
 * stream format, 2 automatic update, 3 time format, 4 layout, 5 update now (confirmed), 7 live sort,
 * 8 external player, 10 device type, 11 allow protocol; 9 favourite channel order and 12-14 live,
 * VOD, series category order were saved by their dialog, which pages must reload.
 */
public final class SettingChoiceListener {
    public final SettingsFragment settings;
    public final int kind;

    public SettingChoiceListener(SettingsFragment settings, int kind) {
        this.settings = settings;
        this.kind = kind;
    }

    public void onOptionSelected(int position) {
        PreferenceHelper helper = settings.prefsHelper;
        SharedPreferences.Editor editor = helper.preferences.edit();
        switch (kind) {
            case 0:
                editor.putString("live_stream_format", position == 0 ? "ts" : "m3u8");
                break;
            case 2:
                editor.putInt("auto_update", position);
                break;
            case 3:
                editor.putInt("time_format", position).apply();
                settings.mainActivity.updateClock();
                return;
            case 4:
                editor.putBoolean("is_grid", position == 1);
                break;
            case 5:
                String packageName = settings.requireActivity().getPackageName();
                try {
                    settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).setPackage("com.android.vending"));
                } catch (Exception e) {
                    settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                return;
            case 7:
                editor.putInt("live_sort", position);
                break;
            case 8:
                editor.putInt("external_player", position);
                break;
            case 10:
                helper.setDeviceType(position == 1 ? "ib9x_mobile" : MetadataHelper.isAmazon() ? "ib9x_amazon" : "ib9x_tv");
                return;
            case 11:
                editor.putBoolean("allow_protocol", position == 1);
                break;
        }
        editor.apply();
    }

    public void notifyChanged() {
        settings.notifyPages(kind == 9 ? 0 : kind - 12);
    }

    public void onSortChanged() {
        notifyChanged();
    }
}
