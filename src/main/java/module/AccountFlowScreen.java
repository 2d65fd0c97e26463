/*
 * Drives the account side of the client: logging in, registering, choosing a server and choosing,
 * creating or deleting a character, until a character enters the game and play is handed to
 * PlayingModule. Server replies reach the on...Res and on...Req callbacks, user actions reach
 * onResize as a widget or Button2 action id, and each step swaps currentScreen or opens a dialog
 * on it. Account name, password, session key and login hint are kept in static fields that later
 * requests reuse, and loadSettings/saveSettings persist them with the client options. Three
 * counters advanced in tick delay the next network request by two ticks and block input while one
 * is pending.
 */
package module;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Alert2;
import unnamed.App;
import unnamed.AvatarData;
import unnamed.Animation;
import unnamed.BodyBox;
import unnamed.Button;
import unnamed.Button2;
import unnamed.ButtonDialog;
import unnamed.CheckBox;
import unnamed.ClipUtil;
import unnamed.Component;
import unnamed.Container;
import unnamed.DefaultMessageHandler;
import unnamed.Fonts;
import unnamed.HexCode;
import unnamed.Icon;
import unnamed.IndexTable;
import unnamed.IoUtils;
import unnamed.ItemInfo2;
import unnamed.ItemListView;
import unnamed.ItemSlot;
import unnamed.ListMenu;
import unnamed.NetworkClient;
import unnamed.ObjectArrayProvider;
import unnamed.OptionSelector;
import unnamed.PacketBuilder;
import unnamed.Pursuit;
import unnamed.ResourceStore;
import unnamed.ResizeLayout;
import unnamed.ResultCallback;
import unnamed.Screen;
import unnamed.SelectList;
import unnamed.SizeListener;
import unnamed.TextInputItem;
import unnamed.TimedRecord2;
import unnamed.ViewCallback;
import unnamed.Widget;
import unnamed.Widget2;
import unnamed.Window;
import unnamed.GraphicsUtil;
import unnamed.GridLayout;

public final class AccountFlowScreen extends DefaultMessageHandler implements ObjectArrayProvider, Screen, ViewCallback, SizeListener, ResultCallback {

    /**
     * Display text for a server status, indexed by the status byte stored in ItemInfo2.id, so a
     * status must lie in 0..4 or building the server list fails.
     */
    private static final String[] statusLabels = {"Рекомендуемые", "Хорошее", "Занятый", "Полный", "Закрыть"};
    /**
     * Status cell colours, indexed the same way as statusLabels.
     */
    private static final int[] statusColors = {0x00ff00, 0xfff600, 0xf9a117, 0xff0000, 0xaaaaaa};

    /**
     * Current credentials, static so a later instance of this screen and saveSettings see the
     * values of the last successful login, registration or settings load.
     */
    public static String accountName = "";
    public static String password = "";
    /**
     * Credentials as last read by loadSettings; saveSettings(false) writes these back so the
     * stored record keeps its old account when the user has not chosen to save.
     */
    static String savedAccountName = "";
    static String savedPassword = "";
    /**
     * Key from the last successful login reply; set here and only read elsewhere.
     */
    public static String sessionKey = "";
    /**
     * Chosen row of the character list; static and persisted by saveSettings so the same character
     * is preselected on the next run.
     */
    private static int selectedPlayerIndex;

    private Pursuit selectedPlayer;
    private ItemInfo2[] servers;
    private GameControl display;

    private Window currentScreen;
    private Button loginField;
    private Button passwordField;
    private Button nameField;
    private Button newPasswordField;
    private Button confirmPasswordField;
    private Button accountIdField;
    private Button securityField;
    private Button passwordInput;
    private Button confirmPasswordInput;
    private Button repeatIdField;
    private Button repeatPasswordField;

    /**
     * Set only at declaration; no code here reads it.
     */
    private boolean autoLogin = false;
    private Button accountField;
    private Button oldPasswordField;
    private Button newPasswordInput;
    private Button repeatInput;
    private TextInputItem nicknameField;
    private CheckBox saveBox = new CheckBox("Сохранить");
    private CheckBox agreeBox = new CheckBox("Согласен");
    /**
     * Set after a character is created so the next player-list reply selects the last entry and
     * continues automatically.
     */
    private boolean playerListLoaded = false;
    /**
     * One slot per character, sized to 5 and grown when the server returns more; slots past the
     * returned players are cleared to null, and the list view reads this array through getData
     * with key 1.
     */
    private Pursuit[] playerSlots = new Pursuit[5];
    private ItemListView playerList;
    public static String loginHint = "";

    /**
     * True while the flow runs automatically: each reply moves to the next step without waiting
     * for the user. Any failure clears it.
     */
    private boolean connecting = false;
    /**
     * Set when no credentials exist at start: an account and a character are generated and created
     * with no user input.
     */
    private boolean touristMode = false;
    private OptionSelector factionChoice;
    private OptionSelector classChoice;
    private OptionSelector genderChoice;
    private OptionSelector idTypeChoice;
    private String warningText = "Заполните мой реальный код усли не так если не можете защитить свои права расширенный пароль";
    private BodyBox descriptionText;
    private ListMenu serverList;

    /**
     * Payload bytes for the creation preview, indexed [class][gender]. Class 0 has no female entry
     * and class 2 no male entry, matching the gender forced for those classes in onResize.
     */
    private byte[][][] playerStatTable = {
        {{3, 10, 3, 1, 1, 6, 0, 0}, new byte[0]},
        {{4, 5, 2, 0, 0, 7, 0, 0}, {5, 4, 2, 2, 0, 0, 1, 0}},
        {new byte[0], {5, 6, 5, 0, 0, 0, 0, 0}},
        {{6, 10, 4, 1, 1, 4, 0, 0}, {6, 8, 3, 1, 2, 4, 0, 0}},
        {{5, 4, 5, 1, 1, 7, 0, 0}, {4, 5, 6, 1, 1, 7, 0, 0}},
    };

    /**
     * Level given to the preview character, indexed by class.
     */
    private byte[] playerStatIndex = {1, 2, 4, 5, 3};
    /**
     * Class descriptions from the bundled resource, loaded once per instance and indexed by the
     * class selector.
     */
    private String[] careerInfo = null;
    private ItemSlot playerPreview;

    /**
     * Generated in tourist mode or by the auto-generate button; name and password are set to the
     * same string.
     */
    private String generatedName;
    private String generatedPassword;
    private String touristName;
    private byte touristRoll;
    private byte touristGender;
    private byte touristFaction;
    /**
     * Start mode from the constructor: 1 re-requests the player list only, 2 opens registration,
     * any other value opens login.
     */
    private byte mode;
    /**
     * Request delay counters. 100 means idle; an action resets one to 0 and tick fires its request
     * when it reaches 1, then counts on and stops at 100. scrollTimer reopens the sub channel for
     * the chosen server, commandTimer repeats the main-channel login and playerTimer enters the
     * game with the chosen character.
     */
    private int scrollTimer = 100;
    private int commandTimer = 100;
    private int playerTimer = 100;

    /**
     * Friend-recommendation state from a successful registration, shared statically with later
     * screens: server name, friend account name, friend character name and faction.
     */
    private static boolean hasRecommend = false;
    private static boolean factionSelected = false;
    private static String recommendInfo;
    private static String recommendTitle;
    private static String recommendName;
    private static int recommendFaction;
    /**
     * Server picked from the list, read by tick when the sub channel is opened.
     */
    public static ItemInfo2 selectedServer;

    private String registerName;
    private String registerPassword;
    private static int randomSeed = 0;
    /**
     * Set when the ID form shown after registration is submitted, so the reply to that request
     * continues to the login step whatever its outcome.
     */
    private boolean pendingLogin = false;

    public AccountFlowScreen(GameControl display, boolean connecting, byte mode) {
        this.display = display;
        this.connecting = connecting;
        this.mode = mode;
    }

    /**
     * Registers this object as the display's message handler and event listener before any request
     * goes out, so replies and input reach it. Mode 1 returns before any screen is built, so
     * currentScreen stays null until the player-list reply builds one. Other modes open the main
     * channel if it is closed and build the registration or login screen.
     */
    public final void start() {
        this.display.refresh();
        this.display.setMessageHandler(this);
        this.display.setEventListener(this);

        AccountFlowScreen self = this;
        // careerInfo survives restarts of the same instance; if reading fails, five empty strings
        // keep the class-index lookups in range.
        if (self.careerInfo == null) {
            try {
                byte[] data = IoUtils.readResourceBytes(self.display, "/careerinfo.dat");
                String text = new String(data, "UTF-8");
                self.careerInfo = GraphicsUtil.splitText(text, "$sqage$");
            } catch (Throwable e) {
                self.careerInfo = new String[]{"", "", "", "", ""};
                IoUtils.logError(e, "Ошибка при чтении перса");
            }
        }
        if (mode == 1) {
            this.display.sendToSubChannel(PacketBuilder.buildTwoStrings(accountName, loginHint), true);
            return;
        }
        if (mode == 2) {
            if (this.display.getMainChannel() == null) {
                this.display.openMainChannel(Session.gatewayAddress, Session.clientId, Session.serverId);
            }
            this.currentScreen = buildRegisterScreen();
        } else {
            if (this.display.getMainChannel() == null) {
                this.display.openMainChannel(Session.gatewayAddress, Session.clientId, Session.serverId);
            }
            this.currentScreen = buildLoginScreen();
        }
        // In automatic mode, with no stored credentials a tourist account is generated and
        // registered (saveBox checked so it is kept); otherwise the login button action 2 is fired
        // at once.
        if (this.connecting) {
            if (accountName == null || password == null || accountName.length() <= 0 || password.length() <= 0) {
                this.touristMode = true;
                this.generatedPassword = this.generatedName = generateRandomName(8, false);
                this.saveBox.setChecked(true);
                startRegistration(this.generatedName, this.generatedPassword);
                return;
            }
            // A Button2 with action id 2 passed straight to onResize runs the same code as
            // pressing the login button.
            onResize(new Button2("", this, 2));
        }
    }

    public final void setScreen(Window screen) {
        this.currentScreen = screen;
    }

    public final void stop() {
        this.currentScreen = null;
    }

    /**
     * Key events go to the current screen with state 1 for press, 0 for release and -1 for repeat;
     * with no screen they are dropped.
     */
    public final void keyPressed(int keyCode) {
        if (this.currentScreen != null) {
            this.currentScreen.setKeyState(keyCode, 1, true);
        }
    }

    public final void keyReleased(int keyCode) {
        if (this.currentScreen != null) {
            this.currentScreen.setKeyState(keyCode, 0, true);
        }
    }

    public final void keyRepeated(int keyCode) {
        if (this.currentScreen != null) {
            this.currentScreen.setKeyState(keyCode, -1, true);
        }
    }

    public final void paint(Graphics graphics) {
        if (this.currentScreen != null) {
            this.currentScreen.paint(graphics);
        }
    }

    /**
     * Runs once per frame. Checks come before the increments: a counter reset to 0 is raised to 1
     * on the first tick and fires on the second, after which it is 2 and onResize accepts input
     * again. Example: playerTimer 0 → tick A (no fire, becomes 1) → tick B (enter packet sent,
     * becomes 2).
     */
    public final void tick(long time) {
        // A timer reset to 0 by a request fires here once it has counted up to 1.
        if (this.playerTimer == 1) {
            saveSettings(this.saveBox.isChecked());
            this.display.sendToSubChannel(PacketBuilder.buildPlayerEnter(this.selectedPlayer.getName(), loginHint), true);
        }
        if (this.commandTimer == 1) {
            this.display.openMainChannel(Session.gatewayAddress, Session.clientId, Session.serverId);
            this.display.sendToMainChannel(PacketBuilder.buildFourStrings(Session.timestamp, accountName, password, loginHint), true);
        }
        if (this.scrollTimer == 1) {
            // The sub channel is opened at the chosen server's address, flags and kind before the
            // credential packet is queued, and the second packet asks for the account's character
            // list.
            this.display.openSubChannel(selectedServer.text, selectedServer.itemFlags, selectedServer.kind);
            this.display.sendToSubChannel(PacketBuilder.buildStringTriple(accountName, password, loginHint), false);
            this.display.sendToSubChannel(PacketBuilder.buildTwoStrings(accountName, loginHint), true);
        }
        // Counters stop at 100, so an idle counter can never wrap round to 1 and fire again.
        if (this.scrollTimer < 100) {
            this.scrollTimer++;
        }
        if (this.commandTimer < 100) {
            this.commandTimer++;
        }
        if (this.playerTimer < 100) {
            this.playerTimer++;
        }
    }

    /**
     * Connection failure: shows the code with an OK button of action 11, which returns to
     * MenuScreen. With no screen up, the alert becomes the screen. Both channels are closed and
     * automatic and tourist modes end.
     */
    public final void setIndex(int code) {
        Alert2 alert = new Alert2("Не удалось установить соединение [code = " + code + "]", 1);
        alert.addButton(new Button2("ОК", this, 11));
        if (this.currentScreen != null) {
            this.currentScreen.replaceDialog(alert);
        } else {
            this.currentScreen = alert;
        }
        this.display.closeMainChannel();
        this.display.closeSubChannel();
        this.connecting = false;
        this.touristMode = false;
    }

    /**
     * Closes both channels and ends automatic and tourist modes on either value; the alert is
     * shown only when the network went inactive.
     */
    public final void setActive(boolean active) {
        if (!active) {
            Alert2 alert = new Alert2("Сеть отключена!", 1);
            alert.addButton(new Button2("ОК", this, 11));
            if (this.currentScreen != null) {
                this.currentScreen.replaceDialog(alert);
            } else {
                this.currentScreen = alert;
            }
        }
        this.display.closeMainChannel();
        this.display.closeSubChannel();
        this.connecting = false;
        this.touristMode = false;
    }

    /**
     * Protocol error. Codes 19 and 61443 fall through into the shared alert with action 11 (back
     * to the menu) and close both channels first; any other code uses action 51, which only closes
     * the dialog. With no screen up only the flags are reset.
     */
    public final void setScreen(HexCode error) {
        if (this.currentScreen != null) {
            int actionId = 51;
            switch (error.code) {
                case 19:
                case 61443:
                    actionId = 11;
                default:
                    Alert2 alert = new Alert2("Сервер занять， попробуйте позже.(0x" + Integer.toHexString(error.code) + ")", 1);
                    alert.addButton(new Button2("ОК", this, actionId));
                    if (actionId == 11) {
                        this.display.closeMainChannel();
                        this.display.closeSubChannel();
                    }
                    this.currentScreen.replaceDialog(alert);
            }
        }

        this.connecting = false;
        this.touristMode = false;
    }

    /**
     * Echoes the keep-alive id back on the sub channel; ignored while it is closed.
     */
    public final void onActiveTestReq(int id) {
        if (this.display.getSubChannel() != null) {
            this.display.sendToSubChannel(PacketBuilder.buildInt(id), false);
        }
    }

    /**
     * Stores the offset between server time and local time. Example: serverTime 1000, delay 50,
     * local clock 900 gives a global offset of 150.
     */
    public final void onTimeSettingReq(long serverTime, long delay) {
        NetworkClient.setLastTimestamp(delay);
        NetworkClient.setGlobalTimestamp(serverTime + delay - System.currentTimeMillis());
    }

    /**
     * Echoes the sync id and time back, only while the sub channel is open.
     */
    public final void onTimeSyncReq(int id, long time) {
        if (this.display.getSubChannel() != null) {
            this.display.sendToSubChannel(PacketBuilder.buildIntLong(id, time), false);
        }
    }

    /**
     * Builds one ItemInfo2 per server from the parallel arrays; each array must be at least as
     * long as names. Status goes into id, address into text, so buildServerScreen and tick read
     * these fields.
     */
    public final void onGetServerRes(String[] names, int[] levels, byte[] statuses, String[] addresses, byte[] flags, byte[] kinds) {
        this.servers = new ItemInfo2[names.length];
        int index = 0;
        while (index < this.servers.length) {
            this.servers[index] = new ItemInfo2();
            this.servers[index].title = names[index];
            this.servers[index].id = statuses[index];
            this.servers[index].level = levels[index];
            this.servers[index].text = addresses[index];
            this.servers[index].kind = kinds[index];
            this.servers[index].itemFlags = flags[index];
            ++index;
        }

        // servers is never null here, so this branch turns on the length; an empty list leaves the
        // current screen in place under an alert.
        if (this.servers != null && this.servers.length > 0) {
            this.currentScreen = buildServerScreen();
            if (this.connecting) {
                // Connect automatically unless every server is closed.
                AccountFlowScreen self = this;
                boolean closed;
                label58:
                {
                    int i = 0;

                    while (true) {
                        if (i < self.servers.length) {
                            if (self.servers[i].id == 4) {
                                ++i;
                                continue;
                            }

                            closed = false;
                            break label58;
                        }

                        closed = true;
                        break;
                    }
                }

                // A server whose status is 4, the last statusLabels entry, is skipped; if at least
                // one other is found, the list's current row is chosen as if the user had
                // confirmed it.
                boolean allClosed = closed;
                if (!allClosed) {
                    this.onResize(this.serverList);
                }
            }
        } else {
            this.currentScreen.replaceDialog(new Alert2("Список серверов пуст！", true));
        }
    }

    /**
     * Result 0 is success. The typed credentials become the shared ones, the hint and key are
     * stored, the same four strings go to the main channel and settings are saved if saveBox is
     * checked. The progress dialog stays until the server list reply replaces the screen.
     */
    public final void onUserLoginRes(byte result, String message, String hint, String key) {
        if (result == 0) {
            loginHint = hint;
            accountName = this.loginField.getText();
            password = this.passwordField.getText();
            GameControl.instance.requestWhitelist();
            sessionKey = key;
            this.display.sendToMainChannel(PacketBuilder.buildFourStrings(Session.timestamp, accountName, password, hint), true);
            saveSettings(this.saveBox.isChecked());
            Alert2 alert = new Alert2("Запрос списка серверов...");
            alert.setTimeout(-2);
            this.currentScreen.replaceDialog(alert);
        } else {
            // On failure the server's message is shown and automatic mode ends, so the user
            // continues by hand.
            this.connecting = false;
            this.touristMode = false;
            this.currentScreen.replaceDialog(new Alert2(message, true));
        }
    }

    /**
     * Fills playerSlots with the returned characters, each prepared for display, and builds the
     * list screen. An account with characters drops any friend recommendation, since it is only
     * used when creating one.
     */
    public final void onQueryPlayerRes(Pursuit[] players) {
        (new StringBuffer()).append("handle_QUERY_PLAYER_RES = ").append(players.length).toString();
        (new StringBuffer()).append("selectPlayerIndex = ").append(selectedPlayerIndex).toString();
        if (players.length > 0) {
            factionSelected = false;
            hasRecommend = false;
        }

        int i;
        // The slot array only grows; an account with 7 characters gets 7 slots, and a later reply
        // with 2 leaves slots 2 to 6 null.
        if (this.playerSlots.length < players.length) {
            this.playerSlots = new Pursuit[players.length];
        }

        for (i = 0; i < players.length; ++i) {
            prepareNewPlayer(players[i]);
            this.playerSlots[i] = players[i];
        }

        for (i = players.length; i < this.playerSlots.length; ++i) {
            this.playerSlots[i] = null;
        }

        // After a creation (playerListLoaded) the last returned entry is selected and saved as the
        // preferred index.
        if (this.playerListLoaded && players.length > 0) {
            selectedPlayerIndex = players.length - 1;
            saveSettings(this.saveBox.isChecked());
        }

        this.currentScreen = buildPlayerListScreen();
        // A stored index from an earlier, larger list is reset to 0 instead of being applied.
        if (selectedPlayerIndex < this.playerSlots.length) {
            this.playerList.setSelectedIndex(selectedPlayerIndex);
        } else {
            selectedPlayerIndex = 0;
        }

        // Continues automatically in automatic mode, right after a creation, or when there are no
        // characters, so an empty account goes straight to character creation.
        if (this.connecting || this.playerListLoaded || players.length <= 0) {
            this.onResize(this.playerList);
        }
    }

    /**
     * On success the list is requested again; that reply, with playerListLoaded set, selects and
     * enters the new character. In tourist mode a failure retries with a new random name and the
     * same class, gender and faction.
     */
    public final void onCreatePlayerRes(byte result, String message) {
        if (result == 0) {
            this.playerListLoaded = true;
            this.display.sendToSubChannel(PacketBuilder.buildTwoStrings(accountName, loginHint), true);
        } else {
            if (this.touristMode) {
                this.touristName = "Тур" + generateRandomName(8, true);
                this.display.sendToSubChannel(PacketBuilder.buildBytesFlags(this.touristName, this.touristGender, this.touristRoll, this.touristFaction, this.touristMode, Session.resourceId), true);
                return;
            }
            this.currentScreen.replaceDialog(new Alert2(message, true));
            this.connecting = false;
            this.touristMode = false;
        }
    }

    /**
     * The chosen character gets the display as its listener first, whatever the result. On success
     * the target position and path go to App, the view size is sent and play starts in
     * PlayingModule with the returned records.
     */
    public final void onPlayerEnterRes(byte result, String message, TimedRecord2[] records, int targetX, int targetY, short[] targetPath) {
        this.selectedPlayer.setListener(this.display);
        if (result == 0) {
            App app = App.getInstance();
            app.targetX = targetX;
            app.targetY = targetY;
            app.targetPath = targetPath;
            // Sent size is the display size times (4 - pageMode) / 2 on each axis. Example:
            // 240×320 with pageMode 2 sends 240×320; with pageMode 0 it sends 480×640.
            this.display.sendToSubChannel(PacketBuilder.packIntTriple(app.networkTraffic, this.display.getWidth() * (4 - app.pageMode) / 2, this.display.getHeight() * (4 - app.pageMode) / 2), false);
            this.display.setScreen(new PlayingModule(this.display, this.selectedPlayer, records));
        } else {
            this.connecting = false;
            this.touristMode = false;
            this.currentScreen.replaceDialog(new Alert2(message, true));
        }
    }

    /**
     * Final step of registration: shows the friend recommendation if any, then logs in with the
     * new account. factionSelected is set only for a faction index in 1..factions.length-1, so
     * later screens can index Fonts.factions with it.
     */
    private void showLoginStatus() {
        factionSelected = hasRecommend && recommendFaction > 0 && recommendFaction < Fonts.factions.length;
        StringBuffer buffer = new StringBuffer(300);
        buffer.append("До успеха");
        if (hasRecommend) {
            buffer.append(",玩家[");
            buffer.append(recommendName);
            buffer.append("]");
            if (factionSelected) {
                buffer.append((new StringBuffer()).append("Лагерь [").append(Fonts.factions[recommendFaction]).toString());
                buffer.append("]");
            }

            buffer.append("Рекомендуем Qianlong интернет[");
            buffer.append(recommendInfo);
            buffer.append("]");
        }

        // Tourist mode copies the generated credentials into the login fields; otherwise they come
        // from the registration form. The shared credentials are set before buildLoginScreen
        // because it fills its fields from them.
        if (this.touristMode) {
            accountName = this.generatedName;
            password = this.generatedPassword;
            this.loginField.setText(accountName);
            this.passwordField.setText(password);
        } else {
            accountName = this.nameField.getText();
            password = this.newPasswordField.getText();
        }

        this.currentScreen = buildLoginScreen();
        this.saveBox.setChecked(true);
        // With a recommendation the user reads it and presses a button with action 2; without one
        // action 2 runs at once.
        if (hasRecommend) {
            Alert2 alert = new Alert2(buffer.toString(), 1);
            alert.addButton(new Button2("Войти", this, 2));
            this.currentScreen.openDialog(alert);
        } else {
            this.onResize(new Button2("Войти", this, 2));
        }
    }

    /**
     * An empty error string means success. Tourists move straight to login. Other users get a form
     * asking for an ID document type and number; the recommendation fields are stored first so
     * later screens can show it.
     */
    public final void onPassportRegisterRes(String error, String recommendedServer, String friendName, String friendPlayer, byte friendFaction) {
        if (error.length() == 0) {
            if (this.touristMode) {
                this.showLoginStatus();
            } else {
                hasRecommend = recommendedServer.length() > 0;
                recommendInfo = recommendedServer;
                recommendTitle = friendName;
                recommendName = friendPlayer;
                recommendFaction = friendFaction;
                // Dialog is 90% of display width and 75% of height, centred. Example: on 240×320
                // it is 216×240 at (12, 40).
                int dialogHeight = this.display.getHeight() * 3 / 4;
                int dialogWidth = this.display.getWidth() * 9 / 10;
                int dialogX = (this.display.getWidth() - dialogWidth) / 2;
                int dialogY = (this.display.getHeight() - dialogHeight) / 2;
                ButtonDialog dialog = new ButtonDialog(dialogX, dialogY, dialogWidth, dialogHeight);
                dialog.setFlags(4);
                Container content = new Container(8, 8, dialog.getInnerWidth(), dialog.getHeight() - 16 - ButtonDialog.bottomBarHeight);
                int gap = this.display.getHeight() / 50;
                Icon warning = new Icon(content.getInnerWidth(), 130, warningText, 14337974);
                warning.setHeight(warning.getTextHeight() + 4);
                warning.setY(0);
                content.addChild(warning);
                int y = 0 + warning.getHeight();
                Widget2 numberLabel = new Widget2("Номер:");
                this.idTypeChoice = new OptionSelector(5, y, content.getInnerWidth() - 10, numberLabel.getHeight(), this);
                this.idTypeChoice.addOptions(new String[]{"ID", "Военный билет", "Паспорт"});
                content.addChild(this.idTypeChoice);
                y += this.idTypeChoice.getHeight();
                this.accountIdField = new Button("", 30, this.display);
                numberLabel.setY(y);
                content.addChild(numberLabel);
                y += numberLabel.getHeight();
                this.accountIdField.setWidth(content.getInnerWidth());
                this.accountIdField.setY(y);
                content.addChild(this.accountIdField);
                y += this.accountIdField.getHeight() + gap;
                dialog.setRightButton(18);
                // Command -6 submits the ID number (action 31) and -7 skips to login (action 32).
                dialog.addCommand2(-6, new Button2("", this, 31));
                dialog.addCommand2(-7, new Button2("", this, 32));
                dialog.addChild(content);
                content.setContentHeight(y + 8, true);
                dialog.setFocus(this.idTypeChoice);
                this.currentScreen.openDialog(dialog);
            }
        } else if (this.touristMode) {
            this.generatedPassword = this.generatedName = generateRandomName(8, false);
            this.startRegistration(this.generatedName, this.generatedPassword);
        } else {
            this.connecting = false;
            this.touristMode = false;
            this.currentScreen.replaceDialog(new Alert2(error, true));
        }
    }

    /**
     * After a deletion succeeds the character list is requested again, and the progress dialog
     * stays until that reply rebuilds the screen.
     */
    public final void onRemovePlayerRes(byte result, String message) {
        if (result == 0) {
            this.display.sendToSubChannel(PacketBuilder.buildTwoStrings(accountName, loginHint), true);
            Alert2 alert = new Alert2("Загрузка списка персов...");
            alert.setTimeout(-2);
            this.currentScreen.replaceDialog(alert);
        } else {
            this.currentScreen.replaceDialog(new Alert2(message, true));
        }
    }

    /**
     * On success the new credentials become the shared ones and the login screen is rebuilt with
     * them.
     */
    public final void onUserUpdatePasswordRes(byte result, String message) {
        if (result == 0) {
            accountName = this.accountField.getText();
            password = this.newPasswordInput.getText();
            this.currentScreen = buildLoginScreen();
            this.currentScreen.openDialog(new Alert2("Пароль успешно изменен"));
        } else {
            this.currentScreen.openDialog(new Alert2(message, true));
        }
    }

    /**
     * Central handler for selections and button actions; the source type picks the branch, and for
     * Button2 the action id picks the step. Every event is ignored while a timed request is
     * pending (any counter below 2), so repeated presses cannot queue a second request.
     */
    public final void onResize(Widget source) {
        if (this.scrollTimer >= 2 && this.commandTimer >= 2 && this.playerTimer >= 2) {
            if (source instanceof ListMenu) {
                // The server list is built with scroll offset 10, the only value acted on here.
                // The chosen server is stored and scrollTimer is reset so tick opens the sub
                // channel two ticks later.
                switch (this.serverList.getScrollOffset()) {
                case 10:
                    selectedServer = this.servers[this.serverList.getSelectedIndex()];
                    Alert2 loadingAlert = new Alert2("Загрузка списка персов...");
                    loadingAlert.setTimeout(-2);
                    this.currentScreen.replaceDialog(loadingAlert);
                    this.scrollTimer = 0;
                default:
                }
            } else if (source instanceof OptionSelector) {
                OptionSelector selector;
                if ((selector = (OptionSelector) source) == this.classChoice || selector == this.genderChoice || selector == this.factionChoice) {
                    if (selector == this.classChoice) {
                        this.descriptionText.clearText();
                        this.descriptionText.setText(this.careerInfo[selector.getSelectedIndex()]);
                        // Class 0 forces gender 0 and class 2 forces gender 1, hiding the arrows
                        // so it cannot be changed; these are the only combinations with data in
                        // playerStatTable.
                        if (selector.getSelectedIndex() == 0) {
                            this.genderChoice.setSelectedIndex(0);
                            this.genderChoice.setShowArrows(false);
                        } else if (selector.getSelectedIndex() == 2) {
                            this.genderChoice.setSelectedIndex(1);
                            this.genderChoice.setShowArrows(false);
                        } else {
                            this.genderChoice.setShowArrows(true);
                        }
                    }

                    Pursuit preview;
                    (preview = (Pursuit) this.playerPreview.getItem()).setCareer((byte) this.classChoice.getSelectedIndex());
                    preview.setGender((byte) this.genderChoice.getSelectedIndex());
                    preview.setPayload(this.playerStatTable[this.classChoice.getSelectedIndex()][this.genderChoice.getSelectedIndex()]);
                    preview.setLevel(this.playerStatIndex[this.classChoice.getSelectedIndex()]);
                    prepareNewPlayer(preview);
                    // The friend's faction hint is shown once, on the first faction change after
                    // the screen was built with a recommendation.
                    if (factionSelected && selector == this.factionChoice) {
                        factionSelected = false;
                        Alert2 hintAlert = new Alert2((new StringBuffer()).append("Другу").append(recommendTitle).append("Перс").append(recommendName).append("Лагерь:").append(Fonts.factions[recommendFaction]).append(".您可以选择和他一个阵营！").toString(), true);
                        hintAlert.setTimeout(-2);
                        this.currentScreen.replaceDialog(hintAlert);
                    }
                }
            } else if (source == this.playerList) {
                switch (this.playerList.getMode()) {
                case 9:
                    Vector items = this.playerList.getItems();
                    this.selectedPlayer = items.isEmpty() ? null : (Pursuit) items.firstElement();
                    selectedPlayerIndex = this.playerList.getSelectedIndex();
                    Alert2 progressAlert;
                    if (this.selectedPlayer == null) {
                        if (this.touristMode) {
                            this.touristName = "Тур" + generateRandomName(8, true);
                            // touristRoll is used as the class index, from the clock modulo 5,
                            // giving 0..4. Gender follows the same forcing as the form: class 0
                            // gets 0, class 2 gets 1, others pick 0 or 1 from the clock.
                            this.touristRoll = (byte) ((int) (System.currentTimeMillis() % 5L));
                            if (this.touristRoll == 0) {
                                this.touristGender = 0;
                            } else if (this.touristRoll == 2) {
                                this.touristGender = 1;
                            } else {
                                this.touristGender = (byte) ((int) (System.currentTimeMillis() % 2L));
                            }

                            // Faction number 1 or 2, the same range the creation form produces
                            // with its selector index + 1.
                            this.touristFaction = (byte) ((int) (System.currentTimeMillis() % 2L + 1L));
                            this.display.sendToSubChannel(PacketBuilder.buildBytesFlags(this.touristName, this.touristGender, this.touristRoll, this.touristFaction, this.touristMode, Session.resourceId), true);
                            progressAlert = new Alert2("Создание перса...");
                            progressAlert.setTimeout(-2);
                            this.currentScreen.replaceDialog(progressAlert);
                        } else {
                            this.connecting = false;
                            this.currentScreen = buildCreatePlayerScreen();
                        }
                    } else {
                        progressAlert = new Alert2("Вход в игру...");
                        progressAlert.setTimeout(-2);
                        this.currentScreen.replaceDialog(progressAlert);
                        // Reset so tick sends the enter request two ticks later; saveSettings runs
                        // first there to store the chosen index.
                        this.playerTimer = 0;
                    }
                default:
                }
            } else if (source instanceof SelectList) {
                String choice = ((SelectList) source).getItem(((SelectList) source).getSelected());
                if (choice.equals("В игре")) {
                    selectedPlayerIndex = this.playerList.getSelectedIndex();
                    Alert2 enterAlert = new Alert2("Вход в игру...");
                    enterAlert.setTimeout(-2);
                    this.currentScreen.replaceDialog(enterAlert);
                    this.playerTimer = 0;
                } else {
                    if (!choice.equals("Удалить перса")) {
                        if (choice.equals("Создание перса")) {
                            this.currentScreen = buildCreatePlayerScreen();
                        }
                        return;
                    }

                    Alert2 confirmAlert;
                    (confirmAlert = new Alert2("Вы уверены удалять перса？", 2)).addButton(new Button2("Нет", this, 17));
                    confirmAlert.addButton(new Button2("Есть", this, 16));
                    confirmAlert.setFlags(0);
                    this.currentScreen.replaceDialog(confirmAlert);
                }
            } else if (source instanceof Button2) {
                switch (((Button2) source).getActionId()) {
                case 1:
                    this.currentScreen = buildLoginScreen();
                    return;
                // Login by button: both fields are trimmed and only the name must be non-empty; an
                // empty password is sent as is.
                case 2: {
                    String loginName = this.loginField.getText().trim();
                    String loginPassword = this.passwordField.getText().trim();
                    if (loginName.length() > 0) {
                        this.display.sendToMainChannel(PacketBuilder.buildThreeStrings(Session.timestamp, loginName, loginPassword), true);
                        Alert2 loadingAlert = new Alert2("Это журнал...");
                        loadingAlert.setTimeout(-2);
                        this.currentScreen.replaceDialog(loadingAlert);
                        return;
                    }
                    this.currentScreen.openDialog(new Alert2("Введите номер счета и войдите", true));
                    return;
                }
                case 3:
                    this.currentScreen = buildCreatePlayerScreen();
                    return;
                // Create character. The trimmed nickname is written back so the field shows what
                // is sent. Width is counted by measureTextWidth, so up to 14 narrow or 7 wide
                // characters are accepted.
                case 4: {
                    this.nicknameField.setText(this.nicknameField.getText().trim());
                    String nickname;
                    if ((nickname = this.nicknameField.getText().trim()).length() > 0) {
                        if (measureTextWidth(nickname) > 14) {
                            this.currentScreen.openDialog(new Alert2("Имя слишком длинное", true));
                            return;
                        }
                        Alert2 createAlert = new Alert2("Создание перса...");
                        createAlert.setTimeout(-2);
                        this.currentScreen.replaceDialog(createAlert);
                        // The faction selector lists factions from index 1, so index + 1 gives the
                        // faction number the server receives.
                        this.display.sendToSubChannel(PacketBuilder.buildBytesFlags(nickname, (byte) this.genderChoice.getSelectedIndex(), (byte) this.classChoice.getSelectedIndex(), (byte) (this.factionChoice.getSelectedIndex() + 1), this.touristMode, Session.resourceId), false);
                        return;
                    }
                    this.currentScreen.openDialog(new Alert2("Введите имя для персонажа.", true));
                    return;
                }
                case 5:
                    this.currentScreen = buildPlayerListScreen();
                    return;
                case 6:
                    if (this.currentScreen.getDialog() != null) {
                        this.currentScreen.closeDialog();
                        return;
                    }
                    this.currentScreen = buildLoginScreen();
                    return;
                case 11:
                    this.display.setScreen(new MenuScreen(this.display, false));
                    return;
                case 12:
                    this.currentScreen = this.buildServerScreen();
                    return;
                // Builds the options list from the slots: no character offers only creation, and
                // when the last slot is filled creation is left out.
                case 13: {
                    Vector items = this.playerList.getItems();
                    this.selectedPlayer = items.isEmpty() ? null : (Pursuit) items.firstElement();
                    String[] options;
                    if (this.selectedPlayer == null) {
                        options = new String[]{"Создание перса"};
                    } else if (this.playerSlots[this.playerSlots.length - 1] != null) {
                        options = new String[]{"В игре", "Удалить перса"};
                    } else {
                        options = new String[]{"В игре", "Создание перса", "Удалить перса"};
                    }
                    this.currentScreen.openDialog(GraphicsUtil.createListScreen(options, 51, this, true));
                    return;
                }
                case 14:
                    this.currentScreen = this.buildRegisterScreen();
                    return;
                // Registration form. Fields are trimmed and written back, then checked in order:
                // name 6 to 10 characters, password 6 to 10, both passwords equal, agreement
                // ticked. Only the first problem found is shown.
                case 15: {
                    this.nameField.setText(this.nameField.getText().trim());
                    this.newPasswordField.setText(this.newPasswordField.getText().trim());
                    this.confirmPasswordField.setText(this.confirmPasswordField.getText().trim());
                    String problem = null;
                    if (this.nameField.getText().length() < 6) {
                        problem = "Имя менее 6，еще раз.";
                    } else if (this.nameField.getText().length() > 10) {
                        problem = "Имя более 10，еще раз.";
                    } else if (this.newPasswordField.getText().length() < 6) {
                        problem = "Пароль менее 6 еще раз.";
                    } else if (this.newPasswordField.getText().length() > 10) {
                        problem = "Пароль более 10 снова.";
                    } else if (!this.newPasswordField.getText().equals(this.confirmPasswordField.getText())) {
                        problem = "Пароли несовпадает，попробуйте еще.";
                    } else if (!this.agreeBox.isChecked()) {
                        problem = "Принять";
                    }
                    if (problem != null) {
                        this.currentScreen.openDialog(new Alert2(problem, true));
                        return;
                    }
                    this.registerName = this.nameField.getText();
                    this.registerPassword = this.newPasswordField.getText();
                    startRegistration(this.registerName, this.registerPassword);
                    return;
                }
                // Delete: sends the shared credentials with the chosen character's id; this is
                // reached only from the confirm dialog's button.
                case 16: {
                    Vector items = this.playerList.getItems();
                    this.selectedPlayer = items.isEmpty() ? null : (Pursuit) items.firstElement();
                    this.display.sendToSubChannel(PacketBuilder.buildStringBytes(accountName, password, new byte[0], this.selectedPlayer.getId()), true);
                    Alert2 deleteAlert = new Alert2("Удаление перса...");
                    deleteAlert.setTimeout(-2);
                    this.currentScreen.replaceDialog(deleteAlert);
                    return;
                }
                case 17:
                    this.currentScreen.closeDialog();
                    return;
                case 18:
                    this.currentScreen = this.buildPlayerListScreen();
                    return;
                // Back from the character list: commandTimer is reset so tick reopens the main
                // channel and resends the stored login strings.
                case 19: {
                    this.commandTimer = 0;
                    Alert2 returnAlert = new Alert2("Возвращается в список серверов...");
                    returnAlert.setTimeout(-2);
                    this.currentScreen.replaceDialog(returnAlert);
                    return;
                }
                // Fills name, password and confirmation with one generated string so the form
                // passes the equality check.
                case 20:
                    this.generatedPassword = this.generatedName = generateRandomName(8, false);
                    this.nameField.setText(this.generatedName);
                    this.newPasswordField.setText(this.generatedPassword);
                    this.confirmPasswordField.setText(this.generatedPassword);
                    this.currentScreen.openDialog(new Alert2("Автоматическое имя и пароль можно изменить.", true));
                    return;
                // Change-password dialog, prefilled with the shared account and password; command
                // -6 submits it as action 22.
                case 21: {
                    Window screen = this.currentScreen;
                    AccountFlowScreen self = this;
                    ButtonDialog dialog = new ButtonDialog("Измен парол");
                    int width = dialog.getWidth() - 8 - 8;
                    int gap = self.display.getHeight() / 50;
                    Container content = new Container(8, ButtonDialog.buttonHeight, width, dialog.getInnerHeight());
                    Icon hint = new Icon(self.display.getWidth() - 20, 130, "Описание：\n Введите （номер счета и пароль 6-10 символов）", 14337974);
                    hint.setHeight(hint.getTextHeight() + 4);
                    content.addChild(hint);
                    int y = 0 + hint.getHeight();
                    Widget2 widestLabel = new Widget2("Повторит пароль:");
                    Widget2 accountLabel = new Widget2("Введите номер счета:");
                    accountLabel.setY(y);
                    content.addChild(accountLabel);
                    self.accountField = new Button(accountName, 10, self.display);
                    // Inputs start past the width of the widest label so all rows line up.
                    self.accountField.setX(widestLabel.getWidth() + 5);
                    self.accountField.setWidth(content.getInnerWidth() - self.accountField.getX());
                    self.accountField.setY(y);
                    content.addChild(self.accountField);
                    y += self.accountField.getHeight() + gap;
                    Widget2 oldPasswordLabel = new Widget2("Пароль:");
                    oldPasswordLabel.setY(y);
                    content.addChild(oldPasswordLabel);
                    self.oldPasswordField = new Button(password, 10, self.display);
                    self.oldPasswordField.setMasked(true);
                    self.oldPasswordField.setX(widestLabel.getWidth() + 5);
                    self.oldPasswordField.setWidth(content.getInnerWidth() - self.oldPasswordField.getX());
                    self.oldPasswordField.setY(y);
                    content.addChild(self.oldPasswordField);
                    y += self.oldPasswordField.getHeight() + gap;
                    Widget2 newPasswordLabel = new Widget2("Новый пароль:");
                    newPasswordLabel.setY(y);
                    content.addChild(newPasswordLabel);
                    self.newPasswordInput = new Button("", 10, self.display);
                    self.newPasswordInput.setMasked(true);
                    self.newPasswordInput.setX(oldPasswordLabel.getWidth() + 5);
                    self.newPasswordInput.setWidth(content.getInnerWidth() - self.newPasswordInput.getX());
                    self.newPasswordInput.setY(y);
                    content.addChild(self.newPasswordInput);
                    y += self.newPasswordInput.getHeight() + gap;
                    Widget2 repeatLabel = new Widget2("Повторит пароль:");
                    repeatLabel.setY(y);
                    content.addChild(repeatLabel);
                    self.repeatInput = new Button("", 10, self.display);
                    self.repeatInput.setMasked(true);
                    self.repeatInput.setX(repeatLabel.getWidth() + 5);
                    self.repeatInput.setWidth(content.getInnerWidth() - self.repeatInput.getX());
                    self.repeatInput.setY(y);
                    content.addChild(self.repeatInput);
                    y += self.repeatInput.getHeight() + gap;
                    dialog.setLeftButton(16);
                    dialog.addCommand2(-6, new Button2("", self, 22));
                    dialog.addCommand2(-7, new Button2("", self, 53));
                    dialog.addChild(content);
                    dialog.reset();
                    dialog.setFocus(self.accountField);
                    content.setContentHeight(y, true);
                    if (self.display.getWidth() < 240) {
                        accountLabel.setX(0);
                        oldPasswordLabel.setX(0);
                        newPasswordLabel.setX(0);
                        repeatLabel.setX(0);
                    }
                    screen.replaceDialog(dialog);
                    return;
                }
                // Change password: every field is trimmed and must be 6 to 10 characters, and the
                // new password must match the repeat before the request goes out. A success reply
                // rebuilds the login screen.
                case 22:
                    this.accountField.setText(this.accountField.getText().trim());
                    this.oldPasswordField.setText(this.oldPasswordField.getText().trim());
                    this.newPasswordInput.setText(this.newPasswordInput.getText().trim());
                    this.repeatInput.setText(this.repeatInput.getText().trim());
                    if (this.accountField.getText().length() <= 10 && this.accountField.getText().length() >= 6 && this.oldPasswordField.getText().length() <= 10 && this.oldPasswordField.getText().length() >= 6 && this.newPasswordInput.getText().length() <= 10 && this.newPasswordInput.getText().length() >= 6 && this.repeatInput.getText().length() <= 10 && this.repeatInput.getText().length() >= 6) {
                        if (!this.newPasswordInput.getText().equals(this.repeatInput.getText())) {
                            this.currentScreen.openDialog(new Alert2("Повторно ввести неправельный пароль!", true));
                            return;
                        }

                        this.display.sendToMainChannel(PacketBuilder.buildQuadStrings(Session.timestamp, this.accountField.getText(), this.oldPasswordField.getText(), this.newPasswordInput.getText()), true);
                        return;
                    }
                    this.currentScreen.openDialog(new Alert2("Длина 6-10", true));
                    return;
                // Security-info dialog: the check button (action 29) asks for the stored info, and
                // command -6 submits new info (action 30). The same fields are later filled by
                // onUserGetPasswordProtectInfoRes.
                case 23: {
                    Window screen = this.currentScreen;
                    AccountFlowScreen self = this;
                    ButtonDialog dialog = new ButtonDialog("Защита");
                    int gap = self.display.getHeight() / 50;
                    Container content = new Container(8, ButtonDialog.buttonHeight, dialog.getInnerWidth(), dialog.getInnerHeight());
                    Button2 checkButton = new Button2("Проверьте защиту инф", self, 29);
                    Widget2 accountLabel = new Widget2("Введите номер счета:");
                    accountLabel.setY(0);
                    content.addChild(accountLabel);
                    self.nameField = new Button(accountName, 10, self.display);
                    self.nameField.setX(accountLabel.getWidth() + 5);
                    self.nameField.setWidth(content.getInnerWidth() - self.nameField.getX());
                    self.nameField.setY(0);
                    content.addChild(self.nameField);
                    int y = 0 + (self.nameField.getHeight() + gap);
                    Widget2 passwordLabel = new Widget2("Пароль:");
                    passwordLabel.setY(y);
                    content.addChild(passwordLabel);
                    self.newPasswordField = new Button(password, 10, self.display);
                    self.newPasswordField.setMasked(true);
                    self.newPasswordField.setX(accountLabel.getWidth() + 5);
                    self.newPasswordField.setWidth(content.getInnerWidth() - self.newPasswordField.getX());
                    self.newPasswordField.setY(y);
                    content.addChild(self.newPasswordField);
                    y += self.newPasswordField.getHeight() + gap;
                    checkButton.setY(y);
                    content.addChild(checkButton);
                    y += checkButton.getHeight();
                    Icon warning = new Icon(content.getInnerWidth() - 20, 130, self.warningText, 14337974);
                    warning.setHeight(warning.getTextHeight() + 4);
                    warning.setY(y);
                    content.addChild(warning);
                    y += warning.getHeight();
                    // idTypeChoice, accountIdField, securityField and repeatPasswordField are
                    // replaced here, so a reply arriving later fills the newest dialog's widgets.
                    self.idTypeChoice = new OptionSelector(5, y, content.getInnerWidth() - 40, passwordLabel.getHeight(), self);
                    self.idTypeChoice.addOptions(new String[]{"ID", "Военный билет", "Паспорт"});
                    content.addChild(self.idTypeChoice);
                    y += self.idTypeChoice.getHeight();
                    Widget2 numberLabel = new Widget2("Номер:");
                    Widget2 repeatIdLabel = new Widget2("Повторить ID :");
                    self.accountIdField = new Button("", 30, self.display);
                    self.repeatIdField = new Button("", 30, self.display);
                    numberLabel.setY(y);
                    content.addChild(numberLabel);
                    self.accountIdField.setX(repeatIdLabel.getWidth() + 5);
                    self.accountIdField.setWidth(content.getInnerWidth() - self.accountIdField.getX());
                    self.accountIdField.setY(y);
                    content.addChild(self.accountIdField);
                    y += self.accountIdField.getHeight() + gap;
                    Widget2 oldPasswordLabel = new Widget2("Старый пароль :");
                    Widget2 repeatPasswordLabel = new Widget2("Повторите пароль:");
                    self.securityField = new Button("", 30, self.display);
                    self.securityField.setMasked(true);
                    self.repeatPasswordField = new Button("", 30, self.display);
                    self.repeatPasswordField.setMasked(true);
                    oldPasswordLabel.setY(y);
                    content.addChild(oldPasswordLabel);
                    self.securityField.setX(repeatPasswordLabel.getWidth() + 5);
                    self.securityField.setWidth(content.getInnerWidth() - self.securityField.getX());
                    self.securityField.setY(y);
                    content.addChild(self.securityField);
                    y += self.securityField.getHeight() + gap;
                    repeatPasswordLabel.setY(y);
                    content.addChild(repeatPasswordLabel);
                    self.repeatPasswordField.setX(repeatPasswordLabel.getWidth() + 5);
                    self.repeatPasswordField.setWidth(content.getInnerWidth() - self.repeatPasswordField.getX());
                    self.repeatPasswordField.setY(y);
                    content.addChild(self.repeatPasswordField);
                    y += self.repeatPasswordField.getHeight() + gap;
                    dialog.setLeftButton(15);
                    dialog.addCommand2(-6, new Button2("", self, 30));
                    dialog.addCommand2(-7, new Button2("", self, 53));
                    dialog.addChild(content);
                    dialog.reset();
                    content.setContentHeight(y + 8, true);
                    dialog.setFocus(self.nameField);
                    screen.replaceDialog(dialog);
                    return;
                }
                case 24:
                    this.display.redirectExit();
                    return;
                // Forgot-password dialog; command -6 submits it as action 26 and -7 closes it.
                case 25: {
                    Window screen = this.currentScreen;
                    AccountFlowScreen self = this;
                    ButtonDialog dialog = new ButtonDialog("Забыл пароль");
                    int gap = self.display.getHeight() / 50;
                    Container content = new Container(8, ButtonDialog.buttonHeight, dialog.getInnerWidth(), dialog.getInnerHeight());
                    Widget2 accountLabel = new Widget2("Введите номер счета:");
                    accountLabel.setY(0);
                    content.addChild(accountLabel);
                    self.nameField = new Button(accountName, 10, self.display);
                    self.nameField.setX(accountLabel.getWidth() + 5);
                    self.nameField.setWidth(content.getInnerWidth() - self.nameField.getX());
                    self.nameField.setY(0);
                    content.addChild(self.nameField);
                    int y = 0 + (self.nameField.getHeight() + gap);
                    self.idTypeChoice = new OptionSelector(5, y, content.getInnerWidth() - 20, accountLabel.getHeight(), self);
                    self.idTypeChoice.addOptions(new String[]{"ID", "Военный билет", "Паспорт"});
                    content.addChild(self.idTypeChoice);
                    y += self.idTypeChoice.getHeight();
                    Widget2 numberLabel = new Widget2("Номер:");
                    self.accountIdField = new Button("", 30, self.display);
                    numberLabel.setY(y);
                    content.addChild(numberLabel);
                    self.accountIdField.setX(accountLabel.getWidth() + 5);
                    self.accountIdField.setWidth(content.getInnerWidth() - self.accountIdField.getX());
                    self.accountIdField.setY(y);
                    content.addChild(self.accountIdField);
                    y += self.accountIdField.getHeight() + gap;
                    Widget2 oldPasswordLabel = new Widget2("Старый пароль :");
                    self.securityField = new Button("", 30, self.display);
                    oldPasswordLabel.setY(y);
                    content.addChild(oldPasswordLabel);
                    self.securityField.setX(accountLabel.getWidth() + 5);
                    self.securityField.setWidth(content.getInnerWidth() - self.securityField.getX());
                    self.securityField.setY(y);
                    content.addChild(self.securityField);
                    y += self.securityField.getHeight() + gap;
                    Widget2 newPasswordLabel = new Widget2("Новый пароль:");
                    self.passwordInput = new Button("", 10, self.display);
                    newPasswordLabel.setY(y);
                    content.addChild(newPasswordLabel);
                    self.passwordInput.setX(accountLabel.getWidth() + 5);
                    self.passwordInput.setWidth(content.getInnerWidth() - self.passwordInput.getX());
                    self.passwordInput.setY(y);
                    content.addChild(self.passwordInput);
                    y += self.passwordInput.getHeight() + gap;
                    Widget2 repeatLabel = new Widget2("Повторит пароль:");
                    self.confirmPasswordInput = new Button("", 10, self.display);
                    repeatLabel.setY(y);
                    content.addChild(repeatLabel);
                    self.confirmPasswordInput.setX(accountLabel.getWidth() + 5);
                    self.confirmPasswordInput.setWidth(content.getInnerWidth() - self.confirmPasswordInput.getX());
                    self.confirmPasswordInput.setY(y);
                    content.addChild(self.confirmPasswordInput);
                    y += self.confirmPasswordInput.getHeight() + gap;
                    dialog.setLeftButton(0);
                    dialog.addCommand2(-6, new Button2("", self, 26));
                    dialog.addCommand2(-7, new Button2("", self, 53));
                    dialog.addChild(content);
                    dialog.reset();
                    content.setContentHeight(y + 8, true);
                    dialog.setFocus(self.nameField);
                    screen.replaceDialog(dialog);
                    return;
                }
                // Forgot password: name, ID number and new password must be non-empty, the new
                // password must match its repeat and be 6 to 10 characters. The old-password field
                // may be empty.
                case 26: {
                    String loginName = this.nameField.getText().trim();
                    String idNumber = this.accountIdField.getText().trim();
                    String oldPassword = this.securityField.getText().trim();
                    String newPassword = this.passwordInput.getText().trim();
                    String repeatPassword = this.confirmPasswordInput.getText().trim();
                    String problem = null;
                    if (loginName.length() > 0 && idNumber.length() > 0 && newPassword.length() > 0) {
                        if (!newPassword.equals(repeatPassword)) {
                            problem = "Ошибка повторите пароль";
                        } else if (newPassword.length() < 6 || newPassword.length() > 10) {
                            problem = "Длина 6-10";
                        }
                    } else {
                        problem = "Введите номер счета пароль и идентификационный номер";
                    }

                    if (problem == null) {
                        this.display.sendToMainChannel(PacketBuilder.buildMixedStrings(Session.timestamp, loginName, this.idTypeChoice.getSelectedIndex(), idNumber, oldPassword, newPassword), false);
                        return;
                    }
                    this.currentScreen.openDialog(new Alert2(problem, true));
                    return;
                }
                case 27:
                    this.descriptionText.setVisible(true);
                    break;
                case 28: {
                    Window screen = this.currentScreen;
                    AccountFlowScreen self = this;
                    // Shows the bundled agreement text in a scrollable dialog that has only a
                    // close command.
                    String agreement = AvatarData.readText(this, "/xieyi.dat");
                    ButtonDialog dialog = new ButtonDialog("Пользовательское соглащение");
                    self.display.getHeight();
                    Container content = new Container(8, ButtonDialog.buttonHeight, dialog.getInnerWidth(), dialog.getInnerHeight());
                    Icon text = new Icon(content.getInnerWidth(), 130, agreement, 14337974);
                    text.setHeight(text.getTextHeight() + 4);
                    content.addChild(text);
                    int height = 0 + text.getTextHeight();
                    dialog.setLeftButton(-1);
                    dialog.addCommand2(-7, new Button2("", self, 53));
                    dialog.addChild(content);
                    dialog.reset();
                    content.setContentHeight(height + 8, true);
                    screen.replaceDialog(dialog);
                    return;
                }
                // Asks for the stored security info; with an empty name nothing is sent.
                case 29: {
                    String loginName = this.nameField.getText().trim();
                    String loginPassword = this.newPasswordField.getText().trim();
                    if (loginName.length() > 0) {
                        this.display.sendToMainChannel(PacketBuilder.buildPasswordProtectQuery(Session.timestamp, loginName, loginPassword), false);
                        return;
                    }
                    break;
                }
                // Submit security info: name, password, ID number and protection password must be
                // non-empty and the protection password must match its repeat.
                case 30: {
                    String loginName = this.nameField.getText().trim();
                    String loginPassword = this.newPasswordField.getText().trim();
                    String idNumber = this.accountIdField.getText().trim();
                    String protectPassword = this.securityField.getText().trim();
                    String repeatPassword = this.repeatPasswordField.getText().trim();
                    if (loginName.length() > 0 && loginPassword.length() > 0 && idNumber.length() > 0 && protectPassword.length() > 0) {
                        if (!protectPassword.equals(repeatPassword)) {
                            this.currentScreen.openDialog(new Alert2("Пароли не совпадают", true));
                            return;
                        }

                        if (!this.accountIdField.isAvailable()) {
                            this.currentScreen.openDialog(new Alert2("Такой ник уже есть！", true));
                            return;
                        }

                        this.display.sendToMainChannel(PacketBuilder.buildStringsIntStrings(Session.timestamp, loginName, loginPassword, this.idTypeChoice.getSelectedIndex(), idNumber, protectPassword), false);
                        return;
                    }

                    this.currentScreen.openDialog(new Alert2("Введите номер счета пароль номер личности", true));
                    return;
                }
                // ID number for the account just registered; pendingLogin makes the reply continue
                // to login even if it reports an error.
                case 31: {
                    String idNumber = this.accountIdField.getText().trim();
                    if (idNumber.length() == 0) {
                        this.currentScreen.openDialog(new Alert2("Введите идентификационный номер", true));
                        return;
                    }

                    this.pendingLogin = true;
                    this.display.sendToMainChannel(PacketBuilder.buildStringsIntStrings(Session.timestamp, this.registerName, this.registerPassword, this.idTypeChoice.getSelectedIndex(), idNumber, ""), false);
                    return;
                }
                case 32:
                    this.showLoginStatus();
                    return;
                case 51:
                case 53:
                    this.currentScreen.closeDialog();
                    return;
                default:
                }
            }
        }
    }

    /**
     * Builds the login form: two input rows, the save box and a 3×2 grid of six buttons, with
     * spacing tuned by display height. Fields start with the shared credentials, and the back
     * command (action 11) returns to MenuScreen.
     */
    private Window buildLoginScreen() {
        ButtonDialog dialog = new ButtonDialog("Игры вход");
        Container content = new Container(8, ButtonDialog.buttonHeight, dialog.getInnerWidth(), dialog.getInnerHeight());
        int top = 10;
        // Displays 240 pixels tall or less drop the top margin of 10.
        if (this.display.getHeight() <= 240) {
            top = 0;
        }
        Container loginRow = new Container();
        Widget2 loginLabel = new Widget2("Логин:");
        loginRow.addChild(loginLabel);
        this.loginField = new Button(accountName, 10, this.display);
        this.loginField.setX(loginLabel.getWidth() + 5);
        this.loginField.setWidth(this.loginField.getWidth() + 10);
        int margin = dialog.getWidth() / 10;
        // Narrow displays shrink the input to fit beside its label, leaving a margin of a tenth of
        // the dialog width.
        if (this.display.getWidth() < 240) {
            this.loginField.setWidth(dialog.getWidth() - 8 - 8 - loginLabel.getWidth() - margin);
        }

        loginRow.addChild(this.loginField);
        loginRow.setBounds(2, top + 2, content.getInnerWidth(), loginLabel.getHeight() + 4);
        Container passwordRow = new Container();
        Widget2 passwordLabel = new Widget2("Пароль:");
        passwordRow.addChild(passwordLabel);
        this.passwordField = new Button(password, 10, this.display);
        this.passwordField.setX(loginLabel.getWidth() + 5);
        this.passwordField.setWidth(this.passwordField.getWidth() + 10);
        this.passwordField.setMasked(true);
        if (this.display.getWidth() < 240) {
            this.passwordField.setWidth(dialog.getInnerWidth() - passwordLabel.getWidth() - margin);
        }

        passwordRow.addChild(this.passwordField);
        passwordRow.setBounds(2, loginRow.getY() + loginRow.getHeight(), content.getInnerWidth(), loginLabel.getHeight() + 4);
        this.saveBox.setChecked(true);
        this.saveBox.setX(loginLabel.getWidth() + 3);
        this.saveBox.setY(passwordRow.getY() + passwordRow.getHeight());
        content.addChild(loginRow);
        content.addChild(passwordRow);
        content.addChild(this.saveBox);

        Button2 enterButton = new Button2("В игре", this, 2);
        int spacing = 10;
        int buttonsY = this.saveBox.getY() + this.saveBox.getHeight();
        // Row spacing by display height: up to 220 is 0, up to 240 is 5, up to 320 keeps 10 and
        // moves the grid 30 down, up to 360 is 0, taller keeps 10. Example: a 320-tall display
        // with 20-pixel buttons gives a grid (20 + 10) × 3 + 4 = 94 high.
        if (this.display.getHeight() <= 220) {
            spacing = 0;
        } else if (this.display.getHeight() <= 240) {
            spacing = 5;
        } else if (this.display.getHeight() <= 320) {
            buttonsY += 30;
        } else if (this.display.getHeight() <= 360) {
            spacing = 0;
        }
        Container buttons;
        (buttons = new Container(2, buttonsY, content.getInnerWidth(), (enterButton.getHeight() + spacing) * 3 + 4)).setLayout(new GridLayout(3, 2));
        buttons.addChild(enterButton);
        buttons.addChild(new Button2("До счета", this, 14));
        buttons.addChild(new Button2("Защита", this, 23));
        buttons.addChild(new Button2("Измен парол", this, 21));
        buttons.addChild(new Button2("Забыл пароль", this, 25));
        buttons.addChild(new Button2("Сайт", this, 24));
        content.addChild(buttons);
        content.setContentHeight(buttons.getY() + buttons.getHeight() + 10, true);
        dialog.addChild(content);
        dialog.addCommand2(-7, new Button2("", this, 11));
        dialog.reset();
        // With a remembered account, focus starts on the login button so one key press logs in.
        if (this.loginField.getText().length() > 0) {
            dialog.setFocus(enterButton);
        }

        return dialog;
    }

    /**
     * Builds the server table from servers: name, a number column from level, and the coloured
     * status label. Confirming a row reaches onResize with the list as source; the back command
     * (action 1) returns to login.
     */
    private Window buildServerScreen() {
        ButtonDialog dialog;
        (dialog = new ButtonDialog("Выберите сервер")).setLayout(new ResizeLayout(this.display.getWidth(), this.display.getHeight()));
        int width = dialog.getInnerWidth();
        int height = dialog.getInnerHeight();
        // Column widths are half, quarter and quarter of the inner width; example 200 gives 100,
        // 50 and 50.
        this.serverList = new ListMenu(false, 3, 8, ButtonDialog.buttonHeight, width, height, this, new int[]{width / 2, width / 4, width / 4});
        this.serverList.setScrollOffset(10);
        this.serverList.setListener(this);
        this.serverList.setHeaders(new String[]{"Серверы", "Перс", "Статус"});

        int i;
        for (i = 0; i < this.servers.length; ++i) {
            this.serverList.addRow(new String[]{this.servers[i].title, this.servers[i].level + "", statusLabels[this.servers[i].id]});
            this.serverList.setCellColor(i, 2, statusColors[this.servers[i].id]);
        }

        // Preselects the friend's recommended server by name. hasRecommend is off while the row is
        // selected and then restored, so the hint in onResult is not shown for this selection.
        if (hasRecommend) {
            hasRecommend = false;

            for (i = 0; i < this.servers.length; ++i) {
                if (this.servers[i].title.equals(recommendInfo)) {
                    this.serverList.selectRow(i);
                    break;
                }
            }

            hasRecommend = true;
        }

        dialog.addChild(this.serverList);
        dialog.refocus();
        dialog.addCommand2(-7, new Button2("", this, 1));
        return dialog;
    }

    /**
     * Builds the character list from playerSlots and restores the stored selection. Commands: -6
     * opens the options list (action 13) and -7 goes back to the server list (action 19).
     */
    private Window buildPlayerListScreen() {
        ButtonDialog dialog;
        (dialog = new ButtonDialog("Список персов")).setLayout(new ResizeLayout(this.display.getWidth(), this.display.getHeight()));
        int width = dialog.getWidth() - 8 - 8;
        int height = dialog.getHeight() - ButtonDialog.buttonHeight - 8 - ButtonDialog.bottomBarHeight - 9;
        this.playerList = new ItemListView(8, ButtonDialog.buttonHeight, width, height, this);
        this.playerList.viewType = 4;
        // Row height is the larger of 53 and two text lines plus 15; example line height 16 gives
        // 47, so 53 is used.
        int itemHeight = 2 * Fonts.lineHeight + 15;
        this.playerList.setItemHeight(53 > itemHeight ? 53 : itemHeight);
        // Key 1 is the one getData answers with playerSlots.
        this.playerList.setSelectedItem(new Integer(1));
        this.playerList.setCommandListener(this);
        this.playerList.setMode(9);
        this.playerList.reloadItems();
        if (selectedPlayerIndex < this.playerSlots.length) {
            this.playerList.setSelectedIndex(selectedPlayerIndex);
        }

        dialog.addChild(this.playerList);
        dialog.refocus();
        dialog.setLeftButton(2);
        dialog.addCommand2(-6, new Button2("", this, 13));
        dialog.addCommand2(-7, new Button2("", this, 19));
        return dialog;
    }

    /**
     * Builds the registration form; inputs start after the widest label, the agreement box starts
     * ticked, -6 submits (action 15) and -7 returns to login (action 1).
     */
    private Window buildRegisterScreen() {
        ButtonDialog dialog = new ButtonDialog("Зарегистрированные пользователи");
        int gap = this.display.getHeight() / 50;
        Container content = new Container(8, ButtonDialog.buttonHeight, dialog.getInnerWidth(), dialog.getInnerHeight());
        Button2 generateButton = new Button2("Автогенерация счета", this, 20);
        Icon hint;
        (hint = new Icon(dialog.getInnerWidth() - 20, 130, "Описание：\n Имя и парол 6-10 символов \n Для сенсор на полеввода \n Несенсор на #", 14337974)).setHeight(hint.getTextHeight() + 4);
        content.addChild(hint);
        int y = 0 + hint.getHeight();
        Widget2 confirmLabel = new Widget2("Повторит пароль:");
        Widget2 nameLabel;
        (nameLabel = new Widget2("Введите номер счета:")).focusable = false;
        nameLabel.setY(y);
        content.addChild(nameLabel);
        this.nameField = new Button("", 10, this.display);
        this.nameField.setX(confirmLabel.getWidth() + 5);
        this.nameField.setWidth(content.getInnerWidth() - this.nameField.getX());
        this.nameField.setY(y);
        content.addChild(this.nameField);
        y += this.nameField.getHeight() + gap;
        Widget2 passwordLabel;
        (passwordLabel = new Widget2("Пароль:")).setY(y);
        content.addChild(passwordLabel);
        this.newPasswordField = new Button("", 10, this.display);
        this.newPasswordField.setX(confirmLabel.getWidth() + 5);
        this.newPasswordField.setWidth(content.getInnerWidth() - this.newPasswordField.getX());
        this.newPasswordField.setY(y);
        content.addChild(this.newPasswordField);
        y += this.newPasswordField.getHeight() + gap;
        confirmLabel.setY(y);
        content.addChild(confirmLabel);
        this.confirmPasswordField = new Button("", 10, this.display);
        this.confirmPasswordField.setX(confirmLabel.getWidth() + 5);
        this.confirmPasswordField.setWidth(content.getInnerWidth() - this.confirmPasswordField.getX());
        this.confirmPasswordField.setY(y);
        content.addChild(this.confirmPasswordField);
        y += this.confirmPasswordField.getHeight() + gap;
        generateButton.setY(y);
        content.addChild(generateButton);
        y += generateButton.getHeight();
        Button2 agreementButton;
        (agreementButton = new Button2("Открыть пользовательское соглашение", this, 28)).setY(y);
        content.addChild(agreementButton);
        y += agreementButton.getHeight();
        this.agreeBox.setChecked(true);
        this.agreeBox.setY(y);
        content.addChild(this.agreeBox);
        y += this.agreeBox.getHeight();
        dialog.setLeftButton(12);
        dialog.addCommand2(-6, new Button2("", this, 15));
        dialog.addCommand2(-7, new Button2("", this, 1));
        dialog.addChild(content);
        dialog.reset();
        content.setContentHeight(y + 8, true);
        dialog.setFocus(this.nameField);
        return dialog;
    }

    /**
     * Builds the creation form: nickname, faction, class and gender rows, the class description
     * below and a preview figure to the right. Faction and class start at random values, or at the
     * friend's faction when one was recommended.
     */
    private Window buildCreatePlayerScreen() {
        ButtonDialog dialog;
        int width = (dialog = new ButtonDialog("Создание перса")).getInnerWidth() - 8;
        int height = dialog.getInnerHeight();
        Container content = new Container(8, ButtonDialog.buttonHeight, dialog.getInnerWidth(), dialog.getInnerHeight());
        Container form;
        (form = new Container(0, 0, width, height * 3 / 5)).setLayout(new GridLayout(3, 1));
        Container nameRow = new Container();
        Widget2 nameLabel = new Widget2("Ник：");
        nameRow.addChild(nameLabel);
        this.nicknameField = new TextInputItem("", 10, width - nameLabel.getWidth() - 10, this.display);
        // Selectors are 45 pixels narrower than the nickname input, leaving room on the right for
        // the preview.
        int selectorWidth = this.nicknameField.getWidth() - 45;
        this.nicknameField.setX(nameLabel.getWidth() + 5);
        nameRow.addChild(this.nicknameField);
        Container factionRow = new Container();
        Widget2 factionLabel = new Widget2("Лагерь ：");
        factionRow.addChild(factionLabel);
        this.factionChoice = new OptionSelector(factionLabel.getWidth() + 5, 0, selectorWidth, factionLabel.getHeight(), this);
        // Faction 0 is left out of the choices, so selector index i means faction i + 1.
        for (int i = 1; i < Fonts.factions.length; ++i) {
            this.factionChoice.addOption(Fonts.factions[i]);
        }
        factionRow.addChild(this.factionChoice);
        Container classRow = new Container();
        Widget2 classLabel = new Widget2("Боевые：");
        classRow.addChild(classLabel);
        this.classChoice = new OptionSelector(classLabel.getWidth() + 5, 0, selectorWidth, classLabel.getHeight(), this);
        this.classChoice.addOptions(Fonts.classes);
        classRow.addChild(this.classChoice);
        Container genderRow = new Container();
        Widget2 genderLabel = new Widget2("Пол：");
        genderRow.addChild(genderLabel);
        this.genderChoice = new OptionSelector(genderLabel.getWidth() + 5, 0, selectorWidth, genderLabel.getHeight(), this);
        this.genderChoice.addOption("Муж");
        this.genderChoice.addOption("Женщина");
        this.genderChoice.setShowArrows(false);
        genderRow.addChild(this.genderChoice);
        form.addChild(nameRow);
        form.addChild(factionRow);
        form.addChild(classRow);
        form.addChild(genderRow);
        int formHeight;
        // Form height is four rows of the input height plus 4 (addition binds tighter than the
        // shift), capped at the space available and raised to the form's own height if that is
        // larger. Example: input height 20 gives 96.
        if ((formHeight = this.nicknameField.getHeight() + 4 << 2) > height) {
            formHeight = height;
        }

        if (form.getHeight() < formHeight) {
            form.setHeight(formHeight);
        } else {
            formHeight = form.getHeight();
        }

        // The description fills the height left below the form and starts with the class 0 text.
        this.descriptionText = new Icon(width, height - formHeight, this.careerInfo[0], 14337974);
        this.descriptionText.setY(formHeight);
        this.descriptionText.setFocusable(true);
        Pursuit preview;
        (preview = new Pursuit()).setCareer((byte) 0);
        preview.setGender((byte) 0);
        preview.setPayload(this.playerStatTable[0][0]);
        prepareNewPlayer(preview);
        // The preview sits right of the selectors, from below the nickname row down to 5 pixels
        // above the description.
        this.playerPreview = new ItemSlot(preview, this.genderChoice.getX() + this.genderChoice.getWidth(), this.nicknameField.getHeight(), width - (this.genderChoice.getX() + this.genderChoice.getWidth()), this.descriptionText.getY() - 5 - this.nicknameField.getHeight());
        dialog.setLeftButton(3);
        dialog.addCommand2(-6, new Button2("", this, 4));
        dialog.addCommand2(-7, new Button2("", this, 18));
        // Only factions 1 and 2 can be preselected, matching the two choices produced by index +
        // 1. factionSelected is off while the index is set and restored afterwards, so the friend
        // hint appears only on a later change.
        boolean recommended = factionSelected && recommendFaction > 0 && recommendFaction <= 2;
        factionSelected = false;
        this.factionChoice.setSelectedIndex(recommended ? recommendFaction - 1 : Math.abs(IoUtils.random.nextInt()) % 2);
        factionSelected = recommended;
        // Random class; any class but 0 starts with gender 1, which also suits class 2's forced
        // gender.
        int career = Math.abs(IoUtils.random.nextInt()) % Fonts.classes.length;
        this.classChoice.setSelectedIndex(career);
        if (career != 0) {
            this.genderChoice.setSelectedIndex(1);
        }

        content.addChild(form);
        content.addChild(this.descriptionText);
        content.addChild(this.playerPreview);
        int contentHeight = 0 + (this.descriptionText.getY() + this.descriptionText.getHeight());
        dialog.addChild(content);
        dialog.reset();
        content.setContentHeight(contentHeight, true);
        return dialog;
    }

    /**
     * Data source for the character list: key 1 returns the live playerSlots array, any other key
     * null.
     */
    public final Object[] getData(Object key) {
        switch ((Integer) key) {
        case 1:
            return this.playerSlots;
        default:
            return null;
        }
    }

    /**
     * Sets display mode 1 and slot 0, then builds the figure from the avatar part for the
     * character's class. If no animation comes back, the character keeps whatever it had.
     */
    private static void prepareNewPlayer(Pursuit player) {
        player.setMode((byte) 1);
        player.setSlot((byte) 0);
        IndexTable table = AvatarData.instance.getPartAt(player.getCareer());
        short offset = table.lookup(player);
        Animation animation;
        if ((animation = AvatarData.instance.buildAnimation(offset, player.getAppearance(), ClipUtil.INSTANCE)) != null) {
            player.setAnimation(animation);
            ClipUtil.INSTANCE.applyTo(animation, false);
        }
    }

    /**
     * Counts one unit per character and two for wide ones. Example: two Latin letters and one CJK
     * ideograph give 1 + 1 + 2 = 4.
     */
    private int measureTextWidth(String text) {
        int width = 0;

        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // CJK and full-width characters count double.
            boolean wide;
            // Wide means in U+2E80..U+ABFF, U+F900..U+FAFF or U+FF00..U+FFDF; anything outside all
            // three counts as one.
            if ((c < '\u2e80' || c >= '\uac00') && (c < '\uf900' || c >= '\ufb00') && (c < '\uff00' || c >= '\uffe0')) {
                wide = false;
            } else {
                wide = true;
            }

            if (wide) {
                width += 2;
            } else {
                ++width;
            }
        }

        return width;
    }

    /**
     * Reads record 1 in the exact order saveSettings writes it. Values are applied as read, so a
     * record that ends early throws and leaves the fields read so far set and the rest unchanged.
     * A missing or empty record changes nothing.
     */
    public static void loadSettings() {
        byte[] data = ResourceStore.loadRecord(1);
        if (data != null && data.length > 0) {
            DataInput input = new DataInputStream(new ByteArrayInputStream(data));

            try {
                App app = App.getInstance();
                savedAccountName = accountName = input.readUTF();
                savedPassword = password = input.readUTF();
                selectedPlayerIndex = input.readInt();
                app.clearText = input.readBoolean();
                app.shadow = input.readBoolean();
                app.prenticeName = input.readBoolean();
                app.npcName = input.readBoolean();
                app.mobName = input.readBoolean();
                app.playerHealth = input.readBoolean();
                app.friendlyName = input.readBoolean();
                app.prenticeAdvice = input.readBoolean();
                app.tradeRecommend = input.readBoolean();
                app.clanAdvice = input.readBoolean();
                app.ownAdvice = input.readBoolean();
                app.articleNumber = input.readBoolean();
                app.enemyName = input.readBoolean();
                app.mapMode = input.readInt();
                app.prenticeGroup = input.readBoolean();
                app.chatMode = input.readInt();
                app.showName = input.readBoolean();
                app.queryOn = input.readBoolean();
                app.landscape = input.readBoolean();
                // Matches the fixed 255 written by saveSettings; read only to keep the stream
                // aligned.
                input.readInt();
                app.skillEffects = input.readBoolean();
                app.networkTraffic = input.readInt();
                app.pageMode = input.readInt();
                app.vibration = input.readBoolean();
                // Traffic setting is capped at 4 on load.
                if (app.networkTraffic > 4) {
                    app.networkTraffic = 4;
                }

                app.mapAnimation = input.readBoolean();
                app.retreatMove = input.readBoolean();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes the credentials, selected character index and every App option to record 1; any
     * change of order or type here must be mirrored in loadSettings. With saveAccount false the
     * credentials from the last load are written back.
     */
    public static void saveSettings(boolean saveAccount) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutput output = new DataOutputStream(stream);

        try {
            App app = App.getInstance();
            if (saveAccount) {
                output.writeUTF(accountName);
                output.writeUTF(password);
            } else {
                output.writeUTF(savedAccountName);
                output.writeUTF(savedPassword);
            }

            output.writeInt(selectedPlayerIndex);
            output.writeBoolean(app.clearText);
            output.writeBoolean(app.shadow);
            output.writeBoolean(app.prenticeName);
            output.writeBoolean(app.npcName);
            output.writeBoolean(app.mobName);
            output.writeBoolean(app.playerHealth);
            output.writeBoolean(app.friendlyName);
            output.writeBoolean(app.prenticeAdvice);
            output.writeBoolean(app.tradeRecommend);
            output.writeBoolean(app.clanAdvice);
            output.writeBoolean(app.ownAdvice);
            output.writeBoolean(app.articleNumber);
            output.writeBoolean(app.enemyName);
            output.writeInt(app.mapMode);
            output.writeBoolean(app.prenticeGroup);
            output.writeInt(app.chatMode);
            output.writeBoolean(app.showName);
            output.writeBoolean(app.queryOn);
            output.writeBoolean(app.landscape);
            output.writeInt(255);
            output.writeBoolean(app.skillEffects);
            output.writeInt(app.networkTraffic);
            output.writeInt(app.pageMode);
            output.writeBoolean(app.vibration);
            output.writeBoolean(app.mapAnimation);
            output.writeBoolean(app.retreatMove);
            stream.close();

            // A failure to store the record is printed and ignored; the settings in memory stay as
            // they are.
            try {
                ResourceStore.saveRecord(1, stream.toByteArray());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an eight-character string of digits and lowercase letters from clock bits. Each pass
     * shifts the clock by i times (previous code % 4 + 1) and takes the result mod 36, sleeping
     * that many milliseconds so later passes read a different clock.
     */
    private static String generateRandomName(int length, boolean avoidAmbiguous) {
        StringBuffer buffer = new StringBuffer(18);

        for (int i = 0; i < 8; ++i) {
            randomSeed = (int) ((System.currentTimeMillis() >> (i * (randomSeed % 4 + 1))) % 36L);

            try {
                Thread.sleep((long) randomSeed);
            } catch (Exception e) {
            }

            // 0..9 map to '0'..'9' and 10..35 to 'a'..'z'. Example: 12 becomes 'c', code 99.
            if (randomSeed < 10) {
                randomSeed = 48 + randomSeed;
            } else {
                randomSeed = 97 + (randomSeed - 10);
            }

            char c = (char) randomSeed;
            // With avoidAmbiguous, g becomes 9 and m becomes 5; used for tourist character names.
            if (avoidAmbiguous) {
                if (c != 'g' && c != 'G') {
                    if (c == 'm' || c == 'M') {
                        c = '5';
                    }
                } else {
                    c = '9';
                }
            }

            // Even codes are appended and odd codes prepended. Example: 'c' (99) goes to the front
            // and 'b' (98) to the end.
            if (randomSeed % 2 == 0) {
                buffer.append(c);
            } else {
                buffer.insert(0, c);
            }
        }

        return buffer.toString();
    }

    /**
     * Pointer input goes to the current screen and is always reported as handled.
     */
    public final boolean pointerPressed(int x, int y) {
        if (this.currentScreen != null) {
            this.currentScreen.pointerPressed(x, y);
        }

        return true;
    }

    /**
     * Passed on only when the flag is false.
     */
    public final boolean pointerReleased(int keyCode, int action, boolean released) {
        if (this.currentScreen != null && !released) {
            this.currentScreen.selectAt(keyCode, action, released);
        }

        return true;
    }

    public final boolean scrolled(int startX, int startY, int x, int y) {
        if (this.currentScreen != null) {
            this.currentScreen.pointerDragged(startX, startY, x, y);
        }

        return true;
    }

    /**
     * Sends the registration request with the tourist flag and client details; a null list text is
     * sent as an empty string. currentScreen must already exist because the progress dialog is
     * placed on it.
     */
    private void startRegistration(String name, String pass) {
        GameControl.instance.requestWhitelist();
        this.display.sendToMainChannel(PacketBuilder.buildAccountInfo(name, pass, this.touristMode, Session.timestamp, Session.listText == null ? "" : Session.listText, "WDJNBBUF240x320", GameControl.platform, GameControl.channel, Session.resourceId), true);
        Alert2 alert = new Alert2("Регистрация акаунта...");
        alert.setTimeout(-2);
        this.currentScreen.replaceDialog(alert);
    }

    /**
     * When a server row other than the recommended one is chosen, the friend's server is shown
     * once and the recommendation is then dropped.
     */
    public final void onResult(Component source, Vector items) {
        if (source instanceof ListMenu) {
            switch (this.serverList.getScrollOffset()) {
            case 10:
                ItemInfo2 server = this.servers[this.serverList.getSelectedIndex()];
                if (hasRecommend && !server.title.equals(recommendInfo)) {
                    hasRecommend = false;
                    Alert2 alert = new Alert2((new StringBuffer()).append("Ваши друзья").append(recommendTitle).append("Сервер:").append(recommendInfo).append(".您可以选择和他一个服务器游戏！").toString(), true);
                    alert.setTimeout(-2);
                    this.currentScreen.replaceDialog(alert);
                }
            default:
            }
        }
    }

    public final void hide() {
    }

    public final void onHeartbeatCheckRes(long time, short value) {
    }

    /**
     * Empty messages get a default text. The dialog is not opened again while the screen already
     * shows the same message.
     */
    public final void onGetBindPhoneRes(String message) {
        if (message.length() == 0) {
            message = "Счет не обязательный. \n Помощь СмС";
        }

        if (this.currentScreen != null && !PlayingModule.isDialogWith(this.currentScreen, message)) {
            this.currentScreen.openDialog(new Alert2(message, true));
        }

    }

    /**
     * On success the new password becomes the shared one and is put in the login field if that
     * screen has been built.
     */
    public final void onUserGetbackPasswordRes(String error, String newPassword) {
        if (error.length() > 0) {
            this.currentScreen.openDialog(new Alert2(error, true));
        } else {
            password = newPassword;
            if (this.passwordField != null) {
                this.passwordField.setText(password);
            }

            this.currentScreen.openDialog(new Alert2((new StringBuffer()).append("Забыли пароль успеха:").append(newPassword).toString(), true));
        }
    }

    /**
     * Fills the security dialog with the stored info. An idType above the option count or below 0
     * becomes 0. When an ID number is already stored, the ID and password fields are hidden.
     */
    public final void onUserGetPasswordProtectInfoRes(String error, int idType, String idNumber, String protectPassword) {
        if (error.length() > 0) {
            this.currentScreen.openDialog(new Alert2(error, true));
        } else {
            if (idType < 0 || idType > this.idTypeChoice.getOptionCount()) {
                idType = 0;
            }

            this.idTypeChoice.setSelectedIndex(idType);
            this.accountIdField.setText(idNumber);
            this.securityField.setText(protectPassword);
            this.repeatPasswordField.setText(protectPassword);
            boolean editable = idNumber.length() <= 0;
            this.accountIdField.setVisible(editable);
            this.securityField.setVisible(editable);
            this.repeatPasswordField.setVisible(editable);
            String prefix = "Запрос секретной инф готов!";
            String message;
            if (idNumber.length() <= 0) {
                message = (new StringBuffer()).append(prefix).append("Вплотную к установлению штук.").toString();
            } else {
                message = (new StringBuffer()).append(prefix).append("Слишком близко，пароль не меняется.").toString();
            }

            this.currentScreen.openDialog(new Alert2(message, true));
        }
    }

    /**
     * Hides the info fields after a successful set, except when the request came from the
     * post-registration form; that path goes on to login whether or not an error was reported, and
     * pendingLogin is cleared for the next request.
     */
    public final void onUserSetPasswordProtectInfoRes(String error) {
        if (error.length() > 0) {
            this.currentScreen.openDialog(new Alert2(error, true));
        } else if (!this.pendingLogin) {
            this.accountIdField.setVisible(false);
            this.securityField.setVisible(false);
            this.repeatPasswordField.setVisible(false);
            this.currentScreen.openDialog(new Alert2("Установить пароль!", true));
        }

        if (this.pendingLogin) {
            this.showLoginStatus();
        }

        this.pendingLogin = false;
    }
}
