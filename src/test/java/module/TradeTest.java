package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.Inventory;
import unnamed.Pursuit;

/** Trade with a player the stand-in plays: a friend first (the player menu's trade needs one), then
 * the trade from the player menu; each side offers, both lock and confirm, the items change hands. */
public class TradeTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void tradeWithAPlayer() throws Exception {
        ClientHarness.enterWorldAsGuest();
        final Pursuit me = App.getInstance().getPlayer();
        final Inventory bag = me.getSendBuffer();
        final String partner = me.getCamp() == 1 ? "Сова" : "Рысь";
        ItemJobs.walkLeftTo(400);
        ItemJobs.playerMenu(partner);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Добавить в друзья
        ItemJobs.until("a friend", new ClientHarness.Condition() {
            public boolean holds() {
                return App.getInstance().isFriend(ItemJobs.player(partner).getId());
            }
        });
        ItemJobs.closeAll();

        ItemJobs.playerMenu(partner);
        ItemJobs.keys(-2, 4);
        ClientHarness.key(-5); // Сделки
        final PlayingModule world = (PlayingModule) ClientHarness.screen();
        final java.lang.reflect.Field task = PlayingModule.class.getDeclaredField("pendingTask");
        task.setAccessible(true);
        ItemJobs.until("the other side's offer", new ClientHarness.Condition() {
            public boolean holds() {
                try {
                    TradeScreen trade = (TradeScreen) task.get(world);
                    return trade != null && trade.balance == 30 && trade.buyList.getItem(0) != null;
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        final TradeScreen trade = (TradeScreen) task.get(world);
        ItemJobs.keys(-2, 3);
        ClientHarness.key(-4);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Сфера торговли: the sword
        ItemJobs.until("the sword offered", new ClientHarness.Condition() {
            public boolean holds() {
                return trade.goodsList.getItem(0) != null;
            }
        });
        ClientHarness.key(-1);
        ClientHarness.key(-3);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Блок торговой
        ItemJobs.until("both locked", new ClientHarness.Condition() {
            public boolean holds() {
                return trade.isAway && trade.locked;
            }
        });
        ClientHarness.key(-5); // confirm
        ItemJobs.until("the trade made", new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == 1030 && bag.getItem(1) == null && bag.getCount(0) == 6;
            }
        });
        assertNull(ItemJobs.top());
    }
}
