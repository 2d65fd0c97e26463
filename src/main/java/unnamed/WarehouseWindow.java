/*
 * Shows a storage dialog with two item grids: the upper grid shows a store buffer and the lower
 * one the send buffer, both taken from the Pursuit. Grid commands and button presses are turned
 * into packets sent through the GameScreen. Mode 1 adds a picker over three store buffers, a funds
 * label and extra commands; selectedSlot indexes getBuffers() and is packed into most requests.
 * The sub-dialogs from buildSplitPanel and buildLogPanel use this window as their button handler,
 * so their action ids come back through onResize.
 */
package unnamed;

public final class WarehouseWindow extends ButtonDialog implements ActionHandler {
    private GameScreen owner;
    private Pursuit owner2;
    public ItemGridView itemMenu = null;
    private ItemGridView secondMenu = null;
    /**
     * 1 selects the clan layout with the slot picker; any other value builds the plain two-grid
     * layout.
     */
    private byte mode;
    public byte selectedSlot;
    /**
     * Read only when the constructor builds the funds label text, so later changes do not reach
     * that label.
     */
    public long averageCost;
    public int goldAmount;
    public int slotCount;
    public Widget2 costLabel;
    /**
     * Set by buildSplitPanel and read by action 99; it is null until that panel has been built.
     */
    private Button quantityField;
    /**
     * Zero-based log page, with count as the page total; each page request asks for 5 entries
     * starting at offset cursor*5.
     */
    private int cursor;
    public int count;
    /**
     * Must be non-null before buildLogPanel runs, which makes one entry for each non-empty line.
     */
    public String[] logLines;
    private SelectList slotPicker;

    public WarehouseWindow(Pursuit pursuit, GameScreen screen, byte mode) {
        super("Хранение игрока", false);
        this.name = "DepotWindow:wjck";
        this.owner2 = pursuit;
        this.owner = screen;
        this.mode = mode;
        int y2 = buttonHeight + 2;
        Checkbox checkRecv = new Checkbox(pursuit, true, true, true);
        // Places the checkbox above the bottom bar with gaps of 8 and 2 pixels; the lower grid
        // later stretches down to the checkbox top.
        int checkBoxY = getHeight() - checkRecv.getHeight() - 8 - bottomBarHeight - 2;
        checkRecv.setX(15);
        checkRecv.setY(checkBoxY);
        int costLabelHeight = 0;
        if (this.mode == 1) {
            setText("Клан склад");
            selectedSlot = 0;
            // Picker positions 0 to 2 are used directly as indexes into getBuffers().
            slotPicker = new SelectList(1, 0, new String[]{"Склад 1", "Склад 2", "Тройной хранения"});
            slotPicker.setListener(this);
            slotPicker.setX(8);
            slotPicker.setY(buttonHeight);
            slotPicker.setWidth(getInnerWidth());
            slotPicker.setScrollable(true);
            slotPicker.setListener(this);
            addChild(slotPicker);
            y2 += slotPicker.getHeight();
            costLabel = new Widget2(new StringBuffer().append("Клан средст:").append(averageCost).toString());
            costLabel.setX(8);
            costLabel.setWidth(getInnerWidth());
            costLabelHeight = costLabel.getHeight();
            itemMenu = new ItemGridView(pursuit.getBuffers()[selectedSlot], new String[]{"Удалить", "Открыть", "Отделка", "Обновление", "Запись"}, this);
            secondMenu = new ItemGridView(pursuit.getSendBuffer(), new String[]{"В", "Открыть", "Отделка", "Жертвовать", "Обновление", "Запись"}, this);
            setLeftButton(2);
            addCommand2(-6, new Button2("", this, 96));
            addCommand2(-7, new Button2("", this, 53));
        } else {
            itemMenu = new ItemGridView(pursuit.getRecvBuffer(), new String[]{"Удалить", "Открыть", "Отделка"}, this);
            secondMenu = new ItemGridView(pursuit.getSendBuffer(), new String[]{"В", "Открыть", "Отделка"}, this);
        }
        itemMenu.setX(15);
        itemMenu.setY(y2);
        itemMenu.setWidth(getWidth() - 30);
        // The upper grid fills down to just above the divider at half height, leaving room for the
        // funds label in mode 1. Example: height 300, y2 50 and a 20-pixel label give 150 - 50 - 2
        // - 20 = 78.
        itemMenu.setHeight(getHeight() / 2 - y2 - 2 - costLabelHeight);
        addChild(new TiledImageBar(getHeight() / 2, getWidth()));
        secondMenu.setX(15);
        // The lower grid starts 10 pixels below the divider and ends at the checkbox top.
        secondMenu.setY(getHeight() / 2 + 10);
        secondMenu.setWidth(getWidth() - 30);
        secondMenu.setHeight(checkRecv.getY() - secondMenu.getY());
        addChild(itemMenu);
        int costLabelY = y2 + itemMenu.getHeight();
        if (this.mode == 1) {
            costLabel.setY(costLabelY);
            addChild(costLabel);
        }
        addChild(secondMenu);
        addChild(checkRecv);
        addCommand2(-7, new Button2("", this, 55));
    }

    /**
     * Despite its name, dispatches actions. A picker change swaps the upper grid's buffer and
     * resets the log page, a Button2 is routed by its action id, and a SelectList from the action
     * menu is routed by the chosen label.
     */
    public final void onResize(Widget w) {
        if (w == slotPicker) {
            selectedSlot = (byte) slotPicker.getSelected();
            itemMenu.setItems(owner2.getBuffers()[selectedSlot]);
            cursor = 0;
            return;
        }
        if (w instanceof Button2) {
            int actionId = ((Button2) w).getActionId();
            switch (actionId) {
                case 51:
                    closeDialog();
                    return;
                case 53:
                    closeDialog();
                    break;
                case 55:
                    // When the inherited menu is in mode 1, this key toggles the info view of the
                    // focused grid; otherwise it goes back.
                    if (menu.getMode() == 1) {
                        if (getFocus() == itemMenu) {
                            itemMenu.toggleInfo();
                        } else {
                            secondMenu.toggleInfo();
                        }
                        return;
                    } else {
                        back();
                        return;
                    }
                case 96:
                    openDialog(GraphicsUtil.createListScreen(new String[]{"Жертвовать", "Обновление", "Запись"}, 0, this, true));
                    return;
                case 97:
                    // Moves to the next page only while another page remains, then requests 5
                    // entries at the new offset; for example, cursor 2 becomes 3 and requests
                    // offset 15.
                    if (cursor < count - 1) {
                        cursor++;
                        owner.send(PacketBuilder.packByteIntInts(selectedSlot, cursor * 5, 5), false);
                        return;
                    }
                    break;
                case 98:
                    if (cursor > 0) {
                        cursor--;
                        owner.send(PacketBuilder.packByteIntInts(selectedSlot, cursor * 5, 5), false);
                        return;
                    }
                    break;
                case 99:
                    // quantityField exists only once the donation panel has been built. Input that
                    // does not parse as a long sends nothing, and the panel closes either way.
                    if (quantityField != null) {
                        String qty = quantityField.getText();
                        if (qty != null && qty.length() > 0) {
                            try {
                                owner.send(PacketBuilder.packByteLongInt((byte) 0, Long.parseLong(qty), 0), false);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                    closeDialog();
                    return;
            }
        } else if (w instanceof SelectList) {
            SelectList act = (SelectList) w;
            // Matched by label text, so these strings must equal the ones given to
            // createListScreen.
            String action = act.getItem(act.getSelected());
            if (action.equals("Жертвовать")) {
                openDialog(buildSplitPanel());
                return;
            }
            if (action.equals("Обновление")) {
                owner.send(PacketBuilder.packSignal(), false);
                return;
            } else if (action.equals("Запись")) {
                owner.send(PacketBuilder.packByteIntInts(selectedSlot, cursor * 5, 5), false);
                return;
            }
        }
    }

    public final String getLabel(EntryRecord entry) { return null; }

    /**
     * Returns the registered item for the entry, or null when none is registered or the id is -1.
     * When the popup cache has no entry for the item, a detail request is sent, and the item is
     * still returned.
     */
    public final Object getValue(EntryRecord entry) {
        Item item;
        if ((item = Registry.instance.get(entry.id)) == null || entry.id == -1L) return null;
        else {
            if (Popup.cache.get(item) == null) {
                owner.send(PacketBuilder.createPacket253(item.getId()), false);
            }
            return item;
        }
    }

    /**
     * Handles grid menu commands by label. Removing and moving send the row index, packed with
     * selectedSlot in mode 1 and sent in other packets otherwise; the finishing command picks its
     * packet by which grid has focus. The last three labels repeat the SelectList actions in
     * onResize.
     */
    public final void onEvent(ItemSource item, int index, String cmd, int slot) {
        if (cmd.equals("Удалить")) {
            getMenu().reset();
            if (mode == 1) {
                owner.send(PacketBuilder.packByteCount(selectedSlot, index), false);
            } else {
                owner.send(PacketBuilder.buildIntEvent(index), false);
            }
        } else if (cmd.equals("В")) {
            getMenu().reset();
            if (mode == 1) {
                owner.send(PacketBuilder.packByteInt(selectedSlot, index), false);
            } else {
                owner.send(PacketBuilder.buildIntReport(index), false);
            }
        } else if (cmd.equals("Открыть")) {
            if (getWindow().getFocus() == itemMenu) {
                itemMenu.toggleInfo();
            } else {
                secondMenu.toggleInfo();
            }
        } else if (cmd.equals("Отделка")) {
            if (getWindow().getFocus() == itemMenu) {
                if (mode == 1) {
                    owner.send(PacketBuilder.packByte(selectedSlot), false);
                } else {
                    owner.send(PacketBuilder.buildResetRequest(), false);
                }
            } else {
                owner.send(PacketBuilder.createPacket245((byte) 1), false);
            }
            getMenu().reset();
        } else if (cmd.equals("Жертвовать")) {
            openDialog(buildSplitPanel());
        } else if (cmd.equals("Обновление")) {
            owner.send(PacketBuilder.packSignal(), false);
        } else if (cmd.equals("Запись")) {
            owner.send(PacketBuilder.packByteIntInts(selectedSlot, cursor * 5, 5), false);
        }
    }

    /**
     * True for restricted items that are unavailable or have stat 0, and for menu entries whose
     * value exceeds the owner's id. An unregistered id yields null, which fails both instanceof
     * tests, so the result is false.
     */
    public final boolean accepts(EntryRecord entry) {
        Item item;
        if ((item = Registry.instance.get(entry.id)) instanceof RestrictedItem) {
            return !((RestrictedItem)item).isAvailable() || ((RestrictedItem)item).getStat() == 0;
        }
        if (item instanceof MenuEntry) {
            if (owner2.getId() < ((MenuEntry)item).getValue()) return true;
        }
        return false;
    }

    protected final void onKeyFire(long keyCode) {
        int repeat = (int)(keyCode >> 32);
        // Only unrepeated presses in mode 1 get past this test, so slotPicker, which is created
        // only in mode 1, is never touched otherwise.
        if (repeat == 0 && mode == 1) {
            int idx = slotPicker.getSelected();
            // Game action 2 steps to the previous store and 5 to the next, clamped to the picker's
            // range. The upper grid switches buffer and the log page resets, and the picker is
            // re-selected even when nothing moved.
            if (gameAction((int)keyCode) == 2) {
                if (idx > 0) {
                    idx--;
                    selectedSlot = (byte) idx;
                    itemMenu.setItems(owner2.getBuffers()[idx]);
                    cursor = 0;
                }
            } else if (gameAction((int)keyCode) == 5) {
                if (idx < slotPicker.getItems().length - 1) {
                    idx++;
                    selectedSlot = (byte) idx;
                    itemMenu.setItems(owner2.getBuffers()[idx]);
                    cursor = 0;
                }
            }
            slotPicker.setSelected(idx);
        }
    }

    /**
     * Builds the donation dialog at two thirds of this window's width and centred, with an info
     * text, a quantity label and a numeric-only field kept in quantityField. Its height is summed
     * from the fixed bars, twice a margin of height/50 and the three widgets; for example, a 240
     * by 300 window gives a 160-wide panel at x 40 with a 6-pixel margin. Buttons 51 and 99 route
     * back to onResize to close or to submit.
     */
    private Window buildSplitPanel() {
        int y2 = ButtonDialog.buttonHeight + 8 + ButtonDialog.bottomBarHeight;
        int btnMargin = getHeight() / 50;
        int innerH = getWidth() / 30;
        y2 += btnMargin << 1;
        ButtonDialog others = new ButtonDialog("Клан пожертвований");
        others.setFlags(3);
        others.setWidth((getWidth() << 1) / 3);
        others.setX((getWidth() - others.getWidth()) / 2);
        Widget2 infoLabel = new Widget2(new StringBuffer().append("Преобразование золота в слитках").append(slotCount).append("Клан средства").append(goldAmount).append("Личный вклад。").toString());
        infoLabel.setWidth(others.getInnerWidth());
        infoLabel.setX(8);
        infoLabel.setY(btnMargin + ButtonDialog.buttonHeight);
        y2 += infoLabel.getHeight();
        Widget2 qtyLabel = new Widget2("Количество слитков：");
        qtyLabel.setWidth(others.getInnerWidth());
        qtyLabel.setX(8);
        qtyLabel.setY(btnMargin + ButtonDialog.buttonHeight + infoLabel.getHeight());
        y2 += qtyLabel.getHeight();
        others.addChild(infoLabel);
        others.addChild(qtyLabel);
        // The field leaves two margins of width/30 each, 8 pixels apiece at width 240.
        quantityField = new Button("", 20, others.getInnerWidth() - (innerH << 1), this.owner);
        quantityField.setConstraints(new int[]{2});
        quantityField.setX(8);
        quantityField.setY(btnMargin + qtyLabel.getHeight() + ButtonDialog.buttonHeight + infoLabel.getHeight());
        y2 += quantityField.getHeight();
        others.addChild(quantityField);
        others.setHeight(y2);
        others.setY((getHeight() - others.getHeight()) / 2);
        others.addCommand2(-7, new Button2("", this, 51));
        others.addCommand2(-6, new Button2("", this, 99));
        others.refocus();
        return others;
    }

    /**
     * Builds a full-size log dialog. A centred page label sits at the bottom, such as '< 1/3 >'
     * for cursor 0 and count 3, above a scroll area that stacks one text entry for each non-empty
     * line with divider bars between them. Buttons 51, 98 and 97 route back to onResize to close
     * or to request the previous or next page.
     */
    public final Window buildLogPanel() {
        ButtonDialog logDialog = new ButtonDialog("Доступ журнала");
        logDialog.setLeftButton(-1);
        logDialog.setFlags(3);
        logDialog.setWidth(getWidth());
        logDialog.setHeight(getHeight());
        TiledImageBar sep = new TiledImageBar(0, logDialog.getWidth());
        String pageInfo = new StringBuffer().append("< ").append(cursor + 1).append("/").append(count).append(" >").toString();
        Widget2 pageLabel = new Widget2(pageInfo);
        pageLabel.setWidth(Fonts.font.stringWidth(pageInfo));
        pageLabel.setX((logDialog.getInnerWidth() - pageLabel.getWidth()) / 2);
        pageLabel.setY(logDialog.getHeight() - 8 - pageLabel.getHeight());
        logDialog.addChild(pageLabel);
        Container scrollArea = new Container(8, ButtonDialog.buttonHeight, logDialog.getInnerWidth() - 8, logDialog.getInnerHeight() - ButtonDialog.bottomBarHeight);
        Icon[] logList = new Icon[logLines.length];
        int yPos = 0;
        for (int i = 0; i < logList.length; i++) {
            if (logLines[i] != null && logLines[i].length() > 0) {
                logList[i] = new Icon(scrollArea.getWidth(), scrollArea.getHeight() - 2, logLines[i], 0xFFFFFF);
                logList[i].setY(yPos);
                scrollArea.addChild(logList[i]);
                yPos += logList[i].getHeight();
                if (i < logList.length - 1) {
                    scrollArea.addChild(new TiledImageBar(yPos, scrollArea.getWidth()));
                    yPos += sep.getImageHeight();
                }
            }
        }
        logDialog.addChild(scrollArea);
        logDialog.addCommand2(-7, new Button2("", this, 51));
        logDialog.addCommand2(-3, new Button2("", this, 98));
        logDialog.addCommand2(-4, new Button2("", this, 97));
        logDialog.refocus();
        logDialog.updateLayout();
        // Set after updateLayout so the scroll range equals the stacked height in yPos.
        scrollArea.setContentHeight(yPos, true);
        return logDialog;
    }
}
