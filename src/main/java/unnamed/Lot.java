/*
 * Holds one auction lot's ids, quantity, prices, bidder names and end time, and turns them into
 * either an info text or a list row. buildInfoText measures the time left against IoUtils.getTime
 * and adds only the parts that apply. paint looks up the item in Registry by ownerId and draws its
 * image, a name column and the start price. scrollOffset is kept between calls, so the name of a
 * selected row goes on scrolling from where the last frame left it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Lot {
	long lotId, ownerId;
	private long endTime;
	int quantity;
	private int currentBid, minBid;
	int startPrice, buyNowPrice;
	String auctioneerName;
	private String bidderName;
	private int scrollOffset = 10;

	public Lot(long lotId, long ownerId, int qty, int bid, int idForScroll, String from,
			int level, int min, int startPrice, int buyNow, long endTime, String highBidder) {
		this.lotId = lotId;
		this.ownerId = ownerId;
		this.endTime = endTime;
		quantity = qty;
		currentBid = bid;
		minBid = min;
		this.startPrice = startPrice;
		buyNowPrice = buyNow;
		// The start price is raised to the minimum bid, so it is never shown below minBid.
		if (this.startPrice < this.minBid)
			this.startPrice = minBid;
		auctioneerName = from;
		bidderName = highBidder;
	}

	public final String buildInfoText() {
		Vector parts = new Vector();
		// Time left in milliseconds; it is negative once the lot has ended, and then no unit
		// passes the check below.
		long remaining = endTime - IoUtils.getTime();
		parts.addElement("Время: ");
		long[] unitMs = { 86400000L, 3600000L, 60000L };
		String[] unitCodes = { "Дней", "Часы", "Точки" };
		// Splits the time left into days, hours and minutes, and drops seconds. Example:
		// 90,061,000 ms gives 1 day, then 1 hour from the remaining 3,661,000, then 1 minute from
		// 61,000. Because the test is strict, exactly 86,400,000 ms shows as 24 hours rather than
		// 1 day.
		for (int u = 0; u < unitMs.length; u++) {
			if (remaining > unitMs[u]) {
				long value = remaining / unitMs[u];
				remaining -= value * unitMs[u];
				// Values above 60 print "??", which happens only for the day unit, from 61 days
				// up.
				if (value > 60L)
					parts.addElement("??");
				else
					parts.addElement(Long.toString(value));
				parts.addElement(unitCodes[u]);
			}
		}
		// The current bid is shown only when ownerId is not -1.
		if (ownerId != -1L) {
			parts.addElement("\nОдета: ");
			parts.addElement(Integer.toString(currentBid));
		}
		if (buyNowPrice > 0) {
			parts.addElement("\nКупить сейчас: ");
			parts.addElement(Integer.toString(buyNowPrice));
			parts.addElement("Золото");
		}
		// Both names must be non-null, since length() is called on them; an empty name leaves out
		// its line.
		if (auctioneerName.length() > 0) {
			parts.addElement("\nАукционист: ");
			parts.addElement(auctioneerName);
		}
		if (bidderName.length() > 0) {
			parts.addElement("\nПретендент: ");
			parts.addElement(bidderName);
		}
		StringBuffer buffer = new StringBuffer(100);
		for (int i = 0; i < parts.size(); ++i)
			buffer.append((String) parts.elementAt(i));
		return buffer.toString();
	}

	public final void paint(Graphics g, int x, int y, int width, int height, boolean selected) {
		// The clip is saved so it can be restored after the name column narrows it.
		int savedX = g.getClipX();
		int savedY = g.getClipY();
		int savedW = g.getClipWidth();
		int savedH = g.getClipHeight();
		if (selected) {
			g.setColor(0xA08F8D);
			g.fillRect(x, y, width, height);
		}
		int avatarX = x + 3 + 12;
		int avatarY = y + height / 2;
		GraphicsUtil.drawIcon(g, avatarX, avatarY);
		Item target;
		if ((target = Registry.instance.get(ownerId)) != null) {
			Image avatar;
			if ((avatar = ClipUtil.INSTANCE.getLazyImage(target.getLevel())) != null)
				g.drawImage(avatar, avatarX, avatarY, 3);
			if (quantity > 1) {
				String qText = Integer.toString(quantity);
				Theme.getInstance().getStyle(3).drawAligned(g, qText, avatarX + 12 - 19,
						avatarY + 12 - 10, 18, 9, 40);
			}
		}
		int col2 = x + 39;
		// Width left for the name, split in two. Example: width 200 gives (200 - 39) / 2 = 80
		// pixels per column.
		int colW = (width - 24 - 15) / 2;
		g.setColor(target != null ? IoUtils.colorAt(target.getKind()) : 16777215);
		int textY = y + (height - Fonts.lineHeight) / 2;
		g.setClip(col2, savedY, colW, savedH);
		String nameText = target == null ? "???" : target.getDisplayName();
		// Only the selected row scrolls; the returned offset is stored so the next paint continues
		// the scroll.
		if (selected)
			scrollOffset = BitmapFont.drawClippedCached(g, nameText, col2, textY, colW, height,
					20, scrollOffset);
		else
			g.drawString(nameText, col2, textY, 20);
		// Restores the full clip before drawing the price column.
		g.setClip(savedX, savedY, savedW, savedH);
		int col3 = col2 + colW;
		g.setColor(0xFF8400);
		// The gold icon is right-aligned in the third column, and the price uses anchor 24 (right,
		// top) so it ends just left of the icon.
		g.drawImage(ImageLib.goldIcon, col3 + colW - 5 - ImageLib.goldIcon.getWidth(),
				y + (height - ImageLib.goldIcon.getHeight()) / 2, 20);
		g.drawString(Integer.toString(startPrice), col3 + colW - 5 - ImageLib.goldIcon.getWidth(),
				textY, 24);
	}
}
