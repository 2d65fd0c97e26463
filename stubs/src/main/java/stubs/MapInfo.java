package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A map the game server hands out (GET_GAMEDATA): its tiles and surface images, its named areas,
 * where characters appear on it, and the function NPCs standing on it. file() writes it in the
 * layout that the client's unnamed.GameMap reads:
 * int version; UTF name; short tileWidth, tileHeight, columns, rows; byte flags;
 * short n, n x short surface image code; columns x rows bytes, column by column (255 none);
 * short n covers (short part, byte frame, short x, short y); short n decorations (short code,
 * byte kind, short x, short y); short n exits (int targetId, int animation, short x, short y,
 * short rangeX, short rangeY, UTF destination); short n walk obstacle polygons (short m, m x short x,
 * m x short y); short n walk graph vertices (short x, short y, short kind, short k, k x short link);
 * short n sight obstacle polygons; short n named areas (short x, short y, short width,
 * short height, UTF name).
 * The maps here have no covers, decorations or obstacles; exits are added by the area that moves
 * characters between maps (Sight).
 */
public final class MapInfo {
    /** The world map's file name, as the client asks for it. */
    public static final String WORLD = "WorldMap";

    public final String name;
    public int version = 1;
    public final int tileWidth;
    public final int tileHeight;
    public final int columns;
    public final int rows;
    /** Bit 0: players may fight each other. */
    public byte flags;
    /** Image code of each surface; a tile holds a surface index. */
    public final short[] surfaces;
    /** Colour of each surface's placeholder image. */
    public final int[] colours;
    /** tiles[column][row] = surface index. */
    public final byte[][] tiles;
    /** Where a character appears when it comes to this map, in pixels. */
    public int spawnX;
    public int spawnY;
    /** Where this map lies on the world map, in the world map's pixels (on its island). */
    public int worldX;
    public int worldY;
    /** Named areas: int[] {x, y, width, height} in areaBounds, its name in areaNames. */
    public final Vector areaBounds = new Vector();
    public final Vector areaNames = new Vector();
    /** The function NPCs of the map (Wire.Struct in the ItemData layout), sent in FUNCTION_NPC_RES. */
    public final Vector npcs = new Vector();
    /** The creatures standing on the map (Mob: monsters and NPCs), shown to those who come near. */
    public final Vector creatures = new Vector();
    /** Exits: int[] {id, animation, x, y, rangeX, rangeY} in exits, the destination map in exitTargets. */
    public final Vector exits = new Vector();
    public final Vector exitTargets = new Vector();

    public MapInfo(String name, int tileWidth, int tileHeight, int columns, int rows, short[] surfaces, int[] colours) {
        this.name = name;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.columns = columns;
        this.rows = rows;
        this.surfaces = surfaces;
        this.colours = colours;
        this.tiles = new byte[columns][rows];
        this.spawnX = columns * tileWidth / 2;
        this.spawnY = rows * tileHeight / 2;
    }

    public void addArea(int x, int y, int width, int height, String areaName) {
        this.areaBounds.addElement(new int[] {x, y, width, height});
        this.areaNames.addElement(areaName);
    }

    public void addExit(int id, int x, int y, int rangeX, int rangeY, String destination) {
        this.exits.addElement(new int[] {id, 0, x, y, rangeX, rangeY});
        this.exitTargets.addElement(destination);
    }

    /** Index of a surface image code, or -1. */
    public int surfaceOf(int code) {
        for (int i = 0; i < this.surfaces.length; i++) {
            if (this.surfaces[i] == code) {
                return i;
            }
        }
        return -1;
    }

    public byte[] file() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(this.version);
            out.writeUTF(this.name);
            out.writeShort(this.tileWidth);
            out.writeShort(this.tileHeight);
            out.writeShort(this.columns);
            out.writeShort(this.rows);
            out.writeByte(this.flags);
            out.writeShort(this.surfaces.length);
            for (int i = 0; i < this.surfaces.length; i++) {
                out.writeShort(this.surfaces[i]);
            }
            for (int column = 0; column < this.columns; column++) {
                out.write(this.tiles[column]);
            }
            out.writeShort(0); // covers
            out.writeShort(0); // decorations
            out.writeShort(this.exits.size());
            for (int i = 0; i < this.exits.size(); i++) {
                int[] exit = (int[]) this.exits.elementAt(i);
                out.writeInt(exit[0]);
                out.writeInt(exit[1]);
                for (int j = 2; j < exit.length; j++) {
                    out.writeShort(exit[j]);
                }
                out.writeUTF((String) this.exitTargets.elementAt(i));
            }
            out.writeShort(0); // walk obstacles
            out.writeShort(0); // walk graph
            out.writeShort(0); // sight obstacles
            out.writeShort(this.areaBounds.size());
            for (int i = 0; i < this.areaBounds.size(); i++) {
                int[] area = (int[]) this.areaBounds.elementAt(i);
                out.writeShort(area[0]);
                out.writeShort(area[1]);
                out.writeShort(area[2]);
                out.writeShort(area[3]);
                out.writeUTF((String) this.areaNames.elementAt(i));
            }
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** The map new characters start on: grass with two roads crossing in the middle. */
    public static MapInfo town() {
        MapInfo map = new MapInfo("town", 24, 24, 40, 40, new short[] {1, 2}, new int[] {0x5A8A3C, 0xA08660});
        for (int i = 0; i < 40; i++) {
            map.tiles[i][19] = 1;
            map.tiles[i][20] = 1;
            map.tiles[19][i] = 1;
            map.tiles[20][i] = 1;
        }
        map.spawnX = 20 * 24;
        map.spawnY = 20 * 24;
        map.worldX = 7 * 16 + 8;
        map.worldY = 10 * 16;
        return map;
    }

    /** The world map: sea with one island, the town marked on it. */
    public static MapInfo world() {
        MapInfo map = new MapInfo(WORLD, 16, 16, 15, 20, new short[] {11, 12}, new int[] {0x2E5C8A, 0x6E9A4A});
        for (int column = 3; column < 12; column++) {
            for (int row = 4; row < 16; row++) {
                map.tiles[column][row] = 1;
            }
        }
        map.addArea(6 * 16, 9 * 16, 3 * 16, 2 * 16, "town");
        return map;
    }
}
