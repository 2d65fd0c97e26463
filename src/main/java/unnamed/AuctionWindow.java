/*
 * Shows the server's auction lots one page at a time and lets the player filter, bid, buy
 * outright, cancel a listing and put an item up for sale. reloadLots packs the filter indices,
 * list mode, page and visible row count into a request. The reply arrives through showLots, which
 * stores the lots that getData hands to the list and drawItem paints. List activation, soft keys,
 * menu choices, form buttons and selector changes all go through onResize, which dispatches on the
 * source widget and on Button2 action ids. The search form snapshots the filter fields so
 * cancelling can restore them, and the sell form (action 501) reads the static lot and
 * selectedGoods fields, which must be filled before it runs.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AuctionWindow extends ButtonDialog {
    private ItemListView lotList;
    private GameScreen screen;
    /**
     * Percentage shown on the sell form after "Оценить:"; starts at 5 and is overwritten by every
     * showLots reply.
     */
    private int feePercent = 5;
    /**
     * Total pages from the last reply, clamped to at least 1 in showLots so the "n/m" header and
     * the next-page checks never work with zero.
     */
    private int pageCount = 1;
    /**
     * Zero-based page actually on screen; only showLots sets it, by copying requestedPage once the
     * reply arrives, so paging steps from the shown page and not from a pending request.
     */
    private int currentPage = 0;
    /**
     * 0 lists all lots, 1 sends the player's id in the sellerFilter slot, 2 sends it in the
     * bidderFilter slot; setListMode also uses it to index the window titles.
     */
    private int listMode = 0;
    /**
     * The three numeric inputs are shared by the bid form and the sell form; each form resets
     * their text when it is built.
     */
    private Button priceInput;
    private Button buyoutPriceInput;
    private Button quantityInput;
    private OptionSelector durationSelector;
    private OptionSelector categorySelector;
    private OptionSelector sortSelector;
    private OptionSelector classSelector;
    private OptionSelector qualitySelector;
    private OptionSelector materialSelector;
    private OptionSelector ratingSelector;
    private TextInputItem nameInput;
    private Checkbox statusBar;
    /**
     * Filled by buildSearchForm; entry i is the server sort code for sort option i.
     */
    private int[] sortCodes;
    /**
     * Id of the lot selected when the last request went out, or -1; showLots uses it to select the
     * same lot again.
     */
    private long selectedLotId = -1L;
    private String searchName = "";
    /**
     * Filter indices into the static tables. -1 means no filter, and an index equal to a table's
     * length (the trailing "Все" option) also fails the bounds checks in reloadLots, so it sends
     * -1 too.
     */
    private int categoryIndex = -1;
    private int classIndex = -1;
    private int qualityIndex = -1;
    private int materialIndex = -1;
    private int ratingIndex = -1;
    /**
     * Server sort code, taken from sortCodes rather than a selector index; 2 is the code of the
     * first sort option.
     */
    private int sortOrder = 2;
    /**
     * Page asked for in the next request; becomes currentPage only when the reply arrives.
     */
    private int requestedPage = 0;
    /**
     * Snapshot of the filter fields taken by buildSearchForm and written back by action 8 when the
     * search is cancelled.
     */
    private String savedSearchName = "";
    private int savedCategoryIndex = -1;
    private int savedClassIndex = -1;
    private int savedQualityIndex = -1;
    private int savedMaterialIndex = -1;
    private int savedRatingIndex = -1;
    private int savedSortOrder = 0;
    private int savedRequestedPage = 0;
    private Lot[] lots;
    /**
     * Lookup tables shared by all instances, read by index as id/name pairs. They are null until
     * filled outside this class; the constructor sends PacketBuilder.writePing() while categoryIds
     * is null, and the search menu entry does nothing until then.
     */
    public static int[] categoryIds = null;
    public static int[][] subcategoryIds = null;
    public static int[] qualityIds = null;
    public static int[] materialIds = null;
    public static String[] categoryNames = null;
    public static String[][] subcategoryNames = null;
    public static String[] qualityNames = null;
    public static String[] materialNames = null;
    public static int[] ratingIds = null;
    public static String[] ratingNames = null;
    /**
     * Sell-form inputs set outside this class: lot.count caps the quantity, selectedGoods gives
     * the item id and name, and userId goes first in the sell packet.
     */
    static EntryRecord lot = null;
    static Item selectedGoods = null;
    static int userId = 0;

    /**
     * Sizes the lot list to fit between the button row, the status bar and the bottom bar, and
     * makes this window every listener of the list. Then it creates the shared inputs and requests
     * the first page at once.
     */
    public AuctionWindow(GameScreen screen) {
        super("Аукцион");
        super.title = "Аукцион";
        super.name = "AuctionWindow";
        this.listMode = 0;
        this.screen = screen;
        this.statusBar = new Checkbox(App.getInstance().getPlayer(), true, true, true);
        // Width leaves 8 px on each side; height leaves room for the button row, bottom bar,
        // status bar, an 8 px margin and a 5 px gap.
        this.lotList = new ItemListView(8, super.buttonHeight, this.getWidth() - 8 - 8, this.getHeight() - super.buttonHeight - 8 - super.bottomBarHeight - this.statusBar.getHeight() - 5, this);
        this.lotList.setListener(this);
        this.lotList.setCommandListener(this);
        this.lotList.setChangeListener(this);
        this.lotList.setHandler(this);
        this.addChild(this.lotList);
        this.statusBar.setX(15);
        this.statusBar.setY(this.lotList.getY() + this.lotList.getHeight());
        int[] constraints;
        (constraints = new int[1])[0] = 2;
        this.priceInput = new Button("1000", 9, screen);
        this.priceInput.setConstraints(constraints);
        this.buyoutPriceInput = new Button("", 9, screen);
        this.buyoutPriceInput.setConstraints(constraints);
        this.quantityInput = new Button("1", 3, screen);
        this.quantityInput.setConstraints(constraints);
        // Option index 0..2 becomes 1..3 days in action 4.
        this.durationSelector = new OptionSelector("", new String[]{"1День", "2День", "3День"}, this);
        // Width fits the widest label plus 10 px of padding.
        this.durationSelector.setWidth(Fonts.font.stringWidth("3День") + 10);
        this.durationSelector.setHeight(Fonts.lineHeight + 4);
        this.addChild(this.statusBar);
        this.addChild(this.createTextField("1/1"));
        this.setFocus(this.lotList);
        this.setLeftButton(2);
        this.addCommand2(-6, new Button2("", this, 2));
        this.addCommand2(-7, new Button2("", this, 1));
        // The first request can go out before the lookup tables exist; reloadLots then sends -1
        // for every filter because categoryIds is null.
        this.reloadLots();
        if (categoryIds == null) {
            screen.send(PacketBuilder.writePing(), false);
        }

    }

    /**
     * Acts only on a real change. It retitles the window with the mode's label and clears every
     * filter, sort order 2 and page 0, so search filters never carry over between modes. Passing
     * the current mode does nothing, filters included.
     */
    private void setListMode(int listMode) {
        if (this.listMode != listMode) {
            this.listMode = listMode;
            this.setText((new String[]{"Аукцион", "Мои аукционы", "Мой аукцион"})[this.listMode]);
            this.categoryIndex = -1;
            this.classIndex = -1;
            this.qualityIndex = -1;
            this.materialIndex = -1;
            this.ratingIndex = -1;
            this.searchName = "";
            this.sortOrder = 2;
            this.requestedPage = 0;
        }

    }

    /**
     * Turns the filter indices into server ids and sends the list request; showLots handles the
     * reply later. Each index is bounds-checked, so -1 or the trailing "Все" index yields -1. The
     * subcategory is resolved only when a category is. Example: categoryIndex 1 and classIndex 0
     * send categoryIds[1] and subcategoryIds[1][0]; categoryIndex equal to categoryIds.length
     * sends -1 for both.
     */
    public final void reloadLots() {
        long sellerFilter = -1L;
        long bidderFilter = -1L;
        if (this.listMode == 1) {
            sellerFilter = App.getInstance().getPlayer().getId();
        } else if (this.listMode == 2) {
            bidderFilter = App.getInstance().getPlayer().getId();
        }

        int category = -1;
        int subcategory = -1;
        int quality = -1;
        int material = -1;
        int rating = -1;
        if (categoryIds != null) {
            if (this.categoryIndex >= 0 && this.categoryIndex < categoryIds.length) {
                category = categoryIds[this.categoryIndex];
                // classIndex counts only within the chosen category's row of subcategoryIds.
                if (this.classIndex >= 0 && this.classIndex < subcategoryIds[this.categoryIndex].length) {
                    subcategory = subcategoryIds[this.categoryIndex][this.classIndex];
                }
            }

            if (this.qualityIndex >= 0 && this.qualityIndex < qualityIds.length) {
                quality = qualityIds[this.qualityIndex];
            }

            if (this.materialIndex >= 0 && this.materialIndex < materialIds.length) {
                material = materialIds[this.materialIndex];
            }

            if (this.ratingIndex >= 0 && this.ratingIndex < ratingIds.length) {
                rating = ratingIds[this.ratingIndex];
            }
        }

        // Stores the current selection before the list is replaced, so showLots can select the
        // same lot by id.
        Lot selected = (Lot) this.lotList.getSelectedItem();
        this.selectedLotId = selected != null ? selected.lotId : -1L;
        // Rating comes before quality in the argument order. The page size is the number of rows
        // the list can show.
        this.screen.send(PacketBuilder.writeLoginRequest(category, subcategory, rating, quality, material, sellerFilter, bidderFilter, this.searchName, this.sortOrder, this.requestedPage, this.lotList.getVisibleCount()), false);
    }

    /**
     * Reply handler for reloadLots. While the search dialog is open, an empty result keeps it open
     * under an alert so the user can change the filters, and a non-empty result closes it. After
     * that it stores the page data and updates the header and arrows. Example: requestedPage 2
     * with pageCount 5 shows "3/5" and both arrows.
     */
    public final void showLots(Lot[] lots, int feePercent, int pageCount) {
        if (this.getDialog() != null && this.getDialog().title.equals("Поиск")) {
            if (lots == null || lots.length <= 0) {
                Alert2 alert;
                (alert = new Alert2("Поиск не списки！")).setTimeout(1000);
                this.openDialog(alert);
                return;
            }

            this.closeDialog();
        }

        this.lots = lots;
        this.feePercent = feePercent;
        // The requested page becomes the shown page only here, once the server has answered.
        this.currentPage = this.requestedPage;
        this.pageCount = pageCount <= 0 ? 1 : pageCount;
        super.setText(new StringBuffer().append("").append(this.currentPage + 1).append("/").append(this.pageCount).toString());
        this.lotList.showLeftArrow = this.currentPage > 0;
        this.lotList.showRightArrow = this.currentPage + 1 < this.pageCount;
        this.lotList.reloadItems();
        // Clears the detail popup built for the previous selection.
        this.menu.reset();
        if (lots != null && lots.length > 0) {
            int selectedIndex = 0;

            // keep the previously selected lot selected after a reload
            for (int i = 0; i < lots.length; ++i) {
                // Falls back to index 0 when the remembered id is not on this page; if ids repeat,
                // the last match wins.
                if (lots[i].lotId == this.selectedLotId) {
                    selectedIndex = i;
                }
            }

            this.lotList.setSelectedIndex(selectedIndex);
        } else {
            // An empty page outside the search dialog shows a one-second alert over the window.
            Alert2 alert;
            (alert = new Alert2("Нет записей！")).setTimeout(1000);
            this.openDialog(alert);
        }
    }

    /**
     * Fills the menu popup for the selected lot. Mode 0 lays out the lot's info text in the colour
     * of the item's kind. Mode 1 shows the item itself and first sends createPacket253 when
     * Popup.cache has no entry for it. When the registry lacks the item, the menu is forced back
     * to mode 0 and colour index 0 is used.
     */
    private void showSelectedLot() {
        this.menu.reset();
        Lot selected;
        if ((selected = (Lot) this.lotList.getSelectedItem()) != null) {
            Item item = Registry.instance.get(selected.ownerId);
            Region itemRect = this.lotList.getItemScreenRect(this.lotList.getSelectedIndex());
            if (item != null) {
                if (this.getMenu().getMode() == 0) {
                    int color = IoUtils.colorAt(item.getKind());
                    this.getMenu().layout(itemRect, selected.buildInfoText(), color);
                } else if (this.getMenu().getMode() == 1) {
                    if (Popup.cache.get(item) == null) {
                        this.screen.send(PacketBuilder.createPacket253(item.getId()), false);
                    }

                    this.getMenu().setTarget(item);
                }
            } else {
                this.menu.setMode(0);
                this.getMenu().layout(itemRect, selected.buildInfoText(), IoUtils.colorAt(0));
            }
        }

    }

    /**
     * Builds the context-menu labels in display order. onResize matches the chosen label by exact
     * string, so changing a label here means changing it there too. Example: with no selection,
     * page 1 of 1 and mode 0, the result is Поиск, Аукцион, Мои аукционы, Мой аукцион, Обновить.
     */
    private String[] buildMenuItems(Lot selected) {
        // The constructor argument is only the starting capacity; the vector grows as labels are
        // added.
        Vector items = new Vector(Defaults.spacing);
        String[] result;
        if (selected != null) {
            items.addElement("Открыть");
            items.addElement("Ставка");
            if (selected.buyNowPrice > 0) {
                items.addElement("一Купить");
            }
        }

        if (this.currentPage > 0) {
            items.addElement("Предыдущая");
        }

        if (this.currentPage + 1 < this.pageCount) {
            items.addElement("Следующая");
        }

        if (this.listMode == 0) {
            items.addElement("Поиск");
        }

        items.addElement("Аукцион");
        // Cancel is offered only when the lot's auctioneer name ends with the player's name.
        if (selected != null && selected.auctioneerName.endsWith(App.getInstance().getPlayer().getName())) {
            items.addElement("Отмена аукциона");
        }

        // Each mode-switch entry is hidden while that mode is active.
        if (this.listMode != 1) {
            items.addElement("Мои аукционы");
        }

        if (this.listMode != 2) {
            items.addElement("Мой аукцион");
        }

        items.addElement("Обновить");
        result = new String[items.size()];
        items.copyInto(result);
        return result;
    }

    /**
     * Saves the filters into the saved* fields so action 8 can restore them, then builds seven
     * label/control rows. The right soft key sends action 6 (apply) and the left sends action 8
     * (cancel). It reads the static tables directly, and its only caller opens it when categoryIds
     * is non-null.
     */
    private Window buildSearchForm() {
        this.savedSearchName = this.searchName;
        this.savedCategoryIndex = this.categoryIndex;
        this.savedClassIndex = this.classIndex;
        this.savedQualityIndex = this.qualityIndex;
        this.savedMaterialIndex = this.materialIndex;
        this.savedRatingIndex = this.ratingIndex;
        this.savedSortOrder = this.sortOrder;
        this.savedRequestedPage = this.requestedPage;
        ButtonDialog form;
        (form = new ButtonDialog("Поиск")).title = "Поиск";
        Container grid = new Container(8, super.buttonHeight, this.getWidth() - 8, this.getHeight() - super.buttonHeight - super.bottomBarHeight - 8);
        grid.setLayout(new GridLayout(5, 1));
        // The name field starts with the current search text.
        this.nameInput = new TextInputItem(this.searchName, 9, 100, this.screen);
        // Starts with no options; onResize fills it from subcategoryNames when the category
        // changes.
        this.classSelector = new OptionSelector(null, null, this);
        this.categorySelector = new OptionSelector(null, categoryNames, this);
        // The appended "Все" lands at index length of the name table, which reloadLots treats as
        // no filter.
        this.categorySelector.addOption("Все");
        this.qualitySelector = new OptionSelector(null, qualityNames, this);
        this.qualitySelector.addOption("Все");
        this.materialSelector = new OptionSelector(null, materialNames, this);
        this.materialSelector.addOption("Все");
        // sort codes sent to the server, in the order of the sort options below
        this.sortCodes = new int[]{2, 0, 1, 3, 4, 5, 6, 7, 10, 11};
        // sortOptions[i] is shown for sortCodes[i]. For example, option 0 sends code 2, option 1
        // sends 0 and option 8 sends 10.
        String[] sortOptions = new String[10];
        // Counting starts at 1 because slot 0 is filled directly on the next line.
        int index = 0 + 1;
        sortOptions[0] = "Текущая цена по возр";
        sortOptions[index++] = "Возрастание классов";
        sortOptions[index++] = "Уровень убывания";
        sortOptions[index++] = "Текущая цена по убыв";
        sortOptions[index++] = "На конец времени";
        sortOptions[index++] = "Время окончания";
        sortOptions[index++] = "一Цена по возрастанию";
        sortOptions[index++] = "一Цена по убыванию";
        sortOptions[index++] = "Цена по возрастанию";
        sortOptions[index++] = "Цена по убыванию";
        this.sortSelector = new OptionSelector(null, sortOptions, this);
        this.ratingSelector = new OptionSelector(null, ratingNames, this);
        this.ratingSelector.addOption("Все");
        Widget[][] rows;
        (rows = new Widget[7][2])[0][0] = new Widget2("Категории：");
        rows[0][1] = this.categorySelector;
        rows[1][0] = new Widget2("Класс：");
        rows[1][1] = this.classSelector;
        rows[2][0] = new Widget2("Материал：");
        rows[2][1] = this.materialSelector;
        rows[3][0] = new Widget2("Качество：");
        rows[3][1] = this.qualitySelector;
        rows[4][0] = new Widget2("Оценка：");
        rows[4][1] = this.ratingSelector;
        rows[5][0] = new Widget2("Название：");
        rows[5][1] = this.nameInput;
        rows[6][0] = new Widget2("Сортировать：");
        rows[6][1] = this.sortSelector;

        for (index = 0; index < rows.length; ++index) {
            Container row = new Container();
            // Each control sits 5 px right of its label, stretches to the inner width minus 2 px
            // and takes the label's height.
            rows[index][1].setX(rows[index][0].getWidth() + 5);
            rows[index][1].setWidth(this.getInnerWidth() - rows[index][1].getX() - 2);
            rows[index][1].setHeight(rows[index][0].getHeight());
            row.addChild(rows[index][0]);
            row.addChild(rows[index][1]);
            grid.addChild(row);
        }

        form.addChild(grid);
        form.addCommand2(-6, new Button2("", this, 6));
        form.addCommand2(-7, new Button2("", this, 8));
        form.reset();
        // an index equal to the list length selects the trailing "Все" option
        if (this.categoryIndex < 0 || this.categoryIndex > categoryIds.length) {
            this.categoryIndex = categoryIds.length;
        }

        // Quality and material are checked against their name tables, category and rating against
        // their id tables. The normalised index is written back to the field, and it stays out of
        // range for reloadLots.
        if (this.qualityIndex < 0 || this.qualityIndex > qualityNames.length) {
            this.qualityIndex = qualityNames.length;
        }

        if (this.materialIndex < 0 || this.materialIndex > materialNames.length) {
            this.materialIndex = materialNames.length;
        }

        if (this.ratingIndex < 0 || this.ratingIndex > ratingIds.length) {
            this.ratingIndex = ratingIds.length;
        }

        this.categorySelector.setSelectedIndex(this.categoryIndex);
        this.qualitySelector.setSelectedIndex(this.qualityIndex);
        this.materialSelector.setSelectedIndex(this.materialIndex);
        this.ratingSelector.setSelectedIndex(this.ratingIndex);
        // Maps the stored sort code back to its option index; a code not in sortCodes leaves the
        // selector's own default.
        for (index = 0; index < this.sortCodes.length; ++index) {
            if (this.sortCodes[index] == this.sortOrder) {
                this.sortSelector.setSelectedIndex(index);
            }
        }

        // Class is applied only when it is non-negative.
        if (this.classIndex >= 0) {
            this.classSelector.setSelectedIndex(this.classIndex);
        }

        return form;
    }

    /**
     * Bid form for one lot. It shows the item name with its quantity, the current price, the
     * buyout price when positive, and the shared priceInput prefilled with startPrice. OK sends
     * action 7 and the right soft key sends action 3, which closes the form. Example: quantity 3
     * reads "Name x3", and an item missing from the registry reads "???".
     */
    private Window buildLotDetailForm(Lot selected) {
        ButtonDialog form;
        (form = new ButtonDialog("Аукцион пунктов")).addChild(this.statusBar);
        // The grid ends where the status bar begins.
        Container grid = new Container(8, super.buttonHeight, this.getWidth() - 8, this.statusBar.getY() - super.buttonHeight);
        grid.setLayout(new GridLayout(5, 1));
        ArticleWidget icon = new ArticleWidget(selected.ownerId, 0, this, 0, this.screen);
        icon.setVisible(false);
        Item item = Registry.instance.get(selected.ownerId);
        this.priceInput.setText(Integer.toString(selected.startPrice));
        Button2 okButton = new Button2("ОК", this, 7);
        Widget[][] rows;
        (rows = new Widget[4][2])[0][0] = icon;
        // The "x" suffix is added only for quantities above 1.
        rows[0][1] = new Widget2(new StringBuffer().append(item == null ? "???" : item.getDisplayName()).append(selected.quantity > 1 ? new StringBuffer().append("x").append(selected.quantity).toString() : "").toString());
        rows[1][0] = new Widget2(new StringBuffer().append("Текущая цена: ").append(selected.startPrice).toString());
        rows[1][1] = null;
        // Without a buyout price row 2 stays null, and the layout loop skips it.
        if (selected.buyNowPrice > 0) {
            rows[2][0] = new Widget2(new StringBuffer().append("一Цена: ").append(selected.buyNowPrice).toString());
            rows[2][1] = null;
        }

        rows[3][0] = new Widget2("Ставка: ");
        rows[3][1] = this.priceInput;

        Container row;
        for (int i = 0; i < rows.length; ++i) {
            if (rows[i][0] != null) {
                (row = new Container()).addChild(rows[i][0]);
                if (rows[i][1] != null) {
                    rows[i][1].setX(rows[i][0].getWidth() + 5);
                    // Centres the control vertically against its label.
                    rows[i][1].setY((rows[i][0].getHeight() - rows[i][1].getHeight()) / 2);
                    rows[i][1].setWidth(this.getInnerWidth() - rows[i][1].getX() - 2);
                    row.addChild(rows[i][1]);
                }

                grid.addChild(row);
            }
        }

        form.addChild(grid);
        form.addCommand2(-6, okButton);
        form.addCommand2(-7, new Button2("", this, 3));
        form.reset();
        return form;
    }

    /**
     * Handles events from every widget. A category change refills the class selector, a quality
     * change recolours its label, and a material change is ignored. Activating the list opens the
     * menu. Button2 widgets dispatch on their action id, and a SelectList carries the chosen menu
     * label.
     */
    public final void onResize(Widget widget) {
        if (widget == this.categorySelector) {
            this.categoryIndex = this.categorySelector.getSelectedIndex();
            this.classSelector.clearOptions();
            // Choosing the trailing "Все" category (index equal to the table length) leaves only
            // "Все" in the class list.
            if (this.categoryIndex < subcategoryIds.length) {
                this.classSelector.addOptions(subcategoryNames[this.categoryIndex]);
            }

            this.classSelector.addOption("Все");
            // Any category change resets the class choice to the first option.
            this.classSelector.setSelectedIndex(0);
        } else if (widget == this.qualitySelector) {
            // Quality options are coloured by their index; the trailing "Все" entry uses the fixed
            // value 16777215.
            this.qualitySelector.labelColor = this.qualitySelector.getSelectedIndex() < qualityNames.length ? IoUtils.colorAt(this.qualitySelector.getSelectedIndex()) : 16777215;
        } else if (widget != this.materialSelector) {
            Lot selected;
            Alert2 alert;
            if (widget == this.lotList) {
                selected = (Lot) this.lotList.getSelectedItem();
                this.openDialog(GraphicsUtil.createListScreen(this.buildMenuItems(selected), 1, this, true));
            } else if (widget instanceof Button2) {
                Button2 button = (Button2) widget;
                switch (button.getActionId()) {
                    // Back goes one step at a time. It closes an open dialog first, then leaves
                    // item-view mode 1, then returns from another list mode to mode 0 at page 0.
                    // Only from the main list does it leave the window.
                    case 1:
                    case 53:
                        if (this.dialog != null) {
                            this.closeDialog();
                        } else if (this.getMenu().getMode() == 1) {
                            this.getMenu().setMode(0);
                            this.showSelectedLot();
                        } else if (this.listMode != 0) {
                            this.requestedPage = 0;
                            this.setListMode(0);
                            this.reloadLots();
                        } else {
                            this.back();
                        }
                        break;
                    case 2:
                        // The menu opens only when no dialog is already showing.
                        if (this.dialog == null) {
                            selected = (Lot) this.lotList.getSelectedItem();
                            this.openDialog(GraphicsUtil.createListScreen(this.buildMenuItems(selected), 1, this, true));
                        }
                        break;
                    case 3:
                        this.closeDialog();
                        break;
                    case 4: {
                        // Sell submit. days is the selector index plus one. A positive buyout
                        // below the start price is rejected: start 1000 with buyout 500 alerts,
                        // while a buyout of 0 skips that check. The quantity must lie within
                        // 1..lot.count. Alerts open on top of the sell dialog, which stays open.
                        int startPrice = GraphicsUtil.parseIntSafe(this.priceInput.getText());
                        int buyoutPrice = GraphicsUtil.parseIntSafe(this.buyoutPriceInput.getText());
                        int days = this.durationSelector.getSelectedIndex() + 1;
                        int quantity = GraphicsUtil.parseIntSafe(this.quantityInput.getText());
                        if (days <= 0) {
                            (alert = new Alert2("Время вопроса должно быть>=1!")).setTimeout(2000);
                            this.dialog.openDialog(alert);
                        } else if (startPrice > buyoutPrice && buyoutPrice > 0) {
                            (alert = new Alert2("Цена не совпадает，повторите！")).setTimeout(2000);
                            this.dialog.openDialog(alert);
                        } else if (quantity > 0 && quantity <= lot.count) {
                            // The goods id is narrowed to int; the fourth argument is always 0.
                            this.screen.send(PacketBuilder.writeSessionOpen(userId, (int) selectedGoods.getId(), quantity, 0, startPrice, buyoutPrice, days), false);
                            this.closeDialog();
                        } else {
                            (alert = new Alert2("Количество ошибка，повторно введите！")).setTimeout(2000);
                            this.dialog.openDialog(alert);
                        }
                        break;
                    }
                    case 6:
                        // Applies the search by copying every selector into the filter fields and
                        // mapping the sort option through sortCodes, starting again at page 0. The
                        // dialog stays open; showLots closes it when results come back or shows an
                        // alert when there are none.
                        this.categoryIndex = this.categorySelector.getSelectedIndex();
                        this.classIndex = this.classSelector.getSelectedIndex();
                        this.qualityIndex = this.qualitySelector.getSelectedIndex();
                        this.materialIndex = this.materialSelector.getSelectedIndex();
                        this.sortOrder = this.sortCodes[this.sortSelector.getSelectedIndex()];
                        this.ratingIndex = this.ratingSelector.getSelectedIndex();
                        this.searchName = this.nameInput.getText();
                        this.requestedPage = 0;
                        this.reloadLots();
                        break;
                    case 7: {
                        selected = (Lot) this.lotList.getSelectedItem();
                        int bid;
                        // A bid is rejected only if it is not above startPrice and also below a
                        // positive buyNowPrice. Example: startPrice 100 with buyNowPrice 500
                        // rejects 100 and accepts 101. A bid at or above a positive buyNowPrice
                        // passes even when buyNowPrice is below startPrice.
                        if ((bid = GraphicsUtil.parseIntSafe(this.priceInput.getText())) <= selected.startPrice && (selected.buyNowPrice <= 0 || bid < selected.buyNowPrice)) {
                            (alert = new Alert2("Предл должно больше текущ цены!")).setTimeout(2000);
                            this.dialog.openDialog(alert);
                        } else {
                            this.closeDialog();
                            this.screen.send(PacketBuilder.writeSessionTick(selected.lotId, bid), false);
                        }
                        break;
                    }
                    case 8:
                        // Puts back the snapshot taken when the search form opened, discarding any
                        // selector changes.
                        this.searchName = this.savedSearchName;
                        this.categoryIndex = this.savedCategoryIndex;
                        this.classIndex = this.savedClassIndex;
                        this.qualityIndex = this.savedQualityIndex;
                        this.materialIndex = this.savedMaterialIndex;
                        this.ratingIndex = this.savedRatingIndex;
                        this.sortOrder = this.savedSortOrder;
                        this.requestedPage = this.savedRequestedPage;
                        this.closeDialog();
                        break;
                    case 501:
                        // sell form for the item chosen in the inventory
                        if (selectedGoods != null) {
                            // Closes the current dialog before opening the sell form. The form is
                            // prefilled with a start price of 1000, no buyout and the whole stack
                            // as quantity.
                            this.closeDialog();
                            ButtonDialog form;
                            (form = new ButtonDialog("Аукцион")).addChild(this.statusBar);
                            Container grid = new Container(8, super.buttonHeight, this.getInnerWidth(), this.statusBar.getY() - super.buttonHeight);
                            grid.setLayout(new GridLayout(6, 2));
                            ArticleWidget icon = new ArticleWidget(selectedGoods.getId(), 0, this, 0, this.screen);
                            icon.setVisible(false);
                            this.priceInput.setText("1000");
                            this.buyoutPriceInput.setText("");
                            this.quantityInput.setText(Integer.toString(lot.count));
                            Widget[][] rows;
                            (rows = new Widget[6][2])[0][0] = icon;
                            rows[0][1] = new Widget2(selectedGoods.getDisplayName());
                            // The quantity row appears only for stacks above 1. Otherwise
                            // quantityInput still holds lot.count, so the quantity check in action
                            // 4 passes.
                            if (lot.count > 1) {
                                rows[1][0] = new Widget2(new StringBuffer().append("Количество[1,").append(lot.count).append("]").toString());
                                rows[1][1] = this.quantityInput;
                            }

                            rows[2][0] = new Widget2("Стартовая цена:");
                            rows[2][1] = this.priceInput;
                            rows[3][0] = new Widget2("一Цена:");
                            rows[3][1] = this.buyoutPriceInput;
                            rows[4][0] = new Widget2("Время(Дни):");
                            rows[4][1] = this.durationSelector;
                            rows[5][0] = new Widget2(new StringBuffer().append("Оценить:").append(this.feePercent).append("%").toString());
                            rows[5][1] = null;
                            int rowY = 0;
                            int labelWidth = 0;

                            // Finds the widest label so all controls line up in one column.
                            for (int i = 0; i < rows.length; ++i) {
                                if (rows[i][0] != null && labelWidth < rows[i][0].getWidth()) {
                                    labelWidth = rows[i][0].getWidth();
                                }
                            }

                            // Rows are stacked by hand with a 2 px gap, each control centred on
                            // its label's height.
                            for (int i = 0; i < rows.length; ++i) {
                                if (rows[i][0] != null) {
                                    rows[i][0].setY(rowY);
                                    grid.addChild(rows[i][0]);
                                    if (rows[i][1] != null) {
                                        rows[i][1].setX(labelWidth + 5);
                                        rows[i][1].setY(rowY + (rows[i][0].getHeight() - rows[i][1].getHeight()) / 2);
                                        rows[i][1].setWidth(this.getInnerWidth() - rows[i][1].getX() - 5);
                                        grid.addChild(rows[i][1]);
                                    }

                                    rowY += rows[i][0].getHeight() + 2;
                                }
                            }

                            grid.setWidth(this.getInnerWidth());
                            form.addChild(grid);
                            form.setLeftButton(3);
                            form.addCommand2(-6, new Button2("", this, 4));
                            // Both soft keys are wired: action 4 submits and action 3 closes the
                            // form.
                            form.addCommand2(-7, new Button2("", this, 3));
                            form.reset();
                            this.openDialog(form);
                        }
                        break;
                    default:
                        break;
                }
            } else if (widget instanceof SelectList) {
                SelectList list = (SelectList) widget;
                // The menu closes first, and the choice is then matched by its exact label text.
                this.closeDialog();
                String choice;
                if ((choice = list.getItem(list.getSelected())).equals("Аукцион")) {
                    InventoryWindow inventory;
                    (inventory = new InventoryWindow(App.getInstance().getPlayer(), "Аукцион", 3, this.screen)).parentWindow = this;
                    this.openDialog(inventory);
                } else {
                    selected = (Lot) this.lotList.getSelectedItem();
                    if (choice.equals("Ставка")) {
                        // The bid form opens only for a lot whose item is in the registry.
                        if (selected != null && Registry.instance.get(selected.ownerId) != null) {
                            this.openDialog(this.buildLotDetailForm(selected));
                        }
                    } else if (choice.equals("一Купить")) {
                        // Buyout sends the same packet as a bid, with buyNowPrice as the amount.
                        this.screen.send(PacketBuilder.writeSessionTick(selected.lotId, selected.buyNowPrice), false);
                    } else if (choice.equals("Открыть")) {
                        // "Открыть" switches the popup between modes 0 and 1 and then redraws it.
                        if (this.getMenu().getMode() == 1) {
                            this.getMenu().setMode(0);
                        } else {
                            this.getMenu().setMode(1);
                        }

                        this.showSelectedLot();
                    } else if (choice.equals("Поиск")) {
                        if (categoryIds != null) {
                            this.openDialog(this.buildSearchForm());
                        }
                    } else if (choice.equals("Предыдущая")) {
                        this.onVisible(false);
                    } else if (choice.equals("Следующая")) {
                        this.onVisible(true);
                    } else if (choice.equals("Мои аукционы")) {
                        // The page is reset here because setListMode resets it only when the mode
                        // actually changes.
                        this.requestedPage = 0;
                        this.setListMode(1);
                        this.reloadLots();
                    } else if (choice.equals("Мой аукцион")) {
                        this.requestedPage = 0;
                        this.setListMode(2);
                        this.reloadLots();
                    } else if (choice.equals("Обновить")) {
                        this.reloadLots();
                    } else if (choice.equals("Отмена аукциона")) {
                        // Cancel sends only the lot id and does not reload the list.
                        this.screen.send(PacketBuilder.packLongValue(selected.lotId), false);
                        return;
                    }
                }
            }
        }

    }

    /**
     * With no dialog open, game action 2 requests the previous page and 5 the next, each only when
     * such a page exists; the key is then consumed. Other keys, and every key while a dialog is
     * open, go to the superclass.
     */
    protected final void handleKey(long keyCode) {
        if (this.dialog == null) {
            int action = this.gameAction((int) keyCode);
            if (this.currentPage > 0 && action == 2) {
                this.requestedPage = this.currentPage - 1;
                this.reloadLots();
                return;
            }

            if (action == 5 && this.currentPage + 1 < this.pageCount) {
                this.requestedPage = this.currentPage + 1;
                this.reloadLots();
                return;
            }
        }

        super.handleKey(keyCode);
    }

    /**
     * Returns the last page of lots for any source; it stays null until the first showLots.
     */
    public final Object[] getData(Object source) {
        return this.lots;
    }

    /**
     * Lots paint themselves; anything that is not a Lot returns false.
     */
    public final boolean drawItem(Graphics graphics, Object item, int x, int y, int width, int height, boolean selected) {
        if (item instanceof Lot) {
            ((Lot) item).paint(graphics, x, y, width, height, selected);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A selection change in the lot list redraws the popup for the newly selected lot.
     */
    public final void onResult(Component source, Vector result) {
        if (source == this.lotList) {
            this.showSelectedLot();
        }

    }

    /**
     * Paging used by the menu. The previous page clamps at 0. The next page is not clamped here,
     * and the menu offers "Следующая" only when currentPage + 1 < pageCount.
     */
    public final void onVisible(boolean next) {
        if (!next) {
            this.requestedPage = this.currentPage - 1;
            if (this.requestedPage < 0) {
                this.requestedPage = 0;
            }

            this.reloadLots();
        } else {
            this.requestedPage = this.currentPage + 1;
            this.reloadLots();
        }

    }
}
