/*
 * One game server of the server list: its name, state (an index into the state labels), level,
 * address and the two bytes the client sends when it opens the server's channel.
 */
package unnamed;

public final class ItemInfo2 {
    public String title;
    public byte id;
    public int level;
    public String text;
    public byte kind;
    public byte itemFlags;
}
