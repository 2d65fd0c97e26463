package module;

import unnamed.Alert2;
import unnamed.App;
import unnamed.ActivityWindow;
import unnamed.BattleInfoScreen;
import unnamed.BattleWindow;
import unnamed.Button2;
import unnamed.ButtonDialog;
import unnamed.ChatManager;
import unnamed.CraftWindow;
import unnamed.DefaultMessageHandler;
import unnamed.EquipmentWindow;
import unnamed.ElementCache;
import unnamed.Equipment2;
import unnamed.FrameEntry;
import unnamed.FriendsList;
import unnamed.GridLayout;
import unnamed.ItemData;
import unnamed.ItemRecord;
import unnamed.ItemStats;
import unnamed.ItemSource;
import unnamed.Inventory;
import unnamed.Item;
import unnamed.NpcWindow;
import unnamed.OptionEntry;
import unnamed.PacketBuilder;
import unnamed.PlayerInfoWindow;
import unnamed.Pursuit;
import unnamed.Popup;
import unnamed.RepairWindow;
import unnamed.RepairWindow2;
import unnamed.ResurrectionForm;
import unnamed.RestrictedItem;
import unnamed.SaveRecord;
import unnamed.SaveSlot;
import unnamed.ScrollableListPane;
import unnamed.SettingsData;
import unnamed.ShopWindow;
import unnamed.SizeListener;
import unnamed.StrengthenWindow;
import unnamed.TargetList;
import unnamed.TargetSelector;
import unnamed.TeamWindow;
import unnamed.TextUtil;
import unnamed.TimedRecord;
import unnamed.TransferWindow;
import unnamed.ValueReader;
import unnamed.ViewCallback;
import unnamed.Window;
import unnamed.WarehouseWindow;
import unnamed.Widget2;
import unnamed.Message;
import unnamed.Registry;
import unnamed.BookInfo;
import unnamed.Screen;

public final class PlayingModule extends DefaultMessageHandler implements Screen, ViewCallback, SizeListener {
	private GameControl canvas;
	private App session;
	private TargetSelector camera;

	private Pursuit player;
	private TimedRecord record;

	private Window currentDialog;
	private byte[] data;
	private int mode;
	private int counter;
	private String statusText = "";
	private int frame;
	private int velocityX = 0;
	private int velocityY = 0;
	private long lastUpdateTime = 0L;
	byte[] pendingData;
	byte pendingType;

	private long deadline = -1L;
	private int delay = 100;

	Thread gameThread;
	private int[][] directionOffsets = {{0, -5}, {0, 5}, {-5, 0}, {5, 0}};

	public final void onTeamDissolveReq() {
		player.setZone((TargetList) null);
		TeamWindow dialog;
		if ((dialog = (TeamWindow) findState("\u041f\u0430\u0442\u0438")) != null) {
			dialog.close();
		}
		ChatManager.getInstance();
		ChatManager.sendSystemMessage("\u041f\u0430\u0442\u0438 \u0440\u0430\u0441\u0441\u043f\u0430\u043b\u043e\u0441\u044c");
	}

	public final void onTeamInviteNotifyReq(long teamId, String inviter) {
		if (!App.getCurrent().inviteAllowed) {
			ChatManager.getInstance();
			ChatManager.sendSystemMessage(new StringBuffer().append(inviter)
					.append("\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0430\u0435\u043c \u0432\u0430\u0441 \u0432 \u043f\u0430\u0442\u0438 \u0431\u044b\u043b\u0438 \u0437\u0430\u0449\u0438\u0449\u0435\u043d\u044b.")
					.toString());
			return;
		}
		TargetListHandler handler = new TargetListHandler(this, teamId);
		Alert2 alert;
		(alert = new Alert2(new StringBuffer().append(inviter).append(
				"\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0430\u0435\u043c \u0432\u0430\u0441 \u0432 \u043f\u0430\u0442\u0438")
				.toString(), 2)).addButton(new Button2("\u0421\u043e\u0433\u043b\u0430\u0441\u0435\u043d", handler, 0));
		alert.addButton(new Button2("\u041e\u0442\u043a\u0430\u0437\u0430\u043b\u0441\u044f", handler, 1));
		setNextState(alert);
	}

	public final void onTeamMemberLeaveReq(long playerId) {
		TeamWindow dialog = (TeamWindow) findState("\u041f\u0430\u0442\u0438");
		if (playerId == player.getLeaderId()) {
			player.setZone((TargetList) null);
			if (dialog != null) {
				dialog.close();
			}
			ChatManager.getInstance();
			ChatManager.sendSystemMessage("\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u043f\u0430\u0442\u0438");
		} else {
			if (player.getZone() != null) {
				player.getZone().remove(playerId);
				if (dialog != null) {
					dialog.list.refresh();
				}
			}
		}
	}

	public final void onTeamQueryRes(int byteSize, long leaderId,
			long[] memberIds, byte capacity, byte memberByte) {
		player.setZone(new TargetList(byteSize, memberByte, capacity, leaderId,
				memberIds, session.getSessionId(), canvas));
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
		dialog.add(new Widget2(name));
		dialog.add(new Widget2("\u041f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c \u0432\u0441\u0442\u0443\u043f\u0438\u0442\u044c \u043f\u0430\u0442\u0438"));
		dialog.add(new Button2("\u0421\u043e\u0433\u043b\u0430\u0441\u0435\u043d", handler, 0));
		dialog.add(new Button2("\u041e\u0442\u043a\u0430\u0437\u0430\u043b\u0441\u044f", handler, 1));
		dialog.addCommand2(-7, new Button2("", this, 51));
		dialog.refocus();
		Window dialog2 = dialog;
		PlayingModule self = this;
		setNextState(dialog2);
	}

	public final void onTeamMemberJoinReq(int balance, long playerId,
			String playerName) {
		if (playerId == this.player.getLeaderId()) {
			this.canvas.sendToSubChannel(PacketBuilder
					.createPacket3840(balance), false);
			return;
		}
		if (player.getZone() != null) {
			player.getZone().setPrimaryId(playerId);
			TeamWindow dialog;
			if ((dialog = (TeamWindow) findState("\u041f\u0430\u0442\u0438")) != null) {
				dialog.list.refresh();
			}
			ChatManager.getInstance();
			ChatManager.sendSystemMessage(new StringBuffer().append(
					playerName).append("\u0412\u0441\u0442\u0443\u043f\u0438\u0442\u044c \u0432 \u043a\u043b\u0430\u043d").toString());
		}
	}

	public final void onQueryTeamPlayersRes(Pursuit[] arg0) {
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
		WarehouseWindow warehouse2 = warehouse;
		PlayingModule self = this;
		setNextState(warehouse2);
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
		ResurrectHandler handler = new ResurrectHandler(this);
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
			this.resetGame();
			player.setIndex(x);
			player.setOverlay(y);
			player.setFlags((byte) 1);
			player.setMode((byte) 0);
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

	public final void onChatMessageReq(Message msg, ItemData customFormat, SaveSlot item) {
		msg.setSenderInfo(customFormat);
		if (customFormat.getTime() > 0L) {
			if (Registry.instance.lookup(customFormat.getTime()) == null) {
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
		Alert2 alert2 = alert;
		PlayingModule self = this;
		setNextState(alert2);
	}

	public final void onFeeChatAllowReq(byte arg0, boolean arg1, String arg2) {
		Alert2Handler handler = new Alert2Handler(this, arg0);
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
		Alert2 alert2 = alert;
		PlayingModule self = this;
		setNextState(alert2);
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
		FriendsList friends;
		if ((friends = (FriendsList) findState("\u0421\u043f\u0438\u0441\u043e\u043a \u0434\u0440\u0443\u0437\u0435\u0439")) != null) {
			if (level == 0) {
				friends.allFriends = records;
			} else if (level == 1) {
				friends.onlineFriends = records;
			} else if (level == 2) {
				friends.blockedFriends = records;
			}
			friends.listPane.refresh();
		}
	}

	public final void onQueryReputeRes(OptionEntry[] entries) {
		PlayerInfoWindow info;
		if ((info = (PlayerInfoWindow) findState("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436\u0435")) != null) {
			this.session.reputeEntries = entries;
			info.onPlayerUpdate(player.getLeaderId());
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

	public final void onQueryWindowRes(ItemSource arg0,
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
				.append("NpcWindow").append(arg0.getId()).toString();
		if (arg0.getId() == 0L || arg0.getId() == -1L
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
		Alert2 alert2 = alert;
		PlayingModule self = this;
		setNextState(alert2);
	}

	public final void onNpcRepairQueryRes(long[] article, int[] price) {
		for (int i = 0; i < article.length; i++) {
			RestrictedItem count = (RestrictedItem) Registry.instance
					.lookup(article[i]);
			count.count = price[i];
		}
	}

	public final void onEquipmentUpgradeRes(byte arg0, String arg1,
			long arg2, int arg3, int arg4, String arg5, int arg6, int arg7,
			String[] arg8) {
		new StringBuffer().append("handle_QUERY_EQUIPMENT_UPGRADE_RES = ")
				.append(arg0).toString();
		StrengthenWindow strengthen = (StrengthenWindow) findState("\u0423\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u0438 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u044f");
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

	public final void onQueryEquipmentUpgradeRes(byte byteSize,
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
		if ((item = Registry.instance.lookup(articleId)) instanceof RestrictedItem) {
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
			transfer.listPanel.refresh();
		}
	}

	public final void onEquipmentCompoundPrepareReq(long arg0, String arg1,
			long[] arg2, int[] arg3, int[] arg4, int arg5, boolean arg6) {
		CraftWindow craft = new CraftWindow(arg0, arg1, arg2, arg3, arg4,
				arg5, arg6, this.canvas);
		PlayingModule self = this;
		setNextState(craft);
		requestUnknownPrices(arg2);
	}

	public final void onEquipmentCompoundRes(byte arg0, String arg1) {
		if (arg0 == 0) {
			CraftWindow craft;
			if ((craft = (CraftWindow) findState("\u0421\u0438\u043d\u0442\u0435\u0437 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435")) != null) {
				craft.close();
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
			repair.rebuildSlots();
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

	public final void updateShopItem(String key, int id, String newValue) {
		ButtonDialog dialog;
		if ((dialog = (ButtonDialog) findState(key)) != null
				&& dialog instanceof ShopWindow
				&& ((ShopWindow) dialog).store.getItems().length > id) {
			((ShopWindow) dialog).store.getItems()[id].setValue(newValue);
			((ShopWindow) dialog).buyMenu.repaintItems();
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
			activity.activityList.refresh();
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
		RepairWindow2 repair2 = repair;
		PlayingModule self = this;
		setNextState(repair2);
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
				BattleInfoScreen info2 = info;
				PlayingModule self = this;
				setNextState(info2);
			}
			info.setTitle(groupName);
			info.sortKey = groupName;
			if (arg2.length() > 0) {
				info.setTitle(arg2);
			}
			int team1Count = 0;
			int team2Count = 0;
			info.allUnits = units;
			for (int i = 0; i < units.length; i++) {
				if (units[i].getTeamId() == player.getTeamId()) {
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
				if (units[i].getTeamId() == player.getTeamId()) {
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
		ChatManager.getInstance().mergeLines = arg2;
		ChatManager.getInstance().screenLines = names;
		ChatManager.getInstance().screenValues = arg1;
		if (arg2) {
			// join all lines into the first one
			for (int i = 1; i < names.length; i++) {
				ChatManager.getInstance().screenLines[0] = new StringBuffer().append(
						ChatManager.getInstance().screenLines[0]).append(
						ChatManager.getInstance().screenLines[i]).toString();
			}
		}
	}
}
