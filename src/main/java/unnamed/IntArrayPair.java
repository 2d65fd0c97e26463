/*
 * Holds a values array and an indices array behind accessors, plus two public ItemGroup fields.
 * The arrays are stored by reference, without copying.
 */
package unnamed;

public final class IntArrayPair {
	public ItemGroup valueSource;
	public ItemGroup indexSource;
	private int[] values;
	private int[] indices;
	
	public final int[] getValues() {
		return this.values;
	}
	
	public final void setValues(final int[] values) {
		this.values = values;
	}
	
	public final int[] getIndices() {
		return this.indices;
	}
	
	public final void setIndices(final int[] indices) {
		this.indices = indices;
	}

}
