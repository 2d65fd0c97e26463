package module;

import javax.microedition.lcdui.Graphics;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import unnamed.Ability;
import unnamed.ActionItem;
import unnamed.ActionTimer;
import unnamed.ActivityWindow;
import unnamed.Alert2;
import unnamed.Animation;
import unnamed.App;
import unnamed.Attachment;
import unnamed.AttackHandler;
import unnamed.AuctionWindow;
import unnamed.AvatarData;
import unnamed.BattleData;
import unnamed.AiController;
import unnamed.AreaTargetingRule;
import unnamed.BasicAttack;
import unnamed.BattleInfoScreen;
import unnamed.BattleWindow;
import unnamed.BillboardWindow;
import unnamed.BitmapFont;
import unnamed.BodyBox;
import unnamed.BookInfo;
import unnamed.Button2;
import unnamed.Button;
import unnamed.ButtonDialog;
import unnamed.ChargeWindow;
import unnamed.ChatManager;
import unnamed.ChatWindow;
import unnamed.CheckBox;
import unnamed.ClanScreen;
import unnamed.ClipUtil;
import unnamed.Combatant;
import unnamed.Container;
import unnamed.CraftWindow;
import unnamed.DefaultMessageHandler;
import unnamed.Defaults;
import unnamed.ElementCache;
import unnamed.EmailListWindow;
import unnamed.EntryList;
import unnamed.Equipment2;
import unnamed.EquipmentWindow;
import unnamed.Fonts;
import unnamed.FrameEntry;
import unnamed.FriendListWindow;
import unnamed.GameMap;
import unnamed.GraphicsUtil;
import unnamed.HexCode;
import unnamed.GridLayout;
import unnamed.Hero;
import unnamed.ImageLib;
import unnamed.IndexTable;
import unnamed.IngotExchangeWindow;
import unnamed.IntArrayPair;
import unnamed.Inventory;
import unnamed.InventoryWindow;
import unnamed.IoUtils;
import unnamed.Item;
import unnamed.ItemData;
import unnamed.ItemGroup;
import unnamed.ItemInfo;
import unnamed.ItemList2;
import unnamed.ItemList3;
import unnamed.ItemList;
import unnamed.ItemLookup;
import unnamed.ItemRecord;
import unnamed.ItemStats;
import unnamed.LayoutParams;
import unnamed.LinkedRing;
import unnamed.ListNode;
import unnamed.ListTile;
import unnamed.Lot;
import unnamed.MagicTreeScreen;
import unnamed.MainMenu;
import unnamed.MenuEntry;
import unnamed.Message;
import unnamed.MessageEditScreen;
import unnamed.MoveSequence;
import unnamed.MovingSprite;
import unnamed.NameEntry;
import unnamed.NetworkClient;
import unnamed.NpcWindow;
import unnamed.OptionEntry;
import unnamed.OrderRow;
import unnamed.PacketBuilder;
import unnamed.ParticleSpawner;
import unnamed.PassiveAction;
import unnamed.PathCostRules;
import unnamed.PickUpWindow;
import unnamed.PlayerContextMenu;
import unnamed.PlayerInfoWindow;
import unnamed.Popup;
import unnamed.PrenticeWindow;
import unnamed.PushBehavior;
import unnamed.ProfileData;
import unnamed.ProgressScreen;
import unnamed.Projectile2;
import unnamed.ProximitySelector;
import unnamed.ProximityTrigger;
import unnamed.Pursuit;
import unnamed.RecommendWindow;
import unnamed.RegionalMapWindow;
import unnamed.Registry;
import unnamed.Renderer2;
import unnamed.RepairWindow2;
import unnamed.RepairWindow;
import unnamed.ResourceStore;
import unnamed.RestrictedItem;
import unnamed.ResultListener;
import unnamed.ResurrectionForm;
import unnamed.SaveRecord;
import unnamed.SaveSlot;
import unnamed.Screen;
import unnamed.ScrollableListPane;
import unnamed.SessionInfo;
import unnamed.SelectList;
import unnamed.SettingsData;
import unnamed.ShopWindow;
import unnamed.SizeListener;
import unnamed.SkillCaster;
import unnamed.SkillInfo;
import unnamed.SkillRegistry;
import unnamed.SkillTargeting;
import unnamed.SkillWindow;
import unnamed.Slot;
import unnamed.SlotBank;
import unnamed.SoundEntry;
import unnamed.SpritePainter;
import unnamed.StateChange;
import unnamed.StrengthenWindow;
import unnamed.SynthesisWindow;
import unnamed.TargetList;
import unnamed.TargetSelector;
import unnamed.TaskContentWindow;
import unnamed.TaskEntity;
import unnamed.TeamWindow;
import unnamed.SmsSender;
import unnamed.TextInputItem;
import unnamed.TextUtil;
import unnamed.TileMapView;
import unnamed.TiledImageBar;
import unnamed.TimedRecord2;
import unnamed.TimedRecord;
import unnamed.TopoDiagram;
import unnamed.TransferWindow;
import unnamed.UnitInfo;
import unnamed.ValueReader;
import unnamed.ViewCallback;
import unnamed.WarehouseWindow;
import unnamed.Widget2;
import unnamed.Widget;
import unnamed.Window;

public final class PlayingModule extends DefaultMessageHandler implements Screen, ViewCallback, SizeListener {

    private GameControl canvas;

    /** 场景对象注册表 */
    private App session;

    private TargetSelector camera;

    private Pursuit player;

    /** 场景地图视图 */
    private TileMapView connection;

    private SpritePainter chatPanel2;

    /** HUD 入口 */
    private LayoutParams hud;

    private Window currentDialog;
    private TradeScreen pendingTask = null;

    private byte[] buffer;//文件
    private int bufferLength; //文件分块数
    private int counter; //已接收分块数
    private String mapName;
    String inviterName = "";
    private int expectedLandImages;
    private int pendingCount;
    private int expectedBuildingImages;
    private int loadStep;
    private boolean inGame = false;
    private ProgressScreen dialogController;
    private int lastKeyCode = 0;
    private int cursorIndex = 0;
    /**
     * 上一次按键的时间
     */
    private long lastUpdateTime = 0L;
    private BodyBox headerLabel;
    private Button chatPanel;
    private TextInputItem inputField;
    private GameMap activeForm;
    private int columnWidth;
    private int receivedWorldLandImages;
    private int cooldownTicks;
    private int frameCounter;
    String[][] menuItems;
    int commandResult;
    String lastCommand;
    byte[] cacheBuffer;
    byte cacheFlag;
    private long deadline = -1L;

    /** 当前模块 */
    public static PlayingModule instance;

    private int exitMode;
    private int maxItems = 100;
    Thread gameThread;
    Thread mapThread = null;
    private int shakeStep = 1000;
    private int[][] directionOffsets = new int[][]{{0, -5}, {0, 5}, {-5, 0}, {5, 0}};
    private boolean borderVisible = false;
    Thread loaderThread = null;
    String statusText = "";
    private boolean fadePending = false;
    private long fadeStartTime = 0L;

    public PlayingModule(GameControl canvas, Pursuit player, TimedRecord2[] weaponInfos) {
        int flag = 0;
        try {
            this.canvas = canvas;
            this.player = player;
            mapName = player.getMapId();
            instance = this;
            flag = 1;

            camera = new TargetSelector(new ProximitySelector(canvas.getWidth() >> 1, canvas.getHeight() >> 1), player);
            session = App.getInstance();
            flag = 2;
            session.clearCollections();
            session.setPlayer(player);
            session.setCombatState(camera);
            session.setScreen(ElementCache.getInstance());
            session.setSelector(new AttackHandler(player, camera));
            flag = 3;

            chatPanel2 = new SpritePainter(camera);
            hud = new LayoutParams(player, camera, canvas);
            flag = 4;

            connection = new TileMapView(chatPanel2, ImageLib.cloudIcons);
            connection.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            connection.setRoadList(session.getCreatures().getList());
            connection.setGroundList(session.getBuildings().getList());
            connection.setOverlayList(session.getProjectiles().getList());
            flag = 5;

            for (int i = 0; i < weaponInfos.length; i++) {
                if (weaponInfos[i] != null) {
                    player.addOrReplaceItem(weaponInfos[i]);
                }
            }
            flag = 6;

            session.enableInput();
        } catch (Throwable throwable) {
            IoUtils.logError(throwable, "PM construct:" + flag);
        }
    }

    private ProgressScreen getLoadingBar() {
        if (dialogController == null) {
            currentDialog = null;
            if (activeForm == null) {
                dialogController = new ProgressScreen(canvas, "", "",
                        new int[]{20, 10, 60, 40, 10}, 0, 0);
            } else {
                dialogController = new ProgressScreen(canvas, "", "",
                        new int[]{1, 1, 90, 40, 10}, 0, 0);
            }
            dialogController.nextTip();
        }
        return dialogController;
    }

    /**
     * 发送进入游戏后的初始化请求
     */
    private void sendInitCommands() {
        if (canvas.getSubChannel() != null) {
            canvas.getSubChannel().clearPending();
        }
        if (player.isInParty()) {
            canvas.sendToSubChannel(PacketBuilder.uidDisplayRequest(-1), false);
        }
        canvas.sendToSubChannel(PacketBuilder.baseDataRequest(player.getId()), false);
        canvas.sendToSubChannel(PacketBuilder.areaRequest((byte) 0), false);
        canvas.sendToSubChannel(PacketBuilder.attackRequest(), false);
        canvas.sendToSubChannel(PacketBuilder.itemsRequest(), false);
        canvas.sendToSubChannel(PacketBuilder.unitNoticeRequest(), false);
        canvas.sendToSubChannel(PacketBuilder.endLoginMapRequest(), false);
        canvas.sendToSubChannel(PacketBuilder.sayingRequest(), false);
        canvas.sendToSubChannel(PacketBuilder.partyRequest(), false);
    }

    /**
     * 加载世界: 注册处理器, 发送初始化请求, 读取已保存的地图或请求下载
     */
    public final void start() {
        int actionType = 0;
        try {
            canvas.setMessageHandler(this);
            canvas.setEventListener(this);
            actionType = 1;
            sendInitCommands();
            actionType = 2;

            if (activeForm != null) {
                actionType = 3;
                loadMapData(mapName);
                actionType = 4;
            } else {
                actionType = 5;
                byte[] abyte0 = ResourceStore.loadStore("WorldMap");
                actionType = 6;
                // 前 4 字节为保存的地图版本
                if (abyte0 != null && abyte0.length >= 4) {
                    actionType = 7;
                    int worldMapVersion = (int) IoUtils.bytesToLong(abyte0, 0, 4);
                    actionType = 8;
                    if (worldMapVersion < App.getInstance().worldMapVersion) {
                        actionType = 9;
                        showMapMessage("WorldMap",
                                "\u041d\u0430\u0447\u0430\u0442\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0443 \u043c\u0438\u0440\u0430");
                    } else {
                        actionType = 10;
                        GameMap map;
                        try {
                            map = new GameMap(abyte0, new short[0]);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            showMapMessage("WorldMap",
                                    "\u041d\u0430\u0447\u0430\u0442\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0443 \u043c\u0438\u0440\u0430");
                            map = null;
                        }
                        actionType = 11;
                        if (map != null) {
                            setWorldMap(map);
                        }
                        actionType = 12;
                    }
                } else {
                    actionType = 13;
                    showMapMessage("WorldMap",
                            "\u041d\u0430\u0447\u0430\u0442\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0443 \u043c\u0438\u0440\u0430");
                }
            }
            actionType = 15;

            spawnInitialObjects();
        } catch (Throwable throwable) {
            IoUtils.logError(throwable, "PM init:" + actionType);
        }
    }

    /**
     * 预载角色在性别 0..1 与方向 0..3 下的动画, 之后恢复原方向
     */
    private void spawnInitialObjects() {
        byte savedDirection = player.getDirection();
        IndexTable table = AvatarData.instance.getPartAt(player.getCareer());
        for (byte sex = 0; sex <= 1; sex++) {
            player.setGender(sex);
            for (byte dir = 0; dir <= 3; dir++) {
                player.setDirection(dir);
                short spriteId;
                if ((spriteId = table.lookup(player)) >= 0) {
                    Animation anim = AvatarData.instance.buildAnimation(spriteId, player.getAppearance(), ClipUtil.INSTANCE);
                    player.setAnimation(anim);
                    ClipUtil.INSTANCE.applyTo(anim, true);
                }
            }
        }
        player.setGender((byte) 0);
        player.setDirection(savedDirection);
    }

    private void showMapMessage(String filename, String loadStepMessage) {
        canvas.sendToSubChannel(PacketBuilder.mapRequest(filename), true);
        currentDialog = null;
        getLoadingBar().setStep(filename.equals("WorldMap") ? 0 : 2);
        getLoadingBar().nextTip();
        getLoadingBar().setTitle(loadStepMessage);
        getLoadingBar().setMaxProgress(300);
    }

    private void loadMapData(String filename) {
        int actionType = 0;
        try {
            getLoadingBar().setStep(2);
            getLoadingBar().setMaxProgress(300);
            actionType = 2;
            buffer = ResourceStore.loadStore(filename);
            actionType = 3;
            if (buffer == null || buffer.length < 4) {
                actionType = 8;
                showMapMessage(filename, "\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043a\u0430\u0440\u0442\u044b");
                return;
            }
            actionType = 4;
            int mapVersion;
            if ((mapVersion = (int) IoUtils.bytesToLong(buffer, 0, 4)) < App.getInstance().mapVersion) {
                actionType = 5;
                buffer = null;
                showMapMessage(filename, "\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043a\u0430\u0440\u0442\u044b");
                return;
            }
            actionType = 6;
            GameMap map;
            try {
                map = new GameMap(buffer, session.mapFlags);
            } catch (Exception exception) {
                exception.printStackTrace();
                showMapMessage(filename, "\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043a\u0430\u0440\u0442\u044b");
                map = null;
            }
            buffer = null;
            actionType = 7;
            if (map != null) {
                applyMapData(map);
            }
        } catch (Throwable throwable) {
            new StringBuffer().append(throwable.getClass().getName()).append("@@").append(throwable.getMessage()).append("@@").append("checkGameMap").append(actionType).toString();
            showLeaveMapDialog();
        }
    }

    public final void showLeaveMapDialog() {
        Alert2 alert = new Alert2("\u041f\u043e\u043a\u0438\u0434\u0430\u044e \u0438\u0433\u0440\u043e\u0432\u0443\u044e \u043a\u0430\u0440\u0442\u0443...");
        alert.setTimeout(-2);
        currentDialog = alert;
        maxItems = 0;
        exitMode = 1;
    }

    private void showLeaveMapDialogAlt() {
        Alert2 alert = new Alert2("\u041f\u043e\u043a\u0438\u0434\u0430\u044e \u0438\u0433\u0440\u043e\u0432\u0443\u044e \u043a\u0430\u0440\u0442\u0443...");
        alert.setTimeout(-2);
        currentDialog = alert;
        maxItems = 0;
        exitMode = 2;
    }

    private void setWorldMap(GameMap map) {
        activeForm = map;
        getLoadingBar().setTitle("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043a\u0430\u0440\u0442\u044b \u043c\u0438\u0440\u0430");
        gameThread = null;
        gameThread = new WorldMapLoader(this);
        gameThread.start();
    }

    private void applyMapData(GameMap map) {
        session.setMap(map);
        getLoadingBar().setTitle("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043a\u0430\u0440\u0442\u044b");
        mapThread = null;
        mapThread = new GameMapLoader(this);
        mapThread.start();
    }

    public final void stop() {
        currentDialog = null;
        Popup.cache.clear();
        BitmapFont.clearCache();
        player.getCache().clear();
    }

    public final void keyPressed(int keyCode) {
        if (currentDialog != null) {
            currentDialog.setKeyState(keyCode, 1, true);
        } else if (inGame) {
            this.onKeyPressed(keyCode);
        }
    }

    public final void keyReleased(int i) {
        if (currentDialog != null) {
            currentDialog.setKeyState(i, 0, true);
        } else if (inGame) {
            if (i == -6) {
                MenuActionHandler menuActionHandler = new MenuActionHandler(this);
                Window menu = createWindow("\u041c\u0435\u043d\u044e",
                        new String[]{"\u0421\u043b\u0438\u0442\u043e\u043a \u043c\u0430\u0433\u0430\u0437\u0438\u043d",
                                "\u0420\u044e\u043a\u0437\u043a\u0430\u043a", "\u041f\u0435\u0440\u0441",
                                "\u041d\u0430\u0432\u044b\u043a\u0438", "\u0417\u0430\u0434\u0430\u043d\u0438\u044f",
                                "\u0410\u0432\u0442\u043e", "\u041a\u0430\u0440\u0442\u0430",
                                "\u0421\u043e\u0446 \u043e\u0442\u043d\u043e\u0448\u043e\u043d\u0438\u044f",
                                "\u0427\u0430\u0442", "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"},
                        menuActionHandler);
                this.setNextState(menu);
            } else if (i == -7) {
                String[] items = {"\u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                        "\u041f\u043e\u043b\u0435 \u0431\u043e\u044f", "\u0426\u0435\u043b\u0435\u0432\u0430\u044f",
                        "\u0412\u044b\u0440\u0430\u0436\u0435\u043d\u0438\u0435", "\u041f\u043e\u0447\u0442\u0430",
                        "\u0420\u0430\u043d\u0436\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435",
                        "\u041a\u043b\u0430\u043d", "\u0413\u043e\u0432\u043e\u0440\u0438\u0442\u044c", "GM",
                        "\u041f\u0435\u0440\u0435\u0437\u0430\u0440\u044f\u0434\u043a\u0430",
                        "\u041c\u043e\u043b\u043b", "\u0421\u043f\u0440\u0430\u0432\u043a\u0430"};
                int[] shortcutKeys = {49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 48, 35};
                MenuActionListener menuActionListener = new MenuActionListener(this);
                Window menu = createWindow("\u0421\u043e\u043a\u0440\u0430\u0449\u0435\u043d\u043d\u044b\u0439", items,
                        menuActionListener);
                this.setNextState(menu);
            } else if (i >= 48 && i <= 57 || canvas.getGameAction(i) != 8) {//数字键或非确认键
                this.onKeyReleased(i);
            } else if (!player.isStunned()) {
                this.handleSelection();
            }
        }
    }

    public final void keyRepeated(int keyCode) {
        if (currentDialog != null) {
            currentDialog.setKeyState(keyCode, -1, true);
        } else if (inGame) {
            this.onKeyRepeated(keyCode);
        }
    }

    /** 受到攻击时重新开始屏幕抖动 */
    private void resetShakeIfNeeded() {
        if (session.vibration && this.shakeStep >= this.directionOffsets.length) {
            this.shakeStep = 0;
        }
    }

    public final void paint(Graphics g) {
        int actionType = 0;
        try {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            if (!inGame) {
                g.setColor(0);
                if (dialogController != null) {
                    dialogController.paint(g);//加载画面
                }
                g.setClip(0, 0, w, h);
            } else if (connection != null) {
                int dialogW = 0;
                int dialogH = 0;
                for (Window dlg = this.currentDialog; dlg != null; dlg = dlg.getDialog()) {
                    if (dlg.getWidth() > dialogW) {
                        dialogW = dlg.getWidth();
                    }
                    if (dlg.getHeight() > dialogH) {
                        dialogH = dlg.getHeight();
                    }
                }

                // 对话框铺满全屏时不绘制地图
                if (!(dialogW >= this.canvas.getWidth() && dialogH >= this.canvas.getHeight())) {
                    long currentTime = System.currentTimeMillis();
                    if (fadePending && fadeStartTime <= currentTime) {
                        fadePending = false;
                        connection.resize(canvas.getWidth(), canvas.getHeight(), player.getTileX(), player.getTileY() - player.counter);
                    }
                    actionType = 1;
                    g.setColor(0);
                    g.fillRect(0, 0, w, h);
                    if (shakeStep < directionOffsets.length) {//屏幕抖动偏移
                        int[] drawXY = directionOffsets[shakeStep];
                        g.translate(drawXY[0], drawXY[1]);
                        ++shakeStep;
                    }
                    connection.paint(g);//绘制地图
                    g.translate((-g.getTranslateX()), (-g.getTranslateY()));
                    g.setClip(0, 0, w, h);
                    actionType = 2;
                    hud.paint(g, session, currentDialog == null,
                            currentDialog == null && ChatManager.getInstance().isEnabled());
                    actionType = 3;
                }
            }
            actionType = 4;
            if (currentDialog != null) {
                try {
                    currentDialog.paint(g);
                } catch (Throwable throwable3) {
                    String s = currentDialog.getPath();
                    throwable3.printStackTrace();
                    IoUtils.logError(throwable3, "PM Dlg:" + s);
                }
                if (inGame && borderVisible && player.isUnderAttack()) {
                    g.setColor(0xff0000);
                    g.setClip(0, 0, w, h);
                    g.fillRect(0, 0, w, 3);
                    g.fillRect(0, h - 3, w, 3);
                    g.fillRect(0, 3, 3, h - 6);
                    g.fillRect(w - 3, 3, 3, h - 6);
                }
                borderVisible = !borderVisible;
            }
            actionType = 5;
            if (inGame && connection != null) {
                hud.paintChatLog(g, session);
            }
        } catch (Throwable throwable1) {
            throwable1.printStackTrace();
            IoUtils.logError(throwable1, "PlayingModule Paint :" + actionType);
            return;
        }
        actionType = 6;
    }

    /**
     * 每帧更新: 退出处理, 心跳与断线重连, 场景对象更新
     */
    public final void tick(long l) {
        int actionType = 0;
        try {
            // 离开地图时计数从 0 增长到 2 后执行退出
            if (this.maxItems == 2) {
                if (this.exitMode == 1) {
                    this.canvas.sendToSubChannel(PacketBuilder.logoutRequest(), false);
                    this.canvas.closeSubChannel();
                    this.canvas.openMainChannel(Session.gatewayAddress, Session.clientId, Session.serverId);
                    this.resetGameState();
                    this.canvas.setScreen((Screen) new AccountFlowScreen(this.canvas, false, (byte) 0));
                    return;
                }
                if (this.exitMode == 2) {
                    canvas.sendToSubChannel(PacketBuilder.logoutRequest(), false);
                    this.resetGameState();
                    this.canvas.setScreen((Screen) new AccountFlowScreen(this.canvas, false, (byte) 1));
                    if (this.canvas.getSubChannel() != null) {
                        this.canvas.getSubChannel().clearPending();
                        return;
                    }
                }
                return;
            }
            if (this.maxItems < 100) {
                this.maxItems++;
            }
            long currentTime = System.currentTimeMillis();

            if (maxItems >= 100 && currentTime - GameControl.lastPromoTime > 5000L) {
                if (this.canvas.getSubChannel() != null && !this.canvas.getSubChannel().isAlive(60000, currentTime)) {
                    // 连接超时: 未显示断线或重连提示时开始重连
                    if ((Alert2) this.findState("\u0421\u0435\u0442\u044c \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0439") == null
                            && (Alert2) this.findState("RECONNECTING") == null) {
                        Alert2 alert = new Alert2("\u041f\u043b\u043e\u0445\u0430\u044f \u0441\u0435\u0442\u044c\uff0c\u043f\u043e\u0438\u0441\u043a \u0441\u0435\u0442\u0438...");
                        alert.setTimeout(-2);
                        alert.title = "RECONNECTING";
                        this.setNextState(alert);
                        this.canvas.openSubChannel(AccountFlowScreen.selectedServer.text, AccountFlowScreen.selectedServer.itemFlags, AccountFlowScreen.selectedServer.kind);
                        this.canvas.sendToSubChannel(PacketBuilder.loginRequest(AccountFlowScreen.accountName, AccountFlowScreen.password, this.player.getId(), AccountFlowScreen.loginHint), false);
                    }
                }
                Alert2 reconnecting = (Alert2) this.findState("RECONNECTING");
                GameControl.lastPromoTime = currentTime;
                if (reconnecting == null) {
                    canvas.sendToSubChannel(PacketBuilder.heartbeatRequest(IoUtils.getTime(), player.getMarker()), true);
                }
            }
            actionType = 1;
            if (inGame && connection != null) {
                if (hud != null) {
                    hud.update(this);
                }
                actionType = 2;
                chatPanel2.advanceFrames();
                actionType = 3;
                equipItems(session.getCreatures(), session);
                actionType = 4;
                equipItems(session.getBuildings(), session);
                actionType = 5;
                equipItems(session.getProjectiles(), session);
                actionType = 6;
                ProximityTrigger[] triggers = session.getMap().getExits();
                for (int index = 0; index < triggers.length; index++) {
                    triggers[index].checkTrigger(player);
                }
                actionType = 7;
                connection.centerOn(player.getTileX(), player.getTileY() - player.counter);
                actionType = 8;
                ActionTimer.getInstance().tick(session, NetworkClient.getLastTimestamp());
                actionType = 9;
                session.getSelector().tick(session);
                actionType = 10;
                camera.updateTarget(session);
                actionType = 11;
                ChatManager.getInstance();
                ChatManager.tick(Fonts.lineHeight);
                actionType = 12;
                if (System.currentTimeMillis() > BattleWindow.nextId) {
                    BattleWindow.nextId = System.currentTimeMillis() + 5000L;
                    BattleWindow wnd;
                    if ((wnd = (BattleWindow) findState("\u0412 \u0431\u043e\u0439")) != null) {
                        canvas.sendToSubChannel(PacketBuilder.buildBattlefieldRequest(), false);
                    }
                }
                if (System.currentTimeMillis() > BattleInfoScreen.lastTick) {
                    BattleInfoScreen.lastTick = System.currentTimeMillis() + 5000L;
                    BattleInfoScreen screen;
                    if ((screen = (BattleInfoScreen) findState("\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e \u043e \u043f\u043e\u043b\u0435 \u0431\u043e\u044f")) != null) {
                        canvas.sendToSubChannel(PacketBuilder.buildBattlefieldDetailRequest(), false);
                    }
                }
                ResultListener resultlistener;
                if ((resultlistener = player.getOwner()) != null) {
                    player.resetOwner((ResultListener) null);
                }
                actionType = 13;
                refreshAttributes(session.getCreatures());
                actionType = 14;
                refreshAttributes(session.getBuildings());
                actionType = 15;
                refreshAttributes(session.getProjectiles());
                actionType = 16;
                session.updateTracking();
            }
        } catch (Throwable throwable) {
            IoUtils.logError(throwable, "PM TICK:" + actionType);
        }
    }

    public final void setIndex(int direction) {
        showDisconnect(null, false);
    }

    private void showDisconnect(String error, boolean bConnect) {
        if (!bConnect) {
            if (error == null || error.length() <= 0) {
                error = "\u0421\u0435\u0442\u044c \u043f\u0440\u0435\u0440\u0432\u0430\u043d\u0430\uff0c \u0432\u0435\u0440\u043d\u0443\u0442\u0441\u044f \u0432 \u043b\u043e\u0433\u0438\u043d \u044d\u043a\u0440\u0430\u043d";
            }
            Alert2 alert = new Alert2(error, 1);
            alert.addButton(new Button2("\u041e\u041a", this, 57));
            alert.title = "\u0421\u0435\u0442\u044c \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0439";
            replaceState(alert);
        }
    }

    public final void setActive(boolean bConnect) {
        showDisconnect(null, bConnect);
    }

    public final void setScreen(HexCode message) {
        findState("\u0421\u0435\u0442\u044c \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0439");
    }

    public final void onActiveTestReq(int action) {
        canvas.sendToSubChannel(PacketBuilder.buildInt(action), false);
    }

    /** 按服务器时间校正本地时间偏移与计时器 */
    public final void onTimeSettingReq(long serverTime, long latency) {
        NetworkClient.setLastTimestamp(latency);
        long adjusted = serverTime + latency;
        Projectile2 timer;
        long endTime;
        long remaining;
        if ((timer = player.getPath()) != null
                && (remaining = (endTime = timer.getEndTime()) - (System.currentTimeMillis() + NetworkClient.getGlobalTimestamp())) != 0L) {
            timer.setStartTime(endTime - (endTime - timer.getStartTime()) * (endTime - adjusted) / remaining);
        }
        NetworkClient.setGlobalTimestamp(adjusted - System.currentTimeMillis());
    }

    public final void onTimeSyncReq(int action, long value) {
        canvas.sendToSubChannel(PacketBuilder.buildIntLong(action, value), false);
    }

    /** 接收地图数据分块, 全部收到后保存并建立地图 */
    public final void onGameDataReq(String fileName, int offset, byte[] data) {
        if (buffer != null && bufferLength > 0) {
            System.arraycopy(data, 0, buffer, offset, data.length);
            counter++;
            getLoadingBar().incrementProgress();
            if (fileName.equals("WorldMap")) {
                getLoadingBar().setTitle("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0432\u0441\u0435\u043c\u0438\u0440\u043d\u043e\u0439 \u043a\u0430\u0440\u0442\u044b");
                if (counter == bufferLength) {
                    ResourceStore.saveStore(fileName, buffer);
                    GameMap map = new GameMap(buffer, new short[0]);
                    buffer = null;
                    setWorldMap(map);
                    buffer = null;
                    return;
                }
            } else {
                getLoadingBar().setTitle("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u043a\u0430\u0440\u0442");
                if (counter == bufferLength) {
                    ResourceStore.saveStore(fileName, buffer);
                    GameMap map = new GameMap(buffer, session.mapFlags);
                    buffer = null;
                    applyMapData(map);
                }
            }
            return;
        }
    }

  public final void onAroundChangeReq(Pursuit[] players, SoundEntry[] combatants, PassiveAction[] textures, Pursuit[] newPlayers, SoundEntry[] newCombatants, PassiveAction[] newTextures, Projectile2[] projectiles, StateChange[] variants) {
    if (this.inGame)
    {
      for (int i = 0; i < players.length; i++) {
        players[i].setMapId(this.session.getMap().getName());
        players[i].setMapX(this.player.getMapX());
        players[i].setMapY(this.player.getMapY());
      }
      replaceEntities(this.session.getBuildings(), players, newPlayers);
      replaceEntities(this.session.getCreatures(), combatants, newCombatants);
      replaceEntities(this.session.getProjectiles(), textures, newTextures);
      boolean borderBefore = this.player.isFlying();

      for (int i = 0; i < variants.length; i++) {
        StateChange variant = variants[i];
        long id = variant.getValue();

        MovingSprite sprite = null;
        switch (variant.getType()) {
          case 0:
            sprite = this.session.getBuildings().findById(id);
            break;
          case 1:
            sprite = this.session.getCreatures().findById(id);
            break;
          case 2:
            sprite = this.session.getProjectiles().findById(id);
        }

        if (sprite != null) {
          sprite.setProperty(variant.getFlags(), variant.getObject());
        }
      }
      if (borderBefore != this.player.isFlying()) {
        this.player.notifyMovedRestart();
      }
      for (int i = 0; i < projectiles.length; i++) {
        Projectile2 projectile = projectiles[i];

        byte kind = projectile.getKind();
        long targetId = projectile.getTargetId();

        MovingSprite sprite = null;
        switch (kind) {
          case 0:
            sprite = this.session.getBuildings().findById(targetId);
            break;
          case 1:
            sprite = this.session.getCreatures().findById(targetId);
            break;
          case 2:
            sprite = this.session.getProjectiles().findById(targetId);
        }

        if (sprite != null) {
          short targetX = projectile.xs[0];
          sprite.setPosition(targetX, projectile.ys[0]);
          if ((sprite instanceof Pursuit)) {
            Pursuit pursuit = (Pursuit)sprite;
            pursuit.mover.reset();
          } else if ((sprite instanceof SoundEntry)) {
            SoundEntry combatant = (SoundEntry)sprite;
            combatant.movement.reset();
          }
          sprite.setPath(projectile);
        }
      }
    }
  }
//接收服务器的场景改换通知
  public final void onChangeGameReq(String mapName, int sceneIndex, short[] mapFlags)
  {
    clearScene();
    this.statusText = this.mapName;
    this.mapName = mapName;
    App.getInstance().mapIndex = sceneIndex;
    App.getInstance().mapFlags = mapFlags;
    loadMapData(this.mapName);
  }
//交易请求结果
  public final void onCreateDealReq(long playerId) {
    if (!App.getInstance().tradeRecommend) {
      ChatManager.getInstance(); ChatManager.sendSystemMessage("\u0421\u0434\u0435\u043B\u043A\u0430 \u0437\u0430\u0431\u043B\u043E\u043A\u0438\u0440\u043E\u0432\u0430\u043D\u0430");
      return;
    }

    Pursuit target;
    if ((target = (Pursuit)this.session.getBuildings().findById(playerId)) == null) {
      ChatManager.getInstance(); ChatManager.sendSystemMessage("\u041E\u0448\u0438\u0431\u043A\u0430 \u0442\u0440\u0430\u043D\u0437\u0430\u043A\u0446\u0438\u0438");
      return;
    }
    Pursuit targetPlayer = target;
    CloseConfirmListener confirm = new CloseConfirmListener(this, targetPlayer);
    Alert2 dialog = new Alert2(targetPlayer.getName() + 
      "\u041F\u0440\u0438\u043C\u0435\u043D\u0435\u043D\u0438\u0435 \u0441 \u043A\u043E\u0442\u043E\u0440\u043E\u0439 \u0440\u0430\u0431\u043E\u0442\u0430\u0435\u0442\u0435", 2);
    dialog.addButton(new Button2("\u0415\u0441\u0442\u044C", confirm, '\000'));
    dialog.addButton(new Button2("\u041D\u0435\u0442", confirm, '\001'));
    setNextState(dialog);
  }

  public final void onDealCancelReq()
  {
    ChatManager.getInstance(); ChatManager.sendSystemMessage("\u041E\u0442\u043C\u0435\u043D\u043D\u043E");
    if (this.pendingTask != null) {
      this.pendingTask.dispose();
      this.pendingTask = null;
    }
    this.player.getSendBuffer().clearUsed();
    stop();
  }

  public final void onDealCreatedReq(long playerId) {
    Pursuit target;
    if ((target = (Pursuit)App.getInstance().getBuildings().findById(playerId)) == null) {
      this.canvas.sendToSubChannel(PacketBuilder.buildText(""), false);
      return;
    }
    this.pendingTask = new TradeScreen(this.player, target, this.canvas);
    this.pendingTask.getPanel().updateLayout();
    Window panel = this.pendingTask.getPanel();
    setNextState(panel);
  }

  public final void onDealMakedReq()
  {
    ChatManager.getInstance(); ChatManager.sendSystemMessage("\u0422\u043E\u0440\u0433 \u0443\u0441\u043F\u0435\u0448\u0435\u043D");
    if (this.pendingTask != null) {
      this.pendingTask.dispose();
      this.pendingTask = null;
    }
    this.player.getSendBuffer().clearUsed();
    stop();
  }

  public final void onDealUpdateReq(long[] ids, int[] values, int money, int[] newValues, boolean isAway, long[] ids1, int[] values1, int balance, boolean locked)
  {
    if (this.pendingTask == null) {
      return;
    }
    Popup.cache.clear();
    Inventory goodsList = this.pendingTask.goodsList;
    goodsList.resize(ids.length);
    requestUnknownPrices(ids);
    for (short s = 0; s < ids.length; s = (short)(s + 1)) {
      long id;
      if ((id = ids[s]) > 0L)
        goodsList.setSlot(s, id, (short)values[s]);
      else {
        goodsList.clearSlot(s);
      }
    }
    Inventory buyList = this.pendingTask.buyList;
    buyList.resize(ids1.length);
    requestUnknownPrices(ids1);
    for (short s = 0; s < ids1.length; s = (short)(s + 1)) {
      long id;
      if ((id = ids1[s]) > 0L)
        buyList.setSlot(s, id, (short)values1[s]);
      else {
        buyList.clearSlot(s);
      }
    }
    this.pendingTask.money = money;
    this.pendingTask.balance = balance;
    this.pendingTask.isAway = isAway;
    this.pendingTask.locked = locked;

    this.player.getSendBuffer().clearUsed();
    for (int i = 0; i < newValues.length; i++) {
      if (newValues[i] != -1) {
        this.player.getSendBuffer().markUsed(newValues[i], true);
      }
    }
    this.pendingTask.refresh();
  }
  //进入游戏的网络响应包
  public final void onEnterGameRes(byte mode, String text, int i1, int i2, short s2, short s3) {
    //mode = 0表示登录成功，进入游戏
    //mode = 其他（表示出错）
    int step = 0;
    try {
      if (mode == 0) {
        this.player.stop(false);
        this.player.setPosition(i1, i2);
        this.player.setMapX(s2);
        this.player.setMapY(s3);
        this.player.setMapId(this.session.getMap().getName());
        getLoadingBar().incrementProgress();
        this.session.getBuildings().add(this.player);

        this.connection.load(this.session.getMap(), ClipUtil.INSTANCE.getSlotImages(), this.player.getTileX(), this.player.getTileY() - this.player.counter);

        getLoadingBar().incrementProgress();

        this.player.advancePath();
        Alert2 reconnect;
        if ((reconnect = (Alert2)findState("RECONNECTING")) == null) stop();
        step = 7;
        this.session.getMap().widgets = null;
        this.canvas.sendToSubChannel(PacketBuilder.buildEmpty(), false);
        this.inGame = true;
        this.dialogController = null;
        ChatManager.getInstance().clearQueue();
        GameControl.lastPromoTime = System.currentTimeMillis();
        step = 10;
      }
      else if ((this.statusText == null) || (this.statusText.length() == 0)) {
        step = 11;
        Alert2 login;
        (login = new Alert2(text, 1)).addButton(new Button2("\u0412\u0445\u043E\u0434", this, '2'));
        step = 12;
        replaceState(login);
      } else {
        step = 13;
        ChatManager.getInstance(); ChatManager.sendSystemMessage(text);
        step = 14;
        clearScene();
        this.mapName = statusText;
        statusText = null;
        step = 15;
        loadMapData(mapName);
        step = 16;
      }
      if ((this.player.getExpiry() > 0L) && ((this.player.getObject(this.player.getExpiry()) == null) || (this.player.getObject(this.player.getExpiry()).getName() == null))) {
        this.canvas.sendToSubChannel(PacketBuilder.buildLongPacketW(this.player.getExpiry()), false);
      }
    } catch (Throwable e) {
      String str = new StringBuffer().append(e.getClass().getName()).append("@@").append(e.getMessage()).append("@@").append("ENTER_GAME").append(step).toString();
      showLeaveMapDialog();
    }
  }

  public static boolean isDialogWith(Window dialog, String text) {
    Window top;
    Alert2 alert;
    if ((dialog != null) && ((top = dialog.getTopDialog()) instanceof Alert2) && ((alert = (Alert2)top).getMessage().equals(text))) {
      return true;
    }
    return false;
  }
//提示信息处理
  public final void onHintReq(byte mode, String text)
  {
    //mode = 0;//弹出信息，框，普通
    //mode = 1;//聊天信息，窗口提示信息，最顶上
    //mode = 3;//冒泡信息，头顶上
    
    if (mode == 0) {
      if (!isDialogWith(this.currentDialog, text)) {
        setNextState(new Alert2(text, true));
      }
    } else if (mode == 1) {
      ChatManager.getInstance(); ChatManager.sendSystemMessage(text);
    } else if (mode == 2) {
      if (text.equals("\u041e \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0435\u043d\u0438\u0438 \u0437\u0430\u0434\u0430\u0447\u0438"))
        this.hud.resetFrame(0);
      else if (text.equals("\u041E\u0446\u0435\u043D\u043A\u0430 \u043C\u0430\u0433\u0438\u0438 \u043E\u0431\u043D\u043E\u0432\u043B\u0435\u043D\u0438\u044F"))
        this.hud.resetFrame(2);
      else if (text.equals("\u0414\u043E\u0441\u0442\u0438\u0436\u0435\u043D\u0438\u0435"))
        this.hud.resetFrame(1);
      else
        this.session.showMessage(text);
    }
    else if (mode == 3) {
      this.player.getMessages().add(new MoveSequence(text, 16777215));
    }

    if (this.session.trackingPaused)
      this.session.trackingPaused = false;
  }

  public final void onFunctionNpcRes(ItemData[] chunks)
  {
    int i1;
    if (this.session.getMap().widgets == null) {//如果chunks()数组为空，则重新初始化它
      this.session.getMap().widgets = chunks;
    } else {
      for (i1 = 0; i1 < this.session.getMap().widgets.length; i1++) {
        for (int i2 = 0; i2 < chunks.length; i2++) {
          if (this.session.getMap().widgets[i1].id == chunks[i2].id)
            this.session.getMap().widgets[i1] = chunks[i2];
        }
      }
    }

    for (i1 = 0; i1 < this.session.getMap().widgets.length; i1++)
      if (this.session.getMap().widgets[i1].slots.length == 1)
        ElementCache.getInstance().find(this.session.getMap().widgets[i1].slots[0]);
  }
  
  //包括地图数据的请求
  public final void onGetGamedataRes(String mapName, byte mode, String text, int i1, int b2) {
    //mode = 0表示开始接收数据，参数i1：数据长度，参数b2：分割的个数
    //否则表示接收结束

    if (mode == 0) {
      this.buffer = new byte[i1];
      this.bufferLength = b2;
      this.counter = 0;
    }
    else {
      String str = new StringBuffer().append("\u4e0b\u5730\u56fe\u6570\u636e:[").append(mapName).append("]").append(text).toString();

      if (mapName.equals("WorldMap")) {
        loadMapData(this.mapName);
      }
      else if ((this.statusText == null) || (this.statusText.length() == 0)) {
        Alert2 alert;
                (alert = new Alert2(new StringBuffer().append("\u041A\u0430\u0440\u0442\u0430[").append(mapName).append("]\u4e0d\u5b58\u5728,\u8bf7\u91cd\u65b0\u767b\u5f55!").toString(), 1)).addButton(new Button2("\u041E\u041A", this, '2'));
        replaceState(alert);
      } else {
        ChatManager.getInstance(); ChatManager.sendSystemMessage(text);
        clearScene();
        this.mapName = this.statusText;
        this.statusText = null;

        loadMapData(this.mapName);
      }
    }
  }

  //图片服务器请求包
  public final void onImageServerReq(byte mode, short id, byte[] data) {
    try {
      getLoadingBar().layout();

      getLoadingBar().incrementProgress();
      switch (mode) {
      case 7:
        this.pendingCount += 1;
        if (data.length > 0)
          ClipUtil.INSTANCE.addSlotRecord(id, data); //城市地图的地皮图
        else {
          String str = new StringBuffer().append("handle_IMAGE_SERVER_REQ RES_LAND_IMAGE\u56fe\u7247\u957f\u5ea60[").append(id).append("]").toString();
        }
        getLoadingBar().setTitle("\u041A\u0430\u0440\u0442\u044B \u043F\u043E\u0432\u0435\u0440\u0445\u043D\u043E\u0441\u0442\u0438");
        if ((this.pendingCount != this.expectedLandImages) || (this.loadStep != this.expectedBuildingImages))
          break;
        this.loaderThread = null;
        this.loaderThread = new SessionEndWorker(this);
        this.loaderThread.start();
        break;
      case 8:
        this.loadStep += 1;
        if (data.length > 0)
          ClipUtil.INSTANCE.addSpriteRecord(id, data); //城市地图的建筑图
        else {
          String str = new StringBuffer().append("handle_IMAGE_SERVER_REQ RES_BUILDING_IMAGE\u56fe\u7247\u957f\u5ea60[").append(id).append("]").toString();
        }
        getLoadingBar().setTitle("\u041A\u0430\u0440\u0442\u044B \u043E\u0441\u043E\u0431\u0435\u043D\u043D\u043E\u0441\u0442\u0435\u0439 \u043F\u043E\u0432\u0435\u0440\u0445\u043D\u043E\u0441\u0442\u0438");
        if ((this.pendingCount != this.expectedLandImages) || (this.loadStep != this.expectedBuildingImages))
          break;
        this.loaderThread = null;
        this.loaderThread = new SessionEndThread(this);
        this.loaderThread.start();
        break;
      case 107:
        if (data.length > 0)
          ClipUtil.INSTANCE.queueSlotRecord(id, data); //世界地图的地皮图
        else {
          String str = new StringBuffer().append("handle_IMAGE_SERVER_REQ RES_WORLD_LAND_IMAGE\u56fe\u7247\u957f\u5ea60[").append(id).append("]").toString();
        }
        this.receivedWorldLandImages += 1;
        getLoadingBar().setTitle("\u041A\u0430\u0440\u0442\u0430 \u0438\u0437\u043E\u0431\u0440\u0430\u0436\u0435\u043D\u0438\u0438\u044F");
        if ((this.receivedWorldLandImages != this.columnWidth) || (this.frameCounter != this.cooldownTicks))
          break;
        ClipUtil.INSTANCE.releaseSprites(getLoadingBar());
        loadMapData(this.mapName);
        break;
      case 108:
        if (data.length > 0)
          ClipUtil.INSTANCE.queueSpriteRecord(id, data); //世界地图的建筑图
        else {
          String str = new StringBuffer().append("handle_IMAGE_SERVER_REQ RES_WORLD_BUILDING_IMAGE\u56fe\u7247\u957f\u5ea60[").append(id).append("]").toString();
        }
        this.frameCounter += 1;
        getLoadingBar().setTitle("\u041A\u0430\u0440\u0442\u0430 \u043C\u0438\u0440\u0430");
        if ((this.receivedWorldLandImages != this.columnWidth) || (this.frameCounter != this.cooldownTicks))
          break;
        ClipUtil.INSTANCE.releaseSprites(getLoadingBar());
        loadMapData(this.mapName);
      }
    }
    catch (Throwable th) {
      IoUtils.logError(th, "IMAGE_SERVER_REQ");
    }
  }

  public final void onMailDeleteRes(String text) {
    if (text.length() == 0) {
      this.canvas.sendToSubChannel(PacketBuilder.buildIntPair(BattleData.getInstance().turn, 20), false);
      return;
    }
    if (!isDialogWith(this.currentDialog, text))
      setNextState(new Alert2(text, true));
  }

  public final void onMailGetRes(byte mode, String title, String owner, long amount, String message, long[] ids, int[] values, int level, int score, long since, long until, int stage)
  {
    Popup.cache.clear();
    BattleData state;
    (state = BattleData.getInstance()).state.slotTable.clearAll();
    state.state.name = title;
    state.state.sender = owner;
    state.state.title = message;
    state.state.level = level;
    state.state.count = score;
    state.state.rank = stage;
    Inventory inventory;
    (inventory = state.state.slotTable).resize(ids.length);
    requestUnknownPrices(ids);
    for (short s = 0; s < ids.length; s = (short)(s + 1)) {
      long id;
      if ((id = ids[s]) > 0L)
        inventory.setSlot(s, id, (short)values[s]);
      else
        inventory.clearSlot(s);
    }
    MessageEditScreen screen;
    if ((screen = (MessageEditScreen)findState("\u0421\u043E\u0434\u0435\u0440\u0436\u0430\u043D\u0438\u0435 \u0441\u043E\u043E\u0431\u0449\u0435\u043D\u0438\u044F")) != null)
      screen.refresh(false);
  }

  public final void onMailGetoutArticleRes(String text) {
    if (text.length() == 0) {
      Attachment attachment;
      if ((attachment = BattleData.getInstance().getSelected()) != null) {
        this.canvas.sendToSubChannel(PacketBuilder.buildIntPair(BattleData.getInstance().turn, 20), false);
        this.canvas.sendToSubChannel(PacketBuilder.buildLongNotice(attachment.id), false);
      }
      return;
    }
    if (!isDialogWith(this.currentDialog, text))
      setNextState(new Alert2(text, true));
  }

//邮件列表
  public final void onMailListRes(long[] ids, byte[] kinds, byte[] statuses, String[] titles, String[] senders, long[] expiries, int round, int turn, int[] amounts)
  {
    EmailListWindow mailWindow = (EmailListWindow)findState("\u0421\u043F\u0438\u0441\u043E\u043A \u0430\u0434\u0440\u0435\u0441\u0430\u0442\u043E\u0432");
    Vector vector = new Vector(Defaults.spacing);

    for (int i1 = 0; i1 < ids.length; i1++) {
      Attachment attachment;
      (attachment = new Attachment()).id = ids[i1];
      attachment.subtitle = "";
      attachment.sender = senders[i1];
      attachment.title = titles[i1];
      attachment.folder = kinds[i1];
      attachment.kind = statuses[i1];
      attachment.sentCount = amounts[i1];
      long remaining;
      if ((remaining = expiries[i1] - IoUtils.getTime()) > 0L) {
        if (remaining / 86400000L > 0L)
          attachment.subtitle = new StringBuffer().append("\u0421\u0440\u043E\u043A \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044F ").append(remaining / 86400000L % 30L).append("\u0414\u043D\u0435\u0439").toString();
        else
        {
          long hours;
          if ((hours = remaining / 3600000L) < 1L) hours = 1L;
          attachment.subtitle = new StringBuffer().append("\u0421\u0440\u043E\u043A \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044F ").append(hours).append("\u0427\u0430\u0441\u044B").toString();
        }
      }
      vector.addElement(attachment);
    }

    BattleData state;
    (state = BattleData.getInstance()).list = vector;

    BattleData battle;
    (battle = BattleData.getInstance()).round = round;
    battle.turn = turn;

    if (mailWindow != null) {
      mailWindow.messageList.reloadItems();

      if ((battle.round > 0) && (battle.turn >= 0))
        mailWindow.setTextFieldText(new StringBuffer().append(battle.turn + 1).append("/").append(battle.round).toString());
    }
  }

//设置物体的位置
  public final void onNontargetSkillBroadcastReq(byte mode, long id, short x, short y, int value, byte flag)
  {
    //flag标识要处理的事
    MovingSprite sprite = null;

    SkillCaster caster = null;
    switch (mode) {
    case 0:
      if ((sprite = this.session.getBuildings().findById(id)) != null)
        caster = ((Pursuit)sprite).mover;
      break;
    case 1:
      if ((sprite = this.session.getCreatures().findById(id)) != null) {
        caster = ((SoundEntry)sprite).movement;
      }
      break;
    }

    if (sprite != null) {
      caster.cast(value, flag, null, x, y, false);
      if (this.player.interact(sprite) == 0)
        this.camera.setCurrent(sprite);
    }
  }

  public final void onNotifyBuffRemovedReq(byte mode, long id, int value)
  {
    switch (mode) {
    case 0:
      Pursuit pursuit;
      if ((pursuit = (Pursuit)this.session.getBuildings().findById(id)) != null) {
        pursuit.removeItemsOfType(value);
        PlayerInfoWindow info;
        if ((info = (PlayerInfoWindow)findState("\u0418\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F \u043E \u043F\u0435\u0440\u0441\u043E\u043D\u0430\u0436\u0435")) != null)
          info.onPlayerUpdate(id);
      }
      break;
    case 1:
      SoundEntry combatant;
      if ((combatant = (SoundEntry)this.session.getCreatures().findById(id)) != null)
        combatant.removeItemsOfType(value);
      break;
    }
  }

  public final void onNotifyBuffReq(byte mode, long id, TimedRecord2 slot)
  {
    switch (mode) {
    case 0:
      Pursuit pursuit;
      if ((pursuit = (Pursuit)this.session.getBuildings().findById(id)) != null) {
        pursuit.addOrReplaceItem(slot);
        PlayerInfoWindow info;
        if ((info = (PlayerInfoWindow)findState("\u0418\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F \u043E \u043F\u0435\u0440\u0441\u043E\u043D\u0430\u0436\u0435")) != null)
          info.onPlayerUpdate(id);
      }
      break;
    case 1:
      SoundEntry combatant;
      if ((combatant = (SoundEntry)this.session.getCreatures().findById(id)) != null)
        combatant.addItem(slot);
      break;
    }
  }

  public final void onNotifyDurabilityChangeReq(long[] ids, byte[] values)
  {
    for (int i1 = 0; i1 < ids.length; i1++) {
      Item item;
      if (((item = Registry.instance.get(ids[i1])) != null) && ((item instanceof RestrictedItem)))
        ((RestrictedItem)item).setStat(values[i1]);
    }
  }

  public final void onNotifyEquipmentChangeReq(RestrictedItem[] items) {
    for (int i1 = 0; i1 < items.length; i1++) {
      Item item;
      if (((item = Registry.instance.get(items[i1].getId())) != null) && ((item instanceof RestrictedItem))) {
        RestrictedItem restricted;
        (restricted = (RestrictedItem)item).setModeValue(items[i1].getModeValue());
        restricted.setStat(items[i1].getStat());
      }
    }
  }

  public final void onNotifyEquipmentTablechangeReq(byte mode, short id, long value) {
    if (value >= 0L)
      this.player.getCounters().setItemId(mode, id, value);
    else
      this.player.getCounters().clearSlot(mode, id);
  }

    public final void onNotifyEventReq(byte targetType, long targetId, byte eventCode, int value) {
        Combatant target;
        // type 0 is a player, anything else is looked up among the monsters
        if (targetType == 0) {
            target = (Pursuit) session.getBuildings().findById(targetId);
        } else {
            target = (SoundEntry) session.getCreatures().findById(targetId);
        }
        if (target == null) {
            new StringBuffer().append("NOTIFY_EVENT_REQ \u76ee\u6807 \u3010").append(targetId)
                    .append("\u3011 \u4e0d\u5b58\u5728").toString();
            return;
        }
        switch (eventCode) {
            case 0:
                IndexTable deadEffect = AvatarData.instance.getPartAt(4);
                if (target instanceof Pursuit) {
                    ((Pursuit) target).addEffect(new SkillInfo(
                            4,
                            0,
                            AvatarData.instance.getAnimation(deadEffect.getKey(0)),
                            2,
                            2000, 0, 0));
                }
                break;
            case 20:
                if (value > 0) {
                    MoveSequence message = new MoveSequence(value + "", 0xffff00);
                    message.phase = MoveSequence.STATE_A;
                    target.getMessages().add(message);
                }
                ChatManager.getInstance();
                ChatManager.sendSystemMessage("\u0412\u044b \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442\u0435" + value
                        + "\u041e\u043f\u044b\u0442");
                break;
            case 5:
                if (value > 0) {
                    MoveSequence message = new MoveSequence(value + "", 0xff00);
                    message.phase = MoveSequence.STATE_B;
                    target.getMessages().add(message);
                }
                break;
            case 6:
                if (value > 0) {
                    MoveSequence message = new MoveSequence(value + "", 0xff00);
                    message.phase = MoveSequence.STATE_C;
                    target.getMessages().add(message);
                }
                break;
            case 16:
                if (value > 0) {
                    MoveSequence message = new MoveSequence("+" + value + "\u0421\u0438\u043d\u0438\u0439", 0x1b9cff);
                    target.getMessages().add(message);
                }
                break;
            case 17:
                if (value > 0) {
                    MoveSequence message = new MoveSequence("+" + value + "\u0421\u0438\u043d\u0438\u0439", 0x1b9cff);
                    target.getMessages().add(message);
                }
                break;
            case 7:
                if (value > 0) {
                    if (player == target) {
                        MoveSequence message = new MoveSequence(value + "", 0xff0000);
                        message.phase = MoveSequence.STATE_F;
                        target.getMessages().add(message);
                    } else {
                        MoveSequence message = new MoveSequence(value + "", 0xffffff);
                        message.phase = MoveSequence.STATE_D;
                        target.getMessages().add(message);
                    }
                }
                break;
            case 8:
                if (value > 0) {
                    if (player == target) {
                        MoveSequence message = new MoveSequence(value + "", 0xff0000);
                        message.phase = MoveSequence.STATE_G;
                        target.getMessages().add(message);
                    } else {
                        MoveSequence message = new MoveSequence(value + "", 0xffffff);
                        message.phase = MoveSequence.STATE_E;
                        target.getMessages().add(message);
                        resetShakeIfNeeded();
                    }
                }
                break;
            case 9:
                if (value > 0) {
                    if (player == target) {
                        MoveSequence message = new MoveSequence(value + "", 0xff0000);
                        message.phase = MoveSequence.STATE_F;
                        target.getMessages().add(message);
                    } else {
                        MoveSequence message = new MoveSequence(value + "", 0xffff00);
                        message.phase = MoveSequence.STATE_D;
                        target.getMessages().add(message);
                    }
                }
                break;
            case 10:
                if (value > 0) {
                    if (player == target) {
                        MoveSequence message = new MoveSequence(value + "", 0xff0000);
                        message.phase = MoveSequence.STATE_G;
                        target.getMessages().add(message);
                    } else {
                        MoveSequence message = new MoveSequence(value + "", 0xffff00);
                        message.phase = MoveSequence.STATE_E;
                        target.getMessages().add(message);
                        resetShakeIfNeeded();
                    }
                }
                break;
            case 13:
                if (player == target) {
                    MoveSequence message = new MoveSequence("\u0418\u043c\u0443\u043d\u043d\u044b\u0439", 0xff0000);
                    target.getMessages().add(message);
                } else {
                    MoveSequence message = new MoveSequence("\u0418\u043c\u0443\u043d\u043d\u044b\u0439", 0xffffff);
                    target.getMessages().add(message);
                }
                break;
            case 14:
                if (player == target) {
                    MoveSequence message = new MoveSequence("\u041f\u043e\u0433\u043b\u043e\u0449\u0435\u043d\u0438\u0435", 0xff0000);
                    target.getMessages().add(message);
                } else {
                    MoveSequence message = new MoveSequence("\u041f\u043e\u0433\u043b\u043e\u0449\u0435\u043d\u0438\u0435", 0xffffff);
                    target.getMessages().add(message);
                }
                break;
            case 23:
                MoveSequence label = new MoveSequence("\u041d\u0435\u043b\u044c\u0437\u044f \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a\u0438", 0xff0000);
                target.getMessages().add(label);
                break;
            case 15:
                label = new MoveSequence("\u0423\u0432\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f", 0x1b9cff);
                target.getMessages().add(label);
                break;
            case 22:
                label = new MoveSequence("\u041c\u0438\u0441\u0441", 0xffffff);
                target.getMessages().add(label);
                break;
            case 11:
                if (value > 0) {
                    if (player == target) {
                        MoveSequence message = new MoveSequence(value + "", 0xff0000);
                        message.phase = MoveSequence.STATE_F;
                        target.getMessages().add(message);
                    } else {
                        MoveSequence message = new MoveSequence(value + "", 0xff0000);
                        message.phase = MoveSequence.STATE_D;
                        target.getMessages().add(message);
                    }
                }
                break;
            case 12:
                if (value > 0) {
                    if (player == target) {
                        MoveSequence message = new MoveSequence("-" + value + "(\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f)", 0xff0000);
                        target.getMessages().add(message);
                    } else {
                        MoveSequence message = new MoveSequence(value + "(\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f)", 0xffff00);
                        target.getMessages().add(message);
                    }
                }
                break;
            case 18:
                if (value > 0) {
                    MoveSequence message = new MoveSequence("\u041c\u0430\u043d\u0430" + value, 0xffff00);
                    target.getMessages().add(message);
                }
                break;
            case 19:
                if (value > 0) {
                    MoveSequence message = new MoveSequence("\u041a\u0440\u0438\u0442" + value, 0xffff00);
                    target.getMessages().add(message);
                }
                break;
            case 21:
                label = new MoveSequence("\u0423\u0447\u0438\u0442\u0435\u0441\u044c \u0437\u0430 \u0440\u0430\u043c\u043a\u0438." + value
                        + "\u0421\u0435\u043a\u0443\u043d\u0434 \u0441\u0438\u0441\u0442\u0435\u043c\u0430 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0438\u0442 \u0432\u0445\u043e\u0434", 0xffff00);
                target.getMessages().add(label);
                break;
            case 24:
                MoveSequence message1 = new MoveSequence(value + "", 0xffff00);
                message1.phase = MoveSequence.STATE_H;
                target.getMessages().add(message1);
                break;
            default:
                String strData = "NOTIFY_EVENT_REQ 不能识别的类型【" + eventCode + "】";
        }

    }

    public final void onNotifyFlopavailableReq(long[] mobIds, boolean[] availables) {
        for (int i = 0; i < mobIds.length; i++) {
            MovingSprite creature = (session.getCreatures().findById(mobIds[i]));
            if (creature != null) {
                ((SoundEntry) creature).setLootable(availables[i]);
            }
        }
    }

    public final void onNotifyKnapsackchangeReq(short at, short amount, long entityId) {
        if (amount == 0) {
            player.getSendBuffer().clearSlot(at);
        } else {
            if (entityId < 0L) {
                player.getSendBuffer().setCount(at, amount);
            } else {
                player.getSendBuffer().setSlot(at, entityId, amount);
            }
        }
        StrengthenWindow module1;
        RepairWindow module2;
        if ((module1 = (StrengthenWindow) findState("\u0423\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u0438\u0435 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u044f")) != null) {
            module1.validateChanceSelection();
        } else {
            if ((module2 = (RepairWindow) findState("\u0411\u0443\u0440\u043e\u0432\u043e\u0435 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435")) != null) {
                module2.refreshMaterials();
            }
        }

        if (entityId > 0 && Registry.instance.get(entityId) == null) {
            canvas.send(PacketBuilder.createPacket243(new long[]{entityId}), false);
        }
    }

    public final void onNotifySelfchangeReq(StateChange[] newStates) {
        for (int i = newStates.length - 1; i >= 0; i--) {
            player.setAltFieldValue(newStates[i].getFlags(), newStates[i].getObject());
        }
    }

    public final void onOtherUserReq() {
    }

    public final void onQueryArticleInfoRes(long entityId, String info) {
        ValueReader rtf;
        SlotBank.instance.setDisplayById(entityId, rtf = TextUtil.parse(info));
        Item entity = null;
        if ((entity = Registry.instance.get(entityId)) == null) {
            (entity = new Item()).setId(entityId);
        }
        Popup.cache.put(entity, rtf);
    }

    public final void onQueryArticleRes(Item[] equipEntities, MenuEntry[] boughtEntities, RestrictedItem[] sellEntities) {
        int i = 0;
        for (int count = equipEntities.length; i < count; i++) {
            Registry.instance.put(equipEntities[i]);
        }
        i = 0;
        for (int count = boughtEntities.length; i < count; i++) {
            Registry.instance.put(boughtEntities[i]);
        }
        i = 0;
        for (int count = sellEntities.length; i < count; i++) {
            Registry.instance.put(sellEntities[i]);
        }

        Window module = null;
        PlayerInfoWindow showWindow;
        if ((module = findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435")) != null) {
            if ((showWindow = (PlayerInfoWindow) module).tabMenu.getSelectedItem()
                    .equals("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435")) {
                if (showWindow.player != null) {
                    if (showWindow.player.getExpiry() > 0L) {
                        Hero equip = showWindow.player.getObject(showWindow.player.getExpiry());
                        if (equip != null) {
                            i = 0;
                            for (int count = boughtEntities.length; i < count; i++) {
                                if (boughtEntities[i].getId() == equip.getMask()) {
                                    showWindow.buildPage(showWindow.tabMenu.getSelected());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void onQueryCareerInfoRes(IntArrayPair statusData, ItemGroup[] equipmentChanges, Ability[] allSkills, byte nMaxActive) {
        for (int i = 0; i < nMaxActive; i++) {
            allSkills[i].setKind((byte) 0); // active skill
        }
        for (int i = nMaxActive; i < allSkills.length; i++) {
            allSkills[i].setKind((byte) 1); // passive skill
        }
        statusData.valueSource = equipmentChanges[0];
        statusData.valueSource.setItems(allSkills, 0, nMaxActive);
        statusData.indexSource = equipmentChanges[1];
        statusData.indexSource.setItems(allSkills, nMaxActive, allSkills.length - nMaxActive);
        session.setCareerInfo(statusData);
    }

    public final void onQueryEquipmentTableRes(byte nGold, long[] leftEntityIds, long[] rightEntityIds) {
        player.setSetId(nGold);
        setSlotValues(player, leftEntityIds, 0);
        setSlotValues(player, rightEntityIds, 1);
        requestUnknownPrices(leftEntityIds);
    }

    public final void onQueryOtherPlayerRes(long previousId, long[] entityIds, Pursuit hero) {
        Window module;
        if ((module = findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435")) != null) {
            Pursuit hero1;
            if ((hero1 = ((PlayerInfoWindow) module).player) == null || hero1.getId() == previousId) {
                if (((PlayerInfoWindow) module).player != null) {
                    if (((PlayerInfoWindow) module).player.getAppearance() != null) {
                        if (hero.getAppearance() == null) {
                            hero.setPayload(((PlayerInfoWindow) module).player.getAppearance());
                        }
                    }
                }
                ((PlayerInfoWindow) module).player = hero;
                setSlotValues(hero, entityIds, hero.getSetId());
                requestUnknownPrices(entityIds);
                ((PlayerInfoWindow) module).onPlayerUpdate(previousId);
                if (hero.getExpiry() > 0L) {
                    canvas.send(PacketBuilder.queryMagicWeapon(hero.getExpiry()), false);
                }
            }
            return;
        }
        setSlotValues(hero, entityIds, hero.getSetId());
        requestUnknownPrices(entityIds);
        PlayerInfoWindow window = new PlayerInfoWindow(hero, false, 0, canvas);
        setNextState(window);
    }

    public final void onQueryKnapsackRes(long[] entityIds, short[] amounts, Item[] mapInstances) {
        Inventory bag = player.getSendBuffer();
        bag.resize(entityIds.length);
        for (short i = 0; i < entityIds.length; i++) {
            long entityId;
            if ((entityId = entityIds[i]) >= 0L) {
                bag.setSlot(i, entityId, amounts[i]);
            } else {
                bag.clearSlot(i);
            }
        }

        for (int i = 0; i < mapInstances.length; i++) {
            Registry.instance.put(mapInstances[i]);
        }
        requestUnknownPrices(entityIds);
    }

    public final void onQueryShortcutRes(byte[] data) {
        SlotBank.instance.load(data, session.getSkillBook(), player);
        SlotBank.instance.profile = player.mover;
    }

    public final void onQuerySkillinfoRes(short skillTypeId, byte nUseTime, String info) {
        Ability skill;
        if ((skill = session.getSkillBook().valueSource.findItemById(skillTypeId)) == null) {
            skill = session.getSkillBook().indexSource.findItemById(skillTypeId);
        }
        if (skill != null) {
            ValueReader rtf = TextUtil.parse(info);
            if (nUseTime == 0) {
                Popup.cache.put(skill, rtf);
            } else {
                skill.setTarget(rtf);
            }
        }
    }

    public final void onQueryTopoDiagramRes(String[] mapCodes, byte[] nTopoTypes, short[] screenPos) {
        session.resolver = new TopoDiagram(mapCodes, nTopoTypes, screenPos);
    }

    public final void onSendActiveskillReq(int[] performId,
                                           BasicAttack[] casterAction,
                                           AiController[] collisionActionArray,
                                           AreaTargetingRule[] comboEnchantmentArray,
                                           ParticleSpawner[] buffEnchantmentArray,
                                           PathCostRules[] mapEnchantmentArray,
                                           PushBehavior[] buffArray,
                                           SkillTargeting[] traceEffectArray,
                                           BasicAttack[] transformationArray) {
        SkillRegistry.register(collisionActionArray);
        SkillRegistry.register(comboEnchantmentArray);
        SkillRegistry.register(buffEnchantmentArray);
        SkillRegistry.register(mapEnchantmentArray);
        SkillRegistry.register(buffArray);
        SkillRegistry.register(traceEffectArray);
        SkillRegistry.register(transformationArray);
        SkillRegistry.register(casterAction);
        SkillRegistry.setIdTable(performId);
    }

    public final void onSetPositionReq(byte targetType, long id, short tileX, short tileY) {
        EntryList repository = null;
        MovingSprite target;
        switch (targetType) {
            case 0:
                repository = session.getBuildings();
                break;
            case 1:
                repository = session.getCreatures();
                break;
            case 2:
                repository = session.getProjectiles();
                break;
            default:
                //wrong type
        }
        if (repository != null && (target = repository.findById(id)) != null) {
            target.setPosition(tileX, tileY);
            target.stop();
        }
    }

    public final void onShopGetRes(String shopName, ListTile[] shopLines) {
        ItemList2 shopTemplate = new ItemList2();
        int length = shopLines.length;
        long[] articleIdArray = new long[length];
        int miss = 0;
        for (int i = 0; i < length; i++) {
            new StringBuffer().append("ID = ").append(shopLines[i].id).toString();

            if (shopLines[i].id > 0L) {
                if (Registry.instance.get(shopLines[i].id) == null) {
                    articleIdArray[miss++] = shopLines[i].id;
                }
            }
        }
        if (miss > 0) {
            long[] actualIds = new long[miss];
            System.arraycopy(articleIdArray, 0, actualIds, 0, miss);
            canvas.send(PacketBuilder.createPacket243(actualIds), false);
        }
        shopTemplate.setItems(shopLines);
        shopTemplate.setTitle(shopName);
        ShopWindow shopWindow = new ShopWindow(player, shopTemplate, canvas, this);
        setNextState(shopWindow);
    }

    public final void onTargetSkillBroadcastReq(byte performerType, long performerId, byte consumerType, long consumerId, int performanceId, byte attackCount) {
        MovingSprite consumer;
        switch (consumerType) {
            case 0:
                consumer = session.getBuildings().findById(consumerId);
                break;
            case 1:
                consumer = session.getCreatures().findById(consumerId);
                break;
            default:
                consumer = session.getProjectiles().findById(consumerId);
                break;
        }
        if (consumer != null) {
            MovingSprite performer = null;
            SkillCaster controller = null;
            switch (performerType) {
                case 0:
                    if ((performer = session.getBuildings().findById(performerId)) != null) {
                        controller = ((Pursuit) performer).mover;
                        break;
                    }
                    break;
                case 1:
                    if ((performer = session.getCreatures().findById(performerId)) != null) {
                        controller = ((SoundEntry) performer).movement;
                        break;
                    }
                    break;
            }
            if (performer != null) {
                controller.cast(performanceId, attackCount, (Combatant) consumer, consumer.getTileX(), consumer.getTileY(), false);
                if (player.interact(consumer) == 2 && player.interact(performer) != 2) {
                    camera.setCurrent(performer);
                }
            }
        }
    }

    public final void onTaskQueryTaskRes(UnitInfo task, ItemInfo[] states) {
        task.setSlots(states);
        ElementCache.getInstance().register(task);
        long npcId;
        if ((npcId = task.getSerial()) > 0L) {
            if (!Registry.instance.contains(npcId)) {
                canvas.send(PacketBuilder.createPacket243(new long[]{npcId}), false);
            }
        }
        requestUnknownPrices(task.getLongValues());
        if (deadline == task.getIndex()) {
            deadline = -1L;
            TaskContentWindow taskNode = new TaskContentWindow(task, 1, canvas);
            setNextState(taskNode);
        }
    }

    public final void onTaskQueryEntitiesRes(TaskEntity[] taskRecords, String[] taskDescriptions, int[] taskVariants) {
        for (int i = 0; i < taskRecords.length; i++) {
            taskRecords[i].setDescription(taskDescriptions[i]);
            taskRecords[i].setVariant(taskVariants[i]);
        }
        player.routeGroups.removeAllElements();
        for (int i = 0; i < taskRecords.length; i++) {
            player.addRouteItem(taskRecords[i]);
        }
    }

    public final void onOpenAcceptTaskWindowReq(int taskId) {
        UnitInfo currentTask;
        if ((currentTask = ElementCache.getInstance().find(taskId)) == null) {
            deadline = taskId;
            canvas.send(PacketBuilder.queryTask(taskId), false);
        } else {
            TaskContentWindow window = new TaskContentWindow(currentTask, 1, canvas);
            setNextState(window);
        }
    }

    public final void onQueryFlopavailableRes(long nDialogEntityId, int nBodyCount, Item[] dropItems) {
        try {
            MovingSprite dialogCreature;
            if ((dialogCreature = session.getCreatures().findById(nDialogEntityId)) != null) {
                if (dialogCreature instanceof SoundEntry) {
                    PickUpWindow lootMap = new PickUpWindow(player, nBodyCount, dropItems, dialogCreature.getId());
                    setNextState(lootMap);
                }
            }
        } catch (Throwable ex) {
            IoUtils.logError(ex, "handle_QUERY_FLOPAVAILABLE_RES ");
        }

    }

    public final void onTaskSendActionRes(byte npcGossipAction, String npcGossipDescription) {
        if (npcGossipAction != 0) {
            ChatManager.getInstance();
            ChatManager.sendSystemMessage(npcGossipDescription);
            stop();
        }

    }

    public final void onTaskSendEntityReq(byte taskStatus, TaskEntity entity) {
        new StringBuffer().append("handle_TASK_SEND_ENTITY_REQ = actionType = ").append(taskStatus).toString();

        UnitInfo task;
        if ((task = ElementCache.getInstance().find(entity.getTemplateId())) != null) {
            entity.setDescription(task.getDescription());
            entity.setVariant(task.getElement());
        }
        String[] taskNpcConveyLines;
        if ((taskNpcConveyLines = player.applyResult(entity, taskStatus)) != null) {
            for (int i = 0; i < taskNpcConveyLines.length; i++) {
                if (taskNpcConveyLines[i] != null) {
                    ChatManager.getInstance();
                    ChatManager.sendSystemMessage(taskNpcConveyLines[i]);
                    if (i == taskNpcConveyLines.length - 1) {
                        if (taskNpcConveyLines[i].equals("\u041e \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0435\u043d\u0438\u0438 \u0437\u0430\u0434\u0430\u0447\u0438")) {
                            hud.resetFrame(0);
                        }
                    }
                }
            }
        }
        ItemLookup.removeEntry(entity, taskStatus);
    }

    public final void onTeamChangeCaptainReq(long hero) {
        if (player.getZone() != null) {
            player.getZone().setPrimaryId(hero);
        }
        if (hero == player.getId()) {
            ChatManager.getInstance();
            ChatManager.sendSystemMessage("\u0412\u044b \u043a\u0430\u043f\u0438\u0442\u0430\u043d");
        }
    }

	public final void onTeamDissolveReq() {
		player.setZone((TargetList) null);
		TeamWindow dialog;
		if ((dialog = (TeamWindow) findState("\u041f\u0430\u0442\u0438")) != null) {
			dialog.back();
		}
		ChatManager.getInstance();
		ChatManager.sendSystemMessage("\u041f\u0430\u0442\u0438 \u0440\u0430\u0441\u0441\u043f\u0430\u043b\u043e\u0441\u044c");
	}

	public final void onTeamInviteNotifyReq(long teamId, String inviter) {
		if (!App.getInstance().prenticeAdvice) {
			ChatManager.getInstance();
			ChatManager.sendSystemMessage(new StringBuffer().append(inviter)
					.append("\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0430\u0435\u043c \u0432\u0430\u0441 \u0432 \u043f\u0430\u0442\u0438 \u0431\u044b\u043b\u0438 \u0437\u0430\u0449\u0438\u0449\u0435\u043d\u044b.")
					.toString());
			return;
		}
		IndexedActionHandler handler = new IndexedActionHandler(this, teamId);
		Alert2 alert;
		(alert = new Alert2(new StringBuffer().append(inviter).append(
				"\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0430\u0435\u043c \u0432\u0430\u0441 \u0432 \u043f\u0430\u0442\u0438")
				.toString(), 2)).addButton(new Button2("\u0421\u043e\u0433\u043b\u0430\u0441\u0435\u043d", handler, 0));
		alert.addButton(new Button2("\u041e\u0442\u043a\u0430\u0437\u0430\u043b\u0441\u044f", handler, 1));
		setNextState(alert);
	}

	public final void onTeamMemberLeaveReq(long playerId) {
		TeamWindow dialog = (TeamWindow) findState("\u041f\u0430\u0442\u0438");
		if (playerId == player.getId()) {
			player.setZone((TargetList) null);
			if (dialog != null) {
				dialog.back();
			}
			ChatManager.getInstance();
			ChatManager.sendSystemMessage("\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u043f\u0430\u0442\u0438");
		} else {
			if (player.getZone() != null) {
				player.getZone().remove(playerId);
				if (dialog != null) {
					dialog.unitList.reloadItems();
				}
			}
		}
	}

	public final void onTeamQueryRes(int byteSize, long leaderId,
			long[] memberIds, byte capacity, byte memberByte) {
		player.setZone(new TargetList(byteSize, memberByte, capacity, leaderId,
				memberIds, session.getBuildings(), canvas));
	}

	public final void onTeamSetAssignRuleReq(byte capacity, byte memberByte) {
		if (player.getZone() != null) {
			player.getZone().setMode(capacity);
			player.getZone().setFlags(memberByte);
		}
	}

	public final void onTeamApplyNotifyReq(long playerId, String name) {
		TimedActionHandler handler = new TimedActionHandler(this, playerId);
		Window dialog;
		(dialog = new Window(this.canvas.getWidth() - 128 >> 1,
				this.canvas.getHeight() - 128 >> 1, 128, 128)).setLayout(
				new GridLayout(4, 1));
		dialog.addChild(new Widget2(name));
		dialog.addChild(new Widget2("\u041f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c \u0432\u0441\u0442\u0443\u043f\u0438\u0442\u044c \u043f\u0430\u0442\u0438"));
		dialog.addChild(new Button2("\u0421\u043e\u0433\u043b\u0430\u0441\u0435\u043d", handler, 0));
		dialog.addChild(new Button2("\u041e\u0442\u043a\u0430\u0437\u0430\u043b\u0441\u044f", handler, 1));
		dialog.addCommand2(-7, new Button2("", this, 51));
		dialog.refocus();
		setNextState(dialog);
	}

	public final void onTeamMemberJoinReq(int balance, long playerId,
			String playerName) {
		if (playerId == this.player.getId()) {
			this.canvas.sendToSubChannel(PacketBuilder
					.createPacket3840(balance), false);
			return;
		}
		if (player.getZone() != null) {
			player.getZone().add(playerId);
			TeamWindow dialog;
			if ((dialog = (TeamWindow) findState("\u041f\u0430\u0442\u0438")) != null) {
				dialog.unitList.reloadItems();
			}
			ChatManager.getInstance();
			ChatManager.sendSystemMessage(new StringBuffer().append(
					playerName).append("\u0412\u0441\u0442\u0443\u043f\u0438\u0442\u044c \u0432 \u043a\u043b\u0430\u043d").toString());
		}
	}

	public final void onTeamQueryPlayerRes(Pursuit[] arg0) {
		if (player.getZone() != null) {
		    //刷新队伍列表
			player.getZone().refresh(arg0);
		}
	}

	public final void onWarehouseChangeReq(long[] itemIds, int[] quantities) {
		Inventory inventory;
		(inventory = player.getRecvBuffer()).resize(itemIds.length);
		this.requestUnknownPrices(itemIds);
		for (short i = 0; i < itemIds.length; i++) {
			long id;
			if ((id = itemIds[i]) >= 0L) {
				inventory.setSlot(i, id, (short) quantities[i]);
			} else {
				inventory.clearSlot(i);
			}
		}
	}

	public final void onWarehouseGetRes(long[] itemIds, int[] quantities) {
		Inventory inventory;
		(inventory = player.getRecvBuffer()).resize(itemIds.length);
		this.requestUnknownPrices(itemIds);
		for (short i = 0; i < itemIds.length; i++) {
			long id;
			if ((id = itemIds[i]) >= 0L) {
				inventory.setSlot(i, id, (short) quantities[i]);
			} else {
				inventory.clearSlot(i);
			}
		}

		WarehouseWindow warehouse;
		(warehouse = new WarehouseWindow(player, this.canvas, (byte) 0))
				.refocus();
		setNextState(warehouse);
	}

	public final void onWarehouseGetoutArticleRes(String msg) {
		if (msg.length() > 0) {
			ChatManager.getInstance();
			ChatManager.sendSystemMessage(msg);
		}
	}

	public final void onWarehousePutArticleRes(String msg) {
		if (msg.length() > 0) {
			ChatManager.getInstance();
			ChatManager.sendSystemMessage(msg);
		}
	}

	public final void onPlayerDeadReq(int chances) {
		new StringBuffer()
				.append("\u0421\u043e\u0432\u0435\u0442\u044b \u0432\u043e\u0441\u043a\u0440\u0435\u0441\u0435\u043d\u0438\u044f = ")
				.append(chances).toString();
		TabSwitchHandler handler = new TabSwitchHandler(this);
		ResurrectionForm resurrectDialog;
		(resurrectDialog = new ResurrectionForm(handler, chances)).addCommand2(42,
				new Button2("", handler, 2));
		//显示复活对话框
		this.replaceState(resurrectDialog);
	}

	public final void onPlayerRevivedRes(byte userCode,
			String message, int x, int y) {
		if (userCode == 0) {
			if (player == null) {
				return;
			}
			this.stop();
			player.setPosition(x, y);
			player.setState((byte) 1);
			player.setStatus((byte) 0);
			return;
		}
		if (message != null) {
			Alert2 alert = new Alert2(message, true);

			if (this.currentDialog != null) {
				this.currentDialog.openDialog(alert);
			} else {
				this.setNextState(alert);
			}
		}
	}

	public final void onChatMessageReq(Message msg, TimedRecord customFormat, SaveSlot item) {
		msg.setSenderInfo(customFormat);
		if (customFormat.getTime() > 0L) {
			if (Registry.instance.get(customFormat.getTime()) == null) {
				this.canvas.sendToSubChannel(PacketBuilder
						.createPacket243(new long[] { customFormat
								.getTime() }), false);
			}
		}
		if (item != null && item.getTimestamp() > -1L) {
			ElementCache.getInstance().find((int) item.getTimestamp());
		}
		msg.setFormat(item);
		ScrollableListPane.buildLabel(msg, this.canvas
				.getWidth() - 12);
		ChatManager.getInstance().addMessage(msg, msg.getType());
	}

	public final void onChatFailedReq(String arg0) {
		Alert2 alert;
		(alert = new Alert2(arg0)).setFlags(0);
		setNextState(alert);
	}

	public final void onFeeChatAllowReq(byte arg0, boolean arg1, String arg2) {
		ChoiceActionHandler handler = new ChoiceActionHandler(this, arg0);
		String message;
		if (arg1) {
			message = "\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b \u0432 \u043f\u043e\u0442\u0440\u0435\u0431\u043b\u0435\u043d\u0438\u0438 \u0441\u043f\u0438\u043a\u0435\u0440\u0430\uff1f";
		} else {
			message = new StringBuffer()
					.append("\u041d\u0435\u0442 \u0434\u0438\u043d\u0430\u043c\u0438\u043a\u0438\uff0c\u043d\u0430\u0434\u043e \u043f\u043e\u0442\u0440\u0435\u0431\u043b\u044f\u0442\u044c")
					.append(arg2)
					.append("\u0421\u043b\u0438\u0442\u043e\u043a \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435\uff1f")
					.toString();
		}
		Alert2 alert;
		(alert = new Alert2(message, 2)).addButton(new Button2("\u0415\u0441\u0442\u044c", handler, 0));
		alert.addButton(new Button2("\u041d\u0435\u0442", handler, 1));
		alert.setFlags(0);
		setNextState(alert);
	}

	public final void onChatChannelStatusRes(byte[] states) {
		for (int i = 0; i < states.length; i++) {
			ChatManager.getInstance().setEnabled(i, (states[i] != 0));
		}
	}

	public final void onChatChannelSetRes(byte[] states) {
		onChatChannelStatusRes(states);
	}

	public final void onGetTypeplayerRes(byte level, long[] arg1,
			String[] arg2, boolean[] arg3, int[] arg4, byte[] arg5, long[] arg6) {
		SaveRecord[] records = new SaveRecord[arg1.length];
		for (int i = 0; i < records.length; i++) {
			records[i] = new SaveRecord();
			records[i].id = arg1[i];
			records[i].name = arg2[i];
			records[i].active = arg3[i];
			records[i].timestamp = arg6[i];
		}
		if (level == 0) {
			session.friends = records;
		}
		FriendListWindow friends;
		if ((friends = (FriendListWindow) findState("\u0421\u043f\u0438\u0441\u043e\u043a \u0434\u0440\u0443\u0437\u0435\u0439")) != null) {
			if (level == 0) {
				friends.friends = records;
			} else if (level == 1) {
				friends.blacklist = records;
			} else if (level == 2) {
				friends.enemies = records;
			}
			friends.listPane.reloadItems();
		}
	}

	public final void onQueryReputeRes(OptionEntry[] entries) {
		PlayerInfoWindow info;
		if ((info = (PlayerInfoWindow) findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435")) != null) {
			this.session.heroes = entries;
			info.onPlayerUpdate(player.getId());
		}
	}

	public final void onTransientenemyChangeReq(byte action, byte arg1, long arg2) {
		if (action == 0) {
			player.addRecord(new long[] { arg1, arg2 }, 3500);
		} else {
			if (action == 1) {
				player.removeRecord(new long[] { arg1, arg2 });
			}
		}
	}

	public final void onQueryWindowRes(SessionInfo arg0,
			ItemRecord[] arg1) {
		ItemRecord[] master;
		int i;
		if (arg1.length > 0) {
			master = new ItemRecord[arg1.length];
			int count = 0;
			for (i = 0; i < arg1.length; i++) {
				ItemRecord item1;
				ItemRecord item2;
				if ((item1 = arg1[i]).type != 3
						|| (item2 = arg1[i]).weight != 0) {
					master[count++] = arg1[i];
				}
			}
			if (count > 0) {
				if (count < arg1.length) {
					arg1 = new ItemRecord[count];
					System.arraycopy(master, 0, arg1, 0, count);
				}
				arg0.setItems(arg1);
			}
		}

		NpcWindow npc;
		(npc = new NpcWindow(arg0, this.canvas)).title = new StringBuffer()
				.append("NpcWindow").append(arg0.getNpcId()).toString();
		if (arg0.getNpcId() == 0L || arg0.getNpcId() == -1L
				|| !this.replaceStateByName(npc, npc.title)) {
			this.setNextState(npc);
		}
	}

	public final void openNpcDialog(long npcId, String message) {
		canvas.sendToSubChannel(PacketBuilder.writeIdRequest(npcId), true);
		Alert2 alert;
		(alert = new Alert2(message)).title = new StringBuffer().append(
				"NpcWindow").append(npcId).toString();
		alert.setTimeout(3000);
		setNextState(alert);
	}

	public final void onNpcRepairQueryRes(long[] article, int[] price) {
		for (int i = 0; i < article.length; i++) {
			RestrictedItem count = (RestrictedItem) Registry.instance
					.get(article[i]);
			count.count = price[i];
		}
	}

	public final void onQueryEquipmentUpgradeRes(byte arg0, String arg1,
			long arg2, int arg3, int arg4, String arg5, int arg6, int arg7,
			String[] arg8) {
		new StringBuffer().append("handle_QUERY_EQUIPMENT_UPGRADE_RES = ")
				.append(arg0).toString();
		StrengthenWindow strengthen = (StrengthenWindow) findState("\u0423\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u0438\u0435 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u044f");
		if (arg0 == 0) {
			if (strengthen != null) {
				strengthen.requiredGold = arg4;
				strengthen.recipeName = arg5;
				strengthen.requiredCount = arg6;
				strengthen.ownedCount = arg7;
				strengthen.allowedTypes = arg8;
				strengthen.setSelectedItem(arg2);
			}
		} else {
			if (strengthen != null) {
				strengthen.clearEquipSelection();
			}
			if (!isDialogWith(currentDialog, arg1)) {
				setNextState(new Alert2(arg1, true));
			}
		}
	}

	public final void onEquipmentUpgradeRes(byte byteSize,
			String message, long articleId, int arg3) {
		new StringBuffer().append("handle_EQUIPMENT_UPGRADE_RES = ").append(
				byteSize).toString();
		if (!isDialogWith(currentDialog, message)) {
			setNextState(new Alert2(message, true));
		}
		if (byteSize != 0 && byteSize != 1) {
			return;
		}
		Item item;
		if ((item = Registry.instance.get(articleId)) instanceof RestrictedItem) {
			((RestrictedItem) item).setModeValue((byte) arg3);
		}
		this.canvas.sendToSubChannel(PacketBuilder.writeValueRequest(
				articleId), false);
	}

	private static void setSlotValues(Pursuit pursuit, long[] values, int gap) {
		Equipment2 equipment = pursuit.getCounters();
		for (int i = 0; i < values.length; i++) {
			equipment.setItemId(gap, i, values[i]);
		}
	}

	public final void onQueryEquipmentInlayRes(long id, byte slotCount,
			long[] gemIds, String[] labels) {
		new StringBuffer().append("inlayNum = ").append(slotCount).toString();
		new StringBuffer().append("gemIds = ").append(gemIds.length).toString();
		EquipmentWindow equipment;
		if ((equipment = (EquipmentWindow) findState("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")) != null) {
			equipment.setSlots(id, slotCount, gemIds, labels);
			requestUnknownPrices(gemIds);
		}
	}

	public final void onQueryAvailableTasksRes(ItemStats[] arg0) {
		ElementCache.getInstance().items = arg0;
		TransferWindow transfer;
		if ((transfer = (TransferWindow) findState("\u0410\u0432\u0442\u043e")) != null) {
			transfer.listPanel.reloadItems();
		}
	}

	public final void onEquipmentCompoundPrepareReq(long arg0, String arg1,
			long[] arg2, int[] arg3, int[] arg4, int arg5, boolean arg6) {
		CraftWindow craft = new CraftWindow(arg0, arg1, arg2, arg3, arg4,
				arg5, arg6, this.canvas);
		setNextState(craft);
		requestUnknownPrices(arg2);
	}

	public final void onEquipmentCompoundRes(byte arg0, String arg1) {
		if (arg0 == 0) {
			CraftWindow craft;
			if ((craft = (CraftWindow) findState("\u0421\u0438\u043d\u0442\u0435\u0437")) != null) {
				craft.back();
			}
			arg1 = "\u0421\u0438\u043d\u0442\u0435\u0437 \u0443\u0441\u043f\u0435\u0448\u0435\u043d";
		}
		if (!isDialogWith(currentDialog, arg1)) {
			setNextState(new Alert2(arg1, true));
		}
	}

	public final void onEquipmentDrillRes(byte byteSize, byte spaceSize,
			String message, long itemId, long[] gemIds, int item, int arg5,
			String materialName, int height, String[] requirements, int cost,
			int width) {
		RepairWindow repair;
		if ((repair = (RepairWindow) findState("\u0411\u0443\u0440\u043e\u0432\u043e\u0435 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435")) == null) {
			return;
		}
		repair.goldNeeded = cost;
		repair.materialType = materialName;
		repair.maxMaterials = height;
		repair.materialIds = gemIds;
		repair.drillCount = item;
		repair.labels2 = requirements;
		repair.startRepair(itemId, width);
		requestUnknownPrices(gemIds);
		if (byteSize == 0) {
			repair.refreshSlots();
			if (spaceSize != 0) {
				repair.resetSelection();
				if (!isDialogWith(currentDialog, message)) {
					setNextState(new Alert2(message, true));
				} else {
					return;
				}
			}
		} else {
			if (byteSize == 1) {
				if (spaceSize == 1) {
					repair.drillCount = item;
					repair.startRepair(itemId, width);
				}
				if (!isDialogWith(currentDialog, message)) {
					setNextState(new Alert2(message, true));
				} else {
					return;
				}
			} else {
				if (byteSize == 2) {
					String text = message;
					RepairWindow repair2 = repair;
					Alert2 alert;
					(alert = new Alert2(text, 2)).addButton(new Button2(
							"\u041e\u041a", repair2, 2));
					alert.addButton(new Button2("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c", repair2, 53));
					repair2.openDialog(alert);
					return;
				}
				if (byteSize == 3) {
					repair.startRepair(itemId, width);
					return;
				}
			}
		}
	}

	public final void onShopBuyRes(String key, int id, String newValue) {
		ButtonDialog dialog;
		if ((dialog = (ButtonDialog) findState(key)) != null
				&& dialog instanceof ShopWindow
				&& ((ShopWindow) dialog).store.getItems().length > id) {
			((ShopWindow) dialog).store.getItems()[id].setValue(newValue);
			((ShopWindow) dialog).buyMenu.updateInfo();
		}
	}

	public final void onQueryActivitiesInfoRes(SettingsData[] arg0,
			SettingsData[] arg1, SettingsData[] arg2,
			SettingsData[] arg3, SettingsData[] arg4,
			SettingsData[] arg5, SettingsData[] arg6) {
		ActivityWindow activity;
		if ((activity = (ActivityWindow) findState("\u0414\u0435\u044f\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435")) != null) {
			activity.itemsByDay[0] = arg0;
			activity.itemsByDay[1] = arg1;
			activity.itemsByDay[2] = arg2;
			activity.itemsByDay[3] = arg3;
			activity.itemsByDay[4] = arg4;
			activity.itemsByDay[5] = arg5;
			activity.itemsByDay[6] = arg6;
			activity.activityList.reloadItems();
		}
	}

	public final void onQueryActivitiesDetailRes(long articleId, String message) {
		ActivityWindow activity;
		if ((activity = (ActivityWindow) findState("\u0414\u0435\u044f\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435")) != null) {
			for (int i = 0; i < activity.itemsByDay.length; i++) {
				for (int j = 0; j < activity.itemsByDay[i].length; j++) {
					if (activity.itemsByDay[i][j].getTimestamp() == articleId) {
						ValueReader reader = TextUtil.parse(message);
						Popup.cache.put(activity.itemsByDay[i][j], reader);
						return;
					}
				}
			}
		}
	}

	public final void onEquipmentResetRes(int item, long info, String title,
			String content) {
		ButtonDialog dialog;
		if ((dialog = (ButtonDialog) findState("\u041e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435 \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f")) != null
				&& dialog instanceof RepairWindow2) {
			((RepairWindow2) dialog).setArticle(info, item, content);
			return;
		}
		RepairWindow2 repair;
		(repair = new RepairWindow2(player,
				"\u041e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435 \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f",
				this.canvas, info, item, title, content)).setArticle(info, item, content);
		setNextState(repair);
	}

	public final void onQueryMastersAndPrenticesRes() {
	}

	public final void onQueryBattlefieldlistRes(BookInfo[] arg0) {
		BattleWindow battle;
		if ((battle = (BattleWindow) findState("\u0412 \u0431\u043e\u0439")) != null) {
			if (arg0.length > 0) {
				battle.setItems(arg0);
			}
		}
	}

	public final void onQueryBattlefieldInfoRes(String groupName,
			boolean arg1, String arg2, FrameEntry[] units) {
		for (int i = 0; i < units.length; i++) {
			Popup.cache.put(units[i], TextUtil.parse(units[i]
					.getSessionName()));
		}
		BattleInfoScreen info = (BattleInfoScreen) findState("\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e \u043e \u043f\u043e\u043b\u0435 \u0431\u043e\u044f");
		if (units.length > 0) {
			if (info == null) {
				if (!arg1) {
					return;
				}
				info = new BattleInfoScreen(canvas, player);
				setNextState(info);
			}
			info.setText(groupName);
			info.sortKey = groupName;
			if (arg2.length() > 0) {
				info.setText(arg2);
			}
			int team1Count = 0;
			int team2Count = 0;
			info.allUnits = units;
			for (int i = 0; i < units.length; i++) {
				if (units[i].getTeamId() == player.getCamp()) {
					team1Count++;
				} else {
					team2Count++;
				}
			}
			info.allies = new FrameEntry[team1Count];
			info.enemies = new FrameEntry[team2Count];
			int team1Index = 0;
			int team2Index = 0;
			for (int i = 0; i < units.length; i++) {
				if (units[i].getTeamId() == player.getCamp()) {
					info.allies[team1Index] = units[i];
					team1Index++;
				} else {
					info.enemies[team2Index] = units[i];
					team2Index++;
				}
			}
			info.filterByTab();
			info.refreshList();
		}
	}

	public final void onDisplayInfoOnScreen(String[] names, int[] arg1,
			boolean arg2) {
		ChatManager.getInstance().dirty = arg2;
		ChatManager.getInstance().pendingNames = names;
		ChatManager.getInstance().pendingIds = arg1;
		if (arg2) {
			// join all lines into the first one
			for (int i = 1; i < names.length; i++) {
				ChatManager.getInstance().pendingNames[0] = new StringBuffer().append(
						ChatManager.getInstance().pendingNames[0]).append(
						ChatManager.getInstance().pendingNames[i]).toString();
			}
		}
	}

	public final void onOpenArticleComposeRes(byte[] offlinePartner) {
		SynthesisWindow window = new SynthesisWindow(App.getInstance().getPlayer(), "合成窗口", canvas);
		window.blockedTypes = offlinePartner;
		setNextState(window);
	}

	public final void  onInsertArticleComposeRes(long gold, int levelLimit, int attackSpeed, String[] quitNotice) {
		requestUnknownPrices(new long[] { gold });

		SynthesisWindow title = (SynthesisWindow) findState("合成窗口");
		if(title!=null) {
			title.maxSlots = levelLimit;
			title.goldNeeded = attackSpeed;
			title.hints = quitNotice;
			title.setResultValue(gold);
		}
	}


	public final void onKeyPressed(int keyCode) {
		if (keyCode == 35) { // #
			session.getSelector().reset();
			camera.searchNext(session);
			return;
		}
		if (keyCode == 42) {
			ChatWindow chatScreen = new ChatWindow(player,canvas);
			setNextState(chatScreen);
			return;
		}
		if (keyCode>=49 && keyCode<=56){
			LayoutParams.repaintSlot(keyCode - 49);
			Renderer2 sideBar = SlotBank.instance.getSlot(keyCode - 49);
			if(sideBar instanceof ActionItem){
				int actionCode = ((ActionItem)sideBar).getAnimationIndex();
				if(actionCode!=0) {
					onGameKeyPressed(actionCode);
					return;
				}
			}
			SlotBank.instance.sendSlot(keyCode - 49, canvas);
			return;
		}
		if (keyCode == 57) {
			LayoutParams.repaintSlot(keyCode - 49);
			SlotBank.instance.togglePage();
			return;
		}

		if (keyCode == 48) {
			RegionalMapWindow window = new RegionalMapWindow(player,canvas);
			setNextState(window);
			return;
		}
		if (keyCode == -6) {
			return;
		}

		onGameKeyPressed(canvas.getGameAction(keyCode));
	}

	public final void onGameKeyPressed(int keyCode) {
		if (!inGame) {
			return;
		}
		// 方向键：1 上，6 下，2 左，5 右
		if (keyCode==1 || keyCode==6 ||keyCode==2 || keyCode==5 ) {

			if (keyCode == 1) { // 上
				player.move(0, false);
			} else if (keyCode == 6) { // 下
				player.move(1, false);
			} else if (keyCode == 2) { // 左
				player.move(2, false);
			} else
			{ // 右
				player.move(3, false);
			}

			lastKeyCode=keyCode;
			System.currentTimeMillis();

			session.showMessage("Затем на перерыв.");
		}
	}

	public final void onKeyReleased(int keyCode) {
		if (keyCode == 35) {
			return;
		}
		if (keyCode>=49 && keyCode<=56){
			Renderer2 sideBar = SlotBank.instance.getSlot(keyCode - 49);
			if(sideBar instanceof ActionItem){
				int actionCode = ((ActionItem)sideBar).getAnimationIndex();
				if(actionCode!=0) {
					onGameKeyReleased(actionCode);
					return;
				}
			}
			return;
		}
		if (keyCode == 57) {

			return;
		}

		if (keyCode == 48) {
			return;
		}
		if (keyCode == -6) {
			return;
		}
		onGameKeyReleased(canvas.getGameAction(keyCode));
	}

	public final void onGameKeyReleased(int keyCode) {
		if (!inGame) {
			return;
		}
		if (keyCode==1 || keyCode==6 ||keyCode==2 || keyCode==5 ) {

			// 同一方向键在 400 毫秒内再次按下时以 true 移动
			if(cursorIndex==keyCode && lastKeyCode==keyCode && (System.currentTimeMillis()-lastUpdateTime)<400L){
				if (keyCode == 1) { // 上
					player.move(0, true);
				} else if (keyCode == 6) { // 下
					player.move(1, true);
				} else if (keyCode == 2) { // 左
					player.move(2, true);
				} else
				{ // 右
					player.move(3, true);
				}
			}else if(lastKeyCode==keyCode){
				player.stopAndNotifyCurrent();
			}
			cursorIndex=keyCode;
			lastUpdateTime=System.currentTimeMillis();
			session.showMessage("Затем на перерыв.");
		}
	}

	public final void onKeyRepeated(int keyCode) {

		if (keyCode == 35) {
			return;
		}
		if (keyCode>=49 && keyCode<=56){
			Renderer2 sideBar = SlotBank.instance.getSlot(keyCode - 49);
			if(sideBar instanceof ActionItem){
				int actionCode = ((ActionItem)sideBar).getAnimationIndex();
				if(actionCode!=0) {
					onGameKeyRepeated(actionCode);
					return;
				}
			}
			return;
		}
		if (keyCode == 57) {

			return;
		}
		if (keyCode == 48) {
			return;
		}
		if (keyCode == -6) {
			return;
		}
		onGameKeyRepeated(canvas.getGameAction(keyCode));
	}

	public final void onGameKeyRepeated(int keyCode){
		if (!inGame) {
			return;
		}

		if(lastKeyCode!=keyCode){
			return;
		}

		// 未施法，或施法进度已超过八成时才停止移动
		Projectile2 castBar = player.getPath();
		if(castBar==null
				||castBar.getStartTime()==castBar.getEndTime()
				||(IoUtils.getTime()- castBar.getStartTime())*100L/(castBar.getEndTime()- castBar.getStartTime()+1L)>80L){
			if (keyCode == 1) { // 上
				player.move(0, false);
			} else if (keyCode == 6) { // 下
				player.move(1, false);
			} else if (keyCode == 2) { // 左
				player.move(2, false);
			} else
			{ // 右
				player.move(3, false);
			}
			if(player.getPath()==null && player.mover.canMove()){
				player.setState((byte)1);
			}
		}
	}

	private void handleSelection() {
		if (player.getPath() != null) {
			// 施法中点击目标时取消技能
			player.stopAndNotify(true);
		}
		MovingSprite target = camera.getCurrent();
		int flag = player.interact(target);
		if (target == player) {
			camera.unlock();
			return;
		}
		if (target instanceof Pursuit) {
			Pursuit player = (Pursuit) target;
			if (flag == 2) {
				setNextState(new PlayerContextMenu(canvas, player, this.player));
				return;
			}
			if (flag == 0) {
				if (!player.isDead()) {
					if(this.player.isFlying()) {
						this.player.getMessages().add(new MoveSequence("Вы в полете атака запрещена.",0xff0000));
						return;
					}
					session.getSelector().beginAttack(null, 1);
				}
			}
		} else if (target instanceof unnamed.SoundEntry) {
			if (this.player.isFlying()) {
				return;
			}
			unnamed.SoundEntry mob = (unnamed.SoundEntry) target;
			if (mob.getType() == 1 && mob.getSubtype() == 9) {
				if (mob.isAvailable()) {
					if (!isNear(App.getInstance().getPlayer(), mob)) {
						player.routeStep(target.getTileX(), target.getTileY(), session.getMap(), false, player.getSpeed());
						if(player.getPath()!=null) {
							player.getPath().setIndex(1);
						}
						return;
					}
					ActionTimer.getInstance().start(
							player,
							mob,
							ActionTimer.KIND_TARGET,
							(short) 2000,
							1
					);
					return;
				}
			} else if (mob.isDead()) {
				if (mob.isAvailable()) {
					if (!isNear(App.getInstance().getPlayer(), mob)) {
						player.routeStep(target.getTileX(), target.getTileY(), session.getMap(), false, player.getSpeed());
						if(player.getPath()!=null) {
							player.getPath().setIndex(1);
						}
						return;
					}
					canvas.send(PacketBuilder.createPacket214(mob.getId()), true);
					return;
				}
			} else {
				if (flag == 0) {
					session.getSelector().beginAttack(null, 1);
					return;
				} else if (mob.getType() != 1 || mob.getSubtype() != 11) {
					if (!isNear(App.getInstance().getPlayer(), mob)) {
						player.routeStep(target.getTileX(), target.getTileY(), session.getMap(), false, player.getSpeed());
						if(player.getPath()!=null) {
							player.getPath().setIndex(1);
						}
						return;
					}
					int[] has = ItemLookup.findItemIds(mob.getName());
					if ((mob.hasDialog()) && has != null && has.length == 1 && player.getStatus(has[0]) != 1) {
						if (player.getStatus(has[0]) == 0) {
							UnitInfo item = ElementCache.getInstance().find(has[0]);
							if (item != null) {
								TaskContentWindow win = new TaskContentWindow(item, 1, canvas);
								win.refocus();
								setNextState(win);
							}
						} else if (player.getStatus(has[0]) == 2) {
							TaskEntity stackItem = App.getInstance().getPlayer().getRouteItem(has[0]);
							if (stackItem != null) {
								if(stackItem.getTemplate()!=null){
									TaskContentWindow win = new TaskContentWindow(stackItem, 2, canvas);
									win.refocus();
									setNextState(win);
								}
							}
						}
					} else {
						int[] s = ItemLookup.findItemIds(mob.getName());
						if (s != null && s.length > 0) {
							for (int n = 0; n < s.length; n++) {
								// 预先加载相关元素
								ElementCache.getInstance().find(s[n]);
							}
						}
						openNpcDialog(mob.getId(),mob.getName()+"Думает");
	
					}
				}
			}
		}
	}

	private static boolean isNear(Pursuit player, MovingSprite selected2) {
		int dx = player.getTileX() - selected2.getTileX();
		if (dx < 0)
			dx = -dx;
		int dy = player.getTileY() - selected2.getTileY();
		if (dy < 0)
			dy = -dy;
		if (dx < 80 && dy < 80)
			return true;
		return false;
	}

	private static void equipItems(EntryList list, App session) {
		LinkedRing ptr=list.getList();
		ListNode node = ptr.getFirst();
		while (node != null) {
			MovingSprite body = (MovingSprite) node.getValue();
			body.handleEvent(session);
			if (body instanceof unnamed.SoundEntry) {
				unnamed.SoundEntry mob = (unnamed.SoundEntry) body;
				IndexTable animation = AvatarData.instance.getPartAt(4);
				if (mob.isInBattle()) {
					SkillInfo e = mob.findEffect(4, 2);
					if (e == null) {
						mob.addEffect(new SkillInfo(
							4, 2,
							AvatarData.instance.getAnimation(animation.getKey(2)),
							0,
							0,
							0,
							-body.getTypeId()
						));
					}
				} else {
					mob.removeEffectById(4, 2);
				}
				if (mob.isSilenced()) {
					SkillInfo e = mob.findEffect(4, 3);
					if (e == null) {
						mob.addEffect(new SkillInfo(
							4, 3,
							AvatarData.instance.getAnimation(animation.getKey(3)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					mob.removeEffectById(4, 3);
				}
				if (mob.isStunned()) {
					SkillInfo e = mob.findEffect(4, 4);
					if (e == null) {
						mob.addEffect(new SkillInfo(
							4, 4,
							AvatarData.instance.getAnimation(animation.getKey(4)),
							0,
							0,
							0,
							-mob.getTypeId()
						));
					}
				} else {
					mob.removeEffectById(4, 4);
				}
				if (mob.isRooted()) {
					SkillInfo e = mob.findEffect(4, 8);
					if (e == null) {
						mob.addEffect(new SkillInfo(
							4, 8,
							AvatarData.instance.getAnimation(animation.getKey(8)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					mob.removeEffectById(4, 8);
				}
				if (mob.isMuted()) {
					SkillInfo e = mob.findEffect(4, 5);
					if (e == null) {
						mob.addEffect(new SkillInfo(
							4, 5,
							AvatarData.instance.getAnimation(animation.getKey(5)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					mob.removeEffectById(4, 5);
				}
				if (mob.isDisarmed()) {
					SkillInfo e = mob.findEffect(4, 12);
					if (e == null) {
						mob.addEffect(new SkillInfo(
							4, 12,
							AvatarData.instance.getAnimation(animation.getKey(12)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					mob.removeEffectById(4, 12);
				}
				if (mob.isAvailable()) {
					SkillInfo e = mob.findEffect(4, 1);
					if (e == null) {
						int id = 1;
						e = new SkillInfo(
							4, id,
							AvatarData.instance.getAnimation(animation.getKey(id)),
							0,
							0,
							0,
							0
						);
						mob.addEffect(e);
					}
				} else {
					mob.removeEffectById(4, 1);
				}
				IndexTable cloth = AvatarData.instance.getPartAt(5);
				if (mob.getSlot() > 0) {
					int id = mob.getSlot() - 1;
					if(mob.findEffect(5,id)==null) {
						mob.addEffect(
							new SkillInfo(
								5, id,
								AvatarData.instance.getAnimation(cloth.getKey(id)),
								0,
								0,
								0,
								0
							)
						);
					}
				} else {
					mob.removeEffectsOfType(5);
				}
			} else if (body instanceof Pursuit) {
				Pursuit player = (Pursuit) body;
				if (player.isFlying()) {
					if (player.counter + 8 < 0x28) {
						player.counter += 8;
					} else {
						player.counter = 0x28;
					}
				} else {
					if (player.counter - 8 > 0) {
						player.counter -= 8;
					} else {
						player.counter = 0;
					}
				}
				IndexTable animation = AvatarData.instance.getPartAt(4);
				if (player.getKindValue() == 1 && !player.isDead()) {
					SkillInfo e = player.findEffect(4, 13);
					if (e == null) {
						player.addEffect(new SkillInfo(
							4, 13,
							AvatarData.instance.getAnimation(animation.getKey(13)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					player.removeEffectById(4, 13);
				}
				if (player.getKindValue() == 2 && !player.isDead()) {
					SkillInfo e = player.findEffect(4, 14);
					if (e == null) {
						player.addEffect(new SkillInfo(
							4, 14,
							AvatarData.instance.getAnimation(animation.getKey(14)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					player.removeEffectById(4, 14);
				}
				if (player.getKindValue() == 3 && !player.isDead()) {
					SkillInfo e = player.findEffect(4, 15);
					if (e == null) {
						player.addEffect(new SkillInfo(
							4, 15,
							AvatarData.instance.getAnimation(animation.getKey(15)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					player.removeEffectById(4, 15);
				}
				if (player.isInBattle()) {
					SkillInfo e = player.findEffect(4, 2);
					if (e == null) {
						player.addEffect(new SkillInfo(
							4, 2,
							AvatarData.instance.getAnimation(animation.getKey(2)),
							0,
							0,
							0,
							-body.getTypeId()
						));
					}
				} else {
					player.removeEffectById(4, 2);
				}
				if (player.isSilenced()) {
					SkillInfo e = player.findEffect(4, 3);
					if (e == null) {
						player.addEffect(new SkillInfo(
							4, 3,
							AvatarData.instance.getAnimation(animation.getKey(3)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					player.removeEffectById(4, 3);
				}
				if (player.isStunned()) {
					SkillInfo e = player.findEffect(4, 4);
					if (e == null) {
						player.addEffect(new SkillInfo(
							4, 4,
							AvatarData.instance.getAnimation(animation.getKey(4)),
							0,
							0,
							0,
							-body.getTypeId()
						));
					}
				} else {
					player.removeEffectById(4, 4);
				}
				if (player.isRooted()) {
					SkillInfo e = player.findEffect(4, 8);
					if (e == null) {
						player.addEffect(new SkillInfo(
							4, 8,
							AvatarData.instance.getAnimation(animation.getKey(8)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					player.removeEffectById(4, 8);
				}
				if (player.isMuted()) {
					SkillInfo e = player.findEffect(4, 5);
					if (e == null) {
						player.addEffect(new SkillInfo(
							4, 5,
							AvatarData.instance.getAnimation(animation.getKey(5)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					player.removeEffectById(4, 5);
				}
				if (player.isSitting()) {
					SkillInfo e = player.findEffect(4, 12);
					if (e == null) {
						player.addEffect(new SkillInfo(
							4, 12,
							AvatarData.instance.getAnimation(animation.getKey(12)),
							0,
							0,
							0,
							0
						));
					}
				} else {
					player.removeEffectById(4, 12);
				}
				if (player.isDisarmed()) {
					SkillInfo e = player.findEffect(4, 10);
					if (e == null) {
						int id = 10;
						e = new SkillInfo(
							4, id,
							AvatarData.instance.getAnimation(animation.getKey(id)),
							0,
							0,
							0,
							0
						);
						player.addEffect(e);
					}
				} else {
					player.removeEffectById(4, 10);
				}
				IndexTable ani2 = AvatarData.instance.getPartAt(5);
				if (player.getSlot() > 0) {
					int id = player.getSlot() - 1;
					SkillInfo e = player.findEffect(5, id);
					if (e == null) {
						player.removeEffectsOfType(5);
						e = new SkillInfo(
							5, id,
							AvatarData.instance.getAnimation(ani2.getKey(id)),
							0,
							0,
							0,
							0
						);
						player.addEffect(e);
					}
				} else {
					player.removeEffectsOfType(5);
				}
				IndexTable blend = AvatarData.instance.getPartAt(8);
				if (player.getExpiry() > 0L && blend != null) {
					Hero weapon = player.getObject(player.getExpiry());
					if (weapon != null) {
						int id = weapon.getRank();
						SkillInfo e = player.findEffectExact(8, id, weapon.tier, weapon.valueAt(2));
						if (e == null) {
							player.removeEffectsOfType(8);
							e = new SkillInfo(
								8, id,
								weapon.tier,
								weapon.valueAt(2),
								AvatarData.instance.getAnimation(blend.lookup(weapon)),
								0,
								0,
								25,
								-body.getTypeId() + 10
							);
							player.addEffect(e);
						}
					}
				} else {
					player.removeEffectsOfType(8);
				}
			}
			node = ptr.getNext(node);
		}
	}

	private static void refreshAttributes( EntryList list) {
		LinkedRing ptr = list.getList();
		ListNode node = ptr.getFirst();
		for (; node != null; node = ptr.getNext(node)) {
			MovingSprite body = (MovingSprite) node.getValue();
			IndexTable table = AvatarData.instance.getPartAt(body.getLayerGroup());
			short oId = table.lookup(body);
			if (oId >= 0) {
				if (body.getIndex() != oId) {
					Animation anim = null;
					if (body instanceof Pursuit) {
						Pursuit player = (Pursuit) body;
						anim = player.getAttachment(oId);
						if (anim == null) {
							anim = AvatarData.instance.buildAnimation(
								oId,
								player.getAppearance(),
								ClipUtil.INSTANCE
							);
							if (anim != null) {
								player.addAttachment(anim);
							}
						}
					} else if (body instanceof unnamed.SoundEntry) {
						unnamed.SoundEntry mob = (unnamed.SoundEntry) body;
						if (table.isEmpty()) {
							anim = mob.findAbility(oId);
							if (anim == null) {
								anim = AvatarData.instance.buildAnimation(
									oId,
									mob.getData(),
									ClipUtil.INSTANCE
								);
								if (anim != null) {
									mob.addAbility(anim);
								}
							}
						} else {
							anim = AvatarData.instance.getAnimation(oId);
						}
					} else {
						anim = AvatarData.instance.getAnimation(oId);
					}
					if (anim != null) {
						body.attachTo(anim, oId);
						if (!anim.loaded) {
							ClipUtil.INSTANCE.applyTo(anim, false);
						}
					}
				}
			}
		}
	}

	private static void replaceEntities(EntryList list, MovingSprite[] add, MovingSprite[] remove) {
		for (int i = 0; i < remove.length; i++) {
			list.remove(remove[i]);
		}
		for (int i = 0; i < add.length; i++) {
			list.add(add[i]);
		}
	}

	private boolean canExit() {
		if (player.isInBattle()) {
			if (!player.isDead()) {
				Alert2 alert = new Alert2("Состояние войны，не выходит с игры.", true);
				this.setNextState(alert);
				return false;
			}
		}
		return true;
	}

	private void resetGameState() {
		clearScene();
		activeForm = null;
		connection = null;
		if (hud != null) {
			hud.release();
		}
		hud = null;
		currentDialog = null;
		SkillRegistry.clear();
		AvatarData.instance.clearFlags();
		ClipUtil.INSTANCE.resetAll();
		ChatManager.getInstance().reset();
		ElementCache.getInstance().clear();
		unnamed.Registry.instance.clear();
		ItemList3.counter = 0;
		this.pendingTask = null;
		this.mapThread = null;
	}

	private void clearScene() {
		this.inGame = false;
		session.setMap((GameMap) null);
		session.clearCollections();
		player.clearRecords();
		ItemList v = player.getMessages();
		v.items.removeAllElements();
		session.disableInput();
		if (hud != null) {
			hud.update(this);
		}
		BitmapFont.clearCache();
		if (connection != null) {
			connection.release();
		}
		ClipUtil.INSTANCE.clearParts();
		ClipUtil.INSTANCE.reset();
		Animation[] attachments = player.getAttachments();
		for (int i = 0; i < attachments.length; i++) {
			ClipUtil.INSTANCE.applyTo(attachments[i], true);
		}
		player.stop(false);
	}

	private void setNextState(Window screen) {
		if (currentDialog == null) {
			currentDialog = screen;
		} else {
			Alert2 alertr = (Alert2) findState("Сеть отключений");
			if(alertr==null){
				if(!screen.title.equals("RECONNECTING")){
					if ((currentDialog instanceof ResurrectionForm)) {
						if (!(screen instanceof ChatWindow)) {
							return;
						}
					}
				}
				currentDialog.openDialog(screen);
			}
		}
	}

	public final void setScreen(Window screen) {
		setNextState(screen);
	}

	private void replaceState(Window screen) {
		Alert2 alertr = (Alert2) findState("Сеть отключений");
		if(alertr==null){
			currentDialog = screen;
		}
	}

	private boolean replaceStateByName(Window screen, String name) {
		for (Window next = currentDialog; next != null; next = next.getDialog()) {
			if (next.title.equals(name)) {
				Window n2 = next.getDialog();
				Window parent = next.getOwner();
				if (parent == null) {
					currentDialog = screen;
				} else {
					parent.replaceDialog(screen);
				}
				next.setDialog(n2);
				return true;
			}
		}
		return false;
	}

	public final Window findState(String name) {
		return GraphicsUtil.findByName(currentDialog, name);
	}

    public final void enterGame()
    {
        int step = 0;
        try
        {
            getLoadingBar().setTitle("Готовы войти в игру");
            ClipUtil.INSTANCE.preloadSprites(getLoadingBar());
            
            ++step;
        
            getLoadingBar().setTitle("В игре");
            getLoadingBar().setStep(4);
            getLoadingBar().setMaxProgress(10);
            
            canvas.sendToSubChannel(PacketBuilder.buildEnterGame(
                AccountFlowScreen.accountName, this.mapName, "WDJNBBUF240x320"), true);
        
            ++step;

            AvatarData avatar = AvatarData.instance;

            if (avatar.getPartAt(3) != null)
                chatPanel2.setLayers(avatar.getPartAt(3).toItems(avatar));
    
            ++step;

            if (avatar.getPartAt(6) != null)
                chatPanel2.setOverlays(avatar.getPartAt(6).toItems(avatar));
            
            ++step;
            
            spawnInitialObjects();
        }
        catch (Throwable e)
        {
        	IoUtils.logError(e, "PM,enterGame:" + step);
        }
    }

    public final Window createWindow(String title, String[] items, SizeListener listener)
    {
    	SelectList list;
    	int w = (list = new SelectList(0, 0, items)).getWidth() + 8 + 8;
    	int h = list.getHeight() + ButtonDialog.buttonHeight + 8;
    	list.setX(8);
    	list.setY(ButtonDialog.buttonHeight);
    	list.setNumbered(true);
    	list.setListener(listener);
    	list.setLabel(title);

    	ButtonDialog dialog;
    	(dialog = new ButtonDialog(
    		(canvas.getWidth() - w) >> 1,
    		(canvas.getHeight() - h) >> 1,
    		w,
    		h)).setText(title);
    	dialog.setFlags(3);
    	dialog.setLeftButton(-1);
    	dialog.setRightButton(-1);
    	dialog.skipPaint = true;
    	dialog.addChild(list);
    	dialog.addCommand2(-7, new Button2("", this, 53));
    	dialog.refocus();
    	return dialog;
    }
    
    public final Window buildSkillWindow()
    {
        ButtonDialog dialog = new ButtonDialog("Ярлыки", 2, 1);
        BodyBox skillDescBox = new BodyBox(dialog.getInnerWidth(), 240);

        int invImgWidth = ImageLib.shortCutsNum.getWidth() / 10;
        int invImgHeight = ImageLib.shortCutsNum.getHeight();

        Container invTitleContainer;
        (invTitleContainer = new Container(8, ButtonDialog.buttonHeight, dialog.getInnerWidth(), invImgHeight + 4)).setLayout(new GridLayout(1, 9));

        int i;

        invTitleContainer.addChild(new Widget2(ImageLib.shortCutsNum, 0, 0, 1, 1));

        for (i = 1; i <= 8; i++)
            invTitleContainer.addChild(new Widget2(ImageLib.shortCutsNum, invImgWidth * i, 0, invImgWidth, invImgHeight));

        dialog.addChild(invTitleContainer);

        Container menuContainer;
        
        (menuContainer = new Container(8, ButtonDialog.buttonHeight + invTitleContainer.getHeight(), dialog.getInnerWidth(), 7 * 8)).setLayout(new GridLayout(2, 9));

        Renderer2[] slots = SlotBank.instance.getSlots();

        SkillWindow heroSkillScreen = new SkillWindow(
            1, player, session.getSkillBook());
        InventoryWindow agenda = new InventoryWindow(
            App.getInstance().getPlayer(), "Рюкзак", 1, canvas);

        int invCount = slots.length;

        String[] texts = { "Настройка навыки", "Сочетание навыков", "Установить реквизит", "Настройка функции", "Переключение целей", "Отключенное" };

        for (i = 0; i < invCount; i++)
        {
            if (i == 0)
                menuContainer.addChild(new Widget2(ImageLib.panelEdge));
            else if (i == 8)
                menuContainer.addChild(new Widget2(ImageLib.panelEdge));
            
            menuContainer.addChild(new MainMenu(i, slots, texts, skillDescBox, heroSkillScreen,
                agenda, null, canvas.getSubChannel()));
        }
        
        SlotBank.instance.enabled = false;

        dialog.addChild(menuContainer);

        CheckBox checkBox;
        
        (checkBox = new CheckBox("Номер клавиатуры"))
            .setChecked(SlotBank.instance.enabled);
        checkBox.setListener(this);
        checkBox.setX(((dialog.getInnerWidth() - checkBox.getWidth()) >> 1));
        checkBox.setY(menuContainer.getY() + menuContainer.getHeight());
            
        dialog.addChild(checkBox);

        TiledImageBar canvas1 = new TiledImageBar(checkBox.getY() + checkBox.getHeight(),
            dialog.getWidth());

        dialog.addChild(canvas1);

        TiledImageBar bar2 = new TiledImageBar(dialog.getHeight() - ButtonDialog.bottomBarHeight - 16,
            dialog.getWidth());

        skillDescBox.setX(8);
        skillDescBox.setY(canvas1.getY() + 8);
        skillDescBox.setHeight(bar2.getY() - skillDescBox.getY());
        skillDescBox.setTextColor(0xFFFFFF);

        dialog.addChild(skillDescBox);

        dialog.addChild(bar2);

        dialog.addChild(dialog.createTextField("Нажмите [#]"));

        dialog.reset();
        dialog.addCommand2(-7, new Button2("", this, 53));

        return dialog;
    }

    public final void onResize(Widget widget)
    {
        if (widget instanceof Button2)
        {
            switch (((Button2) widget).getActionId())
            {
                case 50:
                    showLeaveMapDialog();
                break;
                
                case 51:
                	stop();
                break;
                
                case 52:
                    ProximityTrigger route = (ProximityTrigger)widget.getTag();
                    player.routeStep(
                            route.getTileX(),
                            route.getTileY(),
                            session.getMap(), false, player.getSpeed());
					if(player.getPath()!=null)player.getPath().setIndex(1);
                    App.getInstance().showMessage("Прерванный следить！");
                	stop();
                break;
                
                case 53:
                    widget.getWindow().back();
                break;
                
                case 57:
                    showLeaveMapDialog();
                break;
                
                case 61:
                	showLeaveMapDialogAlt();
                break;
                
                case 62:
                    if (canExit())
                    {
                        canvas.sendToSubChannel(PacketBuilder
                            .buildAck(), false);

                        resetGameState();
                        
                        canvas.setMenuMode(true);
                    }
                break;
                
                case 70:
                	String p = AccountFlowScreen.savedPassword + '\n' + 
                		AccountFlowScreen.accountName + '\n' + AccountFlowScreen.password;
                	(new SmsSender(AccountFlowScreen.savedAccountName,
                			p, 1, 0, false)).send();
                	stop();
                break;
            }
        }
        else if (widget instanceof CheckBox)
        {
            Renderer2[] slots = SlotBank.instance.getSlots();

            if (((CheckBox) widget).isChecked())
            {
                SlotBank.instance.enabled = true;
                slots[9] = new ActionItem(0);
                slots[15] = new ActionItem(1);
                slots[11] = new ActionItem(2);
                slots[13] = new ActionItem(3);
            }
            else
            {
                SlotBank.instance.enabled = false;

                for (int i = 0; i < slots.length; i++)
                {
                    if (slots[i] instanceof ActionItem)
                    {
                        ActionItem item;
                        
                        if ((item = (ActionItem)slots[i])
                            .getActionType() < 4)
                            slots[i] = Renderer2.DEFAULT;
                    }
                }
            }

            SlotBank.instance.save();
        }
    }
    

    public final void onQiecuoInviteRes(byte res, String who)
    {
        if (res != 0)
        {
            session.clearPending();
            this.setNextState(new Alert2(who, true));
        }
    }

    public final void onQiecuoBeInvitedReq(long gid, String who)
    {
        if (!App.getInstance().queryOn)
        {
            ChatManager.getInstance();
            ChatManager.sendSystemMessage(who + "Приглашаем учиться были защищены.");

            return;
        }

        if (session.isBusy() == false)
        {
            session.markBusy();
            Alert2 question = new Alert2(who + "Запрос учиться", 2);
            ChoiceListener choice = new ChoiceListener(this, gid);
            question.addButton(new Button2(
                    "Согласен", choice, 0));
            question.addButton(new Button2(
                "Отказался", choice, 1));
            question.setTimeout(30000);
            question.setOnDismiss(new DelayedSendRunnable(this, gid));
            this.setNextState(question);
        }
        else
        {
            new StringBuffer().append("i'm busy!!! ").append(who).toString();

            canvas.sendToSubChannel(PacketBuilder.writeTypedValue((byte) 2, gid), false);
        }
    }

    public final void onQiecuoInviteResponseReq(byte response, String who)
    {
        if (response != 0)
        {
            String text;
            
            if (response == 1)
                text = who + "Отказался от приглашения!";
            else
                text = who + "Другие занят!";

            session.clearPending();
            ChatManager.getInstance();
            ChatManager.sendSystemMessage(text);
        }
    }

    public final void onQiecuoStartReq(long gid)
    {
        App.getInstance().markBusy();

        MoveSequence first = new MoveSequence("На кнопку3", 16777215);
        player.getMessages().add(first);
        MoveSequence second;
        (second = new MoveSequence("Инфа2", 16777215)).step = -10;
        player.getMessages().add(second);
        MoveSequence third;
        (third = new MoveSequence("Изучить1", 16777215)).step = -20;
        player.getMessages().add(third);
        MoveSequence fourth;
        (fourth = new MoveSequence("Начало", 16777215)).step = -30;
        player.getMessages().add(fourth);
        player.addRecord(new long[] {0, gid}, 35 * 100);
    }

    public final void onQiecuoEndReq(boolean won, String who)
    {
        String text;

        if (won)
            text = "Победы" + who + " !";
        else
            text = "Поражения" + who + " !";

        session.clearPending();
        Alert2 pop = new Alert2(text, true);
        this.setNextState(pop);
        player.clearRecords();
    }

    public final void onGangListMemberRes(String[] names, long[] ids, int[] rank, int[] power, boolean[] online, int[] determination, int[] contribution, long[] loginTime, int totalSize)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
            box.updateMembers(names, ids, rank, power, online, determination, contribution, loginTime, totalSize);
    }

    public final void onGangDetailRes(String name, String bangzhuName, int bangZhong, int dailyRank, String note, String placard, int shengwang, int gongxun)
    {
        ClanScreen infoDlg = (ClanScreen)this.findState("帮派窗口");

        if (infoDlg != null)
        {
            infoDlg.noticeText = placard;
            infoDlg.showClanDetails(name, bangzhuName, bangZhong, dailyRank, note, shengwang, gongxun);
        }
        else
        {
            BillboardWindow topWin = (BillboardWindow)this.findState("Топ");

            if (topWin != null)
            {
                topWin.inputText = placard;
                topWin.showInfoWindow(name, bangzhuName, bangZhong, dailyRank, note, shengwang, gongxun);
            }
        }
    }

    public final void onGangCreateRes(byte code, String note)
    {
        if (code == 0)
            note = "Клан успешно создан！";

        Alert2 cb = new Alert2(note);
        this.setNextState(cb);
    }

    public final void onGangInviteReq(String para, String gang)
    {
        if (!App.getInstance().clanAdvice)
        {
            ChatManager.getInstance();
            ChatManager.sendSystemMessage(para + "Пригашпем вступить в правсоюз.");
        }
        else if (!session.isBusy())
        {
            inviterName = para;

            String content = "Игроки" + para + "Приглашает в клан" + gang
                             + " 。";

            Alert2 confirmPop = new Alert2(content, 2);
            ToggleListener l;
            confirmPop.addButton(new Button2("Согласен", l = new ToggleListener(this), 0));
            confirmPop.addButton(new Button2("Отказался", l, 1));
            this.setNextState(confirmPop);
        }
    }

    public final void onGangNoticeSetRes(byte code, String error)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (code == 0)
                box.showMessage("Клан обьявление обновлено！");
            else
                box.showMessage(error);
        }
    }

    public final void onGangTitleSetRes(byte code, String name)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (code == 0)
            {
                box.showMessage(
                    "Титул игрока изменен！");
            }
            else
                box.showMessage(name);
        }
    }

    public final void onGangKickoutRes(byte rtn, String reason)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (rtn == 0)
                box.showMessage("Игрок выгнан из клана！");
            else
                box.showMessage(reason);
        }
    }

    public final void onGangForbidRes(byte manager, String name)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (manager == 0)
                box.showMessage("Государство кляп игроки изменили！");
            else
                box.showMessage(name);
        }
    }

    public final void onGangInviteAgreeReq(boolean tip, String s)
    {
        String content;

        if (tip)
            content = s + "Регистрация клана！";
        else
            content = s + "Отказался вступить в клан！";

        Alert2 pop = new Alert2(content);
        this.setNextState(pop);
    }

    public final void onGangLeaveRes(byte i, String text)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (i == 0)
                this.setNextState(new Alert2("Покиньте клан！"));
            else
                box.showMessage(text);
        }
    }

    public final void onGangDismissReq()
    {
    }

    public final void onGangConfirmCreateReq(String infoBefore, String infoAfter)
    {
        Alert2 pop = new Alert2(infoBefore, 2);
        NameListener listener = new NameListener(this, infoAfter);
        pop.addButton(new Button2("ОК", listener, 0));
        pop.addButton(new Button2(
            "Отменить", listener, 1));
        this.setNextState(pop);
    }

    public final void onAuctionListRes(long[] ids, long[] price, int[] lv, int[] qua, int[] pileStack, int[] life, String[] sellerName, int[] force, int[] mingzhong, int[] aiding, long[] timeout, String[] seller, int taxRate, int maxTime, int amount)
    {
    	new StringBuffer().append("handle_AUCTION_LIST_RES ").append(
    		ids.length).append("taxRate : ").append(taxRate).append("totalPage:")
    		.append(amount).toString();

        AuctionWindow r;

        if ((r = (AuctionWindow)this.findState("Аукцион")) == null)
            return;

        Lot[] lots = new Lot[ids.length];

        this.requestUnknownPrices(price);

        for (int i = 0; i < lots.length; i++)
            lots[i] = new Lot(ids[i], price[i], lv[i], qua[i], pileStack[i], sellerName[i], life[i], force[i], mingzhong[i], aiding[i], timeout[i], seller[i]);

        r.showLots(lots, taxRate, amount);
    }

    public final void onAuctionHintRes(byte optor, String info)
    {
    	new StringBuffer().append("handle_AUCTION_HINT_RES [").append(
    		optor).append("]").append(info).toString();

        AuctionWindow r;

        if ((r = (AuctionWindow)this.findState("Аукцион")) == null)
            return;

        if (info.length() <= 0)
        {
            switch (optor)
            {
                case 0:
                    info = "Аукцион создан！";
                break;

                case 1:
                    info = "Снято с аукциона！";
                break;

                case 2:
                    info = "Ваша цена！";
                break;

                default:
                    info = "Успешная покупка！";
                break;
            }
        }

        Alert2 alert;
        (alert = new Alert2(info)).setTimeout(1000);
        r.openDialog(alert);
        r.reloadLots();
    }

	public final void onAuctionTypeGetRes(int[] categoryIds, String[] categoryNames, String[] subcategoryIdLists,
			String[] subcategoryNameLists, int[] qualityIds, String[] qualityNames, int[] materialIds, String[] materialNames, int[] ratingIds, String[] ratingNames) {
		new StringBuffer().append("handle_AUCTION_TYPE_GET_RES ").append(categoryIds.length).toString();
		for (int i1 = 0; i1 < categoryIds.length; i1++)
			new StringBuffer().append(categoryNames[i1]).append(",")
				.append(subcategoryIdLists[i1]).append(",").append(subcategoryNameLists[i1]).toString();
		if (categoryIds.length > 0 && categoryIds.length == categoryNames.length && categoryIds.length == subcategoryIdLists.length && categoryIds.length == subcategoryNameLists.length) {
			AuctionWindow.categoryIds = categoryIds;
			AuctionWindow.categoryNames = categoryNames;
			AuctionWindow.subcategoryIds = new int[categoryIds.length][];
			AuctionWindow.subcategoryNames = new String[categoryIds.length][];
			for (int i1 = 0; i1 < AuctionWindow.subcategoryIds.length; i1++) {
				if (subcategoryNameLists[i1].length() <= 0) {
					AuctionWindow.subcategoryIds[i1] = new int[0];
					AuctionWindow.subcategoryNames[i1] = new String[0];
					continue;
				}
				String[] subIds = GraphicsUtil.splitText(subcategoryIdLists[i1], ",");
				String[] subNames = GraphicsUtil.splitText(subcategoryNameLists[i1], ",");
				if (subIds.length == subNames.length) {
					AuctionWindow.subcategoryIds[i1] = new int[subIds.length];
					AuctionWindow.subcategoryNames[i1] = subNames;
					for (int i2 = 0; i2 < subIds.length; i2++)
						AuctionWindow.subcategoryIds[i1][i2] = Integer
							.parseInt(subIds[i2]);

				} else {
					new StringBuffer().append("handle_AUCTION_TYPE_GET_RES : Error 小类 length,index:").append(i1)
						.toString();
					AuctionWindow.subcategoryIds[i1] = new int[0];
					AuctionWindow.subcategoryNames[i1] = new String[0];
				}
			}

			if (qualityIds.length == qualityNames.length) {
				AuctionWindow.qualityIds = qualityIds;
				AuctionWindow.qualityNames = qualityNames;
			} else {
				AuctionWindow.qualityIds = new int[0];
				AuctionWindow.qualityNames = new String[0];
			}
			if (materialIds.length == materialNames.length) {
				AuctionWindow.materialIds = materialIds;
				AuctionWindow.materialNames = materialNames;
			} else {
				AuctionWindow.materialIds = new int[0];
				AuctionWindow.materialNames = new String[0];
			}
			if (ratingIds.length == ratingNames.length) {
				AuctionWindow.ratingIds = ratingIds;
				AuctionWindow.ratingNames = ratingNames;
			} else {
				AuctionWindow.ratingIds = new int[0];
				AuctionWindow.ratingNames = new String[0];
			}
		}
	}

	public final void onExchangeQueryMarketRes(long myBgold,
			long myIngot, long todayLimit, long todayTrade,
			int count, long[] sellPrices, long[] buyPrices) {
		new StringBuffer().append("handle_EXCHANGE_QUERY_MARKET_RES ").append(buyPrices.length).toString();
		IngotExchangeWindow hu1;
		if ((hu1 = (IngotExchangeWindow) this
			.findState("Слиток использован")) != null) {
			hu1.setBalances(myBgold, myIngot, todayLimit, todayTrade);
			hu1.setMarket(count, sellPrices, buyPrices);
		}
	}

	public final void onExchangePlaceOrderRes(long myBgold,
			long myIngot, long todayLimit, long todayTrade) {
		IngotExchangeWindow hu1;
		if ((hu1 = (IngotExchangeWindow) this
			.findState("Слиток использован")) != null)
			hu1.setBalances(myBgold, myIngot, todayLimit, todayTrade);
	}

	public final void onExchangeTakeMoneyRes(long myBgold,
			long myIngot, long todayLimit, long todayTrade) {
		IngotExchangeWindow hu1;
		if ((hu1 = (IngotExchangeWindow) this
			.findState("Слиток использован")) != null)
			hu1.setBalances(myBgold, myIngot, todayLimit, todayTrade);
	}

	public final void onExchangeQueryOrderRes(int myBuyCount, int myBuyCap,
			int mySellCount, long[] orderIds, int[] isSellFlags, int[] gold,
			int[] debt, byte[] orderType24H, byte[] finished, String[] names) {
		new StringBuffer().append("handle_EXCHANGE_QUERY_ORDER_RES num ").append(myBuyCap).toString();
		OrderRow[] fvs = new OrderRow[orderIds.length];
		for (int i4 = 0; i4 < orderIds.length; i4++)
			fvs[i4] = new OrderRow(orderIds[i4], isSellFlags[i4],
				gold[i4], debt[i4], orderType24H[i4], finished[i4],
				names[i4]);
		IngotExchangeWindow hu1;
		if ((hu1 = (IngotExchangeWindow) this
			.findState("Слиток использован")) != null)
			hu1.setOffers(myBuyCount, mySellCount, fvs);
	}

	public final void onExchangeCancelOrderRes(long myBgold,
			long myIngot, long todayLimit, long todayTrade) {
		IngotExchangeWindow hu1;
		if ((hu1 = (IngotExchangeWindow) this
			.findState("Слиток использован")) != null) {
			hu1.setBalances(myBgold, myIngot, todayLimit, todayTrade);
			hu1.shiftPage(0);
		}
	}

	public final void onCardSavingRes(byte resultCode, String resultMsg) {
		ChargeWindow em1;
		if ((em1 = (ChargeWindow) this
			.findState("充值窗口")) != null) {
			String s2;
			if (resultCode == 0)
				s2 = "Сообщение отправлено";
			else
				s2 = resultMsg;
			em1.showMessage(s2, 5000);
		}
	}

	public final void onSavingHistoryRes(String[] records, int count, int currentPage) {
		ChargeWindow em1;
		if ((em1 = (ChargeWindow) this
			.findState("充值窗口")) != null)
			em1.showList(records, currentPage);
	}

	public final void onConfirmWindowReq(int windowId, String message, String[] buttons) {
		int length = buttons.length;
		int i2 = windowId;
		String[] ss1 = buttons;
		int i3 = length;
		String s2 = message;
		PlayingModule aa1 = this;
		Alert2 aw1;
		if (i3 > 0) {
			aw1 = new Alert2(s2, i3);
			IndexListener o1 = new IndexListener(
				aa1, i2);
			for (int i4 = 0; i4 < i3; i4++)
				aw1.addButton(new Button2(ss1[i4], o1, i4));
		} else
			aw1 = new Alert2(s2);
		aw1.title = new StringBuffer().append("AlertWindow:").append(i2).toString();
		Window as1 = aw1;
		if (windowId == 0 || windowId == -1 || !this.replaceStateByName(as1, as1.title)) {
			Alert2 aw2 = (Alert2) as1;
			PlayingModule aa2 = this;
			this.setNextState(aw2);
		}
	}

	public final void onInputWindowReq(int inputType, String title,
			String content, byte inputMode, byte maxLength, String leftBtn, String rightBtn, byte[] imgData) {
		Window as1;
		(as1 = this.buildNpcDialog(title, content,
			maxLength, inputMode, inputType, leftBtn, rightBtn, imgData)).title = new StringBuffer()
			.append("NpcWindow").append(inputType).toString();
		if (inputType == 0 || inputType == -1
			|| !this.replaceStateByName(as1, as1.title)) {
			this.setNextState(as1);
		}
	}

	private Window buildNpcDialog(String title, String content,
			int maxChars, int mode, int handlerId, String leftLabel,
			String rightLabel, byte[] iconData) {
		int margin = this.canvas.getWidth() / 30;
		int dialogWidth = (this.canvas.getWidth() << 1) / 3;
		int dialogX = (this.canvas.getWidth() - dialogWidth) / 2;
		ButtonDialog dialog;
		(dialog = new ButtonDialog(
			dialogX, 0, dialogWidth,
			this.canvas.getHeight())).setText(title);
		this.headerLabel = new BodyBox(
			dialog.getInnerWidth() - (margin << 1),
			dialog.getInnerHeight(), "", -1);
		this.headerLabel.parseMarkup(unnamed.TextUtil.parse(content));
		this.headerLabel.setX(margin + 8);
		ResponseListener listener = new ResponseListener(
			this, handlerId);
		if (mode == 0 || mode == 1) {
			this.inputField = null;
			this.chatPanel = new Button("",
				maxChars, dialog.getInnerWidth()
				- (margin << 1), this.canvas);
			this.chatPanel.setX(margin + 8);
			if (mode == 0)
				this.chatPanel.setConstraints(new int[]{2});
		} else {
			this.chatPanel = null;
			this.inputField = new TextInputItem("",
				maxChars, dialog.getInnerWidth()
				- (margin << 1), this.canvas);
			this.inputField.setX(margin + 8);
		}
		Button2 leftButton = new Button2(leftLabel, listener, 0);
		Button2 rightButton = new Button2(rightLabel, listener, 1);
		unnamed.Container buttonRow;
		(buttonRow = new unnamed.Container(margin + 8, 0,
			dialog.getInnerWidth() - (margin << 1),
			leftButton.getHeight() << 1)).setLayout(new GridLayout(1, 2));
		buttonRow.addChild(leftButton);
		buttonRow.addChild(rightButton);
		Widget2 imageWidget = null;
		if (iconData.length > 0) {
			try {
				Image image;
				if ((image = Image.createImage(iconData, 0, iconData.length)) != null)
					imageWidget = new Widget2(image);
			} catch (Exception e1) {
				Exception caught = e1;
				e1.printStackTrace();
			}
		}
		int headerMinHeight = this.headerLabel.getContentHeight() + 4;
		int imageHeight = imageWidget != null ? imageWidget.getHeight() : 0;
		int fieldHeight = this.chatPanel != null ? this.chatPanel
			.getHeight() : this.inputField.getHeight();
		// 正文高度不得超过屏幕剩余空间
		int maxHeaderHeight = this.canvas.getHeight() - 8
			- ButtonDialog.buttonHeight - fieldHeight - buttonRow.getHeight()
			- imageHeight - (margin << 1);
		if (headerMinHeight > maxHeaderHeight)
			this.headerLabel.setHeight(maxHeaderHeight);
		else
			this.headerLabel.setHeight(headerMinHeight);
		dialog.setHeight(8 + ButtonDialog.buttonHeight + this.headerLabel
			.getHeight() + fieldHeight + buttonRow.getHeight() + imageHeight);
		dialog.setY((this.canvas.getHeight() - dialog.getHeight()) / 2);
		int q1 = ButtonDialog.buttonHeight;
		this.headerLabel.setY(q1);
		dialog.addChild(this.headerLabel);
		int y = q1 + this.headerLabel.getHeight();
		if (imageWidget != null) {
			imageWidget.setX((dialog.getWidth() - imageWidget
				.getWidth()) / 2);
			imageWidget.setY(y);
			dialog.addChild(imageWidget);
			y += imageWidget.getHeight();
		}
		int nextY;
		if (this.chatPanel != null) {
			this.chatPanel.setY(y);
			dialog.addChild(this.chatPanel);
			nextY = y + this.chatPanel.getHeight();
		} else {
			this.inputField.setY(y);
			dialog.addChild(this.inputField);
			nextY = y + this.inputField.getHeight();
		}
		buttonRow.setY(nextY);
		dialog.addChild(buttonRow);
		if (this.headerLabel.getPageCount() > 1)
			dialog.addCommand2(35, new Button2(
				"", listener, 100));
		dialog.setLeftButton(-1);
		dialog.setRightButton(-1);
		dialog.reset();
		return dialog;
	}

	private void requestUnknownPrices(long[] itemIds) {
		int count = 0;
		long[] unknown = new long[itemIds.length];
		for (int i2 = 0; i2 < itemIds.length; i2++)
			if (itemIds[i2] > 0L && !unnamed.Registry.instance
				.contains(itemIds[i2]))
				unknown[count++] = itemIds[i2];
		if (count > 0) {
			long[] trimmed = new long[count];
			System.arraycopy(unknown, 0, trimmed, 0, count);
			this.canvas.sendToSubChannel(
				PacketBuilder.createPacket243(trimmed), false);
		}
	}

	public final boolean pointerReleased(int x, int y,
			boolean isLongPress) {
		if (this.currentDialog != null) {
			if (isLongPress)
				return true;
			if (this.currentDialog.selectAt(x, y, isLongPress)
				|| this.currentDialog.contains(x, y))
				return true;
		}
		if (this.currentDialog != null) {
			// 底栏左右两端分别模拟左、右软键
			if (y > this.canvas.getHeight()
				- ButtonDialog.bottomBarHeight) {
				if (x < ButtonDialog.buttonWidth) {
					this.currentDialog.setKeyState(-6, 1, true);
					this.currentDialog.setKeyState(-6, 0, true);
					Window.getDisplay().repaint(0,
						this.canvas.getHeight() - ButtonDialog.bottomBarHeight,
						ButtonDialog.buttonWidth,
						ButtonDialog.bottomBarHeight);
				} else if (x > this.canvas.getWidth()
					- ButtonDialog.buttonWidth) {
					this.currentDialog.setKeyState(-7, 1, true);
					this.currentDialog.setKeyState(-7, 0, true);
					Window.getDisplay().repaint(
						this.canvas.getWidth()
						- ButtonDialog.buttonWidth,
						this.canvas.getHeight() - ButtonDialog.bottomBarHeight,
						ButtonDialog.buttonWidth,
						ButtonDialog.bottomBarHeight);
				}
			}
		} else if (this.inGame && this.connection != null
			&& !this.hud.pointerReleased(x, y, this)
			&& 1 == this.connection.pickAt(x, y)) {
			if (!this.player.isDead())
				this.handleSelection();
		}
		return true;
	}

	public final boolean pointerPressed(int x, int y) {
		if (this.currentDialog != null) {
			if (this.currentDialog.pointerPressed(x, y)
				|| this.currentDialog.contains(x, y))
				return true;
		} else if (this.inGame && this.connection != null) {
			if (this.hud.pointerPressed(x, y, this))
				return true;
			this.connection.armPress();
		}
		return true;
	}

	public final boolean scrolled(int startX, int startY,
			int newX, int newY) {
		if (this.currentDialog != null)
			this.currentDialog.pointerDragged(startX, startY,
				newX, newY);
		else if (this.inGame && this.connection != null
			&& this.hud.pointerDragged(startX, startY, this))
			return true;
		return true;
	}

	public final void onGangwarehouseGetRes(long[] bagIds, long[] pageIds, long[] stashIds, int[] bagCounts, int[] pageCounts, int[] stashCounts, long averageFeelingValue, int maxStorageCount, int storageInterval) {
		Popup.cache.clear();
		long[][] idLists;
		(idLists = new long[3][])[0] = bagIds;
		idLists[1] = pageIds;
		idLists[2] = stashIds;
		int[][] countLists;
		(countLists = new int[3][])[0] = bagCounts;
		countLists[1] = pageCounts;
		countLists[2] = stashCounts;
		Inventory[] inventories = this.player.getBuffers();
		for (int i1 = 0; i1 < idLists.length; i1++) {
			inventories[i1].resize(idLists[i1].length);
			this.requestUnknownPrices(idLists[i1]);
			for (int i2 = 0; i2 < idLists[i1].length; i2++) {
				long itemId;
				if ((itemId = idLists[i1][i2]) >= 0L)
					inventories[i1].setSlot(i2, itemId,
						(short)countLists[i1][i2]);
				else
					inventories[i1].clearSlot(i2);
			}
		}
		if (this.currentDialog != null
			&& this.currentDialog instanceof WarehouseWindow
			&& ((WarehouseWindow)this.currentDialog).itemMenu != null) {
			((WarehouseWindow)this.
				currentDialog).itemMenu
				.setItems(inventories[((WarehouseWindow)this.
				currentDialog).selectedSlot]);
			((WarehouseWindow)this.
				currentDialog).averageCost = averageFeelingValue;
			if ((WarehouseWindow)this.
				currentDialog != null)
				((WarehouseWindow)this.
					currentDialog).costLabel
					.setText(new StringBuffer()
					.append("Клан средств:")
					.append(
					((WarehouseWindow)this.
					currentDialog).averageCost)
					.toString());
		} else {
			Window as1;
			((WarehouseWindow) (as1 = new WarehouseWindow(
				this.player, this.canvas, (byte) 1)))
				.averageCost = averageFeelingValue;
			((WarehouseWindow)as1).goldAmount = maxStorageCount;
			((WarehouseWindow) as1).slotCount = storageInterval;
			((WarehouseWindow) as1).costLabel
				.setText(new StringBuffer().append("Клан средств:")
				.append(((WarehouseWindow)as1).averageCost)
				.toString());
			as1.refocus();
			WarehouseWindow gp1 = (WarehouseWindow)as1;
			this.setNextState(gp1);
		}
	}

	public final void onMapPolygonModifyReq(byte action, short[] xPoints,
			short[] yPoints) {
		GameMap hf1;
		if ((hf1 = this.session.getMap()) != null)
			// action 为 0 时追加多边形，否则删除最后一个坐标完全相同的多边形
			if (action == 0) {
				unnamed.Grid graph = hf1.graph;
				short[] ys2 = yPoints;
				short[] xs2 = xPoints;
				unnamed.Grid grid = graph;
				short[][] newXs = new short[graph.polyX.length + 1][];
				short[][] newYs = new short[grid.polyY.length + 1][];
				for (int i1 = 0; i1 < grid.polyX.length; i1++)
					newXs[i1] = grid.polyX[i1];
				newXs[grid.polyX.length] = xs2;
				for (int i1 = 0; i1 < grid.polyY.length; i1++)
					newYs[i1] = grid.polyY[i1];
				newYs[grid.polyY.length] = ys2;
				grid.polyX = newXs;
				grid.polyY = newYs;
			} else {
				unnamed.Grid graph = hf1.graph;
				short[] ys2 = yPoints;
				short[] xs2 = xPoints;
				unnamed.Grid grid = graph;
				int i1 = -1;
				for (int i2 = grid.polyX.length - 1; i2 >= 0; i2--)
					if (grid.polyX[i2].length == xs2.length) {
						int i3 = 1;
						for (int i4 = 0; i4 < xs2.length; i4++)
							if (xs2[i4] != grid.polyX[i2][i4]
								|| ys2[i4] != grid.polyY[i2][i4]) {
								i3 = 0;
								break;
							}
						if (i3 == 1) {
							i1 = i2;
							break;
						}
					}
				if (i1 >= 0) {
					short[][] newXs = new short[grid.polyX.length - 1][];
					short[][] newYs = new short[grid.polyY.length - 1][];
					for (int i2 = 0; i2 < i1; i2++)
						newXs[i2] = grid.polyX[i2];
					for (int i2 = i1; i2 < newXs.length; i2++)
						newXs[i2] = grid.polyX[i2 + 1];
					for (int i2 = 0; i2 < i1; i2++)
						newYs[i2] = grid.polyY[i2];
					for (int i2 = i1; i2 < newYs.length; i2++)
						newYs[i2] = grid.polyY[i2 + 1];
					grid.polyX = newXs;
					grid.polyY = newYs;
				}
			}
	}

	public final void onGangWareHouseJournalRes(int totalCount, String[] entries) {
		if (this.currentDialog != null
			&& this.currentDialog instanceof WarehouseWindow && entries != null
			&& totalCount > 0) {
			// 每页 5 条
			((WarehouseWindow) this.currentDialog).count = totalCount / 5;
			if (totalCount % 5 != 0)
				((WarehouseWindow) this.
					currentDialog).count++;
			((WarehouseWindow) this.currentDialog).logLines = entries;
			((WarehouseWindow) this.currentDialog).closeDialog();
						((WarehouseWindow) this.
				currentDialog).openDialog(((WarehouseWindow) this.
				currentDialog).buildLogPanel());
		}
	}

	public final void onSkillCdModifyReq(long entityId, short skillId,
			byte resultType, long currentCd) {
		Pursuit pursuit;
		if ((pursuit = this.session.getPlayer()) != null)
			pursuit.mover.updateCooldown(skillId, resultType,
				currentCd,
				NetworkClient.getGlobalTimestamp());
		else
			new StringBuffer().append("handle_SKILL_CD_MODIFY_REQ:没有找到玩家+")
				.append(entityId).toString();
	}

	public final void onPropsCdModifyReq(String effectName, long cdTime, byte effectType) {
		this.session.eventQueue.add(effectName, cdTime, effectType);
	}

	public final void onGetBillboardMenuRes(String[] names,
			String[] typeKeys, byte[] randoms) {
		this.menuItems = new String[typeKeys.length][];
		for (int i1 = 0; i1 < this.menuItems.length; i1++)
			this.menuItems[i1] = GraphicsUtil
				.splitText(typeKeys[i1], ":");
		this.cacheBuffer = randoms;
		Window as1 = this.createWindow("Топ", names,
			new TopListHandler(this));
		PlayingModule aa1 = this;
		this.setNextState(as1);
	}

	public final void onGetBillboardRes(String[] ranks, String[] names,
			long[] values, String[] guilds, long[] levels, int[] statuses,
			int myRank) {
		if (names.length > 0) {
			BillboardWindow ai1 = new BillboardWindow(
				this.player, this.canvas, ranks, this.lastCommand,
				this.cacheFlag, names, values, guilds, levels, statuses, myRank);
			this.setNextState(ai1);
			if (this.cacheFlag == 0)
				this.requestUnknownPrices(levels);
		} else
			this.setNextState(new Alert2("Нет данных в списке！"));
	}

	public final void onGetCardChargeInfoRes(String[] titles, byte[] flags, String[] buyLabels, String[] buyValues, String[] customLabels) {
		ChargeWindow em1;
		(em1 = new ChargeWindow("Перезарядка",
			this.canvas, (byte) 0, AccountFlowScreen.accountName,
			AccountFlowScreen.selectedServer.id, "Qianlong Online")).labels = titles;
		em1.kinds = flags;
		em1.amountTexts = buyLabels;
		em1.amountOptions = buyValues;
		em1.amountChoices = new String[em1.amountOptions.length][];
		for (int i1 = 0; i1 < em1.amountOptions.length; i1++) {
			String[] parts = GraphicsUtil
				.splitText(em1.amountOptions[i1], ":");
			em1.amountChoices[i1] = new String[parts.length + 1];
			em1.amountChoices[i1][0] = "Выберите сумму";
			System.arraycopy(parts, 0, em1.amountChoices[i1], 1,
				em1.amountChoices[i1].length - 1);
		}
		em1.presetTexts = customLabels;
		em1.presetChoices = new String[em1.presetTexts.length][];
		for (int i1 = 0; i1 < em1.presetTexts.length; i1++) {
			String[] parts = GraphicsUtil
				.splitText(em1.presetTexts[i1], ":");
			em1.presetChoices[i1] = new String[parts.length + 1];
			em1.presetChoices[i1][0] = "";
			System.arraycopy(parts, 0, em1.presetChoices[i1], 1,
				em1.presetChoices[i1].length - 1);
		}
		em1.init();
		em1.reset();
		this.setNextState(em1);
	}

	public final void onGetSmsChargeInfoRes(String[] valueLabels,
			String[] valueOptions, int[] count, String[] itemNames, String[] itemOptions, String[] itemTypes, int[] types, int startPrice, int minPrice, int maxPrice, String[] priceTexts, String[] priceOptions) {
		ChargeWindow em1;
		(em1 = new ChargeWindow("Перезарядка",
			this.canvas, (byte) 2, AccountFlowScreen.accountName,
			AccountFlowScreen.selectedServer.id, "Qianlong Online")).itemNames = valueLabels;
		em1.itemTexts = valueOptions;
		em1.itemIds = count;
		em1.priceLabels = new String[itemNames.length][];
		for (int i5 = 0; i5 < em1.priceLabels.length; i5++) {
			String[] parts = GraphicsUtil
				.splitText(itemNames[i5], ":");
			em1.priceLabels[i5] = new String[parts.length];
			for (int i6 = 0; i6 < parts.length; i6++) {
				em1.priceLabels[i5][i6] = new StringBuffer().append("")
					.append(Integer.parseInt(parts[i6]) / 100).toString();
				new StringBuffer().append("value ").append(i5)
					.append(" ").append(i6).append("=")
					.append(em1.priceLabels[i5][i6]).toString();
			}
		}
		em1.codeNames = itemOptions;
		em1.codeTexts = itemTypes;
		em1.codeIds = types;
		em1.minAmount = startPrice / 100;
		em1.maxAmount = maxPrice / 100;
		em1.stepAmount = minPrice / 100;
		em1.hints = priceTexts;
		em1.hintTexts = priceOptions;
		em1.init();
		em1.reset();
		this.setNextState(em1);
	}

  public final void onNewRecommendRes(String server, String id, String ids, String recommend, String goldbar, String memo, byte branch)
  {
    String sTitle = "\u0421\u043f\u0430\u0441\u0438\u0431\u043e \u0437\u0430 \u0443\u0447\u0430\u0441\u0442\u0438\u0435";
    
    String sMessage;
    
    if (ids.length() <= 0)
    {
      if (recommend.length() <= 0)
      {
        sMessage = "\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c \u043d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c!";
      }
      else
      {
        StringBuffer buff = new StringBuffer(100);
        buff.append("\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c \u043d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c! \n\u0412\u0430\u0448\u0438 \u0434\u0440\u0443\u0437\u044c\u044f \u043f\u0440\u0438\u0441\u043e\u0435\u0434\u0435\u043d\u0438\u043b\u0438\u0441\u044c Online\u3002\n\u0421\u0447\u0435\u0442:");
        buff.append(goldbar);
        buff.append("\n\u0415\u0441\u043b\u0438 \u0441\u0435\u0440\u0432\u0435\u0440:");
        buff.append(recommend);
        if (memo.length() > 0)
        {
          buff.append("\n\u0420\u043e\u043b\u044c:");
          buff.append(memo);
          if ((branch > 0) && (branch < Fonts.factions.length))
          {
            buff.append(",\u041b\u0430\u0433\u0435\u0440\u044f:");
            buff.append(Fonts.factions[branch]);
          }
        }
        sMessage = buff.toString();
      }
    }
    else
    {
      // invite message to the recommended friend
      SmsSender sender = new SmsSender(server,
          new StringBuffer().append(id)
          .append(",\u6211\u6b63\u5728\u73a9\u3010\u6f5c\u9f99Online\u3011,\u4f60\u8981\u6765\u5417\uff1f")
          .append(ids).toString(), 1, 0, false);
      sender.send();
      sMessage = "\u0414\u0440\u0443\u0437\u044c\u044f \u043f\u043e \u0432\u0441\u0435\u043c\u0443 \u043c\u0438\u0440\u0443.";
    }

    RecommendWindow recommendWindow = (RecommendWindow)findState("\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c\u044b\u0435");
    if (recommendWindow == null)
    {
      Alert2 alert = new Alert2(sTitle, true);
      alert.setMessage(sMessage);
      alert.setTimeout(-2);
      setNextState(alert);
      return;
    }
    recommendWindow.showAlert(sTitle, sMessage);
  }
  
  public final void onSmsBindRes(String msg, byte type)
  {
    if (type == 0) {
      Alert2 alert = new Alert2(msg, 2);
      alert.addButton(new Button2("\u0415\u0441\u0442\u044c", this, 70));
      alert.addButton(new Button2("\u041d\u0435\u0442", this, 53));
      alert.refocus();
      setNextState(alert);
    } else {
      new StringBuffer().append("PlayingModule SMS_BIND_RES \u6ca1\u6709\u5904\u7406 :").append(msg).append(",mode=").append(type).toString();
    }
  }

  public final void hide()
  {
    try
    {
      if (connection != null)
      {
        fadePending = true;
        fadeStartTime = (System.currentTimeMillis() + 200L);
      }
      if (dialogController != null)
      {
        dialogController.layout();
      }
    }
    catch (Throwable localThrowable)
    {
      IoUtils.logError(localThrowable, "PM onSizeChanged");
    }
  }
  
  public final void onHeartbeatCheckRes(long commId, short remainingTime)
  {
    if (player != null)
      player.setRange(remainingTime);
  }

  public final void onPlayerReconnRes(byte nResult, String msg)
  {
    if (nResult != 0)
    {
      showDisconnect(msg, false);

      return;
    }

    if (msg.length() <= 0)
      msg = "\u0421\u0438\u0433\u043d\u0430\u043b \u0441\u0435\u0442\u0438 \u043d\u0430\u0439\u0434\u0435\u043d\uff01";
    int code = 51;

    if ((connection == null) || (!inGame))
    {
      msg = new StringBuffer().append(msg).append("\u0412 \u043a\u0430\u0440\u0442\u0435 \u043d\u0435 \u0443\u0434\u0430\u0435\u0442\u0441\u044f \u0432\u0435\u0440\u043d\u0438\u0442\u0435\u0441\u044c \u0432 \u0441\u043f\u0438\u0441\u043e\u043a \u0440\u043e\u043b\u0435\u0439.").toString();
      code = 61;
    }
    else
    {
      sendInitCommands();
      
      canvas.sendToSubChannel(PacketBuilder.buildLongTwoStrings(player.getId(), mapName, "WDJNBBUF240x320"), true);
    }
    
    Alert2 alert = new Alert2(msg, 1);
    alert.addButton(new Button2("\u041e\u041a", this, code));
    replaceStateByName(alert, "RECONNECTING");
  }

  public final void onQueryHonorRes(NameEntry[] groups)
  {
    PlayerInfoWindow infoWindow = (PlayerInfoWindow)findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (infoWindow == null) {
      return;
    }
    
    // merge the groups that share a key into one parent group
    Hashtable hashtable = new Hashtable(Defaults.spacing);
    
    for (int i1 = 0; i1 < groups.length; i1++) {
      NameEntry group = (NameEntry)hashtable.get(groups[i1].getGroupKey());
      if (group == null) {
        group = new NameEntry();
        group.setGroup(true);
        group.setGroupKey(groups[i1].getGroupKey());
        hashtable.put(groups[i1].getGroupKey(), group);
      }
      group.getChildren().addElement(groups[i1]);
    }
    
    Vector vector = new Vector(Defaults.spacing);
    Enumeration enumeration = hashtable.elements();
    while (enumeration.hasMoreElements())
    {
      vector.addElement(enumeration.nextElement());
    }
    NameEntry[] mergedGroups = new NameEntry[vector.size()];
    vector.copyInto(mergedGroups);
    
    session.nameEntries = mergedGroups;
    infoWindow.onPlayerUpdate(player.getId());
  }
  
  public final void onQueryHonorInfoRes(int groupId, String info)
  {
    ValueReader honor = TextUtil.parse(info);
    
    NameEntry[] groups = session.nameEntries;
    if (groups != null)
    {
      for (int i = 0; i < groups.length; i++)
      {
        if (groups[i].getId() == groupId)
        {
          groups[i].setInfo(honor);
          Popup.cache.put(groups[i], honor); continue;
        }
        
        if (groups[i].isGroup())
        {
          for (int j = 0; j < groups[i].getChildren().size(); j++)
          {
            NameEntry child = (NameEntry)groups[i].getChildren().elementAt(j);
            if (child.getId() == groupId)
            {
              groups[i].setInfo(honor);
              Popup.cache.put(child, honor);
            }
          }
        }
      }
    }
  }
  
  public final void onQueryMagicWeaponRes(Hero hero, Ability[] slots, String[] talismans)
  {
    long petId = hero.getCardId();
    hero.setSlots(slots);
    
    for (int i1 = 0; i1 < slots.length; i1++)
    {
      Popup.cache.put(slots[i1], TextUtil.parse(talismans[i1]));
    }
    
    if (petId > 0L)
    {
      Pursuit owner = (Pursuit)App.getInstance().getBuildings().findById(petId);
      if (owner != null)
      {
        owner.putObject(hero);
      }
    }
    else
    {
      player.putObject(hero);
    }
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.setHero(hero);
    }
    else
    {
      PlayerInfoWindow infoWindow;
      state = findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
      if ((state != null) && ((infoWindow = (PlayerInfoWindow)state).tabMenu.getSelectedItem().equals("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435")))
      {
        if (infoWindow.player.getId() == hero.getCardId())
        {
          infoWindow.player.putObject(hero);
          
          infoWindow.buildPage(infoWindow.tabMenu.getSelected());
          
          requestUnknownPrices(new long[] { hero.getId() });
        }
      }
    }
  }

  public final void onQueryMagicWeaponUpgradeRes(long cardID, String magicWeapon1, int canUpgrade, String[] magicWeapons, int[] percentages, int[] radix)
  {
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.setULongTwoStrings(cardID, magicWeapon1, magicWeapons, percentages, radix);
    }
  }

  public final void onQueryMagicTalismanCompoundRes(String[] par1, int[] par2)
  {
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.findBlockedItems(par1, par2);
    }
  }

  public final void onMagicTalismanInsertRes(long magicWeaponId, int slot, int status, String magicWeaponName)
  {
    requestUnknownPrices(new long[] { magicWeaponId });
    
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.setHero2(magicWeaponId, slot, status, magicWeaponName);
    }
  }

  public final void onQueryMagicWeaponRecastRes(String par1, String par2)
  {
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.setGarbageValueSource(TextUtil.parse(par1), par2);
    }
  }
  
  public final void onMagicWeaponSkillCastReq(long par1, short[] values)
  {
    Hero weapon;
    if ((player.getExpiry() == par1) && ((weapon = player.getObject(par1)) != null))
    {
      weapon.setSkillValues(values);
    }
  }

  public final void onNontargetMagicWeaponSkillBroadcastReq(long magicWeaponId, short level, short npcID, int skillID, byte aoe)
  {
    Pursuit caster;
    if ((caster = (Pursuit)session.getBuildings().findById(magicWeaponId)) != null)
    {
      Hero weapon;
      if ((weapon = caster.getObject(caster.getExpiry())) != null)
      {
        SkillCaster skillCaster = weapon.skillCaster;
        skillCaster.cast(skillID, aoe, (Combatant)null, level, npcID, false);
        if ((player.interact(caster)) == 0)
        {
          camera.setCurrent(caster);
        }
      }
    }
  }

  public final void onTargetMagicWeaponSkillBroadcastReq(long magicWeaponId, byte type, long targetID, int skillID, byte aoe)
  {
    MovingSprite target = null;
    switch (type) {
    case 0:
      target = session.getBuildings().findById(targetID);
      break;
    case 1:
      target = session.getProjectiles().findById(targetID);
      break;
    default:
      target = session.getCreatures().findById(targetID);
    }
    if (target != null)
    {
      Pursuit caster;
      if ((caster = (Pursuit)session.getBuildings().findById(magicWeaponId)) != null)
      {
        Hero weapon;
        if ((weapon = caster.getObject(caster.getExpiry())) != null)
        {
          SkillCaster skillCaster = weapon.skillCaster;
          skillCaster.cast(skillID, aoe, (Combatant)target, target.getTileX(), target.getTileY(), false);
          if ((player.interact(target) == 2) && (player.interact(caster) != 2)) {
            camera.setCurrent(caster);
          }
        }
      }
    }
  }

  public final void onAncillaryMagicWeaponInsertRes(long par1, String par2)
  {
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.oldHeroId2 = par1;
      magicScreen.bindItemName = par2;
      System.out.println("handle_ANCILLARY_MAGIC_WEAPON_INSERT_RES");
    }
  }

  public final void onMagicWeaponMixRes(byte par1)
  {
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.reset2();
      System.out.println("handle_MAGIC_WEAPON_MIX_RES");
    }
  }

  public final void onQueryAllAchievementSeriesRes(int[] seriesIDs, String[] seriesNames, int[] heroSeriesIDs, int heroPoints, int remainPoints)
  {
    int length = seriesIDs.length;
    session.items = new Slot[length];
    
    for (int i = 0; i < session.items.length; i++)
    {
      session.items[i] = new Slot();
      session.items[i].setId(seriesIDs[i]);
      session.items[i].setName(seriesNames[i]);
    }
    session.setPageIndex(heroPoints);
    session.setPageCount(remainPoints);
    
    PlayerInfoWindow infoWindow = (PlayerInfoWindow)findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (infoWindow == null) {
      return;
    }
    infoWindow.updatePageInfo((ProfileData)null);
  }

  public final void onQueryAchievementSeriesRes(int seriesID, int[] achievementIDs, String[] achievementNames, int[] honorLevels, int heroHonorLevel, int seriesLevel)
  {
    if (session.items == null) {
      return;
    }
    
    for (int i = 0; i < session.items.length; i++)
    {
      if (session.items[i].getId() == seriesID)
      {
        session.items[i].setAchievementIds(achievementIDs);
        session.items[i].setAchievementNames(achievementNames);
        break;
      }
    }
    session.setSubPageIndex(heroHonorLevel);
    session.setSubPageCount(seriesLevel);
    
    PlayerInfoWindow infoWindow = (PlayerInfoWindow)findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (infoWindow == null) {
      return;
    }
    infoWindow.updatePageInfo((ProfileData)null);
  }

  public final void onQueryAchievementRes(int achievementID, String achievementName, long[] assetIDs, String description, int reward)
  {
    if (session.items == null) {
      return;
    }
    
    ProfileData achievement = new ProfileData();
    achievement.setName(achievementName);
    achievement.setAssetIds(assetIDs);
    achievement.setDescription(description);
    achievement.setReward(reward);
    
    Integer integer = new Integer(achievementID);
    boolean containsKey = session.profiles.containsKey(integer);
    if (containsKey) {
      session.profiles.remove(integer);
    }
    session.profiles.put(integer, achievement);
    
    PlayerInfoWindow infoWindow = (PlayerInfoWindow)findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (infoWindow == null) return;
    infoWindow.updatePageInfo(achievement);
    requestUnknownPrices(assetIDs);
  }
  
  public final void onReleaseMagicWeaponRes(int result)
  {
    Window state = findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (state != null)
    {
      if (result == 0)
      {
        PlayerInfoWindow infoWindow = (PlayerInfoWindow)state;
        if ((infoWindow.player != null) && (infoWindow.player.getId() == player.getId()))
        {
          if (infoWindow.tabMenu.getSelected() == 3)
          {
            infoWindow.player.setExpiry(-1L);
            
            infoWindow.buildPage(infoWindow.tabMenu.getSelected());
          }
        }
      }
    }
  }
  
  public final void onQueryMastersInfoRes(long masterID, String masterName, byte spaceAllocation, String prenticeName, byte title)
  {
    PrenticeWindow prenticeWindow = (PrenticeWindow)findState("\u041d\u0430\u0441\u0442\u0430\u0432\u043d\u0438\u0447\u0435\u0441\u0442\u0432\u043e");
    if (prenticeWindow != null)
    {
      prenticeWindow.setOwner(masterID, masterName, spaceAllocation == 1, prenticeName, title == 0);
    }
  }
  
  public final void onQueryPrenticesInfoRes(String[] prenticeNames, long[] prenticeIDs, byte[] idxSlots, String[] morales, boolean[] isOnlines, int switchAmountLimit, int curSpaceAllocation)
  {
    PrenticeWindow prenticeWindow = (PrenticeWindow)findState("\u041d\u0430\u0441\u0442\u0430\u0432\u043d\u0438\u0447\u0435\u0441\u0442\u0432\u043e");
    if (prenticeWindow != null)
    {
      SaveRecord[] records = new SaveRecord[prenticeNames.length];
      for (int i = 0; i < prenticeNames.length; i++)
      {
        records[i] = new SaveRecord();
        records[i].name = prenticeNames[i];
        records[i].id = prenticeIDs[i];
        records[i].active = (idxSlots[i] == 1);
      }
      prenticeWindow.setItems(records, isOnlines, morales, curSpaceAllocation, switchAmountLimit);
    }
  }
  
  public final void onQueryHonorInfoByNameRes()
  {
    System.out.println("\u8b66\u544a11111\uff1a\u5ba2\u6237\u7aef\u6ca1\u6709\u5b9e\u73b0\u534f\u8baeQUERY_HONOR_INFO_BY_NAME_RES\u5904\u7406\u51fd\u6570");
  }
  
  public final void onMasterAndPrenticeRelationshipChangedReq(byte duration)
  {
    PrenticeWindow prenticeWindow = (PrenticeWindow)findState("\u041d\u0430\u0441\u0442\u0430\u0432\u043d\u0438\u0447\u0435\u0441\u0442\u0432\u043e");
    if (prenticeWindow != null)
      prenticeWindow.setRelationResult(duration == 0);
  }

  /* Package-level access to the module's private state. */
  static Button getChatPanel(PlayingModule playing)
  {
    return playing.chatPanel;
  }

  static ProgressScreen getDialogController(PlayingModule playing)
  {
    return playing.getLoadingBar();
  }

  static int resetSlotIndex(PlayingModule playing, int value)
  {
    playing.frameCounter = 0;
    return 0;
  }

  static int resetState(PlayingModule playing, int value)
  {
    playing.receivedWorldLandImages = 0;
    return 0;
  }

  static int setMode(PlayingModule playing, int value)
  {
    playing.columnWidth = value;
    return value;
  }

  static int setSubState(PlayingModule playing, int value)
  {
    playing.cooldownTicks = value;
    return value;
  }

  static int getState(PlayingModule playing)
  {
    return playing.receivedWorldLandImages;
  }

  static int getMode(PlayingModule playing)
  {
    return playing.columnWidth;
  }

  static int getSlotIndex(PlayingModule playing)
  {
    return playing.frameCounter;
  }

  static int getSubState(PlayingModule playing)
  {
    return playing.cooldownTicks;
  }

  static String getRoleName(PlayingModule playing)
  {
    return playing.mapName;
  }

  static void updateStatusText(PlayingModule playing, String mapKey)
  {
    playing.loadMapData(mapKey);
  }

  static GameControl getCanvas(PlayingModule playing)
  {
    return playing.canvas;
  }

  static App getPlayerData(PlayingModule playing)
  {
    return playing.session;
  }

  /* The same four, as the listeners holding their module call them. */
  GameControl getCanvas()
  {
    return canvas;
  }

  App getPlayerData()
  {
    return session;
  }

  Pursuit getPlayer()
  {
    return player;
  }

  Window getActiveDialog()
  {
    return currentDialog;
  }

  static int resetPendingCount(PlayingModule playing, int value)
  {
    playing.pendingCount = 0;
    return 0;
  }

  static int setSelectedIndex(PlayingModule playing, int value)
  {
    playing.expectedLandImages = value;
    return value;
  }

  static int resetRetryCount(PlayingModule playing, int value)
  {
    playing.loadStep = 0;
    return 0;
  }

  static int setMenuIndex(PlayingModule playing, int value)
  {
    playing.expectedBuildingImages = value;
    return value;
  }

  static int getSelectedIndex(PlayingModule playing)
  {
    return playing.expectedLandImages;
  }

  static int getMenuIndex(PlayingModule playing)
  {
    return playing.expectedBuildingImages;
  }

  static Pursuit getPlayer(PlayingModule playing)
  {
    return playing.player;
  }

  static Window getActiveDialog(PlayingModule playing)
  {
    return playing.currentDialog;
  }
  
  static Window createClanDialog(PlayingModule playing)
  {
    ButtonDialog dialog = new ButtonDialog("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043a\u043b\u0430\u043d");
    if (playing.canvas.getWidth() < 240)
    {
      dialog.setWidth(playing.canvas.getWidth() * 9 / 10);
    }
    else
    {
      dialog.setWidth(playing.canvas.getWidth() * 3 / 4);
    }
    Widget2 label = new Widget2("\u041a\u043b\u0430\u043d \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435:");
    label.setX(8);
    label.setY(ButtonDialog.buttonHeight);
    dialog.addChild(label);
    
    TextInputItem nameInput = new TextInputItem("", 6, playing.canvas.getWidth(), playing.canvas);
    nameInput.setWidth(dialog.getWidth() * 2 / 3);
    if (playing.canvas.getWidth() < 240)
    {
      nameInput.setWidth(dialog.getWidth() * 4 / 5);
    }
    nameInput.setX(8);
    nameInput.setY(ButtonDialog.buttonHeight + label.getHeight());
    dialog.addChild(nameInput);
    
    dialog.setFocus(nameInput);
    
    TextSubmitListener listener = new TextSubmitListener(playing, nameInput, dialog);
    
    Button2 softKey = new Button2("", listener, 0);
    dialog.addCommand2(-6, softKey);
    
    softKey = new Button2("", listener, 1);
    dialog.addCommand2(-7, softKey);
    
    int nHeight = ButtonDialog.buttonHeight;
    
    nHeight += 8 + ButtonDialog.bottomBarHeight;
    nHeight += label.getHeight();
    nHeight += nameInput.getHeight() * 2;
    
    dialog.setHeight(nHeight);
    dialog.setX((playing.canvas.getWidth() - dialog.getWidth()) / 2);
    dialog.setY((playing.canvas.getHeight() - dialog.getHeight()) / 2);
    return dialog;
  }

  static boolean isReady(PlayingModule playing)
  {
    return playing.canExit();
  }

  static void refreshView(PlayingModule playing)
  {
    playing.showLeaveMapDialogAlt();
  }

  static Window clearActiveDialog(PlayingModule playing, Window dialog)
  {
    playing.currentDialog = null;
    return null;
  }

  static TargetSelector getMapManager(PlayingModule playing)
  {
    return playing.camera;
  }

  static BodyBox getListModel(PlayingModule playing)
  {
    return playing.headerLabel;
  }

  static TextInputItem getInputField(PlayingModule playing)
  {
    return playing.inputField;
  }

  static GameMap getCurrentForm(PlayingModule playing)
  {
    return playing.activeForm;
  }
}
