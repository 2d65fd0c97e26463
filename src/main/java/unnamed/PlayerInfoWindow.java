/*
 * Shows a character's details in a dialog whose tab strip selects a page, and buildPage rebuilds
 * that page on each tab change. The window is itself the listener, list handler, data source and
 * formatter for the widgets it creates. Lists therefore call back into getData, getItemLabel and
 * format, and clicks and selection changes arrive through onResize and onResult. Several pages
 * send packets through GameControl and read their lists from fields held in App. On tab 5 a stage
 * counter drives a three-level drill-down that updatePageInfo and showRecipe refresh, and the back
 * key unwinds it one level at a time before clearing those App fields and leaving.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.GameControl;

public final class PlayerInfoWindow extends ButtonDialog implements ItemFormatter {
   /**
    * Index of the page currently built, kept equal to tabMenu's selection by onResize and the left
    * and right handling in handleKey.
    */
   private int tabIndex;
   /**
    * Chooses between the six-tab and four-tab layouts and changes what tab 1, getItemColor and
    * getData kind 1 produce.
    */
   private boolean isOwnProfile;
   public Pursuit player;
   public SelectList tabMenu;
   private Container itemList;
   private ItemListView optionList;
   private BodyBox statusBar;
   private Icon detailText;
   private Icon rewardText;
   private Icon descriptionText;
   private Container detailPanel;
   /**
    * Drill-down depth on tab 5: 0 lists groups, 1 lists one group's entries and 2 shows a single
    * entry's detail. onResize raises it after each tab-5 popup choice, and onKeyFire lowers it on
    * back.
    */
   private int stage;
   /**
    * Rows requested per page on tab 5, computed in buildPage from the list height and sent with
    * every page request.
    */
   private int rowsPerPage;
   private String pageLabelText;
   private Widget2 pageLabel;
   /**
    * Starts at the font line height and is replaced by the real row height when the tab-0 stat
    * list is first built, so scrolling moves by whole rows.
    */
   private int rowHeight = Fonts.lineHeight;
   private Widget2 headerLabel;
   private ArticleWidget[] slots;
   private GameScreen screen;
   /**
    * Entry last clicked on tab 4, used by the popup with id 4 to know what to open, equip or
    * unload.
    */
   private NameEntry selectedItem = null;
   /**
    * Group chosen at stage 0 of tab 5, whose id, ids and entries drive the stage-1 requests and
    * list.
    */
   private Slot selectedGroup = null;
   /**
    * Set once "Открыть" is chosen on tab 4 so that later selection changes in onResult keep
    * opening the newly selected entry; cleared by back.
    */
   private boolean opened = false;
   /**
    * List positions saved before a tab-5 popup opens, so going back restores the selection at the
    * matching level.
    */
   private int outerSelection;
   private int innerSelection;
   private Image arrowIcon = null;

   public PlayerInfoWindow(Pursuit player, boolean isOwnProfile, int type, GameScreen screen) {
      // Both the header and the tab strip sit below buttonHeight, and the footer area reserves
      // bottomBarHeight plus two 8-pixel margins; buildPage uses the same figures to size each
      // page.
      super("Инфа перса", -1, 1);
      this.title = "Информация о персонаже";
      this.name = "PlayerInfoWindow";
      this.player = player;
      this.isOwnProfile = isOwnProfile;
      this.screen = screen;
      String[] tabNames;
      // Other players get four tabs, so indices 4 and 5 and their handlers are reachable only on
      // one's own profile.
      if (isOwnProfile) {
         tabNames = new String[]{"Свойства", "Престиж", "BUFF", "Волшебное оружие", "Название", "Достижение"};
      } else {
         tabNames = new String[]{"Свойства", "Оборудование", "BUFF", "Волшебное оружие"};
      }

      this.tabMenu = new SelectList(1, 0, tabNames);
      this.tabMenu.setListener(this);
      this.tabMenu.setScrollable(true);
      this.tabMenu.setX(8);
      this.tabMenu.setY(this.buttonHeight);
      this.tabMenu.setSelected(0);
      this.tabMenu.setWidth(this.getInnerWidth());
      this.addChild(this.tabMenu);
      // The tab menu and these two bars are added before any page; buildPage removes only children
      // above index 2, so these first children survive each rebuild.
      this.addChild(new TiledImageBar(this.tabMenu.getY() + this.tabMenu.getHeight(), this.getWidth()));
      int footerY = this.getHeight() - 8 - bottomBarHeight;
      this.addChild(new TiledImageBar(footerY - 8, this.getWidth()));
      // Created once and shared; it is added only by the tab-1 page of one's own profile, where
      // onResult writes the selected entry's rank into it.
      this.headerLabel = new Widget2("", 0, footerY, this.getWidth(), bottomBarHeight);
      this.tabIndex = 0;
      this.buildPage(this.tabIndex);
      this.setFocus(this.tabMenu);
   }

   /**
    * Central event handler for every widget this window listens to, dispatching on the type and
    * identity of the source: the tab menu, lists, article slots, popup lists and buttons.
    */
   public final void onResize(Widget source) {
      int action;
      Vector items;
      if (source == this.tabMenu) {
         this.tabIndex = this.tabMenu.getSelected();
         // On tab 3 a packet carrying the expiry value is sent before the page is built, and only
         // when that value is positive.
         if (this.tabIndex == 3 && this.player.getExpiry() > 0L) {
            GameControl.instance.sendToSubChannel(PacketBuilder.buildLongPacketW(this.player.getExpiry()), false);
         }

         this.buildPage(this.tabIndex);
      } else if (source instanceof ItemListView) {
         ItemListView list = (ItemListView)source;
         if ((items = list.getItems()) != null && !items.isEmpty()) {
            Object first = list.getItems().firstElement();
            // On the tab-4 list a group entry toggles its expansion, and an entry that is not a
            // group opens a popup with three choices whose id is 4.
            if (this.tabMenu.getSelected() == 4) {
               if (first instanceof NameEntry) {
                  this.selectedItem = (NameEntry)first;
                  if (!this.selectedItem.isGroup()) {
                     this.openDialog(GraphicsUtil.createListScreen(new String[]{"Открыть", "Оборудование", "Выгружать:"}, 4, this, true));
                     return;
                  }

                  // Reloading makes getData rebuild the flattened list with or without the group's
                  // children; a group with no children is toggled but not reloaded.
                  this.selectedItem.setExpanded(!this.selectedItem.isExpanded());
                  if (!this.selectedItem.getChildren().isEmpty()) {
                     list.reloadItems();
                     return;
                  }
               }
            } else if (this.tabMenu.getSelected() == 5) {
               // Stage 0 rows are Slot groups and stage 1 rows are Strings, so the row type tells
               // which selection index to save before the popup with id 5 opens.
               if (first instanceof Slot) {
                  this.outerSelection = ((ItemListView)source).getSelectedIndex();
                  this.selectedGroup = (Slot)first;
                  Window popup = GraphicsUtil.createListScreen(new String[]{"Открыть"}, 5, this, true);
                  this.getWindow().openDialog(popup);
                  return;
               }

               if (first instanceof String) {
                  this.innerSelection = ((ItemListView)source).getSelectedIndex();
                  Window popup = GraphicsUtil.createListScreen(new String[]{"Открыть"}, 5, this, true);
                  this.getWindow().openDialog(popup);
                  return;
               }
            }
         }
      } else {
         String choice;
         if (source instanceof ArticleWidget) {
            ArticleWidget article = (ArticleWidget)source;
            // An empty slot that still holds an article shows it in the menu; a filled slot flips
            // the menu between modes 0 and 1 and refreshes its status.
            if (article.getArticle() == null) {
               if (article.article != null) {
                  this.getMenu().setMode(1);
                  this.getMenu().setTarget(article.article);
               }

               return;
            }

            this.menu.setMode(this.menu.getMode() == 0 ? 1 : 0);
            article.updateStatus();
            return;
         }

         if (source instanceof SelectList) {
            SelectList menuList = (SelectList)source;
            // The popup is closed first and its chosen text read afterwards; choices are matched
            // by their text, so the strings here must match those passed to createListScreen.
            this.closeDialog();
            choice = menuList.getItem(menuList.getSelected());
            if (((SelectList)source).id == 4) {
               if (this.selectedItem == null) {
                  return;
               }

               // Only equip and unload map to a wear-title action code (0 and 1); "Открыть" shows
               // the entry locally instead of sending an action.
               action = -1;
               if (choice.equals("Оборудование")) {
                  action = 0;
               } else if (choice.equals("Открыть")) {
                  this.opened = true;
                  this.openItem(this.selectedItem);
               } else if (choice.equals("Выгружать:")) {
                  action = 1;
               }

               if (action >= 0) {
                  GameControl.instance.sendToSubChannel(PacketBuilder.wearTitle((byte)action, this.selectedItem.getId()), false);
               }
            } else if (((SelectList)source).id == 5) {
               if (this.stage == 0) {
                  if (choice.equals("Открыть")) {
                     // Opening a group restarts paging of its entries at sub-page 0 and requests
                     // that first page for the group's id.
                     App.getInstance().setSubPageIndex(0);
                     sendTradeAction(this.selectedGroup.getId(), App.getInstance().getSubPageIndex(), this.rowsPerPage);
                     this.optionList.setSelectedIndex(0);
                  }
               } else if (this.stage == 1) {
                  if (choice.equals("Открыть")) {
                     // The selected index is used directly as an index into the group's ids array,
                     // then the detail page 51 is built; a cached profile is shown at once and a
                     // missing one is requested.
                     int id = this.selectedGroup.getIds()[this.optionList.getSelectedIndex()];
                     this.buildPage(51);
                     this.setFocus(this.detailText);
                     Integer key = new Integer(id);
                     if (App.getInstance().profiles.containsKey(key)) {
                        this.showRecipe((ProfileData)App.getInstance().profiles.get(key));
                     } else {
                        GameControl.instance.sendToSubChannel(PacketBuilder.buildIntPacketM(id), false);
                     }
                  }
               }

               // The stage advances after every choice from this popup, since its only option is
               // "Открыть".
               ++this.stage;
            }

            return;
         }

         if (source instanceof Button2) {
            Button2 button = (Button2)source;
            switch(button.getActionId()) {
            // Action 53 first leaves menu mode 1 if it is active, and only a second press closes
            // the dialog.
            case 53:
               if (this.getMenu().getMode() == 1) {
                  this.getMenu().reset();
                  return;
               }

               this.closeDialog();
               return;
            // Action 99 is the command that buildPage adds on tab 3; it sends the expiry value
            // only when it is positive and otherwise does nothing.
            case 99:
               if (this.player.getExpiry() > 0L) {
                  this.screen.send(PacketBuilder.buildLongPacketA(this.player.getExpiry()), false);
                  return;
               }
            }
         }
      }

   }

   /**
    * Requests one page of the tab-5 group list: page index and row count.
    */
   private static void sendItemAction(int pageIndex, int rowsPerPage) {
      GameControl.instance.sendToSubChannel(PacketBuilder.buildTwoIntPacketD(pageIndex, rowsPerPage), false);
   }

   /**
    * Requests one page of a group's entries: group id, sub-page index and row count.
    */
   private static void sendTradeAction(int pageIndex, int subPage, int rowsPerPage) {
      GameControl.instance.sendToSubChannel(PacketBuilder.buildThreeIntPacket(pageIndex, subPage, rowsPerPage), false);
   }

   /**
    * Shows an entry's detail in the menu: a missing detail is requested by packet, while an
    * existing one is put in Popup.cache. Groups and null only reset the menu.
    */
   private void openItem(NameEntry entry) {
      if (entry != null && !entry.isGroup()) {
         if (entry.getDetail() == null) {
            GameControl.instance.sendToSubChannel(PacketBuilder.createPacket3849(entry.getId()), false);
         } else {
            Popup.cache.put(entry, entry.getDetail());
         }

         this.getMenu().setMode(1);
         this.getMenu().setTarget(entry);
      } else {
         this.getMenu().reset();
      }
   }

   /**
    * Handles key -7 as back: each tab first undoes its own inner state, and only when there is
    * nothing left to undo are App's shared lists and profiles cleared and the window closed.
    */
   protected final void onKeyFire(long key) {
      if ((int)key == 0) {
         return;
      }

      if ((int)key == -7) {
         if (this.tabIndex == 1) {
            if (this.menu.getMode() == 1) {
               this.menu.setMode(0);
               return;
            }
         } else if (this.tabIndex == 4) {
            if (this.getMenu().hasContent()) {
               this.opened = false;
               this.getMenu().reset();
               return;
            }
         } else if (this.tabIndex == 5) {
            // Leaving the detail view rebuilds the child list from the saved optionList and
            // pageLabel instead of calling buildPage, so the loaded page and the entry selection
            // survive.
            if (this.stage == 2) {
               --this.stage;
               this.getMenu().reset();

               for(int index = this.childCount() - 1; index > 2; --index) {
                  this.removeChildAt(index);
               }

               this.addChild(this.optionList);
               this.addChild(this.pageLabel);
               this.setFocus(this.optionList);
               this.optionList.setSelectedIndex(this.innerSelection);
               this.updatePageInfo((ProfileData)null);
               return;
            }

            // From stage 1 the same list is shown again at stage 0, with the group selection
            // restored and the list reloaded by updatePageInfo.
            if (this.stage == 1) {
               --this.stage;
               this.setFocus(this.optionList);
               this.optionList.setSelectedIndex(this.outerSelection);
               this.updatePageInfo((ProfileData)null);
               return;
            }
         } else if (this.tabIndex == 3) {
            if (this.getMenu().getMode() == 1) {
               this.getMenu().setMode(0);
               return;
            }
         }

         // Reached when no tab consumed the back key; the App data this window used is dropped,
         // and every profile key is removed one by one before back() is called.
         App.getInstance().heroes = null;
         App.getInstance().nameEntries = null;
         App.getInstance().items = null;
         Enumeration keys = App.getInstance().profiles.keys();

         while(keys.hasMoreElements()) {
            Integer profileKey = (Integer)keys.nextElement();
            App.getInstance().profiles.remove(profileKey);
         }

         this.back();
      }

   }

   /**
    * Key 35 enables the tab-2 status bar once it exists; other keys are mapped to game actions.
    * Actions 1 and 6 scroll tab 0, actions 2 and 5 switch tabs while the tab menu has focus, and
    * on tab 5 they page the focused list.
    */
   protected final void handleKey(long key) {
      int page;
      if ((int)key == 35) {
         if (this.statusBar != null) {
            this.statusBar.setEnabled(true);
            return;
         }
      } else {
         switch(this.gameAction((int)key)) {
         case 1:
            if (this.tabIndex == 0) {
               // Scrolls by the number of whole rows that fit; for example, a height of 100 with
               // rows of 16 gives 100 / 16 * 16 = 96 pixels.
               this.itemList.scrollUp(this.itemList.getHeight() / this.rowHeight * this.rowHeight);
               return;
            }

            super.handleKey(key);
            return;
         case 2:
            if (this.getFocus() == this.tabMenu && this.tabIndex > 0) {
               this.tabMenu.setSelected(--this.tabIndex);
               this.buildPage(this.tabIndex);
               return;
            }

            if (this.tabMenu.getSelected() == 5 && this.getFocus() instanceof ItemListView) {
               if (this.stage == 0) {
                  // Paging stops at page 0; each move resets the list to its first row and asks
                  // for the new page, and App's index is updated before the reply arrives.
                  if ((page = App.getInstance().getPageIndex()) != 0) {
                     App.getInstance().setPageIndex(--page);
                     sendItemAction(page, this.rowsPerPage);
                     this.optionList.setSelectedIndex(0);
                  }

                  return;
               }

               if (this.stage == 1) {
                  if ((page = App.getInstance().getSubPageIndex()) != 0) {
                     App.getInstance().setSubPageIndex(--page);
                     sendTradeAction(this.selectedGroup.getId(), page, this.rowsPerPage);
                     this.optionList.setSelectedIndex(0);
                  }

                  return;
               }
               break;
            }

            super.handleKey(key);
            return;
         case 5:
            if (this.getFocus() == this.tabMenu && this.tabIndex + 1 < this.tabMenu.getItemCount()) {
               this.tabMenu.setSelected(++this.tabIndex);
               this.buildPage(this.tabIndex);
               return;
            }

            if (this.tabMenu.getSelected() == 5 && this.getFocus() instanceof ItemListView) {
               if (this.stage == 0) {
                  // The upper limit is page count minus one; with 3 pages, pages 0 and 1 can still
                  // advance and page 2 cannot.
                  if ((page = App.getInstance().getPageIndex()) != App.getInstance().getPageCount() - 1) {
                     App.getInstance().setPageIndex(++page);
                     sendItemAction(page, this.rowsPerPage);
                     this.optionList.setSelectedIndex(0);
                  }

                  return;
               }

               // Any stage other than 0 pages through the selected group's entries using the
               // sub-page index and sub-page count.
               page = App.getInstance().getSubPageIndex();
               if (page != App.getInstance().getSubPageCount() - 1) {
                  App.getInstance().setSubPageIndex(++page);
                  sendTradeAction(this.selectedGroup.getId(), page, this.rowsPerPage);
                  this.optionList.setSelectedIndex(0);
               }

               return;
            }

            super.handleKey(key);
            return;
         case 6:
            if (this.tabIndex == 0) {
               this.itemList.scrollDown(this.itemList.getHeight() / this.rowHeight * this.rowHeight);
               return;
            }

            super.handleKey(key);
            break;
         default:
            break;
         }
      }

   }

   /**
    * Clears the menu and every child above index 2, then fills the area between the tab strip and
    * the footer for the given page. Page 51 is the tab-5 detail view and is built only from
    * onResize.
    */
   public final void buildPage(int pageIndex) {
      this.getMenu().reset();

      int top;
      for(top = this.childCount() - 1; top > 2; --top) {
         this.removeChildAt(top);
      }

      // For example, with buttonHeight 20, a tab strip 16 high and a height of 320 with a bottom
      // bar of 20, top is 44, bottom is 284 and areaHeight is 240.
      top = this.buttonHeight + this.tabMenu.getHeight() + 8;
      int bottom = this.getHeight() - 8 - PlayerInfoWindow.bottomBarHeight - 8;
      int areaHeight = bottom - top;
      switch(pageIndex) {
      case 0: {
         // Stat rows 0 to 4 sit beside an 88-pixel-wide portrait at x 96, and rows 5 to 24 go into
         // a scrolling list; these indices are the cases that format handles.
         int statsHeight = Fonts.lineHeight * 5;
         this.addChild(new ItemSlot(this.player, 8, top, 88, statsHeight));
         int rowWidth = this.getInnerWidth() - 88;

         Widget2 row;
         for(int stat = 0; stat < 5; ++stat) {
            row = new Widget2(stat, false, this.player, this, rowWidth, Fonts.lineHeight);
            row.setX(96);
            row.setY(top);
            this.addChild(row);
            top += Fonts.lineHeight;
         }

         this.addChild(new TiledImageBar(top, this.getWidth()));
         top += 8;
         // The stat list is built once and reused on later visits to tab 0, so its rows, position
         // and height are fixed by the first layout.
         if (this.itemList == null) {
            this.itemList = new Container(8, 0, this.getInnerWidth(), 0);
            this.itemList.setLayout(new GridLayout(20, 1));
            int listRowWidth = this.itemList.getWidth() - 4;

            for(int stat = 5; stat < 25; ++stat) {
               row = new Widget2(stat, false, this.player, this, listRowWidth, Fonts.lineHeight);
               this.itemList.addChild(row);
               this.rowHeight = row.getHeight();
            }

            int listHeight = bottom - top;
            this.itemList.setY(top);
            this.itemList.setHeight(listHeight);
         }

         this.addChild(this.itemList);
         break;
      }
      case 1:
         // One's own profile gets a list filled from App.heroes through getData kind 1, with the
         // selected entry's rank shown in headerLabel; another player gets an equipment layout.
         if (this.isOwnProfile) {
            ItemListView heroList;
            (heroList = new ItemListView(8, top, this.getInnerWidth(), areaHeight)).emptyText = "Пустой";
            heroList.setTag(new Integer(1));
            heroList.setCommandListener(this);
            heroList.setChangeListener(this);
            heroList.setHandler(this);
            heroList.reloadItems();
            this.addChild(heroList);
            this.addChild(this.headerLabel);
         } else if (this.player != null) {
            // The 88x96 portrait is centred horizontally, and nine 24-pixel slots are placed
            // around it, starting at the same top.
            int slotTop = top;
            top += 96;
            this.addChild(new ItemSlot(this.player, this.getWidth() - 88 >> 1, top - 96, 88, 96));
            // The slot widgets are created once and kept in slots, so later visits only reposition
            // and re-add them.
            if (this.slots == null) {
               this.slots = new ArticleWidget[9];

               for(byte slot = 0; slot < 9; ++slot) {
                  this.slots[slot] = new ArticleWidget(slot, 0, this, slot + 100, GameControl.instance);
                  this.slots[slot].ownerKey = new Integer(1);
                  this.slots[slot].itemSource = this;
               }
            }

            // slot indices in on-screen order: left column, centre, right column
            byte[] order = new byte[]{0, 3, 5, 7, 1, 2, 4, 6, 8};

            // With a width of 240 the left column is at x 52, the centre slot at x 108 and the
            // right column at x 164, bracketing the portrait at x 76 to 164; left rows start at
            // slotTop and step by 24.
            for(int position = 0; position < order.length; ++position) {
               if (position < 4) {
                  this.slots[order[position]].setX(this.getWidth() / 2 - 44 - 24);
                  this.slots[order[position]].setY(slotTop + position * 24);
               } else if (position == 4) {
                  this.slots[order[position]].setX(this.getWidth() - 24 >> 1);
                  this.slots[order[position]].setY(slotTop);
               } else {
                  this.slots[order[position]].setX(this.getWidth() / 2 + 44);
                  this.slots[order[position]].setY(slotTop + (position - 5) * 24);
               }

               this.addChild(this.slots[position]);
            }
         }
         break;
      case 2: {
         // The area is split into two equal halves with an 8-pixel gap for the bar; an area of 200
         // gives 96 for the list and 96 for the status text below it.
         int listHeight = areaHeight - 8 >> 1;
         ItemListView buffList;
         (buffList = new ItemListView(8, top, this.getInnerWidth(), listHeight)).viewType = 3;
         buffList.setTag(new Integer(2));
         buffList.setCommandListener(this);
         buffList.setHandler(this);
         this.statusBar = new BodyBox(this.getInnerWidth(), listHeight);
         this.statusBar.setTextColor(16777215);
         this.statusBar.setX(8);
         this.statusBar.setY(top + listHeight + 8);
         this.addChild(buffList);
         this.addChild(new TiledImageBar(top + listHeight, this.getWidth()));
         this.addChild(this.statusBar);
         buffList.reloadItems();
         break;
      }
      case 3: {
         Hero hero;
         // The page is built only when the expiry value is positive and names an object the player
         // holds; otherwise tab 3 stays empty.
         if (this.player.getExpiry() > 0L && (hero = this.player.getObject(this.player.getExpiry())) != null) {
            Item item = Registry.instance.get(hero.getMask());
            String itemName = "";
            if (item != null) {
               itemName = item.getName();
            }

            this.addChild(MagicTreeScreen.buildHeroPanel(hero, itemName, 8, top, this.getInnerWidth(), areaHeight, this, this.screen));
            // The extra left button is shown only when the shown player is the logged-in player;
            // the command with action 99 is added for anyone.
            if (this.player != null && this.player.getId() == App.getInstance().getPlayer().getId()) {
               this.setLeftButton(14);
            }

            this.addCommand2(-6, new Button2("", this, 99));
         }
         break;
      }
      case 4: {
         ItemListView titleList;
         (titleList = new ItemListView(8, top, this.getInnerWidth(), areaHeight, this)).viewType = 0;
         titleList.emptyText = "Пустой";
         titleList.setTag(new Integer(4));
         titleList.setCommandListener(this);
         titleList.setChangeListener(this);
         titleList.setHandler(this);
         titleList.reloadItems();
         this.addChild(titleList);
         break;
      }
      case 5:
         // Each visit creates a new list, returns to stage 0 and page 0, and requests the first
         // page at once.
         this.optionList = new ItemListView(8, top, this.getInnerWidth(), areaHeight, this);
         this.optionList.emptyText = "Пустой";
         this.optionList.setTag(new Integer(5));
         this.optionList.setChangeListener(this);
         this.optionList.setHandler(this);
         this.optionList.setCommandListener(this);
         this.optionList.reloadItems();
         this.addChild(this.optionList);
         this.stage = 0;
         App.getInstance().setPageIndex(0);
         // Rounds up so that a partly visible row counts; 240 pixels with 16-pixel lines gives 239
         // / 16 + 1 = 15 rows.
         this.rowsPerPage = (areaHeight - 1) / Fonts.lineHeight + 1;
         sendItemAction(App.getInstance().getPageIndex(), this.rowsPerPage);
         this.pageLabelText = "1/1";
         this.pageLabel = this.createTextField(this.pageLabelText);
         this.addChild(this.pageLabel);
         break;
      case 51:
         // The panel is sized from the screen height rather than the dialog height, and it is not
         // added here; showRecipe adds it once a profile is available.
         this.detailPanel = new Container(8, top, this.getInnerWidth(), this.screen.getHeight() - top - bottomBarHeight - 8 - 8);
         this.detailText = new Icon(this.getInnerWidth(), areaHeight, "", 14272695);
         this.detailPanel.addChild(this.detailText);
         break;
      default:
         break;
      }

      // Every page except tab 3 hides the left button, so the button set on tab 3 is cleared on
      // the next page change.
      if (pageIndex != 3) {
         this.setLeftButton(-1);
      }

   }

   public final int getItemColor(Object item) {
      // Entries of type NameEntry use the value of their getHeight() as the colour; all other
      // items take the theme text colour, with a style index chosen by isOwnProfile.
      return item instanceof NameEntry ? ((NameEntry)item).getHeight() : Theme.getInstance().getTextStyle(this.getWindow().getOwner().getFlags(), 0, this.isOwnProfile ? 0 : 1).getColor();
   }

   /**
    * Groups share one arrow image loaded on first use and cached in arrowIcon; every other item
    * has no icon.
    */
   public final Image getIcon(Object item) {
      if (item instanceof NameEntry) {
         NameEntry entry;
         if ((entry = (NameEntry)item).isGroup()) {
            if (this.arrowIcon == null) {
               this.arrowIcon = ClipUtil.loadImage("/ui/updown.png");
            }

            return this.arrowIcon;
         }
      }

      return null;
   }

   public final int getItemWidth(Object item) {
      if (item instanceof NameEntry) {
         NameEntry entry;
         if ((entry = (NameEntry)item).isGroup()) {
            // Groups report 1 when expanded and 7 when collapsed, and every other item reports 0.
            return entry.isExpanded() ? 1 : 7;
         }
      }

      return 0;
   }

   public final String getItemLabel(Object item) {
      if (item instanceof OptionEntry) {
         OptionEntry option = (OptionEntry)item;
         StringBuffer buffer = new StringBuffer(option.getLabel());
         // Pads the label to align the following columns: a 3-character label gets (5 - 3) * 2 + 2
         // = 6 spaces, a 6-character label gets none, and longer labels give a negative count, so
         // no spaces are added.
         int padding = (5 - option.getLabel().length() << 1) + 2;
         for(int i = 0; i < padding; ++i) {
            buffer.append(' ');
         }

         buffer.append(option.getIconName());
         buffer.append("  ").append(formatRank(option));
         return buffer.toString();
      } else if (item instanceof NameEntry) {
         NameEntry entry = (NameEntry)item;
         String label = entry.getName();
         // The entry whose name equals the player's current title is marked with the
         // "Оборудование" suffix.
         if (this.player != null && this.player.getTitle().equals(label)) {
            label = label + "(" + "Оборудование" + ")";
         }

         return label;
      } else if (item instanceof Slot) {
         return ((Slot)item).getName();
      } else {
         return item instanceof String ? (String)item : "";
      }
   }

   /**
    * Returns false for every item and draws nothing.
    */
   public final boolean drawItem(Graphics graphics, Object item, int index, int x, int y, int height, boolean isSelected) {
      return false;
   }

   /**
    * A negative target yields a fixed text; otherwise progress over target, such as "3/10".
    */
   private static String formatRank(OptionEntry entry) {
      if(entry.getTarget() < 0) {
         return "Самый старший";
      } else {
         return entry.getProgress() + "/" + entry.getTarget();
      }
   }

   /**
    * The item only has to be a Pursuit; the values always come from this.player. Indices 0 to 24
    * are the stat rows built on tab 0, and any other index gives a placeholder label ending in
    * that index.
    */
   public final String format(Object item, int index) {
      if (item instanceof Pursuit) {
         Pursuit target = this.player;
         switch(index) {
         case 0:
            return target.getName();
         case 1:
            return new StringBuffer().append(Fonts.classes[target.getCareer()]).append("Пайн").append(target.getLevel()).append("Уровень").toString();
         case 2:
            return new StringBuffer().append("Лагерь:").append(Fonts.factions[target.getCamp()]).toString();
         case 3:
            return new StringBuffer().append("Жизнь:").append(target.getHp()).append('/').append(target.getMaxHp()).toString();
         case 4:
            return new StringBuffer().append("Манна:").append(target.getMp()).append('/').append(target.getMaxMp()).toString();
         case 5:
            return new StringBuffer().append("Опыт:").append(target.getExp()).append('/').append(target.getMaxExp()).toString();
         case 6:
            return new StringBuffer().append("Прочность:").append(target.getToughness()).toString();
         case 7:
            return new StringBuffer().append("Ловкость:").append(target.getAgility()).toString();
         case 8:
            return new StringBuffer().append("Выносливость:").append(target.getStamina()).toString();
         case 9:
            return new StringBuffer().append("Интелект:").append(target.getIntellect()).toString();
         case 10:
            return new StringBuffer().append("Травмы:").append(target.getMinDamage()).append('-').append(target.getMaxDamage()).toString();
         case 11:
            return new StringBuffer().append("Внешние работы:").append(target.getExternalAttack()).toString();
         case 12:
            return new StringBuffer().append("Сила:").append(target.getPower()).toString();
         case 13:
            return new StringBuffer().append("Внешний:").append(target.getExternal()).toString();
         case 14:
            return new StringBuffer().append("Анти:").append(target.getAnti()).toString();
         case 15:
            return new StringBuffer().append("Хит:").append(target.getHit()).toString();
         case 16:
            return new StringBuffer().append("Dodge:").append(target.getDodge()).toString();
         case 17:
            return new StringBuffer().append("Передвижение:").append(target.getMovement()).toString();
         case 18:
            return new StringBuffer().append("Крит:").append(target.getCrit()).append("%").toString();
         case 19:
            return new StringBuffer().append("Хит ставка:").append(target.getHitRate()).append("%").toString();
         case 20:
            return new StringBuffer().append("Dodge ставка:").append(target.getDodgeRate()).append("%").toString();
         case 21:
            return new StringBuffer().append("Меньше травм:").append(target.getDamageReduction()).append("%").toString();
         case 22:
            return new StringBuffer().append("Защита:").append(target.getDefense()).append("%").toString();
         case 23:
            return new StringBuffer().append("Устойчивость:").append(target.getResilience()).toString();
         case 24:
            return new StringBuffer().append("Супруг:").append(target.getSpouse()).toString();
         default:
            return new StringBuffer().append("Неопределенный:").append(index).toString();
         }
      } else {
         return "";
      }
   }

   /**
    * Handles selection changes: a buff updates the tab-2 status text, an option entry updates the
    * footer rank, and a title entry is opened only after the user has chosen "Открыть" once; empty
    * results are ignored.
    */
   public final void onResult(Component source, Vector result) {
      if (!result.isEmpty()) {
         Object firstItem;
         if ((firstItem = result.firstElement()) instanceof TimedRecord2) {
            TimedRecord2 buff = (TimedRecord2)result.firstElement();
            this.statusBar.setText(buff.getDescription());
         } else {
            if (firstItem instanceof OptionEntry) {
               this.headerLabel.setText(formatRank((OptionEntry)firstItem));
               return;
            }

            if (firstItem instanceof NameEntry && this.opened) {
               this.openItem((NameEntry)firstItem);
            }
         }
      }

   }

   /**
    * Supplies list rows for the Integer tag that buildPage sets on each list; unknown tags return
    * null.
    */
   public final Object[] getData(Object key) {
      int kind;
      if ((kind = ((Integer)key).intValue()) == 1) {
         if (this.isOwnProfile) {
            return App.getInstance().heroes;
         } else {
            return new Pursuit[]{this.player};
         }
      } else if (kind == 2) {
         if (this.player != null) {
            return this.player.getItems();
         } else {
            return new TimedRecord2[0];
         }
      } else if (kind == 4) {
         // flatten the title list, inserting the children of expanded groups
         Vector entries = new Vector(Defaults.spacing);
         // For example, groups A (expanded, with children a1 and a2) and B (collapsed) produce A,
         // a1, a2, B; a null App list yields an empty array.
         NameEntry[] nameEntries;
         if ((nameEntries = App.getInstance().nameEntries) != null) {
            for (int i = 0; i < nameEntries.length; ++i) {
               entries.addElement(nameEntries[i]);
               if (nameEntries[i].isExpanded()) {
                  Vector children = nameEntries[i].getChildren();
                  for (int j = 0; j < children.size(); ++j) {
                     entries.addElement(children.elementAt(j));
                  }
               }
            }
         }

         NameEntry[] titles;
         if ((titles = new NameEntry[entries.size()]).length > 0) {
            entries.copyInto(titles);
         }

         return titles;
      } else if (kind == 5) {
         // Stage 0 shows App's group list, and any later stage shows the selected group's entries,
         // so selectedGroup must be set before the stage is raised.
         if (this.stage == 0) {
            return App.getInstance().items;
         } else {
            return this.selectedGroup.getEntries();
         }
      } else {
         return null;
      }
   }

   /**
    * When the updated id matches the shown player, every list child reloads its rows; other
    * widgets are left as they are.
    */
   public final void onPlayerUpdate(long playerId) {
      if (this.player.getId() == playerId) {
         int count = this.childCount();

         for(int i = 0; i < count; ++i) {
            Widget child;
            if ((child = this.getChild(i)) instanceof ItemListView) {
               ((ItemListView)child).reloadItems();
            }
         }
      }

   }

   /**
    * Reloads the tab-5 list and rewrites the page label for the current stage, then shows the
    * given profile in the detail view when one is passed and the detail text exists.
    */
   public final void updatePageInfo(ProfileData profile) {
      int current;
      int total;
      if (this.optionList != null) {
         this.optionList.reloadItems();
         StringBuffer buffer = new StringBuffer(100);
         if (this.stage == 0) {
            // Page indices are zero-based and shown one-based; a total of 0 is shown as "1/1". For
            // example, index 0 of 3 pages gives "1/3", with the left arrow hidden and the right
            // arrow shown.
            current = App.getInstance().getPageIndex() + 1;
            total = App.getInstance().getPageCount();
            if (current == 0 || total == 0) {
               current = 1;
               total = 1;
            }

            this.optionList.showLeftArrow = current > 1;
            this.optionList.showRightArrow = current < total;
            buffer.append(current);
            buffer.append("/");
            buffer.append(total);
            this.pageLabelText = "" + current + "/" + total;
         } else if (this.stage == 1) {
            current = App.getInstance().getSubPageIndex() + 1;
            total = App.getInstance().getSubPageCount();
            if (current == 0 || total == 0) {
               current = 1;
               total = 1;
            }

            this.optionList.showLeftArrow = current > 1;
            this.optionList.showRightArrow = current < total;
            buffer.append(current);
            buffer.append("/");
            buffer.append(total);
            new StringBuffer().append(current).append("/").append(total).toString();
         }

         this.pageLabel.setText(buffer.toString());
      }

      if (this.detailText != null && profile != null) {
         this.showRecipe(profile);
      }
   }

   /**
    * Lays out the detail panel from top to bottom: the entry's text, a reward heading, one article
    * widget per reward item, and a bonus text coloured with the profile's colour. The running y
    * becomes the panel's content height.
    */
   private void showRecipe(ProfileData profile) {
      if (this.detailText != null && profile != null) {
         this.detailText.clearText();
         this.detailText.parseMarkup(TextUtil.parse(profile.getText()));
         // Each text block is sized to its content plus 4 pixels, so the next block starts
         // directly below it.
         this.detailText.setHeight(this.detailText.getContentHeight() + 4);
         int y = this.detailText.getY() + this.detailText.getHeight();
         int textWidth = this.detailText.getWidth();
         this.rewardText = new Icon(this.getInnerWidth(), 100, "[color=#00ff00]Награда пунктов：[/color]", 14272695);
         this.rewardText.setHeight(this.rewardText.getContentHeight() + 4);
         this.rewardText.setY(y);
         this.detailPanel.addChild(this.rewardText);
         y += this.rewardText.getHeight();
         ArticleWidget[] rewards = new ArticleWidget[profile.getRewardItems().length];

         for(int i = 0; i < rewards.length; ++i) {
            rewards[i] = new ArticleWidget(profile.getRewardItems()[i], -1, this, i, this.screen);
            rewards[i].highlighted2 = true;
            rewards[i].setY(y);
            rewards[i].setWidth(this.getWidth() - 10);
            this.detailPanel.addChild(rewards[i]);
            y += rewards[i].getHeight();
         }

         StringBuffer bonus = new StringBuffer(100);
         bonus.append("[color=#00ff00]Премия：[/color]\n");
         bonus.append("[color=#");
         bonus.append(profile.getColor());
         bonus.append("]");
         bonus.append(profile.getBonus());
         bonus.append("[/color]");
         this.descriptionText = new Icon(this.getInnerWidth(), textWidth, bonus.toString(), 14272695);
         this.descriptionText.setHeight(this.descriptionText.getContentHeight() + 4);
         this.descriptionText.setY(y);
         this.detailPanel.addChild(this.descriptionText);
         y += this.descriptionText.getHeight();
         // The panel is added to the window only here, after its children are placed, and layout
         // is updated before the content height is set.
         this.addChild(this.detailPanel);
         this.updateLayout();
         this.detailPanel.setContentHeight(y, true);
      }

   }
}
