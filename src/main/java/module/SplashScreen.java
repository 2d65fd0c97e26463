package module;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.ButtonDialog;
import unnamed.ClipUtil;
import unnamed.GameFlags;
import unnamed.ImageLib;
import unnamed.Screen;
import unnamed.Window;

public final class SplashScreen implements Screen, Runnable
{
	private boolean running;
	private int[] frameDelays;
	private Image[] frames;
	private GameControl owner;
	private Image currentFrame;
	private Thread animThread;

	public SplashScreen(final MIDlet paramGameControl, final GameControl paramGameControl2) {
		this.running = false;
		this.owner = paramGameControl2;
		this.frames = new Image[] { ClipUtil.loadImage("/logo_0.png") };
		this.frameDelays = new int[] { 2000 };
		this.currentFrame = this.frames[0];
		(this.animThread = new Thread(this)).start();
	}

	public final void paint(final Graphics paramGraphics) {
		paramGraphics.setColor(16777215);
		paramGraphics.fillRect(0, 0, this.owner.getWidth(), this.owner.getHeight());
		if (this.currentFrame != null) {
			paramGraphics.drawImage(this.currentFrame, this.owner.getWidth() - this.currentFrame.getWidth() >> 1, this.owner.getHeight() - this.currentFrame.getHeight() >> 1, 20);
		}
		paramGraphics.setColor(0);
	}

	public final void keyReleased(final int keyCode) {
		if (keyCode == -6) {
			GameFlags.enabled = true;
			this.running = false;
		} else if (keyCode == -7) {
			GameFlags.enabled = false;
			this.running = false;
		}
	}

	public final void start() { }
	public final void stop() { }
	public final void setScreen(final Window clickHandler) { }
	public final void keyPressed(final int keyCode) { }
	public final void keyRepeated(final int keyCode) { }

	public final void run() {
		try {
			for (int i = 0; i < this.frameDelays.length; ++i) {
				this.currentFrame = this.frames[i];
				this.owner.repaint();
				this.owner.serviceRepaints();
				Thread.sleep(this.frameDelays[i]);
			}
			while (!ImageLib.loaded) {
				try {
					Thread.sleep(50L);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				}
			}
			return;
		} catch (Throwable localThrowable) {

		}
		finally {
			this.owner.setScreen((Screen) new MenuScreen(this.owner, true));
			for (int j = 0; j < this.frames.length; ++j) {
				this.frames[j] = null;
			}
			this.currentFrame = null;
			this.animThread = null;
		}
	}

	public final void tick(final long time) { }
	public final void hide() { }

	public final boolean pointerPressed(final int x, final int y) {
		return false;
	}

	public final boolean pointerReleased(final int x, final int y, final boolean long_click) {
		if (y >= this.owner.getHeight() - ButtonDialog.bottomBarHeight) {
			if (x < ButtonDialog.buttonWidth) {
				this.keyReleased(-6);
			} else if (x > this.owner.getWidth() - ButtonDialog.buttonWidth) {
				this.keyReleased(-7);
			}
		}
		return true;
	}

	public final boolean scrolled(final int wheelX, final int leftKeyCode, final int moveY, final int moveX) {
		return false;
	}
}
