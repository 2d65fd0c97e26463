/*
 * Crafting dialog: a wrapped title text, a scrollable list of material cells with owned/required
 * counts, a fee line and a confirm button bound to a soft-key command. onResize dispatches button
 * action ids. Confirm (101) sends a request built from itemId through the GameScreen handler,
 * unless enoughMaterials is false, in which case it opens an alert instead. Action 100 scrolls the
 * title, action 55 goes back, and actions 0 and 53 close the dialog.
 */
package unnamed;

public final class CraftWindow extends ButtonDialog {
    private GameScreen craftHandler;
    private long itemId;
    private BodyBox titleField;
    private boolean enoughMaterials = false;

    public CraftWindow(long itemId, String craftName, long[] materialIds, int[] requiredCounts, int[] ownedCounts, int fee, boolean enoughMaterials, GameScreen handler) {
        super("Синтез");
        this.itemId = itemId;
        this.craftHandler = handler;
        this.enoughMaterials = enoughMaterials;
        this.title = "Синтез";
        this.name = "CompoundWindow:hczb";
        int top = buttonHeight;
        this.titleField = new BodyBox(this.getInnerWidth(), 130, "", 14337974);
        this.titleField.parseMarkup(TextUtil.parse(craftName));
        this.titleField.setX(8);
        this.titleField.setY(top);
        this.addChild(this.titleField);
        // Layout runs from top to bottom: title field, divider bar, then the material list 8 px
        // below the bar.
        int listTop = top + this.titleField.getHeight();
        this.addChild(new TiledImageBar(listTop, getWidth()));
        listTop += 8;
        Container materialList = new Container(8, listTop, this.getInnerWidth(), this.getInnerHeight() - this.titleField.getHeight() - 8);
        int currentY = 0;

        for(int i = 0; i < materialIds.length; ++i) {
            ArticleWidget cell;
            (cell = new ArticleWidget(materialIds[i], -1, this, i, handler)).setCaption(new StringBuffer().append("Вам нужны").append(ownedCounts[i]).append("/").append(requiredCounts[i]).toString());
            cell.highlighted2 = true;
            cell.setY(currentY);
            cell.setWidth(this.getInnerWidth() - 16);
            cell.enabled3 = false;
            materialList.addChild(cell);
            currentY += cell.getHeight();
        }

        Widget2 feeLabel;
        (feeLabel = new Widget2(new StringBuffer().append("Взнос:").append(fee).toString())).setY(currentY);
        materialList.addChild(feeLabel);
        int y = currentY + feeLabel.getHeight();
        Button2 confirmButton;
        (confirmButton = new Button2("Подтвердите", this, 101)).setX((this.getInnerWidth() - confirmButton.getWidth()) / 2);
        confirmButton.setY(y);
        this.addChild(materialList);
        // When the title wraps to more than one line, a hint is added and key code 35 ('#') is
        // bound to scroll the title.
        if (this.titleField.getLineCount() > 1) {
            this.addChild(this.createTextField("Нажмите[#]"));
            this.addCommand2(35, new Button2("", this, 100));
        }

        this.setLeftButton(17);
        this.addCommand2(-6, confirmButton);
        this.addCommand2(-7, new Button2("", this, 55));
        this.reset();
        // The list's content height ends at the confirm button's y, which sets how far the list
        // can scroll.
        materialList.setContentHeight(y, true);
    }

    public final void onResize(Widget widget) {
        if (widget instanceof Button2) {
            switch(((Button2)widget).getActionId()) {
            case 0:
            case 53:
                this.closeDialog();
                return;
            case 1:
                break;
            case 55:
                this.back();
                return;
            case 100:
                this.titleField.advanceScroll(true);
                return;
            case 101:
                // Action 101 goes on to send the request only when materials suffice; action 1
                // sends it without this check.
                if (!this.enoughMaterials) {
                    this.openDialog(new Alert2("Недостаточно", true));
                    return;
                }
                break;
            default:
                return;
            }

            this.craftHandler.sendRequest(PacketBuilder.writeTargetRequest(this.itemId), false);
        }

    }
}
