/*
 * Base for scrollable item views, holding the selection, the item vector, a result handler and the
 * two listeners that subclasses use, with onActivate as an empty hook.
 */
package unnamed;

import java.util.Vector;

public abstract class Component extends ScrollableArea
{
	protected ResultCallback handler;
	protected Object selectedItem;

	protected Vector items;
	protected ObjectArrayProvider commandListener;
	protected ItemPainter changeListener;

	public Component(int x, int y, int width, int height)
	{
		super(x, y, width, height);
	}

	public final void setHandler(ResultCallback handler)
	{
		this.handler = handler;
	}

	/**
	 * Returns the stored vector itself, so callers see later changes and may alter it.
	 */
	public final Vector getItems()
	{
		return this.items;
	}

	public void onActivate()
	{
	}

	public final void setSelectedItem(Object selectedItem)
	{
		this.selectedItem = selectedItem;
	}

	public final void setCommandListener(ObjectArrayProvider commandListener)
	{
		this.commandListener = commandListener;
	}

	public final void setChangeListener(ItemPainter changeListener)
	{
		this.changeListener = changeListener;
	}
}
