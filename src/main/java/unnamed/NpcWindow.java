/*
 * Builds and runs an NPC conversation dialog from a SessionInfo. The constructor clamps the width
 * and sizes a description box, which may sit beside an avatar slot, with an optional page icon and
 * portrait stacked below it. An option list follows, and the window is centred vertically. The
 * list pulls its rows from getData, which combines option records with item ids looked up by NPC
 * name, and from getIcon, getItemLabel and getItemColor. onResize turns a picked row into a
 * packet, a feature window or a task detail window. npcSpec and npc are set once here and read by
 * every list callback.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 对话窗口
 */
public final class NpcWindow extends ButtonDialog {
    private GameScreen parentScreen;
    private SoundEntry npc = null;
    private SessionInfo npcSpec;
    private BodyBox dialog2;
    private ItemListView optionList;
    /**
     * Static amount sent by the action-401 button; this class only reads it.
     */
    public static long pendingCost = 0;

    public NpcWindow(SessionInfo info, GameScreen canvas) {
        super(info.getTitle());
        npcSpec = info;
        // Looks up the creature with the session's NPC id; npc stays null if the lookup returns
        // null, and the avatar and item-id rows then stay off.
        npc = (SoundEntry) App.getInstance().getCreatures().findById(info.getNpcId());
        parentScreen = canvas;
        setFlags(3);
        this.title = info.getNpcId() + "";
        this.name = "NpcWindow";
        int optionCount = 0;
        int windowWidth;
        // A width of 0 means the default of screen width minus 20, while a larger given width is
        // capped at the screen width. For example, a 240 px screen with width 0 gives 220.
        if ((windowWidth = info.getWidth()) == 0) {
            // 默认宽度 = 屏幕宽度 - 20
            windowWidth = canvas.getWidth() - 20;
        } else {
            // 如果窗口宽度大于屏幕宽度，则调整为屏幕宽度
            if (windowWidth > canvas.getWidth()) {
                windowWidth = canvas.getWidth();
            }
        }
        // 最小宽度 = 156像素
        if (windowWidth < 156) {
            // Clamped to 156..300 after the screen cap, so on a 128 px screen the default of 108
            // becomes 156 and may overhang the screen.
            windowWidth = 156;
        } else {
            // 最大宽度 = 300像素
            if (windowWidth > 300) {
                windowWidth = 300;
            }
        }
        // 根据宽度和屏幕宽度计算窗口在X轴的位置
        setBounds(display.getWidth() - windowWidth >> 1, 0, windowWidth, canvas.getHeight());
        int windowHeight;
        // 如果窗口高度为0，则根据屏幕高度调整
        if (info.getHeight() == 0) {
            // With no given height, the text area is 150 px on displays at least 360 px tall and
            // 90 px otherwise.
            windowHeight = display.getHeight() >= 360 ? 150 : 90;
        } else {
            // 窗口高度由info定义
            windowHeight = info.getHeight();
        }
        Widget2 npcImage = null;
        byte[] portrait;
        // An empty portrait array skips image creation; a decode failure is printed and leaves
        // npcImage null, so no portrait is laid out.
        if ((portrait = info.getPortrait()).length > 0) {
            try {
                // 创建NPC头像
                Image portraitImage;
                if ((portraitImage = Image.createImage(portrait, 0, portrait.length)) != null) {
                    npcImage = new Widget2(portraitImage);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // 获得头像高度
        int portraitHeight = npcImage == null ? 0 : npcImage.getHeight();

        // 统计选项数量
        if (info.getOptions() != null && info.getOptions().length > 0) {
            // The row count is the number of option records plus the NPC's item ids, matching the
            // length getData returns.
            optionCount += info.getOptions().length;
        }

        // 添加需要的道具
        int[] itemIds;
        // Item ids are counted only when the NPC was found and the session has options enabled.
        if (npc != null && info.hasOptions()) 
            if ((itemIds = ItemLookup.findItemIds(npc.getName())) != null)
                optionCount += itemIds.length;
        
        
        // 选项列表最多按3行计算
        int visibleOptions = optionCount > 3 ? 3 : optionCount;
        // 计算高度
        int listHeight = 10 + Fonts.lineHeight * visibleOptions + 8;
        // 算上边距
        listHeight += 2;
        // The estimate reserves room for at most three option rows, the page icon and the
        // portrait. With a 16 px line height and three or more options, that is 10 + 48 + 8 + 2 =
        // 68 px plus both images.
        listHeight += ImageLib.pageIcon.getHeight();
        listHeight += portraitHeight;
        // 超过可用高度时缩小对话框高度
        if (windowHeight + listHeight > getInnerHeight()) {
            // The text area shrinks so the estimated content fits inside the inner height.
            windowHeight = getInnerHeight() - listHeight;
        }
        boolean hasDescription = info.getDescription() != null && info.getDescription().length() > 0;
        // 缩进
        int indent = 8;
        // 缩小宽度，给左侧空出空间，用来显示头像
        int widthScale = 0;
        // A nonzero value forces the text box to at least this height so it matches the avatar
        // beside it.
        int minHeight = 0;
        // 自动缩进和拉伸窗口
        ItemSlot npcAvatar;
        // The avatar only appears when there is a known NPC, a description and a display taller
        // than 220 px. The text box then loses 45 px of width and shifts right past the avatar.
        if (npc != null && hasDescription && display.getHeight() > 220) {
            widthScale = 45;
            // 拉伸到指定高度
            minHeight = 70;
           
            npcAvatar = new ItemSlot(8, buttonHeight);
            npcAvatar.setItem(npc);
            addChild(npcAvatar);
            indent = 8 + npcAvatar.getWidth();
        }
        // 执行窗口缩进
        dialog2 = new BodyBox(getInnerWidth() - widthScale, windowHeight, "", 14337974);
        dialog2.setX(indent);
        dialog2.setY(buttonHeight);
        if (hasDescription) {
            dialog2.parseMarkup(TextUtil.parse(info.getDescription()));
            int textHeight;
            // Content height plus 4, raised to minHeight. For example, 40 px of text next to an
            // avatar gives 70.
            if ((textHeight = dialog2.getContentHeight() + 4) < minHeight) textHeight = minHeight;
            // 文本较短时缩小文本框，但不低于头像所需高度
            if (textHeight < dialog2.getHeight()) dialog2.setHeight(textHeight);
        }
        else {
            // Without a description the box has zero height, so the elements below start right at
            // buttonHeight.
            dialog2.setHeight(0);
        }
        // dialogBottom tracks the running height of the stacked elements below the title, measured
        // from dialog2's top.
        int dialogBottom = dialog2.getHeight();
        // 文本多于一页时显示提示图
        if (dialog2.getPageCount() > 1) {
            // Centred under the text box, with 2 px spacing added below it.
            Widget2 selectAllWidget = new Widget2(ImageLib.pageIcon);
            selectAllWidget.setX(indent + (dialog2.getWidth() - selectAllWidget.getWidth()) / 2);
            selectAllWidget.setY(dialog2.getY() + dialogBottom);
            addChild(selectAllWidget);
            dialogBottom = dialogBottom + (selectAllWidget.getHeight() + 2);
        }
        // 当为NPC头像时
        if (npcImage != null) {
            // The portrait is centred under the text, or under the page icon when one is shown.
            npcImage.setX(indent + (dialog2.getWidth() - npcImage.getWidth()) / 2);
            npcImage.setY(dialog2.getY() + dialogBottom);
            addChild(npcImage);
            dialogBottom += npcImage.getHeight();
        }
        // 计算窗口总高度
        int windowTotalHeight = dialogBottom + buttonHeight + 8 + bottomBarHeight;
        // The real row count is (innerHeight - dialogBottom - 16) / lineHeight, at least 2 and at
        // most optionCount. For example, (280 - 116) / 16 = 10 rows, cut to 4 when there are four
        // options.
        if (optionCount > 0) {
            // 可显示的选项行数
            int remaining;
            if ((remaining = (getInnerHeight() - (dialogBottom + 8) - 8) / Fonts.lineHeight) < 2)
                remaining = 2;
            if (remaining > optionCount) 
                remaining = optionCount;
            // 8 px of padding is added to the row height. The list's top, tempHeight, is converted
            // to window coordinates by adding buttonHeight.
            int availableHeight = Fonts.lineHeight * remaining + 8;
            int tempHeight = dialogBottom + buttonHeight;
            // The separator bar and its 8 px gap are only added when a text box is visible above
            // the list.
            if (dialog2.getHeight() > 0) {
                TiledImageBar bar = new TiledImageBar(dialogBottom + buttonHeight, getWidth());
                addChild(bar);
                tempHeight += 8;
                windowTotalHeight += 8;
            }
            optionList = new ItemListView(8, tempHeight, getInnerWidth(), availableHeight, this);
            windowTotalHeight += availableHeight;
            optionList.setCommandListener(this);
            optionList.setChangeListener(this);
            optionList.setListener(this);
            optionList.reloadItems();
            addChild(optionList);
        }
        // The final height is the sum of the stacked parts. The window is then centred vertically
        // on the canvas, replacing the y of 0 set by setBounds.
        setHeight(windowTotalHeight);
        setY((canvas.getHeight() - getHeight()) / 2);
        // 文本多于一页时，用按键35展开文本
        if (dialog2.getPageCount() > 1) {
            // Key code 35 is bound to action 20011, which scrolls a multi-page text forward.
            addCommand2(35, new Button2("", this, 20011));
        }
        addChild(dialog2);
        refocus();
        // 如果有选项，则显示确认按钮
        setLeftButton(optionCount > 0 ? 0 : -1);
        setRightButton(1);
        // Key code -7 is bound to action 51, which closes the window through back().
        addCommand2(-7, new Button2("", this, 51));
    }

    /**
     * Returns the list rows: option records first, then item ids boxed as Integer. For example,
     * two options and ids {5, 9} give [opt0, opt1, 5, 9].
     */
    public final Object[] getData(Object component) {
        // 无选择项
        if (npcSpec.getOptions() == null || npcSpec.getOptions().length == 0) {
            // With no option records, the rows are either all item ids, when options are enabled,
            // or the option array as it stands, which may be null or empty.
            if (npcSpec.hasOptions()) {
                // 只列出道具id
                Integer[] materialItems = new Integer[ItemLookup.findItemIds(npc.getName()).length];
                for (int i = 0; i < ItemLookup.findItemIds(npc.getName()).length; ++i) {
                    materialItems[i] = new Integer(ItemLookup.findItemIds(npc.getName())[i]);
                }
                // These rows are all Integers, so the list callbacks treat every one of them as an
                // item id.
                return materialItems;
            } else return npcSpec.getOptions();
        }

        // 没有可追加的道具时只返回选项
        if (npc == null || ItemLookup.findItemIds(npc.getName()) == null || ItemLookup.findItemIds(npc.getName()).length == 0 || !npcSpec.hasOptions())
            return npcSpec.getOptions();

        // 当前有选项文字
        // 并且有选项物品，合并数量
        Object[] mergedOptions = new Object[ItemLookup.findItemIds(npc.getName()).length + npcSpec.getOptions().length];

        // 先复制选项
        for (int i = 0; i < npcSpec.getOptions().length; ++i) {
            // Option records keep their indexes 0..n-1, which is the list index that the type 1
            // and 2 handlers send.
            mergedOptions[i] = npcSpec.getOptions()[i];
        }
        // 追加道具id
        for (int i = 0; i < ItemLookup.findItemIds(npc.getName()).length; ++i) {
            mergedOptions[npcSpec.getOptions().length + i] = new Integer(ItemLookup.findItemIds(npc.getName())[i]);
        }

        // Item ids fill the slots after the option records.
        return mergedOptions;
    }

    /**
     * Handles button actions, or the first selected list row, told apart by its type.
     */
    public final void onResize(Widget event) {
        if (event instanceof Button2) {
            switch (((Button2) event).getActionId()) {
                case 51:
                    back();
                    break;
                case 401:
                    // Sends an amount request carrying the current static pendingCost.
                    parentScreen.send(PacketBuilder.writeAmountRequest((byte) 0, pendingCost), false);
                    break;
                case 20011:
                    dialog2.advanceScroll(true);
                    break;
                default:
            }
        } else if (event instanceof ItemListView) {
            Vector items;
            // Nothing happens when the selection is empty.
            if ((items = ((Component) event).getItems()).isEmpty() != true) {
                Object selection;
                if ((selection = items.firstElement()) instanceof ItemRecord) {
                    new StringBuffer().append("((Option)selection).oType = ").append(((ItemRecord) selection)
                            .type).toString();
                    // 处理Option中选择的类型
                    if (((ItemRecord) selection).type == 1) {
                        if (npcSpec.shouldCloseOnSelect()) {
                            back();
                        }
                        // 发送数据包
                        parentScreen.send(PacketBuilder.buildNpcOption(npcSpec.getNpcId(), npcSpec.getSelectedOption(), ((ItemListView) event).getSelectedIndex()), false);

                    } else if (((ItemRecord) selection).type == 2) {
                        if (npcSpec.shouldCloseOnSelect()) {
                            back();
                        }
                        // 发送数据包
                        parentScreen.send(PacketBuilder.buildNpcOption(npcSpec.getNpcId(), npcSpec.getSelectedOption(), ((ItemListView) event).getSelectedIndex()), false);

                    } else if (((ItemRecord) selection).type == 3) {
                        // 类型3：打开对应的功能窗口
                        switch (((ItemRecord) selection).weight) {
                            // For type 3, the record's weight chooses the action: close, send a
                            // packet, or open a feature window. Some weights send a request before
                            // opening their window, and weight 21 sends one after. Weights 16 and
                            // 18 need a PlayingModule instance, and unknown weights do nothing.
                            case 0:
                                back();
                                break;
                            case 2:
                                openDialog(new StrengthenWindow(App.getInstance().getPlayer(), "\u0423\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u0438\u0435 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u044f", parentScreen));
                                break;
                            case 3:
                                AuctionWindow auctionWindow = new AuctionWindow(parentScreen);
                                auctionWindow.reset();
                                openDialog(auctionWindow);
                                break;
                            case 4:
                                // 邮件
                                parentScreen.send(PacketBuilder.buildIntPair(0, 20), false);
                                openDialog(new EmailListWindow(parentScreen));
                                break;
                            case 5:
                                openDialog(new RepairWindow(App.getInstance().getPlayer(), "\u0411\u0443\u0440\u043e\u0432\u043e\u0435 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435", parentScreen));
                                break;
                            case 6:
                                parentScreen.send(PacketBuilder.packAck(), false);
                                break;
                            case 7:
                                parentScreen.send(PacketBuilder.packReset(), false);
                                break;
                            case 8:
                                ChargeWindow historyWindow = new ChargeWindow("\u0418\u0441\u0442\u043e\u0440\u0438\u044f", parentScreen, (byte) 1);
                                historyWindow.init();
                                historyWindow.reset();
                                openDialog(historyWindow);
                                break;
                            case 9:
                                // 金币交易所
                                parentScreen.send(PacketBuilder.buildExchangeRequest(), false);
                                IngotExchangeWindow exchangeWindow = new IngotExchangeWindow(parentScreen);
                                exchangeWindow.reset();
                                openDialog(exchangeWindow);
                                break;
                            case 10:
                                // 呼出属性
                                parentScreen.send(PacketBuilder.createPacket228(), false);
                                parentScreen.send(PacketBuilder.buildBarePacketB(), false);
                                openDialog(new PlayerInfoWindow(App.getInstance().getPlayer(), true, 0, parentScreen));
                                break;
                            case 11:
                                // 呼出技能列表
                                openDialog(new SkillWindow(0, App.getInstance().getPlayer(), App.getInstance().getSkillBook()));
                                break;
                            case 12:
                                openDialog(new TaskListWindow("\u0417\u0430\u0434\u0430\u043d\u0438\u044f", App.getInstance().getPlayer(), 0, parentScreen));
                                break;
                            case 13:
                                openDialog(new TransferWindow(0, parentScreen));
                                break;
                            case 14:
                                openDialog(new TeamWindow(App.getInstance().getPlayer().getZone(), App.getInstance().getPlayer(), parentScreen));
                                break;
                            case 15:
                                openDialog(new ClanScreen(App.getInstance().getPlayer(), parentScreen));
                                break;
                            case 16:
                                if (module.PlayingModule.instance != null) {
                                    openDialog(module.PlayingModule.instance.createWindow("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043b\u0438\u0446\u0430", Fonts.faceNames, this));
                                }
                                break;
                            case 17:
                                openDialog(new ChatWindow(App.getInstance().getPlayer(), parentScreen));
                                break;
                            case 18:
                                if (module.PlayingModule.instance != null) {
                                    openDialog(module.PlayingModule.instance.buildSkillWindow());
                                }
                                break;
                            case 19:
                                openDialog(new SettingWindow(parentScreen));
                                break;
                            case 20:
                                openDialog(new InventoryWindow(App.getInstance().getPlayer(), "\u0420\u044e\u043a\u0437\u0430\u043a", 0, parentScreen));
                                break;
                            case 21:
                                openDialog(new MagicTreeScreen("\u0412\u043e\u043b\u0448\u0435\u0431\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435", App.getInstance().getPlayer(), null, -1L, -1, parentScreen, 4));
                                parentScreen.send(PacketBuilder.buildBarePacketF(), false);
                                break;
                            default:
                        }
                    }
                } else if (selection instanceof Integer) {
                    // An item-id row opens a task detail window chosen by the player's status for
                    // that id: 0 uses cached unit info in mode 1, 1 uses the route item in mode 5,
                    // and 2 uses it in mode 2. Any other status does nothing.
                    int persistentState;
                    UnitInfo target;
                    // 按物品类型打开详情窗口
                    if ((persistentState = App.getInstance().getPlayer().getStatus(((Integer) selection).intValue())) == 0) {
                        target = ElementCache.getInstance().find(((Integer) selection).intValue());
                        TaskContentWindow contentWindow = new TaskContentWindow(target, 1, parentScreen);
                        contentWindow.refocus();
                        openDialog(contentWindow);
                    } else if (persistentState == 1) {
                        TaskEntity cached = App.getInstance().getPlayer().getRouteItem((Integer) selection);
                        TaskContentWindow contentWindow = new TaskContentWindow(cached, 5, parentScreen);
                        contentWindow.refocus();
                        openDialog(contentWindow);
                    } else if (persistentState == 2) {
                        TaskEntity cached = App.getInstance().getPlayer().getRouteItem((Integer) selection);
                        TaskContentWindow contentWindow = new TaskContentWindow(cached, 2, parentScreen);
                        contentWindow.refocus();
                        openDialog(contentWindow);
                    }
                }
            }
        }
    }

    public final Image getIcon(Object obj) {
        if (obj instanceof ItemRecord) {
            // Option records take their icon from the lazy image for their level value.
            return ClipUtil.INSTANCE.getLazyImage(((ItemRecord) obj).level);
        }
        if (obj instanceof Integer) {
            // For item ids, the icon in frameIcons row 0 depends on the player's status and the
            // unit's element. Status 0 gives column 2, or 4 for a nonzero element; status 1 gives
            // column 1; status 2 gives 3 or 5. An unknown unit or any other status gives null.
            int itemType = App.getInstance().getPlayer().getStatus((Integer) obj);
            UnitInfo npcSpec;
            if ((npcSpec = ElementCache.getInstance().find(((Integer) obj).intValue())) == null) {
                return null;
            }
            if (itemType == 0) {
                return npcSpec.getElement() == 0 ? ImageLib.frameIcons[0][2] : ImageLib.frameIcons[0][4];
            }

            if (itemType == 1) {
                return ImageLib.frameIcons[0][1];
            }

            if (itemType == 2) {
                return npcSpec.getElement() == 0 ? ImageLib.frameIcons[0][3] : ImageLib.frameIcons[0][5];
            }
        }
        return null;
    }

    public final String getItemLabel(Object obj) {
        if (obj instanceof ItemRecord) {
            ItemRecord item = (ItemRecord) obj;
            return item.name;
        }
        if (obj instanceof Integer) {
            UnitInfo npcSpec;
            if ((npcSpec = ElementCache.getInstance().find(((Integer) obj).intValue())) == null) {
                // An id missing from ElementCache gets a fixed fallback label instead of null.
                return "\u0426\u0435\u043b\u0435\u0432\u0430\u044f";
            }
            return npcSpec.getName();
        }
        return null;
    }

    // 选项返回自身的值，其他条目返回16777215
    public final int getItemColor(Object listObject) {
        // An option record's price field serves as its text colour.
        if (listObject instanceof ItemRecord) {
            return ((ItemRecord)listObject).price;
        }
        // 16777215 is 0xFFFFFF, white in 24-bit RGB.
        return 16777215;
    }

}
