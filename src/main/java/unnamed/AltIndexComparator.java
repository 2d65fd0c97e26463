package unnamed;

final class AltIndexComparator
  implements Comparer
{
	private final ProximitySelector helper;

	AltIndexComparator(ProximitySelector cs) {
		helper = cs;
	}

	@Override
	public final int compare(Object first, Object second) {
		MovingSprite boss2 = (MovingSprite) first;
		MovingSprite boss1 = (MovingSprite) second;

		int slotIdx1 = boss2.moveStep;
		int slotIdx2 = boss1.moveStep;

		return ProximitySelector.compare(helper, slotIdx1, slotIdx2);
	}
}
