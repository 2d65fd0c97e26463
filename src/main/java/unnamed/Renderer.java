/*
 * Drawing callbacks for a bound element: tile, highlight and border take a screen position plus a
 * row and column, while the header, frame-indexed sprite lookup and icon have their own entry
 * points.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderer {

    public abstract void drawTile(Bounded binding, Graphics g, int x, int y, int row, int col);

    public abstract void drawHighlight(Bounded binding, Graphics g, int x, int y, int row, int col);

    public abstract void drawBorder(Bounded binding, Graphics g, int x, int y, int row, int col);

    public abstract void drawHeader(PositionedObject binding, Graphics g);

    public abstract Animation getSprite(int frame);

    public abstract void drawIcon(Graphics g, int x, int y);
}
