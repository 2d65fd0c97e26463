package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Role;
import unnamed.App;
import unnamed.AuctionWindow;
import unnamed.Inventory;
import unnamed.InventoryWindow;
import unnamed.Pursuit;

/** The auction at the trader: buy a lot out, bid on a lot, put a bag item up for sale. */
public class AuctionTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void buyOutBidAndSell() throws Exception {
        ClientHarness.enterWorldAsGuest();
        final Pursuit me = App.getInstance().getPlayer();
        final Inventory bag = me.getSendBuffer();
        final Role role = ItemJobs.role();
        ItemJobs.option(9001, 2); // Аукцион
        final AuctionWindow auction = (AuctionWindow) ItemJobs.waitTop(AuctionWindow.class);
        ItemJobs.until("the lots", new ClientHarness.Condition() {
            public boolean holds() {
                return auction.getData(null) != null && AuctionWindow.categoryIds != null;
            }
        });
        assertEquals(2, auction.getData(null).length);
        ClientHarness.key(-6);
        ItemJobs.keys(-2, 3);
        ClientHarness.key(-5); // Поиск
        ClientHarness.key(-4); // category: Оборудование
        ClientHarness.key(-6);
        ItemJobs.until("the equipment lots", new ClientHarness.Condition() {
            public boolean holds() {
                return auction.getData(null).length == 1 && ItemJobs.top() == auction;
            }
        });
        ClientHarness.key(-6);
        ItemJobs.keys(-2, 2);
        ClientHarness.key(-5); // 一Купить: the blade for 500
        ItemJobs.until("the blade bought out", new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == 500 && bag.indexOfName("Клинок") >= 0;
            }
        });
        ItemJobs.closeAll();

        ItemJobs.option(9001, 2);
        final AuctionWindow lots = (AuctionWindow) ItemJobs.waitTop(AuctionWindow.class);
        ItemJobs.until("the lot left", new ClientHarness.Condition() {
            public boolean holds() {
                return lots.getData(null) != null && lots.getData(null).length == 1;
            }
        });
        ClientHarness.key(-6);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Ставка: the potions, start 50, buy-out 80
        ClientHarness.key(-5);
        ClientHarness.type("60");
        ClientHarness.key(-6); // the bid holds 60 gold; the lot stays up
        ItemJobs.until("the bid placed", new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == 440 && lots.getData(null).length == 1;
            }
        });
        ItemJobs.closeAll();

        ItemJobs.option(9001, 2);
        ItemJobs.waitTop(AuctionWindow.class);
        ClientHarness.key(-6);
        ItemJobs.keys(-2, 4);
        ClientHarness.key(-5); // Аукцион: choose from the bag
        ItemJobs.waitTop(InventoryWindow.class);
        ClientHarness.key(-4);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Аукцион: the sword
        ClientHarness.key(-6); // put it up: start price 1000, 1 day
        ItemJobs.until("the sword up for sale", new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getItem(1) == null && me.getGold() == 390;
            }
        });
        assertEquals(-1, role.bag[1]);
    }
}
