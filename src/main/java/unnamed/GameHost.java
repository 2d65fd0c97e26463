package unnamed;

/** Receives what a NetworkClient reads or fails at: frames, connection failure, loss and request timeouts. */
public interface GameHost {
    void onMessage(HexCode msg) throws NetworkException;

    void onConnectFailed(int code, String message);

    void onDisconnected(HexCode[] unanswered, boolean flag);

    void onTimeout(NetworkClient client, HexCode request);
}
