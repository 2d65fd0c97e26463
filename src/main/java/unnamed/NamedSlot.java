/*
 * Represents a slot bound to an item id, an icon kind and a cooldown lookup key. update uses the
 * bound item for the player's own unit, and draw paints its frame, icon, stack count and cooldown
 * bar. Both methods look the item up in Registry.instance each time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.GameControl;

public final class NamedSlot extends Renderer2 {
    public final long id;
    public final int kind;
    public final String lookupKey;
    public ValueReader attachment;

    public NamedSlot(MenuEntry entry) {
        this(entry.getId(), entry.getLevel(), entry.getLabel());
    }

    public NamedSlot(long id, int kind, String lookupKey) {
        this.id = id;
        this.kind = kind;
        this.lookupKey = lookupKey;
    }

    /**
     * Acts only when the own unit exists and the registry entry is a MenuEntry. A non-null message
     * from useItem is queued to the unit's messages. Otherwise notifyTarget is sent, unless
     * findEntry finds a record with positive type and positive stamp.
     */
    public final void update(GameScreen screen, int index) {
        Pursuit selfUnit = App.getInstance().getPlayer();
        Item item = Registry.instance.get(this.id);
        if (selfUnit != null && item != null && item instanceof MenuEntry) {
            MenuEntry entry = (MenuEntry)item;
            String message;
            if ((message = App.getInstance().eventQueue.useItem(selfUnit, entry)) != null) {
                selfUnit.getMessages().add(new MoveSequence(message, 16777215));
            } else {
                ItemStats2 stats;
                if ((stats = App.getInstance().eventQueue.findEntry(entry.getLabel())) == null || stats.getType() <= 0 || stats.getStamp() <= 0L) {
                    selfUnit.notifyTarget((byte)0, (short)selfUnit.getSendBuffer().indexOfItem(entry.getId(), entry.getName()), selfUnit.getSetId());
                }
            }
        }
    }

    public final void draw(Graphics graphics, int x, int y) {
        GraphicsUtil.drawIcon(graphics, x, y);
        Image icon = ClipUtil.INSTANCE.getLazyImage(this.kind);
        // Defaults to 18 by 18 when no icon exists, so the cooldown bar keeps a size.
        int iconWidth = 18;
        int iconHeight = 18;
        if (icon != null) {
            graphics.drawImage(icon, x, y, 3);
            iconWidth = icon.getWidth();
            iconHeight = icon.getHeight();
        }

        Item item;
        // Unknown item: ask the server for its data
        if ((item = Registry.instance.get(this.id)) == null && this.id > 0L) {
            GameControl.instance.sendToSubChannel(PacketBuilder.createPacket243(new long[]{this.id}), false);
        }

        // The count box starts 9 px left of x, the left edge of an 18 px icon centred on x.
        if (item != null && item.getAmount() > 1) {
            int count = App.getInstance().getPlayer().getSendBuffer().countByName(item.getName());
            Theme.getInstance().getStyle(3).drawAligned(graphics, Integer.toString(count), x - 9, y, 18, 9, 40);
        }

        CooldownRegistry cooldowns;
        long[] range;
        // The timer bar covers the icon area from (x-9, y-9), using the two values of the
        // cooldown's valid range.
        if ((cooldowns = App.getInstance().eventQueue).isActive(this.lookupKey) && (range = cooldowns.getValidRange(this.lookupKey)) != null) {
            GraphicsUtil.drawTimerBar(graphics, x - 9, y - 9, iconWidth, iconHeight, range[0], range[1]);
        }

    }

    public final int getKind() {
        return this.kind;
    }
}
