package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.CraftWindow;
import unnamed.EquipmentWindow;
import unnamed.Inventory;
import unnamed.RepairWindow;
import unnamed.RepairWindow2;
import unnamed.RestrictedItem;
import unnamed.StrengthenWindow;

/** Equipment work at the smith: upgrade, drill a socket, inlay a gem, repair, compound, restore. */
public class EquipmentWorkTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void smithWork() throws Exception {
        ClientHarness.enterWorldAsGuest();
        final Inventory bag = App.getInstance().getPlayer().getSendBuffer();
        final RestrictedItem sword = (RestrictedItem) bag.getItem(1);

        ItemJobs.option(9002, 0); // Укрепление
        ItemJobs.waitTop(StrengthenWindow.class);
        ClientHarness.key(-2);
        ClientHarness.key(-4);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Укрепление: the sword
        ClientHarness.key(-1);
        ClientHarness.key(-5); // Подтвердите
        ItemJobs.until("the sword +1", new ClientHarness.Condition() {
            public boolean holds() {
                return sword.getModeValue() == 1;
            }
        });
        ItemJobs.closeAll();

        ItemJobs.option(9002, 1); // Сверление
        ItemJobs.waitTop(RepairWindow.class);
        ClientHarness.key(-2);
        ClientHarness.key(-4);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Панч: the sword
        ItemJobs.keys(-4, 4);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Выберите: a drill
        ClientHarness.key(-1);
        ClientHarness.key(-5); // Подтверждение бурения
        ItemJobs.until("a socket drilled", new ClientHarness.Condition() {
            public boolean holds() {
                return ItemJobs.role().gold == 1000 - 50 - 100;
            }
        });
        ItemJobs.closeAll();

        ItemJobs.option(9002, 2); // Вставка камней: the bag
        ClientHarness.key(-4);
        ClientHarness.key(-5);
        ItemJobs.keys(-2, 3);
        ClientHarness.key(-5); // Моисеев: the sword's sockets
        ItemJobs.waitTop(EquipmentWindow.class);
        ItemJobs.keys(-4, 3);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Установленный в пазы1: a ruby
        ItemJobs.until("the ruby in the socket", new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getCount(3) == 2;
            }
        });
        ItemJobs.closeAll();

        final RestrictedItem jacket = App.getInstance().getPlayer().getCounters().getItem((byte) 0, (byte) 3);
        assertEquals(70, jacket.getStat());
        ItemJobs.option(9002, 3); // Ремонт
        ClientHarness.key(-5); // ОК
        ItemJobs.until("the jacket repaired", new ClientHarness.Condition() {
            public boolean holds() {
                return jacket.getStat() == 100;
            }
        });

        ItemJobs.option(9002, 4); // Соединение
        ItemJobs.waitTop(CraftWindow.class);
        ClientHarness.key(-6); // Подтвердите
        ItemJobs.until("the blade made", new ClientHarness.Condition() {
            public boolean holds() {
                return bag.indexOfName("Клинок") >= 0;
            }
        });
        ItemJobs.closeAll();

        ItemJobs.option(9002, 5); // Восстановление
        ItemJobs.waitTop(RepairWindow2.class);
        ItemJobs.until("the sword back to +0", new ClientHarness.Condition() {
            public boolean holds() {
                return sword.getModeValue() == 0;
            }
        });
    }
}
