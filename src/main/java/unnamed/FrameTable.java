/*
 * Holds four parallel per-frame arrays and fills them from a byte buffer: a 2-byte count followed
 * by 7 bytes per entry (three shorts and a flag byte).
 */
package unnamed;

public final class FrameTable
{
    public short[] xOffsets;
    public short[] yOffsets;
    public short[] widths;
    public byte[] flags;
    
    public FrameTable() {
    }
    
    public FrameTable(final short[] xOffsets, final short[] yOffsets, final short[] widths, final byte[] flags) {
        this.xOffsets = xOffsets;
        this.yOffsets = yOffsets;
        this.widths = widths;
        this.flags = flags;
    }
    
    /**
     * Returns the offset just past the data it read. For example, a count of 3 uses 2 plus 21
     * bytes, so it returns n plus 23.
     */
    public final int readFrom(final byte[] array, final int n) {
        int n2 = n;
        final short size = AvatarData.readShort(array, n2);
        n2 += 2;
        this.xOffsets = new short[size];
        this.yOffsets = new short[size];
        this.widths = new short[size];
        this.flags = new byte[size];
        for (int i = 0; i < size; ++i) {
            this.xOffsets[i] = AvatarData.readShort(array, n2);
            n2 += 2;
            this.yOffsets[i] = AvatarData.readShort(array, n2);
            n2 += 2;
            this.widths[i] = AvatarData.readShort(array, n2);
            n2 += 2;
            this.flags[i] = array[n2++];
        }
        return n2;
    }
}
