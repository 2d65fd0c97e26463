package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A stand-in for the game's servers, for running the client here; not the real server.
 *
 * It listens on 127.0.0.1 only: an HTTP port for the gateway lookup, the account server's port
 * (the client's main channel) and the game servers' port (the sub channel; the second handshake
 * byte picks the server of the list). Accounts, characters and the rest live in memory while it
 * runs. Each area of the game is one class that registers handlers for its request codes with the
 * Dispatcher; the areas are listed in the constructor.
 *
 * Start: java -cp target/classes:target/test-classes stubs.StandIn [--http PORT] [--account PORT]
 * [--game PORT] [--verbose]. The client finds it through its app properties "gateway" (this
 * stand-in's URL, e.g. http://127.0.0.1:7080/gateway) and "proxy" (127.0.0.1:7080), which
 * stubs/stand-in.jad holds for the default ports. In a test: new StandIn(0, 0, 0), start(), the
 * get...Port() methods, stop().
 */
public final class StandIn {
    public static final int DEFAULT_HTTP_PORT = 7080;
    public static final int DEFAULT_ACCOUNT_PORT = 7081;
    public static final int DEFAULT_GAME_PORT = 7082;

    /** Logs every frame too. */
    public static volatile boolean verbose;
    /** Logs nothing (for tests). */
    public static volatile boolean quiet;

    private final int[] requestedPorts;
    private final State state = new State();
    private final Dispatcher dispatcher = new Dispatcher();
    private final GatewayHttp http = new GatewayHttp(this);
    private ServerSocket accountSocket;
    private ServerSocket gameSocket;
    private int httpPort;

    /** Port 0 picks a free port. */
    public StandIn(int httpPort, int accountPort, int gamePort) {
        this.requestedPorts = new int[] {httpPort, accountPort, gamePort};
        new AccountArea(this.state).register(this.dispatcher);
        new RoleArea(this.state).register(this.dispatcher);
        new WorldEntry(this.state).register(this.dispatcher);
        new Recharge().register(this.dispatcher);
        Items items = new Items(this.state).register(this.dispatcher);
        new CharacterSheet(this.state, items).register(this.dispatcher);
        Smithy smithy = new Smithy(this.state, items).register(this.dispatcher);
        new ItemNpcs(this.state, items, smithy).register(this.dispatcher);
        new Auction(this.state, items).register(this.dispatcher);
        new Exchange(this.state, items).register(this.dispatcher);
        new Trade(this.state, items).register(this.dispatcher);
        new Skills(this.state).register(this.dispatcher);
        Sight sight = new Sight(this.state).register(this.dispatcher);
        new Combat(this.state, sight, items).register(this.dispatcher);
        new Talk(this.state, sight).register(this.dispatcher);
        new Quests(this.state).register(this.dispatcher);
        Clans clans = new Clans(this.state, items).register(this.dispatcher);
        new Social(this.state, items, clans).register(this.dispatcher);
        new Mail(this.state, items, clans).register(this.dispatcher);
        new Boards(this.state, clans).register(this.dispatcher);
    }

    public static void main(String[] args) throws IOException {
        int[] ports = {DEFAULT_HTTP_PORT, DEFAULT_ACCOUNT_PORT, DEFAULT_GAME_PORT};
        String[] names = {"--http", "--account", "--game"};
        for (int i = 0; i < args.length; i++) {
            int option = -1;
            for (int j = 0; j < names.length; j++) {
                if (names[j].equals(args[i])) {
                    option = j;
                }
            }
            if (option >= 0 && i + 1 < args.length) {
                ports[option] = Integer.parseInt(args[++i]);
            } else if ("--verbose".equals(args[i]) || "-v".equals(args[i])) {
                verbose = true;
            } else {
                System.err.println("usage: java stubs.StandIn [--http PORT] [--account PORT] [--game PORT] [--verbose]");
                System.exit(2);
            }
        }
        StandIn standIn = new StandIn(ports[0], ports[1], ports[2]);
        standIn.start();
        System.out.println("Stand-in for the game's servers (not the real server), on 127.0.0.1:");
        System.out.println("  gateway lookup  " + standIn.getGatewayUrl());
        System.out.println("  account server  port " + standIn.getAccountPort());
        System.out.println("  game servers    port " + standIn.getGamePort());
        System.out.println("The client's app properties for these ports:");
        System.out.println("  gateway: " + standIn.getGatewayUrl());
        System.out.println("  proxy: 127.0.0.1:" + standIn.getHttpPort());
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        this.accountSocket = new ServerSocket(this.requestedPorts[1], 50, loopback);
        this.gameSocket = new ServerSocket(this.requestedPorts[2], 50, loopback);
        for (int i = 0; i < this.state.servers.length; i++) {
            this.state.servers[i].address = "socket://127.0.0.1:" + this.gameSocket.getLocalPort();
        }
        this.httpPort = this.http.start(this.requestedPorts[0]);
        this.state.siteUrl = "http://127.0.0.1:" + this.httpPort + "/site";
        this.listen(this.accountSocket, Link.ACCOUNT);
        this.listen(this.gameSocket, Link.GAME);
    }

    public synchronized void stop() {
        this.http.stop();
        closeQuietly(this.accountSocket);
        closeQuietly(this.gameSocket);
        this.state.timer.cancel();
        Link[] links;
        synchronized (this.state) {
            links = new Link[this.state.links.size()];
            this.state.links.copyInto(links);
        }
        for (int i = 0; i < links.length; i++) {
            links[i].close();
        }
    }

    public int getHttpPort() {
        return this.httpPort;
    }

    public int getAccountPort() {
        return this.accountSocket.getLocalPort();
    }

    public int getGamePort() {
        return this.gameSocket.getLocalPort();
    }

    /** What the app property "gateway" should say. */
    public String getGatewayUrl() {
        return "http://127.0.0.1:" + this.httpPort + "/gateway";
    }

    public State getState() {
        return this.state;
    }

    public Dispatcher getDispatcher() {
        return this.dispatcher;
    }

    private void listen(final ServerSocket socket, final int kind) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        Socket client = socket.accept();
                        client.setTcpNoDelay(true);
                        Link link = new Link(kind, client, StandIn.this);
                        Thread reader = new Thread(link, link.toString());
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, (kind == Link.ACCOUNT ? "account" : "game") + " listener");
        thread.setDaemon(false);
        thread.start();
    }

    /** The handshake: the account port takes the gateway's ids, the game port those of a listed server. */
    boolean accept(Link link) {
        synchronized (this.state) {
            if (link.kind == Link.ACCOUNT) {
                if (link.clientId != State.CLIENT_ID || link.serverId != State.ACCOUNT_SERVER_ID) {
                    return false;
                }
            } else {
                link.server = this.state.server(link.clientId, link.serverId);
                if (link.server == null) {
                    return false;
                }
                this.state.links.addElement(link);
            }
            return true;
        }
    }

    void closed(Link link) {
        log(link + ": closed");
        try {
            this.dispatcher.dispatch(new Request(link, Dispatcher.LINK_CLOSED, 0, new Wire.In(new byte[0], 0, 0)));
        } catch (IOException e) {
            log(link + ": " + e);
        }
        synchronized (this.state) {
            this.state.links.removeElement(link);
        }
    }

    public static void log(String text) {
        if (!quiet) {
            System.out.println("[stand-in] " + text);
        }
    }

    private static void closeQuietly(ServerSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
