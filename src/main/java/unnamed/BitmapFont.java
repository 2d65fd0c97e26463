/*
 * Measures and draws text in one of two ways: through a platform Font (mode 0) or by cutting
 * glyphs out of a single image strip (mode 2, set by loadGlyphs). Sheet glyphs are kept in three
 * parallel arrays sorted by character, so indexOfGlyph can binary-search them. measureWidth and
 * drawText share the same spacing rules. drawAligned converts box alignment into an anchor for
 * drawText. drawClipped scrolls text that is wider than its box, like a marquee, through an offset
 * the caller keeps between frames. A static width cache serves only the shared Fonts.font.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * 0 draws with the platform font and colour; 2 draws from the glyph sheet. Under value 1,
     * measureWidth gives every glyph the spaceWidth advance and drawText skips it.
     */
    private int mode;
    private int color;
    private int lineHeight;
    private int glyphSpacing;
    private int spaceWidth;
    private char[] glyphChars;
    private Image glyphSheet;
    private int[] glyphWidths;
    /**
     * x position of each glyph inside glyphSheet, kept aligned with glyphChars and glyphWidths
     * through the sort.
     */
    private int[] glyphOffsets;
    private Font font;
    /**
     * Maps a string to its Integer width in Fonts.font; entries stay until clearCache, and
     * cacheCount counts insertions.
     */
    private static Hashtable widthCache = new Hashtable(Defaults.spacing);
    private static int cacheCount = 0;
    private static final int[] crcTable = new int[256];
    private static final byte[] nibbleTable;

    static {
        // CRC-32 lookup table (polynomial 0xEDB88320)
        for(int i = 0; i < 256; ++i) {
            int crc = i;

            int bit;
            // Eight rounds shift right and XOR in the polynomial whenever the low bit was set;
            // -306674912 is 0xEDB88320 written as a signed int.
            for(bit = 8; --bit >= 0; crc = (crc & 1) != 0 ? -306674912 ^ crc >>> 1 : crc >>> 1) {
                ;
            }

            crcTable[i] = crc;
        }

        nibbleTable = new byte[256];

        for(int i = 0; i < 256; ++i) {
            // Moves the low four bits of the index into the high nibble; for example, 26 gives 26
            // % 16 = 10, then 160, stored as byte -96.
            nibbleTable[i] = (byte)(i % 16 << 4);
        }

    }

    /**
     * The face, style and size arguments are not used: the font is always system face, plain
     * style, small size.
     */
    public BitmapFont(int color, int face, int style, int size) {
        this.color = color;
        this.font = Font.getFont(0, 0, 8);
        this.lineHeight = 8;
        this.mode = 0;
    }

    public BitmapFont(int flags, Font font) {
        // 16777215 is 0xFFFFFF, white; in mode 0 getHeight reads the font's own height, not
        // lineHeight.
        this.color = 16777215;
        this.font = font;
        this.font.getFace();
        this.lineHeight = this.font.getSize();
        this.font.getStyle();
        this.mode = 0;
    }

    public BitmapFont(Image sheet, char[] chars) {
        // Splits the strip into equal cells by integer division; a 100 px strip with 10 characters
        // gives 10 px glyphs, and any leftover pixels on the right are never drawn.
        int glyphWidth = sheet.getWidth() / chars.length;
        int[] widths = new int[chars.length];

        for(int i = 0; i < widths.length; ++i) {
            widths[i] = glyphWidth;
        }

        this.loadGlyphs(sheet, widths, chars, 1);
    }

    /**
     * Copies the width and character arrays before sorting them, so the caller's arrays keep their
     * order. Spaces get half the line height and glyphs are separated by 1 px.
     */
    private final void loadGlyphs(Image sheet, int[] widths, char[] chars, int format) {
        this.glyphSheet = sheet;
        this.lineHeight = sheet.getHeight();
        this.glyphWidths = new int[widths.length];

        int tmp;
        for(tmp = 0; tmp < widths.length; ++tmp) {
            this.glyphWidths[tmp] = widths[tmp];
        }

        this.glyphChars = new char[chars.length];

        for(tmp = 0; tmp < chars.length; ++tmp) {
            this.glyphChars[tmp] = chars[tmp];
        }

        this.spaceWidth = this.lineHeight / 2;
        this.glyphSpacing = 1;
        this.glyphOffsets = new int[widths.length];

        int i;
        // Offsets are running sums of the widths in sheet order; widths {3,5,4} give {0,3,8}. They
        // are computed before the sort, so each offset stays with its glyph.
        for(i = 1; i < widths.length; ++i) {
            this.glyphOffsets[i] = this.glyphOffsets[i - 1] + widths[i - 1];
        }

        this.mode = 2;

        // sort glyphs by character so indexOfGlyph can binary-search
        for(i = 0; i < this.glyphChars.length; ++i) {
            for(int j = i + 1; j < this.glyphChars.length; ++j) {
                if (this.glyphChars[j] < this.glyphChars[i]) {
                    char swapChar = this.glyphChars[i];
                    this.glyphChars[i] = this.glyphChars[j];
                    this.glyphChars[j] = swapChar;
                    tmp = this.glyphWidths[i];
                    this.glyphWidths[i] = this.glyphWidths[j];
                    this.glyphWidths[j] = tmp;
                    tmp = this.glyphOffsets[i];
                    this.glyphOffsets[i] = this.glyphOffsets[j];
                    this.glyphOffsets[j] = tmp;
                }
            }
        }

    }

    private boolean usesSheet() {
        if (this.mode != 0) {
            return true;
        } else {
            return false;
        }
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int color) {
        // Sheet glyphs are drawn from the image as-is, so a colour change only matters for the
        // platform font.
        if (!this.usesSheet()) {
            this.color = color;
        }

    }

    public final int getHeight() {
        return this.usesSheet() ? this.lineHeight : this.font.getHeight();
    }

    public static void clearCache() {
        widthCache.clear();
        cacheCount = 0;
    }

    /**
     * Always measures with the shared Fonts.font, whatever font the caller holds.
     */
    public static int measureCached(String text) {
        Object cached;
        if ((cached = widthCache.get(text)) == null) {
            int width = Fonts.font.stringWidth(text);
            widthCache.put(text, new Integer(width));
            ++cacheCount;

            return width;
        } else {
            return ((Integer)cached).intValue();
        }
    }

    /**
     * Adds each character's advance plus glyphSpacing, then removes the trailing spacing; with
     * widths 3 and 5 and spacing 1, "ab" gives (3+1)+(5+1)-1 = 9. Characters missing from the
     * sheet add no width but still add spacing.
     */
    public final int measureWidth(String text) {
        if (this.usesSheet()) {
            if (text.length() == 0) {
                return 0;
            } else {
                int total = 0;

                for(int i = 0; i < text.length(); ++i) {
                    int advance = 0;
                    char ch;
                    if ((ch = text.charAt(i)) == ' ') {
                        advance = this.spaceWidth;
                    } else {
                        int glyph = this.indexOfGlyph(ch);
                        switch(this.mode) {
                        case 1:
                            advance += this.spaceWidth;
                            break;
                        case 2:
                            advance += glyph >= 0 && glyph < this.glyphWidths.length ? this.glyphWidths[glyph] : 0;
                        }
                    }

                    total += advance + this.glyphSpacing;
                }

                if (text.length() > 0) {
                    total -= this.glyphSpacing;
                }

                return total;
            }
        } else {
            // The cache is used only when this font is the shared Fonts.font, because cached
            // widths are measured in that font.
            return this.font == Fonts.font ? measureCached(text) : this.font.stringWidth(text);
        }
    }

    /**
     * Uses the MIDP anchor bits: 1 HCENTER and 8 RIGHT shift x inside the box, while 2 VCENTER and
     * 32 BOTTOM are resolved here into a y position. drawText then receives TOP (16) plus the
     * horizontal bits (13 = HCENTER|LEFT|RIGHT). For example, with box height 20, line height 8
     * and y 10, text centred vertically is drawn with its top at 16.
     */
    public final void drawAligned(Graphics graphics, String text, int x, int y, int width, int height, int anchor) {
        if ((anchor & 1) != 0) {
            x += width / 2;
        } else if ((anchor & 8) != 0) {
            x += width;
        }

        if ((anchor & 2) != 0) {
            this.drawText(graphics, text, x, y + (height - this.getHeight()) / 2, 16 | anchor & 13);
        } else if ((anchor & 32) != 0) {
            this.drawText(graphics, text, x, y + height - this.getHeight(), 16 | anchor & 13);
        } else {
            this.drawText(graphics, text, x, y, anchor);
        }
    }

    /**
     * For sheet fonts, RIGHT lays glyphs out leftward from x, HCENTER shifts every glyph left by
     * half the measured width, and only LEFT or a zero anchor is otherwise accepted. Any other
     * anchor throws IllegalArgumentException. The platform-font path hands the anchor to
     * drawString unchanged.
     */
    protected final void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        int glyph;
        if (this.usesSheet()) {
            // Walks the text from its last character and subtracts each width before drawing, so
            // every glyph ends where the previous one began.
            if ((anchor & 8) != 0) {
                int i = text.length() - 1;

                while(true) {
                    if (i < 0) {
                        break;
                    }

                    char ch;
                    if ((ch = text.charAt(i)) == ' ') {
                        x -= this.spaceWidth + this.glyphSpacing;
                    } else {
                        glyph = this.indexOfGlyph(ch);
                        if (this.mode != 1 && this.glyphWidths != null && glyph >= 0 && glyph < this.glyphWidths.length) {
                            x -= this.glyphWidths[glyph];
                            ClipUtil.drawImageClipped(this.glyphSheet, graphics, this.glyphOffsets[glyph], 0, this.glyphWidths[glyph], this.lineHeight, x, y);
                        }

                        x -= this.glyphSpacing;
                    }

                    --i;
                }
            } else if ((anchor & 1) != 0) {
                // The glyph variable is reused here to hold half the text width; a 41 px string is
                // shifted 20 px left.
                glyph = this.measureWidth(text) / 2;

                for(int i = 0; i < text.length(); ++i) {
                    char ch;
                    if ((ch = text.charAt(i)) == ' ') {
                        x += this.spaceWidth + this.glyphSpacing;
                    } else {
                        int index = this.indexOfGlyph(ch);
                        if (this.mode != 1 && this.glyphWidths != null && index >= 0 && index < this.glyphWidths.length) {
                            ClipUtil.drawImageClipped(this.glyphSheet, graphics, this.glyphOffsets[index], 0, this.glyphWidths[index], this.lineHeight, x - glyph, y);
                            x += this.glyphWidths[index] + this.glyphSpacing;
                        }
                    }
                }
            } else {
                if ((anchor & 4) == 0 && anchor != 0) {
                    throw new IllegalArgumentException();
                }

                for(int i = 0; i < text.length(); ++i) {
                    char ch;
                    if ((ch = text.charAt(i)) == ' ') {
                        x += this.spaceWidth + this.glyphSpacing;
                    } else {
                        int index = this.indexOfGlyph(ch);
                        if (this.mode != 1 && this.glyphWidths != null && index >= 0 && index < this.glyphWidths.length) {
                            ClipUtil.drawImageClipped(this.glyphSheet, graphics, this.glyphOffsets[index], 0, this.glyphWidths[index], this.lineHeight, x, y);
                            x += this.glyphWidths[index] + this.glyphSpacing;
                        }
                    }
                }
            }
        } else {
            graphics.setFont(this.font);
            graphics.setColor(this.color);
            graphics.drawString(text, x, y, anchor);
        }

    }

    /**
     * Always draws with the platform font and colour, even when the instance is in sheet mode.
     */
    public final void drawChar(Graphics graphics, char ch, int x, int y, int anchor) {
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        graphics.drawChar(ch, x, y, anchor);
    }

    /**
     * Binary search over the sorted glyphChars, keeping low below and high at or above the answer;
     * for {'a','c','e'} and 'c', high falls from 3 to 1 and low rises to 0, giving index 1. A
     * character not in the sheet returns -1.
     */
    private final int indexOfGlyph(char ch) {
        int high = this.glyphChars.length;
        int low = -1;

        while(high - low > 1) {
            int mid = (high + low) / 2;
            if (this.glyphChars[mid] < ch) {
                low = mid;
                continue;
            }
            high = mid;
        }

        return high != this.glyphChars.length && this.glyphChars[high] == ch ? high : -1;
    }

    /**
     * If the text fits, the offset resets to 0. Otherwise it moves 4 px left per call and, once
     * the text has fully left the box, restarts at the box's right edge. The caller must pass the
     * returned value back on the next call. With text width 100, box width 60 and offset -98, the
     * step gives -102, and -102+100 < 0 resets it to 60.
     */
    public final int drawClipped(Graphics graphics, String text, int x, int y, int width, int height, int anchor, int scrollOffset) {
        int textWidth;
        if ((textWidth = this.measureWidth(text)) > width) {
            --scrollOffset;
            scrollOffset -= 3;
            if (scrollOffset + textWidth < 0) {
                scrollOffset = width;
            }
        } else {
            scrollOffset = 0;
        }

        this.drawAligned(graphics, text, x + scrollOffset, y, width, height, anchor);
        return scrollOffset;
    }

    /**
     * Static form of drawClipped: it measures with Fonts.font and draws with the Graphics' current
     * font anchored at TOP|LEFT (20).
     */
    public static int drawClippedCached(Graphics graphics, String text, int x, int y, int width, int height, int anchor, int scrollOffset) {
        int textWidth;
        if ((textWidth = measureCached(text)) > width) {
            --scrollOffset;
            scrollOffset -= 3;
            if (scrollOffset + textWidth < 0) {
                scrollOffset = width;
            }
        } else {
            scrollOffset = 0;
        }

        graphics.drawString(text, x + scrollOffset, y, 20);
        return scrollOffset;
    }
}
