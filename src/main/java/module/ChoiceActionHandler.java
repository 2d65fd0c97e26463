/*
 * Handles a confirmation button for a stored action byte: the pressed widget is cast to Button2,
 * so any other widget type throws ClassCastException. Action id 0 first sends the byte-flag packet
 * built from the stored action. Then, for every id, the active dialog is closed if it is a
 * ChatWindow; otherwise the game module is stopped.
 */
package module;

import unnamed.Button2;
import unnamed.ChatWindow;
import unnamed.PacketBuilder;
import unnamed.SizeListener;
import unnamed.Widget;

final class ChoiceActionHandler implements SizeListener {
    private final byte action;
    private final PlayingModule game;

    ChoiceActionHandler(PlayingModule outer, byte choice) {
        game = outer;
        action = choice;
    }

    @Override
    public final void onResize(Widget view) {
        switch (((Button2) view).getActionId()) {
            case 0:
                PlayingModule.getCanvas(game).send(PacketBuilder.buildByteFlag(action, true), false);
                break;
        }
        if (PlayingModule.getActiveDialog(game) instanceof ChatWindow) {
            ((ChatWindow) PlayingModule.getActiveDialog(game)).closeDialog();
        } else {
            game.stop();
        }
    }
}
