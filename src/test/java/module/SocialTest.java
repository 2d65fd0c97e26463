package module;

import static module.SocialJobs.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ActivityWindow;
import unnamed.Alert2;
import unnamed.App;
import unnamed.BattleInfoScreen;
import unnamed.BattleWindow;
import unnamed.BillboardWindow;
import unnamed.ButtonDialog;
import unnamed.ChatManager;
import unnamed.ChatWindow;
import unnamed.ClanScreen;
import unnamed.EmailListWindow;
import unnamed.FriendListWindow;
import unnamed.Icon;
import unnamed.Inventory;
import unnamed.InventoryWindow;
import unnamed.ItemGridView;
import unnamed.ListMenu;
import unnamed.MessageEditScreen;
import unnamed.NpcWindow;
import unnamed.OptionSelector;
import unnamed.Popup;
import unnamed.PrenticeWindow;
import unnamed.Pursuit;
import unnamed.SaveRecord;
import unnamed.TargetList;
import unnamed.TargetSelector;
import unnamed.TeamWindow;
import unnamed.WarehouseWindow;
import unnamed.Window;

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
        menu(-7, "Выражение", "Смех");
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
        menu(-7, "Говорить", "Всем привет!");
        waitAlert("Вы не в пати");
        // A face that would overflow the 50-character field is left out; the line still goes.
        final String full = "Почти полная строка, в которую не влезет смайлик.";
        closeAll();
        ClientHarness.key(42);
        waitTop(ChatWindow.class);
        ClientHarness.key('1');
        ClientHarness.key(42);
        fill("Содержание:", full);
        command("В выражение");
        until("the faces", new ClientHarness.Condition() {
            public boolean holds() {
                return top() instanceof ButtonDialog && !(top() instanceof ChatWindow);
            }
        });
        ClientHarness.key(-5);
        command("Отправить");
        waitHeard(full);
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
        menu(-6, "Соц отношония", "Пати");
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
        menu(-7, "Говорить", "Всем привет!");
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
        menu(-6, "Соц отношония", "Список друзей");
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
        menu(-6, "Соц отношония", "Наставничество");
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
        ClientHarness.key(-6);
        choose("Из двери отдел"); // the master dismisses the apprentice
        until("no apprentice", new ClientHarness.Condition() {
            public boolean holds() {
                Object[] list = w.getData(null);
                return list != null && list.length == 0;
            }
        });
        ClientHarness.key(-3);
        ClientHarness.key(-6);
        choose("Учителя портал"); // the apprentice leaves its master
        until("no master", new ClientHarness.Condition() {
            public boolean holds() {
                return ((Icon) find(w, Icon.class, null)).getText().startsWith("Наставника нет");
            }
        });
        menu(-6, "Соц отношония", "Рекомендуемые");
        fill("Номер тел:", "13800000000");
        fill("Друзья:", "Петя");
        command("Рекомендуемые");
        final Display display = Display.getDisplay(TestMIDlet.started);
        until("the game", new ClientHarness.Condition() {
            public boolean holds() {
                return display.getCurrent() == GameControl.instance;
            }
        });
        waitAlert("не оплачено"); // what the SMS did, over the answer
        assertTrue(((Alert2) top().getOwner()).getMessage().startsWith("Друзья"));
    }

    /** The clan steward, the town NPC of the clan warehouse (stubs.Clans.STEWARD). */
    static final long STEWARD = 9301;

    /** Picks an NPC as the target with key '#' and talks to it (FIRE): its dialog on top. */
    static void talkTo(final long id) throws InterruptedException {
        final TargetSelector camera = PlayingModule.getMapManager(world());
        until("the NPC as target", new ClientHarness.Condition() {
            public boolean holds() {
                if (camera.getCurrent() == null || camera.getCurrent().getId() != id) {
                    try {
                        ClientHarness.key(35);
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
                return camera.getCurrent() != null && camera.getCurrent().getId() == id;
            }
        });
        ClientHarness.key(-5);
        waitTop(NpcWindow.class);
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
        menu(-6, "Соц отношония", "Клан");
        waitTop(ClanScreen.class);
        for (int i = 0; i < row; i++) {
            ClientHarness.key(-2);
        }
        ClientHarness.key(-5);
        choose(action);
    }

    @Test
    public void clan() throws Exception {
        menu(-6, "Соц отношония", "Создать клан");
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
        until("the clan's details", new ClientHarness.Condition() {
            public boolean holds() {
                return top() instanceof ButtonDialog && "Клан подробно".equals(((ButtonDialog) top()).text);
            }
        });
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
        talkTo(STEWARD);
        ClientHarness.key(-5);
        final WarehouseWindow w = (WarehouseWindow) waitTop(WarehouseWindow.class);
        final Inventory store = App.getInstance().getPlayer().getBuffers()[0];
        ItemGridView bag = null;
        for (int i = 0; i < w.childCount(); i++) {
            bag = w.getChild(i) instanceof ItemGridView ? (ItemGridView) w.getChild(i) : bag;
        }
        tapIn(bag, 12, 12);
        tapIn(bag, 12, 12);
        choose("В");
        until("an item in the clan warehouse", new ClientHarness.Condition() {
            public boolean holds() {
                return store.getItems()[0].id >= 0;
            }
        });
        ClientHarness.key(-6);
        choose("Жертвовать");
        ClientHarness.key(-5);
        fill("Содержание：", "5");
        command("Подтверждение");
        ClientHarness.key(-6);
        until("the donation in the clan funds", new ClientHarness.Condition() {
            public boolean holds() {
                return w.averageCost == 50;
            }
        });
        ClientHarness.key(-6);
        choose("Запись");
        until("the journal", new ClientHarness.Condition() {
            public boolean holds() {
                return w.logLines != null && w.logLines.length == 5 && w.logLines[0].indexOf("пожертвовал 5") > 0;
            }
        });
        closeAll();
        clanAction(0, "Из клана");
        press("ОК");
        waitClan(false);
        say('3', partner(), "в клан?");
        press("Согласен");
        waitClan(true);
        assertEquals(partner() + "+", App.getInstance().getPlayer().getClanName());
        clanAction(1, "Из клана");
        press("ОК");
        waitClan(false);
    }

    static EmailListWindow openMail() throws Exception {
        menu(-6, "Соц отношония", "Почта");
        return (EmailListWindow) waitTop(EmailListWindow.class);
    }

    @Test
    public void mail() throws Exception {
        final Pursuit me = App.getInstance().getPlayer();
        final long gold = me.getGold();
        openMail();
        ClientHarness.key(-5);
        choose("Новое сообщение");
        fill("Чтобы：", partner());
        fill("Название：", "Подарок");
        fill("Содержание：", "Держи меч");
        command("Подтверждение");
        ClientHarness.key(-6);
        choose("Доп деньги");
        tap(unnamed.Button.class, null);
        fill("Содержание：", "50");
        command("Подтверждение");
        press("ОК");
        ClientHarness.key(-6);
        choose("Доп реквизиты");
        ItemGridView bag = (ItemGridView) find(waitTop(InventoryWindow.class), ItemGridView.class, null);
        int x = (bag.getWidth() - bag.getColumns() * 25) / 2 + 25 + 12;
        tapIn(bag, x, 12);
        tapIn(bag, x, 12);
        choose("Добавить");
        final long sword = me.getSendBuffer().getItems()[1].id;
        ClientHarness.key(-6);
        choose("Отправь по почте");
        until("the sword and 50 gold sent", new ClientHarness.Condition() {
            public boolean holds() {
                return me.getSendBuffer().getItems()[1].id < 0 && me.getGold() == gold - 50;
            }
        });
        final EmailListWindow list = openMail();
        until("the partner's answer", new ClientHarness.Condition() {
            public boolean holds() {
                return list.messageList.getItemCount() == 1;
            }
        });
        ClientHarness.key(-5);
        choose("Читать почту");
        waitTop(MessageEditScreen.class);
        ClientHarness.key(-6);
        choose("Выдержка вложения");
        until("the sword and the gold back", new ClientHarness.Condition() {
            public boolean holds() {
                return me.getGold() == gold && me.getSendBuffer().indexOfItem(sword, null) >= 0;
            }
        });
        ClientHarness.key(-6);
        choose("Мусор");
        press("Есть");
        until("no mail", new ClientHarness.Condition() {
            public boolean holds() {
                return list.messageList.getItemCount() == 0;
            }
        });
    }

    @Test
    public void rankingEventsBattlefield() throws Exception {
        menu(-7, "Ранжирование", "Уровень");
        final Window top = waitTop(BillboardWindow.class);
        assertTrue(((ListMenu) find(top, ListMenu.class, null)).getRowCount() > 1);
        menu(-7, "Мероприятия");
        final ActivityWindow events = (ActivityWindow) waitTop(ActivityWindow.class);
        until("today's events", new ClientHarness.Condition() {
            public boolean holds() {
                return events.activityList.getItemCount() > 0;
            }
        });
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        choose("Открыть");
        until("the event's text", new ClientHarness.Condition() {
            public boolean holds() {
                return Popup.cache.containsKey(events.activityList.getItems().firstElement());
            }
        });
        menu(-7, "Поле боя", "Поле приложения");
        final BattleWindow fields = (BattleWindow) waitTop(BattleWindow.class);
        until("the battlefields", new ClientHarness.Condition() {
            public boolean holds() {
                return fields.getData(null) != null;
            }
        });
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        choose("Битва линии");
        until("the battle begun", new ClientHarness.Condition() {
            public boolean holds() {
                return App.getInstance().getPlayer().isOnBattlefield();
            }
        });
        menu(-7, "Поле боя", "Подробно о поле боя");
        final Window scores = waitTop(BattleInfoScreen.class);
        until("the scoreboard", new ClientHarness.Condition() {
            public boolean holds() {
                return ((ListMenu) find(scores, ListMenu.class, null)).getRowCount() > 1;
            }
        });
        ClientHarness.key(-6);
        until("out of the battle", new ClientHarness.Condition() {
            public boolean holds() {
                return !App.getInstance().getPlayer().isOnBattlefield();
            }
        });
    }
}
