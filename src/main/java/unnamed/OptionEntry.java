/*
 * The player's standing with one faction: its name, the rank reached, the points gathered and the
 * points the next rank needs (negative once the highest rank is reached).
 */
package unnamed;

public final class OptionEntry {
    private String label;
    private String rankName;
    private int progress;
    private int target;

    public OptionEntry(String label, String rankName, int progress, int target) {
        this.label = label;
        this.rankName = rankName;
        this.progress = progress;
        this.target = target;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getIconName() {
        return this.rankName;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final int getTarget() {
        return this.target;
    }
}
