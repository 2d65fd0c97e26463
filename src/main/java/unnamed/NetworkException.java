package unnamed;

/** Thrown for a frame that can't be read; NetworkClient then closes the connection. */
public final class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
