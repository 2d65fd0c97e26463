/*
 * Sends one of two requests depending on the pressed button, then stops the owning module
 * whichever button it was.
 */
package module;

import unnamed.Widget;
import unnamed.SizeListener;
import unnamed.PacketBuilder;
import unnamed.Pursuit;
import unnamed.Button2;

final class CloseConfirmListener implements SizeListener {

	private final Pursuit context;
	private final PlayingModule owner;

	CloseConfirmListener(final PlayingModule owner, final Pursuit context) {
		this.owner = owner;
		this.context = context;
	}

	public void onResize(final Widget anchor) {
		Button2 i = (Button2) anchor;
		// Action id 0 sends a long request carrying the context's id, and id 1 sends a buildText
		// packet. Any other id sends nothing, but stop still runs.
		switch (i.getActionId()) {
		case 0:
			owner.getCanvas().send(PacketBuilder.buildLongRequest(context.getId()), false);
			break;
		case 1:
			owner.getCanvas().send(PacketBuilder.buildText(""), false);
		}
		owner.stop();
	}
}
