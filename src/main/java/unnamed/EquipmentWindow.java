/*
 * Shows one equipment item at the top, a scrolling list of its slot widgets, and a grid of
 * candidate items with context menus; the constructor lays these out top to bottom with a running
 * y cursor. setSlots fills the slot widgets and rebuilds the grid menu with one numbered entry per
 * slot plus a trailing entry. Picking a numbered entry in onEvent either sends the equip packet at
 * once for an empty slot, or stores pendingSlot and pendingIndex and opens a confirmation whose
 * button 8 sends the packet from onResize. Clicking a slot widget opens a one-entry list whose
 * choice sends a removal packet, and onResize routes all these sources.
 */
package unnamed;

public final class EquipmentWindow
extends ButtonDialog
implements ActionHandler {

    private ItemGridView optionList = null;
    private ArticleWidget equipmentItem;
    private ArticleWidget[] slotItems;
    private Widget2 emptyLabel;
    /**
     * Id of the equipment item passed to setSlots; every packet this window sends carries it as
     * its first argument.
     */
    private long selectedKey = 0;
    /**
     * Sent as the short argument of the removal packet built when the one-entry slot list is
     * answered.
     */
    public int slotCount = 0;
    /**
     * The slot chosen in onEvent is held here until the confirmation dialog's button 8 arrives in
     * onResize.
     */
    private int pendingSlot = 0;
    /**
     * Item index held for the confirmation path, but onResize also overwrites it with the index of
     * a clicked slot widget, so it only reflects the most recent of these two actions.
     */
    private int pendingIndex = 0;
    private Container slotList;
    private GameScreen owner4;

    public EquipmentWindow(Pursuit pursuit, String tagName, GameScreen owner) {
        super(tagName);
        this.owner4 = owner;

        this.title = tagName;
        this.name = "InsetWindow";
        // The y cursor starts below the dialog's button bar and grows by each widget's height as
        // the layout goes down.
        int cursor = ButtonDialog.buttonHeight;

        this.equipmentItem = new ArticleWidget(-1, 0, this, 0, owner);
        this.equipmentItem.setY(cursor);
        this.equipmentItem.setX(10);
        this.equipmentItem.setCaption("\u041e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435 \u043c\u043e\u043d\u0442\u0430\u0436\u0430");
        this.equipmentItem.focusable = false;
        this.addChild(this.equipmentItem);
        cursor += this.equipmentItem.getHeight();

        this.addChild(new TiledImageBar(cursor, this.getWidth()));
        int slotListY = cursor + 10;

        // The visible slot area is three rows tall, measured in the equipment widget's height;
        // setSlots sets a larger content height so extra slots scroll.
        this.slotList = new Container(8, slotListY, this.getInnerWidth(), this.equipmentItem.getHeight() * 3);
        int slotListHeight = this.equipmentItem.getHeight() * 3;
        // The empty-slot label sits at y 0 inside the slot list. setSlots shows it when slotCount
        // is 0 or less, and uses its y as the starting point for the slot widgets.
        this.emptyLabel = new Widget2("\u041d\u0435\u0442 \u0440\u0430\u0434\u0438\u0430\u043b\u044c\u043d\u044b\u0439");
        this.emptyLabel.setY(0);
        this.emptyLabel.setX(10);
        this.emptyLabel.setWidth(this.getInnerWidth() / 2 - 20);
        this.emptyLabel.setVisible(false);
        this.slotList.addChild(this.emptyLabel);

        int optionListY = slotListY + slotListHeight;
        this.addChild(this.slotList);
        this.addChild(new TiledImageBar(optionListY, this.getWidth()));
        optionListY += 8;

        // All three menu arrays share this single one-entry array, so until setSlots replaces them
        // every grid item offers only this entry.
        String[] menuEntries = new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
        String[] proMenuItems = menuEntries;
        String[] specialItems = menuEntries;
        String[] menuItems = menuEntries;

        Checkbox contextMenu = new Checkbox(pursuit, true, false, false);
        contextMenu.setX(15);
        contextMenu.setY(owner.getHeight() - contextMenu.getHeight() - 8 - bottomBarHeight);

        this.optionList = new ItemGridView(pursuit.getSendBuffer(), proMenuItems, specialItems, menuItems, this, null);
        this.optionList.setX(15);
        this.optionList.setY(optionListY);
        this.optionList.setWidth(this.getWidth() - 30);
        this.optionList.setHeight(contextMenu.getY() - optionListY);
        this.addChild(this.optionList);
        this.addChild(contextMenu);

        this.setLeftButton(2);
        // Action id 55 comes back to onResize, where it either leaves menu mode 1 or goes back.
        this.addCommand2(-7, new Button2("", this, 55));
        this.refocus();
    }

    public final void onResize(Widget source) {
        System.out.println("actionPerformed");
        // A slot widget click looks up which slot was hit. pendingIndex stays -1 if the widget is
        // not in slotItems. The loop needs setSlots to have built slotItems first.
        if (source instanceof ArticleWidget) {
            ArticleWidget slotWidget = (ArticleWidget)source;
            this.pendingIndex = -1;
            for (int slotIndex = 0; slotIndex < this.slotItems.length; ++slotIndex) {
                if (slotWidget != this.slotItems[slotIndex]) continue;
                this.pendingIndex = slotIndex;
                break;
            }
            this.openDialog(GraphicsUtil.createListScreen(new String[]{"\u0423\u0434\u0430\u043b\u0438\u0442\u044c"}, 0, this, true));
            return;
        }
        if (source instanceof Button2) {
            switch (((Button2)source).getActionId()) {
                case 8: {
                    // Confirmation OK: sends the slot and item index that onEvent stored before it
                    // opened the dialog, then closes the dialog.
                    HexCode packet = PacketBuilder.writeShortEvent(this.selectedKey, (byte)this.pendingSlot, (short)this.pendingIndex);
                    this.owner4.sendToSubChannel(packet, false);
                    this.closeDialog();
                    break;
                }
                case 53: {
                    this.closeDialog();
                    return;
                }
                case 55: {
                    // While the menu is in mode 1, this button first returns it to mode 0 and
                    // refreshes the grid info instead of leaving the window.
                    if (this.menu.getMode() == 1) {
                        this.menu.setMode(0);
                        this.optionList.updateInfo();
                        return;
                    }
                    this.back();
                    return;
                }
            }
            return;
        }
        if (source instanceof SelectList) {
            // The SelectList is the one opened on a slot click. Only its removal entry sends a
            // packet, using the clicked slot index as a byte, and every choice closes the list.
            String selectedMenuEntry = ((SelectList)source).getItem(((SelectList)source).getSelected());
            if (selectedMenuEntry.equals("\u0423\u0434\u0430\u043b\u0438\u0442\u044c")) {
                HexCode packet = PacketBuilder.writeShortEventAlt(this.selectedKey, (byte)this.pendingIndex, (short)this.slotCount);
                this.owner4.sendToSubChannel(packet, false);
            }
            this.closeDialog();
        }
    }

    public final void onEvent(ItemSource source, int index, String menuEntry, int slotHint) {
        Item item;
        // Ids unknown to Registry end the handling before any menu entry is checked.
        if ((item = Registry.instance.get(source.getItems()[index].id)) == null) {
            return;
        }
        if (menuEntry.equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c")) {
            this.optionList.toggleInfo();
            return;
        }
        // A prefix match is used because setSlots appends the slot number to each entry; the slot
        // itself comes from slotHint, not from parsing the text.
        if (menuEntry.startsWith("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043d\u044b\u0439 \u0432 \u043f\u0430\u0437\u044b")) {
            byte equipSlot = (byte)slotHint;
            // Only tier-1 items go into a slot; any other tier gets an alert in place of the
            // current dialog.
            if (item.getTier() == 1) {
                // A slot whose itemId is -1 is empty, so the equip packet goes out without asking
                // and the menu is reset.
                if (this.slotItems[equipSlot].itemId == -1L) {
                    HexCode packet = PacketBuilder.writeShortEvent(this.selectedKey, equipSlot, (short)index);
                    this.owner4.sendToSubChannel(packet, false);
                    this.getMenu().reset();
                } else {
                    // occupied slot: remember the choice and ask before overwriting
                    this.pendingSlot = equipSlot;
                    this.pendingIndex = (short)index;
                    // Cancel returns action 53 and OK returns action 8 to onResize; 53 only
                    // closes, and 8 sends the stored choice.
                    Alert2 confirmDialog = new Alert2("\u041c\u043e\u0437\u0430\u0438\u043a\u0430 \u043f\u0435\u0440\u0435\u0437\u0430\u043f\u0438\u0448\u0435\u0442 \u043a\u0430\u043c\u043d\u0438\uff0c\u0432\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b\uff1f", 2);
                    confirmDialog.addButton(new Button2("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c", this, 53));
                    confirmDialog.addButton(new Button2("\u041e\u041a", this, 8));
                    confirmDialog.setFlags(0);
                    this.openDialog(confirmDialog);
                }
            } else {
                Alert2 alertDialog = new Alert2("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 Gem", true);
                this.replaceDialog(alertDialog);
            }
        }
    }

    public final String getLabel(EntryRecord object) {
        return null;
    }

    /**
     * Returns the item only when it is registered and its id is not -1. While Popup.cache has no
     * entry for it, each call sends another packet 253 request, but the item is still returned.
     */
    public final Object getValue(EntryRecord object) {
        Item item;
        if ((item = Registry.instance.get(object.id)) != null && object.id != -1L) {
            if (Popup.cache.get(item) == null) {
                this.owner4.sendToSubChannel(PacketBuilder.createPacket253(item.getId()), false);
            }
            return item;
        }
        return null;
    }

    /**
     * Returns false for unregistered ids and for tier-1 items, and true for every other item.
     */
    public final boolean accepts(EntryRecord object) {
        Item item;
        if ((item = Registry.instance.get(object.id)) == null || item.getTier() == 1) {
            return false;
        }
        return true;
    }

    public final void setSlots(long itemId, byte slotCount, long[] slotIds, String[] slotNames) {
        this.selectedKey = itemId;
        Item item = Registry.instance.get(itemId);
        this.equipmentItem.itemId = itemId;
        if (item != null) {
            this.equipmentItem.setCaption(item.getDisplayName());
        }
        this.emptyLabel.setVisible(slotCount <= 0);
        // the first call builds the slot widgets, later calls only refresh them
        if (this.slotItems == null) {
            // The widget array is sized from slotIds.length on the first call. Later calls loop
            // over slotCount and index both arrays, so slotCount must not exceed that first
            // length.
            this.slotItems = new ArticleWidget[slotIds.length];
            int slotY = this.emptyLabel.getY();
            // Widgets are stacked down from the label's y. For example, with a row height of 30,
            // three slots land at y 0, 30 and 60.
            for (int i = 0; i < this.slotItems.length; ++i) {
                this.slotItems[i] = new ArticleWidget(slotIds[i], 0, this, 0, this.owner4);
                this.slotItems[i].setY(slotY);
                this.slotItems[i].setX(10);
                // A filled slot's caption is its name, a fixed word and the 1-based slot number. A
                // slot id of -1 gets the empty-slot caption with the same number.
                if (slotIds[i] != -1) {
                    this.slotItems[i].setCaption(new StringBuffer().append(slotNames[i]).append("\u0412\u044b\u0440\u0435\u0437\u043a\u0430").append(i + 1).toString());
                } else {
                    this.slotItems[i].setCaption(new StringBuffer().append("\u041f\u0443\u0441\u0442\u043e\u0439 \u0441\u043b\u043e\u0442").append(i + 1).toString());
                }
                // Freshly built widgets start with enabled3 false, while the refresh branch
                // enables existing widgets through setEnabled(true).
                this.slotItems[i].enabled3 = false;
                this.slotList.addChild(this.slotItems[i]);
                slotY += this.slotItems[i].getHeight();
            }
        } else {
            for (int i = 0; i < slotCount; ++i) {
                this.slotItems[i].itemId = slotIds[i];
                if (slotIds[i] != -1) {
                    this.slotItems[i].setCaption(new StringBuffer().append(slotNames[i]).append("\u0412\u044b\u0440\u0435\u0437\u043a\u0430").append(i + 1).toString());
                } else {
                    this.slotItems[i].setCaption(new StringBuffer().append("\u041f\u0443\u0441\u0442\u043e\u0439 \u0441\u043b\u043e\u0442").append(i + 1).toString());
                }
                this.slotItems[i].setEnabled(true);
            }
        }
        this.updateLayout();
        // The content height covers every slot row, so more than three slots scroll inside the
        // three-row view.
        this.slotList.setContentHeight(slotIds.length * this.equipmentItem.getHeight(), true);
        String[] specialOnlyMenu = new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
        String[] proOnlyMenu = specialOnlyMenu;
        // The menu holds slotIds.length numbered entries followed by the open entry. For example,
        // 2 slots give [prefix1, prefix2, open], and the number matches slotHint + 1 in onEvent.
        String[] fullMenu = new String[slotIds.length + 1];
        for (int i = 1; i <= slotIds.length; ++i) {
            fullMenu[i - 1] = new StringBuffer().append("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043d\u044b\u0439 \u0432 \u043f\u0430\u0437\u044b").append(i).toString();
        }
        fullMenu[slotIds.length] = "\u041e\u0442\u043a\u0440\u044b\u0442\u044c";
        // Only menuItems gets the numbered equip entries; the pro and special menus share the
        // one-entry array.
        this.optionList.menuItems = fullMenu;
        this.optionList.proMenuItems = proOnlyMenu;
        this.optionList.specialItems = specialOnlyMenu;
    }
}
