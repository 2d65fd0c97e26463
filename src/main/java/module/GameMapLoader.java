/*
 * Loads the player's current map on a background thread, stage by stage: map data, image parts,
 * surface slots, then sprites. Each stage updates the title and step on the game's dialog
 * controller. The lengths of the surface and item-key arrays are stored on the game. If both are
 * zero, the game is entered directly; otherwise the progress dialog is set up and the arrays are
 * sent to the server. Any Throwable prints its stack trace and shows the leave-map dialog.
 */
package module;

import unnamed.AvatarData;
import unnamed.ClipUtil;
import unnamed.GameMap;
import unnamed.PacketBuilder;
import unnamed.ResourceStore;

final class GameMapLoader extends Thread {
    private final PlayingModule game;

    GameMapLoader(PlayingModule game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // stage reached so far, reported in the error text below
        int marker = 0;
        try {
            // Fetched before marker is raised, so a failure here is reported with marker 0.
            GameMap current = PlayingModule.getPlayerData(game).getMap();

            marker = 2;
            PlayingModule.getDialogController(game).setTitle("Загрузка данных");
            byte[] mapData = ResourceStore.INSTANCE.loadResource(Session.normalizeId((byte) 5));
            PlayingModule.getDialogController(game).advanceStep();
            // The raw bytes from resource id 5 (normalized by Session) are parsed into the map;
            // false is the flag WorldMapLoader passes as true.
            current.load(AvatarData.instance, mapData, false);
            PlayingModule.getDialogController(game).advanceStep();
            marker = 4;
            PlayingModule.getDialogController(game).setTitle("Загрузка изображений");
            ClipUtil.INSTANCE.loadParts(PlayingModule.getDialogController(game));

            marker = 41;
            PlayingModule.getDialogController(game).setTitle("Загрузка поверхности");
            short[] surfaces = ClipUtil.INSTANCE.loadSlots(current, PlayingModule.getDialogController(game));

            marker = 5;
            // The counter is zeroed before the new surface count is stored, so each load starts
            // from zero.
            PlayingModule.resetPendingCount(game, 0);
            PlayingModule.setSelectedIndex(game, surfaces.length);

            PlayingModule.getDialogController(game).setTitle("Загрузка покрытий");
            short[] itemKeys = ClipUtil.INSTANCE.loadSprites(current, false, PlayingModule.getDialogController(game));

            marker = 7;
            PlayingModule.resetRetryCount(game, 0);
            PlayingModule.setMenuIndex(game, itemKeys.length);
            // Both counts zero means there is nothing to request, so play starts without an update
            // round.
            if (PlayingModule.getSelectedIndex(game) == 0 && PlayingModule.getMenuIndex(game) == 0) {
                marker = 8;
                game.enterGame();

                marker = 11;
            } else {
                marker = 9;
                PlayingModule.getDialogController(game).setTitle("Обновление карты");
                PlayingModule.getDialogController(game).setStep(3);
                // Addition binds tighter than the shift, so this is (surfaces + items) * 2; for
                // example, 3 surfaces and 2 item keys give a maximum of 10.
                PlayingModule.getDialogController(game).setMaxProgress(PlayingModule.getSelectedIndex(game)
                        + PlayingModule.getMenuIndex(game) << 1);
                // Empty arrays are not sent; packet type 7 carries surface ids and type 8 carries
                // item keys.
                if (PlayingModule.getSelectedIndex(game) > 0) {
                    PlayingModule.getCanvas(game).send(PacketBuilder.buildShortArray((byte) 7, surfaces), false);
                }

                marker = 10;
                if (PlayingModule.getMenuIndex(game) > 0) {
                    PlayingModule.getCanvas(game).send(PacketBuilder.buildShortArray((byte) 8, itemKeys), false);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            (new StringBuffer()).append(e.getClass().getName()).append("@@").append(e.getMessage()).append("@@")
                    .append("createGameMap").append(marker).toString();


            game.showLeaveMapDialog();
            return;
        } finally {
            game.mapThread = null;
        }
    }
}
