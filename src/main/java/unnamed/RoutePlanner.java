/*
 * Plans a polyline from a start point toward one side of a bounding box (left, right, top or
 * bottom), steering around polygons given as parallel x and y vertex arrays. findPath repeatedly
 * aims a straight segment at the chosen side and calls extendPath. extendPath collects every
 * crossing of that segment with polygon edges, orders them in a PriorityHeap through this class's
 * compare, and appends detour points to the shared path vector. The mode field carries the
 * direction from extendPath to compare, so it must be set before any point is pushed.
 */
package unnamed;

import java.util.Vector;

/**
 * 路径规划器
 */
public final class RoutePlanner implements Comparer {
    /**
     * Polygon k has vertices (xCoords[k][j], yCoords[k][j]), so both arrays need the same shape;
     * edges wrap from the last vertex back to vertex 0.
     */
    private short[][] xCoords; // x坐标
    private short[][] yCoords; // y坐标
    /**
     * First polygon searched when matching a heap record to an exact vertex; the crossing scan in
     * extendPath still covers every polygon.
     */
    private int startIndex; // 起点索引
    /**
     * Direction of the extendPath call in progress; compare reads it, so it only has meaning while
     * that call's heap is being filled and read.
     */
    private short mode; // 模式(0上,1下,2左,3右)

    public RoutePlanner(int index, short[][] x, short[][] y) {
        this.startIndex = index;
        this.xCoords = x;
        this.yCoords = y;
    }

    /**
     * 寻找路径
     * p1,q1 起点, weight 方向模式
     * left,right,top,bottom 边界
     */
    public final Vector findPath(short p1, short q1, short weight, short left, short right, short top, short bottom) {
        // 存储路径点
        Vector path = new Vector(Defaults.spacing);
        // 当前点坐标
        short[] current = {p1, q1};
        // This array stays the first path element, and extendPath may overwrite its coordinates in
        // place while it is the only point.
        path.addElement(current);

        // 当前起点
        short startX = p1, startY = q1;
        // 临时目标点
        short p2 = 0, q2 = 0;
        // Counts rounds that advanced the start; it bounds the loop below.
        int iterations = 0;

        // Each round aims at the side named by weight, keeping the other coordinate; e.g. weight 2
        // from (100,50) with left 20 aims at (20,50), 80 Manhattan units away.
        while (true) {
            // 根据方向模式确定临时目标点
            if (weight == 2) {
                p2 = left;
                q2 = startY;
            } else if (weight == 3) {
                p2 = right;
                q2 = startY;
            } else if (weight == 0) {
                p2 = startX;
                q2 = top;
            } else if (weight == 1) {
                p2 = startX;
                q2 = bottom;
            }

            // 如果距离大于等于8,则扩展路径
            if (Math.abs(p2 - startX) + Math.abs(q2 - startY) >= 8) {
                // Under 8 Manhattan units to the side ends the walk through the else branch;
                // otherwise a 0 result from extendPath ends it with whatever points that call
                // appended.
                byte result = extendPath(startX, startY, p2, q2, weight, path);
                if (result == 0) {
                    break;
                }

                // 获取路径的最后两个点
                short[] lastPoint = (short[]) path.elementAt(path.size() - 1);
                // Every return of 1 appends at least one point, so the path holds two or more
                // entries here and the final segment is defined.
                short[] secondLast = (short[]) path.elementAt(path.size() - 2);

                // 边界处理:超出边界时截到边界上
                if (lastPoint[0] < left) {
                    // An end past the left side is moved to where the final segment meets that
                    // side and the walk ends; if no meeting point comes back, the next side is
                    // checked.
                    short[] ipq = AttackHandler.segmentIntersection(
                        lastPoint[0], lastPoint[1], secondLast[0], secondLast[1],
                        left, top, left, bottom, (short) 4);
                    if (ipq != null) {
                        lastPoint[0] = left;
                        lastPoint[1] = ipq[1];
                        break;
                    }
                }

                if (lastPoint[0] > right) {
                    short[] ipq = AttackHandler.segmentIntersection(
                        lastPoint[0], lastPoint[1], secondLast[0], secondLast[1],
                        right, top, right, bottom, (short) 4);
                    if (ipq != null) {
                        lastPoint[0] = right;
                        lastPoint[1] = ipq[1];
                        break;
                    }
                }

                // Horizontal sides pin y to the bound and take the crossing's x, mirroring the
                // vertical sides.
                if (lastPoint[1] < top) {
                    short[] ipq = AttackHandler.segmentIntersection(
                        lastPoint[0], lastPoint[1], secondLast[0], secondLast[1],
                        left, top, right, top, (short) 4);
                    if (ipq != null) {
                        lastPoint[1] = top;
                        lastPoint[0] = ipq[0];
                        break;
                    }
                }

                if (lastPoint[1] > bottom) {
                    short[] ipq = AttackHandler.segmentIntersection(
                        lastPoint[0], lastPoint[1], secondLast[0], secondLast[1],
                        left, bottom, right, bottom, (short) 4);
                    if (ipq != null) {
                        lastPoint[1] = bottom;
                        lastPoint[0] = ipq[0];
                        break;
                    }
                }

                // 新点与当前点过近则结束
                if (Math.abs(lastPoint[0] - startX) + Math.abs(lastPoint[1] - startY) < 8) {
                    // Less than 8 units of progress means another round from nearly the same start
                    // would repeat this one.
                    break;
                }

                // Once more than 100 rounds have advanced, the walk stops even if the side was
                // never reached.
                if (iterations > 100) {
                    new StringBuffer().append("\u0426\u0438\u043a\u043b \u0432\u044b\u043c\u0438\u0440\u0430\u0435\u0442\uff01").append("p1x=").append(startX).append(",p1y=").append(startY).append(" p[0]=").append(lastPoint[0]).append(",p[1]=").append(lastPoint[1]).append(",count=").append(iterations).append(",path.size=").append(path.size()).toString();
                    break;
                }

                // 继续从当前点开始
                startX = lastPoint[0];
                // The new end becomes the next round's start, so the next segment is aimed from
                // there.
                startY = lastPoint[1];
                iterations++;
            } else {
                break;
            }
        }

        // 调试输出路径
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < path.size(); i++) {
            short[] pp = (short[]) path.elementAt(i);
            sb.append("(").append(pp[0]).append(",").append(pp[1]).append(")").append("->");
        }

        // Holds short[2] {x, y} points, the first being the start, possibly moved by extendPath.
        return path;
    }

    /**
     * 比较函数:用于优先队列
     */
    public final int compare(Object obj1, Object obj2) {
        // Records are extendPath's short[5] {kind, vertex index, x, y, polygon}. In mode 2 the
        // larger x compares lower, in mode 3 the smaller x, in mode 0 the larger y, in mode 1 the
        // smaller y. Equal keys, or any other mode, fall back to the polygon index, and 0 only
        // when that matches too.
        short[] a1 = (short[]) obj1;
        short[] a2 = (short[]) obj2;
        if (mode == 2) { // 向左
            if (a1[2] < a2[2]) return 1;
            if (a1[2] > a2[2]) return -1;
        } else if (mode == 3) { // 向右
            if (a1[2] < a2[2]) return -1;
            if (a1[2] > a2[2]) return 1;
        } else if (mode == 0) { // 向上
            if (a1[3] < a2[3]) return 1;
            if (a1[3] > a2[3]) return -1;
        } else if (mode == 1) { // 向下
            if (a1[3] < a2[3]) return -1;
            if (a1[3] > a2[3]) return 1;
        }
        if (a1[4] < a2[4]) return -1;
        if (a1[4] > a2[4]) return 1;
        return 0;
    }

    /**
     * 扩展路径
     */
    private byte extendPath(short startX, short startY, short targetX, short targetY, short weight, Vector path) {
        // 优先队列
        PriorityHeap heap = new PriorityHeap(this);
        // Set before the pushes below, because the heap orders records through compare.
        mode = weight;
        // 遍历所有多边形
        for (short k = 0; k < xCoords.length; k++) {
            // Records for polygon k are gathered here first, so repeated vertex hits can be
            // checked against them before they reach the heap.
            Vector points = new Vector(Defaults.spacing);
            int n = xCoords[k].length;
            // 遍历多边形所有边
            for (int j = 0; j < n; j++) {
                int j_add_1;
                // Edge j runs from vertex j to vertex j+1, and the last vertex joins back to
                // vertex 0.
                if (j == n - 1) j_add_1 = 0;
                else j_add_1 = j + 1;

                // 计算与线段的交点
                short[] ipq = AttackHandler.segmentIntersection(
                    startX, startY, targetX, targetY,
                    xCoords[k][j], yCoords[k][j],
                    xCoords[k][j_add_1], yCoords[k][j_add_1],
                    (short) 8);
                // A crossing within 8 Manhattan units of an edge end is stored as that vertex
                // (kind 1) instead of the exact point (kind 0). A segment through a corner shared
                // by two edges then yields a single record.
                if (ipq != null) {
                    // 处理交点
                    if (Math.abs(xCoords[k][j] - ipq[0]) + Math.abs(yCoords[k][j] - ipq[1]) < 8) {
                        // Vertex j may already have been stored as the end of the previous edge,
                        // so the last record is checked to skip it.
                        if (points.size() > 0) {
                            short[] a2 = (short[]) points.elementAt(points.size() - 1);
                            if (!((a2[0] == 1) && (a2[1] == j))) {
                                points.addElement(new short[]{1, (short) j, xCoords[k][j], yCoords[k][j], k});
                            }
                        } else {
                            points.addElement(new short[]{1, (short) j, xCoords[k][j], yCoords[k][j], k});
                        }
                    } else if (Math.abs(xCoords[k][j_add_1] - ipq[0]) + Math.abs(yCoords[k][j_add_1] - ipq[1]) < 8) {
                        // Vertex 0 as the end of the closing edge may already be the first record,
                        // stored from edge 0's start.
                        if (j_add_1 == 0 && points.size() > 0) {
                            short[] a2 = (short[]) points.elementAt(0);
                            if (!((a2[0] == 1) && (a2[1] == j_add_1))) {
                                points.addElement(new short[]{1, (short) j_add_1, xCoords[k][j_add_1], yCoords[k][j_add_1], k});
                            }
                        } else {
                            points.addElement(new short[]{1, (short) j_add_1, xCoords[k][j_add_1], yCoords[k][j_add_1], k});
                        }
                    } else {
                        // A plain edge crossing keeps the edge's start index j so the edge can be
                        // rebuilt from it later.
                        points.addElement(new short[]{0, (short) j, ipq[0], ipq[1], k});
                    }
                }
            }
            // 将点插入优先队列
            for (short i = 0; i < points.size(); i += 1) {
                heap.push(points.elementAt(i));
            }
        }

        int count = 0;
        // Each pass inspects the heap top; records leave only by explicit pop, so a continue
        // without pop reprocesses the same record with the start moved onto it.
        while (true) {
            short[] cur = (short[]) heap.peek();
            // An empty heap, including after every crossing was popped, means nothing is left in
            // the way, so the target closes the path with 0.
            if (cur == null) {
                // 堆为空,直接走到目标点
                path.addElement(new short[]{targetX, targetY});
                return 0;
            }
            // After 100 passes the call gives up with 0 and appends nothing.
            if (++count > 100) {
                new StringBuffer().append("\u041c\u043e\u0436\u0435\u0442 \u0437\u0430\u0432\u0438\u0441\u043d\u0443\u0442\u044c\uff0cheap.size=").append(heap.size()).append(", p=(").append(cur[2]).append(",").append(cur[3]).append(")").toString();
                return 0;
            }
            // 查找与当前点重合的多边形顶点
            short[] p2 = null;
            // Looks for a vertex at exactly the record's coordinates; a later polygon's match
            // overwrites an earlier one.
            for (short k = (short) startIndex; k < xCoords.length; k++) {
                for (short j = 0; j < xCoords[k].length; j++) {
                    if ((xCoords[k][j] == cur[2]) && (yCoords[k][j] == cur[3])) {
                        p2 = new short[]{1, j, xCoords[k][j], yCoords[k][j], k};
                    }
                }
            }
            if (p2 != null) {
                if ((cur[0] == 1) && (p2[0] == 1)) {
                    if ((cur[2] == p2[2]) && (cur[3] == p2[3])) {
                        // A vertex record away from the current start becomes a waypoint and the
                        // round ends with 1, so findPath restarts from that corner.
                        if (startX != cur[2] || startY != cur[3]) {
                            path.addElement(new short[]{cur[2], cur[3]});
                            return 1;
                        }
                        // 前一个顶点
                        int p2_j_add_1;
                        if (p2[1] - 1 < 0) {
                            p2_j_add_1 = xCoords[p2[4]].length - 1;
                        } else {
                            p2_j_add_1 = p2[1] - 1;
                        }
                        // 后一个顶点
                        int p2_j_add_add_1;
                        if (p2[1] + 1 >= (xCoords[p2[4]].length)) {
                            p2_j_add_add_1 = 0;
                        } else {
                            p2_j_add_add_1 = p2[1] + 1;
                        }
                        // Already standing on the vertex: if the target is on the positive side of
                        // both edges meeting there, in either the matched polygon or the record's
                        // own, the round gives up with 0.
                        short d1 = AttackHandler.orientationShort(xCoords[p2[4]][p2_j_add_1], yCoords[p2[4]][p2_j_add_1], xCoords[p2[4]][p2[1]], yCoords[p2[4]][p2[1]], targetX, targetY);
                        short d2 = AttackHandler.orientationShort(xCoords[p2[4]][p2[1]], yCoords[p2[4]][p2[1]], xCoords[p2[4]][p2_j_add_add_1], yCoords[p2[4]][p2_j_add_add_1], targetX, targetY);

                        int cur_j_add_1;
                        if (cur[1] - 1 < 0) {
                            cur_j_add_1 = xCoords[cur[4]].length - 1;
                        } else {
                            cur_j_add_1 = cur[1] - 1;
                        }
                        int cur_j_add_add_1;
                        if (cur[1] + 1 >= (xCoords[cur[4]].length)) {
                            cur_j_add_add_1 = 0;
                        } else {
                            cur_j_add_add_1 = cur[1] + 1;
                        }
                        short d3 = AttackHandler.orientationShort(xCoords[cur[4]][cur_j_add_1], yCoords[cur[4]][cur_j_add_1], xCoords[cur[4]][cur[1]], yCoords[cur[4]][cur[1]], targetX, targetY);
                        short d4 = AttackHandler.orientationShort(xCoords[cur[4]][cur[1]], yCoords[cur[4]][cur[1]], xCoords[cur[4]][cur_j_add_add_1], yCoords[cur[4]][cur_j_add_add_1], targetX, targetY);
                        if (((d1 > 0) && (d2 > 0)) || ((d3 > 0) && (d4 > 0))) {
                            return 0;
                        }
                    }
                }
            }
            // The helper point sits 50 units beside the record, across the travel axis: weight 2
            // adds 50 to y, 3 subtracts it, 0 subtracts 50 from x, 1 adds it. Start, record and
            // helper form the bend that the side tests below use.
            short nx = cur[2], ny = cur[3]; // 候选点
            short np_x = 0, np_y = 0; // 沿方向偏移的辅助点
            // 计算np_x,np_y
            if (weight == 2) {
                np_x = nx;
                np_y = (short) (ny + 50);
            } else if (weight == 3) {
                np_x = nx;
                np_y = (short) (ny - 50);
            } else if (weight == 0) {
                np_x = (short) (nx - 50);
                np_y = ny;
            } else if (weight == 1) {
                np_x = (short) (nx + 50);
                np_y = ny;
            }
            int next_j, previous_j, current_j;

            // 前一个顶点
            previous_j = cur[1] - 1;
            // Neighbour indices wrap around the record's polygon.
            if (previous_j < 0) {
                previous_j = xCoords[cur[4]].length - 1;
            }
            // 后一个顶点
            next_j = cur[1] + 1;
            if (next_j >= (xCoords[cur[4]].length)) {
                next_j = 0;
            }
            current_j = cur[1];
            // 此点与当前起点距离是否大于8
            if (Math.abs(nx - startX) + Math.abs(ny - startY) > 8) {
                // Far record (more than 8 units away): a vertex is judged by where its two
                // neighbours fall around the bend start, record, helper.
                if (cur[0] == 1) {
                    // next_j顶点的分类
                    short v2 = classifyEdge(startX, startY, nx, ny, np_x, np_y, xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]);
                    // previous_j顶点的分类
                    short v3 = classifyEdge(startX, startY, nx, ny, np_x, np_y, xCoords[cur[4]][previous_j], yCoords[cur[4]][previous_j]);
                    // In classifyEdge codes: next 1 with previous 4 ends at the vertex with 0,
                    // next 1 with previous 3 detours via previous, next 2 with previous 3 or 4
                    // detours via next.
                    if ((v2 == 1) && (v3 == 4)) {
                        path.addElement(new short[]{nx, ny});
                        return 0;
                    } else if ((v2 == 1) && (v3 == 3)) {
                        path.addElement(new short[]{nx, ny});
                        path.addElement(new short[]{xCoords[cur[4]][previous_j], yCoords[cur[4]][previous_j]});
                        return 1;
                    } else if ((v2 == 2) && ((v3 == 3) || (v3 == 4))) {
                        path.addElement(new short[]{nx, ny});
                        path.addElement(new short[]{xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]});
                        return 1;
                    }
                    // No case matched: the vertex is appended, the start moves onto it, and the
                    // same heap top is handled again by the near branch.
                    path.addElement(new short[]{nx, ny});
                    startX = nx;
                    startY = ny;
                    continue;
                }
                // 交点在边上:判断起点在当前边的哪一侧
                short v1 = AttackHandler.orientationShort(xCoords[cur[4]][cur[1]], yCoords[cur[4]][cur[1]], xCoords[cur[4]][next_j], yCoords[cur[4]][next_j], startX, startY);
                // For an edge crossing, a start on the negative side of edge j to next picks a
                // corner by the sign of next against record to helper: positive takes next,
                // negative takes vertex j, zero stops with 0.
                if (v1 < 0) {
                    short d1 = AttackHandler.orientationShort(nx, ny, np_x, np_y, xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]);
                    if (d1 > 0) {
                        path.addElement(new short[]{nx, ny});
                        path.addElement(new short[]{xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]});
                        return 1;
                    } else if (d1 < 0) {
                        path.addElement(new short[]{nx, ny});
                        path.addElement(new short[]{xCoords[cur[4]][cur[1]], yCoords[cur[4]][cur[1]]});
                        return 1;
                    }
                    path.addElement(new short[]{nx, ny});
                    return 0;
                } else {
                    // Otherwise the crossing is appended and reprocessed as the new start, like
                    // the unmatched vertex case.
                    path.addElement(new short[]{nx, ny});
                    startX = nx;
                    startY = ny;
                    continue;
                }
            }
            // 点距离当前起点不大于8,以此点为新起点
            startX = nx;
            // Near record: the start snaps onto it, so later tests measure from the obstacle.
            startY = ny;
            // 路径中只有一个点时直接替换
            if (path.size() == 1) {
                // While only the start is in the path it is moved in place rather than followed by
                // a near-duplicate point; findPath's start array sees the change.
                short[] temp = (short[]) path.elementAt(0);
                temp[0] = nx;
                temp[1] = ny;
            }
            if (cur[0] == 1) {
                // 以起点关于目标点的反向点作为参考,分类相邻的两个顶点
                short v1 = classifyEdge((short) (startX * 2 - targetX), (short) (startY * 2 - targetY), nx, ny, np_x, np_y,
                    xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]);
                // The reference point reflects the target through the start: start (100,50) and
                // target (20,50) give (180,50), so the bend runs from behind the start, through
                // the record, to the helper.
                short v2 = classifyEdge((short) (startX * 2 - targetX), (short) (startY * 2 - targetY), nx, ny, np_x, np_y,
                    xCoords[cur[4]][previous_j], yCoords[cur[4]][previous_j]);
                // 同侧
                if (v1 == v2) {
                    // Both neighbours on one side: a positive turn previous, vertex, next drops
                    // the record; otherwise code 1 or 4 stops with 0, 3 detours via previous and 2
                    // via next.
                    short v3 = AttackHandler.orientationShort(xCoords[cur[4]][previous_j], yCoords[cur[4]][previous_j], xCoords[cur[4]][cur[1]], yCoords[cur[4]][cur[1]], xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]);
                    if (v3 > 0) {
                        heap.pop();
                        continue;
                    } else {
                        if ((v1 == 4) || (v1 == 1)) {
                            return 0;
                        } else if (v1 == 3) {
                            path.addElement(new short[]{xCoords[cur[4]][previous_j], yCoords[cur[4]][previous_j]}); // previous点
                            return 1;
                        } else {
                            path.addElement(new short[]{xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]}); // next点
                            return 1;
                        }
                    }
                    // 异侧
                } else {
                    // Neighbours on different sides: (1,4) stops with 0, next 1 or 4 with previous
                    // 3 takes previous, next 2 takes next, and any other pair drops the record.
                    if ((v1 == 1) && (v2 == 4)) {
                        return 0;
                    } else if (((v1 == 4) || (v1 == 1)) && (v2 == 3)) {
                        path.addElement(new short[]{xCoords[cur[4]][previous_j], yCoords[cur[4]][previous_j]});
                        return 1;
                    } else if (v1 == 2) {
                        path.addElement(new short[]{xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]});
                        return 1;
                    } else {
                        heap.pop();
                        continue;
                    }
                }
            } else {
                // 目标点在当前边的哪一侧
                short v3 = AttackHandler.orientationShort(xCoords[cur[4]][current_j], yCoords[cur[4]][current_j], xCoords[cur[4]][next_j], yCoords[cur[4]][next_j], targetX, targetY);
                short v4;
                // For an edge crossing, a target on the non-negative side of edge j to next picks
                // next or vertex j by the side of record to helper where next lies; a zero sign
                // stops with 0.
                if (v3 >= 0) {
                    v4 = AttackHandler.orientationShort(nx, ny, np_x, np_y, xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]);
                    if (v4 > 0) {
                        path.addElement(new short[]{xCoords[cur[4]][next_j], yCoords[cur[4]][next_j]});
                        return 1;
                    } else if (v4 < 0) {
                        path.addElement(new short[]{xCoords[cur[4]][current_j], yCoords[cur[4]][current_j]});
                        return 1;
                    }
                    return 0;
                }
                // A target on the negative side discards this crossing and the next record is
                // tried.
                heap.pop();
            }
        }
    }

    /**
     * 分类边的方向
     * ax,ay,bx,by 第一条边
     * cx,cy 第二条边的终点
     * px,py 测试点
     */
    private static short classifyEdge(short ax, short ay, short bx, short by, short cx, short cy, short px, short py) {
        // Codes where p lies against the segments a to b and b to c by the signs of
        // orientationShort: both at most 0 gives 1, only the second positive gives 2, only the
        // first positive gives 4, both positive gives 3. A zero sign counts with the non-positive
        // side.
        short d1 = AttackHandler.orientationShort(ax, ay, bx, by, px, py);
        short d2 = AttackHandler.orientationShort(bx, by, cx, cy, px, py);

        if (d1 <= 0) {
            if (d2 <= 0) {
                return 1;
            } else {
                return 2;
            }
        } else if (d2 <= 0) {
            return 4;
        } else {
            return 3;
        }
    }
}
