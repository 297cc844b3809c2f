package prilarix.player.base;

public final class LabelCount {
    public final int count;
    public final String label;

    public LabelCount(String str, int i) {
        this.label = str;
        this.count = i;
    }
}
