/*
 * Orders MovingSprite objects by moveStep, delegating to ProximitySelector.compare with the stored
 * helper.
 */
package unnamed;

final class IndexComparator
  implements Comparer
{
	private final ProximitySelector helper;

	IndexComparator(ProximitySelector cs) {
		helper = cs;
	}

	@Override
	public final int compare(Object first, Object second) {
		return ProximitySelector.compare(helper, ((MovingSprite) first).moveStep,
				((MovingSprite) second).moveStep);
	}
}
