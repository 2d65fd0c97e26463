package module;

import static module.SocialJobs.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.ChatManager;
import unnamed.ChatWindow;
import unnamed.ClanScreen;
import unnamed.WarehouseWindow;
import unnamed.FriendListWindow;
import unnamed.NpcWindow;
import unnamed.Icon;
import unnamed.PrenticeWindow;
import unnamed.RecommendWindow;
import unnamed.SaveRecord;
import unnamed.OptionSelector;
import unnamed.TargetList;
import unnamed.TeamWindow;

/** The social jobs, each from the world as a guest plays it, against the stand-in's other players. */
public class SocialTest {
    /** The stand-in's standing characters of camps 1 and 2 (stubs.Social.STANDING). */
    static final String[] PARTNERS = {"Лиса", "Ворон"};

    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
        ClientHarness.enterWorldAsGuest();
    }

    /** Each job starts in the world with no window open. */
    @Before
    public void closeWindows() throws Exception {
        closeAll();
    }

    static String partner() {
        return PARTNERS[App.getInstance().getPlayer().getCamp() - 1];
    }

    /** Writes a line on the chat channel of that number key ('1' region .. '6' camp), a recipient for private lines. */
    static void say(int channelKey, String to, String text) throws Exception {
        closeAll();
        ClientHarness.key(42);
        waitTop(ChatWindow.class);
        ClientHarness.key(channelKey);
        ClientHarness.key(42);
        if (to != null) {
            fill("Обьект", to);
        }
        fill("Содержание:", text);
        command("Отправить");
    }

    /** The player menu of the partner, from its last private line in the chat window. */
    static void partnerMenu() throws Exception {
        closeAll();
        ClientHarness.key(42);
        waitTop(ChatWindow.class);
        ClientHarness.key('3');
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        choose("Взаимодействие");
    }

    @Test
    public void chat() throws Exception {
        String me = App.getInstance().getPlayer().getName();
        say('1', null, "Всем привет");
        waitHeard("Привет, " + me);
        say('3', partner(), "как дела");
        waitHeard("«как дела»");
        ClientHarness.key(-7);
        ClientHarness.key(-7);
        choose("Выражение");
        choose("Смех");
        ClientHarness.key(42);
        ClientHarness.key('1');
        waitHeard("смеётся");
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        choose("Закрыть канал");
        until("the region channel closed", new ClientHarness.Condition() {
            public boolean holds() {
                return !ChatManager.getInstance().isEnabled();
            }
        });
        ClientHarness.key(-5);
        choose("Открыть канал");
        say('2', null, "на весь мир");
        press("Есть");
        waitHeard("на весь мир");
        ClientHarness.key(-7);
        ClientHarness.key(-7);
        choose("Говорить");
        choose("Всем привет!");
        waitAlert("Вы не в пати");
    }

    static TargetList myTeam() {
        return App.getInstance().getPlayer().getZone();
    }

    static void waitTeam(final int members) throws InterruptedException {
        until("a team of " + members, new ClientHarness.Condition() {
            public boolean holds() {
                return members == 0 ? myTeam() == null : myTeam() != null && myTeam().getResults().length == members;
            }
        });
    }

    /** Opens the team window (menu, social, team) and picks an action on the member in that row. */
    static void teamAction(int row, String action) throws Exception {
        closeAll();
        ClientHarness.key(-6);
        choose("Соц отношония");
        choose("Пати");
        waitTop(TeamWindow.class);
        for (int i = 0; i < row; i++) {
            ClientHarness.key(-2);
        }
        if (action != null) {
            ClientHarness.key(-5);
            choose(action);
        }
    }

    @Test
    public void team() throws Exception {
        long me = App.getInstance().getPlayer().getId();
        say('3', partner(), "пати?");
        press("Согласен");
        waitTeam(2);
        teamAction(1, "Покинуть пати");
        waitTeam(0);
        partnerMenu();
        choose("Команда");
        press("Согласен");
        waitTeam(3);
        assertEquals(me, myTeam().getPrimaryId());
        closeAll();
        ClientHarness.key(-7);
        choose("Говорить");
        choose("Всем привет!");
        ClientHarness.key(42);
        ClientHarness.key('4');
        waitHeard("Привет, ");
        teamAction(0, null);
        tap(OptionSelector.class, null);
        press("Изменение");
        until("the loot rule", new ClientHarness.Condition() {
            public boolean holds() {
                return myTeam().getMode() == 1;
            }
        });
        teamAction(1, "Повышение капитана");
        until("the partner as captain", new ClientHarness.Condition() {
            public boolean holds() {
                return myTeam().getPrimaryId() != App.getInstance().getPlayer().getId();
            }
        });
        say('3', partner(), "пати");
        until("the captain back", new ClientHarness.Condition() {
            public boolean holds() {
                return myTeam().getPrimaryId() == App.getInstance().getPlayer().getId();
            }
        });
        teamAction(0, "Растворение пати");
        waitTeam(0);
    }

    /** The stand-in's standing characters of the player's camp at the player's level (stubs.Social.STANDING). */
    static final String[] PEERS = {"Сова", "Рысь"};

    static void befriend() throws Exception {
        say('3', partner(), "привет");
        waitHeard("«привет»");
        partnerMenu();
        choose("Добавить в друзья");
        until("a friend", new ClientHarness.Condition() {
            public boolean holds() {
                return App.getInstance().friends.length > 0;
            }
        });
    }

    @Test
    public void duel() throws Exception {
        befriend();
        partnerMenu();
        choose("Учиться у");
        waitAlert("Победы");
        say('3', partner(), "дуэль?");
        waitAlert("Запрос учиться");
        press("Отказался");
        say('3', partner(), "дуэль!");
        waitAlert("Запрос учиться");
        press("Согласен");
        waitAlert("Победы");
    }

    @Test
    public void friendsMentorshipRecommend() throws Exception {
        befriend();
        closeAll();
        ClientHarness.key(-6);
        choose("Соц отношония");
        choose("Список друзей");
        until("the partner on the friend list", new ClientHarness.Condition() {
            public boolean holds() {
                FriendListWindow w = (FriendListWindow) top();
                return w.friends.length == 1 && w.friends[0].name.equals(partner()) && w.friends[0].active;
            }
        });
        partnerMenu();
        choose("Хаяси Shoutu");
        String peer = PEERS[App.getInstance().getPlayer().getCamp() - 1];
        say('3', peer, "привет");
        waitHeard("«привет»");
        partnerMenu();
        choose("Хаяси Shoutu");
        closeAll();
        ClientHarness.key(-6);
        choose("Соц отношония");
        choose("Наставничество");
        final PrenticeWindow w = (PrenticeWindow) waitTop(PrenticeWindow.class);
        until("the master", new ClientHarness.Condition() {
            public boolean holds() {
                return ((Icon) find(w, Icon.class, null)).getText().indexOf(partner()) >= 0;
            }
        });
        ClientHarness.key(-4);
        until("the apprentice", new ClientHarness.Condition() {
            public boolean holds() {
                Object[] list = w.getData(null);
                return list != null && list.length == 1 && ((SaveRecord) list[0]).name.equals(peer);
            }
        });
        closeAll();
        ClientHarness.key(-6);
        choose("Соц отношония");
        choose("Рекомендуемые");
        fill("Номер тел:", "13800000000");
        fill("Друзья:", "Петя");
        command("Рекомендуемые");
        waitAlert("не оплачено");
        // MicroEmulator's alert over an alert never goes back to the form, where the phone would: go there
        ClientHarness.key(-5);
        java.lang.reflect.Field form = RecommendWindow.class.getDeclaredField("form");
        form.setAccessible(true);
        javax.microedition.lcdui.Display.getDisplay(TestMIDlet.started).setCurrent((javax.microedition.lcdui.Form) form.get(waitTop(RecommendWindow.class)));
        command("Назад");
    }

    static void waitClan(final boolean in) throws InterruptedException {
        until(in ? "a clan" : "no clan", new ClientHarness.Condition() {
            public boolean holds() {
                String name = App.getInstance().getPlayer().getClanName();
                return (name != null && name.length() > 0) == in;
            }
        });
    }

    /** Opens the clan window and picks an action on the member in that row. */
    static void clanAction(int row, String action) throws Exception {
        closeAll();
        ClientHarness.key(-6);
        choose("Соц отношония");
        choose("Клан");
        Thread.sleep(1500);
        ClientHarness.shot("/tmp/i13/shots/clan-open.png");
        System.out.println("TOP " + top() + " " + top().getClass());
        waitTop(ClanScreen.class);
        until("the members", new ClientHarness.Condition() {
            public boolean holds() {
                return top() instanceof ClanScreen;
            }
        });
        Thread.sleep(500);
        for (int i = 0; i < row; i++) {
            ClientHarness.key(-2);
        }
        ClientHarness.key(-5);
        choose(action);
    }

    @Test
    public void clan() throws Exception {
        ClientHarness.key(-6);
        choose("Соц отношония");
        choose("Создать клан");
        ClientHarness.key(-5);
        fill("Содержание：", "Орлы");
        command("Подтверждение");
        ClientHarness.key(-6);
        press("ОК");
        waitAlert("Клан успешно создан");
        waitClan(true);
        say('3', partner(), "привет");
        partnerMenu();
        choose("Приглашен");
        waitAlert("Регистрация клана");
        clanAction(1, "Клан подробно");
        Thread.sleep(1000);
        ClientHarness.shot("/tmp/i13/shots/clan-detail.png");
        clanAction(1, "Назначен");
        choose("Офицер");
        waitAlert("Титул игрока изменен");
        clanAction(1, "Переключатель кляп");
        choose("Кляп");
        waitAlert("кляп игроки изменили");
        clanAction(0, "Обновлен внимание");
        fill(null, "Сбор у торговца");
        command("ОК");
        waitAlert("обьявление обновлено");
        clanAction(1, "Удаление");
        press("ОК");
        waitAlert("выгнан из клана");
        closeAll();
        ClientHarness.key(-6);
        choose("Соц отношония");
        choose("Cемья");
        waitTop(NpcWindow.class);
        ClientHarness.key(-5);
        waitTop(WarehouseWindow.class);
        Thread.sleep(1000);
        ClientHarness.shot("/tmp/i13/shots/clan-ware.png");
        ClientHarness.key(-2);
        ClientHarness.key(-2);
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        Thread.sleep(500);
        ClientHarness.shot("/tmp/i13/shots/clan-ware2.png");
    }
}
