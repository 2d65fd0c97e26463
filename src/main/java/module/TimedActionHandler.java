/*
 * Button handler that sends the pressed button's action id, cut to a byte, together with the
 * stored long value, then steps back from the button's window.
 */
package module;

import unnamed.Button2;
import unnamed.HexCode;
import unnamed.PacketBuilder;
import unnamed.SizeListener;
import unnamed.Widget;

final class TimedActionHandler implements SizeListener {
    private final long value;
    private final PlayingModule game;

    TimedActionHandler(PlayingModule outer, long val) {
        game = outer;
        value = val;
    }

    @Override
    public final void onResize(Widget view) {
        // Ids above 127 wrap when cast; for example, 130 becomes -126.
        byte flag = (byte) ((Button2) view).getActionId();
        HexCode pkt = PacketBuilder.createPacket3847(flag, value);
        PlayingModule.getCanvas(game).send(pkt, false);
        view.getWindow().back();
    }
}
