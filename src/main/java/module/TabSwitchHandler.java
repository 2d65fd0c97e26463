/*
 * Handles tab buttons by action id. Ids 0 and 1 send a flag packet carrying the same byte, and id
 * 2 opens a chat window for the player. Any other id does nothing. The widget must be a Button2,
 * or the cast throws.
 */
package module;

import unnamed.Button2;
import unnamed.ChatWindow;
import unnamed.PacketBuilder;
import unnamed.SizeListener;
import unnamed.Widget;

final class TabSwitchHandler implements SizeListener {
    private final PlayingModule game;

    TabSwitchHandler(PlayingModule outer) {
        game = outer;
    }

    @Override
    public final void onResize(Widget view) {
        switch (((Button2) view).getActionId()) {
            case 0:
                PlayingModule.getCanvas(game).send(PacketBuilder.writeFlag((byte) 0), false);
                break;
            case 1:
                PlayingModule.getCanvas(game).send(PacketBuilder.writeFlag((byte) 1), false);
                break;
            case 2:
                game.setScreen(new ChatWindow(PlayingModule.getPlayer(game), PlayingModule.getCanvas(game)));
                break;
        }
    }
}
