/*
 * Paints five stat rows for a player. The player's career picks a row of layout, and each stat
 * code in that row selects both a 23-pixel-wide slice of the shared icon image and the getter
 * whose value is written beside it. Crit, dodge and hit rates get a percent sign.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayPropertyPanel extends Widget {


    /**
     * The row index is the career, so getCareer() must return 0 to 4 or the lookup throws; every
     * row starts with code 0 (level). Example: career 3 gives level, agility, hit rate, defense,
     * crit.
     */
    private int[][] layout = new int[][]{
        {0, 1, 2, 3, 4},
        {0, 5, 4, 6, 7},
        {0, 5, 4, 6, 7},
        {0, 8, 9, 3, 4},
        {0, 5, 1, 3, 4}
    };

    /**
     * The player whose properties are displayed.
     */
    private Pursuit player;

    /**
     * Buffered icons.
     */
    private Image icon = null;

    /**
     * Creates a new player info display.
     *
     * @param player the player info to display
     */
    public PlayPropertyPanel(Pursuit player) {
        this.player = player;
        setHeight(115);
        setWidth(Window.getDisplay().getWidth());
        // The icon strip is loaded once here and reused on every paint.
        icon = ClipUtil.loadImage("/ui/playproperty.png");
    }

    protected final void paintSelf(Graphics g, Window root) {
        for (int i = 0; i < 5; i++) {
            // The code times 23 picks the slice, so code 8 starts at 184; rows sit 18 pixels
            // apart.
            ClipUtil.drawImageClipped(icon, g, (layout[player.getCareer()][i] * 23), 0, 23, 11, 0, i * 18);
            String text = ": ";
            String unit = null;
            int value = 0;
            switch (layout[player.getCareer()][i]) {
                case 0:
                    value = player.getLevel();
                    break;
                case 1:
                    value = player.getAttack();
                    break;
                case 2:
                    value = player.getMagic();
                    break;
                case 3:
                    value = player.getDefense();
                    break;
                case 4:
                    value = player.getCrit();
                    unit = "%";
                    break;
                case 5:
                    value = player.getSpellPower();
                    break;
                case 6:
                    value = player.getDodgeRate();
                    unit = "%";
                    break;
                case 7:
                    value = player.getHealing();
                    break;
                case 8:
                    value = player.getAgility();
                    break;
                case 9:
                    value = player.getHitRate();
                    unit = "%";
                    break;
                default:
                    break;
            }
            // A negative value ends the whole paint, so that row and every row after it stay
            // blank.
            if (value < 0) return;
            text += value;
            if (unit != null) text += unit;
            // The text is placed at x 24, just right of the icon, and 2 pixels lower than the icon
            // row.
            Theme.getInstance().getStyle(1).drawAligned(g, text, 24, 2 + (i * 18), 5, 8, 20);
        }
    }
}
