/*
 * Keeps an ordered list of TaskEntity items with a scroll offset, a focus index and a circular
 * flag that starts true; the flag only affects scaledIndex.
 */
package unnamed;

import java.util.Vector;

public final class ItemList3 {
	
	public final int getScroll() {
		return scrollOffset;
	}
	
	public final void setScroll(int a) {
		scrollOffset = a;
	}
	
	public final int size() {
		return items.size();
	}
	
	public final void add(TaskEntity a) {
		items.addElement(a);
	}
	
	public final void insert(TaskEntity a, int b) {
		items.insertElementAt(a, b);
	}
	
	public final Vector items() {
		return items;
	}
	
	public final TaskEntity get(int a) {
		return (TaskEntity) items.elementAt(a);
	}
	
	public final void remove(int a) {
		items.removeElementAt(a);
	}
	
	public final void setCircular(boolean a) {
		circular = a;
	}
	
	public final boolean isCircular() {
		return circular;
	}
	
	/**
	 * Both first-item accessors need a non-empty list, since elementAt(0) throws otherwise.
	 */
	public final String getFirstName() {
		return get(0).getName();
	}
	
	public final int getFirstType() {
		return get(0).getRank();
	}
	
	/**
	 * When circular, multiplies by size+1: with four items, index 2 becomes 10.
	 */
	public final int scaledIndex(int a) {
		return circular ? (items.size() + 1) * a : a;
	}
	
	public final void setFocusIndex(int a) {
		focusIndex = a;
	}
	
	public final int getFocusIndex() {
		return focusIndex;
	}
	
	private int focusIndex = 0;
	
	private Vector items = new Vector(Defaults.spacing);
	
	private boolean circular = true;
	
	private int scrollOffset = 0;
	
	public static int counter = 0;
}
