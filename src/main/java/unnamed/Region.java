/*
 * A rectangle made of an x,y position and a Dimension, with centring and point containment; the
 * size setters are overridable so subclasses can react to resizing.
 */
package unnamed;

public class Region {
	
	public Region() {
		size = new Dimension();
	}
	
	public Region(int a, int b, int c, int d) {
		size = new Dimension(c, d);
		x = a;
		y = b;
	}
	
	/**
	 * Returns the live Dimension, so changing it resizes the region without passing through
	 * setWidth or setHeight.
	 */
	public final Dimension getSize() {
		return size;
	}
	
	public final int getX() {
		return x;
	}
	
	public final int getY() {
		return y;
	}
	
	public String toString() {
		return new StringBuffer().append("x = ").append(x).append(" y = ").append(y).append(" size = ").append(size).toString();
	}
	
	public final void setX(int a) {
		x = a;
	}
	
	public final void setY(int a) {
		y = a;
	}
	
	public final int getHeight() {
		return size.getHeight();
	}
	
	public void setHeight(int a) {
		size.setHeight(a);
	}
	
	public final int getWidth() {
		return size.getWidth();
	}
	
	public void setWidth(int a) {
		size.setWidth(a);
	}
	
	/**
	 * Centring width 10 at 50 gives x 45.
	 */
	public final void centerAt(int a, int b) {
		x = a - (size.getWidth() >> 1);
		y = b - (size.getHeight() >> 1);
	}
	
	/**
	 * All edges are inclusive: x 0 with width 10 matches 0 through 10.
	 */
	public final boolean contains(int a, int b) {
		if (x <= a && y <= b 
			&& x + size.getWidth() >= a && y + size.getHeight() >= b) {
			return true;
		}
		return false;
	}
	
	protected int x;
	protected int y;
	private Dimension size;
}
