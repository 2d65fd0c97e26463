package module;
import java.util.Vector;

import unnamed.Inventory;
import unnamed.EmailListWindow;
import unnamed.Window;
import unnamed.ElementCache;
import unnamed.Alert2;
import unnamed.ItemData;
import unnamed.App;
import unnamed.TargetSelector;
import unnamed.ChatManager;
import unnamed.Screen;
import unnamed.ViewCallback;
import unnamed.MovingSprite;
import unnamed.RestrictedItem;
import unnamed.ProgressScreen;
import unnamed.PassiveAction;
import unnamed.SizeListener;
import unnamed.Item;
import unnamed.PacketBuilder;
import unnamed.MessageEditScreen;
import unnamed.BattleData;
import unnamed.LayoutParams;
import unnamed.DefaultMessageHandler;
import unnamed.Pursuit;
import unnamed.TileMapView;
import unnamed.IoUtils;
import unnamed.TimedRecord2;
import unnamed.MoveSequence;
import unnamed.Defaults;
import unnamed.SkillCaster;
import unnamed.ClipUtil;
import unnamed.Variant;
import unnamed.Button2;
import unnamed.PlayerInfoWindow;
import unnamed.Attachment;
import unnamed.Popup;
import unnamed.Combatant2;
import unnamed.Projectile2;
import unnamed.Registry;

public final class PlayingModule extends DefaultMessageHandler
  implements Screen, ViewCallback, SizeListener
{
  private GameControl canvas;
  private App session;
  private TargetSelector camera;
  private Pursuit player;
  private TileMapView connection;
  private LayoutParams hud;
  private Window currentDialog;
  private TradeScreen pendingTask = null;

  private byte[] buffer;
  private int bufferLength;
  private int counter;
  private String mapName;
  private int expectedLandImages;
private int pendingCount;
  private int expectedBuildingImages;
  private int loadStep;
  private boolean inGame = false;
  private ProgressScreen dialogController; private int lastKeyCode = 0;

  private int cursorIndex = 0;
  private long lastUpdateTime = 0L;

  private int columnWidth;
  private int receivedWorldLandImages;
  private int cooldownTicks;
  private int frameCounter;
  byte[] cacheBuffer;
  private boolean borderVisible = false;
  Thread loaderThread = null;

  private String statusText = "";

  public final void onAroundChangeReq(Pursuit[] players, Combatant2[] combatants, PassiveAction[] textures, Pursuit[] newPlayers, Combatant2[] newCombatants, PassiveAction[] newTextures, Projectile2[] projectiles, Variant[] variants) {
    if (this.inGame)
    {
      for (int i = 0; i < players.length; i++) {
        players[i].setMapId(this.session.getWorld().getWorldId());
        players[i].setTileX(this.player.getTileX());
        players[i].setTileY(this.player.getTileY());
      }
      replaceEntities(this.session.getPlayers(), players, newPlayers);
      replaceEntities(this.session.getMonsters(), combatants, newCombatants);
      replaceTextures(this.session.getNpcs(), textures, newTextures);
      boolean borderBefore = this.player.hasDataA();

      for (int i = 0; i < variants.length; i++) {
        Variant variant = variants[i];
        long id = variant.getValue();

        MovingSprite sprite = null;
        switch (variant.getType()) {
          case 0:
            sprite = this.session.getPlayers().findById(id);
            break;
          case 1:
            sprite = this.session.getMonsters().findById(id);
            break;
          case 2:
            sprite = this.session.getNpcs().findById(id);
        }

        if (sprite != null) {
          sprite.setProperty(variant.getFlags(), variant.getObject());
        }
      }
      if (borderBefore != this.player.hasDataA()) {
        this.player.restartPath();
      }
      for (int i = 0; i < projectiles.length; i++) {
        Projectile2 projectile = projectiles[i];

        byte kind = projectile.getKind();
        long targetId = projectile.getTargetId();

        MovingSprite sprite = null;
        switch (kind) {
          case 0:
            sprite = this.session.getPlayers().findById(targetId);
            break;
          case 1:
            sprite = this.session.getMonsters().findById(targetId);
            break;
          case 2:
            sprite = this.session.getNpcs().findById(targetId);
        }

        if (sprite != null) {
          projectile.resolve();
          short targetX = projectile.targetXs[0];
          sprite.setPosition(targetX, projectile.targetYs[0]);
          if ((sprite instanceof Pursuit)) {
            Pursuit pursuit = (Pursuit)sprite;
            pursuit.mover.reset();
          } else if ((sprite instanceof Combatant2)) {
            Combatant2 combatant = (Combatant2)sprite;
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
    if (!App.getInstance().ready) {
      ChatManager.getInstance(); ChatManager.sendSystemMessage("\u0421\u0434\u0435\u043B\u043A\u0430 \u0437\u0430\u0431\u043B\u043E\u043A\u0438\u0440\u043E\u0432\u0430\u043D\u0430");
      return;
    }

    Pursuit target;
    if ((target = (Pursuit)this.session.getPlayers().findById(playerId)) == null) {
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
    this.player.getInventory().clearUsed();
    resetGame();
  }

  public final void onDealCreatedReq(long playerId) {
    Pursuit target;
    if ((target = (Pursuit)App.getInstance().getPlayers().findById(playerId)) == null) {
      this.canvas.sendToSubChannel(PacketBuilder.buildText(""), false);
      return;
    }
    this.pendingTask = new TradeScreen(this.player, target, this.canvas);
    this.pendingTask.getPanel().refreshLayout();
    Window panel = this.pendingTask.getPanel();
    PlayingModule self = this;
    setNextState(panel);
  }

  public final void onDealMakedReq()
  {
    ChatManager.getInstance(); ChatManager.sendSystemMessage("\u0422\u043E\u0440\u0433 \u0443\u0441\u043F\u0435\u0448\u0435\u043D");
    if (this.pendingTask != null) {
      this.pendingTask.dispose();
      this.pendingTask = null;
    }
    this.player.getInventory().clearUsed();
    resetGame();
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

    this.player.getInventory().clearUsed();
    for (int i = 0; i < newValues.length; i++) {
      if (newValues[i] != -1) {
        this.player.getInventory().markUsed(newValues[i], true);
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
        this.player.setTileX(s2);
        this.player.setTileY(s3);
        this.player.setMapId(this.session.getWorld().getWorldId());
        getLoadingBar().incrementProgress();
        this.session.getPlayers().addPlayer(this.player);

        this.connection.loadRegion(this.session.getWorld(), ClipUtil.instance.getTerrainType(), this.player.getPixelX(), this.player.getPixelY() - this.player.spawnOffset);

        getLoadingBar().incrementProgress();

        this.player.advancePath();
        Alert2 reconnect;
        if ((reconnect = (Alert2)findState("RECONNECTING")) == null) resetGame();
        step = 7;
        this.session.getWorld().chunks = null;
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
      if ((this.player.getPendingObjectId() > 0L) && ((this.player.getObject(this.player.getPendingObjectId()) == null) || (this.player.getObject(this.player.getPendingObjectId()).getTimeLeft() <= 0L))) {
        this.canvas.sendToSubChannel(PacketBuilder.buildLongPacketW(this.player.getPendingObjectId()), false);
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
        this.hud.showTab(0);
      else if (text.equals("\u041E\u0446\u0435\u043D\u043A\u0430 \u043C\u0430\u0433\u0438\u0438 \u043E\u0431\u043D\u043E\u0432\u043B\u0435\u043D\u0438\u044F"))
        this.hud.showTab(2);
      else if (text.equals("\u0414\u043E\u0441\u0442\u0438\u0436\u0435\u043D\u0438\u0435"))
        this.hud.showTab(1);
      else
        this.session.sendMessage(text);
    }
    else if (mode == 3) {
      this.player.getMessages().add(new MoveSequence(text, 16777215));
    }

    if (this.session.isPaused())
      this.session.resume();
  }

  public final void onFunctionNpcRes(ItemData[] chunks)
  {
    int i1;
    if (this.session.getWorld().chunks == null) {//如果chunks()数组为空，则重新初始化它
      this.session.getWorld().chunks = chunks;
    } else {
      for (i1 = 0; i1 < this.session.getWorld().chunks.length; i1++) {
        for (int i2 = 0; i2 < chunks.length; i2++) {
          if (this.session.getWorld().chunks[i1].id == chunks[i2].id)
            this.session.getWorld().chunks[i1] = chunks[i2];
        }
      }
    }

    for (i1 = 0; i1 < this.session.getWorld().chunks.length; i1++)
      if (this.session.getWorld().chunks[i1].tiles.length == 1)
        ElementCache.getInstance().find(this.session.getWorld().chunks[i1].tiles[0]);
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
      getLoadingBar().refresh();

      getLoadingBar().incrementProgress();
      switch (mode) {
      case 7:
        this.pendingCount += 1;
        if (data.length > 0)
          ClipUtil.instance.cacheLandImage(id, data); //城市地图的地皮图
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
          ClipUtil.instance.cacheBuildingImage(id, data); //城市地图的建筑图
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
          ClipUtil.instance.cacheWorldLandImage(id, data); //世界地图的地皮图
        else {
          String str = new StringBuffer().append("handle_IMAGE_SERVER_REQ RES_WORLD_LAND_IMAGE\u56fe\u7247\u957f\u5ea60[").append(id).append("]").toString();
        }
        this.receivedWorldLandImages += 1;
        getLoadingBar().setTitle("\u041A\u0430\u0440\u0442\u0430 \u0438\u0437\u043E\u0431\u0440\u0430\u0436\u0435\u043D\u0438\u0438\u044F");
        if ((this.receivedWorldLandImages != this.columnWidth) || (this.frameCounter != this.cooldownTicks))
          break;
        ClipUtil.instance.flushImages(getLoadingBar());
        loadMapData(this.mapName);
        break;
      case 108:
        if (data.length > 0)
          ClipUtil.instance.cacheWorldBuildingImage(id, data); //世界地图的建筑图
        else {
          String str = new StringBuffer().append("handle_IMAGE_SERVER_REQ RES_WORLD_BUILDING_IMAGE\u56fe\u7247\u957f\u5ea60[").append(id).append("]").toString();
        }
        this.frameCounter += 1;
        getLoadingBar().setTitle("\u041A\u0430\u0440\u0442\u0430 \u043C\u0438\u0440\u0430");
        if ((this.receivedWorldLandImages != this.columnWidth) || (this.frameCounter != this.cooldownTicks))
          break;
        ClipUtil.instance.flushImages(getLoadingBar());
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
    (state = BattleData.getInstance()).state.inventory.clear();
    state.state.title = title;
    state.state.owner = owner;
    state.state.message = message;
    state.state.level = level;
    state.state.score = score;
    state.state.stage = stage;
    Inventory inventory;
    (inventory = state.state.inventory).resize(ids.length);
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
      attachment.sender = senders[i1];
      attachment.title = titles[i1];
      attachment.type = kinds[i1];
      attachment.status = statuses[i1];
      attachment.amount = amounts[i1];
      long remaining;
      if ((remaining = expiries[i1] - IoUtils.getTime()) > 0L) {
        if (remaining / 86400000L > 0L)
          attachment.expiry = new StringBuffer().append("\u0421\u0440\u043E\u043A \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044F ").append(remaining / 86400000L % 30L).append("\u0414\u043D\u0435\u0439").toString();
        else
        {
          long hours;
          if ((hours = remaining / 3600000L) < 1L) hours = 1L;
          attachment.expiry = new StringBuffer().append("\u0421\u0440\u043E\u043A \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044F ").append(hours).append("\u0427\u0430\u0441\u044B").toString();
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
      mailWindow.messageList.clear();

      if ((battle.round > 0) && (battle.turn >= 0))
        mailWindow.setCountText(new StringBuffer().append(battle.turn + 1).append("/").append(battle.round).toString());
    }
  }

//设置物体的位置
  public final void onSetPositionReq(byte mode, long id, short x, short y, int value, byte flag)
  {
    //flag标识要处理的事
    MovingSprite sprite = null;

    SkillCaster caster = null;
    switch (mode) {
    case 0:
      if ((sprite = this.session.getPlayers().findById(id)) != null)
        caster = ((Pursuit)sprite).mover;
      break;
    case 1:
      if ((sprite = this.session.getMonsters().findById(id)) != null) {
        caster = ((Combatant2)sprite).movement;
      }
      break;
    }

    if (sprite != null) {
      caster.cast(value, flag, null, x, y, false);
      if (this.player.interact(sprite) == 0)
        this.camera.follow(sprite);
    }
  }

  public final void onNotifyBuffRemovedReq(byte mode, long id, int value)
  {
    switch (mode) {
    case 0:
      Pursuit pursuit;
      if ((pursuit = (Pursuit)this.session.getPlayers().findById(id)) != null) {
        pursuit.setRank(value);
        PlayerInfoWindow info;
        if ((info = (PlayerInfoWindow)findState("\u0418\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F \u043E \u043F\u0435\u0440\u0441\u043E\u043D\u0430\u0436\u0435")) != null)
          info.onPlayerUpdate(id);
      }
      break;
    case 1:
      Combatant2 combatant;
      if ((combatant = (Combatant2)this.session.getMonsters().findById(id)) != null)
        combatant.removeItemsOfType(value);
      break;
    }
  }

  public final void onNotifyBuffReq(byte mode, long id, TimedRecord2 slot)
  {
    switch (mode) {
    case 0:
      Pursuit pursuit;
      if ((pursuit = (Pursuit)this.session.getPlayers().findById(id)) != null) {
        pursuit.addOrReplaceItem(slot);
        PlayerInfoWindow info;
        if ((info = (PlayerInfoWindow)findState("\u0418\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F \u043E \u043F\u0435\u0440\u0441\u043E\u043D\u0430\u0436\u0435")) != null)
          info.onPlayerUpdate(id);
      }
      break;
    case 1:
      Combatant2 combatant;
      if ((combatant = (Combatant2)this.session.getMonsters().findById(id)) != null)
        combatant.addItem(slot);
      break;
    }
  }

  public final void onNotifyDurabilityChangeReq(long[] ids, byte[] values)
  {
    for (int i1 = 0; i1 < ids.length; i1++) {
      Item item;
      if (((item = Registry.instance.find(ids[i1])) != null) && ((item instanceof RestrictedItem)))
        ((RestrictedItem)item).setStat(values[i1]);
    }
  }

  public final void onNotifyEquipmentChangeReq(RestrictedItem[] items) {
    for (int i1 = 0; i1 < items.length; i1++) {
      Item item;
      if (((item = Registry.instance.find(items[i1].getId())) != null) && ((item instanceof RestrictedItem))) {
        RestrictedItem restricted;
        (restricted = (RestrictedItem)item).setModeValue(items[i1].getModeValue());
        restricted.setStat(items[i1].getStat());
      }
    }
  }

  public final void onNotifyEquipmentTablechangeReq(byte mode, short id, long value) {
    if (value >= 0L)
      this.player.getStats().notifyCounter(mode, id, value);
    else
      this.player.getStats().notifyCounter(mode, id);
  }
}
