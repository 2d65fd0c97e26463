/*
 * Handles a two-level list of name/option pairs. The state shared between the two levels lives on
 * the game: commandResult holds the chosen top row, lastCommand its text, and cacheFlag the cache
 * entry for that row.
 */
package module;

import unnamed.PacketBuilder;
import unnamed.SelectList;
import unnamed.SizeListener;
import unnamed.Widget;

final class TopListHandler implements SizeListener {
    private final PlayingModule game;

    TopListHandler(PlayingModule outer) {
        game = outer;
    }

    @Override
    public final void onResize(Widget view) {
        SelectList sel = (SelectList) view;
        // Only the list labeled "Топ" counts as the top level; any other label is treated as the
        // submenu this handler opened.
        if (sel.getLabel().equals("Топ")) {
            // A row with several options opens a submenu titled with the row text. A row with a
            // single option sends it at once, with no submenu.
            if (game.menuItems[sel.getSelected()].length > 1) {
                game.commandResult = sel.getSelected();
                game.lastCommand = sel.getItem(sel.getSelected());
                game.setScreen(game.createWindow(game.lastCommand, game.menuItems[sel.getSelected()], this));
            } else {
                game.lastCommand = sel.getItem(sel.getSelected());
                game.cacheFlag = game.cacheBuffer[sel.getSelected()];
                PlayingModule.getCanvas(game).send(PacketBuilder.packNamePair(sel.getItem(sel.getSelected()),
                                game.menuItems[sel.getSelected()][0]),
                        false);
            }
        } else {
            // Uses the row remembered when the submenu opened, so commandResult must already be
            // set from the top level.
            game.cacheFlag = game.cacheBuffer[game.commandResult];
            PlayingModule.getCanvas(game).send(PacketBuilder.packNamePair(game.lastCommand,
                            game.menuItems[game.commandResult][sel.getSelected()]),
                    false);
        }
    }
}
