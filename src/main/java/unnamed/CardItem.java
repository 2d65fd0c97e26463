/*
 * A shortcut slot holding a skill. update starts the skill on the current target through the
 * player's AttackHandler, draw paints the slot frame and the skill icon. The skill's id is its
 * level field, its learned level the player's (Pursuit.getByteAt) and its icon the range (as
 * SkillPanel reads them).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardItem extends Renderer2 {
    public final Ability card;

    public CardItem(Ability card) {
        this.card = card;
    }

    public final void update(GameScreen screen, int key) {
        Equipment skill = SkillRegistry.getById(this.card.getLevel());
        AttackHandler attack = App.getInstance().getSelector();
        int level = App.getInstance().getPlayer().getByteAt(this.card);
        if (skill != null && attack != null && level > 0) {
            attack.beginAttack(skill, level);
        }
    }

    /** True while the skill cools down, so a combo passes on to the next skill. */
    public final boolean hasIcon() {
        SkillCaster caster = SlotBank.instance.profile;
        return caster != null && caster.isBlocked(this.card.getLevel());
    }

    public final void draw(Graphics g, int x, int y) {
        GraphicsUtil.drawIcon(g, x, y);
        Image icon;
        if ((icon = ClipUtil.INSTANCE.getLazyImage(this.card.getRange())) != null) {
            g.drawImage(icon, x, y, 3);
        }
    }

    public final int getKind() {
        return -1;
    }

    public final String toString() {
        return this.card.getName();
    }
}
