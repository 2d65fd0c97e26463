/*
 * Loot window that lists a gold entry and items, from which the player can take everything, take
 * one item, open item details, or hand a leader-only item to a squad member. The window also
 * supplies the list's rows, labels, icons and colors through getData, getItemLabel, getIcon and
 * getItemColor. A pick copies items into selectedItems, and processSelection walks them with
 * cursor. When a step needs input, it opens a dialog and returns; that dialog's button or member
 * choice then advances cursor and calls processSelection again. Items still selected at the end
 * are sent in one request and removed, and selectMode 1 makes onResult show the focused item in
 * the menu popup.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import module.GameControl;

/**
 * 拾取窗口
 * 
 * 按钮动作ID:
 * - 0: 全部拾取
 * - 1: 确认对话框：继续（保留该物品）
 * - 2: 确认对话框：放弃该物品
 * - 3: 拾取主窗口按钮 → 触发"詳細" selectMode
 * - 53: 目标选择列表（小队成员选择）→ 关闭目标选择列表
 * - 55: 退出拾取主窗口 / 退出详细模式
 */
public final class PickUpWindow extends ButtonDialog {

    private Pursuit player;           // 当前玩家引用
    /**
     * Passed as the first value of every pick-up request this window sends.
     */
    private long money;
    private int gold;                 // 金币数量
    private Item[] items;             // 物品列表
    /**
     * May hold nulls. Entries are nulled when sent alone, dropped or given away, and the final
     * batch skips them.
     */
    private Item[] selectedItems;     // 选中的物品列表
    /**
     * Also identifies the item a chosen squad member receives.
     */
    private int cursor;               // 当前处理的物品索引
    private ItemListView itemList;       // 物品列表组件
    /**
     * Never cleared once set, so every later completed walk ends by calling back().
     */
    private boolean takingAll;        // 是否全部拾取模式
    private int selectMode;           // 选择模式：0=浏览模式，1=弹出菜单/悬浮信息模式

    public PickUpWindow(Pursuit pursuit, int gold,
            Item[] items, long money) {
        super("\u0417\u0430\u0431\u0440\u0430\u0442\u044c", -1, -1);
        this.selectMode = 0;
        this.name = "PickUpWindow";
        this.player = pursuit;
        this.gold = gold;
        this.items = items;
        this.money = money;
        this.setFlags(3);
        
        // 居中窗口
        int windowWidth = 176;
        // A 176x208 window centered on screen; a 240x320 screen gives x = 32 and y = 56.
        int windowHeight = 208;
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        this.setBounds((screenWidth - windowWidth) >> 1, (screenHeight - windowHeight) >> 1, 
                        windowWidth, windowHeight);
        
        // 全取按钮（居中显示）
        Button2 takeAllBtn = new Button2("\u041f\u043e\u0434\u043d\u044f\u0442\u044c \u0432\u0441\u0435", this, 0);
        takeAllBtn.setX((176 - takeAllBtn.getWidth()) >> 1);
        takeAllBtn.setY(ButtonDialog.buttonHeight);
        
        Button2 showDetail = new Button2("\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e(*)", this, 3);
        // The list fills the space below the take-all button.
        this.itemList = new ItemListView(8, takeAllBtn.getY() + takeAllBtn.getHeight(), 
                                          this.getInnerWidth(), 
                                          this.getInnerHeight() - takeAllBtn.getHeight(), this);
        this.itemList.setCommandListener(this);
        this.itemList.setChangeListener(this);
        this.itemList.setSelectedItem(this);
        this.itemList.setHandler(this);
        this.itemList.reloadItems();
        this.addChild(takeAllBtn);
        this.addChild(itemList);

        // Key -7 maps to action 55 and key 42 maps to action 3 (details).
        this.addCommand2(-7, new Button2("", this, 55));

        this.addCommand2(42, showDetail);
        this.reset();
        this.menu.setMode(1);
    }

    //-----------------------------------------------------------------
    @Override
    public final void onResize(Widget paramWidget) {
        // Branches on the type of the first entry in the component's items: Item, Integer for the
        // gold row, or Pursuit for a squad member. The Item branch casts the component to
        // ItemListView.
        if(paramWidget instanceof Component) {
            Component component = (Component)paramWidget;
            
            // 列表选择
            Vector values = component.getItems();
            if(!values.isEmpty()) {
                Object firstElem = values.firstElement();
                
                if(firstElem instanceof Item) {
                    // 物品选中：取单个
                    if(((ItemListView)paramWidget).lastKeyCode == -6) {
                        this.openDialog(GraphicsUtil.createListScreen(new String[]{"\u0417\u0430\u0431\u0440\u0430\u0442\u044c", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c"}, 0, this, true));
                    }else {
                        this.selectedItems = new Item[1];
                        this.selectedItems[0] = (Item)firstElem;
                        this.cursor = 0;
                        this.processSelection();
                    }
                }else if(firstElem instanceof Integer) {
                    // 货币选中：拾取全部货币
                    GameControl.instance.sendToSubChannel(PacketBuilder.createPacket221(this.money), false);
                    // Gold is cleared locally right after the request, and the reload drops the
                    // gold row because getData omits it at zero.
                    this.gold = 0;
                    this.itemList.reloadItems();
                }else if(firstElem instanceof Pursuit) {
                    // 玩家选中：赠予
                    long selectedItemId = this.selectedItems[this.cursor].getId();
                    GameControl.instance.sendToSubChannel(PacketBuilder.writePairRequest(this.money, selectedItemId, ((Pursuit)firstElem).getId()), false);
                    this.removeItems(new long[]{selectedItemId});
                    this.selectedItems[this.cursor] = null;
                    this.cursor += 1;
                    this.closeDialog();
                    this.processSelection();
                }
            }
        }else if(paramWidget instanceof Button2) {
            // 按钮事件
            switch(((Button2)paramWidget).getActionId()) {
                case 0: {
                    // 捡取全部
                    this.takingAll = true;
                    // Gold is taken first, so the reload removes its row before the items are
                    // walked.
                    if(this.gold > 0) {
                        this.gold = 0;
                        this.itemList.reloadItems();
                        GameControl.instance.sendToSubChannel(PacketBuilder.createPacket221(this.money), false);
                    }
                    // A copy, so nulling selection entries leaves items untouched until
                    // removeItems runs.
                    this.selectedItems = new Item[this.items.length];
                    System.arraycopy(this.items, 0, this.selectedItems, 0, this.items.length);
                    this.cursor = 0;
                    this.processSelection();
                    break;
                }
                case 1: {
                    // 确认对话框：继续（保留该物品）
                    this.cursor += 1;
                    this.closeDialog();
                    this.processSelection();
                    break;
                }
                case 2: {
                    // 确认对话框：放弃该物品
                    this.selectedItems[this.cursor] = null;
                    this.cursor += 1;
                    this.closeDialog();
                    this.processSelection();
                    break;
                }
                case 3: {
                    // 触发详细信息（selectMode=1）
                    if(this.focus == this.itemList && this.selectMode == 0) {
                            this.selectMode = 1;
                            this.onResult(this.itemList, this.itemList.getItems());
                            break;
                    }
                    break;
                }
                case 53: {
                    // 目标选择列表（关闭目标选择列表）
                    this.closeDialog();
                    break;
                }
                case 55: {
                    // 退出详细模式 / 退出拾取主窗口
                    if(this.selectMode == 1) {
                        this.menu.reset();
                        this.selectMode = 0;
                        break;
                    }
                    this.back();
                    break;
                }
            }
        }else if(paramWidget instanceof SelectList) {
            // 上下文列表选择（捡取/打开）
            this.closeDialog();
            // The context list is closed first, then its entry index picks the action: 0 takes the
            // first entry of the list's items, and 1 enters detail mode.
            switch(((SelectList)paramWidget).getSelected()) {
                case 0: {
                    // 捡取单个
                    this.selectedItems = new Item[1];
                    this.selectedItems[0] = (Item)this.itemList.getItems().firstElement();
                    this.cursor = 0;
                    this.processSelection();
                    break;
                }
                case 1: {
                    // 进入详细模式
                    this.selectMode = 1;
                    this.onResult(this.itemList, this.itemList.getItems());
                    break;
                }
            }
        }
        // 拾取完毕后关闭
        if(this.gold == 0 && this.items.length == 0) {
            this.back();
        }
    }

    /**
     * Nulls the first present item with each id, then compacts to items.length - ids.length
     * entries. Each id must match a distinct present item for that length to hold. Example: five
     * items with two ids removed leave three, in their original order.
     */
    private void removeItems(long[] idsToRemove) {
        for(int i = 0; i < idsToRemove.length; i++) {
            long idToRemove = idsToRemove[i];
            for(int j = 0; j < this.items.length; j++) {
                if(this.items[j] != null && this.items[j].getId() == idToRemove) {
                    this.items[j] = null;
                    break;
                }
            }
        }
        this.items = trimItems(this.items, this.items.length - idsToRemove.length);
        this.itemList.reloadItems();
    }

    /**
     * Walks selectedItems from cursor. Slot 0 items pass through unless their rarity is 2, which
     * opens a keep-or-drop confirmation. Slot 1 items are sent at once and nulled. Slot 2 items
     * need rank 2 and a zone, and open the squad picker. Any other slot shows an error. Each
     * dialog or message stops the walk at the current cursor; the dialog handlers in onResize
     * advance it and resume.
     */
    private void processSelection() {
        // 遍历选中列表，处理每个物品
        while(this.cursor < this.selectedItems.length) {
            Item item = this.selectedItems[this.cursor];
            if(item == null) {
                this.cursor++;
                continue;
            }
            switch(item.getSlot()) {
                case 0: {
                    if(item.getRarity() == 2) {
                        // 需要确认的物品
                        Alert2 confirmPopup = new Alert2("\u0412\u043e\u0437\u044c\u043c\u0438\u0442\u0435" + item.getDisplayName() + ">\u540e\uff0c\u041e\u0441\u0442\u0430\u043d\u0435\u0442\u0441\u044f", 2);
                        // Action 1 keeps the item and action 2 drops it; both advance cursor and
                        // resume in onResize.
                        confirmPopup.addButton(new Button2("BS", this, 1)); // 确认按钮
                        confirmPopup.addButton(new Button2("\u0417\u0430\u0431\u044b\u0442\u044c", this, 2)); // 取消按钮
                        this.openDialog(confirmPopup);
                        return;
                    }
                    this.cursor++;
                    continue;
                }
                case 1: {
                    GameControl.instance.sendToSubChannel(PacketBuilder.createPacket217(this.money, item.getId()), false);
                    this.selectedItems[this.cursor] = null;
                    this.cursor++;
                    continue;
                }
                case 2: {
                    // 队长物品（赠予）
                    if(this.player.getRank() == 2) {
                        if(this.player.getZone() != null) {
                            // 打开赠予目标选择窗口
                            ButtonDialog targetDialog = new ButtonDialog(this.getX(), 
                                                                        this.getY(), 
                                                                        this.getWidth(), 
                                                                        this.getHeight());
                            targetDialog.setText("\u0427\u043b\u0435\u043d\u044b \u0441\u0431\u043e\u0440\u043d\u043e\u0439");
                            targetDialog.setFlags(3);
                            targetDialog.setLeftButton(-1);
                            targetDialog.setRightButton(-1);
                            ItemListView squadList = new ItemListView(8, ButtonDialog.buttonHeight, 
                                                                   targetDialog.getInnerWidth(), 
                                                                   targetDialog.getInnerHeight(), this);
                            squadList.setSelectedItem(this.player.getZone());
                            squadList.setCommandListener(this);
                            squadList.setChangeListener(this);
                            squadList.reloadItems();
                            targetDialog.addChild(squadList);
                            targetDialog.setFocus(squadList);
                            targetDialog.addCommand2(-7, new Button2("", this, 53));
                            this.openDialog(targetDialog);
                            return;
                        }
                        
                        // Without a zone the walk stops here and stays on this item.
                        App.getInstance().showMessage("\u041d\u0435\u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442");
                        return;
                    }
                    App.getInstance().showMessage(item.getDisplayName() + "\u0414\u043b\u044f \u043a\u0430\u043f\u0438\u0442\u0430\u043d\u0430 \u0442\u043e\u043b\u044c\u043a\u043e");
                    return;
                }
            }
            // 其它类型，中断
            Alert2 errorPopup = new Alert2("\u041d\u0435\u0432\u044b\u0431\u0435\u0440\u0430\u0435\u0442\u0441\u044f", true);
            this.openDialog(errorPopup);
            return;
        }
        
        // 所有物品处理完毕，发送拾取确认
        Item[] remainingItems = trimItems(this.selectedItems, -1);
        if(remainingItems.length > 0) {
            long[] itemIds = new long[remainingItems.length];
            for(int i = 0; i < itemIds.length; i++) {
                itemIds[i] = remainingItems[i].getId();
            }
            GameControl.instance.sendToSubChannel(PacketBuilder.createPacket216(this.money, itemIds), false);
            this.removeItems(itemIds);
        }
        
        // A take-all closes the window after its batch is sent.
        if(this.takingAll) {
            this.back();
        }
    }

    /**
     * With gold 0 the main list gets the items array itself; with no items it gets only the gold
     * Integer; otherwise gold comes first, then the items. Example: gold 50 with two items gives
     * [50, item0, item1]. A TargetList yields its results, and anything else yields null.
     */
    public final Object[] getData(Object paramObject) {
        Object[] result = null;
        if(paramObject == this) {
            if(this.gold == 0) {
                result = this.items;
            }else if(this.items.length == 0) {
                result = new Object[]{new Integer(this.gold)};
            }else {
                result = new Object[this.items.length + 1];
                result[0] = new Integer(this.gold);
                System.arraycopy(this.items, 0, result, 1, this.items.length);
            }
        }else if(paramObject instanceof TargetList) {
            result = ((TargetList)paramObject).getResults();
        }
        return result;
    }

    public final String getItemLabel(Object paramObject) {
        String label = "";
        if(paramObject instanceof Integer) {
            // Uses the gold field, not the value of the passed Integer.
            label = this.gold + "\u0417\u043e\u043b\u043e\u0442\u043e";
        }else if(paramObject instanceof Item) {
            label = ((Item)paramObject).getDisplayName();
        }else if(paramObject instanceof Pursuit) {
            label = ((Pursuit)paramObject).getName();
        }
        return label;
    }

    public final Image getIcon(Object paramObject) {
        Image icon = null;
        if(paramObject instanceof Integer) {
            icon = ImageLib.goldIcon;
        }else {
            if(paramObject instanceof Item) {
                icon = ClipUtil.INSTANCE.getLazyImage(((Item)paramObject).getLevel());
            }
        }
        return icon;
    }

    public final int getItemColor(Object paramObject) {
        // Non-Item rows keep 16777215 (0xFFFFFF); items take the color IoUtils maps from their
        // kind.
        int colorOrHeight = 16777215;
        if(paramObject instanceof Item) {
            colorOrHeight = IoUtils.colorAt(((Item)paramObject).getKind());
        }
        return colorOrHeight;
    }

    /**
     * Acts only in detail mode. An Item becomes the menu's target, and its details are requested
     * unless Popup.cache already holds them; the gold row clears the menu. Called by the list's
     * change listener and also directly when detail mode is entered.
     */
    public final void onResult(Component component, Vector values) {
        // 列表selectChanged事件（详细模式下更新悬浮信息）
        if(this.selectMode == 1 && !values.isEmpty()) {
            Object firstElem = values.firstElement();
            if(firstElem instanceof Item) {
                this.menu.setTarget(firstElem);
                if(firstElem != null && !Popup.cache.containsKey(firstElem)) {
                    GameControl.instance.sendToSubChannel(PacketBuilder.createPacket253(((Item)firstElem).getId()), false);
                }
            }else {
                this.menu.reset();
            }
        }
    }


/**
 * Copies the non-null entries of source, in order, into a new array of count slots; a negative
 * count is replaced by the number of non-null entries. count must be at least that number, and any
 * extra slots stay null.
 */
private static Item[] trimItems(final Item[] source, int count) {
	if (count < 0) {
		count = 0;
		Item[] array;
		for (int length = source.length, i = 0; i < length; i++) {
			array = source;
			if (array[i] != null) {
				++count;
			}
		}
	}
	final Item[] array2 = new Item[count];
	int n = 0;
	Item[] array;
	for (int length2 = (array = source).length, j = 0; j < length2; j++) {
		final Item item = array[j];
		if (item != null) {
			array2[n++] = item;
		}
	}
	return array2;
}
}
