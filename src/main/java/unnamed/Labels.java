package unnamed;

/**
 * Soft-key captions shown while the in-game main menu is open.
 */
public final class Labels {
    private static final String[] menuLabels = { "ОК", "Назад" };

    public static String[] getMenuLabels() {
        return menuLabels;
    }
}
