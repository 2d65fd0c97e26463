/*
 * Dispatches in-game menu choices by their visible text. The text comes from the selected
 * SelectList item or from a Button2's label. Buttons with action id 51 stop the game, and id 53
 * goes back, before the text is checked. Submenus are built with createWindow and given this
 * handler as listener, so nested choices come back here. The other entries open shop dialogs,
 * build windows or send requests through the game's canvas. Text matching no branch does nothing.
 */
package module;

import unnamed.Alert2;
import unnamed.App;
import unnamed.Button2;
import unnamed.ChatWindow;
import unnamed.ClanScreen;
import unnamed.ClipUtil;
import unnamed.EmailListWindow;
import unnamed.FriendListWindow;
import unnamed.HelpScreen;
import unnamed.InventoryWindow;
import unnamed.PacketBuilder;
import unnamed.TeamWindow;
import unnamed.PlayerInfoWindow;
import unnamed.PrenticeWindow;
import unnamed.RecommendWindow;
import unnamed.RegionalMapWindow;
import unnamed.SelectList;
import unnamed.SettingWindow;
import unnamed.SizeListener;
import unnamed.SkillWindow;
import unnamed.TaskListWindow;
import unnamed.TransferWindow;
import unnamed.WorldMapWindow;
import unnamed.Widget;

final class MenuActionHandler implements SizeListener {
    private final PlayingModule game;

    MenuActionHandler(PlayingModule outer) {
        game = outer;
    }

    @Override
    public final void onResize(Widget view) {
        // Stays empty for any other widget type, and the empty string matches no branch below.
        String menuValue = "";
        if (view instanceof SelectList) {
            SelectList buttonOld = (SelectList) view;
            menuValue = buttonOld.getItem(buttonOld.getSelected());
        } else if (view instanceof Button2) {
            Button2 button = (Button2) view;
            menuValue = button.getText();
            // The action runs before the text checks, so a button whose label also names a menu
            // entry does both.
            switch (button.getActionId()) {
                case 51:
                    game.stop();
                    break;
                case 53:
                    view.getWindow().back();
                    break;
            }
        }
        if (menuValue.equals("Слиток магазин")) {
            // The seven labels here are the ones matched in the branches that follow; each opens
            // an NPC dialog with ids -100 through -106, in the same order.
            game.setScreen(game.createWindow("Слиток магазин", new String[]
                    {"Слиток пополнений", "Лучшие покупки", "Основные жизни", "Модернизация", "Магазин", "Волшебный магазин",
                            "Магазин зарплаты"}, this));
        } else if (menuValue.equals("Слиток пополнений")) {
            game.openNpcDialog(-100L, "Загрузка...");
        } else if (menuValue.equals("Лучшие покупки")) {
            game.openNpcDialog(-101L, "Загрузка...");
        } else if (menuValue.equals("Основные жизни")) {
            game.openNpcDialog(-102L, "Загрузка...");
        } else if (menuValue.equals("Модернизация")) {
            game.openNpcDialog(-103L, "Загрузка...");
        } else if (menuValue.equals("Магазин")) {
            game.openNpcDialog(-104L, "Загрузка...");
        } else if (menuValue.equals("Волшебный магазин")) {
            game.openNpcDialog(-105L, "Загрузка...");
        } else if (menuValue.equals("Магазин зарплаты")) {
            game.openNpcDialog(-106L, "Загрузка...");
        } else if (menuValue.equals("Рюкзкак")) {
            game.setScreen(new InventoryWindow(App.getInstance().getPlayer(), "Рюкзак", 0, PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Перс")) {
            // Two requests are sent before the player info window is shown.
            PlayingModule.getCanvas(game).send(PacketBuilder.createPacket228(), false);
            PlayingModule.getCanvas(game).send(PacketBuilder.buildBarePacketB(), false);
            game.setScreen(new PlayerInfoWindow(PlayingModule.getPlayer(game),
                    true, 0, PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Честь")) {
            game.openNpcDialog(-111L, "Загрузка...");
        } else if (menuValue.equals("Наставничество")) {
            game.setScreen(new PrenticeWindow(PlayingModule.getCanvas(game), PlayingModule.getPlayer(game)));
        } else if (menuValue.equals("Навыки")) {
            // The skill window takes the skill book from the player data rather than from the
            // player object.
            game.setScreen(new SkillWindow(0, PlayingModule.getPlayer(game),
                    PlayingModule.getPlayerData(game).getSkillBook()));
        } else if (menuValue.equals("Авто")) {
            game.setScreen(new TransferWindow(0, PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Задания")) {
            game.setScreen(new TaskListWindow("Задания", PlayingModule.getPlayer(game),
                    0, PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Карта")) {
            // Both entries in this submenu are handled further down.
            game.setScreen(game.createWindow("Карта", new String[]
                    {"Региональная карта", "Карта мира"}, this));
        } else if (menuValue.equals("Пати")) {
            game.setScreen(new TeamWindow(PlayingModule.getPlayer(game).getZone(),
                    PlayingModule.getPlayer(game), PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Рекомендуемые")) {
            game.setScreen(new RecommendWindow(PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Соц отношония")) {
            // A null or empty clan name swaps "Клан" for "Создать клан"; the other six entries
            // stay the same.
            if (PlayingModule.getPlayer(game).getClanName() == null
                    || PlayingModule.getPlayer(game).getClanName().equals("")) {


                game.setScreen(game.createWindow("Соц отношония", new String[]
                        {"Список друзей", "Пати", "Создать клан", "Почта", "Наставничество", "Cемья", "Рекомендуемые"}, this));
            } else {
                game.setScreen(game.createWindow("Соц отношония", new String[]
                        {"Список друзей", "Пати", "Клан", "Почта", "Наставничество", "Cемья", "Рекомендуемые"}, this));
            }
        } else if (menuValue.equals("Клан")) {
            game.setScreen(new ClanScreen(PlayingModule.getPlayer(game), PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Клан склад")) {
            // Sends a request only; no screen is opened here.
            PlayingModule.getCanvas(game).send(PacketBuilder.createPacket218Signal(), false);
        } else if (menuValue.equals("Создать клан")) {
            game.setScreen(PlayingModule.createClanDialog(game));
        } else if (menuValue.equals("Чат")) {
            game.setScreen(new ChatWindow(PlayingModule.getPlayer(game), PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Настройки")) {
            game.setScreen(game.createWindow("Настройки", new String[]
                    {"Ярлыки", "Функции", "Проверить движение", "Список персов", "Вход", "Из игры"}, this));
        } else if (menuValue.equals("Ярлыки")) {
            game.setScreen(game.buildSkillWindow());
        } else if (menuValue.equals("Функции")) {
            game.setScreen(new SettingWindow(PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Проверить движение")) {
            PlayingModule.getCanvas(game).send(PacketBuilder.buildBarePacketA(), false);
        } else if (menuValue.equals("Список персов")) {
            // Both this entry and "Вход" do nothing unless the game reports ready.
            if (PlayingModule.isReady(game)) {
                PlayingModule.refreshView(game);
            }
        } else if (menuValue.equals("Вход")) {
            if (PlayingModule.isReady(game)) {
                game.showLeaveMapDialog();
            }
        } else if (menuValue.equals("Помощь")) {
            game.setScreen(new HelpScreen(false, menuValue));
        } else if (menuValue.equals("Вернутся меню")) {
            // The alert's buttons report to PlayingModule.instance, not to this handler, so OK ids
            // 50 and 62 are handled there.
            Alert2 quest = new Alert2("Вы уверены вернуться в главное меню？", 2);
            quest.addButton(new Button2("Отмена", PlayingModule.instance, 53));
            quest.addButton(new Button2("ОК", PlayingModule.instance, 50));
            game.setScreen(quest);
        } else if (menuValue.equals("Из игры")) {
            Alert2 quest = new Alert2("Вы уверены выйти с игры？", 2);
            quest.addButton(new Button2("Отмена", PlayingModule.instance, 53));
            quest.addButton(new Button2("ОК", PlayingModule.instance, 62));
            game.setScreen(quest);
        } else if (menuValue.equals("Региональная карта")) {
            game.setScreen(new RegionalMapWindow(PlayingModule.getPlayer(game), PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Карта мира")) {
            // With no current form, the world map choice does nothing.
            if (PlayingModule.getCurrentForm(game) != null) {
                game.setScreen(new WorldMapWindow(PlayingModule.getCurrentForm(game),
                        ClipUtil.INSTANCE.loadSpriteImages(PlayingModule.getCurrentForm(game)),
                        PlayingModule.getPlayer(game)));
            }
        } else if (menuValue.equals("Список друзей")) {
            game.setScreen(new FriendListWindow(PlayingModule.getCanvas(game), PlayingModule.getPlayer(game)));
        } else if (menuValue.equals("Почта")) {
            // The mail list request is sent before its window is shown.
            PlayingModule.getCanvas(game).send(PacketBuilder.buildIntPair(0, 20), false);
            game.setScreen(new EmailListWindow(PlayingModule.getCanvas(game)));
        } else if (menuValue.equals("Cемья")) {
            game.openNpcDialog(-110L, "Загрузка...");
        }
    }
}
