/*
 * Runs a two-stage item strengthening dialog over the character's send buffer, shown in an
 * ItemGridView. In mode 0 the grid hides restricted items, and picking an item through the first
 * alternate menu action marks it and requests its value. setSelectedItem, given a restricted
 * item's id, switches to mode 1, fills the equipment, recipe and gold texts, and swaps the grid
 * menu so that an item of an allowed type can be chosen for the success slot. The confirm button
 * checks the counts and the selection, then sends both ids with the chosen grid index.
 */
package unnamed;

public final class StrengthenWindow extends ButtonDialog
        implements ActionHandler {
    private GameScreen shop;
    private ItemGridView recipeList= null;
    private Pursuit character;
    private ArticleWidget equipSlot;
    private ArticleWidget chanceSlot;
    private ArticleWidget successSlot;
    private Widget2 goldLabel;
    /**
     * requiredGold, recipeName, requiredCount, ownedCount and allowedTypes are written from
     * outside before setSelectedItem renders them; allowedTypes must be non-null before a choose
     * action or the mode-1 filter runs.
     */
    public int requiredGold = 0;
    public String recipeName;
    public int requiredCount = 0;
    public int ownedCount = 0;
    public String[] allowedTypes;
    /**
     * Grid indices of the marked entries, -1 when none; they locate the send-buffer entry whose
     * active flag must be reset.
     */
    private int equipIndex = -1;
    private int chanceIndex = -1;
    /**
     * Ids sent by the confirm button; -1 means nothing chosen.
     */
    private long selectedItemId = -1L;
    private long chosenId = -1L;
    private int chanceSlotIndex = -1;
    /**
     * 0 while picking equipment, 1 once setSelectedItem has accepted a restricted item; it
     * switches the filter in accepts.
     */
    private int mode = 0;

    public StrengthenWindow(Pursuit character, String title, GameScreen shop) {
        super(title);
        this.character = character;
        this.shop = shop;
        this.setText(title);
        this.title = title;
        this.name = "StrengthenWindow";
        int top = this.buttonHeight;
        // The three slots are display-only and start empty with id -1; their captions change as
        // selections are made.
        this.equipSlot = new ArticleWidget(-1L, 0, this, 0, shop);
        this.equipSlot.setY(top);
        this.equipSlot.setX(10);
        this.equipSlot.setCaption("\u041e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435");
        this.equipSlot.focusable = false;
        this.addChild(this.equipSlot);
        int y1 = top + this.equipSlot.getHeight();
        this.addChild(new TiledImageBar(y1, this.getWidth()));
        y1 += 10;
        this.chanceSlot = new ArticleWidget(-1L, 0, this, 0, shop);
        this.chanceSlot.setY(y1);
        this.chanceSlot.setX(10);
        this.chanceSlot.setCaption("\u0423\u043f\u0440\u043e\u0447\u043d\u0435\u043d\u0438\u0435");
        this.chanceSlot.focusable = false;
        this.addChild(this.chanceSlot);
        int y2 = y1 + this.chanceSlot.getHeight();
        this.successSlot = new ArticleWidget(-1L, 0, this, 0, shop);
        this.successSlot.setY(y2);
        this.successSlot.setX(10);
        this.successSlot.setCaption("\u0428\u0430\u043d\u0441 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f");
        this.successSlot.focusable = false;
        this.addChild(this.successSlot);
        // The next row is offset by chanceSlot's height; both slots are built with the same
        // arguments.
        int y3 = y2 + this.chanceSlot.getHeight();
        this.goldLabel = new Widget2("\u041f\u043e\u0442\u0440\u0435\u0431\u043d\u043e\u0441\u0442\u0438\uff1a0 \u0437\u043e\u043b\u043e\u0442\u0430");
        this.goldLabel.setY(y3);
        this.goldLabel.setX(8);
        this.goldLabel.setWidth(this.getInnerWidth() / 2);
        this.addChild(this.goldLabel);
        Button2 confirmButton;
        (confirmButton = new Button2("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435", this, 0)).setY(y3);
        // The gold label takes the left half of the inner width, and the confirm button starts
        // just past the middle on the same row.
        confirmButton.setX(this.getWidth() / 2 + 5);
        this.addChild(confirmButton);
        int y4 = y3 + confirmButton.getHeight();
        this.addChild(new TiledImageBar(y4, this.getWidth()));
        y4 += 8;
        // The same open label appears in every menu array, so the open branch in onEvent works in
        // both modes.
        String[] mainItems = new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
        String[] altItems = new String[]{"\u0423\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u0438\u0435", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
        String[] targetItems = new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
        Checkbox checkbox;
        (checkbox = new Checkbox(character, true, false, false)).setX(8);
        this.setLeftButton(2);
        // The checkbox is pinned above the bottom bar, and the grid stretches from below the
        // separator down to the checkbox's top.
        checkbox.setY(shop.getHeight() - 8 - bottomBarHeight - checkbox.getHeight());
        // Grid rows come from the character's send buffer, which the clear and validate methods
        // index directly with the stored grid indices.
        this.recipeList = new ItemGridView(character.getSendBuffer(), mainItems, altItems, targetItems, this, null);
        this.recipeList.setX(15);
        this.recipeList.setY(y4);
        this.recipeList.setWidth(this.getWidth() - 30);
        this.recipeList.setHeight(checkbox.getY() - y4);
        this.addChild(this.recipeList);
        this.addChild(checkbox);
        this.addCommand2(-7, new Button2("", this, 55));
        this.refocus();
    }

    public final void onResize(Widget widget) {
        if (widget instanceof Button2) {
            switch (((Button2) widget).getActionId()) {
                case 0: {
                    // Confirm needs the owned count to reach the required count (2 of 3 shows an
                    // alert) and an equipment item to be selected; chosenId is not checked and may
                    // still be -1.
                    if (this.ownedCount < this.requiredCount) {
                        this.replaceDialog(new Alert2("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e", true));
                        return;
                    }
                    if (this.selectedItemId == -1L) {
                        this.replaceDialog(new Alert2("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0440\u0435\u043a\u0432\u0438\u0437\u0438\u0442", true));
                        return;
                    }
                    this.shop.sendPacket(PacketBuilder.writePairRequest(this.selectedItemId, this.chosenId, this.chanceSlotIndex), false);
                    break;
                }
                case 53: {
                    this.closeDialog();
                    return;
                }
                case 55: {
                    // Back first leaves the grid's info mode; otherwise both selections are
                    // unmarked before the window closes.
                    if (this.menu.getMode() == 1) {
                        this.menu.setMode(0);
                        this.recipeList.updateInfo();
                        return;
                    }
                    this.clearEquipSelection();
                    this.clearChanceSelection();
                    this.back();
                }
                default: {
                    return;
                }
            }
        }
    }

    public final void onEvent(ItemSource source, int index, String action, int extra) {
        // index points into the source's item array; entries whose id is not in the Registry are
        // ignored.
        EntryRecord[] entries = source.getItems();
        Item item;
        if ((item = Registry.instance.get(entries[index].id)) == null) {
            return;
        }
        // The first alternate action starts over with this item as equipment: it clears both
        // picks, resets the gold text, marks the entry and asks the server for its value.
        if (action.equals("\u0423\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u0438\u0435")) {
            this.clearEquipSelection();
            this.clearChanceSelection();
            this.goldLabel.setText("\u041f\u043e\u0442\u0440\u0435\u0431\u043d\u043e\u0441\u0442\u0438\uff1a0 \u0437\u043e\u043b\u043e\u0442\u0430");
            this.equipIndex = index;
            entries[index].active = true;
            this.shop.sendPacket(PacketBuilder.writeValueRequest(item.getId()), false);
            return;
        }
        if (action.equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c")) {
            this.recipeList.toggleInfo();
            return;
        }
        // The choose action, installed by setSelectedItem, takes the item only if its name exactly
        // equals one of allowedTypes; otherwise an alert replaces the menu.
        if (action.equals("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435")) {
            int found = 0;
            for (int j = 0; j < this.allowedTypes.length; ++j) {
                if (!item.getName().equals(this.allowedTypes[j])) continue;
                found = 1;
                break;
            }
            if (found != 0) {
                this.clearChanceSelection();
                this.chanceIndex = index;
                this.chosenId = item.getId();
                // chanceIndex and chanceSlotIndex both take the grid index; the first drives
                // clearing, and the second is sent with the request and checked by
                // validateChanceSelection.
                this.chanceSlotIndex = index;
                entries[index].active = true;
                this.successSlot.itemId = this.chosenId;
                this.successSlot.setCaption(item.getName());
                return;
            }
            this.replaceDialog(new Alert2("\u0422\u0438\u043f \u043e\u0448\u0438\u0431\u043a\u0438", true));
            return;
        }
    }

    @Override
    public final String getLabel(EntryRecord entry) {
        return null;
    }

    @Override
    public final Object getValue(EntryRecord entry) {
        Item item;
        // Empty entries (id -1) and unknown ids give null. For a known item without cached popup
        // data, a detail request is sent each time the grid asks, until the cache holds it.
        if ((item = Registry.instance.get(entry.id)) != null && entry.id != -1L) {
            if (Popup.cache.get(item) == null) {
                this.shop.sendPacket(PacketBuilder.createPacket253(item.getId()), false);
            }
            return item;
        }
        return null;
    }

    @Override
    public final boolean accepts(EntryRecord entry) {
        Item item = Registry.instance.get(entry.id);
        // Mode 0 shows everything except restricted items; mode 1 also hides items whose name
        // matches any of allowedTypes.
        if (this.mode == 0) {
            if (item instanceof RestrictedItem) {
                return false;
            }
            return true;
        }
        if (item instanceof RestrictedItem) {
            return false;
        }
        boolean allow = true;
        for (int i = 0; i < this.allowedTypes.length; ++i) {
            if (!item.getName().equals(this.allowedTypes[i])) continue;
            allow = false;
            break;
        }
        return allow;
    }

    public final void setSelectedItem(long itemId) {
        Item item;
        // Ids that are not in the Registry, or are not restricted items, leave the window
        // unchanged.
        if ((item = Registry.instance.get(itemId)) != null && item instanceof RestrictedItem) {
            this.mode = 1;
            this.selectedItemId = itemId;
            this.equipSlot.itemId = itemId;
            this.equipSlot.setCaption(item.getDisplayName());
            // With exactly one allowed type and no chosen item yet, the success caption names that
            // type.
            if (this.allowedTypes != null && this.allowedTypes.length == 1 && this.chosenId == -1L) {
                this.successSlot.setCaption(new StringBuffer().append("\u0412").append(this.allowedTypes[0]).append("\u0428\u0430\u043d\u0441 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f").toString());
            }
            this.goldLabel.setText(new StringBuffer().append("\u0412\u0430\u043c \u043d\u0443\u0436\u043d\u044b\uff1a").append(this.requiredGold).append("\u0417\u043e\u043b\u043e\u0442\u043e").toString());
            if (this.recipeName != null) {
                // The recipe caption shows owned/required, for example 1/3; when the send buffer
                // holds an item of that name, its id is attached to the chance slot too.
                short key = this.character.getSendBuffer().indexOfName(this.recipeName);
                Item item2;
                if ((item2 = this.character.getSendBuffer().getItem(key)) == null) {
                    this.chanceSlot.setCaption(new StringBuffer().append(this.recipeName).append(" ").append(this.ownedCount).append("/").append(this.requiredCount).toString());
                } else {
                    this.chanceSlot.itemId = item2.getId();
                    this.chanceSlot.setCaption(new StringBuffer().append(this.recipeName).append(" ").append(this.ownedCount).append("/").append(this.requiredCount).toString());
                }
            }
            // Swapping the grid menu makes the next pick a choose action instead of a new
            // equipment pick.
            this.recipeList.menuItems = new String[]{"\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
        }
    }

    public final void clearEquipSelection() {
        // Does nothing when nothing is marked; otherwise it unmarks the buffer entry and empties
        // the equipment slot and the selected id.
        if (this.equipIndex != -1) {
            this.character.getSendBuffer().getItems()[this.equipIndex].active = false;
            this.equipIndex = -1;
            this.equipSlot.itemId = -1L;
            this.equipSlot.setCaption("\u041e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435");
            this.selectedItemId = -1L;
        }
    }

    private void clearChanceSelection() {
        // Resets all chance fields together, so chanceIndex and chanceSlotIndex never disagree
        // after a clear.
        if (this.chanceIndex != -1) {
            this.character.getSendBuffer().getItems()[this.chanceIndex].active = false;
            this.chanceIndex = -1;
            this.successSlot.itemId = -1L;
            this.successSlot.setCaption("\u0428\u0430\u043d\u0441 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f");
            this.chosenId = -1L;
            this.chanceSlotIndex = -1;
        }
    }

    public final void validateChanceSelection() {
        // Drops the chance choice when its buffer entry has become null or holds id -1.
        if (this.chanceSlotIndex >= 0 && (this.character.getSendBuffer().getItems()[this.chanceSlotIndex] == null || this.character.getSendBuffer().getItems()[this.chanceSlotIndex].id == -1L)) {
            this.clearChanceSelection();
        }
    }
}
