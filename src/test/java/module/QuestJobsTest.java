package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Quests;
import unnamed.*;

/** Quests from the stand-in's town NPCs, and walking to a quest's NPC, played with keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestJobsTest {
    /** The first quest: from the elder, talk to the guard, hand it in to him for 100 money. */
    private static final int FIRST_QUEST = 101;
    private static Pursuit player;

    @BeforeClass
    public static void enterWorld() throws Exception {
        ClientHarness.start();
        ClientHarness.enterWorldAsGuest();
        player = App.getInstance().getPlayer();
    }

    /** Cycles the target (#) to the creature of this id and presses FIRE on it. */
    static void fireOn(long id) throws InterruptedException {
        TargetSelector camera = PlayingModule.getMapManager(SkillJobsTest.world());
        for (int i = 0; i < 12 && (camera.getCurrent() == null || camera.getCurrent().getId() != id); i++) {
            ClientHarness.key(35);
        }
        assertEquals(id, camera.getCurrent().getId());
        ClientHarness.key(-5);
    }

    static void waitNear(final int x, final int y) throws InterruptedException {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return Math.abs(player.getTileX() - x) < 24 && Math.abs(player.getTileY() - y) < 24;
            }
        }, 10000, "walking to " + x + "," + y);
    }

    @Test
    public void a_targetsListWalksToTheGiverOfAnOpenQuest() throws Exception {
        ClientHarness.key(-7); // the quick menu
        SkillJobsTest.pick(2); // Целевая: Авто on its quests tab
        SkillJobsTest.waitTop("TransferWindow");
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return !((TransferWindow) SkillJobsTest.top()).listPanel.getItems().isEmpty();
            }
        }, 5000, "the quests open to take");
        assertEquals(1, ElementCache.getInstance().items.length);
        assertEquals("Знакомство", ((ItemStats) ((TransferWindow) SkillJobsTest.top()).listPanel.getItems().firstElement()).title);
        SkillJobsTest.pick(1);
        waitNear(Quests.XS[0], Quests.YS[0]);
        assertNull(SkillJobsTest.top());
    }

    @Test
    public void b_questIsTakenProgressedAndHandedIn() throws Exception {
        fireOn(Quests.IDS[0]);
        SkillJobsTest.waitTop("TaskContentWindow");
        ClientHarness.key(-6); // take it
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return player.getRouteItem(FIRST_QUEST) != null;
            }
        }, 5000, "the quest taken");
        SkillJobsTest.menu(4); // Задания
        SkillJobsTest.waitTop("TaskListWindow");
        SkillJobsTest.pick(1); // the quest's row: its menu
        SkillJobsTest.pick(1); // Прсмотр
        SkillJobsTest.waitTop("TaskContentWindow");
        ClientHarness.key(-7);
        ClientHarness.key(-1);
        ClientHarness.key(-5); // Найти: walk to the guard
        waitNear(Quests.XS[1], Quests.YS[1]);
        assertNull(SkillJobsTest.top());
        fireOn(Quests.IDS[1]);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return player.getRouteItem(FIRST_QUEST).isValid(null);
            }
        }, 5000, "the talk goal reached");
        SkillJobsTest.waitTop("NpcWindow");
        ClientHarness.key(-5); // the quest in the guard's dialog
        SkillJobsTest.waitTop("TaskContentWindow");
        final long gold = player.getGold();
        ClientHarness.key(-6); // hand it in
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return player.getRouteItem(FIRST_QUEST) == null && player.getGold() == gold + 100;
            }
        }, 5000, "the quest handed in for its money");
    }
}
