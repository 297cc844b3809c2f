package app.ui;

/**
 * Event of one row of a list or grid: the item (or its position), a position, whether it was
 * clicked (else focused) and a fourth value whose meaning depends on the list.
 */
public interface ItemEventListener {
    void onItemEvent(Object item, Object position, Object clicked, Object extra);
}
