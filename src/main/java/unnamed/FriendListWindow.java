/*
 * The player's friend list, black list and enemy list, one per tab (lists 0, 1 and 2 of
 * PacketBuilder.editRelation). Opening a tab asks the server for that list; the answer
 * (GET_TYPEPLAYER_RES) fills it in. Online players are listed in green. An entry opens the player
 * menu or is taken off the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FriendListWindow extends ButtonDialog {
    public SaveRecord[] friends = new SaveRecord[0];
    public SaveRecord[] blacklist = new SaveRecord[0];
    public SaveRecord[] enemies = new SaveRecord[0];
    public ItemListView listPane;
    private SelectList tabs;
    private GameScreen screen;
    private Pursuit player;
    private SaveRecord selected;

    public FriendListWindow(GameScreen screen, Pursuit player) {
        super("Список друзей", 2, 1);
        this.title = "Список друзей";
        this.name = "FriendListWindow";
        this.screen = screen;
        this.player = player;
        this.tabs = new SelectList(1, 0, new String[]{"Друзья", "ЧС", "Враги"});
        this.tabs.setListener(this);
        this.tabs.setX(8);
        this.tabs.setY(this.buttonHeight);
        this.tabs.setWidth(this.getInnerWidth());
        int top = this.tabs.getY() + this.tabs.getHeight() + 8;
        this.listPane = new ItemListView(8, top, this.getInnerWidth(), screen.getHeight() - top - (this.bottomBarHeight + 8 + 8), this);
        this.listPane.setCommandListener(this);
        this.listPane.setChangeListener(this);
        this.listPane.emptyText = "Пустой";
        this.listPane.reloadItems();
        this.addChild(new TiledImageBar(this.tabs.getY() + this.tabs.getHeight(), this.getWidth()));
        this.addChild(new TiledImageBar(this.listPane.getY() + this.listPane.getHeight(), this.getWidth()));
        this.addChild(this.tabs);
        this.addChild(this.listPane);
        this.refocus();
        this.addCommand2(-7, new Button2("", this, 55));
        screen.send(PacketBuilder.queryRelation((byte) 0), false);
    }

    private SaveRecord[] currentList() {
        switch (this.tabs.getSelected()) {
            case 1:
                return this.blacklist;
            case 2:
                return this.enemies;
            default:
                return this.friends;
        }
    }

    public final Object[] getData(Object key) {
        return currentList();
    }

    public final Image getIcon(Object item) {
        return null;
    }

    public final String getItemLabel(Object item) {
        return ((SaveRecord) item).name;
    }

    public final int getItemColor(Object item) {
        return ((SaveRecord) item).active ? 0x00ff00 : 0x9b9b9b;
    }

    public final void onResize(Widget widget) {
        if (widget == this.tabs) {
            this.listPane.reloadItems();
            this.screen.send(PacketBuilder.queryRelation((byte) this.tabs.getSelected()), false);
        } else if (widget instanceof ItemListView) {
            Vector items = ((Component) widget).getItems();
            if (!items.isEmpty()) {
                this.selected = (SaveRecord) items.firstElement();
                this.openDialog(GraphicsUtil.createListScreen(new String[]{"Взаимодействие", "Удалить"}, 0, this, true));
            }
        } else if (widget instanceof SelectList) {
            SelectList list = (SelectList) widget;
            String command = list.getItem(list.getSelected());
            this.closeDialog();
            if (command.equals("Взаимодействие")) {
                this.openDialog(new PlayerContextMenu(this.screen, this.selected.id, this.selected.name, this.player.getCamp(), this.player));
            } else if (command.equals("Удалить")) {
                byte list2 = (byte) this.tabs.getSelected();
                this.screen.send(PacketBuilder.editRelation((byte) 1, list2, this.selected.id, this.selected.name), false);
                this.screen.send(PacketBuilder.queryRelation(list2), false);
            }
        } else if (widget instanceof Button2 && ((Button2) widget).getActionId() == 55) {
            this.back();
        }
    }
}
