/*
 * Wraps a character buffer into a compact byte markup and paints it page by page inside a 2-pixel
 * padded box. Text comes either from a plain string, where reflow also reads inline
 * [color=#rrggbb] and [/color] tags, or from a ValueReader stream, where parseMarkup also places
 * images. Both paths produce the same markup and line count. Painting walks the markup and the
 * character buffer in step, so each markup byte must account for exactly the characters it covers.
 * Height changes recount pages at once, width and text changes defer reflow to the next paint, and
 * pointer drags turn one page per press.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BodyBox extends Widget
{
  private boolean backgroundEnabled = false;
  private boolean initialized = false;
  /**
   * Holds the raw characters, including tag text and line break characters; only the first
   * textLength entries are valid, and the array may be longer.
   */
  private char[] textChars = new char[1024];
  private int textLength;
  private Image[] images;
  protected int lineCount;
  /**
   * Font height plus one pixel; page steps, line breaks and image centring are all measured in
   * this unit.
   */
  protected int lineHeight = Fonts.lineHeight + 1;
  private int textColor;
  /**
   * Each byte's top three bits pick an operation: 0 draws a run of up to 31 characters, 1 sets a
   * colour from the next three bytes, 2 restores textColor, 3 breaks the line and 4 draws the
   * image in the indexed slot. The low bits say how many buffer characters the byte consumes. A
   * hard break written as 97 skips one newline, 98 skips a CR LF pair, and a wrap written as 96
   * skips none.
   */
  private byte[] markup = new byte[0];
  private boolean needsReflow;
  /**
   * Zero or negative; each page turn subtracts one page step, which moves the content up.
   */
  protected int scrollOffset;
  private int pageIndex = 1;
  private int pageCount;
  private boolean centered;
	private boolean pointerActive = false;
	private boolean swipeConsumed = false;
	private int pointerY;

	private boolean focusable;

	public boolean isFocusable()
	{
		return focusable;
	}

	public final void setFocusable(boolean focusable)
	{
		this.focusable = focusable;
	}

  public BodyBox(int width, int height) {
    this(width, height, "", 0);
  }

  public BodyBox(int width, int height, String text, int color) {
    super(0, 0, width, height);
    this.setText(text);
    this.textColor = color;
    this.reflow();
  }

  /**
   * Starts as an empty reflowed box 100 pixels high, then fills from the reader. The height is
   * then set to the content plus 4 pixels of padding, which also recounts pages. A single-line
   * result is drawn centred.
   */
  public BodyBox(ValueReader reader, int width, boolean flag) {
    this(width, 100, "", 0);
    this.centered = true;
    this.parseMarkup(reader);
    this.setHeight(this.getContentHeight() + 4);
  }

  public final int getPageIndex() {
    return this.pageIndex;
  }

  public final int getPageCount() {
    return this.pageCount;
  }

  public final void paint(Graphics graphics) {
    this.paintSelf(graphics, (Window)null);
  }

  public final void resetScroll() {
    this.scrollOffset = 0;
    this.pageIndex = 1;
  }

  public final void enableBackground(boolean enabled) {
    this.backgroundEnabled = enabled;
  }

  protected void paintBackground(Graphics graphics, Window window) {
    if(this.backgroundEnabled) {
      graphics.setColor(5260083);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setColor(11312785);
      graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
    }

  }

  /**
   * Draws the markup at a given position, skipping lines wholly outside the clip or lying
   * maxHeight or more below y. Unlike paintSelf, it ignores scrolling and padding and drops any
   * error silently. Runs that are not drawn still advance charPos, so the text stays aligned with
   * the markup.
   */
  public final void paintRange(Graphics graphics, int x, int y, int maxHeight) {
    try {
      int clipTop = graphics.getClipY();
      int clipBottom = clipTop + graphics.getClipHeight();
      int drawX = x;
      int drawY = y;
      int charPos = 0;
      int pos = 0;

      while(true) {
        if(this.markup != null && pos < this.markup.length) {
          byte code = this.markup[pos];
          int count = code & 31;
          // the upper three bits select the markup operation, the lower five carry its count
          switch((code & 255) >>> 5) {
          case 0:
            if(drawY - y < maxHeight && drawY + this.lineHeight > clipTop && drawY < clipBottom) {
              graphics.drawChars(this.textChars, charPos, count, drawX, drawY, 20);
              drawX += Fonts.font.charsWidth(this.textChars, charPos, count);
            }
            break;
          case 1:
            // The three colour bytes are consumed here, so pos skips them before the loop's own
            // increment.
            graphics.setColor(this.markup[pos + 1] & 255, this.markup[pos + 2] & 255, this.markup[pos + 3] & 255);
            pos += 3;
            break;
          case 2:
            graphics.setColor(this.textColor);
            break;
          case 3:
            drawX = 0;
            drawY += this.lineHeight;
            break;
          case 4:
            if(drawY - y < maxHeight && drawY + this.lineHeight > clipTop && drawY < clipBottom) {
              Image image = this.images == null?null:this.images[count];
              if(image == null) {
                int previousColor = graphics.getColor();
                graphics.setColor(16777215);
                graphics.fillRect(drawX, drawY, 18, 18);
                graphics.setColor(previousColor);
                drawX += 18;
              } else {
                graphics.drawImage(image, drawX, drawY + (this.lineHeight - image.getHeight()) / 2, 20);
                drawX += image.getWidth();
              }
            }
            // An image byte's low bits are a slot index, not a character count, so they must not
            // advance charPos.
            count = 0;
            break;
          default:
            break;
          }

          charPos += count;
          ++pos;
          continue;
        }

        return;
      }
    } catch (Throwable e) {
    }
  }

  /**
   * Rebuilds the markup first if the text or width changed, then paints inside the padding,
   * shifted by the scroll offset. stage records how far painting got, so a logged error names the
   * failing step along with the window path.
   */
  protected final void paintSelf(Graphics graphics, Window window) {
    int stage = 0;

    try {
      if(this.needsReflow) {
        this.reflow();
      }

      stage = 1;

      this.paintBackground(graphics, window);
      stage = 2;
      graphics.setColor(this.textColor);
      // scrollOffset is zero or negative, so the translation lifts earlier pages above the box;
      // the added 2 keeps the top padding.
      int offsetY = this.scrollOffset + 2;
      graphics.translate(2, offsetY);

      int clipY = graphics.getClipY();
      int clipHeight = graphics.getClipHeight();
      stage = 3;

      int drawX = 0;
      int drawY = 0;
      int charPos = 0;
      // Centring measures the whole buffer, so it is applied only when reflow produced a single
      // line.
      if(this.lineCount == 1 && this.centered) {
        drawX = (this.getWidth() - Fonts.font.charsWidth(this.textChars, 0, this.textLength)) / 2;
      }
      stage = 4;

      // The loop stops at the first line whose bottom, after scrolling, would pass the text area
      // height, so a partly fitting last line is not drawn.
      for(int pos = 0; this.markup != null && pos < this.markup.length && drawY + this.scrollOffset + this.lineHeight <= this.getTextHeight(); ++pos) {
        byte code = this.markup[pos];
        int count = code & 31;
        switch((code & 255) >>> 5) {
        case 0:
          // Lines above the scrolled view, where drawY plus scrollOffset is negative, and lines
          // outside the clip are skipped but still consume their characters below.
          if(drawY + this.scrollOffset >= 0 && drawY + this.lineHeight > clipY && drawY < clipY + clipHeight) {
            graphics.drawChars(this.textChars, charPos, count, drawX, drawY, 20);
            drawX += Fonts.font.charsWidth(this.textChars, charPos, count);
          }
          break;
        case 1:
          graphics.setColor(this.markup[pos + 1] & 255, this.markup[pos + 2] & 255, this.markup[pos + 3] & 255);
          pos += 3;
          break;
        case 2:
          graphics.setColor(this.textColor);
          break;
        case 3:
          drawX = 0;
          drawY += this.lineHeight;
          break;
        case 4:
          if(drawY + this.scrollOffset >= 0 && drawY + this.lineHeight > clipY && drawY < clipY + clipHeight) {
            Image image = this.images == null?null:this.images[count];
            if(image == null) {
              int previousColor = graphics.getColor();
              graphics.setColor(16777215);
              graphics.fillRect(drawX, drawY, 18, 18);
              graphics.setColor(previousColor);
              drawX += 18;
            } else {
              graphics.drawImage(image, drawX, drawY + (this.lineHeight - image.getHeight()) / 2, 20);
              drawX += image.getWidth();
            }
          }
          count = 0;
          break;
        default:
          break;
        }

        charPos += count;
      }

      stage = 5;

      // Undoes the translation so the caller's graphics origin is left unchanged.
      graphics.translate(-2, -offsetY);
    } catch (Throwable e) {
      IoUtils.logError(e, new StringBuffer().append("TextBox paint:").append(stage).append(window != null?window.getPath():"").toString());
    }

  }

  /**
   * Moves one page down while content remains below the view, stepping by the text height less one
   * line so pages overlap by one line height. Example: with text height 96, line height 16 and
   * content 200, the offset goes from 0 to -80, then to -160. After that 200 - 160 = 40 fits, so
   * the call does nothing or, with wrapAround, returns to page 1.
   */
  public void advanceScroll(boolean wrapAround) {
    int textHeight = this.getTextHeight();
    if(this.getContentHeight() + this.scrollOffset > textHeight) {
      this.scrollOffset -= textHeight - this.lineHeight;
      ++this.pageIndex;
    } else if(wrapAround) {
      this.scrollOffset = 0;
      this.pageIndex = 1;
    }

  }

  /**
   * Counts pages with the same step as advanceScroll: for text height 96, line height 16 and
   * content 200, the offsets 0, -80 and -160 give 3 pages. The guard skips the loop when the text
   * area holds at most one line, because the step would then be zero or negative and the loop
   * would never end.
   */
  private void computePageCount() {
    this.pageCount = 1;
    int offset = 0;
    int textHeight = this.getTextHeight();
    int contentHeight = this.getContentHeight();
    if(textHeight > this.lineHeight) {
      for(; contentHeight + offset > textHeight; ++this.pageCount) {
        offset -= textHeight - this.lineHeight;
      }
    }

  }

  public final String getText() {
    return this.textLength <= 0?"":new String(this.textChars, 0, this.textLength);
  }

  /**
   * Copies into the existing buffer when it is large enough and grows it only otherwise. Reflow
   * waits for the next paint through needsReflow. A null string throws.
   */
  public final void setText(String text) {
    char[] chars = text.toCharArray();
    if(this.textChars.length < chars.length) {
      this.textChars = new char[chars.length];
    }

    System.arraycopy(chars, 0, this.textChars, 0, chars.length);
    this.textLength = chars.length;
    this.needsReflow = true;
  }

  /**
   * Empties the box without flagging reflow, so the empty markup stays until new text is set.
   */
  public final void clearText() {
    this.textLength = 0;
    this.markup = new byte[0];
    this.images = null;
    this.scrollOffset = 0;
    this.pageIndex = 1;
  }

  /**
   * Wrapping depends on width, so the markup is rebuilt on the next paint.
   */
  public final void setWidth(int width) {
    super.setWidth(width);
    this.needsReflow = true;
  }

  /**
   * The page step depends on height, so pages are recounted at once.
   */
  public final void setHeight(int height) {
    super.setHeight(height);
    this.computePageCount();
  }

  /**
   * Turns the buffer into markup. A line breaks when the next character would pass the text width,
   * and runs split at 31 characters to fit the five count bits. Example: with text width 96 and
   * 10-pixel characters, nine characters make 90 pixels, so the tenth writes the run of 9 and a
   * wrap byte, then starts a new run with count 1. Exceptions are only printed, and the previous
   * markup and line count stay in place.
   */
  public final void reflow() {
    try {
      int lines = 1;
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      int maxWidth = this.getTextWidth();
      int lineWidth = 0;
      byte count = 0;

      for(int i = 0; i < this.textLength; ++i) {
        char ch = this.textChars[i];
        int closing;
        String tag;
        int charWidth;
        if(ch != 13 && ch != 10) {
          // A '[' starts a tag only if a ']' follows it; a tag that writeColorTag rejects is drawn
          // as ordinary characters.
          if(ch == 91 && (closing = indexOfBracket(this.textChars, 93, i, this.textLength)) > 0) {
            tag = new String(this.textChars, i + 1, closing - i - 1);
            if(tag.length() > 0 && writeColorTag(tag, count, stream)) {
              count = 0;
              // Jumps to the ']' so the loop resumes after the tag; the colour byte's count bits
              // account for the tag's characters during painting.
              i = closing;
              continue;
            }
          }

          charWidth = Fonts.font.charWidth(ch);
          if(lineWidth + charWidth > maxWidth) {
            stream.write(count | 0);
            stream.write(96);
            count = 1;
            lineWidth = charWidth;
            ++lines;
          } else if(count >= 31) {
            stream.write(count | 0);
            count = 1;
            lineWidth += charWidth;
          } else {
            ++count;
            lineWidth += charWidth;
          }
        } else {
          if(count > 0) {
            stream.write(count | 0);
            count = 0;
          } else {
            count = 0;
          }

          lineWidth = 0;
          ++lines;
          int lineBreak = 97;
          // A CR directly followed by LF is one break written as 98, so painting skips both
          // characters; a lone CR or LF writes 97.
          if(ch == 13 && i + 1 < this.textLength && this.textChars[i + 1] == 10) {
            ++i;
            lineBreak = 98;
          }

          stream.write(lineBreak);
        }
      }

      // Flushes the trailing run so the last characters get drawn.
      if(count > 0) {
        stream.write(count | 0);
      }

      this.markup = stream.toByteArray();

      this.setLineCount(lines);
      this.needsReflow = false;
    } catch (Exception e) {
      System.out.println(new StringBuffer().append("TextBox Разобрать ошибки)").append(e.toString()).toString());
    }

  }

  public final void setTextColor(int color) {
    this.textColor = color;
  }

  public final int getTextWidth() {
    return this.getWidth() - 2 - 2;
  }

  public final int getTextHeight() {
    return this.getHeight() - 2 - 2;
  }

  /**
   * Appends reader content to the current buffer: type 1 adds text, 2 and 8 add images, 5 sets a
   * colour, 6 restores the default and 7 ends. Wrapping follows the same rules as reflow, and
   * images take their own width, or 18 or 13 pixels when missing. Colour bytes written here carry
   * a zero count, because no tag text is stored in the buffer.
   */
  public final void parseMarkup(ValueReader reader) {
    if(reader == null) {
      return;
    }
    // Rewinding makes parsing start from the reader's beginning each time.
    reader.rewind();
    int lines = 1;
    Vector imageList = new Vector(Defaults.spacing);
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    int maxWidth = this.getTextWidth();
    int lineWidth = 0;
    byte count = 0;

    byte type;
    while((type = reader.nextType()) != 7) {
      switch(type) {
      case 1:
        char[] chars = reader.getString().toCharArray();
        if(this.textLength + chars.length > this.textChars.length) {
          // Grows with 100 spare characters so later strings rarely reallocate; the end of the
          // method trims spare room above 100.
          char[] grown = new char[this.textLength + chars.length + 100];
          if(this.textLength > 0) {
            System.arraycopy(this.textChars, 0, grown, 0, this.textLength);
          }

          this.textChars = grown;
        }

        System.arraycopy(chars, 0, this.textChars, this.textLength, chars.length);
        this.textLength += chars.length;

        for(int i = 0; i < chars.length; ++i) {
          char ch;
          if((ch = chars[i]) == 10) {
            if(count > 0) {
              stream.write(count | 0);
            }

            stream.write(97);
            count = 0;
            lineWidth = 0;
            ++lines;
          } else {
            int charWidth = Fonts.font.charWidth(ch);
            if(lineWidth + charWidth > maxWidth) {
              if(count > 0) {
                stream.write(count | 0);
              }

              stream.write(96);
              lineWidth = charWidth;
              count = 1;
              ++lines;
            } else if(count >= 31) {
              stream.write(count | 0);
              count = 1;
              lineWidth += charWidth;
            } else {
              ++count;
              lineWidth += charWidth;
            }
          }
        }

        // Each string's last run is flushed here, so runs never span two reader entries.
        if(count > 0) {
          stream.write(count | 0);
          count = 0;
        }
        break;
      case 2:
      case 8:
        Image image;
        int imageWidth;
        if(type == 2) {
          imageWidth = (image = ClipUtil.INSTANCE.getLazyImage(Integer.parseInt(reader.getString()))) != null?image.getWidth():18;
        } else {
          imageWidth = (image = ImageLib.getFaceImage(ImageLib.faceIds[Integer.parseInt(reader.getString())])) != null?image.getWidth():13;
        }

        if(lineWidth + imageWidth > maxWidth) {
          stream.write(96);
          lineWidth = imageWidth;
          count = 0;
          ++lines;
        } else {
          lineWidth += imageWidth;
        }

        // The slot index fills the five count bits, so only slots 0 to 31 can be addressed; the
        // Vector order matches these indices.
        stream.write(128 | imageList.size());
        imageList.addElement(image);
        break;
      case 5:
        stream.write(32);
        int color = reader.getInt();
        // write keeps only the low 8 bits, so these three calls emit the colour's three bytes from
        // high to low.
        stream.write(color >>> 16);
        stream.write(color >>> 8);
        stream.write(color);
        break;
      case 6:
        stream.write(64);
        break;
      default:
        break;
      }
    }

    this.markup = stream.toByteArray();
    this.images = new Image[imageList.size()];
    imageList.copyInto(this.images);

    this.setLineCount(lines);
    this.needsReflow = false;
    // Drops the spare capacity once more than 100 characters are unused.
    if(this.textChars.length > this.textLength + 100) {
      char[] trimmed = new char[this.textLength];
      System.arraycopy(this.textChars, 0, trimmed, 0, this.textLength);
      this.textChars = trimmed;
    }
  }

  public final int getContentHeight() {
    return this.lineHeight * this.lineCount;
  }

  public final int getLineCount() {
    return this.lineCount;
  }

  protected void setLineCount(int lines) {
    this.lineCount = lines;
    this.computePageCount();
  }

  /**
   * Reads "color=#hex" and "/color" tags. tagLength counts the brackets too, so the colour byte
   * consumes the whole tag text in painting: "[color=#FF0000]" gives 13 + 2 = 15 and byte 32|15.
   * Any pending run is flushed first so text before the tag keeps its colour. Returns false for
   * other tags or bad hex, and the tag is then drawn as plain text.
   */
  private static boolean writeColorTag(String tag, int pending, ByteArrayOutputStream stream) {
    if(tag.length() <= 0) {
      return false;
    }
    int tagLength = tag.length() + 2;
    if(tag.charAt(0) == 47) {
      if(tag.substring(1).equals("color")) {
        if(pending > 0) {
          stream.write(pending | 0);
        }

        stream.write(64 | tagLength);
        return true;
      }
    } else {
      int separator;
      String value;
      if((separator = tag.indexOf(61)) > 0 && tag.substring(0, separator).equals("color")
          && (value = tag.substring(separator + 1)).length() > 0 && value.charAt(0) == 35) {
        try {
          int rgb = Integer.parseInt(value.substring(1), 16);
          if(pending > 0) {
            stream.write(pending | 0);
          }

          stream.write(32 | tagLength);
          stream.write(rgb >>> 16);
          stream.write(rgb >>> 8);
          stream.write(rgb);
          return true;
        } catch (NumberFormatException e) {
          e.printStackTrace();
          return false;
        }
      }
    }
    return false;
  }

  /**
   * Returns the index of the first ']' from start up to end, or -1 when none is found.
   */
  private static int indexOfBracket(char[] chars, int bracket, int start, int end) {
    for(int i = start; i < end; ++i) {
      if(chars[i] == 93) {
        return i;
      }
    }
    return -1;
  }
	public boolean selectAt(int x, int y, boolean hasZone)
	{
		this.pointerY = y;
		return true;
	}

	/**
	 * Turns one page per press: a drag of at least one font height downward goes forward and one
	 * upward goes back. swipeConsumed blocks further turns until pointerPressed resets it.
	 * Single-page boxes ignore drags but still consume the event.
	 */
	public boolean pointerDragged(int x, int y, int clipArea, int trackW)
	{
		if (!swipeConsumed)
		{
			if (pageCount <= 1)
			{
				return true;
			}
			int dy = y - pointerY;
			if (dy >= Fonts.lineHeight)
			{
				swipeConsumed = true;
				pointerY = y;
				advanceScroll(false);
			}
			else if (dy <= -Fonts.lineHeight)
			{
				swipeConsumed = true;
				pointerY = y;
				int textHeight = getTextHeight();
				// On the first page, going back only snaps the view to the top.
				if (pageIndex <= 1)
				{
					scrollOffset = 0;
					pageIndex = 1;
				} else if (scrollOffset < 0) {
					scrollOffset += textHeight - lineHeight;
					pageIndex--;
				}
			}
		}
		return true;
	}

	/**
	 * Re-arms the swipe and records the starting y that drag distances are measured from.
	 */
	public final boolean pointerPressed(int x, int y)
	{
		this.pointerY = y;
		swipeConsumed = false;
		return true;
	}
}
