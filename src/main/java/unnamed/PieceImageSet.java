package unnamed;

/**
 * One body part's piece images, as AvatarData reads them from its type 4 resource: for each
 * appearance level of the part, one image id with its pivot per piece variant. Layout: part id,
 * level count, variant count (one byte each), then per level and variant the image id, pivot x
 * and pivot y as shorts. An image id below 0 means the piece is not drawn.
 */
final class PieceImageSet {
    /** Index of the appearance byte that selects the level */
    byte partId;
    private int levels;
    private int variants;
    private short[] images;
    private short[] pivots;

    final void load(byte[] data, int offset) {
        partId = data[offset++];
        levels = data[offset++] & 0xFF;
        variants = data[offset++] & 0xFF;
        int count = levels * variants;
        images = new short[count];
        pivots = new short[count << 1];
        for (int i = 0; i < count; i++) {
            images[i] = AvatarData.readShort(data, offset);
            pivots[i << 1] = AvatarData.readShort(data, offset + 2);
            pivots[(i << 1) + 1] = AvatarData.readShort(data, offset + 4);
            offset += 6;
        }
    }

    private int indexOf(int level, int variant) {
        if (level < 0 || level >= levels || variant < 0 || variant >= variants) {
            return -1;
        }
        return level * variants + variant;
    }

    final short getImage(int level, int variant) {
        int i = indexOf(level, variant);
        return i < 0 ? -1 : images[i];
    }

    final int getPivotX(int level, int variant) {
        int i = indexOf(level, variant);
        return i < 0 ? 0 : pivots[i << 1];
    }

    final int getPivotY(int level, int variant) {
        int i = indexOf(level, variant);
        return i < 0 ? 0 : pivots[(i << 1) + 1];
    }
}
