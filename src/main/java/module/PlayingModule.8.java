package module;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import unnamed.Alert2;
import unnamed.Button;
import unnamed.Button2;
import unnamed.ButtonDialog;
import unnamed.ChatForm;
import module.ChoiceListener;
import unnamed.Combatant;
import unnamed.DefaultMessageHandler;
import unnamed.Defaults;
import unnamed.Entity;
import unnamed.Fonts;
import unnamed.GameMap;
import unnamed.Hero;
import unnamed.InputForm;
import unnamed.IoUtils;
import unnamed.ItemGroup;
import unnamed.ItemListener;
import unnamed.LoadingScreen;
import unnamed.MagicSlot;
import unnamed.MagicTreeScreen;
import unnamed.MapCamera;
import unnamed.PacketBuilder;
import unnamed.ParsedText;
import unnamed.PlayerInfoWindow;
import unnamed.Popup;
import unnamed.PrenticeWindow;
import unnamed.ProfileData;
import unnamed.ProgressScreen;
import unnamed.Pursuit;
import unnamed.RecommendWindow;
import unnamed.SaveRecord;
import unnamed.SceneView;
import module.Session;
import unnamed.SkillCaster;
import unnamed.Slot;
import unnamed.SmsSender;
import unnamed.TextInputItem;
import unnamed.TextUtil;
import unnamed.ViewCallback;
import unnamed.Widget2;
import unnamed.Window;

public final class PlayingModule extends DefaultMessageHandler
  implements ViewCallback, ItemListener, ChoiceListener
{
  private GameControl app;
  private Session session;
  private MapCamera camera;
  private Pursuit player;
  private SceneView worldView;
  private GameMap activeForm;
  private LoadingScreen loadingForm;
  private Window currentDialog;
  private ResultListener pendingTask = null;
  private byte[] roleIdCache;
  private int lastKeyCode;
  private int seqCounter;
  private String mapName;
  private String status = "";
  private int receivedWorldLandImages;
  private int pendingBuildingImages;
  private int pendingLandImages;
  private int mapDownloadPhase;
  private boolean inGame = false;
  private ProgressScreen dialogController;
  private int pendingCount = 0;
  private int cmdIndex = 0;
  private long lastUpdateTime = 0L;
  private ChatForm chatForm;
  private InputForm inputForm;
  private TextInputItem inputField;
  private Button cancelBtn;
  private int targetX;
  private int scrollX;
  private int targetY;
  private int scrollY;
  String[][] textRows;
  String pendingText;
  int cachePos;
  byte[] gameCache;
  private int columnWidth;
  private boolean fadePending = false;
  private long fadeStartTime = 0L;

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
          if ((branch > 0) && (branch < Fonts.campNames.length))
          {
            buff.append(",\u041b\u0430\u0433\u0435\u0440\u044f:");
            buff.append(Fonts.campNames[branch]);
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
      alert.setText(sMessage);
      alert.setMode(-2);
      setNextState(alert);
      return;
    }
    recommendWindow.showMessage(sTitle, sMessage);
  }
  
  public final void onSmsBindRes(String msg, byte type)
  {
    if (type == 0) {
      Alert2 alert = new Alert2(msg, 2);
      alert.addButton(new Button2("\u0415\u0441\u0442\u044c", this, 70));
      alert.addButton(new Button2("\u041d\u0435\u0442", this, 53));
      alert.setSelectedIndex(0);
      setNextState(alert);
    } else {
      new StringBuffer().append("PlayingModule SMS_BIND_RES \u6ca1\u6709\u5904\u7406 :").append(msg).append(",mode=").append(type).toString();
    }
  }

  public final void onSizeChanged()
  {
    try
    {
      if (worldView != null)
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
      player.setLevel(remainingTime);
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

    if ((worldView == null) || (!inGame))
    {
      msg = new StringBuffer().append(msg).append("\u0412 \u043a\u0430\u0440\u0442\u0435 \u043d\u0435 \u0443\u0434\u0430\u0435\u0442\u0441\u044f \u0432\u0435\u0440\u043d\u0438\u0442\u0435\u0441\u044c \u0432 \u0441\u043f\u0438\u0441\u043e\u043a \u0440\u043e\u043b\u0435\u0439.").toString();
      code = 61;
    }
    else
    {
      sendInitCommands();
      
      app.sendToSubChannel(PacketBuilder.buildLongTwoStrings(player.getObjectId(), mapName, "WDJNBBUF240x320"), true);
    }
    
    Alert2 alert = new Alert2(msg, 1);
    alert.addButton(new Button2("\u041e\u041a", this, code));
    replaceStateByName(alert, "RECONNECTING");
  }

  public final void onQueryHonorRes(ItemGroup[] groups)
  {
    PlayerInfoWindow infoWindow = (PlayerInfoWindow)findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (infoWindow == null) {
      return;
    }
    
    // merge the groups that share a key into one parent group
    Hashtable hashtable = new Hashtable(Defaults.spacing);
    
    for (int i1 = 0; i1 < groups.length; i1++) {
      ItemGroup group = (ItemGroup)hashtable.get(groups[i1].getGroupKey());
      if (group == null) {
        group = new ItemGroup();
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
    ItemGroup[] mergedGroups = new ItemGroup[vector.size()];
    vector.copyInto(mergedGroups);
    
    session.honorGroups = mergedGroups;
    infoWindow.loadPlayer(player.getObjectId());
  }
  
  public final void onQueryHonorInfoRes(int groupId, String info)
  {
    ParsedText honor = TextUtil.parse(info);
    
    ItemGroup[] groups = session.honorGroups;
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
            ItemGroup child = (ItemGroup)groups[i].getChildren().elementAt(j);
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
  
  public final void onQueryMagicWeaponRes(Hero hero, MagicSlot[] slots, String[] talismans)
  {
    long petId = hero.getCardId();
    hero.setSlots(slots);
    
    for (int i1 = 0; i1 < slots.length; i1++)
    {
      Popup.cache.put(slots[i1], TextUtil.parse(talismans[i1]));
    }
    
    if (petId > 0L)
    {
      Pursuit owner = (Pursuit)Session.getInstance().getPlayers().get(petId);
      if (owner != null)
      {
        owner.setMagicWeapon(hero);
      }
    }
    else
    {
      player.setMagicWeapon(hero);
    }
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.showMagicWeapon(hero);
    }
    else
    {
      PlayerInfoWindow infoWindow;
      state = findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
      if ((state != null) && ((infoWindow = (PlayerInfoWindow)state).tabBar.getSelectedTitle().equals("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435")))
      {
        if (infoWindow.selectedPlayer.getObjectId() == hero.getCardId())
        {
          infoWindow.selectedPlayer.setMagicWeapon(hero);
          
          infoWindow.showPage(infoWindow.tabBar.getSelectedIndex());
          
          queryItemInfo(new long[] { hero.getId() });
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
      magicScreen.showUpgradeInfo(cardID, magicWeapon1, magicWeapons, percentages, radix);
    }
  }

  public final void onBlockedListRes(String[] par1, int[] par2)
  {
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.setBlocked(par1, par2);
    }
  }

  public final void onMagicTalismanInsertRes(long magicWeaponId, int slot, int status, String magicWeaponName)
  {
    queryItemInfo(new long[] { magicWeaponId });
    
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.onTalismanInserted(magicWeaponId, slot, status, magicWeaponName);
    }
  }

  public final void onQueryMagicWeaponRecastRes(String par1, String par2)
  {
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.showRecastResult(TextUtil.parse(par1), par2);
    }
  }
  
  public final void onMagicWeaponSkillCastReq(long par1, short[] values)
  {
    Hero weapon;
    if ((player.getMagicWeaponId() == par1) && ((weapon = player.getMagicWeapon(par1)) != null))
    {
      weapon.setSkillValues(values);
    }
  }

  public final void onNontargetMagicWeaponSkillBroadcastReq(long magicWeaponId, short level, short npcID, int skillID, byte aoe)
  {
    Pursuit caster;
    if ((caster = (Pursuit)session.getPlayers().get(magicWeaponId)) != null)
    {
      Hero weapon;
      if ((weapon = caster.getMagicWeapon(caster.getMagicWeaponId())) != null)
      {
        SkillCaster skillCaster = weapon.skillCaster;
        skillCaster.cast(skillID, aoe, (Combatant)null, level, npcID, false);
        if ((player.relationTo(caster)) == 0)
        {
          camera.track(caster);
        }
      }
    }
  }

  public final void onTargetMagicWeaponSkillBroadcastReq(long magicWeaponId, byte type, long targetID, int skillID, byte aoe)
  {
    Entity target = null;
    switch (type) {
    case 0:
      target = session.getPlayers().get(targetID);
      break;
    case 1:
      target = session.getNpcs().get(targetID);
      break;
    default:
      target = session.getMonsters().get(targetID);
    }
    if (target != null)
    {
      Pursuit caster;
      if ((caster = (Pursuit)session.getPlayers().get(magicWeaponId)) != null)
      {
        Hero weapon;
        if ((weapon = caster.getMagicWeapon(caster.getMagicWeaponId())) != null)
        {
          SkillCaster skillCaster = weapon.skillCaster;
          skillCaster.cast(skillID, aoe, (Combatant)target, target.getX(), target.getY(), false);
          if ((player.canSee(target)) && (!(player.canSee(caster)))) {
            camera.track(caster);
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
      magicScreen.ancillaryId = par1;
      magicScreen.ancillaryName = par2;
      System.out.println("handle_ANCILLARY_MAGIC_WEAPON_INSERT_RES");
    }
  }

  public final void onMagicWeaponMixRes(byte par1)
  {
    Window state = findState("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435");
    if (state != null)
    {
      MagicTreeScreen magicScreen = (MagicTreeScreen)state;
      magicScreen.onMixDone();
      System.out.println("handle_MAGIC_WEAPON_MIX_RES");
    }
  }

  public final void onQueryAllAchievementSeriesRes(int[] seriesIDs, String[] seriesNames, int[] heroSeriesIDs, int heroPoints, int remainPoints)
  {
    int length = seriesIDs.length;
    session.achievementSeries = new Slot[length];
    
    for (int i = 0; i < session.achievementSeries.length; i++)
    {
      session.achievementSeries[i] = new Slot();
      session.achievementSeries[i].setId(seriesIDs[i]);
      session.achievementSeries[i].setName(seriesNames[i]);
    }
    session.setHeroPoints(heroPoints);
    session.setRemainPoints(remainPoints);
    
    PlayerInfoWindow infoWindow = (PlayerInfoWindow)findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (infoWindow == null) {
      return;
    }
    infoWindow.showAchievement((ProfileData)null);
  }

  public final void onQueryAchievementSeriesRes(int seriesID, int[] achievementIDs, String[] achievementNames, int[] honorLevels, int heroHonorLevel, int seriesLevel)
  {
    if (session.achievementSeries == null) {
      return;
    }
    
    for (int i = 0; i < session.achievementSeries.length; i++)
    {
      if (session.achievementSeries[i].getId() == seriesID)
      {
        session.achievementSeries[i].setAchievementIds(achievementIDs);
        session.achievementSeries[i].setAchievementNames(achievementNames);
        break;
      }
    }
    session.setHeroHonorLevel(heroHonorLevel);
    session.setSeriesLevel(seriesLevel);
    
    PlayerInfoWindow infoWindow = (PlayerInfoWindow)findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (infoWindow == null) {
      return;
    }
    infoWindow.showAchievement((ProfileData)null);
  }

  public final void onQueryAchievementRes(int achievementID, String achievementName, long[] assetIDs, String description, int reward)
  {
    if (session.achievementSeries == null) {
      return;
    }
    
    ProfileData achievement = new ProfileData();
    achievement.setName(achievementName);
    achievement.setAssetIds(assetIDs);
    achievement.setDescription(description);
    achievement.setReward(reward);
    
    Integer integer = new Integer(achievementID);
    boolean containsKey = session.achievements.containsKey(integer);
    if (containsKey) {
      session.achievements.remove(integer);
    }
    session.achievements.put(integer, achievement);
    
    PlayerInfoWindow infoWindow = (PlayerInfoWindow)findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (infoWindow == null) return;
    infoWindow.showAchievement(achievement);
    queryItemInfo(assetIDs);
  }
  
  public final void onReleaseMagicWeaponRes(int result)
  {
    Window state = findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435");
    if (state != null)
    {
      if (result == 0)
      {
        PlayerInfoWindow infoWindow = (PlayerInfoWindow)state;
        if ((infoWindow.selectedPlayer != null) && (infoWindow.selectedPlayer.getObjectId() == player.getObjectId()))
        {
          if (infoWindow.tabBar.getSelectedIndex() == 3)
          {
            infoWindow.selectedPlayer.setMagicWeaponId(-1L);
            
            infoWindow.showPage(infoWindow.tabBar.getSelectedIndex());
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
      prenticeWindow.showMaster(masterID, masterName, spaceAllocation == 1, prenticeName, title == 0);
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
      prenticeWindow.showPrentices(records, isOnlines, morales, curSpaceAllocation, switchAmountLimit);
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
  static Button cancelBtnOf(PlayingModule playing)
  {
    return playing.cancelBtn;
  }

  static ProgressScreen dialogControllerOf(PlayingModule playing)
  {
    return playing.getDialogController();
  }

  static int resetScrollY(PlayingModule playing, int value)
  {
    playing.scrollY = 0;
    return 0;
  }

  static int resetScrollX(PlayingModule playing, int value)
  {
    playing.scrollX = 0;
    return 0;
  }

  static int setTargetX(PlayingModule playing, int value)
  {
    playing.targetX = value;
    return value;
  }

  static int setTargetY(PlayingModule playing, int value)
  {
    playing.targetY = value;
    return value;
  }

  static int scrollXOf(PlayingModule playing)
  {
    return playing.scrollX;
  }

  static int targetXOf(PlayingModule playing)
  {
    return playing.targetX;
  }

  static int scrollYOf(PlayingModule playing)
  {
    return playing.scrollY;
  }

  static int targetYOf(PlayingModule playing)
  {
    return playing.targetY;
  }

  static String mapNameOf(PlayingModule playing)
  {
    return playing.mapName;
  }

  static void loadMapFor(PlayingModule playing, String mapKey)
  {
    playing.loadMapData(mapKey);
  }

  static GameControl appOf(PlayingModule playing)
  {
    return playing.app;
  }

  static Session sessionOf(PlayingModule playing)
  {
    return playing.session;
  }

  static int resetPendingBuildingImages(PlayingModule playing, int value)
  {
    playing.pendingBuildingImages = 0;
    return 0;
  }

  static int setReceivedWorldLandImages(PlayingModule playing, int value)
  {
    playing.receivedWorldLandImages = value;
    return value;
  }

  static int resetMapDownloadPhase(PlayingModule playing, int value)
  {
    playing.mapDownloadPhase = 0;
    return 0;
  }

  static int setPendingLandImages(PlayingModule playing, int value)
  {
    playing.pendingLandImages = value;
    return value;
  }

  static int receivedWorldLandImagesOf(PlayingModule playing)
  {
    return playing.receivedWorldLandImages;
  }

  static int pendingLandImagesOf(PlayingModule playing)
  {
    return playing.pendingLandImages;
  }

  static Pursuit playerOf(PlayingModule playing)
  {
    return playing.player;
  }

  static Window currentDialogOf(PlayingModule playing)
  {
    return playing.currentDialog;
  }
  
  static Window createClanDialog(PlayingModule playing)
  {
    ButtonDialog dialog = new ButtonDialog("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043a\u043b\u0430\u043d");
    if (playing.app.getWidth() < 240)
    {
      dialog.setWidth(playing.app.getWidth() * 9 / 10);
    }
    else
    {
      dialog.setWidth(playing.app.getWidth() * 3 / 4);
    }
    Widget2 label = new Widget2("\u041a\u043b\u0430\u043d \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435:");
    label.setX(8);
    label.setY(ButtonDialog.headerHeight);
    dialog.add(label);
    
    TextInputItem nameInput = new TextInputItem("", 6, playing.app.getWidth(), playing.app);
    nameInput.setWidth(dialog.getWidth() * 2 / 3);
    if (playing.app.getWidth() < 240)
    {
      nameInput.setWidth(dialog.getWidth() * 4 / 5);
    }
    nameInput.setX(8);
    nameInput.setY(ButtonDialog.headerHeight + label.getHeight());
    dialog.add(nameInput);
    
    dialog.setFocus(nameInput);
    
    TextSubmitListener listener = new TextSubmitListener(playing, nameInput, dialog);
    
    Button2 softKey = new Button2("", listener, 0);
    dialog.setSoftKey(-6, softKey);
    
    softKey = new Button2("", listener, 1);
    dialog.setSoftKey(-7, softKey);
    
    int nHeight = ButtonDialog.headerHeight;
    
    nHeight += 8 + ButtonDialog.footerHeight;
    nHeight += label.getHeight();
    nHeight += nameInput.getHeight() * 2;
    
    dialog.setHeight(nHeight);
    dialog.setX((playing.app.getWidth() - dialog.getWidth()) / 2);
    dialog.setY((playing.app.getHeight() - dialog.getHeight()) / 2);
    return dialog;
  }

  static boolean isReadyOf(PlayingModule playing)
  {
    return playing.isReady();
  }

  static void refreshLayoutOf(PlayingModule playing)
  {
    playing.refreshLayout();
  }

  static Window clearCurrentDialog(PlayingModule playing, Window dialog)
  {
    playing.currentDialog = null;
    return null;
  }

  static MapCamera cameraOf(PlayingModule playing)
  {
    return playing.camera;
  }

  static ChatForm chatFormOf(PlayingModule playing)
  {
    return playing.chatForm;
  }

  static InputForm inputFormOf(PlayingModule playing)
  {
    return playing.inputForm;
  }

  static TextInputItem inputFieldOf(PlayingModule playing)
  {
    return playing.inputField;
  }
}
