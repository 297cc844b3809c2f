package functions;

/** Callback of a list row with three values: most adapters pass the item, its position and whether it was clicked (else focused). */
public interface Function3 {
    Object invoke(Object p1, Object p2, Object p3);
}
