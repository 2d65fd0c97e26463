package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Shows a text in a native text box over the game canvas; its one command goes back to the canvas.
 */
public final class TextDialog implements CommandListener {
    private TextBox box;

    /**
     * @param commandType the lcdui Command type of the closing command
     * @param constraints TextField input constraints
     * @param editable whether the text may be changed
     */
    public TextDialog(String title, String text, int commandType, int constraints, boolean editable) {
        box = new TextBox(title, text, Math.max(text.length(), 1),
                editable ? constraints : constraints | TextField.UNEDITABLE);
        box.addCommand(new Command("ОК", commandType, 1));
        box.setCommandListener(this);
    }

    public final void show() {
        Window.getDisplay().getDisplay().setCurrent(box);
    }

    public final void commandAction(Command command, Displayable displayable) {
        Window.getDisplay().getDisplay().setCurrent(Window.getDisplay());
    }
}
