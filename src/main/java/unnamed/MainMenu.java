/*
 * A 24-by-24 focusable cell that shows the renderer stored at one index of a slots array and lets
 * the user reassign it. A key press or tap opens a list built from customItems. The choice comes
 * back through onResize, which opens another window (skill, skill combining, inventory), opens a
 * further list, or stores a new renderer in the slot. In the last case it saves SlotBank and
 * refreshes screen. refreshHeader fills screen from whatever kind of renderer the slot currently
 * holds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MainMenu extends Widget implements SizeListener {
  private String[] customItems;

  /**
   * Labels that map to actions: the fallback in onResize turns position i in this array into new
   * ActionItem(i + 4), so reordering or inserting entries changes which action each label stores.
   */
  private static String[] mainItems=new String[] {
    "\u0418\u043d\u0432\u0435\u043d\u0442\u0430\u0440\u044c",
    "\u041d\u0430\u0432\u044b\u043a\u0438",
    "\u0417\u0430\u0434\u0430\u0447\u0438",
    "\u041e\u0440\u0438\u0435\u043d\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435",
    "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f",
    "\u0412\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0439 \u0442\u043e\u0432\u0430\u0440\u0438\u0449\u044c",
    "\u0412\u0440\u0430\u0433\u0438",
    "\u0412\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0439 NPC",
    "Quick Pick",
    "\u0427\u0430\u0442",
    "\u0412\u0440\u0430\u0436\u0435\u0441\u043a\u0438\u0435 \u0446\u0435\u043b\u0438",
    "\u042d\u043a\u0440\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0438\u0433\u0440\u043e\u043a\u043e\u0432",
    "Battlefield"
  };
  
  /**
   * A shorter list opened from onResize. Every entry also appears in mainItems, so a pick from it
   * is resolved by the same index search.
   */
  private static String[] altItems=new String[] {
    "\u0418\u043d\u0432\u0435\u043d\u0442\u0430\u0440\u044c",
    "\u041d\u0430\u0432\u044b\u043a\u0438",
    "\u0417\u0430\u0434\u0430\u0447\u0438",
    "\u041e\u0440\u0438\u0435\u043d\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435",
    "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f",
    "Quick Pick",
    "\u0427\u0430\u0442",
    "\u042d\u043a\u0440\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0438\u0433\u0440\u043e\u043a\u043e\u0432",
    "Battlefield"
  };
  
  /**
   * A second sub-list opened from onResize. Its four entries also appear in mainItems and are
   * resolved the same way.
   */
  private static String[] targetItems=new String[] {
    "\u0412\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0439 \u0442\u043e\u0432\u0430\u0440\u0438\u0449\u044c",
    "\u0412\u0440\u0430\u0433\u0438",
    "\u0412\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0439 NPC",
    "\u0412\u0440\u0430\u0436\u0435\u0441\u043a\u0438\u0435 \u0446\u0435\u043b\u0438"
  };
  
  private int index;
  /**
   * Indexed by index. This cell reads and writes only its own entry, except in setSlot, which also
   * writes parent3's current entry.
   */
  private Renderer2[] slots;
  private BodyBox screen;
  private SkillWindow host;
  private SkillCombineWindow commandMenu;
  private InventoryWindow tradeScreen;
  private NetworkClient battle;
  /** Copied into the parent menu's current slot whenever this menu's slot is set. */
  private StateSwitcher pendingOrder;
  private MainMenu parent3;

  public MainMenu(int index, Renderer2[] slots, String[] customItems, BodyBox screen, 
      SkillWindow host, InventoryWindow tradeScreen, MainMenu parent3, NetworkClient battle) {
    // A null customItems leaves the field unset.
    if (customItems != null) {
      this.customItems = customItems;
    }
    this.index = index;
    this.slots = slots;
    this.screen = screen;
    this.host = host;
    this.tradeScreen = tradeScreen;
    this.parent3 = parent3;
    this.battle = battle;
    // A SkillCombineWindow is built up front, but onResize replaces it with a new one each time
    // the combining entry is chosen.
    commandMenu=new SkillCombineWindow();
    setWidth(24);
    setHeight(24);
  }

  public final BodyBox getScreen() {
    return screen;
  }

  public final void setPendingOrder(StateSwitcher o) {
    pendingOrder = o;
  }

  public final int getIndex() {
    return this.index;
  }

  public final Renderer2 getSlot() {
    return slots[index];
  }

  /**
   * Stores the renderer without saving SlotBank or refreshing screen. When pendingOrder is set, it
   * also overwrites parent3's current slot with it, so parent3 must be non-null in that case.
   */
  public final void setSlot(Renderer2 slot) {
    slots[index] = slot;
    if (pendingOrder != null) {
      parent3.slots[parent3.index] = pendingOrder;
    }
  }

  @Override
  public final boolean isFocusable() {
    return true;
  }

  @Override
  protected final boolean handleKey(long keyState, int keyCode) {
    if ((int) keyState == 35) {
      if ((keyState >>> 32) == 0L) {
        this.screen.setVisible(true);
      }
      return true;
    } else if (keyCode == 8) {
      if ((keyState >>> 32) == 0L) {
        Window list = GraphicsUtil.createListScreen(this.customItems, 0, this, true);
        this.getWindow().openDialog(list);
      }
      return true;
    }
    return false;
  }

  @Override
  protected final void paintSelf(Graphics g, Window parent) {
    this.slots[this.index].draw(g, this.getWidth() >> 1, this.getHeight() >> 1);
    if (parent.getFocus() == this) {
      ImageLib.drawFrame(g, this.getWidth() >> 1, this.getHeight() >> 1);
    }
  }

  @Override
  protected final void onFocusGained() {
    this.refreshHeader();
  }

  @Override
  protected final void onDetach() {
    // Removes the text that refreshHeader wrote into screen when focus arrived.
    this.screen.clearText();
  }

  /**
   * A SelectList source means a menu choice. Any other source is only checked for a Button2 with
   * action id 53, which closes the dialog. The list dialog is closed before the choice is
   * examined, so each branch opens its follow-up on the bare window.
   */
  public final void onResize(Widget source) {
    String s;
    int found;
    if (source instanceof SelectList) {
      Window window = this.getWindow();
      window.closeDialog();
      // The first customItems entry opens host with this cell as its owner. The remaining labels
      // are compared as fixed strings, so they must match the list text exactly.
      if ((s = ((SelectList) source).getSelectedItem()).equals(this.customItems[0])) {
        this.host.setOwner(this);
        window.openDialog(this.host);
      } else if (s.equals("\u0421\u043e\u0447\u0435\u0442\u0430\u043d\u0438\u0435 \u043d\u0430\u0432\u044b\u043a\u043e\u0432")) {
        this.commandMenu=new SkillCombineWindow();
        this.commandMenu.initialize(this, this.host, this.battle);
        window.openDialog(this.commandMenu);
      } else if (s.equals("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0440\u0435\u043a\u0432\u0438\u0437\u0438\u0442")) {
        InventoryWindow tradeScreen;
        (tradeScreen = this.tradeScreen).selector = this;
        window.openDialog(this.tradeScreen);
      } else if (s.equals("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430 \u0444\u0443\u043d\u043a\u0446\u0438\u0438")) {
        if (this.getWindow() != null) {
          // Puts altItems up in place of the current dialog, with mode argument 1. When its choice
          // comes back here, it reaches the mainItems search below, since every entry is listed
          // there.
          this
              .getWindow()
              .replaceDialog(
                  GraphicsUtil.createListScreen(altItems, 1, this, true));
        }
      } else if (s.equals("\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u0446\u0435\u043b\u0435\u0439")) {
        if (this.getWindow() != null) {
          this
              .getWindow()
              .replaceDialog(
                  GraphicsUtil.createListScreen(targetItems, 1, this,
                      true));
        }
      } else if (s.equals("\u041e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u043d\u043e\u0435")) {
        // Empties the slot to Renderer2.DEFAULT, then follows the same save-and-refresh sequence
        // as an action pick.
        slots[index] = Renderer2.DEFAULT;
        SlotBank.instance.save();
        refreshHeader();
      } else {
        // Finds the selection in mainItems and stores ActionItem(index + 4); for example, "Quick
        // Pick" at index 8 becomes ActionItem(12). A label that is not found leaves the slot
        // untouched, and nothing is saved.
        found = -1;

        for (int i = 0; i < mainItems.length; ++i) {
          if (mainItems[i].equals(s)) {
            found = i;
          }
        }

        if (found != -1) {
          slots[index] = new ActionItem(found + 4);
          SlotBank.instance.save();
          refreshHeader();
        }
      }
    } else {
      int actionId;

      if (source instanceof Button2) {
        actionId = ((Button2)source).getActionId();
        if (actionId == 53) {
          this.getWindow().closeDialog();
        }
      }
    }
  }

  public final void refreshHeader() {
    // Describes the slot by type in a fixed order: CardItem, then NamedSlot, then StateSwitcher.
    // Only a slot of none of these types falls through to the pendingOrder message, and failing
    // that to the slot's toString.
    this.screen.clearText();
    Renderer2 slot;
    if ((slot = slots[index]) instanceof CardItem) {
      // Skill
      Ability skill = ((CardItem) slot).card;
      if (skill.getTarget() != null) {
        this.screen.parseMarkup(skill.getTarget());
      }
    } else if (slot instanceof NamedSlot) {
      // Item(by name)
      ValueReader item = ((NamedSlot)slot).attachment;
      if (item != null) {
        this.screen.parseMarkup(item);
      }
    } else if (slot instanceof StateSwitcher) {
      this.screen.parseMarkup(((StateSwitcher) slot).getDescription());
    } else if (pendingOrder != null) {
      this.screen.setText("\u0417\u0430\u043a\u0430\u0437 \u0434\u043e 5 \u043d\u0430\u0432\u044b\u043a\u043e\u0432 \u043f\u043e\u0441\u043b\u0435\u0434\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u043d\u043e");
    } else {
      this.screen.setText(slot.toString());
    }
  }

  /**
   * A tap anywhere acts like key code 8 with zero upper bits, so it always opens the customItems
   * list. Passing 0L keeps the low bits away from the 35 test.
   */
  public final boolean pointerPressed(int x, int y) {
    this.handleKey(0L, 8);
    return true;
  }
}
