package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The font the widgets draw and measure their text with, its metrics, and the string tables of
 * the character and chat menus.
 */
public final class Fonts {
    /** The default font of a Graphics, so measured widths match drawString. */
    public static final Font font = Font.getDefaultFont();
    public static final int lineHeight = font.getHeight();
    /** Height of one row of a list or menu. */
    public static final int rowHeight = lineHeight + 4;
    /** Width of a wide (non-Latin) character; wrapping counts such a character as two. */
    public static final int charWidth = font.charWidth('\u0416');
    public static final int digitWidth = font.charWidth('0');

    /** Camps; index 0 is "none". */
    public static final String[] factions = { "Нет", "Свет", "Тьма" };
    /** Character classes, in career order. */
    public static final String[] classes = { "Воин", "Маг", "Жрица", "Лучник", "Убийца" };
    /** Quick-speech phrases. */
    public static final String[] chatModes = { "Всем привет!", "Спасибо!", "Подождите меня.",
            "Пойдём вместе!", "Нужна помощь!", "До встречи!" };
    /**
     * Expressions: their names, the text sent with no target, and the text put before and after
     * the target's name. "/NN" is the face image NN.
     */
    public static final String[] faceNames = { "Улыбка", "Смех", "Плач", "Гнев", "Удивление",
            "Поклон", "Привет" };
    public static final String[] prefixes = { "/00 улыбается.", "/01 смеётся.", "/02 плачет.",
            "/03 сердится.", "/04 удивляется.", "/05 кланяется всем.", "/06 машет всем рукой." };
    public static final String[] columnTitles = { "/00 улыбается ", "/01 смеётся над ",
            "/02 плачет перед ", "/03 сердится на ", "/04 удивлён ", "/05 кланяется ",
            "/06 машет рукой " };
    public static final String[] labels = { ".", ".", ".", ".", ".", ".", "." };
}
