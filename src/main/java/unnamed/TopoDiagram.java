package unnamed;

import java.util.Vector;

/**
 * Which map leads to which (QUERY_TOPO_DIAGRAM_RES): the map names, links[i * n + j] != 0 when
 * map i has an exit to map j, and the maps' places on the world map (not used here). resolve finds
 * the maps to cross from one map to another.
 */
public final class TopoDiagram {
    private String[] maps;
    private byte[] links;

    public TopoDiagram(String[] maps, byte[] links, short[] positions) {
        this.maps = maps;
        this.links = links;
    }

    private int indexOf(String map) {
        for (int i = 0; i < this.maps.length; i++) {
            if (this.maps[i].equals(map)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The maps to enter one after the other to get from one map to another, the last being the
     * destination; empty when there is no way (or when both are the same map).
     */
    public final String[] resolve(String from, String to) {
        int n = this.maps.length;
        int start = indexOf(from);
        int end = indexOf(to);
        if (start < 0 || end < 0 || start == end) {
            return new String[0];
        }
        int[] previous = new int[n];
        for (int i = 0; i < n; i++) {
            previous[i] = -1;
        }
        previous[start] = start;
        Vector open = new Vector(Defaults.spacing);
        open.addElement(new Integer(start));
        while (!open.isEmpty() && previous[end] < 0) {
            int map = ((Integer) open.elementAt(0)).intValue();
            open.removeElementAt(0);
            for (int next = 0; next < n; next++) {
                if (previous[next] < 0 && map * n + next < this.links.length && this.links[map * n + next] != 0) {
                    previous[next] = map;
                    open.addElement(new Integer(next));
                }
            }
        }
        if (previous[end] < 0) {
            return new String[0];
        }
        int count = 0;
        for (int map = end; map != start; map = previous[map]) {
            count++;
        }
        String[] route = new String[count];
        for (int map = end; map != start; map = previous[map]) {
            route[--count] = this.maps[map];
        }
        return route;
    }
}
