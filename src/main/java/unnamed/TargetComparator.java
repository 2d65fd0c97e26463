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

		MovingSprite boss1 = (MovingSprite) first;
		MovingSprite boss2 = (MovingSprite) second;
		int pathIdx1 = boss1.moveStep;
		int pathIdx2 = boss2.moveStep;

		if ((pathIdx1 < 484) && (pathIdx2 >= 484)) {
			return -1;
		}

		if ((pathIdx1 >= 484) && (pathIdx2 < 484)) {
			return 1;
		}

		if ((pathIdx1 < 484) && (pathIdx2 < 484)) {
			return ProximitySelector.compare(helper, pathIdx1, pathIdx2);
		}

		boolean onRight1 = isPreferredSide(boss1);
		boolean onRight2 = isPreferredSide(boss2);

		if (onRight1 && !onRight2) {
			return -1;
		}

		if (onRight2 && !onRight1) {
			return 1;
		}

		if (boss1.moveDelay < boss2.moveDelay) {
			return -1;
		}

		if (boss1.moveDelay > boss2.moveDelay) {
			return 1;
		}

		return ProximitySelector.compare(helper, pathIdx1, pathIdx2);
	}

	private boolean isPreferredSide(MovingSprite npc) {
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
