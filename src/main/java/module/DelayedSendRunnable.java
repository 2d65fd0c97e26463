/*
 * Runs the non-zero branch of ChoiceListener with no button involved: it sends type byte 1 with
 * the stored entry id, then clears the player's pending state.
 */
package module;

import unnamed.PacketBuilder;

final class DelayedSendRunnable implements Runnable {

    private final long entryId;
	private final PlayingModule owner;

    DelayedSendRunnable(final PlayingModule owner, final long packetId) {
        this.owner = owner;
        this.entryId = packetId;
    }

    public void run() {
        owner.getCanvas().send(PacketBuilder.writeTypedValue((byte) 1, entryId), false);
        owner.getPlayerData().clearPending();
    }
}
