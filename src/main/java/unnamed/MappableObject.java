/*
 * Abstract moving sprite that keeps three byte fields and exposes them both through plain setters
 * and getters and by property number through valueAt. getLayerGroup returns the same value byte
 * that setValue stores.
 */
package unnamed;

public abstract class MappableObject extends MovingSprite
{
	protected byte value;
	protected byte state;
	private byte flags;
	
	
	public MappableObject()
	{
	}
	
	
	public final void setProperty(int index, Object prop)
	{
	}
	
	
	public final int getWeight()
	{
		return 1;
	}
	
	
	/**
	 * Property 0 reads value, 1 reads state, 2 reads the byte that setDirection writes; any other
	 * number, such as 3, throws IllegalArgumentException.
	 */
	public final int valueAt(int property)
	{
		if (property == 0) return value;
		else if (property == 1) return state;
		else if (property == 2) return flags;
		else throw new IllegalArgumentException("Illegal mapping field:"
				+ property);
	}


	/** The object's kind: its avatar part and the first animation dimension. */
	public final void setValue(byte value)
	{
		this.value = value;
	}


	public final int getLayerGroup()
	{
		return value;
	}


	public final void setState(byte state)
	{
		this.state = state;
	}


	public final byte getState()
	{
		return state;
	}
	

	public final void setDirection(byte condition)
	{
		this.flags = condition;
	}
	
	
	public final byte getDirection()
	{
		return flags;
	}
}
