/*
 * Routes key events for many dialog fragments through one OnKeyListener and picks the behaviour by
 * the integer kind given at construction; HideCategoriesDialog installs kind 6 and
 * HomeCategoriesDialog kind 7. Kinds that move focus cast target to a concrete fragment class and
 * read its public view fields, so the kind must match the fragment's class or the cast throws
 * ClassCastException. Every branch acts only on ACTION_DOWN. Returning true consumes the key;
 * returning false lets the dialog's default focus search and back handling run.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    /**
     * Selects the switch branch. Values 0 to 11 have their own branches, and any other value falls
     * to the default branch, which casts target to SubtitleColorFragment.
     */
    public final int kind;
    /**
     * Dialog whose views are inspected and which back-key branches dismiss. It is typed as the
     * base DialogFragment so one field serves every kind.
     */
    public final androidx.fragment.app.DialogFragment target;

    public DialogKeyListener(androidx.fragment.app.DialogFragment target, int type) {
        kind = type;
        this.target = target;
    }

    // Keeps D-pad focus inside the owning dialog, or dismisses it on back, depending on the kind
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (kind) {
            case 0: {
                AddPlaylistFragment fragment = (AddPlaylistFragment) target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // For LEFT the test is whether name or username input has focus; for any other
                    // key it is true only for RIGHT with url or password input focused. Consuming
                    // the key stops focus from leaving those fields in that direction. Example:
                    // DPAD_UP on urlInput makes the ternary false, so the method returns false and
                    // normal navigation runs.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT ? keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (fragment.urlInput.hasFocus() || fragment.passwordInput.hasFocus())
                            : fragment.nameInput.hasFocus() || fragment.usernameInput.hasFocus()) {
                        return true;
                    }
                }
                return false;
            }
            case 1: {
                ClearHistoryFragment fragment = (ClearHistoryFragment) target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // LEFT from the list jumps to OK and RIGHT jumps to Cancel. Other keys, or
                    // focus outside the list, fall through to false.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fragment.itemListView.hasFocus()) {
                            fragment.cancelButton.requestFocus();
                            return true;
                        }
                    } else if (fragment.itemListView.hasFocus()) {
                        fragment.okButton.requestFocus();
                        return true;
                    }
                }
                return false;
            }

            case 2: {
                CustomSortFragment fragment = (CustomSortFragment) target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Leaving the list downward goes to OK only from the last row.
                            // Example: with 5 categories, focusPosition must be 4; on rows 0 to 3
                            // the list handles DOWN itself.
                            if (fragment.focusPosition == fragment.categories.size() - 1 && fragment.categoryList.hasFocus()) {
                                fragment.okButton.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (fragment.categoryList.hasFocus()) {
                                fragment.okButton.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (fragment.categoryList.hasFocus()) {
                                fragment.cancelButton.requestFocus();
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }

            case 3: {
                FavoriteChannelsSortFragment fragment = (FavoriteChannelsSortFragment) target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Same last-row rule as kind 2, counted over channels instead of
                            // categories.
                            if (fragment.focusPosition == fragment.channels.size() - 1 && fragment.channelList.hasFocus()) {
                                fragment.okButton.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (fragment.channelList.hasFocus()) {
                                fragment.okButton.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (fragment.channelList.hasFocus()) {
                                fragment.cancelButton.requestFocus();
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }

            case 4: {
                androidx.fragment.app.DialogFragment fragment = target;
                // Kinds 4, 5, 10 and 11 share this body. BACK calls dismiss() and consumes the
                // key, and no cast is needed, so any DialogFragment works with these kinds.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    fragment.dismiss();
                    return true;
                }
                return false;
            }

            case 5: {
                androidx.fragment.app.DialogFragment fragment = target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    fragment.dismiss();
                    return true;
                }
                return false;
            }

            case 6: {
                HideCategoriesDialog fragment = (HideCategoriesDialog) target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Kinds 6 and 7 read the same fields because both dialogs inflate the same
                    // layout: LEFT from recyclerView goes to btnOk and RIGHT goes to btnCancel.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fragment.recyclerView.hasFocus()) {
                            fragment.btnCancel.requestFocus();
                            return true;
                        }
                    } else if (fragment.recyclerView.hasFocus()) {
                        fragment.btnOk.requestFocus();
                        return true;
                    }
                }
                return false;
            }

            case 7: {
                HomeCategoriesDialog fragment = (HomeCategoriesDialog) target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fragment.recyclerView.hasFocus()) {
                            fragment.btnCancel.requestFocus();
                            return true;
                        }
                    } else if (fragment.recyclerView.hasFocus()) {
                        fragment.btnOk.requestFocus();
                        return true;
                    }
                }
                return false;
            }

            case 8: {
                LanguageDialog fragment = (LanguageDialog) target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Same list-to-button pattern as kind 6, using listView with leftButton
                        // and rightButton.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fragment.listView.hasFocus()) {
                            fragment.rightButton.requestFocus();
                            return true;
                        }
                    } else if (fragment.listView.hasFocus()) {
                        fragment.leftButton.requestFocus();
                        return true;
                    }
                }
                return false;
            }

            case 9: {
                SearchFragment fragment = (SearchFragment) target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // DOWN from the search field makes the field unfocusable before focusing the
                    // grid, so later focus searches cannot land back on it. UP must restore
                    // focusability first, because requestFocus on a non-focusable view does not
                    // take focus.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || !fragment.searchField.hasFocus()) {
                            return false;
                        }
                        fragment.searchField.setFocusable(false);
                        fragment.channelGrid.requestFocus();
                    } else {
                        // UP returns to the search field only from the grid's first item. Example:
                        // with selectedIndex 3 this returns false and the grid moves its own focus
                        // up.
                        if (!fragment.channelGrid.hasFocus() || fragment.selectedIndex != 0) {
                            return false;
                        }
                        fragment.searchField.setFocusable(true);
                        fragment.searchField.requestFocus();
                    }
                    return true;
                }
                return false;
            }

            case 10: {
                androidx.fragment.app.DialogFragment fragment = target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    fragment.dismiss();
                    return true;
                }
                return false;
            }

            case 11: {
                androidx.fragment.app.DialogFragment fragment = target;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    fragment.dismiss();
                    return true;
                }
                return false;
            }

            default: {
                SubtitleColorFragment fragment = (SubtitleColorFragment) target;
                // BACK dismisses. DOWN from the colour grid goes to OK once previewIndex is past
                // itemCount - 6; example: with 20 colours the threshold is 14, so indices 15 to 19
                // jump to OK.
                boolean handled = false;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        fragment.dismiss();
                        handled = true;
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && fragment.colorGrid.hasFocus() && fragment.previewIndex > fragment.colorAdapter.getItemCount() - 6) {
                        fragment.okButton.requestFocus();
                        handled = true;
                    }
                }
                return handled;
            }
        }
    }
}
