/*
 * A slot showing one item (by id), the item worn in one equipment slot of a player, or a skill:
 * a 24 x 24 icon box and, to its right, a caption. With highlighted2 the item's name (in its
 * rarity colour) is shown before the caption. FIRE or a tap hands the slot to its owner's
 * onResize. The worn item is read from the player that itemSource gives for ownerKey, or from the
 * own player.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArticleWidget extends Widget {
    public long itemId = -1L;
    public Ability article;
    public int slotIndex = -1;
    public boolean highlighted2;
    public boolean selected;
    public boolean focusable = true;
    /** False draws the slot as a plain row, without its frame. */
    public boolean enabled3 = true;
    public int flags;
    public Object ownerKey;
    public ObjectArrayProvider itemSource;
    private SizeListener owner;
    private GameScreen screen;
    private int actionId;
    private String caption = "";
    private long requestedId = -1L;

    /** mode is the owner's own mode; the slot looks the same in all of them. */
    public ArticleWidget(long itemId, int mode, SizeListener owner, int actionId, GameScreen screen) {
        super(0, 0, 24, Math.max(24, Fonts.lineHeight));
        this.itemId = itemId;
        this.owner = owner;
        this.actionId = actionId;
        this.screen = screen;
    }

    /** Shows what the player wears in equipment slot equipSlot. */
    public ArticleWidget(byte equipSlot, int mode, SizeListener owner, int actionId, GameScreen screen) {
        this(-1L, mode, owner, actionId, screen);
        this.slotIndex = equipSlot;
    }

    public ArticleWidget(Ability article, int mode, SizeListener owner, int actionId, GameScreen screen) {
        this(-1L, mode, owner, actionId, screen);
        this.article = article;
    }

    public final int getActionId() {
        return this.actionId;
    }

    public final void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /** Sets the text beside the icon; the slot widens to show it. */
    public final void setCaption(String caption) {
        this.caption = caption == null ? "" : caption;
        int width = 28 + Fonts.font.stringWidth(this.caption);
        if (this.caption.length() > 0 && getWidth() < width) {
            setWidth(width);
        }
    }

    /** The item shown, or null for an empty slot. */
    public final Item getArticle() {
        if (this.slotIndex >= 0) {
            Pursuit wearer = getWearer();
            return wearer == null ? null : wearer.getCounters().getItem(wearer.getSetId(), (byte)this.slotIndex);
        }
        return Registry.instance.get(this.itemId);
    }

    private Pursuit getWearer() {
        if (this.itemSource != null) {
            Object[] data = this.itemSource.getData(this.ownerKey);
            if (data != null && data.length > 0 && data[0] instanceof Pursuit) {
                return (Pursuit)data[0];
            }
        }
        return App.getInstance().getPlayer();
    }

    /** Points the window's details popup at the slot's item (or skill), asking for its text once. */
    public final void updateStatus() {
        Object target = getArticle();
        if (target == null) {
            target = this.article;
        } else if (!Popup.cache.containsKey(target)) {
            this.screen.send(PacketBuilder.createPacket253(((Item)target).getId()), false);
        }
        Window window = getWindow();
        if (window instanceof ButtonDialog) {
            ((ButtonDialog)window).getMenu().setTarget(target);
        }
    }

    public final boolean isFocusable() {
        return this.focusable;
    }

    protected final boolean handleKey(long code, int action) {
        if (action == 8) {
            if (code >> 32 == 0 && this.owner != null) {
                this.owner.onResize(this);
            }
            return true;
        }
        return false;
    }

    public final boolean selectAt(int x, int y, boolean keyReleased) {
        if (this.owner != null) {
            this.owner.onResize(this);
        }
        return true;
    }

    protected final void paintSelf(Graphics g, Window wnd) {
        int w = getWidth();
        int h = getHeight();
        int cx = 12;
        int cy = h >> 1;
        if (wnd != null && wnd.getFocus() == this) {
            Widget2.paintSelection(g, wnd, 0, 0, w, h);
        }
        Item item = getArticle();
        if (item == null && this.slotIndex < 0 && this.itemId > 0L && this.requestedId != this.itemId) {
            this.requestedId = this.itemId;
            this.screen.send(PacketBuilder.createPacket243(new long[]{this.itemId}), false);
        }
        if (this.enabled3) {
            if (this.selected) {
                GraphicsUtil.drawFrame(g, cx, cy, 0xffff00, 0);
            } else if (item != null && item.getRarity() != 0) {
                GraphicsUtil.drawFrame(g, cx, cy, IoUtils.colorAt(item.getRarity()), 0);
            } else {
                GraphicsUtil.drawIcon(g, cx, cy);
            }
        }
        Image icon = null;
        if (item != null) {
            icon = ClipUtil.INSTANCE.getLazyImage(item.getLevel());
        } else if (this.article != null) {
            icon = ClipUtil.INSTANCE.getLazyImage(this.article.getRange());
        }
        if (icon != null) {
            g.drawImage(icon, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setFont(Fonts.font);
        int x = 28;
        int y = (h - Fonts.lineHeight) >> 1;
        if (this.highlighted2 && item != null) {
            String name = item.getDisplayName();
            g.setColor(IoUtils.colorAt(item.getRarity()));
            g.drawString(name, x, y, Graphics.TOP | Graphics.LEFT);
            x += Fonts.font.stringWidth(name) + 4;
        }
        g.setColor(this.selected ? 0xffff00 : 0xffffff);
        g.drawString(this.caption, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
