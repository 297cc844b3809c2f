package prilarix.player.base;

/** Marker of the activity that hosts the pages (MainActivity); pages keep their host under this type. */
public interface PageHost {
}
