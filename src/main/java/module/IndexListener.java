/*
 * Forwards a button press as a range request made of a fixed -1, the index given at construction
 * and the button's action id, then calls back on the button's window.
 */
package module;

import unnamed.Widget;
import unnamed.SizeListener;
import unnamed.PacketBuilder;
import unnamed.Button2;

final class IndexListener implements SizeListener {

    private final int index;
    private final PlayingModule owner;

    IndexListener(final PlayingModule owner, final int index) {
    	this.owner = owner;
        this.index = index;
    }

    public void onResize(final Widget ui) {
        final Button2 button = (Button2) ui;
        owner.getCanvas().send(PacketBuilder.writeRangeRequest(-1L, index, button.getActionId()), false);
        button.getWindow().back();
    }
}
