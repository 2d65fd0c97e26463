/*
 * One event of the weekly activity calendar: its id (the key of its detail text), the name and
 * time shown in the list with their colour, and, when the player can be led there (enabled), the
 * map and the point to walk to.
 */
package unnamed;

public final class SettingsData {
    private long id;
    private String text;
    private String hint;
    private int color;
    private boolean enabled;
    private int x;
    private int y;
    private String mapName;

    public SettingsData(long id, String text, String hint, int color, boolean enabled, int x, int y, String mapName) {
        this.id = id;
        this.text = text;
        this.hint = hint;
        this.color = color;
        this.enabled = enabled;
        this.x = x;
        this.y = y;
        this.mapName = mapName;
    }

    public final long getTimestamp() {
        return this.id;
    }

    public final String getText() {
        return this.text;
    }

    public final String getHint() {
        return this.hint;
    }

    public final int getDepth() {
        return this.color;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getWidth() {
        return this.x;
    }

    public final int getHeight() {
        return this.y;
    }

    public final String getLabel() {
        return this.mapName;
    }
}
