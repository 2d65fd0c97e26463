package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;

/** Quick access as a guest reaches the world with no typing. */
public class QuickAccessTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void guestStandsInTheWorld() throws Exception {
        PlayingModule world = ClientHarness.enterWorldAsGuest();
        assertNotNull(App.getInstance().getPlayer());
        assertTrue(App.getInstance().getPlayer().getName().length() > 0);
    }
}
