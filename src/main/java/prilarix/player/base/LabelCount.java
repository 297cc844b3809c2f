/*
 * Holds a text label together with an integer count, both fixed at construction.
 */
package prilarix.player.base;

public final class LabelCount {
    public final int count;
    public final String label;

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
