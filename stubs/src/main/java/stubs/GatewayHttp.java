package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The gateway lookup over HTTP (the client's HttpFetcher, called by Session): any GET is answered
 * with three lines, "host:port" of the account server, then the client id and the server id of its
 * handshake in hex. The same port serves the client's proxy mode (the app property "proxy" points
 * at it: the path is kept, the original host comes in X-Online-Host). /site is the page the
 * version check names for updates and the web site button.
 */
final class GatewayHttp implements HttpHandler {
    private final StandIn standIn;
    private HttpServer server;

    GatewayHttp(StandIn standIn) {
        this.standIn = standIn;
    }

    int start(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this);
        this.server.start();
        return this.server.getAddress().getPort();
    }

    void stop() {
        if (this.server != null) {
            this.server.stop(0);
            this.server = null;
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        String text;
        if (exchange.getRequestURI().getPath().startsWith("/site")) {
            text = "Stand-in for the game's servers: there is no download or web site here.\n";
        } else {
            text = "127.0.0.1:" + this.standIn.getAccountPort() + "\n" + hex(State.CLIENT_ID) + "\n" + hex(State.ACCOUNT_SERVER_ID) + "\n";
        }
        StandIn.log("http " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String hex(byte value) {
        String digits = Integer.toHexString(value & 0xFF);
        return "0x" + (digits.length() < 2 ? "0" + digits : digits);
    }
}
