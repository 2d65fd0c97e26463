/*
 * Puts finished Pursuit objects before unfinished ones, and breaks ties with
 * ProximitySelector.compare on moveStep.
 */
package unnamed;

final class UnitComparator
  implements Comparer
{
	private final ProximitySelector helper;

	UnitComparator(ProximitySelector cs) {
		helper = cs;
	}

	@Override
	public final int compare(Object first, Object second) {
		Pursuit u1 = (Pursuit) first;
		Pursuit u2 = (Pursuit) second;

		if ((u1.finished) && (!u2.finished)) {
			return -1;
		}

		if ((u2.finished) && (!u1.finished)) {
			return 1;
		}

		return ProximitySelector.compare(helper, u1.moveStep, u2.moveStep);
	}
}
