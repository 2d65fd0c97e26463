/*
 * A* grid search. compare orders GridPoints by tileX, which findPath fills with f = g + h, while
 * tileY holds the cost g so far. visited marks a point in the open heap, flagged marks it in the
 * closed list, and parent links each point back toward start.
 */
package unnamed;

import java.util.Vector;

public final class PathFinder implements Comparer {

	@Override
	public final int compare(Object obj1, Object obj2) {
		GridPoint p1 = (GridPoint) obj1;
		GridPoint p2 = (GridPoint) obj2;
		// Points with equal tileX compare as equal.
		if (p1 == p2) {
			return 0;
		} else if (p1.tileX < p2.tileX) {
			return -1;
		} else if (p1.tileX > p2.tileX) {
			return 1;
		}
		return 0;
	}

	// A* search from start until one of the targets is reached; the returned path excludes start.
	public static GridPoint[] findPath(GridPoint start, GridPoint goal,
			GridPoint[] startNeighbours, GridPoint[] targets) {
		PriorityHeap open = new PriorityHeap(new PathFinder());
		Vector closed = new Vector(Defaults.spacing);
		GridPoint current = null;
		open.push(start);
		start.visited = true;
		while (open.size() > 0) {
			current = (GridPoint) open.pop();
			current.visited = false;
			for (int i = 0; i < targets.length; i++) {
				if (current.equals(targets[i])) {
					goal.parent = targets[i];
					break;
				}
			}
			// Only the target match above sets goal.parent, so goal must arrive with parent null
			// or the loop stops at once.
			if (goal.parent != null) {
				break;
			}
			closed.addElement(current);
			current.flagged = true;
			// The start point expands the supplied startNeighbours instead of its own items list.
			if (current == start) {
				for (int i = 0; i < startNeighbours.length; i++) {
					startNeighbours[i].tileY = current.tileY
							+ estimateCost(current, startNeighbours[i]);
					startNeighbours[i].tileX = startNeighbours[i].tileY
							+ estimateCost(startNeighbours[i], goal);
					startNeighbours[i].parent = current;
					open.push(startNeighbours[i]);
					startNeighbours[i].visited = true;
				}
				continue;
			}
			for (int i = 0; i < current.items.size(); i++) {
				GridPoint next = (GridPoint) current.items.elementAt(i);
				int newG = current.tileY
						+ AttackHandler.distance(next.x, next.y, current.x,
								current.y);
				// A cheaper route takes a point back out of either list so it can be pushed again
				// with the new cost.
				if (next.visited && newG < next.tileY) {
					open.remove(next);
					next.visited = false;
				}
				if (next.flagged && newG < next.tileY) {
					closed.removeElement(next);
					next.flagged = false;
				}
				if (!next.visited && !next.flagged) {
					next.tileY = newG;
					next.tileX = next.tileY + estimateCost(next, goal);
					next.parent = current;
					open.push(next);
					next.visited = true;
				}
			}
		}
		if (goal.parent == null) {
			return new GridPoint[0];
		}
		Vector list = new Vector(Defaults.spacing);
		GridPoint end = goal.parent;
		// The null check ends the walk if the parent chain never reaches start.
		while (end != start && end != null) {
			list.addElement(end);
			end = end.parent;
		}
		GridPoint[] path = new GridPoint[list.size()];
		for (int i = 0; i < path.length; i++) {
			path[i] = (GridPoint) list.elementAt(path.length - 1 - i);
		}
		open.clear();
		closed.removeAllElements();
		return path;
	}

	/**
	 * Manhattan distance: from (1,2) to (4,6) it gives 4 + 3 = 7.
	 */
	private static int estimateCost(GridPoint start, GridPoint end) {
		return Math.abs(end.y - start.y) + Math.abs(end.x - start.x);
	}
}
