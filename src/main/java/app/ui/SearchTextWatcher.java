/*
 * Forwards each completed edit of a search field to the fragment held in target, cast according to
 * kind. A target of the wrong type throws ClassCastException on the first edit.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

/**
 * Reacts only after the text has changed. kind 0 serves SearchFragment and any other value serves
 * the Search page (search.SearchFragment).
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final Fragment target;

    public SearchTextWatcher(int kind, Fragment target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                ((SearchFragment) this.target).updateResults(editable.toString());
                return;
            default:
                // Empty text runs no search here, while kind 0 re-queries on every change,
                // including clearing the field.
                if (!editable.toString().isEmpty()) {
                    ((search.SearchFragment) this.target).search(editable.toString());
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
