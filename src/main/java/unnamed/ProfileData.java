/*
 * The details of one achievement: its name, its description, the items it rewards and the
 * achievement points it gives.
 */
package unnamed;

public final class ProfileData {
    private String name = "";
    private String description = "";
    private long[] assetIds = new long[0];
    private int reward;

    public final void setName(String name) {
        this.name = name;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getText() {
        return this.description;
    }

    public final void setAssetIds(long[] assetIds) {
        this.assetIds = assetIds;
    }

    public final long[] getRewardItems() {
        return this.assetIds;
    }

    public final void setReward(int reward) {
        this.reward = reward;
    }

    public final int getBonus() {
        return this.reward;
    }

    /** The points are shown in yellow. */
    public final String getColor() {
        return "ffff00";
    }
}
