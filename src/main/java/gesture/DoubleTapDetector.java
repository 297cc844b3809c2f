package gesture;

/** Tells a tap from a double tap: TouchHandler's default kind keeps the last tap's time and whether a first tap is armed, and calls onTap for each tap. */
public abstract class DoubleTapDetector {
    public long lastTapTime;
    public boolean armed;

    public abstract void onTap();
}
