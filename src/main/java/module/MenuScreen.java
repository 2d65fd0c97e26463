/*
 * Shows the start menu: a centred background, a list of item sprites cut from a sprite sheet, and
 * a version string, and turns key, tap and drag input into either a move of the selection or an
 * action on the chosen item. start() registers the screen with the canvas, calls hide() to load
 * images and size the rows, and picks a default item. paint() then lays out the list and stores
 * menuX, menuY, visibleCount and scrollOffset, which the pointer handlers later read to hit-test.
 * While overlay holds a window, paint draws it on top and input goes to it instead of the menu.
 * Button presses arrive through onResize, and tick runs the countdown of a pending repair.
 */
package module;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Alert2;
import unnamed.Button2;
import unnamed.ClipUtil;
import unnamed.DefaultMessageHandler;
import unnamed.Fonts;
import unnamed.FrameImage;
import unnamed.HelpScreen;
import unnamed.HexCode;
import unnamed.ImageLib;
import unnamed.ProgressScreen;
import unnamed.ResourceStore;
import unnamed.ResultListener;
import unnamed.Screen;
import unnamed.SettingWindow;
import unnamed.SizeListener;
import unnamed.ViewCallback;
import unnamed.Widget;
import unnamed.Window;

public final class MenuScreen extends DefaultMessageHandler implements Screen, ViewCallback, SizeListener, ResultListener {
	private GameControl gameCanvas;
	private boolean started;

	/**
	 * Item codes in display order; each code is both the sprite frame passed to drawItem and the
	 * case chosen in handleAction's switch, while frame 10 is drawn only in place of the
	 * quick-access item.
	 */
	private int[] menuItems = { 1, 0, 3, 4, 7, 6, 9 };
	private final int menuCount = menuItems.length;

	private javax.microedition.lcdui.Image itemNormal;
	private javax.microedition.lcdui.Image itemSelected;
	private javax.microedition.lcdui.Image logo;

	private FrameImage background;
	private javax.microedition.lcdui.Image coverImage;

	private boolean wideLayout;

	private boolean fastMode = false;
	private int frameCounter = 0;

	private int retryTimer = 0;

	/**
	 * Holds an item code, not a list index; stays -1 until start picks a default, and because it
	 * is static the choice survives when a new MenuScreen is built.
	 */
	protected static int selectedMenu = -1;

	private Window overlay;

	private int[] itemOffsets;

	private int menuX;
	private int menuY;
	private int menuWidth;
	private int scrollOffset;
	private int visibleCount;

	private static final String[] titles = { "Вход", "Зарегистрировать", "Точка области", "Быстрый доступ",
			"Авто Ремонт", "Больше игр", "Помощь", "Настройки", "О нас", "Из игры", "Туристы" };

	/**
	 * Linear search returning the list position of a code, or -1 when absent; for example,
	 * menuIndexByItem(3) is 2.
	 */
	private int menuIndexByItem(int item) {
		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i] == item)
				return i;
		}
		return -1;
	}

	/**
	 * Falls back to index 0 so that a code missing from the list, such as the initial -1, still
	 * gives paint and navigation a valid position.
	 */
	private int selectedIndex() {
		int idx = menuIndexByItem(selectedMenu);
		return idx >= 0 ? idx : 0;
	}

	public MenuScreen(GameControl gameControl, boolean started) {
		this.itemNormal = null;
		this.itemSelected = null;
		this.logo = null;
		this.fastMode = false;
		this.frameCounter = 0;
		this.retryTimer = 0;
		this.rowHeight = Fonts.lineHeight;
		this.lastPointerY = 0;
		this.lastPointerX = 0;
		this.gameCanvas = gameControl;
		this.started = started;
	}

	/**
	 * Brings this screen back and detaches its handlers, then maps the fixed negative codes to
	 * their messages; other codes below 10 give a generic failure, while codes of 10 and up report
	 * code minus 10, so 13 shows error 3. Any extra text is appended after a comma.
	 */
	public final void onResult(int code, String extra) {
		gameCanvas.setScreen(this);
		gameCanvas.setMessageHandler(null);
		gameCanvas.setEventListener(null);

		String msg = "";
		switch (code) {
		case -1:
			msg = "Соединение прервано!";
			break;
		case -3:
			msg = "RMS存档出错，建议[自动修复].";
			break;
		case -6:
			msg = "RMS存档ID出错，建议[自动修复].";
			break;
		case -5:
			msg = "系统分配给游戏的RMS存储空间不足，建议去官网下载【全补丁包】继续游戏.";
			break;
		case -7:
			msg = "RMS没有找到";
			break;
		case -4:
			msg = "RMS没有打开";
			break;
		default:
			if (code < 10) {
				msg = "Не получилось!";
			} else {
				msg = "Неудача。Ошибка =" + (code - 10);
			}
			break;
		}

		if (extra != null) {
			msg = msg + "," + extra;
		}

		Alert2 alert = new Alert2(msg, false);
		alert.setFlags(0);
		overlay = alert;
	}

	public final void onSelect(int code) {
		onResult(code, null);
	}

	/**
	 * Clearing started makes the next FIRE on a login item open AccountFlowScreen directly instead
	 * of a new Session; item 1 passes mode 2, every other item passes 0.
	 */
	public final void onDone() {
		started = false;
		gameCanvas.setScreen(new AccountFlowScreen(gameCanvas, fastMode,
				selectedMenu == 1 ? (byte) 2 : (byte) 0));
	}

	/**
	 * Loads the three sprite images only while they are null, but reloads the background on every
	 * call after clearing the old one. A 320x240 background selects the narrow carousel layout,
	 * and any other size selects the wide vertical list.
	 */
	public final void hide() {
		if (logo == null) {
			logo = ClipUtil.loadImage("/s/yun.png");
		}
		if (itemNormal == null) {
			itemNormal = ClipUtil.loadImage("/s/zi1.png");
		}
		if (itemSelected == null) {
			itemSelected = ClipUtil.loadImage("/s/zi2.png");
		}

		gameCanvas.getWidth();
		gameCanvas.getHeight();

		wideLayout = true;

		if (background != null) {
			background.clear();
		}

		background = new FrameImage(ClipUtil.loadImage("/ld/mbg.png"));
		if (background.getWidth() == 320 && background.getHeight() == 240) {
			wideLayout = false;
		}

		if (wideLayout) {
			coverImage = ClipUtil.loadImageOrBlank("/ld/cov_0.png");
		} else {
			coverImage = ClipUtil.loadImageOrBlank("/ld/cov_1.png");
		}

		// The item sheet is two columns by six rows, so one item is half the width and a sixth of
		// the height, which gives frames 0 to 11.
		itemWidth = itemNormal.getWidth() / 2;
		itemHeight = itemNormal.getHeight() / 6;

		// rowHeight only grows here: first to fit an item, and in the wide layout also to fit the
		// logo drawn behind the selected item.
		if (rowHeight < itemHeight) {
			rowHeight = itemHeight;
		}

		if (wideLayout) {
			int h = logo.getHeight();
			if (rowHeight < h) {
				rowHeight = h;
			}
		}

		menuWidth = itemWidth + 2;
	}

	/**
	 * hide must run before the first paint, because paint reads coverImage and the item sizes it
	 * sets; the default item is the first one when no account name is stored, otherwise item 3.
	 */
	public final void start() {
		gameCanvas.setMessageHandler(this);
		gameCanvas.setEventListener(this);

		hide();
		if (selectedMenu < 0) {
			if (AccountFlowScreen.accountName.equals("")) {
				selectedMenu = menuItems[0];
			}else{
				selectedMenu = 3;
			}
		}
	}

	public final void setScreen(HexCode hexCode) {
	}

	public final void setScreen(Window w) {
		overlay = w;
	}

	public final void stop() {
		overlay = null;
	}

	/**
	 * Without an overlay, presses do nothing; the menu reacts on release in keyReleased.
	 */
	public final void keyPressed(int keyCode) {
		if (overlay != null) {
			overlay.setKeyState(keyCode, 1, true);
		}
	}

	public final void keyReleased(int keyCode) {
		if (overlay != null) {
			overlay.setKeyState(keyCode, 0, true);
		} else {
			int action = gameCanvas.getGameAction(keyCode);
			handleAction(action);
		}
	}

	/**
	 * FIRE acts only once ImageLib.loaded is true. Items 0, 1 and 3 are login paths, and item 3
	 * also turns on fastMode. When started is set, a Session is shown and the sprite images are
	 * released; hide reloads them on the next start.
	 */
	private void handleAction(int action) {
		if (action == Canvas.FIRE) {
			if (ImageLib.loaded) {
				switch (selectedMenu) {
				case 0:
				case 1:
				case 3:
					fastMode = selectedMenu == 3;
					if (started) {
						Session connectScreen = new Session(gameCanvas, this);
						gameCanvas.setScreen(connectScreen);
						if (background != null) {
							background.clear();
						}
						itemNormal = null;
						itemSelected = null;
						coverImage = null;
						logo = null;
					} else {
						byte mode = selectedMenu == 1 ? (byte) 2 : (byte) 0;
						gameCanvas.setScreen(new AccountFlowScreen(gameCanvas, fastMode, mode));
					}
					break;
				// Opens the main channel only when none is open yet.
				case 2:
					if (GameControl.instance.getMainChannel() == null) {
						GameControl.instance.openMainChannel(Session.gatewayAddress, Session.clientId,
								Session.serverId);
					}
					break;
				case 4:
					// The OK button carries BTN_INFO, which onResize turns into a wait alert and
					// the retry countdown.
					Alert2 warning = new Alert2("Ремонт，заново скачать，уверены？", 2);
					warning.addButton(new Button2("ОК", this, BTN_INFO));
					warning.addButton(new Button2("Отменить", this, BTN_CANCEL));
					overlay = warning;
					break;
				case 6:
					overlay = new HelpScreen(false, "Помощь");
					break;
				case 7:
					SettingWindow settingWindow = new SettingWindow(gameCanvas);
					settingWindow.setText("Настройки");
					overlay = settingWindow;
					break;
				case 8:
					overlay = new HelpScreen(true, "О нас");
					break;
				case 9:
					// The OK button sends BTN_START_GAME, which onResize handles with
					// setMenuMode(true).
					Alert2 exitConfirm = new Alert2("Вы уверены выйти？", 2);
					exitConfirm.addButton(new Button2("Отменить", this, BTN_CANCEL));
					exitConfirm.addButton(new Button2("ОК", this, BTN_START_GAME));
					overlay = exitConfirm;
					break;
				}
			}
		} else if (action == Canvas.UP || action == Canvas.LEFT) {
			// Moving back from index 0 wraps to the last index, 6; the DOWN branch wraps from 6
			// back to 0.
			int idx = selectedIndex();
			if (idx > 0) {
				idx--;
			} else {
				idx = menuItems.length - 1;
			}
			selectedMenu = menuItems[idx];
		} else if (action == Canvas.DOWN || action == Canvas.RIGHT) {
			int idx = selectedIndex();
			if (idx + 1 < menuItems.length) {
				idx++;
			} else {
				idx = 0;
			}
			selectedMenu = menuItems[idx];
		}
	}

	public final void keyRepeated(int keyCode) {
	}

	private static final int BTN_OK = 56;
	private static final int BTN_CANCEL = 55;
	private int rowHeight;
	private int itemWidth;
	private int itemHeight;
	private static final int BTN_INFO = 58;
	private static final int BTN_START_GAME = 62;
	private static final int BTN_SETTINGS = 63;
	private int lastPointerY;
	private int lastPointerX;

	/**
	 * The index is a frame in the two-column sheet: frame 7 gives row 3 and column 1, read from
	 * (itemWidth, 3*itemHeight). In the wide layout, a selected item first gets the logo centred
	 * over it, shifted 10 px left and, for items under 50 px high, 7 px down.
	 */
	private void drawItem(Graphics g, int x, int y, int index, boolean selected) {
		javax.microedition.lcdui.Image img = selected ? itemSelected : itemNormal;

		if (selected && wideLayout) {
			int offset = 0;
			if (itemHeight < 50) {
				offset = 7;
			}
			int logoX = (itemWidth - logo.getWidth()) / 2;
			ClipUtil.drawTransformed(logo, g, x + logoX - 10, y + offset, 0);
		}

		int row = index / 2;
		int col = index - (row << 1);

		ClipUtil.drawImageClipped(img, g, col * itemWidth, row * itemHeight, itemWidth, itemHeight, x, y);
	}

	/**
	 * Centres the background and, for each known background size, places the menu anchor
	 * (bgChild3X/Y, relative to the background) and the list bottom (bgChild2Y). An unknown size
	 * keeps its horizontal centre, a top of 0 and the screen height as bottom.
	 */
	public final void paint(Graphics g) {
		boolean drawBg = false;
		int screenWidth = gameCanvas.getWidth();
		int screenHeight = gameCanvas.getHeight();
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		int bgChild1X = 0;
		int bgChild1Y = 0;
		int bgChild3X = 0;
		int bgChild3Y = 0;
		int bgChild2Y = screenHeight;

		if (background != null) {
			int bgWidth = background.getWidth();
			int bgHeight = background.getHeight();
			bgChild1X = (screenWidth - bgWidth) >> 1;
			bgChild1Y = (screenHeight - bgHeight) >> 1;
			if (background.draw(g, bgChild1X, bgChild1Y)) {
				drawBg = true;
				bgChild3X = bgWidth / 2;

				if (bgWidth == 176 && bgHeight == 220) {
					bgChild3X = 90;
					bgChild3Y = 83;
					bgChild2Y = 180;
				} else if (bgWidth == 320 && bgHeight == 240) {
					bgChild3Y = 142;
					bgChild2Y = 205;
				} else if (bgWidth == 240 && bgHeight == 320) {
					bgChild3X = 129;
					bgChild3Y = 117;
					bgChild2Y = 275;
				} else if (bgWidth == 320 && bgHeight == 480) {
					bgChild3X += 9;
					bgChild3Y = 200;
					bgChild2Y = 410;
				} else if (bgWidth == 360 && bgHeight == 640) {
					bgChild3Y = 262;
					bgChild2Y = 510;
				} else if (bgWidth == 480 && bgHeight == 854) {
					bgChild3Y = 347;
					bgChild2Y = 715;
				} else if (bgWidth == 480 && bgHeight == 320) {
					bgChild3X = 377;
					bgChild3Y = 0;
					bgChild2Y = bgHeight - 20;
				} else if (bgWidth == 640 && bgHeight == 360) {
					bgChild3X = 515;
					bgChild3Y = 0;
					bgChild2Y = bgHeight - 20;
				} else if (bgWidth == 854 && bgHeight == 480) {
					bgChild3X = 652;
					bgChild3Y = 0;
					bgChild2Y = bgHeight - 20;
				}
			}
		}

		// When no background was drawn, the menu runs from 20 px below the top to 20 px above the
		// bottom, centred horizontally.
		if (!drawBg) {
			ProgressScreen.paintBackground(g, screenWidth, screenHeight);
			bgChild1Y = 0;
			bgChild1X = 0;
			bgChild3X = screenWidth / 2;
			bgChild3Y = 20;
			bgChild2Y = screenHeight - 20;
		}

		// coverImage is set by hide, so paint depends on start having run.
		int coverH = coverImage.getHeight();
		int coverW = coverImage.getWidth();

		if (wideLayout) {
			bgChild3Y += coverH;
		}

		// while no account is saved, the quick-access item is drawn with frame 10
		int disabledIdx = -1;
		if (AccountFlowScreen.accountName.equals("")) {
			disabledIdx = menuIndexByItem(3);
		}

		// Clamps the menu to keep a 10 px right margin, a top of at least 20 and a list bottom no
		// lower than screenHeight - 20.
		int centerX = bgChild1X + bgChild3X;
		menuX = (centerX - menuWidth / 2);
		if (menuX + menuWidth > screenWidth - 10) {
			menuX = screenWidth - 10 - menuWidth;
		}

		menuY = bgChild1Y + bgChild3Y;
		if (menuY < 20) {
			menuY = 20;
		}

		int listHeight = bgChild1Y + bgChild2Y;
		if (listHeight > screenHeight - 20) {
			listHeight = screenHeight - 20;
		}
		int x = menuX;
		int sel = selectedIndex();

		// Carousel layout: the selected item sits centred on the menuY row, and each row below
		// shows one more neighbour on each side, 0x18 and then 0x30 px further out. menuY centres
		// two rows plus gaps: with menuY 142, listHeight 205 and rowHeight 20 it becomes 142 + (63
		// - 50) / 2 = 148.
		if (!wideLayout) {
			itemOffsets = new int[] { 0x18, 0x30 };

			menuY = menuY + ((listHeight - menuY) - (((rowHeight + 5) << 1))) / 2;
			// draw cover
			ClipUtil.drawTransformed(coverImage, g, x - coverW - 5, menuY + ((rowHeight - coverH)) / 2, 0);

			ClipUtil.drawTransformed(coverImage, g, x + menuWidth + 5, menuY + ((rowHeight - coverH)) / 2, 2);

			// Neighbours wrap around: with sel 0 and seven items, prevIdx is 6 and nextIdx is 1.
			int nextIdx = sel + 1;
			if (nextIdx >= menuCount) {
				nextIdx = 0;
			}
			int prevIdx = sel;
			if (prevIdx <= 0) {
				prevIdx = menuCount - 1;
			} else {
				prevIdx = prevIdx - 1;
			}

			int offsetY = rowHeight + 5;
			// draw title
			int headerY = menuY + offsetY + ((rowHeight - itemHeight)) / 2;

			for (int i = 0; i < itemOffsets.length; i++) {
				int titleIndex = nextIdx;
				if (titleIndex == disabledIdx) {
					titleIndex = 10;
				} else {
					titleIndex = menuItems[nextIdx];
				}
				drawItem(g, x + menuWidth / 2 + itemOffsets[i], headerY, titleIndex, false);

				int titleIndex2 = prevIdx;
				if (titleIndex2 == disabledIdx) {
					titleIndex2 = 10;
				} else {
					titleIndex2 = menuItems[prevIdx];
				}
				drawItem(g, x - menuWidth / 2 - itemOffsets[i], headerY, titleIndex2, false);

				nextIdx = nextIdx + 1;
				if (nextIdx >= menuCount) {
					nextIdx = 0;
				}
				if (prevIdx > 0) {
					prevIdx = prevIdx - 1;
				} else {
					prevIdx = menuCount - 1;
				}
				headerY += offsetY + ((rowHeight - itemHeight)) / 2;
			}
			// One visible row with scrollOffset equal to sel puts the selected item exactly at
			// menuY in the final drawItem, and pointerReleased then treats that band as the
			// selected row.
			visibleCount = 1;
			scrollOffset = sel;

		} else {
			ClipUtil.drawTransformed(coverImage, g, x + ((menuWidth - coverW)) / 2, menuY - coverH, 0);
			ClipUtil.drawTransformed(coverImage, g, x + ((menuWidth - coverW)) / 2, listHeight, 3);
			// As many whole rows as fit, capped at the item count, centred vertically: for a
			// height of 100 and rowHeight 30, three rows fit and menuY moves down by 5.
			int snapshotHeight = listHeight - menuY;

			visibleCount = snapshotHeight / rowHeight;
			if (visibleCount > menuCount) {
				visibleCount = menuCount;
			}
			menuY = menuY + ((snapshotHeight - (rowHeight * visibleCount))) / 2;

			// Scrolls by whole pages when the selection leaves the window: with 3 visible rows,
			// index 4 gives offset 3, and index 6 gives 6, which is then clamped to 7 - 3 = 4.
			if (visibleCount < menuCount) {
				int idx = selectedIndex();
				if (scrollOffset + visibleCount <= idx || idx < scrollOffset) {
					scrollOffset = (idx / visibleCount) * visibleCount;
				}
				if (scrollOffset < 0) {
					scrollOffset = 0;
				} else if (scrollOffset + visibleCount > menuCount) {
					scrollOffset = menuCount - visibleCount;
				}
			} else {
				scrollOffset = 0;
			}

			// draw item
			for (int i = 0; i < visibleCount; i++) {
				// The selected row is skipped here and drawn last, so the logo and highlighted
				// sprite go on top.
				if (i + scrollOffset != sel) {
					int nx = x;
					int ny = menuY + i * rowHeight + ((rowHeight - itemHeight)) / 2;
					int titleIndex3 = i + scrollOffset;
					if (titleIndex3 == disabledIdx) {
						titleIndex3 = 10;
					} else {
						titleIndex3 = menuItems[i + scrollOffset];
					}
					drawItem(g, nx, ny, titleIndex3, false);
				}
			}
		}

		int titleIndex4 = sel;
		if (sel == disabledIdx) {
			titleIndex4 = 10;
		} else {
			titleIndex4 = menuItems[sel];
		}
		drawItem(g, x, menuY + ((sel - scrollOffset) * rowHeight) + ((rowHeight - itemHeight)) / 2, titleIndex4, true);
		g.setColor(0x665657);
		String verPrefix = "";
		if (screenWidth >= 240) {
			verPrefix = "Версия";
		}
		// Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the version text hangs from the top-right
		// corner; the word prefix is shown only on screens at least 240 px wide.
		g.drawString(verPrefix + "2.02", gameCanvas.getWidth(), 2, 24);
		if (overlay != null) {
			overlay.paint(g);
		}
	}

	/**
	 * retryTimer is set to 3 by the repair confirmation and drops by one per tick. When it reaches
	 * 0, all stores are cleared, started is set so the next login goes through Session, and a
	 * completion alert appears whose OK sends BTN_OK.
	 */
	public final void tick(long currTime) {
		if (retryTimer > 0) {
			retryTimer--;
			if (retryTimer == 0) {
				started = true;
				ResourceStore.clearAllStores();
				Alert2 fixComplete = new Alert2("Ремонт завершен！", 1);
				fixComplete.addButton(new Button2("ОК", this, BTN_OK));
				overlay = fixComplete;
			}
		}
		frameCounter++;
	}

	/**
	 * Dispatches the action ids of the buttons created on this screen; Cancel closes the window
	 * the button belongs to.
	 */
	public final void onResize(Widget widget) {
		if (widget instanceof Button2) {
			Button2 button = (Button2) widget;
			switch (button.getActionId()) {
			case BTN_CANCEL:
				widget.getWindow().back();
				break;
			case BTN_OK:
				gameCanvas.setMenuMode(false);
				break;
			case BTN_INFO:
				Alert2 info = new Alert2("Ремонт подождите...");
				info.setTimeout(-2);
				overlay = info;
				retryTimer = 3;
				break;
			case BTN_START_GAME:
				gameCanvas.setMenuMode(true);
				break;
			case BTN_SETTINGS:
				gameCanvas.setMenuMode(false);
				break;
			}
		}
	}

	public final void onHeartbeatCheckRes(long arg0, short arg1) {
	}

	/**
	 * Returns false, leaving the event unconsumed, only when extended is set. Here eventType is
	 * checked against horizontal bounds and x against vertical ones. In the wide layout, with
	 * menuY 100 and rowHeight 30, x 165 falls on row 2, which selects menuItems[2 + scrollOffset]
	 * and fires it; the band just below the rows steps down, and the band just above steps up.
	 */
	public final boolean pointerReleased(int eventType, int x, boolean extended) {
		if (extended) {
			return false;
		}

		if (overlay != null) {
			overlay.selectAt(eventType, x, extended);
		} else {
			if (rowHeight <= 0 || visibleCount <= 0) {
				return true;
			}

			int y = menuY;
			int baseX = menuX;

			if (wideLayout) {
				if (eventType < baseX || eventType > baseX + menuWidth) {
					return true;
				}

				if (x >= y) {
					int idx = (x - y) / rowHeight;
					if (idx < visibleCount) {
						selectedMenu = menuItems[idx + scrollOffset];
						handleAction(Canvas.FIRE);
					} else if (idx == visibleCount) {
						handleAction(Canvas.DOWN);
					}
				} else if (x >= y - rowHeight) {
					handleAction(Canvas.UP);
				}
			} else {
				// A tap outside the selected row scans the carousel rows beneath it; row i selects
				// the neighbour i + 1 steps right or left, wrapped around the list, so a left tap
				// on the first row with sel 0 gives (0 - 1 - 0 + 7) % 7 = 6.
				if (x < y || x > y + rowHeight) {
					y += rowHeight + 5;
					int centerX = baseX;

					for (int i = 0; i < itemOffsets.length; i++) {
						if (x >= y && x <= y + rowHeight) {
							int nx = centerX + menuWidth / 2 + itemOffsets[i];
							if (eventType >= nx && eventType <= nx + menuWidth) {
								selectedMenu = menuItems[(selectedIndex() + 1 + i) % menuCount];
								handleAction(Canvas.FIRE);
							} else if (eventType >= centerX - menuWidth / 2 - itemOffsets[i]
									&& eventType <= centerX - menuWidth / 2 - itemOffsets[i] + menuWidth) {
								selectedMenu = menuItems[(selectedIndex() - 1 - i + menuCount) % menuCount];
								handleAction(Canvas.FIRE);
							}
							break;
						}
						y += rowHeight + 5;
					}
				} else if (eventType >= baseX && eventType <= baseX + menuWidth) {
					handleAction(Canvas.FIRE);
				}
			}
		}
		return true;
	}

	/**
	 * Records the start point that scrolled measures drags from.
	 */
	public final boolean pointerPressed(int x, int y) {
		if (overlay != null) {
			overlay.pointerPressed(x, y);
		}
		lastPointerY = y;
		lastPointerX = x;
		return true;
	}

	/**
	 * Measures the drag from the last recorded point and uses dx instead of dy when horizontal
	 * motion dominates. Each full rowHeight of travel steps the selection by one and resets the
	 * reference point, so with rowHeight 30 a move of 35 px steps down once, and a long drag steps
	 * again over later events.
	 */
	public final boolean scrolled(int x1, int y1, int x2, int y2) {
		if (overlay != null) {
			overlay.pointerDragged(x1, y1, x2, y2);
		} else if (rowHeight > 0) {
			int dx = x1 - lastPointerX;
			int dy = y1 - lastPointerY;
			if (Math.abs(dx) > Math.abs(dy)) {
				dy = dx;
			}

			if (dy >= rowHeight) {
				handleAction(Canvas.DOWN);
				lastPointerY = y1;
				lastPointerX = x1;
			} else if (dy <= -rowHeight) {
				handleAction(Canvas.UP);
				lastPointerY = y1;
				lastPointerX = x1;
			}
		}
		return true;
	}

	public final void setActive(boolean arg0) {
	}

	public final void setIndex(int arg0) {
	}
}
