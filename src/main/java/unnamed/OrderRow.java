/*
 * Holds one order line's numbers, kind, status and title, and paints it as a list row. draw fills
 * a highlight when the row is selected, picks a text colour from the status, prints a kind label,
 * then places the pending and completed counts in two right-aligned columns, or joins them on one
 * line when either is too wide.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OrderRow
{
	long amount;
	private int pendingCount;
	private int completedCount;
	int quantity;
	private byte kind;
	byte status;
	String title;
	
	public OrderRow(long amount, int pendingCount, int completedCount, int quantity,
			byte kind, byte status, String title)
	{
		this.amount = amount;
		this.pendingCount = pendingCount;
		this.completedCount = completedCount;
		this.quantity = quantity;
		this.kind = kind;
		this.status = status;
		this.title = title;
	}


	public void draw(Graphics g, int x, int y, int rowW, int actualRowH,
			boolean isSelected)
	{
		if (isSelected)
		{
			g.setColor(0xa08f8d);
			g.fillRect(x - 5, y, rowW, actualRowH);
		}
		
		// Status 1 draws teal, 2 green, and any other status white.
		int color = 0xffffff;
		if (this.status == 1)
			color = 0x008080;
		else if (this.status == 2)
			color = 0x00ff00;
		
		g.setColor(color);
		
		// draw kind label and counts
		int labelY = y + (actualRowH - Fonts.rowHeight) / 2;
		// Kind 0 selects the first label and any other kind the second; its width later sets where
		// the counts start.
		String kindName = (this.kind == 0) ? "Платить" : "Продаем заказов";
		g.drawString(kindName, x, labelY, Graphics.LEFT | Graphics.TOP);

		String pendingStr = Long.toString(pendingCount);
		String completedStr = Long.toString(completedCount);
		Font font = g.getFont();
		
		int leftLen = font.stringWidth(kindName);
		int userStrX = x + (leftLen + 5);
		// The space right of the label, less a 5-pixel margin, is split into two equal columns;
		// e.g. x 5, label 40 wide and rowW 200 give userStrX 50 and amountLimit (200 - 50 - 5) / 2
		// = 72.
		int amountLimit = (rowW - userStrX - 5) / 2;
		// Both counts must be narrower than one column; otherwise they are drawn left-aligned
		// after the label, separated by two spaces.
		if (font.stringWidth(pendingStr) < amountLimit &&
				font.stringWidth(completedStr) < amountLimit)
		{
			// The pending count ends at the first column's right edge and the completed count at
			// rowW - 5.
			g.drawString(pendingStr, userStrX + amountLimit, labelY,
					Graphics.RIGHT | Graphics.TOP);
			g.drawString(completedStr, rowW - 5, labelY,
					Graphics.RIGHT | Graphics.TOP);
		}
		else
			g.drawString((new StringBuffer())
					.append(pendingStr)
					.append("  ")
					.append(completedStr)
					.toString(),
					userStrX, labelY, Graphics.LEFT | Graphics.TOP);
	}
}
