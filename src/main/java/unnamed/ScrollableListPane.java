/*
 * Shows the shared ChatManager's messages as a list of text blocks anchored to the bottom of the
 * pane. Each message is built once into a BodyBox, and its pixel height is cached in the message's
 * priority field. Painting measures every message and places the stack so that the last one ends
 * at the pane's bottom edge. It then keeps the current message (ChatManager's scroll index) in
 * view, draws the messages that overlap the pane and adds a scrollbar. Keys, taps and drags move
 * that index through ChatManager, call keepInView, and copy the pane's offsetY into ChatManager's
 * selected index, which painting adds to every y.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollableListPane extends ScrollableArea {
	private GameScreen host;

	/**
	 * Y of the current message without the scroll shift, recorded by the last paint or tap; key
	 * scrolling builds its keepInView region from it.
	 */
	private int selectedOffset = 0;

	private ChatManager items = ChatManager.getInstance();

	/**
	 * Channel tags placed before each message, indexed by the message type; types outside 0..6
	 * make buildLabel fail.
	 */
	private static final String[] labels =
		{
			"[Район]",
			"[Мир]",
			"[Личка]",
			"[Группы]",
			"[Клан]",
			"[Массив]",
			"[Департамент]" };

	static {
		// The width is discarded; reading Fonts.font only makes the Fonts class initialize when
		// this class loads.
		Fonts.font.stringWidth(labels[0]);
	}

	private SizeListener listener;

	public ScrollableListPane(
		int x,
		int y,
		int w,
		int h,
		SizeListener listener,
		GameScreen canvas) {
		super(x, y, w, h);
		this.listener = listener;
		host = canvas;
	}

	protected final void paintSelf(Graphics g, Window pc) {
		try {
			int offsetY = 0;
			// Painting the list marks the current channel as having no unread messages.
			items.hasNew[items.getCurrentChannel()] = false;
			for (int i = 0; i < items.getMessageCount(); ++i) {
				if (items.getMessage(i) == null) {
					continue;
				}
				if (items.getMessage(i).priority == 0) {
					// Measures without drawing (null Graphics), which builds and caches the label
					// on first use.
					items.getMessage(i).priority =
						paintLabel(
							null,
							items.getMessage(i),
							0,
							0,
							getWidth() - 12,
							getHeight());
				}
				offsetY -= items.getMessage(i).priority;
			}

			// Minus the total content height; with the pane height added below, this gives the y
			// of the first message when the last one sits at the bottom.
			final int firstItemOffset = offsetY;

			offsetY += getHeight();
			for (int i = 0; i < items.getMessageCount(); ++i) {
				if (items.getMessage(i) == null) {
					continue;
				}
				if (items.getScroll() == i) {
					selectedOffset = offsetY;
					break;
				}
				offsetY +=
					items
						.getMessage(i)
						.priority;
			}

			if (items.getLastMessage() != null) {
				int lastParkLength = items.getLastMessage().priority;
				keepInView(
					new Region(
						0,
						selectedOffset,
						getWidth() - 24,
						lastParkLength));
				// The scroll position that keepInView settles on is stored in ChatManager and
				// shifts every message drawn below.
				items.setSelectedIndex(this.offsetY);
			}

			offsetY = firstItemOffset;
			offsetY += getHeight();
			for (int i = 0; i < items.getMessageCount(); ++i) {
				if (items.getMessage(i) == null) {
					continue;
				}
				g.setColor(16777215);
				if (items.getScroll() == i) {
					g.setColor(5192507);
					selectedOffset = offsetY;
					g.fillRect(
						0,
						items.getSelectedIndex() + offsetY,
						getWidth() - 1,
						items.getMessage(i).priority - 1);
				}
				// Draws a message only if its span reaches the pane: its bottom at or below 0 and
				// its top at or above the pane height.
				if (items.getSelectedIndex()
					+ offsetY
					+ items.getMessage(i).priority
					>= 0) {
					if (items.getSelectedIndex() + offsetY <= getHeight()) {
						paintLabel(
							g,
							items.getMessage(i),
							2,
							items.getSelectedIndex() + offsetY,
							getWidth() - 12,
							getHeight());
					}
				}
				offsetY += items.getMessage(i).priority;
			}

			// Example: 400 px of content, a 100 px pane and no scroll shift give a scroll value of
			// 300, a thumb top of 100*300/400 = 75 and a thumb height of 100*100/400+3 = 28.
			int scrollValue = (-firstItemOffset - items.getSelectedIndex() - getHeight());
			int maxScrollValue = (-firstItemOffset);
			int height = getHeight();
			// scrollbar, only when the content is taller than the pane
			if (maxScrollValue > 0 && maxScrollValue > height) {
				g.setColor(5260083);
				g.fillRect(getWidth() - 3, 0, 3, height);
				g.setColor(11776688);
				g.fillRect(
					getWidth() - 3,
					height * scrollValue / maxScrollValue,
					3,
					height * getHeight() / maxScrollValue + 3);
			}

			return;
		} catch (Throwable e) {
			// painting errors are ignored
			return;
		}
	}

    protected final boolean handleKey(long press, int repeated) {
        // The high 32 bits hold a key code and the low 32 bits a key value; scrolling and firing
        // only act when the high part is 0, as in the synthetic events from pointerDragged.
        int key_code = (int) (press >>> 32);
        int gameKey = (int) press;
        if (gameKey >= Canvas.KEY_NUM1 && gameKey <= Canvas.KEY_NUM7) {
            return false;
        }

        if (repeated == Canvas.LEFT || repeated == Canvas.RIGHT || gameKey == Canvas.KEY_POUND) {
            return false;
        } else if (repeated == Canvas.UP) {
            if (key_code == 0 && items.scrollUp()) {
                int lastParkLength = items.getLastMessage().priority;
                keepInView(
                        new Region(
                                0,
                                selectedOffset - lastParkLength,
                                getWidth() - 24,
                                lastParkLength));
                items.setSelectedIndex(offsetY);
                setHighlighted(false);
            }
        } else if (repeated == Canvas.DOWN) {
            // Reads the height of the last message before scrollDown runs, so the region starts
            // below the message that was current before the step.
            int markerLocation = 0;
            if (items.getLastMessage() != null) {
                markerLocation = items.getLastMessage().priority;
            }
            if (key_code == 0 && items.scrollDown()) {
                int lastParkLength = items.getLastMessage().priority;
                keepInView(
                        new Region(
                                0,
                                selectedOffset + markerLocation,
                                getWidth()-24,
                                lastParkLength));
                items.setSelectedIndex(offsetY);
                setHighlighted(false);
            }
        } else if (repeated == Canvas.FIRE || repeated == Canvas.GAME_A) {
            if (key_code == 0) {
                fireSelected();
            }
        }
        // Every key not passed on above counts as handled, even when the scroll did not move.
        return true;
    }

    private void fireSelected() {
        if (listener != null) {
            listener.onResize(this);
        }
    }

	public final boolean isFocusable() {
		return true;
	}

	/**
	 * Message types 1 to 6 each get their own colour, and every other type gets the default. Any
	 * failure, such as a type with no entry in labels, leaves the attachment and height unchanged.
	 */
	public static void buildLabel(Message p, int width) {
		try {
			BodyBox a = new BodyBox(width, 50, "", 16711680);
			int t = p.getType();
			int color = 14272695;
			if (t == 3) {
				color = 130176;
			} else if (t == 2) {
				color = 16744512;
			} else if (t == 5) {
				color = 11075453;
			} else if (t == 4) {
				color = 193782;
			} else if (t == 1) {
				color = 16776960;
			} else if (t == 6) {
				color = 16711680;
			}

			a.parseMarkup(
				TextUtil.buildMessage(
					p,
					new Integer(color),
					labels[p.getType()],
					ImageLib.faceIds));

			p.attachment = a;
			p.priority = a.getContentHeight();
		} catch (Throwable e) {
			return;
		}

	}

	/**
	 * Returns the real item height
	 * @param width desired item width
	 * @return item height
	 */
	public static int paintLabel(
		Graphics g,
		Message li,
		int xOffset,
		int yOffset,
		int width,
		int height) {
		// A null message takes no space.
		if (li == null) {
			return 0;
		}

		if (li.attachment == null) {
			buildLabel(li, width);
		}

		if (g != null) {
			BodyBox ll = (BodyBox) li.attachment;
			if (ll != null) {
				ll.paintRange(g, xOffset, yOffset, height);
			}
		}

		return li.priority;
	}

	public final void setHighlighted(boolean h) {
		if (getParent() == null) {
			return;
		}
		// Argument h is ignored; when this pane has focus, the dialog's menu loses its target and
		// goes to mode 0.
		ButtonDialog f = (ButtonDialog) getWindow();
		if (f != null && f.getFocus() == this) {
			f.getMenu().setTarget(null);
			f.getMenu().setMode(0);
		}
	}

	/**
	 * Select an item by coordinates
	 *
	 * @param axisX X coordinate
	 * @param axisY Y coordinate
	 * @param pressing Is single pressing event
	 *
	 * @return always <code>true</code>
	 */
	public final boolean selectAt(int axisX, int axisY, boolean pressing) {
		int offsetY = items.getSelectedIndex();
		int yOrigin = 0;
		for (int i = 0; i < items.getMessageCount(); ++i) {
			yOrigin -= items.getMessage(i).priority;
		}
		// Same layout as paintSelf: content ends at the pane's bottom, shifted by the stored
		// scroll offset.
		yOrigin += getHeight();
		for (int i = 0; i < items.getMessageCount(); ++i) {
			if (axisY >= offsetY + yOrigin
				&& axisY < offsetY + yOrigin + items.getMessage(i).priority) {
				selectedOffset = yOrigin;
				// The first tap on a message makes it current, and a second tap on the same
				// message notifies the listener.
				if (items.getScroll() != i) {
					items.setScroll(i);
				} else {
					fireSelected();
				}
				int lastParkLength = items.getLastMessage().priority;
				keepInView(
					new Region(
						0,
						selectedOffset,
						getWidth() - 24,
						lastParkLength));
				items.setSelectedIndex(this.offsetY);
				setHighlighted(false);
				return true;
			}
			yOrigin += items.getMessage(i).priority;
		}
		return true;
	}

	public final boolean pointerDragged(
		int x,
		int y,
		int startX,
		int startY) {
		int yn = 0;
		for (int i = 0; i < items.getMessageCount(); ++i) {
			yn += items.getMessage(i).priority;
		}

		// Content that fits in the pane leaves nothing to drag.
		if (yn <= getHeight()) {
			return true;
		}

		int diff = y - this.anchorY;

		if ((diff > Fonts.lineHeight) || diff < -Fonts.lineHeight) {
			this.anchorY = y;
			// Example: with lineHeight 12, a 30 px downward drag sends two UP steps. Dragging down
			// scrolls toward earlier messages.
			int speed = Math.abs(diff) / Fonts.lineHeight;
			{
				int k = (diff > 0) ? Canvas.UP : Canvas.DOWN;
				for (int j = 0; j < ((speed > 0) ? speed : 1); ++j) {
					handleKey(0L, k);
				}
			}

		}

		return true;
	}
}
