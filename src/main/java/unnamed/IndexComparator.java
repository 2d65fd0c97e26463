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
		MovingSprite boss1 = (MovingSprite) first;

		return ProximitySelector.compare(helper, boss1.moveStep,
				((MovingSprite) second).moveStep);
	}
}
