package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A map as the server sends it (GET_GAMEDATA / GAME_DATA chunks, kept in the record store): the
 * tile grid and its surface images, the covers, decorations and exits drawn on it, the walk graph
 * and the sight obstacles, and the named areas. The file is read in the constructor; load gives
 * the covers, decorations and exits their animations once the avatar data is there. Layout
 * (big-endian, as DataInputStream reads it):
 * int version; UTF name; short tileWidth, tileHeight, columns, rows; byte flags (bit 0: players
 * may fight each other);
 * short n, n x short surface image code;
 * columns x rows bytes, column by column: the surface index of each tile (255 none);
 * short n, n x (short part, byte frame, short x, short y): covers;
 * short n, n x (short code, byte kind, short x, short y): decorations;
 * short n, n x (int targetId, int animation, short x, short y, short rangeX, short rangeY,
 * UTF destination map): exits;
 * short n, n x (short m, m x short x, m x short y): walk obstacle polygons;
 * short n, n x (short x, short y, short kind, short k, k x short linked vertex): walk graph;
 * short n, n x (short m, m x short x, m x short y): sight obstacle polygons;
 * short n, n x (short x, short y, short width, short height, UTF name): named areas.
 */
public final class GameMap {
    private String name;
    private int tileWidth;
    private int tileHeight;
    private int columns;
    private int rows;
    private byte flags;
    private short[] surfaces;
    private byte[][] tiles;
    private PositionedObject[] items;
    private Placement[] events;
    private ProximityTrigger[] exits;
    /** Walking: obstacle polygons and the graph of corners that routes go through. */
    public Grid graph;
    /** Sight: the polygons that block a skill's line. */
    public Grid visibility;
    public Region[] rects;
    public String[] scriptNames;
    /** The function NPCs of the map (FUNCTION_NPC_RES). */
    public ItemData[] widgets;

    /**
     * Reads a map file. tileChanges holds pairs (tile index = column * rows + row, surface
     * index) that the scene changes (CHANGE_GAME_REQ).
     */
    public GameMap(byte[] data, short[] tileChanges) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            in.readInt();
            this.name = in.readUTF();
            this.tileWidth = in.readShort();
            this.tileHeight = in.readShort();
            this.columns = in.readShort();
            this.rows = in.readShort();
            this.flags = in.readByte();
            this.surfaces = new short[in.readShort()];
            for (int i = 0; i < this.surfaces.length; i++) {
                this.surfaces[i] = in.readShort();
            }
            this.tiles = new byte[this.columns][this.rows];
            for (int col = 0; col < this.columns; col++) {
                in.readFully(this.tiles[col]);
            }
            for (int i = 0; i + 1 < tileChanges.length; i += 2) {
                this.tiles[tileChanges[i] / this.rows][tileChanges[i] % this.rows] = (byte) tileChanges[i + 1];
            }
            PositionedCell[] cells = new PositionedCell[in.readShort()];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = new PositionedCell(in.readShort(), in.readByte(), in.readShort(), in.readShort());
            }
            this.events = new Placement[in.readShort()];
            for (int i = 0; i < this.events.length; i++) {
                this.events[i] = new Placement(in.readShort(), in.readByte(), in.readShort(), in.readShort());
            }
            this.exits = new ProximityTrigger[in.readShort()];
            for (int i = 0; i < this.exits.length; i++) {
                this.exits[i] = new ProximityTrigger(in.readInt(), in.readInt(), in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readUTF());
            }
            this.items = new PositionedObject[cells.length + this.exits.length];
            System.arraycopy(cells, 0, this.items, 0, cells.length);
            System.arraycopy(this.exits, 0, this.items, cells.length, this.exits.length);
            this.graph = readPolygons(in);
            this.graph.vertices = new GridPoint[in.readShort()];
            short[][] links = new short[this.graph.vertices.length][];
            for (int i = 0; i < this.graph.vertices.length; i++) {
                GridPoint point = new GridPoint(in.readShort(), in.readShort());
                point.kind = in.readShort();
                this.graph.vertices[i] = point;
                links[i] = readShorts(in);
            }
            for (int i = 0; i < links.length; i++) {
                for (int j = 0; j < links[i].length; j++) {
                    this.graph.vertices[i].items.addElement(this.graph.vertices[links[i][j]]);
                }
            }
            this.visibility = readPolygons(in);
            this.visibility.vertices = new GridPoint[0];
            this.rects = new Region[in.readShort()];
            this.scriptNames = new String[this.rects.length];
            for (int i = 0; i < this.rects.length; i++) {
                this.rects[i] = new Region(in.readShort(), in.readShort(), in.readShort(), in.readShort());
                this.scriptNames[i] = in.readUTF();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("map " + e.getMessage());
        }
    }

    private static Grid readPolygons(DataInputStream in) throws IOException {
        Grid grid = new Grid();
        int count = in.readShort();
        grid.polyX = new short[count][];
        grid.polyY = new short[count][];
        for (int i = 0; i < count; i++) {
            int points = in.readShort();
            grid.polyX[i] = new short[points];
            grid.polyY[i] = new short[points];
            for (int j = 0; j < points; j++) {
                grid.polyX[i][j] = in.readShort();
            }
            for (int j = 0; j < points; j++) {
                grid.polyY[i][j] = in.readShort();
            }
        }
        return grid;
    }

    private static short[] readShorts(DataInputStream in) throws IOException {
        short[] values = new short[in.readShort()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    /**
     * Gives covers, exits and decorations their animations from the avatar data, in which the
     * session has already loaded the scene pack. whole ignores the pieces' frame period.
     */
    public final void load(AvatarData avatar, byte[] pack, boolean whole) {
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] instanceof PositionedCell) {
                ((PositionedCell) this.items[i]).layout(avatar, whole);
            } else {
                ((ProximityTrigger) this.items[i]).updateBounds(avatar);
            }
        }
        for (int i = 0; i < this.events.length; i++) {
            this.events[i].applyShape(avatar, whole);
        }
    }

    public final String getName() {
        return this.name;
    }

    public final int getTileWidth() {
        return this.tileWidth;
    }

    public final int getTileHeight() {
        return this.tileHeight;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final int getRows() {
        return this.rows;
    }

    /** True where players may fight each other. */
    public final boolean isFlagged() {
        return (this.flags & 1) != 0;
    }

    /** The number of surface images. */
    public final int getCount() {
        return this.surfaces.length;
    }

    /** The image code of surface i. */
    public final short getCode(int i) {
        return this.surfaces[i];
    }

    /** tiles[column][row]: the surface index of each tile. */
    public final byte[][] getTileMap() {
        return this.tiles;
    }

    /** Covers and exits, the objects sorted with the sprites. */
    public final PositionedObject[] getItems() {
        return this.items;
    }

    public final Placement[] getEvents() {
        return this.events;
    }

    public final ProximityTrigger[] getExits() {
        return this.exits;
    }
}
