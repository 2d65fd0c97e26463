/*
 * A layout that measures a container at its current size and, when processing, insets the first
 * child by the container's getKind value on every side, then centres the container on the display.
 */
package unnamed;

import module.GameControl;

public final class Blank extends Layout {

	@Override
	public final Dimension measure(Container source) {
		return new Dimension(source.getWidth(), source.getHeight());
	}

	// Wraps the first child with a border on each side and centres the container on the display.
	@Override
	public final void process(Container source) {
		Widget child = source.getChild(0);
		child.setX(source.getKind());
		child.setY(source.getKind());
		GameControl display = Window.getDisplay();
		int vW = display.getWidth();
		int vH = display.getHeight();
		// For example, kind 4 and a child 100 wide give a width of 108.
		source.setWidth(child.getWidth() + (source.getKind() << 1));
		source.setHeight(child.getHeight() + (source.getKind() << 1));
		source.setX(vW - source.getWidth() >> 1);
		source.setY(vH - source.getHeight() >> 1);
	}
}
