/*
 * Abstract renderer that updates from a screen and key, draws at a point and reports a kind;
 * DEFAULT is a PlaceholderItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Renderer2
{
  public final static Renderer2 DEFAULT = new PlaceholderItem();

  public abstract void update(GameScreen screen, int key);
  
  public abstract void draw(Graphics graphics, int x, int y);
  
  public abstract int getKind();
}
