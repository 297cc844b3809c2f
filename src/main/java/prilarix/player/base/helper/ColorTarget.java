package prilarix.player.base.helper;

import app.ui.SubtitleDialog;

/** The dialog a picked subtitle colour goes back to (a SubtitleDialog) and whether it is the text colour (else the background). */
public final class ColorTarget {
    public final SubtitleDialog target;
    public final boolean isText;

    public ColorTarget(SubtitleDialog target, boolean isText) {
        this.target = target;
        this.isText = isText;
    }
}
