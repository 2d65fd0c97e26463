package module;

import javax.microedition.lcdui.Graphics;
import unnamed.Account;
import unnamed.ActionTimer;
import unnamed.Alert2;
import unnamed.Animation;
import unnamed.AttackHandler;
import unnamed.AvatarData;
import unnamed.BattleInfoScreen;
import unnamed.BattleWindow;
import unnamed.BitmapFont;
import unnamed.ButtonItem;
import unnamed.ClanRequests;
import unnamed.Clock;
import unnamed.Countdown;
import unnamed.GameMap;
import unnamed.ImageLib;
import unnamed.ImageUtil;
import unnamed.IndexTable;
import unnamed.InfoPanel;
import unnamed.InputPanel;
import unnamed.ItemListener;
import unnamed.LayoutParams;
import unnamed.ListPanel;
import unnamed.Message;
import unnamed.MessageHandler;
import unnamed.NetworkClient;
import unnamed.Popup;
import unnamed.ProgressScreen;
import unnamed.ProximitySelector;
import unnamed.ProximityTrigger;
import unnamed.ResourceStore;
import unnamed.ResultListener;
import unnamed.Screen;
import unnamed.SlotInfo;
import unnamed.SpritePainter;
import unnamed.TargetSelector;
import unnamed.TaskRegistry;
import unnamed.TickContext;
import unnamed.TileMapView;
import unnamed.UiEvent;
import unnamed.UiState;
import unnamed.ViewCallback;
import unnamed.Window;

public final class PlayingModule extends MessageHandler implements Screen, ViewCallback, ItemListener {

    private NetCanvas canvas;

    /** 场景对象注册表 */
    private TickContext session;

    private TargetSelector camera;

    private Account player;

    /** 场景地图视图 */
    private TileMapView connection;

    private SpritePainter chatPanel2;

    /** HUD 入口 */
    private LayoutParams hud;

    private Window currentDialog;
    private SubScreen subScreen = null;

    private byte[] buffer;//文件
    private int bufferLength; //文件分块数
    private int counter; //已接收分块数
    private String mapName;
    private String loadingText = "";
    private int expectedLandImages;
    private int pendingCount;
    private int expectedBuildingImages;
    private int loadedImages;
    private boolean inGame = false;
    private ProgressScreen dialogController;
    private int loadPhase = 0;
    private int loadProgress = 0;
    private long lastRequestTime = 0L;
    private InfoPanel infoPanel;
    private ListPanel listPanel;
    private InputPanel inputPanel;
    private GameMap activeForm;
    private int selectedRow;
    private int selectedColumn;
    private int rowCount;
    private int columnCount;
    String[][] menuItems;
    String pendingText;
    int pendingIndex;
    byte[] pendingData;
    byte pendingType;
    private long lastActionTime = -1L;

    /** 当前模块 */
    public static PlayingModule instance;

    private int exitMode;
    private int maxItems = 100;
    Thread gameThread;
    Thread mapThread = null;
    private int shakeStep = 1000;
    private int[][] directionOffsets = new int[][]{{0, -5}, {0, 5}, {-5, 0}, {5, 0}};
    private boolean borderVisible = false;
    Thread workerThread = null;
    String statusText = "";
    private boolean fadePending = false;
    private long fadeStartTime = 0L;

    public PlayingModule(NetCanvas canvas, Account player, SlotInfo[] weaponInfos) {
        int flag = 0;
        try {
            this.canvas = canvas;
            this.player = player;
            mapName = player.getMapName();
            instance = this;
            flag = 1;

            camera = new TargetSelector(new ProximitySelector(canvas.getWidth() >> 1, canvas.getHeight() >> 1), player);
            session = TickContext.getInstance();
            flag = 2;
            session.reset();
            session.addPlayer(player);
            session.addCamera(camera);
            session.addTaskRegistry(TaskRegistry.getInstance());
            session.addAttackHandler(new AttackHandler(player, camera));
            flag = 3;

            chatPanel2 = new SpritePainter(camera);
            hud = new LayoutParams(player, camera, canvas);
            flag = 4;

            connection = new TileMapView(chatPanel2, ImageLib.cloudIcons);
            connection.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            connection.setMonsterSprites(session.getMonsters().getSprites());
            connection.setPlayerSprites(session.getPlayers().getSprites());
            connection.setNpcSprites(session.getNpcs().getSprites());
            flag = 5;

            for (int i = 0; i < weaponInfos.length; i++) {
                if (weaponInfos[i] != null) {
                    player.addSlot(weaponInfos[i]);
                }
            }
            flag = 6;

            session.start();
        } catch (Throwable throwable) {
            Clock.logError(throwable, "PM construct:" + flag);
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
            canvas.getSubChannel().reset();
        }
        if (player.getPartyState() != 0) {
            canvas.sendToSubChannel(ClanRequests.uidDisplayRequest(-1), false);
        }
        canvas.sendToSubChannel(ClanRequests.baseDataRequest(player.getUid()), false);
        canvas.sendToSubChannel(ClanRequests.areaRequest((byte) 0), false);
        canvas.sendToSubChannel(ClanRequests.attackRequest(), false);
        canvas.sendToSubChannel(ClanRequests.itemsRequest(), false);
        canvas.sendToSubChannel(ClanRequests.unitNoticeRequest(), false);
        canvas.sendToSubChannel(ClanRequests.endLoginMapRequest(), false);
        canvas.sendToSubChannel(ClanRequests.sayingRequest(), false);
        canvas.sendToSubChannel(ClanRequests.partyRequest(), false);
    }

    /**
     * 加载世界: 注册处理器, 发送初始化请求, 读取已保存的地图或请求下载
     */
    public final void loadWorld() {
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
                    int worldMapVersion = (int) Clock.readLong(abyte0, 0, 4);
                    actionType = 8;
                    if (worldMapVersion < TickContext.getInstance().worldMapVersion) {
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
            Clock.logError(throwable, "PM init:" + actionType);
        }
    }

    /**
     * 预载角色在性别 0..1 与方向 0..3 下的动画, 之后恢复原方向
     */
    private void spawnInitialObjects() {
        byte savedDirection = player.getDirection();
        IndexTable table = AvatarData.instance.getIndexTable(player.getModelId());
        for (byte sex = 0; sex <= 1; sex++) {
            player.setGender(sex);
            for (byte dir = 0; dir <= 3; dir++) {
                player.setDirection(dir);
                short spriteId;
                if ((spriteId = table.lookup(player)) >= 0) {
                    Animation anim = AvatarData.instance.loadAnimation(spriteId, player.getSkin(), ImageUtil.shared);
                    player.setAnimation(anim);
                    ImageUtil.shared.register(anim, true);
                }
            }
        }
        player.setGender((byte) 0);
        player.setDirection(savedDirection);
    }

    private void showMapMessage(String filename, String loadStepMessage) {
        canvas.sendToSubChannel(ClanRequests.mapRequest(filename), true);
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
            if ((mapVersion = (int) Clock.readLong(buffer, 0, 4)) < TickContext.getInstance().mapVersion) {
                actionType = 5;
                buffer = null;
                showMapMessage(filename, "\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043a\u0430\u0440\u0442\u044b");
                return;
            }
            actionType = 6;
            GameMap map;
            try {
                map = new GameMap(buffer, session.mapTiles);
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

    public final void resetGame() {
        currentDialog = null;
        Popup.cache.clear();
        BitmapFont.clearCache();
        player.getCache().clear();
    }

    public final void handleKeyPress(int keyCode) {
        if (currentDialog != null) {
            currentDialog.setKeyState(keyCode, 1, true);
        } else if (inGame) {
            this.onKeyPressed(keyCode);
        }
    }

    public final void handleKeyRelease(int i) {
        if (currentDialog != null) {
            currentDialog.setKeyState(i, 0, true);
        } else if (inGame) {
            if (i == -6) {
                MenuActionHandler menuActionHandler = new MenuActionHandler(this);
                Window menu = createWindow("\u041c\u0435\u043d\u044e",
                        new String[]{"\u041c\u0430\u0433\u0430\u0437\u0438\u043d",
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
            } else if (!player.isLocked()) {
                this.handleSelection();
            }
        }
    }

    public final void handleKeyHold(int keyCode) {
        if (currentDialog != null) {
            currentDialog.setKeyState(keyCode, -1, true);
        } else if (inGame) {
            this.onKeyRelease(keyCode);
        }
    }

    /** 受到攻击时重新开始屏幕抖动 */
    private void resetShakeIfNeeded() {
        if (session.underAttack && this.shakeStep >= this.directionOffsets.length) {
            this.shakeStep = 0;
        }
    }

    public final void renderFrame(Graphics g) {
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
                        connection.resize(canvas.getWidth(), canvas.getHeight(), player.getX(), player.getY() - player.yOffset);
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
                            currentDialog == null && UiState.getInstance().panel.isVisible());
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
                    Clock.logError(throwable3, "PM Dlg:" + s);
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
                hud.paintOverlay(g, session);
            }
        } catch (Throwable throwable1) {
            throwable1.printStackTrace();
            Clock.logError(throwable1, "PlayingModule Paint :" + actionType);
            return;
        }
        actionType = 6;
    }

    /**
     * 每帧更新: 退出处理, 心跳与断线重连, 场景对象更新
     */
    public final void updateFrame(long l) {
        int actionType = 0;
        try {
            // 离开地图时计数从 0 增长到 2 后执行退出
            if (this.maxItems == 2) {
                if (this.exitMode == 1) {
                    this.canvas.sendToSubChannel(ClanRequests.logoutRequest(), false);
                    this.canvas.closeSubChannel();
                    this.canvas.openMainChannel(Session.serverHost, Session.serverPort, Session.serverFlags);
                    this.resetGameState();
                    this.canvas.setScreen((Screen) new AccountFlowScreen(this.canvas, false, (byte) 0));
                    return;
                }
                if (this.exitMode == 2) {
                    canvas.sendToSubChannel(ClanRequests.logoutRequest(), false);
                    this.resetGameState();
                    this.canvas.setScreen((Screen) new AccountFlowScreen(this.canvas, false, (byte) 1));
                    if (this.canvas.getSubChannel() != null) {
                        this.canvas.getSubChannel().reset();
                        return;
                    }
                }
                return;
            }
            if (this.maxItems < 100) {
                this.maxItems++;
            }
            long currentTime = System.currentTimeMillis();

            if (maxItems >= 100 && currentTime - NetCanvas.lastPromoTime > 5000L) {
                if (this.canvas.getSubChannel() != null && !this.canvas.getSubChannel().isAlive(60000, currentTime)) {
                    // 连接超时: 未显示断线或重连提示时开始重连
                    if ((Alert2) this.findState("\u0421\u0435\u0442\u044c \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0439") == null
                            && (Alert2) this.findState("RECONNECTING") == null) {
                        Alert2 alert = new Alert2("\u041f\u043b\u043e\u0445\u0430\u044f \u0441\u0435\u0442\u044c\uff0c\u043f\u043e\u0438\u0441\u043a \u0441\u0435\u0442\u0438...");
                        alert.setTimeout(-2);
                        alert.title = "RECONNECTING";
                        this.setNextState(alert);
                        this.canvas.openSubChannel(AccountFlowScreen.selectedServer.host, AccountFlowScreen.selectedServer.port, AccountFlowScreen.selectedServer.flags);
                        this.canvas.sendToSubChannel(ClanRequests.loginRequest(AccountFlowScreen.accountName, AccountFlowScreen.password, this.player.getCharacterId(), AccountFlowScreen.loginHint), false);
                    }
                }
                Alert2 reconnecting = (Alert2) this.findState("RECONNECTING");
                NetCanvas.lastPromoTime = currentTime;
                if (reconnecting == null) {
                    canvas.sendToSubChannel(ClanRequests.heartbeatRequest(Clock.now(), player.getHeartbeatData()), true);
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
                equipItems(session.getMonsters(), session);
                actionType = 4;
                equipItems(session.getPlayers(), session);
                actionType = 5;
                equipItems(session.getNpcs(), session);
                actionType = 6;
                ProximityTrigger[] triggers = session.getTriggerLayer().getTriggers();
                for (int index = 0; index < triggers.length; index++) {
                    triggers[index].checkTrigger(player);
                }
                actionType = 7;
                connection.centerOn(player.getX(), player.getY() - player.yOffset);
                actionType = 8;
                ActionTimer.getInstance().tick(session, NetworkClient.getLastTimestamp());
                actionType = 9;
                session.getScheduler().update(session);
                actionType = 10;
                camera.update(session);
                actionType = 11;
                UiState.getInstance();
                UiState.update(UiEvent.tick);
                actionType = 12;
                if (System.currentTimeMillis() > BattleWindow.nextId) {
                    BattleWindow.nextId = System.currentTimeMillis() + 5000L;
                    BattleWindow wnd;
                    if ((wnd = (BattleWindow) findState("\u0412 \u0431\u043e\u0439")) != null) {
                        canvas.sendToSubChannel(ClanRequests.battleStatusRequest(), false);
                    }
                }
                if (System.currentTimeMillis() > BattleInfoScreen.lastTick) {
                    BattleInfoScreen.lastTick = System.currentTimeMillis() + 5000L;
                    BattleInfoScreen screen;
                    if ((screen = (BattleInfoScreen) findState("\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e \u043e \u043f\u043e\u043b\u0435 \u0431\u043e\u044f")) != null) {
                        canvas.sendToSubChannel(ClanRequests.battlefieldInfoRequest(), false);
                    }
                }
                ResultListener resultlistener;
                if ((resultlistener = player.getResultListener()) != null) {
                    player.setResultListener((ResultListener) null);
                }
                actionType = 13;
                refreshAttributes(session.getMonsters());
                actionType = 14;
                refreshAttributes(session.getPlayers());
                actionType = 15;
                refreshAttributes(session.getNpcs());
                actionType = 16;
                session.commit();
            }
        } catch (Throwable throwable) {
            Clock.logError(throwable, "PM TICK:" + actionType);
        }
    }

    public final void setIndex(int direction) {
        showDisconnect(null, false);
    }

    private void showDisconnect(String error, boolean bConnect) {
        player.setDisconnected(true);
        if (!bConnect) {
            if (error == null || error.length() <= 0) {
                error = "\u0421\u0435\u0442\u044c \u043f\u0440\u0435\u0440\u0432\u0430\u043d\u0430\uff0c \u0432\u0435\u0440\u043d\u0443\u0442\u0441\u044f \u0432 \u043b\u043e\u0433\u0438\u043d \u044d\u043a\u0440\u0430\u043d";
            }
            Alert2 alert = new Alert2(error, 1);
            alert.addButton(new ButtonItem("\u041e\u041a", this, 57));
            alert.title = "\u0421\u0435\u0442\u044c \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0439";
            replaceState(alert);
        }
    }

    public final void setActive(boolean bConnect) {
        showDisconnect(null, bConnect);
    }

    public final void setScreen(Message message) {
        findState("\u0421\u0435\u0442\u044c \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0439");
    }

    public final void sendAction(int action) {
        canvas.sendToSubChannel(ClanRequests.actionRequest(action), false);
    }

    /** 按服务器时间校正本地时间偏移与计时器 */
    public final void syncTime(long serverTime, long latency) {
        NetworkClient.setLatency(latency);
        long adjusted = serverTime + latency;
        Countdown timer;
        long endTime;
        long remaining;
        if ((timer = player.getTimer()) != null
                && (remaining = (endTime = timer.getEndTime()) - (System.currentTimeMillis() + NetworkClient.getOffset())) != 0L) {
            timer.setStartTime(endTime - (endTime - timer.getStartTime()) * (endTime - adjusted) / remaining);
        }
        NetworkClient.setOffset(adjusted - System.currentTimeMillis());
    }

    public final void sendAction(int action, long value) {
        canvas.sendToSubChannel(ClanRequests.actionRequest(action, value), false);
    }

    /** 接收地图数据分块, 全部收到后保存并建立地图 */
    public final void onMapChunk(String fileName, int offset, byte[] data) {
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
                    GameMap map = new GameMap(buffer, session.mapTiles);
                    buffer = null;
                    applyMapData(map);
                }
            }
            return;
        }
    }
}
