/*
 * A renderer that ignores updates, draws GraphicsUtil's icon at the given point, reports kind -1
 * and has a fixed label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class PlaceholderItem extends Renderer2 {

	@Override
	public final void update(GameScreen canvas, int rarity) {
	}

	@Override
	public final String toString() {
		return "Неустановлено";
	}

	@Override
	public final void draw(Graphics gc, int x, int y) {
		GraphicsUtil.drawIcon(gc, x, y);
	}

	@Override
	public final int getKind() {
		return -1;
	}
}
