/*
 * The map of the current region: a MapView over the whole window. Choosing a point on it sends
 * the player walking there and closes the map.
 */
package unnamed;

public final class RegionalMapWindow extends ButtonDialog {
    private Pursuit player;
    private MapView map;

    public RegionalMapWindow(Pursuit player, GameScreen screen) {
        super("Региональная карта");
        this.name = "RegionalMapWindow";
        this.player = player;
        this.map = new MapView(8, buttonHeight, getInnerWidth(), getHeight() - buttonHeight - 8 - bottomBarHeight, player, this);
        addChild(this.map);
        addCommand2(-7, new Button2("", this, 55));
        setFocus(this.map);
    }

    public final void onResize(Widget widget) {
        if (widget == this.map) {
            this.player.routeTo(this.map.getWorldCursorX(), this.map.getWorldCursorY(), App.getInstance().getMap().getName());
            back();
        } else if (widget instanceof Button2 && ((Button2) widget).getActionId() == 55) {
            back();
        }
    }
}
