package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface ItemPainter {
	/**
	 * Get the image which corresponds to the given item.
	 */
	Image getIcon(Object o);

	/**
	 * Get the width of the given item.
	 */
	int getItemWidth(Object o);

	/**
	 * Get the label of the given item.
	 */
	String getItemLabel(Object o);

	/**
	 * Get the colour of the given item.
	 */
	int getItemColor(Object o);

	/**
	 * @param g Drawn graphics
	 * @param o Item
	 * @param x X coord of place where to draw
	 * @param y Y coord of place where to draw
	 * @param width Item width
	 * @param active whether the item is active
	 */
	boolean drawItem(
		Graphics g,
		Object o,
		int x,
		int y,
		int width,
		int height,
		boolean active);
}
