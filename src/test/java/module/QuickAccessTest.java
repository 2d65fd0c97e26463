package module;

import static module.AccountJobs.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.App;
import unnamed.NetworkClient;

/** Quick access as a guest reaches the world with no typing; the game server keeps the link and the clock; exit from the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickAccessTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void a_guestStandsInTheWorld() throws Exception {
        NetworkClient.setGlobalTimestamp(3600000L); // the phone's clock is an hour behind the server's
        PlayingModule world = ClientHarness.enterWorldAsGuest();
        assertNotNull(App.getInstance().getPlayer());
        assertTrue(App.getInstance().getPlayer().getName().length() > 0);
    }

    @Test
    public void b_timeSyncAndKeepAlive() throws Exception {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return Math.abs(NetworkClient.getGlobalTimestamp()) < 1000L;
            }
        }, 10000, "the server's time");
        final long sent = GameControl.lastPromoTime;
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return GameControl.lastPromoTime > sent;
            }
        }, 10000, "a heartbeat");
        Thread.sleep(1000);
        java.lang.reflect.Field pending = NetworkClient.class.getDeclaredField("pending");
        pending.setAccessible(true);
        assertTrue(((java.util.Vector) pending.get(GameControl.instance.getSubChannel())).isEmpty()); // answered
        assertEquals(App.getInstance().getPlayer().getSpeed(), App.getInstance().getPlayer().getRange()); // walks keep their speed
    }

    @Test
    public void c_exitFromTheGame() throws Exception {
        ClientHarness.key(-6);
        choose("Настройки");
        choose("Из игры");
        press("ОК");
        waitForTheEnd();
    }
}
