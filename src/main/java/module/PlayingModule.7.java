package module;
import javax.microedition.lcdui.Image;

import unnamed.Inventory;
import unnamed.BillboardWindow;
import unnamed.Window;
import unnamed.Alert2;
import unnamed.AuctionWindow;
import unnamed.App;
import unnamed.TargetSelector;
import unnamed.Button;
import unnamed.Screen;
import unnamed.BodyBox;
import unnamed.ViewCallback;
import unnamed.NetworkClient;
import unnamed.SpritePainter;
import unnamed.SizeListener;
import unnamed.ChargeWindow;
import unnamed.GridLayout;
import unnamed.PacketBuilder;
import unnamed.LayoutParams;
import unnamed.DefaultMessageHandler;
import unnamed.Pursuit;
import unnamed.TileMapView;
import unnamed.OrderRow;
import unnamed.TextInputItem;
import unnamed.WarehouseWindow;
import unnamed.GameMap;
import unnamed.Widget2;
import unnamed.Button2;
import unnamed.IngotExchangeWindow;
import unnamed.ButtonDialog;
import unnamed.GraphicsUtil;
import unnamed.Popup;

public final class PlayingModule extends DefaultMessageHandler implements Screen, ViewCallback, SizeListener {

	private GameControl canvas;
	private App session;
	private TargetSelector camera;
	private Pursuit player;
	private TileMapView connection;
	private SpritePainter chatPanel2;

	private LayoutParams hud;

	private Window currentDialog;

	private TradeScreen pendingTask = null;
	private byte[] buffer;
	private int counter;

	private String statusText = "";
	private boolean inGame = false;
	private int lastKeyCode = 0;
	private int cursorIndex = 0;

	private BodyBox headerLabel;
	private Button chatPanel;
	private TextInputItem inputField;
	private int columnWidth;
	private int rowHeight;
	private int rowCount;
	String[][] menuItems;
	String lastCommand;
	byte[] cacheBuffer;
	byte cacheFlag;
	private long deadline = -1L;
	public static PlayingModule instance;
	private int exitMode;

	private int maxItems = 100;
	Thread gameThread;
	private int[][] directionOffsets = {{0, -5}, {0, 5}, {-5, 0}, {5, 0}};
	Thread workerThread = null;
	String pendingText = "";

	private boolean fadePending = false;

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
			Window as2 = as1;
			PlayingModule aa1 = this;
			this.setNextState(as2);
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
		this.headerLabel.setContent(unnamed.TextUtil.format(content));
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
				this.chatPanel.setInputModes(new int[]{2});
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
			dialog.bindKey(35, new Button2(
				"", listener, 100));
		dialog.setFocusIndex(-1);
		dialog.setScrollIndex(-1);
		dialog.reset();
		return dialog;
	}

	private void requestUnknownPrices(long[] itemIds) {
		int count = 0;
		long[] unknown = new long[itemIds.length];
		for (int i2 = 0; i2 < itemIds.length; i2++)
			if (itemIds[i2] > 0L && !unnamed.Registry.instance
				.isKnown(itemIds[i2]))
				unknown[count++] = itemIds[i2];
		if (count > 0) {
			long[] trimmed = new long[count];
			System.arraycopy(unknown, 0, trimmed, 0, count);
			this.canvas.sendToSubChannel(
				PacketBuilder.createPacket243(trimmed), false);
		}
	}

	public final boolean onPointerPressed(int x, int y,
			boolean isLongPress) {
		if (this.currentDialog != null) {
			if (isLongPress)
				return true;
			if (this.currentDialog.selectAt(x, y, isLongPress)
				|| this.currentDialog.hitTest(x, y))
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
			&& !this.hud.handlePress(x, y, this)
			&& 1 == this.connection.pickAt(x, y)) {
			if (!this.player.isAlive())
				this.handleSelection();
		}
		return true;
	}

	public final boolean onPointerReleased(int x, int y) {
		if (this.currentDialog != null) {
			if (this.currentDialog.pointerPressed(x, y)
				|| this.currentDialog.hitTest(x, y))
				return true;
		} else if (this.inGame && this.connection != null) {
			if (this.hud.handleRelease(x, y, this))
				return true;
			this.connection.armPress();
		}
		return true;
	}

	public final boolean onPointerDrag(int startX, int startY,
			int newX, int newY) {
		if (this.currentDialog != null)
			this.currentDialog.pointerDragged(startX, startY,
				newX, newY);
		else if (this.inGame && this.connection != null
			&& this.hud.handleDrag(startX, startY, this))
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
				.setInventory(inventories[((WarehouseWindow)this.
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
			PlayingModule aa1 = this;
			this.setNextState(gp1);
		}
	}

	public final void onMapPolygonModifyReq(byte action, short[] xPoints,
			short[] yPoints) {
		GameMap hf1;
		if ((hf1 = this.session.getCurrentMap()) != null)
			// action 为 0 时追加多边形，否则删除最后一个坐标完全相同的多边形
			if (action == 0) {
				unnamed.Grid graph = hf1.graph;
				short[] ys2 = yPoints;
				short[] xs2 = xPoints;
				unnamed.Grid grid = graph;
				short[][] newXs = new short[graph.polygonX.length + 1][];
				short[][] newYs = new short[grid.polygonY.length + 1][];
				for (int i1 = 0; i1 < grid.polygonX.length; i1++)
					newXs[i1] = grid.polygonX[i1];
				newXs[grid.polygonX.length] = xs2;
				for (int i1 = 0; i1 < grid.polygonY.length; i1++)
					newYs[i1] = grid.polygonY[i1];
				newYs[grid.polygonY.length] = ys2;
				grid.polygonX = newXs;
				grid.polygonY = newYs;
			} else {
				unnamed.Grid graph = hf1.graph;
				short[] ys2 = yPoints;
				short[] xs2 = xPoints;
				unnamed.Grid grid = graph;
				int i1 = -1;
				for (int i2 = grid.polygonX.length - 1; i2 >= 0; i2--)
					if (grid.polygonX[i2].length == xs2.length) {
						int i3 = 1;
						for (int i4 = 0; i4 < xs2.length; i4++)
							if (xs2[i4] != grid.polygonX[i2][i4]
								|| ys2[i4] != grid.polygonY[i2][i4]) {
								i3 = 0;
								break;
							}
						if (i3 == 1) {
							i1 = i2;
							break;
						}
					}
				if (i1 >= 0) {
					short[][] newXs = new short[grid.polygonX.length - 1][];
					short[][] newYs = new short[grid.polygonY.length - 1][];
					for (int i2 = 0; i2 < i1; i2++)
						newXs[i2] = grid.polygonX[i2];
					for (int i2 = i1; i2 < newXs.length; i2++)
						newXs[i2] = grid.polygonX[i2 + 1];
					for (int i2 = 0; i2 < i1; i2++)
						newYs[i2] = grid.polygonY[i2];
					for (int i2 = i1; i2 < newYs.length; i2++)
						newYs[i2] = grid.polygonY[i2 + 1];
					grid.polygonX = newXs;
					grid.polygonY = newYs;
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
			((WarehouseWindow) this.currentDialog).resetLogPage();
			((WarehouseWindow) this.
				currentDialog).showPanel(((WarehouseWindow) this.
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
		this.session.pendingQueue.add(effectName, cdTime, effectType);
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
			PlayingModule aa1 = this;
			this.setNextState(ai1);
			if (this.cacheFlag == 0)
				this.requestUnknownPrices(levels);
		} else
			this.setNextState(new Alert2("Нет данных в списке！"));
	}

	public final void onGetCardChargeInfoRes(String[] titles, byte[] flags, String[] buyLabels, String[] buyValues, String[] customLabels) {
		ChargeWindow em1;
		(em1 = new ChargeWindow("Перезарядка",
			this.canvas, (byte) 0, this.player.getAccount(),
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
		ChargeWindow em2 = em1;
		PlayingModule aa1 = this;
		this.setNextState(em2);
	}

	public final void onGetSmsChargeInfoRes(String[] valueLabels,
			String[] valueOptions, int[] count, String[] itemNames, String[] itemOptions, String[] itemTypes, int[] types, int startPrice, int minPrice, int maxPrice, String[] priceTexts, String[] priceOptions) {
		ChargeWindow em1;
		(em1 = new ChargeWindow("Перезарядка",
			this.canvas, (byte) 2, this.player.getAccount(),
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
		ChargeWindow em2 = em1;
		PlayingModule aa1 = this;
		this.setNextState(em2);
	}

}
