/*
 * Provides score and cost per rarity, and applies settings to an Animation.
 */
package unnamed;

public interface ValueSource {

    public int getScore(short rarity);
    public int getCost(short rarity);
    public void applyTo(final Animation a, final boolean dodge);
}
