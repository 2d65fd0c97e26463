package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.Inventory;
import unnamed.InventoryWindow;
import unnamed.PlayerInfoWindow;
import unnamed.Popup;

/** The character sheet: stats (and how a sword put on changes them), repute, honour titles (read one, wear it), achievements; another player's sheet with his equipment. */
public class CharacterSheetTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void ownSheet() throws Exception {
        ClientHarness.enterWorldAsGuest();
        final App app = App.getInstance();
        ItemJobs.menu(2);
        final PlayerInfoWindow sheet = (PlayerInfoWindow) ItemJobs.waitTop(PlayerInfoWindow.class);
        final String damage = sheet.format(sheet.player, 10);
        assertFalse(damage, damage.endsWith(":0-0"));
        assertEquals("Супруг:", sheet.format(sheet.player, 24));
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return app.heroes != null && app.nameEntries != null;
            }
        }, 5000, "repute and titles");
        ClientHarness.key(-4);
        ItemJobs.keys(-4, 3);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // open the first group of titles
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Открыть: the first title's text
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                for (int i = 0; i < app.nameEntries.length; i++) {
                    if (app.nameEntries[i].isExpanded() && Popup.cache.get(app.nameEntries[i].getChildren().elementAt(0)) != null) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000, "a title's text");
        ClientHarness.key(-5);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // Оборудование: wear the title
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                String title = app.getPlayer().getTitle();
                return title != null && title.length() > 0;
            }
        }, 5000, "the title worn");
        ClientHarness.key(-7);
        for (int i = 0; i < 4 && sheet.getFocus() != sheet.tabMenu; i++) {
            ClientHarness.key(-1);
        }
        ClientHarness.key(-4);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return app.items != null;
            }
        }, 5000, "achievement series");
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return app.items[0].getIds() != null;
            }
        }, 5000, "the series' achievements");
        ClientHarness.key(-5);
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return app.profiles.size() > 0;
            }
        }, 5000, "an achievement");
        ItemJobs.closeAll();

        // the sword put on from the bag: the sheet shows more damage
        final Inventory bag = app.getPlayer().getSendBuffer();
        ItemJobs.menu(1);
        ItemJobs.waitTop(InventoryWindow.class);
        ItemJobs.until("the sword's record", new ClientHarness.Condition() {
            public boolean holds() {
                return bag.getItem(1) instanceof unnamed.RestrictedItem;
            }
        });
        ClientHarness.key(-4);
        ClientHarness.key(-5);
        ClientHarness.key(-5); // Оборудование
        ItemJobs.closeAll();
        ItemJobs.menu(2);
        final PlayerInfoWindow worn = (PlayerInfoWindow) ItemJobs.waitTop(PlayerInfoWindow.class);
        ItemJobs.until("more damage with the sword", new ClientHarness.Condition() {
            public boolean holds() {
                return !worn.format(worn.player, 10).equals(damage);
            }
        });
        ItemJobs.closeAll();

        // another player's sheet, from his menu: his equipment
        final String other = App.getInstance().getPlayer().getCamp() == 1 ? "Сова" : "Рысь";
        ItemJobs.walkLeftTo(400);
        ItemJobs.playerMenu(other);
        ClientHarness.key(-5); // Инфо
        final PlayerInfoWindow his = (PlayerInfoWindow) ItemJobs.waitTop(PlayerInfoWindow.class);
        assertEquals(other, his.player.getName());
        assertNotNull(his.player.getCounters().getItem((byte) 0, (byte) 3));
        ClientHarness.key(-4);
    }
}
