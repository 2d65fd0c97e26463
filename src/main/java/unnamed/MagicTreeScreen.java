/*
 * Shows a tabbed dialog about one main hero, with an info tab (0), a server-text tab (1), a fusion
 * tab that pairs the main hero with a vice hero (2), a reprocessing tab that lists required items
 * (3) and a synthesis tab with an item grid (4). refreshMode throws away and rebuilds the current
 * tab's widgets from the fields each time state changes, so the fields carry the data and the
 * widgets are rebuilt copies. Server data comes in through setHero, setHero2,
 * setGarbageValueSource, setULongTwoStrings, findBlockedItems and reset2. User input goes through
 * onResize (tab changes, widget taps, buttons keyed by action id) and onEvent (grid context menu),
 * and both send packets through gameScreen.
 */
package unnamed;

/**
 * 魔法界面（信息/构成/融合/再处理/合成）
 */
public final class MagicTreeScreen extends ButtonDialog implements ActionHandler, ItemFormatter {
    /**
     * Tab selector; its selected index is read by almost every handler as the current tab, so
     * server callbacks check it before touching tab-specific widgets.
     */
    private SelectList select;
    /**
     * Main hero; the tabs that need it draw it only when it is non-null and oldHeroId is positive.
     */
    private Hero oldHero;
    /**
     * Id of the main hero, -1 until setHero assigns one; it is cast to int when placed in most
     * packets.
     */
    public long oldHeroId;

    // 副英雄被绑定的技能等级，-1 表示未绑定
    private int playerNpcId = -1;

    /**
     * Initial tab passed in as state; the value 4 also switches the dialog to the compact
     * synthesis-only layout.
     */
    private int npcOrQuest;
    /**
     * Holds the constructor's levelCap; it is sent together with the main hero id by button action
     * 2 and by the tab-3 command.
     */
    private int npcId;
    /**
     * Vice hero object; setHero stores it only when its id equals oldHeroId2, and tab 2 shows it
     * in the right-hand column.
     */
    private Hero hero2;
    /**
     * Vice-hero cell of the tab-2 grid; tapping this exact widget opens the vice-hero chooser
     * instead of a context menu.
     */
    private ArticleWidget heroPanel;
    /**
     * Id of the vice hero; fusion (action 1) and inheritance (action 5) are sent only while both
     * this and oldHeroId are positive.
     */
    public long oldHeroId2;
    /**
     * Markup shown as the tab-1 body, supplied by setGarbageValueSource and cleared only by
     * rebuilding state elsewhere.
     */
    private ValueReader garbageValueSource;
    public GameScreen gameScreen;
    /**
     * Game state used for the hero lookup, the checkbox widgets and the send buffer (inventory)
     * that item names are resolved against.
     */
    private Pursuit world;

    /**
     * One label instance that is re-added to tabs 1, 3 and 4 on every rebuild; its text comes from
     * server callbacks and is blanked on each tab change.
     */
    private Widget2 divider;

    /**
     * Row widgets built for the tab-3 requirement list, one per entry of slots.
     */
    private ArticleWidget[] oldHero2;

    /**
     * Tab-3 item names; together with heroId3 and status they form parallel arrays indexed by the
     * same j, and the loop runs over slots.length.
     */
    private String[] slots;

    /**
     * Per-name count shown after the slash in a tab-3 row caption.
     */
    private int[] heroId3;

    /**
     * Per-name count shown before the slash in a tab-3 row caption.
     */
    private int[] status;

    /**
     * Item names from findBlockedItems; accepts returns false for grid entries with these names,
     * and onEvent inserts only items whose name is in this list.
     */
    private String[] taskName;
    /**
     * Name of the item chosen for synthesis; actions 3 and 4 refuse to send while it is null or
     * empty.
     */
    private String hero3;

    /**
     * Tab-4 hint cell that shows the chosen item; it is null until tab 4 has been built, so it is
     * touched only while tab 4 is selected.
     */
    private ArticleWidget hintSlot;
    /**
     * Tab-4 title cell; setHero2 sets its item id and highlight after a synthesis query.
     */
    private ArticleWidget titleSlot;
    /**
     * Tab-4 inventory grid; its "Открыть" option toggles the info view through onEvent.
     */
    private ItemGridView gridWidget;
    /**
     * False only when the dialog opens in state 4; the tab list and its bar are then left out and
     * the content top offset stays 0.
     */
    private boolean isFullScreen = true;
    /**
     * When non-empty, binding a vice skill needs an item with this name in the send buffer.
     */
    public String bindItemName;

    /**
     * Returns true only when world is non-null and the object it returns for its own expiry value
     * has a mask equal to heroId; in every other case, including a null world, it returns false.
     */
    public static boolean hasHero(Pursuit world, long heroId) {
        if (world != null) {
            Hero hero;
            if ((hero = world.getObject(world.getExpiry())) != null && hero.getMask() == heroId)
                return true;
            return false;
        }
        else return false;
    }

    /**
     * Fields are set before the list is built because refreshMode reads world, gameScreen and
     * npcOrQuest; the initial tab comes from state, and levelCap is kept in npcId.
     */
    public MagicTreeScreen(String heroName, Pursuit world, Hero hero, long heroId, int levelCap, GameScreen gameScreen,
            int state) {
        super(heroName);
        super.title = heroName;
        this.oldHero = null;
        this.oldHeroId = -1L;
        this.npcId = levelCap;
        this.gameScreen = gameScreen;
        this.world = world;
        this.npcOrQuest = state;
        // State 4 opens straight into synthesis, so the full-screen layout is turned off and the
        // title text is replaced.
        if (this.npcOrQuest == 4) {
            isFullScreen = false;
            super.setText("Волшебный синтез");
        }
        // The list is created before refreshMode runs, because refreshMode adds it and selects the
        // target tab on it.
        this.select = new SelectList(1, 0,
                new String[] { "Информация", "Сформулировать", "Слияние", "Кровь переработки" });
        this.select.setListener(this);
        this.select.setScrollable(true);
        this.select.setX(8);
        // Placed just below the dialog's title button height; refreshMode uses its height to
        // offset all tab content.
        this.select.setY(this.buttonHeight);
        this.select.setWidth(this.getInnerWidth());
        this.select.setScrollable(true);
        this.select.setWidth(this.select.getWidth());
        // The divider must exist before the first refreshMode, since tabs 1, 3 and 4 position and
        // add it.
        this.divider = new Widget2("");
        this.refreshMode(this.npcOrQuest);
        // Command -7 carries action id 6, which onResize treats as back: it leaves menu mode 1,
        // then closes an open dialog, and otherwise leaves the screen.
        this.addCommand2(-7, new Button2("", this, 6));
    }

    /**
     * Static builder for the info panel: icon and level/exp on the first row, then category,
     * weight, a 2x2 stat grid and one row per ability, each placed at the running rowY, which ends
     * as the scrollable content height; x is not used, and the container always starts at x 8.
     */
    public static Container buildHeroPanel(Hero player, String heroName, int x, int y, int width,
            int height, SizeListener actionHandler, GameScreen gameScreen2) {
        Container superContainer = new Container(8, y, width, height);
        ArticleWidget heroWidget;
        (heroWidget = new ArticleWidget(player.getMask(), 0, actionHandler, 0, gameScreen2)).setX(2);
        heroWidget.setY(2);
        heroWidget.setCaption(heroName);
        superContainer.addChild(heroWidget);
        Widget2 expLabel;
        (expLabel = new Widget2(player.getLevel() + "Уровень（" + player.getExp() + "/"
                + player.getMaxExp() + "）")).setY(2);
        // The exp label sits to the right of the icon on the same row, so rowY advances only by
        // the icon height.
        expLabel.setX(heroWidget.getX() + heroWidget.getWidth());
        superContainer.addChild(expLabel);
        // Example: with an icon 20 high, the category row starts at y 22.
        int rowY = 2 + heroWidget.getHeight();
        Widget2 heroType;
        (heroType = new Widget2("Категория:" + player.getElement())).setX(2);
        heroType.setY(rowY);
        superContainer.addChild(heroType);
        rowY += heroType.getHeight();
        Widget2 heroWeight;
        (heroWeight = new Widget2("Вес:" + player.getRank())).setX(2);
        heroWeight.setY(rowY);
        superContainer.addChild(heroWeight);
        rowY += heroWeight.getHeight();
        Widget2 durabilityLabel = new Widget2("Прочность：" + player.getDefense());
        Container statContainer;
        (statContainer = new Container(2, rowY, superContainer.getInnerWidth(), durabilityLabel.getHeight() * 3 + 4))
                .setLayout(new GridLayout(2, 2));
        statContainer.addChild(durabilityLabel);
        statContainer.addChild(new Widget2("Интелект:" + player.getSpeed()));
        statContainer.addChild(new Widget2("Ловкость:" + player.getAgility()));
        statContainer.addChild(new Widget2("Выносливость:" + player.getPower()));
        superContainer.addChild(statContainer);
        rowY += statContainer.getHeight();
        if (player.getSlots() != null) {
            Ability[] abilityList = player.getSlots();
            // Built 100 high and then shrunk to fit; for three abilities 20 high each, slotY ends
            // at 2 + 3 × 22 = 68, so the height becomes 70.
            Container abilityContainer = new Container(2, rowY, superContainer.getInnerWidth(), 100);
            int slotY = 2;
            for (int i = 0; i < abilityList.length; i++) {
                ArticleWidget abilityWidget;
                (abilityWidget = new ArticleWidget(abilityList[i], 0, actionHandler, 0, gameScreen2))
                        .focusable = true;
                abilityWidget.setX(2);
                abilityWidget.setY(slotY);
                abilityWidget.setCaption(abilityList[i].getName());
                abilityContainer.addChild(abilityWidget);
                slotY += abilityWidget.getHeight() + 2;
            }
            abilityContainer.setHeight(slotY + 2);
            superContainer.addChild(abilityContainer);
            rowY += abilityContainer.getHeight();
        }
        // The content height is the last rowY plus a 2-pixel margin; the true flag is passed on to
        // Container.setContentHeight.
        superContainer.setContentHeight(rowY + 2, true);
        return superContainer;
    }

    /**
     * Clears and rebuilds every child for targetMode from the current fields; every callback that
     * changes data calls it, so widgets must never hold state that is not also kept in a field.
     */
    private void refreshMode(int targetMode) {
        // The menu reset, clearChildren and refocus run first so no focus or menu mode is left
        // pointing at widgets from the previous build.
        getMenu().reset();
        this.clearChildren();
        this.refocus();
        int top = 0;
        if (this.isFullScreen) {
            this.addChild(this.select);
            this.addChild(new TiledImageBar(this.select.getY() + this.select.getHeight(), this.getWidth()));
            // The content of each tab starts below the list plus 8 pixels for the tiled bar; in
            // compact mode top stays 0.
            top = this.select.getHeight() + 8;
        }
        this.select.setSelected(targetMode);
        // Commands -5 and -6 are removed on every build, and only tabs 1 and 3 add them back, so
        // other tabs have no action-7 soft keys.
        this.removeCommand(-5);
        this.removeCommand(-6);
        Item heroItem = null;
        String heroItemName = "";
        // The display name comes from Registry keyed by the hero mask; if no item is registered,
        // captions use an empty name.
        if (this.oldHero != null)
            heroItem = Registry.instance.get(this.oldHero.getMask());
        if (heroItem != null)
            heroItemName = heroItem.getName();
        switch (targetMode) {
            case 0:
                if (this.oldHero != null && this.oldHeroId > 0L)
                    this.addChild(buildHeroPanel(this.oldHero, heroItemName, 8, this.buttonHeight + top,
                            this.getInnerWidth(), this.getInnerHeight() - top, this, this.gameScreen));
                break;
            case 1:
                // Bottom-up layout: a checkbox just above the bottom bar, the divider right above
                // it, and a hero container filling the space that is left.
                if (this.oldHero != null && this.oldHeroId > 0L) {
                    Checkbox showAllCheckbox;
                    (showAllCheckbox = new Checkbox(this.world, false, true, false)).setX(8);
                    showAllCheckbox.setY(this.getHeight() - 8 - ButtonDialog.bottomBarHeight - showAllCheckbox.getHeight());
                    this.addChild(showAllCheckbox);
                    this.divider.setX(8);
                    this.divider.setY(showAllCheckbox.getY() - this.divider.getHeight());
                    this.divider.setWidth(this.getInnerWidth());
                    this.addChild(this.divider);
                    Container heroContainer = new Container(8, this.buttonHeight + top, this.getInnerWidth(),
                            this.getInnerHeight() - top - showAllCheckbox.getHeight() - this.divider.getHeight());
                    this.addChild(heroContainer);
                    ArticleWidget heroIcon;
                    (heroIcon = new ArticleWidget(this.oldHero.getMask(), 0, this, 0, this.gameScreen)).setX(2);
                    heroIcon.setY(2);
                    heroIcon.setCaption(heroItemName);
                    heroContainer.addChild(heroIcon);
                    int contentY = 2 + heroIcon.getHeight();
                    // The server text is parsed into a BodyBox only after setGarbageValueSource
                    // has supplied it; before that, only the icon shows.
                    if (this.garbageValueSource != null) {
                        BodyBox valueView;
                        (valueView = new BodyBox(heroContainer.getInnerWidth(), 100)).parseMarkup(this.garbageValueSource);
                        valueView.setX(2);
                        valueView.setY(contentY);
                        // Sized to the parsed content plus 4, so the container's content height
                        // follows the text length.
                        valueView.setHeight(valueView.getContentHeight() + 4);
                        heroContainer.addChild(valueView);
                        contentY += valueView.getHeight();
                    }
                    heroContainer.setContentHeight(contentY + 2, true);
                    // Both soft keys carry action 7; on tab 1 it sends the tab-1 request for the
                    // main hero, and only if oldHeroId is positive.
                    this.addCommand2(-5, new Button2("", this, 7));
                    this.addCommand2(-6, new Button2("", this, 7));
                }
                break;
            case 2:
                // Two-column grid, main hero on the left and vice hero on the right, with rows for
                // headers, heroes and weights plus one per ability slot.
                if (this.oldHero != null && this.oldHeroId > 0L) {
                    Button2 fusionBtn = new Button2("Вице магии", this, 0);
                    Button2 traitBtn = new Button2("Слияние", this, 1);
                    Button2 shrinkBtn = new Button2("Наследование", this, 5);
                    Container btnContainer;
                    (btnContainer = new Container(2,
                            this.getHeight() - 8 - ButtonDialog.bottomBarHeight - fusionBtn.getHeight(),
                            this.getInnerWidth(), fusionBtn.getHeight() + 4)).setLayout(new GridLayout(1, 3));
                    btnContainer.addChild(fusionBtn);
                    btnContainer.addChild(traitBtn);
                    btnContainer.addChild(shrinkBtn);
                    TiledImageBar separator = new TiledImageBar(btnContainer.getY() - 8, this.getWidth());
                    Container mainContainer = new Container(8, this.buttonHeight + top, this.getInnerWidth(),
                            this.getInnerHeight() - top - btnContainer.getHeight() - 8);
                    this.addChild(mainContainer);
                    this.addChild(separator);
                    this.addChild(btnContainer);
                    int maxSlots = 0;
                    int heroSlots = 0;
                    if (this.oldHero.getSlots() != null)
                        maxSlots = this.oldHero.getSlots().length;
                    if (this.hero2 != null && this.hero2.getSlots() != null)
                        heroSlots = this.hero2.getSlots().length;
                    // Example: a main hero with 4 slots and a vice hero with 2 gives 4 + 3 = 7
                    // rows, and the last two right-hand cells are blank labels.
                    int maxSlotCount = maxSlots > heroSlots ? maxSlots : heroSlots;
                    Container infoContainer = new Container(0, 0, mainContainer.getInnerWidth(),
                            mainContainer.getInnerHeight());
                    GridLayout infoLayout;
                    (infoLayout = new GridLayout(maxSlotCount + 3, 2)).centered = false;
                    infoContainer.setLayout(infoLayout);
                    Widget2 masterLabel = new Widget2("Мастер магии");
                    masterLabel.focusable = true;
                    masterLabel.highlighted = true;
                    infoContainer.addChild(masterLabel);
                    Widget2 viceLabel = new Widget2("Вице магии");
                    viceLabel.focusable = true;
                    viceLabel.highlighted = true;
                    infoContainer.addChild(viceLabel);
                    ArticleWidget oldSlotBtn;
                    (oldSlotBtn = new ArticleWidget(this.oldHero.getMask(), 0, this, 0, this.gameScreen))
                            .setCaption(this.oldHero.getName() + " " + this.oldHero.getLevel() + "Уровень");
                    oldSlotBtn.focusable = true;
                    infoContainer.addChild(oldSlotBtn);
                    ArticleWidget viceSlotBtn;
                    if (this.hero2 != null) {
                        (viceSlotBtn = new ArticleWidget(this.hero2.getMask(), 0, this, 0, this.gameScreen))
                                .setCaption(this.hero2.getName() + " " + this.hero2.getLevel() + "Уровень");
                        viceSlotBtn.focusable = true;
                        infoContainer.addChild(viceSlotBtn);
                    } else {
                        (viceSlotBtn = new ArticleWidget(-1L, 0, this, 0, this.gameScreen)).focusable = true;
                        infoContainer.addChild(viceSlotBtn);
                    }
                    // Stored so onResize can tell a tap on this cell apart from taps on skill
                    // cells.
                    this.heroPanel = viceSlotBtn;
                    infoContainer.addChild(new Widget2("Вес:" + this.oldHero.getRank()));
                    if (this.hero2 != null)
                        infoContainer.addChild(new Widget2("Вес:" + this.hero2.getRank()));
                    else {
                        // Blank highlighted labels fill the missing cells so GridLayout keeps the
                        // left and right columns lined up.
                        Widget2 emptyLabel = new Widget2("");
                        emptyLabel.focusable = true;
                        emptyLabel.highlighted = true;
                        infoContainer.addChild(emptyLabel);
                    }
                    for (int i = 0; i < maxSlotCount; i++) {
                        Ability[] oldSlots;
                        if ((oldSlots = this.oldHero.getSlots()) != null && i < oldSlots.length) {
                            ArticleWidget slotWidget;
                            (slotWidget = new ArticleWidget(oldSlots[i], 0, this, 0, this.gameScreen)).focusable = true;
                            slotWidget.setCaption(oldSlots[i].getName());
                            // flags 0 marks a main-hero skill; onResize offers bind and unbind
                            // only for flags 1.
                            slotWidget.flags = 0;
                            infoContainer.addChild(slotWidget);
                        } else {
                            Widget2 emptyLabel = new Widget2("");
                            emptyLabel.focusable = true;
                            emptyLabel.highlighted = true;
                            infoContainer.addChild(emptyLabel);
                        }
                        Ability[] heroSlots3;
                        if ((heroSlots3 = this.hero2 != null ? this.hero2.getSlots() : null) != null && i < heroSlots3.length) {
                            ArticleWidget slotWidget2;
                            (slotWidget2 = new ArticleWidget(heroSlots3[i], 0, this, 0, this.gameScreen)).focusable = true;
                            // The match compares ability levels, so every vice slot whose level
                            // equals playerNpcId gets the bound marker.
                            if (this.playerNpcId == heroSlots3[i].getLevel())
                                slotWidget2.setCaption("（Есть граница）" + heroSlots3[i].getName());
                            else
                                slotWidget2.setCaption(heroSlots3[i].getName());
                            slotWidget2.flags = 1;
                            infoContainer.addChild(slotWidget2);
                        } else {
                            Widget2 emptyLabel = new Widget2("");
                            emptyLabel.focusable = true;
                            emptyLabel.highlighted = true;
                            infoContainer.addChild(emptyLabel);
                        }
                    }
                    // Each cell is set to half the inner width so both columns are equal, whatever
                    // the caption lengths.
                    for (int i = 0; i < infoContainer.childCount(); i++)
                        infoContainer.getChild(i).setWidth(infoContainer.getInnerWidth() / 2);
                    mainContainer.addChild(infoContainer);
                }
                break;
            case 3:
                // Shows the main hero with its rank, then one row per required item, and only once
                // setULongTwoStrings has supplied all three arrays.
                if (this.oldHero != null && this.oldHeroId > 0L) {
                    Checkbox showAllCheckbox;
                    (showAllCheckbox = new Checkbox(this.world, true, true, false)).setX(8);
                    showAllCheckbox.setY(this.getHeight() - 8 - ButtonDialog.bottomBarHeight - showAllCheckbox.getHeight());
                    int bottomHeight = showAllCheckbox.getHeight();
                    Container contentContainer = new Container(8, this.buttonHeight + top, this.getInnerWidth(),
                            this.getInnerHeight() - top - bottomHeight);
                    this.addChild(contentContainer);
                    this.addChild(showAllCheckbox);
                    ArticleWidget heroIcon;
                    (heroIcon = new ArticleWidget(this.oldHero.getMask(), 0, this, 0, this.gameScreen)).setX(2);
                    heroIcon.setY(2);
                    heroIcon.setCaption(heroItemName + " " + this.oldHero.getRank() + "Re-");
                    contentContainer.addChild(heroIcon);
                    int contentY = 2 + heroIcon.getHeight();
                    contentContainer.addChild(new TiledImageBar(contentY, this.getWidth()));
                    contentY += 8;
                    if (this.slots != null && this.heroId3 != null && this.status != null) {
                        this.oldHero2 = new ArticleWidget[this.slots.length];
                        for (int j = 0; j < this.oldHero2.length; j++) {
                            // Each name is looked up in the send buffer; a found item supplies the
                            // icon id, otherwise a placeholder id of -1 is used, and the caption
                            // still shows the name.
                            short heroSlotId = this.world.getSendBuffer().indexOfName(this.slots[j]);
                            Item slotItem;
                            if ((slotItem = this.world.getSendBuffer().getItem(heroSlotId)) != null)
                                this.oldHero2[j] = new ArticleWidget(slotItem.getId(), 0, this, 0, this.gameScreen);
                            else
                                this.oldHero2[j] = new ArticleWidget(-1L, 0, this, 0, this.gameScreen);
                            this.oldHero2[j].setX(2);
                            this.oldHero2[j].setY(contentY);
                            this.oldHero2[j].setCaption(
                                    this.slots[j] + " " + this.status[j] + "/" + this.heroId3[j]);
                            contentContainer.addChild(this.oldHero2[j]);
                            contentY += this.oldHero2[j].getHeight();
                        }
                    }
                    this.divider.setX(2);
                    this.divider.setY(contentY);
                    this.divider.setWidth(this.getInnerWidth());
                    contentContainer.addChild(this.divider);
                    // The divider carries the text from setULongTwoStrings and closes the list, so
                    // it counts toward the content height.
                    contentContainer.setContentHeight(contentY + this.divider.getHeight() + 2, true);
                    // On tab 3, action 7 sends the request only when slots is non-empty.
                    this.addCommand2(-5, new Button2("", this, 7));
                    this.addCommand2(-6, new Button2("", this, 7));
                }
                break;
            // Unlike the other tabs, this one is built even without a main hero: title cell, bar,
            // hint cell, buttons, bar, grid, divider, checkbox.
            case 4: {
                Container contentContainer = new Container(8, this.buttonHeight + top, this.getInnerWidth(),
                        this.getInnerHeight() - top);
                this.addChild(contentContainer);
                this.titleSlot = new ArticleWidget(-1L, 0, this, 0, this.gameScreen);
                this.titleSlot.setCaption("");
                this.titleSlot.setX(2);
                this.titleSlot.setY(2);
                this.titleSlot.setWidth(contentContainer.getInnerWidth());
                contentContainer.addChild(this.titleSlot);
                int fieldY = 2 + this.titleSlot.getHeight();
                contentContainer.addChild(new TiledImageBar(fieldY, this.getWidth()));
                fieldY += 8;
                this.hintSlot = new ArticleWidget(-1L, 0, this, 0, this.gameScreen);
                this.hintSlot.setCaption("Введите в настоящее время магии");
                this.hintSlot.setX(2);
                this.hintSlot.setY(fieldY);
                this.hintSlot.setWidth(contentContainer.getInnerWidth());
                contentContainer.addChild(this.hintSlot);
                fieldY += this.hintSlot.getHeight();
                // Action 3 sends hero3 with false and action 4 sends it with true; both need an
                // item to have been inserted first.
                Button2 synthBtn = new Button2("Синтеза", this, 3);
                Button2 traitSynthBtn = new Button2("Массовый синтез", this, 4);
                Container synthBtnContainer;
                (synthBtnContainer = new Container(2, fieldY, contentContainer.getInnerWidth(),
                        synthBtn.getHeight() * 3 / 2))
                        .setLayout(new GridLayout(1, 2));
                synthBtnContainer.addChild(synthBtn);
                synthBtnContainer.addChild(traitSynthBtn);
                contentContainer.addChild(synthBtnContainer);
                fieldY += synthBtnContainer.getHeight();
                contentContainer.addChild(new TiledImageBar(fieldY, this.getWidth()));
                fieldY += 8;
                // These two options come back to onEvent by label, so the strings there must match
                // these.
                String[] contextMenuOptions = new String[] { "Открыть", "Вставить" };
                // Created before the grid so its height can be set aside below it.
                Checkbox menu = new Checkbox(this.world, true, true, false);
                this.gridWidget = new ItemGridView(this.world.getSendBuffer(),
                        contextMenuOptions, contextMenuOptions, contextMenuOptions,
                        this,
                        null);
                this.gridWidget.setX(2);
                this.gridWidget.setY(fieldY);
                this.gridWidget.setWidth(contentContainer.getInnerWidth() - 4);
                // The grid takes whatever height is left after fieldY, the checkbox and the
                // divider.
                this.gridWidget.setHeight(contentContainer.getInnerHeight() - fieldY - menu.getHeight() - this.divider.getHeight());
                this.gridWidget.allowDelete = false;
                contentContainer.addChild(this.gridWidget);
                if (this.gridWidget.getRows() < 2) {
                    int scrollRows;
                    // Rows needed is (size - 1) / columns + 1, capped at 3; with 10 items in 4
                    // columns that is 9 / 4 + 1 = 3, and with 0 items integer division of -1 by 4
                    // gives 0, so the result is 1.
                    if ((scrollRows = (this.world.getSendBuffer().getSize() - 1) / this.gridWidget.getColumns() + 1) > 3)
                        scrollRows = 3;
                    this.gridWidget.scrollToRow(scrollRows);
                }
                fieldY += this.gridWidget.getHeight();
                this.divider.setX(2);
                this.divider.setY(fieldY);
                this.divider.setWidth(contentContainer.getInnerWidth());
                contentContainer.addChild(this.divider);
                fieldY += this.divider.getHeight();
                menu.setX(2);
                menu.setY(fieldY);
                contentContainer.addChild(menu);
                contentContainer.setContentHeight(fieldY + menu.getHeight() + 2, true);
                break;
            }
            default:
                break;
        }
        // A second refocus lets focus land on the newly added widgets.
        this.refocus();
    }

    /**
     * Acts only when an ArticleWidget has focus; "Открыть" works even for placeholder cells, while
     * bind and unbind need an attached ability.
     */
    private void handleContextMenuOption(final String selectedValue) {
        Widget focusWidget;
        if ((focusWidget = this.getFocus()) instanceof ArticleWidget) {
            ArticleWidget articleWidget = (ArticleWidget) focusWidget;
            if (selectedValue.equals("Открыть")) {
                // Menu mode 1 is the open-details state; button action 6 first returns it to 0
                // before any other back step.
                this.getMenu().setMode(1);
                articleWidget.updateStatus();
                return;
            }
            Ability ability;
            if ((ability = articleWidget.article) != null) {
                // Binding stores the ability's level as playerNpcId and rebuilds, and the bound
                // marker then shows in the tab-2 grid.
                if (selectedValue.equals("Обязательный")) {
                    if (this.bindItemName == null || this.bindItemName.length() <= 0) {
                        this.playerNpcId = ability.getLevel();
                        this.refreshMode(this.select.getSelected());
                        return;
                    }
                    // 绑定需要背包中持有指定物品
                    if (this.world.getSendBuffer().findByName(this.bindItemName) == null) {
                        this.openDialog(
                                new Alert2("Вы не должны" + this.bindItemName + "，может не связывать навыки"));
                        return;
                    }
                    this.playerNpcId = ability.getLevel();
                    this.refreshMode(this.select.getSelected());
                } else if (selectedValue.equals("Разделение") && this.playerNpcId == ability.getLevel()) {
                    this.playerNpcId = -1;
                    this.refreshMode(this.select.getSelected());
                }
            }
        }
    }

    /**
     * Single dispatcher for the tab list, grid cells, option lists and buttons; the tab list is
     * checked by identity first, so the later SelectList branch only sees popup option lists.
     */
    public final void onResize(final Widget changedWidget) {
        if (changedWidget == this.select) {
            // On a tab change the menu mode is reset and the divider blanked, the cached data for
            // the new tab is dropped and, for tabs 1, 3 and 4, requested again, and then the tab
            // is rebuilt.
            this.getMenu().setMode(0);
            if (this.select.getSelected() == 1) {
                this.divider.setText("");
                this.gameScreen.send(PacketBuilder.buildLongPacketY((int) this.oldHeroId), false);
            } else if (this.select.getSelected() == 2) {
                this.divider.setText("");
                // Switching to fusion forgets the vice hero and any binding, so the user must pick
                // them again.
                this.hero2 = null;
                this.oldHeroId2 = 0L;
                this.playerNpcId = -1;
            } else if (this.select.getSelected() == 3) {
                this.divider.setText("");
                this.oldHero2 = null;
                this.slots = null;
                this.heroId3 = null;
                this.status = null;
                this.gameScreen.send(PacketBuilder.buildLongPacketX((int) this.oldHeroId), false);
            } else if (this.select.getSelected() == 4) {
                this.divider.setText("");
                this.hero3 = null;
                this.gameScreen.send(PacketBuilder.buildBarePacketF(), false);
            }
            this.refreshMode(this.select.getSelected());
            return;
        }
        if (changedWidget instanceof ArticleWidget) {
            ArticleWidget articleWidget = (ArticleWidget) changedWidget;
            String[] contextMenuOptions = null;
            // On tab 2 a vice skill (flags 1) gets a bind or unbind option depending on whether
            // its level is the bound one; other cells get only "Открыть".
            if (this.select.getSelected() == 2) {
                if (articleWidget.flags == 1) {
                    if (articleWidget.article != null) {
                        if (articleWidget.article.getLevel() == this.playerNpcId)
                            contextMenuOptions = new String[] { "Открыть", "Разделение" };
                        else
                            contextMenuOptions = new String[] { "Открыть", "Обязательный" };
                    } else
                        contextMenuOptions = new String[] { "Открыть" };
                } else if (articleWidget == this.heroPanel)
                    this.openDialog(new ChoiceDialog(this, this.world, "Выберите вице магии", this.gameScreen));
                else
                    contextMenuOptions = new String[] { "Открыть" };
            } else
                contextMenuOptions = new String[] { "Открыть" };
            if (contextMenuOptions != null) {
                // Two or more options open a list screen whose choice comes back through the
                // SelectList branch below; a single option runs at once.
                if (contextMenuOptions.length > 1) {
                    this.openDialog(GraphicsUtil.createListScreen(contextMenuOptions, 0, this, true));
                    return;
                }
                if (contextMenuOptions.length > 0)
                    this.handleContextMenuOption(contextMenuOptions[0]);
            }
            return;
        }
        if (changedWidget instanceof SelectList) {
            // The chosen label is read before closeDialog, and the handler then rebuilds the main
            // screen.
            final String selectedOption = ((SelectList) changedWidget).getSelectedItem();
            this.closeDialog();
            this.handleContextMenuOption(selectedOption);
            return;
        }
        if (changedWidget instanceof Button2) {
            Button2 button = (Button2) changedWidget;
            if (button.getActionId() == 0) {
                this.openDialog(new ChoiceDialog(this, this.world, "Выберите вице магии", this.gameScreen));
                return;
            }
            if (button.getActionId() == 1) {
                // Fusion (mode 0) and inheritance (mode 5 sends 1) share one packet; playerNpcId
                // goes along as sent, -1 when nothing is bound.
                if (this.oldHeroId > 0L && this.oldHeroId2 > 0L) {
                    this.gameScreen.send(PacketBuilder.buildTwoLongTwoIntPacket(this.oldHeroId, this.oldHeroId2, 0, this.playerNpcId),
                            false);
                    return;
                }
                this.openDialog(new Alert2("Выберите вице волшебство！"));
                return;
            }
            if (button.getActionId() == 5) {
                if (this.oldHeroId > 0L && this.oldHeroId2 > 0L) {
                    this.gameScreen.send(PacketBuilder.buildTwoLongTwoIntPacket(this.oldHeroId, this.oldHeroId2, 1, this.playerNpcId),
                            false);
                    return;
                }
                this.openDialog(new Alert2("Выберите вице волшебство！"));
                return;
            }
            if (button.getActionId() == 2) {
                // Sends the main hero id with the value held in npcId.
                this.gameScreen.send(PacketBuilder.buildLongIntPacket((int) this.oldHeroId, this.npcId), false);
                return;
            }
            if (button.getActionId() == 3) {
                if (this.hero3 != null && this.hero3.length() > 0) {
                    this.gameScreen.send(PacketBuilder.buildStringBoolPacket(this.hero3, false), false);
                    return;
                }
                this.openDialog(new Alert2("Введите настоящее волшебство！"));
                return;
            }
            if (button.getActionId() == 4) {
                if (this.hero3 != null && this.hero3.length() > 0) {
                    this.gameScreen.send(PacketBuilder.buildStringBoolPacket(this.hero3, true), false);
                    return;
                }
                this.openDialog(new Alert2("Введите настоящее волшебство！"));
                return;
            }
            // Back chain: leave menu mode 1, else close an open dialog, else leave the screen.
            if (button.getActionId() == 6 || button.getActionId() == 53) {
                if (this.getMenu().getMode() == 1) {
                    this.getMenu().setMode(0);
                    return;
                }
                if (this.getDialog() != null) {
                    this.closeDialog();
                    return;
                }
                this.back();
                return;
            }
            if (button.getActionId() == 7) {
                // Action 7 does different things on each tab: tab 1 sends its request and tab 3
                // sends the same packet as action 2; other tabs do nothing.
                if (this.select.getSelected() == 1) {
                    if (this.oldHeroId > 0L) {
                        this.gameScreen.send(PacketBuilder.buildLongPacketZ((int) this.oldHeroId), false);
                        return;
                    }
                } else if (this.select.getSelected() == 3 && this.slots != null && this.slots.length > 0) {
                    this.gameScreen.send(PacketBuilder.buildLongIntPacket((int) this.oldHeroId, this.npcId), false);
                }
            }
        }
    }

    /**
     * Always returns an empty string, for any value and index.
     */
    public final String format(Object value, int index) {
        return "";
    }

    /**
     * Grid context-menu handler, active only on tab 4; insertion accepts only items whose registry
     * name is in taskName.
     */
    public final void onEvent(ItemSource source, int index, final String deleteItemStatus, int extra) {
        if (this.select.getSelected() == 4) {
            if (deleteItemStatus.equals("Вставить")) {
                EntryRecord[] entries;
                Item item;
                if ((entries = source.getItems())[index] != null && this.taskName != null
                        && (item = Registry.instance.get(entries[index].id)) != null) {
                    for (int i = 0; i < this.taskName.length; i++) {
                        if (item.getName().equals(this.taskName[i])) {
                            // The inserted item becomes the synthesis target, the hint cell shows
                            // it, and its name is sent to the server.
                            this.hero3 = item.getName();
                            this.hintSlot.setCaption(item.getName());
                            this.hintSlot.itemId = item.getId();
                            this.hintSlot.highlighted2 = false;
                            this.gameScreen.send(PacketBuilder.buildStringPacket(item.getName()), false);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            // "Открыть" toggles the grid's info view only once the grid exists.
            if (deleteItemStatus.equals("Открыть") && this.gridWidget != null)
                this.gridWidget.toggleInfo();
        }
    }

    /**
     * Always returns null for any entry.
     */
    public final String getLabel(final EntryRecord entry) {
        return null;
    }

    /**
     * Returns the registry item for the entry, or null when it is unknown or its id is -1.
     */
    public final Object getValue(final EntryRecord entry) {
        Item item;
        if ((item = Registry.instance.get(entry.id)) != null && entry.id != -1L) {
            // When the item has no entry in Popup.cache, packet 253 requests its details, but the
            // item is still returned right away.
            if (Popup.cache.get(item) == null)
                this.gameScreen.send(PacketBuilder.createPacket253(item.getId()), false);
            return item;
        }
        return null;
    }

    /**
     * On tab 4, returns false for entries whose name is in taskName; on other tabs, and when
     * taskName is null, every entry is accepted.
     */
    public final boolean accepts(final EntryRecord entry) {
        if (this.select.getSelected() == 4) {
            Item garbageValue = Registry.instance.get(entry.id);
            if (this.taskName != null && garbageValue != null) {
                for (int i = 0; i < this.taskName.length; i++) {
                    if (garbageValue.getName().equals(this.taskName[i]))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Ignored unless tab 1 is shown; stores the markup and title text, then rebuilds so the body
     * is parsed.
     */
    public final void setGarbageValueSource(final ValueReader entry, final String name) {
        if (this.select.getSelected() == 1) {
            this.garbageValueSource = entry;
            this.divider.setText(name);
            this.refreshMode(this.select.getSelected());
        }
    }

    /**
     * Applies only when the reply is for the current main hero and tab 3 is shown; the arrays are
     * stored as given, without copying.
     */
    public final void setULongTwoStrings(final long heroId, final String text, final String[] slotNames,
            final int[] required, final int[] current) {
        if (heroId == this.oldHeroId && this.select.getSelected() == 3) {
            this.divider.setText(text);
            this.slots = slotNames;
            this.heroId3 = required;
            this.status = current;
            this.refreshMode(this.select.getSelected());
        }
    }

    /**
     * While a main hero is set (oldHeroId > 0), a hero with another id is kept only as the vice
     * hero, and only when its id equals oldHeroId2; otherwise it is dropped.
     */
    public final void setHero(final Hero newHero) {
        if (this.oldHeroId != newHero.getId() && this.oldHeroId > 0L) {
            // 不是当前主英雄时，作为副英雄处理
            if (this.oldHeroId2 == newHero.getId()) {
                this.hero2 = newHero;
                if (this.select.getSelected() == 2) {
                    this.refreshMode(this.select.getSelected());
                }
            }
        } else {
            // Example: oldHeroId is -1 at first, so the first hero always becomes the main hero;
            // the same id later refreshes it.
            this.oldHeroId = newHero.getId();
            this.oldHero = newHero;
            this.refreshMode(this.select.getSelected());
            // After the rebuild, the data for the visible tab is requested again, matching the
            // requests made on a tab switch.
            if (this.select.getSelected() == 1)
                this.gameScreen.send(PacketBuilder.buildLongPacketY((int) this.oldHeroId), false);
            else if (this.select.getSelected() == 3)
                this.gameScreen.send(PacketBuilder.buildLongPacketX((int) this.oldHeroId), false);
            else if (this.select.getSelected() == 4)
                this.gameScreen.send(PacketBuilder.buildBarePacketF(), false);
        }
    }

    /**
     * Tab 4 only; the hint cell and the title cell are updated in place without a rebuild, so a
     * later refreshMode replaces these captions.
     */
    public final void setHero2(final long itemId, int total, int owned, final String text) {
        if (this.select.getSelected() == 4) {
            this.divider.setText(text);
            // The caption shows hero3 followed by owned/total, for example 3/10 when owned is 3
            // and total is 10.
            this.hintSlot.setCaption("Вам нужны" + this.hero3 + " " + owned + "/" + total);
            this.titleSlot.highlighted2 = true;
            this.titleSlot.itemId = itemId;
        }
    }

    /**
     * Only names is stored, and the rebuild recreates the grid so accepts and onEvent filter
     * against the new list.
     */
    public final void findBlockedItems(final String[] names, final int[] counts) {
        if (this.select.getSelected() == 4) {
            this.taskName = names;
            this.refreshMode(this.select.getSelected());
        }
    }

    /**
     * Drops the vice hero and the binding; -1 fails the positive-id check in the fusion buttons
     * just as the 0 set on a tab switch does.
     */
    public final void reset2() {
        this.oldHeroId2 = -1L;
        this.hero2 = null;
        this.playerNpcId = -1;
        if (this.select.getSelected() == 2) {
            this.refreshMode(this.select.getSelected());
        }
    }
}
