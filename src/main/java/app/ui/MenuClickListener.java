/*
 * Handles clicks on SubscriptionFragment controls, choosing the action by kind. Kinds 0 to 2 call
 * into the activity held by the owner's loader and then dismiss the dialog. Kind 3 opens a further
 * dialog, and kind 4 and above copy the MAC address or device key to the clipboard.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import prilarix.player.base.BaseActivity;
import prilarix.player.base.helper.AppHelper;

/**
 * Kind selects the action. For kinds 0 to 2, owner.loader.target must hold the BaseActivity.
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * 0 continue, 1 manage screen, 2 secondary screen, 3 dialog helper, 4 copy MAC, anything
     * higher copy device key.
     */
    public final int kind;
    public final SubscriptionFragment owner;

    public MenuClickListener(SubscriptionFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                BaseActivity context = (BaseActivity) this.owner.loader.target;
                // At position -1 the manage screen opens, in the app when it is managed there and
                // otherwise as an external view intent; any other position plays the selected URL.
                if (this.owner.loader.position == -1) {
                    if (AppHelper.isManagedInApp(context)) {
                        context.openManageScreen();
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/manage/"));
                            // Starts as a new task, clears any earlier task and stays out of the
                            // recents list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        } catch (Exception unused) {
                        }
                    }
                } else {
                    context.playSelectedUrl();
                }
                this.owner.dismiss();
                break;
            }
            case 1: {
                ((BaseActivity) this.owner.loader.target).openManageScreen();
                this.owner.dismiss();
                break;
            }
            case 2: {
                ((BaseActivity) this.owner.loader.target).openSecondaryScreen();
                this.owner.dismiss();
                break;
            }
            case 3: {
                // Kind 3 keeps this dialog open under the helper's dialog.
                this.owner.dialogHelper.show();
                break;
            }
            case 4: {
                Context context = this.owner.getContext();
                CharSequence charSequence = this.owner.txtMacAddress.getText().toString();
                // Copies the text shown at click time; with no clipboard service nothing is copied
                // and no toast appears.
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Copied Text", charSequence));
                    Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Every kind above 4 lands here and copies the device key.
            default: {
                Context context = this.owner.getContext();
                CharSequence charSequence = this.owner.txtDeviceKey.getText().toString();
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Copied Text", charSequence));
                    Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
