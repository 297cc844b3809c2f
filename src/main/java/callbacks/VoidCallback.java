package callbacks;

/** Work to run once something the page waited for (a store query) has arrived. */
public interface VoidCallback {
    Object call();
}
