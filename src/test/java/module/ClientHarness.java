package module;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import stubs.StandIn;
import unnamed.Screen;

/**
 * Starts the server stand-in in-process and the program in MicroEmulator's headless device (one of
 * each per JVM: surefire forks a JVM per test class), then plays keys and taps on the canvas and
 * waits for what the program shows.
 */
public final class ClientHarness {
    public static StandIn server;

    /** Starts the stand-in and the program; returns when the program's canvas exists. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        StandIn.quiet = true;
        server = new StandIn(0, 0, 0);
        server.start();
        File jad = File.createTempFile("client", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Name: test\nMIDlet-Version: 1.0\nMIDlet-Vendor: test\n"
                + "gateway: " + server.getGatewayUrl() + "\nproxy: 127.0.0.1:" + server.getHttpPort() + "\n");
        out.close();
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320",
                "--propertiesjad", jad.getPath(), "--rms", "memory", "--appclassloader", "system",
                TestMIDlet.class.getName()});
        waitFor(new Condition() {
            public boolean holds() {
                return TestMIDlet.started != null && GameControl.instance != null;
            }
        }, 20000, "the program's canvas");
    }

    /** Something to wait for. */
    public interface Condition {
        boolean holds();
    }

    /** Polls until the condition holds; fails the test after the timeout. */
    public static void waitFor(Condition condition, long timeoutMs, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    public static Screen screen() {
        return GameControl.instance.getScreen();
    }

    /** Presses and releases a key (a key code as the canvas gets it, e.g. -5 FIRE, -6/-7 soft keys). */
    public static void key(int code) throws InterruptedException {
        GameControl.instance.keyPressed(code);
        Thread.sleep(120);
        GameControl.instance.keyReleased(code);
        Thread.sleep(120);
    }

    public static void tap(int x, int y) throws InterruptedException {
        GameControl.instance.pointerPressed(x, y);
        Thread.sleep(120);
        GameControl.instance.pointerReleased(x, y);
        Thread.sleep(120);
    }

    /** Types text into the program's text box (a Form whose first item is a TextField) and presses its OK command. */
    public static void type(String text) throws Exception {
        final javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(TestMIDlet.started);
        waitFor(new Condition() {
            public boolean holds() {
                return display.getCurrent() instanceof javax.microedition.lcdui.Form;
            }
        }, 5000, "the text box");
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) display.getCurrent();
        ((javax.microedition.lcdui.TextField) form.get(0)).setString(text);
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        java.util.Vector list = (java.util.Vector) commands.invoke(form);
        for (int i = 0; i < list.size(); i++) {
            javax.microedition.lcdui.Command c = (javax.microedition.lcdui.Command) list.elementAt(i);
            if (c.getCommandType() == javax.microedition.lcdui.Command.OK) {
                org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, form);
            }
        }
        waitFor(new Condition() {
            public boolean holds() {
                return display.getCurrent() == GameControl.instance;
            }
        }, 5000, "the canvas back");
    }

    /** True once PlayingModule stands in the world (its map loaded and entered). */
    public static boolean inWorld() {
        Screen s = screen();
        if (!(s instanceof PlayingModule)) {
            return false;
        }
        try {
            java.lang.reflect.Field f = PlayingModule.class.getDeclaredField("inGame");
            f.setAccessible(true);
            return f.getBoolean(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** From the start menu, "Быстрый доступ" (quick access): a guest account, a character, the world. */
    public static PlayingModule enterWorldAsGuest() throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return screen() instanceof MenuScreen && unnamed.ImageLib.loaded;
            }
        }, 20000, "the start menu");
        key(-2);
        key(-2);
        key(-5);
        waitFor(new Condition() {
            public boolean holds() {
                return inWorld();
            }
        }, 40000, "standing in the world");
        return (PlayingModule) screen();
    }

    /** Paints the canvas into a PNG (for looking at a failing test). */
    public static void shot(String path) throws Exception {
        GameControl gc = GameControl.instance;
        int w = gc.getWidth(), h = gc.getHeight();
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        gc.paint(g);
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        bi.setRGB(0, 0, w, h, rgb, 0, w);
        javax.imageio.ImageIO.write(bi, "png", new File(path));
    }
}
