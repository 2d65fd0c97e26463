/*
 * Parses sectioned, big-endian binary avatar data into flat parallel arrays and rebuilds per-frame
 * animations from them. load reads a one-byte section type, a short entry count and one int size
 * per entry, then fills the arrays for that type; types 1, 2 and 3 use two passes, one to size the
 * arrays exactly and one to fill them. buildAnimation joins the animation tables from a type 3
 * load with the piece image sets from a type 4, 12 or 13 load and a palette, so both sections must
 * be loaded before it is called. The static readers decode the header and table fields.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class AvatarData
{
  public static AvatarData instance;
  public ValueSource palette;
  /**
   * Always 1, so in getPartImage and getPieceImage any frame of 1 or more without ignorePeriod
   * wraps to the first entry, since frame % 1 is 0.
   */
  private final int period = 1;
  /**
   * Image ids of all type 1 parts, end to end; partOffsets gives the index where each part's list
   * starts.
   */
  private short[] partImages;
  private short[] pieceImages;
  /**
   * Type 3 tables: animStart[a] is the first frame of animation a in frameIds and partStarts, and
   * partStarts[f] is the first piece of frame f in the piece arrays, each range ending where the
   * next one begins.
   */
  private short[] animStart;
  private short[] frameIds;
  private int[] partStarts;
  /**
   * Parallel per-piece arrays indexed by the ranges in partStarts: piece set index, image flag, x,
   * y and mirror mode.
   */
  private byte[] pieceParts;
  private byte[] pieceFlags;
  private short[] pieceX;
  private short[] pieceY;
  private byte[] pieceMirror;
  private short[] partOffsets;
  /**
   * Six shorts per type 2 entry, read before its image list; entry i owns slots i*6 to i*6+5.
   */
  private short[] frameSubs;
  /**
   * Start of each type 2 entry's list in pieceImages; an empty entry gets the same start as the
   * next one, so its list has length zero.
   */
  private short[] frameOffsets;
  /**
   * Filled by a type 4, 12 or 13 load and indexed by pieceParts in buildAnimation.
   */
  private PieceImageSet[] pieceSets;
  public Animation animations[];
  private IndexTable parts[];

  public AvatarData(int charType, ValueSource palette)
  {
    this.palette = palette;
  }

  /**
   * A null buffer is ignored. Entries with size 0 are skipped and leave null or zero-length slots;
   * the listener gets onNext with the entry count, then onPrevious with the index of each
   * non-empty entry. Any failure, including an unknown type, is printed and rethrown as
   * IllegalStateException.
   */
  public final void load(byte[] buffer, SelectionListener listener)
  {
    if (buffer == null)
      return;
    
    try
    {
      int offset = 0;
      
      byte type = buffer[offset++];
      
      // Header is the type byte, a short count and count int sizes, so entry data starts at 3 + 4
      // * count; with count 2 it starts at 11.
      short count = readShort(buffer, offset);
      offset += 2;
      
      int sizes[] = new int[count];
      
      for (int i = 0; i < count; ++i)
      {
        sizes[i] = readInt(buffer, offset);
        offset += 4;
      }
      
      listener.onNext(count);
      
      switch (type)
      {
      case 0:
      {
        // Each IndexTable parses its own bytes, and the offset steps by the declared size rather
        // than by what the table read.
        parts = new IndexTable[count];
        
        for (int i = 0; i < parts.length; ++i)
          if (sizes[i] != 0)
          {
            parts[i] = new IndexTable();
            parts[i].load(buffer, offset);
            offset += sizes[i];
            listener.onPrevious(i);
          }
          
        break;
      }
      
      case 1:
      {
        // The first pass only counts images so partImages can be sized exactly, then offset is
        // rewound for the fill pass. Each non-empty entry is a count byte followed by that many
        // shorts, and the offset steps by that content, not by sizes[i]. With counts 2 and 3,
        // partOffsets becomes {0, 2} and partImages has length 5.
        int temp = offset;
        short totalImages = 0;
        
        for (int i = 0; i < count; ++i)
          if (sizes[i] != 0)
          {
            byte partImageCount = buffer[offset++];
            totalImages += partImageCount;
            offset += partImageCount << 1;
          }
        
        offset = temp;
        
        partOffsets = new short[count];
        partImages = new short[totalImages];
        
        short imageIndex = 0;
        
        for (int i = 0; i < count; ++i)
        {
          // Set for empty entries too, so every part has a start.
          partOffsets[i] = imageIndex;
          if (sizes[i] != 0)
          {
            byte partImageCount = buffer[offset++];
            
            for (int j = 0; j < partImageCount; ++j)
            {
              partImages[imageIndex + j] = readShort(buffer, offset);
              offset += 2;
            }
            
            imageIndex += partImageCount;
            listener.onPrevious(i);
          }
        }
        
        break;
      }
      
      case 2:
      {
        // Same two-pass scheme; a non-empty entry is a count byte, six shorts (the 12 bytes
        // skipped here) and count image shorts, so a count of 4 takes 1 + 12 + 8 = 21 bytes.
        int temp = offset;
        short totalImages = 0;
        
        for (int i = 0; i < count; ++i)
          if (sizes[i] != 0)
          {
            byte pieceCount = buffer[offset++];
            totalImages += pieceCount;
            offset += 12 + (pieceCount << 1);
          }
        
        offset = temp;
        frameOffsets = new short[count];
        frameSubs = new short[count * 6];
        pieceImages = new short[totalImages];
        
        short imageOffset = 0;
        
        for (int i = 0; i < count; ++i)
        {
          frameOffsets[i] = imageOffset;
          if (sizes[i] != 0)
          {
            byte pieceCount = buffer[offset++];
            
            for (int j = 0; j < 6; ++j)
            {
              frameSubs[i * 6 + j] = readShort(buffer, offset);
              offset += 2;
            }
            
            for (int j = 0; j < pieceCount; ++j)
            {
              pieceImages[imageOffset + j] = readShort(buffer, offset);
              offset += 2;
            }
            
            imageOffset += pieceCount;
            listener.onPrevious(i);
          }
        }
        
        break;
      }
      
      case 3:
      {
        // first pass: count frames and pieces of all animations
        int off = offset;
        short totalFrames = 0;
        int totalPieces = 0;
        
        // This pass steps by sizes[i] while the fill pass reads entries back to back, so the
        // declared sizes must match the bytes each entry holds.
        for (int i = 0; i < count; ++i)
        {
          if (sizes[i] == 0)
          {
            String s = "удалитьavatarанимации：" + i;
            continue;
          }
            
          // An animation entry is a frame count byte, that many frame id shorts, that many piece
          // count bytes, then seven bytes per piece: set index, flag, x short, y short and mirror
          // byte. Two frames with piece counts 2 and 3 add 2 to totalFrames and 5 to totalPieces.
          int temp = off;
          byte frameCount;
          
          if ((frameCount = buffer[temp++]) == 0)
          {
            String s = "[ERROR]AvatarНеправильные данные[кадры к 0][Анимации=" + i + "]";
          }
          
          totalFrames += frameCount;
          
          // the per-frame piece counts follow the frame ids
          int countOffset = temp + (frameCount << 1);
          
          for (int j = 0; j < frameCount; ++j)
            totalPieces += buffer[countOffset++];
          
          off += sizes[i];
        }
        
        animStart = new short[count];
        frameIds = new short[totalFrames];
        partStarts = new int[totalFrames];
        pieceParts = new byte[totalPieces];
        pieceFlags = new byte[totalPieces];
        pieceX = new short[totalPieces];
        pieceY = new short[totalPieces];
        pieceMirror = new byte[totalPieces];
        
        short frameStart = 0;
        int pieceStart = 0;
        
        // Empty entries still get a start, equal to the next one's, so their frame range is empty
        // and buildAnimation returns null for them.
        for (int i = 0; i < count; ++i)
        {
          animStart[i] = frameStart;
          
          if (sizes[i] != 0)
          {
            byte frameCount = buffer[offset++];
            
            for (int j = 0; j < frameCount; ++j)
            {
              frameIds[frameStart + j] = readShort(buffer, offset);
              offset += 2;
            }
            
            // partStarts takes the running piece index before each frame's count is added, and the
            // piece records for all of this animation's frames then fill from temp up to the new
            // pieceStart. Starting at 10 with counts 2 and 3 gives partStarts 10 and 12 and fills
            // pieces 10 to 14.
            int temp = pieceStart;
            for (int j = 0; j < frameCount; ++j)
            {
              partStarts[frameStart + j] = pieceStart;
              pieceStart += buffer[offset++];
            }
            
            for (int j = temp; j < pieceStart; ++j)
            {
              pieceParts[j] = buffer[offset++];
              pieceFlags[j] = buffer[offset++];
              
              pieceX[j] = readShort(buffer, offset);
              offset += 2;
              
              pieceY[j] = readShort(buffer, offset);
              offset += 2;
              
              pieceMirror[j] = buffer[offset++];
            }
            
            frameStart += frameCount;
            listener.onPrevious(i);
          }
        }
        
        break;
      }

      case 4:
      case 12:
      case 13:
      {
        // As in type 0, each PieceImageSet parses itself and the offset steps by the declared
        // size.
        pieceSets = new PieceImageSet[count];

        int i = 0;
        
        for (i = 0; i < pieceSets.length; ++i)
          if (sizes[i] != 0)
          {
            pieceSets[i] = new PieceImageSet();
            pieceSets[i].load(buffer, offset);
            offset += sizes[i];
            listener.onPrevious(i);
          }
          
        break;
      }
      
      case 5:
      {
        animations = new Animation[count];
        
        for (short i = 0; i < count; ++i)
        {
          if (sizes[i] != 0)
          {
            // Only entries whose first byte is 2 are parsed; the others leave a null slot but
            // still advance by their size.
            if (buffer[offset] == 2)
              animations[i] = Animation.parse(i, buffer, offset);
              
            offset += sizes[i];
            listener.onPrevious(i);
          }
        }
        
        break;
      }
      
      default:
        throw new IllegalArgumentException("[ERROR]Незаконные тип");
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      throw new IllegalStateException(e.toString());
    }
  }
  
  /**
   * Resets loaded on every non-null animation from a type 5 load; does nothing when none was
   * loaded.
   */
  public final void clearFlags()
  {
    if (animations != null)
      for (int i = 0; i < animations.length; ++i)
        if (animations[i] != null)
          animations[i].loaded = false;
  }

  /**
   * Returns null for an out-of-range index; parts exists only after a type 0 load.
   */
  public final IndexTable getPartAt(int index)
  {
    if (index >= 0 && index < parts.length)
      return parts[index];

    return null;
  }

  /**
   * The index is the part's start plus frame, with frame wrapped to 0 unless ignorePeriod is set
   * or frame is 0 or below. With partOffsets[part] = 2 and frame 3, the index is 2, or 5 with
   * ignorePeriod. An index outside partImages yields 0.
   */
  public final short getPartImage(int part, int frame, boolean ignorePeriod)
  {
    int index;

    if (ignorePeriod || period > frame)
      index = partOffsets[part] + frame;
    else
      index = partOffsets[part] + (frame % period);

    if (index >= 0 && index < partImages.length)
      return partImages[index];

    return 0;
  }

  /**
   * Returns value sub, 0 to 5, of entry part from a type 2 load, without a bounds check.
   */
  public final short getPartSub(int part, int sub)
  {
    return frameSubs[part * 6 + sub];
  }

  /**
   * Same indexing as getPartImage, over frameOffsets and pieceImages from a type 2 load.
   */
  public final short getPieceImage(int part, int frame, boolean ignorePeriod)
  {
    int index;
    
    if (ignorePeriod || period > frame)
      index = frameOffsets[part] + frame;
    else
      index = frameOffsets[part] + (frame % period);

    if (index >= 0 && index < pieceImages.length)
      return pieceImages[index];

    return 0;
  }

  /**
   * Returns null when the index is out of range or the entry was not parsed; needs a type 5 load
   * first.
   */
  public final Animation getAnimation(int index)
  {
    if (index >= 0 && index < animations.length)
      return animations[index];

    return null;
  }

  /**
   * Big-endian signed 16 bits: bytes 0x01 0x02 give 258, and 0xFF 0xFE give -2.
   */
  public static short readShort(byte[] array, int offset)
  {
    return (short) (array[offset] << 8 | array[offset + 1] & 0xff);
  }

  /**
   * Big-endian 32 bits, shifting in one masked byte at a time: 00 00 01 00 gives 256.
   */
  public static int readInt(byte[] array, int offset)
  {
    int value = 0;

    for (int i = 0; i < 4; ++i)
      value = value << 8 | array[offset + i] & 0xff;

    return value;
  }

  /**
   * Reads a whole resource through IoUtils and decodes it as UTF-8; an IOException is printed and
   * yields null, and a stream that was opened is closed either way.
   */
  public static String readText(Object source, String name)
  {
    String text = null;
    InputStream inputStream = null;

    try
    {
      inputStream = IoUtils.openResource(source, name);
      text = new String(IoUtils.readAll(inputStream), "UTF-8");
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    return text;
  }

  /**
   * Rebuilds animation id from the type 3 tables. Each frame's pieces are looked up in pieceSets
   * at the level that out holds for the set's partId, positioned for their mirror mode and packed
   * into a FrameTable. The palette parameter, not the field, supplies the values used for
   * mirroring and bounds. A negative id or an animation with no frames gives null.
   */
  public final Animation buildAnimation(short id, byte[] out, ValueSource palette)
  {
    if (id < 0)
      return null;
    
    short animStartIndex = animStart[id];
    int animEndIndex;
    
    // The last animation ends at the end of frameIds; in the same way, the last frame's pieces end
    // at the end of pieceParts.
    if (id + 1 >= animStart.length)
      animEndIndex = frameIds.length;
    else
      animEndIndex = (int) animStart[id + 1];
    
    if (animEndIndex == animStartIndex)
    {
      String s = "[ERROR]AvatarАнимации нет[id=" + id + "]";
      return null;
    }
    
    byte flagCount = 0;
    int equipX = 0;
    int equipY = 0;
    byte level = 0;
    short[] animInfo = new short[4];
    FrameTable[] frameList = new FrameTable[animEndIndex - animStartIndex];
    short[] frameSeq = new short[frameList.length];
    
    for (int i = animStartIndex; i < animEndIndex; ++i)
    {
      int pieceStart = partStarts[i];
      int pieceEnd;
      
      if (i + 1 >= partStarts.length)
        pieceEnd = pieceParts.length;
      else
        pieceEnd = partStarts[i + 1];
      
      int pieceCount = pieceEnd - pieceStart;
      short[] pieceImageList = new short[pieceCount];
      byte[] mirrorFlags = new byte[pieceCount];
      short[] partOffsetX = new short[pieceCount];
      short[] partOffsetY = new short[pieceCount];
      int animationPiece = 0;
      
      for (int k = pieceStart; k < pieceEnd; ++k)
      {
        // A negative flag, a partId beyond out or a negative image from getImage skips the piece;
        // skipped pieces leave no gap, because animationPiece advances only for kept ones.
        PieceImageSet set = pieceSets[pieceParts[k]];
        
        if ((flagCount = pieceFlags[k]) >= 0)
          if (set.partId < out.length)
          {
            level = out[set.partId];
            
            if ((pieceImageList[animationPiece] = set.getImage(level, flagCount)) >= 0)
            {
              mirrorFlags[animationPiece] = pieceMirror[k];
              // animInfo holds pivot x and y, then piece x and y, and the piece pair becomes the
              // final offset below.
              animInfo[0] = (short) set.getPivotX(level, flagCount);
              animInfo[1] = (short) set.getPivotY(level, flagCount);
              animInfo[2] = pieceX[k];
              animInfo[3] = pieceY[k];
              
              // equipX and equipY come from palette.getScore and getCost for the chosen image, and
              // the mirrored modes measure the pivot from them instead of from zero.
              equipX = palette.getScore(pieceImageList[animationPiece]);
              equipY = palette.getCost(pieceImageList[animationPiece]);
              
              // Modes 0 to 3 subtract the pivot, flipping y (1), x (2) or both (3). Modes 4 to 7
              // swap the pivot axes, subtracting pivot y from x and pivot x from y, with 5, 6 and
              // 7 flipping the first, the second or both. Mode 2 with x 10, pivot x 3 and equipX
              // 20 gives 10 - (20 - 3) = -7. Any other mode throws.
              switch (mirrorFlags[animationPiece])
              {
              case 0:
                animInfo[2] = (short) (animInfo[2] - animInfo[0]);
                animInfo[3] = (short) (animInfo[3] - animInfo[1]);
                break;
              
              case 1:
                animInfo[2] = (short) (animInfo[2] - animInfo[0]);
                animInfo[3] = (short) (animInfo[3] - (equipY - animInfo[1]));
                break;
              
              case 2:
                animInfo[2] = (short) (animInfo[2] - (equipX - animInfo[0]));
                animInfo[3] = (short) (animInfo[3] - animInfo[1]);
                break;
              
              case 3:
                animInfo[2] = (short) (animInfo[2] - (equipX - animInfo[0]));
                animInfo[3] = (short) (animInfo[3] - (equipY - animInfo[1]));
                break;
              
              case 4:
                animInfo[2] = (short) (animInfo[2] - animInfo[1]);
                animInfo[3] = (short) (animInfo[3] - animInfo[0]);
                break;
              
              case 5:
                animInfo[2] = (short) (animInfo[2] - (equipY - animInfo[1]));
                animInfo[3] = (short) (animInfo[3] - animInfo[0]);
                break;
              
              case 6:
                animInfo[2] = (short) (animInfo[2] - animInfo[1]);
                animInfo[3] = (short) (animInfo[3] - (equipX - animInfo[0]));
                break;
              
              case 7:
                animInfo[2] = (short) (animInfo[2] - (equipY - animInfo[1]));
                animInfo[3] = (short) (animInfo[3] - (equipX - animInfo[0]));
                break;
              
              default:
                throw new IllegalArgumentException("Незаконные листать параметры");
              }
              
              partOffsetX[animationPiece] = animInfo[2];
              partOffsetY[animationPiece] = animInfo[3];
              
              ++animationPiece;
            }
          }
          else
          {
            String s = "[ERROR][Ненормальная картина][part id][" + set.partId + "][image][" + flagCount + "]";
          }
      }
      
      frameSeq[i - animStartIndex] = frameIds[i];
      
      // When every piece was kept the working arrays are used as they are; otherwise they are
      // copied down to the kept count so FrameTable gets no unused slots.
      if (animationPiece == pieceCount)
      {
        frameList[i - animStartIndex] = new FrameTable(pieceImageList, partOffsetX, partOffsetY, mirrorFlags);
      }
      else
      {
        short[] tempImageList = new short[animationPiece];
        System.arraycopy(pieceImageList, 0, tempImageList, 0, animationPiece);

        byte[] tempMirrorFlags = new byte[animationPiece];
        System.arraycopy(mirrorFlags, 0, tempMirrorFlags, 0, animationPiece);

        short[] tempPartOffsetX = new short[animationPiece];
        System.arraycopy(partOffsetX, 0, tempPartOffsetX, 0, animationPiece);

        short[] tempPartOffsetY = new short[animationPiece];
        System.arraycopy(partOffsetY, 0, tempPartOffsetY, 0, animationPiece);
        
        frameList[i - animStartIndex] = new FrameTable(tempImageList, tempPartOffsetX, tempPartOffsetY, tempMirrorFlags);
      }
    }
    
    // Bounds are computed with the same palette once all frames are in place.
    MultiAnimation animation = new MultiAnimation(id, 3, frameSeq, frameList);
    animation.computeBounds(palette);
    
    return animation;
  }
}
