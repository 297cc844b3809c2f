package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final int kind;
    public final androidx.fragment.app.m_2 target;

    public DialogKeyListener(androidx.fragment.app.m_2 target, int type) {
        kind = type;
        this.target = target;
    }

    // Keeps D-pad focus inside the owning dialog, or dismisses it on back, depending on the kind
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        switch (kind) {
            case 0: {
                AddPlaylistFragment fragment = (AddPlaylistFragment) target;
                if (keyEvent.getAction() == 0) {
                    int keyCode = keyEvent.getKeyCode();
                    if (keyCode != 21 ? keyCode == 22 && (fragment.rightColumnFirst.hasFocus() || fragment.rightColumnSecond.hasFocus() || fragment.fullWidthView.hasFocus())
                            : fragment.leftColumnFirst.hasFocus() || fragment.leftColumnSecond.hasFocus() || fragment.fullWidthView.hasFocus()) {
                        return true;
                    }
                }
                return false;
            }
            case 1: {
                HideCategoriesFragment fragment = (HideCategoriesFragment) target;
                if (keyEvent.getAction() == 0) {
                    if (i != 21) {
                        if (i == 22 && fragment.listView.hasFocus()) {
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

            case 2: {
                CustomSortFragment fragment = (CustomSortFragment) target;
                if (keyEvent.getAction() == 0) {
                    switch (i) {
                        case 20:
                            if (fragment.selectedPosition == fragment.items.size() - 1 && fragment.recyclerView.hasFocus()) {
                                fragment.leftButton.requestFocus();
                                return true;
                            }
                            break;
                        case 21:
                            if (fragment.recyclerView.hasFocus()) {
                                fragment.leftButton.requestFocus();
                                return true;
                            }
                            break;
                        case 22:
                            if (fragment.recyclerView.hasFocus()) {
                                fragment.rightButton.requestFocus();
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
                CategorySortFragment fragment = (CategorySortFragment) target;
                if (keyEvent.getAction() == 0) {
                    switch (i) {
                        case 20:
                            if (fragment.selectedPosition == fragment.items.size() - 1 && fragment.recyclerView.hasFocus()) {
                                fragment.leftButton.requestFocus();
                                return true;
                            }
                            break;
                        case 21:
                            if (fragment.recyclerView.hasFocus()) {
                                fragment.leftButton.requestFocus();
                                return true;
                            }
                            break;
                        case 22:
                            if (fragment.recyclerView.hasFocus()) {
                                fragment.rightButton.requestFocus();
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
                androidx.fragment.app.m_2 fragment = (EpisodeFragment) target;
                if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 4) {
                    fragment.Q(false, false);
                    return true;
                }
                return false;
            }

            case 5: {
                androidx.fragment.app.m_2 fragment = (ExitDialogFragment2) target;
                if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 4) {
                    fragment.Q(false, false);
                    return true;
                }
                return false;
            }

            case 6: {
                HideCategoriesDialog fragment = (HideCategoriesDialog) target;
                if (keyEvent.getAction() == 0) {
                    if (i != 21) {
                        if (i == 22 && fragment.recyclerView.hasFocus()) {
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
                if (keyEvent.getAction() == 0) {
                    if (i != 21) {
                        if (i == 22 && fragment.recyclerView.hasFocus()) {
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
                if (keyEvent.getAction() == 0) {
                    if (i != 21) {
                        if (i == 22 && fragment.listView.hasFocus()) {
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
                if (keyEvent.getAction() == 0) {
                    int keyCode = keyEvent.getKeyCode();
                    if (keyCode != 19) {
                        if (keyCode != 20 || !fragment.searchInput.hasFocus()) {
                            return false;
                        }
                        fragment.searchInput.setFocusable(false);
                        fragment.resultList.requestFocus();
                    } else {
                        if (!fragment.resultList.hasFocus() || fragment.selectedPosition != 0) {
                            return false;
                        }
                        fragment.searchInput.setFocusable(true);
                        fragment.searchInput.requestFocus();
                    }
                    return true;
                }
                return false;
            }

            case 10: {
                androidx.fragment.app.m_2 fragment = (NoConnectionDialog) target;
                if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 4) {
                    fragment.Q(false, false);
                    return true;
                }
                return false;
            }

            case 11: {
                androidx.fragment.app.m_2 fragment = (ParentControlFragment) target;
                if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 4) {
                    fragment.Q(false, false);
                    return true;
                }
                return false;
            }

            default: {
                SubtitleColorFragment fragment = (SubtitleColorFragment) target;
                boolean handled = false;
                if (keyEvent.getAction() == 0) {
                    if (keyEvent.getKeyCode() == 4) {
                        fragment.Q(false, false);
                        handled = true;
                    } else if (keyEvent.getKeyCode() == 20 && fragment.listView.hasFocus() && fragment.selectedPosition > fragment.adapter.getCount() - 6) {
                        fragment.bottomButton.requestFocus();
                    }
                }
                return handled;
            }
        }
    }
}
