package prilarix.player.base.helper;

/** Told when a store write the page asked for has finished. */
public interface RefreshListener {
    void onRefresh();
}
