package unnamed;

/**
 * Marks the favourites screen; the code calls no method through it.
 */
public interface FavoriteListener {
}
