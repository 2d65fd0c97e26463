/*
 * Handles a confirm prompt for the stored name. Action id 0 sends a string-pair packet carrying
 * that name with flag true, and every button then stops the owning module.
 */
package module;

import unnamed.Widget;
import unnamed.SizeListener;
import unnamed.PacketBuilder;
import unnamed.Button2;

final class NameListener implements SizeListener {

	private final String name;
	private final PlayingModule owner;

    NameListener(final PlayingModule owner, final String name) {
    	this.owner = owner;
        this.name = name;
    }

    public void onResize(final Widget ui) {
        // The widget is cast straight to Button2, so only Button2 widgets may be registered with
        // this listener.
        if (((Button2) ui).getActionId() == 0) {
        	owner.getCanvas().send(PacketBuilder.packStringPairFlag("", name, true), false);
        }

        owner.stop();
    }
}
