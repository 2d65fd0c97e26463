/*
 * Handles a two-button choice tied to one entry id. The pressed button's action id picks the typed
 * value sent with that id, and the window is closed afterwards.
 */
package module;

import unnamed.Widget;
import unnamed.SizeListener;
import unnamed.PacketBuilder;
import unnamed.Button2;

final class ChoiceListener implements SizeListener {

	private final long entryId;
	
    private final PlayingModule owner;

    ChoiceListener(final PlayingModule owner, final long packetId) {
    	this.owner = owner;
        this.entryId = packetId;
    }

    public void onResize(final Widget ui) {
        final Button2 button = (Button2) ui;
        
        // Action id 0 sends type byte 0. Any other id sends type byte 1 and also clears the
        // player's pending state, the same pair of steps DelayedSendRunnable runs.
        if (button.getActionId() == 0) {
            owner.getCanvas().send(PacketBuilder.writeTypedValue((byte) 0, entryId), false);
        } else {
            owner.getCanvas().send(PacketBuilder.writeTypedValue((byte) 1, entryId), false);
            owner.getPlayerData().clearPending();
        }

        ui.getWindow().back();
    }
}
