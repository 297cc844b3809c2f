package app.ui;

import android.view.View;

/**
 * Each button gets its own instance, and mode decides what a click does. Only mode 0, the OK
 * button, reports a selection; any other mode just calls dismiss().
 */
public final class PickerButtonListener implements View.OnClickListener {
    public final int mode;
    public final OptionPickerDialog fragment;

    public PickerButtonListener(OptionPickerDialog fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                OptionPickerDialog picker = this.fragment;
                // This reports whatever selectedIndex holds at click time. If the adapter callback
                // never changes it, that is the index passed to newInstance.
                picker.selectionListener.onOptionSelected(picker.selectedIndex);
                picker.dismiss();
                return;
            default:
                this.fragment.dismiss();
                return;
        }
    }
}
