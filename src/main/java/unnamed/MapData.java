/*
 * Plain holder for flat and grid arrays of NinePatch and BitmapFont objects.
 */
package unnamed;

public final class MapData {
    public NinePatch[] cells;
    public BitmapFont[][] tiles;
    public NinePatch[][] cellGrid;
    public BitmapFont[][] tileGrid;
}
