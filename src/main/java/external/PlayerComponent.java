package external;

/** An installed outside player: the package and the activity an intent opens in it. */
public class PlayerComponent {
    public final String packageName;
    public final String className;

    public PlayerComponent(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }
}
