package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Link;
import stubs.Role;
import stubs.Sight;
import unnamed.*;

/** Moving in the world (keys, a tap, a double tap, the touch pad), others in sight, targets and maps. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldMoveTest {
    static Pursuit player;

    @BeforeClass
    public static void enterWorld() throws Exception {
        ClientHarness.start();
        ClientHarness.enterWorldAsGuest();
        player = App.getInstance().getPlayer();
    }

    /** The stand-in's open link of the player's character, and its record of the character. */
    static Link link() {
        java.util.Vector links = ClientHarness.server.getState().links;
        for (int i = links.size() - 1; i >= 0; i--) {
            Link link = (Link) links.elementAt(i);
            if (link.role != null && link.role.id == player.getId() && !link.isClosed()) {
                return link;
            }
        }
        return null;
    }

    static Role role() {
        Link link = link();
        return link == null ? null : link.role;
    }

    /** Waits until the player stands still where the stand-in has it. */
    static void waitStopped() throws InterruptedException {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                Role role = role();
                return player.getPath() == null && role != null && role.x == player.getTileX() && role.y == player.getTileY();
            }
        }, 10000, "the player stopped where the stand-in keeps it");
    }

    /** Waits until the player stands still on the spot picked on the regional map. */
    static void waitAt(MapView view) throws InterruptedException {
        assertNull(SkillJobsTest.top());
        waitStopped();
        assertEquals(view.getWorldCursorX(), player.getTileX(), 12);
        assertEquals(view.getWorldCursorY(), player.getTileY(), 12);
    }

    static void hold(int key, long ms) throws InterruptedException {
        GameControl.instance.keyPressed(key);
        Thread.sleep(ms);
        GameControl.instance.keyReleased(key);
    }

    /** Cycles the target with # until it is the creature or player of this id. */
    static void target(long id) throws InterruptedException {
        TargetSelector camera = PlayingModule.getMapManager(SkillJobsTest.world());
        for (int i = 0; i < 20 && (camera.getCurrent() == null || camera.getCurrent().getId() != id); i++) {
            ClientHarness.key(35);
        }
        assertEquals(id, camera.getCurrent().getId());
    }

    @Test
    public void a_keysAndATapMoveThePlayerAndTheStandInKeepsIt() throws Exception {
        int x = player.getTileX();
        hold(-4, 800);
        waitStopped();
        assertTrue(player.getTileX() > x + 40);
        x = player.getTileX();
        ClientHarness.tap(175, 160);
        waitStopped();
        assertTrue(player.getTileX() > x + 40);
    }

    @Test
    public void b_othersShowMoveAndLeaveSight() throws Exception {
        final App app = App.getInstance();
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return app.getCreatures().hasId(Sight.GUIDE) && app.getCreatures().hasId(Sight.WOLF_ID) && walker() != null;
            }
        }, 5000, "an NPC, a monster and another player in sight");
        final Pursuit walker = walker();
        final int x = walker.getTileX();
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return walker.getTileX() != x;
            }
        }, 5000, "the other player walking");
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return walker() == null;
            }
        }, 15000, "the other player out of sight");
    }

    static Pursuit walker() {
        java.util.Vector players = App.getInstance().getBuildings().toVector();
        for (int i = 0; i < players.size(); i++) {
            if ("Странник".equals(((Pursuit) players.elementAt(i)).getName())) {
                return (Pursuit) players.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void c_hashCyclesTheTargets() throws Exception {
        TargetSelector camera = PlayingModule.getMapManager(SkillJobsTest.world());
        java.util.Hashtable seen = new java.util.Hashtable();
        for (int i = 0; i < 4; i++) {
            ClientHarness.key(35);
            seen.put(new Long(camera.getCurrent().getId()), Boolean.TRUE);
        }
        assertTrue(seen.size() >= 3);
        target(Sight.WOLF_ID);
    }

    @Test
    public void d_regionalMapByKeyAndMiniMapWalksToThePickedSpotWorldMapAndTheMapsLinks() throws Exception {
        int y = player.getTileY();
        ClientHarness.key(48);
        SkillJobsTest.waitTop("RegionalMapWindow");
        MapView view = (MapView) SkillJobsTest.top().getChild(0);
        ClientHarness.key(-1);
        ClientHarness.key(-1);
        ClientHarness.key(-5);
        waitAt(view);
        assertTrue(player.getTileY() < y - 60);
        ClientHarness.tap(LayoutParams.mapX + LayoutParams.mapSize / 2, LayoutParams.mapSize / 2);
        SkillJobsTest.waitTop("RegionalMapWindow");
        view = (MapView) SkillJobsTest.top().getChild(0);
        ClientHarness.tap(view.getX() + view.getWidth() / 2 + 40, view.getY() + view.getHeight() / 2);
        waitAt(view);
        SkillJobsTest.menu(6);
        SkillJobsTest.pick(1);
        assertTrue(SkillJobsTest.top() instanceof WorldMapWindow);
        SkillJobsTest.closeAll();
        assertEquals(Sight.FIELD, App.getInstance().resolver.resolve("town", Sight.FIELD)[0]);
    }

    @Test
    public void e_doubleTapRunsIntoTheExitToTheField() throws Exception {
        hold(-4, 60);
        Thread.sleep(60);
        hold(-4, 60);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return ClientHarness.inWorld() && Sight.FIELD.equals(App.getInstance().getMap().getName())
                        && Sight.FIELD.equals(role().map);
            }
        }, 15000, "the field, through the town's exit");
    }

    @Test
    public void f_autoWalkFromTheFieldEndsAtTheQuestGiverInTown() throws Exception {
        ClientHarness.key(-7);
        SkillJobsTest.pick(2);
        SkillJobsTest.waitTop("TransferWindow");
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return !((TransferWindow) SkillJobsTest.top()).listPanel.getItems().isEmpty();
            }
        }, 5000, "the quests open to take");
        SkillJobsTest.pick(1);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return ClientHarness.inWorld() && "town".equals(App.getInstance().getMap().getName())
                        && Math.abs(player.getTileX() - stubs.Quests.XS[0]) < 24 && Math.abs(player.getTileY() - stubs.Quests.YS[0]) < 24;
            }
        }, 30000, "the quest giver in town, through the field's exit");
    }

    @Test
    public void g_settingsTurnOnTheTouchPadThatMovesThePlayer() throws Exception {
        SkillJobsTest.menu(9);
        SkillJobsTest.pick(1);
        SkillJobsTest.waitTop("SettingWindow");
        ClientHarness.key(-4);
        for (int i = 0; i < 3; i++) {
            ClientHarness.key(-2);
        }
        ClientHarness.key(-4);
        ClientHarness.key(-6);
        SkillJobsTest.closeAll();
        assertTrue(App.getInstance().landscape);
        Thread.sleep(300);
        assertEquals(1, LayoutParams.mode);
        int x = player.getTileX();
        int padY = GameControl.instance.getHeight() - 40 - 142 + 70;
        GameControl.instance.pointerPressed(125, padY);
        Thread.sleep(800);
        GameControl.instance.pointerReleased(125, padY);
        waitStopped();
        assertTrue(player.getTileX() > x + 40);
    }

    @Test
    public void h_aSlideOffThePadStopsThePlayer() throws Exception {
        int x = player.getTileX();
        int padY = GameControl.instance.getHeight() - 40 - 142 + 70;
        GameControl.instance.pointerPressed(10, padY);
        Thread.sleep(400);
        GameControl.instance.pointerDragged(10, padY - 100);
        GameControl.instance.pointerReleased(10, padY - 100);
        waitStopped();
        assertTrue(player.getTileX() < x && player.getTileX() > x - 100);
    }
}
