package stubs;

import java.io.IOException;

/**
 * Answers requests. An area of the game (accounts and the way into the world, moving, items, chat,
 * ...) is one class that registers itself with the Dispatcher for the request codes it answers.
 */
public interface Handler {
    void handle(Request request) throws IOException;
}
