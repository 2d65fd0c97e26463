/*
 * Holds the settings of a targeted skill: a mode byte, a rectangular tile range, an effect type
 * and two motion values. It uses them to check and then carry out a cast. calculateHit returns a
 * bit mask of problems found before a cast: a point shortfall is fed through applyFlagModifier,
 * then mode 0 or 1 adds bits for a target that is out of range or unfit. execute chooses
 * recipients by mode: a single target in modes 0 and 1, the caster in mode 2, and each live,
 * in-range combatant whose interact result matches the mode in modes 3 to 7. Each recipient gets
 * an ExpiringEvent at its tile, added to app.getProjectiles(). For a Hero caster, range and
 * relation are measured from its card object, taken from hero.card or looked up among
 * app.getBuildings(), not from the hero itself.
 */
package unnamed;

import java.util.Vector;

/**
 * All settings are plain fields filled through the setters below, so one instance can be
 * reconfigured before each cast; getTier comes from Equipment and is only read here.
 */
public final class SkillTargeting extends Equipment {
    /**
     * Selects the branch taken in canUse, calculateHit and execute; modes above 7 reach the area
     * branch of execute but match no relation, so they affect no one.
     */
    private byte mode;
    /**
     * Full width of the range box in tiles; every range check compares an absolute tile distance
     * against half of it, using integer division, so 320 allows up to 160 tiles each side and an
     * odd width such as 5 allows 2.
     */
    private int rangeWidth;
    private int rangeHeight;
    /**
     * Passed unchanged into every ExpiringEvent this skill creates.
     */
    private byte effectType;
    /**
     * Passed with moveTime into each ExpiringEvent; this class itself never reads either value for
     * timing.
     */
    private int moveSpeed;
    private int moveTime;
    /**
     * Exposed through getDamageTable and replaced through setTargets; execute and calculateHit
     * never read it.
     */
    private short[] targets;

    /**
     * Defaults give mode 0, a 320 by 240 tile box (160 by 120 each way from the centre), speed and
     * time of 100, and an empty array so getDamageTable returns a non-null array until setTargets
     * is called.
     */
    public SkillTargeting() {
        this.mode = 0;
        this.rangeWidth = 320;
        this.rangeHeight = 240;
        this.effectType = 0;
        this.moveSpeed = 100;
        this.moveTime = 100;
        this.targets = new short[0];
    }

    /**
     * Only modes 0 and 1 report usable; the caster-only and area modes 2 to 7 return false even
     * though execute handles them.
     */
    public final boolean canUse() {
        switch (this.mode) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a bit mask in which 0x2 marks a target out of range, 0x4 marks a dead target in mode
     * 0 or a missing target in mode 1, and 0x10 marks a target that mode 1 rejects;
     * applyFlagModifier supplies the starting bits. Modes other than 0 and 1 add no bits. The
     * target must be a MovingSprite at run time, or the cast on the interact call throws
     * ClassCastException.
     */
    public final int calculateHit(Combatant attacker, Combatant target, int id) {
        // Becomes 1 only when the attacker is a Pursuit whose getMp() is below calculateBonus for
        // this id; other attackers always pass 0.
        int lacksPoints = 0;
        if (attacker instanceof Pursuit) {
            final Pursuit pursuit = (Pursuit) attacker;
            final int bonus = this.calculateBonus(pursuit, id);
            if (pursuit.getMp() < bonus) {
                lacksPoints = 1;
            }
        }
        // The flags start from whatever applyFlagModifier returns for this shortfall value, and
        // the switch below only ORs more bits onto it, so it never clears bits set here.
        int flags = applyFlagModifier(attacker, lacksPoints);
        switch (this.mode) {
            case 0:
                // In mode 0, a null target, the attacker itself, or an interact result of 0 skips
                // all checks and adds nothing; execute then redirects the effect to the caster in
                // those cases.
                if (target != null && target != attacker && attacker.interact((MovingSprite) target) != 0) {
                    final int dx = attacker.getTileX() - target.getTileX();
                    final int dy = attacker.getTileY() - target.getTileY();
                    // Example: an attacker at tile (10, 5) and a target at (175, 5) give dx =
                    // -165; with the default width 320 the limit is 160, so 165 fails and 0x2 is
                    // set.
                    if (Math.abs(dx) <= this.rangeWidth / 2 && Math.abs(dy) <= this.rangeHeight / 2) {
                        // Death is only tested once the target is in range, so an out-of-range
                        // dead target reports 0x2 without 0x4.
                        if (target.isDead()) {
                            flags |= 0x4;
                            break;
                        }
                        break;
                    } else {
                        flags |= 0x2;
                        break;
                    }
                }
                break;
            case 1:
                // Mode 1 needs an explicit target; there is no fallback to the caster as in mode
                // 0.
                if (target == null) {
                    flags |= 0x4;
                    break;
                } else if (target.isDead() || attacker.interact((MovingSprite) target) != 0) {
                    flags |= 0x10;
                    break;
                } else {
                    final int dx = attacker.getTileX() - target.getTileX();
                    final int dy = attacker.getTileY() - target.getTileY();
                    // Same half-box test as mode 0; passing it leaves the flags unchanged.
                    if (Math.abs(dx) <= this.rangeWidth / 2 && Math.abs(dy) <= this.rangeHeight / 2) {
                        break;
                    }
                    flags |= 0x2;
                    break;
                }
        }
        return flags;
    }

    /**
     * Applies one cast. The source is timer.source, and combatant is the chosen target, ignored in
     * mode 2 and in the area modes. The parameters actionPoints and itemId are not read. Every
     * cancel path returns or falls through without adding an event, so app.getProjectiles() gains
     * entries only for accepted recipients.
     */
    public final void execute(final ActionTimer2 timer, Combatant combatant, final App app, final int level, final int actionPoints, final int itemId) {
        // Mode 0: the effect goes to the target when interact gives a non-zero result, and
        // otherwise to the caster, provided the target is within the range box.
        if (this.mode == 0) {
            if (timer.source instanceof Hero) {
                final Hero hero = (Hero) timer.source;
                Object card;
                // A cached card on the hero is preferred; only when it is null is the card looked
                // up by id among the buildings, and the result must be both a Pursuit and a
                // Combatant for the casts below.
                if ((card = hero.card) == null) {
                    card = app.getBuildings().findById(hero.getCardId());
                }
                // Without a card the cast stops with no event added.
                if (card == null) {
                    new StringBuffer().append("[\u041d\u0435\u0443\u0434\u0430\u043b\u043e\u0441\u044c] [\u0418\u0433\u0440\u043e\u043a\u0430 \u043d\u0435\u0442\uff1a").append(hero.getCardId()).append("] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [\u0420\u0435\u043b\u0438\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u0438 \u043f\u043e\u0441\u043b\u0435 \u044d\u0444\u0444\u0435\u043a\u0442\uff0c\u0432 \u043f\u0440\u0435\u0434\u0435\u043b\u0430\u0445 \u0434\u0438\u0430\u043f\u0430\u0437\u043e\u043d\u0430]").toString();
                    return;
                }
                // A relation of 0 swaps the target for the card itself, so the effect lands on the
                // caster side instead.
                if (((Pursuit) card).interact((MovingSprite) combatant) == 0) {
                    combatant = (Combatant) card;
                }
                // A null target also falls back to the card, which makes the next range check
                // trivially pass.
                if (combatant == null) {
                    combatant = (Combatant) card;
                }
                boolean inRange;
                // Casting on the card itself skips the distance test entirely.
                if (card == combatant) {
                    inRange = true;
                } else {
                    final int dx = ((Pursuit) card).getTileX() - combatant.getTileX();
                    final int dy = ((Pursuit) card).getTileY() - combatant.getTileY();
                    // Distance is measured from the card's tile, not the hero's, so a hero
                    // standing far from its card can be out of range.
                    inRange = (Math.abs(dx) <= this.rangeWidth / 2 && Math.abs(dy) <= this.rangeHeight / 2);
                }
                if (!inRange) {
                    new StringBuffer().append("[\u041e\u0442\u043c\u0435\u043d\u0430 \u043d\u0430\u0432\u044b\u043a\u0430] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0426\u0435\u043b\u044c \u043d\u0435 \u0432 \u0440\u0430\u043c\u043a\u0430\u0445 \u043f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0439]").toString();
                    return;
                }
                // The event is placed at the recipient's current tile and carries this skill's
                // effect type, speed and time.
                app.getProjectiles().add(new ExpiringEvent(timer, combatant, combatant.getTileX(), combatant.getTileY(), this.effectType, this.moveSpeed, this.moveTime));
                new StringBuffer().append("[\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0420\u0435\u043b\u0438\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u044f \u043f\u043e\u0441\u043b\u0435\u0434\u0441\u0442\u0432\u0438\u0435\u043c]").toString();
            } else {
                // Same target rules as the Hero path above, with timer.source standing in for the
                // card.
                if (timer.source.interact((MovingSprite) combatant) == 0) {
                    combatant = timer.source;
                }
                if (combatant == null) {
                    combatant = timer.source;
                }
                boolean inRange;
                if (timer.source == combatant) {
                    inRange = true;
                } else {
                    final int dx = timer.source.getTileX() - combatant.getTileX();
                    final int dy = timer.source.getTileY() - combatant.getTileY();
                    inRange = (Math.abs(dx) <= this.rangeWidth / 2 && Math.abs(dy) <= this.rangeHeight / 2);
                }
                if (!inRange) {
                    new StringBuffer().append("[\u041e\u0442\u043c\u0435\u043d\u0430 \u043d\u0430\u0432\u044b\u043a\u0430] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0426\u0435\u043b\u044c \u043d\u0435 \u0432 \u0440\u0430\u043c\u043a\u0430\u0445 \u043f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0439]").toString();
                    return;
                }
                app.getProjectiles().add(new ExpiringEvent(timer, combatant, combatant.getTileX(), combatant.getTileY(), this.effectType, this.moveSpeed, this.moveTime));
                new StringBuffer().append("[\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0420\u0435\u043b\u0438\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u044f \u043f\u043e\u0441\u043b\u0435\u0434\u0441\u0442\u0432\u0438\u0435\u043c]").toString();
            }
        } else if (this.mode == 1) {
            if (timer.source instanceof Hero) {
                final Hero hero = (Hero) timer.source;
                Pursuit card;
                // Here the looked-up object is cast to Pursuit at once, so a non-Pursuit building
                // with that id throws ClassCastException before the null check.
                if ((card = hero.card) == null) {
                    card = (Pursuit) app.getBuildings().findById(hero.getCardId());
                }
                if (card == null) {
                    new StringBuffer().append("[\u041d\u0435\u0443\u0434\u0430\u043b\u043e\u0441\u044c] [\u0418\u0433\u0440\u043e\u043a\u0430 \u043d\u0435\u0442\uff1a").append(hero.getCardId()).append("] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [\u0420\u0435\u043b\u0438\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u0438 \u043f\u043e\u0441\u043b\u0435 \u044d\u0444\u0444\u0435\u043a\u0442\uff0c\u0432 \u043f\u0440\u0435\u0434\u0435\u043b\u0430\u0445 \u0434\u0438\u0430\u043f\u0430\u0437\u043e\u043d\u0430]").toString();
                    return;
                }
                // Mode 1 only acts on a target whose interact result from the card is 0; any other
                // result cancels, with no fallback to the caster as in mode 0.
                if (card.interact((MovingSprite) combatant) == 0) {
                    final int dx = card.getTileX() - combatant.getTileX();
                    final int dy = card.getTileY() - combatant.getTileY();
                    // Out-of-range rejection uses the same half-box limits as everywhere else,
                    // written as the negated test.
                    if (Math.abs(dx) > this.rangeWidth / 2 || Math.abs(dy) > this.rangeHeight / 2) {
                        new StringBuffer().append("[\u041e\u0442\u043c\u0435\u043d\u0430 \u043d\u0430\u0432\u044b\u043a\u0430] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0426\u0435\u043b\u044c \u043d\u0435 \u0432 \u0440\u0430\u043c\u043a\u0430\u0445 \u043f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0439]").toString();
                        return;
                    }
                    app.getProjectiles().add(new ExpiringEvent(timer, combatant, combatant.getTileX(), combatant.getTileY(), this.effectType, this.moveSpeed, this.moveTime));
                    // When the recipient is the app's player, finish() is called on it right after
                    // the event is queued; non-player targets get only the event.
                    if (combatant == app.getPlayer()) {
                        app.getPlayer().finish();
                    }
                    new StringBuffer().append("[\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0420\u0435\u043b\u0438\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u044f \u043f\u043e\u0441\u043b\u0435\u0434\u0441\u0442\u0432\u0438\u0435\u043c]").toString();
                } else {
                    new StringBuffer().append("[\u041e\u0442\u043c\u0435\u043d\u0430 \u043d\u0430\u0432\u044b\u043a\u0430] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0426\u0435\u043b\u044c \u043d\u0435 \u0432\u0440\u0430\u0433]").toString();
                }
            } else if (timer.source.interact((MovingSprite) combatant) == 0) {
                // Non-Hero casters in mode 1 follow the same rules as the Hero path, measured from
                // timer.source.
                final int dx = timer.source.getTileX() - combatant.getTileX();
                final int dy = timer.source.getTileY() - combatant.getTileY();
                if (Math.abs(dx) > this.rangeWidth / 2 || Math.abs(dy) > this.rangeHeight / 2) {
                    new StringBuffer().append("[\u041e\u0442\u043c\u0435\u043d\u0430 \u043d\u0430\u0432\u044b\u043a\u0430] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0426\u0435\u043b\u044c \u043d\u0435 \u0432 \u0440\u0430\u043c\u043a\u0430\u0445 \u043f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0439]").toString();
                    return;
                }
                app.getProjectiles().add(new ExpiringEvent(timer, combatant, combatant.getTileX(), combatant.getTileY(), this.effectType, this.moveSpeed, this.moveTime));
                if (combatant == app.getPlayer()) {
                    app.getPlayer().finish();
                }
                new StringBuffer().append("[\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0420\u0435\u043b\u0438\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u044f \u043f\u043e\u0441\u043b\u0435\u0434\u0441\u0442\u0432\u0438\u0435\u043c]").toString();
            } else {
                new StringBuffer().append("[\u041e\u0442\u043c\u0435\u043d\u0430 \u043d\u0430\u0432\u044b\u043a\u0430] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(combatant.getName()).append("] [\u0426\u0435\u043b\u044c \u043d\u0435 \u0432\u0440\u0430\u0433]").toString();
            }
        } else if (this.mode == 2) {
            // Mode 2 ignores the combatant argument and places the effect on the caster side, with
            // no range or relation test.
            if (timer.source instanceof Hero) {
                final Hero hero = (Hero) timer.source;
                Object card;
                if ((card = hero.card) == null) {
                    card = app.getBuildings().findById(hero.getCardId());
                }
                // Unlike modes 0 and 1, a missing card ends mode 2 silently.
                if (card == null) {
                    return;
                }
                // The card itself is the recipient and supplies the tile.
                app.getProjectiles().add(new ExpiringEvent(timer, (Pursuit) card, ((Pursuit) card).getTileX(), ((Pursuit) card).getTileY(), this.effectType, this.moveSpeed, this.moveTime));
                new StringBuffer().append("[\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [----] [\u0412\u044b\u043f\u0443\u0441\u043a \u043f\u043e\u0437\u0438\u0446\u0438\u0438 \u043f\u043e\u0441\u043b\u0435 \u044d\u0444\u0444\u0435\u043a\u0442\uff0c\u0438\u0445 \u0441\u043e\u0431\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0439]").toString();
            } else {
                // Non-Hero casters receive the effect on their own tile.
                app.getProjectiles().add(new ExpiringEvent(timer, timer.source, timer.source.getTileX(), timer.source.getTileY(), this.effectType, this.moveSpeed, this.moveTime));
                new StringBuffer().append("[\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [----] [\u0412\u044b\u043f\u0443\u0441\u043a \u043f\u043e\u0437\u0438\u0446\u0438\u0438 \u043f\u043e\u0441\u043b\u0435 \u044d\u0444\u0444\u0435\u043a\u0442\uff0c\u0438\u0445 \u0441\u043e\u0431\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0439]").toString();
            }
        } else if (timer.source instanceof Hero) {
            // modes 3-7: area effect on every combatant in range whose relation matches the mode
            final Hero hero = (Hero) timer.source;
            Object card;
            if ((card = hero.card) == null) {
                card = app.getBuildings().findById(hero.getCardId());
            }
            if (card == null) {
                new StringBuffer().append("[\u041d\u0435\u0443\u0434\u0430\u043b\u043e\u0441\u044c] [\u0418\u0433\u0440\u043e\u043a\u0430 \u043d\u0435\u0442\uff1a").append(hero.getCardId()).append("] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [\u0420\u0435\u043b\u0438\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u0438 \u043f\u043e\u0441\u043b\u0435 \u044d\u0444\u0444\u0435\u043a\u0442\uff0c\u0432 \u043f\u0440\u0435\u0434\u0435\u043b\u0430\u0445 \u0434\u0438\u0430\u043f\u0430\u0437\u043e\u043d\u0430]").toString();
                return;
            }
            // Candidates are every entry of the buildings vector followed by every entry of the
            // creatures vector; both are treated as Combatant below, so a non-Combatant element
            // would throw ClassCastException.
            final Vector candidates = app.getBuildings().toVector();
            final Vector enemies = app.getCreatures().toVector();
            // Creatures are appended after buildings, so buildings are processed first.
            for (int i = 0; i < enemies.size(); ++i) {
                candidates.addElement(enemies.elementAt(i));
            }
            int hits = 0;
            for (int j = 0; j < candidates.size(); ++j) {
                final Combatant candidate = (Combatant) candidates.elementAt(j);
                // Distance is taken from the card, so the area is centred on the hero's card
                // rather than on the hero.
                final int dx = ((Pursuit) card).getTileX() - candidate.getTileX();
                final int dy = ((Pursuit) card).getTileY() - candidate.getTileY();
                // Dead candidates and those outside the box are skipped before interact is ever
                // called for them.
                if (!candidate.isDead() && Math.abs(dx) <= this.rangeWidth / 2 && Math.abs(dy) <= this.rangeHeight / 2) {
                    boolean matches = false;
                    // The relation is computed once per candidate and then matched against the
                    // mode: 3 takes 2, 4 takes 2 or 1, 5 takes 1, 6 takes 0, and 7 takes 0 or 1.
                    final int relation = ((Pursuit) card).interact((MovingSprite) candidate);
                    if (this.mode == 3) {
                        if (relation == 2) {
                            matches = true;
                        }
                    } else if (this.mode == 4) {
                        if (relation == 2 || relation == 1) {
                            matches = true;
                        }
                    } else if (this.mode == 5) {
                        // Example: in mode 5 a candidate with relation 2 gives false and is
                        // skipped, while one with relation 1 receives an event.
                        matches = (relation == 1);
                    } else if (this.mode == 6) {
                        matches = (relation == 0);
                    } else if (this.mode == 7) {
                        matches = (relation == 0 || relation == 1);
                    }
                    if (matches) {
                        app.getProjectiles().add(new ExpiringEvent(timer, candidate, candidate.getTileX(), candidate.getTileY(), this.effectType, this.moveSpeed, this.moveTime));
                        // Only modes 6 and 7, the ones accepting relation 0, call finish() on the
                        // player; modes 3 to 5 can hit the player without it.
                        if (candidate == app.getPlayer() && (this.mode == 6 || this.mode == 7)) {
                            app.getPlayer().finish();
                        }
                        ++hits;
                        new StringBuffer().append("[\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(candidate.getName()).append("] [\u0420\u0435\u043b\u0438\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u0438 \u043f\u043e\u0441\u043b\u0435 \u044d\u0444\u0444\u0435\u043a\u0442\uff0c\u0432 \u043f\u0440\u0435\u0434\u0435\u043b\u0430\u0445 \u0434\u0438\u0430\u043f\u0430\u0437\u043e\u043d\u0430]").toString();
                    }
                }
            }
            if (hits == 0) {
                new StringBuffer().append("[\u041e\u0442\u043c\u0435\u043d\u0430 \u043d\u0430\u0432\u044b\u043a\u0430] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [---] [\u041d\u0438\u0447\u0435\u0433\u043e \u0432 \u043c\u0438\u0448\u0435\u043d\u044c \u043c\u0430\u0433\u0438\u0438]").toString();
            }
        } else {
            // Non-Hero area cast: same candidate list and matching rules as the Hero branch,
            // centred on timer.source.
            final Vector candidates = app.getBuildings().toVector();
            final Vector enemies = app.getCreatures().toVector();
            for (int k = 0; k < enemies.size(); ++k) {
                candidates.addElement(enemies.elementAt(k));
            }
            int hits = 0;
            for (int l = 0; l < candidates.size(); ++l) {
                final Combatant candidate = (Combatant) candidates.elementAt(l);
                // Example with the default 320 by 240 box: a source at (50, 50) reaches candidates
                // with x from -110 to 210 and y from -70 to 170.
                final int dx = timer.source.getTileX() - candidate.getTileX();
                final int dy = timer.source.getTileY() - candidate.getTileY();
                if (!candidate.isDead() && Math.abs(dx) <= this.rangeWidth / 2 && Math.abs(dy) <= this.rangeHeight / 2) {
                    boolean matches = false;
                    // The relation comes from the source itself here, not from a card.
                    final int relation = timer.source.interact((MovingSprite) candidate);
                    if (this.mode == 3) {
                        if (relation == 2) {
                            matches = true;
                        }
                    } else if (this.mode == 4) {
                        if (relation == 2 || relation == 1) {
                            matches = true;
                        }
                    } else if (this.mode == 5) {
                        matches = (relation == 1);
                    } else if (this.mode == 6) {
                        matches = (relation == 0);
                    } else if (this.mode == 7) {
                        matches = (relation == 0 || relation == 1);
                    }
                    if (matches) {
                        app.getProjectiles().add(new ExpiringEvent(timer, candidate, candidate.getTileX(), candidate.getTileY(), this.effectType, this.moveSpeed, this.moveTime));
                        if (candidate == app.getPlayer() && (this.mode == 6 || this.mode == 7)) {
                            app.getPlayer().finish();
                        }
                        ++hits;
                        new StringBuffer().append("[\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043d\u0430\u0432\u044b\u043a] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [").append(candidate.getName()).append("] [\u0420\u0435\u043b\u0438\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u0438 \u043f\u043e\u0441\u043b\u0435 \u044d\u0444\u0444\u0435\u043a\u0442\uff0c\u0432 \u043f\u0440\u0435\u0434\u0435\u043b\u0430\u0445 \u0434\u0438\u0430\u043f\u0430\u0437\u043e\u043d\u0430]").toString();
                    }
                }
            }
            if (hits == 0) {
                new StringBuffer().append("[\u041e\u0442\u043c\u0435\u043d\u0430 \u043d\u0430\u0432\u044b\u043a\u0430] [SkillWithoutTraceAndOnTeamMember] [").append(this.getTier()).append("] [Lv:").append(level).append("] [").append(timer.source.getName()).append("] [---] [\u041d\u0438\u0447\u0435\u0433\u043e \u0432 \u043c\u0438\u0448\u0435\u043d\u044c \u043c\u0430\u0433\u0438\u0438]").toString();
            }
        }
    }

    /**
     * Stored and copied into each ExpiringEvent created afterwards; events already queued keep the
     * value they were built with.
     */
    public final void setMoveSpeed(final int moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public final void setMoveTime(final int moveTime) {
        this.moveTime = moveTime;
    }

    /**
     * Returns the array stored by setTargets or the constructor; since assignment keeps the
     * reference, changes the caller makes to its elements affect this instance.
     */
    public final short[] getDamageTable() {
        return this.targets;
    }

    /**
     * Stores the given array reference as is; passing null makes getDamageTable return null.
     */
    public final void setTargets(final short[] targets) {
        this.targets = targets;
    }

    public final byte getMode() {
        return this.mode;
    }

    /**
     * Takes effect on the next call to canUse, calculateHit or execute; values outside 0 to 7 make
     * canUse return false and execute reach the area branch without matching anyone.
     */
    public final void setMode(final byte mode) {
        this.mode = mode;
    }

    public final void setEffectType(final byte effectType) {
        this.effectType = effectType;
    }

    /**
     * Only half of the value, rounded down, is used as the tile limit; setRangeHeight below is
     * halved the same way for the vertical axis.
     */
    public final void setRangeWidth(final int rangeWidth) {
        this.rangeWidth = rangeWidth;
    }

    public final void setRangeHeight(final int rangeHeight) {
        this.rangeHeight = rangeHeight;
    }
}
