/*
 * A two-tab dialog: the first tab shows an owner's info text and, through action 0, a player
 * context menu for that owner; the second shows a paged list of SaveRecord entries with a label
 * suffix and color chosen by each record's active flag. Selecting a tab rebuilds the content area
 * in showTab, which sends a request through showPageScreen. setOwner and setItems store the
 * returned data and refresh the info field, the list arrows and the page label. Key handling and
 * onVisible step between tabs and pages, and each page step sends a new request for rowsPerPage
 * rows at pageIndex.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PrenticeWindow extends ButtonDialog implements ObjectArrayProvider, ItemPainter, ResultCallback {

    private Pursuit session;
    
    /**
     * Mirrors tabBar's selection; both onResize and the key handler update it before calling
     * showTab.
     */
    private int selectedTab;
    private ItemListView contactList;
    private Icon infoField;
    /**
     * items, itemFlags and itemLabels are read by the list's selected row, so the three arrays are
     * meant to line up index for index.
     */
    private SaveRecord[] items;
    private boolean[] itemFlags;
    private String[] itemLabels;
    /**
     * A positive id marks an existing owner; it drives leftButton and lets action 0 open the
     * owner's menu.
     */
    private long ownerId;
    private String ownerName;
    private boolean hasDeals;
    private boolean isTeacher;
    /**
     * Zero-based page shown in the list; pageTotal is the page count last given to setItems.
     */
    private int pageIndex;
    private int pageTotal;
    private Widget2 pageLabel;
    /**
     * Rows requested per page, computed from the list area height each time the second tab is
     * built.
     */
    private int rowsPerPage;
    private GameScreen canvas;
    private SelectList tabBar;

    public PrenticeWindow(GameScreen canvas, Pursuit session) {
        super("\u041d\u0430\u0441\u0442\u0430\u0432\u043d\u0438\u0447\u0435\u0441\u0442\u0432\u043e");
        this.session = session;
        this.canvas = canvas;
        title = "\u041d\u0430\u0441\u0442\u0430\u0432\u043d\u0438\u0447\u0435\u0441\u0442\u0432\u043e";
        name = "PrenticeWindow";
        int btnHeight = buttonHeight;

        tabBar = new SelectList(1, 0, new String[]{
            "\u0418\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F",
            "\u0423\u0447\u0435\u043D\u0438\u043A"
        });
        tabBar.setListener(this);
        tabBar.setScrollable(true);
        tabBar.setX(8);
        tabBar.setY(btnHeight);
        tabBar.setSelected(0);
        tabBar.setWidth(getInnerWidth());
        // The tab bar, the bar below it and the bottom bar become children 0 to 2 in that order,
        // which is what showTab's removal loop depends on.
        addChild(tabBar);

        addChild(new TiledImageBar(tabBar.getY() + tabBar.getHeight(), getWidth()));

        // j is the bottom bar's top less a gap of 8; the info field spans from the content top
        // (buttons, tab bar and gap of 8) down to it.
        int j = getHeight() - 8 - bottomBarHeight - 8;
        int tabH = j - (buttonHeight + tabBar.getHeight() + 8);

        infoField = new Icon(getInnerWidth(), tabH, "", 0xd9c8b7);

        // The right command carries action 55, which first leaves menu mode 1 and otherwise goes
        // back (see onResize).
        addCommand2(-7, new Button2("", this, 55));
        rightButton = 1;

        int j1 = getHeight() - 8 - bottomBarHeight;
        // j1 lies 8 above the bottom bar height, and the lower separator is placed a further 8
        // above it.
        addChild(new TiledImageBar(j1 - 8, getWidth()));

        refocus();
        // Starting on the first tab also sends the owner-info request.
        showTab(0);
    }

    private void showTab(int index) {
        getMenu().reset();
        // keep the tab bar and the two separator bars
        int j = 2;
        for (int k = childCount() - 1; k > j; k--) {
            removeChildAt(k);
        }
        // l is the content top: below the buttons, the tab bar and a gap of 8.
        int l = buttonHeight + tabBar.getHeight() + 8;
        int i1 = getInnerHeight() - tabBar.getHeight() - 8 - buttonHeight;
        // The left command is replaced on each tab so its action id (0 or 1) matches the visible
        // tab.
        removeCommand(-6);
       
        int j1 = getHeight() - 8 - bottomBarHeight;
         // k1 is the height from the content top down to j1; each tab's view is 10 shorter than
         // that.
         int k1 = j1 - l;
        Container tabContainer;
        switch (index) {
            case 0: // \u0418\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F
                addCommand2(-6, new Button2("", this, 0));
                tabContainer = new Container(8, l, getInnerWidth(), k1 - 10);
                infoField.setX(0);
                infoField.setY(0);
                tabContainer.addChild(infoField);
                // The scroll height is measured from the container's own y down to j1, less 10.
                tabContainer.setContentHeight((j1 - tabContainer.getY()) - 10, true);
                addChild(tabContainer);
                showPageScreen(true);
                break;

            case 1: // \u0423\u0447\u0435\u043D\u0438\u043A
                addCommand2(-6, new Button2("", this, 1));
                // The list is inset 8 on each side of the canvas width and uses this window as its
                // data provider, painter and listener.
                contactList = new ItemListView(8, l, canvas.getWidth() - 8 - 8, k1 - 10, this);
                contactList.setCommandListener(this);
                contactList.setChangeListener(this);
                contactList.setHandler(this);
                contactList.setHandler(this);
                contactList.emptyText = "\u041F\u0443\u0441\u0442\u043E\u0439";
                contactList.reloadItems();
                addChild(contactList);
                // Entering this tab always restarts at the first page, so the request sent below
                // asks for page 0.
                pageIndex = 0;
                // This is the ceiling of i1 / lineHeight for positive i1: with i1 = 100 and
                // lineHeight 12, 99/12 + 1 gives 9 rows; with i1 = 96 it gives 8.
                rowsPerPage = (i1 - 1) / Fonts.lineHeight + 1;
                // Placeholder text until setItems writes the real page position.
                pageLabel = createTextField("1/1");
                addChild(pageLabel);
                showPageScreen(false);
                break;
        }

    }

    @Override
    public final void onResize(Widget widget) {
        // A selection change on the tab bar rebuilds the content for the new tab.
        if (widget == tabBar) {
            selectedTab = tabBar.getSelected();
            showTab(selectedTab);
            return;
        }

        if (widget instanceof Button2) {
            switch (((Button2) widget).getActionId()) {
                case 0: 
                    // Action 0 does nothing until setOwner has stored a positive id; the long id
                    // is narrowed to int for the menu.
                    if (ownerId > 0) {
                        PlayerContextMenu wndMPL = new PlayerContextMenu(
                                canvas,(int) ownerId,
                                ownerName, session.getCamp(), session);
                        // The extra menu options depend on the isTeacher and hasDeals flags saved
                        // by setOwner.
                        if (isTeacher) {
                            wndMPL.getMenu().addOption("\u0425\u0430\u044f\u0441\u0438 Shoutu", "\u0423\u0447\u0438\u0442\u0435\u043b\u044f \u043f\u043e\u0440\u0442\u0430\u043b");
                        } else {
                            wndMPL.getMenu().addOption("\u0425\u0430\u044f\u0441\u0438 Shoutu");
                        }
                        if (hasDeals) {
                            wndMPL.getMenu().addOption("\u0421\u0434\u0435\u043b\u043a\u0438", "\u0422\u0440\u0438\u043d\u0438\u0434\u0430\u0434 \u0441\u0442\u0430\u0434\u043e");
                        }
                        openDialog(wndMPL);
                    }
                    break;

                case 1: 
                    // Action 1 is ignored on an empty page; otherwise the menu is built from the
                    // list's first element, with one option decided by itemFlags at the selected
                    // row and another by the record's active flag.
                    Vector items = contactList.getItems();
                    if (items.isEmpty()) {
                        break;
                    }
                    Object obj = items.firstElement();
                    if (obj instanceof SaveRecord) {
                        SaveRecord mpp = (SaveRecord) items.firstElement();
                        PlayerContextMenu wndMPL2 = new PlayerContextMenu(
                                canvas, (int) mpp.id, mpp.name,
                                session.getCamp(), session);
                        if (itemFlags[contactList.getSelectedIndex()]) {
                            wndMPL2.getMenu().addOption("\u0425\u0430\u044f\u0441\u0438 Shoutu", "\u0418\u0437 \u0434\u0432\u0435\u0440\u0438 \u043E\u0442\u0434\u0435\u043B");
                        }
                        if (mpp.active) {
                            wndMPL2.getMenu().addOption("\u0421\u0434\u0435\u043B\u043A\u0438", "\u0422\u0440\u0438\u043D\u0438\u0434\u0430\u0434 \u0441\u0442\u0430\u0434\u043E");
                        }
                        openDialog(wndMPL2);
                    }
                    break;

                case 53:
                    closeDialog();
                    return;

                case 55:
                    // With the menu in mode 1 and holding content, the first press only returns it
                    // to mode 0, so a second press is needed to go back.
                    if (getMenu().getMode() == 1 && getMenu().hasContent()) {
                        getMenu().setMode(0);
                    } else {
                        back();
                    }
                    return;
            }
            return;
        }
        // Any other Component event puts the selected row's label into the menu.
        if (widget instanceof Component) {
            openSelected();
        }
    }

    @Override
    protected final void onKeyFire(long keyCode) {
    }

    @Override
    protected final void handleKey(long keyCode) {
        // Actions 1 and 6 go to the superclass, with 1 also clearing the menu while the list has
        // focus; 2 and 5 change tabs or pages; every other action is ignored here.
        switch (gameAction((int) keyCode)) {
            case 6:
                super.handleKey(keyCode);
                break;

            default:
                break;

            case 1:
                if (getFocus() == contactList) {
                    getMenu().reset();
                }
                super.handleKey(keyCode);
                break;

            case 2:
                // On the tab bar, action 2 moves to the previous tab; otherwise, on the list tab,
                // it goes to the previous page.
                if (getFocus() == tabBar && selectedTab > 0) {
                    tabBar.setSelected(--selectedTab);
                    showTab(selectedTab);
                    break;
                }
                if (selectedTab == 1) {
                    onVisible(false);
                } else {
                    super.handleKey(keyCode);
                }
                break;

            case 5:
                // The upper bound uses the tab count, so action 5 stops at the last tab and
                // otherwise pages forward on the list tab.
                if (getFocus() == tabBar && selectedTab + 1 < tabBar.getItemCount()) {
                    tabBar.setSelected(++selectedTab);
                    showTab(selectedTab);
                    break;
                }
                if (selectedTab == 1) {
                    onVisible(true);
                } else {
                    super.handleKey(keyCode);
                }
                break;
        }
    }

    /**
     * Hands the list view the current page's array, which setItems replaces before reloading the
     * list.
     */
    public final Object[] getData(Object obj) {
        return items;
    }

    public final Image getIcon(Object obj) {
        return null;
    }

    public final String getItemLabel(Object obj) {
        // Objects that are not SaveRecords get a null label; records get their name followed by
        // one of two bracketed suffixes chosen by active.
        String s = null;
        if (obj instanceof SaveRecord) {
            SaveRecord mpp = (SaveRecord) obj;
            s = new StringBuffer().append(mpp.name).append(
                    mpp.active ? "(\u0418\u043D\u0442\u0435\u0440\u043D\u0435\u0442)" : "(\u041e\u0444\u0444\u043B\u0430\u0439\u043D)").toString();
        }
        return s;
    }

    public final int getItemColor(Object obj) {
        // Grey for inactive records and green (0x00ff00) for active ones; obj is cast without a
        // check, so only SaveRecords may reach here.
        int color = 0xbbbbbb;
        if (((SaveRecord) obj).active) {
            color = 0xff00;
        }
        return color;
    }

    public final void onResult(Component sender, Vector result) {
        if (result.isEmpty()) {
            return;
        }
        // Reacts only when the list has focus, the first result is a SaveRecord and the menu is
        // already in mode 1.
        if (getFocus() == contactList) {
            Object obj = result.firstElement();
            if ((obj instanceof SaveRecord) && menu.getMode() == 1) {
                openSelected();
            }
        }
    }

    public final void onVisible(boolean visible) {
        System.out.println("prenticeWindow next");
        // false steps back a page and true steps forward, each time resending the row count with
        // the new index and moving the selection to the first row. At either end nothing is sent:
        // with pageTotal 3 and pageIndex 2, true finds that 3 < 3 is false.
        if (!visible) {
            if (pageIndex > 0) {
                pageIndex--;
                canvas.sendPacket(PacketBuilder.buildTwoIntPacket(rowsPerPage, pageIndex), false);
                contactList.setSelectedIndex(0);
                return;
            }
        } else {
            if (pageIndex + 1 < pageTotal) {
                pageIndex++;
                canvas.sendPacket(PacketBuilder.buildTwoIntPacket(rowsPerPage, pageIndex), false);
                contactList.setSelectedIndex(0);
                return;
            }
        }
    }

    public final void setOwner(long playerid, String pname, boolean dealsFlag, String info, boolean yesMessage) {
        String text = info;
        infoField.setText(text);
        ownerId = playerid;
        ownerName = pname;
        hasDeals = dealsFlag;
        isTeacher = yesMessage;
        // leftButton is set to 2 when an owner exists and to -1 otherwise, the same pair of values
        // setItems uses for a non-empty or an empty page.
        if (ownerId > 0L) {
            leftButton = 2;
        } else {
            leftButton = -1;
        }
    }

    public final void setItems(SaveRecord[] prtlst, boolean flags[], String labels[], int pageI, int pageCount) {
        items = prtlst;
        itemFlags = flags;
        itemLabels = labels;
        pageIndex = pageI;
        pageTotal = pageCount;
        // The arrows show only when a page exists before or after the current one.
        contactList.showLeftArrow = pageIndex > 0;
        contactList.showRightArrow = pageIndex < pageTotal - 1;
        contactList.reloadItems();
        int shownPage = pageIndex;
        String pageText;
        // The label is one-based: pageI 0 of 3 shows "1/3"; pageI 3 of 3 is not incremented and
        // shows "3/3"; a total of 0 shows "1/1".
        if (pageTotal == 0) {
            pageText = "1/1";
        } else {
            if (shownPage + 1 <= pageTotal) {
                shownPage++;
            }
            pageText = new StringBuffer().append(shownPage).append("/").append(pageTotal).toString();
        }
        pageLabel.setText(pageText);
       
        if (items.length > 0) {
            leftButton = 2;
        } else {
            leftButton = -1;
        }
    }

    private void openSelected() {
        if (items == null) {
            return;
        }
        // The label is looked up by the list's selected row, so itemLabels must be at least as
        // long as the visible list.
        String text = itemLabels[contactList.getSelectedIndex()];
        if (text.length() > 0) {
            // A non-empty label switches the menu to mode 1 with that label as target and caches
            // its parsed form in Popup.cache under the same text; an empty label resets the menu.
            menu.setMode(1);
            getMenu().setTarget(text);
            ValueReader node = TextUtil.parse(text);
            Popup.cache.put(text, node);
        } else {
            menu.reset();
        }
    }

    /** The server tells of a changed master / apprentice relation: the open tab is asked for again. */
    public final void setRelationResult(boolean ended) {
        // Tab 0 asks again for the owner info and any other tab for the current page.
        showPageScreen(tabBar.getSelected() == 0);
    }

    public final void showPageScreen(boolean infoPage) {
        if (infoPage) {
            // The info request has no fields; the list request carries rowsPerPage and pageIndex,
            // the same packet that onVisible sends.
            canvas.sendPacket(PacketBuilder.buildBarePacketC(), false);
        } else {
            canvas.sendPacket(PacketBuilder.buildTwoIntPacket(rowsPerPage, pageIndex), false);
        }
    }
}
