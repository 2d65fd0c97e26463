/*
 * Animation made of several FrameTable segments, played along a route sampled from per-segment
 * lengths. buildRoute turns the lengths into one byte per 100-unit time step, each naming the
 * segment active at that moment. The route is read back through getSize and getFrameDelay. Both
 * constructors must assign segments before buildRoute, because buildRoute reads segments.length.
 */
package unnamed;

import java.util.Vector;

public final class MultiAnimation extends Animation {
	private FrameTable[] segments;
	private byte[] segmentOrder;

	public MultiAnimation(short id, int duration, short minX, short maxX, short minY, short maxY, short[] segmentLengths, FrameTable[] segments) {
		this.id = id;
		this.duration = duration;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.segments = segments;
		buildRoute(segmentLengths, 100);
	}

	public MultiAnimation(short id, int duration, short[] segmentLengths, FrameTable[] segments) {
		this.id = id;
		this.duration = duration;
		this.segments = segments;
		buildRoute(segmentLengths, 100);
	}

	// Samples the segment timeline every step and records which segment is active
	private void buildRoute(short[] segmentLengths, int step) {
		// Samples the timeline at 0, step, 2·step and so on, and stops at the first sample past
		// the last segment. Example: lengths {250, 100} give segment 0 at times 0, 100 and 200,
		// segment 1 at 300, and nothing at 400, so the route is {0, 0, 0, 1}. A zero-length
		// segment is never chosen. segmentLengths must have an entry for each segment reached.
		Vector route = new Vector(Defaults.spacing);
		int time = 0;
		while (true) {
			int cumulative = 0;
			byte activeSegment = -1;
			for (byte i = 0; i < segments.length; ++i) {
				int segLen = segmentLengths[i];
				int segStart = cumulative;
				cumulative += segLen;
				if (segStart <= time && time < cumulative) {
					activeSegment = i;
					break;
				}
			}
			if (activeSegment == -1)
				break;
			route.addElement(new Byte(activeSegment));
			time += step;
		}
		segmentOrder = new byte[route.size()];
		for (int i = 0; i < segmentOrder.length; ++i)
			segmentOrder[i] = (Byte) route.elementAt(i);
	}

	public final int getSize() {
		return segmentOrder.length;
	}

	/**
	 * Returns the segment index recorded at sample index; any index at or beyond the route length
	 * gives 0.
	 */
	public final int getFrameDelay(int index) {
		if (segmentOrder != null && index < segmentOrder.length)
			return segmentOrder[index];
		return 0;
	}

	public final FrameTable getFrame(int index) {
		return segments[index];
	}

	/**
	 * Marks every x offset of every segment in the bit array.
	 */
	public final void paint(BitArray bitArray) {
		for (int i = 0; i < segments.length; ++i) {
			short[] xOffsets = segments[i].xOffsets;
			for (int x = 0; x < xOffsets.length; ++x)
				bitArray.set(xOffsets[x]);
		}
	}

	public final int getFrameCount() {
		return segments.length;
	}
}
