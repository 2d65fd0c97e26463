/*
 * Plain holder for one item's id, name, description, kind, level, stock and its slot, cost and
 * byte arrays. The arrays start empty rather than null, and the setters store the given reference
 * as is.
 */
package unnamed;

public final class ItemData {
	public long id;
	public int[] slots = new int[0];
	public byte[] data = new byte[0];
	public int[] costs = new int[0];
	public String name;
	public String description;
	public byte kind;
	public int level;
	public int stock;

	public final void setName(String value) {
		name = value;
	}

	public final void setDescription(String value) {
		description = value;
	}

	public final void setKind(byte value) {
		kind = value;
	}

	public final void setLevel(int value) {
		level = value;
	}

	public final void setStock(int value) {
		stock = value;
	}

	public final void setId(long value) {
		id = value;
	}

	public final void setSlots(int[] value) {
		slots = value;
	}

	public final void setCosts(int[] value) {
		costs = value;
	}

	public final void setData(byte[] value) {
		data = value;
	}
}
