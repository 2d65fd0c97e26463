package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Role;
import unnamed.App;
import unnamed.InventoryWindow;
import unnamed.Inventory;
import unnamed.MenuEntry;
import unnamed.NamedSlot;
import unnamed.Popup;
import unnamed.Registry;
import unnamed.RestrictedItem;
import unnamed.SlotBank;

/** The bag: its items and their texts, use, equip, drop, and an item on the shortcut bar. */
public class BagTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void useEquipDropAndShortcut() throws Exception {
        ClientHarness.enterWorldAsGuest();
        final Inventory bag = App.getInstance().getPlayer().getSendBuffer();
        final Role role = ItemJobs.role();
        ItemJobs.menu(1);
        ItemJobs.waitTop(InventoryWindow.class);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getItem(0) instanceof MenuEntry;
            }
        }, 5000, "the potion's record");
        assertEquals("Зелье жизни", bag.getItem(0).getName());
        ClientHarness.key(-5);
        ItemJobs.keys(-2, 2);
        ClientHarness.key(-5); // Открыть
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return Popup.cache.get(bag.getItem(0)) != null;
            }
        }, 5000, "the potion's text");
        ClientHarness.key(-7);

        ClientHarness.key(-5);
        ClientHarness.key(-5); // Использовать
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getCount(0) == 4;
            }
        }, 5000, "one potion used");
        assertEquals(4, role.bagCounts[0]);

        ClientHarness.key(-5);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Ярлыки
        ClientHarness.key(-5); // the first place
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return role.shortcuts.length > 0;
            }
        }, 5000, "the shortcut bar saved");
        assertEquals(bag.getItem(0).getId(), ((NamedSlot) SlotBank.instance.getSlots()[0]).id);

        final long sword = bag.getItems()[1].id;
        ClientHarness.key(-4);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Оборудование
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getItems()[1].id == -1;
            }
        }, 5000, "the sword worn");
        RestrictedItem worn = App.getInstance().getPlayer().getCounters().getItem((byte) 0, (byte) 0);
        assertEquals(sword, worn.getId());
        assertEquals(sword, role.equipment[0][0]);

        ItemJobs.keys(-4, 5);
        ClientHarness.key(-5);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Отбрасывать
        ClientHarness.key(-4);
        ClientHarness.key(-5); // ОК
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getItems()[6].id == -1;
            }
        }, 5000, "the ore dropped");
        assertEquals(-1, role.bag[6]);
    }
}
