package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Sight;
import unnamed.*;

/** Fighting a monster with a skill and attacks, looting its corpse, dying and reviving. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldFightTest {
    static Pursuit player;

    @BeforeClass
    public static void enterWorld() throws Exception {
        WorldMoveTest.enterWorld();
        player = WorldMoveTest.player;
    }

    static SoundEntry wolf() {
        return (SoundEntry) App.getInstance().getCreatures().findById(Sight.WOLF_ID);
    }

    @Test
    public void a_skillOnTheWolfCostsManaCoolsDownGivesABuffAndTheWolfHitsBack() throws Exception {
        SkillJobsTest.menu(3);
        SkillJobsTest.waitTop("SkillWindow");
        SkillJobsTest.pick(0);
        SkillJobsTest.pick(2);
        SkillJobsTest.pick(0);
        SkillJobsTest.closeAll();
        final int skill = ((CardItem) SlotBank.instance.getSlots()[0]).card.getLevel();
        final short mp = player.getMp();
        WorldMoveTest.target(Sight.WOLF_ID);
        ClientHarness.key(49);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return player.mover.isBlocked(skill) && player.itemCount() > 0 && player.getMp() < mp
                        && wolf().getHp() < wolf().getMaxHp() && wolf().getMessages().items.size() > 0;
            }
        }, 10000, "the skill's hit (floating damage), its cooldown, mana and buff");
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return wolf().movement.getCurrent() != null && player.getHp() < player.getMaxHp();
            }
        }, 10000, "the wolf's attack shown and its damage");
    }

    @Test
    public void b_attacksKillTheWolfWhoseCorpseIsLootedIntoTheBag() throws Exception {
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return wolf().isDead() && wolf().isAvailable();
            }
        }, 20000, "the wolf dead, its corpse lootable");
        final long gold = WorldMoveTest.role().gold;
        ClientHarness.key(-5);
        SkillJobsTest.waitTop("PickUpWindow");
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return WorldMoveTest.role().gold > gold && player.getGold() == WorldMoveTest.role().gold && !wolf().isAvailable();
            }
        }, 5000, "the money and the items taken");
        assertNull(SkillJobsTest.top());
    }

    @Test
    public void c_theGuardKillsThePlayerWhoRevivesAtTheGraveyard() throws Exception {
        WorldMoveTest.hold(-2, 2500);
        WorldMoveTest.waitStopped();
        WorldMoveTest.target(Sight.GUARD);
        ClientHarness.key(-5);
        SkillJobsTest.waitTop("DisTimeAlert");
        assertEquals(0, player.getHp());
        Thread.sleep(2500);
        ClientHarness.key(-4);
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return !player.isDead() && player.getTileX() == 480 && player.getTileY() == 480 && WorldMoveTest.role().hp > 0;
            }
        }, 5000, "alive again at the arrival point");
        assertNull(SkillJobsTest.top());
    }
}
