package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Role;
import unnamed.App;
import unnamed.Inventory;
import unnamed.Pursuit;
import unnamed.ShopWindow;

/** Shops: the trader's shop (buy, more than a stack too, and sell for gold) and a page of the ingot mall (buy for ingots). */
public class ShopTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void buyAndSell() throws Exception {
        ClientHarness.enterWorldAsGuest();
        final Pursuit me = App.getInstance().getPlayer();
        final Inventory bag = me.getSendBuffer();
        final Role role = ItemJobs.role();
        ItemJobs.talkTo(9001);
        ClientHarness.key(-5); // Магазин
        ItemJobs.waitTop(ShopWindow.class);
        ItemJobs.keys(-4, 4);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Купить: the sword, 100 gold
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == 900 && bag.getItem(9) != null;
            }
        }, 5000, "the sword bought");
        assertEquals("Меч новичка", bag.getItem(9).getName());
        assertEquals(900, role.gold);

        ClientHarness.key(-3);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Купить: 25 ore, 5 gold each, to the 4 in the bag: stacks of 20 at most
        ClientHarness.key(-1);
        ClientHarness.key(-5);
        ClientHarness.type("25");
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == 775 && bag.getCount(6) == 20 && bag.getCount(10) == 9;
            }
        }, 5000, "the ore bought in two stacks");
        ClientHarness.key(-4);

        ClientHarness.key(-2); // to the bag's grid, on the potions
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Продается
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == 800 && bag.getItem(0) == null;
            }
        }, 5000, "five potions sold");

        ClientHarness.key(-7);
        ClientHarness.key(-7); // the quick menu: Молл, then its first page
        ItemJobs.keys(-2, 10);
        ClientHarness.key(-5);
        ItemJobs.waitTop(unnamed.NpcWindow.class);
        ClientHarness.key(-5);
        final ShopWindow mall = (ShopWindow) ItemJobs.waitTop(ShopWindow.class);
        assertEquals("Лучшие покупки", mall.store.getTitle());
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Купить: the blade, 50 ingots
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return me.getSilver() == 50 && "Осталось: 2".equals(mall.store.getItems()[0].getDescription());
            }
        }, 5000, "the blade bought for ingots");
        assertEquals(50, role.ingots);
        ItemJobs.closeAll();

        ItemJobs.menu(0); // Слиток магазин: the mall's pages
        ItemJobs.waitTop(unnamed.Window.class);
        ItemJobs.keys(-2, 5);
        ClientHarness.key(-5); // Волшебный магазин
        ItemJobs.until("a mall page from the main menu", new ClientHarness.Condition() {
            public boolean holds() {
                return ItemJobs.top() instanceof ShopWindow && "Волшебный магазин".equals(((ShopWindow) ItemJobs.top()).store.getTitle());
            }
        });
    }
}
