/*
 * Button handler that sends the pressed button's action id and a stored long value in one packet,
 * then steps back from the button's window.
 */
package module;

import unnamed.Button2;
import unnamed.PacketBuilder;
import unnamed.SizeListener;
import unnamed.Widget;

final class IndexedActionHandler implements SizeListener {
    private final long value;
    private final PlayingModule game;

    IndexedActionHandler(PlayingModule outer, long val) {
        game = outer;
        value = val;
    }

    @Override
    public final void onResize(Widget view) {
        // The cast to byte wraps ids above 127; for example, 200 becomes -56.
        byte action = (byte) ((Button2) view).getActionId();
        PlayingModule.getCanvas(game).send(PacketBuilder.createPacket3843(action, value), false);
        view.getWindow().back();
    }
}
