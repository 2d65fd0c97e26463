/*
 * Runs an automatic attack against whatever target the TargetSelector currently holds. beginAttack
 * checks the actor's state, arms the handler with an optional skill and marks it started. The
 * caller then invokes tick repeatedly, and once the delay in nextAttackTime has passed and the
 * actor is idle it tries either the pending skill through performSkill or a basic attack through
 * performBasicAttack. When an attack returns the out-of-range code, spawnProjectile gives the
 * actor a path toward the target and pushes the next attempt back by one second. reset clears the
 * shared state. The class also holds static integer geometry helpers.
 */
package unnamed;

public class AttackHandler {
	private Pursuit actor;
	private TargetSelector targetSelector;
	/**
	 * Set by the first successful beginAttack and cleared by reset, and tick does nothing while it
	 * is false.
	 */
	private boolean started;
	/**
	 * A null value means tick falls back to the basic attack that SkillRegistry gives for the
	 * actor's mode.
	 */
	private Equipment pendingSkill;
	private int pendingRange;
	/**
	 * Target hp recorded when the attack starts, and lowered each time a basic attack sees hp
	 * drop, so progress can be detected; -1 means no value yet.
	 */
	private int bestScore;
	/**
	 * Basic-attack casts since the last hp drop, capped at 5 before a retry is used.
	 */
	private int attemptCount;
	/**
	 * Repositioning retries used, capped at 3 before the attack is abandoned.
	 */
	private int retryCount;
	/**
	 * Wall-clock time in milliseconds before which tick skips work; the initial -1 lets the first
	 * tick run at once.
	 */
	private long nextAttackTime;

	public AttackHandler(Pursuit actor, TargetSelector targetSelector) {
		started = false;
		bestScore = -1;
		attemptCount = 0;
		retryCount = 0;
		nextAttackTime = -1L;
		this.actor = actor;
		this.targetSelector = targetSelector;
	}

	public final void beginAttack(Equipment skill, int range) {
		// Before anything changes, the request is refused with a message when the actor is flying,
		// when it is sitting and the skill is not ranged, or when it is in battle without a ranged
		// skill.
		if (actor != null && !actor.isDead()) {
			if (actor.isFlying()) {
				MoveSequence msg = new MoveSequence("Государсто нелетает",
						0xFF0000);
				actor.getMessages().add(msg);
				return;
			}

			if (actor.isSitting() && skill != null && !skill.isRanged()) {
				MoveSequence msg = new MoveSequence("Государство не может",
						0xFF0000);
				actor.getMessages().add(msg);
				return;
			}

			if (actor.isInBattle() && (skill == null || !skill.isRanged())) {
				MoveSequence msg = new MoveSequence("Нельзя государство",
						0xFF0000);
				actor.getMessages().add(msg);
				return;
			}

			MovingSprite candidate;
			if ((candidate = targetSelector.getCurrent()) instanceof Combatant) {
				Combatant combatant = (Combatant) candidate;
				// Only the first call after a reset records the starting hp and may lock the
				// target. Later calls just replace the pending skill, so a player can switch
				// skills in the middle of an attack.
				if (!started) {
					bestScore = combatant.getHp();
					if (!combatant.isDead() && actor.interact(candidate) != 2) {
						targetSelector.lockIfFree();
					}

					started = true;
				}

				pendingSkill = skill;
				if (skill != null) {
					// pendingRange is only updated when a skill is given, so a null skill keeps
					// the previous range.
					pendingRange = range;
					ActionTimer2 timer;
					// When the mover is busy with a different action, that action is cancelled and
					// the call returns, so the new skill is tried on a later tick once the mover
					// is idle.
					if (actor.mover.current != null
							&& (timer = actor.mover.current).action != skill
							&& actor.mover.isBusy()) {
						actor.mover.cancel();
						return;
					}

					if (actor.mover.current == null) {
						actor.mover.cancel();
					}
				}
			} else {
				MoveSequence msg = new MoveSequence("Выберите другую цель",
						0xFF0000);
				actor.getMessages().add(msg);
			}
		}
	}

	public final void reset() {
		started = false;
		bestScore = -1;
		attemptCount = 0;
		retryCount = 0;
		pendingSkill = null;
	}

	/**
	 * Work happens only when started, past nextAttackTime, with a live actor whose shooter is not
	 * busy and whose mover is idle. The cast of getCurrent assumes the selected target is a
	 * Combatant or null.
	 */
	public final void tick(App app) {
		if (started && System.currentTimeMillis() > nextAttackTime
				&& actor != null) {
			if (!actor.isDead() && !actor.shooter.isBusy()
					&& actor.mover.isIdle()) {
				int result = 0;
				Combatant combatant = (Combatant) targetSelector.getCurrent();
				BasicAttack basicAttack = SkillRegistry.findSkill(actor
						.getMode());
				// A flying actor never attacks. In battle only a ranged, unblocked skill is tried.
				// When sitting, the basic attack is used if no skill is pending, otherwise a
				// ranged skill. In any other state, either kind is tried.
				if (!actor.isFlying()) {
					if (actor.isInBattle()) {
						if (pendingSkill != null
								&& pendingSkill.isRanged()
								&& !actor.mover.isBlocked(pendingSkill.getTier())) {
							result = performSkill(app, actor, combatant,
									pendingSkill, pendingRange);
						}
					} else if (actor.isSitting()) {
						if (pendingSkill == null) {
							performBasicAttack(app, actor, combatant,
									basicAttack);
						} else if (pendingSkill.isRanged()
								&& !actor.mover.isBlocked(pendingSkill.getTier())) {
							result = performSkill(app, actor, combatant,
									pendingSkill, pendingRange);
						}
					} else if (pendingSkill == null) {
						performBasicAttack(app, actor, combatant, basicAttack);
					} else if (!actor.mover.isBlocked(pendingSkill.getTier())) {
						result = performSkill(app, actor, combatant,
								pendingSkill, pendingRange);
					}
				}

				// After a successful cast, category 0 ends the whole attack and category 1 drops
				// only the skill, so later ticks use basic attacks. Any other category keeps
				// repeating the skill, while a result of -1 always resets.
				if (result == 1) {
					if (pendingSkill.getCategory() == 0) {
						reset();
					} else if (pendingSkill.getCategory() == 1) {
						pendingSkill = null;
					}
				} else if (result == -1) {
					reset();
				}
			}
		}
	}

	/**
	 * Returns 1 when a cast was issued, -1 when the attack should stop, and 0 when nothing was
	 * decided (including the out-of-range code 2), so tick keeps the skill and tries again later.
	 */
	private int performSkill(App app, Pursuit actor, Combatant target,
			Equipment skill, int range) {
		if (skill instanceof SkillTargeting) {
			SkillTargeting skillTargeting = (SkillTargeting) skill;
			// A targeting skill in mode 0 falls back to the actor itself when there is no target
			// or interact returns 0.
			if (skillTargeting.getMode() == 0
					&& (target == null || actor.interact((MovingSprite) target) == 0)) {
				target = actor;
			}
		}

		int result = 0;
		int code;
		switch (code = skill.calculateHit(actor, target, range)) {
		case 0:
			// With no target the skill is cast on the actor's own tile. With a target other than
			// the actor and canUse true, a blocked line of sight stops the attack with -1.
			// Otherwise the skill is cast at the target's tile.
			if (target == null) {
				StringBuffer sb = new StringBuffer();
				sb.append("Авто：").append("Навыки【").append("name:")
						.append(skill.getTier()).append(",").append("style1:")
						.append(skill.getSpeed()).append(",").append("style2:")
						.append(skill.getAccuracy()).append("Магия")
						.append(skill.getMinRange()).append("，Атака: ")
						.append(skill.getMaxRange()).append("】");
				sb.toString();

				actor.mover.cast(skill.tier, range, null,
						actor.getTileX(), actor.getTileY(), true);
				result = 1;
			} else if (target != actor && skill.canUse()
					&& !app.getMap().visibility
							.hasClearLine(((short) actor.getTileX()),
									((short) actor.getTileY()),
									((short) target.getTileX()),
									((short) target.getTileY()))) {
				MoveSequence msg = new MoveSequence("Цель не видно", 0xFF0000);
				actor.getMessages().add(msg);
				result = -1;
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("Авто：").append("Целевой навык【").append("name:")
						.append(skill.getTier()).append(",").append("style1:")
						.append(skill.getSpeed()).append(",").append("style2:")
						.append(skill.getAccuracy()).append("Магия")
						.append(skill.getMinRange()).append("，Атака: ")
						.append(skill.getMaxRange()).append("】");
				sb.toString();

				actor.mover.cast(skill.tier, range, target,
						target.getTileX(), target.getTileY(), true);
				result = 1;
			}
			break;

		// Code 1 and every unrecognised code end the attack; code 2 is matched by its own label
		// below, not by default.
		case 1:
		default:
			StringBuffer sb = new StringBuffer();
			sb.append("Авто：").append("Невозможно：")
					.append(Equipment.describeFlags(code));
			sb.toString();
			result = -1;
			break;

		// The actor moves only if it has no current path, and the one-second delay gives the
		// movement time before tick retries.
		case 2:
			if (actor.getPath() == null) {
				spawnProjectile(app, target.getTileX(), target.getTileY());
				nextAttackTime = System.currentTimeMillis() + 1000L;
				sb = new StringBuffer();
				sb.append("Авто：").append("Навык【").append("name:")
						.append(skill.getTier()).append(",range:")
						.append("未知").append(",style1:")
						.append(skill.getSpeed()).append(",style2:")
						.append(skill.getAccuracy()).append("Магия")
						.append(skill.getMinRange()).append("，Атака: ")
						.append(skill.getMaxRange()).append("】").append("Далеко！");
				sb.toString();
			}
		}

		return result;
	}

	/**
	 * Runs only when a basic attack exists, its tier is not blocked, and interact on the target
	 * returns 0; otherwise the attack is reset. The range passed to calculateHit is fixed at 1.
	 */
	private void performBasicAttack(App app, Pursuit actor, Combatant target,
			BasicAttack basicAttack) {
		if (basicAttack != null && !actor.mover.isBlocked(basicAttack.getTier())) {
			if (target != null && actor.interact((MovingSprite) target) == 0) {
				int code;

				switch (code = basicAttack.calculateHit(actor, target, 1)) {
				case 0:
					// Each round allows 5 casts with line of sight checked first. A drop in hp
					// restarts the count. Without damage there are 4 rounds (the first plus 3
					// retries), so at most 20 casts happen before the next call gives up.
					if (attemptCount < 5) {
						if (!app.getMap()
								.visibility
								.hasClearLine(((short) actor.getTileX()),
										((short) actor.getTileY()),
										((short) target.getTileX()),
										((short) target.getTileY()))) {
							MoveSequence msg = new MoveSequence("Цель не видно",
									0xFF0000);
							actor.getMessages().add(msg);
							reset();
							return;
						}

						actor.mover.cast(basicAttack.tier, 1, target,
								target.getTileX(), target.getTileY(), true);
						StringBuffer sb = new StringBuffer();
						sb.append("Авто：").append("Обычная атака【").append("name:")
								.append(basicAttack.getTier()).append(",range:")
								.append(basicAttack.getRange())
								.append(",style1:").append(basicAttack.getSpeed())
								.append(",style2:").append(basicAttack.getAccuracy())
								.append("Магия").append(basicAttack.getMinRange())
								.append("，Атака: ").append(basicAttack.getMaxRange())
								.append("】");
						sb.toString();

						// Progress is measured against the lowest hp seen. For example, with
						// bestScore 50 and target hp 42, both counters are zeroed and 42 becomes
						// the new mark.
						if (bestScore > target.getHp()) {
							attemptCount = 0;
							retryCount = 0;
							bestScore = target.getHp();
							return;
						}

						attemptCount++;
						return;
					}

					// The retry counter goes up even when the actor already has a path and no move
					// is made.
					if (retryCount < 3) {
						retryCount++;
						attemptCount = 0;

						// Move to a random spot near the target and try again
						if (actor.getPath() == null) {
							// nextInt() % 100 can be negative, so each axis is shifted by a value
							// from -99 to 99 around the target.
							spawnProjectile(
									app,
									target.getTileX()
											+ IoUtils.random.nextInt() % 100,
									target.getTileY()
											+ IoUtils.random.nextInt() % 100);
							nextAttackTime = System.currentTimeMillis() + 1000L;
							return;
						}
						break;
					}

					bestScore = -1;
					attemptCount = 0;
					retryCount = 0;
					reset();
					break;

				case 1:
				default:
					StringBuffer sb = new StringBuffer();
					sb.append("Авто：").append("Невозможно обычная атака【")
							.append("name:").append(basicAttack.getTier())
							.append(",range:").append(basicAttack.getRange())
							.append(",style1:").append(basicAttack.getSpeed())
							.append(",style2:").append(basicAttack.getAccuracy())
							.append("Магия").append(basicAttack.getMinRange())
							.append("，Атака: ").append(basicAttack.getMaxRange())
							.append("】，Причины：")
							.append(Equipment.describeFlags(code)).append("]");
					sb.toString();
					reset();
					break;

				case 2:
					if (actor.getPath() == null) {
						spawnProjectile(app, target.getTileX(),target.getTileY());
						nextAttackTime = (System.currentTimeMillis() + 1000L);
						sb = new StringBuffer();
						sb.append("Авто：").append("Имя【").append("name:")
								.append(basicAttack.getTier()).append(",range:")
								.append(basicAttack.getRange())
								.append(",style1:").append(basicAttack.getSpeed())
								.append(",style2:").append(basicAttack.getAccuracy())
								.append("Магия").append(basicAttack.getMinRange())
								.append("，Атака: ").append(basicAttack.getMaxRange())
								.append("】").append("Далеко！");
						sb.toString();
					}
				}
			} else {
				// A target that fails the interact check ends the attack, and so does a null
				// target.
				if (target != null) {
					StringBuffer sb = new StringBuffer();
					sb.append("Авто：").append("Обцие цели[").append(target.getName())
							.append("]Не атаковать[")
							.append(actor.interact((MovingSprite) target))
							.append("]，Отставить");
					sb.toString();
				}
				reset();
			}
		}
	}

	/**
	 * Builds a two-point path only when the point is more than 25 units away and in clear line of
	 * sight, stopping 25 units short of it. The arrival time is remainingDistance * 1000 / speed
	 * milliseconds from now.
	 */
	private void spawnProjectile(App app, int targetX, int targetY) {
		int distance = distance(actor.getTileX(), actor.getTileY(), targetX,
				targetY);
		if (distance > 25 && app.getMap().visibility
				.hasClearLine((short) actor.getTileX(), (short) actor.getTileY(),
						(short) targetX, (short) targetY)) {
			short[] xPoints = new short[2];
			short[] yPoints = new short[2];
			short[] travelTime = new short[1];

			xPoints[0] = (short) actor.getTileX();
			yPoints[0] = (short) actor.getTileY();

			// Stop 25 units short of the target
			int remainingDistance = distance - 25;
			// Linear interpolation from start to target. For example, with the actor at (0,0) and
			// the target at (100,0), distance is 100, remaining is 75, and x = (75*100 + 25*0) /
			// 100 = 75.
			xPoints[1] = ((short) (((remainingDistance * targetX) + (25 * xPoints[0])) / distance));
			yPoints[1] = ((short) ((remainingDistance * targetY + 25 * yPoints[0]) / distance));
			travelTime[0] = ((short) remainingDistance);

			// A speed of zero skips the path, since it would be the divisor in the arrival time.
			if (actor.getSpeed() != 0) {
				Projectile2 projectile = new Projectile2(IoUtils.getTime()
						+ remainingDistance * 1000 / actor.getSpeed(),
						actor.getSpeed(), travelTime, xPoints, yPoints);
				actor.setPath(projectile);
				actor.notifyMoved();
			}
		}
	}

	/**
	 * Leaves every field at its Java default, so actor is null and both beginAttack and tick do
	 * nothing. bestScore and nextAttackTime start at 0, not -1.
	 */
	public AttackHandler() {
	}

	// --- GEOMETRY UTILITIES ---

	public static boolean rectsIntersect(int x1, int y1, int x2, int y2,
			int x3, int y3, int x4, int y4) {
		// Strict overlap of rectangles given as (min, max) corners, so shared edges do not count.
		// For example, [0,10] and [10,20] on x gives 10 < 10, which is false.
		return x3 < x2 && y3 < y2 && x4 > x1 && y4 > y1;
	}

	/**
	 * Sign of the cross product (b-a)×(c-a). For a=(0,0), b=(1,0), c=(0,1), val = 1*1 - 0*0 = 1,
	 * so the result is 1.
	 */
	public static int orientation(int ax, int ay, int bx, int by, int cx, int cy) {
		int val = (cy - ay) * (bx - ax) - (by - ay) * (cx - ax);
		if (val < 0)
			return -1;
		if (val == 0)
			return 0;
		return 1;
	}

	/**
	 * Axis-aligned offsets return the exact absolute difference; otherwise the result is the floor
	 * of the Euclidean length, e.g. dx=3, dy=4 gives isqrt(25)=5.
	 */
	public static int distance(int x1, int y1, int x2, int y2) {
		int dx = x1 - x2;
		int dy = y1 - y2;
		if (dx == 0)
			return (dy > 0) ? dy : -dy;
		if (dy == 0)
			return (dx > 0) ? dx : -dx;
		return (int) isqrt(dx * dx + dy * dy);
	}

	/**
	 * The zero-offset branches give the same values as the general sum.
	 */
	public static int distanceSquared(int x1, int y1, int x2, int y2) {
		int dx = x1 - x2;
		int dy = y1 - y2;
		if (dx == 0)
			return dy * dy;
		if (dy == 0)
			return dx * dx;
		return dx * dx + dy * dy;
	}

	/**
	 * Bit-by-bit integer square root giving floor(sqrt(n)), e.g. 10 gives 3. The loop starts at
	 * bit 2^62 and moves down two bits per step.
	 */
	public static long isqrt(long n) {
		long result = 0L;
		long bit = 1L << 62;

		while (bit > 0L) {
			if (n >= result + bit) {
				n -= result + bit;
				result = (result >> 1) + bit;
			} else {
				result >>= 1;
			}
			bit >>= 2;
		}
		return result;
	}

	/**
	 * A point counts as inside when no edge, with the last vertex wrapping to the first, has it on
	 * the negative side of orientation. Points on edges count as inside, and empty arrays return
	 * true.
	 */
	public static boolean containsPoint(short[] xPts, short[] yPts, int px,
			int py, boolean closed) {
		for (int i = 0; i < xPts.length; i++) {
			int nextIdx = i + 1;
			if (nextIdx >= xPts.length)
				nextIdx = 0;
			if (orientation(xPts[i], yPts[i], xPts[nextIdx], yPts[nextIdx], px,
					py) < 0)
				return false;
		}
		return true;
	}

	/**
	 * Uses the same cross product and sign as orientation, but takes short coordinates.
	 */
	public static short orientationShort(short p1x, short p1y, short p2x, short p2y, short p3x, short p3y)
	{   
	  int i = (p2x - p1x) * (p3y - p1y) - (p2y - p1y) * (p3x - p1x);
	  
	  if (i < 0)
	  {
	    return -1;
	  }
	  if (i == 0) {
	    return 0;
	  }
	  return 1;
	}

	/**
	 * Intersection point of two segments with the given tolerance, or null if
	 * they do not meet.
	 */
	public static short[] segmentIntersection(short x1, short y1, short x2, short y2, short x3, short y3, short x4, short y4, short tolerance)
	{
		// Quick rejection when the second segment lies entirely beside the first
		if (x1 <= x2 && x3 < x1 - tolerance && x4 < x1 - tolerance) {
			return null;
		}
		if (x1 <= x2 && x3 > x2 + tolerance && x4 > x2 + tolerance) {
			return null;
		}
		if (x1 >= x2 && x3 > x1 + tolerance && x4 > x1 + tolerance) {
			return null;
		}
		if (x1 >= x2 && x3 < x2 - tolerance && x4 < x2 - tolerance) {
			return null;
		}
		if (y1 <= y2 && y3 < y1 - tolerance && y4 < y1 - tolerance) {
			return null;
		}
		if (y1 <= y2 && y3 > y2 + tolerance && y4 > y2 + tolerance) {
			return null;
		}
		if (y1 >= y2 && y3 > y1 + tolerance && y4 > y1 + tolerance) {
			return null;
		}
		if (y1 >= y2 && y3 < y2 - tolerance && y4 < y2 - tolerance) {
			return null;
		}
		// denom is the cross product of the two direction vectors, and zero means the lines are
		// parallel.
		int d12y = y2 - y1;
		int d12x = x2 - x1;
		int d34y = y4 - y3;
		int d34x = x4 - x3;
		int denom = d12y * d34x - d34y * d12x;
		// Nearly parallel lines are rejected when |cross| * 100 is less than |dot|, i.e. when the
		// angle's tangent is under about 1/100.
		if ((denom != 0) && (Math.abs(denom) * 100 >= Math.abs(d12y * d34y + d12x * d34x))) {
			long xi = (1L * d12y * d34x * x1 - 1L * d34y * d12x * x3 - 1L * d12x * d34x * y1 + 1L * d12x * d34x * y3) / denom;
			long yi = (1L * d12x * d34y * y1 - 1L * d34x * d12y * y3 + 1L * d12y * d34y * x3 - 1L * d12y * d34y * x1) / (denom * -1);
			// A product that is not positive means xi lies within that segment's x-range, and zero
			// means it is at an x-end or the segment is vertical.
			long xt1 = 1L * (xi - x1) * (xi - x2);
			long xt2 = 1L * (xi - x3) * (xi - x4);
			if (xt1 <= 0L && xt2 <= 0L) {
				// When xi is only at an x-end of one segment, yi must also fall within that
				// segment's y-range or within tolerance of one of its ends.
				if (xt1 == 0L && xt2 < 0L) {
					if (1L * (yi - y1) * (yi - y2) <= 0L || Math.abs(yi - y1) <= tolerance || Math.abs(yi - y2) <= tolerance) {
						return new short[]{(short) (int) xi, (short) (int) yi};
					}
				} else if (xt1 < 0L && xt2 == 0L) {
					if (1L * (yi - y3) * (yi - y4) <= 0L || Math.abs(yi - y3) <= tolerance || Math.abs(yi - y4) <= tolerance) {
						return new short[]{(short) (int) xi, (short) (int) yi};
					}
				} else {
					// Strictly inside both x-ranges is accepted at once. When both products are
					// zero, both y-ranges are checked with tolerance.
					if (xt1 != 0L || xt2 != 0L) {
						return new short[]{(short) (int) xi, (short) (int) yi};
					}
					if ((1L * (yi - y1) * (yi - y2) <= 0L || Math.abs(yi - y1) <= tolerance || Math.abs(yi - y2) <= tolerance)
							&& (1L * (yi - y3) * (yi - y4) <= 0L || Math.abs(yi - y3) <= tolerance || Math.abs(yi - y4) <= tolerance)) {
						return new short[]{(short) (int) xi, (short) (int) yi};
					}
				}
			} else {
				// Outside an x-range, the point is still accepted if it lies within a Manhattan
				// tolerance of an end of one segment and inside the other segment's span.
				if (Math.abs(xi - x3) + Math.abs(yi - y3) <= tolerance || Math.abs(xi - x4) + Math.abs(yi - y4) <= tolerance) {
					if (xt1 < 0L) {
						return new short[]{(short) (int) xi, (short) (int) yi};
					}
					if (xt1 == 0L && 1L * (yi - y1) * (yi - y2) <= 0L) {
						return new short[]{(short) (int) xi, (short) (int) yi};
					}
				}
				if (Math.abs(xi - x1) + Math.abs(yi - y1) <= tolerance || Math.abs(xi - x2) + Math.abs(yi - y2) <= tolerance) {
					if (xt2 < 0L) {
						return new short[]{(short) (int) xi, (short) (int) yi};
					}
					if (xt2 == 0L && 1L * (yi - y3) * (yi - y4) <= 0L) {
						return new short[]{(short) (int) xi, (short) (int) yi};
					}
				}
			}
		}
		return null;
	}
}
