package module;

import static module.AccountJobs.*;
import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Connection failures end in the client's own alerts on the start menu, not in a hang. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectFailTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void a_standInNotRunning() throws Exception {
        waitForMenu();
        ClientHarness.server.stop();
        openMenuItem(0);
        waitFor("Не получилось!,Не удалось подключение");
        assertTrue(ClientHarness.screen() instanceof MenuScreen);
    }

    @Test
    public void b_accountServerDownAfterTheGatewayLookup() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        final byte[] gateway = ("127.0.0.1:" + closed.getLocalPort() + "\n0x01\n0x00\n").getBytes();
        closed.close();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", ClientHarness.server.getHttpPort()), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, gateway.length);
                exchange.getResponseBody().write(gateway);
                exchange.close();
            }
        });
        http.start();
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return top() == null; // the last alert has gone by itself
            }
        }, 5000, "the menu");
        ClientHarness.key(-5);
        waitFor("Неудача。Ошибка =");
        http.stop(0);
        assertTrue(ClientHarness.screen() instanceof MenuScreen);
    }
}
