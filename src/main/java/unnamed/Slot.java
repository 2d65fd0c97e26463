/*
 * One achievement series: its id and name, and once asked for, the ids and names of the
 * achievements in it.
 */
package unnamed;

public final class Slot {
    private int id;
    private String name = "";
    private int[] ids = new int[0];
    private String[] entries = new String[0];

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int[] getIds() {
        return this.ids;
    }

    public final void setAchievementIds(int[] ids) {
        this.ids = ids;
    }

    public final String[] getEntries() {
        return this.entries;
    }

    public final void setAchievementNames(String[] entries) {
        this.entries = entries;
    }
}
