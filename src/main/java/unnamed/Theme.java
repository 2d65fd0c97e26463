/*
 * Builds and holds the single set of UI skin objects: nine-patch backgrounds and coloured bitmap
 * fonts. init must run before getInstance is used. It creates the patches from two image grids and
 * builds six styles. Each style first gets the same default tables, then the switch applies its
 * overrides. Getters index into those tables by style, row and column. getStyle reads a separate
 * font list that setStyles must supply first.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Theme {
    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static Theme instance;
    /**
     * Six styles, each a MapData with four tables: cells (two panel patches), cellGrid (2 by 4
     * patches), tiles (3 by 2 fonts) and tileGrid (2 by 4 fonts).
     */
    private MapData[] styles = new MapData[6];
    private NinePatch plainTile;
    private NinePatch frameTile;
    private NinePatch lightTile;
    private NinePatch darkTile;
    private NinePatch blackTile;
    private NinePatch noneTile;
    private NinePatch bgTile;
    private NinePatch buttonTile;
    private NinePatch cursorTile;
    private NinePatch headerTile;
    private NinePatch selectTile;
    private NinePatch iconTile;
    private Image[][] tileImages = null;
    private Image[][] tileImagesAlt = null;
    private BitmapFont textPrimary = new BitmapFont(14337974, 0, 8, 0);
    private BitmapFont textSecondary = new BitmapFont(8947848, 0, 8, 0);
    private BitmapFont textPlain = new BitmapFont(0, 0, 8, 0);
    private BitmapFont textBlue = new BitmapFont(14589321, 0, 8, 0);
    private BitmapFont textWhite = new BitmapFont(16777215, 0, 8, 0);
    private BitmapFont textRed = new BitmapFont(9830400, 0, 8, 0);
    private BitmapFont textYellow = new BitmapFont(16776960, 0, 8, 0);
    private BitmapFont textCyan = new BitmapFont(16711679, 0, 8, 0);
    private BitmapFont textGrey = new BitmapFont(14717791, 0, 8, 0);
    /**
     * Field initialisers run top to bottom, so textPrimary already exists when this line runs.
     */
    public BitmapFont defaultText = textPrimary;
    /**
     * Null until setStyles is called; getStyle throws before then.
     */
    private BitmapFont[] styleList;

    private Theme() {
    }

    public final NinePatch getFrameTile() {
        return this.frameTile;
    }

    public final BitmapFont getCyanText() {
        return this.textCyan;
    }

    /**
     * style must be 0 to 5, row 0 or 1 and column 0 to 3, or the array access throws.
     */
    public final NinePatch getTile(int style, int row, int column) {
        return this.styles[style].cellGrid[row][column];
    }

    public final NinePatch getPanelTile(int style, int index) {
        return this.styles[style].cells[index];
    }

    public final BitmapFont getTextStyle(int style, int row, int column) {
        return this.styles[style].tiles[row][column];
    }

    public final BitmapFont getBorderStyle(int style, int row, int column) {
        return this.styles[style].tileGrid[row][column];
    }

    public final BitmapFont getStyle(int index) {
        return this.styleList[index];
    }

    public final void setStyles(BitmapFont[] styleList) {
        this.styleList = styleList;
    }

    public static Theme getInstance() {
        return instance;
    }

    /**
     * Each call builds a new instance and replaces the previous one.
     */
    public static void init(Image[][] tileImages, Image[][] tileImagesAlt) {
        instance = new Theme();
        instance.tileImages = tileImages;
        instance.tileImagesAlt = tileImagesAlt;
        Theme theme;
        (theme = instance).bgTile = new NinePatch(theme.tileImages[0], new int[]{16242561}, 0);
        theme.buttonTile = new NinePatch(theme.tileImages[1], new int[]{11181455}, 0);
        theme.selectTile = new NinePatch(theme.tileImages[3], new int[]{2361602}, 0);
        theme.cursorTile = new NinePatch(theme.tileImages[2], new int[]{0}, 1);
        theme.headerTile = new NinePatch(theme.tileImages[3], new int[]{2361602}, 2);
        theme.iconTile = new NinePatch(theme.tileImages[4], new int[]{2361602}, 3);
        // plainTile has neither images nor colours, and frameTile uses only tileImagesAlt row 0.
        theme.plainTile = new NinePatch(null, null, 0);
        theme.frameTile = new NinePatch(theme.tileImagesAlt[0], null, 0);
        theme.lightTile = new NinePatch(new int[]{5529967});
        theme.darkTile = new NinePatch(new int[]{11100688});
        theme.blackTile = new NinePatch(new int[]{0});
        theme.noneTile = new NinePatch(new int[]{0});

        // Every style gets its own new arrays, so the switch's overrides change only that style.
        // The NinePatch and BitmapFont objects placed in them stay shared across styles.
        for(int style = 0; style < theme.styles.length; ++style) {
            theme.styles[style] = new MapData();
            theme.styles[style].cells = new NinePatch[2];
            theme.styles[style].cellGrid = new NinePatch[2][4];
            theme.styles[style].cellGrid[0][0] = theme.plainTile;
            theme.styles[style].cellGrid[0][1] = theme.frameTile;
            theme.styles[style].cellGrid[0][2] = theme.frameTile;
            theme.styles[style].cellGrid[0][3] = theme.plainTile;
            theme.styles[style].cellGrid[1][0] = theme.lightTile;
            theme.styles[style].cellGrid[1][1] = theme.darkTile;
            theme.styles[style].cellGrid[1][2] = theme.blackTile;
            theme.styles[style].cellGrid[1][3] = theme.noneTile;
            theme.styles[style].tiles = new BitmapFont[][]{{theme.textPrimary, theme.textSecondary}, {theme.textBlue, theme.textWhite}, {theme.textPlain, theme.textRed}};
            theme.styles[style].tileGrid = new BitmapFont[][]{{theme.textGrey, theme.textCyan, theme.textCyan, theme.textGrey}, {theme.textGrey, theme.textCyan, theme.textCyan, theme.textGrey}};
            // Styles 0 and 1 change their panels and text fonts. Styles 2 to 5 set cellGrid[1][0]
            // to darkTile, and styles 4 and 5 also replace tiles entries.
            switch(style) {
                case 0:
                    theme.styles[style].cells[0] = theme.bgTile;
                    theme.styles[style].cells[1] = theme.bgTile;
                    theme.styles[style].tiles[0][0] = theme.textPlain;
                    theme.styles[style].tiles[0][1] = theme.textPlain;
                    theme.styles[style].tileGrid[0][0] = theme.textPlain;
                    theme.styles[style].tileGrid[0][1] = theme.textPlain;
                    theme.styles[style].tileGrid[0][2] = theme.textPlain;
                    theme.styles[style].tileGrid[0][3] = theme.textPlain;
                    break;
                case 1:
                    theme.styles[style].cells[0] = theme.buttonTile;
                    theme.styles[style].cells[1] = theme.buttonTile;
                    theme.styles[style].tiles[1][0] = theme.textPlain;
                    theme.styles[style].tiles[1][1] = theme.textWhite;
                    theme.styles[style].tiles[2][0] = theme.textRed;
                    theme.styles[style].tileGrid[0][0] = theme.textPlain;
                    theme.styles[style].tileGrid[0][1] = theme.textWhite;
                    theme.styles[style].tileGrid[0][2] = theme.textWhite;
                    theme.styles[style].tileGrid[0][3] = theme.textWhite;
                    break;
                case 2:
                    theme.styles[style].cells[0] = theme.cursorTile;
                    theme.styles[style].cells[1] = theme.cursorTile;
                    theme.styles[style].cellGrid[1][0] = theme.darkTile;
                    break;
                case 3:
                    theme.styles[style].cells[0] = theme.headerTile;
                    theme.styles[style].cells[1] = theme.headerTile;
                    theme.styles[style].cellGrid[1][0] = theme.darkTile;
                    break;
                case 4:
                    theme.styles[style].cells[0] = theme.selectTile;
                    theme.styles[style].cells[1] = theme.selectTile;
                    theme.styles[style].cellGrid[1][0] = theme.darkTile;
                    theme.styles[style].tiles[2][0] = theme.textRed;
                    break;
                case 5:
                    theme.styles[style].cells[0] = theme.iconTile;
                    theme.styles[style].cells[1] = theme.iconTile;
                    theme.styles[style].cellGrid[1][0] = theme.darkTile;
                    theme.styles[style].tiles[2][0] = theme.textBlue;
                    theme.styles[style].tiles[1][0] = theme.textWhite;
                    theme.styles[style].tiles[1][1] = theme.textYellow;
                    break;
                default:
                    break;
            }
        }

        // The theme keeps no reference to the image grids after init; the patches above were built
        // from them.
        instance.tileImages = null;
        instance.tileImagesAlt = null;
    }
}
