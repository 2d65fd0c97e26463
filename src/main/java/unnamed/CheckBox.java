package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckBox extends Widget
{
	private boolean checked;
	private int color;
	private String label;
	private SizeListener listener;
	
	
	public CheckBox(String label)
	{
		color = 0xffffff;
		this.label = label;
		
		int lineHeight = 2 + Fonts.rowHeight + 2;
		int iconWidth = 16;
		int labelGap = 2;
		setWidth(iconWidth + Fonts.font.stringWidth(label) + labelGap
				+ 5);
		setHeight(lineHeight);
	}
	
	
	public boolean isChecked()
	{
		return checked;
	}


	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}


	public void setListener(SizeListener handleCommand)
	{
		listener = handleCommand;
	}


	protected boolean handleKey(long keyCode, int type)
	{
		if (type == 8)
		{
			if (keyCode >> 32 == 0)
			{
				checked = !checked;

				// notify click occurred in this widget for outer logic
				if (listener != null) listener.onResize(this);
			}

			return true;
		}

		return false;
	}


	public boolean isFocusable()
	{
		return true;
	}


	protected void paintSelf(Graphics g, Window wnd)
	{
		// draw outline for this widget if it has focus
		if (wnd.getFocus() == this)
		{
			g.setColor(0xdac9b9);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		
		int iconWidth = 16;

		int y = (getHeight() - 14) >> 1;
		y -= 2;
		
		// checked and unchecked icons lie side by side in one image
		ClipUtil.drawImageClipped(ImageLib.autoIcon, g, checked ? 0 : iconWidth-1, 0,
				iconWidth-1,
				iconWidth-1, 2, y);
		
		g.setColor(color);
		g.drawString(label, 21, 2, Graphics.LEFT | Graphics.TOP);
	}


	public boolean selectAt(int x, int y, boolean isSelected)
	{
		checked = !checked;

		// notify click occurred in this widget for outer logic
		if (listener != null) listener.onResize(this);
		
		return true;
	}
}
