/*
 * Two-column list row renderer built on ListMenu. Column 0 shows an icon, a cost number, a face
 * image and a player name; column 1 shows a centred text. The constructor computes each column's
 * centre in columnX and sizes rows to fit the icon or the font. paint walks rows and the parallel
 * rowColors, highlights the selected row, and keeps textOffsets per column so a long selected name
 * scrolls across frames. It then calls the single-argument paint, even when there are no rows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ColumnRow extends ListMenu {
	private int columnCount = 2;
	private int[] columnWidths;
	private int[] textOffsets;

	public ColumnRow(int x, int y, int height, int width, int itemHeight, SizeListener owner,
			int scrollX, int[] columnWidths) {
		super(true, x, 8, height, width, itemHeight, owner);
		this.columnWidths = columnWidths;
		// columnX holds the horizontal centre of each column, with the table centred on the
		// screen.
		this.columnX = new int[columnCount];
		textOffsets = new int[columnCount];
		int screenWidth = Window.getDisplay().getWidth();
		if (columnWidths == null) {
			// With no widths, the columns split the total width equally. Example: screen 240 and
			// total 200 give an offset of 20, so the centres are 20 + 50 = 70 and 20 + 50 + 100 =
			// 170.
			this.columnWidths = new int[columnCount];
			for (int i = 0; i < columnCount; ++i) {
				this.columnWidths[i] = width / columnCount;
				columnX[i] = (screenWidth - width) / 2 + width / columnCount
						/ 2 + i * width / columnCount;
			}
		} else {
			// With widths, each centre adds only the previous column's width. Example: widths
			// {120, 80} on screen 240 with total 200 give 20 + 60 = 80 and 20 + 120 + 40 = 180.
			for (int i = 0; i < columnWidths.length; ++i) {
				if (i == 0)
					columnX[i] = (screenWidth - width) / 2 + columnWidths[i] / 2;
				else
					columnX[i] = (screenWidth - width) / 2 + columnWidths[i - 1]
							+ columnWidths[i] / 2;
			}
		}
		// Row height is the taller of the row icon and the font, plus 4 pixels; without an icon
		// the inherited height is kept.
		if (ImageLib.cardBackground != null) {
			if (ImageLib.cardBackground.getHeight() > Fonts.font.getHeight())
				this.itemHeight = ImageLib.cardBackground.getHeight() + 4;
			else
				this.itemHeight = Fonts.font.getHeight() + 4;
		}
	}

	protected final void paintSelf(Graphics g, Window window) {
		// rows are laid out in the coordinates of the window
		g.translate(-x, -y);
		if (rows != null && rows.size() != 0) {
			int drawY = 0;
			if (headers != null) {
				g.setColor(0x504333);
				g.fillRect(0, y, width, itemHeight);
				g.setColor(0xfffffd);
				for (int i = 0; i < headers.length; ++i)
					g.drawString(headers[i], columnX[i], y + (itemHeight - Fonts.lineHeight) / 2,
							0x11);
				// The header band takes one row height plus 5 pixels of gap before the first row.
				drawY += itemHeight + 5;
			}
			for (int i = 0; i < rows.size(); ++i) {
				Object row = rows.elementAt(i);
				int[] colors = (int[]) rowColors.elementAt(i);
				int rowY = y + drawY;
				boolean isSelected = (i == selectedIndex);
				int textY = rowY;
				int tableX = (Window.getDisplay().getWidth() - width) / 2 + 2;
				if (isSelected) {
					g.setColor(5197619);
					g.fillRect(tableX, textY, width, itemHeight);
					NinePatch scrollbarTile = Theme.getInstance().getTile(getWindow().getFlags(), 0,
							1);
					scrollbarTile.paintTranslated(tableX, textY, width, itemHeight, g);
				}
				// Each row is a String[] holding the name at 0, a numeric cost at 1, the column-1
				// text at 2, and two numeric indices into ImageLib.headIds at 3 and 4. A
				// non-numeric entry makes parseInt throw NumberFormatException.
				String[] cols = (String[]) row;
				int textX = tableX + 5;
				for (int j = 0; j < columnCount; ++j) {
					// A colour of 0 in rowColors, or no colour array at all, means white.
					if (colors == null || colors[j] == 0)
						g.setColor(16777215);
					else
						g.setColor(colors[j]);
					// Column 0 needs columnWidths and ImageLib.cardBackground to be non-null, because it
					// measures and draws against both.
					if (j == 0) {
						String playerName = cols[0];
						int cost = Integer.parseInt(cols[1]);
						int monkImageIndex = Integer.parseInt(cols[3]);
						int monkIndex = Integer.parseInt(cols[4]);
						int iconY = textY + (itemHeight - ImageLib.cardBackground.getHeight()) / 2;
						g.drawImage(ImageLib.cardBackground, textX, iconY, 20);
						GraphicsUtil.drawNumber(g, cost, textX + 41, iconY + 14);
						Image monkImage = ImageLib
								.getFaceImage(ImageLib.headIds[monkImageIndex][monkIndex]);
						g.drawImage(monkImage, textX + 10, iconY + 3, 20);
						// A name that fits beside the icon is drawn directly; otherwise it is
						// clipped to the remaining column width.
						if (Fonts.font.stringWidth(playerName) < columnWidths[j]
								- ImageLib.cardBackground.getWidth() - 2) {
							g.drawString(playerName, textX + ImageLib.cardBackground.getWidth() + 2, textY
									+ (itemHeight - Fonts.lineHeight) / 2, 0);
						} else {
							int cx = g.getClipX();
							int cy = g.getClipY();
							int cw = g.getClipWidth();
							int ch = g.getClipHeight();
							BitmapFont marquee = new BitmapFont(16777215, Fonts.font);
							ClipUtil.clipTo(g, cx, cy, cw, ch, textX + ImageLib.cardBackground.getWidth()
									+ 2, textY + (itemHeight - Fonts.lineHeight) / 2, columnWidths[j]
									- ImageLib.cardBackground.getWidth() - 2, itemHeight);
							// Only the selected row scrolls its clipped name, and it saves the
							// returned offset in textOffsets for the next frame.
							if (isSelected) {
								if (colors == null || colors[j] == 0)
									marquee.setColor(16777215);
								else
									marquee.setColor(colors[j]);
								textOffsets[j] = marquee.drawClipped(g, playerName, textX
										+ ImageLib.cardBackground.getWidth() + 2, textY
										+ (itemHeight - Fonts.lineHeight) / 2, columnWidths[j]
										- ImageLib.cardBackground.getWidth() - 2, itemHeight,
										0, textOffsets[j]);
							} else {
								g.drawString(playerName, textX + ImageLib.cardBackground.getWidth() + 2,
										textY + (itemHeight - Fonts.lineHeight) / 2, 0);
							}
							// Puts back the clip saved before the name was narrowed.
							g.setClip(cx, cy, cw, ch);
						}
					} else {
						// Column 1 always draws cols[2] centred on its column (anchor 0x11,
						// horizontal centre and top).
						g.drawString(cols[2], columnX[j], textY + (itemHeight - Fonts.lineHeight)
								/ 2, 0x11);
					}
				}
				drawY += itemHeight;
			}
		}

		g.translate(x, y);
		paint(g);
	}
}
