/*
 * Static drawing and widget-building helpers for the MIDP Graphics API: tiling ImageLib images,
 * frames, digits, outlined wrapped text with a matching line counter, a timer bar and a pulsing
 * ring, plus factories that assemble a list window and a message dialog from widgets.
 * drawWrappedText and countLines break lines by the same rule. drawTimerBar saves the clip before
 * narrowing it and puts it back afterwards. The blinking border and the ring size both read
 * IoUtils.debugLevel to choose their phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * Paint help
 */
public final class GraphicsUtil {

    /** Icon overlay */
    public static void drawIcon(Graphics g, int x, int y) {
        g.drawImage(ImageLib.cursorIcon, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    /** Draws a 24x24 frame centered on the given point */
    public static void drawFrame(Graphics g, int x, int y, int color, int step) {

        // Move to the top left corner of the frame
        x -= 12;
        // Offsetting by 12 puts (x, y) at the middle of the 24-pixel frame, so drawFrame(g, 50,
        // 50, ...) spans 38 to 61 on both axes.
        y -= 12;

        g.setColor(color);

        // The two overlapping outlines, one narrowed horizontally and one vertically, together
        // with the inset rectangle below, leave the corner pixels empty so the colored border
        // looks rounded.
        g.drawRect(x + 2, y, 19, 23);
        g.drawRect(x, y + 2, 23, 19);

        g.drawRect(x + 1, y + 1, 21, 21);

        // A black outline one pixel inside the colored border, followed by a black fill of the
        // interior, so anything drawn in the frame later sits on black.
        g.setColor(0x000000);

        g.drawRect(x + 2, y + 1, 19, 21);
        g.drawRect(x + 1, y + 2, 21, 19);

        g.setColor(0x000000);

        g.fillRect(x + 2, y + 2, 20, 20);


    }

    public static void drawTimerBar(Graphics g, int x, int y, int width, int height, long pulseMs, long now) {
        // The clip is saved because ClipUtil.clipTo narrows it for the bar, and it is restored at
        // the end.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        // The now parameter acts as the end time and pulseMs as the start, so pos is the share of
        // the period still left, scaled to height. With a 10000 ms period, 2500 ms left and height
        // 40, pos is 10. The cast applies to remaining before it is multiplied.
        long remaining = now - System.currentTimeMillis();
        int pos = (int) remaining * height / (int) (now - pulseMs);

        // The white color set here stays on g after the method returns.
        if (remaining < 1000L) {
            g.setColor(0xffffff);

            // Blink the border during the last second

            if (IoUtils.debugLevel % 2 == 0) {
                // The rectangle sits one pixel outside the bar on every side and is drawn only
                // while IoUtils.debugLevel is even.
                g.drawRect(x - 1, y - 1, width + 1, height + 1);
            }
        }

        // The bar fills from the bottom: the clip keeps only the lowest pos rows, so the tiled
        // background appears as a column that shrinks toward y + height as time runs out.
        if (ClipUtil.clipTo(g, x, y + height - pos, width, pos, cx, cy, cw, ch)) {
            tileImage(g, ImageLib.panelBackground, x, y, width, height);
        }

        g.setClip(cx, cy, cw, ch);
    }

    public static void drawBackgroundStrip(Graphics g, int left, int top, int width, int height) {
        tileImage(g, ImageLib.panelBackground, left, top, width, height);
    }

    /**
     * One button shared by every dialog that createMessageDialog builds; it is created on first
     * use with that call's canvas and reconfigured on each later call.
     */
    public static Button optionList = null;

    /**
     * Builds a zero-sized window holding a numbered SelectList that starts at defaultValue. The
     * same listener receives list selections and, through command -7, a Button2 with code 53.
     */
    public static Window createListScreen(String[] options, int defaultValue, SizeListener listener,
                                          boolean obey) {
        SelectList list = new SelectList(0, defaultValue, options);

        list.setNumbered(true);

        list.setListener(listener);

        Window win;
        win = new Window(0, 0, 0, 0);
        win.setLayout(new Blank());
        win.setFlags(4);
        win.addChild(list);

        win.addCommand2(-7, new Button2("", listener, 53));
        win.setFocus(list);
        return win;
    }

    public static Window createMessageDialog(int code, SizeListener listener, String prompt,
                                             GameScreen canvas) {
        Window p;
        int w;

        if (optionList == null)
            optionList = new Button("1", 9, 100, canvas);


        // Width is the prompt's text width plus 90 pixels, capped at the screen width. A 100-pixel
        // prompt gives 190, which on a 176-wide screen becomes 176 and places the window at x 0.
        w = Fonts.font.stringWidth(prompt) + 60 + 30;
        if (w > canvas.getWidth())
            w = canvas.getWidth();
        // Subtraction binds tighter than >>, so each coordinate is (screen size - box size) / 2,
        // which centers the fixed 128-pixel-high window.
        p = new Window(canvas.getWidth() - w >> 1, canvas.getHeight() - 128 >> 1, w, 128);

        p.setLayout(new GridLayout(2, 1));
        p.addChild(new Widget2(prompt));

        p.setFlags(0);
        // Constraints, cursor, height and text are set afresh on every call because the same
        // button instance is reused across dialogs.
        optionList.setConstraints(new int[]{2} );
        optionList.setCursor(0);
        optionList.setHeight(Fonts.rowHeight);
        optionList.setText("1");
        p.addChild(optionList);

        Container options;
        options = new Container();
        options.setLayout(new GridLayout(1, 2));
        Button2 ok = new Button2("\u041e\u041a", listener, code);
        options.addChild(ok);
        // This button always reports code 51 to the listener, whereas the first button reports the
        // caller's code.
        Button2 back = new Button2("\u041d\u0430\u0437\u0430\u0434", listener, 51);
        options.addChild(back);
        p.addChild(options);

        p.setFocus(ok);

        // Both buttons are registered under the same command key, -7, and focus starts on the
        // first.
        p.addCommand2(-7, ok);
        p.addCommand2(-7, back);
        return p;
    }


    /**
     * Paints a player card: the background if it is loaded, the level as digits at offset (41,
     * 14), and the face looked up in ImageLib.headIds by gender index and career at offset (10,
     * 3). The face is skipped when no image is returned.
     */
    public static void drawPlayerCard(Graphics g, int x, int y, Pursuit who) {
        if (ImageLib.cardBackground != null) {
            g.drawImage(ImageLib.cardBackground, x, y, Graphics.TOP | Graphics.LEFT);
        }

        /* Draw level */
        drawNumber(g, who.getLevel(), x + 41, y + 14);

        /* Draw head */
        Image img;

        if ((img = ImageLib.getFaceImage(ImageLib.headIds[who.getGenderIndex()][who.getCareer()])) != null)
            g.drawImage(img, x + 10, y + 3, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws a number of up to two digits from the digit sheet */
    public static void drawNumber(Graphics g, int number, int x, int y) {
        if (ImageLib.digitSheet == null)
            return;

        // Each digit is a 3x6 cell in the sheet at x = digit * 3. For 47 the tens cell starts at
        // 12 and is drawn at x - 2, and the units cell starts at 21 and is drawn at x + 2. A
        // single digit is drawn at x.
        int units = number % 10;
        int tens = number / 10;

        if (number >= 10) {
            ClipUtil.drawImageClipped(ImageLib.digitSheet, g, tens * 3, 0, 3, 6, x - 2, y);
            ClipUtil.drawImageClipped(ImageLib.digitSheet, g, units * 3, 0, 3, 6, x + 2, y);
        } else {
            ClipUtil.drawImageClipped(ImageLib.digitSheet, g, units * 3, 0, 3, 6, x, y);
        }
    }

    /** Finds the window with the given title along the dialog chain */
    public static Window findByName(Window root, String id) {
        Window p = root;
        while (p != null) {
            // Windows with an empty title never match, so an empty id returns null. The walk ends
            // when getDialog returns null.
            if (p.title.length() > 0 && p.title.equals(id)) {
                return p;
            }
            p = p.getDialog();
        }
        return null;
    }

    /**
     * Draws text wrapped to the given width with a dark outline, stopping once the
     * given height is exceeded.
     */
    public static void drawWrappedText(Graphics g, String string, int x, int y, int width, int height,
                                       int color, int unused) {
        // w is the line budget in half-width units: each character in 1..255 costs 1 and any other
        // costs 2. Width 100 with charWidth 10 gives 19, room for 19 Latin characters or about 10
        // wide ones. The budget is checked before a character is added, so a line ending in a wide
        // character can use one unit more.
        int w = (width << 1) / Fonts.charWidth - 1, cpl = 0;

        for (int c = 0, i = 0; c < string.length(); ) {

            // Get maximum of characters that fit on the line; wide characters count double.

            StringBuffer chunk = new StringBuffer("");
            char ch;

            // A newline is consumed but not appended, so it ends the chunk. Reaching the budget
            // also ends it, and the next character then starts the following line.
            while (c < string.length() && i < w && (ch = string.charAt(c++)) != '\n') {
                chunk.append(ch);
                i += (ch > 0 && ch < 256 ? 1 : 2);
            }

            // Ensure visibility

            if ((cpl + 1) * (Fonts.rowHeight + 2) < 0) {
                cpl++;
            } else {
                // The test uses the top of the line, so a line whose top is within height is drawn
                // even if it extends past the bottom.
                if (cpl * (Fonts.rowHeight + 2) > height)
                    break;

                // Draw the text, but only if some characters were found.

                if (chunk.length() > 0) {
                    String segment = chunk.toString();
                    int yy = y + cpl * (Fonts.rowHeight + 2);

                    // Unless the text is already in 0x6b460a, it is first drawn four times in that
                    // color, shifted one pixel left, right, up and down, giving an outline beneath
                    // the final pass.
                    if (0x6b460a != color) {
                        g.setColor(0x6b460a);
                        g.drawString(segment, x - 1, yy,
                                Graphics.TOP | Graphics.LEFT);
                        g.drawString(segment, x + 1, yy,
                                Graphics.TOP | Graphics.LEFT);
                        g.drawString(segment, x, yy - 1,
                                Graphics.TOP | Graphics.LEFT);
                        g.drawString(segment, x, yy + 1,
                                Graphics.TOP | Graphics.LEFT);
                    }

                    g.setColor(color);

                    g.drawString(segment, x, yy, Graphics.TOP | Graphics.LEFT);


                    // Only non-empty chunks advance the row, so consecutive newlines leave no
                    // blank line: for "a\n\nb" the middle chunk is empty, and a and b land on
                    // adjacent rows.
                    cpl++;
                }
            }
            // The budget counter restarts for each line, while c keeps its place in the string.
            i = 0;
        }
    }

    /** Counts the lines that drawWrappedText produces for the given width */
    public static int countLines(String string, int width) {
        int count = 0;
        int w = (width << 1) / Fonts.charWidth - 1, c = 0;

        for (int i = 0; c < string.length(); i = 0) {

            // Get maximum of characters that fit on the line.

            StringBuffer chunk = new StringBuffer("");
            char ch;

            while (c < string.length() && i < w && (ch = string.charAt(c++)) != '\n') {
                chunk.append(ch);
                i += (ch > 0 && ch < 256 ? 1 : 2);
            }

            // Counts only non-empty chunks, matching how drawWrappedText advances rows but without
            // its height cut-off. An empty string gives 0.
            if (chunk.length() > 0)
                count++;
        }

        return count;
    }

    /** Resets translation, clip, color and font */
    public static void resetGraphics(Graphics g) {
        // Translating by the negated current offsets returns the origin to the display's top-left
        // corner.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Window.getDisplay().getWidth(), Window.getDisplay().getHeight());

        g.setColor(0xffffff);

        g.setFont(Fonts.font);

    }

    /** Tiles the image over the given rectangle */
    public static void tileImage(Graphics g, Image stamp, int left, int top, int width, int height) {
        // Columns run in the outer loop and rows in the inner one. The last tile in each direction
        // is cut to what remains, so width 50 with a 16-pixel tile draws widths 16, 16, 16 and 2.
        // A zero or negative width or height draws nothing.
        int w = stamp.getWidth(), h = stamp.getHeight(), partW, partH, x, y;

        for (x = 0; x < width; x += w) {
            for (y = 0; y < height; y += h) {
                if ((partW = width - x) > w)
                    partW = w;
                if ((partH = height - y) > h)
                    partH = h;

                ClipUtil.drawImageClipped(stamp, g, 0, 0, partW, partH, left + x, top + y);
            }
        }
    }

    /** Splits a string into chunks */
    public static String[] splitText(String text, String delim) {
        try {
            // The first pass counts non-overlapping matches of delim, stepping past each match, so
            // the array can be sized as matches + 1.
            int dlen = delim.length(), n = 0;

            String str = text, d = delim;
            int l = d.length(), m = str.length();
            if (l > 0) {
                for (int i = 0; i < m; ) {
                    if ((i + l > m ? str.substring(i, m) : str.substring(i, i + l)).equals(d)) {
                        i += l;
                        n++;
                    } else {
                        i++;
                    }
                }
            } else {
                n = 1;
            }

            // The second pass cuts between matches with indexOf and keeps whatever follows the
            // last one. Splitting "a,b,,c" on "," yields a, b, an empty string and c, and a
            // trailing delimiter yields a final empty piece.
            String[] p = new String[n + 1];

            int pos = 0;
            for (int i = 0; i < p.length; i++) {
                if (i < p.length - 1) {
                    int ix = text.indexOf(delim, pos);
                    p[i] = text.substring(pos, ix);
                    pos = ix + dlen;
                } else {
                    p[i] = text.substring(pos);
                }
            }
            return p;
        } catch (Throwable err) {
            // Any exception, such as one from a null delimiter, returns the whole text as a single
            // element.
            return new String[]{text};
        }
    }

    /**
     * Ring offsets and diameters, paired by index.
     */
    private static int[] arcSteps = {3, 4, 5, 7, 10, 14};
    private static int[] arcSizes = {3, 5, 7, 11, 17, 25};

    public static void drawPulseCircle(Graphics g, int alpha, int cx, int cy) {
        // For a non-negative IoUtils.debugLevel the index steps 4, 4, 3, 3, 2, 2, 1, 1, 0, 0 and
        // repeats, so the ring shrinks from 17 pixels across to 3 and then jumps back.
        int arc = (4 - IoUtils.debugLevel / 2 % (5));

        g.drawArc(cx - arcSteps[arc], cy - arcSteps[arc], arcSizes[arc],
                arcSizes[arc], 0, 360);
    }

    public static int parseIntSafe(String value) {
        int i = 0;

        // Null, empty or unparseable input yields 0; a parse failure also prints its stack trace.
        if (value != null && value.length() > 0) {
            try {
                i = Integer.parseInt(value);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return i;
    }
}
