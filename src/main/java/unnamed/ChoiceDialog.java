/*
 * A dialog screen that lists items from the Pursuit's send buffer in an ItemGridView and lets the
 * player pick one entry of kind code 80. The grid calls back into this class as its ActionHandler.
 * accepts filters which records appear, and getValue resolves each record to a Registry item and
 * requests uncached details. onEvent reacts to the two grid actions. Choosing a valid entry sends
 * the grid index through the game's router and closes the dialog, while the button with id 55
 * backs out one layer at a time.
 */
package unnamed;

public final class ChoiceDialog extends ButtonDialog implements ActionHandler {
    private MagicTreeScreen game;
    private Pursuit pursuit;
    private GameScreen session;
    private ItemGridView menu2;

    public ChoiceDialog(MagicTreeScreen game, Pursuit pursuit, String title, GameScreen session) {
        super(title);
        this.game = game;
        this.pursuit = pursuit;
        this.session = session;
        int top = ButtonDialog.buttonHeight;
        // The caption sits at the top margin with an 8-pixel margin, and its height then decides
        // where the grid begins.
        Widget2 caption;
        (caption = new Widget2("Выберите вице магию")).setX(8);
        caption.setY(top);
        this.addChild(caption);
        int menuTop = top + caption.getHeight();
        // The same two-element array is passed for all three action lists the grid takes.
        String[] actions = new String[]{"Открыть", "Выберите"};
        this.menu2 = new ItemGridView(this.pursuit.getSendBuffer(), actions, actions, actions, this, this.pursuit);
        this.menu2.setX(8);
        this.menu2.setY(menuTop);
        this.menu2.setWidth(this.getInnerWidth());
        // The grid starts directly below the caption, so its height subtracts the caption height,
        // the 8-pixel margin and the bottom margin to fit the inner area.
        this.menu2.setHeight(this.getInnerHeight() - caption.getHeight() - 8 - ButtonDialog.bottomBarHeight);
        this.menu2.allowDelete = false;
        this.addChild(this.menu2);
        this.addCommand2(-7, new Button2("", this, 55));
    }

    public final void onResize(Widget widget) {
        super.onResize(widget);
        Button2 button;
        if (widget instanceof Button2 && (((button = (Button2)widget).getActionId() == 55 || button.getActionId() == 53))) {
            // Each press unwinds one layer: a menu at height 1 is collapsed first, then an open
            // dialog is dismissed, and only then is this screen closed.
            if (this.getMenu().getMode() == 1) {
                this.getMenu().setMode(0);
            } else if (this.getDialog() != null) {
                this.closeDialog();
            } else {
                this.back();
            }
        }

    }

    public final void onEvent(ItemSource source, int index, String action, int extra) {
        Item item;
        // Records whose id is not in the Registry are ignored for both actions.
        if ((item = Registry.instance.get(source.getItems()[index].id)) != null) {
            if (action.equals("Открыть")) {
                this.menu2.toggleInfo();
            } else if (action.startsWith("Выберите")) {
                if (item instanceof MenuEntry && ((MenuEntry)item).getKind2() == 80) {
                    // The packet carries the grid index rather than the item id.
                    this.game.gameScreen.send(PacketBuilder.buildIntPacketL(index), false);
                    this.back();
                } else {
                    this.openDialog(new Alert2("Выберите волшебство！"));
                }
            }
        }

    }

    public final Object getValue(EntryRecord record) {
        Item item;
        // The Registry is queried before the -1 check, so an id of -1 still costs a lookup but
        // always yields null.
        if ((item = Registry.instance.get(record.id)) != null && record.id != -1L) {
            // The item is returned at once even when Popup.cache has nothing for it; the packet253
            // send only carries the item id out.
            if (Popup.cache.get(item) == null) {
                this.session.send(PacketBuilder.createPacket253(item.getId()), false);
            }

            return item;
        } else {
            return null;
        }
    }

    public final boolean accepts(EntryRecord record) {
        Item item;
        // Anything that is not a kind-80 MenuEntry passes the filter and is shown, and so does an
        // id missing from the Registry.
        if ((item = Registry.instance.get(record.id)) != null && item instanceof MenuEntry && ((MenuEntry)item).getKind2() == 80) {
            MenuEntry entry = (MenuEntry)item;
            if (this.pursuit != null) {
                Hero active = this.pursuit.getObject(this.pursuit.getExpiry());
                Hero selected = this.pursuit.getObject(this.game.oldHeroId);
                // A kind-80 entry is shown only when its item id equals the mask of the active
                // hero or of the selected hero. If neither hero is found it is hidden, and with no
                // Pursuit it is shown.
                if (active != null && selected != null) {
                    return active.getMask() == entry.getId() || selected.getMask() == entry.getId();
                }

                if (active != null) {
                    return active.getMask() == entry.getId();
                }

                if (selected != null) {
                    return selected.getMask() == entry.getId();
                }

                return false;
            }
        }

        return true;
    }

    public final String getLabel(EntryRecord record) {
        return null;
    }
}
