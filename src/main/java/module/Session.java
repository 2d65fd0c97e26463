package module;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import unnamed.Alert2;
import unnamed.AvatarData;
import unnamed.Button2;
import unnamed.ChannelListener;
import unnamed.ClipUtil;
import unnamed.DefaultMessageHandler;
import unnamed.GameScreen;
import unnamed.GraphicsUtil;
import unnamed.HexCode;
import unnamed.HttpFetcher;
import unnamed.ImageLib;
import unnamed.IoUtils;
import unnamed.NetworkClient;
import unnamed.PacketBuilder;
import unnamed.ProgressScreen;
import unnamed.ResourceStore;
import unnamed.ResultListener;
import unnamed.Screen;
import unnamed.SelectionListener;
import unnamed.SizeListener;
import unnamed.ViewCallback;
import unnamed.Widget;
import unnamed.Window;

public final class Session extends DefaultMessageHandler implements ChannelListener, Screen, ViewCallback, SelectionListener, SizeListener, Runnable
{
	public static byte normalizeId(byte id) {
		byte mapped = 10;
		byte result;
		special: {
			switch(id) {
			case 10:
				break special;
			default:
				result = id;
			}

			return result;
		}

		return mapped;
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_FETCHING = 1000;

	private int state = STATE_IDLE;
	private static byte[] patchIds = new byte[]{0, 1, 2, 3, 4, 5, 17, 18, 9, 
			10};
	private ResultListener listener;
	private GameScreen host;
	private int phase;
	private static short[] patchProgress = new short[19];
	private int patchCount;
	private byte[] patchData;
	private String version;
	private Window currentScreen;
	private ProgressScreen progressBar;
	public static String gatewayAddress;
	public static byte clientId;
	public static byte serverId;
	public static String timestamp;
	public static String versionText;
	public static String listText;
	public static long resourceId;
	public static String gameId;
	public static String downloadUrl;
	private static String unusedText;
	/** Where the gateway address is looked up; the app property "gateway" replaces it */
	private static String gatewayUrl = "http://gameinfo.example/gameinfo.jsp?gateway=shwap";

	private int retryCount;

	static {
		gatewayAddress = "";
		versionText = "";
		listText = null;
		resourceId = -1;
		unusedText = null;
	}

	public Session(final GameScreen host, final ResultListener paramMessageListener) {
		this.retryCount = 0;
		this.host = host;
		this.listener = paramMessageListener;
		this.progressBar = new ProgressScreen(this.host, "Проверка версии", "Сеть...", new int[]{5, 2, 2, 30, 3, 29, 53, 17, 30, 12, 2, 3, 3, 4, 1, 4, 3, 3},0,0);
	}

	public static void loadSettings(final MIDlet paramRPGMIDlet) {
		final byte[][] arrayOfByteArray = ResourceStore.loadRecords(new int[]{2, 3, 6, 7, 4});
		final byte[] arrayOfByte1 = arrayOfByteArray[0];
		final byte[] arrayOfByte2 = arrayOfByteArray[1];
		final byte[] arrayOfByte3 = arrayOfByteArray[2];
		final byte[] arrayOfByte4 = arrayOfByteArray[3];
		final byte[] arrayOfByte5 = arrayOfByteArray[4];

		if (arrayOfByte1 != null) {
			try {
				for (int i = 0; i < Session.patchProgress.length; ++i) {
					Session.patchProgress[i] = AvatarData.readShort(arrayOfByte1, i << 1);
				}
			} catch (Throwable localThrowable) {
				localThrowable.printStackTrace();
			}
		} else {
			Session.patchProgress = new short[19];
		}
		long l;
		if (arrayOfByte2 == null) {
			l = System.currentTimeMillis();
			try {
				ResourceStore.saveRecord(3, IoUtils.toBytes(l, 8));
			} catch (RecordStoreException localRecordStoreException) {
				localRecordStoreException.printStackTrace();
			}
		} else {
			l = IoUtils.bytesToLong(arrayOfByte2, 0, 8);
		}
		if (arrayOfByte3 != null) {
			Session.gatewayAddress = new String(arrayOfByte3);
		}
		if ((arrayOfByte4 != null) && (arrayOfByte4.length == 2)) {
			Session.clientId = arrayOfByte4[0];
			Session.serverId = arrayOfByte4[1];
		}
		if (arrayOfByte5 != null) {
			Session.listText = new String(arrayOfByte5);
			"【Список】".concat(Session.listText);
		}
		Session.timestamp = Long.toString(l);
		final String str4;
		if ((str4 = paramRPGMIDlet.getAppProperty("rid")) != null) {
			try {
				Session.resourceId = Long.parseLong(str4);
			} catch (Throwable localThrowable) {
				Session.resourceId = -1;
			}
		}
		final String url = paramRPGMIDlet.getAppProperty("gateway");
		if (url != null) {
			Session.gatewayUrl = url;
		}
		final String proxy = paramRPGMIDlet.getAppProperty("proxy");
		if (proxy != null) {
			HttpFetcher.proxyAddress = proxy;
		}
		Session.gatewayAddress = "";
	}

	public final void start() {
		this.host.setMessageHandler(this);
		this.host.setEventListener(this);
		this.host.refresh();
		if (Session.gatewayAddress.length() <= 0) {
			// no known gateway yet: wait for the lookup before connecting
			this.state = STATE_FETCHING;
			this.phase = 1;
			final HttpFetcher herofetcher = new HttpFetcher(0, Session.gatewayUrl, this, 15000);
			new Thread(herofetcher).start();
		} else {
			this.state = STATE_IDLE;
		}
	}

	public final void setScreen(final Window p0) {
		this.currentScreen = p0;
	}

	public final void stop() {
		this.currentScreen = null;
	}

	public final void keyPressed(final int p0) {
		if (this.currentScreen != null) {
			this.currentScreen.setKeyState(p0, 1, true);
		}
	}

	public final void keyReleased(final int p0) {
		if (this.currentScreen != null) {
			this.currentScreen.setKeyState(p0, 0, true);
		}
	}

	public final void keyRepeated(final int p0) {
		if (this.currentScreen != null) {
			this.currentScreen.repeatKeys(true);
		}
	}

	public final void paint(final Graphics p0) {
		this.progressBar.paint(p0);
		if (this.currentScreen != null) {
			this.currentScreen.paint(p0);
		}
	}

	public final void tick(final long p0) {
		if (1 == this.state) {
			this.host.openMainChannel(Session.gatewayAddress, Session.clientId, Session.serverId);
			this.host.sendToMainChannel(PacketBuilder.buildStrings(Session.timestamp, "QianlongOnline", "2.02", "WDJNBBUF" + 240 + "x" + 320, GameControl.platform, Session.resourceId, GameControl.channel), true);
		}
		if (this.state < 100) {
			++this.state;
		}
		if ((this.phase == 100) && (ImageLib.loadFinished) && (this.listener != null)) {
			this.listener.onDone();
		}
	}

	public final void setIndex(final int p0) {
		this.host.closeMainChannel();
		this.host.closeSubChannel();
		this.listener.onSelect(p0 + 10);
	}

	public final void setActive(final boolean p0) {
		this.host.closeMainChannel();
		this.listener.onSelect(-1);
	}

	public final void setScreen(final HexCode error) {
		this.listener.onResult(-2, Integer.toHexString(error.code));
	}

	public final void onPrevious(final int p0) {
		this.progressBar.setProgress(p0);
	}

	public final void onNext(final int p0) {
		if (p0 > 0) {
			this.progressBar.setTitle("Загрузка");
			this.progressBar.advanceStep();
			this.progressBar.setMaxProgress(p0);
		}
	}

	public final boolean pointerPressed(final int p0, final int p1) {
		if (this.currentScreen != null) {
			this.currentScreen.pointerPressed(p0, p1);
		}
		return true;
	}

	public final boolean pointerReleased(final int p0, final int p1, final boolean p2) {
		if ((this.currentScreen != null) && (!p2)) {
			this.currentScreen.selectAt(p0, p1, p2);
		}
		return true;
	}

	public final boolean scrolled(final int p0, final int p1, final int p2, final int p3) {
		if (this.currentScreen != null) {
			this.currentScreen.pointerDragged(p0, p1, p2, p3);
		}
		return true;
	}

	public final void onVersionCheckRes(final byte mark, final String s, final String[] array, final String versionti, final String yxid, final String url, String latest) {
		Session.versionText = versionti;
		Session.gameId = yxid;
		Session.downloadUrl = url;
		if ((mark == '\u0000') || (mark == '\u0002')) {
			int i = 0;
			for (int j = 0; j < Session.patchProgress.length; ++j) {
				if ((Session.patchProgress[j] > 0) && (Session.patchProgress[j] < 100)) {
					i = 1;
					break;
				}
			}
			if (i != 0) {
				ResourceStore.clearTestStores();
			}
			ProgressScreen.tips = array;
			if (mark == '\u0002') {
				this.version = s;
				if (latest.length() <= 0) {
					latest = "Не для вашего тела，обновите，для норм игры！";
				}
				final Alert2 dialog = new Alert2(latest, 2);
				dialog.addButton(new Button2("Прямая игра", this, 20));
				dialog.addButton(new Button2("Обновление", this, 10));
				this.currentScreen = dialog;
			} else {
				this.startPatch();
			}
		} else {
			this.version = s;
			System.out.println(s);
			final Alert2 dialog2 = new Alert2("Нужно обновить версию клиента！", 1);
			dialog2.addButton(new Button2("Обновление", this, 10));
			this.currentScreen = dialog2;
		}
	}

	public final void onPatchClientRes(final byte mark, final int len, final int count, final byte shut) {
		if (mark == '\0') {
			new StringBuffer("Загрузка ресурсов：").append(Session.patchIds[0]).append("[").append(count).append("]").toString();
			this.patchCount = count;
			this.patchData = new byte[len];
			this.progressBar.setTitle("Загрузка игры патча");
			this.progressBar.advanceStep();
			if ((Session.patchIds[0] == 10) || (Session.patchIds[0] == 11) || (Session.patchIds[0] == 16)) {
				this.progressBar.setMaxProgress(this.patchCount + 13);
			} else if (Session.patchIds[0] == 6) {
				this.progressBar.setMaxProgress(this.patchCount + 140);
			} else if (Session.patchIds[0] == 17) {
				this.progressBar.setMaxProgress(this.patchCount + 100);
			} else if (Session.patchIds[0] == 18) {
				this.progressBar.setMaxProgress(this.patchCount + 40);
			} else {
				this.progressBar.setMaxProgress(this.patchCount);
			}
			if (len < 3) {
				IoUtils.logError(new Exception("handle_PATCH_CLIENT_RES"), "Патч[" + Session.patchIds[0] + "] К-во пакетов:" + count + "Длина данных:" + len);
			}
		} else {
			this.listener.onSelect(mark + 10);
		}
	}


	private void startPatch() {
		this.progressBar.setStep(8);
		this.progressBar.setProgress(1);
		this.phase = 3;
		new Thread(this).start();
	}

	public final void run() {
		String string = "";
		int n2 = 0;
		Throwable t = null;
		try {
			switch (this.phase) {
			case 2: {
				this.startPatch();
				n2 = 12;
				break;
			}
			case 3: {
				n2 = 2;
				final AvatarData avatardata = AvatarData.instance;
				final ResourceStore resourcestore = ResourceStore.INSTANCE;
				n2 = 24;
				for (int i = 0; i <= 5; ++i, ++n2) {
					final byte j = normalizeId((byte)i);
					avatardata.load(resourcestore.loadResource(j), this);
				}

				ClipUtil.INSTANCE.loadAvatars(resourcestore.loadResource(normalizeId((byte)9)));
				n2 = 21;
				ClipUtil.INSTANCE.loadFrames(normalizeId((byte)10));
				n2 = 22;
				ClipUtil.INSTANCE.loadLazySet(normalizeId((byte)18));
				n2 = 23;
				this.phase = 100;
				break;
			}
			default:
				break;
			}
		}
		catch (Throwable pkg) {
			Throwable localThrowable = pkg;
			t = pkg;
			localThrowable.printStackTrace();
			this.listener.onResult(n2, "Ошибка при загрузке ресурсов");
		}
		finally {
			if (t != null) {
				IoUtils.logError(t, new StringBuffer("Об ошибке загрузки:").append(n2).append(string).toString());
			}
		}
	}

	public final void onResize(final Widget p0) {
		if (p0 instanceof Button2) {
			final Button2 dialogbutton = (Button2)p0;
			if (dialogbutton.getActionId() == 10) {
				GameControl.instance.redirectUrl = this.version;
				this.host.setMenuMode(false);
			}
			else if (dialogbutton.getActionId() == 20) {
				this.currentScreen = null;
				this.startPatch();
			}
		}
	}

	public final void hide() {
		this.progressBar.layout();
	}

	public final void onHeartbeatCheckRes(final long p0, final short p1) {
	}

	public final void onResult(final int p0, final byte[] p1, final String p2, final String p3) {
		if (this.phase == 1) {
			if (p2 != null) {
				if (this.retryCount < 4) {
					++this.retryCount;
					HttpFetcher.toggleProxyMode();
					final HttpFetcher herofetcher = new HttpFetcher(0, Session.gatewayUrl, this, 15000);
					new Thread(herofetcher).start();
				} else {
					this.listener.onResult(0, "Не удалось подключение：".concat(String.valueOf(p2)));
				}
				return;
			}
			try {
				String s2 = new String(p1);
				final String[] array = GraphicsUtil.splitText(s2, "\n");
				byte id = -1;
				byte id2 = -1;
				String s3 = null;
				if (array.length >= 3) {
					final String s4 = array[0];
					s3 = "socket://" + s4.trim();
					String trim = array[1].trim();
					if (trim.indexOf("0x") == 0) {
						trim = trim.substring(2);
					}
					id = (byte)Integer.parseInt(trim, 16);
					s2 = array[2].trim();
					if (s2.indexOf("0x") == 0) {
						s2 = s2.substring(2);
					}
					id2 = (byte)Integer.parseInt(s2, 16);
				}
				if (s3 != null && s3.length() > 0) {
					Session.gatewayAddress = s3;
					Session.clientId = id;
					Session.serverId = id2;
					new StringBuffer("Найти новые ворота:").append(Session.gatewayAddress).append("CLIENT_ID:").append(Session.clientId).append("SERVER_ID:").append(Session.serverId).toString();
					try {
						ResourceStore.saveRecords(new int[]{6, 7}, new byte[][]{Session.gatewayAddress.getBytes(), {Session.clientId, Session.serverId}});
					} catch (RecordStoreException localRecordStoreException) {
						localRecordStoreException.printStackTrace();
					}
					this.state = 0;
				} else {
					this.listener.onResult(0, "Не удалось подключ！,Свяжитесь с техн подд！");
				}
			} catch (Throwable pkg) {
				Throwable localThrowable = pkg;
				localThrowable.printStackTrace();
				this.listener.onResult(0, "Неудалось！Попробуйте позже！");
			}
		}
	}

	public final void onPatchServerReq(final int offset, final int position, final byte[] values) {
		int stage = 0;
		try {
			if (values == null || values.length <= 0 || offset < 0) {
				IoUtils.logError(new Exception(""), "handle_PATCH_SERVER_REQ:数据错误");
				return;
			}
			if (this.patchData == null) {
				return;
			}
			if (offset + values.length > this.patchData.length) {
				IoUtils.logError(new Exception(""), "handle_PATCH_SERVER_REQ:patch:" + this.patchData.length + "offset:" + offset + "datalen:" + values.length);
				return;
			}
			System.arraycopy(values, 0, this.patchData, offset, values.length);
			stage = 1;
			this.progressBar.setProgress(position + 1);
			stage = 2;
			this.progressBar.nextTip();
			stage = 4;

			if (position + 1 == this.patchCount) {
				this.phase = 2;
				stage = 5;
				new Thread(this).start();
			}
		}
		catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
			IoUtils.logError(localThrowable, "handle_PATCH_SERVER_REQ:" + stage + "patchlen:" + values.length + "cur:" + 0);
		}
	}

	public final void onTimeSettingReq(final long ms, final long ct) {
		NetworkClient.setLastTimestamp(ct);
		NetworkClient.setGlobalTimestamp((ms + ct - System.currentTimeMillis()));
	}

	public final void onTimeSyncReq(final int p0, final long p1) {
		if (this.host.getSubChannel() != null) {
			this.host.sendToSubChannel(PacketBuilder.buildIntLong(p0, p1), false);
		}
	}
}
