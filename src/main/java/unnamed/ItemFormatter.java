package unnamed;

/**
 * Gives the text of a Widget2 label built from a data object and a key.
 */
public interface ItemFormatter {
    public String format(Object data, int key);
}
