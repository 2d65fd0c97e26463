/*
 * Loads the world map form on a background thread, then collects filtered surface ids and sprite
 * keys. The two array lengths are stored as mode and sub-state. When they equal the state and slot
 * index, only the status text is updated with the role name. Otherwise a progress dialog is set up
 * and the non-empty arrays are sent to the server. Any Throwable prints its stack trace and shows
 * the leave-map dialog.
 */
package module;

import unnamed.AvatarData;
import unnamed.ClipUtil;
import unnamed.PacketBuilder;
import unnamed.ResourceStore;

final class WorldMapLoader extends Thread {
    private final PlayingModule game;

    WorldMapLoader(PlayingModule game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // stage reached so far, reported in the error text below
        int marker = 0;
        try {
            // Resource id 5 is parsed into the current form with the flag true; GameMapLoader
            // parses it into the player's map with false.
            PlayingModule.getCurrentForm(game).load(AvatarData.instance,
                    ResourceStore.INSTANCE.loadResource(Session.normalizeId((byte) 5)), true);
            marker = 1;
            PlayingModule.getDialogController(game).advanceStep();
            // Both counters are zeroed here, and the check below compares them with the two array
            // lengths.
            PlayingModule.resetSlotIndex(game, 0);
            PlayingModule.resetState(game, 0);
            short[] surfaces = ClipUtil.INSTANCE.filterIds(PlayingModule.getCurrentForm(game));
            marker = 2;
            short[] itemKeys = ClipUtil.INSTANCE.loadSprites(PlayingModule.getCurrentForm(game),
                    true, PlayingModule.getDialogController(game));

            marker = 3;
            PlayingModule.setMode(game, surfaces.length);
            PlayingModule.setSubState(game, itemKeys.length);
            if (PlayingModule.getState(game) == PlayingModule.getMode(game) &&
                    PlayingModule.getSlotIndex(game) == PlayingModule.getSubState(game)) {
                marker = 4;
                PlayingModule.updateStatusText(game, PlayingModule.getRoleName(game));

                marker = 41;
            } else {
                marker = 5;
                PlayingModule.getDialogController(game).setTitle("Карта мира обновляется");
                PlayingModule.getDialogController(game).setStep(1);
                // For example, 2 surfaces and 3 item keys give (2 + 3) << 1 = 10.
                PlayingModule.getDialogController(game).setMaxProgress((PlayingModule.getMode(game)
                        + PlayingModule.getSubState(game)) << 1);

                marker = 6;
                // Packet type 107 carries surface ids and 108 carries sprite keys, each sent only
                // when non-empty.
                if (PlayingModule.getMode(game) > 0) {
                    PlayingModule.getCanvas(game).send(PacketBuilder.buildShortArray((byte) 107, surfaces), false);
                }
                if (PlayingModule.getSubState(game) > 0) {
                    PlayingModule.getCanvas(game).send(PacketBuilder.buildShortArray((byte) 108, itemKeys), false);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            (new StringBuffer()).append(e.getClass().getName()).append("@@").append(e.getMessage()).append("@@")
                    .append("createWorldMap").append(marker).toString();


            game.showLeaveMapDialog();
            return;
        } finally {
            // Runs after success or failure, so gameThread no longer refers to this thread once it
            // ends.
            game.gameThread = null;
        }
    }
}
