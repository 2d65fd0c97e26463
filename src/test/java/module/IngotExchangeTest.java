package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.IngotExchangeWindow;
import unnamed.Pursuit;

/** The ingot exchange at the trader: the market, an order placed and cancelled, the money taken out. */
public class IngotExchangeTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void orderCancelAndTakeMoney() throws Exception {
        ClientHarness.enterWorldAsGuest();
        final Pursuit me = App.getInstance().getPlayer();
        ItemJobs.option(9001, 3); // Биржа слитков
        final IngotExchangeWindow exchange = (IngotExchangeWindow) ItemJobs.waitTop(IngotExchangeWindow.class);
        ItemJobs.until("the market", new ClientHarness.Condition() {
            public boolean holds() {
                return exchange.getData(null) != null;
            }
        });
        assertEquals(2, exchange.getData(null).length);
        ClientHarness.key(-6);
        ClientHarness.key(-5); // Купить слиток: 1 at the best bid, 95
        ClientHarness.key(-6);
        ItemJobs.until("a buy order", new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == 905;
            }
        });
        ClientHarness.key(-4);
        ClientHarness.key(-4); // Запись: the own orders
        ItemJobs.until("the order listed", new ClientHarness.Condition() {
            public boolean holds() {
                return ItemJobs.top() == exchange && exchange.getData(null) != null && exchange.getData(null).length == 1;
            }
        });
        ClientHarness.key(-6);
        ClientHarness.key(-5); // Отменить заказ
        ItemJobs.until("the order cancelled", new ClientHarness.Condition() {
            public boolean holds() {
                return exchange.format(null, 3).endsWith(": 95");
            }
        });
        ItemJobs.closeAll();

        ItemJobs.option(9001, 3);
        ItemJobs.waitTop(IngotExchangeWindow.class);
        ClientHarness.key(-4); // Счет
        ClientHarness.key(-6);
        ItemJobs.keys(-2, 2);
        ClientHarness.key(-5); // Снять деньги
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        ClientHarness.type("95");
        ClientHarness.key(-6);
        ItemJobs.until("the gold taken out", new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == 1000;
            }
        });
        assertEquals(1000, ItemJobs.role().gold);
    }
}
