package unnamed;

public final class InventoryWindow extends BaseScreen implements ActionHandler {
    private GameCanvas sender;
    private ItemGridView itemList = null;
    private ArticleWidget[] slots;
    
    private Account player;
    private int mode = 0;
    MainMenu selector;
    ItemListener parentWindow;
    private LevelEntry pendingItem;

    public InventoryWindow(Account player, String title, int mode, GameCanvas sender) {
        super(title, 2, 1);
        this.name = "KnapsackWindow";
        this.player = player;
        this.mode = mode;
        this.sender = sender;

        if (title != null && !title.equals("Инвентарь")) {
            this.setTitle(title);
        } else {
            this.setTitle(new StringBuffer()
                .append("Инвентарь(")
                .append(player.getInventory().getItemCount())
                .append("/")
                .append(player.getInventory().getEntries().length)
                .append(")")
                .toString());
        }

        int listY = 0;
        byte layoutType = 3;
        if (mode == 1 || mode == 3 || mode == 5) {
            layoutType = 1;
        }

        Checkbox statsPanel;
        (statsPanel = new Checkbox(player, true, true, true)).setX(8);
        statsPanel.setY(this.getHeight() - statsPanel.getHeight() - 8 - softKeyBarHeight);

        Container content = null;
        
        if (layoutType == 1) {
            content = new Container(8, contentTop, this.getViewWidth(), this.getViewHeight() - statsPanel.getHeight() - 2);
        } else {
            this.slots = new ArticleWidget[9];

            for (byte slotIndex = 0; slotIndex < 9; slotIndex++) {
                this.slots[slotIndex] = new ArticleWidget(slotIndex, mode, this, slotIndex + 100, sender);
            }

            // Equipment slots: four in the left column, one in the middle, four in the right column
            byte[] slotOrder = new byte[] { 0, 3, 5, 7, 1, 2, 4, 6, 8 };
            PlayPropertyPanel propertyPanel = new PlayPropertyPanel(player);
            content = new Container(8, contentTop, this.getViewWidth(), this.getViewHeight() - statsPanel.getHeight() - 2);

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

                content.add(this.slots[position]);
            }

            propertyPanel.setX(109);
            propertyPanel.setY(0);
            content.add(propertyPanel);

            TiledImageBar separator = new TiledImageBar(98, getPanelWidth());

            listY = 98 + separator.getHeight();
            content.add(separator);
            content.add(new ItemSlot(player, 32, 0, 48, 96));
        }

        String[] otherCommands = null;
        String[] equipCommands = null;
        String[] usableCommands = null;
        
        if (mode == 0) {
            otherCommands = new String[] { "Открыть", "Отбрасывать", "Отделка" };
            equipCommands = new String[] { "Оборудование", "Открыть", "Отбрасывать", "Моисеев", "Отделка", "В топ" };
            usableCommands = new String[] { "Использовать", "Ярлыки", "Открыть", "Отбрасывать", "Отделка" };
        } else if (mode == 1) {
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

        this.itemList = new ItemGridView(player.getInventory(), otherCommands, equipCommands, usableCommands, this, player);
        if (mode == 0) {
            this.itemList.inventoryMode = true;
        } else if (mode == 1) {
            this.itemList.shortcutMode = true;
            this.itemList.detailsEnabled = false;
        }

        this.itemList.setX(8);
        this.itemList.setY(listY);
        this.itemList.setWidth(this.getViewWidth() - 15);
        this.itemList.setHeight(content.getViewHeight() - this.itemList.getY() - 2);
        if (this.itemList.getRowCount() < 4) {
            this.itemList.setRowCount(4);
        }

        content.add(this.itemList);
        this.add(content);
        content.setScrollHeight(this.itemList.getY() + this.itemList.getHeight(), true);
        this.add(statsPanel);
        this.setLayoutMode(2);
        setCommand(-7, new ButtonItem("", this, 55));
        this.doLayout();
        if (this.itemList.hasItems()) {
            this.setFocus(this.itemList);
        } else {
            this.focusDefault();
        }
    }

    public final void onAction(Item item) {
        if (item instanceof ArticleWidget) {
            if (((ArticleWidget)item).getItem() != null) {
                if (this.mode == 2) {
                    showDialog(ChoiceDialog.createListScreen(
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
                    showDialog(ChoiceDialog.createListScreen(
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
        } else if (item instanceof ButtonItem) {
            switch (((ButtonItem)item).getCommandId()) {
                case 8 :
                    this.sender.send(ClanRequests.createPacket246((byte)2, (short)this.itemList.getSelectedIndex(), (byte)0), false);
                    this.getMenu().hide();
                    // falls through
                case 53 :
                    this.closePopup();
                    break;
                case 51 :
                    this.closePopup();
                    return;
                case 55 :
                    if (this.menu.getMode() == 1) {
                        this.resetFocus();
                        return;
                    }

                    if (this.mode == 2) {
                        this.parentWindow.onAction(new ButtonItem("", this, 53));
                        return;
                    }

                    this.close();
                    return;
            }
        } else if (item instanceof SelectList) {
            String command = ((SelectList)item)
                .getOption(((SelectList)item).getSelectedIndex());
            ArticleWidget slot;
            LevelEntry slotItem = (slot = this.slots[((SelectList)item).id])
                .getItem();
            if (command.equals("Выгружать")) {
                if (slotItem != null) {
                    this.getMenu().hide();
                    this.sender.send(
                        ClanRequests.createPacket247((byte)0, (byte)((SelectList)item).id),
                        false
                    );
                    Popup.cache.clear();
                }

                this.closePopup();
                return;
            }

            if (command.equals("Открыть")) {
                this.itemList.openSelected();
                slot.refresh();
                this.closePopup();
                return;
            }

            if (command.equals("Моисеев")) {
                this.sender.send(ClanRequests.createSettingsRequest(slotItem.getId()), false);
                this.add(
                    new EquipmentWindow(
                        App.getInstance().getCurrentPlayer(),
                        "Настройки",
                        this.sender
                    )
                );
                return;
            }

            if (command.equals("Ремонт")) {
                NpcWindow.pendingCost = slotItem.getId();
                this.parentWindow.onAction(new ButtonItem("", this, 401));
                this.closePopup();
                return;
            }

            if (command.equals("Вставить")) {
                if (slotItem != null) {
                    GameState.getInstance().getSession()
                        .getSelection()
                        .add(slotItem.getId());
                    GameState.getInstance().getSession()
                        .getSelection()
                        .add(slotItem.getType());
                    GameState.getInstance().getSession()
                        .getSelection()
                        .add(slotItem.getGrade());
                }

                this.parentWindow.onAction(new ButtonItem("", this, 501));
                return;
            }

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

            if (command.equals("В топ")) {
                this.sender.send(ClanRequests.createToTopRequest(slotItem.getId()), false);
                this.closePopup();
                return;
            }
        }
    }

    public final void onListCommand(ItemSource source, int index, String command, int flags) {
        EntryRecord[] entries = source.getEntries();
        LevelEntry item;
        if ((item = Registry.instance.find(entries[index].id)) != null && command.equals("Использовать")) {
            ExtraEntry usable = (ExtraEntry)item;
            String useError = App.getInstance()
                .itemRules
                .checkUse(this.player, usable);
            if (useError != null) {
                Alert2 alert = new Alert2(useError, true);
                this.showDialog(alert);
            } else {
                if (!usable.isStackable() || entries[index].count == 1) {
                    this.getMenu().hide();
                }

                // Only send the request when no cooldown is running for this item group
                TagEntry cooldown;
                if ((cooldown = App.getInstance()
                    .itemRules
                    .getCooldown(usable.getCooldownGroup())) == null || cooldown.getDuration() <= 0 || cooldown.getRemaining() <= 0L) {
                    Message request = ClanRequests.createPacket246((byte)0, (short)index, (byte)0);
                    this.sender.send(request, false);
                }
            }

            return;
        }

        if (item != null && command.equals("Ярлыки")) {
            this.pendingItem = item;
            if (SlotBank.instance.enabled) {
                this.add(
                    ChoiceDialog.createListScreen(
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

            this.add(
                ChoiceDialog.createListScreen(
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
            if (((RestrictedItem)item).isUsable() && ((RestrictedItem)item).getDurability() != 0) {
                this.getMenu().hide();
                Message request = ClanRequests.createPacket246((byte)1, (short)index, (byte)0);
                this.sender.send(request, false);
                Popup.cache.clear();
            } else {
                Alert2 notEquipped = new Alert2("Не оборудовано", true);
                this.add(notEquipped);
            }

            return;
        }

        if (item != null && command.equals("Моисеев")) {
            this.sender.send(ClanRequests.createSettingsRequest(item.getId()), false);
            EquipmentWindow equipmentWindow;
            (equipmentWindow = new EquipmentWindow(
                App.getInstance().getCurrentPlayer(),
                "Настройки",
                this.sender
            )).itemIndex = index;
            this.add(equipmentWindow);
            this.resetFocus();
            Popup.cache.clear();
            return;
        }

        if (item != null && command.equals("Установить")) {
            SlotBank.instance.getSlots()[this.selector.getIndex()] = new NamedSlot(
                (ExtraEntry) item
            );
            SlotBank.instance.save();
            if (!Popup.cache.containsKey(item)) {
                this.sender.send(ClanRequests.createItemInfoRequest(item.getId()), false);
            }

            this.selector.refreshHeader();
            this.close();
            return;
        }

        if (item != null && command.equals("Открыть")) {
            EntryRecord entry = source.getEntries()[index];
            if (entry != null) {
                LevelEntry entryItem;
                if ((entryItem = Registry.instance.find(entry.id)) != null
                    && entryItem instanceof ExtraEntry
                    && ((ExtraEntry)entryItem).getKind() == 80) {
                    
                    this.showDialog(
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
                    this.sender.send(ClanRequests.createMagicWeaponRequest(index), false);
                    return;
                }

                this.itemList.openSelected();
            }

            return;
        }

        if (item != null && command.equals("Вставить")) {
            if (entries[index].id != -1L) {
                GameState.getInstance().getSession()
                    .getSelection()
                    .add(entries[index].id);
                GameState.getInstance().getSession()
                    .getSelection()
                    .add(item.getType());
                GameState.getInstance().getSession()
                    .getSelection()
                    .add(item.getGrade());
            }

            this.parentWindow.onAction(new ButtonItem("", this, 501));
            return;
        }

        if (command.equals("Отделка")) {
            this.sender.send(
                ClanRequests.createPacket245((byte)1),
                false
            );
            this.getMenu().hide();
            return;
        }

        if (item != null && command.equals("Добавить")) {
            if (item.isBound()) {
                Alert2 boundAlert = new Alert2("В статьи связаны", true);
                this.showDialog(boundAlert);
                return;
            }

            entries[index].selected = true;
            MessageEditScreen.itemIndex = index;
            MessageEditScreen.maxCount = entries[index].count;
            if (entries[index].count > 1) {
                this.showDialog(
                    ChoiceDialog.createMessageDialog(
                        3,
                        this.parentWindow,
                        new StringBuffer()
                            .append("Введите число от 1")
                            .append(entries[index].count)
                            .toString(),
                        this.sender
                    )
                );
                return;
            }

            this.parentWindow.onAction(new ButtonItem("", this, 4));
            this.close();
            return;
        }

        if (command.equals("Отбрасывать")) {
            Alert2 confirmDrop;
            (confirmDrop = new Alert2("Сбросить элементы？", 2)).addCommand(
                new ButtonItem("Отменить", this, 53)
            );
            confirmDrop.addCommand(new ButtonItem("ОК", this, 8));
            this.add(confirmDrop);
            return;
        }

        if (item != null && command.equals("Ремонт")) {
            NpcWindow.pendingCost = item.getId();
            this.parentWindow.onAction(new ButtonItem("", this, 401));
            this.close();
            return;
        }

        if (item != null && command.equals("Аукцион")) {
            AuctionWindow.lot = entries[index];
            AuctionWindow.selectedGoods = item;
            AuctionWindow.userId = index;
            this.parentWindow.onAction(new ButtonItem("", this, 501));
            return;
        }

        if (item != null
            && command.equals(
                "В топ"
            )) {
            this.sender.send(
                ClanRequests.createToTopRequest(item.getId()),
                false
            );
            return;
        }

        if (item != null && command.equals("Обновления")) {
            Message request = ClanRequests.createPacket246((byte)3, (short)index, (byte)0);
            this.sender.send(request, false);
            return;
        }

        if (item != null && command.equals("Сформулировать")) {
            Message request = ClanRequests.createPacket254(index, (byte)0, item.getId());
            this.sender.send(request, false);
            return;
        }

        if (item != null && command.equals("Магия переписать")) {
            this.showDialog(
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
            this.sender.send(ClanRequests.createMagicWeaponRequest(index), false);
            return;
        }

        if (item != null && command.equals("Кровь переработки")) {
            this.showDialog(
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
            this.sender.send(ClanRequests.createMagicWeaponRequest(index), false);
            return;
        }

        if (item != null && command.equals("Слияние")) {
            this.showDialog(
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
            this.sender.send(ClanRequests.createMagicWeaponRequest(index), false);
            return;
        }

        if (item != null && command.equals("Выгружать")) {
            this.sender.send(
                ClanRequests.createUnloadRequest(this.player.getPlayerId()), false
            );
        }
    }

    public final String getEntryText(EntryRecord entry) {
        return null;
    }

    public final Object getEntryItem(EntryRecord entry) {
        LevelEntry item;
        if ((item = Registry.instance.find(entry.id)) != null && entry.id != -1L) {
            if (Popup.cache.get(item) == null) {
                this.sender.send(ClanRequests.createItemInfoRequest(item.getId()), false);
            }

            return item;
        } else {
            return null;
        }
    }

    public final boolean isEntryRestricted(EntryRecord entry) {
        LevelEntry item;
        if ((item = Registry.instance.find(entry.id)) instanceof RestrictedItem) {
            if (!((RestrictedItem)item).isUsable() || ((RestrictedItem)item).getDurability() == 0) {
                return true;
            }
        } else if (item instanceof ExtraEntry) {
            ExtraEntry usable = (ExtraEntry)item;
            if (this.player.getLevel() < usable.getRequiredLevel()) {
                return true;
            }
        }

        return false;
    }

    private void assignQuickSlot(int slot) {
        int slotIndex = (SlotBank.instance.getPage() << 3) + slot;
        SlotBank.instance.getSlots()[slotIndex] = new NamedSlot(
            (ExtraEntry) this.pendingItem
        );
        SlotBank.instance.save();
        if (!Popup.cache.containsKey(this.pendingItem)) {
            this.sender.send(
                ClanRequests.createItemInfoRequest(this.pendingItem.getId()),
                false
            );
        }

        this.closePopup();
    }

    private void resetFocus() {
        this.menu.setMode(0);
        if (this.getFocus() instanceof ItemGridView) {
            ((ItemGridView)this.getFocus()).refresh();
        } else if (this.getFocus() instanceof ArticleWidget) {
            ((ArticleWidget)this.getFocus()).refresh();
        }
    }
}
