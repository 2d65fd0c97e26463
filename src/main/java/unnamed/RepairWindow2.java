/*
 * Shows the server's answer to an equipment restoration: the equipment and the texts sent with
 * it. A later answer updates the open window through setArticle.
 */
package unnamed;

public final class RepairWindow2 extends ButtonDialog {
    private ArticleWidget equipment;
    private BodyBox details;
    private String heading;

    public RepairWindow2(Pursuit player, String windowTitle, GameScreen screen, long itemId, int state, String heading,
            String content) {
        super(windowTitle);
        this.title = windowTitle;
        this.name = "RepairWindow2";
        this.heading = heading;
        this.equipment = new ArticleWidget(itemId, 0, this, 0, screen);
        this.equipment.highlighted2 = true;
        this.equipment.setX(8);
        this.equipment.setY(buttonHeight);
        this.equipment.setWidth(getInnerWidth());
        addChild(this.equipment);
        int top = buttonHeight + this.equipment.getHeight() + 4;
        this.details = new BodyBox(getInnerWidth(), getHeight() - top - 8 - bottomBarHeight, "", 0xd9c8b7);
        this.details.setX(8);
        this.details.setY(top);
        addChild(this.details);
        addCommand2(-7, new Button2("", this, 55));
        refocus();
    }

    /** Shows the item and the text of the latest answer; state is the server's own step. */
    public final void setArticle(long itemId, int state, String content) {
        this.equipment.itemId = itemId;
        this.details.clearText();
        this.details.parseMarkup(TextUtil.parse(this.heading + "\n" + content));
    }

    public final void onResize(Widget widget) {
        if (widget == this.equipment) {
            this.menu.setMode(this.menu.getMode() == 0 ? 1 : 0);
            this.equipment.updateStatus();
        } else if (widget instanceof Button2 && ((Button2) widget).getActionId() == 55) {
            if (this.menu.getMode() == 1) {
                this.menu.setMode(0);
            } else {
                back();
            }
        }
    }
}
