package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Quests;
import stubs.Skills;
import unnamed.*;

/** The skill window, the shortcut bar and a skill combo, played with keys from the world. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SkillJobsTest {
    private static Pursuit player;

    @BeforeClass
    public static void enterWorld() throws Exception {
        ClientHarness.start();
        ClientHarness.enterWorldAsGuest();
        player = App.getInstance().getPlayer();
    }

    static PlayingModule world() {
        return (PlayingModule) ClientHarness.screen();
    }

    /** The innermost open window of the world, or null. */
    static Window top() {
        Window w = world().getActiveDialog();
        while (w != null && w.getDialog() != null) {
            w = w.getDialog();
        }
        return w;
    }

    /** Waits until the innermost window is of this name (Window.name). */
    static void waitTop(final String name) throws InterruptedException {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return top() != null && name.equals(top().name);
            }
        }, 5000, name);
    }

    /** Main menu (left soft key), the item so many rows down. */
    static void menu(int row) throws InterruptedException {
        ClientHarness.key(-6);
        pick(row);
    }

    /** Picks the row of the list window that is open on top. */
    static void pick(int row) throws InterruptedException {
        for (int i = 0; i < row; i++) {
            ClientHarness.key(-2);
        }
        ClientHarness.key(-5);
    }

    static void closeAll() throws InterruptedException {
        while (top() != null) {
            ClientHarness.key(-7);
        }
    }

    static Ability firstSkill() {
        return App.getInstance().getSkillBook().valueSource.getItems()[0];
    }

    @Test
    public void a_skillWindowShowsTheCareersSkillsAndLearnsOne() throws Exception {
        menu(3); // Навыки
        waitTop("SkillWindow");
        final Ability skill = firstSkill();
        assertEquals(Skills.NAMES[player.getCareer()][0], skill.getName());
        pick(0); // the first skill: its menu
        pick(0); // Открыть: its description
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return Popup.cache.containsKey(skill);
            }
        }, 5000, "the skill's description");
        final short points = player.getTargetX();
        pick(0);
        pick(1); // Добавить
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return player.getByteAt(skill) == 2 && player.getTargetX() == points - 1;
            }
        }, 5000, "the skill learned to level 2 for a point");
        closeAll();
    }

    @Test
    public void b_shortcutBarHoldsASkillSwitchesPageAndComesBack() throws Exception {
        menu(3); // Навыки
        waitTop("SkillWindow");
        pick(0);
        pick(2); // Ярлыки
        pick(0); // Кнопка 1
        final Renderer2 slot = SlotBank.instance.getSlots()[0];
        assertTrue(slot instanceof CardItem);
        closeAll();
        ClientHarness.key(57);
        assertEquals(1, SlotBank.instance.getPage());
        ClientHarness.key(57);
        assertEquals(0, SlotBank.instance.getPage());
        menu(9); // Настройки
        pick(3); // Список персов, then back into the world with the same character
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                try {
                    java.lang.reflect.Field f = AccountFlowScreen.class.getDeclaredField("playerSlots");
                    f.setAccessible(true);
                    return ClientHarness.screen() instanceof AccountFlowScreen && ((Object[]) f.get(ClientHarness.screen()))[0] != null;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, 10000, "the character list");
        ClientHarness.key(-5);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return ClientHarness.inWorld() && SlotBank.instance.getSlots()[0] != slot;
            }
        }, 20000, "the world again");
        assertEquals(((CardItem) slot).card.getLevel(), ((CardItem) SlotBank.instance.getSlots()[0]).card.getLevel());
        player = App.getInstance().getPlayer();
    }

    @Test
    public void c_comboOfSkillsIsEditedAndUsed() throws Exception {
        menu(9); // Настройки
        pick(0); // Ярлыки
        pick(0); // shortcut slot 1
        pick(1); // Сочетание навыков
        pick(0); // the combo's first place
        pick(0); // Выбор навыка
        waitTop("SkillWindow");
        pick(0);
        pick(1); // Установить
        Renderer2 slot = SlotBank.instance.getSlots()[0];
        assertTrue(slot instanceof StateSwitcher);
        assertEquals(firstSkill(), ((CardItem) ((StateSwitcher) slot).states[0]).card);
        closeAll();
        TargetSelector camera = PlayingModule.getMapManager(world());
        for (int i = 0; i < 16 && !(camera.getCurrent() instanceof SoundEntry
                && Quests.MONSTER.equals(((SoundEntry) camera.getCurrent()).getName())); i++) {
            ClientHarness.key(35);
        }
        final SoundEntry monster = (SoundEntry) camera.getCurrent();
        ClientHarness.key(49); // key 1: a melee career walks up to the monster first
        Thread.sleep(500);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return player.getPath() == null;
            }
        }, 10000, "standing");
        ClientHarness.key(49);
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return player.mover.isBlocked(firstSkill().getLevel()) && monster.getHp() < monster.getMaxHp();
            }
        }, 10000, "the combo's skill used on the monster");
    }
}
