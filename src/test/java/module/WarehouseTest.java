package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.Inventory;
import unnamed.WarehouseWindow;

/** The warehouse at the trader: put a bag slot in, take it out again. */
public class WarehouseTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void putInAndTakeOut() throws Exception {
        ClientHarness.enterWorldAsGuest();
        final Inventory bag = App.getInstance().getPlayer().getSendBuffer();
        final Inventory store = App.getInstance().getPlayer().getRecvBuffer();
        ItemJobs.talkTo(9001);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Хранение
        ItemJobs.waitTop(WarehouseWindow.class);
        ItemJobs.keys(-2, 3); // down to the bag's grid, on the potions
        ClientHarness.key(-5);
        ClientHarness.key(-5); // В
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getItem(0) == null && store.getItem(0) != null;
            }
        }, 5000, "the potions in the warehouse");
        assertEquals(5, store.getCount(0));
        ItemJobs.keys(-1, 3); // up to the warehouse's grid
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Удалить
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getItem(0) != null && store.getItem(0) == null;
            }
        }, 5000, "the potions back in the bag");
    }
}
