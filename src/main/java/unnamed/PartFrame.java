/*
 * One-frame Animation: every frame index returns the same FrameTable, size and frame count are 1,
 * and the delay is 0. paint sets each of the frame's x offsets in the given BitArray.
 */
package unnamed;

public final class PartFrame extends Animation
{
  private FrameTable frameData;

  public final int getFrameDelay(int animation)
  {
    return 0;
  }

  public PartFrame(short id, int duration, short minX, short maxX, short minY, short maxY, FrameTable frameData)
  {
    this.id = id;
    this.duration = duration;
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
    this.frameData = frameData;
  }

  public final int getSize()
  {
    return 1;
  }

  public final FrameTable getFrame(int animation)
  {
    return frameData;
  }

  public final void paint(BitArray mask)
  {
    short xOffsets[] = frameData.xOffsets;

    for (int i = 0; i < xOffsets.length; ++i)
      mask.set(xOffsets[i]);
  }
  
  public final int getFrameCount()
  {
    return 1;
  }
}
