package app.ui;

import android.graphics.Color;
import android.view.View;

import prilarix.player.base.helper.ColorTarget;

/**
 * kind 0, the OK button, applies the highlighted color and then calls dismiss(). Any other kind
 * only calls dismiss().
 */
public final class ColorPickClickListener implements View.OnClickListener {
    public final int kind;
    public final SubtitleColorFragment owner;

    public ColorPickClickListener(SubtitleColorFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Apply the chosen color to the subtitle dialog's text or background preview.
                ColorTarget colorTarget = owner.colorTarget;
                // The array is chosen by owner.isTextColor, while the field written is chosen by
                // colorTarget.isText. Both flags must agree for the value to land where intended.
                String selectedColor = owner.isTextColor ? owner.colorValues[owner.selectedColorIndex] : owner.backgroundColorValues[owner.selectedColorIndex];
                SubtitleDialog dialog = colorTarget.target;
                if (colorTarget.isText) {
                    dialog.textColor = selectedColor;
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so every resource entry must be a valid color string.
                    dialog.textPreview.setBackgroundColor(Color.parseColor(selectedColor));
                } else {
                    dialog.backgroundColor = selectedColor;
                    dialog.backgroundPreview.setBackgroundColor(Color.parseColor(selectedColor));
                }
                dialog.updatePreview();
                owner.dismiss();
                return;
            default:
                owner.dismiss();
                return;
        }
    }
}
