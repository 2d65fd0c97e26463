package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.PlayerInfoWindow;

/** The character sheet: stats, repute, honour titles, achievements. */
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
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return app.heroes != null && app.nameEntries != null;
            }
        }, 5000, "repute and titles");
        ClientHarness.shot("/tmp/i11/shots/sheet0.png");
        ClientHarness.key(-4);
        ClientHarness.shot("/tmp/i11/shots/sheet1.png");
        ItemJobs.keys(-4, 3);
        ClientHarness.shot("/tmp/i11/shots/sheet4.png");
        ClientHarness.key(-4);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return app.items != null;
            }
        }, 5000, "achievement series");
        ClientHarness.shot("/tmp/i11/shots/sheet5.png");
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return app.items[0].getIds() != null;
            }
        }, 5000, "the series' achievements");
        ClientHarness.shot("/tmp/i11/shots/sheet6.png");
        ClientHarness.key(-5);
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return app.profiles.size() > 0;
            }
        }, 5000, "an achievement");
        ClientHarness.shot("/tmp/i11/shots/sheet7.png");
    }
}
