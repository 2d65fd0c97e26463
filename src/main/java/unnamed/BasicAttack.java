/*
 * Basic attack: a range and a damage type, amount and duration. calculateHit returns a bit mask of
 * reasons from distance, missing target, team and target state. execute turns a use on a live
 * target into an ExpiringEvent that is added to the App's projectile list.
 */
package unnamed;

public final class BasicAttack extends Equipment {
	private byte damageType = 0;
	private int damage = 0;
	private int duration = 100;
	private int range;

	public final int getRange() {
		return range;
	}

	public final void setRange(int range) {
		this.range = range;
	}

	public final boolean canUse() {
		return true;
	}

	public final int calculateHit(Combatant source, Combatant target, int lag) {
		int reason = 0;
		if (target != null) {
			int dx = source.getTileX() - target.getTileX();
			int dy = source.getTileY() - target.getTileY();
			// The range test compares squared distances. Example: dx 3 and dy 4 give 25, which
			// exceeds range 4 (16), so bit 2 is set.
			if (dx * dx + dy * dy > range * range)
				reason = 2;
		} else {
			reason = 4;
		}
		// Bit 8 is set when the kind is 1 and a Pursuit source's team differs from getVariant.
		if (getKind() == 1 && source instanceof Pursuit
				&& ((Pursuit) source).getMode() != getVariant()) {
			reason |= 8;
		}
		if (target != null) {
			if (source.interact((MovingSprite) target) != 0)
				reason |= 0x10;
		}
		if (target != null) {
			if (target.isDead())
				reason |= 0x10;
		}
		return reason;
	}

	public final short[] getDamageTable() {
		return new short[0];
	}

	public final void execute(ActionTimer2 action, Combatant target, App app, int index, int startTime, int attackTime) {
		// A target that is the own unit has finish called on it before any other check.
		if (target == app.getPlayer())
			app.getPlayer().finish();
		// Nothing is queued without a target or with a duration of 0 or less, or when interact
		// returns non-zero.
		if (target == null || duration <= 0)
			return;
		if (action.source.interact((MovingSprite) target) != 0)
			return;
		// The event ends at attackTime + 1 and carries this attack's damage type, amount and
		// duration.
		ExpiringEvent event = new ExpiringEvent(action, target, startTime, attackTime + 1,
				damageType, damage, duration);
		event.setId(IoUtils.nextId());
		app.getProjectiles().add(event);
	}

	public final void setDamageType(byte value) {
		damageType = value;
	}

	public final void setDamage(int value) {
		damage = value;
	}

	public final void setDuration(int value) {
		duration = value;
	}
}
