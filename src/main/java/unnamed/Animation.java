/*
 * Parses animation records from a byte array into either a PartFrame, for a single frame, or a
 * MultiAnimation, for several frames each with its own delay, and computes a bounding box over the
 * parts of every frame. parse reads a fixed header and a frame count, then one FrameTable per
 * frame through FrameTable.readFrom. computeBounds walks the frames that subclasses expose through
 * getFrameCount and getFrame.
 */
package unnamed;

public abstract class Animation
{
    public short id;
    public int duration;
    public short minX;
    public short maxX;
    public short minY;
    public short maxY;
    public boolean loaded = false;

    public abstract int getFrameCount();

    public abstract void paint(BitArray targetBitArray);

    public abstract FrameTable getFrame(int frameNum);

    public abstract int getFrameDelay(int frameNum);

    public abstract int getSize();

    //动画数据id，数据，偏移
    public static Animation parse(short animId, byte[] data, int offsets)
    {
        // Stays null when the frame count is zero, so parse returns null for such records.
        Animation animation = null;

        // Header layout from the start offset is one type byte, then four shorts read in the order
        // idStandPng, hitId, atlasId and rest, then a count byte. For example, starting at 100 the
        // count sits at 109 and frame data begins at 110.
        byte animationType = data[offsets++];
        short idStandPng = AvatarData.readShort(data, offsets);
        offsets += 2;
        short hitId = AvatarData.readShort(data, offsets);
        offsets += 2;
        short atlasId = AvatarData.readShort(data, offsets);
        offsets += 2;
        short rest = AvatarData.readShort(data, offsets);
        offsets += 2;

        // frame count
        byte count = data[offsets++];
        if (count == 0)
        {
            (new StringBuffer()).append("[ERROR][Анимация ошибка данных][id=").append(animId).append("][animationType=").append(animationType).append("]").toString();
        }
        else if (count == 1)
        {
            // A single frame still carries the two bytes that multi-frame records use for each
            // frame's delay, so they are skipped. The offset returned by readFrom is not needed
            // because nothing is read after it.
            offsets += 2;

            FrameTable combo = new FrameTable();
            combo.readFrom(data, offsets);
            // The constructor takes atlasId before hitId, the reverse of the order they were read
            // in; the multi-frame constructor below does the same.
            PartFrame partFrameAnimation = new PartFrame(animId, animationType, idStandPng, atlasId, hitId, rest, combo);
            animation = partFrameAnimation;
        }
        else
        {
            short[] frameDelays = new short[count/*frameCount*/];
            FrameTable[] frames = new FrameTable[count/*frameCount*/];

            for (int frame = 0; frame < frames.length; ++frame)
            {
                frameDelays[frame] = AvatarData.readShort(data, offsets);
                offsets += 2;

                frames[frame] = new FrameTable();
                // readFrom returns the offset just past the table, which is where the next frame's
                // delay starts.
                offsets = frames[frame].readFrom(data, offsets);
            }

            MultiAnimation multiFrame = new MultiAnimation(animId, animationType, idStandPng, atlasId, hitId, rest, frameDelays, frames);
            animation = multiFrame;
        }

        return animation;
    }
    //计算所有帧的边界范围
    public final void computeBounds(ValueSource valueSource)
    {
        // Starting from inverted extremes lets the first part seen set every bound.
        this.minX = Short.MAX_VALUE;
        this.maxX = Short.MIN_VALUE;
        this.minY = Short.MAX_VALUE;
        this.maxY = Short.MIN_VALUE;

        for (int i = 0; i < this.getFrameCount(); ++i)
        {
            FrameTable frame = this.getFrame(i);

            // Each part adds a box: its left edge comes from yOffsets, its top edge from widths,
            // and its width and height from valueSource, looked up by the xOffsets entry.
            for (int j = 0; j < frame.xOffsets.length; ++j)
            {
                short xoff = frame.xOffsets[j];
                short yoff = frame.yOffsets[j];
                short rectIndex = frame.widths[j];

                if (this.minX > yoff)
                {
                    this.minX = yoff;
                }
                if (this.minY > rectIndex)
                {
                    this.minY = rectIndex;
                }

                short width = (short)valueSource.getScore(xoff);
                short height = (short)valueSource.getCost(xoff);

                byte flip = frame.flags[j];
                // For flag values 4 to 7 the looked-up width and height are swapped before they
                // extend the right and bottom edges.
                if (flip == 4 || flip == 7 || flip == 6 || flip == 5)
                {
                    short temp = height;
                    height = width;
                    width = temp;
                }

                if (this.maxX < yoff + width)
                {
                    this.maxX = (short)(yoff + width);
                }
                if (this.maxY < rectIndex + height)
                {
                    this.maxY = (short)(rectIndex + height);
                }
            }
        }

        // The box always spans at least -12 to 12 horizontally and reaches at least 6 downward,
        // while minY is not clamped. With no parts at all, minY stays Short.MAX_VALUE and the
        // other three bounds become -12, 12 and 6. Parts covering x from -5 to 5 give minX -12 and
        // maxX 12.
        if (this.minX > -12)
        {
            this.minX = -12;
        }
        if (this.maxX < 12)
        {
            this.maxX = 12;
        }
        if (this.maxY < 6)
        {
            this.maxY = 6;
        }
    }
}
