/*
 * Scales a container's children to follow changes in the container's size. It keeps a reference
 * size that each process call compares against and then replaces. measure predicts the extent the
 * children would reach at the current size without moving them.
 */
package unnamed;

public final class ResizeLayout extends Layout
{
	private int refWidth;
	private int refHeight;
	
	public ResizeLayout(int w, int h)
	{
		this.refWidth = w;
		this.refHeight = h;
	}
	
	public final void process(Container container)
	{
		int count = container.childCount();
		int cw = container.getWidth();
		int ch = container.getHeight();
		
		for(int i = 0; i < count; i++)
		{
			Widget w = container.getChild(i);//获取widget
			// Multiplying before dividing keeps integer precision: x 10 with reference width 100
			// and container width 200 gives 20; height is never scaled here.
			w.setX(w.getX() * cw / refWidth);//坐标
			w.setY(w.getY() * ch / refHeight);
			w.setWidth(w.getWidth() * cw / refWidth);
		}
		
		// Storing the new size makes the next call scale relative to this one, not to the
		// constructor's size.
		refWidth = cw;//记录长宽
		refHeight = ch;
	}
	
	public final Dimension measure(Container container)
	{
		int cw = container.getWidth();
		int ch = container.getHeight();
		
		int maxw = 0;
		int maxh = 0;
		int count = container.childCount();
		
		for(int i = 0; i < count; i++)
		{
			Widget w = container.getChild(i);//获取widget
			int width = (w.getX()+w.getWidth()) * cw / refWidth;
			if(width > maxw)
				maxw = width;
			
			// Only y is scaled; the child's height is added unscaled, matching process.
			int height = w.getY() * ch / refHeight+w.getHeight();
			if(height > maxh)
				maxh = height;
		}
		
		return new Dimension(maxw, maxh);
	}
}
