package module;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.App;
import unnamed.AvatarData;
import unnamed.CallbackSink;
import unnamed.ClipUtil;
import unnamed.Combatant;
import unnamed.DefaultMessageHandler;
import unnamed.Equipment;
import unnamed.GameHost;
import unnamed.GameScreen;
import unnamed.HexCode;
import unnamed.ImageLib;
import unnamed.IoUtils;
import unnamed.MessageDecoder;
import unnamed.NetworkClient;
import unnamed.NetworkException;
import unnamed.PacketBuilder;
import unnamed.Projectile2;
import unnamed.Pursuit;
import unnamed.Screen;
import unnamed.ViewCallback;
import unnamed.Window;

/**
 * The one canvas of the program: shows the current Screen, hands it the key and pointer events,
 * ticks it every frame, and owns the two server connections (main = gateway / account server,
 * sub = the chosen game server) whose replies go to the current message handler.
 */
public final class GameControl extends Canvas implements Runnable, GameScreen, GameHost, CallbackSink {
	private static final long FRAME_MILLIS = 100L;
	/** A press that moves further than this before its release is a drag, not a click */
	private static final int DRAG_DISTANCE = 8;

	public static GameControl instance;
	public static String platform;
	public static String channel;
	/** When the game last checked the server link (PlayingModule, every 5 s) */
	public static long lastPromoTime;

	/** Opened by RedirectTask before the MIDlet ends (update or web site) */
	public String redirectUrl;

	private final MIDlet midlet;
	private Screen screen;
	private DefaultMessageHandler handler;
	private ViewCallback eventListener;
	private NetworkClient mainChannel;
	private NetworkClient subChannel;
	private Thread loaderThread;

	private int pressX;
	private int pressY;
	private int lastX;
	private int lastY;
	private boolean dragged;

	public GameControl(MIDlet midlet) {
		this.midlet = midlet;
		instance = this;
		setFullScreenMode(true);
		Window.setDisplay(this);
		IoUtils.display = this;
		platform = System.getProperty("microedition.platform");
		if (platform == null) {
			platform = "";
		}
		channel = midlet.getAppProperty("channel");
		if (channel == null) {
			channel = "";
		}
	}

	static MIDlet midletOf(GameControl control) {
		return control.midlet;
	}

	public final MIDlet getMidlet() {
		return this.midlet;
	}

	public final Display getDisplay() {
		return Display.getDisplay(this.midlet);
	}

	/** Starts the next screen and shows it in place of the current one */
	public final void setScreen(Screen next) {
		next.start();
		this.screen = next;
	}

	public final Screen getScreen() {
		return this.screen;
	}

	public final void run() {
		if (Thread.currentThread() == this.loaderThread) {
			ImageLib.load();
			return;
		}
		Session.loadSettings(this.midlet);
		AccountFlowScreen.loadSettings();
		AvatarData.instance = new AvatarData(0, ClipUtil.INSTANCE);
		ClipUtil.INSTANCE.start4();
		App.getInstance().callbacks = this;
		this.loaderThread = new Thread(this);
		this.loaderThread.start();

		while (instance == this) {
			long start = System.currentTimeMillis();
			IoUtils.setTime(start + NetworkClient.getGlobalTimestamp());
			try {
				Screen current = this.screen;
				if (current != null) {
					current.tick(start);
				}
				repaint();
				serviceRepaints();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 10L ? wait : 10L);
			} catch (InterruptedException e) {
			}
		}
	}

	protected final void paint(Graphics g) {
		Screen current = this.screen;
		if (current != null) {
			current.paint(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	protected final void keyPressed(int keyCode) {
		if (this.screen != null) {
			this.screen.keyPressed(keyCode);
		}
	}

	protected final void keyReleased(int keyCode) {
		if (this.screen != null) {
			this.screen.keyReleased(keyCode);
		}
	}

	protected final void keyRepeated(int keyCode) {
		if (this.screen != null) {
			this.screen.keyRepeated(keyCode);
		}
	}

	protected final void pointerPressed(int x, int y) {
		this.pressX = this.lastX = x;
		this.pressY = this.lastY = y;
		this.dragged = false;
		if (this.screen != null) {
			this.screen.pointerPressed(x, y);
		}
	}

	protected final void pointerDragged(int x, int y) {
		if (Math.abs(x - this.pressX) > DRAG_DISTANCE || Math.abs(y - this.pressY) > DRAG_DISTANCE) {
			this.dragged = true;
		}
		int dx = x - this.lastX;
		int dy = y - this.lastY;
		this.lastX = x;
		this.lastY = y;
		if (this.screen != null) {
			this.screen.scrolled(x, y, dx, dy);
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (this.screen != null) {
			this.screen.pointerReleased(x, y, this.dragged);
		}
		this.dragged = false;
	}

	protected final void sizeChanged(int w, int h) {
		if (this.screen != null) {
			this.screen.hide();
		}
	}

	/** Window.back() on a window that has no owner: the current screen drops its window */
	public final void quit() {
		if (this.screen != null) {
			this.screen.stop();
		}
	}

	/** Forgets a half-done pointer gesture and repaints the whole screen */
	public final void refresh() {
		this.dragged = false;
		repaint();
	}

	public final void repaintArea(int x, int y, int w, int h) {
		repaint(x, y, w, h);
	}

	/** Writes out the error lines that IoUtils.logError collected */
	public final void flush() {
		String log = IoUtils.drainLog();
		if (log != null) {
			System.err.print(log);
		}
	}

	public final void setMessageHandler(DefaultMessageHandler handler) {
		this.handler = handler;
	}

	public final void setEventListener(ViewCallback listener) {
		this.eventListener = listener;
	}

	public final void openMainChannel(String address, byte clientId, byte serverId) {
		closeMainChannel();
		this.mainChannel = new NetworkClient(clientId, address, serverId, this);
		this.mainChannel.start();
	}

	public final void openSubChannel(String address, byte clientId, byte serverId) {
		closeSubChannel();
		this.subChannel = new NetworkClient(clientId, address, serverId, this);
		this.subChannel.start();
	}

	public final NetworkClient getMainChannel() {
		return this.mainChannel;
	}

	public final NetworkClient getSubChannel() {
		return this.subChannel;
	}

	public final void closeMainChannel() {
		if (this.mainChannel != null) {
			this.mainChannel.stop(false);
			this.mainChannel = null;
		}
	}

	public final void closeSubChannel() {
		if (this.subChannel != null) {
			this.subChannel.stop(false);
			this.subChannel = null;
		}
	}

	/** A request is dropped while its channel is closed (the start menu's settings send one) */
	public final void sendToMainChannel(HexCode request, boolean needsReply) {
		NetworkClient client = this.mainChannel;
		if (client != null) {
			client.send(request, needsReply);
		}
	}

	public final void sendToSubChannel(HexCode request, boolean needsReply) {
		NetworkClient client = this.subChannel;
		if (client != null) {
			client.send(request, needsReply);
		}
	}

	public final void send(HexCode request, boolean needsReply) {
		sendToSubChannel(request, needsReply);
	}

	public final void sendPacket(HexCode request, boolean needsReply) {
		sendToSubChannel(request, needsReply);
	}

	public final void sendRequest(HexCode request, boolean needsReply) {
		sendToSubChannel(request, needsReply);
	}

	/** Ends the MIDlet, first opening redirectUrl (an update) when one is set */
	public final void setMenuMode(boolean userExit) {
		closeSubChannel();
		closeMainChannel();
		if (this.redirectUrl != null && this.redirectUrl.length() > 0) {
			new Thread(new RedirectTask(this)).start();
		} else {
			instance = null;
			this.midlet.notifyDestroyed();
		}
	}

	/** Asks the account server for the phone bound to the account (answered by onGetBindPhoneRes) */
	public final void requestWhitelist() {
		sendToMainChannel(PacketBuilder.buildBindPhoneQuery(AccountFlowScreen.accountName), false);
	}

	/** The web site button: leaves the game through the download page of the version check */
	public final void redirectExit() {
		this.redirectUrl = Session.downloadUrl;
		setMenuMode(true);
	}

	public final void onMessage(HexCode message) throws NetworkException {
		DefaultMessageHandler current = this.handler;
		if (current != null) {
			MessageDecoder.dispatch(message, current);
		}
	}

	public final void onConnectFailed(int code, String message) {
		ViewCallback listener = this.eventListener;
		if (listener != null) {
			listener.setIndex(code);
		}
	}

	public final void onDisconnected(HexCode[] unanswered, boolean flag) {
		ViewCallback listener = this.eventListener;
		if (listener != null) {
			listener.setActive(flag);
		}
	}

	public final void onTimeout(NetworkClient client, HexCode request) {
		ViewCallback listener = this.eventListener;
		if (listener != null) {
			listener.setScreen(request);
		}
	}

	// CallbackSink: what the own player does in the world is sent to the game server

	/** The player walked into the map exit exitId */
	public final void onAction(int exitId) {
		send(PacketBuilder.buildUseExit(exitId), false);
	}

	/** The player stopped where it stands */
	public final void onClanChanged(Pursuit player) {
		send(PacketBuilder.buildMoveStop((short) player.getTileX(), (short) player.getTileY()), false);
	}

	/** A walk to x, y along a path found on the map grid (kinds: the grid cells passed) */
	public final void onClanCreated(Pursuit player, long endTime, short speed, short x, short y, short[] kinds) {
		send(PacketBuilder.buildMoveTo(endTime, speed, x, y, kinds), false);
	}

	/** A straight walk: the path just set on the player */
	public final void onClanRemoved(Pursuit player) {
		Projectile2 path = player.getPath();
		if (path != null) {
			send(PacketBuilder.buildMovePath(path.getEndTime(), path.getSpeed(), path.segmentLengths, path.xs, path.ys), false);
		}
	}

	/** A skill cast on a target (type 0 player, 1 other) */
	public final void onPlayerUpdated(Equipment skill, Combatant target) {
		send(PacketBuilder.buildCastAt(skill.getTier(), (byte) (target instanceof Pursuit ? 0 : 1), target.getId()), false);
	}

	/** A skill cast on a place */
	public final void onPlayerMoved(Equipment skill, int x, int y) {
		send(PacketBuilder.buildCastOn(skill.getTier(), (short) x, (short) y), false);
	}

	public final void onTransfer(short targetId, short shooterId, short stockId, byte itemIndex, long timeout) {
		send(PacketBuilder.buildShot(targetId, shooterId, stockId, itemIndex, timeout), false);
	}

	public final void onRankChanged(short damage, short targetId, short targetId2) {
		send(PacketBuilder.buildHit(damage, targetId, targetId2), false);
	}

	/** The gathering of a target has run its time */
	public final void onTimeout(long targetId) {
		send(PacketBuilder.buildGather(targetId), false);
	}

	/** The item in a bag slot is used */
	public final void onStatusChanged(byte mode, short slot, byte setId) {
		send(PacketBuilder.createPacket246(mode, slot, setId), false);
	}

	/** Asks for the team members the client does not know yet */
	public final void onBatch(int teamId, long[] ids) {
		send(PacketBuilder.buildTeamMembersQuery(teamId, ids), false);
	}

	/** The own player's skill points changed: the open windows show their sums */
	public final void onClanUpdated(Pursuit player) {
		refresh();
	}

	/** Asks for a task the client does not know yet */
	public final void onIndex(int taskId) {
		send(PacketBuilder.queryTask(taskId), false);
	}
}
