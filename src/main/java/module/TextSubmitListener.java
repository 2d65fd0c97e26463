/*
 * Confirms or cancels a single-line text input. Action id 0 sends the trimmed text as a name-only
 * packet and closes the dialog passed at construction. Any other button closes its own window, and
 * widgets that are not Button2 are ignored.
 */
package module;

import unnamed.Widget;
import unnamed.SizeListener;
import unnamed.PacketBuilder;
import unnamed.TextInputItem;
import unnamed.Button2;
import unnamed.ButtonDialog;

/**
 * 确定/返回交互监听器
 */
final class TextSubmitListener implements SizeListener {

    private final ButtonDialog dialog;
    private final TextInputItem input;
    private final PlayingModule owner;

    TextSubmitListener(final PlayingModule owner, final TextInputItem input, final ButtonDialog dialog) {
    	this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    public void onResize(final Widget ui) {
        if (ui instanceof Button2) {
            if (((Button2) ui).getActionId() == 0) {
                // Null text, and text that is blank after trimming such as three spaces, send
                // nothing, but the dialog still closes.
                if (input.getText() != null) {
                    String text = input.getText().trim();

                    if (text.length() > 0) {
                    	owner.getCanvas().send(PacketBuilder.writeNameOnly(text), false);
                    }
                }

                dialog.back();
            } else {
                ui.getWindow().back();
            }
        }
    }
}
