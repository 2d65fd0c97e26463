/*
 * A title (honour) the player holds, or a group of titles. A title has its id, name, the key of
 * its group and the colour it is listed in; its detail text is fetched on demand. A group is
 * built on the client: it is named by its key, holds its titles and can be folded open.
 */
package unnamed;

import java.util.Vector;

public final class NameEntry {
    private int id;
    private String name;
    private String groupKey;
    private int color;
    private boolean group;
    private boolean expanded;
    private Vector children = new Vector();
    private ValueReader detail;

    public NameEntry() {
        this(-1, "", "", 0xffffff);
    }

    public NameEntry(int id, String name, String groupKey, int color) {
        this.id = id;
        this.name = name;
        this.groupKey = groupKey;
        this.color = color;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.group ? this.groupKey : this.name;
    }

    public final String getGroupKey() {
        return this.groupKey;
    }

    public final void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public final boolean isGroup() {
        return this.group;
    }

    public final void setGroup(boolean group) {
        this.group = group;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final Vector getChildren() {
        return this.children;
    }

    public final ValueReader getDetail() {
        return this.detail;
    }

    public final void setInfo(ValueReader detail) {
        this.detail = detail;
    }

    /** The colour the title is listed in. */
    public final int getHeight() {
        return this.color;
    }
}
