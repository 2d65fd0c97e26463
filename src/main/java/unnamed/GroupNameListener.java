/*
 * Handles the OK and cancel commands of a name text box. OK with non-empty text sends the text
 * packed through the ClanScreen canvas, stores it in owner.noticeText and returns the display to
 * GameControl.instance. Cancel only returns the display.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import module.GameControl;

final class GroupNameListener
implements CommandListener {
    private final Command okCommand;
    private final TextBox nameBox;
    private final Command cancelCommand;
    private final ClanScreen owner;

    GroupNameListener(ClanScreen owner, Command okCommand, TextBox nameBox, Command cancelCommand) {
        this.okCommand = okCommand;
        this.nameBox = nameBox;
        this.cancelCommand = cancelCommand;
        this.owner = owner;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            // Null or empty text leaves the text box showing and sends nothing.
            if (this.nameBox.getString() != null && !this.nameBox.getString().equals("")) {
                ClanScreen.getCanvas(this.owner).sendToSubChannel(PacketBuilder.packLabel(this.nameBox.getString()), true);
                this.owner.noticeText = this.nameBox.getString();
                new StringBuffer().append("GroupWindow:").append(this.nameBox.getString()).toString();
                ClanScreen.getCanvas(this.owner).getDisplay().setCurrent(GameControl.instance);
            }
        } else if (command == this.cancelCommand) {
            ClanScreen.getCanvas(this.owner).getDisplay().setCurrent(GameControl.instance);
        }
    }
}
