/*
 * Static helpers shared across the program: reading streams and resources, big-endian conversion
 * between longs and bytes, a colour lookup, an id counter, a stored time value and a deduplicating
 * error log. The log buffer is guarded by synchronizing on it in both drainLog and logError.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class IoUtils {
	
	/**
	 * Indices outside the palette return the same value as index 0.
	 */
	public static int colorAt(int a) {
		if (a >= 0 && a < colors.length) {
			return colors[a];
		}
		return 16777215;
	}
	
	public static long nextId() {
		long a = nextId++;
		return a;
	}
	
	/**
	 * Starts at available() bytes, or 64 when that is zero, and doubles when full. For 100 bytes
	 * with available() 0, the buffer grows from 64 to 128 and is trimmed to 100.
	 */
	public static byte[] readAll(InputStream a) throws IOException {
		int b = 0;
		int c = a.available();
		if (c <= 0) {
			c = c + 64;
		}
		byte[] d = new byte[c];
		do {
			int e = a.read(d, b, d.length - b);
			if (e == -1) {
				break;
			}
			b = b + e;
			if (b == d.length) {
				byte[] f = new byte[d.length << 1];
				System.arraycopy(d, 0, f, 0, b);
				d = f;
			}
		} while (true);
		if (b == d.length) {
			return d;
		}
		byte[] g = new byte[b];
		System.arraycopy(d, 0, g, 0, b);
		return g;
	}
	
	/**
	 * Reads until end of stream or until the caller's buffer is full, so longer data is cut off;
	 * returns the count and closes the stream.
	 */
	public static int readResource(Object a, String b, byte[] c) throws IOException {
		InputStream d = null;
		d = openResource(a, b);
		InputStream e = d;
		byte[] f = c;
		InputStream g = e;
		int h = 0;
		do {
			int i = g.read(f, h, f.length - h);
			if (i == -1) {
				break;
			}
			h = h + i;
			if (h == f.length) {
				break;
			}
		} while (true);
		int j = h;
		d.close();
		return j;
	}
	
	public static byte[] readResourceBytes(Object a, String b) throws IOException {
		InputStream c = null;
		c = openResource(a, b);
		byte[] d = readAll(c);
		c.close();
		return d;
	}
	
	public static byte[] toBytes(long a, int b) {
		byte[] c = new byte[8];
		int d = 0;
		while (true) {
			if (d >= 8) {
				break;
			}
			int e = 7 - d;
			c[d] = (byte) (int) (a >> 8 * e & 255L);
			d = d + 1;
		}
		return c;
	}
	
	/**
	 * Big-endian over c bytes from offset b: bytes 0x01 0x02 with c=2 give 258.
	 */
	public static long bytesToLong(byte[] a, int b, int c) {
		long d = 0L;
		for (int e = 0; e < c; e++) {
			d = d | (long) (a[b + e] & 255) << 8 * (c - 1 - e);
		}
		return d;
	}
	
	/**
	 * A read of zero or less before d bytes arrive counts as a closed connection and throws.
	 */
	public static void readFully(InputStream a, byte[] b, int c, int d) throws IOException {
		int e = 0;
		while (e < d) {
			int f = a.read(b, c + e, d - e);
			if (f <= 0) {
				throw new IOException(new StringBuffer().append("socket closed by peer! count=").append(f).append(",offset=").append(c).append(",length=").append(d).append(",n=").append(e).toString());
			}
			e = e + f;
		}
	}
	
	/**
	 * Only stores the value; getTime and getCurrentTime return this same field.
	 */
	public static void setTime(long a) {
		currentTime = a;
	}
	
	public static long getTime() {
		return currentTime;
	}
	
	public static InputStream openResource(Object a, String b) {
		return a.getClass().getResourceAsStream(b);
	}
	
	public static long getCurrentTime() {
		return currentTime;
	}
	
	public static String drainLog() {
		synchronized (log) {
			String a = null;
			if (log.length() > 0) {
				a = log.toString();
				log.setLength(0);
				return a;
			}
			return null;
		}
	}
	
	/**
	 * Each line joins the class name, message and context with "@@" and is added only if not
	 * already buffered. display.flush runs at most every 3000 ms, including on the first call, so
	 * display must be set before logging.
	 */
	public static void logError(Throwable a, String b) {
		a.printStackTrace();
		String c = new StringBuffer().append(a.getClass().getName()).append("@@").append(a.getMessage()).append("@@").append(b).append('\n').toString();
		String d;
		synchronized (log) {
			d = log.toString();
		}
		if (d != null && d.indexOf(c) < 0) {
			synchronized (log) {
				log.append(c);
			}
		}
		if (System.currentTimeMillis() - lastFlush > 3000L) {
			display.flush();
			lastFlush = System.currentTimeMillis();
		}
	}
	
	private static int[] colors = {16777215, 65280, 1810943, 13054463, 16745472};
	
	public static Random random = new Random();
	
	private static long currentTime;
	
	private static StringBuffer log = new StringBuffer();
	
	private static long lastFlush;
	
	public static int debugLevel;
	
	private static long nextId = 10000000L;
	
	public static GameScreen display;
}
