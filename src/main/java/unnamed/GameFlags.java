/*
 * Holds one global on/off switch, enabled, which starts false and which any code may set.
 */
package unnamed;

public final class GameFlags {
    public static boolean enabled = false;
}
