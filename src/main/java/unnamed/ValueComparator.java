/*
 * Orders MappableObjects by their value byte, smallest first; the same reference compares equal.
 */
package unnamed;

final class ValueComparator implements Comparer
{
	public int compare(Object entry1, Object entry2)
	{
		if (entry1 == entry2) return 0;

		if (((MappableObject)entry1).value < ((MappableObject)entry2).value) return -1;
		if (((MappableObject)entry1).value > ((MappableObject)entry2).value) return 1;
		
		return 0;
	}
}
