/*
 * Shows a battle list in the top half of the dialog and a scrolling text area below it, and turns
 * a list pick plus a follow-up menu choice into a packet sent through the parent screen. Entries
 * arrive through setItems, and the list reads them back through getData, getItemLabel and
 * getItemColor. Widget events handled here all come into onResize. A list pick stores the entry in
 * selected and opens a menu built from the entry's count; the later menu pick sends that entry's
 * title with a numeric code, so the two steps must happen in that order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class BattleWindow extends ButtonDialog {

    private ItemListView battlefield;
    private GameScreen parent2;
    private BookInfo[] items;
    /**
     * Shows the getUrl text of the picked or refreshed entry.
     */
    private BodyBox messageList;
    /**
     * Set by a list pick in onResize and read by the next menu pick. It stays null until the first
     * pick, and the menu branch ignores picks until then.
     */
    private BookInfo selected = null;
    /**
     * Makes the scroll hint and its key binding get added at most once per window.
     */
    private boolean hintShown = false;
    public static long nextId = 0L;

    public BattleWindow(GameScreen parent, Pursuit owner) {
        super("В бой");
        this.parent2 = parent;
        title = "В бой";
        name = "BattleWindow";
        int listTop = buttonHeight;

        // The list gets half of the height left after the top and bottom margins and the bottom
        // bar. For example, with a parent height of 320 and bottomBarHeight 20, the list height is
        // (320 - 36) / 2 = 142.
        battlefield = new ItemListView(8, listTop, parent.getWidth() - 8 - 8, (parent.getHeight() - (8 + (bottomBarHeight + 8))) / 2, this);
        battlefield.setCommandListener(this);
        battlefield.setChangeListener(this);
        battlefield.setListener(this);
        battlefield.setHandler(this);
        battlefield.emptyText = "Battlefield недоступно";
        battlefield.reloadItems();
        addChild(battlefield);

        int msgTop = listTop + battlefield.getHeight();
        addChild(new TiledImageBar(msgTop, getWidth()));
        msgTop += 8;

        // Takes the remaining height below the separator bar, leaving room for the bottom bar and
        // two 8-pixel margins.
        messageList = new BodyBox(getInnerWidth(), parent.getHeight() - msgTop - (bottomBarHeight + 8 + 8));
        messageList.setTextColor(0xffffff);
        messageList.setX(8);
        messageList.setY(msgTop);
        addChild(messageList);

        // Binds a button with action id 55, which onResize routes to back().
        addCommand2(-7, new Button2("", this, 55));
        leftButton = 2;
        rightButton = 1;
        refocus();
    }

    @Override
    public final void onResize(Widget widget) {
        if (widget instanceof Button2) {
            // Action 53 closes the dialog and then falls into default, which only returns. Action
            // 0 comes from the # command that showMessage adds, and it scrolls the text area.
            switch (((Button2) widget).getActionId()) {
                case 53:
                    closeDialog();
                default:
                    return;
                case 55:
                    back();
                    return;
                case 0:
                    messageList.advanceScroll(true);
                    return;
            }
        } else if (widget instanceof Component) {
            Vector sel = ((Component) widget).getItems();
            if (!sel.isEmpty()) {
                Object item = sel.firstElement();
                if (item instanceof BookInfo) {
                    BookInfo book;
                    String[] choices = null;
                    selected = book = (BookInfo) item;
                    // The count picks the menu: 0 offers two choices, 1 and 2 offer one each, and
                    // any other count opens no menu.
                    if (book.getCount() == 0) {
                        choices = new String[]{"Битва линии", "Вступить"};
                    } else if (book.getCount() == 1) {
                        choices = new String[]{"НаписатьВочередь"};
                    } else if (book.getCount() == 2) {
                        choices = new String[]{"Выйти из боя"};
                    }
                    if (choices != null) {
                        Window menu = GraphicsUtil.createListScreen(choices, 0, this, true);
                        openDialog(menu);
                    }
                }
            }
            return;
        } else if (widget instanceof SelectList) {
            if (selected == null) {
                return;
            }
            SelectList list2 = (SelectList) widget;
            String choice = list2.getItem(list2.getSelected());
            // Each choice maps to a code sent with the selected title: "Битва линии" 0,
            // "НаписатьВочередь" 1, "Вступить" 2, "Выйти из боя" 3. A string that matches none of
            // them sends nothing, but the dialog still closes.
            if (choice.equals("Битва линии")) {
                parent2.send(PacketBuilder.buildStringIntPacket(selected.getTitle(), 0), false);
            } else if (choice.equals("Вступить")) {
                parent2.send(PacketBuilder.buildStringIntPacket(selected.getTitle(), 2), false);
            } else if (choice.equals("НаписатьВочередь")) {
                parent2.send(PacketBuilder.buildStringIntPacket(selected.getTitle(), 1), false);
            } else if (choice.equals("Выйти из боя")) {
                parent2.send(PacketBuilder.buildStringIntPacket(selected.getTitle(), 3), false);
            }
            closeDialog();
        }
    }

    @Override
    protected final void onKeyFire(long out) {
    }

    public final Object[] getData(Object owner) {
        // Null until setItems is first called.
        return items;
    }

    public final Image getIcon(Object owner) {
        return null;
    }

    public final String getItemLabel(Object item) {
        if (item instanceof BookInfo) {
            BookInfo book;
            // The label is the author plus a state tag chosen by the count. Notes are appended
            // only for count 1 and only when they are non-empty; for example, author "A" with
            // notes "x" gives "A(Линия),x".
            String label = (book = (BookInfo) item).getAuthor();
            if (book.getCount() == 0) {
                label = String.valueOf(label) + "(Доступна линия)";
            } else if (book.getCount() == 1) {
                label = String.valueOf(label) + "(Линия)";
            } else if (book.getCount() == 2) {
                label = String.valueOf(label) + "(Бой)";
            }
            if (book.getCount() == 1 && book.getNotes().length() > 0) {
                return String.valueOf(label) + "," + book.getNotes();
            }
            return label;
        }
        return null;
    }

    public final int getItemColor(Object item) {
        // Entries with count 2 (the "(Бой)" state) are drawn red, and all others are drawn white.
        if (item instanceof BookInfo && ((BookInfo) item).getCount() == 2) {
            return 0xff0000;
        }
        return 0xffffff;
    }

    public final void onResult(Component owner, Vector picks) {
        if (!picks.isEmpty()) {
            Object pick = picks.firstElement();
            if (pick instanceof BookInfo) {
                showMessage(((BookInfo) pick).getUrl());
            }
        }
    }

    public final void setItems(BookInfo[] items) {
        int selIndex = battlefield.getSelectedIndex();
        this.items = items;
        battlefield.reloadItems();
        // The index is the selection from before the reload, checked against the new array's
        // length. If it is in range, the text area is refreshed with the URL of the entry now
        // selected.
        if (selIndex >= 0 && selIndex < items.length) {
            showMessage(items[battlefield.getSelectedIndex()].getUrl());
        }
    }

    private void showMessage(String text) {
        messageList.clearText();
        messageList.setText(text);
        messageList.reflow();
        // The first time the text wraps past one line, a "#" hint and key command 35 (the '#'
        // character code) are added. That command's button uses action 0, which scrolls the text
        // area.
        if (messageList.getLineCount() > 1 && !hintShown) {
            hintShown = true;
            addChild(createTextField("Нажмите #"));
            addCommand2(35, new Button2("", this, 0));
        }
    }
}
