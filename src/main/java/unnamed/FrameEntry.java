/*
 * One fighter on the battlefield score board: who it is (id, name, level, clan), its team, its
 * honour and its kill / death / damage / healing counts, and a text shown as its details.
 */
package unnamed;

public final class FrameEntry {
    private long id;
    private String name;
    private int level;
    private int teamId;
    private int contact;
    private int honor;
    private int killed;
    private int kills;
    private int damage;
    private int healing;
    private String info;

    public FrameEntry(long id, String name, int level, int teamId, int contact, int honor, int killed, int kills,
            int damage, int healing, String info) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.teamId = teamId;
        this.contact = contact;
        this.honor = honor;
        this.killed = killed;
        this.kills = kills;
        this.damage = damage;
        this.healing = healing;
        this.info = info;
    }

    public final long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getTeamId() {
        return this.teamId;
    }

    /** The clan (group) id, which the player menu compares with the player's own. */
    public final int getContact() {
        return this.contact;
    }

    public final int getSide() {
        return this.honor;
    }

    public final int getKilled() {
        return this.killed;
    }

    public final int getKills() {
        return this.kills;
    }

    public final int getDamage() {
        return this.damage;
    }

    public final int getHealing() {
        return this.healing;
    }

    public final String getSessionName() {
        return this.info;
    }
}
