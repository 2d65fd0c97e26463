/*
 * Shows a floating tooltip over a Window in one of two modes chosen by setMode. In mode 0, layout
 * splits plain text into lines, sizes a box and places it beside a given Region with an arrow, and
 * paint draws it. In mode 1, paint looks up the current target in the shared static cache and
 * expects a ValueReader there. On first paint it builds a BodyBox pager from that markup, centers
 * the box on the display, and adds a page counter when there are several pages. setMode and reset
 * clear the content, setTarget drops the pager so it is rebuilt, and contains tests points against
 * whichever box was computed last.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * tooltip preview
 */
public final class Popup {
    /**
     * Maps target objects to markup readers. Paint in mode 1 casts whatever is stored under the
     * target to ValueReader, so only ValueReader values may be put here.
     */
    public static Hashtable cache;

    static {
        cache = new Hashtable(Defaults.spacing);
    }

    /**
     * 0 selects the laid-out text box and 1 the cached markup box; any other value makes paint
     * draw nothing.
     */
    private int mode = 0;

    private int left;
    private int top;
    private int boxWidth;
    private int boxHeight;

    private String[] lines;
    private int anchorX;
    private int anchorY;
    /**
     * One of 0 to 3, chosen by which side of the rectangle the box sits on and whether it is above
     * or below it, and passed as the transform when the arrow icon is drawn.
     */
    private int anchorSide;
    private int lineHeight = 0;

    private Window canvas = null;
    private int textColor = 0;
    /**
     * Built lazily by paint from the cached markup and dropped whenever the target changes.
     */
    public BodyBox pager;
    public Object target = null;

    public Popup(Window canvas) {
        this.canvas = canvas;
        this.mode = 0;
    }

    public final void layout(Region rect, String text, int color) {
        if (text != null) {
            this.textColor = color;

            char[] chars = text.toCharArray();
            Vector spans = new Vector(Defaults.spacing);
            int start = 0, w = 0, x, check = 0;

            // Lines break at '\n', which is dropped, or when the running width reaches the canvas
            // width; in the second case the character that overflowed starts the next line. check
            // records the widest broken line, including that overflowing character.
            for (x = 0; x < chars.length; x++) {
                if (chars[x] != '\n')
                    w += Fonts.font.charWidth(chars[x]);

                if (w >= canvas.getWidth() ||
                        chars[x] == '\n') {
                    if (check < w)
                        check = w;
                    spans.addElement(text.substring(start, x));
                    start = (chars[x] == '\n' ? x + 1 : x);
                    w = 0;
                }
            }
            // The rest after the last break becomes the final line. Its width is measured
            // separately below, since check only saw broken lines.
            if (start < chars.length)
                spans.addElement(text.substring(start));

            this.lines = new String[spans.size()];
            spans.copyInto(this.lines);

            this.lineHeight = Fonts.font.getHeight() + 1;

            if (this.lines.length > 0 && check < Fonts.font.stringWidth(this.lines[this.lines.length - 1])) {
                check = Fonts.font.stringWidth(this.lines[this.lines.length - 1]);
            }

            // The box is the widest line plus 10 pixels of padding, by the number of lines times
            // (font height + 1) plus 10, each dimension capped to the canvas.
            this.boxWidth = check + 10;
            this.boxHeight = (this.lines.length * this.lineHeight) + 10;
            if (this.boxWidth > this.canvas.getWidth()) this.boxWidth = this.canvas.getWidth();
            if (this.boxHeight > this.canvas.getHeight()) this.boxHeight = this.canvas.getHeight();

            // 4 or 8 selects the horizontal side, TOP or BOTTOM the vertical one
            int help;
            // When the rectangle's right edge is left of the canvas middle, the arrow anchors at
            // that edge and the box starts 6 pixels left of the rectangle. Otherwise the arrow
            // anchors at the left edge and the box ends 6 pixels right of the rectangle. A box
            // narrower than the rectangle width plus 25 is shifted right in the first case, or
            // left in the second, by the shortfall.
            if (rect.getX() + rect.getWidth() < this.canvas.getWidth() / 2) {
                help = 4;
                anchorX = rect.getX() + rect.getWidth();
                this.left = rect.getX() - 6;
                if (this.boxWidth < rect.getWidth() + 25) {
                    this.left += (rect.getWidth() + 25 - this.boxWidth);
                }
            } else {
                help = 8;
                anchorX = rect.getX();
                this.left = rect.getX() + rect.getWidth() + 6 - this.boxWidth;
                if (this.boxWidth < rect.getWidth() + 25) {
                    this.left -= (rect.getWidth() + 25 - this.boxWidth);
                }
            }

            // Since boxWidth is already capped to the canvas, clamping from either side always
            // leaves the whole box on the canvas.
            if (this.left < 0) this.left = 0;
            else if (this.left + this.boxWidth > this.canvas.getWidth())
                this.left = this.canvas.getWidth() - this.boxWidth;


            // The box goes above only when it would overflow the bottom and there is room above.
            // On a 208-high canvas, a rectangle at y 180 and height 16 with a 23-high box gives
            // 219 > 208 and 157 > 0, so top becomes 150. Otherwise the box sits 6 pixels below the
            // rectangle even if that overflows.
            if (rect.getY() + rect.getHeight() + this.boxHeight > this.canvas.getHeight() &&
                    rect.getY() - this.boxHeight > 0) {
                help |= Graphics.BOTTOM;
                anchorY = rect.getY();
                this.top = rect.getY() - 7 - this.boxHeight;
            } else {
                help |= Graphics.TOP;
                anchorY = rect.getY() + rect.getHeight();
                this.top = rect.getY() + rect.getHeight() + 6;
            }

            // Each of the four combinations picks an anchorSide. The anchor moves left by the
            // arrow's width when help contains 8, and up by its height when it contains BOTTOM.
            if (help == (4 | Graphics.BOTTOM)) {
                this.anchorSide = 1;
                anchorY -= ImageLib.arrowIcon.getHeight();
            } else if (help == (8 | Graphics.BOTTOM)) {
                this.anchorSide = 3;
                anchorX -= ImageLib.arrowIcon.getWidth();
                anchorY -= ImageLib.arrowIcon.getHeight();
            } else if (help == (4 | Graphics.TOP)) {
                this.anchorSide = 0;
            } else if (help == (8 | Graphics.TOP)) {
                this.anchorSide = 2;
                anchorX -= ImageLib.arrowIcon.getWidth();
            }
        } else {
            // A null text clears the lines, so mode 0 then draws nothing.
            this.lines = null;
        }
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
        // Any mode change discards the previous content, so layout or setTarget must be called
        // after setMode, not before.
        reset();
    }

    public final void setTarget(Object value) {
        this.target = value;
        // Clearing the pager forces paint to rebuild it from the cache for the new target.
        this.pager = null;
    }

    public final void reset() {
        this.lines = null;
        this.pager = null;
        this.target = null;
    }

    public final boolean hasContent() {
        // True for either kind of content, whatever the current mode.
        return (this.lines != null || this.target != null);
    }

    final void paint(Graphics g) {
        int dw = Window.getDisplay().getWidth(), dh = Window.getDisplay().getHeight();

        if (this.mode == 0 && this.lines != null) {
            int tx = g.getTranslateX(), ty = g.getTranslateY(), i;

            // Translation is reset and then set to the canvas origin so that left and top are
            // canvas-relative; both steps are undone in reverse order at the end.
            g.translate(-tx, -ty);
            g.translate(canvas.getX(), canvas.getY());

            // A dark filled rounded box, a darker outer border, and an orange inner border inset
            // by one pixel.
            g.setColor(0x4b0800);
            g.fillRoundRect(this.left, this.top,
                    this.boxWidth, this.boxHeight, 16, 16);

            g.setColor(0x350800);
            g.drawRoundRect(this.left, this.top,
                    this.boxWidth, this.boxHeight, 16, 16);

            g.setColor(0xf68506);
            g.drawRoundRect(this.left + 1, this.top + 1,
                    this.boxWidth - 2, this.boxHeight - 2, 14, 14);

            g.setColor(this.textColor);

            for (i = 0; i < this.lines.length; i++) {
                // Lines start 5 pixels inside the box and are lineHeight apart, matching the
                // padding that layout reserved.
                SpritePainter.drawOutlinedText(g, this.lines[i], 0, this.textColor, 5 + this.left,
                        5 + this.top + (i * this.lineHeight), Graphics.TOP | Graphics.LEFT);
            }
            if (ImageLib.arrowIcon != null) {
                ClipUtil.drawTransformed(ImageLib.arrowIcon, g, this.anchorX, this.anchorY, this.anchorSide);
            }


            g.translate(-canvas.getX(), -canvas.getY());
            g.translate(tx, ty);
        } else if (this.mode == 1 && this.target != null) {
            // The pager is built on the first paint after a target is set. If the cache has no
            // entry or the reader is empty, the pager stays null, nothing is drawn, and the lookup
            // is retried on the next paint.
            if (this.pager == null) {
                Object obj = Popup.cache.get(this.target);

                if (obj != null) {
                    ValueReader reader = (ValueReader) obj;

                    if (!reader.isEmpty()) {
                        Font font = Fonts.font;
                        int w = 0, tw = 0;
                        byte column;

                        // The reader is rewound and read up to a 0x07 entry to find the widest
                        // line. 0x01 entries add character widths, with '\n' closing a line. 0x02
                        // entries are parsed as an image id and add that image's width, or 18 when
                        // no image is returned. Width carries across entries, so text and images
                        // on one line add up.
                        reader.rewind();
                        while ((column = reader.nextType()) != 0x07) {
                            switch (column) {
                                case 0x01:
                                    char[] chars = reader.getString().toCharArray();

                                    for (int c = 0; c < chars.length; c++) {
                                        char ch = chars[c];

                                        if (ch == '\n') {
                                            if (w > tw) tw = w;
                                            w = 0;
                                        } else {
                                            w += font.charWidth(ch);
                                        }
                                    }
                                    break;
                                case 0x02:
                                    Image img;

                                    if ((img = ClipUtil.INSTANCE.getLazyImage(Integer.parseInt(reader.getString()))) != null)
                                        w += img.getWidth();
                                    else {
                                        w += 18;
                                    }
                                    break;
                            }
                        }
                        if (w > tw) tw = w;
                        // The box is 4 pixels wider than that line, capped at three quarters of
                        // the display, for example 180 on a 240-wide display.
                        this.boxWidth = tw + 4;
                        if (this.boxWidth > (dw / 4) * 3)
                            this.boxWidth = (dw / 4) * 3;

                        // The starting height is the display minus the button and bottom bars and
                        // the margins. It shrinks to the text height plus 4 when the text is
                        // shorter, and gains 16 pixels for the page counter when there are several
                        // pages.
                        this.boxHeight = (dh - ButtonDialog.buttonHeight - 8) -
                                ButtonDialog.bottomBarHeight - 16;

                        this.pager = new BodyBox(this.boxWidth, this.boxHeight, "", 0xffffff);
                        this.pager.parseMarkup(reader);
                        tw = this.pager.getTextHeight() + 4;
                        if (tw < this.boxHeight) {
                            this.boxHeight = tw;
                            this.pager.setHeight(tw);
                        }
                        if (this.pager.getPageCount() > 1)
                            this.boxHeight += 16;

                        // The box is centered on the display, then raised if its bottom would come
                        // within 8 pixels of the bottom bar.
                        this.left = (dw - this.boxWidth) / 2;
                        this.top = (dh - this.boxHeight) / 2;
                        if (this.top + this.boxHeight > dh - 8 - ButtonDialog.bottomBarHeight)
                            this.top = dh - 8 - ButtonDialog.bottomBarHeight - this.boxHeight;
                    }
                }
            }
            if (this.pager != null) {
                int cx = g.getClipX(), cy = g.getClipY();
                int cw = g.getClipWidth(), ch = g.getClipHeight();
                int tx = g.getTranslateX(), ty = g.getTranslateY();

                g.translate(-tx, -ty);

                // The background is tiled inside a clip that leaves the box's edge pixels for the
                // border drawn later.
                g.setClip(this.left + 1, this.top + 1, this.boxWidth - 1, this.boxHeight - 1);
                GraphicsUtil.tileImage(g, ImageLib.panelBackground, this.left, this.top,
                        this.boxWidth, this.boxHeight);

                // With several pages, the bottom 16 pixels are kept out of the pager's clip and
                // reserved for the counter.
                if (this.pager.getPageCount() > 1)
                    g.setClip(this.left, this.top, this.boxWidth, this.boxHeight - 16);
                else
                    g.setClip(0, 0, dw, dh);
                // The pager paints in box coordinates, so the origin moves to the box corner and
                // moves back before the border is drawn.
                g.translate(this.left, this.top);

                this.pager.paint(g);

                g.translate(-this.left, -this.top);
                g.setClip(0, 0, dw, dh);

                g.setColor(0xa6adc8);
                g.drawRoundRect(this.left, this.top, this.boxWidth, this.boxHeight, 5, 5);

                if (this.pager.getPageCount() > 1) {
                    // The counter reads (index/count) from the pager and is centered together with
                    // the page icon in the bottom strip, 14 pixels above the box's bottom edge.
                    String info = "(" + this.pager.getPageIndex() + '/' + this.pager.getPageCount() + ')';
                    BitmapFont font = Theme.getInstance().getStyle(0);
                    int iw = font.measureWidth(info), w = ImageLib.pageIcon.getWidth();
                    int x = this.left + ((this.boxWidth - iw - w) >> 1), y = this.top + this.boxHeight - 14;

                    g.drawImage(ImageLib.pageIcon, x, y, Graphics.TOP | Graphics.LEFT);
                    font.drawAligned(g, info, x + w, y + 2, iw, 16, Graphics.TOP | Graphics.LEFT);
                }
                // The caller's clip and translation are restored last.
                g.setClip(cx, cy, cw, ch);

                g.translate(tx, ty);
            }
        }
    }

    public final boolean contains(int x, int y) {
        // Strict comparisons leave the border pixels outside. The box tested is whatever layout or
        // the last mode 1 paint computed.
        return (x > this.left &&
                x < this.left + this.boxWidth &&
                y > this.top &&
                y < this.top + this.boxHeight);
    }

    public final boolean hasMultiplePages() {
        // Only true once paint has built the pager for a mode 1 target.
        return (this.mode == 1 && this.target != null && this.pager != null
                && this.pager.getPageCount() > 1);
    }
}
