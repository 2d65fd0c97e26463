package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

/**
 * One TCP connection of the client: its main channel to the account server or its sub channel to
 * a game server. The client first sends two bytes {clientId, serverId}, then frames; this class
 * reads them on its own thread and hands each to the Dispatcher. Replies and pushes may be sent
 * from any thread. What the areas know about the connection (who logged in, which character is in
 * the world) is kept here; other areas keep their own things in data.
 */
public final class Link implements Runnable {
    /** Which listener accepted the link. */
    public static final int ACCOUNT = 0;
    public static final int GAME = 1;

    public final int kind;
    private final Socket socket;
    private final StandIn standIn;
    private final OutputStream output;
    private boolean closed;

    public byte clientId;
    public byte serverId;
    /** The game server this link talks to (null on the account server). */
    public GameServer server;
    /** The account logged in on this link, or null. */
    public Account account;
    /** The character chosen with PLAYER_ENTER (or PLAYER_RECONN), or null. */
    public Role role;
    /** True from ENTER_GAME until the character leaves the map. */
    public boolean inWorld;
    /** VIEW_SETTINGS: traffic mode and the view size in pixels. */
    public int trafficMode;
    public int viewWidth;
    public int viewHeight;
    /** Half the round trip of the last time sync, in ms. */
    public long latency;
    /** When the last frame came in (System.currentTimeMillis). */
    public volatile long lastReceived;
    /** Anything else an area wants to keep per link, by a key of its own. */
    public final Hashtable data = new Hashtable();

    Link(int kind, Socket socket, StandIn standIn) throws IOException {
        this.kind = kind;
        this.socket = socket;
        this.standIn = standIn;
        this.output = socket.getOutputStream();
        this.lastReceived = System.currentTimeMillis();
    }

    public void run() {
        try {
            DataInputStream in = new DataInputStream(this.socket.getInputStream());
            this.clientId = in.readByte();
            this.serverId = in.readByte();
            if (!this.standIn.accept(this)) {
                StandIn.log(this + ": refused handshake {" + this.clientId + ", " + this.serverId + "}");
                return;
            }
            StandIn.log(this + ": connected");
            byte[] header = new byte[Wire.HEADER];
            while (true) {
                in.readFully(header, 0, 4);
                int length = Wire.getInt(header, 0);
                if (length < Wire.HEADER || length > Wire.MAX_FRAME) {
                    StandIn.log(this + ": bad frame length " + length);
                    return;
                }
                in.readFully(header, 4, 8);
                byte[] body = new byte[length - Wire.HEADER];
                in.readFully(body);
                this.lastReceived = System.currentTimeMillis();
                Request request = new Request(this, Wire.getInt(header, 4), Wire.getInt(header, 8), new Wire.In(body, 0, body.length));
                if (StandIn.verbose) {
                    StandIn.log(this + ": <- " + Dispatcher.name(request.code) + " #" + request.index + " (" + body.length + " bytes)");
                }
                try {
                    this.standIn.getDispatcher().dispatch(request);
                } catch (IOException e) {
                    // a body shorter than its fields: the request is dropped, the link stays
                    StandIn.log(this + ": " + Dispatcher.name(request.code) + ": " + e);
                }
            }
        } catch (IOException e) {
            // the client closed the connection
        } catch (RuntimeException e) {
            StandIn.log(this + ": " + e);
            e.printStackTrace();
        } finally {
            this.close();
        }
    }

    /** Sends a frame with the given code and index (a reply uses its request's index). */
    public void send(int code, int index, Wire.Out body) throws IOException {
        byte[] frame = body.frame(code, index);
        synchronized (this.output) {
            if (this.closed) {
                throw new IOException("link closed");
            }
            this.output.write(frame);
            this.output.flush();
        }
        if (StandIn.verbose) {
            StandIn.log(this + ": -> " + Dispatcher.name(code) + " #" + index + " (" + (frame.length - Wire.HEADER) + " bytes)");
        }
    }

    /** Sends a message of the server's own (index 0). */
    public void push(int code, Wire.Out body) throws IOException {
        this.send(code, 0, body);
    }

    /** Like push, for timers and other links' handlers: a closed link is skipped. */
    public void pushQuietly(int code, Wire.Out body) {
        try {
            this.push(code, body);
        } catch (IOException e) {
            // the link is going away
        }
    }

    public boolean isClosed() {
        synchronized (this.output) {
            return this.closed;
        }
    }

    /** Closes the connection; the handlers of Dispatcher.LINK_CLOSED run once. */
    public void close() {
        synchronized (this.output) {
            if (this.closed) {
                return;
            }
            this.closed = true;
        }
        try {
            this.socket.close();
        } catch (IOException e) {
            // already gone
        }
        this.standIn.closed(this);
    }

    public String toString() {
        return (this.kind == ACCOUNT ? "account" : "game") + " link " + this.socket.getPort();
    }
}
