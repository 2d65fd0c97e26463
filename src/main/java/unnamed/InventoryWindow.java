/*
 * Builds the inventory dialog for a player in one of several modes and turns clicks and menu picks
 * into packets sent through the GameScreen or into calls on a parent window. The constructor picks
 * a layout and the per-kind command menus that the ItemGridView offers. Modes 1, 3 and 5 show the
 * item grid alone; the other modes place nine equipment slots and a property panel above the grid.
 * Item commands arrive in onEvent, while slot clicks, buttons and popup-list picks arrive in
 * onResize, and getValue and accepts answer the grid for each entry. Picking "Ярлыки" stores
 * pendingItem, which the later quick-slot pick hands to assignQuickSlot.
 */
package unnamed;

/**
 * The window passes itself as the handler to its grid, slot widgets, popup lists and buttons, so
 * their callbacks come back to onResize and onEvent.
 */
public final class InventoryWindow extends ButtonDialog implements ActionHandler {
    private GameScreen sender;
    private ItemGridView itemList = null;
    /**
     * Nine equipment-slot widgets, indexed by slot number; they are created only when the layout
     * is not the grid-only one.
     */
    private ArticleWidget[] slots;
    
    private Pursuit player;
    /**
     * Selects both the layout and the command sets: 0 is full inventory, 1 shortcut setup, 2
     * insert, 3 auction, 5 add and 6 fusion. Any other value leaves all three command arrays null.
     */
    private int mode = 0;
    /**
     * Read by the "Установить" command without a null check, so it must be assigned before that
     * command can fire.
     */
    MainMenu selector;
    /**
     * Receives forwarded Button2 actions (4, 53, 401, 501) and is used without a null check, so it
     * must be set before the modes and commands that reach it.
     */
    SizeListener parentWindow;
    /**
     * Item chosen with "Ярлыки", held until a quick-slot entry is picked and assignQuickSlot
     * writes it into the SlotBank.
     */
    private Item pendingItem;

    public InventoryWindow(Pursuit player, String title, int mode, GameScreen sender) {
        super(title, 2, 1);
        this.name = "KnapsackWindow";
        this.player = player;
        this.mode = mode;
        this.sender = sender;

        // A null title or the default title is replaced by one that shows used and total capacity
        // of the send buffer; for example, 12 used of 40 gives "Инвентарь(12/40)".
        if (title != null && !title.equals("Инвентарь")) {
            this.setText(title);
        } else {
            this.setText(new StringBuffer()
                .append("Инвентарь(")
                .append(player.getSendBuffer().getUsedCount())
                .append("/")
                .append(player.getSendBuffer().getItems().length)
                .append(")")
                .toString());
        }

        int listY = 0;
        byte layoutType = 3;
        // Layout 1 drops the equipment area, so listY stays 0 and the grid fills the content
        // container from the top.
        if (mode == 1 || mode == 3 || mode == 5) {
            layoutType = 1;
        }

        Checkbox statsPanel;
        (statsPanel = new Checkbox(player, true, true, true)).setX(8);
        // Anchors the stats panel 8 pixels above the bottom bar, and the content container heights
        // below subtract its height so the two do not overlap.
        statsPanel.setY(this.getHeight() - statsPanel.getHeight() - 8 - bottomBarHeight);

        Container content = null;
        
        if (layoutType == 1) {
            content = new Container(8, buttonHeight, this.getInnerWidth(), this.getInnerHeight() - statsPanel.getHeight() - 2);
        } else {
            // Each slot widget is built with its own index and this window as handler, so a click
            // reports back with slotIndex set for the popup list.
            this.slots = new ArticleWidget[9];

            for (byte slotIndex = 0; slotIndex < 9; slotIndex++) {
                this.slots[slotIndex] = new ArticleWidget(slotIndex, mode, this, slotIndex + 100, sender);
            }

            // Equipment slots: four in the left column, one in the middle, four in the right column
            byte[] slotOrder = new byte[] { 0, 3, 5, 7, 1, 2, 4, 6, 8 };
            PlayPropertyPanel propertyPanel = new PlayPropertyPanel(player);
            content = new Container(8, buttonHeight, this.getInnerWidth(), this.getInnerHeight() - statsPanel.getHeight() - 2);

            // Positions 0-3 go down the column at x 8, position 4 sits at x 44 on the top row, and
            // positions 5-8 go down x 80, each row 24 pixels apart. For example, position 2 puts
            // slot 5 at (8, 48) and position 6 puts slot 4 at (80, 24).
            for (int position = 0; position < slotOrder.length; position++) {
                if (position < 4) {
                    this.slots[slotOrder[position]].setX(8);
                    this.slots[slotOrder[position]].setY(position * 24);
                } else if (position == 4) {
                    this.slots[slotOrder[position]].setX(44);
                    this.slots[slotOrder[position]].setY(0);
                } else {
                    this.slots[slotOrder[position]].setX(80);
                    this.slots[slotOrder[position]].setY((position - 5) * 24);
                }

                content.addChild(this.slots[position]);
            }

            propertyPanel.setX(109);
            propertyPanel.setY(0);
            content.addChild(propertyPanel);

            TiledImageBar separator = new TiledImageBar(98, getWidth());

            // The grid starts below the 98-pixel equipment area plus the separator, so the two
            // never overlap.
            listY = 98 + separator.getHeight();
            content.addChild(separator);
            content.addChild(new ItemSlot(player, 32, 0, 48, 96));
        }

        String[] otherCommands = null;
        String[] equipCommands = null;
        String[] usableCommands = null;
        
        // Each mode gives three menus, chosen by item kind: items that are neither equipment nor
        // usable, equipment, and usable items. Every string in them must match a branch in onEvent
        // to do anything.
        if (mode == 0) {
            otherCommands = new String[] { "Открыть", "Отбрасывать", "Отделка" };
            equipCommands = new String[] { "Оборудование", "Открыть", "Отбрасывать", "Моисеев", "Отделка", "В топ" };
            usableCommands = new String[] { "Использовать", "Ярлыки", "Открыть", "Отбрасывать", "Отделка" };
        } else if (mode == 1) {
            // In shortcut mode only usable items offer "Установить", which writes into the slot
            // picked through selector.
            equipCommands = otherCommands = new String[] { "Открыть" };
            usableCommands = new String[] { "Установить", "Открыть" };
        } else if (mode == 2) {
            String[] insertCommands = new String[] { "Вставить", "Открыть" };
            otherCommands = insertCommands;
            equipCommands = insertCommands;
            usableCommands = insertCommands;
        } else if (mode == 5) {
            String[] addCommands = new String[] { "Добавить", "Открыть" };
            otherCommands = addCommands;
            equipCommands = addCommands;
            usableCommands = addCommands;
        } else if (mode == 3) {
            String[] auctionCommands = new String[] { "Аукцион", "Открыть", "Отделка" };
            otherCommands = auctionCommands;
            equipCommands = auctionCommands;
            usableCommands = auctionCommands;
        } else if (mode == 6) {
            String[] fusionCommands = new String[] { "Fusion магии", "Открыть", "Отделка" };
            otherCommands = fusionCommands;
            equipCommands = fusionCommands;
            usableCommands = fusionCommands;
        }

        // The grid reads the player's send buffer and calls back into this window for commands,
        // values and the accepts check.
        this.itemList = new ItemGridView(player.getSendBuffer(), otherCommands, equipCommands, usableCommands, this, player);
        if (mode == 0) {
            this.itemList.showUpgrades = true;
        } else if (mode == 1) {
            this.itemList.forceOpen = true;
            this.itemList.allowDelete = false;
        }

        this.itemList.setX(8);
        this.itemList.setY(listY);
        this.itemList.setWidth(this.getInnerWidth() - 15);
        // Fills the rest of the content container below listY, keeping a 2-pixel margin.
        this.itemList.setHeight(content.getHeight() - this.itemList.getY() - 2);
        // When the grid reports fewer than 4 rows, it is scrolled to row 4.
        if (this.itemList.getRows() < 4) {
            this.itemList.scrollToRow(4);
        }

        content.addChild(this.itemList);
        this.addChild(content);
        // Sets the scrollable height of the content to the bottom edge of the grid.
        content.setContentHeight(this.itemList.getY() + this.itemList.getHeight(), true);
        this.addChild(statsPanel);
        this.setFlags(2);
        // Action 55 is the back command, handled in onResize.
        addCommand2(-7, new Button2("", this, 55));
        this.updateLayout();
        // Falls back to refocus when the grid cannot take focus, for example when the list has no
        // entries to select.
        if (this.itemList.isFocusable()) {
            this.setFocus(this.itemList);
        } else {
            this.refocus();
        }
    }

    /**
     * Dispatches on the kind of widget that fired: an equipment slot opens a popup list, a Button2
     * is matched by action id, and a SelectList is a pick from one of those popups. Branch order
     * matters because the same command string can come from different popups.
     */
    public final void onResize(Widget item) {
        if (item instanceof ArticleWidget) {
            if (((ArticleWidget)item).getArticle() != null) {
                // In insert mode a slot offers "Вставить" in place of "Выгружать". The list id is
                // the slot index, which the SelectList branch later uses to look the slot up
                // again.
                if (this.mode == 2) {
                    openDialog(GraphicsUtil.createListScreen(
                        new String[] { 
                            "Вставить", 
                            "Открыть",
                            "В топ" 
                        }, 
                        ((ArticleWidget)item).slotIndex, 
                        this, 
                        true
                    ));
                } else {
                    openDialog(GraphicsUtil.createListScreen(
                        new String[] { 
                            "Выгружать", 
                            "Открыть",
                            "В топ" 
                        }, 
                        ((ArticleWidget)item).slotIndex, 
                        this, 
                        true
                    ));
                }
            }
        } else if (item instanceof Button2) {
            switch (((Button2)item).getActionId()) {
                // Action 8 is the OK button of the drop confirmation built in onEvent; it sends
                // subcommand 2 for the grid's current selection rather than a passed index.
                case 8 :
                    this.sender.send(PacketBuilder.createPacket246((byte)2, (short)this.itemList.getSelectedIndex(), (byte)0), false);
                    this.getMenu().reset();
                    // falls through
                case 53 :
                    this.closeDialog();
                    break;
                // Action 51 closes the current dialog and stops there.
                case 51 :
                    this.closeDialog();
                    return;
                // The back button first leaves menu mode 1 if it is active. In insert mode it
                // tells the parent to close via action 53; otherwise it steps back.
                case 55 :
                    if (this.menu.getMode() == 1) {
                        this.resetFocus();
                        return;
                    }

                    if (this.mode == 2) {
                        this.parentWindow.onResize(new Button2("", this, 53));
                        return;
                    }

                    this.back();
                    return;
            }
        } else if (item instanceof SelectList) {
            // The popup's id is the slot index given when it was opened, so slots must exist here;
            // this branch looks up the slot before reading the command.
            String command = ((SelectList)item)
                .getItem(((SelectList)item).getSelected());
            ArticleWidget slot;
            Item slotItem = (slot = this.slots[((SelectList)item).id])
                .getArticle();
            // Unequips the slot by sending its index in packet 247 and clearing the popup cache so
            // item details are fetched again. The dialog closes even when the slot is empty.
            if (command.equals("Выгружать")) {
                if (slotItem != null) {
                    this.getMenu().reset();
                    this.sender.send(
                        PacketBuilder.createPacket247((byte)0, (byte)((SelectList)item).id),
                        false
                    );
                    Popup.cache.clear();
                }

                this.closeDialog();
                return;
            }

            if (command.equals("Открыть")) {
                this.itemList.toggleInfo();
                slot.updateStatus();
                this.closeDialog();
                return;
            }

            // Requests the settings for the slot item and opens the settings window in front of
            // this one, leaving this dialog open.
            if (command.equals("Моисеев")) {
                this.sender.send(PacketBuilder.createSettingsRequest(slotItem.getId()), false);
                this.openDialog(
                    new EquipmentWindow(
                        App.getInstance().getPlayer(),
                        "Настройки",
                        this.sender
                    )
                );
                return;
            }

            // Hands the item id to NpcWindow through a static and lets the parent react to action
            // 401.
            if (command.equals("Ремонт")) {
                NpcWindow.pendingCost = slotItem.getId();
                this.parentWindow.onResize(new Button2("", this, 401));
                this.closeDialog();
                return;
            }

            // Fills the sender info of the chat's empty message with the item's id, rarity and
            // name, then signals the parent with action 501. The parent is signalled even when the
            // slot is empty.
            if (command.equals("Вставить")) {
                if (slotItem != null) {
                    TimedRecord link = ChatManager.getInstance().getEmptyMessage().getSenderInfo();
                    link.setTime(slotItem.getId());
                    link.setKind(slotItem.getRarity());
                    link.setLabel(slotItem.getDisplayName());
                }

                this.parentWindow.onResize(new Button2("", this, 501));
                return;
            }

            // Each "快捷" entry maps to a zero-based position on the current SlotBank page; "快捷1" is
            // position 0 and "快捷8" is position 7.
            if (command.equals("快捷1")) {
                this.assignQuickSlot(0);
                return;
            }

            if (command.equals("快捷2")) {
                this.assignQuickSlot(1);
                return;
            }

            if (command.equals("快捷3")) {
                this.assignQuickSlot(2);
                return;
            }

            if (command.equals("快捷4")) {
                this.assignQuickSlot(3);
                return;
            }

            if (command.equals("快捷5")) {
                this.assignQuickSlot(4);
                return;
            }

            if (command.equals("快捷6")) {
                this.assignQuickSlot(5);
                return;
            }

            if (command.equals("快捷7")) {
                this.assignQuickSlot(6);
                return;
            }

            if (command.equals("快捷8")) {
                this.assignQuickSlot(7);
                return;
            }

            // Moves the slot item to the top by its id and closes the popup.
            if (command.equals("В топ")) {
                this.sender.send(PacketBuilder.createToTopRequest(slotItem.getId()), false);
                this.closeDialog();
                return;
            }
        }
    }

    /**
     * Handles a command picked from the grid menu for the entry at index. The registry lookup is
     * done once up front, and most branches require it to find an item. "Отделка" and
     * "Отбрасывать" act even without an item.
     */
    public final void onEvent(ItemSource source, int index, String command, int flags) {
        EntryRecord[] entries = source.getItems();
        Item item;
        // useItem returns an error text or null; on null the item is counted as used locally
        // before the server request goes out.
        if ((item = Registry.instance.get(entries[index].id)) != null && command.equals("Использовать")) {
            MenuEntry usable = (MenuEntry)item;
            String useError = App.getInstance()
                .eventQueue
                .useItem(this.player, usable);
            if (useError != null) {
                Alert2 alert = new Alert2(useError, true);
                this.openDialog(alert);
            } else {
                // The menu is reset when the item does not stack or this was the last one, since
                // the entry is about to change or vanish.
                if (usable.getStack() <= 1 || entries[index].count == 1) {
                    this.getMenu().reset();
                }

                // Only send the request when no cooldown is running for this item group
                ItemStats2 cooldown;
                // The cooldown is treated as running only when an entry exists and both its type
                // and stamp are positive; in every other case subcommand 0 is sent for this index.
                if ((cooldown = App.getInstance()
                    .eventQueue
                    .findEntry(usable.getLabel())) == null || cooldown.getType() <= 0 || cooldown.getStamp() <= 0L) {
                    HexCode request = PacketBuilder.createPacket246((byte)0, (short)index, (byte)0);
                    this.sender.send(request, false);
                }
            }

            return;
        }

        if (item != null && command.equals("Ярлыки")) {
            this.pendingItem = item;
            // With the SlotBank flag on, only the odd-numbered entries are offered, so the picks
            // land on positions 0, 2, 4 and 6 of the page.
            if (SlotBank.instance.enabled) {
                this.openDialog(
                    GraphicsUtil.createListScreen(
                        new String[] {
                            "快捷1", 
                            "快捷3", 
                            "快捷5", 
                            "快捷7"
                        }, 
                        0, 
                        this, 
                        true
                    )
                );
                return;
            }

            this.openDialog(
                GraphicsUtil.createListScreen(
                    new String[] {
                        "快捷1", 
                        "快捷2", 
                        "快捷3", 
                        "快捷4",
                        "快捷5", 
                        "快捷6", 
                        "快捷7", 
                        "快捷8"
                    }, 
                    0, 
                    this, 
                    true
                )
            );
            return;
        }

        if (item != null && command.equals("Оборудование")) {
            // The item counts as equippable only when it is available and its stat is non-zero,
            // the opposite of the case that accepts flags. Equipping sends subcommand 1 and clears
            // the popup cache.
            if (((RestrictedItem)item).isAvailable() && ((RestrictedItem)item).getStat() != 0) {
                this.getMenu().reset();
                HexCode request = PacketBuilder.createPacket246((byte)1, (short)index, (byte)0);
                this.sender.send(request, false);
                Popup.cache.clear();
            } else {
                Alert2 notEquipped = new Alert2("Не оборудовано", true);
                this.openDialog(notEquipped);
            }

            return;
        }

        if (item != null && command.equals("Моисеев")) {
            this.sender.send(PacketBuilder.createSettingsRequest(item.getId()), false);
            EquipmentWindow equipmentWindow = new EquipmentWindow(
                App.getInstance().getPlayer(),
                "Настройки",
                this.sender
            );
            this.openDialog(equipmentWindow);
            this.resetFocus();
            Popup.cache.clear();
            return;
        }

        // Writes the item into the SlotBank at the index the selector points to and saves it. Item
        // details are requested only if the popup cache lacks them.
        if (item != null && command.equals("Установить")) {
            SlotBank.instance.getSlots()[this.selector.getIndex()] = new NamedSlot(
                (MenuEntry) item
            );
            SlotBank.instance.save();
            if (!Popup.cache.containsKey(item)) {
                this.sender.send(PacketBuilder.createPacket253(item.getId()), false);
            }

            this.selector.refreshHeader();
            this.back();
            return;
        }

        if (item != null && command.equals("Открыть")) {
            EntryRecord entry = source.getItems()[index];
            if (entry != null) {
                Item entryItem;
                // Items of kind2 80 open the MagicTreeScreen in variant 0 and request the weapon
                // data for this index; every other item just toggles the grid's info view.
                if ((entryItem = Registry.instance.get(entry.id)) != null
                    && entryItem instanceof MenuEntry
                    && ((MenuEntry)entryItem).getKind2() == 80) {
                    
                    this.openDialog(
                        new MagicTreeScreen(
                            "Волшебное оружие",
                            this.player,
                            null,
                            -1L,
                            index,
                            this.sender,
                            0
                        )
                    );
                    this.sender.send(PacketBuilder.createMagicWeaponRequest(index), false);
                    return;
                }

                this.itemList.toggleInfo();
            }

            return;
        }

        if (item != null && command.equals("Вставить")) {
            // An id of -1 marks an empty entry, so the chat link is filled only for real items;
            // the parent still gets action 501.
            if (entries[index].id != -1L) {
                TimedRecord link = ChatManager.getInstance().getEmptyMessage().getSenderInfo();
                link.setTime(entries[index].id);
                link.setKind(item.getRarity());
                link.setLabel(item.getDisplayName());
            }

            this.parentWindow.onResize(new Button2("", this, 501));
            return;
        }

        // Sends packet 245 with argument 1 whatever entry was picked, then resets the menu.
        if (command.equals("Отделка")) {
            this.sender.send(
                PacketBuilder.createPacket245((byte)1),
                false
            );
            this.getMenu().reset();
            return;
        }

        if (item != null && command.equals("Добавить")) {
            if (item.isBound()) {
                Alert2 boundAlert = new Alert2("В статьи связаны", true);
                this.openDialog(boundAlert);
                return;
            }

            // Marks the entry and publishes its index and count through MessageEditScreen statics
            // for the next step. A stack of 5 asks for a number with the prompt "Введите число от
            // 1 до 5", and the parent handles the answer. A single item skips the prompt and goes
            // straight to action 4.
            entries[index].active = true;
            MessageEditScreen.currentIndex = index;
            MessageEditScreen.maxErrors = entries[index].count;
            if (entries[index].count > 1) {
                this.openDialog(
                    GraphicsUtil.createMessageDialog(
                        3,
                        this.parentWindow,
                        new StringBuffer()
                            .append("Введите число от 1 до ")
                            .append(entries[index].count)
                            .toString(),
                        this.sender
                    )
                );
                return;
            }

            this.parentWindow.onResize(new Button2("", this, 4));
            this.back();
            return;
        }

        // Only opens the confirmation; the drop itself is sent by action 8 in onResize, and action
        // 53 cancels.
        if (command.equals("Отбрасывать")) {
            Alert2 confirmDrop;
            (confirmDrop = new Alert2("Сбросить элементы？", 2)).addButton(
                new Button2("Отменить", this, 53)
            );
            confirmDrop.addButton(new Button2("ОК", this, 8));
            this.openDialog(confirmDrop);
            return;
        }

        if (item != null && command.equals("Ремонт")) {
            NpcWindow.pendingCost = item.getId();
            this.parentWindow.onResize(new Button2("", this, 401));
            this.back();
            return;
        }

        if (item != null && command.equals("Аукцион")) {
            // Stores the entry, item and index in AuctionWindow statics before the parent reacts
            // to action 501.
            AuctionWindow.lot = entries[index];
            AuctionWindow.selectedGoods = item;
            AuctionWindow.userId = index;
            this.parentWindow.onResize(new Button2("", this, 501));
            return;
        }

        if (item != null
            && command.equals(
                "В топ"
            )) {
            this.sender.send(
                PacketBuilder.createToTopRequest(item.getId()),
                false
            );
            return;
        }

        // "Обновления" reuses packet 246 with subcommand 3 for this index.
        if (item != null && command.equals("Обновления")) {
            HexCode request = PacketBuilder.createPacket246((byte)3, (short)index, (byte)0);
            this.sender.send(request, false);
            return;
        }

        if (item != null && command.equals("Сформулировать")) {
            HexCode request = PacketBuilder.createPacket254(index, (byte)0, item.getId());
            this.sender.send(request, false);
            return;
        }

        // This and the next two commands open the same MagicTreeScreen for this index with
        // variants 1, 3 and 2, each followed by a request for the weapon data.
        if (item != null && command.equals("Магия переписать")) {
            this.openDialog(
                new MagicTreeScreen(
                    "Волшебное оружие",
                    this.player,
                    null,
                    -1L,
                    index,
                    this.sender,
                    1
                )
            );
            this.sender.send(PacketBuilder.createMagicWeaponRequest(index), false);
            return;
        }

        if (item != null && command.equals("Кровь переработки")) {
            this.openDialog(
                new MagicTreeScreen(
                    "Волшебное оружие",
                    this.player,
                    null,
                    -1L,
                    index,
                    this.sender,
                    3
                )
            );
            this.sender.send(PacketBuilder.createMagicWeaponRequest(index), false);
            return;
        }

        if (item != null && command.equals("Слияние")) {
            this.openDialog(
                new MagicTreeScreen(
                    "Волшебное оружие",
                    this.player,
                    null,
                    -1L,
                    index,
                    this.sender,
                    2
                )
            );
            this.sender.send(PacketBuilder.createMagicWeaponRequest(index), false);
            return;
        }

        // Sends the unload request with the player's expiry value rather than any data from the
        // picked entry.
        if (item != null && command.equals("Выгружать")) {
            this.sender.send(
                PacketBuilder.createUnloadRequest(this.player.getExpiry()), false
            );
        }
    }

    /**
     * No per-entry label is supplied; this always returns null.
     */
    public final String getLabel(EntryRecord entry) {
        return null;
    }

    /**
     * Returns the registry item for a real entry, and null when the lookup fails or the id is -1.
     * Details are requested every time the popup cache has no value for the item, so the request
     * repeats until a reply fills the cache.
     */
    public final Object getValue(EntryRecord entry) {
        Item item;
        if ((item = Registry.instance.get(entry.id)) != null && entry.id != -1L) {
            if (Popup.cache.get(item) == null) {
                this.sender.send(PacketBuilder.createPacket253(item.getId()), false);
            }

            return item;
        } else {
            return null;
        }
    }

    /**
     * Returns true for equipment that is unavailable or has a zero stat, and for usable items
     * whose value is above the player's level; any other item returns false.
     */
    public final boolean accepts(EntryRecord entry) {
        Item item;
        if ((item = Registry.instance.get(entry.id)) instanceof RestrictedItem) {
            if (!((RestrictedItem)item).isAvailable() || ((RestrictedItem)item).getStat() == 0) {
                return true;
            }
        } else if (item instanceof MenuEntry) {
            MenuEntry usable = (MenuEntry)item;
            if (this.player.getLevel() < usable.getValue()) {
                return true;
            }
        }

        return false;
    }

    private void assignQuickSlot(int slot) {
        // Each SlotBank page holds 8 slots, so page 2 with slot 3 gives (2 << 3) + 3 = 19.
        int slotIndex = (SlotBank.instance.getPage() << 3) + slot;
        SlotBank.instance.getSlots()[slotIndex] = new NamedSlot(
            (MenuEntry) this.pendingItem
        );
        SlotBank.instance.save();
        if (!Popup.cache.containsKey(this.pendingItem)) {
            this.sender.send(
                PacketBuilder.createPacket253(this.pendingItem.getId()),
                false
            );
        }

        this.closeDialog();
    }

    /**
     * Leaves menu mode 1 and refreshes whichever widget holds focus, grid or equipment slot, so
     * its info view matches the state again.
     */
    private void resetFocus() {
        this.menu.setMode(0);
        if (this.getFocus() instanceof ItemGridView) {
            ((ItemGridView)this.getFocus()).updateInfo();
        } else if (this.getFocus() instanceof ArticleWidget) {
            ((ArticleWidget)this.getFocus()).updateStatus();
        }
    }
}
