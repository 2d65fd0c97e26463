/*
 * Full-width strip that shows the gold, silver and platinum amounts of a Pursuit side by side,
 * each after its icon. The constructor fixes the height at the style height with a floor of 14
 * pixels. paintSelf advances x past each shown amount, so the flags passed in decide which amounts
 * appear and where the later ones land.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Checkbox extends Widget {
	private Pursuit source = null;
	private boolean showGold = true;
	private boolean showSilver = true;
	private boolean showPlatinum = true;

	public Checkbox(Pursuit source, boolean showGold, boolean showSilver, boolean showPlatinum) {
		this.source = source;
		this.showGold = showGold;
		this.showSilver = showSilver;
		this.showPlatinum = showPlatinum;
		setWidth(Window.getDisplay().getWidth());
		int height;
		if ((height = Theme.getInstance().getStyle(1).getHeight()) < 14)
			height = 14;
		setHeight(height);
	}

	protected final void paintSelf(Graphics g, Window clipWindow) {
		int x = 0;
		if (showGold) {
			g.drawImage(ImageLib.goldIcon, 0, 0, 20);
			// Gold and silver below zero are shown as 0; platinum is not clamped.
			x += ImageLib.goldIcon.getWidth() + 2;
			long money = source.getGold();
			if (money < 0L)
				money = 0L;
			String moneyStr = formatAmount(money);
			Theme.getInstance().getStyle(1).drawAligned(g, moneyStr, x, 0, 5, 8, 20);
			// Advance assumes 5 pixels per character, the width passed to drawAligned, plus a
			// 15-pixel gap.
			x += moneyStr.length() * 5 + 15;
		}
		if (showSilver) {
			g.drawImage(ImageLib.silverIcon, x, 0, 20);
			x += ImageLib.silverIcon.getWidth() + 2;
			long money = source.getSilver();
			if (money < 0L)
				money = 0L;
			String moneyStr = formatAmount(money);
			Theme.getInstance().getStyle(1).drawAligned(g, moneyStr, x, 0, 5, 8, 20);
			x += moneyStr.length() * 5 + 15;
		}
		if (showPlatinum) {
			g.setColor(0xfcfe8a);
			g.drawRect(x, 0, ImageLib.silverIcon.getWidth(), ImageLib.silverIcon.getHeight());
			g.drawImage(ImageLib.silverIcon, x, 0, 20);
			x += ImageLib.silverIcon.getWidth() + 2;
			long money = source.getPlatinum();
			String moneyStr = formatAmount(money);
			Theme.getInstance().getStyle(1).drawAligned(g, moneyStr, x, 0, 5, 8, 20);
		}
	}

	// Inserts a comma between each group of three digits
	private static String formatAmount(long quantity) {
		// Appends a comma at the end, then moves 4 characters left per group (three digits and a
		// comma) and deletes the trailing comma once the digits run out. Example: 1234567 becomes
		// "1234567,", then "1234,567,", then "1,234,567,", and finally "1,234,567". Zero and
		// negative values skip the loop and get no commas.
		StringBuffer result = new StringBuffer();
		result.append(quantity);
		int groupPower = 0;
		while (quantity > 0L) {
			result.insert(result.length() - (groupPower << 2), ",");
			quantity /= 1000L;
			if (quantity == 0L)
				result.deleteCharAt(result.length() - 1);
			++groupPower;
		}
		return result.toString();
	}
}
