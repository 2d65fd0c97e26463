/*
 * Draws a full-window dialog with optional title text in a top band, a left and a right button
 * label in the bottom bar, and a popup menu on top while no child dialog is open. Touch input is
 * routed in a fixed order. Taps in the bottom bar become key events for the buttons. A press
 * inside a multi-page menu sends that press and its drag and release to the menu's pager. A drag
 * that moves mostly sideways calls onVisible once per press. Button values index a shared label
 * table, and a negative value hides that button.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ButtonDialog extends Window {
	/**
	 * Height of the title band at the top, 10 pixels taller than NinePatch.topOffset.
	 */
	public static final int buttonHeight = NinePatch.topOffset + 10;

	/**
	 * Labels picked by the leftButton and rightButton values; drawButton ignores indices outside
	 * this table.
	 */
	private static String[] labels = {
		"ОК",  //0
		"Назад",  //1
		"Меню",  //2
		"Создать",  //3
		"Принимаемые",  //4
		"Полный",  //5
		"Сдаваться",  //6
		"Ориентирования",  //7
		"Есть",  //8
		"Нет",  //9
		"Сокращенный",  //10
		"Рекомендуемые",  //11
		"До",  //12
		"Выход",  //13
		"Удалить",  //14
		"Установить",  //15
		"Изменить",  //16
		"Синтеза",  //17
		"Перейти"  //18
	};

	/**
	 * Every button shares this width, taken from label 0 plus 10 pixels, whatever label it shows.
	 */
	public static final int buttonWidth = Fonts.font.stringWidth(labels[0]) + 10;
	public static final int bottomBarHeight = Fonts.lineHeight + 4;

	protected Popup menu = new Popup(this);
	protected int leftButton = 0;
	protected int rightButton = 1;
	public String text = null;
	protected Widget2 textField;
	private int textHeight;
	protected boolean menuActive = false;
	protected int downX, downY;
	private boolean swiped;

	public ButtonDialog(int ax, int ay, int w, int h) {
		super(ax, ay, w, h);
		flags = 2;
	}

	public ButtonDialog(String t) {
		this(0, 0, display.getWidth(), display.getHeight());
		text = t;
	}

	public ButtonDialog(String t, boolean b) {
		int width = display.getWidth();
		int height = display.getHeight();
		// Width and height equal the display size here, so both centring offsets come out 0.
		setBounds((display.getWidth() - width) >> 1, (display.getHeight() - height) >> 1, width, height);
		flags = 2;
		text = t;
	}

	public ButtonDialog(String t, int lb, int rb) {
		this(t);
		leftButton = lb;
		rightButton = rb;
	}

	public final int getInnerWidth() {
		// Leaves an 8-pixel margin on each side, so a 240-pixel window has an inner width of 224.
		return getWidth() - 8 - 8;
	}

	public final int getInnerHeight() {
		// Removes the title band, the bottom bar and the 8-pixel margin below it.
		return getHeight() - buttonHeight - 8 - bottomBarHeight;
	}

	public final Popup getMenu() {
		return menu;
	}

	protected void paintSelf(Graphics canvas, Window parent) {
		super.paintSelf(canvas, parent);

		if (text != null) {
			// Clips to the title band so long text cannot draw over the body.
			canvas.setClip(8, 0, getInnerWidth(), buttonHeight);
			BitmapFont font;
			// Saves the style's colour so it can be put back after the title is drawn in its own
			// colour.
			int color = (font = Theme.getInstance().getTextStyle(0, 0, 0)).getColor();
			font.setColor(0xF6FF00);
			// The value drawClipped returned on the last paint is passed back in, and its new
			// result is kept for the next paint.
			textHeight = font.drawClipped(canvas, text, 8, 0, getInnerWidth(), buttonHeight, 3, textHeight);
			font.setColor(color);
		}
		// Resets the clip to the whole window before the buttons are drawn.
		canvas.setClip(0, 0, getWidth(), getHeight());
		if(leftButton != -1 && leftButton != -1) drawButton(canvas, leftButton, 8, getHeight() - 8 - bottomBarHeight, false);
		if(rightButton != -1 && rightButton != -1) drawButton(canvas, rightButton, getWidth() - 8 - buttonWidth, getHeight() - 8 - bottomBarHeight, false);
		// Painted last so the menu covers everything else, and skipped while a child dialog is
		// open.
		if(getDialog() == null) menu.paint(canvas);
	}

	public final void setText(String t) {
		text = t;
	}

	public final void setLeftButton(int lb) {
		leftButton = lb;
	}

	public final void setRightButton(int rb) {
		rightButton = rb;
	}

	/**
	 * The low 32 bits carry the key character and the high 32 bits a state value. '#' is consumed
	 * whenever the menu has more than one page, but it scrolls only when the state is 1.
	 */
	protected final boolean isKeyConsumed(long code) {
		if((int)code == '#' && menu.pager != null && menu.pager.getPageCount() > 1) {
			if((code >>> 32) == 1L) {
				menu.pager.advanceScroll(true);
			}
			return true;
		}
		return false;
	}

	public final Widget2 createTextField(String text) {
		// Puts the field in the bottom bar between the two buttons with equal gaps: for a width of
		// 240 and a buttonWidth of 30, left is 39 and the field is 162 wide.
		int left = 8 + buttonWidth + 1;
		textField = new Widget2(text, left, getHeight() - 8 - bottomBarHeight, getWidth() - (left << 1), bottomBarHeight);
		textField.setAlign(3);
		return textField;
	}

	/**
	 * Call this only after createTextField has set textField.
	 */
	public final void setTextFieldText(String text) {
		textField.setText(text);
	}

	public final boolean selectAt(int px, int py, boolean highlight) {
		// Checks the bottom bar first, so button taps win over the menu. px and py are made
		// relative to the window through x and y.
		if(py - y >= getHeight() - 8 - bottomBarHeight) {
			if (leftButton >= 0 && (px - x < 8 + buttonWidth)) {
				// Reports key code -6 with state 1 and then state 0 for the left button area, and
				// -7 the same way for the right.
				setKeyState(-6, 1, true);
				setKeyState(-6, 0, true);
				return true;
			} else if (rightButton >= 0 && (px - x > getWidth() - buttonWidth - 8)) {
				setKeyState(-7, 1, true);
				setKeyState(-7, 0, true);
				return true;
			}
		}
		// menuActive was set by pointerPressed, so the release goes to the pager once and the flag
		// is cleared.
		if(menuActive) {
			menuActive = false;
			menu.pager.selectAt(px, py, highlight);
			return true;
		}
		return super.selectAt(px, py, highlight);
	}

	public boolean pointerDragged(int bx, int by, int x, int y) {
		// The swiped flag lets only one onVisible call happen per press. Example: a press at
		// (100,200) dragged to (135,210) gives deltaX 35 and deltaY 10, so onVisible(true) is
		// called.
		int deltaY = Math.abs(by - downY);
		int deltaX = bx - downX;
		if(!swiped) {
			if ((deltaY <= 30)) {
				if ((deltaX >= 30)) {
					onVisible(true);
					swiped = true;
				} else if ((deltaX <= -30)) {
					onVisible(false);
					swiped = true;
				}
			}
		}
		if(menuActive) return menu.pager.pointerDragged(bx, by, x, y);
		return super.pointerDragged(bx, by, x, y);
	}

	public boolean pointerPressed(int bx, int by) {
		downX = bx;
		downY = by;
		swiped = false;
		// The menu takes the gesture only when no child dialog is open, it has more than one page
		// and the press lands inside it.
		menuActive = (getDialog() == null) && menu.hasMultiplePages() && (menu.contains(bx, by));
		if(menuActive) {
			// Clears the hover so no widget behind the menu stays highlighted.
			hovered = null;
			menu.pager.pointerPressed(bx, by);
			return true;
		}
		return super.pointerPressed(bx, by);
	}

	public static void drawButton(Graphics canvas, int index, int x, int y, boolean paintBg) {
		if (index < 0 || index >= labels.length) return;
		// With paintBg set, the button box is filled with black before the frame and label are
		// drawn.
		if (paintBg) {
			canvas.setColor(0);
			canvas.fillRect(x, y, buttonWidth, bottomBarHeight);
		}
		Theme.getInstance().getFrameTile().paintTranslated(x, y, buttonWidth, bottomBarHeight, canvas);
		Theme.getInstance().getCyanText().drawAligned(canvas, labels[index], x, y, buttonWidth, bottomBarHeight, 3);
	}
}
