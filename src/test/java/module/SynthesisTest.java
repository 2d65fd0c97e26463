package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.Hero;
import unnamed.Inventory;
import unnamed.InventoryWindow;
import unnamed.MagicTreeScreen;
import unnamed.SynthesisWindow;

/** Synthesis at the smith, a magic weapon's panel from the bag, and talisman synthesis. */
public class SynthesisTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void synthesisAndMagicWeapon() throws Exception {
        ClientHarness.enterWorldAsGuest();
        final Inventory bag = App.getInstance().getPlayer().getSendBuffer();

        ItemJobs.option(9002, 6); // Синтез
        ItemJobs.waitTop(SynthesisWindow.class);
        ItemJobs.keys(-2, 2);
        ItemJobs.keys(-4, 6);
        for (int i = 0; i < 3; i++) {
            ClientHarness.key(-5);
            ClientHarness.key(-5); // Выберите: an ore
        }
        ClientHarness.key(-1);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Продолжить
        ItemJobs.until("an iron bar", new ClientHarness.Condition() {
            public boolean holds() {
                return bag.indexOfName("Железный слиток") >= 0;
            }
        });
        assertEquals(1, bag.getCount(6));
        ItemJobs.closeAll();

        ItemJobs.menu(1); // Рюкзкак
        ItemJobs.waitTop(InventoryWindow.class);
        ItemJobs.keys(-4, 7);
        ClientHarness.key(-5);
        ItemJobs.keys(-2, 2);
        ClientHarness.key(-5); // Открыть: the talisman
        final MagicTreeScreen panel = (MagicTreeScreen) ItemJobs.waitTop(MagicTreeScreen.class);
        ItemJobs.until("the magic weapon", new ClientHarness.Condition() {
            public boolean holds() {
                return panel.oldHeroId == bag.getItem(7).getId();
            }
        });
        Hero weapon = App.getInstance().getPlayer().getObject(panel.oldHeroId);
        assertEquals("Огненный шар", weapon.getSlots()[0].getName());
        ItemJobs.closeAll();

        ItemJobs.option(9002, 7); // Волшебный синтез
        ItemJobs.waitTop(MagicTreeScreen.class);
        ItemJobs.keys(-2, 4);
        ClientHarness.key(-5);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Вставить: the shards
        ItemJobs.keys(-1, 2);
        ClientHarness.key(-5); // Массовый синтез
        ItemJobs.until("a talisman from the shards", new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getItem(8) != null && "Талисман дракона".equals(bag.getItem(8).getName());
            }
        });
        ItemJobs.closeAll();

        // the magic weapon window's modes: rewrite, blood refining, fusion with the new talisman
        ItemJobs.menu(1); // Рюкзкак
        ItemJobs.waitTop(InventoryWindow.class);
        ItemJobs.keys(-4, 7);
        ClientHarness.key(-5);
        ItemJobs.keys(-2, 6);
        ClientHarness.key(-5); // Магия переписать
        final MagicTreeScreen magic = (MagicTreeScreen) ItemJobs.waitTop(MagicTreeScreen.class);
        final unnamed.Pursuit me = App.getInstance().getPlayer();
        final long gold = me.getGold();
        Thread.sleep(1000);
        ClientHarness.key(-6); // OK: rewrite for gold
        ItemJobs.until("the rewrite paid", new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == gold - 100;
            }
        });
        ItemJobs.keys(-4, 2); // Кровь переработки
        Thread.sleep(1000);
        ClientHarness.key(-6); // OK: refine with a ruby
        ItemJobs.until("the weapon refined", new ClientHarness.Condition() {
            public boolean holds() {
                return me.getObject(magic.oldHeroId).getRank() == 1 && bag.getCount(3) == 2;
            }
        });
        ClientHarness.key(-3); // Слияние
        ClientHarness.tap(38, 283); // Вице магии
        ItemJobs.keys(-4, 9);
        ClientHarness.key(-5);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Выберите: the talisman in slot 8
        ItemJobs.until("the vice weapon", new ClientHarness.Condition() {
            public boolean holds() {
                return magic.oldHeroId2 == bag.getItem(8).getId();
            }
        });
        ClientHarness.tap(110, 283); // Слияние
        ItemJobs.until("the vice fused into the main", new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getItem(8) == null && me.getObject(magic.oldHeroId).getExp() == 60;
            }
        });
    }
}
