/*
 * Background thread that enters the game and then clears the game's loaderThread field.
 */
package module;

final class SessionEndWorker extends Thread {
    private final PlayingModule game;

    SessionEndWorker(PlayingModule game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // The field is cleared only after enterGame returns, and it stays set if enterGame throws.
        game.enterGame();
        game.loaderThread = null;
    }
}
