/*
 * Replies to a yes/no prompt by sending the owner's inviterName with flag true for button 0 and
 * false for any other button. It then calls back on the window.
 */
package module;

import unnamed.Widget;
import unnamed.SizeListener;
import unnamed.PacketBuilder;
import unnamed.Button2;

final class ToggleListener implements SizeListener {

	private final PlayingModule owner;

    ToggleListener(final PlayingModule owner) {
    	this.owner = owner;
    }

    public void onResize(final Widget ui) {
        final Button2 button = (Button2) ui;

        if (button.getActionId() == 0) {
        	owner.getCanvas().send(PacketBuilder.packFlagString(true, owner.inviterName), false);
        } else {
        	owner.getCanvas().send(PacketBuilder.packFlagString(false, owner.inviterName), false);
        }

        ui.getWindow().back();
    }
}
