package unnamed;

/**
 * Initial capacity of the Vectors and Hashtables the client creates.
 */
public final class Defaults {
    public static final int spacing = 10;
}
