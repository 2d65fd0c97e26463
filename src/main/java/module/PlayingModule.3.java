package module;

import unnamed.Knapsack;
import unnamed.LootWindow;
import unnamed.MapEnchantment;
import unnamed.CareerInfo;
import unnamed.UiState;
import unnamed.TaskManager;
import unnamed.Transformation;
import unnamed.App;
import unnamed.CasterAction;
import unnamed.TargetSelector;
import unnamed.Notice;
import unnamed.TaskTracker;
import unnamed.Task;
import unnamed.BoughtArticle;
import unnamed.RichText;
import unnamed.SkillData;
import unnamed.ShopTemplate;
import unnamed.CollisionAction;
import unnamed.Screen;
import unnamed.ViewCallback;
import unnamed.Entity;
import unnamed.ShopWindow;
import unnamed.Repository;
import unnamed.SoldArticle;
import unnamed.DialogController;
import unnamed.Skill;
import unnamed.SizeListener;
import unnamed.TopoDiagram;
import unnamed.TaskState;
import unnamed.Animation;
import unnamed.DrillWindow;
import unnamed.Article;
import unnamed.ShortcutBar;
import unnamed.Requests;
import unnamed.MapInstance;
import unnamed.AnimationLibrary;
import unnamed.ComboEnchantment;
import unnamed.Hud;
import unnamed.DefaultMessageHandler;
import unnamed.TraceEffect;
import unnamed.Player;
import unnamed.Connection;
import unnamed.Log;
import unnamed.FloatingText;
import unnamed.TaskEntity;
import unnamed.ShopLine;
import unnamed.ActionController;
import unnamed.Actor;
import unnamed.Action;
import unnamed.TaskWindow;
import unnamed.StateChange;
import unnamed.MagicWeapon;
import unnamed.Buff;
import unnamed.CharacterInfoWindow;
import unnamed.BuffEnchantment;
import unnamed.SkillGroup;
import unnamed.EnhanceWindow;
import unnamed.DescriptionCache;
import unnamed.ArticleCache;
import unnamed.RichTextParser;
import unnamed.Monster;

public final class PlayingModule extends DefaultMessageHandler implements Screen, ViewCallback, SizeListener {

    private GameControl canvas;
    private App session;
    private TargetSelector camera;
    private Player player;
    private Connection connection;
    private Hud hud;
    private byte[] buffer;
    private int counter;
    private DialogController dialogController;
    private int lastKeyCode = 0;
    int commandResult;
    private long deadline = -1L;
    Thread mapThread = null;

    public final void onNotifyEventReq(byte targetType, long targetId, byte eventCode, int value) {
        Actor target;
        // type 0 is a player, anything else is looked up among the monsters
        if (targetType == 0) {
            target = (Player) session.getPlayers().get(targetId);
        } else {
            target = (Monster) session.getMonsters().get(targetId);
        }
        if (target == null) {
            new StringBuffer().append("NOTIFY_EVENT_REQ \u76ee\u6807 \u3010").append(targetId)
                    .append("\u3011 \u4e0d\u5b58\u5728").toString();
            return;
        }
        switch (eventCode) {
            case 0:
                Animation deadEffect = AnimationLibrary.instance.getAnimation(4);
                if (target instanceof Player) {
                    ((Player) target).playAction(new Action(
                            4,
                            0,
                            AnimationLibrary.instance.getFrameCount(deadEffect.getSequence(0)),
                            2,
                            2000, 0, 0));
                }
                break;
            case 20:
                if (value > 0) {
                    FloatingText message = new FloatingText(value + "", 0xffff00);
                    message.style = FloatingText.STYLE_EXP;
                    target.getFloatingTexts().add(message);
                }
                Notice.getInstance();
                Notice.show("\u0412\u044b \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442\u0435" + value
                        + "\u041e\u043f\u044b\u0442");
                break;
            case 5:
                if (value > 0) {
                    FloatingText message = new FloatingText(value + "", 0xff00);
                    message.style = FloatingText.STYLE_HEAL;
                    target.getFloatingTexts().add(message);
                }
                break;
            case 6:
                if (value > 0) {
                    FloatingText message = new FloatingText(value + "", 0xff00);
                    message.style = FloatingText.STYLE_MANA;
                    target.getFloatingTexts().add(message);
                }
                break;
            case 16:
                if (value > 0) {
                    FloatingText message = new FloatingText("+" + value + "\u0421\u0438\u043d\u0438\u0439", 0x1b9cff);
                    target.getFloatingTexts().add(message);
                }
                break;
            case 17:
                if (value > 0) {
                    FloatingText message = new FloatingText("+" + value + "\u0421\u0438\u043d\u0438\u0439", 0x1b9cff);
                    target.getFloatingTexts().add(message);
                }
                break;
            case 7:
                if (value > 0) {
                    if (player == target) {
                        FloatingText message = new FloatingText(value + "", 0xff0000);
                        message.style = FloatingText.STYLE_SELF_DAMAGE;
                        target.getFloatingTexts().add(message);
                    } else {
                        FloatingText message = new FloatingText(value + "", 0xffffff);
                        message.style = FloatingText.STYLE_DAMAGE;
                        target.getFloatingTexts().add(message);
                    }
                }
                break;
            case 8:
                if (value > 0) {
                    if (player == target) {
                        FloatingText message = new FloatingText(value + "", 0xff0000);
                        message.style = FloatingText.STYLE_SELF_HEAVY_DAMAGE;
                        target.getFloatingTexts().add(message);
                    } else {
                        FloatingText message = new FloatingText(value + "", 0xffffff);
                        message.style = FloatingText.STYLE_HEAVY_DAMAGE;
                        target.getFloatingTexts().add(message);
                        resetShakeIfNeeded();
                    }
                }
                break;
            case 9:
                if (value > 0) {
                    if (player == target) {
                        FloatingText message = new FloatingText(value + "", 0xff0000);
                        message.style = FloatingText.STYLE_SELF_DAMAGE;
                        target.getFloatingTexts().add(message);
                    } else {
                        FloatingText message = new FloatingText(value + "", 0xffff00);
                        message.style = FloatingText.STYLE_DAMAGE;
                        target.getFloatingTexts().add(message);
                    }
                }
                break;
            case 10:
                if (value > 0) {
                    if (player == target) {
                        FloatingText message = new FloatingText(value + "", 0xff0000);
                        message.style = FloatingText.STYLE_SELF_HEAVY_DAMAGE;
                        target.getFloatingTexts().add(message);
                    } else {
                        FloatingText message = new FloatingText(value + "", 0xffff00);
                        message.style = FloatingText.STYLE_HEAVY_DAMAGE;
                        target.getFloatingTexts().add(message);
                        resetShakeIfNeeded();
                    }
                }
                break;
            case 13:
                if (player == target) {
                    FloatingText message = new FloatingText("\u0418\u043c\u0443\u043d\u043d\u044b\u0439", 0xff0000);
                    target.getFloatingTexts().add(message);
                } else {
                    FloatingText message = new FloatingText("\u0418\u043c\u0443\u043d\u043d\u044b\u0439", 0xffffff);
                    target.getFloatingTexts().add(message);
                }
                break;
            case 14:
                if (player == target) {
                    FloatingText message = new FloatingText("\u041f\u043e\u0433\u043b\u043e\u0449\u0435\u043d\u0438\u0435", 0xff0000);
                    target.getFloatingTexts().add(message);
                } else {
                    FloatingText message = new FloatingText("\u041f\u043e\u0433\u043b\u043e\u0449\u0435\u043d\u0438\u0435", 0xffffff);
                    target.getFloatingTexts().add(message);
                }
                break;
            case 23:
                FloatingText label = new FloatingText("\u041d\u0435\u043b\u044c\u0437\u044f \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a\u0438", 0xff0000);
                target.getFloatingTexts().add(label);
                break;
            case 15:
                label = new FloatingText("\u0423\u0432\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f", 0x1b9cff);
                target.getFloatingTexts().add(label);
                break;
            case 22:
                label = new FloatingText("\u041c\u0438\u0441\u0441", 0xffffff);
                target.getFloatingTexts().add(label);
                break;
            case 11:
                if (value > 0) {
                    if (player == target) {
                        FloatingText message = new FloatingText(value + "", 0xff0000);
                        message.style = FloatingText.STYLE_SELF_DAMAGE;
                        target.getFloatingTexts().add(message);
                    } else {
                        FloatingText message = new FloatingText(value + "", 0xff0000);
                        message.style = FloatingText.STYLE_DAMAGE;
                        target.getFloatingTexts().add(message);
                    }
                }
                break;
            case 12:
                if (value > 0) {
                    if (player == target) {
                        FloatingText message = new FloatingText("-" + value + "(\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f)", 0xff0000);
                        target.getFloatingTexts().add(message);
                    } else {
                        FloatingText message = new FloatingText(value + "(\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f)", 0xffff00);
                        target.getFloatingTexts().add(message);
                    }
                }
                break;
            case 18:
                if (value > 0) {
                    FloatingText message = new FloatingText("\u041c\u0430\u043d\u0430" + value, 0xffff00);
                    target.getFloatingTexts().add(message);
                }
                break;
            case 19:
                if (value > 0) {
                    FloatingText message = new FloatingText("\u041a\u0440\u0438\u0442" + value, 0xffff00);
                    target.getFloatingTexts().add(message);
                }
                break;
            case 21:
                label = new FloatingText("\u0423\u0447\u0438\u0442\u0435\u0441\u044c \u0437\u0430 \u0440\u0430\u043c\u043a\u0438." + value
                        + "\u0421\u0435\u043a\u0443\u043d\u0434 \u0441\u0438\u0441\u0442\u0435\u043c\u0430 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0438\u0442 \u0432\u0445\u043e\u0434", 0xffff00);
                target.getFloatingTexts().add(label);
                break;
            case 24:
                FloatingText message1 = new FloatingText(value + "", 0xffff00);
                message1.style = FloatingText.STYLE_EXTRA;
                target.getFloatingTexts().add(message1);
                break;
            default:
                String strData = "NOTIFY_EVENT_REQ 不能识别的类型【" + eventCode + "】";
        }

    }

    public final void onNotifyFlopavailableReq(long[] mobIds, boolean[] availables) {
        for (int i = 0; i < mobIds.length; i++) {
            Entity creature = (session.getMonsters().get(mobIds[i]));
            if (creature != null) {
                ((Monster) creature).setLootable(availables[i]);
            }
        }
    }

    public final void onNotifyKnapsackchangeReq(short at, short amount, long entityId) {
        if (amount == 0) {
            player.getKnapsack().clearSlot(at);
        } else {
            if (entityId < 0L) {
                player.getKnapsack().setAmount(at, amount);
            } else {
                player.getKnapsack().setItem(at, entityId, amount);
            }
        }
        EnhanceWindow module1;
        DrillWindow module2;
        if ((module1 = (EnhanceWindow) findState("\u0423\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u0438 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u044f")) != null) {
            module1.refreshItems();
        } else {
            if ((module2 = (DrillWindow) findState("\u0411\u0443\u0440\u043e\u0432\u043e\u0435 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435")) != null) {
                module2.refreshItems();
            }
        }

        if (entityId > 0 && ArticleCache.instance.get(entityId) == null) {
            canvas.send(Requests.queryArticles(new long[]{entityId}), false);
        }
    }

    public final void onNotifySelfchangeReq(StateChange[] newStates) {
        for (int i = newStates.length - 1; i >= 0; i--) {
            player.applyState(newStates[i].getType(), newStates[i].getValue());
        }
    }

    public final void onOtherUserReq() {
    }

    public final void onQueryArticleInfoRes(long entityId, String info) {
        RichText rtf;
        ShortcutBar.instance.setDisplayById(entityId, rtf = RichTextParser.parse(info));
        Article entity = null;
        if ((entity = ArticleCache.instance.get(entityId)) == null) {
            (entity = new Article()).setId(entityId);
        }
        DescriptionCache.table.put(entity, rtf);
    }

    public final void onQueryArticleRes(Article[] equipEntities, BoughtArticle[] boughtEntities, SoldArticle[] sellEntities) {
        int i = 0;
        for (int count = equipEntities.length; i < count; i++) {
            ArticleCache.instance.add(equipEntities[i]);
        }
        i = 0;
        for (int count = boughtEntities.length; i < count; i++) {
            ArticleCache.instance.add(boughtEntities[i]);
        }
        i = 0;
        for (int count = sellEntities.length; i < count; i++) {
            ArticleCache.instance.add(sellEntities[i]);
        }

        UiState module = null;
        CharacterInfoWindow showWindow;
        if ((module = findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435")) != null) {
            if ((showWindow = (CharacterInfoWindow) module).tabs.getSelectedTitle()
                    .equals("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435")) {
                if (showWindow.hero != null) {
                    if (showWindow.hero.getMagicWeaponId() > 0L) {
                        MagicWeapon equip = showWindow.hero.getMagicWeapon(showWindow.hero.getMagicWeaponId());
                        if (equip != null) {
                            i = 0;
                            for (int count = boughtEntities.length; i < count; i++) {
                                if (boughtEntities[i].getArticleId() == equip.getArticleId()) {
                                    showWindow.showTab(showWindow.tabs.getSelectedIndex());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void onQueryCareerInfoRes(CareerInfo statusData, SkillGroup[] equipmentChanges, Skill[] allSkills, byte nMaxActive) {
        for (int i = 0; i < nMaxActive; i++) {
            allSkills[i].kind = 0; // active skill
        }
        for (int i = nMaxActive; i < allSkills.length; i++) {
            allSkills[i].kind = 1; // passive skill
        }
        statusData.activeSkills = equipmentChanges[0];
        statusData.activeSkills.setSkills(allSkills, 0, nMaxActive);
        statusData.passiveSkills = equipmentChanges[1];
        statusData.passiveSkills.setSkills(allSkills, nMaxActive, allSkills.length - nMaxActive);
        session.setCareerInfo(statusData);
    }

    public final void onQueryEquipmentTableRes(byte nGold, long[] leftEntityIds, long[] rightEntityIds) {
        player.setGold(nGold);
        setSlotValues(player, leftEntityIds, 0);
        setSlotValues(player, rightEntityIds, 1);
        requestUnknownPrices(leftEntityIds);
    }

    public final void onOtherPlayerRes(long previousId, long[] entityIds, Player hero) {
        UiState module;
        if ((module = findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435")) != null) {
            Player hero1;
            if ((hero1 = ((CharacterInfoWindow) module).hero) == null || hero1.getId() == previousId) {
                if (((CharacterInfoWindow) module).hero != null) {
                    if (((CharacterInfoWindow) module).hero.getAppearance() != null) {
                        if (hero.getAppearance() == null) {
                            hero.setAppearance(((CharacterInfoWindow) module).hero.getAppearance());
                        }
                    }
                }
                ((CharacterInfoWindow) module).hero = hero;
                setSlotValues(hero, entityIds, hero.getEquipmentTable());
                requestUnknownPrices(entityIds);
                ((CharacterInfoWindow) module).onHeroLoaded(previousId);
                if (hero.getMagicWeaponId() > 0L) {
                    canvas.send(Requests.queryMagicWeapon(hero.getMagicWeaponId()), false);
                }
            }
            return;
        }
        setSlotValues(hero, entityIds, hero.getEquipmentTable());
        requestUnknownPrices(entityIds);
        CharacterInfoWindow window = new CharacterInfoWindow(hero, false, 0, canvas);
        applyMapData(window);
    }

    public final void onQueryKnapsackRes(long[] entityIds, short[] amounts, MapInstance[] mapInstances) {
        Knapsack bag = player.getKnapsack();
        bag.setCapacity(entityIds.length);
        for (short i = 0; i < entityIds.length; i++) {
            long entityId;
            if ((entityId = entityIds[i]) >= 0L) {
                bag.setItem(i, entityId, amounts[i]);
            } else {
                bag.clearSlot(i);
            }
        }

        App.getInstance().map.setInstances(mapInstances);
        requestUnknownPrices(entityIds);
    }

    public final void onQueryShortcutRes(byte[] data) {
        ShortcutBar.instance.load(data, session.getSkillBook(), player);
        ShortcutBar.instance.profile = player.controller;
    }

    public final void onQuerySkillinfoRes(short skillTypeId, byte nUseTime, String info) {
        Skill skill;
        if ((skill = session.getSkillBook().activeSkills.find(skillTypeId)) == null) {
            skill = session.getSkillBook().passiveSkills.find(skillTypeId);
        }
        if (skill != null) {
            RichText rtf = RichTextParser.parse(info);
            if (nUseTime == 0) {
                DescriptionCache.table.put(skill, rtf);
            } else {
                skill.setDescription(rtf);
            }
        }
    }

    public final void onQueryTopoDiagramRes(String[] mapCodes, byte[] nTopoTypes, short[] screenPos) {
        session.topoDiagram = new TopoDiagram(mapCodes, nTopoTypes, screenPos);
    }

    public final void onSendActiveskillReq(int[] performId,
                                           CasterAction[] casterAction,
                                           CollisionAction[] collisionActionArray,
                                           ComboEnchantment[] comboEnchantmentArray,
                                           BuffEnchantment[] buffEnchantmentArray,
                                           MapEnchantment[] mapEnchantmentArray,
                                           Buff[] buffArray,
                                           TraceEffect[] traceEffectArray,
                                           Transformation[] transformationArray) {
        SkillData.register(collisionActionArray);
        SkillData.register(comboEnchantmentArray);
        SkillData.register(buffEnchantmentArray);
        SkillData.register(mapEnchantmentArray);
        SkillData.register(buffArray);
        SkillData.register(traceEffectArray);
        SkillData.register(transformationArray);
        SkillData.register(casterAction);
        SkillData.register(performId);
    }

    public final void onSetPositionReq(byte targetType, long id, short tileX, short tileY) {
        Repository repository = null;
        Entity target;
        switch (targetType) {
            case 0:
                repository = session.getPlayers();
                break;
            case 1:
                repository = session.getMonsters();
                break;
            case 2:
                repository = session.getNpcs();
                break;
            default:
                //wrong type
        }
        if (repository != null && (target = repository.get(id)) != null) {
            target.setPosition(tileX, tileY);
            target.refresh();
        }
    }

    public final void onShopGetRes(String shopName, ShopLine[] shopLines) {
        ShopTemplate shopTemplate = new ShopTemplate();
        int length = shopLines.length;
        long[] articleIdArray = new long[length];
        int miss = 0;
        for (int i = 0; i < length; i++) {
            new StringBuffer().append("ID = ").append(shopLines[i].id).toString();

            if (shopLines[i].id > 0L) {
                if (ArticleCache.instance.get(shopLines[i].id) == null) {
                    articleIdArray[miss++] = shopLines[i].id;
                }
            }
        }
        if (miss > 0) {
            long[] actualIds = new long[miss];
            System.arraycopy(articleIdArray, 0, actualIds, 0, miss);
            canvas.send(Requests.queryArticles(actualIds), false);
        }
        shopTemplate.setLines(shopLines);
        shopTemplate.setName(shopName);
        ShopWindow shopWindow = new ShopWindow(player, shopTemplate, canvas, this);
        applyMapData(shopWindow);
    }

    public final void onTargetSkillBroadcastReq(byte performerType, long performerId, byte consumerType, long consumerId, int performanceId, byte attackCount) {
        Entity consumer;
        switch (consumerType) {
            case 0:
                consumer = session.getPlayers().get(consumerId);
                break;
            case 1:
                consumer = session.getMonsters().get(consumerId);
                break;
            default:
                consumer = session.getNpcs().get(consumerId);
                break;
        }
        if (consumer != null) {
            Entity performer = null;
            ActionController controller = null;
            switch (performerType) {
                case 0:
                    if ((performer = session.getPlayers().get(performerId)) != null) {
                        controller = ((Player) performer).controller;
                        break;
                    }
                    break;
                case 1:
                    if ((performer = session.getMonsters().get(performerId)) != null) {
                        controller = ((Monster) performer).movement;
                        break;
                    }
                    break;
            }
            if (performer != null) {
                controller.perform(performanceId, attackCount, (Actor) consumer, consumer.getX(), consumer.getY(), false);
                if (player.isFriendly(consumer) && !player.isFriendly(performer)) {
                    camera.setTarget(performer);
                }
            }
        }
    }

    public final void onTaskQueryTaskRes(Task task, TaskState[] states) {
        task.setStates(states);
        TaskManager.getInstance().addTask(task);
        long npcId;
        if ((npcId = task.getArticleId()) > 0L) {
            if (!ArticleCache.instance.contains(npcId)) {
                canvas.send(Requests.queryArticles(new long[]{npcId}), false);
            }
        }
        requestUnknownPrices(task.getArticleIds());
        if (deadline == task.getId()) {
            deadline = -1L;
            TaskWindow taskNode = new TaskWindow(task, 1, canvas);
            applyMapData(taskNode);
        }
    }

    public final void onTaskQueryEntitiesRes(TaskEntity[] taskRecords, String[] taskDescriptions, int[] taskVariants) {
        for (int i = 0; i < taskRecords.length; i++) {
            taskRecords[i].setDescription(taskDescriptions[i]);
            taskRecords[i].setVariant(taskVariants[i]);
        }
        player.tasks.removeAllElements();
        for (int i = 0; i < taskRecords.length; i++) {
            player.addTask(taskRecords[i]);
        }
    }

    public final void onOpenAcceptTaskWindowReq(int taskId) {
        Task currentTask;
        if ((currentTask = TaskManager.getInstance().getTask(taskId)) == null) {
            deadline = taskId;
            canvas.send(Requests.queryTask(taskId), false);
        } else {
            TaskWindow window = new TaskWindow(currentTask, 1, canvas);
            applyMapData(window);
        }
    }

    public final void onQueryFlopavailableRes(long nDialogEntityId, int nBodyCount, Article[] dropItems) {
        try {
            Entity dialogCreature;
            if ((dialogCreature = session.getMonsters().get(nDialogEntityId)) != null) {
                if (dialogCreature instanceof Monster) {
                    LootWindow lootMap = new LootWindow(player, nBodyCount, dropItems, dialogCreature.getId());
                    applyMapData(lootMap);
                }
            }
        } catch (Throwable ex) {
            Log.logError(ex, "handle_QUERY_FLOPAVAILABLE_RES ");
        }

    }

    public final void onTaskSendActionRes(byte npcGossipAction, String npcGossipDescription) {
        if (npcGossipAction != 0) {
            Notice.getInstance();
            Notice.show(npcGossipDescription);
            resetGame();
        }

    }

    public final void onTaskSendEntityReq(byte taskStatus, TaskEntity entity) {
        new StringBuffer().append("handle_TASK_SEND_ENTITY_REQ = actionType = ").append(taskStatus).toString();

        Task task;
        if ((task = TaskManager.getInstance().getTask(entity.getTaskId())) != null) {
            entity.setDescription(task.getDescription());
            entity.setVariant(task.getVariant());
        }
        String[] taskNpcConveyLines;
        if ((taskNpcConveyLines = player.updateTask(entity, taskStatus)) != null) {
            for (int i = 0; i < taskNpcConveyLines.length; i++) {
                if (taskNpcConveyLines[i] != null) {
                    Notice.getInstance();
                    Notice.show(taskNpcConveyLines[i]);
                    if (i == taskNpcConveyLines.length - 1) {
                        if (taskNpcConveyLines[i].equals("\u041e \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0435\u043d\u0438\u0438 \u0437\u0430\u0434\u0430\u0447\u0438")) {
                            hud.select(0);
                        }
                    }
                }
            }
        }
        TaskTracker.update(entity, taskStatus);
    }

    public final void onTeamChangeCaptainReq(long hero) {
        if (player.getTeam() != null) {
            player.getTeam().setCaptain(hero);
        }
        if (hero == player.getId()) {
            Notice.getInstance();
            Notice.show("\u0412\u044b \u043a\u0430\u043f\u0438\u0442\u0430\u043d");
        }
    }
}
