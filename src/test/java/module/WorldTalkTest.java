package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Link;
import stubs.Sight;
import unnamed.*;

/** An NPC's dialog, input and confirm windows, a trip to another map, hints, help, the keep-alive and reconnecting. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTalkTest {
    static Pursuit player;

    @BeforeClass
    public static void enterWorld() throws Exception {
        WorldMoveTest.enterWorld();
        player = WorldMoveTest.player;
    }

    @Test
    public void a_fireOnAFarNpcWalksThereThenOpensItsDialog() throws Exception {
        WorldMoveTest.hold(-1, 700);
        WorldMoveTest.waitStopped();
        WorldMoveTest.target(Sight.GUIDE);
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return Math.abs(player.getTileX() - 408) < 80 && Math.abs(player.getTileY() - 528) < 80 && player.getPath() == null;
            }
        }, 10000, "walking up to the guide");
        assertNull(SkillJobsTest.top());
        ClientHarness.key(-5);
        SkillJobsTest.waitTop("NpcWindow");
        assertEquals("NpcWindow" + Sight.GUIDE, SkillJobsTest.top().title);
    }

    @Test
    public void b_introductionTypedIntoTheInputWindowIsGreetedWithAPopupHint() throws Exception {
        SkillJobsTest.pick(1);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return SkillJobsTest.top() != null && "NpcWindow2".equals(SkillJobsTest.top().title);
            }
        }, 5000, "the input window");
        ClientHarness.key(-5);
        ClientHarness.type("Иван");
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return SkillJobsTest.top() instanceof Alert2 && ((Alert2) SkillJobsTest.top()).getMessage().indexOf("Иван") >= 0;
            }
        }, 5000, "the guide's greeting");
        ClientHarness.key(-5);
        assertNull(SkillJobsTest.top());
    }

    @Test
    public void c_confirmedTripTakesThePlayerToTheFieldAndSaysSoInTheChat() throws Exception {
        ClientHarness.key(-5);
        SkillJobsTest.waitTop("NpcWindow");
        SkillJobsTest.pick(0);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return SkillJobsTest.top() != null && "AlertWindow:1".equals(SkillJobsTest.top().title);
            }
        }, 5000, "the confirm window");
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return ClientHarness.inWorld() && Sight.FIELD.equals(App.getInstance().getMap().getName())
                        && Sight.FIELD.equals(WorldMoveTest.role().map);
            }
        }, 15000, "the field");
        final ChatManager chat = ChatManager.getInstance();
        chat.setCurrentChannel(6);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                for (int i = 0; i < chat.getMessageCount(); i++) {
                    if (("Карта: " + Sight.FIELD).equals(chat.getMessage(i).getText())) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000, "the system message naming the map");
    }

    @Test
    public void d_helpTopicsFromTheQuickMenu() throws Exception {
        ClientHarness.key(-7);
        SkillJobsTest.pick(11);
        SkillJobsTest.waitTop("NpcWindow");
        SkillJobsTest.pick(1);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return SkillJobsTest.top() instanceof NpcWindow && "Бой".equals(((NpcWindow) SkillJobsTest.top()).text);
            }
        }, 5000, "the help topic");
        SkillJobsTest.closeAll();
    }

    @Test
    public void e_keepAliveThenReconnectAfterALostLink() throws Exception {
        final Link before = WorldMoveTest.link();
        final long quiet = System.currentTimeMillis();
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return before.lastReceived > quiet + 1000;
            }
        }, 8000, "a heartbeat from the idle client");
        // nothing came for a minute: the client's link is dead
        java.lang.reflect.Field received = NetworkClient.class.getDeclaredField("lastReceiveTime");
        received.setAccessible(true);
        received.setLong(GameControl.instance.getSubChannel(), System.currentTimeMillis() - 70000);
        GameControl.lastPromoTime = 0;
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return before.isClosed() && WorldMoveTest.link() != null && WorldMoveTest.link().inWorld && ClientHarness.inWorld() && SkillJobsTest.top() == null;
            }
        }, 20000, "back in the world on a new link");
        int x = player.getTileX();
        WorldMoveTest.hold(-4, 600);
        WorldMoveTest.waitStopped();
        assertTrue(player.getTileX() > x + 20);
    }
}
