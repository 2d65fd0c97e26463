package module;

import javax.microedition.io.ConnectionNotFoundException;

final class RedirectTask implements Runnable
{
	private final GameControl owner;

	RedirectTask(final GameControl instance) {
		this.owner = instance;
	}

	public final void run() {
		try {
			Thread.sleep(5000L);
			this.owner.getMidlet().platformRequest(this.owner.redirectUrl);
			Thread.sleep(5000L);
		}
		catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (InterruptedException ex2) {
			ex2.printStackTrace();
		}
		finally {
			GameControl.midletOf(this.owner).notifyDestroyed();
		}
	}
}
