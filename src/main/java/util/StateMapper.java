package util;

/** Maps the overlay state of the TV player (1 to 3) to the 0-based step the key handler switches on; -1 for any other. */
public final class StateMapper {
    public static int ordinal(int overlayState) {
        return overlayState >= 1 && overlayState <= 3 ? overlayState - 1 : -1;
    }
}
