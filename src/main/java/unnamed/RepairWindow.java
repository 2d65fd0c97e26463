/*
 * Drives a dialog that places one equipment item in a top slot, lets materials of the type in
 * materialType be picked from an item grid, and sends drilling requests. The "Панч" choice in
 * onEvent marks a grid record and sends a request carrying its index. startRepair fills the top
 * slot, reads drillCount, goldNeeded and materialIds, and switches the grid menu to "Выберите".
 * Picked materials fill materialSlots up to both maxMaterials and availableCount, and the confirm
 * button in onResize sends materialCount. refreshSlots needs layout2 and slotsY, which the
 * constructor sets before its first call.
 */
package unnamed;

import java.util.Vector;

/**
 * Window for drilling holes into equipment with materials chosen from the inventory.
 */
public final class RepairWindow extends ButtonDialog implements ActionHandler {

    private GameScreen screen;

    /**
     * Item grid used for choosing the equipment and the materials.
     */
    private ItemGridView choiceBox = null;
    private Pursuit context;
    private ArticleWidget itemSlot;

    /**
     * refreshSlots rebuilds this array with maxMaterials entries; it fills from index 0 up as
     * materials are picked, and itemId -1 marks an empty slot.
     */
    private ArticleWidget[] materialSlots;

    public String[] labels2;

    /**
     * Slot widgets showing the ids from materialIds.
     */
    private Vector selectedSlots = new Vector(Defaults.spacing);

    private Widget2 statusLabel;
    private Widget2 goldLabel;
    /**
     * Y of the material slot row inside layout2; refreshSlots places every slot there, so it must
     * be set before the first call.
     */
    private int slotsY = 0;

    /**
     * Gold needed for the current operation.
     */
    public int goldNeeded = 0;

    /**
     * Name of the required material.
     */
    public String materialType = "Перфорированные материалы";

    /**
     * Maximum number of materials allowed.
     */
    public int maxMaterials = 1;

    /**
     * Number of filled material slots, which is also the amount sent with the confirm request; a
     * "Панч" choice clears it and refreshMaterials may lower it.
     */
    private int materialCount = 0;
    private int availableCount = 0;

    /**
     * Material ids shown as extra slots.
     */
    public long[] materialIds;

    /**
     * Number of drillings available for the placed item.
     */
    public int drillCount;

    /**
     * Grid index of the record marked active by the last "Панч" choice, or -1 when none;
     * resetSelection does nothing while it is -1.
     */
    private int selectedIndex = -1;

    /**
     * Id of the item placed in the item slot.
     */
    private long targetId = 0;

    /**
     * Index sent with the requests for the placed item.
     */
    private int targetMode = 0;

    /**
     * Whether an item has been placed in the item slot (0/1).
     */
    private int targetSet = 0;

    private Container layout2;




    /**
     * Builds the window layout.
     */
    public RepairWindow(Pursuit context, String title, GameScreen screen) {
        super(title);
        this.context = context;
        this.screen = screen;
        this.setText(title);
        this.title = title;
        this.name = "StilettoWindow";


        Checkbox checkbox = new Checkbox(context, true, false, false);
        checkbox.setX(8);
        this.setLeftButton(0);
        checkbox.setY(screen.getHeight() - 8 - bottomBarHeight - checkbox.getHeight());


        int barHeight = buttonHeight;


        itemSlot = new ArticleWidget(-1L, 0, this, 0, screen);
        layout2 = new Container(8, barHeight, getInnerWidth(),
                getInnerHeight() - checkbox.getHeight() - 2);

        itemSlot.setY(0);
        itemSlot.setX(0);
        itemSlot.setCaption("Буровое оборудование");
        itemSlot.focusable = false;
        layout2.addChild(itemSlot);

        int nextY = itemSlot.getHeight();
        layout2.addChild(new TiledImageBar(nextY, getWidth()));
        nextY += 10;

        statusLabel = new Widget2("Без интерполяции");
        statusLabel.setY(nextY);
        statusLabel.setX(40);
        layout2.addChild(statusLabel);
        nextY += itemSlot.getHeight();

        slotsY = nextY;

        // Creates materialSlots at slotsY; with maxMaterials still at its initial 1, this makes
        // exactly one slot, which the next line measures.
        refreshSlots();
        nextY += materialSlots[0].getHeight();

        goldLabel = new Widget2("Нужно：0 золота");
        goldLabel.setY(nextY);
        goldLabel.setX(8);
        layout2.addChild(goldLabel);

        Button2 repairButton = new Button2("Восстановление отверстия", this, 1);

        Button2 confirmButton = new Button2("Подтверждение бурения", this, 0);


        int goldEnd = goldLabel.getX() + goldLabel.getWidth();
        // The row starts 10 right of the gold label and ends 10 short of the inner width; with the
        // label at x 8 and width 100, it starts at x 118.
        Container buttonRow = new Container(goldEnd + 10, nextY, getInnerWidth() - goldEnd - 20, confirmButton.getHeight());


        confirmButton.setY(0);
        confirmButton.setX(10);
        repairButton.setY(0);
        repairButton.setX(confirmButton.getX() + confirmButton.getWidth() + 20);


        buttonRow.addChild(confirmButton);
        buttonRow.addChild(repairButton);

        layout2.addChild(buttonRow);
        nextY += buttonRow.getHeight();

        layout2.addChild(new TiledImageBar(nextY, getWidth()));
        nextY += 8;


        String[] openLabels = {"Открыть"};
        String[] punchLabels = {"Панч", "Открыть"};
        String[] openOnlyLabels = {"Открыть"};

        // These menu labels are the strings onEvent compares against; startRepair later replaces
        // the menu with the "Выберите" and "Открыть" choices.
        choiceBox = new ItemGridView(context.getSendBuffer(),
                openLabels, punchLabels, openOnlyLabels, this, null);

        choiceBox.setX(0);
        choiceBox.setY(nextY);
        choiceBox.setWidth(getInnerWidth());

        choiceBox.setHeight(layout2.getInnerHeight() - nextY - 2);
        if (choiceBox.getRows() < 3) choiceBox.scrollToRow(3);


        layout2.addChild(choiceBox);
        layout2.setContentHeight(choiceBox.getY() + choiceBox.getHeight(), true);

        this.addChild(layout2);
        this.addChild(checkbox);


        addCommand2(-7, new Button2("", this, 55));
        refocus();
    }

    /**
     * Handles the window's buttons.
     */
    public final void onResize(Widget widget) {
        // Dispatches on the Button2 action id: 0 confirms drilling, 1 and 2 send their own request
        // codes with no materials, 53 closes and 55 steps back. Any other widget or id is ignored.
        if (!(widget instanceof Button2))
            return;

        switch (((Button2)widget).getActionId()) {
            case 0:

                // Confirming needs at least one chosen material and then a nonzero drillCount;
                // each failed check shows an alert instead of sending.
                if (materialCount == 0) {
                    replaceDialog(new Alert2(new StringBuffer().append("Вставить")
                            .append(materialType).toString(), true));
                    return;
                }


                if (this.drillCount == 0) {
                    replaceDialog(new Alert2("Нет бурения раз", true));
                    return;
                }
                screen.sendPacket(PacketBuilder.writeDetailRequest(targetId, (byte) 0x01, materialCount, targetMode), false);
                return;
            case 1:

                screen.sendPacket(PacketBuilder.writeDetailRequest(targetId, (byte) 0x02 , 0, targetMode), false);
                return;
            case 2:
                screen.sendPacket(PacketBuilder.writeDetailRequest(targetId, (byte) 0x03 , 0, targetMode), false);
                closeDialog(); return;
            case 53:
                closeDialog();
                return;
            case 55:
                // Menu mode 1 is undone first; only from mode 0 does the back command clear the
                // extra slot list and the selection, then leave.
                if (menu.getMode() == 1) {
                    menu.setMode(0);
                    choiceBox.updateInfo();
                } else {
                    selectedSlots.removeAllElements();
                    resetSelection();
                    back();
                }
                return;
        }
    }

    /**
     * Handles a menu choice on an entry of the grid.
     */
    public final void onEvent(ItemSource source, int index, String label, int extra) {
        // Entries whose id is not in the registry are ignored. A "Панч" choice clears the extra
        // slots, the selection, the material count and the gold text, marks the chosen record
        // active, and sends a request with the item id and grid index.
        EntryRecord[] records = source.getItems();
        Item item;

        if ((item = Registry.instance.get(records[index].id)) == null) {
            return;
        } else if (label.equals("Панч")) {

            for (int k = 0; k < selectedSlots.size(); k++) {
                removeChild((ArticleWidget)selectedSlots.elementAt(k));
            }

            selectedSlots.removeAllElements();
            resetSelection();
            materialCount = 0;
            goldLabel.setText("Нужно：0 золота");

            selectedIndex = index;
            records[index].active = true;

            screen.sendPacket(PacketBuilder.writeDetailRequest(item.getId(), (byte)0x00, 0 , index), false);
        } else if (label.equals("Открыть")) {
            choiceBox.toggleInfo();
        } else if (label.equals("Выберите")) {

            if (item.getName().equals(materialType)) {
                // The availability check comes first: with 2 available, maxMaterials 3 and 2
                // already chosen, the third pick shows the shortage alert rather than the too-many
                // alert.
                if (materialCount >= availableCount) {
                    replaceDialog(new Alert2("Материал неадекватность！", true));
                    return;
                } else if (materialCount >= maxMaterials) {
                    replaceDialog(new Alert2("Слишком  много в материал", true));
                    return;
                }

                materialSlots[materialCount].itemId = item.getId();
                materialCount++;



                // Both index tests hold after the increment, given the limits checked above, so
                // only labels2 decides whether the last slot's caption is reset.
                if (labels2 != null && (materialCount - 1) >= 0 && (materialCount - 1) < maxMaterials) {

                    materialSlots[materialSlots.length - 1].setCaption("Введите материал");
                }
                return;

            } else {
                replaceDialog(new Alert2("Тип ошибки", true));
                return;
            }
        }
    }

    /**
     * No label is shown for entries.
     */
    public final String getLabel(EntryRecord record) {
        return null;
    }

    /**
     * Returns null for unknown ids or id -1, otherwise the registry item; when Popup.cache has no
     * entry for that item, a packet built from its id is sent before returning.
     */
    public final Object getValue(EntryRecord record) {
        Item item;

        if ((item = Registry.instance.get(record.id)) == null || record.id == -1) {
            return null;
        } else {
            if (Popup.cache.get(item) == null) {

                screen.sendPacket(PacketBuilder.createPacket253(item.getId()), false);
            }
            return item;
        }
    }


    /**
     * RestrictedItem entries are never accepted. Before an item is placed, every other entry
     * passes, including ids missing from the registry; afterwards, items named materialType are
     * refused and the rest pass.
     */
    public final boolean accepts(EntryRecord record) {
        Item item =  Registry.instance.get(record.id);
        if (targetSet == 0) {
            // No item placed yet
            if (item instanceof RestrictedItem) {
                return false;
            }
            return true;
        } else {
            // Item placed
            if (item instanceof RestrictedItem) {
                return false;
            }
            if (item == null || !item.getName().equals(materialType)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Updates the available material count and clears selections above it.
     */
    public final void refreshMaterials() {
        // materialCount only shrinks here: with 3 chosen and 1 now available, it drops to 1, slots
        // from index 1 on are emptied, and the last slot's caption is blanked.
        availableCount = context.getSendBuffer().countByName(materialType);

        if (availableCount < materialCount) {
            materialCount = availableCount;

            for (int k = materialCount; k < materialSlots.length; k++) {
                materialSlots[k].itemId = -1;
            }

            if (materialSlots.length > 0) {
                materialSlots[materialSlots.length - 1].setCaption("");
            }
        }
    }

    /**
     * Places the given item in the item slot.
     */
    public final void startRepair(long targetId, int mode) {
        // Ids missing from the registry, or not a RestrictedItem, are ignored. drillCount and
        // goldNeeded are read into captions here, so they must be set before the call.
        Item item;

        if ((item = Registry.instance.get(targetId)) == null
                || !(item instanceof RestrictedItem)) {
            return;
        }

        targetSet = 1;
        this.targetId = targetId;
        this.targetMode = mode;

        itemSlot.itemId = targetId;

        itemSlot.setCaption(new StringBuffer()
                .append(item.getDisplayName())
                .append("Может пробить")
                .append(this.drillCount)
                .append("Время")
                .toString());

        if (materialSlots.length > 0
                && materialSlots[0].itemId == -1) {
            materialSlots[materialSlots.length - 1].setCaption("Введите материал");
        }

        goldLabel.setText(new StringBuffer()
                .append("Вам нужно：")
                .append(this.goldNeeded)
                .append("Золото")
                .toString());

        if (materialIds != null && materialIds.length > 0) {
            statusLabel.setEnabled(false);

            if (materialIds.length > this.selectedSlots.size()) {
                // The bound always equals materialIds.length, so widgets are added only for ids
                // past those already shown. With 1 shown and 3 ids, k = 1 and 2 go at x 34 and 58,
                // and they are added to the dialog rather than to layout2.
                for (int k = this.selectedSlots.size(); k < this.selectedSlots.size() + (materialIds.length - this.selectedSlots.size());
                     k++) {

                    ArticleWidget slot;
                    slot = new ArticleWidget(materialIds[k], 0, this, 0, screen);
                    slot.setY(this.statusLabel.getY());
                    slot.setX(10 + k * 24);
                    slot.focusable = false;
                    this.addChild(slot);

                    this.selectedSlots.addElement(slot);
                }
            }
        } else {
            statusLabel.setEnabled(true);

            for (int k = 0; k < selectedSlots.size(); k++) {
                removeChild((Widget)selectedSlots.elementAt(k));
            }

            selectedSlots.removeAllElements();
        }

        refreshMaterials();
        choiceBox.menuItems = new String[]{"Выберите", "Открыть"};
    }

    /**
     * Resets selection state.
     */
    public final void resetSelection() {
        // The active flag is cleared only when the stored index still lies inside the current
        // records; the item and material slots are then emptied, the captions restored and the
        // slots rebuilt.
        if (selectedIndex == -1) {
            return;
        }

        EntryRecord[] records = context.getSendBuffer().getItems();

        if (selectedIndex >= 0 && selectedIndex < records.length
                && records[selectedIndex] != null) {
            records[selectedIndex].active = false;
        }

        this.selectedIndex = -1;

        this.itemSlot.itemId = -1;

        for (int k = 0; k < this.materialSlots.length; k++) {
            materialSlots[k].itemId = -1;
        }

        if (materialSlots.length > 0) {
            this.materialSlots[this.materialSlots.length - 1].setCaption("Введите материал");
        }

        this.itemSlot.setCaption("Буровое оборудование");

        refreshSlots();
    }

    /**
     * Rebuilds the material slots to match maxMaterials.
     */
    public final void refreshSlots() {
        // Old slots are removed from layout2 before the array is replaced, so none stay visible.
        // Each new slot sits at slotsY, spaced by the first slot's width plus 3: width 24 gives x
        // 0, 27 and 54. Only the last slot gets the prompt caption.
        if (materialSlots != null) {
            for (int k = 0; k < materialSlots.length; k++) {
                layout2.removeChild(materialSlots[k]);
                materialSlots[k] = null;
            }
        }

        materialSlots = new ArticleWidget[maxMaterials];

        for (int k = 0; k < materialSlots.length; k++) {
            materialSlots[k] = new ArticleWidget(-1L, 0, this, 0, screen);
            materialSlots[k].setY(slotsY);

            materialSlots[k].focusable = false;

            if (k == materialSlots.length - 1) {
                this.materialSlots[k].setCaption("Введите материал");
            }

            materialSlots[k].setX(k * (materialSlots[0].getWidth() + 3));
            layout2.addChild(materialSlots[k]);
        }
    }
}
