/*
 * Loads every UI image and bitmap font once into static fields, builds the window and button skin
 * tables for Theme, and registers the number fonts as Theme styles. load() must run before
 * drawPanel, because drawPanel sizes its corners from selectionIcon. Portrait, head, equipment and
 * puding images are not loaded up front. getFaceImage loads each one on first request, by looking
 * its id up in the id tables and caching the result by id.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLib {

    /**
     * Maps an id to the image getFaceImage loaded for it, so each id's file is read at most once.
     */
    private static LongHashMap imageCache = new LongHashMap();
    public static Image exitArrowSide = null;
    public static Image exitArrowEdge = null;
    public static Image exitArrowCorner = null;
    public static Image allyArrowSide = null;
    public static Image allyArrowEdge = null;
    public static Image allyArrowCorner = null;
    public static Image allyIcon = null;
    public static Image slIcon = null;
    public static Image pudingIcon0 = null;
    public static Image pudingIcon1 = null;
    public static Image pudingIcon3 = null;
    public static Image pudingIcon4 = null;
    public static Image winSkinFrame = null;
    public static Image pudingIcon5 = null;
    public static Image pudingIcon6 = null;
    public static Image pointerIcon = null;
    public static Image dragIcon = null;
    public static Image goldIcon = null;
    public static Image silverIcon = null;
    public static Image defaultIcon = null;
    public static Image hintImage;
    public static Image combatFrames;
    public static Image unreadIcon;
    public static Image digitSheet = null;
    public static Image shortCutsNum = null;
    private static Image pageDownNum = null;
    private static Image selectionIcon = null;
    private static Image moneyNum = null;
    private static Image smallBlueNum = null;
    private static Image smallGreenNum = null;
    private static Image smallRedNum = null;
    private static Image smallYellowNum = null;
    private static Image bigRedNum = null;
    private static Image bigGreenNum = null;
    private static Image bigYellowNum = null;
    public static Image arrowIcon = null;
    public static Image labelIcon = null;
    public static Image panelBackground = null;
    public static Image translucenceR = null;
    public static Image translucenceSelect;
    public static Image translucenceUnselect;
    public static Image hpIcon = null;
    public static Image[] cloudIcons = new Image[3];
    public static Image[] cloudSmallIcons = new Image[2];
    public static Image cursorIcon = null;
    public static Image finish1Icon;
    public static Image finish0Icon;
    public static Image finish3Icon;
    public static Image[] segmentIcons = new Image[5];
    public static Image autoIcon;
    public static Image targetIcon;
    public static Image[][] frameIcons;
    public static Image cardBackground;
    public static Image pageIcon;
    public static Image portraitFrame;
    public static Image barIcon;
    public static Image barTiles;
    public static Image progressCap;
    public static Image deadIcon;
    public static Image leaderIcon;
    public static Image flagFrames;
    public static Image hintImageWide;
    public static Image hintSparkle;
    public static Image panelEdge;
    public static Image[] softKeyImages = new Image[2];
    public static Image pageOneIcon;
    public static Image pageTwoIcon;
    public static Image effectFrame;
    /**
     * Set once the fonts and segment icons are ready, which happens partway through load.
     */
    public static boolean loaded = false;
    /**
     * Set only when the whole of load completes without an exception.
     */
    public static boolean loadFinished = false;
    /**
     * The position of an id in these tables picks the file name that getFaceImage builds, so
     * reordering ids changes which image each id gets.
     */
    public static long[] faceIds = {0L, 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 15L, 16L, 17L, 18L, 19L, 20L, 21L, 22L, 23L, 24L, 25L, 26L, 27L, 28L, 29L, 30L, 31L, 32L, 33L, 34L, 35L, 36L, 37L, 38L, 39L, 40L, 41L};
    /**
     * Indexed [row][col] with two rows of five ids. getFaceImage loads the file named head_col_row
     * for the id at [row][col].
     */
    public static long[][] headIds = {{100, 101, 102, 103, 104}, {200, 201, 202, 203, 204}};
    public static long[] equipIds = {300, 301, 302, 303, 304, 305, 306, 307, 308};
    public static long[] pudingIds = {400, 401, 402, 403, 404, 405, 406, 407, 408};
    private static Image[] faceIcons = new Image[faceIds.length];
    private static Image[][] headIcons = new Image[2][5];
    private static Image[] equipIcons = new Image[9];
    private static Image qualityNum;

    public static void drawFrame(Graphics g, int x, int y) {
        // Draws a 24x24 panel centred on (x, y). For example, drawFrame(g, 100, 50) draws from
        // (88, 38).
        drawPanel(g, x - 12, y - 12, 24, 24);
    }

    public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        // The corner image's width and height set how far the straight border runs are inset from
        // each end. selectionIcon is null until load has passed step 6.
        int fw = selectionIcon.getWidth();
        int fh = selectionIcon.getHeight();
        // Outer border
        g.setColor(0x7C5B02);
        // The one-pixel dark runs stop short of the corners by fw or fh. For example, with w = 24
        // and fw = 4, the top line is 16 pixels wide and starts at x + 4.
        g.fillRect(x + fw, y, w - (fw << 1), 1);
        g.fillRect(x + fw, y + h - 1, w - (fw << 1), 1);
        g.fillRect(x, y + fh, 1, h - (fh << 1));
        g.fillRect(x + w - 1, y + fh, 1, h - (fh << 1));
        // Inner border
        g.setColor(0xFE9E00);
        // A 2-pixel lighter band sits just inside the outer line on each side, with the same
        // corner insets.
        g.fillRect(x + fw, y + 1, w - fw - fw, 2);
        g.fillRect(x + fw, y + h - 3, w - fw - fw, 2);
        g.fillRect(x + 1, y + fh, 2, h - fh - fh);
        g.fillRect(x + w - 3, y + fh, 2, h - fh - fh);
        // Corners
        ClipUtil.drawTransformed(selectionIcon, g, x, y, 0);
        ClipUtil.drawTransformed(selectionIcon, g, (x + w) - fw, y, 2);
        ClipUtil.drawTransformed(selectionIcon, g, x, (y + h) - fh, 1);
        ClipUtil.drawTransformed(selectionIcon, g, (x + w) - fw, (y + h) - fh, 3);
    }

    /**
     * Both flags are cleared first, so a caller can tell a failed reload from an earlier success.
     */
    public static void load() {
        loaded = false;
        loadFinished = false;
        // Advanced after each group. If a load throws, the catch logs the last step reached, which
        // narrows down which group failed.
        int step = 0;
        try {
            // Step 0: basic UI images
            panelBackground = ClipUtil.loadImage("/ui/translucence_b.png");
            translucenceR = ClipUtil.loadImage("/ui/translucence_r.png");
            translucenceSelect = ClipUtil.loadImage("/ui/translucence_select.png");
            translucenceUnselect = ClipUtil.loadImage("/ui/translucence_unselect.png");
            winSkinFrame = ClipUtil.loadImage("/ui/win_skin_2_9.png");
            moneyNum = ClipUtil.loadImage("/ui/moneynum.png");
            qualityNum = ClipUtil.loadImage("/ui/quality_num.png");
            smallBlueNum = ClipUtil.loadImage("/ui/smallnumberblue.png");
            smallGreenNum = ClipUtil.loadImage("/ui/smallnumbergreen.png");
            smallRedNum = ClipUtil.loadImage("/ui/smallnumberred.png");
            smallYellowNum = ClipUtil.loadImage("/ui/smallnumberyellow.png");
            bigRedNum = ClipUtil.loadImage("/ui/bignumberred.png");
            bigGreenNum = ClipUtil.loadImage("/ui/bignumbergreen.png");
            bigYellowNum = ClipUtil.loadImage("/ui/bignumberyellow.png");
            shortCutsNum = ClipUtil.loadImage("/ui/shortCutsNum.png");
            step = 1;

            // Only some cells of this 5x11 skin table are filled. Several cells share one image
            // object, and the rest stay null for Theme.init.
            Image[][] frameArr = new Image[5][11];
            // Fills the four cells [0..1][0..1] from files named by row and column, for example
            // win_skin_1_0.
            for (int fr = 0; fr < 2; fr++) {
                for (int fc = 0; fc < 2; fc++) {
                    frameArr[fr][fc] = ClipUtil.loadImage("/ui/win_skin_" + fr + "_" + fc + ".png");
                }
            }
            step = 2;
            // Assignments are chained so that several skin cells reuse one loaded image, not a
            // second copy.
            frameArr[2][0] = frameArr[2][4] = ClipUtil.loadImage("/ui/win_skin_2_0.png");
            frameArr[2][6] = frameArr[3][6] = ClipUtil.loadImage("/ui/win_skin_2_6.png");
            frameArr[2][8] = ClipUtil.loadImage("/ui/win_skin_2_8.png");
            frameArr[2][10] = ClipUtil.loadImage("/ui/win_skin_2_10.png");
            frameArr[3][0] = frameArr[2][4];
            frameArr[3][4] = frameArr[2][4];
            // Reuses winSkinFrame and panelBackground from step 0, so those loads must come first.
            frameArr[2][9] = frameArr[3][9] = winSkinFrame;
            frameArr[4][8] = panelBackground;
            frameArr[4][10] = frameArr[2][10];
            step = 3;

            // Only cell [0][1] of the button skin table is set.
            Image[][] btnArr = new Image[1][9];
            btnArr[0][1] = ClipUtil.loadImage("/ui/but_skin_0_1.png");
            Theme.init(frameArr, btnArr);

            // Font sets
            char[] digitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '(', ')', '/', ':', '%', ','};
            step = 4;
            BitmapFont moneyFont = new BitmapFont(moneyNum, digitChars);
            // The same font object fills two slots in the style array below.
            BitmapFont moneyFont2 = moneyFont;
            BitmapFont qualFont = new BitmapFont(qualityNum, new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', ',', ':'});
            char[] plainDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
            BitmapFont smallBlue = new BitmapFont(smallBlueNum, plainDigits);
            BitmapFont smallGreen = new BitmapFont(smallGreenNum, plainDigits);
            BitmapFont smallRed = new BitmapFont(smallRedNum, plainDigits);
            BitmapFont smallYellow = new BitmapFont(smallYellowNum, plainDigits);
            BitmapFont bigRed = new BitmapFont(bigRedNum, plainDigits);
            BitmapFont bigGreen = new BitmapFont(bigGreenNum, plainDigits);
            BitmapFont bigYellow = new BitmapFont(bigYellowNum, plainDigits);
            BitmapFont shortCutsFont = new BitmapFont(shortCutsNum, plainDigits);
            // The page-down number image is loaded here, not in step 0, because the font is built
            // from it right away.
            BitmapFont pageDownFont = new BitmapFont(pageDownNum = ClipUtil.loadImage("/ui/pagedownnum.png"), new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '(', ')', '/', ':'});
            step = 5;
            // The order of this array fixes which style position each font takes in Theme.
            Theme.getInstance().setStyles(new BitmapFont[]{pageDownFont, moneyFont, moneyFont2, qualFont, smallBlue, smallGreen, smallRed, smallYellow, bigRed, bigGreen, bigYellow, shortCutsFont});

            // Segment icons
            for (int n = 1; n <= 5; n++) {
                // Files /s/1.png to /s/5.png fill indices 0 to 4.
                segmentIcons[n - 1] = ClipUtil.loadImage("/s/" + n + ".png");
            }
            // Set before the remaining images load, so loaded can be true while later fields are
            // still null if a later step throws.
            loaded = true;
            step = 6;

            hpIcon = ClipUtil.loadImage("/ui/hp.png");
            selectionIcon = ClipUtil.loadImage("/ui/selection.png");
            pudingIcon4 = ClipUtil.loadImage("/ui/puding_4.png");
            autoIcon = ClipUtil.loadImage("/ui/auto.png");
            targetIcon = ClipUtil.loadImage("/ui/shadow.png");
            allyIcon = ClipUtil.loadImage("/ui/map_team.png");
            slIcon = ClipUtil.loadImage("/ui/sl.png");

            // Two rows of six images. The second row's file names add a 2 to the first row's, for
            // example i1 and i12.
            frameIcons = new Image[2][6];
            frameIcons[0][0] = ClipUtil.loadImage("/ui/i1.png");
            frameIcons[0][1] = ClipUtil.loadImage("/ui/q1.png");
            frameIcons[0][2] = ClipUtil.loadImage("/ui/i2.png");
            frameIcons[0][3] = ClipUtil.loadImage("/ui/q2.png");
            frameIcons[0][4] = ClipUtil.loadImage("/ui/r1.png");
            frameIcons[0][5] = ClipUtil.loadImage("/ui/r2.png");
            frameIcons[1][0] = ClipUtil.loadImage("/ui/i12.png");
            frameIcons[1][1] = ClipUtil.loadImage("/ui/q12.png");
            frameIcons[1][2] = ClipUtil.loadImage("/ui/i22.png");
            frameIcons[1][3] = ClipUtil.loadImage("/ui/q22.png");
            frameIcons[1][4] = ClipUtil.loadImage("/ui/r12.png");
            frameIcons[1][5] = ClipUtil.loadImage("/ui/r22.png");
            step = 7;

            exitArrowSide = ClipUtil.loadImage("/ui/jump_lr.png");
            exitArrowEdge = ClipUtil.loadImage("/ui/jump_ud.png");
            exitArrowCorner = ClipUtil.loadImage("/ui/jump_45.png");
            allyArrowSide = ClipUtil.loadImage("/ui/team_lr.png");
            allyArrowEdge = ClipUtil.loadImage("/ui/team_ud.png");
            allyArrowCorner = ClipUtil.loadImage("/ui/team_45.png");
            pudingIcon0 = ClipUtil.loadImage("/ui/puding_0.png");
            pudingIcon1 = ClipUtil.loadImage("/ui/puding_1.png");
            pudingIcon3 = ClipUtil.loadImage("/ui/puding_3.png");
            digitSheet = ClipUtil.loadImage("/ui/levelNum.png");
            pudingIcon5 = ClipUtil.loadImage("/ui/puding_5.png");
            pudingIcon6 = ClipUtil.loadImage("/ui/puding_6.png");
            pointerIcon = ClipUtil.loadImage("/ui/enemy.png");
            step = 8;

            arrowIcon = ClipUtil.loadImage("/ui/triangle.png");
            dragIcon = ClipUtil.loadImage("/ui/drag.png");
            goldIcon = ClipUtil.loadImage("/ui/money.png");
            silverIcon = ClipUtil.loadImage("/ui/rmb.png");
            defaultIcon = ClipUtil.loadImage("/ui/shortcutArrow.png");
            hintImage = ClipUtil.loadImage("/ui/guide3.png");
            combatFrames = ClipUtil.loadImage("/ui/war.png");
            unreadIcon = ClipUtil.loadImage("/ui/email.png");
            cursorIcon = ClipUtil.loadImage("/ui/itemback.png");
            labelIcon = ClipUtil.loadImage("/ui/jingyan.png");
            for (int i = 0; i < cloudIcons.length; i++) {
                // Loads /cloud0.png, /cloud1.png and /cloud2.png, one for each of the three array
                // slots.
                cloudIcons[i] = ClipUtil.loadImage("/cloud" + i + ".png");
            }
            step = 9;

            cloudSmallIcons[0] = ClipUtil.loadImage("/ui/c1.png");
            cloudSmallIcons[1] = ClipUtil.loadImage("/ui/c2.png");
            step = 91;

            finish0Icon = ClipUtil.loadImage("/finish0.png");
            finish3Icon = ClipUtil.loadImage("/finish3.png");
            finish1Icon = ClipUtil.loadImage("/finish1.png");
            cardBackground = ClipUtil.loadImage("/ui/card.png");
            pageIcon = ClipUtil.loadImage("/ui/page.png");
            portraitFrame = ClipUtil.loadImage("/ui/portrait.png");
            barIcon = ClipUtil.loadImage("/ui/bar_cap.png");
            barTiles = ClipUtil.loadImage("/ui/bar_tiles.png");
            progressCap = ClipUtil.loadImage("/ui/progress_cap.png");
            deadIcon = ClipUtil.loadImage("/ui/dead.png");
            leaderIcon = ClipUtil.loadImage("/ui/leader.png");
            flagFrames = ClipUtil.loadImage("/ui/flag.png");
            hintImageWide = ClipUtil.loadImage("/ui/guide_wide.png");
            hintSparkle = ClipUtil.loadImage("/ui/sparkle.png");
            panelEdge = ClipUtil.loadImage("/ui/panel_edge.png");
            softKeyImages[0] = ClipUtil.loadImage("/ui/softkey_l.png");
            softKeyImages[1] = ClipUtil.loadImage("/ui/softkey_r.png");
            pageOneIcon = ClipUtil.loadImage("/ui/page1.png");
            pageTwoIcon = ClipUtil.loadImage("/ui/page2.png");
            effectFrame = ClipUtil.loadImage("/ui/effect.png");
            // Runs only after every image and font above has loaded.
            BitmapFont.clearCache();
            loadFinished = true;
        } catch (Throwable caught) {
            caught.printStackTrace();
            IoUtils.logError(caught, "ImageLib.load:" + step);
        }
    }

    public static Image getFaceImage(long faceId) {
        // On a cache miss, the id tables are searched in order: faces, heads, equipment, then
        // puding. The first match loads its file, caches it and returns it.
        if (imageCache.get(faceId) == null) {
            int i;
            // Check faces
            for (i = 0; i < faceIds.length; i++) {
                // Face indices below 10 get a leading zero in the file name. For example, index 3
                // loads face03 and index 12 loads face12.
                if (i < 10) {
                    if (faceIds[i] == faceId) {
                        faceIcons[i] = ClipUtil.loadImage("/ui/face0" + i + ".png");
                        imageCache.put(faceIds[i], faceIcons[i]);
                        return faceIcons[i];
                    }
                } else if (faceIds[i] == faceId) {
                    faceIcons[i] = ClipUtil.loadImage("/ui/face" + i + ".png");
                    imageCache.put(faceIds[i], faceIcons[i]);
                    return faceIcons[i];
                }
            }
            // Check headIds [col][row]
            for (int col = 0; col < 5; col++) {
                for (int row = 0; row < 2; row++) {
                    if (headIds[row][col] == faceId) {
                        headIcons[row][col] = ClipUtil.loadImage("/ui/head_" + col + "_" + row + ".png");
                        imageCache.put(headIds[row][col], headIcons[row][col]);
                        return headIcons[row][col];
                    }
                }
            }
            // Check equipIds
            for (i = 0; i < 9; i++) {
                if (equipIds[i] == faceId) {
                    equipIcons[i] = ClipUtil.loadImage("/ui/equip" + i + ".png");
                    imageCache.put(equipIds[i], equipIcons[i]);
                    return equipIcons[i];
                }
            }
            // Check pudingIds
            for (i = 0; i < pudingIds.length; i++) {
                if (pudingIds[i] == faceId) {
                    // The file name is "puding_2" followed by the index, so index 0 loads
                    // puding_20.png and index 8 loads puding_28.png. Unlike the other tables, no
                    // array field keeps this image; only the cache does.
                    Image pudingImg = ClipUtil.loadImage("/ui/puding_2" + i + ".png");
                    imageCache.put(pudingIds[i], pudingImg);
                    return pudingImg;
                }
            }
        }
        // Also reached when the id matches no table, in which case whatever the cache holds for
        // that id is returned.
        return (Image) imageCache.get(faceId);
    }
}
