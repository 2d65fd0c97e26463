/*
 * Decodes a run-length encoded table of shorts from a byte array and answers lookups into it by a
 * flat index built from several byte-sized dimensions. load must run first, because it fills dims,
 * keys and starts, which lookup, runInfo and toItems all read. lookup turns per-dimension values
 * into a row-major index, and find binary-searches starts for the run holding that index. toItems
 * maps every run key to an Animation through AvatarData.
 */
package unnamed;

/**
 * Run-length encoded lookup table for mapping discrete input values to animation IDs.
 * The table maps combinations of input field values to animation IDs using compressed storage.
 * Input values are treated as indices in a multi-dimensional space defined by field ranges.
 */
public final class IndexTable {

    /**
     * Set from the first byte; when true, toItems yields an empty array.
     */
    private boolean empty;
    private byte[] dims;
    /**
     * Start position of each run within the expanded table, ascending from starts[0] = 0, parallel
     * to keys.
     */
    private short[] starts;
    private short[] keys;

    /**
     * Reads a flag byte, a dimension count byte, that many dimension sizes, a short entry count N,
     * then N shorts. Equal neighbouring entries are merged, so [5,5,7,7,7,5] gives keys [5,7,5]
     * and starts [0,2,5]. N must be at least 1 because the first entry is read unconditionally.
     */
    public final void load(byte[] data, int offset) {
        empty = data[offset++] != 0;
        int typeCount = data[offset++];
        dims = new byte[typeCount];
        System.arraycopy(data, offset, dims, 0, dims.length);
        offset += dims.length;

        short type = AvatarData.readShort(data, offset);
        offset += 2;

        short[] tempKeys = new short[type];
        short[] tempCounts = new short[type];

        tempKeys[0] = AvatarData.readShort(data, offset);
        offset += 2;

        int currentType = 0;
        short currentCount = 1;

        for (int i = 1; i < type; i++) {
            short value = AvatarData.readShort(data, offset);
            offset += 2;

            if (value == tempKeys[currentType]) {
                currentCount++;
            } else {
                tempCounts[currentType++] = currentCount;
                tempKeys[currentType] = value;
                currentCount = 1;
            }
        }

        tempCounts[currentType++] = currentCount;

        keys = new short[currentType];
        System.arraycopy(tempKeys, 0, keys, 0, currentType);

        starts = new short[currentType];
        for (int i = 1; i < currentType; i++) {
            starts[i] = (short)(starts[i - 1] + tempCounts[i - 1]);
        }
    }

    public final short[] getKeys() {
        return keys;
    }

    /**
     * The block size for one first-dimension value is the product of all later dimension sizes;
     * the runs at the block start and just past its end are found. The first run index goes in the
     * high 16 bits, and the run difference, or 1 when both ends share a run, goes in the low bits.
     * With dims [2,3], starts [0,2,5] and value 1, the block is 3..6, find gives 1 and 2, and the
     * result is (1<<16)|1.
     */
    public final int runInfo(int value) {
        int space = 1;
        for (int i = 1; i < dims.length; i++) {
            space *= dims[i] & 0xFF;
        }

        int start = value * space;
        int end = start + space;

        int si = find(start);
        int ei = find(end);

        if (si == ei) {
            return (si << 16) | 1;
        }

        return (si << 16) | (ei - si);
    }

    /**
     * Looks up the animation ID for the given input values.
     * @param values Object containing discrete index values for each input dimension
     * @return Animation ID from the lookup table
     */
    public final short lookup(Values values) {
        int index = 0;

        // Map each input value to flat index
        for (int i = 0; i < dims.length; i++) {
            // Row-major: with dims [2,3] and values (1,2), the index becomes 1*3+2 = 5, which lies
            // in the run starting at 5.
            index *= dims[i] & 0xFF;
            index += values.valueAt(i) & 0xFF;
        }

        short id = keys[find(index)];

        if (id < 0) {
            // The diagnostic text is built but not used
            StringBuffer buffer = new StringBuffer();
            buffer.append("Mapping Анимация неправильна[количество],index=");
            buffer.append(index);
            buffer.append(",id=");
            buffer.append(id);
            buffer.toString();

            describe(values);
        }

        return id;
    }

    /**
     * Finds the run with starts[mid] <= value < starts[mid+1], the last run being open-ended; -1
     * comes back only for values below starts[0].
     */
    private int find(int value) {
        int min = 0;
        int max = starts.length - 1;

        while (min <= max) {
            int mid = (min + max) >> 1;

            if ((value >= starts[mid])
                    && (mid == (starts.length - 1) || value < starts[mid + 1])) {
                return mid;
            } else if (value < starts[mid]) {
                max = mid - 1;
            } else {
                min = mid + 1;
            }
        }

        return -1;
    }

    private String describe(Values values) {
        StringBuffer buffer = new StringBuffer();

        buffer.append(new StringBuffer()
                .append("Class: ")
                .append(values.getClass().getName())
                .append(" \n")
                .toString());

        for (int i = 0; i < dims.length; i++) {
            buffer.append(new StringBuffer()
                    .append("[")
                    .append(i)
                    .append("]: space=")
                    .append(dims[i] & 0xFF)
                    .append(",value=")
                    .append(values.valueAt(i))
                    .append("\n")
                    .toString());
        }

        return buffer.toString();
    }

    public final int getKey(int index) {
        return keys[index];
    }

    public final boolean isEmpty() {
        return empty;
    }

    public final Animation[] toItems(AvatarData avatar) {
        Animation[] animations;

        if (empty) {
            animations = new Animation[0];
        } else {
            animations = new Animation[keys.length];

            for (int i = 0; i < keys.length; i++) {
                animations[i] = avatar.getAnimation(keys[i]);
            }
        }

        return animations;
    }
}
