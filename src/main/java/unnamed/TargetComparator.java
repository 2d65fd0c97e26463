/*
 * Orders candidate sprites for the unit it was built with, and the unit itself always sorts after
 * any other sprite. Sprites with moveStep under 484 come first and are ordered by
 * ProximitySelector.compare. Among those at 484 or more, sprites in front of the unit come first,
 * then those with the lower moveDelay, and finally the helper's comparison of moveStep.
 */
package unnamed;

final class TargetComparator
  implements Comparer
{
	private final Pursuit unit;
	private final ProximitySelector helper;

	TargetComparator(ProximitySelector cs, Pursuit su) {
		helper = cs;
		unit = su;
	}

	@Override
	public final int compare(Object first, Object second) {
		if (first == unit) {
			return 1;
		}

		if (second == unit) {
			return -1;
		}

		MovingSprite sprite1 = (MovingSprite) first;
		MovingSprite sprite2 = (MovingSprite) second;
		int distance1 = sprite1.moveStep;
		int distance2 = sprite2.moveStep;

		if ((distance1 < 484) && (distance2 >= 484)) {
			return -1;
		}

		if ((distance1 >= 484) && (distance2 < 484)) {
			return 1;
		}

		if ((distance1 < 484) && (distance2 < 484)) {
			return ProximitySelector.compare(helper, distance1, distance2);
		}

		boolean inFront1 = isInFront(sprite1);
		boolean inFront2 = isInFront(sprite2);

		if (inFront1 && !inFront2) {
			return -1;
		}

		if (inFront2 && !inFront1) {
			return 1;
		}

		if (sprite1.moveDelay < sprite2.moveDelay) {
			return -1;
		}

		if (sprite1.moveDelay > sprite2.moveDelay) {
			return 1;
		}

		return ProximitySelector.compare(helper, distance1, distance2);
	}

	/**
	 * Direction 0 means a smaller tile y, 1 a larger y, 2 a smaller x, and any other value a
	 * larger x.
	 */
	private boolean isInFront(MovingSprite npc) {
		switch (unit.getDirection()) {
		case 0:
			return npc.getTileY() < unit.getTileY();
		case 1:
			return npc.getTileY() > unit.getTileY();
		case 2:
			return npc.getTileX() < unit.getTileX();
		}
		return npc.getTileX() > unit.getTileX();
	}
}
