package prilarix.player.base.helper;

/** The dialog a picked subtitle colour goes back to (a SubtitleDialog) and whether it is the text colour (else the background). */
public final class ColorTarget {
    public final Object target;
    public final boolean isText;

    public ColorTarget(Object target, boolean isText) {
        this.target = target;
        this.isText = isText;
    }
}
