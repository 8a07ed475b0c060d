package unnamed;

/**
 * A screen that hosts a dialog, as NoOpClickListener receives it.
 */
public interface DialogHost {
}
