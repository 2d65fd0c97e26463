/*
 * Mutable per-item state with getters and setters and no logic of its own. index and count start
 * at -1, title and url start as empty strings rather than null, lastMessage starts as null, and
 * both flags start as false.
 */
package unnamed;

import java.util.Vector;

public final class ItemState {
    private int index = -1;
    private String title = "";
    private String url = "";
    private int count = -1;
    private ValueReader lastMessage = null;
    private boolean ready = false;
    /**
     * Created with initial capacity Defaults.spacing. There is no setter, so callers fill the
     * Vector returned by getItems directly, and all of them share this one instance.
     */
    private Vector items = new Vector(Defaults.spacing);
    private boolean visible = false;

    public ItemState() {
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final ValueReader getLastMessage() {
        return this.lastMessage;
    }

    public final void setLastMessage(ValueReader lastMessage) {
        this.lastMessage = lastMessage;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Returns the live Vector, not a copy.
     */
    public final Vector getItems() {
        return this.items;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
