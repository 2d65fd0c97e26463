/*
 * Draws a single-line text box with a blinking cursor, but hands the actual editing to a native
 * Form that holds a TextField. Opening the form copies the current text into the field, and
 * commandAction copies the trimmed result back on OK before returning the display to
 * GameControl.instance. Left and right key states move cursorPos, and every change to the text,
 * the cursor or the masking recomputes the pixel offset cursorX that paintSelf draws at. In masked
 * mode each character is drawn and measured as an asterisk.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import module.GameControl;

public class TextInputItem extends Widget implements CommandListener {
    private int normalColor = 0xFF442304;
    private int focusColor = 0xFF8D735C;
    private int borderColor = 0xFFDAC7B6;
    private String text;
    private int cursorPos = 0;
    private static int padding = 3;
    private int cursorX = 0;
    private int cursorTick;
    private Display display = null;
    private Form form = null;
    private Command okCommand;
    private Command backCommand;
    private TextField textField;
    private boolean masked = false;

    /**
     * The prompt is the initial content of both the field and this widget; the height is one font
     * line plus 4 pixels, which leaves room for the double border.
     */
    public TextInputItem(String prompt, int maxLen, int width, GameScreen screen) {
        display = screen.getDisplay();
        form = new Form("Текст");
        okCommand = new Command("Подтверждение", Command.OK, 1);
        backCommand = new Command("Назад", Command.BACK, 1);
        textField = new TextField("Содержание：", prompt, maxLen, TextField.ANY);
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.append(textField);
        form.setCommandListener(this);
        setText(prompt);
        setWidth(width);
        setHeight(Fonts.lineHeight + 4);
    }

    public final String getText() { return text; }

    /**
     * Places the cursor after the last character; text must not be null because its length is
     * read.
     */
    public final void setText(String text) {
        this.text = text;
        cursorPos = text.length();
        if (masked) {
            cursorX = Fonts.font.stringWidth("*") * cursorPos;
        } else {
            cursorX = Fonts.font.stringWidth(text);
        }
    }

    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == okCommand) {
            setText(textField.getString().trim());
        }
        display.setCurrent(GameControl.instance);
    }

    protected final void paintSelf(Graphics g, Window w) {
        int oldColor = g.getColor();
        g.setColor(normalColor);
        g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
        g.setColor(focusColor);
        g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
        g.setColor(borderColor);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        String displayText = text;
        if (text.length() > 0 && masked) {
            char[] mask = new char[text.length()];
            for (int i = 0; i < text.length(); i++) mask[i] = '*';
            if (text.length() > 0) displayText = new String(mask);
            else displayText = "";
        }
        if (w.getFocus() == this) {
            cursorTick++;
            g.drawString(displayText, 1 + padding, 2, 20);
            // cursorTick grows only while the widget has focus; its low four bits cycle through 16
            // repaints, and the cursor shows during the first 8.
            if ((cursorTick & 0xF) < 8) {
                g.fillRect(1 + padding + cursorX, 2, 1, Fonts.lineHeight);
            }
        } else {
            g.drawString(displayText, 1 + padding, 2, 20);
        }
        g.setColor(oldColor);
    }

    protected final boolean handleKey(long keyCode, int keyState) {
        // The repeat count arrives in the upper 32 bits of keyCode, while the key itself is
        // identified by keyState.
        int repeat = (int)(keyCode >>> 32);
        switch (keyState) {
            case 8:
                textField.setString(text);
                display.setCurrent(form);
                return true;
            case 2:
                // Repeat 0 moves one character, a repeat above 1 jumps to the start, and repeat 1
                // keeps the position; cursorX is recomputed in every case.
                if (cursorPos > 0) {
                    if (repeat == 0) cursorPos--;
                    else if (repeat > 1) cursorPos = 0;
                }
                cursorX = masked ? Fonts.font.stringWidth("*") * cursorPos : Fonts.font.stringWidth(text.substring(0, cursorPos));
                return true;
            case 5:
                if (cursorPos < text.length()) {
                    if (repeat == 0) cursorPos++;
                    else if (repeat > 1) cursorPos = text.length();
                }
                cursorX = masked ? Fonts.font.stringWidth("*") * cursorPos : Fonts.font.stringWidth(text.substring(0, cursorPos));
                return true;
            // States 1 and 6 are returned as unhandled, and so is a repeated key of any other
            // state.
            case 1:
            case 6:
                return false;
        }
        // any other key pressed without repeat opens the edit form
        if (repeat == 0) {
            textField.setString(text);
            display.setCurrent(form);
            return true;
        }
        return false;
    }

    public final boolean isFocusable() { return true; }

    /**
     * Only type code 2 sets anything, namely bit 2, which is TextField.NUMERIC; an array without a
     * 2 sets the field to ANY (0), replacing the constraints it had before.
     */
    public final void setConstraints(int[] types) {
        int flags = 0;
        for (int i = 0; i < types.length; i++) {
            switch (types[i]) {
                case 0: break;
                case 1: break;
                case 2: flags |= 2; break;
            }
        }
        textField.setConstraints(flags);
    }

    /**
     * pos must lie between 0 and the text length, or substring throws when the text is unmasked.
     */
    public final void setCursor(int pos) {
        cursorPos = pos;
        cursorX = masked ? Fonts.font.stringWidth("*") * pos : Fonts.font.stringWidth(text.substring(0, pos));
    }

    /** Whether the text is a document number: letters and digits only. */
    public final boolean isAvailable() {
        // An empty text passes; only ASCII letters and digits are accepted.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {
                return false;
            }
        }
        return true;
    }

    public final void setMasked(boolean m) {
        masked = m;
        if (masked) cursorX = Fonts.font.stringWidth("*") * cursorPos;
        else cursorX = Fonts.font.stringWidth(text);
    }

    /**
     * A selection at any point acts like key state 8, which opens the edit form.
     */
    public final boolean selectAt(int x, int y, boolean flag) {
        handleKey(0, 8);
        return true;
    }
}
