/*
 * Binary min-heap ordered by a Comparer and stored in an array, where the children of i sit at
 * 2i+1 and 2i+2 and the smallest element is at index 0. Capacity starts at 100 and doubles when a
 * push finds it full.
 */
package unnamed;

public final class PriorityHeap {
	private Comparer comparator;
	private int count;
	private Object[] heap;

	public PriorityHeap(Comparer c) {
		comparator = c;
		count = 0;
		heap = new Object[100];
	}

	public final void push(Object ins) {
		int len = heap.length;
		if (count == len) {
			Object[] nanodesarr = new Object[len + len];
			System.arraycopy(heap, 0, nanodesarr, 0, len);
			heap = nanodesarr;
		}

		// Sifts up by moving larger parents down into the hole. With [2,5], pushing 1 moves 2 to
		// index 2 and writes 1 at index 0.
		int i = count;
		for (; i > 0;) {
			int parent = ((i) - 1) >> 1;
			Object parentObj = heap[parent];				
			if (compare(ins, parentObj) < 0) {
				heap[i] = parentObj;
				i = parent;
			} else break;
		}
		
		heap[i] = ins;
		count++;
	}

	public final Object pop() {
		// Empty heaps return null. The last element fills the root hole by sinking toward the
		// smaller child, and ties pick the right child.
		if (count <= 0) return null;
		Object result = heap[0];
		count--;
		Object ins = heap[count];
		int i = 0;
		for (; (i + i) + 1 < count;) {
			int smallerChildPos = (i<<1) + 1;
			if (((i<<1) + 2 < count) && (compare(heap[smallerChildPos], heap[smallerChildPos + 1]) >= 0)) ++smallerChildPos;
			if (compare(ins, heap[smallerChildPos]) > 0) {
				heap[i] = heap[smallerChildPos];
				i = smallerChildPos;
			} else break;
		}
		
		heap[i] = ins;
		// Clears the vacated slot so the array holds no stale reference.
		heap[count] = null;
		
		return result;
	}

	public final Object remove(Object ins) {
		int index = -1;
		// Scans the whole heap with equals, so the last matching index is the one removed; no
		// match returns null.
		for(int i = 0; i < count; i++) {
			if(heap[i].equals(ins)) index = i;
		}
		if(index == -1) return null;
		Object result = heap[index];
		count--;
		ins = heap[count];
		int i = index;
		// The moved element may be smaller than its new parent or larger than its children, so it
		// is tried upward first and then downward.
		for (; i > 0;) {
			int parent = ((i) - 1) >> 1;
			Object parentObj = heap[parent];
			if (compare(ins, parentObj) < 0) {
				heap[i] = parentObj;
				i = parent;
			} else break;
		}
		for (; (i + i) + 1 < count;) {
			int smallerChildPos = (i<<1) + 1;
			if (((i<<1) + 2 < count) && (compare(heap[smallerChildPos], heap[smallerChildPos + 1]) >= 0)) ++smallerChildPos;
			if (compare(ins, heap[smallerChildPos]) > 0) {
				heap[i] = heap[smallerChildPos];
				i = smallerChildPos;
			} else break;
		}
		
		heap[i] = ins;
		heap[count] = null;
		
		return result;
	}

	public final Object peek() {
		if (count <= 0) return null;
		return heap[0];
	}

	public final void clear() {
		// Nulls every slot but keeps the current capacity.
		for(int i = 0; i < heap.length; i++) heap[i] = null;
		count = 0;
	}

	public final int size() {
		return count;
	}

	private int compare(Object ins, Object parent) {		
		return comparator.compare(ins, parent);
	}
}
