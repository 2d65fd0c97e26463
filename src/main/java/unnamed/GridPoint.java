/*
 * Grid position holding a vector of items plus per-node fields. Equality and hashing use only x
 * and y, so a new instance with the same coordinates finds an existing one in hash tables.
 */
package unnamed;

import java.util.Vector;

public final class GridPoint {

    public short x;
    public short y;
    public Vector items;
    public short kind;
    int tileX;
    int tileY;
    boolean visited;
    boolean flagged;
    GridPoint parent;

    public GridPoint(short x, short y) {
        items = new Vector(Defaults.spacing);
        this.x = x;
        this.y = y;
    }

    public final boolean equals(Object obj) {
        GridPoint other;
        if ((obj instanceof GridPoint) && (other = (GridPoint) obj).x == x
                && other.y == y) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // For example, (2, 3) hashes to 2*31+3 = 65.
        return x * 31 + y;
    }
}
