package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionSelector extends Widget {
	private SizeListener listener;

	private int selectedIndex;

	private boolean showArrows = true;

	private String label;
	private int labelWidth;

	private Vector options = new Vector(Defaults.spacing);

	public Widget2 focusState;

	public int labelColor = 16777215;
	public String extraText = "";

	/**
	 * Creates a new instance of OptionSelector
	 *
	 * @param label Label text
	 * @param options List of options
	 * @param listener Selection listener
	 */
	public OptionSelector(
		String label,
		String[] options,
		SizeListener listener) {
		this.label = label;
		if (label != null)
			labelWidth = Fonts.font.stringWidth(label) + 5;
		this.listener = listener;
		if (options != null)
			addOptions(options);
	}

	public OptionSelector(
		int x,
		int y,
		int weight,
		int height,
		SizeListener listener) {
		super(x, y, weight, height);
		this.listener = listener;
	}

	public final void addOption(String option) {
		options.addElement(option);
	}

	public final void addOptions(String[] optionList) {
		for (int i = 0; i < optionList.length; ++i) {
			options.addElement(optionList[i]);
		}
	}

	/**
	 * Get the index of selected list options
	 *
	 * @return index, started from zero
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Set index for selected list options
	 *
	 * @param v index, started from zero
	 */
	public final void setSelectedIndex(int v) {
		selectedIndex = v;
		if (listener != null) {
			listener.onResize(this);
		}
	}

	/**
	 * Moves selection left/right.
	 *
	 * @return <code>false</code> for up/down keys or an empty list,
	 * otherwise <code>true</code>
	 */
	protected final boolean handleKey(long press, int repeated) {
		if (options == null || options.size() == 0) {
			return false;
		}
		boolean ret = true;
		int keys = (int) (press >> 32);
		switch (repeated) {
			case Canvas.LEFT :
				if (keys > 0) {
					if (selectedIndex > 0) {
						--selectedIndex;
					} else {
						selectedIndex = options.size() - 1;
					}
					if (listener != null) {
						listener.onResize(this);
					}
				}
				ret = true;
				break;
			case Canvas.RIGHT :
				if (keys > 0) {
					if (selectedIndex < options.size() - 1) {
						++selectedIndex;
					} else {
						selectedIndex = 0;
					}
					if (listener != null) {
						listener.onResize(this);
					}
				}
				ret = true;
				break;
			case Canvas.UP :
			case Canvas.DOWN :
				ret = false;
				break;
		}

		return ret;
	}

	public final void setShowArrows(boolean f) {
		showArrows = f;
	}

	public final boolean isFocusable() {
		return showArrows;
	}

	public final void paintSelf(Graphics g, Window pc) {
		if (options == null || options.size() == 0) {
			return;
		}

		String t = (String) options.elementAt(selectedIndex);
		int sw2 = Fonts.font.stringWidth(t) / 2;
		int x = 0;
		int y = 0;

		if (getWindow().getFocus() == this) {
			// Paint the selector...
			g.setColor(5197619);
			g.fillRect(x, y, getWidth(), getHeight());

			Theme.getInstance().getTile(getWindow().getFlags(), 0, 1).paintTranslated(
				x, y, getWidth(), getHeight(), g);
		}

		g.setColor(16776959);
		if (labelWidth != 0) {
			g.drawString(label, x + (getWidth()/2) - (labelWidth/2) - ImageLib.arrowIcon.getWidth(), y + (getHeight() - Fonts.lineHeight)/2, Graphics.HCENTER | Graphics.TOP);
		}
		g.setColor(labelColor);
		g.drawString(t, x + (getWidth()/2) + (labelWidth/2), y + (getHeight() - Fonts.lineHeight)/2, Graphics.HCENTER | Graphics.TOP);

		if (showArrows && options.size() > 1) {
			// Left arrow
			g.drawImage(ImageLib.arrowIcon, x + (getWidth()/2) + (labelWidth/2) - (sw2 + 8), y + (getHeight())/2, Graphics.HCENTER | Graphics.VCENTER);
			// Right arrow
			ClipUtil.drawTransformed(ImageLib.arrowIcon, g, x + (getWidth()/2) + (labelWidth/2) + (sw2 + 8) - ImageLib.arrowIcon.getWidth()/2, y + (getHeight())/2 - ImageLib.arrowIcon.getHeight()/2, 2);
		}
	}

	protected final void onFocusGained() {
		if (focusState != null) {
			focusState.wrapText = true;
		}
	}

	protected final void onDetach() {
		if (focusState != null) {
			focusState.wrapText = false;
		}
	}

	/**
	 * Remove all options of the list
	 */
	public final void clearOptions() {
		options.removeAllElements();
		selectedIndex = 0;
	}

	/**
	 * Get list of options size
	 *
	 * @return List size
	 */
	public final int getOptionCount() {
		return options.size();
	}

	/**
	 * Selects next option
	 *
	 * @param axisX UNUSED!
	 * @param axisY UNUSED!
	 * @param pressing UNUSED!
	 *
	 * @return result of the key handling
	 */
	public final boolean selectAt(int axisX, int axisY, boolean pressing) {
		return handleKey(0x100000000L, Canvas.RIGHT);
	}

}
