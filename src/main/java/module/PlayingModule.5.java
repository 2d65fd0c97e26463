package module;
import unnamed.Alert2;
import unnamed.AvatarData;
import unnamed.ChatManager;
import unnamed.ChatWindow;
import unnamed.ClipUtil;
import unnamed.ElementCache;
import unnamed.ElementDef;
import unnamed.EntryList;
import unnamed.ItemList;
import unnamed.ItemList3;
import unnamed.ItemLookup;
import unnamed.ListNode;
import unnamed.LinkedRing;
import unnamed.Window;
import unnamed.App;
import unnamed.BitmapFont;
import unnamed.DefaultMessageHandler;
import unnamed.IndexTable;
import unnamed.IoUtils;
import unnamed.TimeUtil;
import unnamed.Screen;
import unnamed.ViewCallback;
import unnamed.SizeListener;
import unnamed.MovingSprite;
import unnamed.SlotBank;
import unnamed.PacketBuilder;
import unnamed.ActionTimer;
import unnamed.Renderer2;
import unnamed.MoveSequence;
import unnamed.SaveSlot2;
import unnamed.SkillInfo;
import unnamed.RegionalMapWindow;
import unnamed.TaskContentWindow;
import unnamed.Hero;
import unnamed.ResurrectionForm;
import unnamed.SynthesisWindow;
import unnamed.SkillRegistry;
import unnamed.ActionItem;
import unnamed.Animation;
import unnamed.PlayerContextMenu;
import unnamed.TargetSelector;
import unnamed.Pursuit;
import unnamed.TileMapView;
import unnamed.SpritePainter;
import unnamed.LayoutParams;
import unnamed.GameMap;
import unnamed.Projectile2;

public final class PlayingModule extends DefaultMessageHandler implements Screen, ViewCallback, SizeListener {
	
	private GameControl canvas;

	/**
	 * 游戏会话状态
	 */
	private App session;
	private TargetSelector camera;
	/**
	 * 玩家
	 */
	private Pursuit player;
	private TileMapView connection;
	private SpritePainter	chatPanel2;

	private LayoutParams hud;

	private Window currentDialog;

	private byte[] msg;

	private int borderColor;

	private int progress;

	private String inviterName = "";

	private int expectedBuildingImages;

	private boolean inGame = false;

	private int lastKeyCode = 0;

	private int cursorIndex = 0;
	/**
	 * 上一次按键的时间
	 */
	private long lastUpdateTime = 0L;

	private GameMap activeForm;

	private int tickCount;

	private int retryCount;

	private int loadedCount;

	Thread mapThread;

	private boolean paused = false;

	Thread workerThread = null;

	String statusText = "";

	public final void onOpenArticleComposeRes(byte[] offlinePartner) {
		SynthesisWindow window = new SynthesisWindow(App.current().getGameData(), "合成窗口", canvas);
		window.blockedTypes = offlinePartner;
		setNextState(window);
	}

	public final void  onSynthesisRes(long gold, int levelLimit, int attackSpeed, String[] quitNotice) {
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
			session.getPanel().reset();
			camera.selectTarget(session);
			return;
		}
		if (keyCode == 42) {
			ChatWindow chatScreen = new ChatWindow(player,canvas);
			setNextState(chatScreen);
			return;
		}
		if (keyCode>=49 && keyCode<=56){
			LayoutParams.selectSlot(keyCode - 49);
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
			LayoutParams.selectSlot(keyCode - 49);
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
					onKeyHeld(actionCode);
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
		onKeyHeld(canvas.getGameAction(keyCode));
	}

	public final void onKeyHeld(int keyCode) {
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

	public final void onKeyRelease(int keyCode) {

		if (keyCode == 35) {
			return;
		}
		if (keyCode>=49 && keyCode<=56){
			Renderer2 sideBar = SlotBank.instance.getSlot(keyCode - 49);
			if(sideBar instanceof ActionItem){
				int actionCode = ((ActionItem)sideBar).getAnimationIndex();
				if(actionCode!=0) {
					stopMovement(actionCode);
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
		stopMovement(canvas.getGameAction(keyCode));
	}

	public final void stopMovement(int keyCode){
		if (!inGame) {
			return;
		}

		if(lastKeyCode!=keyCode){
			return;
		}

		// 未施法，或施法进度已超过八成时才停止移动
		Projectile2 castBar = player.getCastBar();
		if(castBar==null
				||castBar.getStart()==castBar.getEnd()
				||(TimeUtil.getTime()- castBar.getEnd())*100L/(castBar.getStart()- castBar.getEnd()+1L)>80L){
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
			if(player.getCastBar()==null && player.mover.canMove()){
				player.setState((byte)1);
			}
		}
	}

	private void handleSelection() {
		if (player.getCastBar() != null) {
			// 施法中点击目标时取消技能
			player.stopAndNotify(true);
		}
		MovingSprite target = camera.getHovered();
		int flag = player.interact(target);
		if (target == player) {
			camera.clear(session);
			return;
		}
		if (target instanceof Pursuit) {
			Pursuit player = (Pursuit) target;
			if (flag == 2) {
				setNextState(new PlayerContextMenu(canvas, player, this.player));
				return;
			}
			if (flag == 0) {
				if (!player.isAlive()) {
					if(this.player.isFlying()) {
						this.player.getMessages().add(new MoveSequence("Вы в полете атака запрещена.",0xff0000));
						return;
					}
					session.getPanel().show(null, 1);
				}
			}
		} else if (target instanceof unnamed.Combatant2) {
			if (this.player.isFlying()) {
				return;
			}
			unnamed.Combatant2 mob = (unnamed.Combatant2) target;
			if (mob.getKind() == 1 && mob.getLevel()==9) {
				if (mob.isHidden()) {
					if (!isNear(App.current().getGameData(), mob)) {
						player.routeStep(target.getTileX(), target.getTileY(), session.getMap(), false, player.getDoneRecords());
						if(player.getCastBar()!=null) {
							player.getCastBar().setStep(1);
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
			} else if (mob.isAlive()) {
				if (mob.isHidden()) {
					if (!isNear(App.current().getGameData(), mob)) {
						player.routeStep(target.getTileX(), target.getTileY(), session.getMap(), false, player.getDoneRecords());
						if(player.getCastBar()!=null) {
							player.getCastBar().setStep(1);
						}
						return;
					}
					canvas.send(PacketBuilder.createPacket214(mob.getMoney()), true);
					return;
				}
			} else {
				if (flag == 0) {
					session.getPanel().show(null, 1);
					return;
				} else if (mob.getKind() != 1 || mob.getLevel() != 11) {
					if (!isNear(App.current().getGameData(), mob)) {
						player.routeStep(target.getTileX(), target.getTileY(), session.getMap(), false, player.getDoneRecords());
						if(player.getCastBar()!=null) {
							player.getCastBar().setStep(1);
						}
						return;
					}
					int[] has = ItemLookup.findItemIds(mob.getItemName());
					if ((mob.hasItem()) && has != null && has.length == 1 && player.getStatus(has[0]) != 1) {
						if (player.getStatus(has[0]) == 0) {
							ElementDef item = ElementCache.getInstance().find(has[0]);
							if (item != null) {
								TaskContentWindow win = new TaskContentWindow(item, 1, canvas);
								win.init();
								setNextState(win);
							}
						} else if (player.getStatus(has[0]) == 2) {
							SaveSlot2 stackItem = App.current().getGameData().findEntry(has[0]);
							if (stackItem != null) {
								if(stackItem.getTemplate()!=null){
									TaskContentWindow win = new TaskContentWindow(stackItem, 2, canvas);
									win.init();
									setNextState(win);
								}
							}
						}
					} else {
						int[] s = ItemLookup.findItemIds(mob.getItemName());
						if (s != null && s.length > 0) {
							for (int n = 0; n < s.length; n++) {
								// 预先加载相关元素
								ElementCache.getInstance().find(s[n]);
							}
						}
						openNpcDialog(mob.getMoney(),mob.getItemName()+"Думает");
	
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
			if (body instanceof unnamed.Combatant2) {
				unnamed.Combatant2 mob = (unnamed.Combatant2) body;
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
				if (mob.isPoisoned()) {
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
				if (mob.isSlowed()) {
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
				if (mob.isBlinded()) {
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
				if (mob.isSitting()) {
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
				if (mob.isHidden()) {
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
				if (mob.getSlotCount() > 0) {
					int id = mob.getSlotCount() - 1;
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
				if (player.getKindValue() == 1 && !player.isAlive()) {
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
				if (player.getKindValue() == 2 && !player.isAlive()) {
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
				if (player.getKindValue() == 3 && !player.isAlive()) {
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
				if (player.isPoisoned()) {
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
				if (player.isSlowed()) {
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
				if (player.isBlinded()) {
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
				if (player.isDizzy()) {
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
				if (player.getEquipCount() > 0) {
					int id = player.getEquipCount() - 1;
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
				if (player.getObjectId() > 0L && blend != null) {
					Hero weapon = player.getObject(player.getObjectId());
					if (weapon != null) {
						int id = player.nextSlot();
						SkillInfo e = player.findEffectExact(8, id, weapon.tier, weapon.getMapping(2));
						if (e == null) {
							player.removeEffectsOfType(8);
							e = new SkillInfo(
								8, id,
								weapon.tier,
								weapon.getMapping(2),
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
			short oId = table.resolve(body);
			if (oId >= 0) {
				if (body.getIndex() != oId) {
					Animation anim = null;
					if (body instanceof Pursuit) {
						Pursuit player = (Pursuit) body;
						anim = player.findAttachment(oId);
						if (anim == null) {
							anim = AvatarData.instance.buildAnimation(
								oId,
								player.getSendBuffer(),
								ClipUtil.instance
							);
							if (anim != null) {
								player.addAttachment(anim);
							}
						}
					} else if (body instanceof unnamed.Combatant2) {
						unnamed.Combatant2 mob = (unnamed.Combatant2) body;
						if (table.isEmpty()) {
							anim = mob.findAbility(oId);
							if (anim == null) {
								anim = AvatarData.instance.buildAnimation(
									oId,
									mob.getHeight(),
									ClipUtil.instance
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
							ClipUtil.instance.preload(anim, false);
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
		if (player.isInWar()) {
			if (!player.isAlive()) {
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
			hud.reset();
		}
		hud = null;
		currentDialog = null;
		SkillRegistry.clear();
		AvatarData.instance.clear();
		ClipUtil.instance.clearCache();
		ChatManager.getInstance().reset();
		ElementCache.getInstance().clear();
		unnamed.Registry.instance.clear();
		ItemList3.counter = 0;
		App.current().pendingTask.clear();
		App.current().mapThread.stop();
	}

	private void clearScene() {
		this.inGame = false;
		session.setMap((GameMap) null);
		session.reset();
		player.clearRecords();
		ItemList v = player.getMessages();
		v.items.removeAllElements();
		session.refreshRequired = true;
		if (hud != null) {
			hud.update();
		}
		BitmapFont.clearCache();
		if (connection != null) {
			connection.close();
		}
		ClipUtil.instance.clear();
		ClipUtil.instance.reset();
		Animation[] attachments = player.getAttachments();
		for (int i = 0; i < attachments.length; i++) {
			ClipUtil.instance.preload(attachments[i], true);
		}
		player.resetPath();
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
				currentDialog.enqueue(screen);
			}
		}
	}

	public final void enqueueState(Window screen) {
		setNextState(screen);
	}

	private void replaceState(Window screen) {
		Alert2 alertr = (Alert2) findState("Сеть отключений");
		if(alertr==null){
			currentDialog = screen;
		}
	}

	private boolean replaceStateByName(Window screen, String name) {
		for (Window next = currentDialog; next != null; next = next.getNext()) {
			if (next.title.equals(name)) {
				Window n2 = next.getNext();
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
		return IoUtils.findByName(currentDialog, name);
	}
}
