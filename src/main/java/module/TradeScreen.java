/*
 * Builds and drives a two-party trade panel. The constructor lays out, top to bottom: both names,
 * a gold input beside a balance label, two item grids over goodsList and buyList, an action button
 * with a status label, and a grid over the player's send buffer above a checkbox. The public
 * fields are written from outside and reach the widgets only when refresh is called. Button
 * presses and gold edits arrive through onResize and grid menu actions through onEvent, and both
 * are turned into packets sent via the navigator. After dispose, no other method may be called.
 */
package module;

import unnamed.Inventory;
import unnamed.EntryRecord;
import unnamed.Window;
import unnamed.Widget;
import unnamed.Alert2;
import unnamed.Checkbox;
import unnamed.App;
import unnamed.ActionButton;
import unnamed.TiledImageBar;
import unnamed.MenuEntry;
import unnamed.ItemGridView;
import unnamed.RestrictedItem;
import unnamed.ItemSource;
import unnamed.Fonts;
import unnamed.SizeListener;
import unnamed.Item;
import unnamed.PacketBuilder;
import unnamed.Pursuit;
import unnamed.ActionHandler;
import unnamed.Widget2;
import unnamed.Button2;
import unnamed.ButtonDialog;
import unnamed.GraphicsUtil;
import unnamed.Popup;
import unnamed.GameScreen;
import unnamed.ImageLib;
import unnamed.Registry;

/**
 * 交易窗口
 */
public final class TradeScreen implements SizeListener, ActionHandler {
	
	/**
	 * Sends every packet, hosts the price field's input, and gives the full height used to place
	 * the checkbox.
	 */
	private GameScreen navigator;
	
	/**
	 * Shown in tradeMenu. refresh copies money into priceField, and isAway selects the action
	 * button's text and action id.
	 */
	public Inventory goodsList = new Inventory();
	public long money = 0;
	public boolean isAway = false;

	/**
	 * Shown in buyMenu. refresh copies balance into the balance label, and locked selects the
	 * status text.
	 */
	public Inventory buyList = new Inventory();
	public long balance = 0; 
	public boolean locked = false;

	private ItemGridView tradeMenu = null;
	private ItemGridView buyMenu = null;
	/**
	 * 输入我方的money
	 */
	private ActionButton priceField = null;
	private Widget2 emptyLabel = null;
	private Button2 blockButton = null;
	/**
	 * 交易状态
	 */
	private Widget2 statusLabel = null;
	private ItemGridView caravanMenu = null;

	/**
	 * Holds every widget of the trade screen; dispose sets it to null.
	 */
	private ButtonDialog panel = null;

	/**
	 * Last price text that was sent, so an edit that leaves the value unchanged sends no packet.
	 */
	private String lastPrice;
	/**
	 * These three are set when the quantity dialog opens and are read by onResize case 5.
	 * selectedPrice holds the item's id.
	 */
	private int selectedIndex = 0;
	private long selectedPrice = 0;
	private int maxCount = 0;

	public TradeScreen(final Pursuit player, final Pursuit player2, final GameScreen navigator) {
		panel = new ButtonDialog("\u041f\u0443\u043d\u043a\u0442 \u0442\u043e\u0440\u0433\u043e\u0432\u043e\u0439");

		this.navigator = navigator;
		
		// Rows stack down from the dialog's button height: names, then the gold row one rowHeight
		// lower, then the grids, the status row, a divider bar and the send-buffer grid.
		final int headerBase = ButtonDialog.buttonHeight;

		Widget2 opponentNameLabel = new Widget2(player.getName());
		opponentNameLabel.setX(8); // 标题的位置
		opponentNameLabel.setY(headerBase);
		opponentNameLabel.setWidth(panel.getContentWidth() / 2);
		panel.addChild(opponentNameLabel);

		opponentNameLabel = new Widget2(player2.getName());
		opponentNameLabel.setX(panel.getWidth() / 2);
		opponentNameLabel.setY(headerBase);
		opponentNameLabel.setWidth(panel.getContentWidth() / 2);
		panel.addChild(opponentNameLabel);
		//最上面一栏交易的钱
		final int moneyEditRow = headerBase + Fonts.rowHeight;
		
		Widget2 coinIcon = new Widget2(ImageLib.goldIcon);
		coinIcon.setX(8);
		// Centres the icon vertically in the row. With rowHeight 20 and an icon 12 pixels high,
		// the offset is (20 - 12) / 2 = 4.
		coinIcon.setY(moneyEditRow + (Fonts.rowHeight - ImageLib.goldIcon.getHeight()) / 2);
		panel.addChild(coinIcon);
		//输入框
		priceField = new ActionButton("0", 9, panel.getWidth() / 2 - 20 - coinIcon.getWidth(), navigator, this);
		priceField.setConstraints(new int[] { 2 });
		priceField.setX(8 + coinIcon.getWidth());
		priceField.setY(moneyEditRow);
		// Records the starting text so that a first edit back to the same value sends nothing.
		lastPrice = priceField.getText();
		panel.addChild(priceField);

		coinIcon = new Widget2(ImageLib.goldIcon);
		coinIcon.setX(panel.getWidth() / 2);
		coinIcon.setY(moneyEditRow + (Fonts.rowHeight - ImageLib.goldIcon.getHeight()) / 2);
		panel.addChild(coinIcon);
		
		// label:Balance:
		emptyLabel = new Widget2(balance + "\u041f\u0443\u0441\u0442\u043e\u0439");
		// Sits right of the second coin icon in the right half, 8 pixels in plus a 2-pixel gap.
		emptyLabel.setX(8 + 2 + coinIcon.getWidth() + panel.getWidth() / 2);
		emptyLabel.setY(moneyEditRow);
		panel.addChild(emptyLabel);

		// The grids start 2 pixels below the price field.
		final int goodsMenuRow = moneyEditRow + (priceField.getHeight()  + 2);
		tradeMenu = new ItemGridView(goodsList, new String[] { "\u041c\u0435\u0448\u043e\u043a \u0431\u0430\u0440", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043f\u0443\u043d\u043a\u0442", "\u041e\u0442\u043c\u0435\u043d\u0430 \u0441\u0434\u0435\u043b\u043a\u0438" }, this);
		tradeMenu.setX(20);
		tradeMenu.setY(goodsMenuRow);
		tradeMenu.setWidth(panel.getContentWidth() / 2 - 12);
		// Grids at least 200 pixels wide get scrollToRow(1), and narrower ones get 2. For example,
		// a width of 150 gives 2. buyMenu reuses the value so both grids match.
		int headerRows = 200 <= tradeMenu.getWidth() ? 1 : 2;
		tradeMenu.scrollToRow(headerRows);
		tradeMenu.scrollVisible = false;
		panel.addChild(tradeMenu);

		// Built without menu labels, so this grid offers no actions to onEvent.
		buyMenu = new ItemGridView(buyList, null, this);
		buyMenu.setWidth(panel.getContentWidth() / 2 - 12);
		buyMenu.scrollToRow(headerRows);
		buyMenu.setY(goodsMenuRow);
		// Right-aligned with an 8-pixel margin at the panel's right edge.
		buyMenu.setX(panel.getWidth() - 8 - buyMenu.getWidth());
		buyMenu.scrollVisible = false;
		panel.addChild(buyMenu);

		// The status row sits directly under tradeMenu's height.
		int statusRow = goodsMenuRow + tradeMenu.getHeight();
		
		// Created with action id 0, but refresh at the end of the constructor resets it to 2 or 3.
		// That id selects the packet case in onResize.
		blockButton = new Button2("\u0411\u043b\u043e\u043a \u0442\u043e\u0440\u0433\u043e\u0432\u043e\u0439", this, 0);
		blockButton.setX(14);
		blockButton.setY(statusRow);
		panel.addChild(blockButton);
		//交易状态
		statusLabel = new Widget2("\u0411\u043b\u043e\u043a \u0442\u043e\u0440\u0433\u043e\u0432\u043e\u0439");
		statusLabel.setX(panel.getWidth() / 2);
		statusLabel.setY(statusRow);
		panel.addChild(statusLabel);

		final int footerTop = statusRow + blockButton.getHeight();
		
		TiledImageBar image = new TiledImageBar(footerTop, panel.getWidth());
		panel.addChild(image);
		
		final int listTop = footerTop + 8;
		
		final Checkbox checkbox = new Checkbox(player, true, false, false);
		checkbox.setX(8);
		// Pinned above the bottom bar with an 8-pixel margin. caravanMenu then stretches from
		// listTop down to the checkbox's top.
		checkbox.setY(navigator.getHeight() - 8 - ButtonDialog.bottomBarHeight - checkbox.getHeight());
		
		caravanMenu = new ItemGridView(player.getSendBuffer(), new String[] { "\u0421\u0444\u0435\u0440\u0430 \u0442\u043e\u0440\u0433\u043e\u0432\u043b\u0438", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043f\u0443\u043d\u043a\u0442", "\u041e\u0442\u043c\u0435\u043d\u0430 \u0441\u0434\u0435\u043b\u043a\u0438" }, this);
		caravanMenu.setX(8);
		caravanMenu.setY(listTop);
		caravanMenu.setWidth(panel.getContentWidth());
		caravanMenu.setHeight(checkbox.getY() - listTop);
		panel.addChild(caravanMenu);
		panel.addChild(checkbox);
		// The widgets must all exist before this call, since refresh writes into them.
		refresh();

		// Adds a command button with action id 4, which onResize case 4 handles.
		panel.addCommand2(-7, new Button2("", this, 4));
	}

	public void onResize(final Widget c) {
		if (c instanceof Button2) {
			switch (((Button2) c).getActionId()) {
			case 2:
				navigator.send(PacketBuilder.createPacket253(), false);
				return;

			case 3:
				navigator.send(PacketBuilder.packStatus(), false);
				return;

			case 4:
				// In menu mode 1, case 4 drops back to mode 0 and updates a focused grid's info.
				// Otherwise it sends the same buildText packet as the grids' last menu action.
				if (panel.getMenu().getMode() == 1) {
					panel.getMenu().setMode(0);
					if (panel.getFocus() instanceof ItemGridView) {
						((ItemGridView) panel.getFocus()).updateInfo();
					}
				} else {
					navigator.send(PacketBuilder.buildText(""), false);
				}
				return;

			case 5:
				panel.closeDialog();
				// Case 5 confirms the quantity dialog. Empty text becomes "0", which then fails
				// the range check. A count from 1 to maxCount sends the index, the item id and the
				// count. With maxCount 5, an input of 3 is sent, while 0 or 6 shows an alert.
				// Non-numeric text throws NumberFormatException and shows the input-error alert.
				try {
					if (GraphicsUtil.optionList.getText().equals("")) {
						GraphicsUtil.optionList.setText("0");
					}
					if (Integer.parseInt(GraphicsUtil.optionList.getText()) > 0 && Integer.parseInt(GraphicsUtil.optionList.getText()) <= maxCount) {
						navigator.send(PacketBuilder.buildIntLongInt(selectedIndex, selectedPrice, Integer.parseInt(GraphicsUtil.optionList.getText())), false);
					} else {
						panel.openDialog(new Alert2("\u041a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u043e\u0448\u0438\u0431\u043e\u043a \u0432\u0432\u043e\u0434\u0430", true));
					}
				} catch (Exception e) {
					panel.openDialog(new Alert2("\u041e\u0448\u0438\u0431\u043a\u0438 \u043f\u0440\u0438 \u0432\u0432\u043e\u0434\u0435 \u0434\u0430\u043d\u043d\u044b\u0445", true));
				}
				return;

			case 51://关闭
				panel.closeDialog();
				return;
			}
		} else if (c instanceof ActionButton) {
			// Handles gold edits. Empty text becomes "0", and a value above the player's gold is
			// reset to "0" with an alert. For example, with 100 gold and lastPrice "50", typing
			// 150 resets the field and sends 0. Non-numeric text is caught and shows an alert.
			try {
				if (priceField.getText().equals("")) {
					priceField.setText("0");
				}
				if (Integer.parseInt(priceField.getText()) > App.getInstance().getPlayer().getGold()) {
					priceField.setText("0");
					panel.openDialog(new Alert2("\u041f\u0440\u0435\u0432\u044b\u0448\u0430\u044e\u0442 \u043f\u0440\u0435\u0434\u0435\u043b", true));
				}
				if (!priceField.getText().equals(lastPrice)) {
					navigator.send(PacketBuilder.buildIntNotice(Integer.parseInt(priceField.getText())), false);
					lastPrice = priceField.getText();
				}
			} catch (Exception e) {
				panel.openDialog(new Alert2("\u041e\u0448\u0438\u0431\u043a\u0438 \u043f\u0440\u0438 \u0432\u0432\u043e\u0434\u0435 \u0434\u0430\u043d\u043d\u044b\u0445", true));
			}
		}
	}
	//物品名称，附加不可用的提示
	public String getLabel(final EntryRecord en) {
		// Looks the entry up in the Registry, and the result is used at once, so the id must be
		// registered. Restricted items that are unavailable or have stat 0 get an extra line. A
		// MenuEntry whose value exceeds the player's gold gets another.
		final Item it = Registry.instance.get(en.id);
		String name = it.getDisplayName();
		
		if (it instanceof RestrictedItem) {
			if (!((RestrictedItem) it).isAvailable() || ((RestrictedItem) it).getStat() == 0) {
				name = name + "\n\u041d\u0435 \u043c\u043e\u0436\u0435\u0442 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u0442\u044c";
			}
		}
		else if (it instanceof MenuEntry && App.getInstance().getPlayer().getGold() < ((MenuEntry) it).getValue()) {
			
			name = name + "\n\u041d\u0435\u0442";
		}
		return name;
	}

	public Object getValue(final EntryRecord en) {
		final Item it = Registry.instance.get(en.id);
		// Returns null for unknown items and for id -1. When Popup.cache has nothing for the item,
		// it sends createPacket253 with the item's id but still returns the item.
		if (it == null || en.id == -1L) {
			return null;
		}
		if (Popup.cache.get(it) == null) {
			navigator.send(PacketBuilder.createPacket253(it.getId()), false);
		}
		return it;
	}

	public boolean accepts(final EntryRecord en) {
		final Item it = Registry.instance.get(en.id);
		// True only for items that are registered and linked.
		return it != null && it.isLinked();
	}

	public void onEvent(final ItemSource host, final int index, final String action, final int itemType) {
		final EntryRecord[] items = host.getItems();
		if (action.equals("\u041c\u0435\u0448\u043e\u043a \u0431\u0430\u0440")) {
			// The first tradeMenu action sends just the row index.
			navigator.send(PacketBuilder.buildIntCommand(index), false);
			return;
		}
		if (action.equals("\u0421\u0444\u0435\u0440\u0430 \u0442\u043e\u0440\u0433\u043e\u0432\u043b\u0438")) {
			// The first send-buffer action refuses unknown or linked items with an alert. A count
			// of 1 or less is sent at once. A larger stack opens a quantity dialog with action id
			// 5 and remembers the index, id and count for onResize case 5; a stack of 7 asks for 1
			// to 7.
			final Item it = Registry.instance.get(items[index].id);
			if (it == null || it.isLinked()) {
				panel.openDialog(new Alert2("\u0412 \u0441\u0442\u0430\u0442\u044c\u0435 \u0441\u0432\u044f\u0437\u0430\u043d\u044b", true));
			} else if (items[index].count <= 1) {
				navigator.send(PacketBuilder.buildIntLongInt(index, items[index].id, items[index].count), false);
			} else {
				panel.openDialog(GraphicsUtil.createMessageDialog(5, this, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u0447\u0438\u0441\u043b\u043e \u043e\u0442 1 \u0434\u043e " + items[index].count, this.navigator));
				selectedIndex = index;
				selectedPrice = items[index].id;
				maxCount = items[index].count;
			}
		} else if (action.equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043f\u0443\u043d\u043a\u0442") || action.equals("")) {
			// The second action, or an empty action, toggles the focused grid's info; it does
			// nothing if the focus is not a grid.
			if (panel.getFocus() instanceof ItemGridView) {
				((ItemGridView) panel.getFocus()).toggleInfo();
				return;
			}
		} else if (action.equals("\u041e\u0442\u043c\u0435\u043d\u0430 \u0441\u0434\u0435\u043b\u043a\u0438")) {
			// The third action in either grid sends buildText.
			navigator.send(PacketBuilder.buildText(""), false);
		}
	}

	public void refresh() {
		priceField.setText(this.money + "");
		emptyLabel.setText(this.balance + "");
		// isAway true gives the button action id 3, which sends packStatus. False gives 2, which
		// sends createPacket253.
		if (isAway) {
			blockButton.setText("\u041e\u0442\u043f\u0435\u0440\u0435\u0442\u044c");
			blockButton.setActionId(3);
		} else {
			blockButton.setText("\u0411\u043b\u043e\u043a \u0442\u043e\u0440\u0433\u043e\u0432\u043e\u0439");
			blockButton.setActionId(2);
		}
		if (locked) {
			statusLabel.setText("\u0417\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439");
		} else {
			statusLabel.setText("\u041d\u0435 \u0437\u0430\u043a\u0440\u044b\u0432\u0430\u0435\u0442\u0441\u044f");
		}
	}

	public Window getPanel() {
		return panel;
	}

	/**
	 * The panel is closed before being set to null. Afterwards refresh and onResize must not run,
	 * because the widgets they use are null.
	 */
	public void dispose() {
		goodsList = null;
		buyList = null;
		if (panel != null) {
			panel.back();
			panel = null;
		}
		tradeMenu = null;
		buyMenu = null;
		caravanMenu = null;
		priceField = null;
		emptyLabel = null;
		blockButton = null;
		statusLabel = null;
	}
}
