/*
 * Plans paths around polygon obstacles with a visibility graph. polyX and polyY hold each
 * polygon's corner coordinates, vertices hold the graph nodes, and hasClearLine tests a segment
 * against every polygon edge. findPath returns an empty array when the start sees the end
 * directly. Otherwise it gathers the vertices each end can see, snaps an end that sees none to the
 * nearest vertex, resets per-vertex search fields and calls PathFinder.findPath; null means no
 * route.
 */
package unnamed;

import java.util.Vector;

public final class Grid {
    public GridPoint[] vertices;
    public short[][] polyX;
    public short[][] polyY;
    public int counter = 0;

    public Grid() {
    }

    public final GridPoint[] findVisible(short startX, short startY) {
        GridPoint[] target = this.vertices;
        Vector visible = new Vector(Defaults.spacing);

        int i;
        for (i = 0; i < target.length; ++i) {
            GridPoint point;
            if (this.hasClearLine(startX, startY, (point = target[i]).x, point.y)) {
                visible.addElement(point);
            }
        }

        // Copies the Vector into an exact-size array; an empty result means no vertex is visible.
        GridPoint[] result = new GridPoint[visible.size()];

        for (i = 0; i < visible.size(); ++i) {
            result[i] = (GridPoint)visible.elementAt(i);
        }

        return result;
    }

    public final boolean hasClearLine(short startX, short startY, short endX, short endY) {
        for (int idx = 0; idx < this.polyX.length; ++idx) {
            for (int i = 0; i < this.polyX[idx].length; ++i) {
                // Each polygon is closed by pairing its last corner with its first.
                int nextId = i + 1;
                if (nextId >= this.polyX[idx].length) {
                    nextId = 0;
                }

                short[] hit;
                if ((hit = AttackHandler.segmentIntersection(startX, startY, endX, endY, this.polyX[idx][i], this.polyY[idx][i], this.polyX[idx][nextId], this.polyY[idx][nextId], (short) 4)) != null) {
                    // Intersections use a tolerance of 4. A hit blocks only when its Manhattan
                    // distance from both ends exceeds 4, so a line may start or end on a polygon
                    // corner or edge.
                    if (Math.abs(startX - hit[0]) + Math.abs(startY - hit[1]) > 4 && Math.abs(endX - hit[0]) + Math.abs(endY - hit[1]) > 4) {
                        return false;
                    }
                    // A hit that is near the start only still blocks when orientationShort returns
                    // a positive value for the end point against that edge.
                    if (Math.abs(endX - hit[0]) + Math.abs(endY - hit[1]) > 4 && AttackHandler.orientationShort(this.polyX[idx][i], this.polyY[idx][i], this.polyX[idx][nextId], this.polyY[idx][nextId], endX, endY) > 0) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public final GridPoint[] findPath(short startX, short startY, short[] end) {
        short endX = end[0];
        short endY = end[1];
        // An empty array, not null, tells the caller that the direct line is clear.
        if (this.hasClearLine(startX, startY, endX, endY)) {
            new StringBuffer()
                    .append("StartPoint(")
                    .append(startX)
                    .append(",")
                    .append(startY)
                    .append(") --> EndPoint(")
                    .append(endX)
                    .append(",")
                    .append(endY)
                    .append(")")
                    .toString();
            return new GridPoint[0];
        } else {
            GridPoint[] startVisible;
            if ((startVisible = this.findVisible(startX, startY)).length == 0) {
                return null;
            } else {
                GridPoint[] endVisible;
                if ((endVisible = this.findVisible(endX, endY)).length == 0) {
                    GridPoint nearest = null;
                    int nearestDist = Integer.MAX_VALUE;

                    // Picks the nearest vertex by Manhattan distance, and the first one found wins
                    // ties. For end (10,10), a vertex at (13,10) at distance 3 beats one at
                    // (10,20) at distance 10.
                    for (int i = 0; i < this.vertices.length; ++i) {
                        GridPoint vertex;
                        int dist;
                        if ((dist = Math.abs(endX - (vertex = this.vertices[i]).x) + Math.abs(endY - vertex.y)) < nearestDist) {
                            nearestDist = dist;
                            nearest = vertex;
                        }
                    }

                    if (nearest != null) {
                        endX = nearest.x;
                        endY = nearest.y;
                        // The snapped point is written back into end, so the caller sees the
                        // adjusted goal.
                        end[0] = endX;
                        end[1] = endY;
                    }

                    endVisible = this.findVisible(endX, endY);
                }

                if (endVisible.length == 0) {
                    return null;
                } else {
                    // Vertices carry search state between calls, so flags, tile values and parent
                    // links are cleared before every search.
                    for (int i = 0; i < this.vertices.length; ++i) {
                        GridPoint vertex;
                        (vertex = this.vertices[i]).flagged = false;
                        vertex.visited = false;
                        vertex.tileX = 0;
                        vertex.tileY = 0;
                        vertex.parent = null;
                    }

                    GridPoint[] path;
                    // An empty path from PathFinder is reported as null, the same as no path.
                    return (path = PathFinder.findPath(new GridPoint(startX, startY), new GridPoint(endX, endY), startVisible, endVisible)) != null && path.length != 0 ? path : null;
                }
            }
        }
    }
}
